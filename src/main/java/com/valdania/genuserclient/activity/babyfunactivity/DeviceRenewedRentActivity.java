/*
 * Lets the user renew an equipment rental. It loads the rental packages and preselects the one
 * that matches the current rent. It then submits a new rent order linked to the existing rent and
 * pays for it with Alipay or WeChat Pay. Each server request is tagged with a priority number, and
 * onRequestFinished dispatches on that number. The package result triggers the rent-rule query, an
 * order result triggers payment preparation, and the payment-preparation result starts the chosen
 * payment SDK. The choices the user makes are kept in selectedPackage, selectedPackageId and
 * selectedPayIndex, and the order and payment steps read them later.
 */
package com.valdania.genuserclient.activity.babyfunactivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.valdania.api.request.HospitalInfoRequest;
import com.valdania.api.request.HospitalRequest;
import com.valdania.api.request.RentPayParams;
import com.valdania.api.request.RentRequest;
import com.valdania.api.response.ComboRentListResponse;
import com.valdania.api.response.HospitalInfoResponse2;
import com.valdania.api.response.RentInfoResponse;
import com.valdania.api.response.RentRuleResponse;
import com.valdania.api.AddRentRequest;
import com.valdania.api.HosRentRequest;
import com.valdania.api.PrepareForPayRequest2;
import com.valdania.api.QueryComboRentRequest;
import com.valdania.api.model.ComboRent;
import com.valdania.api.model.GravidaInfo;
import com.valdania.api.model.HospitalInfo;
import com.valdania.api.model.RentInfo;
import com.valdania.api.model.RentRecord;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.activity.BaseActivity;
import com.valdania.genuserclient.activity.WebViewActivity;
import com.valdania.genuserclient.response.PayInfoResponse;
import com.valdania.genuserclient.pay.AlipayResult;
import com.valdania.genuserclient.view.PayItemView;
import com.valdania.genuserclient.view.RegOrderNoticeBar;
import com.valdania.lzbaseapp.views.LeaseInfoItem;
import com.valdania.lzbaseapp.views.TextLabelWidget;
import com.valdania.lzbaseapp.views.ViewRentPackage;
import com.valdania.lzbaseapp.views.ViewRentPackagePanel;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.OnChildClickListener;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 设备租借页面
 */
public class DeviceRenewedRentActivity extends BaseActivity implements View.OnClickListener {
	private LeaseInfoItem equipmentInfoView;// 设备信息试图
	private ViewRentPackage rentPackageView;// 租金试图

	private TextLabelWidget shouldPayRentLabel;// 应付
	private TextLabelWidget sumLabel;// 合计

	private RegOrderNoticeBar noticeBar;// 阅读并遵守

	/**
	 * Pay options. Index 0 is Alipay and index 1 is WeChat Pay. Each item's tag holds its index,
	 * and that index is later sent as the pay type.
	 */
	private PayItemView[] payItems;
	private Button generateButton;

	private String equipmentId;
	private String equipmentSerial;// 设备编号

	/**
	 * Set by the priority 3 or priority 4 response. While it is blank, the agreement link on the
	 * notice bar opens nothing.
	 */
	@FieldConfig
	private String leaseAgreementUrl;// 租借协议地址

	/**
	 * Bundle keys used to keep the package list and the selection when the activity is recreated.
	 */
	private final String packageListKey = "PackageList";
	private final String selectedPackageKey = "SelectedPackage";

	ArrayList<ComboRent> packageList;// 套餐列表
	ComboRent selectedPackage;// 选中的
	/**
	 * -1 when no pay option is checked; otherwise the tag of the checked item, 0 or 1.
	 */
	private int selectedPayIndex;
	/**
	 * Written only by selectPackage and sent as the combo id when the order is submitted.
	 */
	private long selectedPackageId;
	private RentRecord equipmentRent;
	/**
	 * Rent created by the priority 1 response; its id is the rent id sent with the payment
	 * request.
	 */
	private RentInfo order;
	private PayResultHandler resultHandler;
	private boolean payInProgress;

	/**
	 * Created in initLayout and used to launch WeChat Pay in handlePayResponse.
	 */
	private static IWXAPI wxApi;

	/**
	 * Makes the two pay items behave as a radio group: checking one unchecks the previously
	 * selected item, and unchecking the selected item leaves no choice at all.
	 */
	private PayItemView.OnCheckedStateChangedListener checkedListener = new PayItemView.OnCheckedStateChangedListener() {
		@Override
		public void onCheckedStateChanged(View view, boolean checked) {
			if (checked) {
				if (selectedPayIndex != -1) {
					for (int i = 0; i < payItems.length; ++i) {
						// Tags are the Integer indexes set in initLayout, so this finds the
						// previously chosen item by its index.
						if ((Integer) payItems[i].getTag() == selectedPayIndex) {
							payItems[i].setCheckedState(false);
						}
					}
				}
				// Assigned after the loop, so the final value is the newly checked item's tag
				// whatever the loop triggers.
				selectedPayIndex = (Integer) ((PayItemView) view).getTag();
			} else {
				// Unchecking an item that is not the current choice leaves selectedPayIndex
				// unchanged.
				if ((Integer) ((PayItemView) view).getTag() == selectedPayIndex) {
					selectedPayIndex = -1;
				}
			}
		}
	};

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_device_renewed_rent);
		// The handler must exist before any Alipay thread can post its result to it.
		resultHandler = new PayResultHandler(this);
		wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID");
		equipmentInfoView = (LeaseInfoItem) findViewById(R.id.item_equipmentinfo);

		rentPackageView = (ViewRentPackage) findViewById(R.id.tlew_select_package);
		rentPackageView.setOnClickListener(this);
		shouldPayRentLabel = (TextLabelWidget) findViewById(R.id.tlw_should_pay_rent);
		sumLabel = (TextLabelWidget) findViewById(R.id.tlw_sum);

		noticeBar = (RegOrderNoticeBar) findViewById(R.id.ronb_notice);
		noticeBar.setLeftText(R.string.info_text1_at_device_renewed_rent);
		noticeBar.setRightText(R.string.info_text2_at_device_renewed_rent);
		noticeBar.setOnButtonClickListener(new OnChildClickListener() {

			@Override
			public void onItemClick(View parent, View view, int position) {
				if (view instanceof TextView) {
					// Position 1 opens the lease agreement; position 0 does nothing.
					switch (position) {
					case 0:
						break;
					case 1:
						initHomeButton();
						break;
					}
				}
			}

		});
		// Starts unticked; onClick refuses to submit until the user ticks it.
		noticeBar.setCheckedState(false);

		payItems = new PayItemView[2];
		payItems[0] = (PayItemView) findViewById(R.id.piv_item1);
		payItems[0].setTag(0);
		setupPayItem(payItems[0], R.drawable.alipay, R.string.info_text_alipay_main, R.string.info_text_alipay_sub);
		payItems[1] = (PayItemView) findViewById(R.id.piv_item2);
		payItems[1].setTag(1);
		setupPayItem(payItems[1], R.drawable.weixinpay, R.string.info_text_weixinpay_main,
				R.string.info_text_weixinpay_sub);
		// Alipay is preselected, so a pay type is set unless the user unchecks it.
		selectedPayIndex = 0;
		payItems[0].setCheckedState(true);
		generateButton = (Button) findViewById(R.id.btn_generate_qrcode);
		generateButton.setOnClickListener(this);

	}

	@Override
	protected int getWaitViewId() {
		return R.id.horizontal_pbr;
	}

	@Override
	protected int getSecondaryWaitViewId() {
		return R.id.wait_view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		toolbar.setTitle(R.string.title_act_device_renewed_rent);
		equipmentRent = getIntent().getParcelableExtra("equipmentRent");
		equipmentSerial = equipmentRent.getEquipmentNumber();
		equipmentId = equipmentRent.getRentId();

		// A fresh start fetches the package list from the server. A restore reuses the saved list
		// and selection and sends no request.
		if (savedInstanceState == null) {
			initWaitViews();
		} else {
			packageList = savedInstanceState.getParcelableArrayList(packageListKey);
			selectedPackage = savedInstanceState.getParcelable(selectedPackageKey);
			// selectPackage does nothing when the saved selection is null.
			selectPackage(selectedPackage);
		}
		// This needs AppState.gravidaList to hold at least one entry; the first entry is the person
		// shown and ordered for.
		GravidaInfo gravidaInfo = AppState.gravidaList.get(0);
		equipmentInfoView.setLeaseInfo(equipmentRent, gravidaInfo.getGravidaName());
	}

	/**
	 * Asks for the packages of the first gravida's hospital. With no gravida, the hospital id
	 * stays unset. No priority is set here, and onRequestFinished handles the package list in its
	 * final branch, which takes any value other than 1 to 4.
	 */
	private void initWaitViews() {
		if (canDeliverResult()) {
			HospitalInfoRequest request = new HospitalInfoRequest();
			ArrayList<GravidaInfo> messages = AppState.gravidaList;
			if ((messages != null) && messages.size() > 0) {
				GravidaInfo message = messages.get(0);
				if (message != null)
					request.setHospitalId(message.getHospitalId());
			}
			new QueryComboRentRequest(this).execute(request);
			showLoadingDefault(request);
		}
	}

	private void setupPayItem(PayItemView view, int icon, int prompt1, int prompt2) {
		view.setIcon(icon);
		view.setPrompt1(prompt1);
		view.setPrompt2(prompt2);
		view.setOnCheckedStateChanged(checkedListener);
	}

	/**
	 * Opens the lease agreement in a web view, and does nothing while the agreement is blank. An
	 * http or https address is passed as a URL; any other text is passed as content to display.
	 */
	private void initHomeButton() {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra(WebViewActivity.EXTRA_TITLE_RES_ID, R.string.title_act_lease_agreement);
		if (!StringUtils.isBlank(leaseAgreementUrl)) {
			String url = leaseAgreementUrl.toLowerCase();
			if (url.startsWith("https://") || url.startsWith("http://")) {
				intent.putExtra(WebViewActivity.EXTRA_URL, leaseAgreementUrl);
			} else {
				intent.putExtra(WebViewActivity.EXTRA_DATA_STR, leaseAgreementUrl);
			}
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tlew_select_package:
			showPackageDialog();
			break;
		// The checks run in order: pay option, agreement ticked, package. A missing package opens
		// the picker instead of showing a toast.
		case R.id.btn_generate_qrcode:
			if (selectedPayIndex == -1) {// 未选择支付方式
				ToastUtil.show(this, R.string.text_toast_no_pay);
			} else if (!noticeBar.isChecked()) {// 未阅读并遵守
				ToastUtil.show(this, R.string.text_toast_read_device_lease);
			} else if (selectedPackage == null) {
				showPackageDialog();
			} else {
				submitOrder();
			}
			break;
		}
	}

	private void submitOrder() {
		if (canDeliverResult()) {
			GravidaInfo gravidaInfo = AppState.gravidaList.get(0);
			RentRequest request = new RentRequest();
			// Priority 1 routes the response to the order branch of onRequestFinished.
			request.setPriority(1);
			request.setGravidaId(gravidaInfo.getGravidaId());
			request.setGravidaName(gravidaInfo.getGravidaName());
			request.setComboId(String.valueOf(selectedPackageId));
			// The amount is sent in the smallest unit; for example 128.5 becomes 12850. The
			// product is rounded to the nearest unit.
			request.setPaidRentAmount((int) Math.round(selectedPackage.getPrice() * 100));
			// Renewal sends no deposit. The parent rent id below links the new rent to the one
			// being renewed.
			request.setPaidDepositAmount(0);
			request.setParentRentId(equipmentRent.getRentId());
			request.setEquipmentNumber(equipmentSerial);
			new AddRentRequest(this).execute(request);
			showLoadingDefault(request);
		}
	}

	private void startPayment(RentInfo info) {
		if (canDeliverResult()) {
			RentPayParams request = new RentPayParams();
			// Priority 2 routes the response to handlePayResponse. The pay type is "0" or "1", and
			// handlePayResponse parses it back from this request.
			request.setPriority(2);
			request.setRentId(String.valueOf(info.getId()));
			request.setPayType(String.valueOf(selectedPayIndex));
			request.setTradeType("APP");
			new PrepareForPayRequest2(this).execute(request);
			showLoadingDefault(request);
		}
	}

	/**
	 * Fetches the rent rule for the first gravida's hospital. With priority 4, its response
	 * becomes leaseAgreementUrl.
	 */
	private void queryPackages() {
		if (canDeliverResult()) {
			HospitalRequest request = new HospitalRequest();
			ArrayList<GravidaInfo> messages = AppState.gravidaList;
			if ((messages != null) && messages.size() > 0) {
				GravidaInfo message = messages.get(0);
				if (message != null)
					request.setHospitalId(message.getHospitalId());
			}
			request.setPriority(4);
			new HosRentRequest(this).execute(request);
			showLoadingDefault(request);
		}
	}

	private void showPackageDialog() {
		// With no packages loaded, nothing is shown, so the generate button does nothing either
		// until the list arrives.
		if ((this.packageList == null) || (this.packageList.size() == 0))
			return;
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View root = View.inflate(this, R.layout.view_rent_package_dialog, null);
		TextView closeButton = (TextView) root.findViewById(R.id.btn_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		ViewRentPackagePanel packagePanel = (ViewRentPackagePanel) root.findViewById(R.id.panel_rent_page);
		packagePanel.setOnButtonClickListener(new OnChildClickListener() {
			@Override
			public void onItemClick(View parent, View view, int position) {
				if (dialog != null) {
					dialog.dismiss();
					// Only a view tagged with a ComboRent changes the selection; any other child
					// just closes the dialog.
					if (view.getTag() instanceof ComboRent) {
						selectedPackage = (ComboRent) view.getTag();
						selectPackage(selectedPackage);
					}
				}
			}
		});
		// The current selection is passed in so the panel can show it as chosen.
		packagePanel.setComboRentInfo(selectedPackage);
		packagePanel.setPackages(packageList);
		dialog.setView(root, 0, 0, 0, 0);
		dialog.show();
	}

	/**
	 * The numbers match the setPriority values used when building each request: 1 order, 2
	 * payment preparation, 3 hospital info, 4 rent rules. Any other value is handled as the
	 * package list.
	 */
	@Override
	protected void onRequestFinished(ApiRequest request, HttpResult result) {
		super.onRequestFinished(request, result);
		int requestType = request.getPriority();
		if (requestType == 1) {
			RentInfoResponse response = new RentInfoResponse();
			if (response.handleResponse(this, result)) {
				order = response.getRent();
				// Payment starts only when the order response succeeded, and it always uses the
				// rent just created.
				startPayment(order);
			}
		} else if (requestType == 2) {
			handlePayResponse((RentPayParams) request, result);
		} else if (requestType == 3) {
			HospitalInfoResponse2 response = new HospitalInfoResponse2();
			if (response.handleResponse(this, result)) {
				List<HospitalInfo> hospitalInfos = response.getInfos();
				if (hospitalInfos != null) {
					for (HospitalInfo info : hospitalInfos) {
						// The first entry of type "2" wins; later entries are ignored.
						if ("2".equals(info.getType())) {
							leaseAgreementUrl = info.getValue();
							break;
						}
					}
				}
			}
		} else if (requestType == 4) {
			RentRuleResponse response = new RentRuleResponse();
			if (response.handleResponse(this, result)) {
				leaseAgreementUrl = response.getRentRule();
			}
		} else {
			ComboRentListResponse response = new ComboRentListResponse();
			if (response.handleResponse(this, result)) {
				// Called before the list is checked, so the agreement is fetched even when no
				// packages come back.
				queryPackages();
				packageList = response.getCombos();
				if (packageList != null && packageList.size() > 0) {
					// There is no break, so the last package whose id equals the current rent's
					// combo id is chosen. With no match, selectedPackage keeps its previous value,
					// which is null on a fresh start.
					for (ComboRent rentInfo : packageList) {
						if (String.valueOf(rentInfo.getId()).equals(equipmentRent.getComboId())) {
							selectedPackage = rentInfo;
						}
					}
					selectPackage(selectedPackage);
				}
			}
		}
	}

	/**
	 * Price and id are read from the selectedPackage field, not the parameter; every caller passes
	 * that same field. For a price of 99.0, both labels show "99.0元".
	 */
	private void selectPackage(ComboRent packageInfo) {
		if (packageInfo != null) {
			String sum = String.format("%s元", selectedPackage.getPrice());
			shouldPayRentLabel.setText(sum);
			sumLabel.setText(sum);
			rentPackageView.setRentInfo(packageInfo);
			selectedPackageId = selectedPackage.getId();
		}
	}

	private void handlePayResponse(final RentPayParams request, HttpResult result) {
		PayInfoResponse response = new PayInfoResponse();
		if (response.handleResponse(this, result)) {
			System.out.print("REQ_PAY_INFO");
			// A pay info of "0" starts no payment: a success dialog shows the amount "0", and OK
			// opens the lease record.
			if ("0".equals(response.getPayInfo())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(false);
				String format = resources.getString(R.string.text_dlg_pay_success);
				builder.setTitle(R.string.title_dlg_pay_success)
						.setMessage(String.format(format, String.valueOf("0")))
						.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								openLeaseRecord();
							}
						}).show();
			} else {
				// The pay type comes from the request that was sent, so changing the option while
				// waiting has no effect on this payment.
				int payType = Integer.parseInt(request.getPayType());
				if (payType == 0) {
					final PayInfoResponse payInfoResponse = response;
					// PayTask.pay blocks until Alipay returns, so it runs on its own thread and
					// posts the result with what 1 to resultHandler on the main thread.
					Runnable payRunnable = new Runnable() {
						public void run() {
							PayTask alipay = new PayTask(DeviceRenewedRentActivity.this);
							String result = alipay.pay(payInfoResponse.getPayInfo());
							Message msg = new Message();
							msg.what = 1;
							msg.obj = result;
							resultHandler.sendMessage(msg);
						}
					};
					Thread payThread = new Thread(payRunnable);
					payInProgress = true;
					payThread.start();
				} else if (payType == 1) {

					String payInfo = response.getPayInfo();
					Log.i("Tag", "pay info received");
					// An empty WeChat pay info is treated as nothing to pay: the success dialog is
					// shown and OK opens the lease record.
					if (payInfo == null || payInfo.equals("")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setCancelable(false);
						resources.getString(R.string.text_dlg_pay_success);
						builder.setTitle(R.string.title_dlg_pay_success)
								.setMessage(R.string.title_dlg_pay_success)
								.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										openLeaseRecord();

									}
								}).show();
					} else {
						try {
							Log.e("get server pay params:", "received");
							// Any missing field makes getString throw. The exception is logged
							// and the pay-failure dialog is shown; no payment starts.
							JSONObject json = new JSONObject(payInfo);
							if (null != json) {
								PayReq req = new PayReq();
								req.appId = json.getString("appId");
								req.partnerId = json.getString("partnerId");
								req.prepayId = json.getString("prepayId");
								req.nonceStr = json.getString("nonceStr");
								req.timeStamp = json.getString("timeStamp");
								req.packageValue = json.getString("packageValue");
								req.sign = json.getString("sign");
								req.extData = "app data";
								wxApi.registerApp("YOUR_WX_APP_ID");
								// sendReq reports only whether WeChat accepted the request. The
								// payment outcome does not come back through this method.
								boolean issuccess = wxApi.sendReq(req);
								if (issuccess) {
									Log.d("PAY_SUCCES", "正常调起支付");
								}

							} else {
								Log.d("PAY_GET", "返回错误" + json.getString("msg"));
							}
						} catch (Exception e) {
							Log.e("PAY_GET", "异常：" + e.getMessage());
							new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.title_dlg_pay_fail)
									.setMessage(R.string.title_dlg_pay_fail).setPositiveButton(R.string.button_ok, null).show();
						}
					}

				}
			}
		}
	}

	/**
	 * Kept static with a weak reference so that a pending Alipay message does not hold the
	 * activity. If the activity is gone, the message is dropped.
	 */
	private static class PayResultHandler extends Handler {
		private WeakReference<DeviceRenewedRentActivity> activityRef;

		public PayResultHandler(DeviceRenewedRentActivity activity) {
			activityRef = new WeakReference<DeviceRenewedRentActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final DeviceRenewedRentActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				AlipayResult result = new AlipayResult((String) msg.obj);
				result.getResult();
				String resultStatus = result.getResultStatus();
				// The code treats 9000 as success. The dialog shows the package price, which is
				// non-null because submitOrder required a package, and OK opens the lease record.
				if (TextUtils.equals(resultStatus, "9000")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setCancelable(false);
					String format = activity.resources.getString(R.string.text_dlg_pay_success);
					builder.setTitle(R.string.title_dlg_pay_success)
							.setMessage(String.format(format, String.valueOf(activity.selectedPackage.getPrice())))
							.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									activity.openLeaseRecord();
								}
							}).show();
				} else {
					// 8000 shows the same success text, but its OK button stays on this screen.
					if (TextUtils.equals(resultStatus, "8000")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setCancelable(false);
						builder.setTitle(R.string.title_dlg_pay_success).setMessage(String.format(activity.resources.getString(R.string.text_dlg_pay_success), String.valueOf(activity.selectedPackage.getPrice())))
								.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
					} else {
						// 其他值判断为支付失败
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setCancelable(false);
						builder.setTitle(R.string.title_dlg_pay_fail).setMessage(R.string.title_dlg_pay_fail)
								.setPositiveButton(R.string.button_ok, null).show();
					}
				}
				break;
			}
		}
	}

	private void openLeaseRecord() {
		Intent intent = new Intent(this, LeaseRecordActivity.class);
		// If the lease record screen is already in the back stack, the activities above it, this
		// one included, are finished.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList(packageListKey, packageList);
		outState.putParcelable(selectedPackageKey, selectedPackage);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any queued Alipay result so that no dialog is built for a destroyed activity.
		resultHandler.removeCallbacksAndMessages(null);
	}
}
