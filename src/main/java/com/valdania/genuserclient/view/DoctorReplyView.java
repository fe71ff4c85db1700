/*
 * Displays a doctor's reply to an order and an optional follow-up reply, each with a timestamp
 * formatted by DateUtils.formatDateTimeSeconds. initView caches the child views once from the
 * inflated layout. setReply then fills them from an OrderDetail and hides the parts that have no
 * content.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.OrderDetail;
import com.valdania.genuserclient.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.StringUtils;

public class DoctorReplyView extends RelativeLayout {

    /** 回复布局 */
    private RelativeLayout replyLayout;
    /** 追加回复布局 */
    private RelativeLayout addReplyLayout;

    /** 回复时间 */
    private TextView replyTimeText;
    /** 回复内容 */
    private TextView replyContentText;

    /** 追加回复时间 */
    private TextView addReplyTimeText;
    /** 追加回复内容 */
    private TextView addReplyContentText;

    public DoctorReplyView(Context context) {
        super(context);
        initView();
    }

    public DoctorReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DoctorReplyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Runs in every constructor before setReply can be called, since setReply writes to the views
     * found here.
     */
    private void initView() {
        AndroidUtils.inflateAppend(R.layout.view_doctor_reply, getContext(),
                this);
        this.replyLayout = (RelativeLayout) findViewById(R.id.rl_reply);
        this.addReplyLayout = (RelativeLayout) findViewById(R.id.rl_add_reply);
        this.addReplyLayout = (RelativeLayout) findViewById(R.id.rl_add_reply);
        this.replyTimeText = (TextView) findViewById(R.id.tv_reply_time);
        this.addReplyTimeText = (TextView) findViewById(R.id.tv_add_reply_time);
        this.replyContentText = (TextView) findViewById(R.id.tv_reply_content);
        this.addReplyContentText = (TextView) findViewById(R.id.tv_add_reply_content);
    }

    /**
     * A null detail changes nothing. A blank reply hides the whole view, follow-up included.
     * Otherwise the reply is shown and the follow-up section is hidden if its content is blank.
     * Visibility is only ever set to GONE here, so a view hidden by one call stays hidden after a
     * later call with content.
     */
    public void setReply(OrderDetail orderDetail) {
        if (orderDetail != null) {
            if (StringUtils.isBlank(orderDetail.getReplyContent())) {
                setVisibility(GONE);
            } else {
                replyTimeText.setText(DateUtils.formatDateTimeSeconds(orderDetail.getReplyTime()));
                replyContentText.setText(orderDetail.getReplyContent());
                if (StringUtils.isBlank(orderDetail.getAddReplyContent())) {
                    addReplyLayout.setVisibility(GONE);
                } else {
                    addReplyTimeText.setText(DateUtils.formatDateTimeSeconds(orderDetail.getAddReplyTime()));
                    addReplyContentText.setText(orderDetail.getAddReplyContent());
                }
            }
        }
    }

}
