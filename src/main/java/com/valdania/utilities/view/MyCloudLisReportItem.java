package com.valdania.utilities.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.LisReport;
import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.widget.DataBinder;

/**
 * 我的云报告LIS列表项
 */
@Keep
public class MyCloudLisReportItem extends RelativeLayout implements DataBinder<LisReport> {
    private TextView mtvPatientName;
    private TextView mtvLisNumber;
    private TextView mtvHosAndMode;
    private TextView mtvDateTime;
    private ImageView mivCheck;

    private LisReport mLisReport;

    /**
     * 创建一个MyCloudLisReportItem控件
     *
     * @param context
     *            The {@link Context} to use
     * @param attrs
     *            The attributes of the XML tag that is inflating the view
     * @param defStyle
     *            An attribute in the current theme that contains a reference to
     *            a style resource that supplies default values for the view.
     *            Can be 0 to not look for defaults.
     */
    public MyCloudLisReportItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 创建一个MyCloudLisReportItem控件
     *
     * @param context
     *            The {@link Context} to use
     * @param attrs
     *            The attributes of the XML tag that is inflating the view
     */
    public MyCloudLisReportItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 创建一个MyCloudLisReportItem控件
     *
     * @param context
     *            The {@link Context} to use
     */
    public MyCloudLisReportItem(Context context) {
        super(context);
        init();
    }

    /**
     * The fields below are looked up in the inflated layout, so these ids must exist in
     * view_lis_report_item.
     */
    private void init() {
        AndroidUtils.inflateInto(R.layout.view_lis_report_item,
                getContext(), this);

        mtvLisNumber = (TextView) findViewById(R.id.tv_lis_number);
        mtvPatientName = (TextView) findViewById(R.id.tv_patient_name);
        mtvHosAndMode = (TextView) findViewById(R.id.tv_hosandmod);
        mtvDateTime = (TextView) findViewById(R.id.tv_date);
        mivCheck = (ImageView) findViewById(R.id.iv_selected);
    }

    /**
     * A null report is stored, but the views keep what was bound before. A blank LIS number shows
     * the label followed by the unknown text. Other fields are formatted as given, so a null name
     * shows as "null".
     */
    @Override
    public void bindData(LisReport lisReport) {
        mLisReport = lisReport;
        if (lisReport != null) {
            Resources res = getContext().getResources();

            if (StringUtils.isBlank(lisReport.getReportNo())) {
                mtvLisNumber.setText(String.format("%s%s",
                        res.getString(R.string.label_lis_number),
                        res.getString(R.string.info_unkown)));
            } else {
                mtvLisNumber.setText(String.format("%s%s",
                        res.getString(R.string.label_lis_number),
                        lisReport.getReportNo()));
            }
            mtvPatientName.setText(String.format("%s%s",
                    res.getString(R.string.label_patient_name_at_regdetail),
                    lisReport.getPatientName()));
            mtvHosAndMode.setText(String.format("%s, %s",
                    lisReport.getHospitalName(),
                    lisReport.getClinicName()));
            mtvDateTime.setText(lisReport.getReportTime());
            if(lisReport.isChecked()){
                mivCheck.setVisibility(VISIBLE);
            }else{
                mivCheck.setVisibility(GONE);
            }
        }
    }

    @Override
    public LisReport getData() {
        return mLisReport;
    }
}
