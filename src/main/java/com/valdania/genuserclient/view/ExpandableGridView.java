/*
 * A GridView whose height grows to fit all its rows; the four constructors only pass their
 * arguments on to GridView.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandableGridView extends GridView {
    /**
     * This constructor calls a GridView constructor that older API levels lack, hence the lint
     * suppression.
     */
    @SuppressLint("NewApi")
    public ExpandableGridView(Context context, AttributeSet attrs,
            int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public ExpandableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ExpandableGridView(Context context) {
        super(context);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with a very large AT_MOST height so all rows are laid out
          int expandSpec = MeasureSpec.makeMeasureSpec(
                  Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
          super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
