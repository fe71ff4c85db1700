/*
 * One row of a patient list that inflates its layout and fills name, age, gender, nation and
 * masked ID-card and mobile fields from a PatientInfo, keeping the row's list position as well.
 * Clicks on the whole row, its modify view and its view-registration view all reach onClick.
 * onClick forwards each click to the listener set with setOnChildClickListener, with a code that
 * tells which view was hit.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.api.ApiConfig;
import com.valdania.api.model.PatientInfo;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.widget.OnChildClickListener;

/**
 * 患者列表中每一行的内容，相当于ListView中的ItemView。
 *
 */
public class PatientItemView extends RelativeLayout implements View.OnClickListener {
    private TextView nameText;
    private TextView ageText;
    private TextView genderText;
    private TextView nationText;
    private TextView idCardText;
    private TextView mobileText;
    private View modifyView;
    private View viewRegView;

    private PatientInfo   patientInfo;
    private int           position;
    private OnChildClickListener childClickListener;

    public PatientItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        Resources res = context.getResources();
        int hMargin = res.getDimensionPixelSize(R.dimen.h_margin_patient_item_of_list);
        int vMargin = res.getDimensionPixelSize(R.dimen.v_margin_patient_item_of_list);
        setPadding(hMargin, vMargin, hMargin, vMargin);
        setBackgroundResource(R.drawable.white_btn_bg_selector);

        AndroidUtils.inflateAppend(R.layout.view_patient_item_of_list, context, this);

        this.nameText = (TextView) findViewById(R.id.tv_name);
        this.ageText = (TextView) findViewById(R.id.tv_age);
        this.genderText = (TextView) findViewById(R.id.tv_gender);
        this.nationText = (TextView) findViewById(R.id.tv_nation);
        this.idCardText = (TextView) findViewById(R.id.tv_idcard);
        this.mobileText = (TextView) findViewById(R.id.tv_mobile);
        this.modifyView = findViewById(R.id.tv_modify);
        this.viewRegView = findViewById(R.id.tv_view_reg);

        this.setOnClickListener(this);
        this.modifyView.setOnClickListener(this);
        this.viewRegView.setOnClickListener(this);
    }

    public void setPatientInfo(PatientInfo patientInfo, int position) {
        this.patientInfo = patientInfo;
        Log.d("INFO", "mPosition = " + position);
        this.position = position;

        // A null PatientInfo is still stored with its position, but the text fields keep whatever
        // the previous patient showed.
        if (patientInfo != null) {
            nameText.setText(patientInfo.getPatientName());
            // Concatenating with an empty string turns the age into text; passing an int straight
            // to setText would instead look it up as a string resource id.
            ageText.setText("" + patientInfo.getAge());
            genderText.setText(ApiConfig.sexLabel(patientInfo.getPatientSex()));
            nationText.setText(patientInfo.getNational());
            // Both numbers go through StringUtils.maskString with 3, 4 and '*' instead of being
            // shown as stored.
            idCardText.setText(StringUtils.maskString(patientInfo.getIdCard(), 3, 4, '*'));
            mobileText.setText(StringUtils.maskString(patientInfo.getPatientMobile(), 3, 4, '*'));
        }
    }

    public PatientInfo getPatientInfo() {
        return patientInfo;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onClick(View v) {
        if (childClickListener != null) {
            // Codes sent to the listener: 1 for the modify view, 2 for the view-registration view,
            // 0 for a tap anywhere else on the row; with no listener set, clicks are ignored.
            if (v == modifyView) {
                childClickListener.onItemClick(this, v, 1);
            } else if (v == viewRegView) {
                childClickListener.onItemClick(this, v, 2);
            } else {
                childClickListener.onItemClick(this, v, 0);
            }
        }
    }

    public void setOnChildClickListener(OnChildClickListener l) {
        this.childClickListener = l;
    }
}
