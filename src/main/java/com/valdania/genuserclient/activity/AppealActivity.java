/*
 * Lets a patient file an appeal against an order. The order and patient ids come from the
 * launching intent, and the user supplies content, name, phone and email. The OK button validates
 * the form and then sends a single save request. The reply either closes the screen with RESULT_OK
 * or shows the server's message.
 */
package com.valdania.genuserclient.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.api2.SaveAppealApi;
import com.valdania.genuserclient.request.AppealRequest;
import com.valdania.genuserclient.response.DefaultResponse;
import com.valdania.genuserclient.view.InputView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;

public class AppealActivity extends BaseActivity {
	private EditText contentInput;
	private Button okButton;
	private String patientId;
	private String orderNo;
	private InputView nameInput;
	private InputView phoneInput;
	private InputView emailInput;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_appeal);
		contentInput = (EditText) findViewById(R.id.tv_appealinfo);
		nameInput = (InputView) findViewById(R.id.inv_name);
		nameInput.setLabel(Html.fromHtml(getResources().getString(
				R.string.label_patienname)));
		nameInput.setLabelTextSize(16);
		nameInput.setFildTextSize(16);
		nameInput.setMaxLength(20);

		phoneInput = (InputView) findViewById(R.id.inv_phone);
		phoneInput.setLabel(Html.fromHtml(getResources().getString(
				R.string.label_patientphone)));
		phoneInput.setLabelTextSize(16);
		phoneInput.setFildTextSize(16);
		phoneInput.setMaxLength(11);

		emailInput = (InputView) findViewById(R.id.inv_email);
		emailInput.setLabel(R.string.label_patientemail);
		emailInput.setLabelTextSize(16);
		emailInput.setFildTextSize(16);
		emailInput.setMaxLength(50);
		emailInput.setInputType(EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		okButton = (Button) findViewById(R.id.btn_ok);
		// Both ids are read from extras whose keys come from OrderDetailActivity and go into the
		// request unchanged; getStringExtra yields null when an extra is absent.
		orderNo = getIntent().getStringExtra(OrderDetailActivity.EXTRA_ORDER_ID);
		patientId=getIntent().getStringExtra(OrderDetailActivity.EXTRA_PATIENT_ID);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation runs first, so a form error still shows its toast even when
				// canDeliverResult is false.
				if (validateInput() && canDeliverResult()) {
					submitAppeal();
				}

			}
		});
	}

	/**
	 * Stops at the first failing check and shows its toast; only the final else returns true.
	 * Content must be non-blank and at most 500 characters, the phone must pass either the
	 * landline or the mobile check, and the email must pass one of the two email checks.
	 */
	private boolean validateInput() {
		if (StringUtils.isBlank(contentInput.getText().toString())) {
			ToastUtil.show(this, R.string.null_content);
		} else if (contentInput.getText().length() > 500) {
			ToastUtil.show(this, R.string.contentsize);
		} else if (StringUtils.isBlank(nameInput.getText())) {
			ToastUtil.show(this, R.string.print_nameisnull);

		} else if (StringUtils.isBlank(phoneInput.getText())) {
			ToastUtil.show(this, R.string.print_phoneisnull);

		} else if (!StringUtils.isLandline(phoneInput.getText())
				&& !StringUtils.isChinaMobile(phoneInput.getText())) {
			phoneInput.focusEditText();
			ToastUtil.show(this, R.string.print_phoneierroy);
		} else if (!StringUtils.isEmail(emailInput.getText()) && !StringUtils.isQqEmail(emailInput.getText())) {
			emailInput.focusEditText();
			ToastUtil.show(this, R.string.print_emailiseeroy);
		} else {
			return true;
		}
		return false;

	}

	public void submitAppeal() {
		AppealRequest request = new AppealRequest();
		request.setOrderId(orderNo);
		request.setPatientId(patientId);
		request.setAppealContent(contentInput.getText().toString());
		request.setAppealEmail(emailInput.getText());
		request.setPatientName(nameInput.getText());
		request.setAppealMobile(phoneInput.getText());
		final SaveAppealApi api = new SaveAppealApi(this);
		api.execute(request);
		showLoadingDefault(request);

	}

	@Override
	protected void onRequestFinished(ApiRequest request, HttpResult result) {
		super.onRequestFinished(request, result);
		DefaultResponse response = new DefaultResponse();
		if (response.handleResponse(this, result)) {
			ToastUtil.show(this, R.string.appeal_text_ok);
			setResult(RESULT_OK);
			finish();
		} else {
			ToastUtil.show(this, response.getMessage());
		}

	}
	@Override
	protected void initData(Bundle savedInstance) {
		super.initData(savedInstance);	
		toolbar.setTitle(R.string.title_act_appeal);
	}


}
