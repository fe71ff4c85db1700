/*
 * Lets a patient rate a doctor for an order with a good or bad choice, two star ratings and a
 * written opinion, all sent to the server in one request. initLayout binds the views and the
 * good/bad toggles. initData then reads the order, doctor and patient ids from the launching
 * intent or from saved state and wires the submit button. That button uses the bars and the text
 * field, so initData must run after initLayout. The button validates the input before
 * submitEvaluation sends it, and onRequestFinished handles the reply tagged with priority 1.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.request.OrderSubmitRequest;
import com.valdania.genuserclient.response.DefaultResponse;
import com.valdania.genuserclient.api2.SavePatientRateApi;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.ToastUtil;

public class EvaluateDoctorActivity extends BaseActivity {

    /**
     * Each key is the class name plus a suffix, and the same keys serve both as intent extras from
     * the caller and as keys in the saved-state bundle.
     */
    public static final String EXTRA_ORDER_ID = EvaluateDoctorActivity.class
            .getName() + ".oederid";
    public static final String EXTRA_ORDER_TYPE = EvaluateDoctorActivity.class
            .getName() + ".oedertype";
    public static final String EXTRA_DOC_ID = EvaluateDoctorActivity.class
            .getName() + ".docid";
    public static final String EXTRA_PATIENT_ID = EvaluateDoctorActivity.class
            .getName() + ".patientid";
    public static final String EXTRA_HAVE_GOOD = EvaluateDoctorActivity.class
            .getName() + ".havegood";
    public static final String EXTRA_DOCTOR_NAME = EvaluateDoctorActivity.class
            .getName() + ".doctorname";
    public static final String EXTRA_CENTER_CODE = EvaluateDoctorActivity.class
            .getName() + ".centercode";
    public static final String EXTRA_CENTER_NAME = EvaluateDoctorActivity.class
            .getName() + ".centername";
    public static final String ORDER_DETAIL_KEY = EvaluateDoctorActivity.class
            .getSimpleName() + "OrderDecatil";
    private Button submitButton;
    private EditText adviceEdit;
    /**
     * Holds goodType (0) or badType (1). It is sent as the recommend value and decides whether an
     * opinion text is required.
     */
    private int evaluateType;
    private final int goodType = 0;
    private final int badType = 1;
    private RatingBar levelBar;
    private RatingBar attitudeBar;
    private String orderId;
    private String orderType;
    private String docId;
    private String patientId;
    private RelativeLayout goodLayout;
    private RelativeLayout badLayout;
    private ImageView goodIcon;
    private ImageView badIcon;
    private TextView goodText;
    private TextView badText;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_evaluate_doctor);
        goodLayout = (RelativeLayout) findViewById(R.id.rl_good);
        goodIcon = (ImageView) findViewById(R.id.iv_good);
        goodText = (TextView) findViewById(R.id.tv_good);
        // The two toggles act as a radio pair: each marks its own icon and text as checked, resets
        // the other's, and sets evaluateType, so only the last tapped choice is submitted.
        goodLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goodIcon.setImageDrawable(getResources().getDrawable(R.drawable.icongood_big_evaluate_checked));
                badIcon.setImageDrawable(getResources().getDrawable(R.drawable.iconbad_big_evaluate_normal));
                goodText.setTextColor(getResources().getColor(R.color.text_color_blueandgreen));
                badText.setTextColor(getResources().getColor(R.color.text_color_gay1));
                evaluateType = goodType;
            }
        });
        badLayout = (RelativeLayout) findViewById(R.id.rl_bad);
        badIcon = (ImageView) findViewById(R.id.iv_bad);
        badText = (TextView) findViewById(R.id.tv_bad);
        badLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goodIcon.setImageDrawable(getResources().getDrawable(R.drawable.icongood_big_evaluate_normal));
                badIcon.setImageDrawable(getResources().getDrawable(R.drawable.iconbad_big_evaluate_checked));
                badText.setTextColor(getResources().getColor(R.color.text_color_blueandgreen));
                goodText.setTextColor(getResources().getColor(R.color.text_color_gay1));
                evaluateType = badType;
            }
        });
        adviceEdit = (EditText) findViewById(R.id.et_advice);
        // While a finger is down the parent is asked not to intercept touches, so the text field
        // can scroll its own content inside a scrolling parent; the request is lifted on
        // ACTION_UP. Returning false leaves normal handling of the event, such as focus and cursor
        // placement, to the EditText.
        adviceEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
        levelBar = (RatingBar) findViewById(R.id.rb_level);
        attitudeBar = (RatingBar) findViewById(R.id.rb_attitude);
        submitButton = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);

        toolbar.setTitle(R.string.title_act_evaluate_doctor);

        // A null bundle means a fresh start: the ids come from the launching intent and the choice
        // starts as good. Otherwise the values written by onSaveInstanceState are used under the
        // same keys.
        if (bundle == null) {
            evaluateType = goodType;
            orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
            orderType = getIntent().getStringExtra(EXTRA_ORDER_TYPE);
            docId = getIntent().getStringExtra(EXTRA_DOC_ID);
            patientId = getIntent().getStringExtra(EXTRA_PATIENT_ID);
        } else {
            orderId = bundle.getString(EXTRA_ORDER_ID);
            orderType = bundle.getString(EXTRA_ORDER_TYPE);
            docId = bundle.getString(EXTRA_DOC_ID);
            evaluateType = bundle.getInt(EXTRA_HAVE_GOOD);
            patientId = bundle.getString(EXTRA_PATIENT_ID);
        }
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in order and only the first failing one shows a toast. A bad
                // rating needs an opinion that is neither blank nor equal to the fixed prompt
                // text, while a good rating may be empty. Text longer than 500 characters is
                // refused for either choice, and both rating bars need more than zero stars.
                if (evaluateType == badType && (adviceEdit.getText().toString().trim().equals("") || adviceEdit.getText().toString().equals("请您对本次医生的服务进行评价！"))) {
                    ToastUtil.show(EvaluateDoctorActivity.this, "请填写您的意见！");
                } else if (adviceEdit.getText().length() > 500) {
                    ToastUtil.show(EvaluateDoctorActivity.this, R.string.evaluate_contentsize);
                } else if (levelBar.getRating() <= 0.0F
                        || attitudeBar.getRating() <= 0.0F) {
                    ToastUtil.show(EvaluateDoctorActivity.this, "至少为一星！");
                } else {
                    submitEvaluation();
                }

            }

        });
    }

    /**
     * Saves the ids and the current choice under the keys initData reads, so a recreated screen
     * submits for the same order with the same recommend value.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_ORDER_ID, orderId);
        outState.putString(EXTRA_ORDER_TYPE, orderType);
        outState.putString(EXTRA_DOC_ID, docId);
        outState.putInt(EXTRA_HAVE_GOOD, evaluateType);
        outState.putString(EXTRA_PATIENT_ID, patientId);
    }

    /**
     * Builds the request from the current screen state and sends it only when canDeliverResult()
     * allows. It then shows a loading state tied to this request.
     */
    private void submitEvaluation() {

        if (canDeliverResult()) {
            OrderSubmitRequest params = new OrderSubmitRequest();
            params.setContent(adviceEdit.getText().toString());
            params.setDocId(docId);
            // Ratings are cast to int, which drops half stars: 3.5 is sent as 3. handle takes the
            // level bar and manner the attitude bar, as the rating shows them back (professional
            // level from handle, service attitude from manner).
            params.setHandle((int) levelBar.getRating());
            params.setManner((int) attitudeBar.getRating());
            // recommend carries evaluateType, so 0 is sent for good and 1 for bad.
            params.setRecommend(evaluateType);
            params.setRegType(orderType);
            params.setOrderId(orderId);
            params.setPatientId(patientId);
            params.setPriority(1);
            new SavePatientRateApi(this).execute(new ApiRequest[]{params});

            showLoading(params, false);
        }
    }

    @Override
    protected void onRequestFinished(ApiRequest request, HttpResult result) {
        super.onRequestFinished(request, result);
        // On success the caller gets RESULT_OK with the order, rated (action 5, as the detail hands
        // it back to the video order list, which refreshes the row) and this screen closes. On
        // failure the screen stays open with the server message, so the user can submit again.
        if (request.getPriority() == 1) {
            DefaultResponse response = new DefaultResponse();
            if (response.handleResponse(this, result)) {
                ToastUtil.show(EvaluateDoctorActivity.this, "评价成功！");
                // The result extras use the detail screen's key constants rather than this class's
                // own, so the receiving screen can read them with its own keys.
                setResult(RESULT_OK, new Intent().putExtra(PatientRegOrderDetail2Activity.EXTRA_ORDER_ID, orderId)
                        .putExtra(PatientRegOrderDetail2Activity.EXTRA_ACTION_TYPE, 5));
                finish();
            } else {
                ToastUtil.show(EvaluateDoctorActivity.this, response.getMessage());
            }
        }
    }

}
