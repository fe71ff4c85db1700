/*
 * Shows one case document as a list row. init inflates the row layout into this view and caches
 * its children. bindData puts resource labels before the patient name and the admission and
 * discharge dates, joins hospital and type with a comma, and shows a check icon for selected
 * documents. The bound object is kept so getData can return it through DataBinder.
 */
package com.valdania.utilities.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.CaseDocument;
import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.widget.DataBinder;

@Keep
public class CaseDocumentListItem extends RelativeLayout implements DataBinder<CaseDocument> {
	/**
	 * 患者姓名
	 */
	private TextView mtvPatientName;
	/**
	 * 入院日期
	 */
	private TextView mtvInHospitalDate;
	/**
	 * 出院日期
	 */
	private TextView mtvOutHospitalDate;
	/**
	 * 医院名和检查类型
	 */
	private TextView mtvHospitalAndMode;

	/**
	 * Selection mark; bindData makes it VISIBLE or GONE, so an unselected row gives up its space.
	 */
	private ImageView mivCheck;

	/**
	 * Last value passed to bindData, including null, and the value getData returns.
	 */
	private CaseDocument mCaseDocumentData;

	public CaseDocumentListItem(Context context) {
		super(context);
		init();
	}

	public CaseDocumentListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CaseDocumentListItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		AndroidUtils.inflateInto(R.layout.view_case_document_item, getContext(), this);
		mtvPatientName = (TextView) findViewById(R.id.tv_patient_name);
		mtvInHospitalDate = (TextView) findViewById(R.id.tv_in_hospital_date);
		mtvOutHospitalDate = (TextView) findViewById(R.id.tv_out_hospital_date);
		mtvHospitalAndMode = (TextView) findViewById(R.id.tv_hospital_and_mode);
		mivCheck = (ImageView) findViewById(R.id.iv_selected);
	}

	@Override
	public void bindData(CaseDocument caseDocument) {
		this.mCaseDocumentData = caseDocument;
		// A null document is still stored, but the texts and icon keep what the previous bind set,
		// so a recycled row shows old content while getData returns null.
		if (caseDocument != null) {
			Resources res = getContext().getResources();
			mtvPatientName.setText(String.format("%s%s", res.getString(R.string.label_patient_name_at_regdetail), caseDocument.getPatientName()));
			mtvInHospitalDate.setText(String.format("%s%s",res.getString(R.string.label_in_hospital_date),caseDocument.getInHospitalDate()));
			mtvOutHospitalDate.setText(String.format("%s%s",res.getString(R.string.label_out_hospital_date),caseDocument.getOutHospitalDate()));
			mtvHospitalAndMode.setText(String.format("%s, %s",caseDocument.getHospitalName(), caseDocument.getTypeName()));
			if(caseDocument.isSelected()){
				mivCheck.setVisibility(View.VISIBLE);
			}else{
				mivCheck.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public CaseDocument getData() {
		return mCaseDocumentData;
	}
}
