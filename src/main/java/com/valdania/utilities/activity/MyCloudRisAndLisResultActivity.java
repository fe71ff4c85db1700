/*
 * Runs a filtered search for either check or test reports, using the CaseQueryParam and type
 * passed in the intent, and shows the results in one panel. Requests are routed by priority code
 * just as on MyCloudRisAndLisActivity: 1 and 2 are searches, 3 and 4 deletes, 5 the hospital
 * authority lookup that follows check results, and 6 the cloud film URL. Here reportType is 1 for
 * check and 0 for test, the same as the search screen's queryType, while the panel's own report
 * type is 0 for check and 1 for test. After a successful delete, the matching static dirty flag on
 * MyCloudRisAndLisActivity is set so that screen reloads.
 */
package com.valdania.utilities.activity;

import android.content.Intent;
import android.os.Bundle;

import com.valdania.api.model.AuthEntry;
import com.valdania.api.model.InspectionReport;
import com.valdania.api.model.ExamineRecord;
import com.valdania.api.model.CaseQueryParam;
import com.valdania.api.model.ExamReport;
import com.valdania.api.request.HospitalIdsRequest;
import com.valdania.api.request.AccessRequest;
import com.valdania.api.request.ExamineSearchRequest;
import com.valdania.api.request.DataRequest;
import com.valdania.api.CloudFilmAuthRequest;
import com.valdania.api.CloudFilmUrlRequest;
import com.valdania.api.SearchDiskDataRequest;
import com.valdania.api.DelDiskDataRequest;
import com.valdania.api.response.AuthListResponse;
import com.valdania.api.response.UrlResponse;
import com.valdania.api.response.BaseResponse;
import com.valdania.api.response.ReportListResponse;
import com.valdania.api.response.ExamineListResponse;
import com.valdania.lzbaseapp.R;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.valdania.utilities.view.MyCloudReportsPanel;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 我的云影RIS和LIS报告
 */
public class MyCloudRisAndLisResultActivity extends BaseActivity {
    /**
     * Intent key for the int report type. It is built from the search activity's simple name.
     */
    public static final String EXTRA_ACT_TYPE = MyCloudRisAndLisSearchActivity.class.getSimpleName() + ".ActType";
    /**
     * Intent key for the CaseQueryParam. It is built from CaseDocumentActivity's simple name with
     * no separator.
     */
    public static final String EXTRA_QUERY_PARAM = CaseDocumentActivity.class.getSimpleName() + "QueryParam";

    /**
     * The single results panel; onCreated sets its report type from reportType.
     */
    private MyCloudReportsPanel reportPanel;
    @FieldConfig(index = 2, offset = 9)
    private ArrayList<ExamineRecord> checkReports;
    @FieldConfig(index = 2, offset = 9)
    private ArrayList<InspectionReport> testReports;
    @FieldConfig(index = 3)
    private ExamineRecord selectedCheckReport;
    @FieldConfig(index = 3)
    private InspectionReport selectedTestReport;
    /**
     * 1 means check and 0 means test, read from EXTRA_ACT_TYPE with a default of 1.
     */
    @FieldConfig
    private int reportType;

    /**
     * Read from the intent on creation and on recreation, and used by every loadReports call.
     */
    private CaseQueryParam queryParam;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_my_cloud_ris_and_lis_result);

        reportPanel = (MyCloudReportsPanel) findViewById(R.id.rp_data);
        reportPanel.setOnReportPanelLister(new MyCloudReportsPanel.ReportPanelListener() {
            @Override
            public void onItemClicked(Object item, int itemType) {
                // itemType comes from the panel: 1 is a test report (InspectionReport) and any
                // other value is a check report.
                if (itemType == 1) {
                    InspectionReport report = (InspectionReport) item;

                    Intent intent = new Intent(MyCloudRisAndLisResultActivity.this, LisReportDetailActivity.class);
                    ExamReport examReport = new ExamReport();
                    examReport.setHospitalId(report.getHosId());
                    examReport.setSource("LIS");
                    examReport.setAccessionNumber(report.getReportNo());
                    examReport.setRecordId(report.getDataId());
                    // This second setRecordId call replaces the data id set above, so the record
                    // id sent is the report number.
                    examReport.setRecordId(report.getReportNo());
                    intent.putExtra(LisReportDetailActivity.EXTRA_REPORT, examReport);
                    startActivity(intent);
                } else {
                    ExamineRecord examineRecord = (ExamineRecord) item;

                    Intent intent = new Intent(MyCloudRisAndLisResultActivity.this, RisReportDetailActivity.class);
                    ExamReport examReport = new ExamReport();
                    examReport.setHospitalId(examineRecord.getHosId());
                    examReport.setSource("RIS");
                    examReport.setAccessionNumber(examineRecord.getAccessNumber());
                    examReport.setRecordId(examineRecord.getReportId());
                    examReport.setRecordId(examineRecord.getReportId());
                    intent.putExtra(RisReportDetailActivity.EXTRA_REPORT, examReport);
                    startActivity(intent);
                }
            }

            @Override
            public void onLoadRequested(int type, int loadType) {
                // Chooses the search from the activity's reportType, not from the callback
                // arguments: 1 reloads check (code 1) and anything else reloads test (code 2).
                if (reportType == 1) {
                    loadReports("1", 1);
                } else {
                    loadReports("0", 2);
                }
            }

            @Override
            public void onItemLongClicked(Object item, int itemType) {
                // The item is cast by the activity's reportType, which matches the single panel's
                // contents.
                if (reportType == 1) {
                    selectedCheckReport = (ExamineRecord) item;
                } else {
                    selectedTestReport = (InspectionReport) item;
                }

                showDeleteConfirm();
            }

            @Override
            public void onCloudFilmClicked(ExamineRecord item) {
                // Stores the record that requestCloudFilm reads for the hospital id and accession
                // number.
                selectedCheckReport = item;

                requestCloudFilm();
            }

        });

    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        toolbar.setLeftArrow(R.mipmap.backwhite_all);

        // Fresh start: reads the query and the type from the intent. A missing type defaults to 1
        // (check).
        if (savedInstanceState == null) {
            queryParam = getIntent().getParcelableExtra(EXTRA_QUERY_PARAM);
            reportType = getIntent().getIntExtra(EXTRA_ACT_TYPE, 1);

            // The panel type is the inverse of reportType: 1 gives panel 0. A type other than 0 or
            // 1 sets no panel type and loads nothing.
            if (reportType == 1) {
                reportPanel.setReportType(0);
                loadReports("1", 1);
            } else if (reportType == 0) {
                reportPanel.setReportType(1);
                loadReports("0", 2);
            }
        } else {
            // queryParam is read from the intent again because onCreated is its only source. No
            // request is sent; the panel shows the list held in the matching field.
            queryParam = getIntent().getParcelableExtra(EXTRA_QUERY_PARAM);
            if (reportType == 1) {
                reportPanel.setReportType(0);
                reportPanel.setDataList(checkReports);
            } else if (reportType == 0) {
                reportPanel.setReportType(1);
                reportPanel.setDataList(testReports);
            }
        }
    }

    private void showDeleteConfirm() {
        DialogHelper dialogHelper = new DialogHelper(this);
        dialogHelper.showErrorDialog(R.string.label_sure_delete_data);
        dialogHelper.setListener(new DialogHelper.DialogActionListener() {
            @Override
            public void onConfirm(int selectedOption) {
                // deleteSelectedReport sends the delete request for the current selection.
                deleteSelectedReport();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Same full-page search as the main screen, plus the filters from queryParam, which must
     * already be set; onCreated sets it before the first call.
     */
    private void loadReports(String type, int priority) {
        if (isIdle()) {
            ExamineSearchRequest request = new ExamineSearchRequest();
            request.setReportType(type);
            request.setLastId("0");
            request.setDirection(String.valueOf(1));
            request.setAccessNumber(queryParam.getAccessNumber());
            request.setPatientName(queryParam.getPatientName());
            request.setStartDateStr(queryParam.getStartDate());
            request.setEndDateStr(queryParam.getEndDate());
            request.setExamineType(queryParam.getImageTypes());
            request.setPriority(priority);
            request.setPageSize("10000");

            delegate.executeTaskTracked(new SearchDiskDataRequest(delegate), request, true, true);
        }
    }

    /**
     * reportType 1 deletes the selected check report (data type "1", code 3); any other value
     * deletes the test report (data type "0", code 4).
     */
    protected void deleteSelectedReport() {
        if (isIdle()) {
            DataRequest request = new DataRequest();
            if (reportType == 1) {
                request.setDataId(String.valueOf(selectedCheckReport.getId()));
                request.setDataType("1");
                request.setPriority(3);
            } else {
                request.setDataId(String.valueOf(selectedTestReport.getId()));
                request.setDataType("0");
                request.setPriority(4);
            }

            delegate.executeTask(new DelDiskDataRequest(delegate), request, true);
        }
    }

    /**
     * hosIds is the comma-joined hospital list built in the code 1 branch; code 5 routes the
     * response.
     */
    private void loadReportStatus(String hosIds) {
        if (isIdle()) {
            HospitalIdsRequest request = new HospitalIdsRequest();
            request.setHosIds(hosIds);
            request.setPriority(5);

            delegate.executeTaskTracked(new CloudFilmAuthRequest(delegate), request, true, true);
        }
    }

    /**
     * Uses selectedCheckReport, which onCloudFilmClicked sets just before the call.
     */
    private void requestCloudFilm() {
        if (isIdle()) {
            AccessRequest request = new AccessRequest();
            request.setHosId(selectedCheckReport.getHosId());
            request.setAccessNumber(selectedCheckReport.getAccessNumber());
            request.setPriority(6);

            delegate.executeTask(new CloudFilmUrlRequest(delegate), request, true);
        }
    }


    @Override
    protected void onUnhandled(ApiRequest request, HttpResult result) {
        super.onUnhandled(request, result);

        // The priority code set by the sender selects the branch.
        int code = request.getPriority();

        if (code == 1) {
            ExamineListResponse examineListResponse = new ExamineListResponse();
            if (examineListResponse.handleResponse(MyCloudRisAndLisResultActivity.this, result)) {
                checkReports = examineListResponse.getExamineList();
                // Keyed by hospital id so each hospital is asked about once. For example, records
                // from A, A and B give "A,B," and then "A,B" after the trailing comma is cut.
                Map<String, String> hosMap = new HashMap<>();
                for (ExamineRecord record : checkReports) {
                    hosMap.put(record.getHosId(), record.getReportId());
                }

                Iterator iterator = hosMap.entrySet().iterator();
                String hosIdStr = "";
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String key = (String) entry.getKey();
                    hosIdStr += key + ",";
                }

                // Blank only when no check reports came back; the panel is then filled at once.
                // Otherwise filling waits for the code 5 response.
                if (!StringUtils.isBlank(hosIdStr)) {
                    loadReportStatus(hosIdStr.substring(0, hosIdStr.length() - 1));
                } else {
                    reportPanel.setDataList(checkReports);
                }
            }
        } else if (code == 2) {
            ReportListResponse reportListResponse = new ReportListResponse();
            if (reportListResponse.handleResponse(this, result)) {
                testReports = reportListResponse.getReportList();
                reportPanel.setDataList(testReports);
            }
        } else if (code == 3) {
            BaseResponse baseResponse = new BaseResponse();
            if (baseResponse.handleResponse(this, result)) {
                ToastUtil.show(this, R.string.text_toast_del_ok);
                // Removes the first record with the selected id, then breaks at once so the
                // for-each does not go on over the changed list.
                for (ExamineRecord record : checkReports) {
                    if (record.getId() == selectedCheckReport.getId()) {
                        checkReports.remove(record);
                        break;
                    }
                }
                reportPanel.clearList();
                // Marks the main screen's check list so it is reloaded when that screen is
                // restarted or its check tab is selected.
                MyCloudRisAndLisActivity.checkReportsDirty = true;
            }
        } else if (code == 4) {
            BaseResponse baseResponse = new BaseResponse();
            if (baseResponse.handleResponse(this, result)) {
                ToastUtil.show(this, R.string.text_toast_del_ok);
                for (InspectionReport report : testReports) {
                    if (report.getId() == selectedTestReport.getId()) {
                        testReports.remove(report);
                        break;
                    }
                }
                reportPanel.clearList();
                // Marks the main screen's test list so it is reloaded there in the same way.
                MyCloudRisAndLisActivity.testReportsDirty = true;
            }
        } else if (code == 5) {
            AuthListResponse response = new AuthListResponse();
            if (response.handleResponse(this, result)) {
                List<AuthEntry> list = response.getAuthList();
                for (AuthEntry entry : list) {
                    for (ExamineRecord record : checkReports) {
                        // Gives matching records the entry's cloud film authority before the list
                        // is first shown.
                        if (record.getHosId().equals(entry.getHosId())) {
                            record.setCloudFilm(entry.getAuthValue());
                        }
                    }
                }
                // The panel is filled only here, after authority flags are copied onto matching
                // records.
                reportPanel.setDataList(checkReports);
            }
        } else if (code == 6) {
            UrlResponse response =new UrlResponse();
            if (response.handleResponse(MyCloudRisAndLisResultActivity.this, result)) {
                String url = response.getUrl();
                // A blank URL means no cloud film access, so only a toast is shown and no screen
                // opens.
                if (StringUtils.isBlank(url)) {
                    ToastUtil.show(this, R.string.label_forbid_cloud_film);
                } else {
                    Intent intent = new Intent(this, Html5ViewActivity.class);
                    intent.putExtra(Html5ViewActivity.EXTRA_URL, url);
                    intent.putExtra(Html5ViewActivity.EXTRA_TITLE, getResources().getString(R.string.button_text_cloud_film));
                    startActivity(intent);
                }
            }
        }
    }
}
