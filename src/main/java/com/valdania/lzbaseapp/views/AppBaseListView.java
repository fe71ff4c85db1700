/*
 * Wraps a pull-to-refresh list and an empty-state view, both inflated from one layout, and keeps
 * only one of them visible after each data change. Callers push data through setListData or
 * appendListData, and both re-check the list's data afterwards; refresh and state restore do the
 * same. Child states are not dispatched one by one. Instead the whole child hierarchy is packed
 * into this view's own saved state, so restore has to receive the matching SavedHierarchyState.
 */
package com.valdania.lzbaseapp.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.DimenUtils;
import com.my.androidlib.widget.PullToRefreshListViewEx;
import com.my.androidlib.widget.SavedHierarchyState;

import java.util.ArrayList;
import java.util.List;

public class AppBaseListView<T extends Parcelable> extends RelativeLayout {

    private PullToRefreshListViewEx listView;
    private EmptyView emptyView;

    public AppBaseListView(Context context) {
        super(context);
        initView();
    }

    public AppBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AppBaseListView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public AppBaseListView(Context context, AttributeSet attrs,
                           int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Called from every constructor. Both child fields stay null until this runs, so every other
     * method depends on the layout providing both ids.
     */
    private void initView() {
        Context context = getContext();
        AndroidUtils.inflateAppend(R.layout.view_base_list, context, this);
        emptyView = (EmptyView) findViewById(R.id.empty_text);
        listView = (PullToRefreshListViewEx) findViewById(R.id.lv_data);
    }

    /**
     * Null or empty data shows the empty view and hides the list. INVISIBLE, not GONE, is used, so
     * the hidden view keeps its space in the layout.
     */
    private void updateEmptyState() {
        List<?> lsData = listView.getDataList();
        if (lsData == null || lsData.size() == 0) {
            emptyView.setVisibility(VISIBLE);
            listView.setVisibility(INVISIBLE);
        } else {
            listView.setVisibility(VISIBLE);
            emptyView.setVisibility(INVISIBLE);
        }
    }

    public void setListData(ArrayList<T> lsData, boolean fromTop) {
        listView.setData(lsData, fromTop);
        updateEmptyState();
    }

    /**
     * Returns whatever the inner list's addData reports, and updates the empty state first.
     */
    public boolean appendListData(ArrayList<T> lsData, boolean fromTop) {
        boolean result = listView.addData(lsData, fromTop);
        updateEmptyState();
        return result;
    }

    public void setOnEventListener(PullToRefreshListViewEx.ItemEventListener eventListener) {
        listView.setOnEventListener(eventListener);
    }

    public void setItemViewClassName(String viewClassName) {
        listView.setItemViewClassName(viewClassName);
    }

    public void setEmptyPrompt(int textId) {
        emptyView.setPrompt(textId);
    }

    public void setMevPrompt(String prompt) {
        emptyView.setPrompt(prompt);
    }

    /**
     * Freezing only this view stops the framework from saving children by id. Their states travel
     * only inside the SavedHierarchyState built in onSaveInstanceState.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    // Child view states are saved together with this view's own state
    @Override
    protected Parcelable onSaveInstanceState() {

        Parcelable superState = super.onSaveInstanceState();
        SavedHierarchyState savedState = new SavedHierarchyState(superState);
        savedState.saveHierarchy(this);
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState above. The empty state is then
        // re-evaluated against whatever data the restored list holds.
        SavedHierarchyState savedState = (SavedHierarchyState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        savedState.restoreHierarchy(this);
        updateEmptyState();
    }

    public PullToRefreshListViewEx getInnerListView() {
        return listView;
    }

    public void refresh() {
        updateEmptyState();
        listView.refreshAdapter();
    }

    public EmptyView getEmptyView() {
        return emptyView;
    }

    /**
     * Negative values are ignored. The value is taken in dp and converted to pixels by
     * DimenUtils.dpToPx before it is applied to the inner ListView.
     */
    public void setDividerHeight(float dividerHeight) {
        if (dividerHeight >= 0) {
            int px = DimenUtils.dpToPx(getContext(), dividerHeight);
            ((ListView) listView.getRefreshableView()).setDividerHeight(px);
        }
    }

    /**
     * Takes a color resource id, not a color value, and replaces the divider drawable with a solid
     * ColorDrawable of that color.
     */
    public void setDividerColor(int dividerColorResId) {
        ((ListView) listView.getRefreshableView()).setDivider(new ColorDrawable(getResources().getColor(dividerColorResId)));
    }
}
