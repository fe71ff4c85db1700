/*
 * Shows one doctor in a list: photo, name, title, skill line and a total request count. init sets
 * padding and a selector background, inflates the row and caches its views; bind fills them from a
 * DoctorInfo, starts the photo load through an optional ImageLoader, and keeps the doctor and list
 * position for getDoctorInfo and getPostion.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.DoctorInfo;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.AppState;
import com.my.androidlib.services.ImageLoader;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.widget.CircleImageView;
import com.my.androidlib.util.DimenUtils;
import com.my.androidlib.util.StringUtils;

public class DoctorItemView2 extends RelativeLayout {

	private CircleImageView doctorPic;
	private TextView doctorName;
	private TextView doctorTitle;
	private TextView doctorSkill;
	private TextView regCountText;

	private DoctorInfo doctorInfo;
	private int position;

	public DoctorItemView2(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		Resources res = getResources();
		// Horizontal padding comes from a dimension resource; vertical padding is 12 dp converted
		// to pixels for the screen density.
		int padding = res.getDimensionPixelSize(R.dimen.act_h_margin);
		int padding2 = DimenUtils.dpToPx(context, 12.0F);
		setPadding(padding, padding2, padding, padding2);
		setBackgroundResource(R.drawable.white_btn_bg_selector);

		AndroidUtils.inflateAppend(R.layout.view_doctor_item_of_list, context,
				this);
		doctorPic = (CircleImageView) findViewById(R.id.iv_doctor_pic);
		regCountText = (TextView) findViewById(R.id.tv_reguestcounts);

		doctorName = (TextView) findViewById(R.id.tv_doctor_name);
		doctorTitle = (TextView) findViewById(R.id.tv_doctor_title);
		doctorSkill = (TextView) findViewById(R.id.tv_doctor_skill);

	}

	public void bind(DoctorInfo doctorInfo, int position, ImageLoader loader) {
		// Both fields are stored before the null check, so a null doctor clears the stored doctor
		// while the views keep their old content.
		this.doctorInfo = doctorInfo;
		this.position = position;
		if (doctorInfo != null) {
			// The default avatar is set first, so a row with a blank URL or no loader never shows
			// an earlier doctor's photo.
			doctorPic.setImageResource(R.drawable.avatardoc_all);
			if (!StringUtils.isBlank(doctorInfo.getPhotoUrl())) {
				if (loader != null) {
					loader.displayCached(AppState.nextSequence(),
							doctorInfo.getPhotoUrl(), doctorPic, true);
				}
			}
			String regRequests = getResources().getString(
					R.string.info_reg_count2);
			// Sum of four counts; for example 3 orders, 2 registrations, 1 video and 0 clinic give
			// 6, which is formatted into the string resource and parsed as HTML.
			int regRequestNum = doctorInfo.getOrderCount()
					+ doctorInfo.getRegCount() + doctorInfo.getVideoCount()
					+ doctorInfo.getCountClinic();
			regCountText.setText(Html
					.fromHtml(String.format(regRequests, regRequestNum)));

			doctorName.setText(doctorInfo.getDoctorName());
			doctorTitle.setText(doctorInfo.getTitle());

			String skillStrs = getResources().getString(R.string.info_skill);
			doctorSkill.setText(String.format(skillStrs,
					doctorInfo.getSkill()));
		}
	}

	public DoctorInfo getDoctorInfo() {
		return doctorInfo;
	}

	public int getPostion() {
		return position;
	}

}
