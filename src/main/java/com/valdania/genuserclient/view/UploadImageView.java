/*
 * A thumbnail tile for an image being uploaded, with overlay layers for the uploading, failed and
 * waiting states, a gray backdrop and a delete button. setState switches which overlays show.
 * setImage and setPercentText update the picture and the progress text. A tap on delete is passed
 * to the OnChildClickListener with code 1.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.widget.OnChildClickListener;

public class UploadImageView extends FrameLayout {
	private View deleteView;
	private ViewGroup uploadingLayer;
	private ViewGroup uploadFailLayer;
	private ViewGroup uploadWaitLayer;
	private ViewGroup topContainer;
	private TextView retryPromptView;
	private ImageView imageView;
	private TextView percentView;
	/**
	 * Starts at 0, the uploading code, so a first setState(0) changes nothing and the layout's
	 * starting visibilities remain.
	 */
	private int state;
	private OnChildClickListener buttonListener;
	private RelativeLayout grayBackground;
	private View.OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			// The tile itself is clickable, but only delete taps are passed on, and only while a
			// listener is set.
			if (buttonListener != null) {
				if (v == deleteView) {
					buttonListener.onItemClick(UploadImageView.this, v, 1);
				}
			}
		}
	};

	public UploadImageView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 绑定外层的事件监听，若有响应
	 * 
	 * @param listener
	 */
	public void setOnButtonClickListener(OnChildClickListener listener) {
		this.buttonListener = listener;
	}

	/**
	 * 初始化显示的图片添加事件的容器
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		setClickable(true);
		// 布局充入
		AndroidUtils.inflateInto(R.layout.upload_image_widget,
				context, this);
		topContainer = (ViewGroup) findViewById(R.id.top_container);
		uploadingLayer = (ViewGroup) findViewById(R.id.uploading_layer);
		uploadFailLayer = (ViewGroup) findViewById(R.id.uploadfail_layer);
		uploadWaitLayer = (ViewGroup) findViewById(R.id.uploadwait_layer);
		retryPromptView = (TextView) findViewById(R.id.retry_prompt);
		imageView = (ImageView) findViewById(R.id.imageview);
		percentView = (TextView) findViewById(R.id.tv_percent);
		deleteView = findViewById(R.id.delete_image);
		deleteView.setOnClickListener(clickListener);
		// The delete button and the failed and waiting overlays start hidden; the uploading layer
		// and the gray backdrop keep their visibility from the layout.
		deleteView.setVisibility(View.INVISIBLE);
		uploadFailLayer.setVisibility(View.INVISIBLE);
		uploadWaitLayer.setVisibility(View.INVISIBLE);
		grayBackground = (RelativeLayout) findViewById(R.id.rl_gary_backgroud);
	}

	public int getState() {
		return state;
	}

	/**
	 * 设置状态 0：加载中，-1：加载失败，1：加载完成，2：等待加载
	 * 
	 * @param state
	 */
	public void setState(int state) {
		// Repeating the current state is ignored. With -1 (failed), the fail layer, delete button
		// and backdrop show. With 0 (uploading), the progress layer and backdrop show, without
		// delete. With 2 (waiting), the wait layer, delete button and backdrop show. Any value
		// other than -1, 0, 2 and 3, including 1, counts as done and shows only delete.
		if (this.state != state) {
			this.state = state;
			// 文件上传失败
			if (this.state == -1) {
				uploadFailLayer.setVisibility(View.VISIBLE);
				deleteView.setVisibility(View.VISIBLE);
				uploadingLayer.setVisibility(View.INVISIBLE);
				grayBackground.setVisibility(View.VISIBLE);
				uploadWaitLayer.setVisibility(View.INVISIBLE);
			}
			// 文件上传中
			else if (this.state == 0) {
				uploadFailLayer.setVisibility(View.INVISIBLE);
				deleteView.setVisibility(View.INVISIBLE);
				uploadingLayer.setVisibility(View.VISIBLE);
				grayBackground.setVisibility(View.VISIBLE);
				uploadWaitLayer.setVisibility(View.INVISIBLE);
			}
			// 等待上传
			else if (this.state == 2) {
				uploadFailLayer.setVisibility(View.INVISIBLE);
				deleteView.setVisibility(View.VISIBLE);
				uploadingLayer.setVisibility(View.INVISIBLE);
				grayBackground.setVisibility(View.VISIBLE);
				uploadWaitLayer.setVisibility(View.VISIBLE);
			} else if (this.state == 3) {
				uploadFailLayer.setVisibility(View.INVISIBLE);
				deleteView.setVisibility(View.INVISIBLE);
				uploadingLayer.setVisibility(View.INVISIBLE);
				grayBackground.setVisibility(View.INVISIBLE);
				uploadWaitLayer.setVisibility(View.INVISIBLE);
				// No other state resets this background; only setTopBackground changes it again.
				topContainer.setBackgroundResource(R.drawable.ic_apk_update);
			}
			// 文件上传完成
			else {
				uploadFailLayer.setVisibility(View.INVISIBLE);
				deleteView.setVisibility(View.VISIBLE);
				uploadingLayer.setVisibility(View.INVISIBLE);
				grayBackground.setVisibility(View.INVISIBLE);
				uploadWaitLayer.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setImage(Bitmap bmp) {
		imageView.setImageBitmap(bmp);
	}

	/**
	 * The text is shown as given, so the caller formats the percentage.
	 */
	public void setPercentText(String text) {
		percentView.setText(text);
	}

	public void setTopBackground(int resId) {
		topContainer.setBackgroundResource(resId);
	}
}
