/*
 * Row view for one doctor: photo, name, title, department, skill line, a star rating averaged from
 * evaluation scores, and three action cells for appointment, consultation and video. Each action
 * cell's icon and color show whether that action is available. bindData fills everything from a
 * DoctorInfo and also resets its check state. Clicks on the row or on any action cell go through
 * one OnChildClickListener, with a code telling which was hit. The photo view is exposed so
 * callers can load the image, since bindData does not set it.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.DoctorInfo;
import com.valdania.genuserclient.R;
import com.my.androidlib.util.DimenUtils;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.widget.CircleImageView;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.widget.DataBinder;
import com.my.androidlib.widget.OnChildClickListener;

import java.math.BigDecimal;

/**
 * Keep stops code-shrinking tools from removing or renaming this class.
 */
@Keep
public class DoctorListItemView extends RelativeLayout implements DataBinder<DoctorInfo>{
	
	/** 医生级别 */
	private RatingBar mrbLevel;
	private TextView mtvRbNumber;
	/** 医生图像 */
	private CircleImageView mivDoctorPic ;
	/** 医生姓名 */
	private TextView mtvDoctorName;
	/** 医生职称 */
	private TextView mtvDoctorTitle;
	/** 医生职称级别 */
	private TextView mtvDoctorClass;
	/** 科研教学 */
	private TextView mtvDoctorSkill;
	/** 预约 */
	private TextView mtvOrder;
	/** 咨询 */
	private TextView mtvConsult;
	private TextView mtvVideo;
	
	/**
	 * These codes are passed to onItemClick. The KEY_ values are compared against getScheduleFlag,
	 * getRegFlag and getVideoExtraFlag.
	 */
	public static final int BUTTOM_ITEM = 0;
	public static final int BUTTON_ORDER = 1;
	public static final int BUTTON_CONSULT = 2;
	public static final int BUTTON_VIDEO = 3;
	public static final int KEY_CAN_CLICK = 1;
	public static final int KEY_CAN_NOT_CLICK = 0;
	
	private DoctorInfo mDoctorInfo;
	/**
	 * Set after construction; clicks that arrive before it is set are dropped.
	 */
	private OnChildClickListener mOnButtonClickListener;
	private Context mContext;
	
	public void setOnButtonClickListener(OnChildClickListener listener) {
		mOnButtonClickListener = listener;
	}
	
	public DoctorListItemView(Context context) {
		super(context);
		init(context);
	}

	
	public DoctorListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public DoctorListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
		int horizontalPading = getResources().getDimensionPixelSize(R.dimen.act_h_margin);
		// 12dp of vertical padding converted to pixels for this screen; horizontal padding comes
		// from the app's margin dimension.
		int verticalPading = DimenUtils.dpToPx(context, 12.0F);
		setPadding(horizontalPading, verticalPading, horizontalPading, verticalPading);
		setBackgroundResource(R.drawable.white_btn_bg_selector);
		// Children are inflated into this view and then looked up by id.
		AndroidUtils.inflateAppend(R.layout.view_doctor_list_item, context, this);
		mrbLevel = (RatingBar) findViewById(R.id.rb_attitude);
		mtvRbNumber = (TextView) findViewById(R.id.tv_rb_number);
		mivDoctorPic = (CircleImageView) findViewById(R.id.iv_doctor_pic);
		mtvDoctorName = (TextView) findViewById(R.id.tv_doctor_name);
		mtvDoctorTitle = (TextView) findViewById(R.id.tv_doctor_title);
		mtvDoctorClass = (TextView) findViewById(R.id.tv_doctor_class);
		mrbLevel = (RatingBar) findViewById(R.id.rb_attitude);
		mtvDoctorSkill = (TextView) findViewById(R.id.tv_doctor_skill);
		mtvOrder = (TextView) findViewById(R.id.tv_order);
		mtvConsult = (TextView) findViewById(R.id.tv_consult);
		mtvVideo = (TextView) findViewById(R.id.tv_video);
		// One listener instance serves the row and all three cells; onClick tells them apart by
		// identity.
		setOnClickListener(mOnClickListener);
		mtvOrder.setOnClickListener(mOnClickListener);
		mtvConsult.setOnClickListener(mOnClickListener);
		mtvVideo.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * Field initializers run before the constructor body calls init, so this is non-null when init
	 * registers it.
	 */
	private final OnClickListener mOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (mOnButtonClickListener != null) {
				if (v == DoctorListItemView.this) {
					// 点击了选项
					mOnButtonClickListener.onItemClick(DoctorListItemView.this, v, BUTTOM_ITEM);
				} else if (v == mtvOrder) { 
					// 点击了预约
					mOnButtonClickListener.onItemClick(DoctorListItemView.this, v, BUTTON_ORDER);
				} else if (v == mtvConsult) {
					// 点击了咨询
					mOnButtonClickListener.onItemClick(DoctorListItemView.this, v, BUTTON_CONSULT);
				} else if (v == mtvVideo) {
					// 点击了视频
					mOnButtonClickListener.onItemClick(DoctorListItemView.this, v, BUTTON_VIDEO);
				}
			}
			
		}
	};
	
	@Override
	public void bindData(DoctorInfo data) {
		if (data != null) {
			mtvDoctorName.setText(data.getDoctorName());
			if (!StringUtils.isBlank(data.getTitle())) {
				// A non-blank title is shown followed by a comma and a space; otherwise the title
				// cell is cleared.
				mtvDoctorTitle.setText(String.format("%s, ", data.getTitle()));
			} else {
				mtvDoctorTitle.setText("");
			}
			mtvDoctorClass.setText(data.getDeptName());
			mtvDoctorSkill.setText(String.format("%s%s", mContext.getResources().getString(R.string.label_skill), data.getSkill()));
			float scoreFirst = data.getScoreFirst();
			float scoreSecond = data.getScoreSecond();
			float evaluateCount = data.getEvaluateCount();
			// Example: scoreFirst 40 and scoreSecond 44 over 10 evaluations give 84 / 2 / 10 =
			// 4.2. The rating reaches the views only when evaluateCount is not zero.
			float rating = (scoreFirst + scoreSecond) / 2 / evaluateCount;
			if (evaluateCount != 0.0) {
				// setScale(0, ROUND_HALF_UP) rounds to whole stars, so 4.2 becomes 4.0 and 4.5
				// becomes 5.0, and the text shows values like "4.0".
				float roundedRating = new BigDecimal(rating).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
				mrbLevel.setVisibility(View.VISIBLE);
				mrbLevel.setRating(roundedRating);
				mtvRbNumber.setText(String.valueOf(roundedRating));
			} else {
				mrbLevel.setVisibility(View.GONE);
				mtvRbNumber.setText(R.string.label_no_evaluate);
			}
			
			// Every action cell is restyled on each bind, in both branches, so a recycled row
			// never keeps the previous doctor's look.
			if (data.getScheduleFlag() == KEY_CAN_CLICK) {
				
				// 可预约
				setTextView(mtvOrder, R.mipmap.icon_order_doc, R.color.black);
			} else {
				setTextView(mtvOrder, R.mipmap.icon_unorder_doc, R.color.text_color_gray);
			}
			
			if (data.getRegFlag() == KEY_CAN_CLICK) {
				// 可咨询
				setTextView(mtvConsult, R.mipmap.icon_mes_doc, R.color.black);
			} else {
				// 不可咨询
				setTextView(mtvConsult, R.mipmap.icon_unmes_doc, R.color.text_color_gray);
			}

			// bindData writes to the DoctorInfo, clearing its check state each time it is bound.
			data.setCheckState(0);
			// Video counts as available only when both the video flag and the extra flag are 1.
			if (data.getVideoFlag() == 1
					&& data.getVideoExtraFlag() == KEY_CAN_CLICK) {
				setTextView(mtvVideo, R.mipmap.icon_video_doc, R.color.black);
			} else {
				setTextView(mtvVideo, R.mipmap.icon_unvideo_doc,
						R.color.text_color_gray);
			}
		}
		// Stored even when null; a null bind leaves the old text showing while getDoctorInfo
		// returns null.
		mDoctorInfo = data;
	}

	public DoctorInfo getData() {
		return getDoctorInfo();
	}
	
	/**
	 * Returns the doctorInfo.
	 * @return the value of doctorInfo
	 */
	public DoctorInfo getDoctorInfo() {
		return mDoctorInfo;
	}
	
	/**
	 * Returns the doctorPic.
	 * @return the value of doctorPic
	 */
	public CircleImageView getDoctorPic() {
		return mivDoctorPic;
	}
	
	private void setTextView(TextView tv, int drawableId, int textColor) {
		Drawable drawable = mContext.getResources().getDrawable(drawableId);
		// Compound drawables need explicit bounds; using the minimum size draws the icon at its
		// natural size to the left of the text.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(drawable, null, null, null);
		tv.setTextColor(mContext.getResources().getColor(textColor));
	}
}
