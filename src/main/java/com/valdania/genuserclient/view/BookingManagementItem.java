/*
 * Shows one Registration as a list row with five action buttons. The constructors inflate the
 * layout and wire the buttons, so the row is ready before bindData is called. bindData fills the
 * labels from formatted string resources and picks which buttons show from the status code. A tap
 * on any wired button goes to one OnChildClickListener, with a BUTTON_ constant that names the
 * button. The detail button is never hidden by this code.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.CategoryItem;
import com.valdania.api.model.Registration;
import com.valdania.genuserclient.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.widget.DataBinder;
import com.my.androidlib.widget.OnChildClickListener;

@Keep
public class BookingManagementItem extends RelativeLayout implements DataBinder<Registration> {
    /**
     * Button codes passed as the third argument to OnChildClickListener.onItemClick.
     * BookingManagementItem2 uses the same values for cancel, pay and detail.
     */
    public static final int BUTTON_REFUND=1;
    public static final int BUTTON_EVALUATE=2;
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
    private TextView mTvEvuleate;
    private TextView mTvRefund;
    /**
     * Copied in bindData before setButton runs, because status 8 reads it to decide whether the
     * evaluate button shows.
     */
    private Boolean mCanEvaluate;
    private Registration order;
    @Override
    public Registration getData() {
        return order;
    }

    public BookingManagementItem(Context context) {
        super(context);
        init(context);
    }

    public BookingManagementItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookingManagementItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("NewApi")
    public BookingManagementItem(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    public void setOnButtonClickListener(OnChildClickListener listener){
        mOnButtonClickListener=listener;
    }
    /**
     * A single listener shared by all five buttons. It tells them apart by identity against the
     * stored fields. A view that matches none of them, or a click with no listener set, does
     * nothing.
     */
    private OnClickListener mOnClickListener=new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mOnButtonClickListener!=null){
                if(v==mTvDetail){
                    mOnButtonClickListener.onItemClick(BookingManagementItem.this,v,BUTTON_DETAIL);
                }else if(v==mTvCancle){
                    mOnButtonClickListener.onItemClick(BookingManagementItem.this,v,BUTTON_CANCLE);
                }else if(v==mTvEvuleate){
                    mOnButtonClickListener.onItemClick(BookingManagementItem.this,v,BUTTON_EVALUATE);
                }else if(v==mTvPay){
                    mOnButtonClickListener.onItemClick(BookingManagementItem.this,v,BUTTON_PAY);
                }else if(v==mTvRefund){
                    mOnButtonClickListener.onItemClick(BookingManagementItem.this,v,BUTTON_REFUND);
                }
            }
        }
    };
    public void init(Context context) {
        // The layout is added into this RelativeLayout, so findViewById below searches the
        // inflated children.
        AndroidUtils.inflateInto(R.layout.view_book_managemnet_item,context,this);
        // The padding is in raw pixels, not dp.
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
        mTvEvuleate=(TextView)findViewById(R.id.button_evuleate);
        mTvPay=(TextView)findViewById(R.id.button_pay);
        mTvRefund=(TextView)findViewById(R.id.button_refund);
        mTvRefund.setOnClickListener(mOnClickListener);
        mTvPay.setOnClickListener(mOnClickListener);
        mTvEvuleate.setOnClickListener(mOnClickListener);
        mTvCancle.setOnClickListener(mOnClickListener);
        mTvDetail.setOnClickListener(mOnClickListener);
    }
    @Override
    public void bindData(Registration registration){
        this.order=registration;
        // Each label is made by formatting a string-resource template with one field of the
        // registration, so the wording and placement of the value come from resources.
        mTvOrderNo.setText(String.format(getResources().getString(R.string.detail_registration_id2),registration.getOrderId()));
        mTvPatientName.setText(String.format(getResources().getString(R.string.label_seedoct_person2),registration.getPatientName()));
        mTvDept.setText(String.format(getResources().getString(R.string.label_depart_in_report2),registration.getDeptName()));
        mTvDoctName.setText(String.format(getResources().getString(R.string.label_appoint_doct2),registration.getDoctorName()));
        mTvFee.setText(String.format(getResources().getString(R.string.label_fee2),registration.getFee()));
        mTvCommitTime.setText(String.format(getResources().getString(R.string.label_submittime_at_regdetail2),registration.getCommitTime()));
        // The state text is taken straight from the model, with no color change.
        mTvState.setText(registration.getStateText());
        mCanEvaluate=registration.getCanEvaluate();
        // The visible buttons are chosen from the numeric status. The detail button is left as it
        // is in the layout.
        setButton(registration.getStatus());

    }
    private void setButton(int state) {
        switch (state){
            // Status 0 shows only the refund button.
            case 0:
                mTvRefund.setVisibility(View.VISIBLE);
                mTvCancle.setVisibility(View.GONE);
                mTvPay.setVisibility(View.GONE);
                mTvEvuleate.setVisibility(View.GONE);
                break;
            // Statuses 1, 2, 3 and 101 hide all four action buttons.
            case 1:
            case 2:
            case 3:
            case 101:
                mTvRefund.setVisibility(View.GONE);
                mTvCancle.setVisibility(View.GONE);
                mTvPay.setVisibility(View.GONE);
                mTvEvuleate.setVisibility(View.GONE);
                break;
            // Status 6 shows pay and cancel together.
            case 6:
                mTvPay.setVisibility(View.VISIBLE);
                mTvCancle.setVisibility(View.VISIBLE);
                mTvRefund.setVisibility(View.GONE);
                mTvEvuleate.setVisibility(View.GONE);
                break;
            // Status 7 shows only refund, the same as status 0.
            case 7:
                mTvRefund.setVisibility(View.VISIBLE);
                mTvPay.setVisibility(View.GONE);
                mTvCancle.setVisibility(View.GONE);
                mTvEvuleate.setVisibility(View.GONE);
                break;
            // Status 8 hides refund, pay and cancel. Evaluate shows only when the registration's
            // can-evaluate flag is true.
            case 8:
                if(mCanEvaluate){
                    mTvEvuleate.setVisibility(View.VISIBLE);
                }else{
                    mTvEvuleate.setVisibility(View.GONE);
                }
                mTvRefund.setVisibility(View.GONE);
                mTvPay.setVisibility(View.GONE);
                mTvCancle.setVisibility(View.GONE);
                break;
        }

    }

    /**根据收费状态标志设置状态文字和颜色*/
    private void setStateValue(CategoryItem item, String flag, Registration reg) {
        // A missing category shows the info_unkown text in heavy gray.
        if (item == null) {
            // 未知
            mTvState.setTextColor(getContext().getResources().getColor(R.color.text_color_gray_heavy));
            mTvState.setText(getContext().getResources().getText(R.string.info_unkown));
        } else {
            int paymentType = reg.getStatus();
            // With flag "01" only the color is changed, to heavy gray. The state text keeps
            // whatever bindData set.
            if ("01".equals(flag)) {
                mTvState.setTextColor(getResources().getColor(R.color.text_color_gray_heavy));
            } else {
                // For any other flag, both the color and the name come from the category item.
                mTvState.setTextColor(item.getColor());
                mTvState.setText(item.getName());
            }
        }
    }

    /**
     * The same as setStateValue, but it has no flag case: a non-null item always sets its own
     * color and name.
     */
    private void setStateValue2(CategoryItem item) {
        if (item == null) {
            // 未知
            mTvState.setTextColor(getContext().getResources().getColor(R.color.text_color_gray_heavy));
            mTvState.setText(getContext().getResources().getText(R.string.info_unkown));
        } else {
            mTvState.setTextColor(item.getColor());
            mTvState.setText(item.getName());
        }

    }
}
