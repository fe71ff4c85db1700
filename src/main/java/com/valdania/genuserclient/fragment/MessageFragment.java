package com.valdania.genuserclient.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valdania.genuserclient.model.MsgEntry;
import com.valdania.api.request.MessageRequest;
import com.valdania.api.request.MessageStateRequest;
import com.valdania.api.request.MessageTypeRequest;
import com.valdania.api.request.PlaceholderRequest;
import com.valdania.api.response.BaseResponse;
import com.valdania.api.response.MessageListResponse;
import com.valdania.api.response.UnreadCountResponse;
import com.valdania.api.DeleteMsgRequest;
import com.valdania.api.MsgsRequest;
import com.valdania.api.UnreadCountRequest;
import com.valdania.api.UpdateMsgRequest;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.activity.Main2Activity;
import com.valdania.genuserclient.activity.MsgDetailActivity;
import com.valdania.lzbaseapp.fragment.BaseFragment;
import com.valdania.lzbaseapp.views.AppBaseListView;
import com.valdania.lzbaseapp.views.MessageItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.Logger;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.OnChildClickListener;
import com.my.androidlib.widget.PullToRefreshListViewEx;

import java.util.ArrayList;

public class MessageFragment extends BaseFragment implements
		View.OnClickListener {
	private AppBaseListView<MsgEntry> listView;
	private LinearLayout bottomBar;
	private TextView unreadButton, readButton, checkAllButton, deleteButton;
	private boolean normalMode = true, continueAction = true;
	private boolean editMode;
	private boolean allChecked;
	private int unreadCount, readCount, deleteCount;
	@FieldConfig(index = 2, offset = 9)
	private ArrayList<MsgEntry> messages;
	private ProgressBar progressBar;
	private TextView progressText;
	private Dialog progressDialog;

	private final View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MsgEntry data = (MsgEntry) ((MessageItem) v)
					.getData();
			if (!editMode) {
				Intent intent = new Intent(getActivity(),
						MsgDetailActivity.class);
				intent.putParcelableArrayListExtra(
						MsgDetailActivity.EXTRA_MSG_LIST,
						messages);
				intent.putExtra(
						MsgDetailActivity.EXTRA_MSG_ID,
						data.getMessage().getMsgId());
				intent.putExtra(
						MsgDetailActivity.EXTRA_ACTIVITY_FLAG,
						"1");
				for (int i = 0; i < messages.size(); i++) {
					if (messages.get(i).getMessage().getMsgId()
							.equals(data.getMessage().getMsgId())
							&& data.getMessage().getState() == 0) {
						setMessageStatus(data.getMessage().getMsgId(),
								1, i);
						break;
					}
				}
				startActivityForResult(intent,
						1);
			} else {
				if (data.isChecked()) {
					data.setChecked(false);
				} else {
					data.setChecked(true);
				}
				listView.getInnerListView().refreshAdapter();
			}
		}
	};

	private OnCheckModeListener listener;

	public interface OnCheckModeListener {
		void onCheckModeChanged(boolean checkMode);
	}

	public void setCheckModeListener(OnCheckModeListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View mainView = inflater.inflate(
				R.layout.fragment_message, container, false);
		setupDelegate(mainView, savedInstanceState);
		listView = (AppBaseListView<MsgEntry>) mainView
				.findViewById(R.id.lv_viewpager_item);
		listView.getInnerListView().setItemViewClassName(
				MessageItem.class
						.getName());
		listView.setEmptyPrompt(R.string.info_msgmail_nodata);
		listView.setDividerHeight(0.2f);

		bottomBar = (LinearLayout) mainView.findViewById(R.id.ll_downpart);

		unreadButton = (TextView) mainView.findViewById(R.id.tv_msg_unread);
		unreadButton.setOnClickListener(this);

		readButton = (TextView) mainView.findViewById(R.id.tv_msg_read);
		readButton.setOnClickListener(this);

		deleteButton = (TextView) mainView.findViewById(R.id.tv_msg_delete);
		deleteButton.setOnClickListener(this);

		checkAllButton = (TextView) mainView.findViewById(R.id.tv_check_all);
		checkAllButton.setOnClickListener(this);

		if (savedInstanceState != null && messages != null
				&& !messages.isEmpty()) {
			listView.setListData(messages, false);
		} else {
			if (AppState.heartbeatEnabled)
				loadMessages("0", 2);
		}

		messages = new ArrayList<MsgEntry>();
		listView.getInnerListView().setMode(PullToRefreshBase.Mode.BOTH);
		listView.getEmptyView().setF5Enabled(true);// 开启点击事件
		listView.getEmptyView().setOnChildClickListener(
				new OnChildClickListener() {
					@Override
					public void onItemClick(View parent, View view, int position) {
						if (position == 1) {
							loadMessages("0", 2);
						}
					}
				});

		listView.getInnerListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (normalMode) {
					String msgId = "0";
					if (messages != null && messages.size() != 0) {
						msgId = messages.get(0).getMessage().getMsgId();
					}
					loadMessages(msgId, 2);
				} else {
					listView.getInnerListView().postDelayed(new Runnable() {

						@Override
						public void run() {
							listView.getInnerListView().onRefreshComplete();
						}
					}, 500);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (normalMode) {
					String msgId = "0";
					if (messages != null && messages.size() != 0) {
						msgId = messages.get(messages.size() - 1).getMessage().getMsgId();
					}
					loadMessages(msgId, 1);
				} else {
					listView.getInnerListView().postDelayed(new Runnable() {

						@Override
						public void run() {
							listView.getInnerListView().onRefreshComplete();
						}
					}, 500);
				}
			}
		});

		listView.getInnerListView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						deleteMessage(messages.get(position).getMessage().getMsgId(),
								1, position);
						return false;
					}

				});

		listView.setOnEventListener(new PullToRefreshListViewEx.ItemEventListener() {

			@Override
			public void onItemCreated(View contentView, Parcelable data) {
				contentView.setOnClickListener(itemClickListener);
			}

			@Override
			public void onItemBound(View contentView, Parcelable data) {
			}

			@Override
			public void onDataLoaded(ArrayList items) {
				messages = items;
			}
		});

		return mainView;
	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		exitEditMode();
		getActivity().onBackPressed();
	}

	@Override
	protected void onTitleClick() {
		super.onTitleClick();
		if (messages != null && messages.size() != 0) {
			if (normalMode) {
				if (listener != null) {
					listener.onCheckModeChanged(true);
				}
				continueAction = true;
				normalMode = false;
				editMode = true;
				allChecked = false;
				checkAllButton.setText(R.string.text_check_all);
				toolbar.setRightText("\u53d6\u6d88");
				bottomBar.setVisibility(View.VISIBLE);
				unreadButton.setVisibility(View.VISIBLE);
				readButton.setVisibility(View.VISIBLE);

				if (messages != null && messages.size() != 0) {
					for (MsgEntry entry : messages) {
						entry.setCheckMode(true);
					}
					listView.getInnerListView().refreshAdapter();
				}
			} else {
				exitEditMode();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		toolbar.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (!AppState.guideShown) {
							int[] location = new int[2];
							toolbar.getLocationInWindow(location);
						}
						toolbar.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
		if (messages == null || messages.size() == 0) {
			loadMessages("0", 2);
		}
	}

	private void exitEditMode() {
		if (listener != null) {
			listener.onCheckModeChanged(false);
		}
		normalMode = true;
		editMode = false;
		toolbar.setRightText("\u7f16\u8f91");
		bottomBar.setVisibility(View.GONE);

		if (messages != null && messages.size() != 0) {
			for (MsgEntry entry : messages) {
				entry.setCheckMode(false);
				entry.setChecked(false);
			}
			listView.getInnerListView().refreshAdapter();
		}
	}

	private void loadMessages(String msgId, int loadType) {
		if (isIdle()) {
			MessageTypeRequest request = new MessageTypeRequest();
			request.setCount(200);
			request.setDirection(loadType);
			request.setLastId(msgId);
			request.setMsgType(1);
			request.setPriority(1);
			delegate.executeTask(new MsgsRequest(delegate), request, true);
		}
	}

	private void deleteMessage(String msgId, int msgType, int position) {
		MessageRequest request = new MessageRequest();
		request.setMsgId(msgId);
		request.setMsgType(msgType);
		request.setPriority(2);
		request.setPosition(position);
		delegate.executeTask(new DeleteMsgRequest(delegate), request, true);
	}

	private void setMessageStatus(String msgId, int msgStatus, int position) {
		MessageStateRequest request = new MessageStateRequest();
		request.setMsgId(msgId);
		request.setMsgType(1);
		request.setState(msgStatus);
		request.setPosition(position);
		request.setPriority(3);
		delegate.executeTask(new UpdateMsgRequest(delegate), request, true);
	}

	private void showProgressDialog(String msg, int max, int progress) {
		progressDialog = new Dialog(getActivity(), R.style.myDialogTheme);
		progressDialog.setCancelable(false);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final View view = getActivity().getLayoutInflater().inflate(
				R.layout.view_dialog_progress, null);

		TextView textView = (TextView) view.findViewById(R.id.tv_action);
		textView.setText(msg);

		progressBar = (ProgressBar) view
				.findViewById(R.id.activity_update_apk_progress_bar);
		progressBar.setProgress(progress);
		progressBar.setMax(max);

		progressText = (TextView) view.findViewById(R.id.tv_progress);
		String progressInfo = String.format(
				getResources()
						.getString(R.string.lable_progress),
				progress, max);

		progressText.setText(Html.fromHtml(progressInfo));

		progressDialog.setContentView(view);
		progressDialog.getWindow().setWindowAnimations(R.style.down); // 添加动画
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		view.findViewById(R.id.tv_msg).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						continueAction = false;
						progressDialog.dismiss();
						readCount = 0;
						unreadCount = 0;
						deleteCount = 0;
						delegate.cancelAll();
						requestUnreadCount();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_msg_read:
			for (int i = 0; i < messages.size(); i++) {
				if (messages.get(i).isChecked() && continueAction) {
					if (messages.get(i).getMessage().getState() != 1) {
						readCount++;
						setMessageStatus(messages.get(i).getMessage()
								.getMsgId(), 1, i);
					} else {
						messages.get(i).setChecked(false);
						listView.getInnerListView().refreshAdapter();
					}
				}
			}
			if (readCount > 0) {
				if (listener != null) {
					listener.onCheckModeChanged(false);
				}
				showProgressDialog(
						getResources().getString(
								R.string.lable_action_read), readCount, 0);
				normalMode = true;
				editMode = false;
				toolbar.setRightText(R.string.text_msg_edit);
				bottomBar.setVisibility(View.GONE);

				if (messages != null && messages.size() != 0) {
					for (MsgEntry entry : messages) {
						entry.setCheckMode(false);
						entry.setChecked(false);
					}
				}
				listView.getInnerListView().refreshAdapter();
			} else {
				ToastUtil
						.show(
								getActivity(),
								getResources().getString(
										R.string.toast_select_msg));
			}
			break;

		case R.id.tv_msg_unread:

			if (listener != null) {
				listener.onCheckModeChanged(false);
			}

			for (int i = 0; i < messages.size(); i++) {
				Logger.debug("isContinue=", continueAction + "");
				if (messages.get(i).isChecked() && continueAction) {
					if (messages.get(i).getMessage().getState() != 0) {
						unreadCount++;
						setMessageStatus(messages.get(i).getMessage()
								.getMsgId(), 0, i);
					}
				} else {
					messages.get(i).setChecked(false);
					listView.getInnerListView().refreshAdapter();
				}
			}
			if (unreadCount > 0) {
				if (listener != null) {
					listener.onCheckModeChanged(false);
				}
				showProgressDialog(
						getResources()
								.getString(
										R.string.lable_action_no_read),
						unreadCount, 0);
				normalMode = true;
				editMode = false;
				toolbar.setRightText(R.string.text_msg_edit);
				bottomBar.setVisibility(View.GONE);
				listView.getInnerListView().refreshAdapter();
				if (messages != null && messages.size() != 0) {
					for (MsgEntry entry : messages) {
						entry.setCheckMode(false);
						entry.setChecked(false);
					}
					listView.getInnerListView().refreshAdapter();
				}
			} else {
				ToastUtil
						.show(
								getActivity(),
								getResources().getString(
										R.string.toast_select_msg));
			}
			break;

		case R.id.tv_msg_delete:

			if (listener != null) {
				listener.onCheckModeChanged(false);
			}

			for (int i = 0; i < messages.size(); i++) {
				if (messages.get(i).isChecked() && continueAction) {
					deleteMessage(
							messages.get(i).getMessage().getMsgId(), 1,
							i);
					deleteCount++;
				}
			}
			if (deleteCount > 0) {
				showProgressDialog(
						getResources().getString(
								R.string.lable_action_delete), deleteCount, 0);
				normalMode = true;
				editMode = false;
				toolbar.setRightText(R.string.text_msg_edit);
				bottomBar.setVisibility(View.GONE);

				if (messages != null && messages.size() != 0) {
					for (MsgEntry entry : messages) {
						entry.setCheckMode(false);
						entry.setChecked(false);
					}
					listView.getInnerListView().refreshAdapter();
				}
				listView.getInnerListView().refreshAdapter();
			} else {
				ToastUtil
						.show(
								getActivity(),
								getResources().getString(
										R.string.toast_select_msg));
			}
			break;

		case R.id.tv_check_all:
			if (allChecked) {
				allChecked = false;
				checkAllButton.setText(R.string.text_check_all);
				for (int i = 0; i < messages.size(); i++) {
					messages.get(i).setChecked(false);
				}
			} else {
				allChecked = true;
				checkAllButton.setText(R.string.text_no_check_all);
				for (int i = 0; i < messages.size(); i++) {
					messages.get(i).setChecked(true);
				}
			}
			listView.getInnerListView().refreshAdapter();
			break;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (messages != null && messages.size() != 0) {
				messages.clear();
				listView.getInnerListView().refreshAdapter();
			}
			loadMessages("0", 2);
		} else {
			exitEditMode();
		}
	}

	@Override
	protected void onTaskFinished(ApiRequest request, HttpResult result) {
		super.onTaskFinished(request, result);
		String progressFormat = getResources()
				.getString(
						R.string.lable_progress);
		if (request.getPriority() == 1) {
			MessageTypeRequest req = (MessageTypeRequest) request;
			MessageListResponse resp = new MessageListResponse(req.getMsgType());

			listView.getInnerListView().onRefreshComplete();
			ArrayList<MsgEntry> messagesTotal = new ArrayList<MsgEntry>();

			if (resp.handleResponse(getActivity(), result)) {

				for (int i = 0; i < resp.getReceivedMessages().size(); i++) {
					MsgEntry msg = new MsgEntry();
					msg.setMessage(resp.getReceivedMessages().get(i));
					messagesTotal.add(msg);

					if (req.getDirection() == 2) {
						messages.add(i, msg);
					}
				}
				if (req.getDirection() == 1) {
					messages.addAll(messagesTotal);
				}

				requestUnreadCount();
			}

			if (messages == null || messages.size() == 0) {
				toolbar.setRightTextVisible(false);
			} else {
				toolbar.setRightTextVisible(true);
			}

			listView.setListData(messages, false);
		} else if (request.getPriority() == 2) {
			MessageRequest req = (MessageRequest) request;

			BaseResponse resp = new BaseResponse(true);
			if (resp.handleResponse(getActivity(), result)) {
				if (resp.getResultCode().equals("0000")) {
					if (progressBar != null) {
						deleteCount--;
						int pr = progressBar.getMax() - deleteCount;
						progressBar.setProgress(pr);
						String progressInfo = String.format(progressFormat,
								pr, progressBar.getMax());
						progressText.setText(Html
								.fromHtml(progressInfo));

						if (deleteCount <= 0) {
							progressDialog.dismiss();

						}
					}

					for (MsgEntry item : messages) {
						if (item.getMessage().getMsgId()
								.equals(req.getMsgId())
								) {
							if (item.getMessage().getState() == 0) {// 如果是未读消息右上角删除时，分流未读消息个数要－1
								AppState.noReadCount--;
								Intent intent = new Intent(
										Main2Activity.ACTION_NO_READ_COUNT);
								LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
										intent);
							}

							messages.remove(item);
							break;
						}

					}
					listView.getInnerListView().refreshAdapter();
				}
			}
		} else if (request.getPriority() == 3) {
			MessageStateRequest req = (MessageStateRequest) request;
			BaseResponse resp = new BaseResponse(true);
			if (resp.handleResponse(getActivity(), result)) {
				if (messages != null)
					messages.get(req.getPosition())
							.getMessage().setMsgState(req.getState());
				listView.getInnerListView().refreshAdapter();

				Intent intent = new Intent(
						Main2Activity.ACTION_NO_READ_COUNT);
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
						intent);
			}

			if (progressText != null) {
				int pr = 0;
				if (unreadCount > 0) {
					unreadCount--;
					pr = progressBar.getMax() - unreadCount;
				} else {
					readCount--;
					pr = progressBar.getMax() - readCount;
				}

				progressBar.setProgress(pr);

				String progressInfo = String.format(progressFormat, pr,
						progressBar.getMax());
				progressText.setText(Html.fromHtml(progressInfo));

				if (pr == progressBar.getMax()) {
					progressDialog.dismiss();
					requestUnreadCount();
				}
			}
		} else if (request.getPriority() == 5) {

			UnreadCountResponse resp = new UnreadCountResponse();
			if (resp.handleResponse(getActivity(), result)) {
				Log.i("MessageCount", resp.getNoReadCount() + "");
				AppState.noReadCount = resp
						.getNoReadCount();
				Intent intent = new Intent(
						Main2Activity.ACTION_NO_READ_COUNT);
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
						intent);
			}

		}
	}

	private void requestUnreadCount() {
		PlaceholderRequest request = new PlaceholderRequest();
		request.setPriority(5);
		delegate
				.executeTask(new UnreadCountRequest(delegate), request, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<MsgEntry> msgs = data
						.getParcelableArrayListExtra(
								MsgDetailActivity.EXTRA_MSG_LIST);
				for (MsgEntry msg : msgs) {
					for (MsgEntry item : messages) {
						if (msg.getMessage()
								.getMsgId()
								.equals(item.getMessage().getMsgId())) {
							if (item.getMessage().getState() == 1) {
								msg.getMessage().setMsgState(1);
							}
							break;
						}
					}
				}

				messages.clear();
				messages.addAll(msgs);

				listView.setListData(messages, false);
				requestUnreadCount();
			}
		}
	}
}
