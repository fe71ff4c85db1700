/*
 * Collects search criteria for imaging cases (access number, patient name, patient ID, a date
 * range and image types), checks them and opens DicomCloudResultListActivity with a
 * CaseQueryParam. Dates reach startDate and endDate by two routes: the quick-range ChooseDate
 * options through dateChangeListener, and SelectDate2Activity, which is opened for one field at a
 * time and read back in onActivityResult. Request codes tie onClick, openDatePicker and
 * onActivityResult together: 1 is the patient picker, 2 the start date and 3 the end date.
 * Submitting runs validateInput before submitSearch.
 */
package com.valdania.utilities.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.CaseQueryParam;
import com.valdania.api.model.PatientInfo;
import com.valdania.lzbaseapp.R;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.valdania.lzbaseapp.views.InputView;
import com.valdania.lzbaseapp.views.ViewTextLabelArrow;
import com.valdania.utilities.intent.RequestIds;
import com.valdania.utilities.view.ImageTypePanel;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.TimeValidator;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.ChooseDate;

import java.util.ArrayList;
import java.util.Date;

public class DicomCloudSearchActivity extends BaseActivity
		implements View.OnClickListener
{
	/**
	 * Both selecting and clearing go through setDateRange, so the fields and both labels take
	 * whatever range the chooser reports, including the clear option.
	 */
	private final ChooseDate.DateSelectListener dateChangeListener = new ChooseDate.DateSelectListener() {
		@Override public void onDateSelected(String from, String to)
		{
			setDateRange(from, to);
		}

		@Override public void onDateCleared(String from, String to)
		{
			setDateRange(from, to);
		}
	};

	protected InputView accessNumberInput;
	protected InputView patientNameInput;
	protected InputView patientIdInput;
	protected RelativeLayout paramsContainer;
	protected ImageTypePanel imageTypePanel;

	@FieldConfig(index = 2, offset = 8)
	protected ArrayList<String> imageTypes;

	private ChooseDate dateChooser;
	protected ViewTextLabelArrow startDateView;
	protected ViewTextLabelArrow endDateView;

	/**
	 * Start of the search range; blank means unset, and checkDateRange accepts the range only when
	 * both ends are set or both are blank.
	 */
	@FieldConfig
	protected String startDate;

	@FieldConfig
	protected String endDate;

	private TextView selectAllButton;

	@Override protected void initLayout()
	{
		setContentView(R.layout.base_activity_dicom_cloud_search);
		TextView selectPatientButton = (TextView) findViewById(R.id.tv_select_patient);
		dateChooser = (ChooseDate) findViewById(R.id.choose_date);
		paramsContainer = (RelativeLayout) findViewById(R.id.params_container3);
		accessNumberInput = (InputView) findViewById(R.id.access_number);
		accessNumberInput.setHint(R.string.hint_patient_name_max_len);
		accessNumberInput.setMaxLength(20);

		patientNameInput = (InputView) findViewById(R.id.patient_name);
		patientNameInput.setHint(R.string.hint_patient_name_max_len);
		patientNameInput.setMaxLength(20);

		patientIdInput = (InputView) findViewById(R.id.patient_id);
		patientIdInput.setHint(R.string.hint_patient_name_max_len);
		patientIdInput.setMaxLength(20);

		imageTypePanel = (ImageTypePanel) findViewById(R.id.image_type_panel);
		imageTypePanel.setAllSelectHide(true);

		startDateView = (ViewTextLabelArrow) findViewById(R.id.vtla_check_time_start);
		endDateView = (ViewTextLabelArrow) findViewById(R.id.vtla_check_time_end);

		// The label of this button flips between select-all and unselect-all in onClick.
		selectAllButton = (TextView) findViewById(R.id.tv_select);
		selectAllButton.setOnClickListener(this);
		startDateView.setOnClickListener(this);
		endDateView.setOnClickListener(this);
		selectPatientButton.setOnClickListener(this);

		((Button) findViewById(R.id.submit)).setOnClickListener(this);
	}

	@Override protected void onCreated(Bundle savedInstanceState)
	{
		super.onCreated(savedInstanceState);

		toolbar.setLeftArrow(R.mipmap.backwhite_all);

		// With a saved state the code uses startDate, endDate and imageTypes as they stand and
		// copies only non-blank dates into the labels; a fresh start loads the image types from
		// RequestIds.actionNames.
		if (savedInstanceState != null) {
			if (!StringUtils.isBlank(startDate)) {
				startDateView.setText(startDate);
			}
			if (!StringUtils.isBlank(endDate)) {
				endDateView.setText(endDate);
			}
		}
		else {
			imageTypes = RequestIds.actionNames;
		}
		imageTypePanel.setImageTypeList(imageTypes);

		dateChooser.setTextColor(getResources().getColor(R.color.black));
		dateChooser.setSelectTextColor(getResources().getColor(R.color.text_orange));
		dateChooser.setTextSize(14f);
		// Quick options are seven days, one month, three months and a clear option with amount 0,
		// and each one reports through dateChangeListener.
		dateChooser.addOption(ChooseDate.DateUnit.DAY,
				resources.getString(R.string.text_seven), 7, dateChangeListener);
		dateChooser.addOption(ChooseDate.DateUnit.MONTH,
				resources.getString(R.string.text_one) + getResources().getString(R.string.text_unit), 1, dateChangeListener);
		dateChooser.addOption(ChooseDate.DateUnit.MONTH,
				resources.getString(R.string.text_three) + getResources().getString(R.string.text_unit), 3, dateChangeListener);
		dateChooser.addOption(ChooseDate.DateUnit.CLEAR,
				resources.getString(R.string.label_clear_date), 0, dateChangeListener);
	}

	@Override public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.vtla_check_time_start) {
			openDatePicker(2);
		}
		else if (id == R.id.vtla_check_time_end) {
			openDatePicker(3);
		}
		else if (id == R.id.submit) {
			// The search starts only when validateInput passes; on failure that method has already
			// shown its toast.
			if (validateInput()) {
				submitSearch();
			}
		}
		else if (id == R.id.tv_select_patient) {
			startActivityForResult(new Intent(this, PatientListActivity.class), 1);
		}
		else if (id == R.id.tv_select) {
			// The label names the next action, so once everything is selected it offers
			// unselect-all.
			imageTypePanel.toggleAllSelected();
			if (imageTypePanel.isAllSelected()) {
				selectAllButton.setText(R.string.button_text_all_unselect);
			}
			else {
				selectAllButton.setText(R.string.button_text_all_selected);
			}
		}
	}

	/**
	 * Dates come from the fields rather than the labels, and the app code is the global
	 * RequestIds.APP_CODE, which HospitalProfileActivity sets from its launch intent.
	 */
	protected void submitSearch()
	{
		CaseQueryParam param = new CaseQueryParam();
		param.setAccessNumber(accessNumberInput.getTrimText());
		param.setStartDate(startDate);
		param.setEndDate(endDate);
		param.setImageTypes(imageTypePanel.getSelectedImageTypes());
		param.setPatientName(patientNameInput.getTrimText());
		param.setPatientId(patientIdInput.getTrimText());
		param.setAppCode(RequestIds.APP_CODE);
		Intent intent = new Intent(this, DicomCloudResultListActivity.class);
		intent.putExtra(DicomCloudResultListActivity.queryParamExtra, param);
		startActivity(intent);
	}

	/**
	 * Opens SelectDate2Activity with today as the latest allowed date and a title for the field;
	 * the request code, 2 for start and 3 for end, comes back unchanged to onActivityResult.
	 */
	private void openDatePicker(int requestCode)
	{
		Intent intent = new Intent(this, SelectDate2Activity.class);
		intent.putExtra(SelectDate2Activity.EXTRA_MAX_DATE, DateUtils.formatNow("yyyy-MM-dd"));
		if (requestCode == 2/* startDate */) {
			// 开始事件可以往前选择一天
			if (!StringUtils.isBlank(startDate)) {
				intent.putExtra(SelectDate2Activity.EXTRA_SELECTED_DATE, startDate);
			}
			else {
				// 设置一天前的日期
				String defaultDate = DateUtils.formatDaysAgo(new Date(), 1);
				intent.putExtra(SelectDate2Activity.EXTRA_SELECTED_DATE, defaultDate);
			}
			intent.putExtra(SelectDate2Activity.EXTRA_MIN_DATE, "2000-01-01");
			intent.putExtra(SelectDate2Activity.EXTRA_TITLE, R.string.title_dlg_begin_date_please);
		}
		else if (requestCode == 3/* endDate */) {
			if (!StringUtils.isBlank(startDate)) {
				intent.putExtra(SelectDate2Activity.EXTRA_MIN_DATE, startDate);
				if (StringUtils.isBlank(endDate)) {
					intent.putExtra(SelectDate2Activity.EXTRA_SELECTED_DATE, startDate);
				}
				else {
					if (TimeValidator.validateTimeRange(startDate, endDate) != 0) {
						intent.putExtra(SelectDate2Activity.EXTRA_SELECTED_DATE, startDate);
					}
					else {
						intent.putExtra(SelectDate2Activity.EXTRA_SELECTED_DATE, endDate);
					}
				}
			}
			else {
				intent.putExtra(SelectDate2Activity.EXTRA_MIN_DATE, "2000-01-01");
				if (!StringUtils.isBlank(endDate)) {
					intent.putExtra(SelectDate2Activity.EXTRA_SELECTED_DATE, endDate);
				}
			}
			intent.putExtra(SelectDate2Activity.EXTRA_TITLE, R.string.title_dlg_end_date_please);
		}
		startActivityForResult(intent, requestCode);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The patient picker result only fills the name field from the returned PatientInfo.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				PatientInfo patient = data.getParcelableExtra(PatientListActivity.EXTRA_PATIENT_INFO);
				patientNameInput.setText(patient.getPatientName());
			}
		}
		else if (requestCode == 2/* startDate */) {
			if (resultCode == Activity.RESULT_OK) {
				// A hand-picked date first triggers resetChipStyles on the chooser, then passes
				// through DateUtils.formatDashDate before it is stored and shown.
				dateChooser.resetChipStyles();
				startDate = DateUtils.formatDashDate(data
						.getStringExtra(SelectDate2Activity.EXTRA_SELECTED_DATE));
				startDateView.setText(startDate);
			}
		}
		else if (requestCode == 3/* endDate */) {
			if (resultCode == Activity.RESULT_OK) {
				dateChooser.resetChipStyles();
				endDate = DateUtils.formatDashDate(data
						.getStringExtra(SelectDate2Activity.EXTRA_SELECTED_DATE));
				endDateView.setText(endDate);
			}
		}
	}

	/**
	 * At least one criterion is required: with all three texts and both dates blank it toasts and
	 * returns false. Otherwise the result follows checkDateRange, where true passes, false fails
	 * and null also passes. Null matters only to an override, since this class never returns it.
	 */
	protected boolean validateInput()
	{
		String accessNumber = accessNumberInput.getTrimText();
		String name = patientNameInput.getTrimText();
		String patientId = patientIdInput.getTrimText();
		if (StringUtils.isBlank(accessNumber) && StringUtils.isBlank(name) && StringUtils.isBlank(patientId)
				&& StringUtils.isBlank(startDate) && StringUtils.isBlank(endDate)) {
			ToastUtil.show(DicomCloudSearchActivity.this, R.string.toast_at_least_one);
			return false;
		}
		Boolean result = checkDateRange();
		if (result != null && result) {
			return true;
		}
		return result == null;
	}

	/**
	 * Both ends blank returns true. With both set, each is parsed with parseShortDate and an
	 * earlier end fails: t0=200, t1=100 gives false, while equal times pass. With exactly one set,
	 * it toasts a request for both ends and returns false.
	 */
	protected Boolean checkDateRange()
	{
		if (!(StringUtils.isBlank(startDate) && StringUtils.isBlank(endDate))) {
			if (!StringUtils.isBlank(startDate) && !StringUtils.isBlank(endDate)) {
				long t0 = DateUtils.parseShortDate(startDate);
				long t1 = DateUtils.parseShortDate(endDate);
				if (t1 < t0) {
					ToastUtil.show(DicomCloudSearchActivity.this, R.string.toast_date_err);
					return false;
				}
			}
			else {
				ToastUtil.show(DicomCloudSearchActivity.this, R.string.toast_choose_start_end_time1);
				return false;
			}
		}
		return true;
	}

	/**
	 * Called only by the chooser listener and replaces both ends together, so a cleared range
	 * blanks the fields and labels whenever the chooser passes blanks.
	 */
	private void setDateRange(String from, String to)
	{
		startDate = from;
		endDate = to;
		startDateView.setText(from);
		endDateView.setText(to);
	}
}
