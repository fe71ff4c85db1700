/*
 * Lists the hospital imaging studies that match a DicomQueryParams search, reusing the list,
 * loading and refresh handling of SelfCloudStudyActivity. Tapping share on a row sends a detail
 * lookup (priority 2), and the result is shown in DicomInformationActivity under request code 2.
 * An OK result from that screen sends a save request (priority 1). Both responses go to one
 * callback that tells them apart by request priority. A successful save sets reloadData, which
 * sends both back and the toolbar icon to SelfDicomCloudActivity. queryParams, reloadData and
 * currentStudy are kept across recreation through the saved-state bundle.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valdania.api.model.Study;
import com.valdania.api.request.HospitalStudyBaseRequest;
import com.valdania.api.request.PatientImageRequest;
import com.valdania.api.request.StudyQueryRequest;
import com.valdania.api.CloudImgRequest;
import com.valdania.api.QueryMyImgRequest;
import com.valdania.api.SaveImgRequest;
import com.valdania.api.response.BaseResponse;
import com.valdania.api.response.ImageListResponse;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.view.DicomItemView2;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.BaseRequestTask;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.ToastUtil;

import java.util.ArrayList;

public class QueryDicomListActivity extends SelfCloudStudyActivity {
    /**
     * The class-name prefix keeps these keys distinct when they share an intent or a bundle with
     * other extras.
     */
    public static final String QUERY_PARAMS_EXTRA = QueryDicomListActivity.class.getName() + ".QueryParams";
    public static final String SAVE_FLAG_EXTRA = QueryDicomListActivity.class.getName() + ".SaveFlag";
    public static final String STUDY_EXTRA = QueryDicomListActivity.class.getName() + ".Study";

    public static final String SAVE_NAME_EXTRA = QueryDicomListActivity.class.getName() + ".SaveName";
    public static final String SAVE_DES_EXTRA = QueryDicomListActivity.class.getName() + ".SaveDes";

    private QueryDicomParamsActivity.DicomQueryParams queryParams;
    /**
     * Set to true only after a successful save. It decides where back leads and is passed on as
     * the reload flag.
     */
    private boolean reloadData;

    /**
     * The study whose share button was tapped. It is shown instead when the detail lookup returns
     * an empty list.
     */
    private Study currentStudy;

    @Override
    protected int getListMode() {
        return 2;
    }

    @Override
    protected DicomItemView2 createStudyItem(int pos) {
        return new DicomItemView2(this, true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The empty view is cast to a TextView here, so the base layout must supply one.
        TextView emptyTextView = (TextView) emptyView;
        emptyTextView.setText(R.string.info_query_dicom_no_data);
        // On first launch the parameters come from the starting intent; after recreation the
        // bundle restores them together with the save flag and the current study.
        if (savedInstanceState == null) {
            queryParams = getIntent().getParcelableExtra(QUERY_PARAMS_EXTRA);
        } else {
            queryParams = savedInstanceState.getParcelable(QUERY_PARAMS_EXTRA);
            reloadData = savedInstanceState.getBoolean(SAVE_FLAG_EXTRA);

            currentStudy = savedInstanceState.getParcelable(STUDY_EXTRA);
        }
        super.initData(savedInstanceState);
        // Removes any click handler from the empty view, so tapping it does nothing on this
        // screen.
        emptyView.setOnClickListener(null);
        toolbar.setTitle(R.string.title_act_query_dicom);
        toolbar.setOnNavIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelfDicomCloud();
            }
        });
    }

    @Override
    protected void loadStudies(boolean reload) {
        // Builds the search from the form values, with the check date as it was picked. It sends
        // nothing when canDeliverResult is false.
        if (canDeliverResult()) {
            StudyQueryRequest request = new StudyQueryRequest();
            request.setAccessNumber(queryParams.getAccessNumber());
            request.setHospitalId(queryParams.getHospital().getId());
            request.setPatientHosId(queryParams.getPatientId());
            request.setPatientName(queryParams.getPatientName());
            request.setStudyDate(queryParams.getCheckDate());

            CloudImgRequest requestTask = new CloudImgRequest(this);
            requestTask.execute(request);
            showLoading(request, reload);
            // On a full reload, the list, the pull-to-refresh container and the empty view are
            // hidden until the response arrives.
            if (reload) {
                pullRefreshList.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onShareClick(View v) {
        if (canDeliverResult()) {
            // The clicked view is cast to DicomItemView2, which createStudyItem supplies for every
            // row.
            DicomItemView2 item = (DicomItemView2) v;
            Study study = item.getStudy();
            currentStudy = study;

            HospitalStudyBaseRequest baseRequest = new HospitalStudyBaseRequest();
            baseRequest.setHospitalId(study.getHospitalId());
            baseRequest.setStudyId(study.getStudyId());
            // Priority 2 is how the shared callback recognises the detail-lookup reply.
            baseRequest.setPriority(2);
            QueryMyImgRequest requestTask = new QueryMyImgRequest(callback);
            requestTask.execute(baseRequest);
            showLoadingDefault(baseRequest);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(QUERY_PARAMS_EXTRA, queryParams);
        outState.putBoolean(SAVE_FLAG_EXTRA, reloadData);
        outState.putParcelable(STUDY_EXTRA, currentStudy);
    }

    private void openSelfDicomCloud() {
        Intent intent = new Intent(this, SelfDicomCloudActivity.class);
        intent.putExtra(SelfDicomCloudActivity.RELOAD_DATA_EXTRA, reloadData);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (reloadData) {
            openSelfDicomCloud();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Hides the loading indicator for either request, then branches on priority: 1 is the save, 2
     * is the detail lookup. Failed responses are passed to handleResponse and do nothing further
     * here.
     */
    private BaseRequestTask.ResponseCallback callback = new BaseRequestTask.ResponseCallback() {
        @Override
        public void onResponse(ApiRequest request, HttpResult result) {
            hideLoading();
            if (request.getPriority() == 1) {
                BaseResponse baseResponse = new BaseResponse();
                boolean ok = baseResponse.handleResponse(QueryDicomListActivity.this, result);
                if (ok) {
                    ToastUtil.show(QueryDicomListActivity.this, R.string.text_toast_save_ok);
                    reloadData = true;
                }
            } else if (request.getPriority() == 2) {
                ImageListResponse response = new ImageListResponse();
                boolean ok = response.handleResponse(QueryDicomListActivity.this, result);
                if (ok) {
                    ArrayList<Study> list = response.getImageList();
                    // Prefers the first study returned by the lookup. If the list is null or
                    // empty, the tapped study is shown instead, so the detail screen always opens
                    // after a successful reply.
                    if (list != null && list.size() > 0) {
                        Study item = list.get(0);
                        Intent intent = new Intent(QueryDicomListActivity.this, DicomInformationActivity.class);
                        intent.putExtra(DicomInformationActivity.studyInfoKey, item);
                        startActivityForResult(intent, 2);
                    } else {
                        Intent intent = new Intent(QueryDicomListActivity.this, DicomInformationActivity.class);
                        intent.putExtra(DicomInformationActivity.studyInfoKey, currentStudy);
                        startActivityForResult(intent, 2);
                    }
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    // The save uses the study returned by the detail screen, not currentStudy, so
                    // any changes made there are what gets saved.
                    Study study = data.getParcelableExtra(DicomInformationActivity.studyInfoKey);
                    if (canDeliverResult()) {
                        PatientImageRequest saveRequest = new PatientImageRequest();
                        saveRequest.setHospitalId(study.getHospitalId());
                        saveRequest.setStudyId(study.getStudyId());
                        saveRequest.setPatientName(study.getPatientName());
                        saveRequest.setImageDesc(study.getDescription());
                        // Priority 1 routes the save reply to the toast-and-reload branch of the
                        // callback.
                        saveRequest.setPriority(1);
                        SaveImgRequest requestTask = new SaveImgRequest(callback);
                        requestTask.execute(saveRequest);
                        showPageLoading(saveRequest);
                    }
                }
                break;
            default:
                break;
        }
    }
}
