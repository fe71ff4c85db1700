/*
 * Lets the user bind a pregnant woman's record by name, mobile number and SMS code, or view and
 * unbind a record already bound. On start it shows editable bind inputs when no record list is
 * held and asks the server for one; a non-empty answer switches the screen to read-only display
 * through showGravidaInfo. Each request is tagged with a priority number, and onRequestFinished
 * dispatches replies on it: 0 query, 1 bind, 2 SMS code, 3 unbind. The mode string decides what
 * the submit button does, and the record list is shared with AppState.gravidaList.
 */
package com.valdania.genuserclient.activity.babyfunactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.GravidaInfo;
import com.valdania.api.request.GravidaVerifyRequest;
import com.valdania.api.request.MobileUseRequest;
import com.valdania.api.request.TokenRequestBase;
import com.valdania.api.request.GravidaRequest2;
import com.valdania.api.PatientInfoRequest;
import com.valdania.api.SendMessageRequest;
import com.valdania.api.BindGravidaInfoRequest;
import com.valdania.api.DeletePatientGravidaRequest;
import com.valdania.api.response.BaseResponse;
import com.valdania.api.response.EmptyResponse;
import com.valdania.api.response.GravidaListResponse;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.activity.Main2Activity;
import com.valdania.genuserclient.activity.PatientListActivity;
import com.valdania.genuserclient.activity.ResendCodeActivity;
import com.valdania.api.model.PatientInfo;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.view.InputView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;

import java.util.ArrayList;

public class BindPregnantWomanActivity extends ResendCodeActivity {
    /**
     * Both values are used as request priorities that onRequestFinished compares against
     * getPriority, alongside the literal 2 for SMS and 3 for unbind; as public non-final statics,
     * changing either one changes how replies are routed.
     */
    public static int QUERY_TYPE = 0;
    public static int BIND_TYPE = 1;

    /**
     * Holds either bindMode or deleteMode, compared with equals in the submit click handler;
     * initData sets it on every path, directly or through showGravidaInfo, so it is never null
     * once a click can arrive.
     */
    private String mode;
    private String bindMode = "bindGravida";
    private String deleteMode = "deleteGravida";

    private InputView nameInput;
    private InputView idCardInput;
    private InputView mobileInput;
    private InputView validateCodeInput;
    private InputView dueDateInput;
    private InputView hospitalInput;
    private InputView doctorInput;

    private RelativeLayout validateCodeLayout;
    private Button submitButton;
    private Button selectPatientButton;
    private ArrayList<InputView> inputViews;
    private ArrayList<GravidaInfo> gravidaList;
    /**
     * Read from the launching intent's "useFlag" extra or from saved state; navigateBack calls
     * equals on it, so the screen expects it to be present.
     */
    private String useFlag;
    private TextView promptView;

    @Override
    protected int getWaitViewId() {
        return R.id.horizontal_pbr;
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_bind_pregnant_woman);
        validateCodeLayout = (RelativeLayout) findViewById(R.id.ll_validate_code);
        promptView = (TextView) findViewById(R.id.tv_promptinfo);
        inputViews = new ArrayList<>();

        nameInput = (InputView) findViewById(R.id.inv_woman_name);
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT);

        idCardInput = (InputView) findViewById(R.id.inv_IdCard);
        // Length limits: 18 characters for the ID card, 11 digits for the mobile and 6 for the SMS
        // code.
        idCardInput.setMaxLength(18);
        mobileInput = (InputView) findViewById(R.id.inv_mobile);
        validateCodeInput = (InputView) findViewById(R.id.inv_validate_code);
        validateCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        validateCodeInput.setMaxLength(6);

        // sendButton belongs to the base class and must be assigned here, before the listener is
        // set on it and before clickListener compares the clicked view against it.
        sendButton = (Button) findViewById(R.id.btn_resend_validatecode);
        selectPatientButton = (Button) findViewById(R.id.btn_select_woman);
        submitButton = (Button) findViewById(R.id.btn_submit);

        nameInput.setLabel(R.string.lable_pregnant_name);
        nameInput.setHint(R.string.hint_input_prompt);

        idCardInput.setLabel(R.string.lable_pregnant_IDCard);
        idCardInput.setHint(R.string.hint_idcard);
        mobileInput.setLabel(R.string.lable_pregnant_moble);
        mobileInput.setHint(R.string.hint_input_phone_prompt);
        mobileInput.setInputType(InputType.TYPE_CLASS_PHONE);
        mobileInput.setMaxLength(11);
        validateCodeInput.setLabel(R.string.label_validate_code);
        validateCodeInput.setHint(R.string.hint_input_prompt);


        dueDateInput = (InputView) findViewById(R.id.inv_due_date);
        hospitalInput = (InputView) findViewById(R.id.inv_hospital);
        doctorInput = (InputView) findViewById(R.id.inv_binddoct);

        dueDateInput.setLabel(R.string.lable_due_date);
        hospitalInput.setLabel(R.string.lable_hospital);
        doctorInput.setLabel(R.string.lable_see_doct);

        submitButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        selectPatientButton.setOnClickListener(clickListener);

        // Every input must be in this list; resetToBindMode and the editable loops reach only
        // views registered here.
        inputViews.add(nameInput);
        inputViews.add(idCardInput);
        inputViews.add(mobileInput);
        inputViews.add(validateCodeInput);

        inputViews.add(doctorInput);
        inputViews.add(dueDateInput);
        inputViews.add(hospitalInput);

        // gravidaList starts as the same list object as AppState.gravidaList, not a copy. Clearing it
        // on unbind also empties the shared list.
        gravidaList = AppState.gravidaList;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (savedInstanceState == null) {
            useFlag = getIntent().getStringExtra("useFlag");
        } else {

            useFlag = savedInstanceState.getString("mUseFlag");
            // The restored list replaces the one taken from AppState.gravidaList in initLayout, which
            // runs before this method.
            gravidaList = savedInstanceState.getParcelableArrayList("griavdaList");
        }
        // With no record held, the screen is set up for binding: the inputs are unlocked, the hint
        // is shown, and the ID card and record-only fields are hidden.
        if (gravidaList == null || gravidaList.size() == 0) {
            toolbar.setTitle(R.string.title_act_bind_pregnant);
            for (int i = 0; i < inputViews.size(); i++) {
                inputViews.get(i).setEditable(true);
            }
            promptView.setVisibility(View.VISIBLE);
            idCardInput.setVisibility(View.GONE);
            doctorInput.setVisibility(View.GONE);
            dueDateInput.setVisibility(View.GONE);
            hospitalInput.setVisibility(View.GONE);
            submitButton.setText(R.string.button_submit);
            mode = bindMode;
            // Only a fresh start queries the server; the reply arrives in onRequestFinished under
            // QUERY_TYPE.
            if (savedInstanceState == null) {
                queryGravidaList();
            } else if (gravidaList != null && gravidaList.size() > 0) {
                showGravidaInfo(gravidaList.get(0));
            }
        } else {
            // Only the first record is shown; any further entries in the list are ignored here and
            // by the unbind click.
            showGravidaInfo(gravidaList.get(0));
        }
        toolbar.setOnNavIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in initData, "griavdaList" and "mUseFlag", or
        // restoration falls back to null.
        outState.putParcelableArrayList("griavdaList", gravidaList);
        outState.putString("mUseFlag", useFlag);
    }

    /**
     * Builds a custom confirm dialog at four fifths of the screen width, for example 1080 px wide
     * gives 864 px. asker is a format string whose single placeholder receives name, and the
     * result is rendered as HTML. Only the confirm button goes on to bindGravida.
     */
    private void showConfirmDialog(String asker, String name, String info) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final Dialog dialog = new Dialog(BindPregnantWomanActivity.this,
                R.style.TANCStyle);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//取消标题
        View view = getLayoutInflater().inflate(R.layout.dialog_ask, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.down);
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = dm.widthPixels * 4 / 5;
        window.setAttributes(attr);

        TextView info_text = (TextView) view.findViewById(R.id.tv_ask_info);
        info_text.setText(Html.fromHtml(String.format(asker, name)));

        TextView promptInfo_text = (TextView) view.findViewById(R.id.tv_prompt);
        promptInfo_text.setText(info);


        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        view.findViewById(R.id.bt_sure_no_operation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindGravida();
                dialog.dismiss();
            }

        });
        view.findViewById(R.id.bt_cancel_no_operation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
    }

    /**
     * Returns the screen to bind mode after an unbind: it clears every registered input, including
     * hidden ones, sets their editability from isEditor, shows the patient picker and code row,
     * and hides the record-only fields.
     */
    public void resetToBindMode(boolean isEditor) {

        mode = bindMode;
        for (InputView inputView : inputViews) {
            inputView.setEditable(isEditor);
            inputView.setText("");
        }
        selectPatientButton.setVisibility(View.VISIBLE);
        validateCodeLayout.setVisibility(View.VISIBLE);
        selectPatientButton.setVisibility(View.VISIBLE);
        doctorInput.setVisibility(View.GONE);
        hospitalInput.setVisibility(View.GONE);
        dueDateInput.setVisibility(View.GONE);
        idCardInput.setVisibility(View.GONE);
        submitButton.setText(R.string.button_submit_sure);
        toolbar.setTitle(R.string.title_act_bind_pregnant);

    }


    /**
     * Switches to display-and-unbind mode: it fills five fields from the record, hides the picker
     * and code row, and makes every input read-only, so the submit button now leads to the unbind
     * prompt.
     */
    public void showGravidaInfo(GravidaInfo gravidaDetail) {
        toolbar.setTitle(R.string.title_act_pregnant_info);
        promptView.setVisibility(View.GONE);
        mode = deleteMode;
        submitButton.setText(getString(R.string.btn_in_tie_griavda));
        selectPatientButton.setVisibility(View.GONE);
        validateCodeLayout.setVisibility(View.GONE);
        doctorInput.setVisibility(View.VISIBLE);
        doctorInput.setEditable(false);
        dueDateInput.setVisibility(View.VISIBLE);
        hospitalInput.setVisibility(View.VISIBLE);
        nameInput.setText(gravidaDetail.getGravidaName());
        mobileInput.setText(gravidaDetail.getMobile());
        dueDateInput.setText(gravidaDetail.getDueDate());
        hospitalInput.setText(gravidaDetail.getHospitalName());
        doctorInput.setText(gravidaDetail.getDoctorName());
        for (int i = 0; i < inputViews.size(); i++) {
            inputViews.get(i).setEditable(false);
        }
    }

    public void queryGravidaList() {

        // The priority is what routes the reply; the loading indicator is tied to this request
        // object.
        TokenRequestBase tokenRequestBase = new TokenRequestBase();
        tokenRequestBase.setPriority(QUERY_TYPE);
        new PatientInfoRequest(this).execute(tokenRequestBase);
        showLoadingDefault(tokenRequestBase);
    }

    public void bindGravida() {
        // Sends name, mobile and code exactly as typed, untrimmed; the ID card field is not part
        // of the bind request.
        GravidaVerifyRequest gravidaVerifyRequest = new GravidaVerifyRequest();
        gravidaVerifyRequest.setGravidaName(nameInput.getText());
        gravidaVerifyRequest.setGravidaMobile(mobileInput.getText());
        gravidaVerifyRequest.setCheckCode(validateCodeInput.getText());
        gravidaVerifyRequest.setPriority(BIND_TYPE);
        new BindGravidaInfoRequest(this).execute(gravidaVerifyRequest);
        showLoadingDefault(gravidaVerifyRequest);
    }

    public void deleteGravida(String gravidaId) {
        GravidaRequest2 gravidaRequest = new GravidaRequest2();
        gravidaRequest.setGravidaId(gravidaId);
        // Priority 3 routes the reply to the unbind branch of onRequestFinished.
        gravidaRequest.setPriority(3);
        new DeletePatientGravidaRequest(this).execute(gravidaRequest);
        showLoadingDefault(gravidaRequest);
    }

    /**
     * Checks name, mobile and code in that order and stops at the first blank one, focusing it and
     * showing its toast. It does not check the mobile format; only the send-code click does that.
     */
    public boolean validateInputs() {
        if (StringUtils.isBlank(nameInput.getText())) {
            nameInput.focusEditText();
            ToastUtil.show(this, getString(R.string.toast_doctname_error));
            return false;
        }
        if (StringUtils.isBlank(mobileInput.getText())) {
            mobileInput.focusEditText();
            ToastUtil.show(BindPregnantWomanActivity.this, getString(R.string.toast_doctphone_error));
            return false;
        }
        if (StringUtils.isBlank(validateCodeInput.getText())) {
            validateCodeInput.focusEditText();
            ToastUtil.show(this, getString(R.string.toast_doctcode_error));
            return false;
        }
        return true;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Request code 4 is the one onActivityResult matches to fill the inputs from the
            // chosen patient.
            if (v == selectPatientButton) {
                Intent gotoPatientList = new Intent(BindPregnantWomanActivity.this, PatientListActivity.class);
                gotoPatientList.putExtra(PatientListActivity.EXTRA_ACTIVITY_FLAG, "3");
                startActivityForResult(gotoPatientList, 4);
            } else if (v == sendButton) {
                // The trimmed number must pass the mobile format check; otherwise the click does
                // nothing and shows no message.
                if (StringUtils.isMobilePhone(mobileInput.getTrimText())) {
                    sendValidateCode(mobileInput.getTrimText());
                }
            } else if (v == submitButton) {
                // In bind mode with a failed validation, the deleteMode test below is false, so
                // the click ends after the validation toast.
                if (mode.equals(bindMode) && validateInputs()) {
                    showConfirmDialog(getString(R.string.lable_ask_bindinfo), nameInput.getText(), getString(R.string.lable_prompt_info));
                } else if (mode.equals(deleteMode)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BindPregnantWomanActivity.this);
                    builder.setMessage(R.string.info_in_tie_griavda).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Always unbinds the first record in the list; the id is turned into a
                            // string by concatenating it with an empty string.
                            deleteGravida(gravidaList.get(0).getGravidaId() + "");
                        }
                    }).setNegativeButton(R.string.button_cancel, null).show();
                }
            }
        }
    };

    private void sendValidateCode(String mobile) {
        // Nothing is sent unless canDeliverResult allows it. Priority 2 routes the reply to the
        // branch that starts the countdown.
        if (canDeliverResult()) {
            MobileUseRequest mobileUseRequest = new MobileUseRequest();
            mobileUseRequest.setMobile(mobile);
            mobileUseRequest.setPriority(2);
            mobileUseRequest.setUsage("11");
            new SendMessageRequest(this).execute(mobileUseRequest);
            showLoading(mobileUseRequest, false);
        }
    }

    /**
     * Back navigation depends on useFlag. With "griavdainfo" it finishes, or, when no record is
     * held globally, returns to Main2Activity with the stack above it cleared and sets
     * AppState.started. With "bindGriavda" it finishes when no record is held, or otherwise
     * returns to PregnancyDateActivity. Any other value leaves the screen open.
     */
    public void navigateBack() {
        if (useFlag.equals("griavdainfo")) {
            if (AppState.gravidaList == null || AppState.gravidaList.size() == 0) {
                Intent intent = new Intent(this, Main2Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AppState.started = true;
                startActivity(intent);
            } else {
                finish();
            }
        } else if (useFlag.equals("bindGriavda")) {
            if (AppState.gravidaList == null || AppState.gravidaList.size() == 0) {
                finish();
            } else {
                Intent intent = new Intent(this, PregnancyDateActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fills the inputs only for request code 4 with RESULT_OK; the ID card is filled too,
        // although it stays hidden in bind mode and is not sent.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            PatientInfo patientInfo = data.getParcelableExtra("patientInfo");
            nameInput.setText(patientInfo.getPatientName());
            mobileInput.setText(patientInfo.getPatientMobile());
            idCardInput.setText(patientInfo.getIdCard());
        }
    }

    @Override
    protected void onRequestFinished(ApiRequest request, HttpResult result) {
        super.onRequestFinished(request, result);
        // The priority set when the request was built selects which response type parses the
        // result.
        int priority = request.getPriority();
        if (priority == 2) {
            BaseResponse resultResonse = new BaseResponse();
            // On success the SMS toast is shown and the base class countdown starts, which
            // disables resending for a time.
            if (resultResonse.handleResponse(this, result)) {
                ToastUtil.show(BindPregnantWomanActivity.this, R.string.text_toast_send_sms_validate_code_ok);
                startCountdown();
            }

        } else if (priority == QUERY_TYPE) {
            GravidaListResponse gravidaListResponse = new GravidaListResponse();
            if (gravidaListResponse.handleResponse(this, result)) {
                // The local reference now points to the response list rather than the shared
                // AppState list.
                gravidaList = gravidaListResponse.getGravidaList();
                // An empty query result leaves AppState.gravidaList as it was and only unlocks the
                // inputs, so the screen stays in bind mode.
                if (gravidaList == null || gravidaList.size() == 0) {
                    for (int i = 0; i < inputViews.size(); i++) {
                        inputViews.get(i).setEditable(true);
                    }
                } else {
                    //检查通过，显示的是准妈的信息
                    AppState.gravidaList = gravidaList;
                    showGravidaInfo(gravidaList.get(0));

                }
            }
        } else if (priority == BIND_TYPE) {
            EmptyResponse emptyResponse = new EmptyResponse();
            if (emptyResponse.handleResponse(this, result)) {
                // A handled response still counts as a bind only when its result code is "0000";
                // on success the list is queried again, and a non-empty reply then stores the
                // records globally and switches to display mode.
                if (emptyResponse.getResultCode().equals("0000")) {
                    ToastUtil.show(this, getString(R.string.bind_gravida_success));
                    queryGravidaList();

                } else {
                    ToastUtil.show(this, getString(R.string.bind_gravida_fail));
                }
            }
        } else if (priority == 3) {
            EmptyResponse emptyResponse = new EmptyResponse();
            if (emptyResponse.handleResponse(this, result)) {
                // Unbinding likewise needs result code "0000" before local and global state are
                // reset and the inputs are unlocked.
                if (emptyResponse.getResultCode().equals("0000")) {
                    ToastUtil.show(this, getString(R.string.btn_in_tie_success));
                    // Clears the list shared with AppState.gravidaList before dropping the global
                    // reference, so any other holder of that list also sees it empty.
                    gravidaList.clear();
                    AppState.gravidaList = null;
                    resetToBindMode(true);
                } else {
                    ToastUtil.show(this, getString(R.string.btn_in_tie_fail));
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }
}
