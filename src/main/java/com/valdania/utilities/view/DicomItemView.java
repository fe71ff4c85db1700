/*
 * Renders one imaging study as a list row with read, report, delete and cloud film buttons. init
 * inflates the layout and caches the children. It attaches one shared click listener to the row
 * and to each button, plus a long-click listener to the row. Both listeners turn the touched view
 * into an int code and pass it, with this row, to the OnChildClickListener given through
 * setOnButtonClickListener. bindData fills the texts from a Study, replaces blank fields with
 * resource strings, and toggles the cloud film button and the selection icon.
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

import com.valdania.api.model.Study;
import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.widget.DataBinder;
import com.my.androidlib.widget.OnChildClickListener;

@Keep
public class DicomItemView extends RelativeLayout implements DataBinder<Study> {
    /**
     * 检查日期
     */
    private TextView mtvDate;
    /**
     * 申请单号
     */
    private TextView mtvAccessNumber;
    /**
     * 患者姓名
     */
    private TextView mtvPatientName;
    /**
     * 检查描述
     */
    private TextView mtvDicomDesc;
    /**
     * 检查医院+医学影像类型
     */
    private TextView mtvHosAndMod;

	private ImageView mivCheck;
    /**
     * 点击事件类型
     */
    public static final int BUTTOM_ITEM = 0;
    /**
     * Sent only by a long press on the row itself; a plain tap on the row sends 0 and the buttons
     * send 2 to 5.
     */
    public static final int BUTTOM_DELETE_ITEM = 1;
    public static final int BUTTON_WATCH_DICOM = 2;
    public static final int BUTTON_WATCH_REPORT = 3;
    public static final int BUTTON_DETLETE = 4;
    public static final int BUTTON_CLOUD_FILM = 5;
    private TextView mbtnReadDicom;
    private TextView mbtnReport;
    private TextView mbtnDetele;
    private TextView mbtCloudFilm;
    private Study mDicomStudy;
    private OnChildClickListener mOnButtonClickListener;

    /**
     * Views are told apart by identity: a tap on the row gives BUTTOM_ITEM, and a tap on the
     * report button gives BUTTON_WATCH_REPORT.
     */
    private final OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The listener is read at click time, so it can be set or replaced after init has
            // attached these handlers; with none set, taps do nothing.
            if (mOnButtonClickListener != null) {
                if (v == DicomItemView.this) {
                    mOnButtonClickListener.onItemClick(DicomItemView.this, v, BUTTOM_ITEM);
                } else if (v == mbtnReadDicom) {
                    mOnButtonClickListener.onItemClick(DicomItemView.this, v, BUTTON_WATCH_DICOM);
                } else if (v == mbtnReport) {
                    mOnButtonClickListener.onItemClick(DicomItemView.this, v, BUTTON_WATCH_REPORT);
                } else if (v == mbtnDetele) {
                    mOnButtonClickListener.onItemClick(DicomItemView.this, v, BUTTON_DETLETE);
                } else if(v == mbtCloudFilm){
                	mOnButtonClickListener.onItemClick(DicomItemView.this, v, BUTTON_CLOUD_FILM);
                }
            }
        }
    };

    private final OnLongClickListener mOnClickLongListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (mOnButtonClickListener != null) {
                if (v == DicomItemView.this) {
                    mOnButtonClickListener.onItemClick(DicomItemView.this, v, BUTTOM_DELETE_ITEM);
                }
            }
            // Returns true even with no listener, so every long press is consumed and the row does
            // not also report a tap for it.
            return true;
        }
    };

    @Override
    public Study getData() {
        return mDicomStudy;
    }

    public void setOnButtonClickListener(OnChildClickListener l) {
        mOnButtonClickListener = l;
    }

    public DicomItemView(Context context) {
        super(context);
        init(context);
    }

    public DicomItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DicomItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        AndroidUtils.inflateAppend(R.layout.view_dicom_list_item, context, this);
        setBackgroundResource(R.color.white);
        mtvAccessNumber = (TextView) findViewById(R.id.tv_accessnumber);
        mtvDate = (TextView) findViewById(R.id.tv_date);
        mtvPatientName = (TextView) findViewById(R.id.tv_patient_name);
        mtvDicomDesc = (TextView) findViewById(R.id.tv_dicomdesc);
        mtvHosAndMod = (TextView) findViewById(R.id.tv_hosandmod);
        mbtCloudFilm = (TextView) findViewById(R.id.btn_cloud_film);
        mbtnReadDicom = (TextView) findViewById(R.id.btn_read);
        mbtnDetele = (TextView) findViewById(R.id.btn_delete);
        mbtnReadDicom = (TextView) findViewById(R.id.btn_read);
        mbtnReport = (TextView) findViewById(R.id.btn_report);
        
        mivCheck = (ImageView) findViewById(R.id.iv_selected);

        // The handlers are attached only after the lookups above, because each button field is
        // null until then.
        setOnClickListener(mOnClickListener);

        mbtnReadDicom.setOnClickListener(mOnClickListener);
        mbtnReport.setOnClickListener(mOnClickListener);
        mbtnDetele.setOnClickListener(mOnClickListener);
        mbtCloudFilm.setOnClickListener(mOnClickListener);
        setOnLongClickListener(mOnClickLongListener);
    }

    @Override
    public void bindData(Study dicomStudy) {
        this.mDicomStudy = dicomStudy;
        // A null study is still stored, but every view keeps what the previous bind set.
        if (dicomStudy != null) {
            Resources res = getContext().getResources();
            // The access-number label is always shown; a blank number is replaced by the
            // unknown-value string.
            if (StringUtils.isBlank(dicomStudy.getAccessNumber())) {
                mtvAccessNumber.setText(String.format("%s%s",res.getString(R.string.label_ris_number), res.getString(R.string.info_unkown)));
            } else {
                mtvAccessNumber.setText(String.format("%s%s",res.getString(R.string.label_ris_number), dicomStudy.getAccessNumber()));
            }
            // When the patient name is blank, the label is followed by the patient info field
            // instead, used as it comes.
            if (!StringUtils.isBlank(dicomStudy.getPatientName())) {
                mtvPatientName.setText(String.format("%s%s", res.getString(R.string.label_patient_name_at_regdetail), dicomStudy.getPatientName()));
            }else{
            	mtvPatientName.setText(String.format("%s%s", res.getString(R.string.label_patient_name_at_regdetail), dicomStudy.getPatientInfo()));
            }
            mtvHosAndMod.setText(String.format("%s, %s",dicomStudy.getHospitalName(), dicomStudy.getModality()));
            mtvDate.setText(dicomStudy.getStudyDate());
            // A blank description is replaced by the no-data string, so this text is rewritten for
            // every bound study.
            if (!StringUtils.isBlank(dicomStudy.getDescription())) {
            	mtvDicomDesc.setText(dicomStudy.getDescription());	
            } else {
            	mtvDicomDesc.setText(res.getString(R.string.label_dicom_nodata));
            }
            
            // The cloud film button shows only for studies that offer it; GONE takes it out of the
            // layout.
            if (dicomStudy.isCloudFilmAvailable()) {
            	mbtCloudFilm.setVisibility(View.VISIBLE);
            } else {
            	mbtCloudFilm.setVisibility(View.GONE);
            }
            
            if (dicomStudy.isSelected()) {
            	mivCheck.setVisibility(View.VISIBLE);	
            } else {
            	mivCheck.setVisibility(View.GONE);
            }
        }
    }
}
