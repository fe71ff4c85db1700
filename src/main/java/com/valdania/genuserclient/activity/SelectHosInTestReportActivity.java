/*
 * Shows a list of hospitals loaded from the server and, when one is tapped, opens the report type
 * screen for it. loadHospitals sends the query, and onRequestFinished stores the parsed list and
 * installs a HospitalAdapter whose new rows carry hospitalClickListener. The list is saved in
 * instance state and reused on recreation instead of being reloaded. When the report type screen
 * returns RESULT_OK for request 1, this screen finishes as well.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.api2.HospitalQueryApi;
import com.valdania.api.model.Hospital2;
import com.valdania.api.model.HospitalInfo;
import com.valdania.genuserclient.request.PlainRequest;
import com.valdania.genuserclient.response.HospitalListResponse;
import com.valdania.genuserclient.view.HospitalItemView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;

import java.util.ArrayList;

/*
 * 选择医院
 * */
public class SelectHosInTestReportActivity extends BaseActivity {

    /**
     * Instance-state key for the hospital list; it is built from DoctorDetailActivity's class
     * name.
     */
    public static final String HOSPITAL_LIST_EXTRA = DoctorDetailActivity.class
            .getName() + ".hoslist";
    private ListView listView;
    private ArrayList<HospitalInfo> hospitals;
    private HospitalAdapter adapter;
    /**
     * Copies the tapped row's id and name into a Hospital2 and starts ChooseReportTypeActivity
     * with request code 1, which onActivityResult checks.
     */
    private View.OnClickListener hospitalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HospitalItemView itemView = (HospitalItemView) view;
            HospitalInfo hospital = itemView.getHospitalInfo();
            // The report type screen reads a Hospital2.
            Hospital2 hospital2 = new Hospital2();
            hospital2.setHospitalId(hospital.getHospitalId());
            hospital2.setHospitalName(hospital.getHospitalName());
            Intent intent = new Intent();
            intent.setClass(SelectHosInTestReportActivity.this,
                    ChooseReportTypeActivity.class);
            intent.putExtra(ChooseReportTypeActivity.HOS_INFO_KEY, hospital2);
            startActivityForResult(intent, 1);
        }
    };

    /**
     * 选择医院 的 ListAdapter
     * */
    public class HospitalAdapter extends ArrayAdapter <HospitalInfo> {

        /**
         * Backs the adapter with the hospitals list current at construction, so a new adapter is
         * created whenever that list is replaced; resource id 0 is never inflated, because getView
         * builds its own HospitalItemView rows.
         */
        public HospitalAdapter() {
            super(SelectHosInTestReportActivity.this, 0, hospitals);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final HospitalInfo info = hospitals.get(position);
            // A recycled HospitalItemView is rebound only when its hospital differs by equals from
            // the one at this position. New rows get the click listener once, and recycled rows
            // keep it.
            if (convertView != null && convertView instanceof HospitalItemView) {
                HospitalItemView itemView = (HospitalItemView) convertView;
                if (!itemView.getHospitalInfo().equals(info)) {
                    itemView.bind(info);
                }

            } else {
                HospitalItemView itemView = new HospitalItemView(
                        SelectHosInTestReportActivity.this);
                itemView.setOnClickListener(hospitalClickListener);
                itemView.bind(info);
                convertView = itemView;
            }
            return convertView;
        }

    }

    @Override
    protected int getWaitViewId() {
        return R.id.horizontal_pbr;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_select_hos);
    }

    private void loadHospitals() {
        // No request is sent when the screen can no longer receive the result.
        if (!canDeliverResult()) {
            return;
        }
        PlainRequest request = new PlainRequest();
        HospitalQueryApi api = new HospitalQueryApi(this);
        api.execute(request);
        // The loading indicator is tied to this request.
        showLoadingDefault(request);
    }

    @Override
    protected void onRequestFinished(ApiRequest request, HttpResult result) {
        // Every finished request is parsed as a hospital list, and a rejected response leaves the
        // current list and adapter as they are.
        super.onRequestFinished(request, result);
        HospitalListResponse response = new HospitalListResponse();
        if (response.handleResponse(SelectHosInTestReportActivity.this, result)) {
            hospitals = response.getHospitalList();
            adapter = new HospitalAdapter();
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        toolbar.setTitle(R.string.title_act_choose_hos);
        listView = (ListView) findViewById(R.id.lv);
        // A fresh start loads from the server; a recreated screen reuses the saved list and stays
        // empty if none was saved.
        if (savedInstanceState == null) {
            loadHospitals();
        } else {
            hospitals = savedInstanceState
                    .getParcelableArrayList(HOSPITAL_LIST_EXTRA);
            if (hospitals != null) {
                adapter = new HospitalAdapter();
                listView.setAdapter(adapter);
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is saved so that initData can restore it without a new request.
        outState.putParcelableArrayList(HOSPITAL_LIST_EXTRA, hospitals);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed choice from the report type screen (request 1, RESULT_OK) closes this
        // screen; a cancel leaves the list open for another pick.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
