/*
 * A form that gathers a hospital imaging search: hospital, access number, patient ID, patient name
 * and check date. Tapping the hospital row opens a province or city-and-hospital list. The chosen
 * hospital, province and city arrive later through onNewIntent, which then calls loadHospital. The
 * hospital's reply decides whether the access number and patient ID are required and updates their
 * hints. On submit, validateInputs gates packing a DicomQueryParams and opening
 * QueryDicomListActivity with it. The hospital, province and city survive recreation through the
 * saved state; the required flags do not.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;

import com.valdania.api.model.CodeItem;
import com.valdania.api.model.Hospital;
import com.valdania.api.request.HospitalAppRequest;
import com.valdania.api.SearchRequest;
import com.valdania.api.response.CooperationResponse;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.view.InputView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;

public class QueryDicomParamsActivity extends BaseActivity {
    /**
     * Used both as keys of the intent that onNewIntent reads and as saved-state keys.
     */
    public static final String HOSPITAL_INFO_EXTRA = QueryDicomParamsActivity.class.getName() + ".HospitalInfo";
    public static final String PROVINCE_INFO_EXTRA = QueryDicomParamsActivity.class.getName() + ".ProvinceInfo";
    public static final String CITY_INFO_EXTRA = QueryDicomParamsActivity.class.getName() + ".CityInfo";

    private Button submitButton;
    private View hospitalContainer;
    private InputView hospitalView;
    private InputView accessNumberView;
    private InputView patientIdView;
    private InputView patientNameView;
    private InputView checkDateView;
    // Set from the hospital lookup, as the hints are.
    private boolean accessNumberRequired = true;
    /**
     * Both start true, matching the required hints set in initLayout. They are not saved in the
     * bundle, so after recreation they return to true until the next lookup.
     */
    private boolean patientIdRequired = true;

    private Hospital hospital;
    private CodeItem province;
    private CodeItem city;

    /**
     * A single listener serves the submit button, the hospital row and the date field, branching
     * on which view was clicked.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == submitButton) {
                // Validation runs only when canDeliverResult is true. The text fields are trimmed,
                // but the check date is taken as shown.
                if (canDeliverResult() && validateInputs()) {
                    DicomQueryParams params = new DicomQueryParams();
                    params.setAccessNumber(accessNumberView.getTrimText());
                    params.setCheckDate(checkDateView.getText());
                    params.setHospital(hospital);
                    params.setPatientId(patientIdView.getTrimText());
                    params.setPatientName(patientNameView.getTrimText());
                    Intent intent = new Intent(QueryDicomParamsActivity.this, QueryDicomListActivity.class);
                    intent.putExtra(QueryDicomListActivity.QUERY_PARAMS_EXTRA, params);
                    startActivity(intent);
                }
            } else if (v == hospitalContainer) {
                //hospital==null,就先去选择医院
                if (hospital == null) {

                    // With no hospital yet, the user goes first to the province list if no
                    // province is stored, otherwise straight to the city-and-hospital list with
                    // use flag 1. No result code is used; the pick is read from the extras that
                    // onNewIntent receives.
                    if (!AppState.dataStore.hasProvince()) {
                        Intent intent = new Intent(QueryDicomParamsActivity.this, ProvinceListActivity.class);
                        intent.putExtra(ProvinceListActivity.SRC_ACTIVITY_ID_KEY, 1);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(QueryDicomParamsActivity.this, CityAndHospitalListActivity.class);
                        intent.putExtra(CityAndHospitalListActivity.SRC_ACTIVITY_ID_KEY, 1);
                        intent.putExtra(CityAndHospitalListActivity.USE_FLAG_KEY, 1);
                        startActivity(intent);
                    }
                } else {
                    // With a hospital already chosen, the list opens in use flag 2 and is seeded
                    // with the current province and city.
                    Intent intent = new Intent(QueryDicomParamsActivity.this, CityAndHospitalListActivity.class);
                    intent.putExtra(CityAndHospitalListActivity.SRC_ACTIVITY_ID_KEY, 1);
                    intent.putExtra(CityAndHospitalListActivity.USE_FLAG_KEY, 2);
                    intent.putExtra(CityAndHospitalListActivity.PROVINCE_KEY, province);
                    intent.putExtra(CityAndHospitalListActivity.CITY_KEY, city);
                    startActivity(intent);
                }
            } else if (v == checkDateView) {
                if (canDeliverResult()) {
                    // A blank field preselects today. The picker is bounded by a fixed lower date
                    // and today, and its result comes back under request code 1.
                    String date = checkDateView.getText();
                    String now = DateUtils.formatNow("yyyy-MM-dd");
                    if (StringUtils.isBlank(date)) {
                        date = now;
                    }
                    Intent selectDate = new Intent(QueryDicomParamsActivity.this, SelectDate2Activity.class);
                    selectDate.putExtra(SelectDate2Activity.MaxDateKey, now);
                    selectDate.putExtra(SelectDate2Activity.minDateKey, "1990-01-01");
                    selectDate.putExtra(SelectDate2Activity.selectedDateKey, date);
                    selectDate.putExtra(SelectDate2Activity.titleKey, R.string.title_act_select_date);
                    startActivityForResult(selectDate, 1);
                }
            }
        }
    };

    /**
     * Checks in order: hospital, access number and patient ID where the hospital requires them,
     * check date. The first failure focuses its field where it can, shows a toast and stops.
     * Patient name is never checked.
     */
    private boolean validateInputs() {
        // Stays false unless every check passes, so the first failing branch decides the toast.
        boolean valid = false;
        if (hospital == null) {
            // 如果还没有选择医院
            ToastUtil.show(this, R.string.text_toast_select_hospital);
        } else if (accessNumberRequired && StringUtils.isBlank(accessNumberView.getTrimText())) {
            // 如果没有输入检查编号
            accessNumberView.focusEditText();
            // Only the two editable text fields get focus; hospital and date failures just toast,
            // since those fields cannot be typed into.
            ToastUtil.show(this, "请输入检查编号！");
        } else if (patientIdRequired && StringUtils.isBlank(patientIdView.getTrimText())) {
            // 如果没有输入患者ID
            patientIdView.focusEditText();
            ToastUtil.show(this, "请输入患者ID！");
        } else if (StringUtils.isBlank(checkDateView.getText())) {
            // 如果没选择检查日期
            ToastUtil.show(this, R.string.text_toast_select_date);
        } else {
            valid = true;
        }
        return valid;
    }


    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_query_dicom_params);
        this.submitButton = (Button) findViewById(R.id.btn_submit);
        this.submitButton.setOnClickListener(clickListener);

        this.hospitalContainer = findViewById(R.id.rl_container1);
        this.hospitalContainer.setOnClickListener(clickListener);
        this.hospitalView = (InputView) findViewById(R.id.inv_hospital);
        this.hospitalView.setLabel(R.string.label_hospital_at_query_dicom_params);
        // The hospital and the check date cannot be typed; they are filled only from the pickers.
        this.hospitalView.setEditable(false);
        this.accessNumberView = (InputView) findViewById(R.id.inv_accessnumber);
        this.accessNumberView.setLabel(R.string.label_access_number_at_query_dicom_params);
        this.accessNumberView.setEditable(true);
        // Both required hints are set here and may be switched to optional once the hospital
        // lookup replies.
        this.accessNumberView.setHint(R.string.hint_require);
        this.accessNumberView.setMaxLength(20);
        this.patientIdView = (InputView) findViewById(R.id.inv_patientid);
        this.patientIdView.setLabel(R.string.label_patient_id_at_query_dicom_params);
        this.patientIdView.setEditable(true);
        this.patientIdView.setHint(R.string.hint_require);
        this.patientIdView.setMaxLength(20);
        this.patientNameView = (InputView) findViewById(R.id.inv_patientname);
        this.patientNameView.setLabel(R.string.label_patient_name_at_query_dicom_params);
        this.patientNameView.setEditable(true);
        this.patientNameView.setHint(R.string.hint_optional);
        // The name allows 50 characters, while the access number and patient ID allow 20.
        this.patientNameView.setMaxLength(50);
        this.checkDateView = (InputView) findViewById(R.id.inv_checkdate);
        this.checkDateView.setLabel(R.string.label_check_date_at_query_dicom_params);
        this.checkDateView.setEditable(false);
        this.checkDateView.setHint(R.string.hint_check_date_at_query_dicom_params);
        this.checkDateView.setOnClickListener(clickListener);
    }

    /**
     * Fetches the chosen hospital's settings under the "hosId" key. hospital must be non-null; its
     * only caller checks that first.
     */
    private void loadHospital() {
        if (canDeliverResult()) {
            HospitalAppRequest request = new HospitalAppRequest();
            request.setHospitalIdKey("hosId");
            request.setHospitalId(hospital.getId());
            SearchRequest requestTask = new SearchRequest(this);
            requestTask.execute(request);
            showLoading(request, false);
        }
    }

    @Override
    protected void onRequestFinished(ApiRequest request, HttpResult result) {
        super.onRequestFinished(request, result);
        CooperationResponse response = new CooperationResponse();
        boolean valid = response.handleResponse(this, result);
        if (valid) {
            // A false flag makes the field optional in both places: validateInputs skips it and
            // the hint switches to optional; a true flag restores both.
            accessNumberRequired = response.isAccessNumberFlag();
            patientIdRequired = response.isRemotePatientFlag();
            if (!response.isAccessNumberFlag()) {
                accessNumberView.setHint(R.string.hint_optional);
            } else {
                accessNumberView.setHint(R.string.hint_require);
            }

            if (!response.isRemotePatientFlag()) {
                patientIdView.setHint(R.string.hint_optional);
            } else {
                patientIdView.setHint(R.string.hint_require);
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // On first launch nothing is restored, so hospital, province and city stay null until a
        // pick arrives.
        if (savedInstanceState != null) {
            hospital = savedInstanceState.getParcelable(HOSPITAL_INFO_EXTRA);
            city = savedInstanceState.getParcelable(CITY_INFO_EXTRA);
            province = savedInstanceState.getParcelable(PROVINCE_INFO_EXTRA);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(HOSPITAL_INFO_EXTRA, hospital);
        outState.putParcelable(PROVINCE_INFO_EXTRA, province);
        outState.putParcelable(CITY_INFO_EXTRA, city);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // All three fields are replaced from the new intent, so a missing extra sets that field to
        // null. The hospital label is left as it was when no hospital is sent.
        hospital = intent.getParcelableExtra(HOSPITAL_INFO_EXTRA);
        if (hospital != null) {
            hospitalView.setText(hospital.getName());
        }
        province = intent.getParcelableExtra(PROVINCE_INFO_EXTRA);
        city = intent.getParcelableExtra(CITY_INFO_EXTRA);

        // A lookup runs for every intent that carries a hospital, resetting the required flags for
        // that hospital.
        if (hospital != null) {
            loadHospital();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    String checkDate = data.getStringExtra(SelectDate2Activity.selectedDateKey);
                    // 检查日期
                    checkDateView.setText(DateUtils.formatDashDate(checkDate));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The Parcelable that carries the search from this form to QueryDicomListActivity, which also
     * keeps it in its saved state. writeToParcel and readFromParcel must keep the same field
     * order.
     */
    public static class DicomQueryParams implements Parcelable {
        private Hospital hospital;
        private String accessNumber;
        private String patientId;
        private String patientName;
        private String checkDate;

        public final Hospital getHospital() {
            return hospital;
        }

        public final void setHospital(Hospital hospital) {
            this.hospital = hospital;
        }

        public final String getAccessNumber() {
            return accessNumber;
        }

        public final void setAccessNumber(String accessNumber) {
            this.accessNumber = accessNumber;
        }

        public final String getPatientId() {
            return patientId;
        }

        public final void setPatientId(String patientId) {
            this.patientId = patientId;
        }

        public final String getPatientName() {
            return patientName;
        }

        public final void setPatientName(String patientName) {
            this.patientName = patientName;
        }

        public final String getCheckDate() {
            return checkDate;
        }

        public final void setCheckDate(String checkDate) {
            this.checkDate = checkDate;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here is hospital, access number, patient ID, patient name, check date;
            // readFromParcel reads them in exactly this order.
            dest.writeParcelable(hospital, flags);
            dest.writeString(accessNumber);
            dest.writeString(patientId);
            dest.writeString(patientName);
            dest.writeString(checkDate);
        }

        private DicomQueryParams readFromParcel(Parcel in) {
            // Hospital's own class loader is passed so the nested parcelable can be rebuilt.
            hospital = in.readParcelable(Hospital.class.getClassLoader());
            accessNumber = in.readString();
            patientId = in.readString();
            patientName = in.readString();
            checkDate = in.readString();
            return this;
        }

        public static final Parcelable.Creator<DicomQueryParams> CREATOR = new Creator<DicomQueryParams>() {
            @Override
            public DicomQueryParams createFromParcel(Parcel source) {
                // Creates an empty instance and fills it from the parcel; readFromParcel returns
                // the same instance.
                return new DicomQueryParams().readFromParcel(source);
            }

            @Override
            public DicomQueryParams[] newArray(int size) {
                return new DicomQueryParams[size];
            }
        };
    }
}
