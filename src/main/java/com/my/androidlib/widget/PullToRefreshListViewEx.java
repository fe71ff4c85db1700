/*
 * A pull-to-refresh list that keeps its own list of Parcelable items and builds an ArrayAdapter
 * over that list, so setData and addData change the same list the adapter reads. Each row is
 * created by reflection from itemViewClassName through a constructor taking a Context, must
 * implement DataBinder, and is filled by bindData. An optional ItemEventListener sees each row
 * when it is created or reused. On save, the first visible position, its pixel offset and the
 * whole data list go into the Bundle from the pull-to-refresh base; on restore the list is adopted
 * again and the scroll position is set back.
 */
package com.my.androidlib.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

/**
 * The extension of {@link com.handmark.pulltorefresh.library.PullToRefreshListView}, it encapsulates adapter
 * related behavior: each item view is created by reflection from the configured class name and bound to
 * its data.
 */
public class PullToRefreshListViewEx<T extends Parcelable> extends PullToRefreshListView {
    public PullToRefreshListViewEx(Context context) {
        super(context);
    }

    public PullToRefreshListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListViewEx(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListViewEx(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    /**
     * Must be a fully qualified class name, set before the first row is drawn, naming a View
     * subclass with a public (Context) constructor that implements DataBinder.
     */
    private String itemViewClassName;
    public String getItemViewClassName() {
        return itemViewClassName;
    }

    public void setItemViewClassName(String itemViewClassName) {
        this.itemViewClassName = itemViewClassName;
    }

    /**
     * Null until setData gives a list; addData does nothing while it is null.
     */
    private ArrayList<T> dataList;
    public ArrayList<T> getDataList() {
        return dataList;
    }

    private ItemEventListener listener;
    public void setOnEventListener(ItemEventListener listener) {
        this.listener = listener;
    }

    /**
     * With clear=true the items are copied into this view's own list, reusing the existing
     * instance. With clear=false the caller's list is adopted by reference, so later changes to it
     * show up here. A new adapter is set for a non-empty list, or when an adapter already exists;
     * an empty list with no adapter sets none. Null data detaches the adapter from the ListView.
     */
    public void setData(ArrayList<T> data, boolean clear) {
        if (data != null) {
            if (clear) {
                if (dataList != null) {
                    dataList.clear();
                } else {
                    dataList = new ArrayList<T>();
                }

                dataList.addAll(data);
            } else {
                dataList = data;
            }

            // A fresh adapter is made over dataList each time, so it reads the list now held here.
            if (!dataList.isEmpty() || adapter != null) {
                adapter = new ItemAdapter();
                ((ListView) getRefreshableView()).setAdapter(adapter);
            }
        } else {
            adapter = null;
            ((ListView) getRefreshableView()).setAdapter(null);
        }
    }

    /**
     * Returns false only when there is no current list or data is null; an empty data list still
     * returns true but leaves the adapter untouched. With top=true the items go in at index 0 in
     * their given order, so [c, d] added above [a, b] gives [c, d, a, b]. The first non-empty
     * addition after an empty setData creates the adapter; later ones only notify it.
     */
    public boolean addData(ArrayList<T> data, boolean top) {
        boolean added = false;

        if (dataList != null && data != null) {
            if (top) {
                dataList.addAll(0, data);
            } else {
                dataList.addAll(data);
            }

            if (!data.isEmpty()) {
                if (adapter == null) {
                    adapter = new ItemAdapter();
                    ((ListView) getRefreshableView()).setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            added = true;
        }

        return added;
    }

    /**
     * Both keys are prefixed with the class name so they do not collide with other entries the
     * base class puts in the same Bundle.
     */
    private static final String savedStateKey = PullToRefreshListViewEx.class.getName() + ".SavedState";
    private static final String dataListKey = PullToRefreshListViewEx.class.getName() + ".DataList";

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // The children are not dispatched to; the list's state travels through
        // onPtrSaveInstanceState instead.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    /**
     * PullToRefreshBase saves its own state and hands this view's part in through this hook.
     */
    @Override
    protected void onPtrSaveInstanceState(Bundle state) {
        // Starts from EMPTY_STATE because the base class keeps the superclass state itself.
        SavedState ss = new SavedState(BaseSavedState.EMPTY_STATE);
        ss.saveHierarchy(this);

        int position = ((ListView) this.getRefreshableView()).getFirstVisiblePosition();
        View v = ((ListView) this.getRefreshableView()).getChildAt(0);
        // Pixel offset of the first visible row, negative when that row is partly scrolled off:
        // row 12 scrolled 30 px up gives position 12 and top -30; with no rows shown it is 0.
        int top = (v == null) ? 0 : v.getTop();

        ss.setPosition(position);
        ss.setOffset(top);

        state.putParcelable(savedStateKey, ss);
        // The list is written as it is, so null is stored when no data was ever set, and on
        // restore setData then detaches the adapter.
        state.putParcelableArrayList(dataListKey, dataList);
    }

    @Override
    protected void onPtrRestoreInstanceState(Bundle bundle) {
        // The bundle is the one filled in onPtrSaveInstanceState.
        SavedState ss = (SavedState) bundle.getParcelable(savedStateKey);

        ss.restoreHierarchy(this);
        // Runs before the scroll restore, since setSelectionFromTop needs the adapter that setData
        // creates for a non-empty list.
        setData(bundle.<T>getParcelableArrayList(dataListKey), false);

        // No adapter means the restored list was null or empty, so there is no row to scroll to.
        if (adapter != null) {
            int position = ss.getPosition();
            int top = ss.getOffset();
            ((ListView) this.getRefreshableView()).setSelectionFromTop(position, top);
        }

        if (listener != null) {
            // This restore path is the only place in this class that calls onDataLoaded; the list
            // passed may be null.
            listener.onDataLoaded(dataList);
        }
    }

    private ItemAdapter adapter;
    /**
     * Use after changing the list from getDataList in place; does nothing before an adapter
     * exists.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        getRefreshableView().setOnItemLongClickListener(listener);
    }

    public class ItemAdapter extends ArrayAdapter<T> {
        public ItemAdapter() {
            // Resource id 0 is enough because getView below never inflates a layout; the adapter
            // holds dataList, the same list the outer class edits.
            super(PullToRefreshListViewEx.this.getContext(), 0, dataList);
        }

        /**
         * Cached per adapter, so each new adapter from setData or addData looks the class up again
         * on its first row.
         */
        private Constructor itemViewConstructor;
        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            T data = dataList.get(position);

            // Create view.
            if (convertView == null) {
                try {
                    if (itemViewConstructor == null) {
                        Class itemClass = Class.forName(itemViewClassName);
                        itemViewConstructor = itemClass.getConstructor(Context.class);
                    }

                    // Rows are built only when there is no view to reuse; a recycled view keeps
                    // the class it was created with.
                    convertView = (View) itemViewConstructor.newInstance(getContext());

                    if (listener != null) {
                        // onItemCreated fires for new rows and onItemBound for reused ones, both
                        // before bindData fills the row.
                        listener.onItemCreated(convertView, data);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (listener != null) {
                listener.onItemBound(convertView, data);
            }

            // Every row view is cast to DataBinder, so the item class has to implement it.
            DataBinder view = (DataBinder) convertView;
            view.bindData(data);
            return convertView;
        }
    }

    public static class SavedState extends SavedHierarchyState {
        private int position, offset;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);

            // Read in the same order writeToParcel writes them: position, then offset.
            position = in.readInt();
            offset = in.readInt();
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(position);
            dest.writeInt(offset);
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }
    }

    /**
     * onItemCreated and onItemBound are called from getView before the row is bound; onDataLoaded
     * is called only after a state restore.
     */
    public interface ItemEventListener {
        void onItemCreated(View v, Parcelable data);

        void onItemBound(View v, Parcelable data);

        void onDataLoaded(ArrayList dataList);
    }
}
