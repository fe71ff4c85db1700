/*
 * A bound service that connects to one Bluetooth device over an RFCOMM socket. It feeds the bytes
 * it reads into a decoder and passes each decoded result, as a JSON string, to a single
 * BluetoothEventListener. A client binds, then calls setDevice, setCallback and connect in that
 * order. ConnectThread opens and connects the socket off the main thread and posts message 10, and
 * the handler then starts ReadThread, which loops over 2048-byte reads until running goes false or
 * a read fails. disconnect, which onUnbind also calls, clears running, closes the socket and drops
 * both thread references.
 */
package com.valdania.genuserclient.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.valdania.genuserclient.R;
import com.luckcome.lmtpdecorder.a_2;
import com.luckcome.lmtpdecorder.b_2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙接收服务
 */

@SuppressLint("NewApi")
public class BluetoothService extends Service {
	
	/**
	 * Passed to createInsecureRfcommSocketToServiceRecord when ConnectThread opens the socket.
	 */
	public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); // SPP服务UUID号
	
	/**
	 * A fresh random value is set each time the service is created.
	 */
	private String sessionId;
	
	// 事件监听
	BluetoothEventListener callback = null;
	
	// 蓝牙设置
	BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Must be set through setDevice before connect, because ConnectThread copies this field when
	 * it is constructed.
	 */
	BluetoothDevice device;
	/**
	 * Written by ConnectThread once the socket exists; ReadThread reads from it and disconnect
	 * closes it.
	 */
	BluetoothSocket socket = null;
	/**
	 * Set by ConnectThread after the connect attempt, or null if getOutputStream throws.
	 */
	OutputStream outputStream = null;
	
	// 是否开始录制数据
	boolean recording = false;
	
	// 是否已停止
	boolean stopped = false;
	
	// lmtpdecoder
	public a_2 decoder = null;
	/**
	 * Kept as a field so the same listener stays attached to the decoder until onDestroy clears
	 * it.
	 */
	DecoderCallback decoderListener = null;
	
	/**
	 * 内部类: Binder
	 */
	public class BluetoothBinder extends Binder {
		/**
		 * Lets a client in the same process call setDevice, connect and the other public methods
		 * directly on the service.
		 */
		public BluetoothService getService() {
			return BluetoothService.this;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	public BluetoothBinder binder = new BluetoothBinder();
	@Override
	public IBinder onBind(Intent intent) {
		// Every bind gets the same binder instance.
		return binder;
	}	
	
	/* (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		
		sessionId = UUID.randomUUID().toString();
		
		// The listener is attached and the decoder's no-argument a() is called here, in onCreate.
		// This runs before any client can bind, so it is always done before connect can feed bytes
		// in.
		decoder = new a_2();
    	decoderListener = new DecoderCallback();
    	decoder.a(decoderListener);
    	decoder.a();
	}
	
	
	/* (non-Javadoc)
	 * @see android.app.Service#onUnbind(android.content.Intent)
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		// Unbinding ends the connection: running is cleared and the socket is closed before the
		// default handling.
		disconnect();
		return super.onUnbind(intent);
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The decoder fields are cleared afterwards, so no method that uses decoder may run once
		// the service is destroyed.
		decoder.d();
		decoder = null;
		decoderListener = null;
	}
	
	/**
	 * 设置设备
	 * @param device
	 */
	public void setDevice(BluetoothDevice device) {
		this.device = device;
	}

	/**
	 * 连接并开始读取线程
	 */
    public void connect() {
    	// A non-null connectThread means a connection was started and has not been disconnected,
    	// so repeated connect calls do nothing. disconnect resets it to allow reconnecting.
    	// decoder.b() runs right after the thread starts, without waiting for the socket.
    	if (connectThread == null) {
    		connectThread = new ConnectThread(device);
    		connectThread.start();
    		decoder.b();
    	}
    }
    
    /**
     * 断开蓝牙
     */
    public void disconnect() {
    	
    	// Clearing running makes ReadThread leave its loop. Closing the socket also ends a read
    	// blocked on it with an IOException, which the loop catches, reporting a read-failure
    	// status before it stops.
    	running = false;
    	
   		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Dropping these references does not stop the threads; they end on their own once running
		// is false or their socket calls fail.
		connectThread = null;    		
    	readThread = null;

    	decoder.c();    		
    }
    
    /**
     *显示停止
     */
    public void stopDecoder() {
    	// Unlike disconnect, this leaves the socket and the read thread alone and only calls
    	// decoder.c().
    	stopped = true;
    	decoder.c();
    }
    
    /**
     * 设置返回原始数据事件
     * @param callback
     */
    public void setCallback(BluetoothEventListener callback) {
    	this.callback = callback;
    }
    
    /**
     * 开始录制
     */
    public void startRecording(String fullFileName) {
    	
    	// 准备目录
    	int index = fullFileName.lastIndexOf("/");
    	// The path must contain a slash. For "/sdcard/app/rec/a.dat" the directory is
    	// "/sdcard/app/rec" and the file name is "a.dat". With no slash, index is -1 and
    	// substring(0, -1) throws StringIndexOutOfBoundsException.
    	String dirName = fullFileName.substring(0, index);
    	File dir = new File(dirName);
    	if (!dir.exists()) {
    		dir.mkdirs();
    	}
    	
    	// 准备文件名
    	String fileName = fullFileName.substring(index + 1);
    	
		// The directory is created first, so it exists when the decoder is given it.
		decoder.a(dir, fileName);
		recording = true;
		if (callback != null) {
			callback.onStatus(0, getResources().getString(R.string.recording));
		}
    }
    
    /**
     * 停止录制
     */
    public void stopRecording() {
    	// The flag only feeds isRecording; decoder.e() is called whatever its previous value.
    	recording = false;
    	decoder.e();
		if (callback != null) {
			callback.onStatus(0, getResources().getString(R.string.record_finished));
		}
    }
    
    /**
     * 是否正在录制
     */
    public boolean isRecording() {
    	return recording;
    }

    /**
     * decorder callback
     *
     */
    class DecoderCallback implements b_2 {

		@Override
		public void a(com.luckcome.lmtpdecorder.b.c result) {
			
			// Non-zero g and h values are only logged; the JSON goes to the callback either way.
			if (result.g != 0) {
				Log.v("LMTPD", "LMTPD...1...fm");
			}
			if (result.h != 0) {
				Log.v("LMTPD", "LMTPD...2...toco");
			}
			
			if (callback != null) {
				callback.onData(toJson(result));
			}
		}
		
		/**
		 * Copies result fields under named JSON keys. If any put throws, it returns null, so
		 * onData can receive null.
		 */
		public String toJson(com.luckcome.lmtpdecorder.b.c result) {
			JSONObject json = new JSONObject();
			try {
				json.put("fhr1", result.a);
				json.put("toco", result.c);
				json.put("afm", result.d);
				json.put("fhrSignal", result.e);
				
				json.put("devicePower", result.i);
				json.put("isHaveFhr1", result.j);
				json.put("isHaveToco", result.l);
				json.put("isHaveAfm", result.m);
				
				json.put("afmFlag", result.f); 
				json.put("fmFlag", result.g); 
				return json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		
    }
    
    // 蓝牙连接线程，连接到蓝牙设备
    private class ConnectThread extends Thread {
    	/**
    	 * Separate from the service's socket field; it is copied there once created so that
    	 * disconnect and ReadThread can reach it.
    	 */
    	BluetoothSocket socket = null;
        /**
         * Taken from the service's field when the thread is constructed.
         */
        private BluetoothDevice device = BluetoothService.this.device; 
        
        public ConnectThread(BluetoothDevice device) {
        }
     
        public void run() {
        	
        	try {
				// If the socket cannot be created, status 1 is reported and the thread ends
				// without touching the service's socket field.
				socket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
			} catch (IOException e1) {
				if (callback != null) {
					callback.onStatus(1, getResources().getString(R.string.service_get_socket_fail));
				}
				return;
			}
			BluetoothService.this.socket = socket;
        	
        	// Cancel discovery because it will slow down the connection
            adapter.cancelDiscovery();
            
            // Message 10 is sent only after connect succeeds, so ReadThread starts only on a
            // connected socket. A failed connect reports status 1 and no read thread starts.
            try {
                // Connect the device through the socket. This will block
                // until it succeeds or throws an exception
                BluetoothService.this.socket.connect();
                if (callback != null) {
                	callback.onStatus(0, getResources().getString(R.string.service_get_socket_ok));
        		}
                
                // 开始读取线程，发送通知
                handler.sendEmptyMessage(10);
            } catch (IOException connectException) {
				if (callback != null) {
					callback.onStatus(1, getResources().getString(R.string.service_get_socket_fail));
        		}
            }
            
            // This step runs whether or not connect succeeded.
            try {
                // 取得输出流
            	outputStream = BluetoothService.this.socket.getOutputStream();
            } catch (IOException connectException) {
            	outputStream = null;
				connectException.printStackTrace();
            }
		}
	}
    
    // 连接线程
    ConnectThread connectThread = null;
    
    // 是否打开蓝牙读取线程
    private boolean running = false;
    
    /**
     * Created with no Looper argument on the thread that builds the service, so message 10 is
     * handled there and ReadThread is started from that thread.
     */
    Handler handler = new Handler() {
    	@Override
		public void handleMessage(Message msg) {
			int code = msg.what;
			switch (code) {
			case 10:
				if (callback != null) {
					callback.onStatus(0, getResources().getString(R.string.read_data_start));
				}
				// running is set before the thread starts, so the loop condition holds on its
				// first check.
				running = true;
				readThread = new ReadThread();
				readThread.start();
				break;
			default:
				break;
			}
		}
    };
	 
    ReadThread readThread = null;
    private class ReadThread extends Thread {
    	private InputStream inputStream = null;
    	public void run() {
    		
    		// 取得输入流
    		try {
    			// Reads from the service's socket field that ConnectThread set before posting
    			// message 10.
    			inputStream =  socket.getInputStream();
				if (callback != null) {
					callback.onStatus(0, getResources().getString(R.string.service_get_socket_ok));
        		}
			} catch (IOException e) {
				if (callback != null) {
					callback.onStatus(1, getResources().getString(R.string.service_get_socket_fail));
				}
				running = false;
			}
    		
    		// Each read passes bytes 0 to count of this buffer, at most 2048, to the decoder.
    		byte[] buffer = new byte[2048];
    		int count = 0;
    		
    		// 开始读取
    		while(running) {
    			try {
					count = inputStream.read(buffer);
					decoder.a(buffer, 0, count);
	    			
					// The 30 ms pause caps the loop at about 33 reads per second (1000 / 30), not
					// counting the time each read takes.
					try {
						// 暂停时间
						Thread.sleep(30);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				} catch (IOException e) {
					if (callback != null) {
						callback.onStatus(1, getResources().getString(R.string.service_read_data_fail));
					}
					running = false;
				}
    		}

    		// 如果已连接，则进行断开
    		if (socket != null) {
    			try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
		}
    }

    /**
     * 事件监听器，用于传递信息
     *
     */
    public interface BluetoothEventListener {
    	/**
    	 * Called from ConnectThread, ReadThread and the handler's thread, so implementations must
    	 * not assume they run on the UI thread.
    	 */
    	void onStatus(int status, String message);
    	/**
    	 * Receives the string from DecoderCallback.toJson, or null if building the JSON failed.
    	 */
    	void onData(String str);
    }
}
