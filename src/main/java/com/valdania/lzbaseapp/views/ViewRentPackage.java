/*
 * A package-selection card that starts unselected, showing a prompt and an HTML-styled select
 * label. setRentInfo moves it to the selected state: it fills in the package name and its
 * begin-to-end period, shows those views, hides the prompt and sets the flag that isSelected
 * returns. Nothing in the class clears the flag again.
 */
package com.valdania.lzbaseapp.views;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.RentPackage;
import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;

/**
 * 用于展示套餐的View封装
 * 
 */
public class ViewRentPackage extends RelativeLayout
{
    private TextView packageNameView;
    private TextView packageInfoView;
    private TextView enableTimeView;
    private TextView pleaseSelectView;
    private TextView selectPackageView;
    /**
     * Set only by setRentInfo. isSelected returns this flag rather than the view state changed by
     * View.setSelected.
     */
    private boolean selected = false;

    public ViewRentPackage(Context context)
    {
        super(context);
        initViews(context);
    }

    public ViewRentPackage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public ViewRentPackage(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context)
    {
        AndroidUtils.inflateAppend(R.layout.view_rent_package, context, this);
        packageNameView = (TextView) findViewById(R.id.tv_package_name);
        packageInfoView = (TextView) findViewById(R.id.tv_package_info);
        enableTimeView = (TextView) findViewById(R.id.txt_enable_time);
        selectPackageView = (TextView) findViewById(R.id.tv_select_package);
        // Html.fromHtml turns the markup in the string resource into styled text.
        selectPackageView.setText(Html.fromHtml(getResources().getString(R.string.label_select_package_html)));
        pleaseSelectView = (TextView) findViewById(R.id.txt_pls_select_package_text);
        // The card starts in the prompt state until setRentInfo is given a package.
        pleaseSelectView.setVisibility(VISIBLE);
        setBackgroundResource(R.color.white_color);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * 设置套餐名称
     */
    public void setPackageName(String name)
    {
        // Unlike setRentInfo, this changes only the name text. It leaves visibility and the
        // selected flag alone.
        if (packageNameView != null && name != null)
        {
            packageNameView.setText(name);
        }
    }

    /**
     * 设置租赁信息
     */
    public void setRentInfo(RentPackage rentPackage)
    {
        // A null package leaves the card unchanged, including its selected flag.
        if (rentPackage != null)
        {
            packageNameView.setText(rentPackage.getName());
            packageNameView.setVisibility(VISIBLE);
            String beginTime = rentPackage.getBeginTime();
            String endTime = rentPackage.getEndTime();
            // Begin "09:00" and end "18:00" give "09:00~18:00". A null time appears as "null".
            packageInfoView.setText(beginTime + "~" + endTime);
            packageInfoView.setVisibility(VISIBLE);
            // The enable-time label is shown along with the period, and the prompt is hidden in
            // its place.
            enableTimeView.setVisibility(VISIBLE);
            pleaseSelectView.setVisibility(GONE);
            selected = true;
        }
    }

    /**
     * 是否已经选择过套餐
     */
    @Override
    public boolean isSelected()
    {
        return selected;
    }
}
