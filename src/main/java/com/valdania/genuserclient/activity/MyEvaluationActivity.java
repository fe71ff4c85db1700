/*
 * Read-only detail view of one rating. initLayout makes every input field non-editable and reads
 * the Consultation from the intent. initData then requests the rating for that consultation's
 * order id. onRequestFinished stores the returned Rate and fills the fields, the two rating bars,
 * the recommendation icon and the order-type text.
 */
package com.valdania.genuserclient.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.valdania.api.model.Consultation;
import com.valdania.genuserclient.model.Rate;
import com.valdania.genuserclient.request.OrderQueryParams;
import com.valdania.genuserclient.api2.RateByOrderApi;
import com.valdania.genuserclient.response.RateResponse;
import com.valdania.genuserclient.view.InputView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.StringUtils;

/**
 * 我的评价详情界面
 */
public class MyEvaluationActivity extends BaseActivity {
	public static final String EXTRA_REQ_DETAIL = MyEvaluationActivity.class
			.getSimpleName() + "ReqDetail";

	private InputView inputOrderId;
	private InputView inputPatientName;
	private InputView inputEvaluationType;
	private InputView inputDoctor;
	private InputView inputTime;
	private InputView inputContent;
	private RatingBar serviceRating;
	private RatingBar professionalRating;
	private TextView evaluationText;
	private InputView[] inputViews;
	/**
	 * Read from the intent in initLayout. loadEvaluation needs it for the order id, and
	 * showEvaluation needs it for the patient name.
	 */
	Consultation consultation;
	/**
	 * Assigned in onRequestFinished just before showEvaluation, so there it is the same object as
	 * the rate argument.
	 */
	private Rate evaluation;
	private ImageView evaluaImage;
	private TextView infoText;

	/**
	 * Only "0" counts as a good rating. Any other recommend flag is shown as needing improvement.
	 */
	private final String GOOD_FLAG = "0";
	private final String BAD_FLAG = "1";

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_my_evaluation);
		inputOrderId = (InputView) findViewById(R.id.inv_orderId);
		inputOrderId.setLabel(R.string.label_order_id_at_regdetail);
		inputPatientName = (InputView) findViewById(R.id.inv_patientName);
		inputPatientName.setLabel(R.string.label_patient_name_at_regdetail);
		inputEvaluationType = (InputView) findViewById(R.id.inv_evaluaType);
		inputEvaluationType
				.setLabel(R.string.label_patient_name_at_evaluatype);
		inputDoctor = (InputView) findViewById(R.id.inv_evaluadoctor);
		inputDoctor.setLabel(R.string.label_patient_name_at_evaluadoctor);
		inputTime = (InputView) findViewById(R.id.inv_time);
		inputTime.setLabel(R.string.label_patient_name_at_evaluatime);
		inputContent = (InputView) findViewById(R.id.inv_evaluacontent);
		inputContent.setLabel(R.string.label_patient_name_at_evaluacontent);
		evaluaImage = (ImageView) findViewById(R.id.iv_evaluaimg);
		infoText = (TextView) findViewById(R.id.tv_info);
		inputViews = new InputView[] { inputOrderId, inputPatientName,
				inputEvaluationType, inputDoctor, inputTime, inputContent };
		// Every field gets the same read-only look and sizes, so the screen only displays data.
		for (int i = 0; i < inputViews.length; i++) {
			inputViews[i].setEditable(false);
			inputViews[i].setLabelTextColor(getResources().getColor(
					R.color.share_text));
			inputViews[i].setLabelTextSize(16);
			inputViews[i].setFildTextSize(18);
		}
		evaluationText = (TextView) findViewById(R.id.tv_evaluation);
		serviceRating = (RatingBar) findViewById(R.id.rbar_serviceattitude);
		professionalRating = (RatingBar) findViewById(R.id.rbar_professionallevel);

		// Read here rather than in initData because loadEvaluation, called from initData, uses it.
		consultation = getIntent().getParcelableExtra(EXTRA_REQ_DETAIL);
	}

	public void loadEvaluation() {
		OrderQueryParams orderQueryParams = new OrderQueryParams();
		orderQueryParams.setOrderId(consultation.getOrderId());
		// The same params object is the request and the key for the loading indicator.
		new RateByOrderApi(this).execute(orderQueryParams);
		showLoadingDefault(orderQueryParams);
	}

	private void showEvaluation(Rate rate) {
		inputOrderId.setText(rate.getOrderId());
		inputPatientName.setText(consultation.getPatientName());
		// Shows the raw order type first. The block at the end replaces it with text for "01" and
		// "02", and other codes stay raw.
		inputEvaluationType.setText(rate.getOrderType());
		inputTime.setText(DateUtils
				.formatDateTimeSeconds(evaluation.getRateTime()));
		inputDoctor.setText(rate.getDoctorName());
		// Blank or whitespace content shows the no-rating text instead of an empty field.
		if (!StringUtils.isBlank(evaluation.getContent()))
			evaluationText.setText(rate.getContent());
		else
			evaluationText.setText(R.string.msg_norate);
		float service = rate.getServiceScore();
		float professional = rate.getProfessionalScore();
		serviceRating.setRating(service);
		professionalRating.setRating(professional);
		// The flag selects both the icon and the caption together.
		if (evaluation.getRecommendFlag().equals(GOOD_FLAG)) {
			evaluaImage.setImageResource(R.drawable.icongood_little_evaluate);
			infoText.setText(R.string.worth_recommend);
		} else {
			evaluaImage.setImageResource(R.drawable.iconbad_little_evaluate);
			infoText.setText(R.string.need_improved);
		}
		if (evaluation.getOrderType().equals("01")) {
			inputEvaluationType.setText(R.string.video);
		} else if (evaluation.getOrderType().equals("02")) {
			inputEvaluationType.setText(R.string.button_nrtc);
		}
	}

	@Override
	protected void onRequestFinished(ApiRequest request, HttpResult result) {
		super.onRequestFinished(request, result);
		// Every finished request is parsed as a RateResponse. The only request this screen sends
		// is the rating query.
		RateResponse response = new RateResponse();
		if (response.handleResponse(this, result)) {
			evaluation = response.getRate();
			showEvaluation(evaluation);
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		toolbar.setTitle(R.string.title_act_myevaluation);
		loadEvaluation();
	}
}
