/*
 * A dialog-style base screen with a text, a checkbox and two buttons. One listener sends each
 * click to an overridable hook. By default sure returns RESULT_OK, cancel returns RESULT_CANCELED,
 * both finish the screen, and the checkbox hook does nothing.
 */
package com.valdania.genuserclient.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valdania.genuserclient.R;

public class MyDialogActivity extends SizedViewActivity {
	protected TextView dialogText;
	protected CheckBox checkBox;
	protected Button cancelButton;
	protected Button sureButton;
	
	@Override
	protected int getToolbarId() {
		// Returns 0 for the toolbar id. getContentViewId below returns the ll_root id.
		return 0;
	}

	@Override
	protected int getContentViewId() {
		return R.id.ll_root;
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.dialog_addpatient);
		dialogText=(TextView) findViewById(R.id.tv_dialog);
		checkBox=(CheckBox) findViewById(R.id.cb_dialog);
		cancelButton=(Button) findViewById(R.id.bt_cancel);
		sureButton=(Button) findViewById(R.id.bt_sure);
		View[] views=new View[] {checkBox,cancelButton,sureButton};
		for (int i = 0; i <views.length; i++) {
			views[i].setOnClickListener(clickListener);
		}
	}
	
	/**
	 * Clicks are told apart by view identity and dispatched to the matching protected hook, so
	 * subclasses override a hook, not the listener.
	 */
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == sureButton) {
				onSureClick(sureButton);
			}else if (v == cancelButton) {
				onCancelClick(cancelButton);
			}else if (v == checkBox) {
				onCheckChanged(checkBox);
			}
		}
	};
	
	protected void onSureClick(Button view) {
		setResult(RESULT_OK);
		finish();
	}
	
	protected void onCancelClick(Button view) {
		setResult(RESULT_CANCELED);
		finish();
	}
	
	/**
	 * Empty by default, so subclasses add their own handling for checkbox clicks.
	 */
	protected void onCheckChanged(CheckBox view) {
		
	}
}
