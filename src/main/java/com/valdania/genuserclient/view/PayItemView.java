/*
 * A tappable payment-option row with an icon, two prompt lines and a CustomCheckbox showing
 * whether it is chosen. The checkbox itself is made non-clickable, so taps go to the row. The
 * row's click listener flips the checkbox and then reports the new state to the
 * OnCheckedStateChangedListener. setCheckedState changes the box without calling that listener.
 * The children's state is saved and restored together through SavedHierarchyState instead of child
 * by child.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.widget.CustomCheckbox;
import com.my.androidlib.widget.SavedHierarchyState;

/**
 * 支付方式条目
 */
public class PayItemView extends RelativeLayout {
    private ImageView icon;
    private TextView prompt1;
    private TextView prompt2;
    private CustomCheckbox checkBox;
    private OnCheckedStateChangedListener checkedStateListener;

    public void setOnCheckedStateChanged(OnCheckedStateChangedListener checkedStateChanged) {
        this.checkedStateListener = checkedStateChanged;
    }

    @SuppressLint("NewApi")
    public PayItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public PayItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PayItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setBackgroundResource(R.drawable.general_press_selector);
        AndroidUtils.inflateAppend(R.layout.view_pay_item, context, this);
        icon = (ImageView) findViewById(R.id.iv_pay_icon);
        prompt1 = (TextView) findViewById(R.id.tv_prompt1);
        prompt2 = (TextView) findViewById(R.id.tv_prompt2);
        checkBox = (CustomCheckbox) findViewById(R.id.ccb_checked);
        // A non-clickable box doesn't take the touch, so a tap on it reaches the row and toggles
        // once, through the row's listener only.
        checkBox.setClickable(false);
        checkBox.setCheckedState(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked is read again after the flip, so the listener gets the new value. The
                // flip happens even when no listener is set.
                checkBox.setCheckedState(!checkBox.isChecked());
                if (checkedStateListener != null)
                    checkedStateListener.onCheckedStateChanged(PayItemView.this, checkBox.isChecked());
            }
        });
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setPrompt1(int resId) {
        prompt1.setText(resId);
    }

    public void setPrompt2(int resId) {
        prompt2.setText(resId);
    }

    /**
     * Sets the box only. The listener is not called, so code that sets the state itself gets no
     * callback.
     */
    public void setCheckedState(boolean isChecked) {
        checkBox.setCheckedState(isChecked);
    }

    // State save
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Only this view's own state is saved here. onSaveInstanceState gathers the children
        // through saveHierarchy instead.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedHierarchyState ss = new SavedHierarchyState(super.onSaveInstanceState());
        ss.saveHierarchy(this);
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedHierarchyState ss = (SavedHierarchyState) state;
        // The super state is restored before the children, matching how the state was wrapped when
        // saved.
        super.onRestoreInstanceState(ss.getSuperState());
        ss.restoreHierarchy(this);
    }

    public interface OnCheckedStateChangedListener {
        void onCheckedStateChanged(View itemView, boolean isChecked);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden line takes no space in the row's layout.
     */
    public void setPrompt2Visable(boolean isVisible) {
        if (isVisible) {
            prompt2.setVisibility(VISIBLE);
        } else {
            prompt2.setVisibility(GONE);
        }
    }
}
