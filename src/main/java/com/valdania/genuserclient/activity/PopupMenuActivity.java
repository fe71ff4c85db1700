/*
 * Shows a list of menu items in a scrolling popup and returns the tapped item's tag as a
 * Coordinate result. The items and a default text color come from the intent on a fresh start and
 * from saved state after recreation. Each item is added to the MenuScrollView, with the final one
 * marked as last.
 */
package com.valdania.genuserclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.view.MenuScrollView;
import com.my.androidlib.services.Coordinate;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.widget.OnChildClickListener;

import java.util.ArrayList;

/**
 * 简单菜单列表弹出框
 */
public class PopupMenuActivity extends SizedViewActivity {
    public static final String MENU_ITEM_LIST = PopupMenuActivity.class.getName()
            + ".MenuItemList";
    public static final String DEFAULT_TEXT_COLOR = PopupMenuActivity.class.getName()
            + ".DefaultTextColor";
    public static final String DATA_KEY = PopupMenuActivity.class.getName()
            + ".Data";

    private MenuScrollView menuView;
    private ArrayList<MenuScrollView.MenuItem> menuItems;
    private int defaultTextColor;

    @Override
    protected int getContentViewId() {
        // Matches the id given to menuView in initLayout.
        return R.id.dialog_top_container;
    }

    @Override
    protected void initLayout() {
        menuView = new MenuScrollView(this);
        menuView.setBackgroundResource(R.drawable.menu_bg);
        menuView.setId(R.id.dialog_top_container);
        menuView.setOnItemClickListener(new OnChildClickListener() {
            @Override
            public void onItemClick(View parent, View view, int position) {
                Intent data = new Intent();
                // The tapped view's tag is returned as a Coordinate under DATA_KEY with RESULT_OK,
                // and the popup closes.
                data.putExtra(DATA_KEY, (Coordinate) view.getTag());
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        setContentView(menuView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        if (savedInstanceState == null) {
            // 初始化
            Intent intent = getIntent();

            // 取出参数
            menuItems = intent.getParcelableArrayListExtra(MENU_ITEM_LIST);
            defaultTextColor = intent.getIntExtra(DEFAULT_TEXT_COLOR, 0);
        } else {
            // 取出参数
            menuItems = savedInstanceState.getParcelableArrayList(MENU_ITEM_LIST);
            defaultTextColor = savedInstanceState.getInt(DEFAULT_TEXT_COLOR);
        }

        // The list must hold at least one item. All but the last are added with last false, then
        // the last with true; three items add indexes 0 and 1, then 2 as last.
        int maxKey = menuItems.size() - 1;
        for (int i = 0; i < maxKey; i++) {
            MenuScrollView.MenuItem menuItem = menuItems.get(i);
            addMenuItem(menuItem, false);
        }

        // last item
        MenuScrollView.MenuItem menuItem = menuItems.get(maxKey);
        addMenuItem(menuItem, true);
    }

    private void addMenuItem(MenuScrollView.MenuItem menuItem, boolean last) {
        // A blank note uses the default color. Otherwise the trimmed note is parsed as an int
        // color, so " 255 " gives 255, and a note that is not a number throws
        // NumberFormatException.
        if (StringUtils.isBlank(menuItem.getNote())) {
            menuView.addItem(menuItem.getPayload(), menuItem.getTitle(), defaultTextColor, last);
        } else {
            menuView.addItem(menuItem.getPayload(), menuItem.getTitle(),
                    Integer.parseInt(menuItem.getNote().trim()), last);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // 保存参数
        outState.putParcelableArrayList(MENU_ITEM_LIST, menuItems);
        outState.putInt(DEFAULT_TEXT_COLOR, defaultTextColor);
    }
}
