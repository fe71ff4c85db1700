/*
 * Frame layout that inflates the wait_widget2 layout into itself from every constructor, so the
 * same content appears whether it is built from XML or from code.
 */
package com.my.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.my.androidlib.R;
import com.my.androidlib.util.AndroidUtils;

public class WaitWidget2 extends FrameLayout {

	public WaitWidget2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout();
	}

	public WaitWidget2(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout();
	}

	public WaitWidget2(Context context) {
		super(context);
		inflateLayout();
	}
	
	private void inflateLayout() {
		AndroidUtils.inflateInto(R.layout.wait_widget2, getContext(), this);
	}
}
