/*
 * In onCreated, adjusts the size of a subclass-chosen content view once, using a pre-draw
 * listener.
 */
package com.valdania.lzbaseapp.base;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.my.androidlib.util.AndroidUtils;

/**
 * Description: on first draw, sizes the content view to 80% of the screen
 * width and caps its height at 80% of the screen height.
 */
public abstract class BaseSizedActivity extends BaseActivity {

  protected View contentView;

  protected abstract int getContentViewId();

  @Override
  protected void onCreated(Bundle savedInstanceState) {
    super.onCreated(savedInstanceState);
    // The id has to exist in the layout built by initLayout. Otherwise findViewById returns null
    // and the next line fails.
    contentView = findViewById(getContentViewId());
    contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      // The listener stays registered; this flag limits resizing to the first draw. After that,
      // every pass returns true.
      private boolean sized = false;

      @Override
      public boolean onPreDraw() {
        if (!sized) {
          sized = true;
          Point size = new Point();
          AndroidUtils.getScreenSize(BaseSizedActivity.this, size);
          ViewGroup.LayoutParams p = contentView.getLayoutParams();
          // On a 1080 × 1920 screen the width becomes 864. The height is capped at 1536 only if
          // the view is already at least that tall; otherwise it keeps its current height.
          p.width = (int) (size.x * 0.8);

          if (contentView.getHeight() >= size.y * 0.8) {
            p.height = (int) (size.y * 0.8);
          }
          contentView.setLayoutParams(p);
          // Returning false cancels this draw, so layout runs again with the new parameters before
          // anything is shown.
          return false;
        }
        return true;
      }
    });
  }
}
