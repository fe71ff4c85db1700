/*
 * Shows one attachment thumbnail of a report, with an optional delete button. bind chooses the
 * image by the item's type: an add icon for type "6" when deleting is shown, an asynchronously
 * loaded file for type "0", and a PDF icon for type "1". For type "0" a progress view stays
 * visible until loading finishes. Taps on the item and on the delete button are forwarded to the
 * OnChildClickListener with codes 1 and 2.
 */
package com.valdania.utilities.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valdania.api.model.ReportItem;
import com.valdania.lzbaseapp.R;
import com.valdania.utilities.intent.RequestIds;
import com.my.androidlib.services.ImageLoader;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.Logger;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.widget.OnChildClickListener;

public class ReportImageItemView extends RelativeLayout {

	private Context context;
	private ReportItem info ;
	private View progressView;
	private ImageView deleteButton;
	private ImageView thumbnail;
	private OnChildClickListener listener ;
	/**
	 * Side length in pixels of the square thumbnail. It is set through setWidthAndHeight and
	 * applied in bind.
	 */
	private int widthAndHeight;
	
	public void setOnButtonClickListener(OnChildClickListener listener) {
		this.listener = listener ;
	}

	public ReportImageItemView(Context context) {
		super(context);
		init(context) ;
	}
	
	public void init(Context context) {
		this.context=context;
		
		AndroidUtils.inflateAppend(R.layout.view_report_image_item_lz_base, context, this) ;
		thumbnail = (ImageView)findViewById(R.id.iv) ;
		deleteButton = (ImageView)findViewById(R.id.delete_image) ;
		progressView = findViewById(R.id.wait_view) ;
		setOnClickListener(clickListener) ;
		deleteButton.setOnClickListener(clickListener) ;
		
		// At construction widthAndHeight is still 0, so the thumbnail starts with zero size. bind
		// later applies the value given to setWidthAndHeight, which therefore has to be called
		// before bind.
		ViewGroup.LayoutParams p=thumbnail.getLayoutParams();
		p.height=p.width=widthAndHeight;
		thumbnail.setLayoutParams(p);		
	}

	/**
	 * 显示内容
	 */
	public void bind(ReportItem info,ImageLoader imageLoader,boolean showDelete) {
		// Stored even when null, so getInfo reflects the latest bind call. A null item leaves the
		// views as they were.
		this.info = info;
		if(info!= null) {
			if(showDelete){
				deleteButton.setVisibility(View.VISIBLE);
			} else {
				deleteButton.setVisibility(View.GONE);
			}
			ViewGroup.LayoutParams p=thumbnail.getLayoutParams();
			p.height=p.width=widthAndHeight;
			thumbnail.setLayoutParams(p);
			// Type "6" without showDelete sets no image, so the thumbnail keeps whatever it showed
			// before.
			if(info.getType().equals("6") && showDelete){//添加图标单独处理					
				deleteButton.setVisibility(View.GONE);
				thumbnail.setImageResource(R.mipmap.write_icon_add);
			} else if(info.getType().equals("0")) {
				Logger.log("AttachmentImage:", "FileName = "+info.getAttachment().getFileName()+",filePath = "+info.getAttachment().getFilePath());
				if(!StringUtils.isBlank(info.getAttachment().getFilePath())){
					// Both onLoadComplete and onBitmapLoaded hide this progress view again. A
					// blank file path skips loading and shows the empty_photo placeholder
					// directly.
					progressView.setVisibility(View.VISIBLE);
					String filePathParam = StringUtils.getFilePathParam(info.getAttachment().getFilePath());
					imageLoader.displayWithCallback(RequestIds.nextRequestId(), filePathParam, info.getAttachment().getFilePath(), thumbnail,
							R.mipmap.empty_photo, true, new ImageLoader.ImageCallback() {
						
						@Override
						public void onLoadComplete(String arg0, String arg1, String arg2, int arg3, int arg4, int arg5,
								String arg6) {
							progressView.setVisibility(View.INVISIBLE);
						}
						
						@Override
						public void onBitmapLoadedInto(String arg0, String arg1, String arg2, int arg3, int arg4,
								Bitmap arg5, ImageView arg6) {
							
						}
						
						@Override
						public void onBitmapLoaded(String arg0, String arg1, String arg2, int arg3, int arg4, Bitmap arg5) {
							progressView.setVisibility(View.INVISIBLE);
						}
					});
				} else {
					thumbnail.setImageResource(R.mipmap.empty_photo);
				}
			} else if(info.getType().equals("1")) {
				thumbnail.setImageResource(R.drawable.pdf);
			}
		}
	}

	/**
	 * 响应点击事件
	 */
	private final OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 1 means the whole item was tapped, 2 the delete button. Taps are dropped while no
			// listener is set.
			if(listener == null) return ;
			if(v==ReportImageItemView.this) {
				listener.onItemClick(ReportImageItemView.this, v, 1) ;
			} else if(v==deleteButton) {//删除
				listener.onItemClick(ReportImageItemView.this, v,  2) ;
			}
		}
	};
	
	public ReportItem getInfo() {
		return info;
	}
	
	public void setWidthAndHeight(int widthAndHeight){
		this.widthAndHeight=widthAndHeight;
	}

}
