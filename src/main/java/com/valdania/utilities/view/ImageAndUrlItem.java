/*
 * Shows report items under a title, split between a grid of image cells and a list of URL rows.
 * setItems sorts the items into two lists that are kept for the life of the view. ImageAdapter and
 * UrlAdapter are built over those same list objects, so later calls only clear, refill and notify
 * them. Each adapter binds a ReportImageItemView or ReportUrlItemView per position and forwards
 * that row's button clicks, together with its item, to the OnItemOrButtonListener.
 */
package com.valdania.utilities.view;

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
import com.valdania.lzbaseapp.R;
import com.valdania.lzbaseapp.adapter.MyGridView;
import com.valdania.lzbaseapp.views.ListViewForScrollView;
import com.my.androidlib.services.ImageLoader;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.DimenUtils;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.widget.OnChildClickListener;

import java.util.ArrayList;

/**
 * 类型为0或1的图片和类型为6的添加按钮显示在网格中，其余类型作为网络地址显示在列表中。
 */
public class ImageAndUrlItem extends RelativeLayout {
    private TextView titleView;
    private MyGridView gridView;
    private ListViewForScrollView listView;
    private ImageAdapter imageAdapter;
    private UrlAdapter urlAdapter;
    /**
     * Read by computeImageWidth, so initViews must assign it before that call.
     */
    private Context context;
    /**
     * Never reassigned, because the adapters hold these exact lists and setItems refills them in
     * place.
     */
    private ArrayList<ReportItem> urlItems = new ArrayList<>();
    private ArrayList<ReportItem> imageItems = new ArrayList<>();
    protected OnItemOrButtonListener listener;
    private ImageLoader service;
    /**
     * Passed to every row bind, so all rows follow the add-button mode of the last setItems call.
     */
    private boolean showAddButton;

    /**
     * Pixel size given to every grid cell, computed once when the view is built.
     */
    private int imageWidth;
    private TextView lineView;


    @SuppressLint("NewApi")
    public ImageAndUrlItem(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public ImageAndUrlItem(Context context) {
        super(context);
        initViews(context);
    }

    public ImageAndUrlItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void setOnItemOrButtonListener(OnItemOrButtonListener l) {
        listener = l;
    }

    /**
     * 初始化组件
     *
     * @param context
     */
    public void initViews(Context context) {
        this.context = context;
        AndroidUtils.inflateAppend(R.layout.view_image_url_item_lz_base, context, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        gridView = (MyGridView) findViewById(R.id.gv);
        listView = (ListViewForScrollView) findViewById(R.id.lv);
        lineView = (TextView) findViewById(R.id.tv_line);

        computeImageWidth();
    }

    /**
     * 设置数据源
     *
     * @param items  图片 url 等数据
     * @param title  标题
     * @param loader 图片加载器
     * @param isNote 是否显示添加按钮
     */
    public void setItems(ArrayList<ReportItem> items, String title,
                         ImageLoader loader, boolean isNote) {
        service = loader;
        showAddButton = isNote;
        // Working copy, so inserting the add button leaves the caller's list unchanged.
        ArrayList<ReportItem> allItems = new ArrayList<>();
        allItems.addAll(items);

        imageItems.clear();
        urlItems.clear();

        // Index 0 puts the add button in the first grid cell, ahead of all images.
        if (isNote) { // 在首位加入添加按钮
            ReportItem item = new ReportItem();
            item.setType("6");
            allItems.add(0, item);
        }

        // With the add button on, the copy is never empty, so the else branch runs only for an
        // empty input without it.
        if (allItems.size() > 0) {
            for (ReportItem allItem : allItems) {
                // Example: input types 0, 3, 1 with isNote true give grid items 6, 0, 1 and list
                // item 3.
                if (allItem.getType().equals("0")
                        || allItem.getType().equals("1")
                        || allItem.getType().equals("6")) {
                    imageItems.add(allItem);
                } else {
                    urlItems.add(allItem);
                }
            }

            if (imageItems == null || imageItems.size() <= 0) {
                gridView.setVisibility(View.GONE);
            } else {
                gridView.setVisibility(View.VISIBLE);

                // The adapter is created by the first call that has grid items; later calls only
                // notify it, since it already wraps imageItems.
                if (imageAdapter == null) {
                    imageAdapter = new ImageAdapter();
                    gridView.setAdapter(imageAdapter);
                } else {
                    imageAdapter.notifyDataSetChanged();
                }
            }

            if (urlItems == null || urlItems.size() <= 0) {
                listView.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);

                // Created lazily like the grid adapter; the separator line is shown or hidden
                // together with the URL list.
                if (urlAdapter == null) {
                    urlAdapter = new UrlAdapter();
                    listView.setAdapter(urlAdapter);
                } else {
                    urlAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // With no items at all, the grid, the URL list and the separator line are hidden.
            gridView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }

        // A blank title hides the title view instead of leaving an empty title row.
        if (!StringUtils.isBlank(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * 计算网格中每个图片显示的大小
     */
    private void computeImageWidth() {
        // Leaves 32 dp for margins and splits the rest into four equal cells: on a 1080 px wide
        // screen where 32 dp is 96 px, each cell is (1080 - 96) / 4 = 246 px.
        Point screenSize = new Point();
        AndroidUtils.getScreenSize(context, screenSize);

        int space = DimenUtils.dpToPx(context, 32.0F);
        imageWidth = (screenSize.x - space) / 4;
    }

    public interface OnItemOrButtonListener {
        /**
         * operate is the code the child row view reports for the tapped control, passed through
         * unchanged.
         */
        void onImageButtonClick(ReportItem imageData, int operate);

        void onUrlButtonClick(ReportItem urlData, int operate);
    }

    /**
     * 图片列表引配器
     *
     */
    public class ImageAdapter extends ArrayAdapter<ReportItem> {

        ImageAdapter() {
            super(ImageAndUrlItem.this.getContext(), 0, imageItems);
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ReportItem item = imageItems.get(position);
            ReportImageItemView itemView = null;
            if (convertView != null && convertView instanceof ReportImageItemView) {
                itemView = (ReportImageItemView) convertView;
            } else {
                itemView = new ReportImageItemView(getContext());
            }
            // Applied on every bind, so new and recycled cells get the same size.
            itemView.setWidthAndHeight(imageWidth);
            itemView.bind(item, service, showAddButton);
            // A new listener is set on every bind, so a recycled cell reports the item it shows
            // now and not the one from an earlier position.
            itemView.setOnButtonClickListener(new OnChildClickListener() {

                @Override
                public void onItemClick(View origin, View child, int position) {
                    if (listener != null) {
                        listener.onImageButtonClick(item, position);
                    }
                }
            });

            return itemView;
        }
    }

    public class UrlAdapter extends ArrayAdapter<ReportItem> {
        UrlAdapter() {
            super(ImageAndUrlItem.this.getContext(), 0, urlItems);
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ReportItem item = urlItems.get(position);
            ReportUrlItemView itemView = null;
            if (convertView != null && convertView instanceof ReportUrlItemView) {
                itemView = (ReportUrlItemView) convertView;
            } else {
                itemView = new ReportUrlItemView(getContext());
            }
            // URL rows get no size; like the grid, each bind replaces the click listener so the
            // callback carries the current item.
            itemView.bind(item, showAddButton);
            itemView.setOnButtonClickListener(new OnChildClickListener() {

                @Override
                public void onItemClick(View origin, View child, int position) {
                    if (listener != null) {
                        listener.onUrlButtonClick(item, position);
                    }
                }
            });

            return itemView;
        }

    }
}
