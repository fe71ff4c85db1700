/*
 * Lets the user change their password. All three password fields are capped at 20 characters.
 * Submit calls validateInput, which focuses the first field that fails and toasts format problems.
 * Only when it returns true does submitPasswordChange send the trimmed old and new passwords.
 * After a successful reply the heartbeat is turned off, the saved login password is cleared, and
 * LoginActivity is opened.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.text.InputType;
import android.view.View;

import com.valdania.api.request.PasswordChangeRequest;
import com.valdania.api.response.BaseResponse;
import com.valdania.api.ModifyPwdRequest;
import com.valdania.genuserclient.AppConstants;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.view.InputView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;

public class UpdatePasswordActivity extends BaseActivity {
    private InputView oldPasswordInput;
    private InputView newPasswordInput;
    private InputView rePasswordInput;
    private View submitButton;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_update_password);
        oldPasswordInput = (InputView) findViewById(R.id.inv_old_password);
        oldPasswordInput.setHint(R.string.hint_old_password);
        oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        oldPasswordInput.setMaxLength(20);
        oldPasswordInput.setLabel(R.string.label_old_password);

        newPasswordInput = (InputView) findViewById(R.id.inv_new_password);
        rePasswordInput = (InputView) findViewById(R.id.inv_repassword);
        submitButton = findViewById(R.id.btn_submit);
        // The 6 and 20 in the hint must match the length checks in validateInput and the max
        // length of 20.
        String hints = String.format(resources.getString(R.string.hint_new_password), 6, 20);
        newPasswordInput.setHint(hints);
        newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPasswordInput.setMaxLength(20);
        newPasswordInput.setLabel(R.string.label_new_password);

        rePasswordInput.setHint(R.string.hint_renew_password);
        rePasswordInput.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        rePasswordInput.setMaxLength(20);
        rePasswordInput.setLabel(R.string.label_renew_password);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateInput only validates the input. The request goes out only when it
                // returns true.
                if (canDeliverResult() && validateInput()) {
                    submitPasswordChange();
                }
            }
        });

    }

    /**
     * The checks run in this order: old password blank, new password empty, re-entry empty, length
     * outside 6 to 20, pattern ^\w{6,20}$, and then equality with the re-entry. The three empty
     * checks only move focus and show no toast. For example, "abc" fails the length check and
     * shows the password hint, while "abc-def" (7 characters) passes the length check but fails
     * the pattern because of the hyphen.
     */
    private boolean validateInput() {

        boolean success = false;
        String oPassword = oldPasswordInput.getTrimText();
        String nPassword = newPasswordInput.getTrimText();
        String reNPassword = rePasswordInput.getTrimText();

        if (StringUtils.isBlank(oPassword)) {
            oldPasswordInput.focusEditText();
        } else if ("".equals(nPassword)) {
            newPasswordInput.focusEditText();
        } else if ("".equals(reNPassword)) {
            rePasswordInput.focusEditText();
        } else if (nPassword.length() < 6 || nPassword.length() > 20) {
            newPasswordInput.focusEditText();
            ToastUtil.show(
                    UpdatePasswordActivity.this,
                    AppConstants.getPasswordHint(UpdatePasswordActivity.this));
        } else if (nPassword.matches("^[\\w]{6,20}$")) {
            if (nPassword.equals(reNPassword)) {
                success = true;
            } else {
                ToastUtil.show(
                        UpdatePasswordActivity.this,
                        R.string.prompt_two_password_not_match_error);
                newPasswordInput.focusEditText();
                // Returning false here has the same effect as falling through with success still
                // false.
                return false;
            }
        } else {
            newPasswordInput.focusEditText();
            ToastUtil.show(
                    UpdatePasswordActivity.this,
                    R.string.prompt_password_format_error);
        }
        return success;
    }

    /**
     * The fields are read again rather than passed in from validateInput. It is the same trimmed
     * text that was just validated.
     */
    private void submitPasswordChange() {
        PasswordChangeRequest changePwdRequest = new PasswordChangeRequest();
        changePwdRequest.setOldPwd(oldPasswordInput.getTrimText());
        changePwdRequest.setNewPwd(newPasswordInput.getTrimText());
        ModifyPwdRequest sendRequest = new ModifyPwdRequest(UpdatePasswordActivity.this);
        sendRequest.execute(changePwdRequest);
        showLoadingDefault(changePwdRequest);
    }

    @Override
    protected void onRequestFinished(ApiRequest request, HttpResult result) {
        super.onRequestFinished(request, result);
        BaseResponse response = new BaseResponse();
        if (response.handleResponse(this, result)) {
            ToastUtil.show(UpdatePasswordActivity.this, R.string.text_toast_update_password_success);
            AppState.heartbeatEnabled = false;
            // The stored login password is cleared so that a saved login no longer holds the old
            // password.
            AppState.settings.saveLoginPassword("");
            Intent intent = new Intent(UpdatePasswordActivity.this, LoginActivity.class);
            // LoginActivity is started with login mode 9. This activity is not finished here.
            intent.putExtra(LoginActivity.EXTRA_LOGIN_MODE, 9);
            startActivity(intent);
        }
    }
}
