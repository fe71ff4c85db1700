/*
 * Shows a gravida's name, mobile number and due date in three text views, and bindInfo is the only
 * way data gets into them.
 */
package com.valdania.lzbaseapp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdania.api.model.GravidaInfo;
import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;

public class GriavdaInfoItem extends LinearLayout {

    private TextView nameView, phoneView, dateView;

    public GriavdaInfoItem(Context context) {
        super(context);
        initViews();
    }

    public GriavdaInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GriavdaInfoItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @SuppressLint("NewApi")
    public GriavdaInfoItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Called by every constructor. The three fields stay null until this runs, so bindInfo depends
     * on it.
     */
    public void initViews() {
        Context context = getContext();
        AndroidUtils.inflateAppend(R.layout.view_griavdainfo_item, context, this);
        nameView = (TextView) findViewById(R.id.tv_griavdaname);
        phoneView = (TextView) findViewById(R.id.tv_griavdaphone);
        dateView = (TextView) findViewById(R.id.tv_griavdadate);
    }

    /**
     * gravidaInfo must not be null. The date label is a format template that getDueDate() fills, so
     * the resource needs a matching placeholder.
     */
    public void bindInfo(GravidaInfo gravidaInfo) {
        nameView.setText(gravidaInfo.getGravidaName());
        phoneView.setText(gravidaInfo.getMobile());
        String strInfo = getResources().getString(R.string.lable_griavda_date);
        // If the label resource holds one %s, the due date replaces it. A placeholder with no
        // matching argument makes String.format throw.
        strInfo = String.format(strInfo, gravidaInfo.getDueDate());
        dateView.setText(strInfo);
    }


}
