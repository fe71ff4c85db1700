/*
 * Shows either the image or a loading indicator, switching back to the indicator whenever the
 * bitmap is set to null.
 */
package com.valdania.lzbaseapp.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;

/**
 * 显示图片的窗口，图片未设置时显示加载中。
 * 
 */
public class BarImageView extends RelativeLayout {

	private View loadingView;
	private ImageView imageView;

	/**
	 * 显示图片的窗口创建函数。
	 * 
	 * @param context
	 *            Context实例。
	 */
	public BarImageView(Context context) {
		super(context);

		init(context);
		// The view starts in the loading state until a bitmap arrives.
		setBitmap(null);
	}

	private void init(Context context) {
		AndroidUtils.inflateAppend(R.layout.view_bar_image_view, context, this);
		imageView = (ImageView) findViewById(R.id.iv_pic);
		loadingView = (View) findViewById(R.id.ll_loading);
	}

	/**
	 * 设置图片内容。
	 * 
	 * @param bitmap
	 *            图片内容。
	 */
	public void setBitmap(Bitmap bitmap) {
		// For null, the image view is only hidden; its previous bitmap is not cleared.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			imageView.setVisibility(VISIBLE);
			loadingView.setVisibility(GONE);

		} else {
			imageView.setVisibility(GONE);
			loadingView.setVisibility(VISIBLE);
		}
	}

}
