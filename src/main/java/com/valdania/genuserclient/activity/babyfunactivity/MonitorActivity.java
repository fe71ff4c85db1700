/*
 * Records fetal heart data from a Bluetooth device or plays back a stored record, then takes a
 * finished record through a paid consultation. Mode "2" shows a stored record in a PlayFragment.
 * Any other mode runs a RecordFragment, and finishRecording stores a local row and swaps in
 * playback; both fragments take file paths and time limits from chartSource. A consultation runs
 * in order: showQueryDialog, uploadMonitorData queues the json file, DataUploadHandler keeps the
 * returned monitor id in payNo and queues the wav file, and PayUploadHandler leads to
 * saveRecordAndPay, which renames the files and opens payment.
 */
package com.valdania.genuserclient.activity.babyfunactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.LorraLor.FhrRecord;
import com.chinark.apppickimagev3.util.MessageUtil;
import com.valdania.api.model.GravidaInfo;
import com.valdania.api.UrlConfig;
import com.valdania.api.model.ConsultRecord;
import com.valdania.api.request.GravidaIdRequest;
import com.valdania.api.GravidaInfoRequest;
import com.valdania.api.response.PayResultResponse;
import com.valdania.api.response.GravidaResponse;
import com.valdania.api.response.ResultResponse;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.activity.BaseFragmentActivity;
import com.valdania.genuserclient.api.ApiConfig;
import com.valdania.genuserclient.database.RecordDao;
import com.valdania.genuserclient.entity.LocalMonitorEntity;
import com.valdania.genuserclient.fragment.heartchart.HeartChartSource;
import com.valdania.genuserclient.fragment.heartchart.PlayFragment;
import com.valdania.genuserclient.fragment.heartchart.RecordFragment;
import com.my.androidlib.util.FileUtil;
import com.valdania.genuserclient.view.LoadingView;
import com.valdania.genuserclient.view.lorralor.ChartException;
import com.valdania.genuserclient.view.lorralor.RealTimeHeartChartPlayView;
import com.valdania.genuserclient.view.lorralor.RealTimeHeartChartRecordView;
import com.valdania.genuserclient.view.lorralor.RealTimeHeartDataView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.services.Marker;
import com.my.androidlib.services.Schedule;
import com.my.androidlib.services.UploadFileService;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.Logger;
import com.my.androidlib.util.Md5Util;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.DialogHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class MonitorActivity extends BaseFragmentActivity {

	/**
	 * Intent extra and saved-state key for the mode string. "2" selects playback of a stored
	 * record; every other value selects live recording.
	 */
	public static final String ACTIVITY_FLAG = MonitorActivity.class.getName() + ".ActivityFlag";
	/**
	 * Intent extra and saved-state key for a flag read only in mode "2". "1" means fetalMonitor's
	 * files are named by its monitor id and it carries a consult status; other values mean a local
	 * record named by its uuid.
	 */
	public static final String UPFLAG = MonitorActivity.class.getName() + ".upflag";
	/**
	 * Keys under which onSaveInstanceState stores the matching fields; initData reads them back
	 * with the same keys.
	 */
	private static final String UUID_KEY = MonitorActivity.class.getName() + ".uuid";
	private static final String QUERY_CONTENT_KEY = MonitorActivity.class.getName() + ".querycontent";
	private static final String ID_KEY = MonitorActivity.class.getName() + ".id";
	private static final String TIME_KEY = MonitorActivity.class.getName() + ".time";
	private static final String TIME2_KEY = MonitorActivity.class.getName() + ".time2";
	private static final String PRICE_KEY = MonitorActivity.class.getName() + ".price";
	private static final String STATE_KEY = MonitorActivity.class.getName() + ".state";
	private static final String UPTIME_KEY = MonitorActivity.class.getName() + ".uptime";
	/**
	 * Monitor id returned by the json upload and set in DataUploadHandler. saveRecordAndPay names
	 * the stored row and the renamed files after it.
	 */
	private String payNo;
	/**
	 * Random id for a new recording. It names the recording's json and wav files until
	 * saveRecordAndPay renames them.
	 */
	private String uuid;
	private String consultContent;
	/**
	 * Milliseconds recorded so far, read again from the RecordFragment before each two-minute
	 * check.
	 */
	private int recordedTimeLen;
	/**
	 * Length in milliseconds of the recording that finishRecording closed. It becomes the playback
	 * limit and the uploaded monitorLength.
	 */
	private int previousTimeLen;
	private Fragment fragment;
	private RealTimeHeartDataView heartDataView;
	private BluetoothDevice device;
	/**
	 * Consult price after onRequestFinished divides the server value by 100; uploadAudioFile
	 * multiplies it back.
	 */
	private float price;	
	private int errorCode;
	private LoadingView waitView;
	private String monitorMode;
	private String monitorFlag;
	private TextView consultButton;
	private ConsultRecord fetalMonitor;
	private TextView titleView;
	private TextView tipView;
	private TextView actionButton;
	/**
	 * Current blink phase of tipView; true while the text is red.
	 */
	private boolean blinkOn = false;
	/**
	 * True once the action button has started the recording that can be consulted on. The
	 * recording started from the first dialog leaves it false, so back and the navigation icon
	 * then just close the screen. It is not saved, so it is false after a restore.
	 */
	private boolean queryPending;
	/**
	 * Time in milliseconds at which uploadMonitorData sent a live recording; saveRecordAndPay
	 * stores it as the record time.
	 */
	private long uptime;
	/**
	 * First entry of AppState.gravidaList. Paths, uploads and the live-mode texts read its gravida
	 * fields, so that list must not be empty.
	 */
	private GravidaInfo babyInfo;
	/**
	 * Receive UploadFileService results for the wav and json uploads. They are registered in
	 * onStart and dropped in onStop.
	 */
	private PayUploadHandler payUploadHandler;
	private DataUploadHandler dataUploadHandler;

	/**
	 * Action keys that tie each upload Schedule to its handler. The json upload carries the first
	 * key and DataUploadHandler listens on it; the wav upload carries the second and
	 * PayUploadHandler listens on it.
	 */
	public static final String UPLOAD_RESULT_ACTION = BluetoothConnectionActivity.class.getName() + ".UploadResultAction";
	public static final String UPLOAD_RESULT_ACTION2 = BluetoothConnectionActivity.class.getName() + ".UploadResultAction2";

	/**
	 * Endpoints passed as each Schedule's label.
	 */
	public final String uploadMonitorUrl = UrlConfig.BASE_URL + "/uploadMonitor.htm";
	public final String uploadAudioUrl = UrlConfig.BASE_URL + "/uploadAudio.htm";

	/**
	 * Shows each live sample in the numeric heart data view.
	 */
	private RealTimeHeartChartRecordView.SampleDataListener fhrListener = new RealTimeHeartChartRecordView.SampleDataListener() {

		@Override
		public void onSampleData(FhrRecord fhrData) {
			heartDataView.setFhrData(fhrData);
		}
	};

	/**
	 * Logs the device state message and records the state code in errorCode.
	 */
	private RealTimeHeartChartRecordView.BlueStateListener errorListener = new RealTimeHeartChartRecordView.BlueStateListener() {

		@Override
		public void onBlueStateChanged(String errMsg, int state) {
			Logger.debug("errMsg123", errMsg);
			errorCode = state;
		}
	};

	/**
	 * Attached only to RecordFragment instances, so the cast to RecordFragment below holds.
	 */
	private RealTimeHeartChartRecordView.RecordStateListener recordStateListener = new RealTimeHeartChartRecordView.RecordStateListener() {

		@Override
		public void onRecordError(String message, int state) {
			RecordFragment blueFragment = (RecordFragment) fragment;
			recordedTimeLen = blueFragment.getRecordedTimeLen();
			Logger.debug("onStopByFail mRecordedTimeLen", recordedTimeLen + "");
			Logger.debug("onStopByFail LIMIT_TIME", "120000");
			// Under two minutes (120000 ms) the recording is not kept, and the only choice is to
			// reconnect. From two minutes on, the user may keep what was recorded through
			// finishRecording, or reconnect and start over.
			if (recordedTimeLen < 120000) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MonitorActivity.this);
				builder.setCancelable(false);
				builder.setTitle(R.string.info_tip)
						.setMessage(R.string.disconnect_start_bluetooth_connect)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								reconnect();
							}
						}).show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(MonitorActivity.this);
				builder.setCancelable(false);
				builder.setTitle(getResources().getString(R.string.info_tip))
						.setMessage(getResources().getString(R.string.info_bluetooth_disconnect_restart))
						.setNegativeButton(getResources().getString(R.string.info_no), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								finishRecording();
							}
						}).setPositiveButton(getResources().getString(R.string.info_yes), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								reconnect();
							}
						}).show();
			}
		}

		// Completion takes the same path as keeping a recording after a disconnect: stop, store a
		// local row, switch to playback.
		@Override
		public void onRecordCompleted() {
			finishRecording();
		}
	};

	/**
	 * Supplies file paths and the time limit to whichever fragment is shown. Every answer depends
	 * on monitorMode, so monitorMode must be set before a fragment asks.
	 */
	private HeartChartSource chartSource = new HeartChartSource() {

		@Override
		public BluetoothDevice getDevice() {
			// Playback needs no device, so mode "2" returns null.
			if (monitorMode.equals("2")) {
				return null;
			} else {
				return device;
			}
		}

		@Override
		public String getJsonFileName() {
			// In mode "2" the file is named by the record's monitor id when the flag is "1", and
			// by its uuid otherwise. Live mode uses this recording's uuid.
			if (monitorMode.equals("2")) {
				if (monitorFlag.equals("1")) {
					return buildJsonPath(fetalMonitor.getMonitorId());
				} else {
					return buildJsonPath(fetalMonitor.getUuid());
				}
			} else {
				return buildJsonPath(uuid);
			}
		}

		@Override
		public String getAudioFileName() {
			// Uses the same key choice as the json name. The path comes back without the ".wav"
			// extension that this activity's other callers append.
			if (monitorMode.equals("2")) {
				if (monitorFlag.equals("1")) {
					return buildWavPath(fetalMonitor.getMonitorId());
				} else {
					return buildWavPath(fetalMonitor.getUuid());
				}
			} else {
				return buildWavPath(uuid);
			}
		}

		@Override
		public int getMaxTimeLen() {
			// The limit is in milliseconds. Live recording uses the setting in minutes, so 20
			// becomes 20 * 60 * 1000 = 1200000. Playback after a live recording is bounded by its
			// recorded length; otherwise the limit is 0.
			if (monitorMode.equals("2")) {
				return fetalMonitor.getMonitorLength();
			} else if (fragment instanceof RecordFragment) {
				return AppState.settings.getMonitorLength() * 60 * 1000;
			} else if (fragment instanceof PlayFragment) {
				return previousTimeLen;
			}
			return 0;
		}
	};

	/**
	 * Shows playback and seek samples in the heart data view. A playback error shows a toast, and
	 * the end of playback does nothing.
	 */
	private RealTimeHeartChartPlayView.PlayStateListener playListener = new RealTimeHeartChartPlayView.PlayStateListener() {

		@Override
		public void onPlaybackData(FhrRecord fhrData) {
			heartDataView.setFhrData(fhrData);
		}

		@Override
		public void onPlaybackEnded() {

		}

		@Override
		public void onSeekData(FhrRecord fhrData) {
			heartDataView.setFhrData(fhrData);
		}

		@Override
		public void onPlaybackError(ChartException ex) {
			ToastUtil.show(MonitorActivity.this, getResources().getString(R.string.json_file_no_nornall));
		}
	};

	/**
	 * Drives BlinkTask. finishRecording and onDestroy cancel it, and a cancelled Timer takes no
	 * new tasks.
	 */
	Timer timer = new Timer();

	/**
	 * Created on the main thread, so the timer thread can change tipView through it. Each message
	 * with what 1 flips the colour; with a task every 500 ms, the text is red for half a second
	 * and then white for half a second.
	 */
	Handler blinkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (blinkOn) {
					tipView.setTextColor(getResources().getColor(R.color.white_color));
					blinkOn = false;
				} else {
					tipView.setTextColor(getResources().getColor(R.color.text_color_red));
					blinkOn = true;
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected int getWaitViewId() {
		return R.id.horizontal_pbr;
	}

	/**
	 * Returns the action key that the json upload carries as its comment and that
	 * DataUploadHandler is registered under.
	 */
	public String initWaitView() {
		return UPLOAD_RESULT_ACTION;
	}

	/**
	 * Returns the action key that the wav upload carries as its comment and that PayUploadHandler
	 * is registered under.
	 */
	public String initToolbar() {
		return UPLOAD_RESULT_ACTION2;
	}

	/**
	 * Stops any live recording before leaving, then closes this screen through forceFinish and
	 * opens BluetoothConnectionActivity.
	 */
	private void reconnect() {
		if (fragment instanceof RecordFragment) {
			RecordFragment blueFragment = (RecordFragment) fragment;
			blueFragment.stopRecording();
		}
		forceFinish();
		startActivity(new Intent(MonitorActivity.this, BluetoothConnectionActivity.class));
	}

	/**
	 * Layout is <external storage>/<package>/lorralor/<gravidaId>/<gravidaId>_<uuid>.json. The
	 * gravida id comes from fetalMonitor in mode "2" and from babyInfo otherwise, so the matching
	 * one must be non-null.
	 */
	public String buildJsonPath(String uuid) {
		String id = null;
		if (monitorMode.equals("2")) {
			id = fetalMonitor.getGravidaId();
		} else {
			id = babyInfo.getGravidaId();
		}
		Logger.debug(
				"jsonpath",
				Environment.getExternalStorageDirectory() + "/" + getApplication().getPackageName() + "/lorralor/" + id + "/" + id + "_"
						+ uuid + ".json");
		return Environment.getExternalStorageDirectory() + "/" + getApplication().getPackageName() + "/lorralor/" + id + "/" + id + "_"
				+ uuid + ".json";
	}

	/**
	 * Uses the same layout as buildJsonPath but adds no extension, so callers append ".wav".
	 * Gravida id 12 and uuid abc give <external storage>/<package>/lorralor/12/12_abc.
	 */
	public String buildWavPath(String uuid) {
		String id = null;
		if (monitorMode.equals("2")) {
			id = fetalMonitor.getGravidaId();
		} else {
			id = babyInfo.getGravidaId();
		}
		Logger.debug(
				"wavpath",
				Environment.getExternalStorageDirectory() + "/" + getApplication().getPackageName() + "/lorralor/" + id + "/" + id + "_"
						+ uuid);
		return Environment.getExternalStorageDirectory() + "/" + getApplication().getPackageName() + "/lorralor/" + id + "/" + id + "_"
				+ uuid;
	}

	/**
	 * Acts only while a RecordFragment is shown, so a second call after the swap to PlayFragment
	 * does nothing.
	 */
	private void finishRecording() {
		if (fragment instanceof RecordFragment) {
			RecordFragment blueFragment = (RecordFragment) fragment;
			// Read before stopRecording. It becomes what getMaxTimeLen returns for the
			// PlayFragment swapped in below.
			previousTimeLen = blueFragment.getRecordedTimeLen();
			blueFragment.stopRecording();
			fragment = new PlayFragment();
			PlayFragment playFragment = (PlayFragment) fragment;
			playFragment.setDataSource(chartSource);
			playFragment.setPlayStateListener(playListener);
			// Clears the last live sample so the display starts empty for playback.
			heartDataView.setFhrData(null);
			showFragment(fragment);
			// Stored locally with state -1 and an empty monitor id. saveRecordAndPay later writes
			// state 1 and the monitor id through updateRecord.
			LocalMonitorEntity monitor = new LocalMonitorEntity();
			monitor.setUuid(uuid);
			// Milliseconds to seconds; 185400 ms gives 185.
			monitor.setSampleTime(this.previousTimeLen / 1000);
			monitor.setGravidaId(babyInfo.getGravidaId() + "");
			String gestationage = babyInfo.getGestationalAge();
			// The gestational age text is weeks, the week label, days and the day label, or days
			// and the day label alone. The day part starts one character after the week label, so
			// that label is taken to be one character long. With labels W and D, "28W3D" gives 28
			// * 7 + 3 = 199 days and "5D" gives 5. A non-numeric part throws
			// NumberFormatException.
			if (gestationage.contains(getResources().getString(R.string.label_week))) {
				String week = gestationage.substring(0, gestationage.indexOf(getResources().getString(R.string.label_week)));
				String day = gestationage.substring(gestationage.indexOf(getResources().getString(R.string.label_week)) + 1,
						gestationage.indexOf(getResources().getString(R.string.label_day)));
				int weekDays = Integer.parseInt(week) * 7;
				int days = Integer.parseInt(day);
				monitor.setGestationDays(weekDays + days);
			} else {
				String day = gestationage.substring(0, gestationage.indexOf(getResources().getString(R.string.label_day)));
				monitor.setGestationDays(Integer.parseInt(day));
			}
			// An IOException leaves the md5 fields unset, and the row is stored anyway.
			try {
				monitor.setJsonFileMd5(readJsonFile(uuid));
				monitor.setAudioFileMd5(readWavFile(uuid));
			} catch (IOException e) {
				e.printStackTrace();
			}
			monitor.setJsonFileName(buildJsonPath(uuid));
			monitor.setAudioFileName(buildWavPath(uuid) + ".wav");
			monitor.setUserId(AppState.user.getUserId());
			monitor.setDeviceId(AppState.deviceName);
			monitor.setState(-1);
			// Record time as epoch milliseconds in text. The mode "2" branch of initData matches a
			// record's monitor time against this value.
			monitor.setRecordTime(System.currentTimeMillis() + "");
			monitor.setConsultContent(consultContent);
			monitor.setMonitorId("");
			RecordDao dao = new RecordDao(this);
			dao.insertRecord(monitor);
			actionButton.setText(R.string.btn_consult);
			actionButton.setBackgroundResource(R.drawable.lgreenblue_btn_bg_pressed2);
			// Stops the blinking and leaves the tip white, showing name, age and due date.
			if (timer != null) {
				timer.cancel();
			}
			tipView.setTextColor(getResources().getColor(R.color.white_color));
			tipView.setText(getResources().getString(R.string.label_report_name) + babyInfo.getGravidaName() + "  "
					+ getResources().getString(R.string.label_report_age) + babyInfo.getAge() + "  "
					+ getResources().getString(R.string.reserve_baby_time) + babyInfo.getDueDate());
		}
	}

	/**
	 * Returns the MD5 of the recording's json file, not its contents. createNewFile makes an empty
	 * file only when none exists, so an absent file yields the hash of empty input instead of an
	 * error.
	 */
	private String readJsonFile(String uuid) throws IOException {
		File file = new File(buildJsonPath(uuid));
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Md5Util.md5File(file);
	}

	/**
	 * Works like readJsonFile, but for the wav file at buildWavPath plus ".wav".
	 */
	private String readWavFile(String uuid) throws IOException {
		File file = new File(buildWavPath(uuid) + ".wav");
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Md5Util.md5File(file);
	}

	/**
	 * Puts the fragment field, which every caller passes as f, into the container under the tag
	 * "tag" that initData looks up after a restore. commit schedules the transaction to run later
	 * on the main thread; it does not run at once.
	 */
	private void showFragment(Fragment f) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, fragment, "tag");
		ft.commit();
	}

	/**
	 * Binds the views that the rest of the activity writes to; initData relies on these fields.
	 */
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_monitor);
		waitView = (LoadingView) findViewById(R.id.wait_view);
		waitView.setPrompt(R.string.label_loading_doing_sumbmit);
		consultButton = (TextView) findViewById(R.id.tv_consult);
		tipView = (TextView) findViewById(R.id.tv_tip);
		titleView = (TextView) findViewById(R.id.tv_title);
		heartDataView = (RealTimeHeartDataView) findViewById(R.id.rtd_text);
		actionButton = (TextView) findViewById(R.id.tv_action);
	}

	/**
	 * Deletes the json and wav files of a record and its database entry.
	 */
	public void deleteRecordFiles(String uuid) {
		if (FileUtil.exists(buildJsonPath(uuid))) {
			FileUtil.delete(buildJsonPath(uuid));
		}
		if (FileUtil.exists(buildWavPath(uuid) + ".wav")) {
			FileUtil.delete(buildWavPath(uuid) + ".wav");
		}
		RecordDao dao = new RecordDao(this);
		dao.deleteRecord(uuid);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		payUploadHandler = new PayUploadHandler();
		dataUploadHandler = new DataUploadHandler();
		// Back navigation from the toolbar, following the same rules as onKeyDown.
		toolbar.setOnNavIconClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fragment instanceof RecordFragment) {
					final RecordFragment blueFragment = (RecordFragment) fragment;
					recordedTimeLen = blueFragment.getRecordedTimeLen();
					// Guards only the consultable recording started from the action button. Under
					// two minutes, the dialog offers to discard it: stop, delete its files and
					// row, and return to PregnancyDateActivity. At two minutes or more nothing
					// happens here; the action button ends that recording.
					if (blueFragment.isRecording() && queryPending) {
						if (recordedTimeLen < 120000) {
							DialogHelper dialogHelper = new DialogHelper(MonitorActivity.this);
							dialogHelper.showErrorDialog(R.string.not_query_not_up_two_min);
							dialogHelper.setListener(new DialogHelper.DialogActionListener() {

								@Override
								public void onConfirm(int dialogViewId) {
									blueFragment.stopRecording();
									deleteRecordFiles(uuid);
									finish();
									Intent intent = new Intent(MonitorActivity.this, PregnancyDateActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								}

								@Override
								public void onCancel() {
								}
							});
						}
					} else {
						// A recording started from the first dialog, or a stopped one, just closes
						// the screen.
						finish();
					}
				} else {
					// Playback of a stored record closes directly. After a live recording, "yes"
					// leaves for PregnancyDateActivity only when getNetworkType is not 0, and "no"
					// stays on this screen.
					if (monitorMode.equals("2")) {
						finish();
					} else {
						new AlertDialog.Builder(MonitorActivity.this).setTitle(getResources().getString(R.string.info_tip))
								.setMessage(getResources().getString(R.string.is_save_baby_heart))
								.setNegativeButton(getResources().getString(R.string.info_no), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).setPositiveButton(getResources().getString(R.string.info_yes), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (AndroidUtils.getNetworkType(MonitorActivity.this) == 0) {
											MessageUtil.show(MonitorActivity.this, R.string.networktype_invalid);
										} else {
											finish();
											Intent intent = new Intent(MonitorActivity.this, PregnancyDateActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
										}
									}
								}).show();
					}
				}
			}
		});
		// On a fresh start, mode and flag come from the intent and a new uuid is generated. In
		// mode "2" the intent must carry the "fetalMonitor" extra. babyInfo is set only when
		// AppState.gravidaList is non-empty.
		if (savedInstanceState == null) {
			monitorMode = getIntent().getStringExtra(ACTIVITY_FLAG);
			monitorFlag = getIntent().getStringExtra(UPFLAG);
			uuid = UUID.randomUUID().toString();
			device = getIntent().getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (AppState.gravidaList != null && AppState.gravidaList.size() > 0) {
				babyInfo = AppState.gravidaList.get(0);
			}
			if (monitorMode.equals("2")) {
				fetalMonitor = getIntent().getParcelableExtra("fetalMonitor");
			}
		} else {
			// Restores each field that onSaveInstanceState wrote. babyInfo is not saved and is
			// read from AppState again.
			uptime = savedInstanceState.getLong(UPTIME_KEY);
			monitorMode = savedInstanceState.getString(ACTIVITY_FLAG);
			price = savedInstanceState.getFloat(PRICE_KEY);
			errorCode = savedInstanceState.getInt(STATE_KEY);
			monitorFlag = savedInstanceState.getString(UPFLAG);
			recordedTimeLen = savedInstanceState.getInt(TIME_KEY);
			previousTimeLen = savedInstanceState.getInt(TIME2_KEY);
			payNo = savedInstanceState.getString(ID_KEY);
			consultContent = savedInstanceState.getString(QUERY_CONTENT_KEY);
			uuid = savedInstanceState.getString(UUID_KEY);
			device = savedInstanceState.getParcelable(BluetoothDevice.EXTRA_DEVICE);
			fetalMonitor = savedInstanceState.getParcelable("fetalMonitor");
			if (AppState.gravidaList != null && AppState.gravidaList.size() > 0) {
				babyInfo = AppState.gravidaList.get(0);
			}
			// The fragment re-created under "tag" is given this instance's listeners and chart
			// source again, because those objects belong to the activity being replaced.
			fragment = getSupportFragmentManager().findFragmentByTag("tag");
			if (fragment instanceof RecordFragment) {
				RecordFragment blueFragment = (RecordFragment) fragment;
				blueFragment.setSampleDataListener(fhrListener);
				blueFragment.setRecordStateListener(recordStateListener);
				blueFragment.setDataSource(chartSource);
				blueFragment.setBlueStateListener(errorListener);
				actionButton.setText(R.string.start_work);
				actionButton.setBackgroundResource(R.drawable.lgreenblue_btn_bg_pressed2);
			} else if (fragment instanceof PlayFragment) {
				PlayFragment playFragment = (PlayFragment) fragment;
				playFragment.setDataSource(chartSource);
				playFragment.setPlayStateListener(playListener);
				actionButton.setText(R.string.btn_consult);
				actionButton.setBackgroundResource(R.drawable.lgreenblue_btn_bg_pressed2);
			}
		}
		// Fetches the consult price; the answer arrives in onRequestFinished.
		loadPriceInfo();
		// Runs on fresh and restored starts alike. Mode "2" needs fetalMonitor for the title, and
		// also babyInfo when the flag is not "1". Live mode needs babyInfo.
		if (monitorMode.equals("2")) {
			tipView.setTextColor(getResources().getColor(R.color.white_color));
			if (monitorFlag.equals("1")) {
				tipView.setText(getResources().getString(R.string.label_report_name) + fetalMonitor.getName() + "  "
						+ getResources().getString(R.string.label_report_age) + fetalMonitor.getAge() + "  "
						+ getResources().getString(R.string.reserve_baby_time) + fetalMonitor.getDueDate());
				consultButton.setVisibility(View.VISIBLE);
				titleView.setText(fetalMonitor.getGestationalAge());
			} else {
				tipView.setText(getResources().getString(R.string.label_report_name) + babyInfo.getGravidaName() + "  "
						+ getResources().getString(R.string.label_report_age) + babyInfo.getAge() + "  "
						+ getResources().getString(R.string.reserve_baby_time) + babyInfo.getDueDate());
				consultButton.setVisibility(View.VISIBLE);
				titleView.setText(fetalMonitor.getGestationalAge());
			}
		} else {
			tipView.setText(getResources().getString(R.string.please_no_exit_keep_light));
			consultButton.setVisibility(View.GONE);
			titleView.setText(babyInfo.getGestationalAge());
		}
		// Both branches build and show a new fragment on fresh and restored starts alike, in place
		// of any fragment restored above.
		if (monitorMode.equals("2")) {
			fragment = new PlayFragment();
			PlayFragment playFragment = (PlayFragment) fragment;
			playFragment.setDataSource(chartSource);
			playFragment.setPlayStateListener(playListener);
			showFragment(fragment);
			// With flag "1", the consult status sets the action button: "0" offers payment, "1"
			// shows waiting for a reply in grey, "2" shows that a reply exists. Any other value
			// keeps the layout's text.
			if (monitorFlag.equals("1")) {
				consultButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fetalMonitor.getConsultContent();
						Intent intent = new Intent(MonitorActivity.this, FetalMonitorResultActivity.class);
						intent.putExtra("monitorId", fetalMonitor);
						startActivity(intent);
					}
				});
				if (fetalMonitor.getConsultStatus().equals("0")) {
					actionButton.setText(R.string.title_pay_baby_heart);
					actionButton.setBackgroundResource(R.drawable.lgreenblue_btn_bg_pressed2);
				} else if (fetalMonitor.getConsultStatus().equals("1")) {
					actionButton.setText(R.string.title_wait_response_baby_heart);
					actionButton.setBackgroundResource(R.drawable.lgray_btn_bg_pressed2);
				} else if (fetalMonitor.getConsultStatus().equals("2")) {
					actionButton.setText(R.string.title_have_response_baby_heart);
					actionButton.setBackgroundResource(R.drawable.lgreenblue_btn_bg_pressed2);
				}
			} else {
				// For a local record, the consult button is hidden when the matching local row has
				// no monitor id yet, stored either as "" or as the text "null".
				actionButton.setText(R.string.btn_consult);
				actionButton.setBackgroundResource(R.drawable.lgreenblue_btn_bg_pressed2);
				RecordDao dao = new RecordDao(this);
				// A row matches this record when its record time equals the record's monitor time.
				List<LocalMonitorEntity> list = dao.queryRecords(AppState.user.getUserId(), -1, fetalMonitor.getGravidaId() + "");
				for (LocalMonitorEntity child : list) {
					if (fetalMonitor.getMonitorTime().equals(child.getRecordTime())) {
						if (child.getMonitorId().equals("null") || child.getMonitorId().equals("")) {
							consultButton.setVisibility(View.GONE);
						}
					}
				}
				// Opens the result screen once for each matching row.
				consultButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						RecordDao dao = new RecordDao(MonitorActivity.this);
						List<LocalMonitorEntity> list = dao.queryRecords(AppState.user.getUserId(), -1, fetalMonitor.getGravidaId() + "");
						for (LocalMonitorEntity child : list) {
							if (fetalMonitor.getMonitorTime().equals(child.getRecordTime())) {
								Intent intent = new Intent(MonitorActivity.this, FetalMonitorResultActivity.class);
								intent.putExtra("monitorId", child);
								startActivity(intent);
							}
						}
					}
				});
				// These are the same paths as buildJsonPath and buildWavPath plus ".wav" for this
				// record's uuid. If either file is absent, the other file and the database row are
				// removed, and a non-cancelable dialog sends the user to PregnancyDateActivity.
				String jsonPath = Environment.getExternalStorageDirectory() + "/" + getApplication().getPackageName() + "/lorralor/"
						+ fetalMonitor.getGravidaId() + "/" + fetalMonitor.getGravidaId() + "_" + fetalMonitor.getUuid() + ".json";
				String wavPath = Environment.getExternalStorageDirectory() + "/" + getApplication().getPackageName() + "/lorralor/"
						+ fetalMonitor.getGravidaId() + "/" + fetalMonitor.getGravidaId() + "_" + fetalMonitor.getUuid() + ".wav";
				if (!FileUtil.exists(jsonPath) || !FileUtil.exists(wavPath)) {
					if (FileUtil.exists(jsonPath)) {
						FileUtil.delete(jsonPath);
					}
					if (FileUtil.exists(wavPath)) {
						FileUtil.delete(wavPath);
					}
					RecordDao dao2 = new RecordDao(MonitorActivity.this);
					dao2.deleteRecord(fetalMonitor.getUuid());
					AlertDialog.Builder builder = new AlertDialog.Builder(MonitorActivity.this);
					builder.setCancelable(false);
					builder.setTitle(R.string.info_tip).setMessage(R.string.info_file_no_all)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
									Intent intent = new Intent(MonitorActivity.this, PregnancyDateActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								}
							}).show();
				}
			}
		} else {
			// In live mode, a first recording starts when the user confirms the advice dialog, and
			// queryPending stays false.
			fragment = new RecordFragment();
			final RecordFragment blueFragment = (RecordFragment) fragment;
			blueFragment.setSampleDataListener(fhrListener);
			blueFragment.setRecordStateListener(recordStateListener);
			blueFragment.setDataSource(chartSource);
			showFragment(fragment);
			actionButton.setText(R.string.start_work);
			actionButton.setBackgroundResource(R.drawable.lgreenblue_btn_bg_pressed2);
			// Posted 200 ms later because commit only schedules the transaction, so the fragment
			// may not be attached yet when showFragment returns.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					blueFragment.setGoneTime(true);
				}
			}, 200);
			MonitorActivity.BlinkTask task = new BlinkTask();
			// Blinks at once and toggles every 500 ms until finishRecording or onDestroy cancels
			// the timer.
			timer.schedule(task, 0, 500);
			consultButton.setVisibility(View.GONE);
			AlertDialog.Builder builder = new AlertDialog.Builder(MonitorActivity.this);
			builder.setCancelable(false);
			builder.setTitle(R.string.info_tip).setMessage(R.string.info_advice_time_two_over)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// A ChartException is only printed; the dialog closes and no
								// recording runs.
								blueFragment.startRecording();
								queryPending = false;
							} catch (ChartException e) {
								e.printStackTrace();
							}
						}
					}).show();
		}
		actionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With mode "2" and flag "1", the button acts on the consult status. "0" opens
				// LorraLorPayActivity with request code 1 and flag "1", "1" shows a wait toast,
				// and "2" opens the reply. Other mode "2" records go to the consult text dialog.
				if (monitorMode.equals("2")) {
					if (monitorFlag.equals("1")) {
						if (fetalMonitor.getConsultStatus().equals("0")) {
							Intent intent = new Intent(MonitorActivity.this, LorraLorPayActivity.class);
							intent.putExtra(LorraLorPayActivity.extraPayNo, fetalMonitor.getPayNo());
							intent.putExtra(LorraLorPayActivity.extraQueryContext, fetalMonitor.getConsultContent());
							intent.putExtra(LorraLorPayActivity.extraActivityFlag, "1");
							intent.putExtra(LorraLorPayActivity.extraInfo, fetalMonitor);
							MonitorActivity.this.startActivityForResult(intent, 1);
						} else if (fetalMonitor.getConsultStatus().equals("1")) {
							ToastUtil.show(MonitorActivity.this, getResources().getString(R.string.wait_for_doc_reply));
						} else if (fetalMonitor.getConsultStatus().equals("2")) {
							Intent intent = new Intent(MonitorActivity.this, FetalMonitorResultActivity.class);
							intent.putExtra("monitorId", fetalMonitor);
							startActivity(intent);
						}
					} else {
						showQueryDialog(getResources().getString(R.string.info_query_content));
					}
				} else {
					if (fragment instanceof RecordFragment) {
						final RecordFragment blueFragment = (RecordFragment) fragment;
						recordedTimeLen = blueFragment.getRecordedTimeLen();
						// While the consultable recording runs, under two minutes it can only be
						// discarded, and from two minutes on finishRecording keeps it.
						if (blueFragment.isRecording() && queryPending) {
							if (recordedTimeLen < 120000) {
								DialogHelper dialogHelper = new DialogHelper(MonitorActivity.this);
								dialogHelper.showErrorDialog(R.string.not_query_not_up_two_min);
								dialogHelper.setListener(new DialogHelper.DialogActionListener() {

									@Override
									public void onConfirm(int dialogViewId) {
										blueFragment.stopRecording();
										deleteRecordFiles(uuid);
										Intent intent = new Intent(MonitorActivity.this, PregnancyDateActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
									}

									@Override
									public void onCancel() {
									}
								});
							} else {
								finishRecording();
							}
						} else {
							// Otherwise this press starts the consultable recording. The running
							// fragment is stopped and replaced by a fresh one, and queryPending
							// becomes true so the two-minute guard applies.
							blueFragment.stopRecording();
							queryPending = true;
							fragment = new RecordFragment();
							final RecordFragment recordFragment = (RecordFragment) fragment;
							recordFragment.setSampleDataListener(fhrListener);
							recordFragment.setRecordStateListener(recordStateListener);
							recordFragment.setDataSource(chartSource);
							showFragment(fragment);
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									blueFragment.setGoneTime(false);
								}
							}, 200);
							// Started 200 ms after the commit so the new fragment can be attached
							// first.
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									try {
										recordFragment.startRecording();
									} catch (ChartException e) {
										e.printStackTrace();
									}
								}
							}, 200);
							actionButton.setText(R.string.stop_work);
							// If no sample has reached the heart data view after 5 s, the only
							// choice offered is to reconnect. An exception while showing the
							// dialog is printed.
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									if (heartDataView.getFhrData() == null) {
										try {
											AlertDialog.Builder builder = new AlertDialog.Builder(MonitorActivity.this);
											builder.setCancelable(false);
											builder.setTitle(R.string.info_tip).setMessage(R.string.disconnect_no_bluetooth_connect)
													.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

														@Override
														public void onClick(DialogInterface dialog, int which) {
															reconnect();
														}
													}).show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}, 5000);
							actionButton.setBackgroundResource(R.drawable.lgreenblue_btn_bg_pressed2);
						}
					} else {
						// After finishRecording the playback fragment is shown, so the button asks
						// for the consult text.
						showQueryDialog(getResources().getString(R.string.info_query_content));
					}
				}
			}
		});
	}
	
	/**
	 * Saves the fields that initData restores. babyInfo and queryPending are not saved, and the
	 * FragmentManager keeps the fragment.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(BluetoothDevice.EXTRA_DEVICE, device);
		outState.putString(UUID_KEY, uuid);
		outState.putString(QUERY_CONTENT_KEY, consultContent);
		outState.putString(ID_KEY, payNo);
		outState.putString(ACTIVITY_FLAG, monitorMode);
		outState.putString(UPFLAG, monitorFlag);
		outState.putFloat(PRICE_KEY, price);
		outState.putInt(STATE_KEY, errorCode);
		outState.putInt(TIME_KEY, recordedTimeLen);
		outState.putInt(TIME2_KEY, previousTimeLen);
		outState.putLong(UPTIME_KEY, uptime);
		outState.putParcelable("fetalMonitor", fetalMonitor);
	}

	/**
	 * The back key follows the same rules as the navigation icon. All other keys go to the base
	 * class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fragment instanceof RecordFragment) {
				final RecordFragment blueFragment = (RecordFragment) fragment;
				recordedTimeLen = blueFragment.getRecordedTimeLen();
				if (blueFragment.isRecording() && queryPending) {
					if (recordedTimeLen < 120000) {
						DialogHelper dialogHelper = new DialogHelper(MonitorActivity.this);
						dialogHelper.showErrorDialog(R.string.not_query_not_up_two_min);
						dialogHelper.setListener(new DialogHelper.DialogActionListener() {

							@Override
							public void onConfirm(int dialogViewId) {
								blueFragment.stopRecording();
								deleteRecordFiles(uuid);
								finish();
								Intent intent = new Intent(MonitorActivity.this, PregnancyDateActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}

							@Override
							public void onCancel() {
							}
						});
					}
				} else {
					finish();
				}
			} else {
				if (monitorMode.equals("2")) {
					finish();
				} else {
					new AlertDialog.Builder(MonitorActivity.this).setTitle(getResources().getString(R.string.info_tip))
							.setMessage(getResources().getString(R.string.is_save_baby_heart))
							.setNegativeButton(getResources().getString(R.string.info_no), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).setPositiveButton(getResources().getString(R.string.info_yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (AndroidUtils.getNetworkType(MonitorActivity.this) == 0) {
										MessageUtil.show(MonitorActivity.this, R.string.networktype_invalid);
									} else {
										Intent intent = new Intent(MonitorActivity.this, PregnancyDateActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
									}
								};
							}).show();
				}
			}
			// Returning true consumes the key, so the base class never handles back here.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Asks for the consult text before uploading. canDeliverResult gates it, and startedForResult
	 * stays true while the dialog is open.
	 */
	private void showQueryDialog(String title) {
		if (canDeliverResult()) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取手机屏幕大小
			final Dialog dialog = new Dialog(this, R.style.TANCStyle);
			dialog.setCancelable(false);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View v = getLayoutInflater().inflate(R.layout.dialog_edittext, null);
			dialog.setContentView(v);
			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.down);
			WindowManager.LayoutParams p = window.getAttributes();
			// The dialog is four fifths of the screen wide; 1080 px gives 864.
			p.width = dm.widthPixels * 4 / 5;
			window.setAttributes(p);
			final EditText editText = (EditText) v.findViewById(R.id.edit_text);
			String str = getString(R.string.text_simple_desc_problem);
			// The prefilled prompt counts toward the 300-character limit, and the cursor is placed
			// after it.
			editText.setText(str);
			editText.setSelection(str.length());
			final TextView tips = (TextView) v.findViewById(R.id.tv_tip);
			// The remaining count is 300 minus the current length, so it goes negative once the
			// text is longer. Only submission enforces the limit.
			tips.setText(getResources().getString(R.string.label_put_txt) + (300 - editText.getText().length())
					+ getResources().getString(R.string.label_zi));
			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					tips.setText(getResources().getString(R.string.label_put_txt) + (300 - editText.getText().length())
							+ getResources().getString(R.string.label_zi));
				}
			});
			TextView titleView = (TextView) v.findViewById(R.id.tv_title);
			titleView.setText(title);
			dialog.show();
			startedForResult = true;
			dialog.setCanceledOnTouchOutside(false);
			v.findViewById(R.id.bt_sure).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Empty text, or text over 300 characters, is refused with a toast and the
					// dialog stays open. Otherwise consultContent is set before uploadMonitorData
					// reads it, and the dialog closes even if building the upload throws.
					if (editText.getText().toString().equals("")) {
						ToastUtil.show(MonitorActivity.this, getString(R.string.info_input_query_context_not_empty));
					} else if (editText.getText().length() > 300) {
						ToastUtil.show(MonitorActivity.this, getString(R.string.label_consult_content_not_three));
					} else {
						try {
							consultContent = editText.getText().toString();
							uploadMonitorData();
						} catch (IOException e) {
							e.printStackTrace();
						}
						dialog.dismiss();
						startedForResult = false;
					}
				}
			});
			v.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					startedForResult = false;
				}
			});
		}
	}

	/**
	 * Shows the prompt returned with a pay number; confirming passes that number to
	 * saveRecordAndPay. Only the confirm button is wired, and the dialog is not cancelable.
	 */
	private void showConsultDialog(String title, final String no) {
		if (canDeliverResult()) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			final Dialog dialog = new Dialog(this, R.style.TANCStyle);
			dialog.setCancelable(false);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View v = getLayoutInflater().inflate(R.layout.dialog_consulttext, null);
			dialog.setContentView(v);
			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.down);
			WindowManager.LayoutParams p = window.getAttributes();
			p.width = dm.widthPixels * 4 / 5;
			window.setAttributes(p);
			TextView contentView = (TextView) v.findViewById(R.id.tv_consult);
			contentView.setText(title);
			dialog.show();
			startedForResult = true;
			dialog.setCanceledOnTouchOutside(false);
			v.findViewById(R.id.bt_sure).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					saveRecordAndPay(no);
					dialog.dismiss();
					startedForResult = false;
				}
			});
		}
	}

	/**
	 * First step of a consultation. It queues the json file and the consult details on
	 * UploadFileService and shows the wait view. The result reaches DataUploadHandler through the
	 * UPLOAD_RESULT_ACTION comment.
	 */
	private void uploadMonitorData() throws IOException {
		Logger.debug("mRecordedTimeLen==", recordedTimeLen + "");
		Logger.debug("mRecordedTimeLen2==", previousTimeLen + "");
		waitView.setVisibility(View.VISIBLE);
		Schedule schedule = new Schedule();
		// Mode "2" uploads the stored record's file by its uuid; live mode uses this recording's
		// uuid.
		if (monitorMode.equals("2")) {
			schedule.setName(buildJsonPath(fetalMonitor.getUuid()));
		} else {
			schedule.setName(buildJsonPath(uuid));
		}
		schedule.setCode("file");
		List pairs = new ArrayList<NameValuePair2>();
		pairs.add(new NameValuePair2("tokenId", ApiConfig.getToken()));
		if (monitorMode.equals("2")) {
			pairs.add(new NameValuePair2("monitorLength", fetalMonitor.getMonitorLength() + ""));
			// dataSign is the MD5 of the json file, as readJsonFile returns it.
			pairs.add(new NameValuePair2("dataSign", readJsonFile(fetalMonitor.getUuid())));
			pairs.add(new NameValuePair2("monitorTimeStr", DateUtils.formatMillisText(fetalMonitor.getMonitorTime(), "yyyy-MM-dd HH:mm:ss")));
			pairs.add(new NameValuePair2("deviceId", fetalMonitor.getDeviceId()));
		} else {
			pairs.add(new NameValuePair2("monitorLength", previousTimeLen + ""));
			pairs.add(new NameValuePair2("dataSign", readJsonFile(uuid)));
			// The upload time is kept in uptime so saveRecordAndPay can store it as the record
			// time.
			uptime = System.currentTimeMillis();
			pairs.add(new NameValuePair2("monitorTimeStr", DateUtils.formatMillisText(uptime + "", "yyyy-MM-dd HH:mm:ss")));
			pairs.add(new NameValuePair2("deviceId", AppState.deviceName));
		}
		pairs.add(new NameValuePair2("nowDays", AppState.nowDays + ""));
		pairs.add(new NameValuePair2("consultContent", consultContent));
		// The gravida and consult fields come from babyInfo in both modes, so it must be set even
		// for a stored record.
		pairs.add(new NameValuePair2("gravidaId", babyInfo.getGravidaId() + ""));
		pairs.add(new NameValuePair2("consultDoctorId", babyInfo.getDoctorId() + ""));
		pairs.add(new NameValuePair2("consultDoctorName", babyInfo.getDoctorName()));
		pairs.add(new NameValuePair2("consultHosId", babyInfo.getHospitalId()));
		pairs.add(new NameValuePair2("consultHosName", babyInfo.getHospitalName()));
		schedule.setItems(pairs);
		// Request type 2, type 10 and priority 1 are handed to UploadFileService as they stand.
		schedule.setRequestType(2);
		schedule.setComment(initWaitView());
		schedule.setType(10);
		schedule.setPriority(1);
		schedule.setLabel(uploadMonitorUrl);
		Intent intent = new Intent(this, UploadFileService.class);
		intent.putExtra(UploadFileService.EXTRA_PARAM, schedule);
		startService(intent);
	}

	/**
	 * Second step. DataUploadHandler calls it with the monitor id that the json upload returned.
	 * The upload is queued with the UPLOAD_RESULT_ACTION2 comment, so PayUploadHandler gets its
	 * result.
	 */
	private void uploadAudioFile(String monitorId) throws IOException {
		Schedule schedule = new Schedule();
		if (monitorMode.equals("2")) {
			schedule.setName(buildWavPath(fetalMonitor.getUuid()) + ".wav");
		} else {
			schedule.setName(buildWavPath(uuid) + ".wav");
		}
		schedule.setCode("file");
		List<NameValuePair2> pairs = new ArrayList<NameValuePair2>();
		pairs.add(new NameValuePair2("tokenId", ApiConfig.getToken()));
		if (monitorMode.equals("2")) {
			pairs.add(new NameValuePair2("monitorId", monitorId));
			pairs.add(new NameValuePair2("audioSign", readWavFile(fetalMonitor.getUuid())));
		} else {
			pairs.add(new NameValuePair2("monitorId", monitorId));
			pairs.add(new NameValuePair2("audioSign", readWavFile(uuid)));
		}
		// The price goes back multiplied by 100: 25.0 gives the text "2500.0".
		pairs.add(new NameValuePair2("consultPrice", price * 100 + ""));
		schedule.setItems(pairs);
		schedule.setRequestType(2);
		schedule.setComment(initToolbar());
		schedule.setType(11);
		schedule.setPriority(1);
		schedule.setLabel(uploadAudioUrl);
		Intent intent = new Intent(this, UploadFileService.class);
		intent.putExtra(UploadFileService.EXTRA_PARAM, schedule);
		startService(intent);
	}

	/**
	 * Third step. The parameter payNo is the pay number handed to LorraLorPayActivity, while
	 * this.payNo is the monitor id from DataUploadHandler, which the stored row and the renamed
	 * files take. The row is written with state 1 through updateRecord, both files are renamed
	 * from the uuid to that monitor id, and the pay screen opens with request code 1 and flag "2".
	 */
	public void saveRecordAndPay(String payNo) {
		LocalMonitorEntity monitor = new LocalMonitorEntity();
		if (monitorMode.equals("2")) {
			monitor.setUuid(fetalMonitor.getUuid());
			monitor.setDeviceId(fetalMonitor.getDeviceId());
		} else {
			monitor.setUuid(uuid);
			monitor.setDeviceId(AppState.deviceName);
		}
		// Milliseconds to seconds, as in finishRecording. previousTimeLen stays 0 unless
		// finishRecording ran or the value was restored.
		monitor.setSampleTime(this.previousTimeLen / 1000);
		try {
			// File signs are taken from the files before they are renamed to payNo, the server
			// monitor id set by DataUploadHandler. File names here use payNo.
			String localId = monitorMode.equals("2") ? fetalMonitor.getUuid() : uuid;
			monitor.setJsonFileMd5(readJsonFile(localId));
			monitor.setAudioFileMd5(readWavFile(localId));
		} catch (IOException e) {
			e.printStackTrace();
		}
		monitor.setGravidaId(babyInfo.getGravidaId() + "");
		// Same week and day parsing as finishRecording; the text is also copied to
		// AppState.gestationalAge.
		String gestationage = babyInfo.getGestationalAge();
		AppState.gestationalAge = babyInfo.getGestationalAge();
		if (gestationage.contains(getResources().getString(R.string.label_week))) {
			String week = gestationage.substring(0, gestationage.indexOf(getResources().getString(R.string.label_week)));
			String day = gestationage.substring(gestationage.indexOf(getResources().getString(R.string.label_week)) + 1,
					gestationage.indexOf(getResources().getString(R.string.label_day)));
			int value = Integer.parseInt(week) * 7;
			int value2 = Integer.parseInt(day);
			monitor.setGestationDays(value + value2);
		} else {
			String day = gestationage.substring(0, gestationage.indexOf(getResources().getString(R.string.label_day)));
			monitor.setGestationDays(Integer.parseInt(day));
		}
		monitor.setMonitorId(this.payNo);
		monitor.setJsonFileName(buildJsonPath(this.payNo));
		monitor.setAudioFileName(buildWavPath(this.payNo) + ".wav");
		monitor.setUserId(AppState.user.getUserId());
		monitor.setState(1);
		// Live mode uses the uptime set by uploadMonitorData, so this must run after that upload
		// was queued.
		monitor.setRecordTime(monitorMode.equals("2") ? fetalMonitor.getMonitorTime() : uptime + "");
		monitor.setConsultContent(consultContent);
		RecordDao dao = new RecordDao(this);
		dao.updateRecord(monitor);
		File jsonFile = null;
		if (monitorMode.equals("2")) {
			jsonFile = new File(buildJsonPath(fetalMonitor.getUuid()));
		} else {
			jsonFile = new File(buildJsonPath(uuid));
		}
		// createNewFile makes sure a source exists, so an absent json file is renamed as an empty
		// file.
		try {
			jsonFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		jsonFile.renameTo(new File(buildJsonPath(this.payNo)));
		File wavFile = null;
		if (monitorMode.equals("2")) {
			wavFile = new File(buildWavPath(fetalMonitor.getUuid()) + ".wav");
		} else {
			wavFile = new File(buildWavPath(uuid) + ".wav");
		}
		try {
			wavFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		wavFile.renameTo(new File(buildWavPath(this.payNo) + ".wav"));
		Intent intent = new Intent(this, LorraLorPayActivity.class);
		intent.putExtra(LorraLorPayActivity.extraPayNo, payNo);
		intent.putExtra(LorraLorPayActivity.extraQueryContext, consultContent);
		intent.putExtra(LorraLorPayActivity.extraActivityFlag, "2");
		MonitorActivity.this.startActivityForResult(intent, 1);
	}

	/**
	 * Runs on the Timer thread and only posts a message, leaving the view change to blinkHandler
	 * on the main thread.
	 */
	class BlinkTask extends TimerTask {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			blinkHandler.sendMessage(message);
		}
	}

	/**
	 * Handles the json upload result. Height -1 hides the wait view. Height 1 parses the caption
	 * and, on success, queues the wav upload and keeps the monitor id in payNo, while the wait
	 * view stays on. Messages run one at a time on the main thread, so payNo is set before
	 * PayUploadHandler can see the later wav result.
	 */
	private class DataUploadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				Marker marker = (Marker) msg.obj;
				if (marker.getHeight() == -1) {
					System.out.println("uploadfile1 === fail");
					waitView.setVisibility(View.GONE);
				} else if (marker.getHeight() == 1) {
					System.out.println("uploadfile1 === ok");
					ResultResponse result = new ResultResponse();
					if (result.parseJson(MonitorActivity.this, marker.getCaption())) {
						try {
							uploadAudioFile(result.getMonitorId());
						} catch (IOException e) {
							e.printStackTrace();
						}
						payNo = result.getMonitorId();
					}
				}
			}
		}
	}

	/**
	 * Handles the wav upload result and hides the wait view on either outcome. On a parsed success
	 * with a blank prompt, the record is saved and payment opens at once. With a prompt,
	 * showConsultDialog shows it first and passes the same pay number on confirm.
	 */
	private class PayUploadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				Marker marker = (Marker) msg.obj;
				if (marker.getHeight() == -1) {
					System.out.println("uploadfile2 === fail");
					waitView.setVisibility(View.GONE);
				} else if (marker.getHeight() == 1) {
					System.out.println("uploadfile2 === ok");
					waitView.setVisibility(View.GONE);
					PayResultResponse payResponse = new PayResultResponse();
					if (payResponse.parseResult(MonitorActivity.this, marker.getCaption())) {
						System.out.println("payNo:" + payResponse.getPayNo());
						if (StringUtils.isBlank(payResponse.getPromptInfo())) {
							saveRecordAndPay(payResponse.getPayNo());
						} else {
							showConsultDialog(payResponse.getPromptInfo(), payResponse.getPayNo());
						}
					}
				}
			}
		}
	}

	/**
	 * Results from UploadFileService reach the handlers only between onStart and onStop.
	 */
	@Override
	public void onStart() {
		super.onStart();
		UploadFileService.register(UPLOAD_RESULT_ACTION, dataUploadHandler);
		UploadFileService.register(UPLOAD_RESULT_ACTION2, payUploadHandler);
	}

	@Override
	public void onStop() {
		super.onStop();
		UploadFileService.unregister(UPLOAD_RESULT_ACTION, dataUploadHandler);
		UploadFileService.unregister(UPLOAD_RESULT_ACTION2, payUploadHandler);
	}

	/**
	 * Requests the gravida info that carries the consult price, by babyInfo's id when it is set
	 * and by fetalMonitor's otherwise. canFinish gates the request.
	 */
	private void loadPriceInfo() {
		if (canFinish()) {
			GravidaIdRequest request = new GravidaIdRequest();
			if (babyInfo != null) {
				request.setGravidaId(babyInfo.getGravidaId());
			} else {
				request.setGravidaId(fetalMonitor.getGravidaId());
			}
			GravidaInfoRequest apiRequest = new GravidaInfoRequest(this);
			apiRequest.execute(request);
			showPageLoading(request);
		}
	}

	/**
	 * The server price is divided by 100, so "2500" becomes 25.0. A failed response leaves price
	 * unchanged, which is 0 on a fresh start.
	 */
	@Override
	protected void onRequestFinished(ApiRequest request, HttpResult result) {
		super.onRequestFinished(request, result);
		GravidaResponse response = new GravidaResponse();
		if (response.handleResponse(this, result)) {
			price = Float.parseFloat(response.getGravida().getConsultPrice());
			price = price / 100;
		}
	}

	/**
	 * Cancels the blink timer so its thread does not outlive the screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is LorraLorPayActivity. On result code 0 this screen switches to mode "2",
		// flag "1" with the returned record set to status "0" and the server monitor id held in
		// payNo, so the action button offers payment again and the consult button opens the
		// record's messages. On RESULT_OK the records list opens and this screen closes.
		if (requestCode == 1) {
			if (resultCode == 0) {
				actionButton.setText(R.string.title_pay_baby_heart);
				actionButton.setBackgroundResource(R.drawable.lgreenblue_btn_bg_pressed2);
				monitorMode = "2";
				monitorFlag = "1";
				consultButton.setVisibility(View.VISIBLE);
				// Requires data to be non-null and to carry the extraInfo record. payNo must
				// already hold the monitor id from DataUploadHandler.
				fetalMonitor = data.getParcelableExtra(LorraLorPayActivity.extraInfo);
				fetalMonitor.setConsultStatus("0");
				fetalMonitor.setMonitorId(payNo);
				consultButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MonitorActivity.this, FetalMonitorResultActivity.class);
						intent.putExtra("monitorId", fetalMonitor);
						startActivity(intent);
					}
				});
			} else if (resultCode == RESULT_OK) {
				startActivity(new Intent(MonitorActivity.this, ConsultRecordsActivity.class));
				finish();
			}
		}
	}
}
