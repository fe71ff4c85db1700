/*
 * Shows the woman's message for one consult record passed in the intent under "monitorId", and the
 * doctor's reply once the record is answered. When the service is ready it sends a
 * ConsultMsgDetailRequest for the record's monitor id. onRequestFinished parses the reply into
 * msgList and hands it to showMessages. The record and the fetched list are saved in the instance
 * state, so a recreated activity shows the saved messages in initData and requests again when no
 * list was saved.
 */
package com.valdania.genuserclient.activity.babyfunactivity;

import android.os.Bundle;
import android.view.View;

import com.valdania.api.model.ConsultMessage;
import com.valdania.api.model.ConsultRecord;
import com.valdania.api.request.MonitorParams;
import com.valdania.api.response.ConsultListResponse;
import com.valdania.api.ConsultMsgDetailRequest;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.activity.BaseActivity;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.widget.MonitorResultItem;

import java.util.ArrayList;

public class FetalMonitorResultActivity extends BaseActivity {

    private MonitorResultItem womanMsgItem;
    private MonitorResultItem doctorMsgItem;
    private ConsultRecord monitorRecord;
    private final String msgListKey = "msgList";
	private ArrayList<ConsultMessage> msgList;
	/**
	 * Priority set on every detail request; being static, it is shared by all instances and keeps
	 * whatever value was last assigned.
	 */
	public static int requestType;

	@Override
	protected boolean needsDownloadService() {
		return true;
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_fetal_monitor_result);
		womanMsgItem = (MonitorResultItem) findViewById(R.id.tv_woman_msg);
		doctorMsgItem = (MonitorResultItem) findViewById(R.id.tv_doct_msg);
        // The doctor's row stays hidden until showMessages finds a type 1 message on a record with
        // status "2".
        doctorMsgItem.setVisibility(View.INVISIBLE);
        womanMsgItem.setImg(R.mipmap.avatar_female_home);
        doctorMsgItem.setImg(R.mipmap.def_person_image_m);
        monitorRecord = getIntent().getParcelableExtra("monitorId");

		doctorMsgItem.setVisibility(View.INVISIBLE);
	}

	/**
	 * The consult status picks what is shown: "0" or "1" shows only type 0 messages, "2" shows
	 * type 0 and type 1, and any other status shows nothing. Each setMessage call overwrites its
	 * row, so the last message of each type in the list is the one displayed. Needs monitorRecord
	 * to be set before it runs.
	 */
	public void showMessages(ArrayList<ConsultMessage> messages) {
        //只显示患者发送的消息
		if (monitorRecord.getConsultStatus().equals("1") || monitorRecord.getConsultStatus().equals("0")) {
            for (ConsultMessage msg : messages) {
                if (msg.getType() == 0) {
                    womanMsgItem.setMessage(DateUtils.formatMonthDayTime(msg.getTime()), msg.getContent());
                }
                // Runs once per message of any type, asking the download service for the current
                // user's avatar again on each pass.
                if (AppState.user != null) {
                    downloadService.displayCached(AppState.nextSequence(), AppState.user.getUserId().trim(),
                            womanMsgItem.getmIv_person(), true);
                }
            }
		} else if (monitorRecord.getConsultStatus().equals("2")) {

			for (ConsultMessage msg : messages) {
				if (msg.getType() == 0) {
					womanMsgItem.setMessage(DateUtils.formatMonthDayTime(msg.getTime()), msg.getContent());
				} else if (msg.getType() == 1){
                    doctorMsgItem.setVisibility(View.VISIBLE);

					// A doctor message with blank content is shown with the lable_doctor_confirm
					// string in place of its text.
					if(StringUtils.isBlank(msg.getContent())){
						doctorMsgItem.setMessage(DateUtils.formatMonthDayTime(msg.getTime()),
								getResources().getString(R.string.lable_doctor_confirm));
					}else{
                        doctorMsgItem.setMessage(DateUtils.formatMonthDayTime(msg.getTime()), msg.getContent());
					}
				}
			}
		}
	}

	@Override
	protected int getWaitViewId() {
		return R.id.horizontal_pbr;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList(msgListKey, msgList);
		outState.putParcelable("monitorId", monitorRecord);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// initLayout also reads the record from the intent; on restore, the saved copy replaces it
		// here.
		if (savedInstanceState == null) {
			monitorRecord = getIntent().getParcelableExtra("monitorId");
		} else {
			monitorRecord = savedInstanceState.getParcelable("monitorId");
			// msgList is null when no fetch had finished before saving, and onServiceReady then
			// fetches again.
			msgList = savedInstanceState.getParcelableArrayList(msgListKey);
			
			if (msgList != null) {
				showMessages(msgList);
			}
		}
	}

	@Override
	protected void onServiceReady() {
		super.onServiceReady();
		// When not restored, or restored without a fetched list, the record's messages are fetched and shown.
		if (!restored || msgList == null) {
			requestMonitor(monitorRecord.getMonitorId());
		}
	}

	/**
	 * Sends the detail request with the shared requestType priority and shows the default wait
	 * indicator for it.
	 */
	public void requestMonitor(String monitorId) {
		MonitorParams params = new MonitorParams();
		params.setMonitorId(monitorId);
		params.setPriority(requestType);
		new ConsultMsgDetailRequest(this).execute(params);
		showLoadingDefault(params);
	}

	@Override
	protected void onRequestFinished(ApiRequest request, HttpResult result) {
		super.onRequestFinished(request, result);
						
		ConsultListResponse res = new ConsultListResponse();
		// On a failed response msgList keeps its earlier value and nothing is redrawn.
		if (res.handleResponse(this, result)) {
			msgList = res.getConsults();			
			showMessages(msgList);
		} 
	}
}
