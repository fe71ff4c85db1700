/*
 * Shows a titled group of report attachments split two ways: setData sorts each ReportItem by type
 * into a grid of image cells and a list of link rows, each driven by an adapter built over its own
 * list field. It then shows or hides the grid, the list, the separator line and the title to
 * match. Button clicks inside either kind of row are forwarded to the OnItemOrButtonListener when
 * one is set. The constructors run init, which creates both adapters and computes the grid cell
 * width that getView uses.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.ReportItem;
import com.valdania.genuserclient.R;
import com.valdania.lzbaseapp.adapter.MyGridView;
import com.valdania.lzbaseapp.views.ListViewForScrollView;
import com.my.androidlib.services.ImageLoader;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.DimenUtils;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.widget.OnChildClickListener;

import java.util.ArrayList;

public class ImageAndUrlItem extends RelativeLayout {

	private TextView titleView;
	private MyGridView gridView;
	private ListViewForScrollView listView;
	private TextView lineView;
	
	private int itemWidth;
	
	private Context context;
	
	/**
	 * While this is null, button clicks in the rows are dropped.
	 */
	protected OnItemOrButtonListener listener;
	
	private boolean showAddButton;
	
	private ImageLoader service;
	
	/**
	 * These two lists are the adapters' backing storage, so whatever they hold is what the grid
	 * and the list display.
	 */
	private ArrayList<ReportItem> imageList = new ArrayList<ReportItem>();
	private ArrayList<ReportItem> urlList = new ArrayList<ReportItem>();
	
	private ImageAdapter imageAdapter;
	
	private UrlAdapter urlAdapter;
	
	public ImageAndUrlItem(Context context) {
		super(context);
		init(context);
	}

	public ImageAndUrlItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public ImageAndUrlItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setOnItemOrButtonListener(OnItemOrButtonListener listener){
		this.listener = listener;
	}
	
	public void init(Context context) {
		this.context = context;
		AndroidUtils.inflateAppend(R.layout.view_image_url_item, context, this);
		titleView = (TextView) findViewById(R.id.tv_title);
		gridView = (MyGridView) findViewById(R.id.gv);
		listView = (ListViewForScrollView) findViewById(R.id.lv);
		lineView = (TextView) findViewById(R.id.tv_line);
		imageAdapter = new ImageAdapter();
		urlAdapter = new UrlAdapter();
		initItemWidth();
	}
	
	public void setData(ArrayList<ReportItem> imageReportList, String title,
			ImageLoader service, boolean showAddButton) {
		this.service = service;
		this.showAddButton = showAddButton;
		
		// Works on a copy so the add slot inserted below never lands in the caller's list.
		ArrayList<ReportItem> dataList = new ArrayList<ReportItem>();
		dataList.addAll(imageReportList);
		
		imageList.clear();
		// With showAddButton a placeholder item of type "6" goes to index 0, so it shows first in
		// the image grid, ahead of the real images.
		if (showAddButton) {
			ReportItem item = new ReportItem();
			item.setType("6");
			dataList.add(0,item);
		}
		// This empties urlList too, since ArrayAdapter.clear removes from the list the adapter was
		// built on; imageList is cleared directly above.
		urlAdapter.clear();

		if (dataList.size() > 0) {
			for (ReportItem item : dataList) {
				// Types "0", "1" and the add slot "6" go to the grid, every other type to the link
				// list; for example types 0, 3, 1 give grid [0, 1] and list [3].
				if (item.getType().equals("0") || item.getType().equals("1")||item.getType().equals("6")) {
					imageList.add(item);
				} else {
					urlList.add(item);
				}
			}
			//显示图片布局
			if (imageList != null && imageList.size() > 0) {
				gridView.setAdapter(imageAdapter);
				gridView.setVisibility(View.VISIBLE);
			} else {
				gridView.setVisibility(View.GONE);
			}
			//显示Url布局
			if (urlList != null && urlList.size() > 0) {
				listView.setAdapter(urlAdapter);
				listView.setVisibility(View.VISIBLE);
				lineView.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.GONE);
				lineView.setVisibility(View.GONE);
			}
			
		} else {
			// Reached only when the input list is empty and no add slot was requested.
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
		//设置标题
		if(!StringUtils.isBlank(title)){
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}else{
			titleView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化显示的单位宽度
	 */
	private void initItemWidth(){
		Point point = new Point();
		AndroidUtils.getScreenSize(context, point);
		// Fits four cells across the screen after 32dp of margin; on a 1080 px screen at density
		// 3, 32dp is 96 px, giving (1080 - 96) / 4 = 246 px per cell.
		itemWidth = (point.x - DimenUtils.dpToPx(context, 32.0F))/4;
	}
	
	/**
	 * 图片列表适配器
	 *
	 */
	
	public class ImageAdapter extends ArrayAdapter<ReportItem>{

		ImageAdapter() {
			// Passing imageList makes it the adapter's storage, so the adapter's count and
			// getView's imageList.get(position) read the same list.
			super(ImageAndUrlItem.this.getContext(), 0, imageList);			
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ReportItem item = imageList.get(position);
			View view = null;
			// An old cell is recycled only when it is already a ReportImageItemView; any other
			// view is replaced by a new one.
			if(convertView != null && convertView instanceof ReportImageItemView){				
				view = convertView;
			}else{
				view = new ReportImageItemView(getContext());
			}
			ReportImageItemView itemView = (ReportImageItemView)view;		
			// Sizing runs on every bind, recycled cells included, so all cells take the current
			// itemWidth.
			itemView.setWidthAndHeight(itemWidth);		
			itemView.bind(item, service, showAddButton);
			itemView.setOnButtonClickListener(new OnChildClickListener() {
				
				@Override
				public void onItemClick(View childView, View parent, int position) {
					if(listener != null){
						// Passes on the position argument supplied by the child view. The grid's
						// files and add slot go to onUrlButtonClick and the list's records to
						// onImageButtonClick, as WriteDataActivity, the one user, handles them.
						listener.onUrlButtonClick(item,position);
					}						
				}
			});
			return view;
		}
		
	}
	
	/**
	 * URL列表适配器
	 *
	 */
	public class UrlAdapter extends ArrayAdapter<ReportItem>{
		
		UrlAdapter() {
			super(ImageAndUrlItem.this.getContext(), 0, urlList);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ReportItem item = urlList.get(position);
			View view = null;
			if(convertView != null && convertView instanceof ReportUrlItemView){				
				view = convertView;
			}else{
				view = new ReportUrlItemView(getContext());
			}					
			ReportUrlItemView itemView = (ReportUrlItemView)view;
			// Link rows get the same showAddButton flag that was passed to setData.
			itemView.bind(item, showAddButton);
			itemView.setOnButtonClickListener(new OnChildClickListener() {
				
				@Override
				public void onItemClick(View childView, View parent, int position) {
					if(listener != null){
						// position here is the value the child view passes in, which shadows
						// getView's own position.
						listener.onImageButtonClick(item,position);
					}
				}
			});
			return view;
		}
	}
	
	public interface OnItemOrButtonListener{
		public void onImageButtonClick(ReportItem item,int buttonId);
		public void onUrlButtonClick(ReportItem item,int buttonId);
	}
}
