/*
 * One row of a rating list: bind fills the star bar, the review text, a shortened patient name,
 * the order-type tag, the recommendation label and icon, and the rating date from a Rate, then
 * keeps the Rate for getRate.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.model.Rate;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.DateUtils;

import java.math.BigDecimal;

/**
 * 用户RecycleView每一项显示的样式
 *
 */
public class RateItemView extends RelativeLayout {
    private RatingBar ratingBar;
    private TextView  contentText;
    private TextView  patientNameText;
    private Button    tagButton;
    private ImageView evaluateIcon;
    private TextView  evaluateText;
    private TextView  timeText;

    private Rate rateInfo;

    public RateItemView(Context context) {
        super(context);
        init(context);
    }

    /**
     * bind writes to every child view looked up here, so this must run first; the constructor
     * calls it.
     */
    public void init(Context context) {
        AndroidUtils.inflateAppend(R.layout.view_rate_item_of_list, context, this);

        this.ratingBar = (RatingBar) findViewById(R.id.rb_evaulate);
        this.contentText = (TextView) findViewById(R.id.tv_content);
        this.patientNameText = (TextView) findViewById(R.id.tv_patient_name);
        this.tagButton = (Button) findViewById(R.id.btn_tag);
        this.evaluateIcon = (ImageView) findViewById(R.id.iv_evaluate);
        this.evaluateText = (TextView) findViewById(R.id.tv_evaluate);
        this.timeText = (TextView) findViewById(R.id.tv_time);
    }

    public void bind(Rate rate) {
        if (rate != null) {
            float ratesNum = (float)rate.getScore();
            float compareRatesNum = (float)rate.getCompareScore();
            // The star value starts as the mean of the two scores; with the zero rule and rounding
            // below, 4 and 5 give 4.5 and then 5 stars, 3 and 4 give 4, and 0 and 5 give 0.
            float evaluateScore = (ratesNum + compareRatesNum)/2;
            //如果其中一组为0，则为评分为0
            if (rate.getScore() == 0 || rate.getCompareScore() == 0) {
                evaluateScore = 0;
            }
            //将评分转换为float并四舍五入
            BigDecimal stars = new BigDecimal(evaluateScore);
            evaluateScore = stars.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();

            ratingBar.setRating(evaluateScore);
            if (rate.getContent()!=null && !rate.getContent().equals("")) {
                contentText.setText(rate.getContent());
            } else {
                contentText.setText("该用户未输入点评内容");
            }

            if (rate.getPatientName()!=null && !rate.getPatientName().equals("")) {
                String name = rate.getPatientName();
                // Only the first character is kept, followed by three asterisks, however long the
                // name is; a one-character name shows that character plus "***".
                patientNameText.setText(name.substring(0, 1)+"***");
            } else {
                patientNameText.setText("未知");
            }

            // getOrderType and getRecommendFlag must not be null here. "01" shows the video-room
            // tag, and any other value shows the message-consultation tag.
            if (rate.getOrderType().equals("01")) {
                tagButton.setText("视频诊室");
            } else {
                tagButton.setText("留言咨询");
            }
            // Only the exact string "0" counts as recommended; any other value, including an empty
            // string, shows the improvement label, the grey color and the bad icon.
            if (rate.getRecommendFlag().equals("0")) {
                evaluateText.setText("值得推荐");
                evaluateText.setTextColor(getResources().getColor(R.color.text_color_blueandgreen));
                evaluateIcon.setImageDrawable(getResources().getDrawable(R.drawable.icongood_little_evaluate));
            } else {
                evaluateText.setText("有待改进");
                evaluateText.setTextColor(getResources().getColor(R.color.text_color_gray_light));
                evaluateIcon.setImageDrawable(getResources().getDrawable(R.drawable.iconbad_little_evaluate));
            }
            // Only the first 10 characters of the formatted time are shown, so
            // formatDateTimeSeconds must return at least 10 characters or substring throws.
            timeText.setText(DateUtils.formatDateTimeSeconds(rate.getRateTime()).substring(0, 10));

            // rateInfo is set only after every view is filled, so a null rate, or an exception
            // above, leaves getRate returning the previous Rate.
            rateInfo = rate;
        }
    }

    public Rate getRate() {
        return rateInfo;
    }
}
