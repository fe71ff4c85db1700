/*
 * Shows one zoomable photo with a waiting indicator over it. load asks an ImageLoader to fetch the
 * image into the PhotoView at 1.5 times the screen size and shows the wait view, and the caller
 * later calls setLoadingResult(true) to hide it. The task id, file name and URL are kept so the
 * view can save and restore them through PhotoCtrlSavedState. Only this view's own state is saved,
 * not that of its children.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.valdania.genuserclient.R;
import com.valdania.photoview.PhotoView;
import com.my.androidlib.services.ImageLoader;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.widget.SavedHierarchyState;

public class PhotoCtrlView extends FrameLayout {
    private PhotoView photoView;
    private View      waitView;

    private String url;
    private String fileName;
    private String taskId;

    public PhotoCtrlView(Context context) {
        super(context);
        init();
    }

    private void init() {
        AndroidUtils.inflateAppend(R.layout.view_photo_ctrl2, getContext(), this);

        photoView = (PhotoView) findViewById(R.id.pv_bitmap);
        waitView = findViewById(R.id.ll_container_wait);
    }

    public void load(String taskId, String id, String url, ImageLoader imageLoader, boolean fromRestoring) {
        Point screenSize = new Point();
        AndroidUtils.getScreenSize(getContext(), screenSize);
        // The target size is 1.5 times the screen in each direction, truncated to int; a 1080 x
        // 1920 screen requests 1620 x 2880.
        imageLoader.displayResized(taskId, id, url, (int)(screenSize.x * 1.5), (int)(screenSize.y * 1.5), photoView);
        waitView.setVisibility(View.VISIBLE);
        this.taskId = taskId;
        // When reloading after a restore, fileName and url already hold the restored values and
        // are left as they are, while taskId is overwritten either way.
        if (!fromRestoring) {
            this.fileName = id;
            this.url = url;
        }
    }

    public String getFileName() {
        return fileName;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getUrl() {
        return url;
    }

    public void setLoadingResult(boolean loaded) {
        // A false result leaves the wait view showing; only a successful load hides it here.
        if (loaded) {
            waitView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Freezing only this view stops the PhotoView and other children from saving their own
        // state, so only the fields set in onSaveInstanceState survive.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        PhotoCtrlSavedState savedState = new PhotoCtrlSavedState(super.onSaveInstanceState());
        savedState.fileName = this.fileName;
        savedState.url = this.url;
        savedState.taskId = this.taskId;

        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state that onSaveInstanceState built; the super state is passed on
        // last so the parent class restores its own part.
        PhotoCtrlSavedState savedState = (PhotoCtrlSavedState) state;

        this.fileName = savedState.fileName;
        this.url = savedState.url;
        this.taskId = savedState.taskId;

        super.onRestoreInstanceState(savedState.getSuperState());
    }

    public static class PhotoCtrlSavedState extends SavedHierarchyState {
        private String url;
        private String fileName;
        private String taskId;

        public PhotoCtrlSavedState(Parcelable superState) {
            super(superState);
        }

        public PhotoCtrlSavedState(Parcel in) {
            super(in);

            // The read order taskId, url, fileName must match writeToParcel exactly, because the
            // parcel holds the values only by position.
            taskId = in.readString();
            url = in.readString();
            fileName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeString(taskId);
            out.writeString(url);
            out.writeString(fileName);
        }

        public static final Parcelable.Creator<PhotoCtrlSavedState> CREATOR = new Parcelable.Creator<PhotoCtrlSavedState>() {
            @Override
            public PhotoCtrlSavedState createFromParcel(Parcel parcel) {
                return new PhotoCtrlSavedState(parcel);
            }

            @Override
            public PhotoCtrlSavedState[] newArray(int length) {
                return new PhotoCtrlSavedState[length];
            }
        };
    }
}
