/*
 * Builds a RelativeLayout grid of checkable ImageTypeView cells, four to a row, one cell per type
 * string plus a final select-all cell. setImageTypeList replaces the strings, drops all children
 * and rebuilds the grid. Tapping a type cell flips its own check, while the select-all cell flips
 * the shared allSelected flag and pushes it onto every other cell. getSelectedImageTypes reads the
 * checks back as one comma-joined string, giving null for none and an empty string for all. The
 * flags and every child's state are packed into the panel's own ImageTypeSavedState, because the
 * framework is not allowed to save the children separately.
 */
package com.valdania.utilities.view;

import android.content.Context;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;

import java.util.ArrayList;

/**
 * 图像类型多选面板
 */
public class ImageTypePanel extends RelativeLayout {
    /**
     * The strings shown as cells, in display order; a string's position gives its cell's view id,
     * so the first string gets id 1. setImageTypeList replaces the reference as a whole.
     */
    private ArrayList<String> imageTypes;
    /**
     * The last cell built, which carries the select-all label; getSelectedImageTypes and the
     * select-all listener skip it when reading or setting check states.
     */
    private ImageTypeView allSelectWidget;
    /**
     * Set only by the select-all listener and by state restore, and reset to false by
     * rebuildItems; taps on single cells leave it as it is.
     */
    private boolean allSelected;
    /**
     * Read only by rebuildItems, so setAllSelectHide must be called before setImageTypeList for
     * the select-all cell to be built as GONE.
     */
    private boolean allSelectHidden;
    public ImageTypeView getmAllSelectWidget() {
        return allSelectWidget;
    }

    /**
     * Constructor
     *
     * @param context
     *            The {@link Context} to use
     */
    public ImageTypePanel(Context context) {
        super(context);
        initItems(context);
    }

    /**
     * Constructor
     *
     * @param context
     *            The {@link Context} to use
     */
    public ImageTypePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initItems(context);
    }

    /**
     * Constructor
     *
     * @param context
     *            The {@link Context} to use
     */
    public ImageTypePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initItems(context);
    }

    /**
     * Children are removed before rebuilding so that the new ids, which restart at 1, never sit
     * beside views from the previous list.
     */
    public void setImageTypeList(ArrayList<String> imageTypes) {
        this.imageTypes = imageTypes;
        removeAllViews();

        rebuildItems(getContext());
    }

    /**
     * Runs from every constructor; the list it walks has just been created empty, so only the
     * select-all cell is added, with id 1, at the top left.
     */
    private void initItems(Context context) {
        imageTypes = new ArrayList<String>();

        if (imageTypes != null) {
            Point scrSize = new Point();
            AndroidUtils.getScreenSize(context, scrSize);
            // Each cell gets a quarter of the full screen width, not of the panel's own width; on
            // a 1080-pixel-wide screen every cell is 270 pixels wide.
            int cellWidth = scrSize.x / 4;

            // Ids start at 1 because RelativeLayout rules refer to siblings by id, and the grid
            // rules below find neighbours as id-1 and id-4.
            int id = 1;
            for (String s : imageTypes) {
                ImageTypeView item = new ImageTypeView(context);
                item.setOnClickListener(itemClickListener);
                item.setId(id);

                item.setImageTypeText(s);
                // Layout
                LayoutParams lp = new LayoutParams(cellWidth,
                        LayoutParams.WRAP_CONTENT);

                // 每4个换行
                if (id % 4 == 1) {
                    lp.addRule(ALIGN_PARENT_LEFT);
                    if (id == 1) {
                        // 首行
                        lp.addRule(ALIGN_PARENT_TOP);
                    } else {
                        // 换行
                        lp.addRule(BELOW, id - 4);
                    }
                } else {
                    lp.addRule(RIGHT_OF, id - 1);
                    if (id <= 4) {
                        // 首行
                        lp.addRule(ALIGN_PARENT_TOP);
                    } else {
                        lp.addRule(BELOW, id - 4);
                    }
                }

                addView(item, lp);

                id++;
            }

            //  全选项目
            ImageTypeView item = new ImageTypeView(context);
            allSelectWidget = item;
            item.setOnClickListener(allSelectClickListener);
            item.setId(id);
            item.setImageTypeText(R.string.button_text_all_selected);
            item.setTag(1);
            item.setReady(false);
            // Layout
            LayoutParams lp = new LayoutParams(cellWidth,
                    LayoutParams.WRAP_CONTENT);

            // 每4个换行
            if (id % 4 == 1) {
                lp.addRule(ALIGN_PARENT_LEFT);
                if (id == 1) {
                    // 首行
                    lp.addRule(ALIGN_PARENT_TOP);
                } else {
                    // 换行
                    lp.addRule(BELOW, id - 4);
                }
            } else {
                lp.addRule(RIGHT_OF, id - 1);
                if (id <= 4) {
                    // 首行
                    lp.addRule(ALIGN_PARENT_TOP);
                } else {
                    lp.addRule(BELOW, id - 4);
                }
            }

            addView(item, lp);
        }
    }

    /**
     * Same grid pass as initItems but over the list given to setImageTypeList; it also clears
     * allSelected and applies allSelectHidden to the select-all cell.
     */
    private void rebuildItems(Context context) {

        if (imageTypes != null) {
            Point scrSize = new Point();
            AndroidUtils.getScreenSize(context, scrSize);
            int cellWidth = scrSize.x / 4;

            int id = 1;
            for (String s : imageTypes) {
                ImageTypeView item = new ImageTypeView(context);
                item.setOnClickListener(itemClickListener);
                item.setId(id);

                item.setImageTypeText(s);
                // Layout
                LayoutParams lp = new LayoutParams(cellWidth,
                        LayoutParams.WRAP_CONTENT);

                // 每4个换行
                if (id % 4 == 1) {
                    // Ids 1, 5, 9 and so on start a row at the left edge; id 5, for example, is
                    // placed below id 1.
                    lp.addRule(ALIGN_PARENT_LEFT);
                    if (id == 1) {
                        // 首行
                        lp.addRule(ALIGN_PARENT_TOP);
                    } else {
                        // 换行
                        lp.addRule(BELOW, id - 4);
                    }
                } else {
                    // Every other cell sits right of the previous id and below the cell four ids
                    // back; id 7 is right of 6 and below 3, while ids 2 to 4 align to the top.
                    lp.addRule(RIGHT_OF, id - 1);
                    if (id <= 4) {
                        // 首行
                        lp.addRule(ALIGN_PARENT_TOP);
                    } else {
                        lp.addRule(BELOW, id - 4);
                    }
                }

                addView(item, lp);

                id++;
            }

            //  全选项目
            ImageTypeView item = new ImageTypeView(context);
            // The select-all cell takes the id after the last type, so it follows the same grid
            // rule; with 5 types it gets id 6, right of 5 and below 2.
            allSelectWidget = item;
            item.setOnClickListener(allSelectClickListener);
            item.setId(id);
            item.setImageTypeText(R.string.button_text_all_selected);
            item.setTag(1);
            item.setReady(false);
            // The label has just been set to the select text, so the flag is cleared to match it.
            allSelected = false;

            if (allSelectHidden)
                item.setVisibility(GONE);

            // Layout
            LayoutParams lp = new LayoutParams(cellWidth,
                    LayoutParams.WRAP_CONTENT);

            // 每4个换行
            if (id % 4 == 1) {
                lp.addRule(ALIGN_PARENT_LEFT);
                if (id == 1) {
                    // 首行
                    lp.addRule(ALIGN_PARENT_TOP);
                } else {
                    // 换行
                    lp.addRule(BELOW, id - 4);
                }
            } else {
                lp.addRule(RIGHT_OF, id - 1);
                if (id <= 4) {
                    // 首行
                    lp.addRule(ALIGN_PARENT_TOP);
                } else {
                    lp.addRule(BELOW, id - 4);
                }
            }

            addView(item, lp);
        }
    }

    /**
     * Runs the select-all click as a tap would, passing the select-all cell itself so that the
     * loop excludes it.
     */
    public void toggleAllSelected() {
        allSelectClickListener.onClick(allSelectWidget);
    }

    public void setAllSelectHide(boolean hide) {
        this.allSelectHidden = hide;
    }

    /**
     * Returns the flag last set through the select-all cell or by restore; it is not recomputed
     * from the single cells.
     */
    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * 获取已选择的图像类型，以","分隔
     *
     * @return 一个都没选时返回null，全选时返回空字符串
     */
    public String getSelectedImageTypes() {
        // With cells A, B and C where A and C are checked, the loop builds "A,C," and the trim
        // gives "A,C"; with all three checked the result becomes "", and with none checked it
        // becomes null.
        String ret = "";
        // Starts true and turns false at the first unchecked type cell.
        boolean allIsSelected = true;

        int itemCount = getChildCount();
        for (int i = 0; i < itemCount; i++) {
            View v = getChildAt(i);

            // Skips the select-all cell by identity, and skips any child that is not an
            // ImageTypeView.
            if (v instanceof ImageTypeView && v != allSelectWidget) {
                ImageTypeView item = (ImageTypeView) v;
                if (item.isChecked()) {
                    ret += item.getImageTypeText() + ",";
                } else {
                    allIsSelected = false;
                }
            }
        }

        if (ret.length() > 0) {
            // Drops the comma appended after the last checked text.
            ret = ret.substring(0, ret.length() - 1);
        }

        // The none-checked test comes first, so the result is null whenever no type cell is
        // checked, even when there are no type cells at all.
        if ("".equals(ret)) {
            // 一个都没选
            ret = null;
        } else if (allIsSelected) {
            // 返回空字符串以代表全选
            ret = "";
        }

        return ret;
    }

    /**
     * Flips only the tapped cell; it does not touch allSelected or the select-all label.
     */
    private final OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            ImageTypeView view = (ImageTypeView) v;
            view.setChecked(!view.isChecked());
        }
    };

    /**
     * Public, so outside code can attach it or call it; toggleAllSelected calls it with the
     * select-all cell.
     */
    public final OnClickListener allSelectClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The flag flips first and then sets both the label (the unselect text right after
            // selecting all) and the check state of every other cell.
            allSelected = !allSelected;

            if (allSelected) {
                allSelectWidget.setImageTypeText(R.string.button_text_all_unselect);
            } else {
                allSelectWidget.setImageTypeText(R.string.button_text_all_selected);
            }

            int itemCount = getChildCount();
            for (int i = 0; i < itemCount; i++) {
                View item = getChildAt(i);

                // The clicked view is excluded, so the select-all cell's own check state is never
                // changed here.
                if (item instanceof ImageTypeView && item != v) {
                    ((ImageTypeView) item).setChecked(allSelected);
                }
            }
        }
    };

    /**
     * Children are saved into one SparseArray keyed by their view ids and carried inside the
     * panel's own state, because dispatchSaveInstanceState below keeps the framework from saving
     * them itself.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        ImageTypeSavedState ss = new ImageTypeSavedState(superState);
        ss.setAllSelected(allSelected);
        ss.setAllSelectHidden(allSelectHidden);
        SparseArray<Parcelable> childrenStates = new SparseArray<Parcelable>();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            v.saveHierarchyState(childrenStates);
        }
        ss.setChildStates(childrenStates);
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast is unchecked, so the state passed in must be one that this class produced.
        ImageTypeSavedState ss = (ImageTypeSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        SparseArray childrenStates = ss.getChildStates();
        // Child states are matched by view id against the children present now, so the same type
        // list must be set before restoring for each cell to get its own state back.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            v.restoreHierarchyState(childrenStates);
        }

        // Only the label is refreshed from the restored flag; the cells' check states come from
        // their own restored state above.
        this.allSelected = ss.isAllSelected();
        if (allSelected) {
            allSelectWidget.setImageTypeText(R.string.button_text_all_unselect);
        } else {
            allSelectWidget.setImageTypeText(R.string.button_text_all_selected);
        }

        // The restored hidden flag does not change the visibility of an existing cell; it takes
        // effect at the next rebuild.
        allSelectHidden = ss.isAllSelectHidden();
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Freezes only this panel's own state, not its children's; the children go into
        // onSaveInstanceState instead.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(
            SparseArray<Parcelable> container) {
        // Thaws only this panel; the children get their states from the SparseArray inside the
        // panel's saved state.
        dispatchThawSelfOnly(container);
    }

    public static class ImageTypeSavedState extends BaseSavedState {
        private SparseArray childStates;
        private boolean allSelected;
        private boolean allSelectHidden;

        public ImageTypeSavedState(Parcelable superState) {
            super(superState);
        }

        private ImageTypeSavedState(Parcel in, ClassLoader loader) {
            super(in);

            // Read in the same order that writeToParcel writes: the selected flag, then the hidden
            // flag, then the child states, so a change to one method must be made in the other;
            // each boolean travels as 1 or 0.
            this.allSelected = (in.readInt() == 1 ? true : false);
            this.allSelectHidden = (in.readInt() == 1 ? true : false);
            childStates = in.readSparseArray(loader);
        }

        public void setChildStates(SparseArray<Parcelable> states) {
            this.childStates = states;
        }

        public SparseArray getChildStates() {
            return childStates;
        }

        public boolean isAllSelected() {
            return allSelected;
        }

        public void setAllSelected(boolean allSelected) {
            this.allSelected = allSelected;
        }

        public boolean isAllSelectHidden() {
            return allSelectHidden;
        }

        public void setAllSelectHidden(boolean allSelectHidden) {
            this.allSelectHidden = allSelectHidden;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.allSelected ? 1 : 0);
            dest.writeInt(this.allSelectHidden ? 1 : 0);
            dest.writeSparseArray(childStates);
        }

        /**
         * Lets the framework rebuild the saved state from a parcel; createFromParcel and newArray
         * delegate to the two helper methods below.
         */
        public static final Creator<ImageTypeSavedState> CREATOR = new Creator() {
            @Override
            public ImageTypeSavedState createFromParcel(Parcel in) {
                return readState(in);
            }

            @Override
            public ImageTypeSavedState[] newArray(int size) {
                return newStateArray(size);
            }

            public ImageTypeSavedState readState(Parcel in) {
                // Child states are unparcelled with the class loader that loaded ImageTypePanel.
                return new ImageTypeSavedState(in, ImageTypePanel.class
                        .getClassLoader());
            }

            public ImageTypeSavedState[] newStateArray(int size) {
                return new ImageTypeSavedState[size];
            }
        };
    }
}
