/*
 * Shows the user's check (RIS) and test (LIS) reports in two swipeable panels under a tab bar, and
 * loads a tab's list from the server when that tab is first shown or has been marked dirty. Panel
 * events start requests through delegate: a tap opens a detail screen, a long press asks to
 * delete, and a cloud film tap requests a viewer URL. Every request sets a priority code that
 * onUnhandled uses to route the response. A check-report response (code 1) leads to a hospital
 * authority lookup (code 5) before the check panel is filled. The static dirty flags are set by
 * MyCloudRisAndLisResultActivity after a delete, so this screen reloads on restart or on tab
 * switch.
 */
package com.valdania.utilities.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.valdania.api.model.AuthEntry;
import com.valdania.api.model.InspectionReport;
import com.valdania.api.model.ExamineRecord;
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
import com.valdania.utilities.view.TabWidget;
import com.my.androidlib.adapter.ViewPagerAdapter;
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
 * 我的云影RIS和LIS报告页
 */
public class MyCloudRisAndLisActivity extends BaseActivity {
    /**
     * Set to true by MyCloudRisAndLisResultActivity after it deletes a check report; onTabSelected
     * and onRestart reload the check list while it is true. Being static, it is shared by every
     * instance in the process.
     */
    public static boolean checkReportsDirty = false;
    /**
     * Same as checkReportsDirty, but for the test report list, which is reloaded with type "0" and
     * code 2.
     */
    public static boolean testReportsDirty = false;

    /**
     * Bundle key under which onSaveInstanceState stores the tab bar state, prefixed with the full
     * class name.
     */
    private static final String reportStateKey = MyCloudRisAndLisActivity.class.getName() + ".ReportState";

    private TabWidget tabBar;
    private ViewPager viewPager;
    protected MyCloudReportsPanel checkPanel;    // 检查报告
    protected MyCloudReportsPanel testPanel;     // 检验报告
    /**
     * Index of the last selected tab: 0 is check and 1 is test. onRestart reads it to decide which
     * list to reload, and any value other than 0 counts as test there.
     */
    @FieldConfig
    protected int currentTab;
    /**
     * 0 means check report and any other value means test report; set by load requests and long
     * presses, and read by deleteReport to choose the selection and the request code.
     */
    @FieldConfig
    protected int reportType;

    /**
     * Stays null until the first code 1 response arrives; onTabSelected treats null as "never
     * loaded".
     */
    @FieldConfig(index = 2, offset = 9)
    protected ArrayList<ExamineRecord> checkReports;
    @FieldConfig(index = 2, offset = 9)
    protected ArrayList<InspectionReport> testReports;

    /**
     * Set by a long press or a cloud film tap, then read later by deleteReport, requestCloudFilm
     * and the code 3 response.
     */
    @FieldConfig(index = 3)
    private ExamineRecord selectedCheckReport;
    @FieldConfig(index = 3)
    private InspectionReport selectedTestReport;
    @FieldConfig
    protected String lastQuery;



    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_my_cloud_ris_and_lis);

        tabBar = (TabWidget) findViewById(R.id.tabBar);
        tabBar.setFullStripVisible(false);

        // Adds the check tab first and the test tab second; this matches the page order in
        // initPanels, so tab index 0 is check and 1 is test on both widgets.
        for (int id: new int[]{R.string.title_act_check_report, R.string.title_act_test_report}) {
            TextView item = new TextView(this);
            item.setText(id);
            item.setGravity(Gravity.CENTER);
            tabBar.addTab(item);
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // Tab taps and page swipes both end in onTabSelected, keeping tabBar and viewPager in step
        // whichever one the user touches.
        tabBar.setOnTabClickListener(new TabWidget.OnTabClickListener() {
            @Override
            public void onTabClick(TabWidget tw, int index) {
                // When the index differs from the current page, ViewPager also calls
                // onPageSelected below.
                viewPager.setCurrentItem(index);

                onTabSelected(index);
            }
        });

        // 给viewPager添加页面切换监听器
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                tabBar.setCurrentTabIndex(position);
                onTabSelected(position);
            }
        });

        // Must run after viewPager is looked up, because initPanels sets its adapter.
        initPanels();
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        toolbar.setLeftArrow(R.mipmap.backwhite_all);

        // On a fresh start, tab 0 is shown first, so only the check list (type "1", code 1) is
        // requested. On recreation no request is sent; the lists already held in the fields are
        // bound to the new panels.
        if (savedInstanceState == null) {
            loadReports("1", 1);
        } else {
            // 恢复ListPanel的列表状态
            refreshCheckPanel();
            refreshTestPanel();
        }
    }



    /**
     * Check panel gets report type 0 and test panel gets 1. The shared listener treats 1 as
     * InspectionReport and any other value as ExamineRecord, which matches these settings.
     */
    private void initPanels() {
        checkPanel = new MyCloudReportsPanel<ExamineRecord>(this);
        checkPanel.setReportType(0);
        testPanel = new MyCloudReportsPanel<InspectionReport>(this);
        testPanel.setReportType(1);
        List<View> tabViews = new ArrayList<View>();
        tabViews.add(checkPanel);
        tabViews.add(testPanel);
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(tabViews);
        viewPager.setAdapter(pagerAdapter);

        setPanelListeners();
    }

    protected void setPanelListeners() {
        checkPanel.setOnReportPanelLister(reportPanelListener);
        testPanel.setOnReportPanelLister(reportPanelListener);
    }

    /**
     * Shared by both panels; the reportType argument tells which panel raised the event.
     */
    private final MyCloudReportsPanel.ReportPanelListener reportPanelListener = new MyCloudReportsPanel.ReportPanelListener() {

        @Override
        public void onItemClicked(Object item, int reportType) {
            // Test report: opens LisReportDetailActivity, using the report number as the accession
            // number.
            if (reportType == 1) {
                InspectionReport report = (InspectionReport) item;

                Intent intent = new Intent(MyCloudRisAndLisActivity.this, LisReportDetailActivity.class);
                ExamReport examReport = new ExamReport();
                examReport.setHospitalId(report.getHosId());
                examReport.setSource("LIS");
                examReport.setAccessionNumber(report.getReportNo());
                examReport.setRecordId(report.getDataId());
                // This second setRecordId call replaces the value from the line above, so the
                // record id sent is the report number.
                examReport.setRecordId(report.getReportNo());
                intent.putExtra(LisReportDetailActivity.EXTRA_REPORT, examReport);
                startActivity(intent);
            } else {
                // Check report: opens RisReportDetailActivity with the record's hospital id,
                // accession number and report id.
                ExamineRecord examRp = (ExamineRecord) item;
                Intent intent = new Intent(MyCloudRisAndLisActivity.this, RisReportDetailActivity.class);
                ExamReport examReport = new ExamReport();
                examReport.setHospitalId(examRp.getHosId());
                examReport.setSource("RIS");
                examReport.setAccessionNumber(examRp.getAccessNumber());
                examReport.setRecordId(examRp.getReportId());
                examReport.setRecordId(examRp.getReportId());
                intent.putExtra(RisReportDetailActivity.EXTRA_REPORT, examReport);
                startActivity(intent);


            }
        }

        @Override
        public void onLoadRequested(int type, int loadType) {
            // Reloads the whole list for the panel that asked: type 0 sends the check search (code
            // 1), and any other type sends the test search (code 2).
            reportType = type;
            if (reportType == 0) {
                loadReports("1", 1);
            } else {
                loadReports("0", 2);
            }
        }

        @Override
        public void onItemLongClicked(Object item, int reportType) {
            // The parameter hides the field, so the field is set explicitly; deleteReport runs
            // later from the dialog and needs to know which selection to delete.
            MyCloudRisAndLisActivity.this.reportType = reportType;
            if (reportType == 0) {
                selectedCheckReport = (ExamineRecord) item;
            } else {
                selectedTestReport = (InspectionReport) item;
            }

            showDeleteConfirm();
        }

        @Override
        public void onCloudFilmClicked(ExamineRecord item) {
            // Only check reports have a cloud film, so only selectedCheckReport is set.
            selectedCheckReport = item;

            requestCloudFilm();
        }
    };

    /**
     * Nothing is deleted unless the user confirms. Cancelling leaves the selection fields as they
     * are.
     */
    private void showDeleteConfirm() {
        DialogHelper dialogHelper = new DialogHelper(this);
        dialogHelper.showErrorDialog(R.string.label_sure_delete_data);
        dialogHelper.setListener(new DialogHelper.DialogActionListener() {
            @Override
            public void onConfirm(int selectedOption) {
                deleteReport();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    protected void deleteReport() {
        // While another request is busy, the delete is dropped without any message.
        if (isIdle()) {
            DataRequest request = new DataRequest();
            if (reportType == 0) {
                // Sends the record's numeric id as a string. Data type "1" is check and "0" is
                // test, the same values as the search types. Codes 3 and 4 route the response.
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


    private void onTabSelected(int index) {
        currentTab = index;
        if (index == 0) {
            // Loads only when the list has never been loaded or another screen has marked it
            // dirty; a plain swipe back to a loaded tab sends nothing.
            if (checkReports == null || checkReportsDirty) {
                // The flag is cleared only when idle, that is, only when loadReports will really
                // send. If busy, it stays set so a later tab switch or restart tries again.
                if (isIdle()) {
                    checkReportsDirty = false;
                }
                loadReports("1", 1);
            }
        } else if (index == 1) {
            if (testReports == null || testReportsDirty) {
                if (isIdle()) {
                    testReportsDirty = false;
                }
                loadReports("0", 2);
            }
        }
    }

    /**
     * Fetches the whole list in one page: lastId "0", direction "1" and page size 10000. Type "1"
     * is check and "0" is test; priority 1 or 2 routes the response.
     */
    protected void loadReports(String type, int priority) {
        if (isIdle()) {
            ExamineSearchRequest request = new ExamineSearchRequest();
            request.setReportType(type);
            request.setLastId("0");
            request.setDirection(String.valueOf(1));
            request.setPriority(priority);
            request.setPageSize("10000");

            delegate.executeTaskTracked(new SearchDiskDataRequest(delegate), request, true, true);
        }
    }

    /**
     * hosIds is a comma-separated list with no trailing comma, for example "A,B"; code 5 routes
     * the response.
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
     * Uses the hospital id and accession number of selectedCheckReport; code 6 routes the
     * response.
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

        // Branches on codes 1 to 6, the same values passed to setPriority by the senders above.
        int code = request.getPriority();

        if (code == 1) {
            ExamineListResponse examineListResponse = new ExamineListResponse();
            if (examineListResponse.handleResponse(MyCloudRisAndLisActivity.this, result)) {
                checkReports = examineListResponse.getExamineList();
                // Keyed by hospital id, so each hospital appears once however many records share
                // it. The stored report id is never read back.
                Map<String, String> hosMap = new HashMap<>();
                for (ExamineRecord record : checkReports) {
                    hosMap.put(record.getHosId(), record.getReportId());
                }

                // Builds a list of ids, each followed by a comma. For example, records from
                // hospitals A, A and B give "A,B," in HashMap order.
                Iterator iterator = hosMap.entrySet().iterator();
                String hosIdStr = "";
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String key = (String) entry.getKey();
                    hosIdStr += key + ",";
                }

                // The string is blank only when the list is empty; the panel is then filled at
                // once. Otherwise filling waits for the code 5 response.
                if (!StringUtils.isBlank(hosIdStr)) {
                    // Drops the trailing comma: "A,B," becomes "A,B".
                    loadReportStatus(hosIdStr.substring(0, hosIdStr.length() - 1));
                } else {
                    checkPanel.setDataList(checkReports);
                }
            }
        } else if (code == 2) {
            ReportListResponse reportListResponse = new ReportListResponse();
            if (reportListResponse.handleResponse(this, result)) {
                testReports = reportListResponse.getReportList();
                testPanel.setDataList(testReports);
            }
        } else if (code == 3) {
            BaseResponse baseResponse = new BaseResponse();
            if (baseResponse.handleResponse(this, result)) {
                ToastUtil.show(this, R.string.text_toast_del_ok);
                // Removes the first record with the selected id. The break right after remove
                // stops the for-each from going on over the changed list.
                for (ExamineRecord record : checkReports) {
                    if (record.getId() == selectedCheckReport.getId()) {
                        checkReports.remove(record);
                        break;
                    }
                }
                checkPanel.clearList();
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
                testPanel.clearList();
            }
        } else if (code == 5) {
            AuthListResponse response = new AuthListResponse();
            if (response.handleResponse(this, result)) {
                List<AuthEntry> list = response.getAuthList();
                // Every record whose hospital id equals an entry's id gets that entry's cloud film
                // authority. Records with no matching entry show no cloud film button.
                for (AuthEntry entry : list) {
                    for (ExamineRecord record : checkReports) {
                        if (record.getHosId().equals(entry.getHosId())) {
                            record.setCloudFilm(entry.getAuthValue());
                        }
                    }
                }
                // In the normal case this is where the check panel is filled, after the cloud film
                // flags are set.
                checkPanel.setDataList(checkReports);
            }
        } else if (code == 6) {
            UrlResponse response =new UrlResponse();
            if (response.handleResponse(MyCloudRisAndLisActivity.this, result)) {
                String url = response.getUrl();
                // A blank URL means cloud film isn't allowed for this record, so only a toast is
                // shown.
                if (StringUtils.isBlank(url)) {
                    ToastUtil.show(this, R.string.label_forbid_cloud_film);
                } else {
                    // Opens the URL in Html5ViewActivity, titled with the cloud film button text.
                    Intent intent = new Intent(this, Html5ViewActivity.class);
                    intent.putExtra(Html5ViewActivity.EXTRA_URL, url);
                    intent.putExtra(Html5ViewActivity.EXTRA_TITLE, getResources().getString(R.string.button_text_cloud_film));
                    startActivity(intent);
                }
            }
        }
    }

    private void refreshTestPanel() {
        testPanel.setDataList(testReports);
    }

    private void refreshCheckPanel() {
        checkPanel.setDataList(checkReports);
    }

    /**
     * When the base class navigates to main, this screen opens MyCloudRisAndLisSearchActivity
     * instead.
     */
    @Override
    protected void goToMainActivity() {
        Intent intent = new Intent(this, MyCloudRisAndLisSearchActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the tab bar state goes into the bundle under reportStateKey.
        outState.putParcelable(reportStateKey, tabBar.saveState());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onCreate, so the tab bar's selection is restored after
        // onCreated has rebound the panels.
        tabBar.restoreState(savedInstanceState.getParcelable(reportStateKey));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return to this screen, reloads only the visible tab's list, and only if a delete
        // elsewhere marked it dirty.
        if (currentTab == 0) {
            if (checkReportsDirty) {
                if (isIdle()) {
                    checkReportsDirty = false;
                }
                loadReports("1", 1);
            }
        } else {
            if (testReportsDirty) {
                if (isIdle()) {
                    testReportsDirty = false;
                }
                loadReports("0", 2);
            }
        }
    }


}
