/*
 * Shows one registration order and lets the user pay for it or cancel it. Loading takes two steps.
 * An order-detail request fills regDetail, and its reply requests the patient list for that
 * order's patient. Only the second reply draws the fields, reveals the page and sets the buttons
 * by order state. Each request carries a priority number, and onRequestFinished dispatches on it:
 * 1 is detail, 4 is cancel, 5 is pay info, 6 is zero-fee confirmation, 3 finishes with the order
 * id, and anything else is read as the patient list. The regDetail and patientInfo fields are
 * shared by these handlers and are kept across recreation through the saved bundle.
 */
package com.valdania.genuserclient.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valdania.api.request.OrderParams;
import com.valdania.api.request.RefundRequest;
import com.valdania.api.response.BaseResponse;
import com.valdania.api.CancelOrderRequest;
import com.valdania.api.ConfirmNoPayOrderRequest;
import com.valdania.api.ToPayRequest;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.api.model.Consultation;
import com.valdania.api.model.PatientInfo;
import com.valdania.genuserclient.request.OrderIdParams;
import com.valdania.genuserclient.request.PatientIdParams;
import com.valdania.genuserclient.request.VersionPayParams;
import com.valdania.genuserclient.response.ConsultationDetail;
import com.valdania.api.response.PatientListResponse;
import com.valdania.genuserclient.response.PayInfoResponse;
import com.valdania.genuserclient.api2.QueryOrderDetailRequest;
import com.valdania.genuserclient.api2.QueryPatientListRequest;
import com.valdania.genuserclient.util.PayStatus;
import com.valdania.genuserclient.view.PayItemView;
import com.valdania.genuserclient.view.TextField;
import com.valdania.genuserclient.view.TimerWaitView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.Logger;
import com.my.androidlib.util.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.json.JSONObject;

public class PatientRegDetailActivity extends BaseActivity {

	public static final String EXTRA_ACT_TYPE = OrderDetailActivity.class
			.getName() + ".ActType";
	/**
	 * Each key is a class name plus a suffix. EXTRA_ORDER_ID serves as the launch extra, as the
	 * saved-state key, and as the extra in the result set after a successful priority-3 reply.
	 */
	public static final String EXTRA_ORDER_STATE = PatientRegDetailActivity.class
			.getName() + ".OrderState";
	public static final String EXTRA_ORDER_ID = PatientRegDetailActivity.class
			.getName() + ".OrderId";
	private static final String EXTRA_REG_DETAIL = PatientRegDetailActivity.class
			.getName() + ".RegDetail";
	private static final String EXTRA_PATIENT_INFO = PatientRegDetailActivity.class
			.getName() + ".PatientInfo";
	public static final String EXTRA_CANCEL_FLAG = PatientRegDetailActivity.class
			.getName() + ".CancelFlag";
	public static final String EXTRA_RETURN_MAIN_ACT = PatientRegDetailActivity.class
			.getName() + ".ReturnMainAct";
	public static final String EXTRA_DETAIL_KEY = PatientRegDetailActivity.class
			.getName() + ".DetailKey";

	/**
	 * Created again in every initLayout call and used only by the priority-5 reply handler to hand
	 * the pay request to the WeChat SDK.
	 */
	private static IWXAPI wxApi;
	private String orderId;
	/**
	 * A value of 1 means the caller expects a result: back, the toolbar icon and finishAfterPay
	 * then set RESULT_OK and finish. Other values lead to ConsultActivity_reg instead.
	 */
	@FieldConfig
	private int actType; // 记录是从哪个页面跳转过来的

	private TextField orderIdField;
	private TextField submitTimeField;
	private TextField regTimeField;
	private TextField doctorField;
	private TextField patientNameField;
	private TextField patientAgeField;
	private TextField patientIdCardField;
	private TextField patientMobileField;
	private Button submitButton;
	private TimerWaitView waitView;
	private Consultation regDetail;
	private PatientInfo patientInfo;
	private TextView payTipText;
	private TextField payStyleField;
	private TextView hospitalNameText;
	private Button cancelButton;
	private TextView promptText;
	private TextView feeText;
	private TextView progressText;
	private ScrollView scrollContainer;
	private RelativeLayout payContainer;

	private PayItemView[] payItemViews;
	/**
	 * Holds the tag of the checked pay item, or -1 when none is checked. It is sent as the pay
	 * type, and -1 blocks payment with a toast.
	 */
	private int selectedPayIndex;

	/**
	 * Every pay item reports check changes to payItemListener, which keeps selectedPayIndex in
	 * step with the checked item.
	 */
	private void setupPayItem(PayItemView pi, int IconRes, int prompt1,
			int prompt2) {

		pi.setIcon(IconRes);
		pi.setPrompt1(prompt1);
		pi.setPrompt2(prompt2);
		pi.setOnCheckedStateChanged(payItemListener);
	}

	/**
	 * Used instead of requestPayment when the fee parses to zero. Its reply comes back under
	 * priority 6.
	 */
	private void confirmNoPayOrder() {
		if (canDeliverResult()) {
			OrderParams params = new OrderParams();
			params.setOrderId(orderId);
			params.setPriority(6);
			new ConfirmNoPayOrderRequest(this).execute(params);
			showLoadingDefault(params);
		}
	}

	// 点击支付
	private void requestPayment() {
		// Sends the selected pay type, the order id and the app's version name. If the package
		// lookup fails, it sends "1.0.0". The reply, under priority 5, carries the pay info.
		if (canDeliverResult()) {
			VersionPayParams params = new VersionPayParams();
			params.setPayType(selectedPayIndex);
			params.setOrderId(orderId);
			params.setPriority(5);
			PackageManager pm = getPackageManager();
			try {
				PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
				params.setVersion(pi.versionName);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				params.setVersion("1.0.0");
			}
			new ToPayRequest(this).execute(params);
			showLoadingDefault(params);
		}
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
	protected void initLayout() {
		setContentView(R.layout.activity_reg_detail);

		wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");
		// Only one pay item exists. It gets tag 1 and starts checked, so selectedPayIndex starts
		// at 1 and the user can pay without picking anything.
		payItemViews = new PayItemView[1];
		payItemViews[0] = (PayItemView) findViewById(R.id.piv_item1);
		payItemViews[0].setTag(1);
		setupPayItem(payItemViews[0], R.drawable.weixinpay,
				R.string.info_text_weixinpay_main,
				R.string.info_text_weixinpay_sub);
		selectedPayIndex = 1;

		payItemViews[0].setCheckedState(true);
		payTipText = (TextView) findViewById(R.id.tv_pay_tip);
		payContainer = (RelativeLayout) findViewById(R.id.rl_pay_container);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		// Cancelling needs a confirmation dialog. Only the positive button sends the cancel
		// request, and the negative button just dismisses.
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				new AlertDialog.Builder(PatientRegDetailActivity.this)
						.setMessage(R.string.toast_cancel_order)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										cancelOrder(orderId);
									}
								}).setNegativeButton(R.string.cancel, null)
						.show();
			}
		});
		progressText = (TextView) findViewById(R.id.tv_pro);
		scrollContainer = (ScrollView) findViewById(R.id.sv_container);
		// Both containers stay hidden until the patient-list reply has drawn the data, so the page
		// is never shown half-filled.
		scrollContainer.setVisibility(View.GONE);
		payContainer.setVisibility(View.GONE);
		waitView = (TimerWaitView) findViewById(R.id.wait_view2);
		waitView.setPromptText(R.string.info_cancel_ordering);
		promptText = (TextView) findViewById(R.id.tv_prompt);
		orderIdField = (TextField) findViewById(R.id.tf_orderid);
		submitTimeField = (TextField) findViewById(R.id.tf_submit_time);
		regTimeField = (TextField) findViewById(R.id.tf_reg_time);
		regTimeField.setTextColor(resources
				.getColor(R.color.text_color_red));
		doctorField = (TextField) findViewById(R.id.tf_doctor);
		payStyleField = (TextField) findViewById(R.id.tf_pay_style);
		patientNameField = (TextField) findViewById(R.id.tf_patient_name);
		patientAgeField = (TextField) findViewById(R.id.tf_patient_age);
		patientIdCardField = (TextField) findViewById(R.id.tf_patient_idcard);
		patientMobileField = (TextField) findViewById(R.id.tf_patient_mobile);
		feeText = (TextView) findViewById(R.id.tv_fee);
		hospitalNameText = (TextView) findViewById(R.id.tv_hosname);

		// fields and labels are parallel arrays matched by index. Adding a field means adding its
		// label at the same position, or the loop will mislabel fields or go out of bounds.
		TextField[] fields = new TextField[] { orderIdField, submitTimeField,
				regTimeField, doctorField, patientNameField, patientAgeField,
				patientIdCardField, patientMobileField, payStyleField };
		int[] labels = new int[] { R.string.label_order_id_at_regdetail,
				R.string.label_submittime_at_regdetail,
				R.string.label_orderdate_at_regdetail,
				R.string.label_doctor_at_regdetail,
				R.string.label_patient_name_at_regdetail,
				R.string.label_patient_age_at_regdetail,
				R.string.label_patient_idcard_at_regdetail,
				R.string.label_patient_mobile_at_regdetail,
				R.string.label_pay_style_regdetail };

		for (int i = 0; i < fields.length; i++) {
			fields[i].setLabel(labels[i]);
		}

		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(submitClickListener);
	}

	@Override
	public void onBackPressed() {
		// Mirrors the toolbar navigation handler below. A caller expecting a result gets
		// RESULT_OK, and any other caller is replaced by ConsultActivity_reg with the stack above
		// it cleared.
		if (actType == 1) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		} else {
			Intent intent = new Intent(PatientRegDetailActivity.this,
					ConsultActivity_reg.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		// The toolbar's back icon behaves exactly like the hardware back key.
		toolbar.setOnNavIconClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actType == 1) {
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Intent intent = new Intent(PatientRegDetailActivity.this,
							ConsultActivity_reg.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					PatientRegDetailActivity.this.finish();
				}
			}
		});

		// The order id and act type come from the intent only on a fresh start. On restore, the
		// saved detail is redrawn and then reloaded, because only the patient-list reply shows the
		// page.
		if (savedInstanceState == null) {
			orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
			actType = getIntent().getIntExtra(EXTRA_ACT_TYPE, 0);

			loadRegDetail();
		} else {
			orderId = savedInstanceState.getString(EXTRA_ORDER_ID);
			Consultation regDetail = savedInstanceState
					.getParcelable(EXTRA_REG_DETAIL);
			patientInfo = savedInstanceState
					.getParcelable(EXTRA_PATIENT_INFO);

			if (regDetail != null) {
				showRegDetail(regDetail);
			}
			showPatientInfo(patientInfo);
			loadRegDetail();
		}
	}

	/**
	 * Formats the visit time from visitPeriod, which is read as a four-digit "HHmm" string.
	 * regDetail is stored first, because the submit handler and onSaveInstanceState read it.
	 */
	private void showRegDetail(Consultation regDetail) {
		this.regDetail = regDetail;

		orderIdField.setText(regDetail.getOrderId());
		submitTimeField.setText(regDetail.getSubmitTime());
		// State 0 shows the fee prefixed with "-". Every other state shows it prefixed with the
		// yuan sign.
		if (regDetail.getOrderState() == 0) {
			feeText.setText("-" + regDetail.getFee());
		} else {
			feeText.setText("\u00a5" + regDetail.getFee());
		}
		doctorField.setText(regDetail.getDoctorName());
		hospitalNameText.setText(regDetail.getHospitalName());
		String periodText;
		// For this hospital code, slots are half an hour. "0915" gives start 9 and minutes 15, so
		// the text is "9:00-9:30". "0945" gives "9:30-10:00". The hour is parsed, so its leading
		// zero is dropped.
		if ("04710001".equals(regDetail.getHospitalCode())) {
			int start = Integer.parseInt(regDetail.getVisitPeriod().substring(0, 2));
			int stop = Integer.parseInt(regDetail.getVisitPeriod().substring(0, 2)) + 1;
			int minutes = Integer.parseInt(regDetail.getVisitPeriod().substring(2, 4));
			if (minutes < 30) {
				periodText = start + ":00-" + start + ":30";
			} else {
				periodText = start + ":30-" + stop + ":00";
			}

		} else {
			// Other hospitals get whole-hour slots that keep the raw hour digits. "0930" gives
			// "09:00-10:00".
			periodText = regDetail.getVisitPeriod().substring(0, 2) + ":00-"
					+ (Integer.parseInt(regDetail.getVisitPeriod().substring(0, 2)) + 1) + ":00";
		}
		regTimeField.setText(regDetail.getVisitDate() + " " + periodText);
		patientNameField.setText(regDetail.getPatientName());
		patientAgeField.setText("" + regDetail.getPatientAge());
	}

	private void showPatientInfo(PatientInfo patientInfo) {

		// A null patient, from a restore before the list arrived or from an empty list, blanks
		// both fields instead of leaving stale text.
		if (patientInfo == null) {
			patientIdCardField.setText("");
			patientMobileField.setText("");
		} else {
			patientIdCardField.setText(patientInfo.getIdCard());
			patientMobileField.setText(patientInfo.getPatientMobile());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString(EXTRA_ORDER_ID, orderId);
		// regDetail is still null if the activity is saved before the first detail reply. initData
		// checks for that before redrawing.
		outState.putParcelable(EXTRA_REG_DETAIL, regDetail);
		outState.putParcelable(EXTRA_PATIENT_INFO, patientInfo);
	}

	private void loadRegDetail() {
		if (canDeliverResult()) {
			OrderIdParams params = new OrderIdParams();
			params.setOrderId(orderId);
			params.setPriority(1);
			new QueryOrderDetailRequest(this).execute(params);
			showLoadingDefault(params);
			// Hiding submit during loading keeps its handler, which reads regDetail, from running
			// before the data arrives. The patient-list reply shows it again.
			submitButton.setVisibility(View.INVISIBLE);
		}
	}

	private void cancelOrder(String orderId) {
		if (canDeliverResult()) {
			RefundRequest params = new RefundRequest();
			params.setOrderId(orderId);
			// The reply comes back under priority 4. On success it reloads the detail, so the page
			// shows the order's new state.
			params.setRefundMemo("requestCancelOrder");
			params.setPriority(4);
			new CancelOrderRequest(this).execute(params);
			showLoadingDefault(params);
		}
	}

	private void loadPatientList() {
		if (canDeliverResult()) {
			PatientIdParams params = new PatientIdParams();
			// Needs regDetail to be set. It is called only from the priority-1 reply, right after
			// regDetail is assigned.
			params.setPatientId(regDetail.getPatientId());
			params.setPriority(2);
			new QueryPatientListRequest(this).execute(params);
			showLoadingDefault(params);
			submitButton.setVisibility(View.INVISIBLE);
		}
	}

	private void finishAfterPay() {
		// With actType 0, it opens ConsultActivity_reg with CLEAR_TOP but does not call finish
		// here. Any other actType returns RESULT_OK and finishes.
		if (actType == 0) {
			Intent intent = new Intent(this, ConsultActivity_reg.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Makes the pay items behave as a single choice. Checking one unchecks the item whose tag
	 * matches the current selection, then records the new tag.
	 */
	private final PayItemView.OnCheckedStateChangedListener payItemListener = new PayItemView.OnCheckedStateChangedListener() {

		@Override
		public void onCheckedStateChanged(View view, boolean isChecked) {
			if (isChecked) {
				// uncheck other
				if (selectedPayIndex != -1) {
					for (PayItemView piv : payItemViews) {
						if (((Integer) piv.getTag()).intValue() == selectedPayIndex) {
							piv.setCheckedState(false);
						}
					}
				}

				selectedPayIndex = ((Integer) view.getTag()).intValue();
			} else {
				// Unchecking the selected item leaves nothing chosen. The next submit in state 5
				// then only shows the no-pay toast.
				if (((Integer) view.getTag()).intValue() == selectedPayIndex) {
					selectedPayIndex = -1;
				}
			}
		}
	};

	private OnClickListener submitClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view == submitButton) {

				// States 0, 2 and 3 simply return to ConsultActivity_reg. Only state 5, which is
				// awaiting payment, starts a payment.
				if (regDetail.getOrderState() == 0) {
					Intent intent = new Intent(PatientRegDetailActivity.this,
							ConsultActivity_reg.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (regDetail.getOrderState() == 2) {
					Intent intent = new Intent(PatientRegDetailActivity.this,
							ConsultActivity_reg.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (regDetail.getOrderState() == 3) {
					Intent intent = new Intent(PatientRegDetailActivity.this,
							ConsultActivity_reg.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (regDetail.getOrderState() == 5) {
					if (selectedPayIndex == -1) {
						ToastUtil.show(PatientRegDetailActivity.this,
								R.string.text_toast_no_pay);
					} else {
						// The fee string is parsed and compared numerically, so "0" and "0.00"
						// both count as free and go to confirmNoPayOrder instead of WeChat
						// payment.
						if (0 == Double.valueOf(regDetail.getFee())) {
							confirmNoPayOrder();
						} else {
							requestPayment();
						}

					}
				}
			}
		}
	};

	@Override
	protected void onRequestFinished(ApiRequest request, HttpResult result) {
		super.onRequestFinished(request, result);

		if (request.getPriority() == 3) {
			BaseResponse res = new BaseResponse();
			if (res.handleResponse(this, result)) {
				Intent intent = new Intent();
				intent.putExtra(EXTRA_ORDER_ID, orderId);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// On failure, the activity stays open and only the wait view is hidden.
				waitView.setVisibility(View.INVISIBLE);
			}

		} else if (request.getPriority() == 1) {
			ConsultationDetail res = new ConsultationDetail();
			if (res.handleResponse(this, result)) {
				// Sets a status line for states 0, 2, 3 and 5, then chains to the patient-list
				// request. The page stays hidden until that second reply arrives.
				regDetail = res.getConsultation();
				payTipText.setVisibility(View.GONE);
				payTipText.setText(AppState.yyghMsg);
				if (regDetail.getOrderState() == 0) {
					progressText.setText("支付成功");
				} else if (regDetail.getOrderState() == 2) {
					progressText.setText("订单提交失败");
				} else if (regDetail.getOrderState() == 3) {
					progressText.setText("订单已取消");
				} else if (regDetail.getOrderState() == 5) {
					progressText.setText("订单提交成功，待支付");
				}
				loadPatientList();
			}

		} else if (request.getPriority() == 4) {
			BaseResponse res = new BaseResponse();
			if (res.handleResponse(this, result)) {
				loadRegDetail();
				ToastUtil.show(this, "取消成功");
			}
		} else if (request.getPriority() == 6) {
			BaseResponse response = new BaseResponse();
			// Unlike the other handlers, this one also requires isSuccess before it reports the
			// order as created and leaves through finishAfterPay.
			if (response.handleResponse(this, result) && response.isSuccess()) {

				ToastUtil.show(this, R.string.toast_order_create_success);
				finishAfterPay();

			}
		} else if (request.getPriority() == 5) {
			PayInfoResponse response = new PayInfoResponse();
			if (response.handleResponse(this, result)) {

				System.out.print("REQ_PAY_INFO" + response.getPayInfo());

				// A pay info of "0" is taken as already paid. The dialog cannot be dismissed
				// except by its button, which calls finishAfterPay.
				if ("0".equals(response.getPayInfo())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setCancelable(false);

					String text = resources
							.getString(R.string.text_dlg_pay_success);
					// The success text is a format string whose single argument is filled here
					// with "0".
					String reduceCardNum = "0";
					builder.setTitle(R.string.title_dlg_pay_success)
							.setMessage(String.format(text, reduceCardNum))
							.setPositiveButton(R.string.button_ok,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											finishAfterPay();
										}
									}).show();
				} else {

					// Other pay types get no handling. For type 1, a non-empty pay info must be
					// JSON with all seven keys, otherwise the error is logged and the pay-failure
					// dialog appears. Empty pay info is treated as success.
					if (((VersionPayParams) request).getPayType() == 1) {
						String tag = "Tag";
						String owTrade = response.getPayInfo();
						Log.i(tag, String.valueOf(owTrade));
						if (owTrade != null && !owTrade.equals("")) {
							try {
								Log.e("get server pay params:", owTrade);
								JSONObject object = new JSONObject(owTrade);
								PayReq req = new PayReq();
								req.appId = object.getString("appId");
								req.partnerId = object.getString("partnerId");
								req.prepayId = object.getString("prepayId");
								req.nonceStr = object.getString("nonceStr");
								req.timeStamp = object.getString("timeStamp");
								req.packageValue = object.getString("packageValue");
								req.sign = object.getString("sign");
								req.extData = "app data";
								// 在支付之前，如果应用没有注册到微信，应该先调用IWXAPI.registerApp将应用注册到微信
								wxApi.registerApp("YOUR_WECHAT_APP_ID");
								// WXPayEntryActivity goes back to the registration records after a
								// payment started from them (actType 1), and not after one from
								// elsewhere.
								AppState.fromConsultReg = actType == 1;
								// 调起微信
								if (wxApi.sendReq(req)) {
									Logger.info("PAY_SUCCES", "正常调起支付");
									// The flag is set only when the SDK accepts the request. The
									// payment result itself arrives outside this activity.
									PayStatus.payInProgress = true;
								}
							} catch (Exception e) {
								Logger.error("PAY_GET", "异常：" + e.getMessage());
								new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.title_dlg_pay_fail)
										.setMessage(R.string.title_dlg_pay_fail).setPositiveButton(R.string.button_ok, null).show();
							}

						} else {
							// Empty or null pay info for type 1 shows the pay-success dialog,
							// whose button runs finishAfterPay.
							AlertDialog.Builder builder = new AlertDialog.Builder(this);

							builder.setCancelable(false);

							builder.setTitle(R.string.title_dlg_pay_success)
									.setMessage(R.string.title_dlg_pay_success)
									.setPositiveButton(R.string.button_ok,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													finishAfterPay();
												}
											}).show();
						}
					}
				}

			}
		} else {
			// Any other priority, including 2 from loadPatientList, is parsed as a patient-list
			// reply.
			PatientListResponse res = new PatientListResponse();
			if (res.handleResponse(this, result)) {

				ArrayList<PatientInfo> list = res.getPatients();
				if (list != null && list.size() > 0) {
					// Only the first patient in the list is shown. An empty or null list clears
					// patientInfo.
					patientInfo = list.get(0);
				} else {
					patientInfo = null;
				}
				// This reply is where the page is first drawn, using the regDetail stored by the
				// priority-1 reply.
				showRegDetail(regDetail);
				showPatientInfo(patientInfo);

				submitButton.setVisibility(View.VISIBLE);
				scrollContainer.setVisibility(View.VISIBLE);
				// State 5 shows the pay section and a "pay now" button. Every other state hides
				// the pay section and labels the button "close".
				if (regDetail.getOrderState() == 5) {
					payContainer.setVisibility(View.VISIBLE);
					submitButton.setText("立即支付");
				} else {
					payContainer.setVisibility(View.GONE);
					submitButton.setText("关闭");
				}

				// Cancel appears only in states 5 or 0, and only when the server marks the order
				// cancelable with 1.
				if (regDetail.getOrderState() == 5 || regDetail.getOrderState() == 0) {
					if (regDetail.getCancelable() == 1) {
						cancelButton.setVisibility(View.VISIBLE);
					} else {
						cancelButton.setVisibility(View.GONE);
					}
				} else {
					cancelButton.setVisibility(View.GONE);
				}

				// The pay-style row appears only for state 0, the paid state, and always reads
				// "WeChat Pay" (微信支付).
				if (regDetail.getOrderState() == 0) {
					payStyleField.setVisibility(View.VISIBLE);
					payStyleField.setText("微信支付");
				} else {
					payStyleField.setVisibility(View.GONE);
				}

			}
		}
	}
}
