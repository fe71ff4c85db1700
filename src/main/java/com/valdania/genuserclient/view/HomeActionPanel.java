/*
 * Home-screen panel of eight HomeActionButtons, each using this panel as its click listener.
 * initView configures the grid, inflates the layout, looks up the buttons and gives each its icon.
 * onClick then reports the click to an OnChildClickListener, opens an activity, asks for login
 * first, or shows a toast. The login check reads the shared AppState.heartbeatEnabled flag.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.activity.HotHospitalActivity;
import com.valdania.genuserclient.activity.LoginActivity;
import com.valdania.genuserclient.activity.MyCloudActivity;
import com.valdania.genuserclient.activity.RegOrderManageEntryActivity;
import com.valdania.genuserclient.activity.SelectHosInTestReportActivity;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.OnChildClickListener;

/**
 * 首页操作面板对象
 */
public class HomeActionPanel extends EqualCellGridLayout implements
        View.OnClickListener {

    /** 预约挂号 */
    private HomeActionButton regButton;
    /** 我的云 */
    private HomeActionButton myCloudButton;
    /** 挂号管理 */
    private HomeActionButton regMgrButton;
    /** 名院名所 */
    private HomeActionButton hospitalButton;
    /** 病历云 */
    private HomeActionButton illHisButton;
    /** 更多 */
    private HomeActionButton moreButton;
    /** 健康应对 */
    private HomeActionButton healthCopeButton;
    /** 健康档案 */
    private HomeActionButton healthFileButton;

    private OnChildClickListener listener;

    public HomeActionPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public HomeActionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeActionPanel(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The grid shape (3 rows, 3 columns, horizontal) is set before inflateAppend adds the buttons.
     */
    private void initView(Context context) {
        setRowCount(3);
        setColumnCount(3);
        setOrientation(HORIZONTAL);
        AndroidUtils
                .inflateAppend(R.layout.view_home_action_panel, context, this);

        regButton = (HomeActionButton) findViewById(R.id.hab_reg);
        illHisButton = (HomeActionButton) findViewById(R.id.hab_illhis);
        myCloudButton = (HomeActionButton) findViewById(R.id.hab_mycloud);
        hospitalButton = (HomeActionButton) findViewById(R.id.hab_hospital);
        regMgrButton = (HomeActionButton) findViewById(R.id.hab_reg_mgr);
        moreButton = (HomeActionButton) findViewById(R.id.hab_more);
        healthCopeButton = (HomeActionButton) findViewById(R.id.health_cope);
        healthFileButton = (HomeActionButton) findViewById(R.id.health_file);

        // buttons and buttonImageRes are parallel: the i-th button gets the i-th icon, so
        // reordering one array means reordering the other. Index 4, for example, gives
        // illHisButton the cardiac_monitoring icon. Every button, including those that only toast,
        // gets this panel as its click listener.
        View[] buttons = new View[] { regButton, myCloudButton, hospitalButton,
                regMgrButton, illHisButton, moreButton, healthCopeButton,
                healthFileButton };

        int[] buttonImageRes = new int[] { R.drawable.icon3_home,
                R.drawable.icon6_home, R.drawable.icon8_home,
                R.drawable.icon7_home, R.drawable.cardiac_monitoring,
                R.drawable.icon6_home_normal,
                R.drawable.icon9_home, R.drawable.icon5_home_unable };

        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setOnClickListener(this);
            ((HomeActionButton) buttons[i]).setIcon(buttonImageRes[i]);
        }
    }

    public void setOnItemClickListener(OnChildClickListener l) {
        this.listener = l;
    }

    /**
     * Buttons are matched by identity. The registration button, and the illness-history button
     * once heartbeatEnabled is true, are not opened here but passed to the listener with indices 1
     * and 2. With no listener these clicks do nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        Context context = getContext();
        if (v == regButton) {
            if (listener != null) {
                listener.onItemClick(this, v, 1);
            }
            return;
        } else if (v == myCloudButton) {
            // While AppState.heartbeatEnabled is false, each guarded button opens LoginActivity
            // with its own mode: 1 for my cloud, 3 for registration management, 6 for illness
            // history and 5 for more.
            if (!AppState.heartbeatEnabled) {
                intent = new Intent(context, LoginActivity.class);
                intent.putExtra(LoginActivity.EXTRA_LOGIN_MODE, 1);
            } else {
                intent = new Intent(context, MyCloudActivity.class);
            }

        } else if (v == regMgrButton) {
            if (!AppState.heartbeatEnabled) {
                intent = new Intent(context, LoginActivity.class);
                intent.putExtra(LoginActivity.EXTRA_LOGIN_MODE, 3);
            } else {
                intent = new Intent(context, RegOrderManageEntryActivity.class);
            }

        } else if (v == hospitalButton) {
            // The hospital list opens without any login check.
            intent = new Intent(context, HotHospitalActivity.class);

        } else if (v == illHisButton) {
            if (!AppState.heartbeatEnabled) {
                intent = new Intent(context, LoginActivity.class);
                intent.putExtra(LoginActivity.EXTRA_LOGIN_MODE, 6);
            } else {
                if (listener != null) {
                    listener.onItemClick(this, v, 2);
                }
                return;
            }

        } else if (v == moreButton) {
            if (!AppState.heartbeatEnabled) {
                intent = new Intent(context, LoginActivity.class);
                intent.putExtra(LoginActivity.EXTRA_LOGIN_MODE, 5);
            } else {
                // 更多
                intent = new Intent(context, SelectHosInTestReportActivity.class);
            }

        } else if (v == healthCopeButton) {
            // Health cope and health file only show a toast and open nothing.
            ToastUtil.show(getContext(), R.string.text_toast_nouse2);
            return;
        } else if (v == healthFileButton) {
            ToastUtil.show(getContext(), R.string.text_toast_nouse2);
            return;
        }

        // A view matched by none of the branches above leaves intent null, so nothing starts.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

}
