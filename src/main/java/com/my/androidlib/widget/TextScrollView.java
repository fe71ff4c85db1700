/*
 * Wheel-style picker built on a scrolling container of equal-height text rows. The caller adds
 * head padding rows, then items, then tail padding rows, and each row is placed below the previous
 * one by view id. While scrolling, the offset is mapped to the row nearest the middle slot, and
 * that row is restyled as selected. When scrolling stops, or a key is selected in code, the view
 * snaps that row into the middle and reports its key and text to the listener. The
 * changeWheelNumber flag keeps programmatic scrolls from rerunning selection, and layoutReady
 * holds back an initial key until layout is done.
 */
package com.my.androidlib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.my.androidlib.util.DimenUtils;
import com.my.androidlib.util.StringUtils;

/**
 * <p>
 * 文字滚动选择器
 * </p>
 */
public class TextScrollView extends ScrollStateScrollView {

    /**
     * Row currently styled as selected. It stays null until a scroll or selectByKey picks one.
     */
    private TextView selectedView;

    private OnItemSelectedListener onEventListener;

    /**
     * 该标志必须在健全的layout加载完后才可以使用
     */
    private boolean layoutReady;

    /**
     * 代码触发滚动时为true，此时滚动不改变选中项
     */
    private boolean changeWheelNumber;

    private int selectedTextColor;

    private int notSelectTextColor;

    private int selectedTextSize;

    private int notSelectTextSize;

    private int selectedViewBackground;
    private int notSelectViewBackground;

    public void setOnEventListener(OnItemSelectedListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    /**
     * Number of blank rows above and below the items: half the visible count, rounded down. That
     * is 2 for the default of 5, which lets the first item sit in the middle slot.
     */
    public int getSpaceCount() {
        return this.maxShowItemCount / 2;
    }

    public int getMaxShowItemCount() {
        return maxShowItemCount;
    }

    public TextScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    public TextScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaults();
    }

    public TextScrollView(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDefaults();
    }

    public TextScrollView(Context context) {
        super(context);
        initDefaults();
    }

    private boolean spaceAdded;

    /**
     * 最大显示的Item个数
     */
    private int maxShowItemCount = 5;

    private int childViewHeight;
    private Context context2;
    /**
     * Ids given to created rows. After the increment, nextViewId - 2 is the id of the row created
     * just before.
     */
    private int nextViewId = 1000;

    private void initDefaults() {
        context2 = getContext();

        // A 40 dp row height in pixels. All the scroll-to-row arithmetic divides by it.
        childViewHeight = DimenUtils.dpToPx(context2, 40.0F);

        selectedTextColor = Color.BLACK;

        notSelectTextColor = 0x66000000;    // 透明度为40%

        selectedTextSize = DimenUtils.spToPx(context2, 18.0F); //对应的px值
        notSelectTextSize = DimenUtils.spToPx(context2, 14.0F);

        selectedViewBackground = 0x00FFFFFF; // 透明
        notSelectViewBackground = 0x00FFFFFF; // 透明
    }

    public void setNotSelectViewBackground(int notSelectViewBackground) {
        this.notSelectViewBackground = notSelectViewBackground;
    }

    public int getNotSelectViewBackground() {
        return notSelectViewBackground;
    }

    public void setSelectedViewBackground(int selectedViewBackground) {
        this.selectedViewBackground = selectedViewBackground;
    }

    public int getSelectedViewBackground() {
        return selectedViewBackground;
    }

    public void setNotSelectTextSize(int notSelectTextSize) {
        this.notSelectTextSize = notSelectTextSize;

        // Restyles existing rows at once, except the selected one, which keeps selectedTextSize.
        for (View v : childViews) {
            TextView textView = (TextView) v;
            if (textView != TextScrollView.this.selectedView) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, notSelectTextSize);
            }
        }
    }

    public int getNotSelectTextSize() {
        return notSelectTextSize;
    }

    public void setSelectedTextSize(int selectedTextSize) {
        this.selectedTextSize = selectedTextSize;
        if (selectedView != null) {
            selectedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
        }
    }

    public int getSelectedTextSize() {
        return selectedTextSize;
    }

    public void setNotSelectTextColor(int notSelectTextColor) {
        this.notSelectTextColor = notSelectTextColor;

        for (View v : childViews) {
            TextView textView = (TextView) v;
            if (textView != TextScrollView.this.selectedView) {
                textView.setTextColor(this.notSelectTextColor);
            }
        }
    }

    public int getNotSelectTextColor() {
        return notSelectTextColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        if (this.selectedView != null) {
            selectedView.setTextColor(selectedTextColor);
        }
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    /**
     * child View的高度
     */
    public int getChildViewHeight() {
        return childViewHeight;
    }

    /**
     * Read when rows are created and in the scroll arithmetic. Rows already added keep the height
     * they were created with.
     */
    public void setChildViewHeight(int childViewHeight) {
        this.childViewHeight = childViewHeight;
    }

    private String initSelectedKey;

    public String getInitSelectedKey() {
        return initSelectedKey;
    }

    /**
     * Before layout the key is only stored, and onLayoutReady selects it later. After layout it is
     * selected at once.
     */
    public void setInitSelectedKey(String initKey) {
        this.initSelectedKey = initKey;

        if (layoutReady) {
            selectByKey(this.initSelectedKey);
        }
    }

    private TextView createTextView(int widgetId) {
        TextView itemView = new TextView(context2);
        itemView.setId(widgetId);
        itemView.setGravity(Gravity.CENTER);

        return itemView;
    }

    private TextView createItemView(int widgetId, String text) {
        TextView itemView = createTextView(widgetId);
        itemView.setText(text);
        itemView.setPadding(0, 0, 0, 0);
        // New item rows start in the unselected style, and updateStyle switches them later.
        itemView.setTextColor((this.notSelectTextColor));   //设置默认颜色
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.notSelectTextSize);
        return itemView;
    }

    private RelativeLayout.LayoutParams createLayoutParams(int anchorViewId,
                                            int childHeight) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, childHeight);
        // An anchor id of 0 marks the first row, which is pinned to the top. Every later row goes
        // below its anchor, so rows stack in creation order.
        if (anchorViewId == 0) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            lp.addRule(RelativeLayout.BELOW, anchorViewId);
        }

        return lp;
    }

    /**
     * 添加头部空白
     */
    public boolean addHeadSpace() {
        // Head rows can be added once per reset. The same flag gates addItemWithText and
        // addTailSpace, which enforces the order head, items, tail.
        if (spaceAdded) {
            return false;
        }

        int spaceSupplyCount = this.getSpaceCount();

        spaceAdded = true; // Set flag to Added

        if (spaceSupplyCount > 0) {
            // The first padding row is anchored to the top, and the loop adds the remaining
            // spaceSupplyCount - 1. That gives 2 head rows with the default count.
            TextView space = createTextView(nextViewId++);
            RelativeLayout.LayoutParams lp = createLayoutParams(0, childViewHeight);

            int i = 0;
            //-----------------------头部添加空出来的view-------------------------
            addChildView("_____@@@@@@HEAD_SPACE_____@@@@@@@" + i++,
                    space, lp);

            // Each generated key carries a running index, so every padding row gets its own key.
            for (int j = spaceSupplyCount - 1; j > 0; j--) {

                TextView next = createTextView(nextViewId++);
                lp = createLayoutParams(nextViewId - 2, childViewHeight);
                addChildView("_____@@@@@@HEAD_SPACE_____@@@@@@@" + i++,
                        next, lp);
            }
        }

        return true;
    }

    /**
     * 添加尾部空白
     */
    public boolean addTailSpace() {
        if (!spaceAdded) {
            return false;
        }

        int spaceSupplyCount = this.getSpaceCount();

        if (spaceSupplyCount > 0) {
            int i = 0;

            // Unlike the head, every tail row stacks below the last added row. This gives
            // spaceSupplyCount rows after the items, so the last item can reach the middle slot.
            for (int j = spaceSupplyCount; j > 0; j--) {
                TextView next = createTextView(nextViewId++);
                RelativeLayout.LayoutParams lp = createLayoutParams(nextViewId - 2, childViewHeight);
                addChildView("_____@@@@@@TAIL_SPACE_____@@@@@@@" + i++, next, lp);
            }
        }
        return true;
    }

    public boolean addItem(String key) {
        return addItemWithText(key, key);
    }

    public boolean addItemWithText(String key, String text) {
        // Returns false until addHeadSpace has run; otherwise it returns the result of
        // addChildView.
        if (!spaceAdded) {
            return false;
        }

        // Both arguments use nextViewId. The item gets id n and is anchored to n - 1, because the
        // increment happens before the second argument is evaluated.
        return addChildView(key, createItemView(nextViewId++, text),
                createLayoutParams(nextViewId - 2, childViewHeight));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Programmatic scrolls, and scrolling past the top, leave the selection alone.
        if (changeWheelNumber || t < 0) {
            return;
        }

        // Index of the row in the middle slot, rounded to the nearest row. With height 120 and 2
        // head rows, offset 0 gives (0+60+240)/120 = 2, the first item. Offset 200 gives 500/120 =
        // 4.
        int posOrdinal = (t + childViewHeight / 2 +
                getSpaceCount() * childViewHeight) / childViewHeight;

        // Offsets past the last row select nothing.
        if (posOrdinal < childViews.size()) {
            TextView v = (TextView) childViews.get(posOrdinal);

            // Only restyles here. The listener is told when scrolling stops.
            if (v == null || v == TextScrollView.this.selectedView) {
                return;
            }

            if (TextScrollView.this.selectedView != null) {
                // 取消选中
                updateStyle(TextScrollView.this.selectedView, false);
            }
            TextScrollView.this.selectedView = v;
            updateStyle(TextScrollView.this.selectedView, true); // 选中
        }
    }

    /**
     * 更新文字样式
     *
     * @param tv TextView
     * @param sel true-选中，false-取消选中
     */
    private void updateStyle(TextView tv, boolean sel) {
        if (tv != null) {
            if (sel) {
                tv.setTextColor(selectedTextColor);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                tv.setBackgroundColor(selectedViewBackground);
            } else {
                tv.setTextColor(notSelectTextColor);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, notSelectTextSize);
                tv.setBackgroundColor(notSelectViewBackground);
            }
        }
    }

    /**
     * Restyles the given row as selected, scrolls it into the middle slot and notifies the
     * listener each time, even when the row was already selected.
     */
    private void selectView(View view) {
        if (view != null) {
            if (view != TextScrollView.this.selectedView) {
                // 取消选中
                updateStyle(TextScrollView.this.selectedView, false);
            }

            updateStyle((TextView) view, true);
            TextScrollView.this.selectedView = (TextView) view;

            int spaceSupplyCount = this.getSpaceCount();
            // The row's position among all rows, head padding included, comes from the tag stored
            // under Integer.MAX_VALUE.
            int index = ((Integer) view.getTag(Integer.MAX_VALUE));
            // Scroll offset that puts the row in the middle slot. Example: index 5, 2 spaces, 120
            // px gives 360. Rows within the head area give less than 0, and no scroll happens.
            int posY = (index - spaceSupplyCount) * childViewHeight;

            if (posY >= 0) {
                this.changeWheelNumber = true; // 避免下面scrollTo的操作触发另一轮change效果
                //当前view行在总行的几行开始
                if (index + spaceSupplyCount + 1 == this.getChildViewCount()) {
                    // The last item, where index + spaces + 1 equals the row count, scrolls to the
                    // bottom instead of to posY. For example, that is index 7 of 10 rows with 2
                    // tail rows.
                    this.fullScroll(ScrollView.FOCUS_DOWN);
                } else {
                    this.scrollTo(0, posY);
                }
                this.changeWheelNumber = false; // 恢复设置
            }

            // Notify selection listener
            notifySelection();
        }
    }

    /**
     * Whether a row is selected.
     */
    public boolean hasSelection() {
        return selectedView != null;
    }

    /**
     * A null key returns null. If the lookup yields no row, nothing is selected and null is
     * returned.
     */
    public View selectByKey(String key) {
        if (key == null) {
            return null;
        }
        //使用map获取key
        View v = childViewMap.get(key);
        selectView(v);
        return v;
    }

    @Override
    protected void onLayoutReady() {
        layoutReady = true;

        // A blank initial key is not selected at layout time.
        if (!StringUtils.isBlank(initSelectedKey)) {
            selectByKey(initSelectedKey);
        }
    }

    @Override
    protected void onScrollStopped(int scrollY) {
        // Selecting the current row again snaps the scroll exactly onto it and notifies the
        // listener. If nothing is selected yet, this does nothing.
        selectView(this.selectedView);
    }

    public interface OnItemSelectedListener {

        /**
         * Called after each snap with this view, the row's key and its displayed text.
         */
        void onItemSelected(View scrollView, String key, String label);
    }

    private void notifySelection() {
        if (this.selectedView != null && this.onEventListener != null) {
            String label = this.selectedView.getText().toString();
            // The key comes from the tag stored under Integer.MAX_VALUE - 1, next to the index tag
            // that selectView reads.
            String key = (String) this.selectedView.getTag(Integer.MAX_VALUE - 1);
            this.onEventListener.onItemSelected(this,
                    key, label);
        }
    }

    @Override
    public void reset() {
        super.reset();

        // After the parent's reset, this lets the head, items, tail sequence run again.
        spaceAdded = false;
    }

}
