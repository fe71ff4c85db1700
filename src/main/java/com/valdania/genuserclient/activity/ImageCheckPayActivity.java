/*
 * Runs the payment step for a report: the user picks one of two pay items, the server is asked for
 * pay data, and the matching payment SDK is started. initLayout finds the views, builds the pay
 * items and preselects Alipay; initData uses those views, so it must run after initLayout. The
 * submit button calls submitPayment, whose server reply reaches onRequestFinished, which either
 * starts Alipay on a worker thread (its result comes back through PayHandler) or sends a WeChat
 * pay request. Success leads to openReportDetail, which picks the detail screen from the report
 * type kept in AppState.currentReport.
 */
package com.valdania.genuserclient.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.pay.AlipayResult;
import com.valdania.genuserclient.model.CheckReport;
import com.valdania.genuserclient.api2.BmPayNoApi;
import com.valdania.genuserclient.request.ReportSearchParams;
import com.valdania.genuserclient.response.PayInfoResponse;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.view.PayItemView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ImageCheckPayActivity extends BaseActivity
{
	/**
	 * Static, so it is shared by every instance; initLayout recreates it and onRequestFinished
	 * uses it for WeChat requests.
	 */
	private static IWXAPI wxApi;
	
	public static final String EXTRA_REPORT = ImageCheckPayActivity.class.getName() + ".report";
	/**
	 * Value is a numeric string in hundredths of the shown amount; initData parses it with
	 * Float.parseFloat, which throws on null or non-numeric text.
	 */
	public static final String EXTRA_FEE = ImageCheckPayActivity.class.getName() + ".fee";

	private Button submitButton;
	private PayItemView[] payItems;
	private TextView priceText;
	private TextView nameText;
	private TextView checkTimeText;
	private TextView checkTypeText;
	private TextView tipText;

	/**
	 * Tag of the checked pay item, or -1 when none is checked; it is also sent as the pay type, so
	 * 0 means Alipay and 1 means WeChat.
	 */
	private int selectedIndex;
	private String feeText;

	private CheckReport report;
	/**
	 * True from the start of the Alipay thread until PayHandler receives its result; finish() does
	 * nothing while it is set.
	 */
	private boolean paying;
	private PayHandler handler;

	/**
	 * Holds the activity weakly, so a pending Alipay result does not keep a closed activity alive.
	 * It is created in initLayout and handles messages on that thread's looper.
	 */
	private static class PayHandler extends Handler
	{
		private WeakReference<ImageCheckPayActivity> activityRef;

		public PayHandler(ImageCheckPayActivity activity)
		{
			activityRef = new WeakReference<ImageCheckPayActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			final ImageCheckPayActivity activity = activityRef.get();
			// The activity was already collected, so the payment result is dropped without a
			// dialog.
			if (activity == null)
			{
				return;
			}
			switch (msg.what)
			{
				case 1:
					// Cleared before any dialog so the screen can be finished again.
					activity.paying = false;
					AlipayResult payResult = new AlipayResult((String) msg.obj);
					payResult.parse();
					// Only the status "9000" counts as success; any other status, including an
					// empty one, shows the failure dialog.
					if (TextUtils.equals(payResult.getResultStatus(), "9000"))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						// Not cancelable, so the dialog can only be closed with OK, which opens
						// the report detail.
						builder.setCancelable(false);

						String message = activity.resources.getString(R.string.text_dlg_pay_success);
						message = String.format(message, activity.feeText);
						builder.setTitle(R.string.title_dlg_pay_success)
								.setMessage(message)
								.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								activity.openReportDetail();
							}
						}).show();
					}
					else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setCancelable(false);
						builder.setTitle(R.string.title_dlg_pay_fail)
								.setMessage(R.string.title_dlg_pay_fail)
								.setPositiveButton(R.string.button_ok, null).show();
					}
					break;
			}
		}
	};

	/**
	 * Makes the pay items act like a radio group. Example: item 0 is selected and the user checks
	 * item 1; the loop unchecks the item tagged 0, and selectedIndex becomes 1. Unchecking the
	 * selected item leaves nothing selected (-1).
	 */
	private PayItemView.OnCheckedStateChangedListener checkedListener = new PayItemView.OnCheckedStateChangedListener()
	{
		@Override
		public void onCheckedStateChanged(View v, boolean newChecked)
		{
			if (newChecked)
			{
				if (selectedIndex != -1)
				{
					for (int i = 0; i < payItems.length; i++)
					{
						if (((Integer) payItems[i].getTag()).intValue() == selectedIndex)
						{
							payItems[i].setCheckedState(false);
						}
					}
				}
				selectedIndex = (Integer) ((PayItemView) v).getTag();
			}
			else
			{
				if (((Integer) ((PayItemView) v).getTag()).intValue() == selectedIndex)
				{
					selectedIndex = -1;
				}
			}
		}
	};

	@Override
	protected int getWaitViewId()
	{
		return R.id.horizontal_pbr;
	}

	@Override
	protected void initLayout()
	{
		setContentView(R.layout.activity_imagecheck_pay);
		
		//微信支付
		wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");
		handler = new PayHandler(this);
		submitButton = (Button) findViewById(R.id.btn_submit);
		nameText = (TextView) findViewById(R.id.tv_name);
		checkTimeText = (TextView) findViewById(R.id.tv_check_time);
		checkTypeText = (TextView) findViewById(R.id.tv_check_type);
		tipText = (TextView) findViewById(R.id.tv_tip_text);
		submitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With no method checked, a toast is shown and no request is sent.
				if (selectedIndex == -1)
				{
					ToastUtil.show(ImageCheckPayActivity.this, R.string.text_toast_no_pay);
				}
				else
				{
					submitPayment();
				}
			}
		});
		priceText = (TextView) findViewById(R.id.tv_image_text2);
		// Each item's tag equals its array index, and the listener and server request rely on that
		// value.
		payItems = new PayItemView[2];

		// index 0: Alipay
		payItems[0] = (PayItemView) findViewById(R.id.piv_item1);
		payItems[0].setPrompt2Visable(false);
		payItems[0].setTag(0);
		setupPayItem(payItems[0], R.drawable.alipay, R.string.info_text_alipay_main);

		// index 1: WeChat Pay
		payItems[1] = (PayItemView) findViewById(R.id.piv_item2);
		payItems[1].setPrompt2Visable(false);
		payItems[1].setTag(1);
		setupPayItem(payItems[1], R.drawable.weixinpay, R.string.info_text_weixinpay_main);
		// Alipay starts selected, so the submit button works without a choice.
		selectedIndex = 0;
		payItems[0].setCheckedState(true);
	}
	
	public void showPriceStatement(String price)
	{
		String priceStatement = this.getResources().getString(R.string.label_price_statement);
		// The label is a format string filled with the price and parsed as HTML, so it may contain
		// markup.
		priceText.setText(Html.fromHtml(String.format(priceStatement, price)));
	}

	private void setupPayItem(PayItemView payItem, int iconRes, int textId)
	{
		payItem.setIcon(iconRes);
		payItem.setPrompt1(textId);
		payItem.setOnCheckedStateChanged(checkedListener);
	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{
		super.initData(savedInstanceState);
		toolbar.setTitle(R.string.title_act_report_query);

		Bundle bundle = getIntent().getExtras();
		feeText = bundle.getString(EXTRA_FEE);
		// round to two decimals, then divide by 100
		feeText = "" + Math.round(Float.parseFloat(feeText) * 100) / 100f / 100;
		submitButton.setText("立即支付 ￥" + feeText);
		showPriceStatement(feeText);
		report = (CheckReport) getIntent().getParcelableExtra(EXTRA_REPORT);
		// Stored globally because openReportDetail and the report type checks read
		// AppState.currentReport, not the field.
		AppState.currentReport = report;
		nameText.setText("姓名：" + report.getPatientName());
		checkTimeText.setText("检查时间：" + DateUtils.formatDateTimeMinutes(report.getCheckTime()));
		checkTypeText.setText("检查类型：" + report.getExaminType());
		
		// Tip text depends on the report type; for any other type the tip view keeps its layout
		// text.
		if(AppState.currentReport.getReportType().equals("RIS")){
			tipText.setText(Html.fromHtml(AppState.risUrl));
		}else if(AppState.currentReport.getReportType().equals("LIS")){
			tipText.setText(Html.fromHtml(AppState.lisUrl));
		}else if(AppState.currentReport.getReportType().equals("ZYCOURSE")){
			tipText.setText(Html.fromHtml(AppState.courseUrl));
		}
		
		toolbar.setOnNavIconClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Goes back to the query screen with the saved query extras when the flow started
				// there, otherwise to the report list; CLEAR_TOP removes screens above the target.
				if (AppState.fromQuery)
				{
					Intent intent = new Intent(ImageCheckPayActivity.this, ImageQueryActivity.class);
					intent.putExtra(ImageQueryActivity.EXTRA_HOS_INFO, AppState.hosInfo);
					intent.putExtra(ImageQueryActivity.EXTRA_REPORT_INFO, AppState.reportInfo);
					intent.putExtra(ImageQueryActivity.EXTRA_TIP, AppState.tip);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(ImageCheckPayActivity.this, ImageReportListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Same navigation as the toolbar icon; repeat events from a held key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			if (AppState.fromQuery)
			{
				Intent intent = new Intent(this, ImageQueryActivity.class);
				intent.putExtra(ImageQueryActivity.EXTRA_HOS_INFO, AppState.hosInfo);
				intent.putExtra(ImageQueryActivity.EXTRA_REPORT_INFO, AppState.reportInfo);
				intent.putExtra(ImageQueryActivity.EXTRA_TIP, AppState.tip);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(this, ImageReportListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			// Consuming the key stops the default back handling from also running.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void submitPayment()
	{
		// The request is sent only when canDeliverResult() allows it.
		if (canDeliverResult())
		{
			ReportSearchParams request = new ReportSearchParams();
			// The pay type travels with the request, and onRequestFinished reads it back to pick
			// the SDK.
			request.setPayType(selectedIndex);
			request.setExaminType(report.getExaminType());
			request.setSearchId(report.getSearchId());
			request.setHosId(report.getHospitalId());
			request.setReportType(report.getReportType());
			new BmPayNoApi(this).execute(request);
			showLoadingDefault(request);
		}
	}

	@Override
	protected void onRequestFinished(ApiRequest request, HttpResult result)
	{
		// The base class handles the finished request first.
		super.onRequestFinished(request, result);

		final PayInfoResponse response = new PayInfoResponse();
		final Runnable payRunnable;
		Thread payThread;
		// handleResponse fills the response from the result; when it returns false, no payment is
		// started.
		if (response.handleResponse(this, result))
		{
			// The request is cast back to the ReportSearchParams built in submitPayment, which
			// carries the chosen pay type.
			ReportSearchParams requestTemp = (ReportSearchParams) request;
			if (requestTemp.getPayType() == 0)
			{
				// PayTask.pay blocks until Alipay finishes, so it runs off the UI thread and posts
				// its result as message 1 to the handler.
				payRunnable = new Runnable()
				{
					@Override
					public void run()
					{
						// 构造PayTask对象
						PayTask alipay = new PayTask(ImageCheckPayActivity.this);
						// 调用支付接口，获取支付结果
						String result = alipay.pay(response.getPayInfo());

						Message msg = new Message();
						msg.what = 1;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				};

				payThread = new Thread(payRunnable);
				// Set before the thread starts, so finish() is blocked for the whole Alipay
				// session.
				paying = true;
				payThread.start();
			}
			else if (requestTemp.getPayType() == 1)
			{
				// For WeChat the pay info is a JSON string; a missing key or bad JSON throws and
				// lands in the catch, which shows the failure dialog.
				String temp = response.getPayInfo();
				Log.i("Tag", String.valueOf(temp));
				if (temp != null && !temp.equals(""))
				{
					try
					{
						Log.e("get server pay params:", temp);
						JSONObject json = new JSONObject(temp);
						if (null != json)
						{
							PayReq req = new PayReq();
							req.appId = json.getString("appId");
							req.partnerId = json.getString("partnerId");
							req.prepayId = json.getString("prepayId");
							req.nonceStr = json.getString("nonceStr");
							req.timeStamp = json.getString("timeStamp");
							req.packageValue = json.getString("packageValue");
							req.sign = json.getString("sign");
							req.extData = "app data"; // 自定义数据
							wxApi.registerApp("YOUR_WECHAT_APP_ID");
							// Set before sendReq, whatever sendReq returns.
							AppState.fromReportDetail = true;
							if (wxApi.sendReq(req))
							{
								Log.d("PAY_SUCCES", "正常调起支付");
							}

						}
						else
						{
							Log.d("PAY_GET", "返回错误" + json.getString("msg"));
						}
					}
					catch (Exception e)
					{
						Log.e("PAY_GET", "异常：" + e.getMessage());
						new AlertDialog.Builder(this).setCancelable(false)
								.setTitle(R.string.title_dlg_pay_fail)
								.setMessage(R.string.title_dlg_pay_fail)
								.setPositiveButton(R.string.button_ok, null).show();
					}
				}
				else
				{
					// With WeChat selected and empty pay info, the success dialog is shown and OK
					// opens the report detail.
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setCancelable(false);

					resources.getString(R.string.text_dlg_pay_success);
					builder.setTitle(R.string.title_dlg_pay_success)
							.setMessage(R.string.title_dlg_pay_success)
							.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							openReportDetail();
						}
					}).show();
				}
			}
		}
	}

	/**
	 * Picks the detail screen from the report type; for any other type nothing is opened.
	 */
	private void openReportDetail()
	{
		if (AppState.currentReport.getReportType().equals("RIS"))
		{
			Intent intent = new Intent(this, ImageReportDetailActivity.class);
			intent.putExtra(ImageReportDetailActivity.REPORT_EXTRA, AppState.currentReport);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if (AppState.currentReport.getReportType().equals("LIS"))
		{
			Intent intent = new Intent(this, TestReportDescActivity.class);
			intent.putExtra(TestReportDescActivity.REPORT_EXTRA, AppState.currentReport);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if (AppState.currentReport.getReportType().equals("ZYCOURSE"))
		{
			Intent intent = new Intent(this, DischargeRecordsDetailActivity.class);
			intent.putExtra(DischargeRecordsDetailActivity.reportKey, AppState.currentReport);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	public void finish()
	{
		// Calls to finish() while an Alipay payment runs are ignored, so the screen stays until
		// PayHandler clears the flag.
		if (!paying)
		{
			super.finish();
		}
	}
}
