/*
 * Renders one field of a query form: a label, a single-line input, an optional right-side action
 * and a required marker. bind sets these from a QueryItem; callers read the input through gettxt
 * or gettxtView and the required state through isRequired and getIsRequiredStr. Clicks on the
 * choose text or scan icon go to an OnChildClickListener as codes 1 and 2, and a scan click sets
 * isScan until setIsScan clears it.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.QueryItem;
import com.valdania.genuserclient.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.widget.OnChildClickListener;

public class ImageQueryItemView extends LinearLayout {
	private QueryItem itemData;

	private TextView titleText;
	private EditText inputEdit;
	private RelativeLayout rightLayout;
	private ImageView scanIcon;
	private TextView chooseText;
	private TextView redMark;
	
	private String requiredStr;
	
	private boolean required = false;
	private boolean isScan;

	private OnChildClickListener buttonClickListener;
	/**
	 * Initialised as a field, so it exists before the constructor's init call attaches it to both
	 * views.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// With no registered listener a click does nothing and isScan stays unchanged.
			if (buttonClickListener != null) {
				if (view == chooseText) {
					buttonClickListener.onItemClick(ImageQueryItemView.this,
							view, 1);
				} else if (view == scanIcon) {
					buttonClickListener.onItemClick(ImageQueryItemView.this,
							view, 2);
					isScan = true;
				}
			}
		}
	};
    
	public ImageQueryItemView(Context context) {
		super(context);

		init(context);
	}
	
	
	public boolean getIsScan(){
		return isScan;
	}
	
	public void setIsScan(boolean isScan){
		this.isScan = isScan;
	}

	
	public String getIsRequiredStr(){
		return requiredStr;
	}
	
	public boolean isRequired(){
		return required;
	}
	
	public void setOnButtonClickListener(OnChildClickListener l) {
		buttonClickListener = l;
	}
	
	public void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		
		AndroidUtils.inflateAppend(R.layout.view_image_query_item, context, this);
		
		titleText=(TextView)findViewById(R.id.tv_name);
		inputEdit=(EditText)findViewById(R.id.et_name_info);
		inputEdit.setSingleLine();
		rightLayout=(RelativeLayout)findViewById(R.id.rl_right);
		scanIcon=(ImageView)findViewById(R.id.iv_scan);
		scanIcon.setOnClickListener(clickListener);
		chooseText=(TextView)findViewById(R.id.tv_choose_patient);
		chooseText.setOnClickListener(clickListener);
		//必填标识
		redMark = (TextView) findViewById(R.id.tv_red);
	}
	
	
	public void bind(QueryItem itemData) {
		if (itemData != null) {
			titleText.setText(itemData.getLabel());
			inputEdit.setHint(itemData.getHint());

			// Three layouts: a label equal to the fixed name literal shows only the choose text;
			// input type "0" shows only the scan icon; anything else hides the whole right side.
			if("姓名".equals(itemData.getLabel())){
				rightLayout.setVisibility(VISIBLE);
				scanIcon.setVisibility(GONE);
				chooseText.setVisibility(VISIBLE);
			}else{
				if("0".equals(itemData.getInputType())){
					rightLayout.setVisibility(VISIBLE);
					scanIcon.setVisibility(VISIBLE);
					chooseText.setVisibility(GONE);
				}else{
					rightLayout.setVisibility(GONE);
				}
			}
			
			//"0" 表示必填
			if(itemData.getRequiredFlag().equals("0")){
				required = true;
				requiredStr = itemData.getLabel();
				redMark.setVisibility(VISIBLE);
			}else{
				// requiredStr is not cleared here, so after a non-required bind it still holds the
				// label from an earlier required one.
				required = false;
				redMark.setVisibility(GONE);
			}
			
			this.itemData=itemData;
		}
	}
	
	public String gettxt(){
		return inputEdit.getText().toString();
	}
	
	public EditText gettxtView(){
		return inputEdit;
	}

}
