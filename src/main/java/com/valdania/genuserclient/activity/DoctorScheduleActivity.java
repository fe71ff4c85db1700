/*
 * Shows a doctor's bookable slots across seven day views and starts booking from a tapped slot.
 * The registration type, doctor id and hospital id come from the intent or from saved state. Every
 * creation, recreation included, requests the schedule again through CurSchemeRequest.
 * onRequestFinished binds the returned days into the seven DoctorDaySchedule views. onSchemeClick
 * then either goes straight to ChoicePatientActivity or, when AppState.heartbeatEnabled is false,
 * first opens LoginActivity and resumes in onActivityResult with the slot kept in schemeItem.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valdania.api.model.DaySchedule;
import com.valdania.api.model.Scheme2;
import com.valdania.api.request.RegistrationRequest;
import com.valdania.api.response.SchemeScheduleResponse;
import com.valdania.api.CurSchemeRequest;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.view.DoctorDaySchedule;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;

import java.util.List;

public class DoctorScheduleActivity extends BaseActivity implements
        DoctorDaySchedule.SchemeClickListener {

    public static final String EXTRA_REG_TYPE = DoctorScheduleActivity.class
            .getName() + ".RegType";

    public static final String EXTRA_DOCTOR_ID = DoctorScheduleActivity.class
            .getName() + ".DoctorId";

    public static final String EXTRA_SCHEME_ITEM = DoctorScheduleActivity.class
            .getName() + ".SchemeItem";

    public static final String EXTRA_HOSPITAL_ID = DoctorScheduleActivity.class
            .getName() + ".HospitalId";

    /**
     * Seven day views in the order of the ids in initLayout; index i shows one returned day,
     * shifted by one for type "33".
     */
    private DoctorDaySchedule[] dayViews;

    private View promptView, headerView, scheduleView;

    private String regType;

    private String doctorId;

    /**
     * Slot tapped before the login detour. It is saved in onSaveInstanceState so it survives
     * recreation while LoginActivity is in front.
     */
    private Scheme2 schemeItem;

    private String hospitalId;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_doctor_schedule);
        promptView = findViewById(R.id.tv_prompt);
        headerView = findViewById(R.id.ll_schedule_header);
        scheduleView = findViewById(R.id.sv_schedule);
        dayViews = new DoctorDaySchedule[7];
        int[] ddsIds = new int[]{R.id.dds_first, R.id.dds_second,
                R.id.dds_third, R.id.dds_forth, R.id.dds_fifth,
                R.id.dds_sixth, R.id.dds_seventh};
        // The id order decides which day each view shows, and every view reports slot taps to
        // onSchemeClick.
        for (int i = 0; i < ddsIds.length; i++) {
            dayViews[i] = (DoctorDaySchedule) findViewById(ddsIds[i]);
            dayViews[i].setOnSchemeClickListener(this);
        }
    }

    @Override
    protected void initData(Bundle savedState) {
        super.initData(savedState);

        toolbar.setTitle(R.string.title_act_regno_please);
        // schemeItem is read only from saved state, because it is set only by a tap that led to
        // login.
        if (savedState == null) {
            Intent data = getIntent();
            regType = data.getStringExtra(EXTRA_REG_TYPE);
            doctorId = data.getStringExtra(EXTRA_DOCTOR_ID);
            hospitalId = data.getStringExtra(EXTRA_HOSPITAL_ID);
            requestSchedule();
        } else {
            regType = savedState.getString(EXTRA_REG_TYPE);
            doctorId = savedState.getString(EXTRA_DOCTOR_ID);
            schemeItem = savedState.getParcelable(EXTRA_SCHEME_ITEM);
            hospitalId = savedState.getString(EXTRA_HOSPITAL_ID);
            requestSchedule();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_REG_TYPE, regType);
        outState.putString(EXTRA_DOCTOR_ID, doctorId);
        outState.putParcelable(EXTRA_SCHEME_ITEM, schemeItem);
        outState.putString(EXTRA_HOSPITAL_ID, hospitalId);
    }

    @Override
    protected int getWaitViewId() {
        return R.id.horizontal_pbr;
    }

    /**
     * The prompt, header and schedule stay hidden until a successful response shows them; on
     * failure they remain hidden.
     */
    private void requestSchedule() {
        if (canDeliverResult()) {
            RegistrationRequest params = new RegistrationRequest();
            params.setRegType(regType);
            params.setDocId(doctorId);
            CurSchemeRequest api = new CurSchemeRequest(this);
            api.execute(params);
            showLoadingDefault(params);
            promptView.setVisibility(View.INVISIBLE);
            headerView.setVisibility(View.INVISIBLE);
            scheduleView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onRequestFinished(ApiRequest request, HttpResult result) {
        super.onRequestFinished(request, result);
        SchemeScheduleResponse response = new SchemeScheduleResponse(8, 0);
        if (response.handleResponse(this, result)) {
            List<DaySchedule> days = response.getDays();
            // Registration type "33" skips the first returned day
            if ("33".equals(regType)) {
                // Returned day i fills view i - 1, with false as bindData's second argument. With
                // eight days, days 1 to 7 fill views 0 to 6; with fewer days, the last views stay
                // as they were.
                for (int i = 1; i < days.size(); i++) {
                    DaySchedule item = days.get(i);
                    dayViews[i - 1].bindData(item, false);
                }
            } else {
                // Reads exactly the first seven returned days and passes true to bindData, so this
                // branch expects at least seven entries.
                for (int i = 0; i < 7; i++) {
                    DaySchedule item = days.get(i);
                    dayViews[i].bindData(item, true);
                }
            }
            promptView.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
            scheduleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSchemeClick(View dayView, View view, Scheme2 item) {
        // The fee ChoicePatientActivity shows: the chosen slot's, not the last one bound.
        AppState.price = item.getPrice();
        // When heartbeatEnabled is false, the slot is kept in schemeItem and login starts with
        // request code 1, which onActivityResult matches.
        if (!AppState.heartbeatEnabled) {
            this.schemeItem = item;
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent(this, ChoicePatientActivity.class);
            intent.putExtra(ChoicePatientActivity.schemeIdExtra, item.getSchemeId());
            intent.putExtra(ChoicePatientActivity.regTypeExtra, regType);
            intent.putExtra(ChoicePatientActivity.doctorIdExtra, doctorId);
            intent.putExtra(ChoicePatientActivity.hospitalIdExtra, hospitalId);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Continues only when heartbeatEnabled is true after login, whatever resultCode says;
        // otherwise the user stays on the schedule and can tap again. It reuses schemeItem from
        // onSchemeClick or from saved state.
        if (requestCode == 1) {
            if (AppState.heartbeatEnabled) {
                Intent intent = new Intent(this, ChoicePatientActivity.class);
                intent.putExtra(ChoicePatientActivity.schemeIdExtra,
                        schemeItem.getSchemeId());
                intent.putExtra(ChoicePatientActivity.regTypeExtra, regType);
                intent.putExtra(ChoicePatientActivity.doctorIdExtra, doctorId);
                intent.putExtra(ChoicePatientActivity.hospitalIdExtra, hospitalId);
                startActivity(intent);
            }
        }
    }
}
