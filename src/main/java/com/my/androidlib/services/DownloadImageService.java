/*
 * Loads bitmaps into image views and callbacks from three sources: an in-memory LRU cache, a local
 * file, or an HTTP download saved in the app's cache folder. startTask answers at once from the
 * memory cache when a cached bitmap is close enough in size. Otherwise it records the caller's
 * ImageTarget by task id and queues a DownloadRequest under its file name, starting a
 * DownloadRunnable only for the first request of that file. The runnable decodes on a pool thread
 * and posts the outcome to ResultHandler, which calls deliverBitmap or failTasks on the handler's
 * thread to serve every request waiting on that file. The memory cache stays off until
 * setMemoryCache is called.
 */
package com.my.androidlib.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.my.androidlib.R;
import com.my.androidlib.http.HttpRequestClient;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.BitmapUtils;
import com.my.androidlib.util.FileUtils;
import com.my.androidlib.util.Logger;
import com.my.androidlib.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片下载
 * 下载逻辑：
 * 1.有多个任务时，异步下载
 * 2.同一个URL如果同时执行的话，下载一次读取本地缓存给多个ImageView
 */
public class DownloadImageService extends Service implements ImageLoader {

	// 消息类型
	private static final int MSG_RESULT_OK = 1;
	/**
	 * Error results carry the request in obj, the error code in arg1 and the message text under
	 * EXTRA_DATA.
	 */
	private static final int MSG_RESULT_ERROR = 2;

	// 参数Key
	private static final String EXTRA_DATA = DownloadImageService.class.getName() + ".Data";

	/**
	 * Runs the DownloadRunnables; its size comes from getThreadCount, three unless a subclass
	 * overrides it.
	 */
	private ExecutorService executor;
	/**
	 * Caller targets by task id. An entry lives from startTask until its file's result is
	 * delivered or fails, and a second startTask with the same id meanwhile is refused with code
	 * 1.
	 */
	private HashMap<String, ImageTarget> pendingCallbacks;
	/**
	 * Requests waiting on each file name. Only the first request for a name starts a download;
	 * later ones queue behind it and are served by deliverBitmap or failTasks.
	 */
	private HashMap<String, List<DownloadRequest>> pendingByUrl;
	/**
	 * Created in onCreate, so it is bound to the main thread's looper and the result methods run
	 * there rather than on the pool threads.
	 */
	private ResultHandler handler;
	private String cookie;
	/**
	 * Service-wide listener set through setListener; it hears results in addition to each
	 * request's own listener.
	 */
	private ImageCallback listener;

	/**
	 * Keyed by file name, each entry holding every decoded size of that image. While null,
	 * startTask skips both the cache lookup and its blank fileName/url check.
	 */
	private LruCache<String, List<Bitmap>> memoryCache = null;

	private String cacheDir;
	//缓存的文件夹名字
	private String cacheDirName = "ImageCache";
	
	/**
	 * Static, so it is shared by every call and instance: the placeholder shown on error is the
	 * one from the most recent call that set it, even if that call was for another view.
	 */
	private static int placeholderResId;

	/**
	 * Ends every request waiting on the failed request's file, not just the failed one. Each loses
	 * its target, which may show the placeholder, and the service listener gets the same code and
	 * message; if the list is already gone, nothing happens.
	 */
	private void failTasks(DownloadRequest task, int code, String message) {
		List<DownloadRequest> affectedTasks = pendingByUrl.remove(task.fileName);
		if (affectedTasks == null)
			return;
		for (DownloadRequest request : affectedTasks) {
			ImageTarget callback = pendingCallbacks.remove(request.taskId);
			if (callback != null) {
				callback.updateViewWithError(null, request, code, message);
			}

			if (listener != null) {
				listener.onLoadComplete(request.taskId, request.fileName, request.url, request.width, request.height, code, message);
			}
		}
	}

	private void deliverBitmap(DownloadRequest task, Bitmap bitmap) {
		// 把下载好的图片加入内存缓存
		if (memoryCache != null) {
			// Kept under the file name (DownloadRequest.fileName), the same key startTask looks up, so
			// bitmaps of one image at several sizes collect in one list.
			List<Bitmap> bitmaps = memoryCache.remove(task.fileName);
			if (bitmaps == null) {
				bitmaps = new ArrayList<Bitmap>();
			}
			bitmaps.add(bitmap);
			// Putting the list back, rather than changing it in place, makes LruCache recompute
			// its size through sizeOf and evict if the total now exceeds the limit.
			memoryCache.put(task.fileName, bitmaps);

			Logger.log("mImageCache", "" + memoryCache.size());
			Logger.log("mImageCacheSize", "" + memoryCache.snapshot().size());
		}
		List<DownloadRequest> affectedTasks = pendingByUrl.remove(task.fileName);
		if (affectedTasks == null)
			return;
		Iterator<DownloadRequest> it = affectedTasks.iterator();
		while (it.hasNext()) {
			DownloadRequest request = it.next();
			// A waiting request takes this bitmap unless it is larger in both width and height.
			// Example: with a 100x100 result, a 100x200 request is served (width not larger) while
			// a 200x200 one stays in the list.
			if (!(request.height > task.height && request.width > task.width)) {

				ImageTarget callback = pendingCallbacks.remove(request.taskId);
				if (callback != null) {
					callback.updateView(bitmap, request);
				}
				// Served requests leave the list, so only the larger ones remain for the next
				// round.
				it.remove();
				if (listener != null) {
					listener.onBitmapLoaded(request.taskId, request.fileName, request.url, request.width, request.height, bitmap);
				}
			}
		}
		// Leftover larger requests go back under the file name and a new run starts for the first
		// of them, which finds the saved cache file and decodes it at that larger size. The
		// shutdown check keeps a result arriving after onDestroy from submitting to a closed pool.
		if (affectedTasks.size() > 0 && !executor.isShutdown()) {
			pendingByUrl.put(task.fileName, affectedTasks);
			executor.execute(new DownloadRunnable(affectedTasks.get(0)));
		}
	}

	/**
	 * @param listener the listener to set
	 */
	@Deprecated
	public void setListener(ImageCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initialize();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// shutdown still lets queued and running downloads finish and post their results.
		executor.shutdown();
	}

	private void initialize() {
		pendingCallbacks = new HashMap<String, ImageTarget>();
		pendingByUrl = new HashMap<String, List<DownloadRequest>>();
		executor = Executors.newFixedThreadPool(getThreadCount());
		handler = new ResultHandler(this);

	}
	/**
	 * Read once, in initialize, when the pool is built.
	 */
	protected int getThreadCount() {
		return 3;
	}
	/**
	 * Takes effect only when no cache exists yet; later calls are ignored. Passing null builds a
	 * default cache limited to one eighth of the heap limit in bytes.
	 */
	public void setMemoryCache(LruCache<String, List<Bitmap>> imageCache) {
		if (memoryCache == null) {
			if (imageCache == null) {
				
				//缓存大小设为最大内存的1/8
				final int maxMemary = (int) Runtime.getRuntime().maxMemory();
				Logger.log("maxMemory", "" + Runtime.getRuntime().maxMemory());
				// The limit is in the units sizeOf returns, bytes here; a 256 MB heap gives a 32
				// MB budget.
				memoryCache = new LruCache<String, List<Bitmap>>(maxMemary / 8) {

					@Override
					protected int sizeOf(String key, List<Bitmap> bitmaps) {

						int totalSize = 0;
						for (Bitmap bitmap : bitmaps) {
							int height = bitmap.getHeight();
							int width = bitmap.getWidth();
							// Counts 4 bytes per pixel for every bitmap in the list, so a 100x100
							// and a 200x200 bitmap together count 40000 + 160000 = 200000.
							int size = width * height * 4;
							totalSize += size;
						}

						Logger.log("maxSize", "" + totalSize);
						return totalSize;
					}

				};
			} else {
				memoryCache = imageCache;
			}
		}

	}

	 /**
     * <pre>
     * 加载网络图片
     * 
     * <b>注意</b>:如果返回缓存中的图片时,不会进行缩放
     * 
     * 功能点:
     * 1.自动缓存本地
     * 2.异步调用
     * {@link #displayCached(String, String, ImageView, boolean)}
     * {@link #loadImageSizedInto(String, String, String, int, ImageView, ImageCallback)}
     * </pre>
     * 
     * @param taskId 标识同一批查询条件:紧要且唯一
     * @param fileName 文件名
     * @param url 如果url是HTTP请求会进行下载缓存到本地
     *            如果url是文件系统路径,文件路径格式为:local://xxxxxxxxx.png
     * @param width 最大宽度
     * @param height 最大高度
     * @param v 设置图片的view
     */
	@Override
	public void displayResized(String taskId, String fileName, String url, int width, int height, ImageView v) {
		// No per-call listener: only the view and the service listener see the result.
		startTask(taskId, fileName, url, width, height, v, null);

	}
	/**
	 * <pre>
	 * 功能描述:
	 *         加载网络图片,可以进行缩放,主要用于恢复加载ImageView(mWidth,mHeight)
	 *  注意:如果返回缓存中的图片时,不会进行缩放
	 *  	调用前需确保View控件已经创建了
	 * 示例:动态生成二级页面中图片
	 * &#064;Override
	 * protected void initControls() {
	 * 	super.initControls();
	 * 	// 注册监听下载图片后操作
	 * 	downloadImageService.setListener(this);
	 * 	// 从网络中下载
	 * 	String url = &quot;http://images.example/index.png&quot;;
	 * 	String taskId = &quot;taskId&quot;; // 唯一标识
	 * 	ImageView imgView = new ImageView(this);
	 * 	downloadImageService.displayCached(taskId, url, imgView, false);
	 * }
	 * 
	 * 初始化控件的时候设置宽高为0,让系统进行计算
	 * &lt;ImageView android:id=&quot;@+id/image_identity_card&quot; android:layout_width=&quot;wrap_content&quot;
	 * 	android:layout_height=&quot;wrap_content&quot; &gt;
	 * &lt;/ImageView&gt;
	 * 
	 * protected void initControls() {
	 * 	super.initControls();
	 * 
	 * 	 // 注册监听下载图片后操作
	 * 	downloadImageService.setListener(this);
	 * 
	 * 	String url = &quot;http://images.example/index.png&quot;;
	 * 	ImageView imgView = (ImageView) findViewById(R.id.image_identity_card);
	 * 	downloadImageService.displayCached(&quot;idcard&quot;, url, imgView, false);
	 * }
	 * </pre>
	 * 
	 * @param fileName
	 * @param filePath
	 * @param v
	 * @param isFixedSize 控件大小是否固定:ImageView是否在Layout中设定了固定高和宽。
	 */
	public void loadImageFitWithListener(String taskId, String fileName, String filePath, ImageView v,
			boolean isFixedSize, ImageCallback listener) {
		// With isFixedSize the layout-param size is used, which can be the negative MATCH_PARENT
		// or WRAP_CONTENT constants; otherwise the measured size is used, which is 0 before
		// layout. In both cases any cached bitmap passes the size test in startTask.
		if (isFixedSize) {
			ViewGroup.LayoutParams params = v.getLayoutParams();
			startTask(taskId, fileName, filePath, params.width, params.height, v, listener);
		} else {
			startTask(taskId, fileName, filePath, v.getWidth(), v.getHeight(), v, listener);
		}
	}
	/**
	 * 加载网络图片,按指定大小进行缩放
	 * <b>注意</b>:
	 *     如果返回缓存中的图片时,不会进行缩放
	 * 
	 * @param taskId  唯一标识
	 * @param fileName  
	 * @param filePath
	 * @param size
	 * @param listener
	 */
	public void loadImageSizedWithListener(String taskId, String fileName, String filePath, int size,
			ImageCallback listener) {

		// With no view, the listener alone receives the result, through ImageTarget's no-view
		// branch.
		loadImageSizedInto(taskId, fileName, filePath, size, null, listener);
	}
	/**
	 * <pre>
	 * 功能描述:
	 *        加载网络图片,根据控件中的图片大小进行缩放
	 *  注意:
	 *      1.调用前需确保View控件已经创建了
	 *      2.如果返回缓存中的图片时,不会进行缩放
	 * </pre>
	 * 
	 * @param taskId 用于标识一系列下载任务:一系列相互依赖的不同文件任务:紧要且唯一
	 * @param fileName
	 * @param filePath
	 * @param size
	 * @param view 如果传数值类型int的值可能会随着控件改变而改变大小
	 * @param listener 添加自定下载任务
	 */
	public void loadImageSizedInto(String taskId, String fileName, String filePath, int size, ImageView view,
			ImageCallback listener) {

		// Square request: size is used for both width and height.
		startTask(taskId, fileName, filePath, size, size, view, listener);
	}
	/**
	 * <pre>
	 * 从url中下载网图
	 * </pre>
	 * 
	 * @param taskId 任务ID
	 * @param url URL
	 * @param width 宽
	 * @param height 高
	 */
	public void loadImageByUrlWithListener(String taskId, String url, int width, int height, ImageCallback listener) {
		loadImageByUrlInto(taskId, url, width, height, null, listener);
	}
	/**
	 * <pre>
	 * 功能描述:
	 *        从网络url中下载网图
	 * </pre>
	 * @param taskId 用于标识一系列下载任务:一系列相互依赖的不同文件任务:紧要且唯一
	 * @param url 网络URL地址
	 * @param width 宽
	 * @param height 高
	 * @param view ImageView
	 * @param listener 自定义下载类
	 */
	public void loadImageByUrlInto(String taskId, String url, int width, int height, ImageView view,
			ImageCallback listener) {

		// The file name, and with it the cache key and the pending list, comes from
		// FileUtils.urlToFileName.
		startTask(taskId, FileUtils.urlToFileName(url), url, width, height, view, listener);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new LocalBinder that hands back this instance to callers in the same
		// process.
		return new LocalBinder(this);
	}
	@Override
	public void displayWithSize(String taskId, String url, final int width, final int height, ImageView v) {
		displayResized(taskId, FileUtils.urlToFileName(url), url, width, height, v);
	}


	@Override
	public void displayCached(String taskId, String url, final ImageView v, boolean isFixedSize) {
		String fileName = FileUtils.urlToFileName(url);
		loadImageFitView(taskId, fileName, url, v, isFixedSize);
	}
	public void loadImagePlaceholderByUrl(String taskId, String url, final ImageView v,int placeholderResid,boolean isFixedSize){
		String fileName = FileUtils.urlToFileName(url);
		// Sets the shared static placeholder before loading; it stays set for later calls that
		// don't change it.
		placeholderResId = placeholderResid;
		loadImageFitView(taskId, fileName, url, v, isFixedSize);
	}
	
	@Override
	public void displayWithFallback(String taskId, String fileName, String url, final ImageView v,
			int nPlaceholderResid, boolean isFixedSize) {
		placeholderResId = nPlaceholderResid;
		loadImageFitView(taskId, fileName, url, v, isFixedSize);

	}
	@Override
	public void displayWithCallback(String taskId, final String fileName, final String url, final ImageView v,
			int nPlaceholderResid, boolean isFixedSize, ImageCallback imageCallback) {
		placeholderResId = nPlaceholderResid;
		loadImageFitWithListener(taskId, fileName, url, v, isFixedSize, imageCallback);
	}
	/**
	 * isFixedSize picks the layout-param size, as it does in loadImageFitWithListener.
	 */
	public void loadImageFitView(String taskId, String fileName, String filePath, final ImageView v, boolean isFixedSize) {
		if (isFixedSize) {
			ViewGroup.LayoutParams params = v.getLayoutParams();
			displayResized(taskId, fileName, filePath, params.width, params.height, v);
		} else {
			displayResized(taskId, fileName, filePath, v.getWidth(), v.getHeight(), v);
		}
	}
	/**
	 * The folder the downloaded images are cached in.
	 */
	public String getDownloadDir() {
		// Computed once and kept; DownloadRunnable recomputes the same path on each run instead of
		// reading this field.
		if (cacheDir == null) {
			cacheDir = FileUtils.getCacheFilePath(this, getApplication().getPackageName(), cacheDirName);
		}
		return cacheDir;
	}

	/**
	 * 启动url的下载任务
	 * 
	 * @param taskId 任务ID
	 * @param fileName 文件名
	 * @param url 文件路径
	 * @param width 宽
	 * @param height 高
	 * @param view ImageView
	 * @param listener 回调类
	 */
	public void startTask(String taskId, String fileName, String url, int width, int height,
			ImageView view, ImageCallback listener) {
		if(view!=null){
			// The task_image_id tag marks the view's latest task, even on a cache hit. ImageTarget
			// checks it so an older download that finishes later does not overwrite the newer
			// image.
			view.setTag(R.id.task_image_id, taskId);
		}
		// 先从内存缓存中查找
		if (memoryCache != null) {
			// Blank names end the call silently, with no callback.
			if (StringUtils.isBlank(fileName) || StringUtils.isBlank(url)) {
				return;
			}

			List<Bitmap> bitmaps = memoryCache.get(fileName);
			if (bitmaps != null) {

				for (Bitmap bitmap : bitmaps) {
					boolean widthSuit = false;
					boolean heightSuit = false;
					// Width is checked first, and height counts only when width falls short. For a
					// 100x100 request, an 85x50 bitmap suits (85 >= 80), as does 70x90 (90 >= 80),
					// but 70x70 does not; the first suitable bitmap in the list is used unscaled.
					if (bitmap.getWidth() >= width * 0.8) {
						widthSuit = true;
					} else if (bitmap.getHeight() >= height * 0.8) {
						heightSuit = true;
					}

					// 如果匹配并且设置了view的话,设置bitmap给view
					if (widthSuit || heightSuit) {

						if (view != null) {
							view.setImageBitmap(bitmap);
						}

						if (listener != null) {
							listener.onBitmapLoaded(taskId, fileName, url, width, height, bitmap);
							listener.onBitmapLoadedInto(taskId, fileName, url, width, height, bitmap, view);
						}
						if(this.listener!=null){
							this.listener.onBitmapLoaded(taskId, fileName, url, width, height, bitmap);
						}
						return;
					}

				}
			}
		}

		// A task id still pending is refused with code 1, and the earlier request is left as it
		// is.
		if (pendingCallbacks.containsKey(taskId)) {
			if (listener != null) {
				listener.onLoadComplete(taskId, fileName, url, width, height, 1, "TaskId=" + taskId
						+ " exist");
			}
			if (this.listener != null) {
				this.listener.onLoadComplete(taskId, fileName, url, width, height, 1,
						"TaskId=" + taskId + " exist");
			}
		} else {

			// 将应用界面暴露的图片回调方法保存,然后交由管理器进行执行回调方法
			pendingCallbacks.put(taskId, new ImageTarget(taskId, view, listener));

			DownloadRequest request = new DownloadRequest();
			request.fileName = fileName;
			request.url = url;
			request.height = height;
			request.width = width;
			request.taskId = taskId;
			
			// Only the first request for a file name submits a runnable. Later ones join the list
			// and are served from that one result by deliverBitmap or failTasks.
			List<DownloadRequest> requests = pendingByUrl.get(fileName);
			if (requests != null) {
				requests.add(request);
				
			} else {
				requests = new ArrayList<DownloadRequest>();
				pendingByUrl.put(fileName, requests);
				requests.add(request);
				executor.execute(new DownloadRunnable(request));
			}

		}
	}

	/**
	 * Returned from onBind so a client in the same process can call the service's methods
	 * directly.
	 */
	public static class LocalBinder extends Binder {
		private DownloadImageService service;

		public LocalBinder(DownloadImageService service) {
			this.service = service;
		}

		public DownloadImageService getService() {
			return service;
		}
	}

	/**
	 * Holds a caller's view weakly, so a pending download does not keep it alive, together with
	 * the per-call listener. The constructor tags the view with download_image_tag; a later target
	 * for the same view overwrites that tag, and the older target then skips the view.
	 */
	private static class ImageTarget {
		public String taskId;
		public WeakReference<ImageView> viewRef;
		public ImageCallback listener;

		public ImageTarget(String taskId, ImageView view) {
			this.taskId = taskId;
			if (view != null) {
				viewRef = new WeakReference<ImageView>(view);
				view.setTag(R.id.download_image_tag, taskId);
			}
		}
		public ImageTarget(String taskId, ImageView view, ImageCallback listener) {
			this(taskId, view);
			this.listener = listener;
		}

		public void updateView(Bitmap bitmap, DownloadRequest request) {
			if (viewRef != null) {
				ImageView imageView = viewRef.get();
				if (imageView != null) {
					String id = (String) imageView.getTag(R.id.download_image_tag);
					// If the view has been collected or now belongs to another target, neither the
					// view nor the listener hears of this result.
					if (id.equals(taskId)) {

						if (listener != null) {

							listener.onBitmapLoaded(request.taskId, request.fileName, request.url, request.width,
									request.height, bitmap);
							listener.onBitmapLoadedInto(request.taskId, request.fileName, request.url, request.width,
									request.height, bitmap, imageView);
						}
						Logger.log("taskId = ", taskId+"iv = "+imageView.toString());
						
						// 只有ImageView当前绑定的仍是该任务时才设置图片
						if(request.taskId.equals(imageView.getTag(R.id.task_image_id))){
							imageView.setImageBitmap(bitmap);
						}
						
						
					}

				}
			} else {
				// Without a view, only onBitmapLoaded is called, not onBitmapLoadedInto.
				if (listener != null) {
					listener.onBitmapLoaded(request.taskId, request.fileName, request.url, request.width, request.height,
							bitmap);
				}
			}
		}
		public void updateViewWithError(Bitmap bitmap, DownloadRequest request, int code, String message) {
			if (viewRef != null) {
				ImageView imageView = viewRef.get();
				if (imageView != null) {
					String id = (String) imageView.getTag(R.id.download_image_tag);
					if (id.equals(taskId)) {

						if (listener != null) {
							listener.onLoadComplete(request.taskId, request.fileName, request.url, request.width,
									request.height, code, message);
						}

						
						// 只有ImageView当前绑定的仍是该任务时才设置图片
						if(request.taskId.equals(imageView.getTag(R.id.task_image_id))){
							// failTasks passes a null bitmap, so on that path only the
							// placeholder, when non-zero, can change the image.
							if(bitmap!=null){
								imageView.setImageBitmap(bitmap);
							}
							
							//需要加载默认图片时
							if (placeholderResId != 0) {
								imageView.setImageResource(placeholderResId);
							}
						}
						
						
					}

				}
			} else {
				if (listener != null) {
					listener.onLoadComplete(request.taskId, request.fileName, request.url, request.width, request.height,
							code, message);
				}
			}
		}
	}

	/**
	 * Routes pool-thread results back into the service on the handler's thread, where the pending
	 * maps are used.
	 */
	private static class ResultHandler extends Handler {
		private DownloadImageService service;

		public ResultHandler(DownloadImageService service) {
			this.service = service;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_RESULT_OK :
					// OK messages keep the request in the data bundle and the bitmap in obj. Error
					// messages swap this, keeping the request in obj and the message text in the
					// bundle.
					service.deliverBitmap((DownloadRequest) msg.getData().getParcelable(EXTRA_DATA), (Bitmap) msg.obj);
					break;

				case MSG_RESULT_ERROR :
					service.failTasks((DownloadRequest) msg.obj, msg.arg1, msg.getData().getString(EXTRA_DATA));
					break;
				default :
					break;
			}
		}
	}

	/**
	 * Decodes or downloads one request on a pool thread and reports through sendBitmap or
	 * sendError, without touching the pending maps itself.
	 */
	private class DownloadRunnable implements Runnable {
		private DownloadRequest request;

		public DownloadRunnable(DownloadRequest request) {
			this.request = request;
		}

		private String getCachePath() {
			return FileUtils.getCacheFilePath(DownloadImageService.this, getApplication().getPackageName(), cacheDirName);
		}

		private void sendBitmap(Bitmap bitmap) {
			Message msg = new Message();
			msg.obj = bitmap;
			msg.what = MSG_RESULT_OK;

			Bundle data = new Bundle();
			data.putParcelable(EXTRA_DATA, request);
			msg.setData(data);
			handler.sendMessage(msg);
		}

		private void sendError(int code, String message) {
			Message msg = new Message();
			msg.what = MSG_RESULT_ERROR;
			msg.arg1 = code;
			msg.obj = request;

			Bundle data = new Bundle();
			data.putString(EXTRA_DATA, message);
			msg.setData(data);
			handler.sendMessage(msg);
		}

		@Override
		public void run() {

			if (request.url.startsWith("local://")) {
				final String filePath = request.url.substring("local://".length());
				if (FileUtils.isNonEmptyFile(filePath)) {
					try {
						Bitmap bitmap = BitmapUtils.decodeSampledBitmap(filePath, request.width, request.height);
						if (bitmap == null) {
							sendError(8, filePath + " is not an bitmap!");
						} else {
							sendBitmap(bitmap);
						}
					} catch (Throwable e) {
						e.printStackTrace();
						sendError(6, e.getMessage());
					}
				} else {
					sendError(7, filePath + " not exist");
				}
			} else {

				final String cachePath = this.getCachePath();
				if (StringUtils.isBlank(cachePath)) {
					// Code 3: there is no cache folder to download into.
					sendError(3, "cachePath not exist");
				} else {

					Bitmap bitmap = null;
					// The cache file is named by request.fileName, inside the app's
					// cache folder.
					String filePath = cachePath + "/" + request.fileName;

					if (FileUtils.isNonEmptyFile(filePath)) {
						try {
							// 先尝试读取本地缓存
							bitmap = BitmapUtils.decodeSampledBitmap(filePath, request.width, request.height);
							if (bitmap != null) {
								sendBitmap(bitmap);
								return;
							} else {
								// An undecodable cache file is deleted and the code falls through
								// to download it again; a decode exception also falls through, but
								// without deleting.
								FileUtils.deleteFile(filePath);
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}

					HttpRequestClient httpClient = new HttpRequestClient("http://127.0.0.1");
					// The response is written to filePath, which then serves as the cache file for
					// later requests of this name.
					HttpResult resultInfo = httpClient.download(request.url, cookie, filePath, null);

					if (resultInfo.getException() != null) {
						// Code 4 covers both a transport exception and a non-200 status.
						sendError(4, resultInfo.getException().getMessage());
					} else {
						if (resultInfo.getCode() == 200) {
							try {
								bitmap = BitmapUtils.decodeSampledBitmap(filePath, request.width, request.height);

								if (bitmap == null) {
									// A body that does not decode is deleted, so the next request
									// downloads again instead of reading it.
									FileUtils.deleteFile(filePath);
									sendError(8, request.url + " is not a bitmap!");
								} else {
									sendBitmap(bitmap);
								}
							} catch (Throwable e) {
								e.printStackTrace();
								sendError(6, e.getMessage());
							}
						} else {
							sendError(4, "server responseCode=" + resultInfo.getCode());
						}
					}
				}

			}
		}
	}

	/**
	 * Width and height are the size the caller asked for. Decoding samples toward them, and
	 * deliverBitmap compares them to decide which waiting requests a bitmap serves.
	 */
	private static class DownloadRequest implements Parcelable {

		public static final Parcelable.Creator<DownloadRequest> CREATOR = new Parcelable.Creator<DownloadRequest>() {
			public DownloadRequest createFromParcel(Parcel in) {
				return new DownloadRequest(in);
			}

			public DownloadRequest[] newArray(int size) {
				return new DownloadRequest[size];
			}
		};

		public String taskId;
		public String fileName;
		public String url;
		public int width;
		public int height;

		public DownloadRequest() {
		}

		/**
		 * Reads in the exact order writeToParcel writes; changing one without the other mixes up
		 * the fields.
		 */
		public DownloadRequest(Parcel in) {
			taskId = in.readString();
			fileName = in.readString();
			url = in.readString();
			width = in.readInt();
			height = in.readInt();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(taskId);
			dest.writeString(fileName);
			dest.writeString(url);
			dest.writeInt(width);
			dest.writeInt(height);
		}
	}
}
