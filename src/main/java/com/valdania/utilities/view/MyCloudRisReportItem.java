/*
 * Shows one RIS report row: it inflates its layout into itself and fills it from a bound
 * ExamineRecord, showing the number, patient, hospital and modality, time, a selection mark and an
 * optional cloud-film button. The whole row and the cloud-film button share one click handler,
 * which reports the tap to an OnChildClickListener with a button code.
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

import com.valdania.api.model.ExamineRecord;
import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.widget.DataBinder;
import com.my.androidlib.widget.OnChildClickListener;

//我的云报告RIS列表项

@Keep
public class MyCloudRisReportItem extends RelativeLayout implements DataBinder<ExamineRecord> {
    // 我的云报告RIS列表项按钮编号
    public static final int BUTTON_ITEM = 0;
    /**
     * Codes sent as the position argument of OnChildClickListener.onItemClick; MyCloudReportsPanel
     * compares against them.
     */
    public static final int BUTTON_WATCH_DICOM = 1;
    public static final int BUTTON_CLOUD_FILM = 2;

    private TextView mtvPatientName;
    private TextView mtvRisNumber;
    private TextView mtvHosAndMode;
    private TextView mtvDateTime;
    private ImageView mivCheck;
    private TextView mbtCloudFilm;

    private RelativeLayout mrlContainer;

    private ExamineRecord mRisReportData;

    /**
     * Null until set; while it is null, taps on the row and on the button do nothing.
     */
    private OnChildClickListener mOnButtonClickListener;
    public void setOnButtonClickListener(OnChildClickListener listener) {
        mOnButtonClickListener = listener;
    }
    
     private final OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mOnButtonClickListener != null) {
                // The row and the cloud-film button share this handler and are told apart by
                // identity: the row reports BUTTON_ITEM and the button reports BUTTON_CLOUD_FILM.
                if (v == MyCloudRisReportItem.this) {
                    mOnButtonClickListener.onItemClick(
                            MyCloudRisReportItem.this, v, BUTTON_ITEM);
                } else if (v == mbtCloudFilm) {
                    mOnButtonClickListener.onItemClick(
                            MyCloudRisReportItem.this, v, BUTTON_CLOUD_FILM);
                }
            }
        }
    };

    public MyCloudRisReportItem(Context context) {
        super(context);
        init();
    }
    
    public MyCloudRisReportItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public MyCloudRisReportItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * View 初始化
     * */
    private void init() {
        // Inflates the row layout as children of this view, so the findViewById calls below must
        // come after it.
        AndroidUtils.inflateAppend(R.layout.view_ris_report_item,
                getContext(), this);

        setBackgroundResource(R.color.white);
        
        mtvRisNumber = (TextView) findViewById(R.id.tv_ris_number);
        mtvPatientName = (TextView) findViewById(R.id.tv_patient_name);
        mtvHosAndMode = (TextView) findViewById(R.id.tv_hosandmod);
        mtvDateTime = (TextView) findViewById(R.id.tv_date);
        mivCheck = (ImageView) findViewById(R.id.iv_selected);
        mbtCloudFilm = (TextView) findViewById(R.id.btn_cloud_film);

        // Registering the row itself makes a tap anywhere outside the button report BUTTON_ITEM,
        // while the clickable button handles its own taps.
        setOnClickListener(mOnClickListener);
        mbtCloudFilm.setOnClickListener(mOnClickListener);
    }

    /**
     * 绑定数据
     */
    @Override
    public void bindData(ExamineRecord data) {
        // The record is stored even when it is null, but then the texts and visibilities keep
        // whatever the previous bind set.
        mRisReportData = data;

        if (data != null) {
            Resources res = getContext().getResources();
            // A blank RIS number shows the label followed by the unknown text instead.
            if (StringUtils.isBlank(data.getRisNumber())) {
                mtvRisNumber.setText(String.format("%s%s",
                        res.getString(R.string.label_ris_number),
                        res.getString(R.string.info_unkown)));
            } else {
                mtvRisNumber.setText(String.format("%s%s",
                        res.getString(R.string.label_ris_number),
                        data.getRisNumber()));
            }
            mtvPatientName.setText(String.format("%s%s",
                    res.getString(R.string.label_patient_name_at_regdetail),
                    data.getPatientName()));
            // Shown as "hospital, modality".
            mtvHosAndMode.setText(String.format("%s, %s",
                    data.getHospitalName(),
                    data.getModality()));
            mtvDateTime.setText(data.getTime());

            // The cloud-film button is visible, and so can be tapped, only when the record has a
            // cloud film.
            if (data.hasCloudFilm()) {
                mbtCloudFilm.setVisibility(VISIBLE);
            } else {
                mbtCloudFilm.setVisibility(GONE);
            }
            if (data.isChecked()) {
                mivCheck.setVisibility(VISIBLE);
            } else {
                mivCheck.setVisibility(GONE);
            }
        }
    }

    /**
     * 获取绑定的数据
     */
    @Override
    public ExamineRecord getData() {
        return mRisReportData;
    }
}
