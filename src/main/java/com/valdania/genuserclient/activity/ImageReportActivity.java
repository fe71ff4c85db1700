/*
 * Shows one imaging report for a study. initData takes the Study and any ReportDetail from the
 * saved bundle or the intent, then queryReport requests the report again with priority 1.
 * onRequestFinished either replaces reportDetail and calls showReport to fill every field, or
 * shows the no-data tip and hides the scroll container. Views are looked up only at those two
 * points, since initLayout just sets the content view.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valdania.api.model.ReportDetail;
import com.valdania.api.model.Study;
import com.valdania.api.request.HospitalStudyListRequest;
import com.valdania.api.QueryImgReportRequest;
import com.valdania.api.response.ReportResponse2;
import com.valdania.genuserclient.R;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.DateUtils;

/**
 * 影像报告
 *
 */
public class ImageReportActivity extends BaseActivity {
	
	/**
	 * Keys are prefixed with Dicom2DImageActivity's class name, so callers must use these
	 * constants rather than this class's name.
	 */
	public static final String EXTRA_STUDY = Dicom2DImageActivity.class.getName() + ".study";
	
	public static final String EXTRA_REPORT = Dicom2DImageActivity.class.getName() + ".report";
	private TextView titleView; 
	private TextView nameView; 
	private TextView ageView; 
	private TextView genderView; 
	private TextView checkNumberView; 
	private TextView patientIdView; 
	private TextView clinicNumberView; 
	private TextView applyDoctorView; 
	private TextView bedView; 
	private TextView checkPlaceView; 
	private TextView checkTimeView; 
	private TextView imageDescView; 
	private TextView adviceView; 
	private TextView reportDoctorView; 
	private TextView reportTimeView; 
	private TextView checkDoctorView; 
	private TextView statementView;
	/**
	 * Supplies the hospital and study IDs for the request and the modality for the title.
	 */
	private Study studyItem;
	private ReportDetail reportDetail;
	private ScrollView containerView;
	private TextView tipView;//无数据提示信息
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_image_report);
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_STUDY, studyItem);
        outState.putParcelable(EXTRA_REPORT, reportDetail);
    }
	
    @Override
    protected void initData(Bundle savedInstanceState) {
    	super.initData(savedInstanceState);
    	toolbar.setTitle(R.string.title_act_image_report);
    	if (savedInstanceState != null) {
    		studyItem = savedInstanceState.getParcelable(EXTRA_STUDY);
    		reportDetail = savedInstanceState.getParcelable(EXTRA_REPORT);
    	} else {
    		Intent intent = getIntent();
    		studyItem = intent.getParcelableExtra(EXTRA_STUDY);
    		reportDetail = intent.getParcelableExtra(EXTRA_REPORT);
    	}
    	queryReport();
	
	}
	
    /**
     * Needs non-null studyItem and reportDetail; it is called only after a successful response.
     */
    public void showReport() {
	titleView = (TextView) findViewById(R.id.tv_report_title);
	titleView.setText(studyItem.getModality()+getString(R.string.label_report_title));
	nameView = (TextView) findViewById(R.id.tv_name);
	nameView.setText(getString(R.string.label_report_name)+reportDetail.getPatientName());
	ageView = (TextView) findViewById(R.id.tv_age);
	ageView.setText(getString(R.string.label_report_age)+reportDetail.getAge());
	genderView = (TextView) findViewById(R.id.tv_gender);
	// Any gender code other than "M" is shown as 女.
	String gender="女";
	if(reportDetail.getGender().equals("M")){
		gender="男";
	}
	genderView.setText(getString(R.string.label_report_gender)+gender);
	checkNumberView = (TextView) findViewById(R.id.tv_check_number);
	checkNumberView.setText(getString(R.string.label_check_number)+reportDetail.getCheckNumber());
	patientIdView = (TextView) findViewById(R.id.tv_patient_id);
	patientIdView.setText(getString(R.string.label_patient_id)+reportDetail.getPatientId());
	clinicNumberView = (TextView) findViewById(R.id.tv_clinic_number);
	clinicNumberView.setText(getString(R.string.label_clinic_number)+reportDetail.getClinicNumber());
	applyDoctorView = (TextView) findViewById(R.id.tv_apply_doctor);
	applyDoctorView.setText(getString(R.string.label_apply_doctor)+reportDetail.getApplyDoctor());
	bedView = (TextView) findViewById(R.id.tv_patient_bed);
	bedView.setText(getString(R.string.label_patient_bed)+reportDetail.getPatientBed());
	checkPlaceView = (TextView) findViewById(R.id.tv_check_place);
	checkPlaceView.setText(getString(R.string.label_check_place)+reportDetail.getCheckPlace());
	checkTimeView = (TextView) findViewById(R.id.tv_check_time);
	checkTimeView.setText(getString(R.string.label_check_time)+DateUtils.formatDateTimeSeconds(reportDetail.getCheckTime()));
	imageDescView = (TextView) findViewById(R.id.tv_image_des_content);
	String imageDesc =reportDetail.getImageDescription();
	String advice =reportDetail.getCheckAdvice();
	//去掉影像描述和检查建议中的@
	imageDesc =imageDesc.replaceAll("@", "");
	advice =advice.replaceAll("@", "");
	imageDescView.setText(imageDesc);
	adviceView = (TextView) findViewById(R.id.tv_check_advice_content);
	adviceView.setText(advice);
	reportDoctorView = (TextView) findViewById(R.id.tv_report_doctor);
	reportDoctorView.setText(getString(R.string.label_report_doctor)+reportDetail.getReportDoctor());
	reportTimeView = (TextView) findViewById(R.id.tv_report_time);
	reportTimeView.setText(getString(R.string.label_report_time)+reportDetail.getReportTime());
	checkDoctorView = (TextView) findViewById(R.id.tv_chechk_doctor);
	checkDoctorView.setText(getString(R.string.label_check_doctor)+reportDetail.getCheckDoctor());
	statementView= (TextView) findViewById(R.id.tv_report_statement);
	// The statement is prefixed with a red asterisk, rendered through Html.fromHtml.
	statementView.setText(Html.fromHtml("<font color=\"#ff0000\">*</font>"+getString(R.string.label_report_statement)));
	containerView = (ScrollView) findViewById(R.id.sv_container);
	tipView = (TextView)findViewById(R.id.tv_tip);
	// Hides the tip and shows the report, the reverse of the failure branch.
	tipView.setVisibility(View.GONE);
	containerView.setVisibility(View.VISIBLE);
    }
    
    /**
     * 查询影像报告
     */
    private void queryReport(){
    	if (canDeliverResult()) {
    		HospitalStudyListRequest request = new HospitalStudyListRequest();
    		request.setHospitalId(studyItem.getHospitalId());
    		request.setStudyId(studyItem.getStudyId());
    		request.setPriority(1);
    		// Sent even when reportDetail was restored, so the displayed report always comes from
    		// the latest response.
    		new QueryImgReportRequest(this).execute(request);
    		showLoading(request,false);
    	}
    }

	@Override
	protected void onRequestFinished(ApiRequest request, HttpResult httpResult) {
		super.onRequestFinished(request, httpResult);
		if (request.getPriority() == 1) {
			ReportResponse2 response2 = new ReportResponse2();
			if(response2.handleResponse(this, httpResult)){
				reportDetail =response2.getReport();
				showReport();
				
			}else {
				// Looked up here because showReport, which normally finds these views, has not
				// run.
				containerView = (ScrollView) findViewById(R.id.sv_container);
				tipView = (TextView)findViewById(R.id.tv_tip);
				tipView.setVisibility(View.VISIBLE);
				containerView.setVisibility(View.GONE);
			}
		}
	}
}
