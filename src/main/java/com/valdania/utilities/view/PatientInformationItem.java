/*
 * Shows an order detail as a column of labeled TextField rows with an optional cancel or refund
 * button. Construction inflates the layout, wires the button to the shared click listener and
 * gives every field its label and colours; bindData then fills the values from an OrderDetail and
 * decides the button text and which rows are visible. Button taps reach the OnChildClickListener
 * set with setOnButtonClickListener, and setCancelButtonShow and setRlContainerColorRed adjust the
 * view afterwards.
 */
package com.valdania.utilities.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.valdania.api.model.OrderDetail;
import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.widget.OnChildClickListener;

public class PatientInformationItem extends RelativeLayout {
	private Button cancelButton;
	private TextField patientNameField;
	private TextField illnessNameField;
	private TextField fee_Field;
	private TextField gmsField;
	private TextField orderIdField;
	private TextField submitTimeField;
	private TextField doctorNameField;
	private TextField causeField;
	private TextField illnessDesField;
	private TextField cancelCaseField;
	private RelativeLayout containerLayout;
	private OnChildClickListener buttonClickListener;
	
	/**
	 * Clicks are forwarded only when a listener is set, and the cancel button reports code 1 to
	 * onItemClick.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (buttonClickListener != null) {
				if (v == cancelButton) {
					buttonClickListener.onItemClick(PatientInformationItem.this, v, 1);
				}
			}
		}
	};

	public PatientInformationItem(Context context) {
		super(context);
		initViews(context);
	}

	public PatientInformationItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	@SuppressLint("NewApi")
	public PatientInformationItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	public void setOnButtonClickListener(OnChildClickListener listener) {
		this.buttonClickListener = listener;
	}

	/**
	 * Every constructor calls this, so items created from XML and from code are set up the same
	 * way.
	 */
	public void initViews(Context context) {
		AndroidUtils.inflateAppend(R.layout.view_patient_information_item_lz_base, context, this);
		this.containerLayout = (RelativeLayout)findViewById(R.id.rl_container);
		this.cancelButton = (Button)findViewById(R.id.btn_cancel);
		this.cancelButton.setOnClickListener(this.clickListener);
		this.orderIdField = (TextField) findViewById(R.id.tf_orderid);
		this.submitTimeField = (TextField) findViewById(R.id.tf_submit_time);
		this.doctorNameField = (TextField) findViewById(R.id.tf_doctor_name);
		this.fee_Field = (TextField)findViewById(R.id.tf_fee);
		this.patientNameField = (TextField) findViewById(R.id.tf_patient_name);
		this.causeField = (TextField) findViewById(R.id.tf_cause);
		this.illnessNameField = (TextField) findViewById(R.id.tf_ilness_name);
		this.illnessDesField = (TextField) findViewById(R.id.tf_ilness_des);
		this.fee_Field = (TextField) findViewById(R.id.tf_fee);
		this.gmsField = (TextField)findViewById(R.id.tf_gms);
		this.cancelCaseField = (TextField)findViewById(R.id.tf_cancel_case);
		
		// fields and labels are parallel arrays: entry i of one pairs with entry i of the other,
		// so a new row must be added to both at the same position, and a shorter labels array
		// would throw ArrayIndexOutOfBoundsException in the loop.
		TextField[] fields = {this.orderIdField, this.submitTimeField, this.doctorNameField, this.fee_Field
				, this.patientNameField, this.causeField, this.illnessNameField, this.illnessDesField, this.gmsField, this.cancelCaseField};
		int[] labels = {R.string.label_order_id_at_regdetail, R.string.label_submittime_at_regdetail
				, R.string.label_doctor_at_regdetail, R.string.label_fee_at_regdetail
				, R.string.label_order_detail_patient_name, R.string.label_order_cause,R.string.label_ilness_name_at_regdetail
				, R.string.label_ilness_des_at_regdetail, R.string.label_gms_at_regdetail,  R.string.label_cancel_case1};
		
		// Each field gets its label, the gray label colour, end-aligned label text and the default
		// value colour.
		for (int i = 0; i < fields.length; i++) {
			fields[i].setLabel(labels[i]);
			fields[i].setLabelTextColor(this.getResources().getColor(R.color.text_color_gray2));
			fields[i].alignLabel();
			fields[i].setTextColor(this.getResources().getColor(R.color.text_color_1));
		}
		
		// Runs after the loop so the fee's red replaces the default value colour the loop just
		// set.
		this.fee_Field.setTextColor(this.getResources().getColor(R.color.text_color_red));
	}
	
	public void bindData(OrderDetail info, boolean showCancel) {
		// A null order leaves every field and the button as they were.
		if (info != null) {
			this.orderIdField.setText(info.getOrderId());
			this.submitTimeField.setText(DateUtils.formatDateTimeSeconds(info.getSubmitTime()));
			// The title is appended in parentheses, giving the form name(title).
			this.doctorNameField.setText(info.getDoctorName() + "(" + info.getDoctorTitle() + ")");
			this.fee_Field.setText(info.getFee());
			this.patientNameField.setText(info.getPatientName());
			this.illnessNameField.setText(info.getIllnessName());

			// Cause type 0 shows the label_first string and 1 shows label_again; any other value
			// shows the free text from getCauseText.
			int NumCause = info.getCauseType();
			String strCause = "";
			if (0 == NumCause)
				strCause = this.getResources().getString(R.string.label_first);
			else if (1 == NumCause)
				strCause = this.getResources().getString(R.string.label_again);
			else
				strCause = info.getCauseText();

			this.causeField.setText(strCause);
			this.illnessDesField.setText(info.getIllnessDes());
			this.gmsField.setText(info.getGms());
			
			// The button can appear only for order type 2 whose status is not "3", and only when
			// the caller also passes showCancel as true.
			boolean allowCacel = info.getOrderType() == 2 && !"3".equals(info.getOrderStatus());
			if (allowCacel && showCancel) {
				this.cancelButton.setVisibility(View.VISIBLE);
				// Status "6" labels the button with close_order and "0" with label_refund; any
				// other allowed status keeps the text the button already had.
				if ("6".equals(info.getOrderStatus())) {
					this.cancelButton.setText(R.string.close_order);
				} else if ("0".equals(info.getOrderStatus())) {
					this.cancelButton.setText(R.string.label_refund);
				}
			} else {
				this.cancelButton.setVisibility(View.GONE);
			}

			// A blank cancel reason hides the row with GONE, so the rows below close up.
			if (StringUtils.isBlank(info.getCancelReason())) {
				this.cancelCaseField.setVisibility(View.GONE);
			} else {
				this.cancelCaseField.setVisibility(View.VISIBLE);
				this.cancelCaseField.setText(info.getCancelReason());
			}
		}
	}

	/**
	 * Overrides the visibility chosen in bindData; the next bindData decides again.
	 */
	public void setCancelButtonShow(boolean isShow) {
		if (isShow) {
			cancelButton.setVisibility(View.VISIBLE);
		} else {
			cancelButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Switches the container background between the highlight colour and white.
	 */
	public void setRlContainerColorRed(boolean flag) {
		if (flag) {
			containerLayout.setBackgroundResource(R.color.color_hight_light);
		} else {
			containerLayout.setBackgroundResource(R.color.color_white);
		}
		
	}
}
