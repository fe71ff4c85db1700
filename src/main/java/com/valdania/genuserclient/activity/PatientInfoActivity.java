/*
 * Displays one patient's details from a PatientInfo parcelable and lets only the mobile number and
 * address be changed, each through a child activity started for a result (request 1 for mobile, 2
 * for address). An OK result updates both the row on screen and the held PatientInfo and sets
 * dataChanged. Leaving through the toolbar nav icon or the back button then returns the modified
 * PatientInfo with RESULT_OK; if nothing changed, no result is set. patientInfo and dataChanged go
 * into the saved-state bundle, so edits survive recreation.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valdania.genuserclient.R;
import com.valdania.api.model.PatientInfo;
import com.valdania.genuserclient.protocol.ProtocolUtils;
import com.valdania.genuserclient.view.InputView;
import com.valdania.genuserclient.view.TextField;

/**
 * 就诊人详情页面的类
 */
public class PatientInfoActivity extends BaseActivity {

	/**
	 * One key serves three uses: the incoming extra, the extra in the returned result, and the
	 * saved-state bundle entry.
	 */
	public final static String EXTRA_PATIENT_INFO = PatientInfoActivity.class
			.getName() + ".PatientInfo";
	private final static String KEY_DATA_CHANGED = PatientInfoActivity.class
			.getName() + ".DataChanged";
	private PatientInfo patientInfo;
	/**
	 * Becomes true after any edit returns OK and stays true; it alone decides whether leaving the
	 * screen sends a result back.
	 */
	private boolean dataChanged;
	private InputView mobileView;
	private InputView addressView;
	private TextField nameField;
	private TextField nameLettersField;
	private TextField idCardField;
	private TextField genderField;
	private TextField ageField;
	private TextField nationField;

	/**
	 * A single listener serves both editable rows and tells them apart by comparing view identity.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mobileView) {
				Intent intent = new Intent(PatientInfoActivity.this,
						ModifyMobileActivity.class);
				intent.putExtra(ModifyMobileActivity.EXTRA_PATIENT_INFO, patientInfo);
				// Request code 1 must match the mobile branch in onActivityResult.
				PatientInfoActivity.this.startActivityForResult(intent, 1);
			} else if (v == addressView) {
				Intent intent = new Intent(PatientInfoActivity.this,
						ModifyTextFieldActivity.class);
				intent.putExtra(ModifyTextFieldActivity.EXTRA_DATA, patientInfo);
				intent.putExtra(ModifyTextFieldActivity.EXTRA_USE_TYPE, 10001);
				PatientInfoActivity.this.startActivityForResult(intent, 2);
			}
		}
	};

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_patient_info);
		mobileView = (InputView) findViewById(R.id.inv_mobile);
		// The row is not edited in place; tapping it opens a separate editor instead.
		mobileView.setEditable(false);
		mobileView.setLabel(R.string.label_mobile);
		mobileView.setBackgroundResource(R.drawable.white_btn_bg_selector);
		mobileView.setOnClickListener(clickListener);
		addressView = (InputView) findViewById(R.id.inv_address);
		addressView.setEditable(false);
		addressView.setLabel(R.string.label_address);
		addressView.setBackgroundResource(R.drawable.white_btn_bg_selector);
		addressView.setOnClickListener(clickListener);
		nameField = (TextField) findViewById(R.id.tf_name);
		nameField.setLabel(R.string.label_name);
		nameLettersField = (TextField) findViewById(R.id.tf_name_letters);
		nameLettersField.setLabel(R.string.label_name_letters);
		idCardField = (TextField) findViewById(R.id.tf_idcard);
		idCardField.setLabel(R.string.label_idcard);
		genderField = (TextField) findViewById(R.id.tf_gender);
		genderField.setLabel(R.string.label_gender);

		ageField = (TextField) findViewById(R.id.tf_age);
		ageField.setLabel(R.string.label_age);

		nationField = (TextField) findViewById(R.id.tf_nation);
		nationField.setLabel(R.string.label_nation);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		toolbar.setOnNavIconClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setResult has to run before finish so the caller receives the updated patient.
				if (dataChanged) {
					Intent intent = new Intent();
					intent.putExtra(EXTRA_PATIENT_INFO, patientInfo);
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});

		// First creation reads the patient from the intent; a recreated activity takes it and the
		// change flag from the bundle written in onSaveInstanceState.
		if (savedInstanceState == null) {
			patientInfo = getIntent().getParcelableExtra(EXTRA_PATIENT_INFO);
		} else {
			patientInfo = savedInstanceState.getParcelable(EXTRA_PATIENT_INFO);
			dataChanged = savedInstanceState.getBoolean(KEY_DATA_CHANGED);
		}
		showPatientInfo();
	}

	private void showPatientInfo() {
		mobileView.setText(patientInfo.getPatientMobile());
		addressView.setText(patientInfo.getAddress());
		nameField.setText(patientInfo.getPatientName());
		nameLettersField.setText(patientInfo.getPatientNameLetter());
		idCardField.setText(patientInfo.getIdCard());
		genderField.setText(ProtocolUtils.formatGender(patientInfo.getPatientSex()));
		// Appending an empty string turns the age into text before it is displayed.
		ageField.setText(patientInfo.getAge()+ "");
		nationField.setText(patientInfo.getNational());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(EXTRA_PATIENT_INFO, patientInfo);
		outState.putBoolean(KEY_DATA_CHANGED, dataChanged);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are used only when resultCode is RESULT_OK, so a cancelled edit leaves both the
		// screen and the model unchanged.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				String mobile = data.getStringExtra(ModifyMobileActivity.EXTRA_DATA);
				mobileView.setText(mobile);
				// The model is updated as well as the view, so the parcel returned on exit carries
				// the new number.
				patientInfo.setPatientMobile(mobile);
				dataChanged = true;
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				String address = data.getStringExtra(ModifyTextFieldActivity.EXTRA_DATA);
				addressView.setText(address);
				patientInfo.setPatientAddr(address);
				dataChanged = true;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Mirrors the nav-icon handler; the result is set before super.onBackPressed finishes the
		// activity.
		if (dataChanged) {
			Intent intent = new Intent();
			intent.putExtra(EXTRA_PATIENT_INFO, patientInfo);
			setResult(RESULT_OK, intent);
		}
		super.onBackPressed();
	}
}
