/*
 * Sizes a dialog-like content view against the screen once it is first laid out. The view is found
 * by getContentViewId, and a pre-draw listener widens it to 80% of the screen and caps its height
 * at 80%. The toolbar is turned off.
 */
package com.valdania.genuserclient.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.my.androidlib.util.AndroidUtils;

public abstract class SizedViewActivity extends BaseActivity {

	protected View contentView;

	@Override
	protected int getToolbarId() {
		return 0;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		contentView = findViewById(getContentViewId());

		ViewTreeObserver vto = contentView.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			private boolean sized = false;

			@Override
			public boolean onPreDraw() {

				// On the first draw, limit the view to 80% of the screen size
				if (!sized) {
					sized = true;

					Point point = new Point();
					AndroidUtils.getScreenSize(SizedViewActivity.this, point);
					ViewGroup.LayoutParams lp = contentView.getLayoutParams();
					lp.width = (int) (point.x * 0.8);
					// Height is only capped, never enlarged. Example: on a 1080x1920 screen the
					// width becomes 864, and the height is set to 1536 only if the view is at
					// least 1536 tall.
					if (contentView.getHeight() >= point.y * 0.8) {
						lp.height = (int) (point.y * 0.8);
					}
					contentView.setLayoutParams(lp);
					// Returning false cancels this draw so the new layout params apply first; the
					// listener stays attached and returns true on every later draw.
					return false;
				}

				return true;
			}
		});
	}

	protected abstract int getContentViewId();

}
