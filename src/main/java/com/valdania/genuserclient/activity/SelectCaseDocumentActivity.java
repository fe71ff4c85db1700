/*
 * Lets the user pick up to 16 case documents to attach, and returns the updated attachment list to
 * the caller. On a fresh start it takes the caller's attachment list and a count from the intent.
 * It then loads every case document matching patientName in one request and marks those already
 * attached as type "5" items. Tapping a row toggles its selection, goToMainActivity opens a bottom
 * list of per-patient filter tabs, and submit replaces all type "5" attachments with one per
 * selected document and finishes with RESULT_OK. items is the full loaded list shared by these
 * paths, while filteredItems only feeds the list view for a single patient tab.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.CaseDocument;
import com.valdania.api.model.ReportItem;
import com.valdania.api.request.ExamineSearchRequest;
import com.valdania.api.SearchDiskDataRequest;
import com.valdania.api.response.RecordListResponse;
import com.valdania.genuserclient.R;
import com.valdania.utilities.activity.CaseDocumentActivity;
import com.valdania.utilities.view.CaseDocumentListItem;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.OptionEntry;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.DialogHelper;
import com.my.androidlib.widget.PullToRefreshListViewEx;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SelectCaseDocumentActivity extends CaseDocumentActivity {
    /**
     * Intent keys under which the caller passes the count and the attachment list; the result
     * intent reuses attachmentListKey.
     */
    public static final String maxCountKey = SelectRisAndLisActivity.class.getName() + ".MaxCount";
    public static final String attachmentListKey = SelectRisAndLisActivity.class.getName() + ".AttachmentList";

    private TextView nameView;
    private TextView countView;
    @FieldConfig
    private String patientName;
    @FieldConfig
    private int maxCount;
    @FieldConfig
    private int selectedCount;
    @FieldConfig
    private int currentFilter;
    @FieldConfig(index = 2, offset = 9)
    private ArrayList<ReportItem> attachments;
    @FieldConfig(index = 2, offset = 9)
    private ArrayList<OptionEntry> filterTabs;
    @FieldConfig(index = 2, offset = 9)
    private ArrayList<CaseDocument> filteredItems;

    @Override
    protected void initLayout() {
        super.initLayout();
        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.rl_select_info);
        nameView = (TextView) findViewById(R.id.tv_name);
        countView = (TextView) findViewById(R.id.tv_count);
        TextView submitView = (TextView) findViewById(R.id.tv_submit);

        headerLayout.setVisibility(View.VISIBLE);
        submitView.setVisibility(View.VISIBLE);
        submitView.setOnClickListener(submitListener);

        listView.setOnEventListener(new PullToRefreshListViewEx.ItemEventListener() {
            @Override
            public void onItemCreated(View view, Parcelable data) {
            }

            @Override
            public void onItemBound(View view, Parcelable data) {
            }

            @Override
            public void onDataLoaded(ArrayList dataList) {
                // Keeps items in step with whatever list the view last loaded, so taps and submit
                // work on that list.
                items = dataList;
            }
        });
        listView.getInnerListView().setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int pos, long id) {
                String msg = getString(R.string.toast_data_max_number);
                // The row view carries its document, but the toggle is applied to the matching id
                // in items, the list submit later reads.
                CaseDocument item = ((CaseDocumentListItem) view).getData();

                for (CaseDocument doc : items) {
                    if (doc.getId().equals(item.getId())) {
                        if (doc.isSelected()) {
                            doc.setSelected(false);
                            selectedCount--;
                        } else {
                            // Selection stops at 16: with 16 already selected, tapping an
                            // unselected row shows the formatted limit message and returns before
                            // the list is refreshed.
                            if (selectedCount >= 16) {
                                ToastUtil.show(SelectCaseDocumentActivity.this, String.format(msg, 16));
                                return;
                            }

                            doc.setSelected(true);
                            selectedCount++;
                        }
                        // Only the first document with a matching id is toggled.
                        break;
                    }
                }

                listView.refresh();
                updateHeader();
            }
        });
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);

        if (savedInstanceState == null) {
            attachments = getIntent().getParcelableArrayListExtra(attachmentListKey);
            maxCount = getIntent().getIntExtra(maxCountKey, 0);
            // The header count starts at the caller's count, not at a count of marked documents.
            selectedCount = maxCount;
            currentFilter = 99;
        }
        toolbar.setRightImg(R.mipmap.icon_select);
    }

    @Override
    protected void loadCaseDocuments() {
        if (isIdle()) {
            ExamineSearchRequest req = new ExamineSearchRequest();
            req.setReportType("2");
            req.setLastId("0");
            req.setDirection(String.valueOf(1));
            // patientName holds the chosen tab's label once a patient tab is picked, so a later
            // reload searches by that name.
            req.setPatientName(patientName);
            // Priority 1 tags the request so that case 1 in onUnhandled parses its response.
            req.setPriority(1);
            // A page size of 10000 fetches the whole list in one call; this screen does no paging.
            req.setPageSize("10000");
            delegate.executeTaskTracked(new SearchDiskDataRequest(delegate), req, true, true);
        }
    }

    @Override
    protected void onUnhandled(ApiRequest request, HttpResult result) {
        // Only priority 1 responses are handled; for others, or when handleResponse returns false,
        // nothing changes.
        switch (request.getPriority()) {
            case 1:
                RecordListResponse resp = new RecordListResponse();

                if (resp.handleResponse(this, result)) {
                    items = resp.getRecordList();
                    // Marks are rebuilt from attachments before the list is shown, and filter tabs
                    // are rebuilt from the fresh items.
                    markSelectedDocuments();
                    selectedCount = maxCount;
                    updateHeader();
                    listView.setListData(items,false);
                    buildFilterTabs();
                    return;
                }

                break;
        }
    }
    private void markSelectedDocuments(){
        // Every item is cleared first so marks left from taps or an earlier filter do not survive;
        // then each type "5" attachment selects the one item whose id matches its case document.
        for (CaseDocument item : items) {
            item.setSelected(false);
        }

        if (!attachments.isEmpty()) {
            for (ReportItem attachment : attachments) {
                if ("5".equals(attachment.getType())) {
                    for (CaseDocument item : items) {
                        if (attachment.getCaseDocument().getId().equals(item.getId())) {
                            item.setSelected(true);
                            break;
                        }
                    }
                }
            }
        }
    }
    private void buildFilterTabs() {
        Map<String, String> names = new LinkedHashMap<>();

        // The LinkedHashMap keeps one entry per patientId in first-seen order, with the last name
        // seen for that id; e.g. documents for p1, p2, p1 give tabs p1, p2, then all.
        for (CaseDocument doc : items) {
            names.put(doc.getPatientId(), doc.getPatientName());
        }

        // "0" is put after the loop, so the all tab comes last unless some document already has
        // patientId "0".
        names.put("0", getResources().getString(R.string.label_all));

        filterTabs = new ArrayList<>();

        for (Map.Entry<String, String> entry : names.entrySet()) {
            OptionEntry option = new OptionEntry();
            option.setKey(entry.getKey());
            option.setValue(entry.getValue());
            filterTabs.add(option);
        }
    }

    private void updateHeader() {
        String tmpl = getString(R.string.label_select_patient1);

        // A blank patientName shows the all label. After any tab pick other than the all tab,
        // patientName holds that tab's label.
        if (StringUtils.isBlank(patientName)) {
            nameView.setText(String.format(tmpl, getString(R.string.label_all)));
        } else {
            nameView.setText(String.format(tmpl, patientName));
        }

        tmpl = getString(R.string.label_attachment_count);
        // The count is rendered as HTML, with selectedCount and the fixed limit 16 filled into the
        // template.
        countView.setText(Html.fromHtml(String.format(tmpl, selectedCount, 16)));
    }

    @Override
    protected void goToMainActivity() {
        final DialogHelper helper = new DialogHelper(this);
        helper.showBottomListDialog(filterTabs);
        helper.setListener(new DialogHelper.DialogActionListener() {
            @Override
            public void onConfirm(int position) {
                // Picking the tab already in effect does nothing; any other pick discards unsaved
                // taps by rebuilding marks from attachments and resetting selectedCount to
                // maxCount.
                if (currentFilter != position) {
                    currentFilter = position;
                    markSelectedDocuments();
                    selectedCount = maxCount;
                    // The all tab (key "0") clears patientName; any other tab stores its label,
                    // which updateHeader shows and loadCaseDocuments sends.
                    patientName = "0".equals(filterTabs.get(position).getKey()) ? null : filterTabs.get(position).getValue();
                    updateHeader();
                    filteredItems = new ArrayList<>();
                    // A patient tab lists only documents with that patientId, e.g. with tabs p1,
                    // p2, all, a pick at position 1 lists just p2's documents; the all tab shows
                    // items unchanged.
                    if(!filterTabs.get(position).getKey().equals("0")) {
                        for (CaseDocument doc : items) {
                            if (doc.getPatientId().equals(filterTabs.get(position).getKey())) {
                                filteredItems.add(doc);
                            }
                        }
                        listView.setListData(filteredItems,false);
                    }else{
                        listView.setListData(items,false);
                    }
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private final View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_submit) {
                // Stepping i back after each removal rechecks the element that slid into slot i;
                // without it, two adjacent type "5" entries would leave the second behind.
                for (int i = 0; i < attachments.size(); i++){
                    if ("5".equals(attachments.get(i).getType())) {
                        attachments.remove(i);
                        i--;
                    }
                }
                // Each selected document in items becomes a new attachment with category "2" and
                // type "5", appended after the entries that were kept.
                for (CaseDocument item : items) {
                    if (item.isSelected()) {
                        ReportItem attachment = new ReportItem();
                        attachment.setCategory("2");
                        attachment.setType("5");
                        attachment.setCaseDocument(item);
                        attachments.add(attachment);
                    }
                }

                Intent data = new Intent();
                // The changed list goes back under attachmentListKey with RESULT_OK.
                data.putExtra(SelectCaseDocumentActivity.attachmentListKey, attachments);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    };
}
