/*
 * Builds a dialog docked at the bottom of the screen that lists text rows, each reporting its
 * position to a listener and then closing the dialog. Callers chain build(), the optional cancel
 * settings and addItem() calls, then show(). build() must come first because it creates the dialog
 * and both layouts that the other methods use. show() clears the rows and rebuilds them from the
 * item list on every call, so items added between two show() calls appear on the next one.
 */
package com.valdania.lzbaseapp.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valdania.lzbaseapp.R;

import java.util.ArrayList;
import java.util.List;

public class ActionSheet {

	private Context context;

	private Dialog dialog;
	private Display display;
	private LinearLayout contentLayout;
	private ScrollView scrollView;

	private boolean roundedCorners = false;// 是否需要圆角

	/**
	 * Text colours offered for rows; each constant holds a hex string that Color.parseColor turns
	 * into a colour when the row is built.
	 */
	public enum ItemColor {
		GreenBlue("#FF0599A6"), Red("#FD4A2E"), Black("#000000");

		private String hex;

		private ItemColor(String hex) {
			this.hex = hex;
		}

		public String getHex() {
			return hex;
		}
	}

	public ActionSheet(Context context) {
		this.context = context;
		// The display is kept for sizing later: build() uses its width and addItemViews its
		// height.
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Stretches the sheet to at least the screen width and pins the window to the bottom-left
	 * corner at offset 0,0, so the sheet sits along the bottom edge.
	 */
	public ActionSheet build() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_toast_actionsheet, null);

		// 设置Dialog最小宽度为屏幕宽度
		view.setMinimumWidth(display.getWidth());

		// 获取自定义Dialog布局中的控件
		scrollView = (ScrollView) view.findViewById(R.id.sLayout_content);
		contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		dialogWindow.setAttributes(lp);

		return this;
	}

	public ActionSheet setCancelable(boolean cancel) {
		// Requires build() to have run, otherwise dialog is still null.
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheet setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * The list is created on first use and rows are only built in show(). The call order sets the
	 * index, so the first item added reports 1. The listener must not be null, because the click
	 * handler calls it without a check.
	 */
	public ActionSheet addItem(String text, ItemColor color, ItemListener listener) {
		if (items == null) {
			items = new ArrayList<Item>();
		}
		items.add(new Item(text, color, listener));
		return this;
	}

	public class Item {
		String text;
		ItemColor color;
		ItemListener listener;

		public Item(String text, ItemColor color, ItemListener listener) {
			this.text = text;
			this.color = color;
			this.listener = listener;
		}
	}

	public interface ItemListener {
		public void onItemSelected(int index);
	}

	private List<Item> items;

	// 添加菜单选项
	private void addItemViews() {
		// With no items the method returns at once and the content area stays empty.
		if (items == null || items.size() <= 0) {
			return;
		}

		int size = items.size();
		// 菜单项过多时限制滚动区域的高度
		if (size >= 5) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
			params.height = display.getHeight() / 2;
			scrollView.setLayoutParams(params);
		}

		// Indices start at 1, so three items report 1, 2 and 3.
		int i = 1;
		for (Item item : items) {
			final int itemIndex = i;

			String text = item.text;
			final ItemColor color = item.color;
			final ItemListener listener = item.listener;

			TextView tv = new TextView(context);
			tv.setText(text);
			tv.setTextSize(16);
			tv.setGravity(Gravity.CENTER);// 视图的重心
			// 背景图片
			if (size == 1) {
				if (roundedCorners) {
					tv.setBackgroundResource(R.drawable.actionsheet_middle_selector);
				} else {
					tv.setBackgroundResource(R.drawable.actionsheet_middle_selector);
				}
			} else {
				if (roundedCorners) {
					if (i >= 1 && i < size) {
						tv.setBackgroundResource(R.drawable.actionsheet_middle_selector);
					} else {
						tv.setBackgroundResource(R.drawable.actionsheet_middle_selector);
					}
				} else {
					if (i == 1) {
						tv.setBackgroundResource(R.drawable.actionsheet_top_selector);
					} else if (i < size) {
						tv.setBackgroundResource(R.drawable.actionsheet_middle_selector);
					} else {
						tv.setBackgroundResource(R.drawable.actionsheet_middle_selector);
					}
				}
			}
			// 文字颜色
			if (color == null) {
				tv.setTextColor(Color.parseColor(ItemColor.GreenBlue.getHex()));
			} else {
				tv.setTextColor(Color.parseColor(color.getHex()));
			}
			// 高度
			float scale = context.getResources().getDisplayMetrics().density;
			// Converts 45 dp to pixels, rounding to the nearest pixel: at density 2.0 this is
			// (int)(90 + 0.5) = 90, and at 1.5 it is (int)(67.5 + 0.5) = 68.
			int height = (int) (45 * scale + 0.5f);
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
			// 点击事件
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before dismiss(), so it still sees the dialog showing.
					listener.onItemSelected(itemIndex);
					dialog.dismiss();
				}
			});

			contentLayout.addView(tv);

			i++;
		}
	}

	public void show() {
		// Clearing first stops a repeated show() from stacking a second copy of every row.
		contentLayout.removeAllViews();
		addItemViews();
		dialog.show();
	}

}
