/*
 * Asks the server to send a binding message to an email address for the current login token. The
 * button sends one request tagged priority 1. On success, a dialog tells the user to check their
 * mail; its confirm button ends the screen with RESULT_OK, while cancel only closes the dialog.
 */
package com.valdania.genuserclient.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valdania.genuserclient.api.ApiConfig;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.api2.BindingEmailSendApi;
import com.valdania.genuserclient.request.EmailRequest;
import com.valdania.genuserclient.response.PlainResponse;
import com.valdania.genuserclient.view.InputView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;

public class BindEmailActivity extends BaseActivity implements View.OnClickListener {

	private InputView emailInput;
	private Button bindButton;
	/**
	 * Set to this activity in initLayout and used by the response handler and the dialog.
	 */
	private Context context;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_bindemail);
		context = this;
		emailInput = (InputView) findViewById(R.id.inv_email);
		emailInput.setHint(R.string.hint_email);
		emailInput.setLabel(R.string.label_email);
		// Only the length is capped; no format check runs before the address is sent.
		emailInput.setMaxLength(254);
		bindButton = (Button) findViewById(R.id.btn_bind_email);
		bindButton.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		super.initData(savedInstance);
		toolbar.setTitle(R.string.title_bind_email);
	}

	@Override
	protected void onRequestFinished(ApiRequest request, HttpResult result) {
		super.onRequestFinished(request, result);
		int priority = request.getPriority();
		if (priority == 1) {
			PlainResponse response = new PlainResponse();
			if (response.handleResponse(context, result)) {
				showTipDialog(getString(R.string.info_please_check_email));
			}
		}
	}

	private void sendBindEmail() {
		EmailRequest request = new EmailRequest();
		request.setEmail(emailInput.getText().toString());
		// The token comes from ApiConfig and goes with the address, so the server can link the
		// email to the signed-in account.
		request.setTokenId(ApiConfig.getToken());
		request.setPriority(1);
		final BindingEmailSendApi api = new BindingEmailSendApi(this);
		api.execute(request);
		showLoading(request, false);
	}

	private void showTipDialog(String tip) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final Dialog dialog = new Dialog(context, R.style.TANCStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View dlgView = getLayoutInflater().inflate(
				R.layout.dialog_no_opreration, null);
		dialog.setContentView(dlgView);
		Window dlgWindow = dialog.getWindow();
		dlgWindow.setWindowAnimations(R.style.down);
		WindowManager.LayoutParams params = dlgWindow.getAttributes();
		// The dialog is four fifths of the screen width: on a 1080-pixel-wide display, 1080 * 4 /
		// 5 = 864 pixels.
		params.width = dm.widthPixels * 4 / 5;
		dlgWindow.setAttributes(params);

		TextView contentView = (TextView) dlgView
				.findViewById(R.id.tv_dialog_no_iperation);
		contentView.setText(tip);
		// 设置显示
		dialog.show();
		// Touches outside the dialog do not dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		dlgView.findViewById(R.id.bt_sure_no_operation).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirm returns the launching intent with RESULT_OK and closes the
						// screen.
						dialog.dismiss();
						Intent intent = getIntent();
						setResult(RESULT_OK, intent);
						finish();
					}
				});
		dlgView.findViewById(R.id.bt_cancel_no_operation).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

	}

	@Override
	public void onClick(View v) {
		// Only the bind button is handled; any other id falls through with no action.
		switch (v.getId()) {
		case R.id.btn_bind_email:
			sendBindEmail();
			break;
		}
	}

}
