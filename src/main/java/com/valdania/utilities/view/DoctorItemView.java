/*
 * Renders one doctor row with avatar, registration count, name, title and skill line. The
 * constructor sets padding and inflates the layout, then bindData fills the views from a
 * DoctorInfo and records the list position, which callers read back through getDoctorInfo and
 * getPosition. A photo is loaded only through the ImageLoader passed in, under a fresh request id.
 */
package com.valdania.utilities.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.DoctorInfo;
import com.valdania.lzbaseapp.R;
import com.my.androidlib.widget.CircleImageView;
import com.valdania.utilities.intent.RequestIds;
import com.my.androidlib.services.ImageLoader;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.DimenUtils;
import com.my.androidlib.util.StringUtils;

public class DoctorItemView extends RelativeLayout {
	private CircleImageView avatarView;
	private TextView countText;
	private TextView nameText;
	private TextView titleText;
	private TextView skillText;
	private DoctorInfo doctorInfo;
	private int position;
	
	public DoctorItemView(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		// Horizontal padding comes from a dimension resource; vertical padding is a fixed 12 dp
		// converted to pixels for the screen density.
		int h = getResources().getDimensionPixelSize(R.dimen.act_h_margin);
		int v = DimenUtils.dpToPx(context, 12.0f);
		setPadding(h, v, h, v);
		
		AndroidUtils.inflateAppend(R.layout.view_doctor_item_list, context, this);
		avatarView = (CircleImageView) findViewById(R.id.iv_doctor_pic);
		countText = (TextView)findViewById(R.id.tv_count);
		nameText = (TextView)findViewById(R.id.tv_doctor_name);
		titleText = (TextView)findViewById(R.id.tv_doctor_title);
		skillText = (TextView)findViewById(R.id.tv_doctor_skill);
	}
	
	public void bindData(DoctorInfo doctor, int position, ImageLoader loader) {
		this.doctorInfo = doctor;
		this.position = position;
		// A null doctor is still stored with its position, but the views keep their earlier
		// content.
		if (this.doctorInfo != null) {
			// The placeholder is set before any load so a reused row does not keep the previous
			// doctor's photo; with a blank URL or no loader it stays as the final image.
			avatarView.setImageResource(R.mipmap.avatardoc_all);
			if (!StringUtils.isBlank(this.doctorInfo.getPhotoUrl()) && loader != null) {
				loader.displayCached(RequestIds.nextRequestId(), this.doctorInfo.getPhotoUrl(), avatarView, true);
			}
			
			// Concatenating with an empty string turns the count into text before it reaches
			// setText.
			countText.setText("" + this.doctorInfo.getRegCount());
			nameText.setText(this.doctorInfo.getDoctorName());
			titleText.setText(this.doctorInfo.getTitle());
			// The skill text is inserted into a format string resource, so that resource needs a
			// matching placeholder.
			String info_skill = getResources().getString(R.string.info_skill);
			skillText.setText(String.format(info_skill, this.doctorInfo.getSkill()));
		}	
	}
	
	public DoctorInfo getDoctorInfo() {
		return this.doctorInfo;
	}
	
	public int getPosition() {
		return this.position;
	}
}
