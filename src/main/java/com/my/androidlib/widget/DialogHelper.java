/*
 * Builds and shows several kinds of dialog on one Activity: a centered option list, a full-width
 * option list pinned to the bottom edge, a two-button message dialog configured through the nested
 * DialogBuilder, and a plain alert. All of them report back through the single
 * DialogActionListener held in the helper. List dialogs pass the tapped row index to onConfirm,
 * and the button dialogs pass 1 to onConfirm or call onCancel. The click handlers read the
 * listener field only when they fire, so whichever listener is set at click time gets the result,
 * not the one set at show time.
 */
package com.my.androidlib.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.androidlib.R;
import com.my.androidlib.adapter.BottomOptionListAdapter;
import com.my.androidlib.adapter.OptionListAdapter;
import com.my.androidlib.util.OptionEntry;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

/** 
 * 与对话框有关的辅助类
 **/
public class DialogHelper
{
	/**
	 * Receives the outcome of any dialog this helper shows; onConfirm gets a zero-based row index
	 * from the list dialogs and 1 from the button dialogs.
	 */
	public static interface DialogActionListener
	{
		void onConfirm(int param);
		
		void onCancel();
	}
	
	/**
	 * Shared by every dialog shown from this helper; when null, choices only dismiss the dialog.
	 */
	private DialogActionListener listener;
	private Context context;
	private Activity activity;

	/**
	 * The context must be an Activity, or the cast throws ClassCastException; the window manager
	 * and the layout inflater are both taken from it.
	 */
	public DialogHelper(Context context)
	{
		this.context = context;
		activity = (Activity) this.context;
	}
	
	public void setListener(DialogActionListener listener)
	{
		this.listener = listener;
	}
	
	public void showListDialog(ArrayList<OptionEntry> reasons)
	{
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		final Dialog dialog = new Dialog(context, R.style.TANCStyle);
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View rootView = activity.getLayoutInflater().inflate(R.layout.dialog_list, null);
		RelativeLayout layBtn = (RelativeLayout) rootView.findViewById(R.id.layBtn);
		layBtn.setVisibility(View.GONE);
		TextView tvIgnoreOperation = (TextView) rootView.findViewById(R.id.bt_cancel_reason);
		tvIgnoreOperation.setVisibility(View.GONE);
		dialog.setContentView(rootView);

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.down);
		WindowManager.LayoutParams p = window.getAttributes();
		// Three fifths of the screen width, e.g. 1080 px gives 648 px.
		p.width = dm.widthPixels * 3 / 5;
		window.setAttributes(p);

		final ListView listView = (ListView) rootView.findViewById(R.id.lv_reason);
		OptionListAdapter adapter = new OptionListAdapter(context, listView, reasons);

		// The list height is fixed so every row fits: the first row is built and measured
		// unconstrained, then its height plus one divider is multiplied by the row count, so 5
		// rows of 48 px with 1 px dividers give 245 px. This assumes every row is as tall as the
		// first.
		View temp = adapter.getView(0, null, listView);
		temp.measure(0, 0);
		int allItemHeight = (temp.getMeasuredHeight() + listView.getDividerHeight()) * adapter.getCount();
		listView.getLayoutParams().height = allItemHeight;
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if(listener != null)
				{
					// Passes the zero-based position of the tapped option.
					listener.onConfirm(position);
				}

				dialog.dismiss();
			}
		});

		dialog.show();
		// Set after show, so a tap outside the dialog closes it without calling the listener.
		dialog.setCanceledOnTouchOutside(true);
	}
	
	public void showBottomListDialog(ArrayList<OptionEntry> reasons)
	{
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		final Dialog dialog = new Dialog(context, R.style.TANCStyle);
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog.setCanceledOnTouchOutside(true);

		View rootView = activity.getLayoutInflater().inflate(R.layout.dialog_patient_list, null);
		dialog.setContentView(rootView);

		Window window = dialog.getWindow();
		// Pinned to the bottom edge and as wide as the screen.
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = dm.widthPixels;
		window.setAttributes(p);

		final ListView listView = (ListView) rootView.findViewById(R.id.lv_reason);
		BottomOptionListAdapter adapter = new BottomOptionListAdapter(context, listView, reasons);

		View temp = adapter.getView(0, null, listView);
		temp.measure(0, 0);
		int allItemHeight = (temp.getMeasuredHeight() + listView.getDividerHeight()) * adapter.getCount();
		listView.getLayoutParams().height = allItemHeight;
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if(listener != null)
				{
					listener.onConfirm(position);
				}

				dialog.dismiss();
			}
		});

		dialog.show();
		// The cancel button here only dismisses; it does not call onCancel.
		rootView.findViewById(R.id.bt_cancel_reason).setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Shows a standard alert whose message comes from a string resource; OK calls onConfirm(1),
	 * and Cancel just closes the alert.
	 */
	public void showErrorDialog(int resid)
	{
		new AlertDialog.Builder(context)
				.setTitle(R.string.title_dlg_notice)
				.setMessage(resid)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
				{		
					public void onClick(DialogInterface dialog, int which)
					{
						if(listener != null)
						{
							listener.onConfirm(1);
						}
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}
	

	
	/** 自定义对话框的参数构建器 */
	public static class DialogBuilder
	{
		/**
		 * Empty defaults keep the layout's own text, because showCustomDialog skips blank values.
		 */
		private String title = "";
		private String message = "";
		private String sureText = "";
		private String cancelText = "";
		private boolean showCancel = true;
		private boolean cancelable = true;
		private Context context;
		/**
		 * A value of 0 counts as unset and leaves the layout's color, so a fully transparent color
		 * cannot be applied.
		 */
		private int sureTextColor,cancelTextColor;

		public DialogBuilder(Context context)
		{
			this.context = context;
		}

		public DialogBuilder setMessage3(String message)
		{
			this.message = message;
			return this;
		}
		
		public DialogBuilder setMessageResId(int resid)
		{
			message = this.context.getResources().getString(resid); 
			return this;
		}
		
		public DialogBuilder setSureTextResId(int resid)
		{
			sureText = this.context.getResources().getString(resid);
			return this;
		}
		
		/**
		 * Controls two things at once: whether the cancel button is shown and whether the back key
		 * can dismiss the dialog.
		 */
		public DialogBuilder setCancelable(boolean cancelable)
		{
			this.showCancel = cancelable;
			this.cancelable = cancelable;
			return this;
		}
	}
	
	/**
	 * Applies the builder's values over the dialog_custom layout and shows it at four fifths of
	 * the screen width; the sure button calls onConfirm(1), the other button calls onCancel, and
	 * both dismiss.
	 */
	public void showCustomDialog(DialogBuilder builder)
	{
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		final Dialog dialog = new Dialog(context, R.style.TANCStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View rootView = activity.getLayoutInflater().inflate(R.layout.dialog_custom, null);
		TextView tvTitle =(TextView) rootView.findViewById(R.id.tv_title);
		if(!StringUtils.isBlank(builder.title))
			tvTitle.setText(builder.title);
		TextView tvMessage = (TextView) rootView.findViewById(R.id.tv_dialog_no_iperation);
		if(!StringUtils.isBlank(builder.message))
			tvMessage.setText(builder.message);
		TextView btSure =(TextView) rootView.findViewById(R.id.bt_sure_no_operation);
		if(!StringUtils.isBlank(builder.sureText))
			btSure.setText(builder.sureText);
		TextView tvIgnoreOperation = (TextView) rootView.findViewById(R.id.bt_cancel_no_operation);
		if(!StringUtils.isBlank(builder.cancelText))
			tvIgnoreOperation.setText(builder.cancelText);
		if(!builder.showCancel)
		{
			tvIgnoreOperation.setVisibility(View.GONE);
		}
		if(builder.sureTextColor != 0){
			btSure.setTextColor(builder.sureTextColor);
		}
		if(builder.cancelTextColor != 0){
			tvIgnoreOperation.setTextColor(builder.cancelTextColor);
		}
		dialog.setContentView(rootView);

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.down);
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = dm.widthPixels * 4 / 5;
		window.setAttributes(p);

		dialog.show();
		// Outside touches never close this dialog; the back key closes it only if the builder
		// allowed it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(builder.cancelable);

		btSure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(listener != null)
				{
					listener.onConfirm(1);
				}

				dialog.dismiss();
			}
		});
		
		tvIgnoreOperation.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(listener != null)
				{
					listener.onCancel();
				}

				dialog.dismiss();
			}
		});
	}
}
