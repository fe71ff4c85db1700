/*
 * A white list row that inflates a patient layout and shows a patient's name, nickname in
 * parentheses, sex with age, and a state label. bindData stores the PatientInfo so getData can
 * return it. The avatar view is exposed through getMivPatientPic so callers can load an image into
 * it, and bindData leaves it untouched.
 */
package com.valdania.lzbaseapp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.PatientInfo;
import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.widget.CircleImageView;
import com.my.androidlib.widget.DataBinder;

@Keep
public class PatientInfoItem extends RelativeLayout implements DataBinder<PatientInfo>
{
    private PatientInfo mPatient;
    private CircleImageView mivPatientPic;
    private TextView mtvPatientName;
    private TextView mtvPatientNick;
    private TextView mtvPatientSex;
    private TextView mtvPatientState;

    public PatientInfoItem(Context context) {
        super(context);
        init(context);
    }

    public PatientInfoItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public PatientInfoItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressLint("NewApi")
    public PatientInfoItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        AndroidUtils.inflateAppend(R.layout.view_patient_item, context, this);
        // These padding values are raw pixels.
        setPadding(15,20,15,20);
        setBackgroundResource(R.color.white);
        mivPatientPic = (CircleImageView) findViewById(R.id.iv_doctor_pic);
        mtvPatientName = (TextView) findViewById(R.id.tv_patient_name);
        mtvPatientNick = (TextView) findViewById(R.id.tv_patient_nick);
        mtvPatientSex = (TextView) findViewById(R.id.tv_patient_sex);
        mtvPatientState = (TextView) findViewById(R.id.tv_patient_state);
    }

    @Override
    public void bindData(PatientInfo patient)
    {
        // patient must be non-null, because its getters are called directly below.
        mPatient = patient;

        mtvPatientName.setText(mPatient.getPatientName());;
        // String concatenation turns a null nickname into the text "(null)".
        mtvPatientNick.setText("(" + mPatient.getNickName() + ")");
        // Sex and age are joined by four spaces, so sex "M" with age 30 shows as "M    30".
        mtvPatientSex.setText(mPatient.getPatientSex() + "    " + mPatient.getAge());
        // A positive state shows the state label. Zero or a negative state hides it.
        if (mPatient.getState() > 0){
            mtvPatientState.setVisibility(VISIBLE);
        } else {
            mtvPatientState.setVisibility(GONE);
        }
    }

    public CircleImageView getMivPatientPic() {
        return mivPatientPic;
    }

    @Override
    public PatientInfo getData() {
        return mPatient;
    }
}
