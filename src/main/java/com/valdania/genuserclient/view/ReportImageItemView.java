/*
 * A grid cell for one report item that shows a square photo, an add placeholder or a PDF icon,
 * with an optional delete button. initView inflates the layout and sends taps on the cell and on
 * the delete button to one shared listener. That listener passes them to the OnChildClickListener
 * with code 1 for the cell and 2 for delete. setWidthAndHeight must come before bind, because bind
 * sizes the photo and decodes local images from that value.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valdania.api.model.ReportItem;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.AppState;
import com.my.androidlib.services.ImageLoader;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.BitmapUtils;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.widget.OnChildClickListener;

/**
 * 图片信息管理，配合OnChildClickListener接口使用
 * 
 *
 */
public class ReportImageItemView extends RelativeLayout {
	/** 照片 */
	private ImageView photoView;
	/** 删除 */
	private ImageView deleteView;
	/**
	 * The last bound item, returned by getInfo; it is null after a bind with null.
	 */
	private ReportItem info;
	private int size;
	private OnChildClickListener buttonListener;

	/**
	 * 绑定事件
	 */
	private final android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps are dropped while no listener is set.
			if (buttonListener != null) {
				if (v == ReportImageItemView.this) {
					buttonListener.onItemClick(ReportImageItemView.this, v, 1);
				} else if (v == deleteView) {
					buttonListener.onItemClick(ReportImageItemView.this, v, 2);
				}
			}
		}
	};

	/**
	 * 监听传入的OnChildClickLisener
	 * 
	 * @param listener
	 */
	public void setOnButtonClickListener(OnChildClickListener listener) {
		buttonListener = listener;
	}

	public ReportImageItemView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 绑定显示需要的Layout
	 * 
	 * @param context
	 */
	public void initView(Context context) {
		AndroidUtils.inflateAppend(R.layout.view_report_image_item, context,
				this);
		photoView = (ImageView) findViewById(R.id.iv_photo);
		deleteView = (ImageView) findViewById(R.id.delete_image);

		setOnClickListener(clickListener);
		deleteView.setOnClickListener(clickListener);
		// At construction size still holds 0; bind applies the real size later.
		ViewGroup.LayoutParams lp = photoView.getLayoutParams();
		lp.width = lp.height = size;
		photoView.setLayoutParams(lp);
	}

	/**
	 * 绑定显示数据
	 * 
	 * @param info
	 * @param loader
	 * @param isRemoveVisible
	 */
	public void bind(ReportItem info, ImageLoader loader,
			boolean isRemoveVisible) {
		this.info = info;
		if (info != null) {
			if (isRemoveVisible) {
				this.deleteView.setVisibility(VISIBLE);
			} else {
				this.deleteView.setVisibility(GONE);
			}
			ViewGroup.LayoutParams lp = photoView.getLayoutParams();
			lp.width = lp.height = size;
			photoView.setLayoutParams(lp);

			// Type "6" is the add slot. When delete is allowed, the delete button is hidden again
			// and a centered add icon is shown; otherwise the photo is left as it was.
			if (info.getType().equals("6")) {
				if (isRemoveVisible) {
					deleteView.setVisibility(View.GONE);
					photoView.setScaleType(ImageView.ScaleType.CENTER);
					photoView.setImageResource(R.mipmap.write_icon_add);
				}
			} else if (info.getType().equals("0")) {
				// Type "0" is an image attachment. A non-blank local path is decoded here at size
				// by size. Otherwise a non-blank remote file path goes to the loader with
				// empty_photo as fallback. With neither path, the placeholder is shown.
				photoView.setScaleType(ImageView.ScaleType.FIT_XY);
				if (!StringUtils.isBlank(info.getAttachment().getLocalPath())) {
					photoView.setImageBitmap(BitmapUtils
							.decodeSampledBitmap(info.getAttachment().getLocalPath(), size, size));
				} else if (!StringUtils.isBlank(info.getAttachment().getFilePath())) {
					// The value from getFilePathParam goes to the loader together with the full
					// file path.
					String permPath = StringUtils
							.getFilePathParam(info.getAttachment().getFilePath());
					loader.displayWithFallback(AppState.nextSequence(),
							permPath, info.getAttachment().getFilePath(), photoView,
							R.drawable.empty_photo, true);
				} else {
					photoView.setImageResource(R.drawable.empty_photo);
				}
			} else if (info.getType().equals("1")) {
				// Type "1" shows a fixed PDF icon; any other type leaves the photo unchanged.
				photoView.setImageResource(R.drawable.pdf);
			}
		}
	}

	/**
	 * Stores the side length in pixels for the next bind; it does not resize anything by itself.
	 */
	public void setWidthAndHeight(int size) {
		this.size = size;
	}

	public ReportItem getInfo() {
		return info;
	}

}
