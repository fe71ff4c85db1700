/*
 * Resolves a URL passed in the launching intent by sending it to the server in a check request and
 * then acting on the URL type the server returns. Most types open another screen and close this
 * one. The remaining case downloads an image through the base class's download service, shows it
 * in a zoomable view, moves the file into the public camera folder and registers it with the media
 * store. initData starts the check, onRequestFinished dispatches on the reply, and the download
 * listener set in onServiceReady finishes the image path; DICOM links go through a preparation
 * screen whose result comes back in onActivityResult.
 */
package com.valdania.genuserclient.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinark.apppickimagev3.util.MessageUtil;
import com.valdania.api.model.Study;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.request.UrlRequest;
import com.valdania.genuserclient.response.StudyUrlResponse;
import com.valdania.genuserclient.api2.CheckUrlApi;
import com.valdania.genuserclient.model.CheckData;
import com.valdania.api.model.DepartmentInfo;
import com.valdania.photoview.PhotoView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.services.ImageCallback;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.FileUtils;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class ImageAndDicomActivity extends BaseActivity {

	/**
	 * Intent extra key that holds the URL to check, prefixed with the class name.
	 */
	public static final String EXTRA_URL = ImageAndDicomActivity.class.getName()
			+ ".url";
	/**
	 * Key used only to save and restore checkData across instance state.
	 */
	public static final String EXTRA_CHECK_DATA = ImageAndDicomActivity.class
			.getName() + ".checkdata";

	/**
	 * Download size cap, set in initLayout to one and a half times the screen size.
	 */
	private int maxWidth;
	private int maxHeight;

	private LinearLayout loadingLayout;
	private AnimationDrawable loadingAnimation;
	private ImageView loadingImage;
	/**
	 * State code from the server's check data; values 1 and 2 make a tip dialog appear after a
	 * successful image save.
	 */
	private int resultType;
	/**
	 * Message from the same check data, shown as the tip dialog's text.
	 */
	private String tipText;
	private Context context;
	private CheckData checkData;
	private PhotoView photoView;

	/**
	 * Looks up the loading overlay and the animation held by its image view; the cast assumes that
	 * view's drawable is an AnimationDrawable.
	 */
	public void initWaitViews() {
		loadingLayout = (LinearLayout) findViewById(R.id.ll_image_loading);
		loadingImage = (ImageView) findViewById(R.id.include_image_loading)
				.findViewById(R.id.iv_route_loding);
		loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
	}

	@Override
	protected int getWaitViewId() {
		return 0;
	}

	@Override
	protected int getSecondaryWaitViewId() {
		return 0;
	}

	@Override
	protected void initLayout() {
		context = this;
		setContentView(R.layout.activity_imageanddicom);
		photoView = (PhotoView) findViewById(R.id.photoview);
		// Worked example: a 1080 by 1920 screen gives maxWidth 1620 and maxHeight 2880, the limits
		// passed to displayResized.
		Point p = new Point();
		AndroidUtils.getScreenSize(this, p);
		maxHeight = (int) (p.y * 1.5f);
		maxWidth = (int) (p.x * 1.5f);
		initWaitViews();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		toolbar.setTitle(R.string.title_result_qr_code);
		// After a restore only the check data comes back and the server request is not repeated; a
		// fresh start sends the check request.
		if (savedInstanceState != null) {
			checkData = savedInstanceState.getParcelable(EXTRA_CHECK_DATA);
		} else {
			requestUrlCheck();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Persists the server check state so a recreated activity needs no new request.
		outState.putParcelable(EXTRA_CHECK_DATA, checkData);
	}

	@Override
	protected void onServiceReady() {
		super.onServiceReady();
		if (restored) {
		}
		// Registers the listener that finishes the image path started in onRequestFinished's last
		// branch; it needs the bound service, so it is set here rather than in initData.
		downloadService.setListener(new ImageCallback() {

			// Completion callback that stops the loading overlay and shows the error text it
			// receives as a toast.
			@Override
			public void onLoadComplete(String url, String refName, String tag,
									   int cbId, int cbSeq, int imageId, String error) {
				if (loadingAnimation.isRunning()) {
					loadingAnimation.stop();
				}
				loadingLayout.setVisibility(View.GONE);
				ToastUtil.show(context,error);
			}

			@Override
			public void onBitmapLoadedInto(String url, String refName,
					String tag, int cbId, int cbSeq, Bitmap bm, ImageView into) {

			}

			// The downloaded file lies in the service's download directory under the refName
			// chosen in onRequestFinished, and it is moved, not copied, into DCIM/Camera.
			@Override
			public void onBitmapLoaded(String url, String refName, String tag,
					int cbId, int cbSeq, Bitmap bm) {
				String srcFilePath = downloadService.getDownloadDir() + "/"
						+ refName;
				if (loadingAnimation.isRunning()) {
					loadingAnimation.stop();
				}
				loadingLayout.setVisibility(View.GONE);
				String dirName = Environment
						.getExternalStoragePublicDirectory(
								Environment.DIRECTORY_DCIM).toString()
						+ "/Camera";
				FileUtils.createDirectory(dirName);
				String destFilePath = dirName + "/" + refName;
				// Example: if 42.jpg already exists the loop tries 42(1).jpg, then 42(2).jpg, each
				// built from the original refName; replace acts on every dot in the name.
				int i = 1;
				String newName = refName;
				// pick a free name by appending (n) before the extension
				while (FileUtils.isNonEmptyFile(destFilePath)) {
					newName = refName.replace(".", "(" + i + ").");
					destFilePath = dirName + "/" + newName;
					i++;
				}
				FileUtils.renameFile(srcFilePath, destFilePath);

				// The moved file is inserted into the media store by path and a scan broadcast is
				// sent for it; a FileNotFoundException toasts its message and returns, so no tip
				// dialog appears.
				try {
					MediaStore.Images.Media.insertImage(
							context.getContentResolver(), destFilePath,
							newName, null);
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
									.fromFile(new File(destFilePath))));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					ToastUtil.show(context, e.getMessage());
					return;
				} catch (OutOfMemoryError e) {
					// On out-of-memory the already decoded bitmap is inserted instead of the file
					// path; if that also throws, the error is toasted and the method returns.
					try {
						MediaStore.Images.Media.insertImage(
								context.getContentResolver(), bm, newName, null);
					} catch (Exception ex) {
						ToastUtil.show(context,
								ex.getMessage());
						return;
					}
				}
				if (resultType == 1 || resultType == 2)
					showTipDialog();
			}
		});
	}

	@Override
	protected boolean needsDownloadService() {
		return true;
	}

	/**
	 * Sends the URL from the launching intent to the check API and shows the wait indicator for
	 * that request; the reply arrives in onRequestFinished. Nothing is sent when canDeliverResult
	 * is false.
	 */
	private void requestUrlCheck() {
		if (!canDeliverResult()) {
			return;
		}
		UrlRequest reqBean = new UrlRequest();
		reqBean.setUrl(getIntent().getStringExtra(EXTRA_URL));
		new CheckUrlApi(this).execute(reqBean);
		showLoading(reqBean, false);
	}

	@Override
	protected void onRequestFinished(ApiRequest request, HttpResult result) {
		super.onRequestFinished(request, result);
		final StudyUrlResponse response = new StudyUrlResponse();
		// handleResponse parses the HTTP result into this response object; when it returns false
		// no branch runs.
		if (response.handleResponse(this, result)) {
			int type = response.getUrlType();
			Intent toPage = null;
			if (type == 3) {
				// The returned url value is passed on as the doctor id.
				toPage = new Intent(this, DoctorDetailActivity.class);
				toPage.putExtra(DoctorDetailActivity.DOCTOR_ID,
						response.getUrl());
				startActivity(toPage);
				finish();
			} else if (type == 0) {
				// Opens the originally requested URL with a view intent; if that throws, a toast
				// names the URL. The activity closes either way.
				try {
					toPage = new Intent();
					toPage.setAction("android.intent.action.VIEW");
					Uri content_url = Uri
							.parse((((UrlRequest) request).getUrl()));
					toPage.setData(content_url);
					startActivity(toPage);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.show(
							context,
							String.format(
									resources.getString(R.string.text_toast_open_url_fail),
									((UrlRequest) request).getUrl()));
				}
				finish();
			} else if (type == 2) {
				// DICOM links depend on the network type code: 3 asks the user to confirm first, 4
				// continues at once, 0 shows a network warning and any other code does nothing.
				int nettype = AndroidUtils.getNetworkType(this);
				if (nettype == 3) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setCancelable(true);
					builder
							.setTitle(R.string.traffic_remind_title)
							.setMessage(R.string.traffic_remind_message)
							.setPositiveButton(R.string.continue_next,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// openDicomReady returns false once it has launched
											// the preparation screen, and the dialog is then
											// cancelled; on a URI parse failure it returns true.
											if (!openDicomReady((UrlRequest) request)) {
												dialog.cancel();
											}
										}
									})
							.setNegativeButton(R.string.menu_cancel_reg,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									}).show();
				} else if (nettype == 4) {
					if (openDicomReady((UrlRequest) request)) {

					}
				} else if (nettype == 0) {
					MessageUtil.show(this, R.string.networktype_invalid);
				}
			} else if (type == 4) {
				// Builds the image list screen's data: hospital id, every returned image URL when
				// the array is present, the check state and message, and the study key.
				toPage = new Intent(this, DicomAndJPGActivity.class);
				DicomAndJPGActivity.DicomActivityData data = new DicomAndJPGActivity.DicomActivityData();
				data.setHospitalId(response.getHospitalId());
				if (response.getUrlArray() != null) {
					ArrayList<String> urlList = new ArrayList<String>();
					for (int i = 0; i < response.getUrlArray().length; i++) {
						urlList.add(response.getUrlArray()[i]);
					}
					data.setImageUrls(urlList);
				}
				// getCheckInfo is cast to CheckData, and state and message are read from it.
				CheckData checkdata = (CheckData) response.getCheckInfo();
				data.setStatus(checkdata.getState());
				data.setMessage(checkdata.getMessage());
				data.setStudyPk(response.getStudyPk());
				toPage.putExtra(DicomAndJPGActivity.activityDataKey, data);
				startActivity(toPage);
				finish();
			} else if (type == 5) {
				toPage = new Intent(context, DoctorListActivity.class);
				DepartmentInfo info = new DepartmentInfo();
				info.setDeptId(response.getDeptId());
				try {
					// The department name arrives URL-encoded and is decoded as UTF-8; if decoding
					// throws, the name is left unset.
					info.setDeptName(URLDecoder.decode(response.getDeptName(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				toPage.putExtra(DoctorListActivity.EXTRA_DEP_INFO, info);
				startActivity(toPage);
				finish();
			} else if (type == 6) {
				toPage = new Intent(this, Html5ViewActivity.class);
				toPage.putExtra(Html5ViewActivity.URL_FLAG, response.getUrl());
				toPage.putExtra(Html5ViewActivity.TITLE, getResources()
						.getString(R.string.act_title_report_scan));
				startActivity(toPage);
				finish();
			} else {
				// Any other type is treated as a single image to download: the check state and tip
				// text are stored for the save callback, and the loading overlay starts.
				checkData = response.getCheckState();
				resultType = checkData.getState();
				tipText = checkData.getMessage();
				loadingLayout.setVisibility(View.VISIBLE);
				loadingAnimation.start();
				String extension;
				// The extension comes from a case-insensitive substring match anywhere in the URL:
				// "a.JPEG?x" yields .jpg, while a URL containing neither text yields .png.
				if (response.getUrl().toLowerCase().indexOf(".jpg") >= 0
						|| response.getUrl().toLowerCase().indexOf(".jpeg") >= 0) {
					extension = ".jpg";
				} else {
					extension = ".png";
				}
				// The same sequence serves as the download tag and as the base of refName, which
				// onBitmapLoaded uses to find the downloaded file.
				String sequence = AppState.nextSequence();
				String refName = sequence + extension;
				downloadService.displayResized(sequence, refName,
						response.getUrl(), maxWidth, maxHeight,
						photoView);
			}
		}
	}

	/**
	 * Reads hospitalId, studyPk, fromUser and fromUserType from the URL query, decoded as UTF-8,
	 * and starts the DICOM preparation screen with request code 1, which onActivityResult handles.
	 * Parameters missing from the query stay null, and for a repeated name the last value wins.
	 * Returns true only when the URL cannot be parsed, in which case nothing is started.
	 */
	private boolean openDicomReady(UrlRequest req) {
		Intent toPage = new Intent(context, DicomReadyActivity.class);
		URI uri;
		try {
			uri = new URI(req.getUrl());
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
			return true;
		}
		List<NameValuePair> params = URLEncodedUtils.parse(uri, "utf-8");
		String hospitalId = null, studyPk = null, fromUser = null, fromUserType = null;
		for (NameValuePair nameValuePair : params) {
			if (nameValuePair.getName().equals("hospitalId"))
				hospitalId = nameValuePair.getValue();
			else if (nameValuePair.getName().equals("studyPk"))
				studyPk = nameValuePair.getValue();
			else if (nameValuePair.getName().equals("fromUser"))
				fromUser = nameValuePair.getValue();
			else if (nameValuePair.getName().equals("fromUserType"))
				fromUserType = nameValuePair.getValue();
		}
		Study study = new Study();
		study.setHospitalId(hospitalId);
		study.setStudyPk(studyPk);
		toPage.putExtra("study", study);
		// The order id is passed as an empty string.
		toPage.putExtra("orderId", "");
		toPage.putExtra(DicomReadyActivity.fromUserKey, fromUser);
        toPage.putExtra(DicomReadyActivity.fromUserTypeKey, fromUserType);
		startActivityForResult(toPage, 1);
		return false;
	}

	/**
	 * Shows a custom dialog holding tipText, four fifths of the screen width wide (864 pixels on a
	 * 1080-pixel-wide screen). Check state 1 gives an OK button plus a button to the user's cloud
	 * screen; state 2 hides the cancel button and leaves only OK.
	 */
	private void showTipDialog() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 自定义Dialog布局
		final Dialog dialog = new Dialog(context, R.style.TANCStyle);
		dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
		View view = getLayoutInflater().inflate(R.layout.dialog_tip, null);
		Button cancelBtn = (Button) view.findViewById(R.id.bt_cancel);
		Button sureBtn = (Button) view.findViewById(R.id.bt_sure);
		dialog.setContentView(view);

		// 设置窗口宽度为屏幕4/5
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.down);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = dm.widthPixels * 4 / 5;

		// 设置生效
		window.setAttributes(wl);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		TextView tv = (TextView) view.findViewById(R.id.tv_dialog);
		if (checkData.getState() == 1) {
			cancelBtn.setText(R.string.button_ok);
			sureBtn.setText(R.string.button_view_mycloud);
		} else if (checkData.getState() == 2) {
			cancelBtn.setVisibility(View.GONE);
			sureBtn.setText(R.string.button_ok);
		}
		tv.setText(tipText);
		view.findViewById(R.id.bt_sure).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only state 1 opens another screen; the sure button always closes the
						// dialog.
						if (checkData.getState() == 1) {
							Intent intent = new Intent(context,
									SelfDicomCloudActivity.class);
							startActivity(intent);
						}
						dialog.dismiss();
					}
				});

		// 为取消按钮设置点击监听
		view.findViewById(R.id.bt_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1, the one used by openDicomReady, is handled.
		switch (requestCode) {
		case 1:
			// On cancel, failCode 2 opens a download screen for the viewer app with the logged-in
			// user's viewer URL; otherwise a non-blank errMsg is shown in an alert.
			if (resultCode == RESULT_CANCELED) {
				String content = data.getStringExtra("errMsg");
				int failCode = data.getIntExtra("failCode", 0);
				if (failCode == 2) {
					Intent toPage = new Intent(this, DownloadApkActivity.class);
					toPage.putExtra("title",
							R.string.title_activity_dicomviewer_download);
					toPage.putExtra("downloadUrl",
							AppState.user.getDicomViewerUrl());
					toPage.putExtra("content",
							getResources().getString(
									R.string.prompt_dicomviewer_download));
					startActivity(toPage);
				} else if (!StringUtils.isBlank(content)) {
					new AlertDialog.Builder(this)
							.setTitle(R.string.err_dialog_title)
							.setMessage(content)
							.setPositiveButton(R.string.ok, null).show();
				}
			} else if (resultCode == 1000) {
				// Result code 1000 carries a viewer URL and view type, which are forwarded to the
				// web view screen.
				String url = data
						.getStringExtra(DicomReadyActivity.urlKey);
				String type = data
						.getStringExtra(DicomReadyActivity.viewTypeKey);
				Intent toPage = new Intent(this, Html5ViewActivity.class);
				toPage.putExtra(Html5ViewActivity.URL_FLAG, url);
				toPage.putExtra(Html5ViewActivity.VIEW_TYPE, type);
				startActivity(toPage);
			}
			break;

		default:
			break;
		}
	}

}
