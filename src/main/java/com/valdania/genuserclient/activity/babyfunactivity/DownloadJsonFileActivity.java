/*
 * Downloads two files for one consult record in sequence, a .json file and then a .wav file with
 * the same base name, into a cache folder for the record's gravida. A loading animation runs
 * meanwhile. Each stage is handed to DownloadFileService and reports back through a local
 * broadcast on its own action. jsonDownloadReceiver starts the second stage when the first reports
 * 1, and fileDownloadReceiver finishes with RESULT_OK when the second reports 1. A report of -1 or
 * -2 stops the animation and leaves the screen open. The state field records the stage so a
 * recreated activity can listen again or stop the animation.
 */
package com.valdania.genuserclient.activity.babyfunactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valdania.api.model.ConsultRecord;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.activity.SizedViewActivity;
import com.my.androidlib.services.DownloadFileService;
import com.my.androidlib.services.ImageInfo;
import com.my.androidlib.services.ProgressInfo;
import com.my.androidlib.util.FileUtils;

public class DownloadJsonFileActivity extends SizedViewActivity {
	/**
	 * Each stage has its own action, so the service's broadcast reaches only the receiver for that
	 * stage.
	 */
	private static final String jsonDownloadAction = DownloadJsonFileActivity.class.getName() + ".ACTION_DOWNLOAD_ACK";
	private static final String fileDownloadAction = DownloadJsonFileActivity.class.getName() + ".ACTION_DOWNLOAD_ACK2";
	private String downloadUrl;// json获取地址
	private String secondaryDownloadUrl;
	private ConsultRecord jsonFileInfo;// 文件信息
	/**
	 * Regenerated for the second stage, so after a restore it identifies the latest download.
	 */
	private String downloadId;// 下载Id
	/**
	 * 0 means still loading, 1 means the second stage is loading, 2 means either stage failed, and
	 * -1 means both stages finished. On
	 * restore it decides whether the animation stops.
	 */
	private int state;
	private ImageView loadingIcon;// 动画
	private AnimationDrawable loadingAnimation;
	private LinearLayout topContainer;
	private Runnable idleRunnable = new Runnable() {
		@Override
		public void run() {
		}
	};

	@Override
	protected int getContentViewId() {
		return R.id.top_container;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("state", state);
		outState.putString("downloadUrl", downloadUrl);
		outState.putString("downloadUrl2", secondaryDownloadUrl);
		outState.putParcelable("info", jsonFileInfo);
		outState.putString("downloadID", downloadId);
	}

	@Override
	protected void onDestroy() {
		// Both receivers are unregistered here, whichever stage was reached.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(jsonDownloadReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(fileDownloadReceiver);
		super.onDestroy();
	}

	@Override
	protected void initLayout() {
		// Registered before the loading starts, so the first stage's result is not missed. This
		// also runs on recreation and covers state 0.
		IntentFilter filter = new IntentFilter(jsonDownloadAction);
		LocalBroadcastManager.getInstance(this).registerReceiver(jsonDownloadReceiver, filter);
		setContentView(R.layout.activity_download_jsonfile);
		loadingIcon = (ImageView) findViewById(R.id.iv_route_loding);
		loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
		topContainer = (LinearLayout) findViewById(R.id.top_container);
		startLoading();
	}

	/**
	 * The isRunning guard makes repeated calls harmless; the container is visible only while the
	 * animation runs.
	 */
	public void startLoading() {
		if (!loadingAnimation.isRunning()) {
			topContainer.setVisibility(View.VISIBLE);
			loadingAnimation.start();
		}

	}

	public void stopLoading() {
		if (loadingAnimation.isRunning()) {
			loadingAnimation.stop();
			topContainer.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		if (savedInstanceState == null) {
			Intent intent = getIntent();

			downloadUrl = intent.getStringExtra("downloadUrl");
			secondaryDownloadUrl = intent.getStringExtra("downloadUrl2");
			jsonFileInfo = intent.getParcelableExtra("info");

			// Both stages write to the folder the recorder uses, lorralor/ plus the gravida id.
			String targetFolder = FileUtils.getCacheFilePath(this, getApplication().getPackageName(), "lorralor/"
					+ jsonFileInfo.getGravidaId());
			// The service is given the broadcast action in cover, the target folder in author, the
			// download id in url and "address;file name" in title.
			ImageInfo info = new ImageInfo();
			info.setCover(jsonDownloadAction);
			info.setAuthor(targetFolder);
			downloadId = AppState.nextSequence();
			info.setUrl(downloadId);
			// For gravida 7 and monitor 3, the file name part is "7_3.json".
			info.setTitle(downloadUrl + ";" + jsonFileInfo.getGravidaId() + "_" + jsonFileInfo.getMonitorId() + ".json");
			info.setPosition(1);
			Intent downloadIntent = new Intent(this, DownloadFileService.class);
			downloadIntent.putExtra("Download_Params", info);
			startService(downloadIntent);
		} else {
			downloadUrl = savedInstanceState.getString("downloadUrl");
			secondaryDownloadUrl = savedInstanceState.getString("downloadUrl2");
			jsonFileInfo = savedInstanceState.getParcelable("info");
			state = savedInstanceState.getInt("state");
			downloadId = savedInstanceState.getString("downloadID");
			// A restore does not restart a download. A finished or failed state only stops the
			// animation; state 0 or 1 leaves it running, and state 1 registers the file receiver again.
			switch (state) {
			case -1:
				stopLoading();
				break;
			case 2:
				stopLoading();
				break;
			case 1:
				LocalBroadcastManager.getInstance(this).registerReceiver(fileDownloadReceiver,
						new IntentFilter(fileDownloadAction));
				break;
			}
		}
	}

	private BroadcastReceiver jsonDownloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (jsonDownloadAction.equals(intent.getAction())) {
				ProgressInfo result = intent.getParcelableExtra("Download_Result");
				// 1 means the stage finished; -1 and -2 both end in state 2. Other values are
				// ignored.
				int progress = result.getIndex();
				switch (progress) {
				case -1:
					stopLoading();
					state = 2;
					break;
				case -2:
					stopLoading();
					state = 2;
					break;
				case 1:
					// The file receiver is registered before the second download starts, so its
					// result cannot arrive unheard.
					IntentFilter filter = new IntentFilter(fileDownloadAction);
					LocalBroadcastManager.getInstance(DownloadJsonFileActivity.this).registerReceiver(
							fileDownloadReceiver, filter);
					state = 1;
					String targetFolder = FileUtils.getCacheFilePath(DownloadJsonFileActivity.this, getApplication()
							.getPackageName(), "lorralor/" + jsonFileInfo.getGravidaId());
					ImageInfo info2 = new ImageInfo();
					info2.setCover(fileDownloadAction);
					info2.setAuthor(targetFolder);
					downloadId = AppState.nextSequence();
					info2.setUrl(downloadId);
					info2.setTitle(secondaryDownloadUrl + ";" + jsonFileInfo.getGravidaId() + "_" + jsonFileInfo.getMonitorId() + ".wav");
					info2.setPosition(1);
					Intent downloadIntent = new Intent(DownloadJsonFileActivity.this, DownloadFileService.class);
					downloadIntent.putExtra("Download_Params", info2);
					startService(downloadIntent);
					break;
				}
			}
		}

	};

	private BroadcastReceiver fileDownloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (fileDownloadAction.equals(intent.getAction())) {
				ProgressInfo result = intent.getParcelableExtra("Download_Result");
				int progress = result.getIndex();
				switch (progress) {
				case -1:
					stopLoading();
					state = 2;
					break;
				case -2:
					stopLoading();
					state = 2;
					break;
				case 1:
					stopLoading();
					state = -1;
					// Reached only after both files are in place; the caller gets RESULT_OK.
					DownloadJsonFileActivity.this.setResult(RESULT_OK);
					finish();
					break;
				}
			}
		}

	};
}
