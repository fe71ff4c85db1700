/*
 * Shows an order's files in three ImageAndUrlItem sections (report, image and document) found in
 * its inflated layout. bindOrderItems splits a ReportItem list among the sections by file type
 * code, and gives each section its list, a label and the image loader. The three setters pass a
 * click listener to one section each.
 */
package com.valdania.utilities.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.valdania.api.model.ReportItem;
import com.valdania.lzbaseapp.R;
import com.my.androidlib.services.ImageLoader;
import com.my.androidlib.util.AndroidUtils;

import java.util.ArrayList;

public class OrderDetailItem extends RelativeLayout {

    private ImageAndUrlItem reportItem;
    private ImageAndUrlItem imageItem;
    private ImageAndUrlItem documentItem;
    private ImageLoader service;

    @SuppressLint("NewApi")
    public OrderDetailItem(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initViews(context);
    }

    public OrderDetailItem(Context context, AttributeSet attrs){
        super(context, attrs);
        initViews(context);
    }

    public OrderDetailItem(Context context){
        super(context);
        initViews(context);
    }

    public void setOnReportItemListener(ImageAndUrlItem.OnItemOrButtonListener listener){
        reportItem.setOnItemOrButtonListener(listener);
    }

    public void setOnImageItemListener(ImageAndUrlItem.OnItemOrButtonListener listener){
        imageItem.setOnItemOrButtonListener(listener);
    }

    public void setOnDocumentItemListener(ImageAndUrlItem.OnItemOrButtonListener listener){
        documentItem.setOnItemOrButtonListener(listener);
    }

    public void initViews(Context context){
        AndroidUtils.inflateAppend(R.layout.view_order_detail_item_lz_base, context,
                this);
        reportItem = (ImageAndUrlItem) findViewById(R.id.item_report);
        imageItem = (ImageAndUrlItem) findViewById(R.id.item_image);
        documentItem = (ImageAndUrlItem) findViewById(R.id.item_document);
    }

    /**
     * Sorts by the exact file type string: "0" goes to reports, "1" to images and "2" to
     * documents, and any other value is shown nowhere. For types 1, 0, 1, 3 that gives one report,
     * two images and no documents, and the type-3 item is dropped. items must not be null, since
     * size() is called on it.
     */
    public void bindOrderItems(ArrayList<ReportItem> items, ImageLoader service){
        this.service = service;
        ArrayList<ReportItem> reports = new ArrayList<ReportItem>();
        ArrayList<ReportItem> images = new ArrayList<ReportItem>();
        ArrayList<ReportItem> documents = new ArrayList<ReportItem>();
        for (int i = 0; i < items.size(); i++) {
            if ("0".equals(items.get(i).getFileType())) {
                reports.add(items.get(i));
            } else if ("1".equals(items.get(i).getFileType())) {
                images.add(items.get(i));
            } else if ("2".equals(items.get(i).getFileType())) {
                documents.add(items.get(i));
            }
        }

        // Each label gets a full-width colon appended, all three sections share the same loader,
        // and the last argument is false for each of them.
        reportItem.setItems(reports,
                getResources().getString(R.string.label_report_info) + "：",
                this.service, false);
        imageItem.setItems(images,
                getResources().getString(R.string.label_image_info) + "：",
                this.service, false);
        documentItem.setItems(documents,
                getResources().getString(R.string.label_document_info) + "：",
                this.service, false);
    }
}
