/*
 * Shows one Study from the intent extra studyInfoKey. Its date, modality, access number, patient
 * id and patient name appear in read-only InputViews, and its name and description appear in
 * editable fields. Save writes the two edited texts into that same Study object and returns it
 * under studyInfoKey with RESULT_OK. initData fills views that initLayout looked up, so the layout
 * must be built first.
 */
package com.valdania.genuserclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valdania.api.model.Study;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.view.InputView;
import com.my.androidlib.util.StringUtils;

public class DicomInformationActivity extends BaseActivity implements
		View.OnClickListener {

	public static final String studyInfoKey = DicomInformationActivity.class
			.getName() + ".Studyinfo";

	private EditText nameEdit;
	private EditText descriptionEdit;
	private InputView timeView;
	private InputView typeView;
	private InputView numberView;
	private InputView patientIdView;
	private InputView patientNameView;
	private Button saveButton;
	private Study studyInfo;
	private Context context;

	@Override
	protected void initLayout() {
		context = this;
		setContentView(R.layout.activity_dicom_information);
		timeView = (InputView) findViewById(R.id.inv_time);
		setupInputView(timeView, R.string.label_check_time);
		typeView = (InputView) findViewById(R.id.inv_type);
		setupInputView(typeView, R.string.label_check_type);
		numberView = (InputView) findViewById(R.id.inv_number);
		setupInputView(numberView, R.string.label_check_number);
		patientIdView = (InputView) findViewById(R.id.inv_id);
		setupInputView(patientIdView, R.string.label_patient_id);
		patientNameView = (InputView) findViewById(R.id.inv_name);
		setupInputView(patientNameView, R.string.label_paitent_name);
		descriptionEdit = (EditText) findViewById(R.id.et_des);
		// The description is capped at 60 characters.
		setMaxLength(descriptionEdit, 60);
		nameEdit = (EditText) findViewById(R.id.et_name);
		saveButton = (Button) findViewById(R.id.btn_save);
		saveButton.setOnClickListener(this);
	}

	@Override
	protected void initData(final Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		toolbar.setTitle(R.string.title_act_dicom_information);
		// There is no null check here, so the caller must supply this extra.
		studyInfo = getIntent().getParcelableExtra(studyInfoKey);
		timeView.setText(studyInfo.getStudyDate());
		typeView.setText(studyInfo.getModality());
		numberView.setText(studyInfo.getAccessNumber());
		patientIdView.setText(studyInfo.getPatientId());
		patientNameView.setText(studyInfo.getPatientName());
		// A blank name or description leaves that field as the layout defines it.
		if (!StringUtils.isBlank(studyInfo.getStudyName())) {
			nameEdit.setText(studyInfo.getStudyName());
		}
		if (!StringUtils.isBlank(studyInfo.getDescription())) {
			descriptionEdit.setText(studyInfo.getDescription());
		}
	}

	/**
	 * Each info row gets its label and is made non-editable, so only the two EditTexts accept
	 * input.
	 */
	private void setupInputView(final InputView view, final int labelRes) {
		view.setLabel(labelRes);
		view.setEditable(false);
	}

	/**
	 * setFilters replaces the view's whole filter array, so any filters set earlier are removed.
	 */
	public void setMaxLength(final EditText view, final int maxLength) {
		final InputFilter[] filters = { new InputFilter.LengthFilter(maxLength) };
		view.setFilters(filters);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			final Intent data = new Intent();
			// The texts are stored exactly as typed, including empty strings.
			studyInfo.setStudyName(nameEdit.getText().toString());
			studyInfo.setImageDesc(descriptionEdit.getText().toString());
			data.putExtra(studyInfoKey, studyInfo);
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}

}
