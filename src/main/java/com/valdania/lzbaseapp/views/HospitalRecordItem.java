/*
 * Row view that shows one HospitalRecord: patient name, admission number, and admission and
 * discharge dates, each inserted into a format label taken from resources. init inflates the
 * layout and sets a background color resource. bindData keeps the record for getData and fills all
 * four texts.
 */
package com.valdania.lzbaseapp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.HospitalRecord;
import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.widget.DataBinder;

@Keep
public class HospitalRecordItem extends RelativeLayout implements
        DataBinder<HospitalRecord> {

    private TextView mTvname;
    private TextView mTvInHospitalNo;
    private TextView mTvInHospitalDate;
    private TextView mTvOutHospitalDate;
    private HospitalRecord mInfo;

    public HospitalRecord getData() {
        return mInfo;
    }

    public HospitalRecordItem(Context context) {
        super(context);
        init(context);
    }

    public HospitalRecordItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HospitalRecordItem(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("NewApi")
    public HospitalRecordItem(Context context, AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        AndroidUtils.inflateAppend(R.layout.view_hospital_record_item, context,
                this);
        mTvname = (TextView) findViewById(R.id.tv_patientname);
        mTvInHospitalNo = (TextView) findViewById(R.id.tv_in_hospital_num);
        mTvInHospitalDate = (TextView) findViewById(R.id.tv_in_hospital_date);
        mTvOutHospitalDate = (TextView) findViewById(R.id.tv_out_hospital_date);
        this.setBackgroundColor(getResources().getColor(R.color.white_color));
    }

    @Override
    public void bindData(HospitalRecord data) {
        // data must not be null. It is stored before any text is set, so getData returns it even
        // if a later format call throws.
        mInfo = data;
        // Each label is a format template. For example, a template with one %s receives the
        // patient name in its place.
        String lable = getResources().getString(R.string.lable_patient_name);
        lable = String.format(lable, data.getPatientName());
        mTvname.setText(lable);
        lable = getResources().getString(R.string.lable_inhospital_no);
        lable = String.format(lable, data.getInHospitalNo());
        mTvInHospitalNo.setText(lable);
        lable = getResources().getString(R.string.lable_inhospital_date);
        // Both dates pass through DateUtils.formatDashDate before formatting, so each date label
        // needs a placeholder that accepts that result.
        lable = String.format(lable,
                DateUtils.formatDashDate(data.getInHospitalDate()));
        mTvInHospitalDate.setText(lable);
        lable = getResources().getString(R.string.lable_outhospital_date);
        lable = String.format(lable,
                DateUtils.formatDashDate(data.getOutHospitalDate()));
        mTvOutHospitalDate.setText(lable);
    }
}
