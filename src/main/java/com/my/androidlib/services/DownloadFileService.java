/*
 * Runs file downloads on a pool of six worker threads. Each start intent carries an ImageInfo
 * under "Download_Params". A new request records its URL as pending in pendingDownloads and queues
 * a DownloadTask. A later request with isEnabled() set flags that URL, so the next check by the
 * task or its DownloadCallback reports it as cancelled. Every state change is broadcast through
 * broadcastResult, with the ProgressInfo index holding the outcome: 0 running, 1 finished, 2
 * cancelled, -1 folder creation failed, -2 error. Worker threads and the main thread share the
 * map, so every read and write of it locks the map.
 */
package com.my.androidlib.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.my.androidlib.http.HttpRequestClient;
import com.my.androidlib.util.FileUtils;
import com.my.androidlib.util.StringUtils;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadFileService extends Service {
	private static final String TAG = DownloadFileService.class.getName();

	private ExecutorService executor;

	/**
	 * Maps a URL to false while its download may go on, or to true once a cancel has been asked
	 * for. consumePending treats a URL missing from the map as already done or cancelled.
	 */
	private HashMap<String, Boolean> pendingDownloads;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		executor = Executors.newFixedThreadPool(6);
		pendingDownloads = new HashMap<String, Boolean>();
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startID) {
		// 开始下载任务
		if (intent != null) {
			ImageInfo imageInfo = intent.getParcelableExtra("Download_Params");
			if (isValidParams(imageInfo)) {
				// isEnabled() marks the intent as a cancel request for a URL, not a new download.
				if (imageInfo.isEnabled()) {
					handleExisting(imageInfo);
				} else {
					synchronized (pendingDownloads) {
						// The URL is recorded before the task is queued, so a cancel that arrives
						// while the task still waits in the pool is seen by tryConsumePending.
						pendingDownloads.put(imageInfo.getUrl(), false);
					}
					executor.execute(new DownloadTask(imageInfo));
				}
			}
		}
		// If the process is killed, the system restarts the service and delivers the last intent
		// again.
		return START_REDELIVER_INTENT;
	}

	/**
	 * If the URL is still pending, this only flags it, and the worker stops at its next check.
	 * Otherwise nothing is running for it, and index 2 is broadcast at once.
	 */
	private void handleExisting(ImageInfo params) {
		synchronized (pendingDownloads) {
			if (pendingDownloads.containsKey(params.getUrl())) {
				// pending to cancel the real downloading process.
				pendingDownloads.put(params.getUrl(), true);
			} else {
				ProgressInfo progress = new ProgressInfo();
				progress.setIndex(2);
				sendProgress(params, progress);
			}
		}
	}

	private boolean isValidParams(ImageInfo params) {
		return params == null ? false : params.isValid();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "下载文件线程正在停止...");
		executor.shutdown();
		Log.d(TAG, "下载文件线程停止");
		super.onDestroy();
	}

	/**
	 * Returns true when the download should stop: the URL is absent, or it was flagged true, in
	 * which case the entry is also removed. Returns false only for a queued download that has not
	 * been cancelled.
	 */
	private boolean consumePending(String url) {
		synchronized (pendingDownloads) {
			Boolean pending = pendingDownloads.get(url);
			if (pending == null) {
				return true;
			} else if (pending) {
				pendingDownloads.remove(url);
				return true;
			} else {
				return false;
			}
		}
	}

	private void removePending(String url) {
		synchronized (pendingDownloads) {
			pendingDownloads.remove(url);
		}
	}

	private boolean tryConsumePending(ImageInfo params, ProgressInfo progress) {
		// before download starts, check whether it is no longer pending or marked for cancelling
		boolean cancelled = false;
		if (consumePending(params.getUrl())) {
			cancelled = true;
			progress.setIndex(2);
			sendProgress(params, progress);
		}
		return cancelled;
	}

	private class DownloadTask implements Runnable {
		private ImageInfo params;

		public DownloadTask(ImageInfo imageInfo) {
			params = imageInfo;
		}

		@Override
		public void run() {
			ProgressInfo progress = new ProgressInfo();
			// A task whose URL was cancelled before it left the queue broadcasts index 2 and ends
			// here.
			if (!tryConsumePending(params, progress)) {
				String dir = params.getAuthor();
				dir = dir == null ? "" : dir.trim();
				String urlAddr = params.getTitle();
				String fileName = "";

				// A title such as "a/b.png;pic.png" is split at the first semicolon into URL
				// "a/b.png" and file name "pic.png". With no semicolon, the name is built from the
				// whole title.
				int index = urlAddr.indexOf(";");
				if (index != -1) {
					fileName = urlAddr.substring(index + 1);
					urlAddr = urlAddr.substring(0, index);
				} else {
					fileName = FileUtils.urlToFileName(params.getTitle());
				}

				// The author field names the target folder, and a blank value or "/" keeps the
				// bare file name. Folder "imgs" with "pic.png" gives "imgs/pic.png".
				if (dir.length() <= 0 || dir.equals("/")) {
					// Doesn't need to create folder.
				} else {
					// Create folder.
					if (!FileUtils.createDirectory(dir)) {
						// The folder could not be created, so this broadcasts index -1 and drops
						// the pending entry through finishDownload.
						progress.setIndex(-1);
						finishDownload(params, progress);
						return;
					} else {
						if (!dir.endsWith("/")) {
							fileName = dir + "/" + fileName;
						} else {
							fileName = dir + fileName;
						}
					}
				}

				progress.setText(fileName);
				// The file name goes into the progress text before any callback, so every later
				// broadcast carries the path.
				new HttpRequestClient("http://127.0.0.1").download(urlAddr, params.getSummary(), fileName,
						new DownloadCallback(params, progress));
			}
		}
	}

	public static void broadcastResult(Context context, ImageInfo params, ProgressInfo progress) {
		String cover = params.getCover();
		// With no usable action string, as judged by checkEmpty, nothing is broadcast.
		if (StringUtils.checkEmpty(cover, 2)) {
			return;
		}

		Intent intent = new Intent(cover);
		intent.putExtra("Download_Params", params);
		// Each broadcast carries its own copy: the download goes on changing the same ProgressInfo,
		// and a broadcast delivered later would otherwise show the later state.
		Parcel copy = Parcel.obtain();
		progress.writeToParcel(copy, 0);
		copy.setDataPosition(0);
		intent.putExtra("Download_Result", ProgressInfo.CREATOR.createFromParcel(copy));
		copy.recycle();
		// Position 1 keeps the broadcast inside this process; any other value sends a system-wide
		// broadcast.
		if (1 == params.getPosition()) {
			// broadcast by LocalBroadcastManager broadcast
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		} else {
			context.sendBroadcast(intent);
		}
	}

	private void sendProgress(ImageInfo params, ProgressInfo progress) {
		broadcastResult(this, params, progress);
	}

	private void finishDownload(ImageInfo params, ProgressInfo progress) {
		sendProgress(params, progress);
		synchronized (pendingDownloads) {
			pendingDownloads.remove(params.getUrl());
		}

	}

	private class DownloadCallback implements HttpRequestClient.DownloadProgressCallback {
		private ImageInfo params;
		private ProgressInfo result;

		public DownloadCallback(ImageInfo params, ProgressInfo result) {
			this.params = params;
			this.result = result;
		}

		@Override
		public boolean onProgress(String fileName, int fileSize, int downloadSize, int status) {
			this.result.setFlags(downloadSize);
			this.result.setCount(fileSize);
			if (status == 2) {
				// error
				removePending(params.getUrl());
				this.result.setIndex(-2);
			} else if (status == 0) {
				// in progress
				if (consumePending(params.getUrl())) {
					this.result.setIndex(2);
				} else {
					this.result.setIndex(0);
				}
			} else {
				// finished
				removePending(params.getUrl());
				this.result.setIndex(1);
			}
			sendProgress(params, this.result);
			return false;
		}
	}
}
