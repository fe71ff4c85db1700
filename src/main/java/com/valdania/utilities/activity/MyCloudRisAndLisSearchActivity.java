/*
 * Search form that extends DicomCloudSearchActivity with a query-type picker (check "1" or test
 * "0") and sends the filled CaseQueryParam, with the chosen type, to
 * MyCloudRisAndLisResultActivity. Choosing check fills the type panel locally from
 * RequestIds.actionNames. Choosing test hides the parameters and asks the server for the list of
 * test types, and onUnhandled shows that list when it arrives.
 */
package com.valdania.utilities.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.valdania.api.model.CaseQueryParam;
import com.valdania.api.request.ReportTypeRequest;
import com.valdania.api.ExamineTypeListRequest;
import com.valdania.lzbaseapp.R;
import com.valdania.lzbaseapp.views.ViewTextLabelArrow;
import com.valdania.utilities.intent.RequestIds;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.OptionEntry;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.DialogHelper;

import java.util.ArrayList;

/**
 * 我的云影RIS和LIS查询窗口
 */
public class MyCloudRisAndLisSearchActivity extends DicomCloudSearchActivity {

    private ViewTextLabelArrow queryTypeArrow;
    private TextView imageTypeLabel;
    /**
     * 1 for check and 0 for test; sent as EXTRA_ACT_TYPE, and the result screen uses the same
     * meaning.
     */
    @FieldConfig
    private int queryType;

    /**
     * Holds check then test; onConfirm reads the chosen entry by index and compares its value with
     * "1".
     */
    @FieldConfig(index = 2, offset = 9)
    private ArrayList<OptionEntry> queryTypeOptions;

    @Override
    protected void initLayout() {
        super.initLayout();

        imageTypeLabel = (TextView) findViewById(R.id.image_type_label);

        queryTypeArrow = (ViewTextLabelArrow) findViewById(R.id.vtla_query_type);
        // The label comes from an HTML string resource, so it is parsed with Html.fromHtml.
        queryTypeArrow.setLeftText(Html.fromHtml(getResources().getString(R.string.label_query_type_html)));
        queryTypeArrow.setVisibility(View.VISIBLE);
        // The patient id field is hidden on this screen, and the access number field is relabelled
        // below.
        patientIdInput.setVisibility(View.GONE);

        accessNumberInput.setLabel(R.string.label_number);

        queryTypeArrow.setOnClickListener(this);

        queryTypeOptions = new ArrayList<>();
        OptionEntry checkOption = new OptionEntry();
        checkOption.setValue("1");
        checkOption.setLabel(resources.getString(R.string.title_act_check_report));
        queryTypeOptions.add(checkOption);

        OptionEntry testOption = new OptionEntry();
        testOption.setValue("0");
        testOption.setLabel(resources.getString(R.string.title_act_test_report));
        queryTypeOptions.add(testOption);
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        toolbar.setLeftTitle(R.string.title_search_condition);
        if (savedInstanceState == null) {
            // Provide initial data
            queryType = 1;
            queryTypeArrow.setText(R.string.title_act_check_report);
            imageTypeLabel.setText(R.string.label_name_report_type);
        } else {

            // Restore from saved data
            if (queryType == 1) {
                queryTypeArrow.setText(R.string.title_act_check_report);
            } else {
                queryTypeArrow.setText(R.string.title_act_test_report);
            }
        }
    }

    /**
     * The report type string doubles as the priority code, so "0" gives code 0. It must be
     * numeric, or parseInt throws NumberFormatException.
     */
    private void loadImageTypes(String reportType) {
        if (isIdle()) {
            ReportTypeRequest request = new ReportTypeRequest();
            request.setReportType(reportType);
            request.setPriority(Integer.parseInt(reportType));

            delegate.executeTask(new ExamineTypeListRequest(delegate), request, true);
        }
    }

    @Override
    protected void onUnhandled(ApiRequest request, HttpResult result) {
        super.onUnhandled(request, result);
        com.valdania.api.response.ExamineTypesResponse response = new com.valdania.api.response.ExamineTypesResponse();


        // There is no priority check, so any response that reaches here is parsed as a list of
        // examine types.
        if (response.handleResponse(MyCloudRisAndLisSearchActivity.this, result)) {
            imageTypes = response.getExamineTypes();
            imageTypePanel.setImageTypeList(imageTypes);
            ((TextView) findViewById(R.id.tv_select)).setText(R.string.button_text_all_selected);
            // Shows again the parameter container that onConfirm hid when test was chosen, and
            // relabels the type field for test types.
            paramsContainer.setVisibility(View.VISIBLE);
            imageTypeLabel.setText(R.string.label_lis_type);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.vtla_query_type) {
            DialogHelper dialogHelper = new DialogHelper(this);
            dialogHelper.showListDialog(queryTypeOptions);
            dialogHelper.setListener(new DialogHelper.DialogActionListener() {
                @Override
                public void onConfirm(int selectedOption) {
                    queryTypeArrow.setText(queryTypeOptions.get(selectedOption).getLabel());
                    if (queryTypeOptions.get(selectedOption).getValue().equals("1")) {
                        queryType = 1;
                        paramsContainer.setVisibility(View.VISIBLE);
                        // Check types come from the local list in RequestIds, so no request is
                        // sent.
                        imageTypes = RequestIds.actionNames;
                        imageTypePanel.setImageTypeList(imageTypes);
                        ((TextView) findViewById(R.id.tv_select)).setText(R.string.button_text_all_selected);
                        imageTypeLabel.setText(R.string.label_name_report_type);
                    } else {
                        queryType = 0;
                        loadImageTypes("0");
                        // Hidden until the type list arrives; onUnhandled makes it visible again.
                        paramsContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Override
    protected boolean validateInput() {
        // At least one of the five filters must be non-blank; otherwise a toast is shown and the
        // search is not sent.
        if (StringUtils.isBlank(accessNumberInput.getTrimText())
                && StringUtils.isBlank(patientNameInput.getTrimText())
                && StringUtils.isBlank(startDate)
                && StringUtils.isBlank(endDate)
                && StringUtils.isBlank(imageTypePanel.getSelectedImageTypes())) {
            ToastUtil.show(this, R.string.toast_at_least_one);
            return false;
        } else {
            // With at least one filter given, the date range check decides.
            Boolean ret = checkDateRange();
            // A null result from checkDateRange is treated as valid.
            return ret != null ? ret.booleanValue() : true;
        }
    }

    @Override
    protected void submitSearch() {
        // Copies the trimmed inputs, dates and selected types into the parameter that the result
        // screen reads from EXTRA_QUERY_PARAM.
        CaseQueryParam queryParam = new CaseQueryParam();
        queryParam.setAccessNumber(accessNumberInput.getTrimText());
        queryParam.setPatientName(patientNameInput.getTrimText());
        queryParam.setStartDate(startDate);
        queryParam.setEndDate(endDate);
        queryParam.setImageTypes(imageTypePanel.getSelectedImageTypes());

        Intent intent = new Intent(this, MyCloudRisAndLisResultActivity.class);
        intent.putExtra(MyCloudRisAndLisResultActivity.EXTRA_QUERY_PARAM, queryParam);
        intent.putExtra(MyCloudRisAndLisResultActivity.EXTRA_ACT_TYPE, queryType);
        startActivity(intent);
    }
}
