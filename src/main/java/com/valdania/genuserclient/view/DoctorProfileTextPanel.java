/*
 * Shows a doctor's name, title, hospital and department beside a message button, and chooses how
 * the text is laid out on the first pre-draw pass. initView inflates the children and registers
 * the panel as its own pre-draw listener. onPreDraw then measures the name and title and either
 * places them side by side or stacks them. Message-button clicks go to the OnChildClickListener
 * with index 1.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.DoctorInfo;
import com.valdania.genuserclient.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.DimenUtils;
import com.my.androidlib.widget.OnChildClickListener;

/**
 * 专家档案文字面板
 */
public class DoctorProfileTextPanel extends RelativeLayout implements ViewTreeObserver.OnPreDrawListener {

    /**
     * Set on the first onPreDraw call so the measure-and-rearrange work runs once. Every later
     * pre-draw passes through unchanged, so text set afterwards by setDoctorInfo keeps the
     * arrangement chosen the first time.
     */
    private boolean layoutDone;

    private TextView nameText;

    private TextView titleText;

    private TextView hosText;

    private TextView depRoomText;

    /** 留言按钮 */
    private View messageButton;

    /**
     * Receives message-button clicks; while null, those clicks are dropped.
     */
    private OnChildClickListener listener;

    @SuppressLint("NewApi")
    public DoctorProfileTextPanel(Context context, AttributeSet attrs,
            int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView(context);
    }

    public DoctorProfileTextPanel(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public DoctorProfileTextPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DoctorProfileTextPanel(Context context) {
        super(context);
        initView(context);
    }

    public void setOnChildClickListener(OnChildClickListener l) {
        this.listener = l;
    }

    /**
     * Children can only be looked up after inflateAppend has added the layout. The pre-draw
     * listener registered at the end stays attached, and layoutDone limits its work to the first
     * pass.
     */
    private void initView(Context context) {
        AndroidUtils.inflateAppend(R.layout.view_doctor_profile_text, context,
                this);
        nameText = (TextView) findViewById(R.id.tv_doctor_name);
        titleText = (TextView) findViewById(R.id.tv_doctor_title);
        hosText = (TextView) findViewById(R.id.tv_doctor_hos);
        depRoomText = (TextView) findViewById(R.id.tv_doctor_dep_room);
        messageButton = findViewById(R.id.btn_message_c);
        messageButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(DoctorProfileTextPanel.this, v, 1);
                }
            }
        });
        // 设置监听
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    /**
     * @param valid
     *            true表示可用，false表示不可用
     */
    public void setMessageButtonValid(boolean valid) {
        // Only the background and text colour change; the click listener stays attached, so a
        // click still reaches the listener when valid is false. The cast requires the
        // btn_message_c view to be a Button, otherwise a ClassCastException is thrown.
        if (valid) {
            messageButton
                    .setBackgroundResource(R.drawable.blueandgreen_button_press_selector);
            ((Button) messageButton).setTextColor(getResources().getColor(
                    R.color.text_color_blueandgreen));
        } else {
            messageButton.setBackgroundResource(R.drawable.gray_btn_bg_normal);
            ((Button) messageButton).setTextColor(getResources().getColor(
                    R.color.view_disable_gray));
        }
    }

    @Override
    public boolean onPreDraw() {
        boolean result = true;
        // Runs once, when the panel already has its width. A fresh TextPaint is set to each view's
        // text size because the fit test needs the pixel width of the text itself, not of the
        // views.
        if (!layoutDone) {
            layoutDone = true;
            // 布局没设置好
            int layoutWidth = getWidth();

            TextPaint paint = new TextPaint();
            // Now set the textSize
            paint.setTextSize(nameText.getTextSize());
            float nw = paint.measureText(nameText.getText().toString());
            paint.setTextSize(titleText.getTextSize());
            float tw = paint.measureText(titleText.getText().toString());
            // Hospital and department lines may use the panel width minus a 16dp margin and the
            // button's width. Example: a 1080 px panel at 3x density (margin 48 px) with a 240 px
            // button gives them 792 px each.
            int margin = DimenUtils.dpToPx(getContext(), 16.0F);

            int maxDepWidth = layoutWidth - margin - messageButton.getWidth();
            hosText.setMaxWidth(maxDepWidth);
            depRoomText.setMaxWidth(maxDepWidth);
            // Example at that density: name 500 px + title 600 px + 48 px margin = 1148 px > 1080
            // px, so the title wraps below the name. At 400 + 600 + 48 = 1048 px the two stay on
            // one row.
            if (tw + nw + margin > layoutWidth) {
                // 不能并排，需要换行
                nameText.setMaxWidth(layoutWidth);
                titleText.setMaxWidth(layoutWidth);
                RelativeLayout.LayoutParams params = (LayoutParams) titleText
                        .getLayoutParams();
                params.addRule(RelativeLayout.BELOW, nameText.getId());
                // ALIGN_PARENT_START exists only from API 17, so older systems fall back to
                // ALIGN_PARENT_LEFT.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_START);
                } else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
                titleText.setLayoutParams(params);

                // When stacked the hospital line follows the title, so it is placed below
                // titleText rather than nameText.
                RelativeLayout.LayoutParams params2 = (LayoutParams) hosText
                        .getLayoutParams();
                params2.addRule(RelativeLayout.BELOW, titleText.getId());
                hosText.setLayoutParams(params2);

            } else {
                // 可以并排
                RelativeLayout.LayoutParams params = (LayoutParams) titleText
                        .getLayoutParams();
                // Side by side, the 16dp gap sits left of the title and its bottom aligns with the
                // name's, so texts of different sizes line up along the bottom.
                params.leftMargin = margin;
                params.addRule(RelativeLayout.ALIGN_BOTTOM, nameText.getId());
                params.addRule(RelativeLayout.RIGHT_OF, nameText.getId());
                titleText.setLayoutParams(params);

                RelativeLayout.LayoutParams params2 = (LayoutParams) hosText
                        .getLayoutParams();
                params2.addRule(RelativeLayout.BELOW, nameText.getId());
                hosText.setLayoutParams(params2);
            }
            // 调整布局后跳过本次绘制
            result = false;
        }

        // The first pass returns false, which cancels that frame so the new layout params are
        // measured before anything is drawn; later passes return true.
        return result;
    }

    /**
     * A null info leaves all four texts as they are.
     */
    public void setDoctorInfo(DoctorInfo dInfo) {
        if (dInfo != null) {
            nameText.setText(dInfo.getDoctorName());
            titleText.setText(dInfo.getTitle());
            hosText.setText(dInfo.getHospitalName());
            depRoomText.setText(dInfo.getDeptName());
        }
    }

}
