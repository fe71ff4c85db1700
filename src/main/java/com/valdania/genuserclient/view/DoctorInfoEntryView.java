/*
 * A clickable, pressable card with a round doctor photo, name, title, department and an optional
 * registration count. bind keeps the doctor for getDoctorInfo, asks the ImageLoader to put the
 * photo into the avatar view, and fills the texts, showing the count line only for a non-negative
 * count. setTextSize and setDepRoomColor restyle the text after inflation.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdania.api.model.DoctorInfo;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.AppState;
import com.my.androidlib.services.ImageLoader;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.widget.CircleImageView;

public class DoctorInfoEntryView extends LinearLayout {
	
	private CircleImageView avatarView;
	
	private TextView nameView;
	
	private TextView titleView;
	
	private TextView departmentRoomView;
	
	private TextView regCountView;
	
	private Resources resources;
	
	/**
	 * Shared by all instances: -1 means not yet read, the first view created loads it from
	 * resources, and later views reuse that pixel value.
	 */
	private static int bottomPadding=-1;

	public DoctorInfoEntryView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		resources=context.getResources();
		if(bottomPadding<0){
			bottomPadding=resources.getDimensionPixelSize(R.dimen.vs_doctor_info);
		}
		this.setPadding(0, 0, 0, bottomPadding);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER);
		this.setClickable(true);
		this.setBackgroundResource(R.drawable.general_press_selector);
		AndroidUtils.inflateAppend(R.layout.view_doctor_info_entry, context, this);
		avatarView=(CircleImageView)findViewById(R.id.iv_doctor_pic);
		nameView=(TextView)findViewById(R.id.tv_doctor_name);
		titleView=(TextView)findViewById(R.id.tv_doctor_title);
		departmentRoomView=(TextView)findViewById(R.id.tv_department_room);
		regCountView=(TextView)findViewById(R.id.tv_reg_count);
	}
	
	public void setDepRoomColor(int color){
		departmentRoomView.setTextColor(color);
	}
	
	/**
	 * Fills the count into a format string from resources; the result holds HTML markup, which
	 * setRegCount renders through Html.fromHtml.
	 */
	private String formatRegCount(int count){
		return String.format(resources.getString(R.string.info_reg_count_html_format), count);
	}
	
	/**
	 * The size is taken as pixels and applied to all four text lines alike.
	 */
	public void setTextSize(int size){
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		departmentRoomView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		regCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
	
	public void setRegCount(int count){
		regCountView.setText(Html.fromHtml(formatRegCount(count)));
	}
	
	private DoctorInfo doctorInfo;
	
	public DoctorInfo getDoctorInfo(){
		return doctorInfo;
	}
	
	/**
	 * loader must not be null and, for a non-null doctor, neither may the photo URL, since it is
	 * trimmed before use; a null doctor clears the stored doctor but leaves the earlier texts and
	 * image.
	 */
	public void bind(DoctorInfo doctor,int regCount,ImageLoader loader){
		this.doctorInfo=doctor;
		if(doctor!=null){
			loader.displayCached(AppState.nextSequence(), doctor.getPhotoUrl().trim(), avatarView,true);
			nameView.setText(doctor.getDoctorName());
			titleView.setText(doctor.getTitle());
			departmentRoomView.setText(doctor.getDeptName());
			// A negative regCount such as -1 hides the count line with GONE so the card shrinks; 0
			// or more shows it.
			if(regCount>=0){
				setRegCount(regCount);
				regCountView.setVisibility(View.VISIBLE);
			}else{
				regCountView.setVisibility(View.GONE);
			}
		}
	}

}
