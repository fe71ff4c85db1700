/*
 * Row view that shows one Consultation. bindData fills the id, host, subject, type, time and state
 * labels, picks an icon by whether the consultation's patient id matches the shared static userId,
 * and decides whether the enter control is visible. The enter control and the whole row route
 * clicks through one handler, which reports CHILD_ID_ENTER or ITEM_CLICK to the registered
 * OnChildClickListener. Because userId is static, setUserId affects every instance and has to be
 * called before rows are bound.
 */
package com.valdania.lzbaseapp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdania.api.model.CategoryItem;
import com.valdania.api.model.Consultation;
import com.valdania.lzbaseapp.R;
import com.valdania.lzbaseapp.helper.ItemRegistry;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.widget.DataBinder;
import com.my.androidlib.widget.OnChildClickListener;

@Keep
public class ConsultationItem extends FrameLayout implements DataBinder<Consultation> {

    private TextView mConsultationIdView;
    private TextView mCreateTimeView;
    private TextView mHostVew;
    private TextView mSubjectView;
    private TextView mTypeView;
    private TextView mStateView;
    private View mEnterView;
    private ImageView imageView;
    private Consultation mConsultation;
    /**
     * Shared by all rows and compared against each patient id. A null here never matches, so every
     * row gets the invite icon and cannot show enter in state 2.
     */
    private static String userId;

    /**
     * Codes passed as the third argument of onItemClick.
     */
    public final static int CHILD_ID_ENTER = 1;
    public final static int ITEM_CLICK = 2;
    private OnChildClickListener mOnButtonClickListener;

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        ConsultationItem.userId = userId;
    }

    public ConsultationItem(Context context) {
        super(context);
        init(context);
    }

    public ConsultationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConsultationItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressLint("NewApi")
    public ConsultationItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setOnButtonClickListener(OnChildClickListener listener) {
        mOnButtonClickListener = listener;
    }

    /**
     * Any click that does not come from the enter view counts as a row click. Clicks are dropped
     * while no listener is set.
     */
    private final OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            if (mOnButtonClickListener != null) {
                if (view == mEnterView) {
                    mOnButtonClickListener.onItemClick(ConsultationItem.this,
                            view, CHILD_ID_ENTER);
                } else {
                    mOnButtonClickListener.onItemClick(ConsultationItem.this, view, ITEM_CLICK);
                }
            }
        }
    };

    /**
     * Called from every constructor. It registers the shared handler on the enter view and on the
     * row itself.
     */
    private void init(Context context) {
        AndroidUtils.inflateInto(R.layout.consultation_item_base, context, this);
        mConsultationIdView = (TextView) findViewById(R.id.consultaion_id);
        mCreateTimeView = (TextView) findViewById(R.id.consultation_time);
        mHostVew = (TextView) findViewById(R.id.consultation_host);
        mSubjectView = (TextView) findViewById(R.id.consultation_subject);
        mStateView = (TextView) findViewById(R.id.consultation_state);
        mTypeView = (TextView) findViewById(R.id.consultation_type);
        mEnterView = findViewById(R.id.enter_consu);
        mEnterView.setOnClickListener(mOnClickListener);
        imageView = (ImageView) findViewById(R.id.consltation_img);
        setOnClickListener(mOnClickListener);
    }

    public Consultation getConsultation() {
        return mConsultation;
    }

    public void hideEnterView() {
        mEnterView.setVisibility(View.GONE);
    }

    @Override
    public void bindData(Consultation data) {
        // A null consultation is ignored, and the previous content stays on screen.
        if (data != null) {
            mConsultation = data;
            // getPatientId must not return null here, or the equals call throws.
            if (mConsultation.getPatientId().equals(userId)) {
                imageView.setImageResource(R.mipmap.common_clinic_initiate);
            } else {
                imageView.setImageResource(R.mipmap.common_clinic_invite);
            }
            String idLabel = getResources().getString(
                    R.string.label_name_consultation_id);
            mConsultationIdView
                    .setText(idLabel + mConsultation.getOrderId());
            String hostLabel = getResources().getString(
                    R.string.label_name_consultation_chair_name);
            mHostVew.setText(hostLabel + mConsultation.getDoctorName());
            mSubjectView.setText(mConsultation.getSuit());
            // Looked up before the switch. A missing registry entry makes the state label show the
            // raw number instead of a name.
            CategoryItem consultationStateValue = ItemRegistry.findItemById(mConsultation.getOrderState());
            String type = "";
            // A type other than 0 or 1 leaves the type text empty and changes neither the time nor
            // the enter view's visibility, so a reused row can keep values from its previous
            // binding.
            switch (mConsultation.getType()) {
                case 0:
                    type = getResources().getString(
                            R.string.info_not_interactive_simultaneous_interpretation);
                    mEnterView.setVisibility(View.INVISIBLE);
                    mCreateTimeView.setText(mConsultation.getSubmitTime());
                    break;
                case 1:
                    type = getResources().getString(
                            R.string.info_interactive_simultaneous_interpretation_nor);
                    mCreateTimeView.setText(mConsultation.getStartTime());
                    // State 3 shows enter for anyone; state 2 shows it only when the current user
                    // is the patient. For example, type 1 with state 2 and a different patient id
                    // hides it.
                    if (mConsultation.getOrderState() == 3
                            || (mConsultation.getOrderState() == 2 && mConsultation.getPatientId().equals(
                            userId))) {
                        mEnterView.setVisibility(View.VISIBLE);
                    } else {
                        mEnterView.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
            mTypeView.setText(type);
            // Text color is set only when a registry item exists, so a fallback row keeps whatever
            // color was last applied.
            if (consultationStateValue == null) {
                mStateView.setText(String.valueOf(mConsultation.getOrderState()));
            } else {
                mStateView.setText(consultationStateValue.getName());
                mStateView.setTextColor(consultationStateValue.getColor());
            }
        }
    }

    /**
     * Returns the same value as getConsultation.
     */
    public Consultation getData() {
        return mConsultation;
    }

}
