/*
 * Lets the user change a patient's mobile number after SMS verification. The send button requests
 * a code (priority 1), and on success the resend countdown from ResendCodeActivity starts; save
 * submits the new number with the 6-digit code (priority 2). onRequestFinished tells the two
 * replies apart by priority, and a successful save returns the submitted number to the caller and
 * closes the screen.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.valdania.api.request.MobileVerifyRequest;
import com.valdania.api.response.BaseResponse;
import com.valdania.api.SendMessageSimpleRequest;
import com.valdania.genuserclient.R;
import com.valdania.api.model.PatientInfo;
import com.valdania.genuserclient.api2.SavePatientApi;
import com.valdania.genuserclient.request.PatientInfoRequest;
import com.valdania.genuserclient.response.PatientIdResponse;
import com.valdania.genuserclient.view.InputView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;

public class ModifyMobileActivity extends ResendCodeActivity
{
    public static final String EXTRA_PATIENT_INFO = ModifyMobileActivity.class.getName() + ".PatientInfo";
    public static final String EXTRA_DATA = ModifyMobileActivity.class.getName() + ".Data";

    private InputView mobileInput;
    private InputView validateCodeInput;

    private PatientInfo patientInfo;

    private View saveButton;

    @Override
    protected void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_modify_mobile);

        mobileInput = (InputView) findViewById(R.id.inv_mobile);
        mobileInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Eleven digits at most; the code field allows six, and validateInput requires exactly
        // six.
        mobileInput.setMaxLength(11);
        mobileInput.setLabel(R.string.label_mobile);

        validateCodeInput = (InputView) findViewById(R.id.inv_validate_code);
        validateCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        validateCodeInput.setMaxLength(6);
        validateCodeInput.setLabel(R.string.label_validate_code);

        // sendButton is inherited from ResendCodeActivity.
        sendButton = findViewById(R.id.btn_resend_validatecode);
        sendButton.setOnClickListener(clickListener);

        saveButton = findViewById(R.id.tv_save);
        saveButton.setOnClickListener(clickListener);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The caller must supply EXTRA_PATIENT_INFO, because its mobile is read directly to
        // prefill the field. After recreation only patientInfo is reloaded from the bundle.
        if (savedInstanceState == null){
            patientInfo = getIntent().getParcelableExtra(EXTRA_PATIENT_INFO);
            mobileInput.setText(patientInfo.getPatientMobile());
        }else {
            patientInfo = savedInstanceState.getParcelable(EXTRA_PATIENT_INFO);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_PATIENT_INFO, patientInfo);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == saveButton){
                if (validateInput()){
                    submitMobileChange();
                }
            }else if (v == sendButton){
                // A code is requested only for a number that passes isMobilePhone; otherwise the
                // mobile field gets focus.
                if (StringUtils.isMobilePhone(mobileInput.getTrimText())) {
                    sendValidateCode(mobileInput.getTrimText());
                }
                else {
                    mobileInput.focusEditText();
                }
            }
        }
    };

    private void sendValidateCode(String mobileNo){
        // Both requests are sent only when canDeliverResult() returns true, and each shows the
        // default loading view tied to its request.
        if (canDeliverResult()){
            MobileVerifyRequest codeRequest = new MobileVerifyRequest();
            codeRequest.setMobile(mobileNo);
            // Priority 1 routes the reply to the code branch of onRequestFinished.
            codeRequest.setPriority(1);
            codeRequest.setUserType(1);
            codeRequest.setUsage("95");
            SendMessageSimpleRequest apiRequest = new SendMessageSimpleRequest(this);
            apiRequest.execute(codeRequest);
            showLoadingDefault(codeRequest);
        }
    }

    /**
     * Checks the mobile first, then the code, and focuses the first failing field; a valid mobile
     * with code "12345" focuses the code field.
     */
    private boolean validateInput(){
        if (!StringUtils.isMobilePhone(mobileInput.getTrimText())){
            mobileInput.focusEditText();
            return false;
        }
        else if (validateCodeInput.getTrimText().length() != 6){
            validateCodeInput.focusEditText();
            return false;
        }
        return true;
    }

    private void submitMobileChange(){
        if (canDeliverResult())
        {
            // Only the patient ID and the new mobile are set on the request's patient, together
            // with the verification code.
            PatientInfoRequest patientRequest = new PatientInfoRequest();
            PatientInfo bean = patientRequest.getPatient();
            bean.setPatientId(patientInfo.getPatientId());
            bean.setPatientMobile(mobileInput.getTrimText());

            patientRequest.setVerifyCode(validateCodeInput.getTrimText());
            patientRequest.setPriority(2);

            SavePatientApi apiRequest = new SavePatientApi(this);
            apiRequest.execute(patientRequest);
            showLoadingDefault(patientRequest);
        }
    }

    @Override
    protected void onRequestFinished(ApiRequest request, HttpResult result)
    {
        super.onRequestFinished(request, result);

        int priority = request.getPriority();
        // On success the user is told the code was sent and the countdown starts; on failure
        // nothing further happens here.
        if (priority == 1)
        {
            BaseResponse baseResponse = new BaseResponse();
            if (baseResponse.handleResponse(this, result))
            {
                ToastUtil.show(this, R.string.text_toast_send_sms_validate_code_ok);
                startCountdown();
            }
        }
        else if (priority == 2)
        {
            PatientIdResponse response = new PatientIdResponse();
            if (response.handleResponse(this, result))
            {
                ToastUtil.show(this, R.string.text_toast_modify_mobile_ok);
                Intent data = new Intent();
                // The returned mobile is read back from the request, that is, the trimmed text
                // that was submitted.
                data.putExtra(EXTRA_DATA, ((PatientInfoRequest)request).getPatient().getPatientMobile());
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }
}
