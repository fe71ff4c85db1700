/*
 * Shows the patient list fetched from the server and returns the tapped patient to the caller. On
 * a fresh start loadPatientList sends a request tagged with priority 1. onUnhandled recognises the
 * reply by that tag, parses it and fills listView. The list view's onDataLoaded callback keeps the
 * loaded items in patients, and the restore path in onCreated hands that list back to the view.
 */
package com.valdania.utilities.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.valdania.api.model.PatientInfo;
import com.valdania.api.request.PatientRequest;
import com.valdania.api.PatientListRequest;
import com.valdania.api.response.PatientListResponse;
import com.valdania.lzbaseapp.R;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.valdania.lzbaseapp.views.AppBaseListView;
import com.valdania.utilities.view.PatientItemOfList;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.widget.PullToRefreshListViewEx;

import java.util.ArrayList;

/**
 * 病人列表
 */
public class PatientListActivity extends BaseActivity {

    /**
     * Intent extra key under which the chosen row's data is returned in the result intent.
     */
    public static final String EXTRA_PATIENT_INFO = PatientListActivity.class.getSimpleName() + ".PatientInfo";
    /**
     * Holds whatever list the view last reported through onDataLoaded; it is the only data used to
     * redisplay the list on restore.
     */
    @FieldConfig(index = 2, offset = 9)
    private ArrayList<PatientInfo> patients;
    protected AppBaseListView listView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_patient_list_base);
        listView = (AppBaseListView) findViewById(R.id.lv_result_list);
        listView.getEmptyView().setPrompt(getResources().getString(R.string.info_no_checkreport));
        listView.getEmptyView().setF5Enabled(false); //禁止F5刷新
        // Rows are built as PatientItemOfList, which the click handler below relies on when it
        // casts the clicked view.
        listView.getInnerListView().setItemViewClassName(PatientItemOfList.class.getName());
        listView.setOnEventListener(new PullToRefreshListViewEx.ItemEventListener() {

            @Override
            public void onItemCreated(View itemView, Parcelable item) {}

            @Override
            public void onItemBound(View itemView, Parcelable item) {}

            @Override
            public void onDataLoaded(ArrayList parcels) {
                // The untyped list from the view is assigned to patients without a type check.
                patients = parcels;
            }
        });
        listView.getInnerListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because every row is a PatientItemOfList; the row's data becomes
                // the result and the activity closes with RESULT_OK.
                final PatientItemOfList itemOfList = (PatientItemOfList) view;
                final Intent intent = new Intent();
                intent.putExtra(EXTRA_PATIENT_INFO, itemOfList.getData());
                setResult(RESULT_OK, intent);
                finish();

            }
        });
        listView.setDividerColor(R.color.split_color_default_line);
        listView.setDividerHeight(1.0F);
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        toolbar.setLeftArrow(R.mipmap.backwhite_all);
        if (savedInstanceState == null) {
            loadPatientList();
        } else {

            // On restore no request is sent; the earlier patients are shown again, and if nothing
            // had loaded before, patients is null.
            listView.setListData(patients, false);
        }

    }


    private void loadPatientList() {
        // Nothing is sent unless isIdle() reports true.
        if (isIdle()) {
            PatientRequest listRequest = new PatientRequest();
            // Priority 1 is the tag onUnhandled checks to recognise this reply.
            listRequest.setPriority(1);
            delegate.executeTaskTracked(new PatientListRequest(delegate), listRequest, true, true);
        }
    }

    @Override
    protected void onUnhandled(ApiRequest apiRequest, HttpResult hr) {
        super.onUnhandled(apiRequest, hr);
        if (apiRequest.getPriority() == 1) {
            final PatientListResponse patientListResponse = new PatientListResponse();
            // The list is filled only when handleResponse reports success; on failure the list
            // keeps its current contents.
            if (patientListResponse.handleResponse(this, hr)) {

                listView.setListData(patientListResponse.getPatients(), false);
            }

        }
    }

}
