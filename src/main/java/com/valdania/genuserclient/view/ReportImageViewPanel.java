/*
 * Shows attachment tiles in a pull-to-refresh grid sized for two square columns, with a trailing
 * "add" entry that new images and studies are inserted in front of. One list, items, is shared by
 * the panel's methods and the adapter that draws it, so list changes appear only after the adapter
 * is notified. Callers first call initList, or restoreState followed by setImageDownloader, and
 * only then add, update or remove entries. Upload results arrive by item id through setItemFailed
 * and setItemLoaded, and saveState/restoreState carry the list and use type across a Bundle using
 * the Parcelable ImageItem.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.valdania.api.model.Study;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.activity.ViewUploadAttachmentActivity;
import com.valdania.api.model.Attachment;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.my.androidlib.services.ImageLoader;
import com.my.androidlib.services.Schedule;
import com.my.androidlib.services.UploadFileService;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.DimenUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ReportImageViewPanel extends PullToRefreshGridView
{
    /**
     * Keys are prefixed with the class name so they do not collide with other entries the caller
     * puts in the same Bundle.
     */
    public static final String dataListKey = ReportImageViewPanel.class.getName() + ".DataList";
    public static final String useTypeKey = ReportImageViewPanel.class.getName() + ".UseType";

    /**
     * Pixel value of 8dp, used both as the grid's edge padding and as the gap between tiles.
     */
    private int padding;

    /**
     * Tile size in pixels, computed once in initView from the screen width; the height is set
     * equal to the width, so tiles are square.
     */
    private int itemWidth;
    private int itemHeight;

    /**
     * Selects whether ViewOnly image tiles show report info in getView: 0 and 1 both show it, any
     * other value shows none; it is also saved and restored with the list.
     */
    private int useType;

    private GridView gridView;
    /**
     * The adapter is built over this exact list object, so replacing the reference (as
     * restoreState does) requires building a new adapter.
     */
    private ArrayList<ImageItem> items;
    private ImageAdapter adapter;
    private ImageLoader imageDownloader;

    private boolean deleteMode;

    private ImageActionListener itemClickListener;

    /**
     * Set by restoreState; tells setImageDownloader to build an adapter over the restored list
     * once a loader is available.
     */
    private boolean needsAdapter;

    /**
     * After a restore, the adapter is created here rather than in restoreState because binding
     * tiles in getView passes this loader to each tile.
     */
    public void setImageDownloader(ImageLoader imageDownloader)
    {
        this.imageDownloader = imageDownloader;

        if(imageDownloader != null && needsAdapter)
        {
            needsAdapter = false;

            adapter = new ImageAdapter();
            gridView.setAdapter(adapter);
        }
    }

    /**
     * Only read in getView, so tiles already on screen change only after refreshAdapter.
     */
    public void setDeleteMode(boolean deleteMode)
    {
        this.deleteMode = deleteMode;
    }

    public void setOnItemClickListener(ImageActionListener listener)
    {
        itemClickListener = listener;
    }

    public void setUseType(int useType)
    {
        this.useType = useType;
    }

    public ReportImageViewPanel(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initView(context);
    }

    public ReportImageViewPanel(Context context)
    {
        super(context);

        initView(context);
    }

    /**
     * Width math: with a 1080px screen and 24px padding, (1080 - 3*24) / 2 = 504px per tile,
     * leaving room for the left edge, the middle gap and the right edge.
     */
    private void initView(Context context)
    {
        padding = DimenUtils.dpToPx(context, 8.0F);

        Point screenSize = new Point();
        AndroidUtils.getScreenSize(context, screenSize);

        itemWidth = (screenSize.x - 3 * padding) / 2;
        itemHeight = itemWidth;

        gridView = getRefreshableView();
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setColumnWidth(itemWidth);
        // AUTO_FIT with a column width of about half the screen yields two columns.
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setHorizontalSpacing(padding);
        gridView.setVerticalSpacing(padding);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (itemClickListener != null)
                {
                    // The cast holds because the adapter returns a CheckReportImageView for every
                    // position.
                    CheckReportImageView imageView = (CheckReportImageView) view;
                    itemClickListener.onItemClick(ReportImageViewPanel.this, imageView, items.get(position));
                }
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // Outside delete mode the long press is consumed even when nothing is reported; in
                // delete mode it returns false so the event is not marked as consumed.
                if (!deleteMode)
                {
                    if (itemClickListener != null)
                    {
                        CheckReportImageView imageView = (CheckReportImageView) view;

                        // The add entry never triggers the long-click callback.
                        if (items.get(position).getState() != ImageItem.State_Add)
                        {
                            itemClickListener.onItemLongClick(ReportImageViewPanel.this, imageView,
                                    items.get(position));
                        }
                    }

                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Discards any existing list and starts with only the add entry, which stays at the end as
     * long as items are inserted at size() - 1.
     */
    public void initList()
    {
        items = new ArrayList<>();
        ImageItem item = new ImageItem();
        item.state = ImageItem.State_Add;
        items.add(item);

        adapter = new ImageAdapter();
        gridView.setAdapter(adapter);
    }

    /**
     * Inserts just before the last entry: from [add] it becomes [image, add]. The grid is not
     * refreshed here; call refreshAdapter afterwards.
     */
    public void addImage(String filePath, int id)
    {
        ImageItem item = new ImageItem();
        item.type = ImageItem.Type_Image;
        item.sourceType = ImageItem.SourceType_Local;
        item.path = filePath;
        item.state = ImageItem.State_Uploading;
        item.id = id;

        items.add(items.size() - 1, item);
    }

    public void refreshAdapter()
    {
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Searches the visible tiles first, using the list index each tile stores, and updates the
     * matching tile in place without reloading its image. If the item is off screen, its state is
     * changed in the list and the adapter rebinds. The first item with the id wins; an unknown id
     * changes nothing.
     */
    public void setItemFailed(int id)
    {
        if (items != null)
        {
            int count = gridView.getChildCount();
            for (int i = 0; i < count; i++)
            {
                View v = gridView.getChildAt(i);
                if (v instanceof CheckReportImageView)
                {
                    CheckReportImageView iv = (CheckReportImageView) v;
                    // getIndex is the position stored by getView, so it maps a recycled tile back
                    // to its current list entry.
                    ImageItem item = items.get(iv.getIndex());
                    if (item.getId() == id)
                    {
                        item.state = ImageItem.State_Failed;

                        iv.showUploadFailed();

                        return;
                    }
                }
            }

            for (ImageItem item : items)
            {
                if (item.getId() == id)
                {
                    item.state = ImageItem.State_Failed;

                    adapter.notifyDataSetChanged();

                    return;
                }
            }
        }
    }

    /**
     * Same two-step lookup as setItemFailed, but it marks the item uploaded and stores the server
     * attachment, which remote binding later reads.
     */
    public void setItemLoaded(int id, Attachment attachment)
    {
        if (items != null)
        {
            int count = gridView.getChildCount();
            for (int i = 0; i < count; i++)
            {
                View v = gridView.getChildAt(i);
                if (v instanceof CheckReportImageView)
                {
                    CheckReportImageView iv = (CheckReportImageView) v;
                    ImageItem item = items.get(iv.getIndex());
                    if (item.getId() == id)
                    {
                        item.state = ImageItem.State_UploadSuccess;
                        // These calls give the visible tile the same look as the UploadSuccess
                        // branch of getView, without rebinding the image.
                        iv.setBackgroundResource(R.drawable.check_report_bg_normal);
                        iv.hideUploading();
                        iv.showUploadSuccess();
                        item.report = attachment;

                        return;
                    }
                }
            }

            for (ImageItem item : items)
            {
                if (item.getId() == id)
                {
                    item.state = ImageItem.State_UploadSuccess;
                    item.report = attachment;

                    adapter.notifyDataSetChanged();

                    return;
                }
            }
        }
    }

    /**
     * The saved list includes the trailing add entry, so a restored list keeps the same layout.
     */
    public void saveState(Bundle savedInstanceState)
    {
        savedInstanceState.putParcelableArrayList(dataListKey, items);
        savedInstanceState.putInt(useTypeKey, useType);
    }

    /**
     * The restored list is not shown until setImageDownloader is called with a non-null loader.
     */
    public void restoreState(Bundle savedInstanceState)
    {
        useType = savedInstanceState.getInt(useTypeKey);
        items = savedInstanceState.getParcelableArrayList(dataListKey);

        needsAdapter = true;
    }

    /**
     * Returns a new list without the last entry, e.g. [image, study, add] gives [image, study]; it
     * expects the list to hold at least that trailing entry.
     */
    public ArrayList<ImageItem> getRealDataList()
    {
        ArrayList<ImageItem> result = new ArrayList<>();
        result.addAll(items);
        result.remove(result.size() - 1);

        return result;
    }

    /**
     * Entries of report are matched to items by position, index for index. Only entries flagged as
     * modified are replaced, and the grid is refreshed once if any changed.
     */
    public void updateUploaded(ArrayList<ViewUploadAttachmentActivity.ImageItem> report)
    {
        boolean modified = false;

        for (int i = 0; i < report.size(); i++)
        {
            ViewUploadAttachmentActivity.ImageItem uploadedItem = report.get(i);

            if (uploadedItem.isModified())
            {
                items.set(i, uploadedItem.getPanelItem());
                modified = true;
            }
        }

        if (modified)
        {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Syncs study tiles with the given list. A tile whose study matches an incoming one keeps its
     * place, and that study is removed from the incoming list. Tiles with no match are dropped,
     * and the leftover studies are added before the last entry as view-only remote tiles. Example:
     * tiles A, B with incoming B, C leaves B, then adds C, and drops A. The caller's list is
     * changed by this method.
     */
    public void replaceDicomStudies(ArrayList<Study> studies)
    {
        for (Iterator<ImageItem> iter = items.iterator(); iter.hasNext(); )
        {
            ImageItem item = iter.next();
            if (item.type == ImageItem.Type_Study)
            {
                boolean remove = true;

                for (int i = 0; i < studies.size(); i++)
                {
                    if (studies.get(i).isSameStudy(item.dicomStudy))
                    {
                        // Removing the matched study means each incoming study can keep at most
                        // one existing tile.
                        studies.remove(i);
                        remove = false;
                        break;
                    }
                }

                if (remove)
                {
                    iter.remove();
                }
            }
        }

        for (Study study : studies)
        {
            ImageItem item = new ImageItem();
            item.type = ImageItem.Type_Study;
            item.dicomStudy = study;
            item.sourceType = ImageItem.SourceType_Remote;
            item.state = ImageItem.State_ViewOnly;

            items.add(items.size() - 1, item);
        }

        adapter.notifyDataSetChanged();
    }

    public ArrayList<Study> getDicomStudyList()
    {
        ArrayList<Study> list = new ArrayList<>();

        for (ImageItem item : items)
        {
            if (item.getType() == ImageItem.Type_Study)
            {
                list.add(item.getDicomStudy());
            }
        }

        return list;
    }

    /**
     * Removes every selected entry. For an entry still uploading, it also starts UploadFileService
     * with a Schedule whose type carries the item id, mode 2 and priority 0. The grid is not
     * refreshed here.
     */
    public void removeSelected()
    {
        if (items != null)
        {
            for (Iterator<ImageItem> iter = items.iterator(); iter.hasNext(); )
            {
                ImageItem item = iter.next();

                if (item.isSelected())
                {
                    if (item.getState() == ImageItem.State_Uploading)
                    {
                        Schedule schedule = new Schedule();
                        schedule.setType(item.getId());
                        schedule.setMode(2);
                        schedule.setPriority(0);

                        Intent intent = new Intent(getContext(), UploadFileService.class);
                        intent.putExtra(UploadFileService.EXTRA_PARAM, schedule);
                        getContext().startService(intent);
                    }

                    iter.remove();
                }
            }
        }
    }

    public interface ImageActionListener
    {
        void onItemClick(ReportImageViewPanel listView, CheckReportImageView itemView, ImageItem item);

        void onItemLongClick(ReportImageViewPanel listView, CheckReportImageView itemView, ImageItem item);
    }

    /**
     * Adapter over the panel's items list; getView reads that list directly by position.
     */
    private class ImageAdapter extends ArrayAdapter<ImageItem> implements View.OnClickListener
    {
        public ImageAdapter()
        {
            super(ReportImageViewPanel.this.getContext(), 0, items);
        }

        /**
         * Local items load from their file path; remote items load from the attachment's file
         * path, passed as both path arguments. Any other source type leaves the tile's image as it
         * is.
         */
        private void bindItem(ImageItem src, CheckReportImageView dest, boolean withProgress)
        {
            Attachment report = src.report;

            if (src.sourceType == ImageItem.SourceType_Local)
            {
                dest.showLocalImage(src.path, imageDownloader, itemWidth,
                        itemHeight, withProgress);
            }
            else if (src.sourceType == ImageItem.SourceType_Remote)
            {
                dest.showImage(report.getFilePath(), report.getFilePath(), imageDownloader,
                        itemWidth, itemHeight, withProgress);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ImageItem item = items.get(position);
            CheckReportImageView v;

            // A recycled view is reused only if it is a CheckReportImageView; otherwise a new tile
            // is created.
            if (convertView == null || !(convertView instanceof CheckReportImageView))
            {
                v = new CheckReportImageView(getContext());
                convertView = v;
            }
            else
            {
                v = (CheckReportImageView) convertView;
            }

            // The stored position is how setItemFailed, setItemLoaded and click handling find the
            // list entry for a tile.
            v.setIndex(position);

            // The delete marker is shown only on real items in delete mode and is always hidden on
            // the add entry; the selection flag is applied only while the marker shows.
            if (item.getState() != ImageItem.State_Add)
            {
                v.setDeleteViewVisible(deleteMode);
                if (deleteMode)
                {
                    v.setDeleteFlag(item.isSelected());
                }
            }
            else
            {
                v.setDeleteViewVisible(false);
            }

            // Layout params are reset on each bind so every tile, new or recycled, has the fixed
            // square size.
            v.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));

            // Each state sets the background and overlay first, then loads the image; a state
            // value with no case here leaves the tile's previous content in place.
            switch (item.state)
            {
                case ImageItem.State_Add:
                {
                    v.showAddAttachment();
                    break;
                }
                case ImageItem.State_None:
                {
                    v.setBackgroundResource(R.drawable.check_report_bg_normal);
                    v.hideAllViews();
                    break;
                }
                case ImageItem.State_Uploading:
                {
                    v.setBackgroundResource(R.drawable.check_report_bg_normal);
                    v.showUploading();
                    bindItem(item, v, false);
                    break;
                }
                case ImageItem.State_UploadSuccess:
                {
                    v.setBackgroundResource(R.drawable.check_report_bg_normal);

                    bindItem(item, v, true);
                    v.showUploadSuccess();

                    break;
                }
                case ImageItem.State_ViewOnly:
                {
                    v.setBackgroundResource(R.drawable.check_report_bg_normal);
                    // Study tiles show study info instead of an image; image tiles load the image
                    // and can also show report info.
                    if (item.type == ImageItem.Type_Study)
                    {
                        v.setDicomInfo(item.dicomStudy);
                    }
                    else if (item.type == ImageItem.Type_Image)
                    {
                        bindItem(item, v, true);

                        Attachment report = item.report;
                        if (useType == 0)
                        {
                            v.showReportInfo(report.getFileName(), report.getCheckType());
                        }
                        else if (useType == 1)
                        {
                            v.showReportInfo(report.getFileName(), report.getCheckType());
                        }
                    }

                    break;
                }
                case ImageItem.State_Failed:
                {
                    v.setBackgroundResource(R.drawable.check_report_bg_normal);
                    v.showUploadFailed();
                    bindItem(item, v, false);
                    break;
                }
            }

            return convertView;
        }

        @Override
        public void onClick(View v)
        {
            if (itemClickListener != null)
            {
                CheckReportImageView iv = (CheckReportImageView) v;
                itemClickListener.onItemClick(ReportImageViewPanel.this, iv, items.get(iv.getIndex()));
            }
        }
    }

    /**
     * Parcelable entry of the grid, so the list can be put in a Bundle; the constructor must read
     * fields in exactly the order writeToParcel writes them.
     */
    public static class ImageItem implements Parcelable
    {
        private boolean selected;

        public boolean isSelected()
        {
            return selected;
        }

        public void setSelected(boolean selected)
        {
            this.selected = selected;
        }

        public final static int Type_Image = 0;
        public final static int Type_Study = 1;

        private int type;
        private Attachment report;
        private Study dicomStudy;
        private int sourceType;
        private int state;
        private String path;
        private int id;

        /**
         * Only these values have a branch in getView; State_Add marks the trailing add entry.
         */
        public final static int State_Add = 0;
        public final static int State_None = 1;
        public final static int State_Uploading = 3;
        public final static int State_UploadSuccess = 4;
        public final static int State_ViewOnly = 5;
        public final static int State_Failed = 6;

        public final static int SourceType_Local = 0;
        public final static int SourceType_Remote = 1;

        public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>()
        {
            @Override
            public ImageItem createFromParcel(Parcel parcel)
            {
                return new ImageItem(parcel);
            }

            @Override
            public ImageItem[] newArray(int size)
            {
                return new ImageItem[size];
            }
        };

        /**
         * Reads back in the order used by writeToParcel: type, report, study, source type, state,
         * path, id, selected.
         */
        public ImageItem(Parcel parcel)
        {
            type = parcel.readInt();
            report = parcel.readParcelable(Attachment.class.getClassLoader());
            dicomStudy = parcel.readParcelable(Study.class.getClassLoader());
            sourceType = parcel.readInt();
            state = parcel.readInt();
            path = parcel.readString();
            id = parcel.readInt();
            selected = parcel.readInt() != 0;
        }

        public ImageItem()
        {
        }

        public int getType()
        {
            return type;
        }

        public void setType(int type)
        {
            this.type = type;
        }

        public Attachment getReport()
        {
            return report;
        }

        public void setReport(Attachment report)
        {
            this.report = report;
        }

        public Study getDicomStudy()
        {
            return dicomStudy;
        }

        public void setDicomStudy(Study dicomStudy)
        {
            this.dicomStudy = dicomStudy;
        }

        public int getSourceType()
        {
            return sourceType;
        }

        public int getState()
        {
            return state;
        }

        public void setState(int state)
        {
            this.state = state;
        }

        public String getPath()
        {
            return path;
        }

        public int getId()
        {
            return id;
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags)
        {
            parcel.writeInt(type);
            parcel.writeParcelable(report, flags);
            parcel.writeParcelable(dicomStudy, flags);
            parcel.writeInt(sourceType);
            parcel.writeInt(state);
            parcel.writeString(path);
            parcel.writeInt(id);
            // The boolean is stored as an int: 1 for true, 0 for false, matching the != 0 check in
            // the constructor.
            parcel.writeInt(selected ? 1 : 0);
        }
    }
}
