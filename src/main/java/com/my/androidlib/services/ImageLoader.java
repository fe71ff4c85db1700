package com.my.androidlib.services;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Image display contract. Each method fills the given ImageView from the url argument and, where
 * given, the fileName argument.
 */
public interface ImageLoader {
	
	/**
	 * code and message reach the caller only through onLoadComplete. The bitmap callbacks carry
	 * the Bitmap instead, and the ImageView as well for onBitmapLoadedInto.
	 */
	public interface ImageCallback {
		void onLoadComplete(String taskId, String fileName, String url, int width, int height, int code, String message);
		void onBitmapLoaded(String taskId, String fileName, String url, int width, int height, Bitmap bitmap);
		void onBitmapLoadedInto(String taskId, String fileName, String url, int width, int height, Bitmap bitmap, ImageView view);
	}

	void displayWithSize(String taskId, String url, int width, int height, ImageView view);
	void displayCached(String taskId, String url, ImageView view, boolean fixedSize);
	void displayResized(String taskId, String fileName, String url, int width, int height, ImageView view);
	
	void displayWithFallback(String taskId, String fileName, String url, ImageView view, int placeholderResId, boolean fixedSize);
	void displayWithCallback(String taskId, String fileName, String url, ImageView view, int placeholderResId, boolean fixedSize, ImageCallback callback);
}
