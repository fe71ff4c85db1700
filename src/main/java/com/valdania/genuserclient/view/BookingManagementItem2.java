/*
 * Shows one Registration as a list row, using the same layout as BookingManagementItem. Only the
 * cancel, pay and detail buttons are wired here. The constructors inflate the layout and look up
 * the views. bindData then fills the labels from formatted resources and picks the pay and cancel
 * buttons from the status and the cancel flag. Taps go to a single OnChildClickListener, with a
 * BUTTON_ code.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.Registration;
import com.valdania.genuserclient.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.widget.DataBinder;
import com.my.androidlib.widget.OnChildClickListener;

@Keep
public class BookingManagementItem2 extends RelativeLayout implements DataBinder<Registration> {
    /**
     * These values match the constants of the same name in BookingManagementItem, so a listener
     * can handle both row types with one switch.
     */
    public static final int BUTTON_CANCLE=3;
    public static final int BUTTON_PAY=4;
    public static final int BUTTON_DETAIL=5;
    private OnChildClickListener mOnButtonClickListener;
    private TextView mTvOrderNo;
    private TextView mTvState;
    private TextView mTvPatientName;
    private TextView mTvFee;
    private TextView mTvDoctName;
    private TextView mTvDept;
    private TextView mTvCommitTime;
    private TextView mTvCancle;
    private TextView mTvPay;
    private TextView mTvDetail;
    private Registration order;
    @Override
    public Registration getData() {
        return order;
    }

    public BookingManagementItem2(Context context) {
        super(context);
        init(context);
    }

    public BookingManagementItem2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookingManagementItem2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("NewApi")
    public BookingManagementItem2(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    public void setOnButtonClickListener(OnChildClickListener listener){
        mOnButtonClickListener=listener;
    }
    /**
     * Only cancel, pay and detail are matched here. The refund and evaluate views from the shared
     * layout get no listener in this class.
     */
    private OnClickListener mOnClickListener=new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mOnButtonClickListener!=null){
                if(v==mTvDetail){
                    mOnButtonClickListener.onItemClick(BookingManagementItem2.this,v,BUTTON_DETAIL);
                }else if(v==mTvCancle){
                    mOnButtonClickListener.onItemClick(BookingManagementItem2.this,v,BUTTON_CANCLE);
                }else if(v==mTvPay){
                    mOnButtonClickListener.onItemClick(BookingManagementItem2.this,v,BUTTON_PAY);
                }
            }
        }
    };
    public void init(Context context) {
        // This inflates the same layout as BookingManagementItem, so every view ID looked up below
        // must exist in it.
        AndroidUtils.inflateInto(R.layout.view_book_managemnet_item,context,this);
        setPadding(10, 10, 10, 10);
        mTvOrderNo = (TextView) findViewById(R.id.tv_order_no);
        mTvState = (TextView) findViewById(R.id.tv_state);
        mTvPatientName = (TextView) findViewById(R.id.patient_name);
        mTvFee = (TextView) findViewById(R.id.tv_fee);
        mTvDoctName = (TextView) findViewById(R.id.tv_appoint_doct);
        mTvDept = (TextView) findViewById(R.id.tv_dept);
        mTvCommitTime = (TextView) findViewById(R.id.tv_commit_time);
        mTvCancle=(TextView)findViewById(R.id.button_cancle);
        mTvDetail=(TextView)findViewById(R.id.button_detail);
        mTvPay=(TextView)findViewById(R.id.button_pay);
        mTvPay.setOnClickListener(mOnClickListener);
        mTvCancle.setOnClickListener(mOnClickListener);
        mTvDetail.setOnClickListener(mOnClickListener);
    }
    @Override
    public void bindData(Registration registration){
        this.order=registration;
        mTvOrderNo.setText(String.format(getResources().getString(R.string.detail_registration_id2),registration.getOrderId()));
        mTvPatientName.setText(String.format(getResources().getString(R.string.label_seedoct_person2),registration.getPatientName()));
        mTvDept.setText(String.format(getResources().getString(R.string.label_depart_in_report2),registration.getDeptName()));
        mTvDoctName.setText(String.format(getResources().getString(R.string.label_appoint_doct2),registration.getDoctorName()));
        mTvFee.setText(String.format(getResources().getString(R.string.label_fee2),registration.getFee()));
        mTvCommitTime.setText(String.format(getResources().getString(R.string.label_submittime_at_regdetail2),registration.getCommitTime()));
        mTvState.setText(registration.getStateText());
        // The second argument is the registration's cancel flag. setButton shows the cancel button
        // only when it equals 1.
        setButton(registration.getStatus(),registration.getCancelFlag());

    }
    private void setButton(int state,int stateCode) {
        switch (state){
            // Status 0 hides pay and shows cancel only when the cancel flag is 1.
            case 0:
                mTvPay.setVisibility(View.GONE);
                if(stateCode==1){
                    mTvCancle.setVisibility(View.VISIBLE);
                }
                break;
            // Statuses 2 and 3 hide both pay and cancel.
            case 2:
                mTvCancle.setVisibility(View.GONE);
                mTvPay.setVisibility(View.GONE);
                break;
            case 3:
                mTvPay.setVisibility(View.GONE);
                mTvCancle.setVisibility(View.GONE);
                break;
            // Status 5 shows pay. It also shows cancel when the cancel flag is 1.
            case 5:
                mTvPay.setVisibility(View.VISIBLE);
                if(stateCode==1){
                    mTvCancle.setVisibility(View.VISIBLE);
                }
                break;
        }

    }
}
