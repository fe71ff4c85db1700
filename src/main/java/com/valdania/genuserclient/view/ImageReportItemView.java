/*
 * Shows one check report in a list: patient, formatted time, type, optional title and a pay icon.
 * bind picks the text layout and pay-icon rule by report type, LIS, RIS or ZYCOURSE, each reading
 * its own pay mode from PayConfig, and keeps the report for getReport.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.model.CheckReport;
import com.valdania.genuserclient.util.PayConfig;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.DateUtils;

public class ImageReportItemView extends RelativeLayout {

	private TextView patientNameText;
	private TextView timeText;
	private TextView typeText;
	private TextView titleText;

	private ImageView payIcon;

	private CheckReport report;

	public ImageReportItemView(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		AndroidUtils.inflateAppend(R.layout.view_image_report_item_of_list,
				context, this);

		setBackgroundResource(R.drawable.general_press_selector);

		patientNameText = (TextView) findViewById(R.id.tv_patient_name);

		timeText = (TextView) findViewById(R.id.tv_time);

		typeText = (TextView) findViewById(R.id.tv_type);

		payIcon = (ImageView) findViewById(R.id.iv_pay);
		
		titleText=(TextView)findViewById(R.id.tv_title);
	}

	public void bind(CheckReport report) {
		// A null report leaves all views and the stored report unchanged.
		if (report != null) {
			patientNameText.setText(report.getPatientName());

			// Year-month-day followed by 24-hour hours and minutes.
			timeText.setText(DateUtils.formatDate(report.getTime(),
					"yyyy-MM-dd HH:mm"));

			// LIS hides the title and puts the report title in the type view; RIS and ZYCOURSE
			// show the examination type there and the title separately. Any other type leaves
			// these views and the pay icon as they were.
			if(report.getReportType().equals("LIS")){
				titleText.setVisibility(View.GONE);
				typeText.setText(report.getTitle());
				//支付方式控制
				if(PayConfig.lisPayMode.equals("0")){
					payIcon.setVisibility(View.GONE);
				}else{
					payIcon.setVisibility(View.VISIBLE);
					if(report.getPayStatus().equals("1")){
						payIcon.setVisibility(View.GONE);
					}else{
						payIcon.setVisibility(View.VISIBLE);
					}
				}
			}else if(report.getReportType().equals("RIS")){
				titleText.setVisibility(View.VISIBLE);
				typeText.setText(report.getExaminType());
				titleText.setText(report.getTitle());
				//支付方式控制
				if(PayConfig.risPayMode.equals("0")){
					payIcon.setVisibility(View.GONE);
				}else{
					payIcon.setVisibility(View.VISIBLE);
					if(report.getPayStatus().equals("1")){
						payIcon.setVisibility(View.GONE);
					}else{
						payIcon.setVisibility(View.VISIBLE);
					}
				}
			}else if(report.getReportType().equals("ZYCOURSE")){
				titleText.setVisibility(View.VISIBLE);
				typeText.setText(report.getExaminType());
				titleText.setText(report.getTitle());
				//支付方式控制
				if(PayConfig.zycoursePayMode.equals("0")){
					payIcon.setVisibility(View.GONE);
				}else{
					payIcon.setVisibility(View.VISIBLE);
					if(report.getPayStatus().equals("1")){
						payIcon.setVisibility(View.GONE);
					}else{
						payIcon.setVisibility(View.VISIBLE);
					}
				}
			}

			this.report = report;
		}
	}

	public CheckReport getReport() {
		return report;
	}
}
