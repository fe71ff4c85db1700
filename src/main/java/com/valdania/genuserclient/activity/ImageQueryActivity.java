/*
 * Collects report-query parameters for a hospital and report type, checks them, and opens
 * ImageReportListActivity with them. initData sends a priority-3 price request. When it completes,
 * prices are cached in AppState and the priority-1 search-parameter request is sent; its response
 * builds one ImageQueryItemView per parameter. itemViews, itemInfos and dataList are filled in the
 * same loop, so index i names the same parameter in all three. Date pickers, the member picker and
 * the barcode scanner answer through onActivityResult under request codes 5, 4, 1 and 2. On
 * submit, field text goes into dataList and is published through AppState.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.Hospital2;
import com.valdania.api.model.QueryItem;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.model.CheckReport;
import com.valdania.api.model.PatientInfo;
import com.valdania.genuserclient.model.ReportType;
import com.valdania.genuserclient.request.HosReportRequest;
import com.valdania.genuserclient.request.ReportRequest;
import com.valdania.genuserclient.api2.PriceQueryApi;
import com.valdania.genuserclient.api2.SearchParamApi;
import com.valdania.genuserclient.response.PriceListResponse;
import com.valdania.genuserclient.response.ReportParamListResponse;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.view.ImageQueryItemView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.OnChildClickListener;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ImageQueryActivity extends BaseActivity{
	/**
	 * Intent and saved-state keys are prefixed with the class name so they don't collide with
	 * other extras. HOS_INFO and REPORT_INFO are read as Parcelables, TITLE and TIP as strings.
	 */
	public static final String EXTRA_PATIENT_NAME= ImageQueryActivity.class.getName()+".patientname";
	public static final String EXTRA_PATIENT_INFO= ImageQueryActivity.class.getName()+".patientinfo";
	public static final String EXTRA_HOS_INFO= ImageQueryActivity.class.getName()+".hosinfo";//医院信息
	public static final String EXTRA_REPORT_INFO= ImageQueryActivity.class.getName()+".reportinfo";//报告类型信息
	public static final String EXTRA_TITLE= ImageQueryActivity.class.getName()+".title";//报告名字
	public static final String EXTRA_TIP= ImageQueryActivity.class.getName()+".tip";//报告查询提示
	/** 查询按钮 */
	private Button submitButton;
	/**
	 * Set from SelectMemberActivity's result and kept across recreation via onSaveInstanceState.
	 */
	private PatientInfo patient;
	private Hospital2 hospitalInfo;
	private ReportType reportInfo;
	/**
	 * Parameter definitions from the search-parameter response; each one becomes an item view.
	 */
	private ArrayList<QueryItem> queryItems;
	private LinearLayout itemContainer;
	private TextView reportName; 
	private  TextView tipText;
	private RelativeLayout startTimeLayout;
	private TextView startTimeLine;
	private RelativeLayout endTimeLayout;
	private TextView endTimeLine;
	private TextView startTimeInfo;
	/**
	 * Held in dash form (yyyy-MM-dd) so checkInput can compare it with endDate as a string; the
	 * TextView shows a Chinese-formatted copy instead.
	 */
	private String startDate;
	private TextView endTimeInfo;
	private String endDate;
	ArrayList<CheckReport> itemList = new ArrayList<CheckReport>();
	/**
	 * One key/value pair per query parameter, with the value left empty until submit; the whole
	 * list is handed to the next screen through AppState.extraParams.
	 */
	private  List<NameValuePair2> dataList = new ArrayList<NameValuePair2>();
	
	/**
	 * Appended in step with dataList and itemInfos, so the same index refers to the same
	 * parameter.
	 */
	private ArrayList<ImageQueryItemView>  itemViews = new ArrayList<ImageQueryItemView>();
	
	/**
	 * Carries only the column name of each parameter.
	 */
	private ArrayList<QueryItem> itemInfos = new ArrayList<QueryItem>();
	@Override
	protected int getWaitViewId() {
		return R.id.horizontal_pbr;
	}
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_image_query);
		itemContainer =(LinearLayout) findViewById(R.id.rl_container_item);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// checkInput shows its own toast, so a failed check just ends the click.
				if(!checkInput()){
					return ;
				}else{
					for(int i=0;i<itemViews.size();i++){
						for(int j=0;j<dataList.size();j++){
							// Entry j takes the text of view j; this relies on both lists having
							// been appended together in onRequestFinished.
							dataList.get(j).setValue(itemViews.get(j).gettxt());
						}
					}
					// The list screen gets hospital, report type and parameters from these
					// AppState fields rather than from intent extras.
					AppState.extraParams = dataList;
					AppState.hosId = hospitalInfo.getHospitalId();
					AppState.reportType = reportInfo.getTypeCode();
					Intent intent = new Intent();
					intent.setClass(ImageQueryActivity.this, ImageReportListActivity.class);
					// Only LIS queries forward the chosen date range; other types get no time
					// extras.
					if(reportInfo.getTypeCode().equals("LIS")){
						intent.putExtra(ImageReportListActivity.EXTRA_START_TIME, startTimeInfo.getText().toString());
						intent.putExtra(ImageReportListActivity.EXTRA_END_TIME, endTimeInfo.getText().toString());
					}
					
					startActivity(intent);
					
				}
				
			}
		});
		 reportName = (TextView) findViewById(R.id.tv_report_name);
		 tipText =(TextView)findViewById(R.id.tv_tip_text);
		 startTimeLayout=(RelativeLayout)findViewById(R.id.rl_start_time);
		 startTimeLine =(TextView)findViewById(R.id.tv_line3);
		 endTimeLayout =(RelativeLayout)findViewById(R.id.rl_end_time);
		 endTimeLine =(TextView)findViewById(R.id.tv_line4);
		 startTimeInfo = (TextView)findViewById(R.id.et_start_time_info);
		 endTimeInfo = (TextView)findViewById(R.id.et_end_time_info); 
		 
		 // Default range: end is today, start is 30 days earlier. Both are first formatted as
		 // yyyyMMdd, then converted to dash form. These defaults also let checkInput pass when the
		 // time rows are hidden, and the 30-day default span sits at the edge of its > 30 limit.
		 Calendar calendar =Calendar.getInstance();
		 
		 endDate =DateUtils.formatCalendar(calendar, "yyyyMMdd");
		 calendar.add(Calendar.DATE, -30);
		 startDate =DateUtils.formatCalendar(calendar, "yyyyMMdd");
		 startDate =DateUtils.formatDashDate(startDate);
		 startTimeInfo.setText(DateUtils.formatChineseDate(startDate));
		 endDate =DateUtils.formatDashDate(endDate);
		 endTimeInfo.setText(DateUtils.formatChineseDate(endDate));
		 
		 startTimeInfo.setOnClickListener(new View.OnClickListener() {

				@Override

				public void onClick(View v) {
					// Guards against opening a picker when the activity can no longer take a
					// result.
					if(canDeliverResult()){
						String startTime = startTimeInfo.getText().toString();
						String maxDate =DateUtils.formatNow("yyyy-MM-dd");
						 // A blank field opens the picker on today, otherwise on the stored start
						 // date. Picks are limited to 1990-01-01 through today, and request code 5
						 // routes the answer to the start-date branch of onActivityResult.
						 String date= StringUtils.isBlank(startTime)?maxDate:startDate;
						Intent intent2 = new Intent(ImageQueryActivity.this, SelectDate2Activity.class);
						 intent2.putExtra(SelectDate2Activity.MaxDateKey, maxDate);
						 intent2.putExtra(SelectDate2Activity.minDateKey, "1990-01-01");
						 intent2.putExtra(SelectDate2Activity.selectedDateKey, date);			  
						 intent2.putExtra(SelectDate2Activity.titleKey, R.string.title_act_select_date);
						 startActivityForResult(intent2, 5);
						
						
					}
				}
			});
		 
		 endTimeInfo.setOnClickListener(new View.OnClickListener() {

				@Override

				public void onClick(View v) {
					if(canDeliverResult()){
						String endTime = endTimeInfo.getText().toString();
						String maxDate =DateUtils.formatNow("yyyy-MM-dd");
						 // Same as the start picker, but request code 4 routes the answer to the
						 // end date.
						 String date= StringUtils.isBlank(endTime)?maxDate:endDate;
						Intent intent2 = new Intent(ImageQueryActivity.this, SelectDate2Activity.class);
						 intent2.putExtra(SelectDate2Activity.MaxDateKey, maxDate);
						 intent2.putExtra(SelectDate2Activity.minDateKey, "1990-01-01");
						 intent2.putExtra(SelectDate2Activity.selectedDateKey, date);			  
						 intent2.putExtra(SelectDate2Activity.titleKey, R.string.title_act_select_date);
						 startActivityForResult(intent2, 4);
						
						
					}
				}
			});
	}
	
	/**
	 * Shows or hides both date rows and their divider lines together.
	 */
	public void setTimeRowsVisible(boolean vis){
		if(vis){
			startTimeLayout.setVisibility(View.VISIBLE);
			startTimeLine.setVisibility(View.VISIBLE);
			endTimeLayout.setVisibility(View.VISIBLE);
			endTimeLine.setVisibility(View.VISIBLE);
			
		}else{
			startTimeLayout.setVisibility(View.GONE);
			startTimeLine.setVisibility(View.GONE);
			endTimeLayout.setVisibility(View.GONE);
			endTimeLine.setVisibility(View.GONE);
			
		}
		
	}
	
	/**
	 * Checks in order: each required item has text, both dates are filled, end is not before
	 * start, and the span is at most 30 days. The first failure toasts and returns false.
	 */
	private boolean checkInput() {  
		boolean valid = false; 
		for(int i=0;i<itemViews.size();i++){
			boolean isRequired = itemViews.get(i).isRequired();
			if(isRequired && StringUtils.isBlank(itemViews.get(i).gettxt().toString())){
				ToastUtil.show(ImageQueryActivity.this, itemViews.get(i).getIsRequiredStr()+"不能为空！");
				return valid;
			}
		}
		if(StringUtils.isBlank(startTimeInfo.getText().toString())){//开始时间不能为空
			ToastUtil.show(ImageQueryActivity.this, getResources().getString(R.string.label_statr_time_no_not_empty));
			return valid;
			
		}else if(StringUtils.isBlank(endTimeInfo.getText().toString())){//结束时间不能为空
			ToastUtil.show(ImageQueryActivity.this, getResources().getString(R.string.label_end_time_no_not_empty));
			return valid;
			
		}else if(endDate.compareTo(startDate)<0){//结束时间不能小于开始时间
			ToastUtil.show(ImageQueryActivity.this,R.string.prompt_end_date_err);
			return valid;
		}else{//查询间隔不能大于30天
			int days = 0;
			// If daysBetween throws, days stays 0 and the span check passes.
			try{
				days = DateUtils.daysBetween(startDate, endDate);//查询间隔
			}catch(Exception e){
				e.printStackTrace();
			}
			if(days > 30){
				ToastUtil.show(ImageQueryActivity.this,R.string.prompt_between_days_err);
				return valid;
			}
		}
		valid = true;
		return valid;
	} 
	
    @Override
    protected void initData(Bundle savedInstanceState) {
    	super.initData(savedInstanceState);
    	toolbar.setTitle(R.string.title_act_report_query);
    	// On first start, hospital and report type come from the intent. After recreation they,
    	// and the chosen patient, come from the saved bundle.
    	if (savedInstanceState == null) {
    		hospitalInfo = getIntent().getParcelableExtra(EXTRA_HOS_INFO);
    		reportInfo = getIntent().getParcelableExtra(EXTRA_REPORT_INFO);
    		
    	} else {
    		hospitalInfo =savedInstanceState.getParcelable(EXTRA_HOS_INFO);
    		patient = savedInstanceState.getParcelable(EXTRA_PATIENT_INFO);
    		reportInfo = savedInstanceState.getParcelable(EXTRA_REPORT_INFO);
    		
    	}
    	
    	// Title and tip always come from the intent, which survives recreation; the raw tip is
    	// also stored in AppState.
    	reportName.setText(getIntent().getStringExtra(EXTRA_TITLE));
    	tipText.setText(Html.fromHtml(getIntent().getStringExtra(EXTRA_TIP)));
    	AppState.tip = getIntent().getStringExtra(EXTRA_TIP);
    	// Each report type has its own AppState time-length setting, and zero hides the date rows.
    	// Other type codes leave the rows as laid out.
    	if(reportInfo.getTypeCode().equals("RIS")){
    		if(AppState.risTimeLong ==0){
        		setTimeRowsVisible(false);
        		
        	}else{
        		setTimeRowsVisible(true);
        	}
    		
    	}else if(reportInfo.getTypeCode().equals("LIS")){
    		if(AppState.lisTimeLong ==0){
        		setTimeRowsVisible(false);
        		
        	}else{
        		setTimeRowsVisible(true);
        	}
    		
    	}else if(reportInfo.getTypeCode().equals("ZYCOURSE")){
    		if(AppState.zyCourseTimeLong ==0){
        		setTimeRowsVisible(false);
        		
        	}else{
        		setTimeRowsVisible(true);
        	}
    	}
    	
    	// Starts the request chain; item views appear only after both requests finish.
    	queryCheckItems(hospitalInfo.getHospitalId(),reportInfo.getTypeCode());
    }
    
    private void querySearchParams(String hosId,String reportType) {
    	if (canDeliverResult()) {
    		ReportRequest request = new ReportRequest();
    		request.setHosId(hosId);
    		request.setReportType(reportType);
    		// Priority acts as a tag: onRequestFinished routes 1 to search-parameter handling and
    		// 3 to price handling.
    		request.setPriority(1);
    		new SearchParamApi(ImageQueryActivity.this).execute(request);
    		showLoadingDefault(request);
    	}
    }
    
    private void queryCheckItems(String hosId,String reportType) {
    	if (canDeliverResult()) {
    		HosReportRequest request = new HosReportRequest();
    		request.setHosId(hosId);
    		request.setReportType(reportType);
    		request.setPriority(3);
    		new PriceQueryApi(ImageQueryActivity.this).execute(request);
    		showLoadingDefault(request);
    	}
    }
    
    @Override
	protected void onRequestFinished(ApiRequest request, HttpResult httpResult) {
		super.onRequestFinished(request, httpResult);
		if(request.getPriority() == 3){
			PriceListResponse response = new PriceListResponse();
			// A failed price response still caches an empty list and moves on, so parameter
			// loading does not wait on prices succeeding.
			if(response.handleResponse(this, httpResult)){
				AppState.cachedReports = response.getPrices();
			}else{
				AppState.cachedReports = new ArrayList<>();
			}
			querySearchParams(hospitalInfo.getHospitalId(),reportInfo.getTypeCode());
			
		}else if(request.getPriority() == 1){
			ReportParamListResponse response = new ReportParamListResponse();
			if (response.handleResponse(ImageQueryActivity.this, httpResult)) {
				// For each parameter: bind a view, hook the item click listener, record its column
				// name, add the view to the container, and add an empty pair under the parameter
				// key, keeping the three lists aligned.
				queryItems  = new ArrayList<QueryItem>();
				queryItems = response.getReportParams();
				for(int i=0;i<queryItems.size();i++){
					ImageQueryItemView itemView =new ImageQueryItemView(ImageQueryActivity.this);
					itemView.bind(queryItems.get(i));
					itemView.setOnButtonClickListener(itemClickListener);
					QueryItem itemInfo = new QueryItem();
					itemInfo.setColumnName(queryItems.get(i).getLabel());
					itemViews.add(itemView);
					itemInfos.add(itemInfo);
					itemContainer.addView(itemView);
					dataList.add(new NameValuePair2(queryItems.get(i).getKey(),""));
				}
				
			}else{
				// On failure the server message is toasted and no fields are built, so checkInput
				// has no required items to check.
				ToastUtil.show(ImageQueryActivity.this, response.getMessage());
				return ;
			}
		}
		
	}
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putParcelable(EXTRA_HOS_INFO, hospitalInfo);
    	outState.putParcelable(EXTRA_PATIENT_INFO, patient);
    	outState.putParcelable(EXTRA_REPORT_INFO, reportInfo);
    	
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {//选择就诊人
			if (resultCode == RESULT_OK) {
				
				// Copies the picked patient's name into the name field.
				patient = data.getParcelableExtra(SelectMemberActivity.EXTRA_PATIENT_INFO);
				for(int i=0;i<itemInfos.size();i++){
					if(itemInfos.get(i).getLabel().equals("姓名")){
						itemViews.get(i).gettxtView().setText(patient.getPatientName());
					}
				}
				
			}
			
		}else if(requestCode == 2){//扫码
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				String resultType = bundle.getString("resultType");
				// 2D codes are rejected with a toast; only barcodes fill a field.
				if (resultType.equals("QR_CODE") || resultType.equals("DATA_MATRIX")) {
					String noCodeStr = getResources().getString(R.string.label_only_bar_code);
					ToastUtil.show(ImageQueryActivity.this, noCodeStr);
				}else{
					for(int i=0;i<itemViews.size();i++){
						// Only the view that started the scan has its scan flag set; it receives
						// the result and the flag is cleared so a later scan goes elsewhere.
						if(itemViews.get(i).getIsScan()){
							itemViews.get(i).gettxtView().setText(result);
							itemViews.get(i).setIsScan(false);
						}
					}
				}      
			}
		}else if(requestCode ==5){//开始时间
	    	if(resultCode == RESULT_OK){
	    		// The picker returns a date string, stored in dash form and shown in Chinese form.
	    		startDate=data.getStringExtra(SelectDate2Activity.selectedDateKey);
	    		startDate =DateUtils.formatDashDate(startDate);
	    		startTimeInfo.setText(DateUtils.formatChineseDate(startDate));
	    	}
	    	
	    }else if(requestCode ==4){//结束时间
	    	if(resultCode == RESULT_OK){
	    		endDate =data.getStringExtra(SelectDate2Activity.selectedDateKey);
	    		endDate =DateUtils.formatDashDate(endDate);
	    		endTimeInfo.setText(DateUtils.formatChineseDate(endDate));
	    	}
	    }
	}
    
    private OnChildClickListener itemClickListener = new OnChildClickListener() {
		@Override
		public void onItemClick(View view, View v, int which) {
			if (isNotFinishing()) {
				ImageQueryItemView itemView =(ImageQueryItemView)view;
				// which 2 opens the scanner (request code 2); which 1 opens the member picker
				// (request code 1), passing along any name already typed.
				if (which == 2) {
					Intent intent = new Intent(ImageQueryActivity.this, CaptureActivity.class);
					intent.putExtra(CaptureActivity.KEY_ACTION,"2");
					startActivityForResult(intent, 2);
				}else if(which ==1 ){//选择就诊人，带上已填写的姓名
					Intent intent = new Intent();
					intent.setClass(ImageQueryActivity.this, SelectMemberActivity.class);
					String patientName ="";
					for(int i=0;i<itemInfos.size();i++){
						if(itemInfos.get(i).getLabel().equals("姓名")){
							patientName = itemViews.get(i).gettxt();
						}
					}
					if(!StringUtils.isBlank(patientName)){
						intent.putExtra(ImageQueryActivity.EXTRA_PATIENT_NAME,patientName);
					}
					startActivityForResult(intent, 1);
					
				}
			}
		}
	};
	
	
}
