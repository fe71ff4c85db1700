/*
 * Lets the user tick check reports and test reports to attach, up to 16 ticks, and returns the
 * result to the caller. onCreated reads the caller's attachment list and starts the first load.
 * loadReports tags each request with a priority, and onUnhandled uses it to route the response to
 * the check panel or the test panel, where ticks are restored from the attachment list and filter
 * options are collected. Item clicks toggle ticks and keep selectedCount in step, and the filter
 * dialog narrows both panels to one filter key. The submit button rebuilds the type "2" and "3"
 * attachments from the ticked reports and finishes with RESULT_OK.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.request.ExamineSearchRequest;
import com.valdania.api.response.ExamineListResponse;
import com.valdania.api.response.ReportListResponse;
import com.valdania.api.SearchDiskDataRequest;
import com.valdania.api.model.ExamineRecord;
import com.valdania.api.model.InspectionReport;
import com.valdania.api.model.ReportItem;
import com.valdania.genuserclient.R;
import com.valdania.utilities.activity.MyCloudRisAndLisActivity;
import com.valdania.utilities.view.MyCloudReportsPanel;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.OptionEntry;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.DialogHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelectRisAndLisActivity extends MyCloudRisAndLisActivity {
    /**
     * Extra keys are prefixed with the class name. The caller sends an int under MAX_COUNT_EXTRA,
     * which becomes the starting selectedCount, and its attachments under ATTACHMENT_LIST_EXTRA.
     * It gets the edited list back under ATTACHMENT_LIST_EXTRA.
     */
    public static final String MAX_COUNT_EXTRA = SelectRisAndLisActivity.class.getName() + ".MaxCount";
    public static final String ATTACHMENT_LIST_EXTRA = SelectRisAndLisActivity.class.getName() + ".AttachmentList";
    /**
     * Attachments from the caller. Type "2" entries carry an ExamineRecord and type "3" entries an
     * InspectionReport; entries of other types pass through submit unchanged.
     */
    @FieldConfig(index = 2, offset = 9)
    private ArrayList<ReportItem> attachmentList;
    private TextView patientNameView;
    private TextView attachmentCountView;
    @FieldConfig
    private int maxCount;
    @FieldConfig
    private int selectedCount;
    @FieldConfig
    private int selectedFilterIndex;
    @FieldConfig(index = 2, offset = 9)
    private ArrayList<OptionEntry> filterItems;

    @Override
    protected void initLayout() {
        super.initLayout();

        RelativeLayout selectInfoLayout = (RelativeLayout) findViewById(R.id.rl_select_info);
        patientNameView = (TextView) findViewById(R.id.tv_name);
        attachmentCountView = (TextView) findViewById(R.id.tv_count);
        TextView submitView = (TextView) findViewById(R.id.tv_submit);
        // Reveals the selection header and the submit button. The two header TextViews are kept
        // for updateHeader, which writes the patient filter and the tick count into them.
        selectInfoLayout.setVisibility(View.VISIBLE);
        submitView.setVisibility(View.VISIBLE);
        submitView.setOnClickListener(submitClickListener);
        checkPanel.getBaseListView().getEmptyView().setF5Enabled(false);
        testPanel.getBaseListView().getEmptyView().setF5Enabled(false);
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);

        // Only a fresh start reads the intent and loads. After recreation these fields are not
        // assigned here and no request is issued.
        if (savedInstanceState == null) {
            attachmentList = getIntent().getParcelableArrayListExtra(ATTACHMENT_LIST_EXTRA);
            maxCount = getIntent().getIntExtra(MAX_COUNT_EXTRA, 0);
            selectedCount = maxCount;
            selectedFilterIndex = 99;
            filterItems = new ArrayList<OptionEntry>();
            // Starts with the test reports: show type "0" under priority 2, which onUnhandled
            // routes to testPanel.
            loadReports("0",2);
        }
        toolbar.setRightImg(R.mipmap.icon_select);

        // Runs on every creation, so the header is filled before any response arrives. It needs
        // the views found in initLayout.
        updateHeader();
    }

    @Override
    protected void loadReports(String showType,int pageNo) {
        // Requests one listing of the given show type for the current lastQuery, starting from id
        // "0" with a page size of 10000. pageNo is stored as the request priority, which
        // onUnhandled reads back: 1 means check reports and 2 means test reports.
        ExamineSearchRequest request = new ExamineSearchRequest();
        request.setReportType(showType);
        request.setPatientName(lastQuery);
        request.setLastId("0");
        request.setDirection(String.valueOf(1));
        request.setPriority(pageNo);
        request.setPageSize("10000");
        delegate.executeTaskTracked(new SearchDiskDataRequest(delegate), request, true, true);

    }

    @Override
    protected void onUnhandled(ApiRequest request, HttpResult result) {
        // A response with any other priority changes only the header.
        int requestId = request.getPriority();
        if (requestId == 1) {
            ExamineListResponse checkResponse = new ExamineListResponse();
            // When handleResponse returns false, the previous list and the panel contents stay in
            // place.
            if (checkResponse.handleResponse(this, result)) {
                checkReports = checkResponse.getExamineList();
                // Ticks must be restored before the list reaches the panel, so preselected
                // attachments show as checked. addCheckReportFilters then adds the filter options built
                // from the check reports.
                restoreCheckReportTicks();
                checkPanel.setDataList(checkReports);
                addCheckReportFilters();
            }
        } else if (requestId == 2) {
            ReportListResponse testResponse = new ReportListResponse();
            if (testResponse.handleResponse(this, result)) {
                testReports = testResponse.getReportList();
                restoreTestReportTicks();
                testPanel.setDataList(testReports);
                addTestReportFilters();
            }
        }

        updateHeader();
    }


    /**
     * Rebuilds ticks from attachmentList alone. Every check report is cleared first, then each
     * type "2" attachment ticks the first check report with the same id. Ticks from clicks that
     * were not submitted are discarded, and an empty attachment list leaves every report unticked.
     */
    private void restoreCheckReportTicks() {
        for (ExamineRecord checkReport:checkReports){
            checkReport.setChecked(false);
        }
        if (!attachmentList.isEmpty()){
            for (ReportItem attachment:attachmentList){
                if ("2".equals(attachment.getType())){
                    for (ExamineRecord checkReport:checkReports){
                        if (attachment.getExamineRecord().getId() == checkReport.getId()){
                            checkReport.setChecked(true);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same as restoreCheckReportTicks, but for test reports against type "3" attachments, which carry an
     * InspectionReport.
     */
    private void restoreTestReportTicks() {
        for (InspectionReport testReport:testReports){
            testReport.setChecked(false);
        }
        if (!attachmentList.isEmpty()){
            for (ReportItem attachment:attachmentList){
                if ("3".equals(attachment.getType())){
                    for (InspectionReport testReport:testReports){
                        if (attachment.getInspectionReport().getId() == testReport.getId()){
                            testReport.setChecked(true);
                            break;
                        }
                    }
                }
            }
        }

    }

    /**
     * Groups check reports by filter key in first-seen order. A repeated key keeps its position
     * but takes the later report's patient name: keys a/X, b/Y, a/Z give a→Z, then b→Y.
     */
    private void addCheckReportFilters() {
        Map<String, String> checkFilterMap = new LinkedHashMap<String, String>();

        for (ExamineRecord r : checkReports) {
            checkFilterMap.put(r.getFilterKey(), r.getPatientName());
        }

        for (Map.Entry<String, String> e : checkFilterMap.entrySet()) {
            OptionEntry entry = new OptionEntry();
            entry.setValue(e.getKey());
            entry.setLabel(e.getValue());

            // filterItems is appended to, not rebuilt, on each response; known values are skipped.
            addFilterItem(entry);
        }
    }

    /**
     * Appends only when no existing option has the same value. The first label seen for a key
     * therefore wins across both report types and across repeated loads.
     */
    private void addFilterItem(OptionEntry entry) {
        for (OptionEntry existing : filterItems) {
            if (existing.getValue().equals(entry.getValue())) {
                return;
            }
        }
        filterItems.add(entry);
    }

    private void addTestReportFilters() {
        Map<String, String> testFilterMap = new LinkedHashMap<String, String>();

        // Builds the filter options from the test reports, in the same way as addCheckReportFilters.
        for (InspectionReport r : testReports) {
            testFilterMap.put(r.getFilterKey(), r.getPatientName());
        }

        // The All option (value "0") goes after the report keys. If a report's key is already "0",
        // that entry is relabelled All in place. Check responses never add this option.
        testFilterMap.put("0", getResources().getString(R.string.label_all));
        for (Map.Entry<String, String> e : testFilterMap.entrySet()) {
            OptionEntry entry = new OptionEntry();
            entry.setValue(e.getKey());
            entry.setLabel(e.getValue());

            addFilterItem(entry);
        }

    }

    /**
     * The patient line formats label_select_patient1 with lastQuery, or with the All label when
     * lastQuery is blank. The count line formats selectedCount and the fixed 16 and passes through
     * Html.fromHtml, so the resource may contain markup.
     */
    private void updateHeader() {
        String patientNameHint = getString(R.string.label_select_patient1);
        if (StringUtils.isBlank(lastQuery)) {
            patientNameView.setText(String.format(patientNameHint, getString(R.string.label_all)));
        } else {
            patientNameView.setText(String.format(patientNameHint, lastQuery));
        }

        String hintText = getString(R.string.label_attachment_count);
        attachmentCountView.setText(Html.fromHtml(String.format(hintText, selectedCount, 16)));
    }

    @Override
    protected void setPanelListeners() {
        // Both panels share one listener. onItemClicked tells them apart by its position argument,
        // and onLoadRequested by its state argument.
        checkPanel.setOnReportPanelLister(reportPanelListener2);
        testPanel.setOnReportPanelLister(reportPanelListener2);
    }

    private final MyCloudReportsPanel.ReportPanelListener reportPanelListener2 = new MyCloudReportsPanel.ReportPanelListener() {
        @Override
        public void onItemClicked(Object item, int position) {
            // The tick cap is this local 16, which matches the header and shadows the maxCount
            // field.
            int maxCount = 16;
            String maxCountHint = getString(R.string.toast_data_max_number);
            // position selects the panel, not a row: 0 means a check report and anything else a
            // test report. The clicked item is matched by id against the full list, so the tick is
            // stored on the list entry even while the panel shows a filtered subset.
            if (position == 0) {
                ExamineRecord report = (ExamineRecord) item;
                for (ExamineRecord r : checkReports) {
                    if (r.getId() == report.getId()) {
                        // Unticking is always allowed. For example, at 16 ticks a click on a
                        // ticked report gives 15, while a click on an unticked one hits the cap
                        // below.
                        if (r.isChecked()) {
                            r.setChecked(false);
                            --selectedCount;
                        } else {
                            // At the cap the toast shows and the early return skips both clearList
                            // and updateHeader, so nothing on screen changes.
                            if (selectedCount >= maxCount) {
                                ToastUtil.show(SelectRisAndLisActivity.this,
                                        String.format(maxCountHint, maxCount));
                                return;
                            } else {
                                r.setChecked(true);
                                ++selectedCount;
                            }
                        }
                        break;
                    }
                }

                // Reached after a toggle or when no id matched. clearList runs on the clicked
                // panel, and then the header is refreshed.
                checkPanel.clearList();
            } else {
                InspectionReport report = (InspectionReport) item;
                for (InspectionReport r : testReports) {
                    if (r.getId() == report.getId()) {
                        if (r.isChecked()) {
                            r.setChecked(false);
                            --selectedCount;
                        } else {
                            if (selectedCount >= maxCount) {
                                ToastUtil.show(SelectRisAndLisActivity.this,
                                        String.format(maxCountHint, maxCount));
                                return;
                            } else {
                                r.setChecked(true);
                                ++selectedCount;
                            }
                        }
                        break;
                    }
                }
                testPanel.clearList();
            }

            updateHeader();
        }

        @Override
        public void onItemLongClicked(Object item, int position) {

        }

        @Override
        public void onLoadRequested(int state, int reportType) {
            // The state argument picks the load: 0 reloads check reports (show type "1", priority
            // 1), and any other value reloads test reports (show type "0", priority 2). The
            // reportType argument is ignored; state is what gets stored in the reportType field.
            SelectRisAndLisActivity.this.reportType = state;
            if (SelectRisAndLisActivity.this.reportType == 0) {
                loadReports("1",1);
            } else {
                loadReports("0",2);
            }
        }


        @Override
        public void onCloudFilmClicked(ExamineRecord report) {

        }

    };

    private final View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_submit) {
                ReportItem checkItem;
                ReportItem testItem;
                // Drop earlier report attachments; the current selection is added again below
                for (int i = 0; i < attachmentList.size(); i++) {
                    String attachType = attachmentList.get(i).getType();
                    if ("3".equals(attachType) || "2".equals(attachType)) {
                        attachmentList.remove(i);
                        // Stepping i back re-checks the slot the next element shifted into. For
                        // types [1, 2, 3], the "2" at index 1 is removed, and then the "3", now at
                        // index 1, is removed too.
                        --i;
                    }
                }
                // Attachments of other types keep their order at the front. Ticked check reports
                // follow as type "2", then ticked test reports as type "3", all with category "0".
                for (ExamineRecord r : checkReports) {
                    if (r.isChecked()) {
                        checkItem = new ReportItem();
                        checkItem.setCategory("0");
                        checkItem.setType("2");
                        checkItem.setExamineRecord(r);

                        attachmentList.add(checkItem);
                    }
                }
                for (InspectionReport r : testReports) {
                    if (r.isChecked()) {
                        testItem = new ReportItem();
                        testItem.setCategory("0");
                        testItem.setType("3");
                        testItem.setInspectionReport(r);

                        attachmentList.add(testItem);
                    }
                }


                Intent data = new Intent();
                // The same list object, now edited, goes back to the caller.
                data.putExtra(ATTACHMENT_LIST_EXTRA, attachmentList);
                SelectRisAndLisActivity.this.setResult(RESULT_OK, data);
                SelectRisAndLisActivity.this.finish();
            }
        }
    };

    /**
     * Shows filterItems as a bottom list. Confirming an option other than the last confirmed one
     * resets ticks and the count, and narrows both panels.
     */
    @Override
    protected void goToMainActivity() {
        DialogHelper dialogHelper = new DialogHelper(SelectRisAndLisActivity.this);
        dialogHelper.showBottomListDialog(filterItems);
        dialogHelper.setListener(new DialogHelper.DialogActionListener() {
            @Override
            public void onConfirm(int selection) {
                if (selectedFilterIndex != selection) {

                    // Ticks return to what attachmentList holds and the count returns to maxCount,
                    // so clicks since the last submit are discarded.
                    selectedFilterIndex = selection;
                    restoreCheckReportTicks();
                    restoreTestReportTicks();
                    selectedCount = maxCount;
                    // The chosen label becomes lastQuery, except "All", which clears it. The header
                    // shows it, and the next loadReports sends it as the patient name.
                    lastQuery = "0".equals(filterItems.get(selection).getValue())
                            ? null : filterItems.get(selection).getLabel();
                    updateHeader();

                    // Filtering is done locally with no request: reports whose filter key equals
                    // the chosen value are copied into new lists, and "0" restores the full lists.
                    // For example, choosing value k with reports keyed k, m, k shows the first and
                    // the third.
                    ArrayList<ExamineRecord> checkList = new ArrayList<ExamineRecord>();
                    if (!filterItems.get(selection).getValue().equals("0")) {
                        for (ExamineRecord record : checkReports) {
                            if (record.getFilterKey().equals(filterItems.get(selection).getValue())) {
                                checkList.add(record);
                            }
                        }
                        checkPanel.setDataList(checkList);
                    } else {
                        checkPanel.setDataList(checkReports);
                    }

                    ArrayList<InspectionReport> testList = new ArrayList<InspectionReport>();
                    if (!filterItems.get(selection).getValue().equals("0")) {
                        for (InspectionReport report : testReports) {
                            if (report.getFilterKey().equals(filterItems.get(selection).getValue())) {
                                testList.add(report);
                            }
                        }
                        testPanel.setDataList(testList);
                    } else {
                        testPanel.setDataList(testReports);
                    }

                }
            }

            @Override
            public void onCancel() {

            }
        });

    }

}
