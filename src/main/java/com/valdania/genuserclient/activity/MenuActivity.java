/*
 * Shows a full-width menu pinned to the bottom of the screen with take-photo, album and cancel
 * items, plus a cloud item when the caller passes use type 1. The chosen item's position is
 * returned to the caller with RESULT_OK; cancel returns no result.
 */
package com.valdania.genuserclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.view.MenuScrollView;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.widget.OnChildClickListener;

public class MenuActivity extends Activity implements OnChildClickListener
{
    /**
     * The result key is the class name itself, because the suffix is empty.
     */
    public static final String RESULT_POSITION = MenuActivity.class.getName() + "";
    public static final String EXTRA_USE_TYPE = MenuActivity.class.getName() + ".UseType";

    private MenuScrollView menuView;
    private int useType;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Stretches the window to the screen width and anchors it to the bottom edge.
        Point size = new Point();
        AndroidUtils.getScreenSize(this, size);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = size.x;
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);

        // On first creation, the use type comes from the intent (default 0); after recreation it
        // comes from the saved bundle, so the cloud item survives a rotation.
        if (savedInstanceState == null){
            Intent intent = getIntent();
            useType = intent.getIntExtra(EXTRA_USE_TYPE, 0);
        }else {
            useType = savedInstanceState.getInt(EXTRA_USE_TYPE);
        }

        Resources res = getResources();
        int redColor = res.getColor(R.color.text_color_red);
        int groundGreenColor = res.getColor(R.color.text_color_blueandgreen);

        menuView = new MenuScrollView(this);
        menuView.setOnItemClickListener(this);
        // The first argument is the position reported to onItemClick and returned to the caller: 0
        // photo, 1 album, 2 cloud, 4 cancel. No item uses 3.
        menuView.addItem(0, R.string.menu_take_pic, groundGreenColor, false);
        menuView.addItem(1, R.string.menu_from_album, groundGreenColor, false);

        if (useType == 1){
            menuView.addItem(2, R.string.menu_from_cloud, groundGreenColor, false);
        }

        menuView.addItem(4, R.string.menu_cancel, redColor, true);
        setContentView(menuView);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_USE_TYPE, useType);
    }

    @Override
    public void onItemClick(View parent, View itemView, int position)
    {
        // 4 is the cancel item
        if(position != 4)
        {
            Intent intent = new Intent();
            intent.putExtra(RESULT_POSITION, position);
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
