package com.my.androidlib.services;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Image display contract. Each method fills the given ImageView from the path, url or local
 * arguments.
 */
public interface ImageLoader {
	
	/**
	 * requestId and tag reach the caller only through onLoadComplete. The bitmap callbacks carry
	 * the Bitmap instead, and the ImageView as well for onBitmapLoadedInto.
	 */
	public interface ImageCallback {
		void onLoadComplete(String lat, String lon, String cover, int width, int height, int requestId, String tag);
		void onBitmapLoaded(String lat, String lon, String cover, int width, int height, Bitmap bmp);
		void onBitmapLoadedInto(String lat, String lon, String cover, int width, int height, Bitmap bmp, ImageView view);
	}

	void displayWithSize(String path, String url, int width, int height, ImageView desView);
	void displayCached(String path, String url, ImageView desView, boolean fixedSize);
	void displayResized(String local, String path, String url, int width, int height, ImageView desView);
	
	void displayWithFallback(String local, String path, String url, ImageView desView, int requestId, boolean isCache);
	void displayWithCallback(String local, String path, String url, ImageView desView, int requestId, boolean isCache, ImageCallback callback);
}
