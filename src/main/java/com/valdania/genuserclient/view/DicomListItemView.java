/*
 * A check-report row showing study time, patient number, check number and checked part, with a
 * switch between two color schemes. bind stores the report for getPatientStudy and fills the text
 * fields, each value after a fixed label; setBackGroud swaps the text and background colors.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.model.CheckReport;
import com.my.androidlib.util.AndroidUtils;

public class DicomListItemView extends LinearLayout {

    private TextView studyDateTimeView;

    private TextView patientNumberView;
    
    private TextView checkNumberView;
    
    private TextView placeView;

    private CheckReport patientStudy;
    
    private RelativeLayout containerLayout;

    public DicomListItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        AndroidUtils.inflateAppend(R.layout.view_dicom_list_of_item, getContext(), this);
        studyDateTimeView = (TextView) findViewById(R.id.tv_study_date_time);
        patientNumberView = (TextView) findViewById(R.id.tv_patient_number);
        checkNumberView = (TextView)findViewById(R.id.check_number);
        placeView =(TextView)findViewById(R.id.place);
        containerLayout = (RelativeLayout)findViewById(R.id.ll_Contain);
    }

    /**
     * A null report is still stored, so getPatientStudy then returns null, but the texts keep
     * whatever the previous bind set.
     */
    public void bind(CheckReport patientStudy) {
        this.patientStudy = patientStudy;
        if (patientStudy != null) {
            studyDateTimeView.setText(patientStudy.getStudyDateTime());
            // Each value is joined to its label by string concatenation, so a null getter result
            // appears as the text "null".
            patientNumberView.setText("患者编号："+patientStudy.getPatientId());
            checkNumberView.setText("检查编号："+patientStudy.getCheckNumber());
            placeView.setText("检查部位："+patientStudy.getCheckPart());
        }
    }

    public CheckReport getPatientStudy() {
        return this.patientStudy;
    }
    
    /**
     * True gives black text on a white container and false white text on a black one; all four
     * text views and the container change together so the text stays readable against its
     * background.
     */
    public void setBackGroud(boolean isChange){
    	if(isChange){
    		studyDateTimeView.setTextColor(getResources().getColor(R.color.black));
    		patientNumberView.setTextColor(getResources().getColor(R.color.black));
    		checkNumberView.setTextColor(getResources().getColor(R.color.black));
    		placeView.setTextColor(getResources().getColor(R.color.black));
    		containerLayout.setBackgroundColor(getResources().getColor(R.color.white_color));
    	}else{
    		studyDateTimeView.setTextColor(getResources().getColor(R.color.white_color));
    		patientNumberView.setTextColor(getResources().getColor(R.color.white_color));
    		checkNumberView.setTextColor(getResources().getColor(R.color.white_color));
    		placeView.setTextColor(getResources().getColor(R.color.white_color));
    		containerLayout.setBackgroundColor(getResources().getColor(R.color.black));
    	}
    }
}
