/*
 * Lets the user pick one patient from a grid and returns that PatientInfo as the result.
 * loadMembers requests the list. onUnhandled parses every reply as a patient list, shows it, and
 * marks as selected any entry whose name equals the EXTRA_PATIENT_NAME intent extra. The patients
 * field is the shared data: MemberAdapter reads rows from it by position, the click listener
 * changes selection flags on it, and onSaveInstanceState stores it. Each change of selection is
 * shown by building a new adapter over the same list.
 */
package com.valdania.utilities.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.valdania.api.model.PatientInfo;
import com.valdania.api.request.PatientRequest;
import com.valdania.api.PatientQueryRequest;
import com.valdania.api.response.PatientListResponse;
import com.valdania.lzbaseapp.R;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.valdania.utilities.view.FamilyMemberItem;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.ToastUtil;

import java.util.ArrayList;

/**
 * 选择关联就诊人
 */
public class SelectMemberActivity extends BaseActivity {

    public static final String EXTRA_PATIENT_INFO = SelectMemberActivity.class.getName() + ".patientinfo";
    public static final String EXTRA_LIST = SelectMemberActivity.class.getName() + ".list";
    public static final String EXTRA_PATIENT_NAME = SelectMemberActivity.class.getSimpleName() + "PatientName";
    /**
     * Shared by the adapter, the click listener and saved state; it stays null until a non-empty
     * list is shown or a saved list is restored.
     */
    private ArrayList<PatientInfo> patients;
    private GridView gridView;
    private MemberAdapter adapter;
    private TextView emptyText;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_base_select_member);
        gridView = (GridView) findViewById(R.id.grid_mypatient);
        emptyText = (TextView) findViewById(R.id.tv_empty);
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        toolbar.setLeftArrow(R.mipmap.backwhite_all);
        toolbar.setLeftTitle(R.string.title_act_select_member);
        if (savedInstanceState == null) {
            loadMembers();
        } else {
            // The saved list is shown without a new request; a null or empty saved list only
            // reveals the empty text.
            final ArrayList<PatientInfo> array = savedInstanceState.getParcelableArrayList(EXTRA_LIST);
            patients = array;
            showMembers(array);

        }
    }

    private void loadMembers() {
        if (isIdle()) {
            final PatientRequest patientRequest = new PatientRequest();
            delegate.executeTaskTracked(new PatientQueryRequest(delegate), patientRequest, true, true);
        }
    }

    private void showMembers(ArrayList<PatientInfo> lists) {
        // For a null or empty list, patients and the adapter are left as they were, so the grid
        // keeps any earlier contents.
        if (lists != null && lists.size() > 0) {
            emptyText.setVisibility(View.INVISIBLE);
            patients = lists;
            adapter = new MemberAdapter();
            gridView.setAdapter(adapter);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onUnhandled(ApiRequest request, HttpResult hr) {
        super.onUnhandled(request, hr);
        final PatientListResponse response = new PatientListResponse();
        if (response.handleResponse(this, hr)) {
            final Intent intent = getIntent();
            // If the extra is missing, name is null and no entry matches.
            final String name = intent.getStringExtra(EXTRA_PATIENT_NAME);
            showMembers(response.getPatients());
            if (patients != null && patients.size() > 0) {
                for (int i = 0; i < patients.size(); i++) {
                    if (patients.get(i).getPatientName().equals(name)) {
                        patients.get(i).setSelected(true);
                        // The adapter is rebuilt inside the loop, so several patients with the
                        // same name are all marked and the adapter is recreated once per match.
                        adapter = new MemberAdapter();
                        gridView.setAdapter(adapter);
                    }
                }
            }
        } else {
            // On failure the response message is shown as a toast and the grid is not changed.
            ToastUtil.show(this, response.getMessage());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(EXTRA_LIST, patients);
    }

    public class MemberAdapter extends ArrayAdapter<PatientInfo> {
        public MemberAdapter() {
            // Resource id 0 is passed because getView builds every row itself instead of inflating
            // a layout.
            super(SelectMemberActivity.this, 0, patients);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final PatientInfo patientInfo = patients.get(position);
            final View layout;
            // A recycled FamilyMemberItem is rebound only when it holds a PatientInfo that is not
            // equal to this position's; it keeps the click listener it got when it was created.
            if (convertView != null && convertView instanceof FamilyMemberItem) {
                FamilyMemberItem item =
                        (FamilyMemberItem) convertView;
                if (!item.getPatientInfo().equals(patientInfo)) {
                    item.bindData(patientInfo);
                }
                layout = item;
            } else {
                final FamilyMemberItem item =
                        new FamilyMemberItem(SelectMemberActivity.this);
                // Only new rows get the listener here; recycled FamilyMemberItem rows were created
                // by this branch and already carry it.
                item.setOnClickListener(itemClickListener);
                item.bindData(patientInfo);
                layout = item;
            }
            return layout;
        }

    }

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FamilyMemberItem item = (FamilyMemberItem) v;
            final PatientInfo patientInfo = item.getPatientInfo();
            // Clearing every flag first leaves only the clicked patient selected once it is
            // marked.
            for (PatientInfo info : patients) {
                if (info.isSelected()) {
                    info.setSelected(false);
                }
            }
            patientInfo.setSelected(true);
            // The grid is refreshed, then the chosen patient is returned with RESULT_OK and the
            // screen closes.
            adapter = new MemberAdapter();
            gridView.setAdapter(adapter);
            Intent intent = new Intent();
            intent.putExtra(EXTRA_PATIENT_INFO, patientInfo);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

}
