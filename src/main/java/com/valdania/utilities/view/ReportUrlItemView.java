/*
 * Shows one linked report record as a row with a name, a short type line, a date and an optional
 * delete button. bind picks the source object by the item's type string: "4" Study, "2"
 * ExamineRecord, "3" InspectionReport, "5" CaseDocument. It passes that object's fields through
 * setNameAndType and setTime, which overwrite their text only when given a non-blank value. Taps
 * are forwarded to the OnChildClickListener with code 1 for the row and 2 for the delete button.
 */
package com.valdania.utilities.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdania.api.model.CaseDocument;
import com.valdania.api.model.ExamineRecord;
import com.valdania.api.model.InspectionReport;
import com.valdania.api.model.ReportItem;
import com.valdania.api.model.Study;
import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.widget.OnChildClickListener;

public class ReportUrlItemView extends LinearLayout {
	

	private TextView nameText ;
	private TextView typeText ;
	private TextView timeText ;
	private ImageView deleteButton ;
	
	private OnChildClickListener listener ;
	private ReportItem info ;
	
	public void setOnButtonClickListener(OnChildClickListener listener) {
		this.listener = listener ;
	}

	public ReportUrlItemView(Context context) {
		super(context);
		init(context) ;
	}
	
	public void init(Context context) {
		setOrientation(HORIZONTAL) ;
		// The padding values are raw pixels, not dp.
		setPadding(0, 10, 0, 10) ;
		AndroidUtils.inflateAppend(R.layout.view_report_url_item_lz_base, context, this) ;
		nameText = (TextView)findViewById(R.id.tv_name);
		typeText = (TextView)findViewById(R.id.tv_hos_type);
		timeText = (TextView)findViewById(R.id.tv_time);
		deleteButton = (ImageView)findViewById(R.id.iv_delete) ;
		setOnClickListener(clickListener) ;
		deleteButton.setOnClickListener(clickListener) ;
	}

	/**
	 * 显示内容
	 */
	public void bind(ReportItem info,boolean showDelete) {
		// info is stored even when null. The delete button's visibility is applied in every case,
		// while the texts change only for the four known types.
		this.info = info;
		if(info!= null) {
			if("4".equals(info.getType())){
				Study study = info.getStudy();
				nameText.setText(study.getStudyName());
				setNameAndType(study.getAccessNumber(),study.getStudyName());
				setTime(study.getStudyDate());
			} else if("2".equals(info.getType())){
				ExamineRecord record = info.getExamineRecord();
				nameText.setText(record.getModality());
				setNameAndType(record.getAccessNumber(),record.getModality());
				setTime(record.getTime());
			} else if("3".equals(info.getType())){
				InspectionReport report = info.getInspectionReport();
				// For inspection reports the name line shows the patient name, and the type line
				// uses the report number with the clinic name.
				nameText.setText(report.getPatientName());
				setNameAndType(report.getReportNo(),report.getClinicName());
				setTime(report.getReportTime());
			} else if("5".equals(info.getType())){
				CaseDocument document = info.getCaseDocument();
				nameText.setText(document.getTypeName());
				setNameAndType(document.getInHospitalNo(),document.getTypeName());
				setTime(document.getTime());
			}
		}
		if(showDelete){
			deleteButton.setVisibility(View.VISIBLE);
		}else{
			deleteButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A number longer than five characters is cut to five plus "...", and a full-width comma joins
	 * it to item. For example, "ABCDEFG" with "CT" becomes "ABCDE...，CT". A blank number leaves
	 * typeText unchanged, even if item is set.
	 */
	private void setNameAndType(String accession_no,String item){
		if(!StringUtils.isBlank(accession_no)){
			StringBuffer buffer = new StringBuffer();
			if(accession_no.length()>5){
				buffer.append(accession_no.substring(0, 5));
				buffer.append("...");
			}else{
				buffer.append(accession_no);
			}
			typeText.setText(String.format("%s，%s", buffer.toString(),item));
		}
	}
	
	/**
	 * Only the first 10 characters are shown, or the whole value when it is shorter. A blank
	 * value leaves timeText unchanged.
	 */
	private void setTime(String date){
		if(!StringUtils.isBlank(date)){
			timeText.setText(date.substring(0, Math.min(10, date.length())));
		}
	}

	/**
	 * 响应点击事件
	 */
	private final OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps are dropped while no listener is set.
			if(listener == null) return ;
			if(v==ReportUrlItemView.this) {
				listener.onItemClick(ReportUrlItemView.this, v, 1) ;
			} else if(v==deleteButton) {//删除
				listener.onItemClick(ReportUrlItemView.this, v,  2) ;
			}
		}
	};
	
	public ReportItem getInfo() {
		return info;
	}

}
