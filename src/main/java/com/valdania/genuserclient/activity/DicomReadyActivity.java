/*
 * Waits for a study's images to be prepared, then opens them. initData reads the study, orderId
 * and sender fields from the intent or from saved state, then sends a transfer request with
 * priority 0. When that request succeeds, a daemon Timer posts message 1 to ReportHandler every 3
 * s. Each tick adds 3 to elapsedTime and sends a report request with priority 1; at 30 s, a dialog
 * instead asks whether to keep waiting. An accepted report response either returns the URL with
 * result code 1000 or opens it in another app. finish() is a no-op and Back is ignored, so the
 * page leaves only through forceFinish().
 */
package com.valdania.genuserclient.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valdania.api.model.Study;
import com.valdania.api.request.StudyHtmlRequest;
import com.valdania.api.request.StudyTransferRequest;
import com.valdania.api.CenterImgResultListRequest;
import com.valdania.api.GetImageRequest;
import com.valdania.api.response.BaseResponse;
import com.valdania.api.response.MdUrlResponse;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.util.ActivityHelper;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;

import java.util.Timer;
import java.util.TimerTask;

public class DicomReadyActivity extends BaseActivity {

	/**
	 * Seconds counted since the last reset, in steps of 3.
	 */
	private int elapsedTime;

	/**
	 * While this is true, ticks are ignored, so no second dialog appears and no polls are sent.
	 */
	private boolean timeoutDialogShowing;

	private Timer timer;

	public static final String fromUserKey = DicomReadyActivity.class.getName() + ".fromUser";

	public static final String fromUserTypeKey = DicomReadyActivity.class.getName() + ".fromUserType";

	public static final String urlKey = DicomReadyActivity.class.getName() + ".Url";
	public static final String viewTypeKey = DicomReadyActivity.class.getName() + ".viewtype";

	private Study study;
	private String orderId;

	private String fromUser;
	private String fromUserType;
	private ActivityHelper prefs;

	/**
	 * A static nested handler reaches the activity only through the explicit reference it holds.
	 */
	private static class ReportHandler extends Handler {
		private DicomReadyActivity activity;

		public ReportHandler(final DicomReadyActivity activity) {
			this.activity = activity;

		}

		@Override
		public void handleMessage(final Message msg) {
			// Example: ticks 1 to 9 reach 3 through 27 seconds and each sends a poll. Tick 10
			// reaches 30 and shows the dialog instead of polling.
			if (msg.what == 1 && !activity.timeoutDialogShowing) {
				activity.elapsedTime += 3;
				if (activity.elapsedTime >= 30) {
					activity.timeoutDialogShowing = true;
					AlertDialog.Builder builder = new AlertDialog.Builder(activity); // 先得到构造器
					builder.setCancelable(false);
					builder.setTitle(R.string.tip_dialog_title).setMessage(R.string.title_dicom_time_wait)
							.setPositiveButton(R.string.button_still, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									// Keep waiting: the count resets and a poll goes out at once,
									// while the timer keeps ticking.
									activity.timeoutDialogShowing = false;
									activity.elapsedTime = 0;
									activity.pollReport();
								}
							}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									// Cancel: the timer stops and the page closes with failCode 1.
									activity.stopPolling();
									activity.finishWithError(1,
											activity.getResources().getString(R.string.info_loading_dicom_timout));
								}
							}).show();
				} else {
					activity.pollReport();
				}
			}
		}
	};
	private ReportHandler handler;

	/**
	 * Runs on the timer's thread and only sends a message. The handler, created in initData
	 * without a Looper argument, then does the UI work on that thread's Looper.
	 */
	private TimerTask pollTask = new TimerTask() {

		@Override
		public void run() {
			handler.sendEmptyMessage(1);
		}

	};

	/**
	 * A second call does nothing because timer is null. After this call pollTask is also null, so
	 * polling cannot be scheduled again in this instance.
	 */
	public void stopPolling() {
		if (timer != null) {
			pollTask.cancel();
			timer.cancel();
			pollTask = null;
			timer = null;
		}
	}

	private void requestTransfer() {
		if (canDeliverResult()) {
			final StudyTransferRequest req = new StudyTransferRequest();
			req.setHospitalId(study.getHospitalId());
			req.setStudyPk(study.getStudyPk());
			req.setOrderId(orderId);
			// Priority 0 tells onRequestFinished that this is the transfer response.
			req.setPriority(0);
			req.setFromUser(fromUser);
			req.setFromUserType(fromUserType);
			new GetImageRequest(this).execute(req);
			showLoading(req, false);
		}
	}

	private void pollReport() {
		if (canDeliverResult()) {

			final StudyHtmlRequest req = new StudyHtmlRequest();
			req.setHospitalId(study.getHospitalId());
			req.setStudyPk(study.getStudyPk());
			// Priority 1 routes the response to the report branch.
			req.setPriority(1);

			final ActivityHelper prefs = new ActivityHelper(getApplicationContext());
			int readModeState = prefs.getReadStyle();
			// The HTML flag is set only when the read style is 1 on API 19 or later.
			// onRequestFinished reads it back from the request.
			if (readModeState == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				req.setHtmlFlag(1);
			}
			new CenterImgResultListRequest(this).execute(req);
			showLoading(req, false);
		}

	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// These plain keys match the intent extras that initData reads.
		outState.putParcelable("study", study);
		outState.putString("orderId", orderId);
		outState.putString(fromUserKey, fromUser);
		outState.putString(fromUserTypeKey, fromUserType);
	}

	@Override
	public void onBackPressed() {

	}

	/**
	 * 获取片子异常的回调
	 */
	private void finishWithError(final int failCode, final String errMsg) {
		// failCode 1 covers a failed transfer or a timeout. failCode 2 means no app can open the
		// URL.
		final Intent data = new Intent();
		data.putExtra("errMsg", errMsg);
		data.putExtra("orderId", orderId);
		data.putExtra("study", study);
		data.putExtra("failCode", failCode);
		setResult(RESULT_CANCELED, data);
		forceFinish();
	}

	/**
	 * Every finish() call, including from superclasses, is ignored. This page leaves through
	 * forceFinish().
	 */
	@Override
	public void finish() {
		// DO NOT EXIT
	}

	@Override
	protected void onRequestFinished(final ApiRequest req, final HttpResult rsp) {
		super.onRequestFinished(req, rsp);
		// Priority 0 marks the transfer response. Polling starts only after it succeeds.
		if (req.getPriority() == 0) {
			final BaseResponse gir = new BaseResponse();
			if (gir.handleResponse(this, rsp)) {
				// A daemon timer does not keep the process alive. First tick after 3 s, then every
				// 3 s. pollTask can be scheduled only once and is null after stopPolling.
				timer = new Timer(true);
				timer.schedule(pollTask, 3000, 3000);
			} else {
				finishWithError(1, gir.getMessage());
			}
		} else {
			final MdUrlResponse vpr = new MdUrlResponse();
			// Errors are not shown. A failed or rejected poll leaves the timer running, so the
			// next tick tries again.
			vpr.setShowError(false);
			if (vpr.handleResponse(this, rsp)) {
				final String url = vpr.getMdUrl();
				final String viewType = vpr.getViewType();
				final StudyHtmlRequest htmlReq = (StudyHtmlRequest) req;
				prefs = new ActivityHelper(this);
				int readModeState = htmlReq.getHtmlFlag();
				// Result code 1000 hands the URL and view type back to the caller instead of
				// opening them here.
				if (1 == readModeState) {
					final Intent data = new Intent();
					data.putExtra(urlKey, url);
					data.putExtra(viewTypeKey,viewType);
					setResult(1000, data);
					forceFinish();
				} else {
					final Intent it = new Intent();
					it.setAction(Intent.ACTION_VIEW);
					it.setData(Uri.parse(url));
					// An app that can open the URL must exist before startActivity is called.
					if (getPackageManager().resolveActivity(it, PackageManager.MATCH_DEFAULT_ONLY) == null) {
						finishWithError(2, "");
					} else {
						startActivity(it);
						setResult(RESULT_OK);
						forceFinish();
					}
				}
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying the activity stops the timer, so no more ticks reach the handler.
		stopPolling();
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_dicom_ready);

	}

	@Override
	protected void initData(final Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// A recreated activity restores its fields from the bundle, then sends the transfer
		// request again.
		if (savedInstanceState == null) {
			final Intent data = getIntent();
			study = data.getParcelableExtra("study");
			orderId = data.getStringExtra("orderId");
			fromUser = data.getStringExtra(fromUserKey);
			fromUserType = data.getStringExtra(fromUserTypeKey);
		} else {
			study = savedInstanceState.getParcelable("study");
			orderId = savedInstanceState.getString("orderId");
			fromUser = savedInstanceState.getString(fromUserKey);
			fromUserType = savedInstanceState.getString(fromUserTypeKey);
		}
		handler = new ReportHandler(this);
		requestTransfer();
	}

	@Override
	protected int getToolbarId() {
		// A toolbar id of 0 means this page has no toolbar.
		return 0;
	}

}
