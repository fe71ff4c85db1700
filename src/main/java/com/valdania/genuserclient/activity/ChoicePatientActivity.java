/*
 * Lets the user choose a patient and, for most registration types, a number slot, then locks that
 * slot. On first creation initData reads the extras and calls loadPatients (priority 0). That
 * reply fills the patient grid and, unless regType is "02", calls loadRegNos (priority 2), whose
 * reply fills the slot grid or shows the no-data text. The next button validates and calls
 * lockNumber (priority 1). That reply opens a different screen for "33", for "00" and for any
 * other type. Returning from AddPatientActivity with RESULT_OK clears both grids and reloads from
 * the patient step.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdania.genuserclient.api.ApiConfig;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.api.model.PatientInfo;
import com.valdania.genuserclient.model.RegNumInfo;
import com.valdania.genuserclient.api2.LockNumApi;
import com.valdania.genuserclient.api2.QueryPatientListRequest;
import com.valdania.genuserclient.api2.SchemeNumResourceApi;
import com.valdania.genuserclient.request.ChannelParams;
import com.valdania.genuserclient.request.PatientIdParams;
import com.valdania.genuserclient.request.SchemeRequest;
import com.valdania.genuserclient.response.NumResourceListResponse;
import com.valdania.genuserclient.response.OrderIdResponse;
import com.valdania.api.response.PatientListResponse;
import com.valdania.genuserclient.view.PatientGridView;
import com.valdania.genuserclient.view.RegNoGridView;
import com.valdania.genuserclient.view.TimerWaitView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.Logger;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.DialogHelper;

import java.util.ArrayList;

public class ChoicePatientActivity extends BaseActivity {
	public static final String schemeIdExtra = ChoicePatientActivity.class.getName()+".SchemeId";
	public static final String regTypeExtra = ChoicePatientActivity.class.getName()+".RegType";
	public static final String doctorIdExtra = ChoicePatientActivity.class.getName()+".DoctorId";
	public static final String msgConsuPriceExtra = ChoicePatientActivity.class.getName()+".MsgConsuPrice";
	public static final String hospitalIdExtra = ChoicePatientActivity.class.getName()+".HospitalId";
	
	private CheckBox agreeCheck;
	private TextView agreeText;
	private TextView agreeTermText;
	private TextView feeText;
	/**
	 * One listener serves two views: the agree text toggles the checkbox, and the term text opens
	 * a WebView showing the order notice page for hospitalId.
	 */
	private View.OnClickListener agreeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == agreeText){
				agreeCheck.setChecked(!agreeCheck.isChecked());
			}else if(v == agreeTermText){
				Intent intent = new Intent(ChoicePatientActivity.this, WebViewActivity.class);
				intent.putExtra(WebViewActivity.EXTRA_TITLE_RES_ID, R.string.title_act_at_reg_order_help);
				String url = ApiConfig.baseUrl+"/orderNotice.htm?hospitalId="+hospitalId+"&type=03";
				Logger.log("url==",url);
				intent.putExtra(WebViewActivity.EXTRA_URL, url);
				startActivity(intent);
			}

		}
	};

	private View addPatientView;
	private TextView choiceRegNoText;
	private View splitView;
	private PatientGridView patientGrid;
	private RegNoGridView regNoGrid;
	private Button nextButton;
	private TimerWaitView waitView;
	private View scrollRoot;
	private TextView noDataText;
	private LinearLayout submitLayout;
	private ViewGroup agreeLayout;
	
	private ArrayList<PatientInfo> patients;
	private String schemeId;
	private String regType;
	private String doctorId;
	private double msgConsuPrice;
	private String hospitalId;
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_choice_patient);
		agreeCheck = (CheckBox) findViewById(R.id.chk_agree);
		// The checkbox starts checked. Its row stays hidden unless initData shows it for regType
		// "33", the only type whose next button checks it.
		agreeCheck.setChecked(true);
		agreeText = (TextView) findViewById(R.id.tv_agree);
		agreeText.setOnClickListener(agreeClickListener);
		agreeTermText = (TextView) findViewById(R.id.tv_agree_term);
		agreeTermText.setOnClickListener(agreeClickListener);
		agreeLayout = (ViewGroup) findViewById(R.id.ll_agree);
		agreeLayout.setVisibility(View.GONE);
		
		choiceRegNoText = (TextView) findViewById(R.id.tv_choice_reg_no);
		splitView = findViewById(R.id.tv_split2);
		addPatientView = findViewById(R.id.tv_add_patient);
		addPatientView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int maxPatientCount = AppState.config.getMaxPatientCount();
				// Adding is allowed when patients are not loaded yet or when fewer than the
				// configured maximum exist. For example, a maximum of 5 with 5 loaded shows a
				// toast containing 5.
				if(patients == null || maxPatientCount > patients.size()){
					if (isNotFinishing()) {
						Intent intent = new Intent(ChoicePatientActivity.this, AddPatientActivity.class);
						// Request code 1 is matched in onActivityResult to trigger a reload.
						startActivityForResult(intent, 1);
					}
				}else{
					ToastUtil.show(ChoicePatientActivity.this, String.format(resources.getString(R.string.info_patientcout_ok), maxPatientCount));
				}

			}
		});
		
		waitView = (TimerWaitView) findViewById(R.id.wait_view2);
		waitView.setPromptText(R.string.info_ordering);
		patientGrid = (PatientGridView) findViewById(R.id.pgv_patients);
		regNoGrid = (RegNoGridView) findViewById(R.id.rngv_regnos);
		regNoGrid.setFocusable(false);
		noDataText = (TextView) findViewById(R.id.tv_nodata);
		submitLayout = (LinearLayout) findViewById(R.id.ll_submit);
		
		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String patientId = patientGrid.getCurPatientId();
				String numId = regNoGrid.getCurNumId();
				// For "02" only a patient is needed, and without one the click does nothing. For
				// "33" the agreement must be checked first. Every other type needs a patient and
				// then a slot, with a toast for whichever is missing.
				if(!"02".equals(regType)){
					if("33".equals(regType) && !agreeCheck.isChecked()){
						ToastUtil.show(ChoicePatientActivity.this, R.string.text_toast_select_reg_claim);
					}else{
						if(StringUtils.isBlank(patientId)){
							ToastUtil.show(ChoicePatientActivity.this, "请选择就诊人！");
						}else if(StringUtils.isBlank(numId)){
							ToastUtil.show(ChoicePatientActivity.this, "请选择号源！");
						}else if(! StringUtils.isBlank(patientId) && ! StringUtils.isBlank(numId)){
							lockNumber();
						}
						
					}
				}else{
					if(! StringUtils.isBlank(patientId)){
						lockNumber();
					}
				}
			}
		});
		scrollRoot = findViewById(R.id.sv_root);
		Point point = new Point();
		AndroidUtils.getScreenSize(this, point);
		int hmargin = resources.getDimensionPixelSize(R.dimen.act_h_margin);
		// Three columns share the width left after both side margins, e.g. 1080 px with 30 px
		// margins gives (1080-60)/3 = 340 px.
		int currentColumnWidth = (point.x - hmargin*2)/3;
		regNoGrid.setColumnWidth(currentColumnWidth);
		feeText = (TextView) findViewById(R.id.tv_fee);
		feeText.setText(AppState.price+"");
	}
	
	private void lockNumber(){
		// The request is sent only when canDeliverResult() returns true.
		if(canDeliverResult()){
			ChannelParams params = new ChannelParams();
			params.setDoctorId(doctorId);
			// Type "02" has no slot grid, so an empty number id is sent.
			if("02".equals(regType)){
				params.setNumId("");
			}else{
				params.setNumId(regNoGrid.getCurNumId());
			}
			
			params.setPatientId(patientGrid.getCurPatientId());
			// Priority 1 routes the reply to the lock branch of onRequestFinished.
			params.setPriority(1);
			new LockNumApi(this).execute(params);
			// Type "33" shows the timer view with a 60-second countdown; the other types use the
			// page loading indicator.
			if("33".equals(regType)){
				showLoading(params, false);
				waitView.startCountdown(60);
				waitView.setVisibility(View.VISIBLE);
			}else{
				showPageLoading(params);
			}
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
	
	/**
	 * Hides the content and the no-data text until a reply decides what to show.
	 */
	private void loadPatients(){
		if(canDeliverResult()){
			PatientIdParams params = new PatientIdParams();
			params.setPriority(0);
			new QueryPatientListRequest(this).execute(params);
			showLoadingDefault(params);
			nextButton.setVisibility(View.INVISIBLE);
			scrollRoot.setVisibility(View.INVISIBLE);
			submitLayout.setVisibility(View.INVISIBLE);
			noDataText.setVisibility(View.INVISIBLE);
		}
	}
	
	private void loadRegNos(){
		if(canDeliverResult()){
			SchemeRequest params = new SchemeRequest();
			params.setSchemeId(schemeId);
			// Priority 2 routes the reply to the slot branch.
			params.setPriority(2);
			new SchemeNumResourceApi(this).execute(params);
			showLoadingDefault(params);
		}
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// Only first creation reads the intent and starts loading. A restore reads the keys
		// written in onSaveInstanceState and does not reload.
		if(savedInstanceState == null){
			Intent intent = getIntent();
			schemeId = intent.getStringExtra(schemeIdExtra);
			regType = intent.getStringExtra(regTypeExtra);
			doctorId = intent.getStringExtra(doctorIdExtra);
			msgConsuPrice = intent.getDoubleExtra(msgConsuPriceExtra, 0);
			hospitalId = intent.getStringExtra(hospitalIdExtra);
			loadPatients();
		}else{
			hospitalId = savedInstanceState.getString(hospitalIdExtra);
			schemeId = savedInstanceState.getString(schemeIdExtra);
			regType = savedInstanceState.getString(regTypeExtra);
			doctorId = savedInstanceState.getString(doctorIdExtra);
			msgConsuPrice = savedInstanceState.getDouble(msgConsuPriceExtra);
		}
		// The type-specific layout is applied on both paths: "33" renames the button and shows the
		// agreement row, and "02" hides the slot grid and shows the price.
		if("33".equals(regType)){
			nextButton.setText(R.string.button_reg_doctor);
			agreeLayout.setVisibility(View.VISIBLE);
		}else if("02".equals(regType)){
			String priceStr = resources.getString(R.string.info_msgconsu_price);
			// The price is formatted into a resource string and rendered as HTML.
			choiceRegNoText.setText(Html.fromHtml(String.format(priceStr, msgConsuPrice+"")));
			regNoGrid.setVisibility(View.GONE);
			splitView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRequestFinished(ApiRequest req, HttpResult resp) {
		super.onRequestFinished(req, resp);
		// Priorities 0, 2 and 1 are set in loadPatients, loadRegNos and lockNumber.
		if(req.getPriority() == 0){
			PatientListResponse response = new PatientListResponse();
			if(response.handleResponse(this, resp)){
				patients = response.getPatients();
				patientGrid.populate(patients, "");
				// Patients load before slots, so the slot request starts only after a successful
				// patient reply, and "02" skips that step.
				if(!"02".equals(regType)){
					loadRegNos();
				}else{
					nextButton.setVisibility(View.VISIBLE);
					scrollRoot.setVisibility(View.VISIBLE);
					submitLayout.setVisibility(View.VISIBLE);
					noDataText.setVisibility(View.INVISIBLE);
				}
				
			}
		}else if(req.getPriority() == 2){
			NumResourceListResponse response = new NumResourceListResponse();
			if(response.handleResponse(this, resp)){
				ArrayList<RegNumInfo> numinfos = response.getNumResources();
				// A null or empty slot list shows the no-data text and leaves the content hidden.
				if(numinfos == null || numinfos.size() <=0 ){
					noDataText.setVisibility(View.VISIBLE);
				}else{
					regNoGrid.setData(numinfos);
					nextButton.setVisibility(View.VISIBLE);
					scrollRoot.setVisibility(View.VISIBLE);
					submitLayout.setVisibility(View.VISIBLE);
					noDataText.setVisibility(View.INVISIBLE);
				}
			}else{
				// A failed slot reply also shows the no-data text.
				noDataText.setVisibility(View.VISIBLE);
			}
		}else if(req.getPriority() == 1){
			OrderIdResponse response = new OrderIdResponse();
			if(response.handleResponse(this, resp)){
				// The request delivered here is the ChannelParams built in lockNumber, which
				// holds the patient id.
				final ChannelParams lockParams = (ChannelParams) req;
				// For "33" the reply message is shown in a dialog that cannot be cancelled;
				// confirming opens the order detail with the return-to-main flag and finishes this
				// screen.
				if("33".equals(regType)){
					waitView.setVisibility(View.INVISIBLE);
					final String actOrderId = response.getOrderId();
					DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
					builder.setMessage3(response.getMessage());					
					builder.setSureTextResId(R.string.button_ok);
					builder.setCancelable(false);
					DialogHelper helper = new DialogHelper(this);
					helper.showCustomDialog(builder);
					helper.setListener(new DialogHelper.DialogActionListener() {
						@Override
						public void onConfirm(int n) {
							Intent intent = new Intent(ChoicePatientActivity.this, PatientRegDetailActivity.class);
							intent.putExtra(PatientRegDetailActivity.EXTRA_CANCEL_FLAG, false);
							intent.putExtra(PatientRegDetailActivity.EXTRA_ORDER_ID, actOrderId);
							intent.putExtra(PatientRegDetailActivity.EXTRA_RETURN_MAIN_ACT, true);
							startActivity(intent);
							finish();
						}
						@Override
						public void onCancel() {
							
						}
					});
				}else if("00".equals(regType)){
					// For "00" the order detail opens with the cancel flag and after-pay action 1.
					// This activity is not finished.
					Intent intent = new Intent(this, PatientRegOrderDetail2Activity.class);
					intent.putExtra(PatientRegOrderDetail2Activity.EXTRA_ORDER_ID, response.getOrderId());
					intent.putExtra(PatientRegOrderDetail2Activity.EXTRA_CANCEL_FLAG, true);
					intent.putExtra(PatientRegOrderDetail2Activity.EXTRA_ACTION_AFTER_PAY_SUCCESS, 1);
					startActivity(intent);
				}
				else{
					// For other types the locked patient id and the returned order id, passed
					// under NUM_ID_KEY, go to the registration info screen, and this activity is
					// force-finished.
					Intent intent = new Intent(ChoicePatientActivity.this, PatientRegInfoActivity.class);
					intent.putExtra(PatientRegInfoActivity.PATIENT_ID_KEY, lockParams.getPatientId());
					intent.putExtra(PatientRegInfoActivity.NUM_ID_KEY, response.getOrderId());
					startActivity(intent);
					forceFinish();
				}
			}else{
				// A failed lock hides the countdown view.
				waitView.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The keys match the intent extra names, so initData can read either source with the same
		// constants.
		outState.putString(schemeIdExtra, schemeId);
		outState.putString(regTypeExtra, regType);
		outState.putString(doctorIdExtra, this.doctorId);
		outState.putDouble(msgConsuPriceExtra, msgConsuPrice);
		outState.putString(hospitalIdExtra, hospitalId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 from the add-patient screen with RESULT_OK triggers the clear and
		// reload.
		if(requestCode == 1){
			if(resultCode == RESULT_OK){
				//清除数据
				patientGrid.clearItems();
				regNoGrid.clearData();
				//重新加载
				loadPatients();
			}
		}
	}

}
