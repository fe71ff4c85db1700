/*
 * Runs multipart file uploads started through intents and reports each task's progress and outcome
 * as Marker messages to Handlers registered per queue id. onStartCommand starts (mode 1) or
 * cancels (mode 2) a task keyed by the Schedule's type and tracks it in activeTasks.
 * UploadRunnable uploads on a pool of three threads and puts Markers into the queue named by the
 * Schedule's comment. A separate dispatcher thread moves queued Markers to the registered handlers
 * every 50 ms. A Marker's height gives its kind: -1 failure, 1 success, 2 cancelled, 3 progress.
 */
package com.my.androidlib.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.my.androidlib.R;
import com.my.androidlib.http.HttpRequestClient;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.http.ProgressHttpEntity.ProgressListener;
import com.my.androidlib.util.FileUtils;
import com.my.androidlib.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/***
 * 文件上传
 */
public class UploadFileService extends Service {

	private static final String TAG = UploadFileService.class.getName();
	public static final String EXTRA_PARAM = UploadFileService.class.getName() + ".UploadParam";
	public static final String EXTRA_RESULT = UploadFileService.class.getName() + ".UploadResult";

	// <handler + Marker + result>
	private static HashMap<String, TaskQueue> taskQueues = new HashMap<String, TaskQueue>();

	private ExecutorService executor;

	/**
	 * Tasks that are running or waiting, keyed by Schedule type; a type already here is refused in
	 * onStartCommand. Every access locks on the map itself, since pool threads and the main thread
	 * both use it.
	 */
	private HashMap<Integer, TaskState> activeTasks;

	/**
	 * Volatile so the dispatcher loop sees the stop request set by onDestroy.
	 */
	private volatile boolean stopped;

	private Thread queueThread = new Thread() {
		@Override
		public void run() {
			while (!stopped) {
				synchronized (taskQueues) {
					for (TaskQueue queue : taskQueues.values()) {
						ArrayList<Marker> results = queue.results;
						ArrayList<Handler> handlers = queue.handlers;
						// Results stay queued while a queue has no handler, and are sent once one
						// registers.
						if (results.size() > 0 && handlers.size() > 0) {
							int limit = 0;
							for (Iterator<Marker> i = results.iterator(); i.hasNext();) {
								
								//每轮每个队列最多分发10条结果
								++limit;
								Marker marker = i.next();
								// Each marker goes to every handler in the queue as a message with
								// what = -1, then leaves the queue.
								for (Handler handler : handlers) {
									Message msg = new Message();
									msg.what = -1;
									msg.obj = marker;
									handler.sendMessage(msg);
								}
								i.remove();
								// At most 10 per queue per pass, so 25 waiting results go out over
								// three passes about 50 ms apart.
								if(limit==10){
									break;
								}
							}
						}
					}
				}

				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 注册监听
	 * 
	 * @param queueId
	 * @param handler
	 */
	public static void register(String queueId, Handler handler) {
		// Creates the queue on first use, so results for a queue id are kept only after something
		// has registered it. A handler registered twice is sent each marker twice.
		synchronized (taskQueues) {
			TaskQueue taskQueue = taskQueues.get(queueId);
			if (taskQueue == null) {
				taskQueue = new TaskQueue(queueId);
				taskQueues.put(queueId, taskQueue);
			}
			taskQueue.handlers.add(handler);
		}
	}

	/**
	 * 注销监听
	 * 
	 * @param queueId
	 * @param handler
	 */
	public static void unregister(String queueId, Handler handler) {
		synchronized (taskQueues) {
			TaskQueue taskQueue = taskQueues.get(queueId);
			if (taskQueue != null) {
				taskQueue.handlers.remove(handler);
			}
		}
	}

	/**
	 * 移除TaskQueue
	 * 
	 * @param queueId
	 */
	public static void removeQueue(String queueId) {
		// Drops the queue together with any results not yet delivered.
		synchronized (taskQueues) {
			taskQueues.remove(queueId);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// No binding: the service is driven by start intents and the static register calls.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		stopped = false;
		queueThread.start();
		executor = Executors.newFixedThreadPool(3);
		activeTasks = new HashMap<Integer, TaskState>();

		Log.d(TAG, UploadFileService.class.getName() + " onCreate()");
	}

	/**
	 * Order matters. Tasks are flagged cancelled first, then the pool drains while the dispatcher
	 * still runs. Only after that does the dispatcher stop and the queues get cleared. The drain
	 * waits at most a second, so an upload still sending doesn't hold the main thread; it ends in
	 * the background.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// 将现在所有的任务设置为取消状态
		synchronized (activeTasks) {

			for (Map.Entry<Integer, TaskState> e : activeTasks.entrySet()) {
				TaskState state = e.getValue();
				state.handlerId = 1;
				state.state = TaskState.STATE_CANCEL;
			}
		}
		executor.shutdown();
		try {
			executor.awaitTermination(1, TimeUnit.SECONDS);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		stopped = true;
		try {
			queueThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// The queue map is static, so clearing it drops every registration; clients must register
		// again with a later instance.
		taskQueues.clear();

		Log.d(TAG, UploadFileService.class.getName() + " onDestroy()");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Schedule param = intent.getParcelableExtra(EXTRA_PARAM);
		if (param != null) {
			// 1: 新建上传任务, 2: 取消任务
			if (param.getMode() == 1) {
				synchronized (activeTasks) {
					// A duplicate is refused with a height -1 marker carrying the task-exists
					// caption, and the running task keeps going.
					if (activeTasks.containsKey(param.getType())) {
						Marker marker = new Marker();
						marker.setHeight(-1);
						marker.setCaption(getResources().getString(R.string.prompt_upload_file_taskid_exist));
						marker.copyFrom(param);
						enqueueResult(param, param.getPriority(), marker);
						return START_NOT_STICKY;
					}
				}

				// State is recorded before the runnable is submitted, so the runnable's first
				// isCancelled check finds it.
				TaskState state = new TaskState();
				state.state = TaskState.STATE_RUN;
				state.taskId = param.getType();
				synchronized (activeTasks) {
					activeTasks.put(state.taskId, state);
				}
				executor.execute(new UploadRunnable(param));
			} else if (param.getMode() == 2) {
				synchronized (activeTasks) {
					TaskState state = activeTasks.get(param.getType());
					// Cancelling an unknown or finished task still reports a cancelled marker.
					if (state == null) {
						Marker marker = new Marker();
						marker.setHeight(2);
						marker.setCaption(getResources().getString(R.string.prompt_upload_file_cancelled));
						marker.copyFrom(param);
						enqueueResult(param, param.getPriority(), marker);
					} else {
						// This only marks the task. The runnable notices at its next isCancelled
						// check, before or after the upload, so an upload in progress is not
						// interrupted.
						state.handlerId = param.getPriority();
						state.state = TaskState.STATE_CANCEL;
					}
				}
			}
		}
		return START_NOT_STICKY;
	}

	private void enqueueResult(Schedule param, int priority, Marker marker) {

		// The Schedule's comment names the queue; results for a queue that isn't registered are
		// dropped.
		String queueId = param.getComment();
		synchronized (taskQueues) {
			TaskQueue holder = taskQueues.get(queueId);
			if (holder != null) {
				holder.results.add(marker);
			}
		}
	}

	private void failTask(Schedule param, String message) {
		Marker marker = new Marker();
		marker.setHeight(-1);
		marker.setCaption(message);
		marker.copyFrom(param);

		synchronized (activeTasks) {
			// Removing the entry lets the same type be started again.
			activeTasks.remove(param.getType());
		}
		enqueueResult(param, param.getPriority(), marker);
	}

	private boolean isCancelled(Schedule param) {
		synchronized (activeTasks) {

			TaskState state = activeTasks.get(param.getType());
			if (state == null) {
				// A missing state means the task already ended, so the runnable stops without a
				// second marker.
				return true;
			}
			if (state.state == TaskState.STATE_CANCEL) {
				Marker marker = new Marker();
				marker.setHeight(2);
				marker.setCaption(getResources().getString(R.string.prompt_upload_file_cancelled));
				marker.copyFrom(param);
				activeTasks.remove(param.getType());
				enqueueResult(param, state.handlerId, marker);
				return true;
			}
			return false;
		}
	}

	private static class TaskQueue {
		private String queueId;
		private ArrayList<Marker> results;
		private ArrayList<Handler> handlers;

		public TaskQueue(String queueId) {
			this.queueId = queueId;
			results = new ArrayList<Marker>();
			handlers = new ArrayList<Handler>();
		}
	}

	private class UploadRunnable implements ProgressListener, Runnable {

		private Schedule param;
		private HttpRequestClient httpClient;

		public UploadRunnable(Schedule param) {
			super();
			this.param = param;
		}

		// 上传进度回调
		@Override
		public void onProgress(long num) {
			// Called from postMultipart on the pool thread, after httpClient is assigned. The
			// scale is bytes sent over content length: 512 of 2048 gives 0.25.
			long totalSize = httpClient.getContentLength();
			Marker marker = new Marker();
			marker.setHeight(3);
			marker.setScale((float) ((double)num / (double)totalSize));
			Logger.log("percent = ", marker.getScale()+",num = "+num+",totalSize = "+totalSize);
			marker.copyFrom(param);
			enqueueResult(param, param.getPriority(), marker);
		}

		@Override
		public void run() {
			if (isCancelled(param)) {
				return;
			}
			final String filepath = param.getName();
			if (!FileUtils.isNonEmptyFile(filepath)) {
				String message = getResources().getString(R.string.prompt_upload_file_notexist);
				failTask(param, String.format(message, filepath));
				return;
			}
			httpClient = new HttpRequestClient(param.getLabel(), 6000, 300000);
			HttpResult resultInfo = httpClient.postMultipart(param.getItems(), param.getTag(), param.getCode(), filepath, this);
			// Checked again after the upload returns: a cancel during the upload discards the
			// server's answer and reports cancelled instead.
			if (isCancelled(param)) {
				return;
			}
			if (resultInfo.getException() != null) {
				failTask(param, resultInfo.getException().getMessage());
			} else if (resultInfo.getCode() != 200) {
				failTask(param, "Http ResponseCode=" + resultInfo.getCode());
			} else {
				Marker marker = new Marker();
				marker.setHeight(1);
				// Success carries the response body as the caption. The task is removed before
				// enqueueing so its type can be reused.
				marker.setCaption(resultInfo.getBody());
				marker.copyFrom(param);
				synchronized (activeTasks) {
					activeTasks.remove(param.getType());
				}
				enqueueResult(param, param.getPriority(), marker);
			}
		}
	}

	/**
	 * handlerId is set when a cancel is requested and passed to enqueueResult with the cancelled
	 * marker.
	 */
	private static class TaskState {
		static final int STATE_RUN = 1;
		static final int STATE_CANCEL = -1;

		public int taskId;
		public int handlerId;
		public int state = STATE_RUN;
	}

}
