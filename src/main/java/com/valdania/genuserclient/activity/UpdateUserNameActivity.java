/*
 * Edits either the user's nickname (editType 1) or real name (editType 2), chosen by an intent
 * extra. onCreated sets the toolbar title and pre-fills the input from AppState.user. On submit, a
 * blank or unchanged value only shows a toast. Otherwise submitName sends a prefixed content
 * string with the API token through the delegate. A successful reply, handled in onUnhandled,
 * toasts the server message, returns RESULT_OK and finishes.
 */
package com.valdania.genuserclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valdania.api.request.ContentSubmitRequest;
import com.valdania.api.response.EmptyResponse2;
import com.valdania.api.UpdateUserInfoRequest;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.api.ApiConfig;
import com.valdania.genuserclient.view.InputView;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;

public class UpdateUserNameActivity extends BaseActivity {
	private InputView nameInput;
	/**
	 * It is read from the intent only when savedInstanceState is null; on recreation onCreated
	 * does not read the intent, so the field keeps whatever value it already holds.
	 */
	@FieldConfig
	private int editType;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_update_user_name);
		nameInput = (InputView) findViewById(R.id.inv_name);
		nameInput.setMaxLength(10);
		TextView btn_submit =(TextView) findViewById(R.id.tv_commit);
		nameInput.setBackgroundResource(R.color.white);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For any editType other than 1 or 2, the click does nothing.
				if (editType == 2) {
					if (StringUtils.isBlank(nameInput.getTrimText())) {
						ToastUtil.show(UpdateUserNameActivity.this,
								R.string.toast_update_realname);
					} else if (nameInput.getTrimText().equals(AppState.user.getRealName())) {
						ToastUtil.show(UpdateUserNameActivity.this,
								R.string.toast_no_update);
					} else {
						submitName(nameInput.getTrimText());
					}
				} else if (editType == 1) {
					if (StringUtils.isBlank(nameInput.getTrimText())) {
						ToastUtil.show(UpdateUserNameActivity.this,
								R.string.toast_update_name);
					} else if (nameInput.getTrimText().equals(AppState.user.getNickName())) {
						ToastUtil.show(UpdateUserNameActivity.this,
								R.string.toast_no_update);
					} else {
						submitName(nameInput.getTrimText());
					}
				}
			}
		});
	}

	private void submitName(String name) {
		// A tap is dropped unless isIdle is true.
		if (isIdle()) {
			ContentSubmitRequest request = new ContentSubmitRequest();
			if (editType == 1) {
				// The content is a fixed prefix followed by the name. The two edit types use
				// different prefixes, which is what tells the two fields apart in the same request
				// type.
				request.setContent("########" + name);
			} else {
				request.setContent("#########" + name);
			}
			request.setTokenId(ApiConfig.getToken());
			delegate.executeTask(new UpdateUserInfoRequest(delegate), request, true);
		}
	}


	@Override
	protected void onCreated(Bundle savedInstanceState) {
		super.onCreated(savedInstanceState);
		if (savedInstanceState == null) {
			editType = getIntent().getIntExtra(
					UserProfileActivity.UPDATE_TYPE_EXTRA, 0);
		}
		if (editType == 2) {
			toolbar.setLeftTitle(R.string.label_name);
		} else if (editType == 1) {
			toolbar.setLeftTitle(R.string.label_username);
		}
		bindNameInput();
		toolbar.setLeftArrow(R.mipmap.backwhite_all);
	}

	private void bindNameInput() {
		if (editType == 2) {
			nameInput.setLabel(R.string.label_name);
			String hintName = "";
			// The real name is pre-filled only when it differs from the phone number. When the two
			// match, the field is left empty so the hint_realname hint shows.
			if (!AppState.user.getRealName().equals(AppState.user.getPhone())) {
				hintName = AppState.user.getRealName();
			}
			nameInput.setText(hintName);
			nameInput.setHint(R.string.hint_realname);
		} else if (editType == 1) {
			nameInput.setLabel(R.string.label_username);
			nameInput.setText(AppState.user.getNickName());
			nameInput.setHint(R.string.hint_username);
		}
	}

	@Override
	protected void onUnhandled(ApiRequest request, HttpResult result) {
		super.onUnhandled(request, result);
		EmptyResponse2 er = new EmptyResponse2();
		if (er.handleResponse(this, result)) {
			ToastUtil.show(this, resources.getString(R.string.toast_update_userinfo_result) + er.getMessage());
			setResult(RESULT_OK);
			finish();
		}
	}
}
