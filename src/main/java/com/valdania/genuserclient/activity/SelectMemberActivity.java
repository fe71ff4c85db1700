/*
 * Shows the user's patients in a grid, lets the user pick one and returns that patient to the
 * caller as the activity result. On first creation, or after a restore that saved no list,
 * initData calls loadMembers, which sends the patient-list request; onRequestFinished parses the
 * reply, stores it through showMembers, then marks the member whose name matches the name passed
 * in by the caller. The members list is the state shared by every part: the adapter reads it
 * directly, clicks change its selection flags, and it is saved and restored across recreation. A
 * click clears all selections, marks the clicked patient, sets the result and finishes.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.valdania.genuserclient.R;
import com.valdania.api.model.PatientInfo;
import com.valdania.genuserclient.request.PatientIdParams;
import com.valdania.genuserclient.api2.QueryPatientListRequest;
import com.valdania.api.response.PatientListResponse;
import com.valdania.genuserclient.view.FamilyMemberItemView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.ToastUtil;

import java.util.ArrayList;

public class SelectMemberActivity extends BaseActivity {

    /**
     * Result extra key under which the chosen PatientInfo is returned to the caller.
     */
    public static final String EXTRA_PATIENT_INFO = SelectMemberActivity.class.getName() + ".patientinfo";
    public static final String EXTRA_LIST = SelectMemberActivity.class.getName() + ".list";
    private GridView gridView;
    /**
     * Null until loaded or restored; the adapter is built over this list and getView indexes it
     * directly, so it must be set before any MemberAdapter is created.
     */
    private ArrayList<PatientInfo> members;
    private MemberAdapter adapter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_select_member);
        gridView = (GridView) findViewById(R.id.grid_mypatient);
    }

    @Override
    protected int getWaitViewId() {
        return R.id.horizontal_pbr;
    }

    /**
     * 请求成员列表
     */
    private void loadMembers() {
        // Nothing is requested or shown while canDeliverResult() returns false.
        if (canDeliverResult()) {
            PatientIdParams request = new PatientIdParams();
            new QueryPatientListRequest(this).execute(new ApiRequest[]{request});
            showLoadingDefault(request);
        }
    }

    private void showMembers(ArrayList<PatientInfo> items) {
        // On a null or empty reply, members and the adapter keep their previous values, so the
        // grid shown before stays visible.
        if (items != null && items.size() > 0) {
            members = items;
            adapter = new MemberAdapter();
            gridView.setAdapter(adapter);
        } else {
            ToastUtil.show(this, "暂无数据！");
        }
    }

    public class MemberAdapter extends ArrayAdapter<PatientInfo> {

        public MemberAdapter() {
            // 使用自定义的布局，所以xml配置文件传0
            super(SelectMemberActivity.this, 0, members);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PatientInfo patientInfo = members.get(position);
            // A recycled view is reused only if it is a FamilyMemberItemView; a new view gets the
            // shared click listener, which a reused view already has.
            if (convertView == null || !(convertView instanceof FamilyMemberItemView)) {
                convertView = new FamilyMemberItemView(SelectMemberActivity.this);
                FamilyMemberItemView familyMemberItemView = ((FamilyMemberItemView) convertView);
                familyMemberItemView.setOnClickListener(itemClickListener);
                familyMemberItemView.bind(patientInfo);
            } else {
                FamilyMemberItemView familyMemberItemView = ((FamilyMemberItemView) convertView);
                // Rebinding is skipped when PatientInfo.equals reports the view already holds this
                // patient.
                if (!familyMemberItemView.getPatientInfo().equals(patientInfo)) {
                    familyMemberItemView.bind(patientInfo);
                }
            }
            return convertView;
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            FamilyMemberItemView view = (FamilyMemberItemView) v;
            PatientInfo patientInfo = view.getPatientInfo();
            // Clearing every flag first keeps at most one member selected.
            for (PatientInfo info : members) {
                if (info.isSelected()) {
                    info.setSelected(false);
                }
            }

            patientInfo.setSelected(true);
            // The adapter is rebuilt so the grid redraws with the new flags before the activity
            // closes.
            adapter = new MemberAdapter();
            gridView.setAdapter(adapter);
            Intent intent = new Intent();
            intent.putExtra(EXTRA_PATIENT_INFO, patientInfo);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    @Override
    protected void onRequestFinished(ApiRequest request, HttpResult result) {
        super.onRequestFinished(request, result);
        PatientListResponse response = new PatientListResponse();
        // A rejected result shows the response's message instead of touching the list.
        if (response.handleResponse(this, result)) {
            String patientName;
            // This name is null when the caller passed none; equals(null) is then false for every
            // member, so nothing is preselected.
            patientName = getIntent().getStringExtra(ImageQueryActivity.EXTRA_PATIENT_NAME);
            showMembers(response.getPatients());
            //加载已选中项
            if (members!=null && members.size()>0){
                // Every member with a matching name is marked, so two members sharing the name
                // both end up selected, and the adapter is rebuilt once per match.
                for (int i=0 ;i<members.size();i++){
                    if (members.get(i).getPatientName().equals(patientName)){
                        members.get(i).setSelected(true);
                        adapter = new MemberAdapter();
                        gridView.setAdapter(adapter);
                    }
                }
            }

        } else {
            ToastUtil.show(this, response.getMessage());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // members may still be null here, which initData treats as "reload".
        outState.putParcelableArrayList(EXTRA_LIST, members);
    }

    @Override
    protected void initData(Bundle savedState) {
        super.initData(savedState);
        toolbar.setTitle(R.string.title_act_select_member);
        // The member request is sent on first creation, or after a restore that saved no list.
        if (savedState == null) {
            loadMembers();
        } else {
            // A restored non-null list is shown directly without a new request.
            members = savedState.getParcelableArrayList(EXTRA_LIST);
            if (members == null) {
                loadMembers();
            } else {
                adapter = new MemberAdapter();
                gridView.setAdapter(adapter);
            }
        }
    }
}
