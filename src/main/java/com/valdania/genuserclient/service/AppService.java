/*
 * Wraps a location SDK client. The constructor creates one LocationClient under a lock and applies
 * a default option that is built on first use. The other methods add or remove listeners, swap
 * options, and start or stop the client. Listeners should be registered before start so that
 * callbacks arrive. setOption stops a running client and never restarts it, so start must be
 * called again afterwards. start and stop check isStarted under the same lock, so calling either
 * one twice has no further effect.
 */
package com.valdania.genuserclient.service;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.my.androidlib.util.Logger;

public class AppService {
	/**
	 * Set once in the constructor and never replaced; every other method relies on it being
	 * non-null after construction.
	 */
	private LocationClient client = null;
	
	/**
	 * Guards the client's creation and the isStarted checks in start and stop.
	 */
	private Object lock = new Object();
	// LocationClientOption类，该类用来设置定位SDK的定位方式
	private LocationClientOption defaultOption;
	/**
	 * Holds the last option accepted by setOption; the client keeps running with it until
	 * setOption is called again.
	 */
	private LocationClientOption customOption;
	
	public AppService(Context context) {
		synchronized (lock) {
			if (null == client) {
				// LocationClient类 ，是百度定位SDK的核心类
				client = new LocationClient(context);		
				// getDefaultOption builds the option on its first call and caches it, so the
				// constructor and later callers share the same object.
				client.setLocOption(getDefaultOption());
			}
		}
	}
	
	/**
     * 注册BDLocationListener，注册后会收到定位SDK的回调。请在调用start()方法之前调用
     * registerLocationListener(BDLocationListener listener)注册。
     * @param listener
     */
    public boolean registerListener(BDAbstractLocationListener listener) {
		// Stays false only for a null listener; any other listener is passed to the SDK and
		// reported as true without further checks.
		boolean isSuccess = false;
		Logger.log("11111111", ".........registerListenerregisterListener"+Thread.currentThread().getName());
		if (listener != null) {
			Logger.log("11111111", ".........listenerlistenerlistenerlistenerlistener");
			client.registerLocationListener(listener);
			isSuccess = true;
    	}	    	
		return isSuccess;
	}
	
	/**
     * 注销BDLocationListener用于停止定位，需要停止定位的时候调用该方法
     * 如果BDLocationListener未注册，调用该方法无效
     * @param listener
     */
    public void unregisterListener(BDAbstractLocationListener listener) {
    	// A null listener is ignored silently.
    	if (listener != null){
    		client.unRegisterLocationListener(listener);
    	}
    }
    
	/**
     * 设置定位SDK的配置<br />
     * 如果使用自定义配置请在start()之前调用，否则可能不生效，会使用默认配置
     * @param option
     * @return
     */
	public boolean setOption(LocationClientOption option) {
		boolean isSuccess = false;
		if (null != option) {
			// A running client is stopped so the new option applies from the next start(); this
			// method never restarts it.
			if (client.isStarted()) {
				client.stop();				
			}
			customOption = option;
			client.setLocOption(option);
			isSuccess = true;
		} 				
		return isSuccess;
	}
	
	/**
     * 获取定位SDK的配置<br />
     * 
     */
	public LocationClientOption getDefaultOption() {
		// Built once and cached, so any change a caller makes to the returned object affects later
		// users too. The scan span of 3000 is above 1000, so the client locates continuously, once
		// every 3 seconds.
		if (null == defaultOption) {
			defaultOption = new LocationClientOption();
			
			// 设置定位模式，默认高精度<br />
			// LocationMode.Hight_Accuracy：高精度<br />
			// LocationMode. Battery_Saving：低功耗<br />
			// LocationMode. Device_Sensors：仅使用设备<br />
			defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			
			// 设置返回定位结果是否为gcj02，即国测局坐标，默认gcj02
			// bd09ll：百度墨卡托坐标
			// wgs84：gps坐标
			// bd09：百度加密经纬度坐标
			defaultOption.setCoorType("bd09ll");
			
			// 设置发起定位请求的间隔，单位是毫秒，0表示只定位一次，大于1000才表示持续定位的间隔时间
			defaultOption.setScanSpan(3000);
			
			// 返回结果是否包括位置描述信息，如省，市，街道等信息，默认true，有位置信息
			defaultOption.setIsNeedAddress(true);
			
			// 返回结果是否包括地址位置描述信息，如“在**附近”，默认true，有位置描述信
			defaultOption.setIsNeedLocationDescribe(true);
			
			// 设置是否需要返回位置的机头方向
			defaultOption.setNeedDeviceDirect(false);
			
			// 设置是否当GPS有效时按照1S/1次频率输出GPS结果
			defaultOption.setLocationNotify(false);
			
			// 设置是否在stop的时候杀死这个进程，默认最好杀死，否则下次定位可能会有问题
			defaultOption.setIgnoreKillProcess(true);
			
			// 设置是否需要返回位置位置信息详情，如“百度大厦”等，默认true，设置为false则不需要返回位置显示信息
			defaultOption.setIsNeedLocationDescribe(true);
			
			// 设置是否需要返回周围的POI信息
			defaultOption.setIsNeedLocationPoiList(true);
			
			// 设置是否忽略位于缓存的信息，true是忽略缓存的信息，false则不忽略，默认false
			defaultOption.SetIgnoreCacheException(false);
			
			// 设置是否需要返回海拔高度信息
			defaultOption.setIsNeedAltitude(true);	
		}
		return defaultOption;
	}   

	/**
     * 开始开启定位sdk,若已经开启，再次开启无效
     */
	public void start() {
		synchronized (lock) {
			// The null and isStarted checks together make a second start() a no-op.
			if (null != client && !client.isStarted()) {
				Logger.log("11111111", ".........startstartstartstartstartstart"+Thread.currentThread().getName());
				client.start();				
			}
		}
	}
	
	/**
     * 停止定位
     */
	public void stop() {
		synchronized (lock) {
			// If the client is not started, stop() does nothing, so repeated calls are harmless.
			if (null != client && client.isStarted()) {
				client.stop();				
			}
		}
	}
}
