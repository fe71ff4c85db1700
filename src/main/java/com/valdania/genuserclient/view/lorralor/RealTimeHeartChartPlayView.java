/*
 * Plays back a recorded chart of FhrRecord data in step with a WAV audio file. Setting the JSON
 * file name reads the file in the background and hands the text to tickHandler as message 2, which
 * parses it into tmpDataList and sets the maximum media time; applyData then pushes the records
 * into the monitor. startPlayback starts the audio and schedules message 1 every 250 ms, which
 * advances playPosition, scrolls the monitor and reports the current record to listeners until the
 * end is reached. Dragging the chart pauses into state 2, and a position jump resumes from there.
 */
package com.valdania.genuserclient.view.lorralor;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.LorraLor.LorraLorMonitor;
import com.LorraLor.FhrRecord;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.util.AudioPlayer;
import com.my.androidlib.util.AsyncFileReader;
import com.my.androidlib.util.Logger;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.SavedHierarchyState;

import java.util.ArrayList;

public class RealTimeHeartChartPlayView extends BaseHeartChartView
implements LorraLorMonitor.OnMoveListener, LorraLorMonitor.OnZoomListener{
	
	/**
	 * onPlaybackData, onPlaybackError and onPlaybackEnded calls are each wrapped in try/catch so
	 * one throwing listener does not stop the rest; onSeekData calls are not wrapped.
	 */
	public interface PlayStateListener{
		public void onPlaybackData(FhrRecord data);
		public void onPlaybackError(ChartException e);
		public void onPlaybackEnded();
		public void onSeekData(FhrRecord data);
	};
	
	public interface MoveListener{
	}
	
	/**
	 * Stays null until a JSON read has finished and been parsed in tickHandler; the field itself
	 * is returned, not a copy.
	 */
	public ArrayList<FhrRecord> getTmpDataList() {
		return tmpDataList;
	}

	public RealTimeHeartChartPlayView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialize();
	}

	public RealTimeHeartChartPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public RealTimeHeartChartPlayView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initialize();
	}

	public RealTimeHeartChartPlayView(Context context) {
		super(context);
		initialize();
	}
	
	/**
	 * The listener list must exist before setOnPlayStateChangedListener is called; registering for
	 * move and zoom callbacks is what drives pausing and seeking in onPositionChanged and
	 * onPositionJumped.
	 */
	private void initialize(){
		this.recordMode = 1;
		this.monitor.setSampleMode(false);
		this.monitor.setOnMoveListener(this);
		this.monitor.setOnZoomListener(this);
		this.playStateListeners = new ArrayList<PlayStateListener>();
		this.qeIcon.setVisibility(View.INVISIBLE);
	}
	
	// 0: stopped, 1: playing, 2: paused by dragging the chart
	private int playState;
	/**
	 * Milliseconds into the recording; during playback it grows in 250 ms steps, and
	 * playPosition/250 is the index into the monitor's record list.
	 */
	private int playPosition;
	private ArrayList<PlayStateListener> playStateListeners;
	private AudioPlayer audioPlayer;
	
	private AsyncFileReader jsonLoader;
	
	private MoveListener moveListener;
	
	@Override
	protected void onDetachedFromWindow() {
		// Stops the audio and drops any pending tick so a detached view is no longer scrolled; a
		// JSON read still in progress is cancelled.
		super.onDetachedFromWindow();
		stopPlayback();
		this.tickHandler.removeMessages(1);
		if(this.jsonLoader != null){
			this.jsonLoader.cancel();
			this.jsonLoader = null;
		}
	}

	/**
	 * True while playing or paused by dragging (state 1 or 2), false when stopped.
	 */
	public boolean setUpChart(){
		// 播放状态为停止时不允许设置
		return (this.playState != 0);
	}
	
	public void setOnPlayStateChangedListener(PlayStateListener listener){
		this.playStateListeners.add(listener);
	}

	/**
	 * Only acts in state 0; calls while playing or paused are ignored. A mediaTime of -1 means
	 * resume at playPosition. Example: maxMediaTimeLen 60000, playPosition 60000 and mediaTime -1
	 * gives 60000, which is at the end, so playback rewinds to 0.
	 */
	public void startPlayback(int mediaTime) throws ChartException{
		if(this.playState == 0){
			if(mediaTime == -1) mediaTime = this.playPosition;
			if(mediaTime >= this.maxMediaTimeLen){
				// 停止状态，播放位置为最后时，从头开始
				this.playPosition = 0;
				this.monitor.requestTimeOffset(0);
				mediaTime = 0;
			}
			// Other negative values leave the position alone and start the audio at 0. The
			// position may already have moved when a blank file name throws code 2 or 3 below.
			if(mediaTime >= 0 && mediaTime != this.playPosition){
				this.playPosition = mediaTime;
				this.monitor.requestTimeOffset(mediaTime);
				updateTimer(mediaTime);
			}
			Resources r = getResources();
			//判断并获取jsonfilename
			if(StringUtils.isBlank(this.jsonFileName)){
				throw new ChartException(2, r.getString(R.string.info_jsonfilename_invalid));
			}
			//判断并获取audiofilename
			if(StringUtils.isBlank(this.audioFileName)){
				throw new ChartException(3, r.getString(R.string.info_audiofilename_invalid));
			}
			this.audioPlayer = new AudioPlayer(getContext());
			Logger.log("mAudioFileName ",audioFileName);
			this.audioPlayer.play(audioFileName+".wav", mediaTime >= 0 ? mediaTime : 0);
			// Clearing pending ticks first keeps a single 250 ms tick chain running.
			this.tickHandler.removeMessages(1);
			this.tickHandler.sendEmptyMessageDelayed(1, 250L);
			this.playState = 1;
		}
	}
	
	private ArrayList<FhrRecord> tmpDataList;
	@Override
	public void setJsonFileName(String jsonFileName) throws ChartException {
		super.setJsonFileName(jsonFileName);
		if(StringUtils.isBlank(jsonFileName)){
			return;
		}
		
		// On a read error obj stays null, which the handler treats like a blank file.
		this.jsonLoader = new AsyncFileReader(jsonFileName, "utf-8");
		this.jsonLoader.readAsync(null, new AsyncFileReader.StringCallback() {
			
			@Override
			public void onResult(String result, Exception e) {
				Message msg = new Message();
				msg.what = 2;
				if(e == null) msg.obj = result;
				tickHandler.sendMessage(msg);
				
			}
		});
	}
	

	
	/**
	 * Does nothing until message 2 has produced a non-null list.
	 */
	public void applyData() {
		if(this.tmpDataList != null){
			this.monitor.appendFhrData(tmpDataList);
		}
	}

	/**
	 * playPosition is kept, so startPlayback(-1) resumes where playback stopped; a pending tick
	 * finds playState != 1 and does not reschedule.
	 */
	public void stopPlayback() {
		if(this.playState != 0){
			this.playState = 0;
			if(this.audioPlayer != null){
				this.audioPlayer.stop();
				this.audioPlayer = null;
			}
		}
	}
	
	private Handler tickHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 2){
				// 读取json文件完成：解析json
				jsonLoader = null;
				String json = (String) msg.obj;
				if(StringUtils.isBlank(json)){
					jsonFileName = null;
					if(playStateListeners != null){
						ChartException e =new ChartException(2, getResources().getString(R.string.info_jsonfilename_invalid));
						for (PlayStateListener l : playStateListeners) {
							if(l == null) continue;
							try{
								l.onPlaybackError(e);
							}catch (Throwable t) {
								t.printStackTrace();
							}
						}
					}
					
				}else{
					
					tmpDataList = parseFhrJson(json);
					if(tmpDataList == null || tmpDataList.size() == 0){
						jsonFileName = null;
						if(playStateListeners != null){
							ChartException e =new ChartException(2, getResources().getString(R.string.info_jsonfilename_invalid));
							for (PlayStateListener l : playStateListeners) {
								if(l == null) continue;
								try{
									l.onPlaybackError(e);
								}catch (Throwable t) {
									t.printStackTrace();
								}
							}
						}
					}else{
						// The end of playback is the time of the last parsed record.
						setMaxMediaTimeLen(tmpDataList.get(tmpDataList.size()-1).time);
					}
				}
			}else if(msg.what == 1){
				if(playState == 1){
					
					// Example: playPosition 1000 becomes 1250 and selects record index 5
					// (1250/250).
					playPosition += 250;
					updateTimer(playPosition);
					
					monitor.requestPosition(250);//追加了显示就要设置
					
					// 读取心率数据并回调给调用者
					ArrayList<FhrRecord> tempArray = monitor.getFhrDataExList();
					int position = playPosition/250;
					// An index outside the list skips the callback but the tick chain continues.
					if(position >= 0 && position < tempArray.size()){
						FhrRecord data= tempArray.get(position);
						for (PlayStateListener l : playStateListeners) {
							if(l == null) continue;
							try{
								l.onPlaybackData(data);
							}catch (Throwable t) {
								t.printStackTrace();
							}
						}
					}

					// 播放完毕
					if(playPosition >= maxMediaTimeLen){
					
						stopPlayback();
						for (PlayStateListener l : playStateListeners) {
							if(l == null) continue;
							try{
								l.onPlaybackEnded();
							}catch (Throwable t) {
								t.printStackTrace();
							}
						}
						
					}else{
						
						tickHandler.sendEmptyMessageDelayed(1, 250L);
						
					}
					
				}
			}
		}
		
	};
	
	@Override
	public void onPositionJumped(int time) {
		this.playPosition = time;
		updateTimer(time);
		if(this.playState == 2){
			this.playState = 0;
			try {
				startPlayback(time);
			} catch (Exception e) {
				// not throw ex
			}// 如果是暂停，自动从当前位置继续播放
		}
	}
	

	public void setMoveListener(MoveListener moveListener) {
		this.moveListener = moveListener;
		
	}

	@Override
	public void onPositionChanged(int newPosition) {
		if(playState == 1){
			stopPlayback();
			this.playState = 2;
		}
		this.playPosition = newPosition;
		updateTimer(newPosition);
		FhrRecord frd = monitor.getFhrRecordAt(newPosition, 250);
		if(frd != null){
			if(playStateListeners != null && playStateListeners.size() > 0){
				for (PlayStateListener playStateListener : playStateListeners) {
					if(playStateListener != null){
						playStateListener.onSeekData(frd);
					}
				}
			}
		}
	}
	
	@Override
	public void onZoomChanged(int oldZoomIndex, int newzoomIndex) {
		if(oldZoomIndex == newzoomIndex){
			if(newzoomIndex == 4){
				//最小刻度
				ToastUtil.show(getContext(), getResources().getString(R.string.min_size));				
			}else if(newzoomIndex == 1){
				//最大刻度
				ToastUtil.show(getContext(), getResources().getString(R.string.max_size));
			}
		}
		
	}
	
	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		// Saves only this view's own state; the children are saved instead through
		// SavedState.saveHierarchy.
		dispatchFreezeSelfOnly(container);
	}
	
	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		dispatchThawSelfOnly(container);
	}
	
	/**
	 * Adds playPosition to the saved hierarchy state. writeToParcel and the Parcel constructor
	 * must keep the same order: super data first, then position.
	 */
	public static class SavedState extends SavedHierarchyState{
		
		public int getPosition() {
			return position;
		}



		public void setPosition(int position) {
			this.position = position;
		}



		private int position;
		
		

		public SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			position = in.readInt();
		}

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
		
		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(position);
		}
	}
	
	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable parcel = super.onSaveInstanceState();
		SavedState ss = new SavedState(parcel);
		ss.setPosition(this.playPosition);
		ss.saveHierarchy(this);
		return ss;
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast assumes the state came from onSaveInstanceState. Only playPosition is restored,
		// not playState, so a restored view starts stopped at the saved position.
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		ss.restoreHierarchy(this);
		this.playPosition = ss.getPosition();
	}
	

	
}
