/*
 * Lays out attachment images as a fixed-size grid of cells. The cell size is worked out once, from
 * the view's own width, just before the first draw. The caller sets the images-per-row count, the
 * spacing and an image loader, then passes a list to setData. That list is shared by reference
 * with an inner ArrayAdapter, which builds or reuses an AttachmentItemView for each cell. Clicks
 * on any cell go to one listener set through setOnItemClickListener.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.valdania.genuserclient.R;
import com.my.androidlib.services.ImageLoader;
import com.my.androidlib.util.DimenUtils;
import com.my.androidlib.widget.OnChildClickListener;

import java.util.ArrayList;

public class AttachmentImageGridView extends ExpandableGridView {
    /**
     * Cell size in pixels, computed in the pre-draw listener. Both stay 0 until the first draw, so
     * cells made before then get zero-size layout params.
     */
    private int itemWidth;
    private int itemHeight;
    private int imageCountPerRow;
    private ImageLoader imageLoader;
    private int horizontalMargin;
    private int verticalMargin;
    /**
     * Shared with the adapter: ArrayAdapter wraps this same list, so getView indexes into the list
     * the adapter counts.
     */
    private ArrayList<ReportImageViewPanel.ImageItem> reportImages;
    private ImageAdapter adapter;
    /**
     * Passed unchanged to every AttachmentItemView.bind call.
     */
    private String typeHead;
    public AttachmentImageGridView(Context context) {
        super(context);
        initLayout(context);
    }

    public AttachmentImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public AttachmentImageGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    @SuppressLint("NewApi")
    public AttachmentImageGridView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout(context);
    }
    public void setTypeHead(String head){
        typeHead=head;
    }
    private OnChildClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnChildClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    /**
     * Shared by every cell. It always reports index 0, so the receiver must tell cells apart by
     * the view argument.
     */
    private View.OnClickListener itemClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(AttachmentImageGridView.this, v, 0);
            }
        }
    };

    private void initLayout(Context context) {
        // setImageCountPerRow must be called before the first draw, because the count is a
        // divisor. The listener stays registered, but it only computes once, guarded by laidOut.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            private boolean laidOut;

            @Override
            public boolean onPreDraw() {
                if (!laidOut) {
                    int width = AttachmentImageGridView.this.getWidth();
                    // The gaps between cells are taken from the width before it is split. For
                    // example, width 1000, 3 per row and margin 20 give (1000 - 2*20) / 3 = 320.
                    itemWidth = (width - (imageCountPerRow - 1) * getHorizontalMargin())
                            / imageCountPerRow;

                    Resources resources = getContext().getResources();
                    int itemPadding = DimenUtils.convertSize(resources
                            .getDimensionPixelSize(R.dimen.tz_at_attachment_rectview));
                    int checkBoxYMargin = resources
                            .getDimensionPixelSize(R.dimen.h_margin_at_attachment_rectview);
                    // The cell is square for the image and then taller by padding and a margin on
                    // both top and bottom. For example, a 320 width with padding 8 and margin 6
                    // gives 320 + 16 + 12 = 348.
                    itemHeight = itemWidth + 2 * itemPadding + 2 * checkBoxYMargin;
                    laidOut = true;
                    if (adapter != null) {
                        // Makes the grid call getView again, so cells already created pick up the
                        // new size.
                        adapter.notifyDataSetChanged();
                    }
                    // Returning false cancels this draw pass, so the grid is not drawn at the old
                    // zero size. Later passes return true and draw normally.
                    return false;
                }

                return true;
            }
        });
    }

    public AttachmentImageGridView setImageLoader(ImageLoader loader) {
        imageLoader = loader;
        return this;
    }
  
    /**
     * Stores each margin for the width math and also applies it as the grid's own spacing, so the
     * computed cells fit the real gaps.
     */
    public AttachmentImageGridView setSpacing(int horizontalMargin, int verticalMargin) {
        this.horizontalMargin = horizontalMargin;
        setHorizontalSpacing(horizontalMargin);
        this.verticalMargin = verticalMargin;
        setVerticalSpacing(verticalMargin);
        return this;
    }

    public int getHorizontalMargin() {
        return horizontalMargin;
    }

    public int getVerticalMargin() {
        return verticalMargin;
    }

    public AttachmentImageGridView setImageCountPerRow(int num) {
        imageCountPerRow = num;
        return this;
    }

    public int getImageCountPerRow() {
        return imageCountPerRow;
    }
    public void setData(ArrayList<ReportImageViewPanel.ImageItem> reports){
        // A null or empty list is ignored, and the previous adapter and data stay in place.
        if (reports != null && reports.size() > 0) {
            reportImages=reports;
            adapter = new ImageAdapter();
            setAdapter(adapter);
        }
    }
    private class ImageAdapter extends ArrayAdapter<ReportImageViewPanel.ImageItem> {
        public ImageAdapter() {
            super(AttachmentImageGridView.this.getContext(), 0,reportImages);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ReportImageViewPanel.ImageItem itemData = reportImages.get(position);
            if (view != null && (view instanceof AttachmentItemView)) {
                AttachmentItemView itemView = (AttachmentItemView) view;
                itemView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
                // The bound object is compared by identity, so a recycled cell only re-binds and
                // reloads its image when it now shows a different item.
                if (itemData != itemView.getBindData()) {
                    itemView.bind(itemData, position, imageLoader,typeHead);

                }
            } else {
                AttachmentItemView itemView = new AttachmentItemView(getContext());
                view = itemView;
                itemView.setOnClickListener(itemClickListener);
                // Size is set when the cell is created, and again each time it is recycled.
                itemView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
                itemView.bind(itemData, position, imageLoader,typeHead);

            }
            return view;
        }
    }
}
