/*
 * Shows one registration order in a list: patient, state, department, doctor, order time, fee, an
 * apply marker and one action button. init styles three labelled TextFields, inflates the row and
 * reports button clicks to an OnChildClickListener. The three-argument bind picks the state text
 * by case type and order fields, and sets the button's text, colour and meaning, recorded in
 * buttonState for getButtonCanWhat.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.CategoryItem;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.api.ApiConfig;
import com.valdania.genuserclient.model.Order;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.widget.OnChildClickListener;

public class HospitalRegItemView extends RelativeLayout {
	private TextView patientNameText;
	private TextView applyText;
	private Button cancelButton;
	private TextField stateField;
	private TextView departmentText;
	private TextView feeText;
	private TextField doctorField;
	private TextField orderTimeField;
	private OnChildClickListener childClickListener;
	private int position;
	private Order itemData;

	/**
	 * Meaning of the action button: 1 cancel registration, 2 enter room, 3 waiting for a rating, 4
	 * already rated. It is not reset on bind, so a branch that does not set it keeps the earlier
	 * value.
	 */
	private int buttonState;

	public void setOnChildClickListener(OnChildClickListener l) {
		childClickListener = l;
	}

	public HospitalRegItemView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		final int textSize;
		final int gray;
		final int labelcolor;
		Resources res = context.getResources();
		textSize = res.getDimensionPixelSize(R.dimen.tz_reg_item_of_list);
		gray = res.getColor(R.color.text_color_gray_heavy);
		labelcolor = res.getColor(R.color.text_color_1);

		AndroidUtils.inflateAppend(R.layout.view_hospital_reg_item_of_list,
				context, this);

		patientNameText = (TextView) findViewById(R.id.tv_patient_name);
		stateField = (TextField) findViewById(R.id.tf_item_state);
		stateField.wrapContent();
		stateField.setBothTextSize(textSize);
		stateField.setLabelTextColor(labelcolor);
		stateField.setTextColor(gray);
		stateField
				.setLabel(R.string.label_state_at_hospital_reg_item_of_list);

		departmentText = (TextView) findViewById(R.id.tv_department_name);
		doctorField = (TextField) findViewById(R.id.tf_doctor_name);
		doctorField.wrapContent();
		doctorField.setBothTextSize(textSize);
		doctorField.setLabelTextColor(gray);
		doctorField.setTextColor(labelcolor);
		doctorField
				.setLabel(R.string.label_doctor_at_hospital_reg_item_of_list);

		orderTimeField = (TextField) findViewById(R.id.tf_order_time);
		orderTimeField.wrapContent();
		orderTimeField.setBothTextSize(textSize);
		orderTimeField.setLabelTextColor(gray);
		orderTimeField.setTextColor(labelcolor);
		orderTimeField
				.setLabel(R.string.label_ordertime_at_hospital_reg_item_of_list);

		feeText=(TextView)findViewById(R.id.tf_fee);
		
		applyText = (TextView) findViewById(R.id.tv_apply);
		
		cancelButton = (Button) findViewById(R.id.btn_cancel);

		// Every click reports code 1 whatever text the button shows; getButtonCanWhat holds the
		// action the last bind chose.
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (childClickListener != null) {
					childClickListener.onItemClick(HospitalRegItemView.this, v, 1);
				}
			}
		});

	}

	public int getPosition() {
		return position;
	}

	public Order getItemData() {
		return itemData;
	}

	/**
	 * A null category shows the unknown-state text in gray. Otherwise extraInfo is 1 only when
	 * getExtraInfoA and getTimeOfDayCode are both non-null, and then a bracketed marker follows
	 * the state text. Case type 01 with expire flag "1" shows a fixed expired literal in gray;
	 * every other case uses the category's name and colour.
	 */
	private void updateState(CategoryItem item,String order_type,Order data) {
		if (item == null) {
			stateField.setTextColor(getContext().getResources().getColor(
					R.color.text_color_gray_heavy));
			stateField.setText(getContext().getResources().getText(
					R.string.info_unkown));
		} else {
			int extraInfo = 0;
			int state=data.getState();
			if(data.getExtraInfoA() != null && data.getTimeOfDayCode() != null){
				extraInfo = 1;
			}
			
			if ("01".equals(order_type) && "1".equals(data.getExpireFlag())) {
				stateField.setText("已过期");
				if(extraInfo == 1){
					stateField.setText("已过期【加号】");//加号的标识
				}
				stateField.setTextColor(getResources().getColor(R.color.text_color_gray_heavy));
			} else {
				stateField.setTextColor(item.getColor());
				stateField.setText(item.getName());
				if(extraInfo == 1){
					stateField.setText(item.getName()+"【加号】");//加号的标识
					stateField.setTextColor(item.getColor());
				}
			} 
		}
	}

	
	/**
	 * Like updateState without the expiry and marker handling: the category's name and colour, or
	 * the unknown text in gray for null.
	 */
	private void setStateValue2(CategoryItem item) {
		if (item == null) {
			stateField.setTextColor(getContext().getResources().getColor(
					R.color.text_color_gray_heavy));
			stateField.setText(getContext().getResources().getText(
					R.string.info_unkown));
		} else {
			stateField.setTextColor(item.getColor());
			stateField.setText(item.getName());
		}
	}

	/**
	 * Overload with no case type. It only ever hides the cancel button, when the cancel flag is 0,
	 * and never shows it or changes its text.
	 */
	public void bind(Order data, int position) {
		itemData = data;
		this.position = position;

		patientNameText.setText(data.getPatientName());
		CategoryItem item = AppState.config.getCategoryForStatus(data.getState());
		setStateValue2(item);

		departmentText.setText(data.getDepartment());
		doctorField.setText(data.getDoctorName());

		// The order date and the label of its time of day, joined by one space.
		orderTimeField.setText(data.getOrderDate() + " "+ApiConfig.timeOfDayLabel(data.getResTimeSign()));
		
		if(data.getCancelFlag() == 0){
			cancelButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Case types 01, 00 and 02 each have their own state and button rules; any other value still
	 * gets a state text when the state is non-zero but leaves the button and apply marker
	 * untouched.
	 */
	public void bind(Order data, int position,String caseStatus) {
		Resources res = getResources();
		itemData = data;
		this.position = position;

		patientNameText.setText(data.getPatientName());
		// State 0 falls back to the handling state. getSlotNo must parse as an integer, even for
		// "00", or parseInt throws NumberFormatException.
		if(data.getState() != 0){
			CategoryItem item = AppState.config.getCategoryForStatus(data.getState());
			updateState(item,caseStatus,data);
		}else{
			int num =  Integer.parseInt(data.getSlotNo());
			if("01".equals(caseStatus)){
				// For example slot number "02" parses to 2, and getCategoryForType01(2) supplies
				// the state name and colour.
				CategoryItem item = AppState.config.getCategoryForType01(num);
				updateState(item,caseStatus,data);
			}else if("00".equals(caseStatus)){
				// Case type 00 with state 0 shows a fixed string resource and keeps the field's
				// current colour.
				stateField.setText(getResources().getString(R.string.info_reg_order_state_suc_by_extra));
			}else if("02".equals(caseStatus)){
				CategoryItem item = AppState.config.getCategoryForType02(num);
				updateState(item,caseStatus,data);
			}
		}
		
		
		if("01".equals(caseStatus)){
			
			int num =  Integer.parseInt(data.getSlotNo());
			
			//未过期
			if("0".equals(data.getExpireFlag())){
				// For 01 the button can show only when the cancel flag is 0 or the state is 2 or
				// 3; otherwise it is hidden.
				if(!(data.getCancelFlag() == 0 || data.getState() == 3 || data.getState() == 2)){
					cancelButton.setVisibility(View.INVISIBLE);
				}else{
					// True exactly when num is 2, so slot "02" or "2" both take the rating path; a
					// rate state other than 0 or 1 leaves the button and buttonState as they were.
					if(Integer.toString(num).equals("2")){
						if(data.getRateState() == 1){
							cancelButton.setText(R.string.button_have_rate);
							cancelButton.setBackgroundResource(R.drawable.gray_button_press_selector);
							cancelButton.setTextColor(res.getColor(R.color.text_color_gray_light));
							cancelButton.setVisibility(View.VISIBLE);
							buttonState = 4;
						}else if(data.getRateState() == 0){
							cancelButton.setText(R.string.button_wait_rate);
							cancelButton.setBackgroundResource(R.drawable.red_button_press_selector);
							cancelButton.setTextColor(res.getColor(R.color.text_color_red));
							cancelButton.setVisibility(View.VISIBLE);
							buttonState = 3;
						}
					}else{
						// AppState.getUserType decides; only result 2 shows the enter-room button,
						// and buttonState keeps whatever that call returned.
						buttonState = AppState.getUserType(data);
						if(buttonState == 2){
							cancelButton.setText(R.string.button_enter_room);
							cancelButton.setBackgroundResource(R.drawable.blueandgreen_button_press_selector);
							cancelButton.setTextColor(res.getColor(R.color.text_color_blueandgreen));
							cancelButton.setVisibility(View.VISIBLE);
						}else{
							cancelButton.setVisibility(View.INVISIBLE);
						}
					}
				}
			}else{
				cancelButton.setVisibility(View.INVISIBLE);
			}
			if(data.getVisitFlag() == 1){
				applyText.setVisibility(View.VISIBLE);
			}else{
				applyText.setVisibility(View.INVISIBLE);
			}
		}else if("00".equals(caseStatus)){
	
			// For 00 the test is the reverse of 01: the cancel button shows only when the cancel
			// flag is non-zero and the state is neither 2 nor 3.
			if(!(data.getCancelFlag() == 0 || data.getState() == 3 || data.getState() == 2)){
				cancelButton.setText(R.string.button_cancel_reg);
				cancelButton.setBackgroundResource(R.drawable.red_button_press_selector);
				cancelButton.setTextColor(res.getColor(R.color.text_color_red));
				cancelButton.setVisibility(View.VISIBLE);
				buttonState =1;
			}else{
				cancelButton.setVisibility(View.INVISIBLE);
			}
		}else if("02".equals(caseStatus)){
			
			int num =  Integer.parseInt(data.getSlotNo());
			
			// For 02 the button path needs cancel flag 0 and a state other than 6; then only slot
			// 2 can show a rating button.
			if(!(data.getCancelFlag() == 0 && data.getState() != 6)){
				cancelButton.setVisibility(View.INVISIBLE);
			}else{
				
				if(Integer.toString(num).equals("2")){
					if(data.getRateState() == 1){
						cancelButton.setText(R.string.button_have_rate);
						cancelButton.setBackgroundResource(R.drawable.gray_button_press_selector);
						cancelButton.setTextColor(res.getColor(R.color.text_color_gray_light));
						cancelButton.setVisibility(View.VISIBLE);
						buttonState = 4;
					}else if(data.getRateState() == 0){
						cancelButton.setText(R.string.button_wait_rate);
						cancelButton.setBackgroundResource(R.drawable.red_button_press_selector);
						cancelButton.setTextColor(res.getColor(R.color.text_color_red));
						cancelButton.setVisibility(View.VISIBLE);
						buttonState = 3;
					}
				}else{
					cancelButton.setVisibility(View.INVISIBLE); 
				}
			}
			
			if(data.getVisitFlag() == 1){
				applyText.setVisibility(View.VISIBLE);
			}else{
				applyText.setVisibility(View.INVISIBLE);
			}
		}
		departmentText.setText(data.getDepartment());
		doctorField.setText(data.getDoctorName());
		
		
		//显示挂号时间
		if(!"02".equals(caseStatus)){
			if(!data.getOrderDate().equals("")){
				orderTimeField.setText(data.getOrderDate() + " "+ApiConfig.timeOfDayLabel(data.getResTimeSign()));
			}
		}else{
			orderTimeField.setVisibility(INVISIBLE);
		}
		
		// The fee follows a currency sign; hideFee removes this view entirely with GONE.
		feeText.setText("￥"+data.getFee());
	}
	
	
	public int getButtonCanWhat(){
		return buttonState;
	}
	
	public void hideFee(){
		feeText.setVisibility(View.GONE);
	}
}
