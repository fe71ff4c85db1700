/*
 * Form checks that each return true when the field passes. On the first failing rule they focus
 * the field, show one toast and return false. Every check reads trimmed text, so leading and
 * trailing spaces never count.
 */
package com.valdania.genuserclient.util;

import android.content.Context;

import com.valdania.genuserclient.AppConstants;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.view.InputView;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;

/**
 * Checks the fields of the register, password and phone forms. A failed check shows one toast and
 * puts the focus on the field.
 */
public class FormValidator {
    private final Context context;

    public FormValidator(Context context) {
        this.context = context;
    }

    /**
     * 11 digits starting with 1.
     */
    public boolean checkMobile(InputView mobileInput) {
        String mobile = mobileInput.getTrimText();
        // A blank entry and a malformed number get separate messages.
        if (StringUtils.isBlank(mobile)) {
            return fail(mobileInput, R.string.text_toast_input_phone);
        }
        if (!StringUtils.isMobilePhone(mobile)) {
            return fail(mobileInput, R.string.text_toast_error_phone);
        }
        return true;
    }

    /**
     * The six-digit code sent by SMS.
     */
    public boolean checkVerifyCode(InputView codeInput) {
        // Only the trimmed length is checked: "123456" passes, while "12345" gets the prompt.
        if (codeInput.getTrimText().length() != 6) {
            return fail(codeInput, R.string.text_toast_input_code);
        }
        return true;
    }

    public boolean validateUsername(InputView usernameInput) {
        if (StringUtils.isBlank(usernameInput.getTrimText())) {
            return fail(usernameInput, R.string.text_toast_input_name);
        }
        return true;
    }

    /**
     * 6 to 20 letters, digits or underscores, typed the same twice.
     */
    public boolean checkPasswords(InputView passwordInput, InputView repasswordInput) {
        String password = passwordInput.getTrimText();
        // A length outside 6 to 20 shows the hint text from AppConstants instead of a resource id.
        // For example, "abc12" with 5 characters stops here.
        if (password.length() < 6 || password.length() > 20) {
            passwordInput.focusEditText();
            ToastUtil.show(context, AppConstants.getPasswordHint(context));
            return false;
        }
        // \w allows ASCII letters, digits and underscores, so "abc-123" passes the length test but
        // fails here.
        if (!password.matches("^[\\w]{6,20}$")) {
            return fail(passwordInput, R.string.prompt_password_format_error);
        }
        // The re-entry is compared after trimming too, and a mismatch puts the focus on the second
        // field, not the first.
        if (!password.equals(repasswordInput.getTrimText())) {
            return fail(repasswordInput, R.string.prompt_two_password_not_match_error);
        }
        return true;
    }

    /**
     * Always returns false, so a check can return its result directly.
     */
    private boolean fail(InputView input, int messageId) {
        input.focusEditText();
        ToastUtil.show(context, messageId);
        return false;
    }
}
