/*
 * Lets the user pick up to 16 cloud imaging studies to attach to a report and returns the edited
 * attachment list to the caller. onCreated reads the caller's attachments and starting count from
 * the intent. loadCloudRecords fetches all studies in one page, and onUnhandled marks those
 * already attached as type "4", fills the list and rebuilds the patient filter options. Row
 * buttons toggle selection, query status or open the image report, and goToMainActivity filters
 * the list by patient. The submit button swaps every type "4" attachment for the studies selected
 * now and finishes with RESULT_OK.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.ReportItem;
import com.valdania.api.model.Study;
import com.valdania.api.SearchDiskDataRequest;
import com.valdania.api.request.ExamineSearchRequest;
import com.valdania.api.response.EmptyResponse;
import com.valdania.api.response.MdUrlResponse;
import com.valdania.api.response.StudyListResponse;
import com.valdania.genuserclient.R;
import com.valdania.utilities.activity.DicomCloudListActivity;
import com.valdania.utilities.activity.Html5ViewActivity;
import com.valdania.utilities.activity.ImageReportActivity;
import com.valdania.utilities.view.DicomItemView;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.OptionEntry;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.DialogHelper;
import com.my.androidlib.widget.OnChildClickListener;
import com.my.androidlib.widget.PullToRefreshListViewEx;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SelectDicomCloudActivity extends DicomCloudListActivity {

    /**
     * Intent key for the starting selection count; it is built from SelectRisAndLisActivity's
     * class name, so callers must use this constant rather than a key derived from this class.
     */
    public static final String MAX_COUNT_EXTRA = SelectRisAndLisActivity.class.getName() + ".MaxCount";

    /**
     * Intent key used both to receive the caller's attachment list and to return the edited list
     * in the result.
     */
    public static final String ATTACHMENT_LIST_EXTRA = SelectRisAndLisActivity.class.getName() + ".AttachmentList";

    /**
     * Attachments passed in by the caller; applySelection reads the type "4" entries to preselect
     * studies, and the submit handler rewrites the same list before returning it.
     */
    @FieldConfig(offset = 9, index = 2)
    private ArrayList<ReportItem> attachments;

    private TextView nameView;

    private TextView countView;

    /**
     * Count read from MAX_COUNT_EXTRA, 0 if absent; selectedCount goes back to this value whenever
     * the selection is rebuilt from attachments.
     */
    @FieldConfig
    private int maxCount;

    /**
     * Running count shown in the count label and checked against the hard limit of 16 when a study
     * is selected.
     */
    @FieldConfig
    private int selectedCount;

    /**
     * Index of the filter option last applied; it starts at 99, so the first pick from the dialog
     * counts as a change and is applied.
     */
    @FieldConfig
    private int selectedFilterIndex;

    //数据源
    @FieldConfig(offset = 9, index = 2)
    private ArrayList<OptionEntry> filterItems;

    //过滤后的数据源
    @FieldConfig(offset = 9, index = 2)
    private ArrayList<Study> filteredList;

    /**
     * Patient name of the chosen filter, or null for all patients; it is sent as the patient
     * filter of the search and shown in the name label.
     */
    private String selectedPatientName;

    @Override
    protected void initLayout() {
        // super.initLayout() runs first, and the views looked up below come from the layout it
        // leaves in place; listView is inherited.
        super.initLayout();
        RelativeLayout selectInfoLayout = (RelativeLayout) findViewById(R.id.rl_select_info);
        nameView = (TextView) findViewById(R.id.tv_name);
        countView = (TextView) findViewById(R.id.tv_count);
        TextView submitView = (TextView) findViewById(R.id.tv_submit);

        selectInfoLayout.setVisibility(View.VISIBLE);
        submitView.setVisibility(View.VISIBLE);
        submitView.setOnClickListener(submitClickListener);

        // Each created row gets a button listener, and the child position tells which button was
        // pressed.
        listView.setOnEventListener(new PullToRefreshListViewEx.ItemEventListener() {
            @Override
            public void onItemCreated(final View view, Parcelable item) {

                final DicomItemView itemView = (DicomItemView) view;
                itemView.setOnButtonClickListener(new OnChildClickListener() {
                    @Override
                    public void onItemClick(View child, View parent, int position) {

                        final String tmpl = getString(R.string.toast_data_max_number);

                        // Button 0 toggles the study in items with the same study id; the break
                        // means only the first match is changed.
                        if (position == 0) {
                            //选中
                            for (Study item : items) {
                                if (!item.getStudyId().equals(itemView.getData().getStudyId())) {
                                    continue;
                                }

                                if (item.isSelected()) {
                                    item.setSelected(false);
                                    selectedCount--;
                                } else {

                                    // Selecting is refused at 16: with selectedCount 16 the toast
                                    // shows the limit 16 and the method returns before refresh, so
                                    // nothing changes.
                                    if (selectedCount >= 16) {
                                        ToastUtil.show(
                                                SelectDicomCloudActivity.this,
                                                String.format(tmpl, 16)
                                        );
                                        return;
                                    }

                                    item.setSelected(true);
                                    selectedCount++;
                                }

                                break;
                            }

                            // Rows and labels are redrawn so the selection marks and the count
                            // match items.
                            listView.refresh();
                            updateLabels();
                        } else if (position == 2) {

                            // Button 2 stores the row's study in the inherited selectedItem before
                            // queryDicomStatus is called.
                            selectedItem = itemView.getData();
                            queryDicomStatus();

                        } else if (position == 3) {

                            // Button 3 opens the image report screen for this row's study.
                            selectedItem = itemView.getData();
                            Intent i = new Intent(SelectDicomCloudActivity.this, ImageReportActivity.class);
                            i.putExtra(ImageReportActivity.EXTRA_STUDY, selectedItem);
                            startActivity(i);

                        }
                    }
                });

            }

            @Override
            public void onItemBound(View view, Parcelable item) {
            }

            @Override
            public void onDataLoaded(ArrayList items) {
                // Keeps items pointing at the list the view reports as loaded, so the toggle loop
                // and submit work on that list.
                SelectDicomCloudActivity.this.items = items;
            }

        });


    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);

        // Extras are read only on a fresh start; on recreation these fields keep whatever values
        // they have after super.onCreated.
        if (savedInstanceState == null) {

            this.attachments = getIntent().getParcelableArrayListExtra(ATTACHMENT_LIST_EXTRA);
            this.maxCount = getIntent().getIntExtra(MAX_COUNT_EXTRA, 0);
            // The count starts at the caller's count rather than at 0.
            this.selectedCount = this.maxCount;
            this.selectedFilterIndex = 99;
        }

        this.toolbar.setRightImg(R.mipmap.icon_select);
    }

    @Override
    protected void loadCloudRecords() {
        // No search is started once the host is finishing.
        if (isFinishingHost()) {
            return;
        }

        ExamineSearchRequest request = new ExamineSearchRequest();
        // One request asks for report type "3" from id 0 with page size 10000, so all results
        // arrive in a single page; priority 1 is the id onUnhandled uses to route the reply.
        request.setReportType("3");
        request.setPatientName(this.selectedPatientName);
        request.setLastId("0");
        request.setDirection(String.valueOf(1));
        request.setPriority(1);
        request.setPageSize("10000");

        delegate.executeTaskTracked(new SearchDiskDataRequest(delegate), request, true, true);
    }


    @Override
    protected void onUnhandled(ApiRequest request, HttpResult result) {
        // The request priority serves as a request id: 1 is the study search, 2 a call whose
        // success starts status polling, and 3 a URL lookup that opens a web view.
        int requestId = request.getPriority();

        if (requestId == 1) {

            // The pull indicator is stopped before parsing, so it also stops when the response is
            // rejected.
            listView.getInnerListView().onRefreshComplete();

            StudyListResponse response = new StudyListResponse();
            if (!response.handleResponse(this, result)) {
                return;
            }

            this.items = response.getStudies();

            // The selection is rebuilt from attachments, which drops any toggles made before the
            // reload, and the count goes back to maxCount.
            applySelection();
            selectedCount = maxCount;
            updateLabels();

            listView.setListData(this.items, false);

            //分组过滤
            buildFilters();

        } else if (requestId == 2) {

            EmptyResponse response = new EmptyResponse();
            if (!response.handleResponse(this, result)) {
                return;
            }

            // After a successful call, the inherited statusPoller runs on handler 3000 ms later.
            handler.postDelayed(statusPoller, 3000);

        } else if (requestId == 3) {

            MdUrlResponse response = new MdUrlResponse();

            if (!response.handleResponse(this, result)) {
                return;
            }

            String url = response.getMdUrl();
            Intent intent = new Intent(this, Html5ViewActivity.class);
            intent.putExtra(Html5ViewActivity.EXTRA_URL, url);
            startActivity(intent);
        }
    }


    /**
     * Shows the chosen patient in the name label, or the "all" label when none is chosen, and
     * shows selectedCount out of 16 in the count label; the count template passes through
     * Html.fromHtml, so it may contain markup.
     */
    private void updateLabels() {
        String tmpl = getString(R.string.label_select_patient1);
        if (StringUtils.isBlank(selectedPatientName)) {
            nameView.setText(String.format(tmpl, getString(R.string.label_all)));
        } else {
            nameView.setText(String.format(tmpl, selectedPatientName));
        }

        tmpl = getString(R.string.label_attachment_count);
        countView.setText(Html.fromHtml(String.format(tmpl, selectedCount, 16)));
    }

    /**
     * Clears every study's selection, then marks each study whose id matches the study of a type
     * "4" attachment, ignoring other attachment types; attachments must be non-null, and an empty
     * list leaves all studies unselected.
     */
    private void applySelection() {
        for (Study item : items) {
            item.setSelected(false);
        }

        if (attachments.isEmpty()) {
            return;
        }

        for (ReportItem attachment : attachments) {

            if (!"4".equals(attachment.getType())) {
                continue;
            }

            for (Study item : items) {
                if (attachment.getStudy().getStudyId().equals(item.getStudyId())) {
                    item.setSelected(true);
                    break;
                }
            }
        }
    }

    //构建分组信息
    private void buildFilters() {
        // A LinkedHashMap keyed by patient id keeps first-seen order and merges duplicates, with a
        // later study overwriting the name but not the position; for example, patient ids A, B, A
        // give options A, B and then the all-patients entry.
        Map<String, String> hash = new LinkedHashMap<>();

        for (final Study item : items) {
            hash.put(item.getPatientId(), item.getPatientName());
        }

        // Code "0" marks the all-patients option, which onConfirm treats as no filter; it is
        // appended after the patients.
        hash.put("0", getResources().getString(R.string.label_all));

        // A new list replaces the old one, so the dialog offers only patients from the latest
        // load; after a search filtered by patient name this means that patient plus the all
        // option.
        filterItems = new ArrayList<>();

        for (Map.Entry<String, String> entry : hash.entrySet()) {
            OptionEntry entry1 = new OptionEntry();
            entry1.setCode(entry.getKey());
            entry1.setName(entry.getValue());
            filterItems.add(entry1);
        }
    }

    /**
     * Shows the patient options from buildFilters in a bottom list dialog; filterItems is set only
     * after a study list has loaded.
     */
    @Override
    protected void goToMainActivity() {

        DialogHelper dialog = new DialogHelper(this);
        dialog.showBottomListDialog(filterItems);
        dialog.setListener(new DialogHelper.DialogActionListener() {
            @Override
            public void onConfirm(int selectedIndex) {

                // Picking the option already applied does nothing.
                if (selectedFilterIndex != selectedIndex) {
                    selectedFilterIndex = selectedIndex;

                    //重设选中状态
                    applySelection();
                    // The count is reset together with the selection, so toggles made before
                    // changing the filter are lost.
                    selectedCount = maxCount;
                    // The group name (none for the all-groups entry) becomes selectedPatientName.
                    // The next search uses it as the patient filter, and the label shows it.
                    selectedPatientName = "0".equals(filterItems.get(selectedIndex).getCode()) ? null : filterItems.get(selectedIndex).getName();
                    updateLabels();

                    // Filtering is done locally, matching items by patient id against the option
                    // code; the all option shows the full items list.
                    filteredList = new ArrayList<>();
                    //重新设置过滤数据源
                    if (!filterItems.get(selectedIndex).getCode().equals("0")) {

                        for (Study item : items) {
                            if (item.getPatientId().equals(filterItems.get(selectedIndex).getCode())) {
                                filteredList.add(item);
                            }
                        }

                        listView.setListData(filteredList, false);
                    } else {
                        listView.setListData(items, false);
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private final View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_submit) {
                //从 attachments 中移除所有类型为4的item
                //然后从 items 中构造新的item加入到attachments
                for (int i = 0; i < attachments.size(); i++) {
                    // Decrementing i after a removal makes the loop check the index the next
                    // element moved into; for types [2, 4, 4] both 4s are removed, leaving [2].
                    if ("4".equals(
                            attachments.get(i).getType())) {
                        attachments.remove(i);
                        i--;
                    }
                }

                for (Study item : items) {
                    if (!item.isSelected()) {
                        continue;
                    }

                    ReportItem attachment = new ReportItem();
                    // Each selected study becomes a new attachment with category "1" and type "4",
                    // the type applySelection looks for next time.
                    attachment.setCategory("1");
                    attachment.setType("4");
                    attachment.setStudy(item);

                    attachments.add(attachment);
                }

                // The edited attachments list is returned with RESULT_OK under the same key it
                // arrived with.
                Intent data = new Intent();
                data.putExtra(ATTACHMENT_LIST_EXTRA, attachments);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    };
}
