/*
 * Collects case-document search criteria on top of the shared search screen and launches
 * CaseDocumentActivity with them. It hides the access number, params and patient id inputs and
 * shows a case-type picker. The picker's options come from an examine-type request sent in
 * onCreated. validateInput requires some input and then defers to checkDateRange.
 */
package com.valdania.utilities.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valdania.api.model.CaseQueryParam;
import com.valdania.api.ExamineTypeListRequest;
import com.valdania.api.request.ReportTypeRequest;
import com.valdania.api.response.ExamineTypesResponse;
import com.valdania.lzbaseapp.R;
import com.valdania.lzbaseapp.views.ViewTextLabelArrow;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.OptionEntry;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.DialogHelper;

import java.util.ArrayList;

public class CaseDocumentSearchActivity extends DicomCloudSearchActivity {

	private ViewTextLabelArrow caseTypeView;
	/**
	 * Rebuilt from each successful examine-type response, with codes 0, 1, 2 and so on following
	 * list order.
	 */
	@FieldConfig(index = 2, offset = 9)
	private ArrayList<OptionEntry> caseTypes;

	@Override
	protected void initLayout() {
		super.initLayout();

		caseTypeView = (ViewTextLabelArrow) findViewById(R.id.case_type);
		accessNumberInput.setVisibility(View.GONE);
		paramsContainer.setVisibility(View.GONE);
		patientIdInput.setVisibility(View.GONE);
		caseTypeView.setVisibility(View.VISIBLE);
		caseTypeView.setOnClickListener(this);
	}

	@Override
	protected void onCreated(Bundle savedState) {
		super.onCreated(savedState);
		toolbar.setLeftTitle(R.string.title_search_condition);
		queryCaseTypes("2");
		startDateView.setLeftText(R.string.label_name_in_hos_date);
		endDateView.setLeftText(R.string.label_name_out_hos_date);
	}

	private void queryCaseTypes(String examType) {
		if (isIdle()) {
			ReportTypeRequest req = new ReportTypeRequest();
			req.setReportType(examType);
			// The type string doubles as the request priority, so "2" is sent with priority 2.
			req.setPriority(Integer.parseInt(examType));
			delegate.executeTaskTracked(new ExamineTypeListRequest(delegate), req, true, true);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.case_type) {
			DialogHelper dh = new DialogHelper(this);
			// caseTypes must already be loaded; the chosen index selects the entry whose name is
			// written into the picker.
			dh.showListDialog(caseTypes);
			dh.setListener(new DialogHelper.DialogActionListener() {

				@Override
				public void onConfirm(int opt) {
					caseTypeView.setText(caseTypes.get(opt).getName());
				}

				@Override
				public void onCancel() {
				}
			});
		}
	}

	@Override
	protected void onUnhandled(ApiRequest request, HttpResult result) {
		// Every response here is treated as an examine-type list, and a failed parse closes the
		// screen.
		super.onUnhandled(request, result);
		ExamineTypesResponse res = new ExamineTypesResponse();
		if (res.handleResponse(this, result)) {
			caseTypes = new ArrayList<OptionEntry>();
			// The inherited imageTypes is overwritten with the raw names, and each name becomes an
			// entry coded by its position, so two names give codes 0 and 1.
			imageTypes = res.getExamineTypes();
			if (!imageTypes.isEmpty()) {
				for (int i = 0; i < imageTypes.size(); i++) {
					OptionEntry entry = new OptionEntry();
					entry.setCode(String.valueOf(i));
					entry.setName(imageTypes.get(i));
					caseTypes.add(entry);
				}
			}
		} else {
			finish();
		}
	}

	@Override
	protected boolean validateInput() {
		boolean ok = false;
		// At least one of case type, patient name, start date or end date must be filled before
		// the date range is checked; a null range result counts as valid.
		if (StringUtils.isBlank(caseTypeView.getTrimText()) && StringUtils.isBlank(patientNameInput.getTrimText()) && StringUtils.isBlank(startDate) && StringUtils.isBlank(endDate)) {
			ToastUtil.show(this, R.string.toast_at_least_one);
		} else {
			Boolean valid = checkDateRange();
			if (valid != null) {
				ok = valid.booleanValue();
			} else {
				ok = true;
			}
		}
		return ok;
	}

	@Override
	protected Boolean checkDateRange() {
		Boolean ok = null;
		// Both dates blank passes. Both set passes only if end is not before start. One date alone
		// fails with a prompt to choose both.
		if (StringUtils.isBlank(startDate) && StringUtils.isBlank(endDate)) {
			ok = true;
		} else if (!StringUtils.isBlank(startDate) && !StringUtils.isBlank(endDate)) {
			long start = DateUtils.parseShortDate(startDate);
			long end = DateUtils.parseShortDate(endDate);
			if (end < start) {
				ToastUtil.show(this, R.string.toast_in_out_date_err);
				ok = false;
			} else {
				ok = true;
			}
		} else {
			ToastUtil.show(this, R.string.toast_choose_in_out_time);
			ok = false;
		}
		return ok;
	}

	@Override
	protected void submitSearch() {
		CaseQueryParam param = new CaseQueryParam();
		param.setPatientName(patientNameInput.getTrimText());
		param.setStartDate(startDate);
		param.setEndDate(endDate);
		// The case type is sent as its display name rather than its code, and the non-null param
		// makes CaseDocumentActivity show the list as a search result.
		param.setExamineType(caseTypeView.getTrimText());
		Intent intent = new Intent(this, CaseDocumentActivity.class);
		intent.putExtra(CaseDocumentActivity.EXTRA_QUERY_PARAM, param);
		startActivity(intent);

	}

}
