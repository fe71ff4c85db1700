/*
 * Receives a WeChat payment result, shows the outcome in a dialog that cannot be cancelled, and on
 * confirmation sends the user back toward the screen that started the payment. onCreate and
 * onNewIntent both hand the incoming intent to the WeChat API, which calls back onResp. onResp
 * records the outcome in paySucceeded and opens showResultDialog. The dialog's button reads
 * paySucceeded and the shared AppState flags in a fixed order (fromConsultRecords, fromConsultReg,
 * fromReportDetail, else the main screen), then finishes this activity.
 */
package com.mirotro.user.wxapi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valdania.genuserclient.activity.ConsultActivity_reg;
import com.valdania.genuserclient.activity.ImageReportDetailActivity;
import com.valdania.genuserclient.activity.Main2Activity;
import com.valdania.genuserclient.activity.TestReportDescActivity;
import com.valdania.genuserclient.activity.babyfunactivity.ConsultRecordsActivity;
import com.valdania.genuserclient.AppState;
import com.mirotro.user.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	private IWXAPI wxApi;
	/**
	 * Set by onResp just before the dialog is shown and read later by the dialog's button, so it
	 * always holds the outcome of the latest response handled.
	 */
	private boolean paySucceeded;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.handleIntent(getIntent(), this);
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent consistent with the newest delivery when
		// this activity instance is reused.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}


	@Override
	public void onReq(BaseReq baseReq) {

	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onResp(BaseResp resp) {
		// 5: WeChat pay response
		if(resp.getType() == 5){
			// Only errCode 0 counts as success; any other value takes the failure branch with the
			// failure title.
			if(resp.errCode == 0){
				paySucceeded = true;
				showResultDialog("支付成功");
			}else {
				paySucceeded = false;
				showResultDialog("支付失败");
			}
		}
	}

	private void showResultDialog(String title){
		DisplayMetrics dm=new DisplayMetrics();
		WXPayEntryActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		final Dialog dialog = new Dialog(
				WXPayEntryActivity.this, R.style.TANCStyle);
		// With back and outside touches both disabled, the button is the only way to close the
		// dialog, so its routing and finish always run.
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View rl = getLayoutInflater().inflate(
				R.layout.activity_wxpay_dialog, null);
		dialog.setContentView(rl);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.down);
		WindowManager.LayoutParams lp = window.getAttributes();
		// The dialog is four fifths of the screen width; for example, 1080 px gives 1080 * 4 / 5 =
		// 864 px. Multiplying before dividing avoids losing precision in integer math.
		lp.width = (dm.widthPixels) * 4 / 5;
		dialog.setCanceledOnTouchOutside(false);
		window.setAttributes(lp);
		TextView noTitle=(TextView) rl.findViewById(R.id.tv_dialog_no_iperation_title);
		TextView ad = (TextView) rl
				.findViewById(R.id.tv_dialog_no_iperation);
		ad.setText(title);
		noTitle.setText(title);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		View sure = rl.findViewById(R.id.bt_sure_no_operation);

		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On failure no screen is started; the activity only dismisses the dialog and
				// finishes.
				if(paySucceeded){
					if(AppState.fromConsultRecords) {

						Intent intent = new Intent(WXPayEntryActivity.this, ConsultRecordsActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);

					} else if(AppState.fromConsultReg) {

						Intent intent = new Intent(WXPayEntryActivity.this, ConsultActivity_reg.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);

					} else if(AppState.fromReportDetail) {

						openReportDetail();

					} else {
						//在任务栈中寻找MAIN2ACTIVITY，也就是跳到MAIN2ACTIVITY中
						Intent intent = new Intent(WXPayEntryActivity.this,Main2Activity.class);
						// Adding SINGLE_TOP to CLEAR_TOP delivers the intent to an existing
						// Main2Activity at the top instead of recreating it.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				}
				dialog.dismiss();
				finish();
				// Only the report-detail flag is reset here, after finishing, so the next result
				// does not take that route again; the two consult flags keep their values.
				AppState.fromReportDetail=false;
			}
		});
	}

	private void openReportDetail() {
		// Chooses the detail screen by report type: "RIS" opens the image report, "LIS" opens the
		// test report, and any other type starts nothing. In both cases AppState.currentReport is
		// passed as an extra.
		if (AppState.currentReport.getReportType().equals("RIS")) {

			Intent imageIntent = new Intent(WXPayEntryActivity.this, ImageReportDetailActivity.class);
			imageIntent.putExtra(ImageReportDetailActivity.REPORT_EXTRA, AppState.currentReport);
			imageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(imageIntent);

		} else if (AppState.currentReport.getReportType().equals("LIS")) {

			Intent testIntent = new Intent(WXPayEntryActivity.this, TestReportDescActivity.class);
			testIntent.putExtra(TestReportDescActivity.REPORT_EXTRA, AppState.currentReport);
			testIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(testIntent);
		}
	}
}
