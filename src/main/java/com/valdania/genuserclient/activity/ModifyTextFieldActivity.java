/*
 * Edits one text field of a patient record, and only use type 10001 (the patient address) does
 * anything. initData reads the use type and a PatientInfo from the intent on first start, or from
 * the saved Bundle after recreation, then sets the label and title. The save button sends a
 * SavePatientApi request with the patient id and the trimmed input. onRequestFinished hands the
 * new address back to the caller and closes the screen. Both extra keys are built from
 * ModifyMobileActivity's class name, so callers must use these constants rather than this class's
 * name.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valdania.genuserclient.R;
import com.valdania.api.model.PatientInfo;
import com.valdania.genuserclient.request.PatientInfoRequest;
import com.valdania.genuserclient.api2.SavePatientApi;
import com.valdania.genuserclient.response.PatientIdResponse;
import com.valdania.genuserclient.view.InputView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;

/**
 * 修改收货地址界面
 */
public class ModifyTextFieldActivity extends BaseActivity {
	/**
	 * 要修改的数据
	 */
	public static final String EXTRA_DATA = ModifyMobileActivity.class.getName() + ".Data";
	/***
	 * 使用方式枚举
	 */
	public static final String EXTRA_USE_TYPE = ModifyMobileActivity.class.getName() + ".UseType";
	
	/**
	 * Read on save and prefilled from the intent with the current address.
	 */
	private InputView inputView;
	private View saveView;
	/**
	 * The record being edited. Only its patient id is sent back to the server.
	 */
	private PatientInfo address;
	/**
	 * Selects the behaviour. 10001 is the only value handled, and 0 means the extra was missing.
	 */
	private int useType;
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_modify_textfield);
		saveView=findViewById(R.id.tv_save);
		inputView=(InputView) findViewById(R.id.inv_textfield);
		
		saveView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input is ignored silently: nothing is sent and there is
				// no message.
				if (!StringUtils.isBlank(inputView.getTrimText())) {
					if (canDeliverResult()) {
						// For any other use type the button does nothing.
						if (useType  == 10001) {
							saveAddress();
						}
					}
				}
				
			}
		});
	}
	
	private void saveAddress() {
		if (canDeliverResult()) {
			PatientInfoRequest request=new PatientInfoRequest();
			PatientInfo patient=request.getPatient();
			// Only the id and the new address are set on the request's patient. Its other fields
			// keep whatever PatientInfoRequest gives them.
			patient.setPatientId(address.getPatientId());
			patient.setPatientAddr(inputView.getTrimText());
			new SavePatientApi(this).execute(request);
			// The loading indicator is keyed to this request object.
			showLoadingDefault(request);
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		if (savedInstanceState == null) {
			Intent intent=getIntent();
			// A missing extra gives 0, so the screen shows no label, no title and no prefilled
			// text.
			useType=intent.getIntExtra(EXTRA_USE_TYPE, 0);
			if (useType  == 10001) {
				address=intent.getParcelableExtra(EXTRA_DATA);
				// Prefills the field with the stored address so the user edits the current value.
				inputView.setText(address.getAddress());
			}
		}else {
			useType=savedInstanceState.getInt(EXTRA_USE_TYPE);
			if (useType == 10001) {
				address=savedInstanceState.getParcelable(EXTRA_DATA);
			}
		}
		// Runs on both the fresh and the restored path, so the label and title survive recreation.
		if (useType == 10001) {
			inputView.setLabel(R.string.label_address);
			toolbar.setTitle(R.string.title_act_update_address);
		}
	}
	
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(EXTRA_USE_TYPE, useType);
		// The record is kept only for use type 10001, matching what initData restores.
		if (useType  == 10001) {
			outState.putParcelable(EXTRA_DATA, address);
		}
	}
	
	@Override
	protected void onRequestFinished(ApiRequest request, HttpResult result) {
		super.onRequestFinished(request, result);
		// The cast below assumes the finished request is the PatientInfoRequest sent from
		// saveAddress. The caller gets back only the address string under EXTRA_DATA.
		if (useType == 10001) {
			PatientIdResponse response=new PatientIdResponse();
			// handleResponse returns true only for a successful reply. On failure the screen stays
			// open.
			if (response.handleResponse(this, result)) {
				ToastUtil.show(this, R.string.text_toast_modify_address_ok);
				Intent data=new Intent();
				PatientInfoRequest pRequest=(PatientInfoRequest) request;
				PatientInfo pInfo=pRequest.getPatient();
				data.putExtra(EXTRA_DATA, pInfo.getAddress());
				this.setResult(RESULT_OK, data);
				this.finish();
			}
		}
	}
}
