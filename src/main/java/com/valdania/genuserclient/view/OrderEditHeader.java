/*
 * A three-step header of text labels separated by two arrows. Each label is normal (0), valid (1)
 * or selected (2) in textStates, and that state picks its colour and, for the second and third
 * labels, the image of the arrow before it. setValid moves a step from normal to valid,
 * setCurSelectedIndex moves the selection between non-normal steps, and clicks on valid labels go
 * to the OnChildClickListener. A one-time pre-draw pass gives the labels equal widths. Colours,
 * arrow ids and states are saved in SavedState and restored by replaying setValid and
 * setCurSelectedIndex.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.widget.OnChildClickListener;
import com.my.androidlib.widget.SavedHierarchyState;

/**
 * 订单编辑（被订人、检查报告、图像信息）
 */
public class OrderEditHeader extends RelativeLayout implements ViewTreeObserver.OnPreDrawListener {
    private TextView[] textViews;
    private ImageView[] arrowViews;
    private int normalTextColor;
    private int validateTextColor;
    private int selectedTextColor;
    private int normalArrowResId;
    private int validateArrowResId;
    /**
     * Same order as textViews: 0 normal, 1 valid, 2 selected. setCurSelectedIndex demotes the old
     * selection to 1 before marking the new one 2, so it keeps at most one entry at 2.
     */
    private int[] textStates;
    /**
     * -1 after init means nothing is selected. Otherwise it holds an index into textViews.
     */
    private int curSelectedIndex;
    /**
     * Set by the first pre-draw so the width pass runs once.
     */
    private boolean laidOut;
    private OnChildClickListener itemClickListener;

    /**
     * A click from any label other than tv_suit or tv_check_report counts as the third one. Only
     * valid (1) labels fire; normal and selected ones are ignored. Positions are reported as 1 to
     * 3, not as the 0-based index.
     */
    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener == null)
                return;
            if (v.getId() == R.id.tv_suit) {
                if (textStates[0] == 1)
                    itemClickListener.onItemClick(OrderEditHeader.this, v, 1);
            } else if (v.getId() == R.id.tv_check_report) {
                if (textStates[1] == 1)
                    itemClickListener.onItemClick(OrderEditHeader.this, v, 2);
            } else {
                if (textStates[2] == 1)
                    itemClickListener.onItemClick(OrderEditHeader.this, v, 3);
            }
        }
    };

    @SuppressLint("NewApi")
    public OrderEditHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public OrderEditHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public OrderEditHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderEditHeader(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        Resources resources = context.getResources();
        normalTextColor = resources.getColor(R.color.text_color_gray_light);
        validateTextColor = resources.getColor(R.color.text_color_blueandgreen);
        selectedTextColor = resources.getColor(R.color.text_color_red);
        AndroidUtils.inflateAppend(R.layout.view_order_edit_header, context, this);
        textViews = new TextView[3];
        //按顺序添加子view-----------------
        textViews[0] = (TextView) findViewById(R.id.tv_suit);
        textViews[1] = (TextView) findViewById(R.id.tv_check_report);
        textViews[2] = (TextView) findViewById(R.id.tv_image);
        textStates = new int[textViews.length];
        //-------------------------------
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setTextColor(normalTextColor);
            textStates[i] = 0;//normal
            textViews[i].setOnClickListener(clickListener);//监听
        }
        // Label i is preceded by arrowViews[i - 1], and label 0 has no arrow. The default arrow
        // ids are only recorded here: the arrows keep the layout's images until setValid or a
        // setter changes them.
        arrowViews = new ImageView[2];
        //按顺序添加子view-----------------
        arrowViews[0] = (ImageView) findViewById(R.id.iv_arrow1);
        arrowViews[1] = (ImageView) findViewById(R.id.iv_arrow2);
        //-------------------------------
        curSelectedIndex = -1;
        // 默认图标
        normalArrowResId = R.drawable.morearrow_all;
        validateArrowResId = R.drawable.morearrow_orange_all;
        // The listener stays registered. Every pre-draw after the first returns true and changes
        // nothing.
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    public void setOnItemClickListener(OnChildClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public int getNormalTextColor() {
        return normalTextColor;
    }

    /**
     * Recolours only labels still at state 0; valid and selected labels keep their colours.
     */
    public void setNormalTextColor(int normalTextColor) {
        if (this.normalTextColor != normalTextColor) {
            this.normalTextColor = normalTextColor;
            for (int i = 0; i < textStates.length; i++) {
                if (textStates[i] == 0) {
                    textViews[i].setTextColor(normalTextColor);
                }
            }
        }
    }

    public int getValidateTextColor() {
        return validateTextColor;
    }

    public void setValidateTextColor(int validateTextColor) {
        if (this.validateTextColor != validateTextColor) {
            this.validateTextColor = validateTextColor;
            for (int i = 0; i < textStates.length; i++) {
                if (textStates[i] == 1) {
                    textViews[i].setTextColor(validateTextColor);
                }
            }
        }
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    /**
     * Only the currently selected label, if any, is recoloured.
     */
    public void setSelectedTextColor(int selectedTextColor) {
        if (this.selectedTextColor != selectedTextColor) {
            this.selectedTextColor = selectedTextColor;
            if (curSelectedIndex >= 0) {
                textViews[curSelectedIndex].setTextColor(selectedTextColor);
            }
        }
    }

    public int getNormalArrowResId() {
        return normalArrowResId;
    }

    /**
     * The loop starts at 1 because label 0 has no arrow. Only arrows of normal labels take the new
     * image.
     */
    public void setNormalArrowResId(int normalArrowResId) {
        if (this.normalArrowResId != normalArrowResId) {
            this.normalArrowResId = normalArrowResId;
            for (int i = 1; i < textStates.length; i++) {
                if (textStates[i] == 0) {
                    arrowViews[i - 1].setImageResource(normalArrowResId);
                }
            }
        }
    }

    public int getValidateArrowResId() {
        return validateArrowResId;
    }

    /**
     * Only arrows of labels at state 1 are updated, so a selected label's arrow keeps whatever
     * image it had.
     */
    public void setValidateArrowResId(int validateArrowResId) {
        if (this.validateArrowResId != validateArrowResId) {
            this.validateArrowResId = validateArrowResId;
            for (int i = 1; i < textStates.length; i++) {
                if (textStates[i] == 1) {
                    arrowViews[i - 1].setImageResource(validateArrowResId);
                }
            }
        }
    }

    public int getCurSelectedIndex() {
        return curSelectedIndex;
    }

    /**
     * 设置当前选择的条目
     */
    public void setCurSelectedIndex(int curSelectedIndex) {
        // Accepts a negative value to clear the selection, or an in-range index that is already
        // valid or selected. Normal or out-of-range indexes, and the current index, change
        // nothing. Example: states {1,2,0}, current 1, call with 0: label 1 goes back to the valid
        // colour and state 1, and label 0 becomes 2 in selectedTextColor. A negative value is
        // stored as given, so getCurSelectedIndex can return -5. Arrows are not touched.
        if ((curSelectedIndex < 0 || (curSelectedIndex < textStates.length && textStates[curSelectedIndex] != 0))
                && this.curSelectedIndex != curSelectedIndex) {
            if (this.curSelectedIndex >= 0) {
                textViews[this.curSelectedIndex].setTextColor(validateTextColor);
                textStates[this.curSelectedIndex] = 1;
            }
            this.curSelectedIndex = curSelectedIndex;
            if (this.curSelectedIndex >= 0) {
                textViews[this.curSelectedIndex].setTextColor(selectedTextColor);
                textStates[this.curSelectedIndex] = 2;
            }
        }
    }

    /**
     * 更新状态
     */
    public void setValid(int index) {
        // Only moves a label from normal to valid, so repeat calls and already selected labels
        // change nothing. Label 0 has no arrow to update.
        if (index >= 0 && index < textStates.length && textStates[index] == 0) {
            textStates[index] = 1;
            textViews[index].setTextColor(validateTextColor);
            if (index >= 1) {
                arrowViews[index - 1].setImageResource(validateArrowResId);
            }
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Only this view's own state is saved here. The children's states are gathered by
        // saveHierarchy inside SavedState and put back by restoreHierarchy.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState ss = new SavedState(super.onSaveInstanceState());
        ss.curSelectedIndex = curSelectedIndex;
        ss.normalArrowResId = normalArrowResId;
        ss.normalTextColor = normalTextColor;
        ss.selectedTextColor = selectedTextColor;
        // Stores the live array, not a copy. Its values are fixed only when writeToParcel runs.
        ss.textStates = textStates;
        ss.validateArrowResId = validateArrowResId;
        ss.validateTextColor = validateTextColor;
        ss.saveHierarchy(this);
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        // The super state has to be restored from getSuperState first, because this view's data
        // sits in the wrapping SavedState.
        super.onRestoreInstanceState(ss.getSuperState());
        normalArrowResId = ss.normalArrowResId;
        normalTextColor = ss.normalTextColor;
        selectedTextColor = ss.selectedTextColor;
        // Read into a local, so the field keeps the array from init. States are rebuilt through
        // setValid and setCurSelectedIndex so that colours and arrows follow. Saved selected (2)
        // entries first become valid, then the saved index selects one again.
        int[] textStates = ss.textStates;
        validateArrowResId = ss.validateArrowResId;
        validateTextColor = ss.validateTextColor;
        ss.restoreHierarchy(this);
        for (int i = 0; i < textStates.length; i++) {
            if (textStates[i] != 0) {
                setValid(i);
            }
        }
        setCurSelectedIndex(ss.curSelectedIndex);
    }

    public static class SavedState extends SavedHierarchyState {
        private int curSelectedIndex;
        private int normalTextColor;
        private int selectedTextColor;
        private int normalArrowResId;
        private int[] textStates;
        private int validateArrowResId;
        private int validateTextColor;

        /**
         * Fields are read in exactly the order writeToParcel writes them. The length read first
         * sizes the array that readIntArray fills.
         */
        public SavedState(Parcel source) {
            super(source);
            normalTextColor = source.readInt();
            validateTextColor = source.readInt();
            selectedTextColor = source.readInt();
            normalArrowResId = source.readInt();
            validateArrowResId = source.readInt();
            int len = source.readInt();
            textStates = new int[len];
            source.readIntArray(textStates);
            curSelectedIndex = source.readInt();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(normalTextColor);
            out.writeInt(validateTextColor);
            out.writeInt(selectedTextColor);
            out.writeInt(normalArrowResId);
            out.writeInt(validateArrowResId);
            out.writeInt(textStates == null ? 0 : textStates.length);
            out.writeIntArray(textStates);
            out.writeInt(curSelectedIndex);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    public boolean onPreDraw() {
        if (!laidOut) {
            laidOut = true;
            int width = arrowViews[0].getWidth();
            // The width left after the arrows is split evenly, using the first arrow's width for
            // both. Example: a 720 px header with 24 px arrows gives (720 - 48) / 3 = 224 px per
            // label, and integer division drops any remainder.
            int avgWidth = (getWidth() - width * arrowViews.length) / textViews.length;
            for (int i = 0; i < textViews.length; i++) {
                TextView textView = textViews[i];
                ViewGroup.LayoutParams layoutParams = textViews[i].getLayoutParams();
                layoutParams.width = avgWidth;
                textView.setLayoutParams(layoutParams);
            }
            // Returning false cancels this frame. The new layout params trigger another layout
            // before the header is drawn.
            return false;
        }
        return true;
    }
}
