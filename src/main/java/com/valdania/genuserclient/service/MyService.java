/*
 * A bound service whose binder runs CacheUtil.clearCache on a package-named directory in external
 * storage, then shows the resulting cache size in an InputView. startDownload2 replaces the
 * handler with one tied to the calling thread and starts ClearCacheThread. After clearing, the
 * thread posts message 1, and that handler writes CacheUtil.getCacheSize into the view. dataDir is
 * set in onCreate, which runs before any bind.
 */
package com.valdania.genuserclient.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.valdania.genuserclient.util.CacheUtil;
import com.valdania.genuserclient.view.InputView;

import java.io.File;

public class MyService extends Service {
	
	private MyServiceBinder binder = new MyServiceBinder();
    private String dataDir;
    /**
     * Replaced on each startDownload2 call; this first instance only receives messages if the
     * thread runs before any such call.
     */
    private Handler handler = new Handler();
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("MyService", "onCreate() executed");
		
		// 外部存储下以包名命名的目录
        dataDir = Environment.getExternalStorageDirectory()+"/"+getApplication().getPackageName();
		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("MyService", "onStartCommand() executed");
  		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("MyService", "onDestroy() executed");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

    
	public class MyServiceBinder extends Binder{

        public void startDownload2(final InputView inputView){
            Log.d("TAG", "startDownload() executed");

            // new Handler() binds to the caller's Looper, so the caller must be a Looper thread,
            // and the view is updated on it.
            handler=new Handler(){
                @Override
                public void handleMessage(Message msg) {

                    if(msg.what==1){
                        inputView.setText(CacheUtil.getCacheSize(dataDir));
                    }

                    super.handleMessage(msg);
                }
            };
            // Started after the handler is reassigned, so its message reaches the new handler.
            new ClearCacheThread().start();
        }
	}
    
    public class ClearCacheThread extends Thread{
        public void run(){

            // Interruption is checked only once, before clearing begins.
            if (!Thread.currentThread().isInterrupted()) {
                CacheUtil.clearCache(new File(dataDir));
                Message msg=new Message();
                msg.what=1;
                handler.sendMessage(msg);
            }
        }
    }
}
