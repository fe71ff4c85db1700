/*
 * A horizontal list row for one report item that shows a title, a subtitle of hospital and type,
 * and a date, with an optional delete button. bind chooses the source object by the item's type
 * code, and setSubtitle and setTime shorten the hospital name and the date. Taps on the row and on
 * the delete button go to one shared listener, which passes them to the OnChildClickListener with
 * code 1 for the row and 2 for delete.
 */
package com.valdania.genuserclient.view;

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
import com.valdania.genuserclient.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.widget.OnChildClickListener;

/**
 * 信息列表的单项目进行显示绑定的类
 * 
 *
 */
public class ReportUrlItemView extends LinearLayout {
	// 主标题
	private TextView nameView;
	// 副标题
	private TextView hospitalTypeView;
	// 日期显示
	private TextView timeView;
	// 删除按钮
	private ImageView deleteView;
	/**
	 * The last bound item, returned by getInfo; it may be null.
	 */
	private ReportItem info;

	// 标题内容监听
	private OnChildClickListener buttonListener;
	// 绑定事件
	private final OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (buttonListener != null) {
				if (v == ReportUrlItemView.this) {
					buttonListener.onItemClick(ReportUrlItemView.this, v, 1);
				} else if (v == deleteView) {
					buttonListener.onItemClick(ReportUrlItemView.this, v, 2);
				}
			}
		}
	};

	// 设置监听
	public void setOnButtonClickListener(OnChildClickListener listener) {
		buttonListener = listener;
	}

	public ReportUrlItemView(Context context) {
		super(context);
		initView(context);
	}

	// 实现页面的显示内容
	public void initView(Context context) {
		setOrientation(HORIZONTAL);

		// setPadding takes pixels, so this is 10 px at the top and bottom whatever the screen
		// density.
		int padding = 10;
		setPadding(0, padding, 0, padding);
		AndroidUtils.inflateAppend(R.layout.view_report_url_item, context, this);
		nameView = (TextView) findViewById(R.id.tv_name);
		hospitalTypeView = (TextView) findViewById(R.id.tv_hos_type);
		timeView = (TextView) findViewById(R.id.tv_time);
		deleteView = (ImageView) findViewById(R.id.iv_delete);

		setOnClickListener(clickListener);
		deleteView.setOnClickListener(clickListener);
	}

	// 绑定显示数据，根据ReportItem类型选择不同的显示
	// ReportItem有Study类型，ExamineRecord类型，InspectionReport报告单类型
	// CaseDocument打包附件类型
	public void bind(ReportItem info, boolean isRemoveVisible) {
		this.info = info;
		if (info != null) {
			// Code "4" reads a Study, "2" an ExamineRecord, "3" an InspectionReport and "5" a
			// CaseDocument. Any other code, or a null item, leaves the previous texts in place.
			if ("4".equals(info.getType())) {
				Study dicom = info.getStudy();
				nameView.setText(dicom.getPatientName());
				setSubtitle(dicom.getHospitalName(), dicom.getModality());
				setTime(dicom.getStudyDate());
			} else if ("2".equals(info.getType())) {
				ExamineRecord record = info.getExamineRecord();
				// An examine record uses its modality both as the title and as the subtitle type.
				nameView.setText(record.getModality());
				setSubtitle(record.getHospitalName(), record.getModality());
				setTime(record.getTime());
			} else if ("3".equals(info.getType())) {
				InspectionReport report = info.getInspectionReport();
				nameView.setText(report.getPatientName());
				setSubtitle(report.getHospitalName(), report.getClinicName());
				setTime(report.getReportTime());
			} else if ("5".equals(info.getType())) {
				CaseDocument caseDocument = info.getCaseDocument();
				nameView.setText(caseDocument.getTypeName());
				setSubtitle(caseDocument.getHospitalName(), caseDocument.getTypeName());
				setTime(caseDocument.getTime());
			}
		}
		// Delete visibility is applied even when info is null.
		if (isRemoveVisible) {
			deleteView.setVisibility(VISIBLE);
		} else {
			deleteView.setVisibility(GONE);
		}
	}

	/**
	 * A name longer than 5 characters is shown as its first 5 plus "...", then joined to the type
	 * with a full-width comma. A blank hospital name leaves the previous subtitle, even when type
	 * has a value.
	 */
	private void setSubtitle(String hosname, String type) {
		if (!StringUtils.isBlank(hosname)) {
			// 限制所名称的长度为5个字符
			String name = hosname.length() > 5 ? (hosname.substring(0, 5) + "...")
					: hosname;
			hospitalTypeView.setText(String.format("%s，%s", name, type));
		}
	}

	private void setTime(String time) {
		if (!StringUtils.isBlank(time)) {
			// Shows the first 10 characters, or the whole string when it is shorter than that.
			// A blank time keeps the old text.
			timeView.setText(time.substring(0, Math.min(10, time.length())));
		}
	}

	public ReportItem getInfo() {
		return info;
	}

}
