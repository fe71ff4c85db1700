/*
 * Drives the first registration screen, which takes an 11-digit mobile number and an agreement
 * toggle and, when the next button is tapped, validates both and sends a verification-code request
 * for that number. A requesting flag and the id of the last sent request allow one request at a
 * time, and onResponse ignores any reply with another id. On a successful reply the registered
 * NextStepListener gets the number that was sent, so the host can move on; any other reply message
 * is shown in a toast. The agreement state is kept across recreation through the saved instance
 * bundle.
 */
package com.valdania.genuserclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.valdania.api.request.MobileVerifyRequest;
import com.valdania.api.response.BaseResponse;
import com.valdania.api.SendMessageSimpleRequest;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.activity.WebViewActivity;
import com.valdania.genuserclient.util.FormValidator;
import com.valdania.genuserclient.view.InputView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.BaseRequestTask;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.ToastUtil;

/**
 * 用户注册第一步.
 */
public class RegisterFirstFragment extends Fragment implements View.OnClickListener, BaseRequestTask.ResponseCallback {
    /**
     * Bundle key built from the class name plus a suffix, so it is unlikely to clash with keys
     * that other classes put into the same saved state.
     */
    private static final String CHECKED_KEY = RegisterFirstFragment.class.getName() + ".Checked";
    private InputView mobileInput;
    private NextStepListener listener;
    private ImageView agreeCheckBox;
    private View agreeTextView;
    private View agreeTermView;
    /**
     * Whether the terms are accepted; the check box image mirrors it, and validateInput needs it
     * before any request is sent.
     */
    private boolean agreed;
    private Button nextButton;
    /**
     * Id of the last verification request sent; onResponse acts only on the reply whose id
     * matches.
     */
    private String pendingRequestId;
    /**
     * True from sending until the matching reply arrives; it blocks repeat taps on the next
     * button.
     */
    private boolean requesting;
    private View waitView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_first, container, false);
        waitView = view.findViewById(R.id.wait_view);
        mobileInput = (InputView) view.findViewById(R.id.inv_mobile);
        mobileInput.setHint(R.string.hint_mobilephone);
        mobileInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        mobileInput.setMaxLength(11);
        agreeCheckBox = (ImageView) view.findViewById(R.id.iv_agree_checkbox);
        agreeCheckBox.setOnClickListener(this);
        agreeTextView = view.findViewById(R.id.tv_agree);
        agreeTextView.setOnClickListener(this);
        agreeTermView = view.findViewById(R.id.tv_agree_term);
        agreeTermView.setOnClickListener(this);
        nextButton = (Button) view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        // A first creation starts with the box checked; a recreation restores the saved value,
        // which Bundle.getBoolean gives as false if the key is absent.
        if (savedInstanceState != null) {
            agreed = savedInstanceState.getBoolean(CHECKED_KEY);
        } else {
            agreed = true;
        }
        if (agreed) {
            agreeCheckBox.setImageResource(R.drawable.checkbox_checked_reg);
        } else {
            agreeCheckBox.setImageResource(R.drawable.checkbox_reg);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(CHECKED_KEY, agreed);
    }

    @Override
    public void onClick(View view) {
        // The box and its label toggle the same flag, and the image is swapped to match.
        if (view == agreeTextView || view == agreeCheckBox) {
            agreed = !agreed;
            if (agreed) {
                agreeCheckBox.setImageResource(R.drawable.checkbox_checked_reg);
            } else {
                agreeCheckBox.setImageResource(R.drawable.checkbox_reg);
            }
        } else if (view == agreeTermView) {
            Intent intent = new Intent(this.getActivity(), WebViewActivity.class);
            intent.putExtra(WebViewActivity.EXTRA_TITLE_RES_ID, R.string.title_act_disRegistration);
            intent.putExtra(WebViewActivity.EXTRA_URL, AppState.config.termsUrl);
            startActivity(intent);
        } else if (view == nextButton) {
            // validateInput runs before the requesting check, so its prompts still appear while a
            // request is pending.
            if (validateInput() && !requesting) {
                MobileVerifyRequest request = new MobileVerifyRequest();
                request.setMobile(mobileInput.getTrimText());
                request.setUserType(1);
                request.setUsage("16");
                new SendMessageSimpleRequest(RegisterFirstFragment.this).execute(request);
                requesting = true;
                // Recording the id lets onResponse discard replies to earlier or unrelated
                // requests.
                pendingRequestId = request.getRequestId();
                waitView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResponse(ApiRequest request, HttpResult result) {
        // A reply with another id leaves the flag and the wait view unchanged.
        if (request.getRequestId().equals(pendingRequestId)) {
            requesting = false;
            waitView.setVisibility(View.INVISIBLE);
            BaseResponse response = new BaseResponse();
            // If handleResponse returns false nothing more happens here, but the flag is already
            // cleared so the user can tap again.
            if (response.handleResponse(this.getActivity(), result)) {
                if (response.isSuccess()) {
                    if (listener != null) {
                        // The number is read back from the request rather than the input, so the
                        // listener gets the number the code went to even if the field was edited
                        // while waiting.
                        listener.onNextStep(this, nextButton, ((MobileVerifyRequest) request).getMobile());
                    }
                } else {
                    ToastUtil.show(getActivity(), response.getMessage());
                }
            }
        }
    }

    /**
     * With no listener set, a successful reply has no visible effect.
     */
    public void setListener(NextStepListener listener) {
        this.listener = listener;
    }

    /**
     * 判断输入是否合法.
     */
    private boolean validateInput() {
        // The agreement is checked only after the number passes; if it is unchecked, focus moves
        // to the label and a toast asks the user to agree.
        FormValidator validator = new FormValidator(getActivity());
        boolean valid = validator.checkMobile(mobileInput);
        if (valid) {
            if (!agreed) {
                agreeTextView.requestFocus();
                ToastUtil.show(getActivity(), R.string.text_toast_agree_term_no_checked);
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Called on success with this fragment, the next button and the mobile number the request was
     * sent for.
     */
    public interface NextStepListener {
        public void onNextStep(Fragment fragment, View back, String mobile);
    }
}
