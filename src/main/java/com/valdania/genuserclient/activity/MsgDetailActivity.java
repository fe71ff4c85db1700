/*
 * Shows one message at a time, either stepped through a list the caller passed in (mode "1") or as
 * a single message (any other mode), where the up and down arrows are hidden. Stepping onto an
 * unread message sends a state update tagged with priority 3, and delete sends a request tagged
 * with priority 2. onRequestFinished tells the two apart by that priority, adjusts the unread
 * count in AppState, and removes deleted entries from the list. On leaving through the back key or
 * the toolbar icon, the list with its changed states goes back to the caller.
 */
package com.valdania.genuserclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdania.genuserclient.model.MsgEntry;
import com.valdania.api.model.MessageItem2;
import com.valdania.api.model.MessageReceive;
import com.valdania.api.model.MessageSend;
import com.valdania.api.request.MessageRequest;
import com.valdania.api.request.MessageStateRequest;
import com.valdania.api.UpdateMsgRequest;
import com.valdania.api.DeleteMsgRequest;
import com.valdania.api.response.BaseResponse;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.AppState;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.ToastUtil;

import java.util.ArrayList;

/**
 * position, currentMsg, msgList and mode are shared by the click, request and display paths, and
 * all four are kept in the saved state.
 */
public class MsgDetailActivity extends BaseActivity implements View.OnClickListener{
	public static final String EXTRA_MSG_LIST = MsgDetailActivity.class.getName()+".msglist";
	/**
	 * In list mode this extra carries a String id. In single mode it carries the MsgEntry itself,
	 * and the saved state also uses it for currentMsg.
	 */
	public static final String EXTRA_MSG_ID = MsgDetailActivity.class.getName()+".msgid";
	public static final String EXTRA_USE_FLAG = MsgDetailActivity.class.getName()+".useFlag";
	public static final String EXTRA_ACTIVITY_FLAG =  MsgDetailActivity.class.getName()+".ActivityFlag";
	/**
	 * Set only in list mode or after a restore, so in single mode it is returned to the caller as
	 * null.
	 */
	private ArrayList<MsgEntry> msgList;
	private TextView nameText;
	private TextView timeText;
	private TextView contentText;
	private TextView titleText;
	private ImageView foldUpView;
	private ImageView foldDownView;
	private ImageView deleteView;
	private Context context;
	/**
	 * "1" means list mode. After a delete, "2" shows a toast and finishes, and other values just
	 * finish.
	 */
	private String mode;
	private String msgId;
	/**
	 * Index into msgList of the shown message. It starts at 0 and is kept in the saved state.
	 */
	private int position;
	/**
	 * The entry on screen. It is always set through showMsg, so delete and the order buttons act
	 * on what is displayed.
	 */
	private MsgEntry currentMsg;
	private Button videoButton;
	private Button offlineButton;
	private LinearLayout msgType2Layout;
	private LinearLayout msgType3Layout;
	
	@Override
	protected void initLayout() {
		context = this;
		setContentView(R.layout.activity_msg_detail);
		nameText = (TextView) findViewById(R.id.tv_msg_detail_name);
		timeText = (TextView) findViewById(R.id.tv_msg_detail_time);
		contentText = (TextView) findViewById(R.id.tv_msg_detail_content);
		titleText = (TextView) findViewById(R.id.tv_msg_detail_title);
		msgType2Layout = (LinearLayout)findViewById(R.id.ll_msgtype2);
		msgType3Layout = (LinearLayout)findViewById(R.id.ll_msgtype3);
		foldUpView = (ImageView) findViewById(R.id.iv_foldup);
		foldUpView.setOnClickListener(this);
		foldDownView = (ImageView) findViewById(R.id.iv_folddown);
		foldDownView.setOnClickListener(this);
		deleteView = (ImageView) findViewById(R.id.iv_msg_delete);
		deleteView.setOnClickListener(this);
		videoButton = (Button)findViewById(R.id.bt_look_video);
		videoButton.setOnClickListener(this);
		offlineButton = (Button)findViewById(R.id.bt_look_offline);
		offlineButton.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		toolbar.setTitle(R.string.title_act_msg_detail);
		toolbar.setOnNavIconClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returning the list lets the caller pick up read-state changes and deletions made
				// here.
				Intent data = new Intent();
				data.putParcelableArrayListExtra(EXTRA_MSG_LIST,
						msgList);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		if (savedInstanceState == null) {
			mode = getIntent().getStringExtra(EXTRA_ACTIVITY_FLAG);
			// List mode must find the message by id before showing it, since showMsg uses
			// currentMsg.
			if (mode.equals("1")) {
				loadMsgList();
				showMsg(currentMsg);
			}else {
				// Single mode takes the MsgEntry straight from the extra, so there is no list to
				// step through.
				showMsg((MsgEntry)getIntent().getParcelableExtra(EXTRA_MSG_ID));
				foldDownView.setVisibility(View.GONE);
				foldUpView.setVisibility(View.GONE);
			}
		}else {
			// The restored values are redisplayed here.
			msgList = savedInstanceState.getParcelableArrayList(EXTRA_MSG_LIST);
			currentMsg = savedInstanceState.getParcelable(EXTRA_MSG_ID);
			mode = savedInstanceState.getString(EXTRA_ACTIVITY_FLAG);
			// The position key is built separately from the public extras and must match the one
			// used in onSaveInstanceState.
			position = savedInstanceState.getInt(MsgDetailActivity.class.getName()+".position");
			showMsg(currentMsg);
			if (!"1".equals(mode)) {
				foldDownView.setVisibility(View.GONE);
				foldUpView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList(EXTRA_MSG_LIST, msgList);
		outState.putParcelable(EXTRA_MSG_ID, currentMsg);
		outState.putString(EXTRA_ACTIVITY_FLAG, mode);
		outState.putInt(MsgDetailActivity.class.getName()+".position", position);
	}
	
	
	
	/**
	 * 更改消息状态已读
	 */
	private void sendStatusUpdate(String msgId,int state) {
		if (canDeliverResult()) {
			MessageStateRequest request = new MessageStateRequest();
			request.setMsgId(msgId);
			// The message type is fixed at 1 and the priority 3 is the tag that onRequestFinished
			// checks.
			request.setMsgType(1);
			request.setState(state);
			request.setPriority(3);
			new UpdateMsgRequest(this).execute(request);
			showLoadingDefault(request);
		}
	}
	
	/**
	 * 删除消息
	 */
	private void sendDeleteRequest(String msgId,int msgType) {
		if (canDeliverResult()) {
			MessageRequest request = new MessageRequest();
			request.setMsgId(msgId);
			request.setMsgType(msgType);
			// Priority 2 marks this as a delete for onRequestFinished. msgType is 2 for sent and 1
			// for received messages, as chosen in onClick.
			request.setPriority(2);
			new DeleteMsgRequest(this).execute(request);
			showLoadingDefault(request);
		}
	}
	
	
	
	@Override
	protected void onRequestFinished(ApiRequest request, HttpResult result) {
		super.onRequestFinished(request, result);
		if (request.getPriority()==2) {//删除
			MessageRequest deletRequest = (MessageRequest) request;
			BaseResponse baseResponese = new BaseResponse(true);
			if (baseResponese.handleResponse(this, result)) {
				// For a single message, the unread count drops by one only if the deleted message
				// had state 0, which means unread.
				if (mode.equals("2")) {
					ToastUtil.show(this, R.string.info_del_ok);
					if (currentMsg.getMessage()!=null) {
						if (currentMsg.getMessage().getState()==0) {
							AppState.updateUnreadCount(-1);	
						}
					}
					finish();
				}else {
					// Only the first entry is checked for a null message before the scan. The scan
					// finds the deleted id and lowers the unread count once if that entry was
					// unread.
					if (msgList!=null && msgList.get(0).getMessage()!=null) {
						for (int i = 0; i < msgList.size(); i++) {
							MessageItem2 msgChild = msgList.get(i).getMessage();
							if (deletRequest.getMsgId().equals(msgChild.getMsgId())) {
								if (msgChild.getState()==0) {
									AppState.updateUnreadCount(-1);	
									break;
								}
							}
						}
					}
					if (mode.equals("1")) {
						// Removes the shown entry and keeps position in range. Example: with 3
						// entries and position 2, the size becomes 2, position clamps to 1 and
						// entry 1 is shown. An empty list is returned to the caller and the screen
						// closes.
						msgList.remove(position);
						if (msgList.size()==0) {
							Intent data = new Intent();
							data.putParcelableArrayListExtra(EXTRA_MSG_LIST,
									msgList);
							setResult(RESULT_OK, data);
							finish();
						}else {
							if (position>=msgList.size()) {
								position = msgList.size()-1;
							}
							showMsg(msgList.get(position));
						}
					}else {
						finish();
					}
				}
			}
		}else if (request.getPriority()==3)  {//修改消息状态
			MessageStateRequest stateRequest = (MessageStateRequest)request;
			BaseResponse baseResponese = new BaseResponse(true);
			if (baseResponese.handleResponse(this, result)) {
				// The count drops only on a change from unread (0) to a non-zero state. The new
				// state is then stored, so a repeated update for the same id does not lower it
				// again.
				for (int i = 0; i < msgList.size(); i++) {
					MessageItem2 msgChild = msgList.get(i).getMessage();
					if ( stateRequest.getMsgId().equals(msgChild.getMsgId())) {
						if (msgChild.getState()==0&&stateRequest.getState()!=0) {
							AppState.updateUnreadCount(-1);	
						}
						msgChild.setMsgState(stateRequest.getState());
						break;
					}
				}
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_folddown:
			// Moves forward unless already on the last entry. Example: with size 3 and position 2,
			// the down arrow is disabled instead. Stepping forward re-enables the up arrow and
			// marks an unread target as read (state 1).
			if (position< msgList.size()-1) {
				foldUpView.setImageResource(R.drawable.foldup_list);
				foldUpView.setEnabled(true);
				position++;
				showMsg(msgList.get(position));
				if (msgList.get(position).getMessage()!=null) {
					if (msgList.get(position).getMessage().getState()==0) {
						sendStatusUpdate(msgList.get(position).getMessage().getMsgId(),1);
					}
				}
			}else {
				foldDownView.setImageResource(R.drawable.folddown_vedio);
				foldDownView.setEnabled(false);
			}
			break;
		case R.id.iv_foldup:
			// Mirrors the down arrow: at position 0 the up arrow is disabled and gets the
			// alternate image.
			if (position> 0) {
				foldDownView.setImageResource(R.drawable.folddown_list);
				foldDownView.setEnabled(true);
				position--;
				showMsg(msgList.get(position));
				if (msgList.get(position).getMessage()!=null) {
					if (msgList.get(position).getMessage().getState()==0) {
						sendStatusUpdate(msgList.get(position).getMessage().getMsgId(),1);
					}
				}
			}else {
				foldUpView.setImageResource(R.drawable.foldup_vedio);
				foldUpView.setEnabled(false);
			}
			break;
		case R.id.iv_msg_delete:
			if (mode.equals("1")) {
				// The loop only ever acts on i == position, so it deletes the entry on screen. Its
				// type is picked from the class of currentMsg's message.
				for (int i = 0; i < msgList.size(); i++) {
					if (i == position) {
						if (currentMsg.getMessage() instanceof MessageSend) {
							sendDeleteRequest(msgList.get(i).getMessage().getMsgId(),2);
						}
						if (currentMsg.getMessage() instanceof MessageReceive) {
							sendDeleteRequest(msgList.get(i).getMessage().getMsgId(),1);
						}
						break;
					}
				}
			}else {
				// A single message is always deleted as a received message (type 1).
				sendDeleteRequest(currentMsg.getMessage().getMsgId(),1);
			}
			break;
		case R.id.bt_look_video:
			Intent intent1= new Intent(MsgDetailActivity.this,PatientRegOrderDetail2Activity.class);
			// Both buttons open the same order detail and cast to MessageReceive, so they are
			// meant for received messages only.
			MessageReceive consuMessage = (MessageReceive)currentMsg.getMessage();
			intent1.putExtra(PatientRegOrderDetail2Activity.EXTRA_ORDER_ID, consuMessage.getOrderId());
			startActivity(intent1);
			break;
		case R.id.bt_look_offline:
			Intent intent2= new Intent(MsgDetailActivity.this,PatientRegOrderDetail2Activity.class);
			MessageReceive offMessage = (MessageReceive)currentMsg.getMessage();
			intent2.putExtra(PatientRegOrderDetail2Activity.EXTRA_ORDER_ID, offMessage.getOrderId());
			startActivity(intent2);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the first press counts, not a held key. It returns the list the same way as the
		// toolbar icon.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent data = new Intent();
			data.putParcelableArrayListExtra(EXTRA_MSG_LIST,
					msgList);
			setResult(RESULT_OK, data);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * position starts at 0, so the null check uses the first entry. Both scans set position and
	 * currentMsg to the entry whose id equals msgId, and the last match wins. If nothing matches,
	 * position stays 0 and currentMsg keeps its earlier value.
	 */
	public void loadMsgList() {
		msgList = new ArrayList<MsgEntry>();
		Intent intent = getIntent();
		msgList = intent.getParcelableArrayListExtra(EXTRA_MSG_LIST);
		msgId = intent.getStringExtra(EXTRA_MSG_ID);
		if (msgList.get(position).getMessage()!=null) {
			for (int i = 0; i < msgList.size(); i++) {
				if (msgList.get(i).getMessage().getMsgId().equals(msgId)) {
					position = i;
					currentMsg = msgList.get(position);
				}
			}
		}
		if (msgList.get(position).getMessage()!=null) {
			for (int i = 0; i < msgList.size(); i++) {
				MessageItem2 consuMessage = msgList.get(i).getMessage();
				if (consuMessage.getMsgId().equals(msgId)) {
					position = i;
					currentMsg = msgList.get(position);
				}
			}
		}
	}

	public void showMsg(MsgEntry msgEntry) {
		// Set before rendering, so currentMsg changes even when the entry has a null message and
		// nothing is drawn.
		currentMsg = msgEntry;
		if (msgEntry.getMessage() instanceof MessageSend) {
			msgType2Layout.setVisibility(View.GONE);
			msgType3Layout.setVisibility(View.GONE);
			nameText.setText(msgEntry.getMessage().getName());
			// The content is parsed as HTML, so markup in it is rendered as styled text.
			contentText.setText(Html.fromHtml(((MessageSend)msgEntry.getMessage()).getMsgContent()));
			timeText.setText(msgEntry.getMessage().getTime());
			titleText.setText(msgEntry.getMessage().getMsgSubject());
			titleText.getPaint().setFakeBoldText(true);
		}else if (msgEntry.getMessage()!=null) {
			// Message type 5 shows msgType2Layout, 8 shows msgType3Layout and 2 hides both. Any
			// other type leaves both layouts as the previous message left them.
			if (msgEntry.getMessage().getMsgType()==2) {
				msgType2Layout.setVisibility(View.GONE);
				msgType3Layout.setVisibility(View.GONE);
			}else if (msgEntry.getMessage().getMsgType()==5) {
				msgType2Layout.setVisibility(View.VISIBLE);
				msgType3Layout.setVisibility(View.GONE);
			}else if (msgEntry.getMessage().getMsgType()==8) {
				msgType2Layout.setVisibility(View.GONE);
				msgType3Layout.setVisibility(View.VISIBLE);
			}
			nameText.setText(msgEntry.getMessage().getName());
			contentText.setText(Html.fromHtml(((MessageReceive)msgEntry.getMessage()).getMsgContent()));
			timeText.setText(msgEntry.getMessage().getTime());
			titleText.setText(msgEntry.getMessage().getMsgSubject());
			titleText.getPaint().setFakeBoldText(true);
		}
	}

}
