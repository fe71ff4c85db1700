/*
 * Records a live sample stream from a Bluetooth service into a chart view and saves it as JSON.
 * The service calls onData and onStatus, which only wrap their payloads in Messages for the
 * handler. The handler parses each sample, advances the elapsed time, feeds the inherited monitor,
 * notifies listeners, and stops the session once maxMediaTimeLen is reached. setBluetoothService
 * must be called before setUpChart, which validates settings and starts audio recording.
 * stopRecording ends the session and writes every collected record to jsonFileName when more than
 * two minutes were recorded. The elapsed time is kept across view state save and restore through
 * SavedState.
 */
package com.valdania.genuserclient.view.lorralor;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.LorraLor.FhrRecord;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.model.FhrParams;
import com.valdania.genuserclient.service.BluetoothService;
import com.my.androidlib.util.FileUtils;
import com.my.androidlib.util.Logger;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.widget.SavedHierarchyState;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时曲线图，并将采集的所有曲线数据存放在List集合中以备分析计算之用。
 */
public class RealTimeHeartChartRecordView extends BaseHeartChartView implements BluetoothService.BluetoothEventListener {

	/**
	 * Gates sample flow in two places: onData posts only while it is true, and the handler drops
	 * queued samples once stopRecording clears it.
	 */
	private boolean recording;
	/**
	 * Elapsed time in milliseconds, advanced by a fixed 250 per handled sample. For example, 480
	 * samples give 120000 ms, or two minutes. setUpChart resets it and SavedState keeps it.
	 */
	private int recordedTimeLen;

	public RealTimeHeartChartRecordView(Context context) {
		super(context);
		initSampling();
	}

	public RealTimeHeartChartRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSampling();
	}

	public RealTimeHeartChartRecordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSampling();
	}

	/**
	 * Every constructor calls this, so each instance starts with recordMode 0 and the monitor in
	 * sample mode.
	 */
	private void initSampling() {
		recordMode = 0;
		monitor.setSampleMode(true);
	}

	/** 曲线数据抽取监听器 */
	public interface SampleDataListener {
		/** 
		 * 每条采样数据记录时调用。
		 */
		void onSampleData(FhrRecord fhrRecord);
	}

	/** 录制状态改变监听器 */
	public interface RecordStateListener {
		/** 采样完成时被调用 */
		void onRecordCompleted();
		/** 发生错误时被调用 */
		void onRecordError(String status, int code);
	}

	/** 蓝牙状态改变监听器 */
	public interface BlueStateListener {
		/** 蓝牙状态改变时被调用 */
		void onBlueStateChanged(String status, int code);
	}

	private RecordStateListener recordStateListener;
	/**
	 * 设置录制状态改变监听器
	 *
	 * @param recordStateListener
	 *            录制状态改变监听器
	 */
	public void setOnRecordStateChangedLisenter(RecordStateListener recordStateListener) {
		this.recordStateListener = recordStateListener;
	}

	private SampleDataListener sampleDataListener;
	/**
	 * 设置曲线数据抽取监听器
	 *
	 * @param sampleDataListener
	 *            曲线数据抽取监听器
	 */
	public void setOnSampleDataListener(SampleDataListener sampleDataListener) {
		this.sampleDataListener = sampleDataListener;
	}

	private BlueStateListener blueStateListener;
	/**
	 * 设置蓝牙状态改变监听器
	 *
	 * @param blueStateListener
	 *            蓝牙状态改变监听器
	 */
	public void setOnBlueStateListener(BlueStateListener blueStateListener) {
		this.blueStateListener = blueStateListener;
	}

	/** 服务对象 */
	private BluetoothService bluetoothService;

	/**
	 * 设置蓝牙服务对象
	 *
	 * @param bluetoothService
	 *            蓝牙服务对象
	 */
	public void setBluetoothService(BluetoothService bluetoothService) {
		// Detaches the previous service's callback so a replaced service no longer feeds this
		// view. Passing null only detaches.
		if (this.bluetoothService != null) {
			this.bluetoothService.setCallback(null);
		}
		this.bluetoothService = bluetoothService;
		if (bluetoothService != null) {
			this.bluetoothService.setCallback(this);
		}
	}

	/** 检查数据有效性并开始录制，如果有问题立即抛出<code>ChartException</code> */
	public void setUpChart() throws ChartException {
		// A call made while recording is a no-op, so a running session is never reset by it.
		if (recording) {
			return;
		}
		Resources resources = getResources();
		// The checks run in order and the first failure decides the code: 1 for under 120000 ms, 2
		// for a blank JSON name, 3 for a blank audio name, 4 for no service. Nothing starts if any
		// check throws.
		if (maxMediaTimeLen < 2 * 60 * 1000) { // 小于120000ms，即2分钟
			throw new ChartException(1, 
					resources.getString(R.string.info_recordtimelen_less));
		}
		if (StringUtils.isBlank(jsonFileName)) {
			throw new ChartException(2, 
					resources.getString(R.string.info_jsonfilename_invalid));
		}
		if (StringUtils.isBlank(audioFileName)) {
			throw new ChartException(3,
					resources.getString(R.string.info_audiofilename_invalid));
		}
		if (bluetoothService == null) {
			throw new ChartException(4, resources.getString(R.string.start_bluetooth_connect));
		}
		Logger.log("mAudioFileName", audioFileName);
		// 新的录制从零开始
		recordedTimeLen = 0;
		// Clearing the monitor's list means the JSON written by stopRecording holds only this
		// session's records.
		monitor.getFhrDataExList().clear();

		// 启动录音线程
		bluetoothService.startRecording(audioFileName);
		// Set only after audio recording starts. onData drops every sample that arrives
		// while this is false.
		recording = true;
	}
	/**
	 * Clears the flag first so samples still queued in the handler are dropped. Audio stop and
	 * disconnect happen only if the service reports it is recording. Data is written only when
	 * strictly more than 120000 ms were recorded, so exactly 480 samples write nothing.
	 */
	public void stopRecording() {
		if (recording) {
			recording = false;
			if(bluetoothService.isRecording()){
				bluetoothService.stopRecording();
				bluetoothService.disconnect();
			}
			if (recordedTimeLen > 2 * 60 * 1000 ) { // 大于120000ms，即2分钟
				try {
					createDataFile();
				} catch (IOException e) {
					// A failure to create the file is only printed, and saveDataToFile is still
					// attempted.
					e.printStackTrace();
				}
				saveDataToFile(toJsonString(monitor.getFhrDataExList()));
			} 
		}
	}

	public int getRecordedTimeLen() {
		return recordedTimeLen;
	}

	/**
	 * Message.what codes that route work to the handler: 10 for a sample, 11 for a status change.
	 */
	private final int msgSampleData = 10;
	private final int msgStateChanged = 11;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view, so parsing,
	 * listener calls and timer updates run there rather than on the service's thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgSampleData:
				if (!recording) {
					break;
				}
				String info = msg.getData().getString("infor");

				// Time is counted per sample, not from arrival time. The record is stamped with
				// the elapsed time after this sample, so the first record gets 250.
				recordedTimeLen += 250;
				FhrRecord fhrRecord;
				fhrRecord = new FhrRecord(recordedTimeLen, parseFhrData(info)); 

				Logger.log("Fhr1", fhrRecord.getFhr1() + "");

				// The battery level from each sample is passed to setQE.
				setQE(fhrRecord.getDevicePower()); // 电量

				if (recording) {
					// 添加到曲线录制模式
					monitor.addFhrRecord(fhrRecord);
					if (sampleDataListener != null) {
						try {
							// Listener exceptions are caught so a faulty listener cannot break the
							// sampling loop.
							sampleDataListener.onSampleData(fhrRecord);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}

					// Integer division in seconds: 180750 gives 180 and is skipped, while 181000
					// gives 181. From then on, every sample requests a time offset.
					if ((recordedTimeLen / 1000) > 3 * 60) {
						monitor.requestTimeOffset(recordedTimeLen);
					}

					updateTimer(recordedTimeLen);
				}

				// Completion is checked for every sample handled while recording, so
				// onRecordCompleted is called once.
				if (recordedTimeLen >= maxMediaTimeLen) {
					// stopRecording runs before onRecordCompleted, so the listener already sees
					// isRecording false. For example, with maxMediaTimeLen 180000 this fires on
					// the 720th sample.
					stopRecording();
					if (recordStateListener != null) {
						try {
							recordStateListener.onRecordCompleted();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case msgStateChanged:
				// Status messages are handled whether or not recording, and blueStateListener is
				// told of every one.
				String status = msg.getData().getString("status");
				int code = msg.getData().getInt("stateCode");
				Log.d("status = ", status);
				Log.d("stateCode = ", code + "");
				if (blueStateListener != null) {
					try {
						blueStateListener.onBlueStateChanged(status, code);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				// Only code 1 during a recording ends the session and is reported as an error.
				// Other codes reach blueStateListener only.
				if (code == 1 && recording) {
					stopRecording();
					if (recordStateListener != null) {
						try {
							recordStateListener.onRecordError(status, code);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/** 灌注采样数据 */
	@Override
	public void onData(String sampleMessage) {
		// Runs on the caller's thread and only posts. The "infor" key must match the one the
		// handler reads.
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.clear();

		bundle.putString("infor", sampleMessage);
		msg.setData(bundle);
		msg.what = msgSampleData;
		if (recording) {
			// Samples that arrive while not recording are discarded before they reach the queue.
			handler.sendMessage(msg);
		}
	}

	/** 灌注状态改变消息 */
	@Override
	public void onStatus(int code, String status) {
		// Unlike onData, status changes are always posted.
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.clear();
		bundle.putString("status", status);
		bundle.putInt("stateCode", code);
		msg.setData(bundle);
		msg.what = msgStateChanged;
		handler.sendMessage(msg);
	}

	/** 采样数据解析工具 */
	public FhrParams parseFhrData(String json) {
		// Any key missing from the JSON reads as 0 through optInt. A string that does not parse
		// gives null.
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			FhrParams fhrParam = new FhrParams();
			fhrParam.setFhr1(jsonObject.optInt("fhr1"));
			fhrParam.setFhr2(jsonObject.optInt("fhr2"));
			fhrParam.setToco(jsonObject.optInt("toco"));
			fhrParam.setAfm(jsonObject.optInt("afm"));
			fhrParam.setFhrSignal(jsonObject.optInt("fhrSignal"));

			fhrParam.setDevicePower(jsonObject.optInt("devicePower"));
			fhrParam.setIsHaveFhr1(jsonObject.optInt("isHaveFhr1"));
			fhrParam.setIsHaveFhr2(jsonObject.optInt("isHaveFhr2"));
			fhrParam.setIsHaveToco(jsonObject.optInt("isHaveToco"));
			fhrParam.setIsHaveAfm(jsonObject.optInt("isHaveAfm"));
			fhrParam.setFmFlag(jsonObject.optInt("fmFlag"));
			fhrParam.setAfmFlag(jsonObject.optInt("afmFlag"));

			return fhrParam;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 保存数据 */
	public String toJsonString(ArrayList<FhrRecord> list) {
		// Builds one object per record using the same keys parseFhrData reads; no time value is
		// written. If a put fails, the partly filled object is still added.
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("fhr1", list.get(i).getFhr1());
				jsonObject.put("fhr2", list.get(i).getFhr2());
				jsonObject.put("toco", list.get(i).getToco());
				jsonObject.put("afm", list.get(i).getAfm());
				jsonObject.put("fhrSignal", list.get(i).getFhrSignal());
				jsonObject.put("devicePower", list.get(i).getDevicePower());
				jsonObject.put("isHaveFhr1", list.get(i).getIsHaveFhr1());
				jsonObject.put("isHaveFhr2", list.get(i).getIsHaveFhr2());
				jsonObject.put("isHaveToco", list.get(i).getIsHaveToco());
				jsonObject.put("isHaveAfm", list.get(i).getIsHaveAfm());
				jsonObject.put("fmFlag", list.get(i).getFmFlag());
				jsonObject.put("afmFlag", list.get(i).getAfmFlag());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonArray.put(jsonObject);
		}
		return jsonArray.toString();
	}

	/** 创建文件 */
	public File createDataFile() throws IOException {
		// Creates the file only when it is absent and leaves an existing file untouched.
		File file = new File(jsonFileName);
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}

	/** 保存波形的数据 */
	public void saveDataToFile(String jsonString) {
		try {
			// A non-empty existing file is deleted and rewritten. Any write error is logged.
			if (FileUtils.isNonEmptyFile(jsonFileName)) {
				FileUtils.deleteFile(jsonFileName);
			}
			FileWriter fileWriter = new FileWriter(jsonFileName);
			fileWriter.write(jsonString);
			fileWriter.flush();
			fileWriter.close();
		} catch (Exception e) {
			Log.e("saveDataToFile", "write failed: " + jsonFileName, e);
		}
	}

	/**
	 * 返回正在录制信号
	 * 
	 * @return 是否正在录制信号
	 */
	public boolean isRecording() {
		return recording;
	}

	/** 是否隐藏剩余时间显示 */
	public void setGoneTime(boolean isGone) {
		// The timer and no-timer texts swap. INVISIBLE keeps their layout space, so the chart does
		// not shift.
		if (isGone) {
			timerText.setVisibility(View.INVISIBLE);
			noTimerText.setVisibility(View.VISIBLE);
		} else {
			timerText.setVisibility(View.VISIBLE);
			noTimerText.setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		// Saves only this view's own state. Its children are saved through
		// SavedState.saveHierarchy instead, and restore mirrors this.
		dispatchFreezeSelfOnly(container);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		dispatchThawSelfOnly(container);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		// Only recordedTimeLen and the child hierarchy are kept. The recording flag, listeners and
		// collected records are not.
		Parcelable parcelable = super.onSaveInstanceState();
		SavedState savedState = new SavedState(parcelable);
		savedState.setSavedTimeLen(recordedTimeLen);
		savedState.saveHierarchy(this);
		return savedState;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast relies on the state having come from onSaveInstanceState above.
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		savedState.restoreHierarchy(this);

		recordedTimeLen = savedState.getSavedTimeLen();
	}

	/** ViewState */
	public static class SavedState extends SavedHierarchyState {
		/** 已经录制时间长度 */
		private int savedTimeLen;
		private int savedExtra;
		/** 已经录制时间长度 */
		public int getSavedTimeLen() {
			return savedTimeLen;
		}
		/** 已经录制时间长度 */
		public void setSavedTimeLen(int savedTimeLen) {
			this.savedTimeLen = savedTimeLen;
		}

		/**
		 * 默认构造函数
		 * 
		 * @param superState
		 *            被保存的父控件状态
		 */
		public SavedState(Parcelable superState) {
			super(superState);
		}
		/**
		 * 从 Parcel 读取状态
		 * 
		 * @param in
		 *            Parcel
		 */
		private SavedState(Parcel in) {
			super(in);
			// Reads in the same order writeToParcel writes: parent state, savedTimeLen, then
			// savedExtra.
			savedTimeLen = in.readInt();
			savedExtra = in.readInt();
		}
		/** Parcelable 创建器 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(savedTimeLen);
			out.writeInt(savedExtra);
		}
	}
}
