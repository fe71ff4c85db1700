/*
 * Supplies the eight home-screen grid entries to ButtonGrid and decides what each click opens.
 * setupViews builds parallel arrays of action ids, labels, descriptions and icons and hands them
 * to the grid. onItemClick routes an action to a not-open hint, the login screen, the listener or
 * a target activity. Routing depends on the shared AppState fields heartbeatEnabled and
 * selectedHosId, and on the HosFunInfo set by setHosFunInfo, which gates actions through
 * isFunctionEnabled.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.valdania.api.model.HosFunInfo;
import com.valdania.api.model.Hospital;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.activity.DepartmentListActivity;
import com.valdania.genuserclient.activity.LoginActivity;
import com.valdania.genuserclient.activity.NotOpenHintActivity;
import com.valdania.lzbaseapp.views.ButtonGrid;
import com.valdania.utilities.activity.HospitalProfileActivity;
import com.my.androidlib.util.StringUtils;

/**
 * 首页操作标签容器
 */
public class HomeActionContainer extends ButtonGrid {

    /**
     * onAction() is called when no hospital is chosen (AppState.selectedHosId blank). onAction(int) passes
     * the action id.
     */
    public interface HomeActionListener {

        public void onAction();

        public void onAction(int action);
    }

    /**
     * Told when a hospital must be chosen first, or when action 4 may proceed; may be null.
     */
    private HomeActionListener listener;

    /**
     * Per-hospital feature flags; while null, isFunctionEnabled returns false for every action.
     */
    private HosFunInfo hosFunInfo;

    public HomeActionContainer(Context context, AttributeSet attrs,
            int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @SuppressLint("NewApi")
    public HomeActionContainer(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public HomeActionContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeActionContainer(Context context) {
        super(context);
    }

    public void setOnHomeActionListener(HomeActionListener l) {
        this.listener = l;
    }

    /**
     * initData has to run first because the arrays passed to the setters are created there.
     */
    @Override
    protected void setupViews() {
        initData();
        setIds(ids2);
        setIcon_ids(iconIds2);
        setText_ids(textIds2);
        setTextDes_ids(textDesIds2);
    }

    /** 主界面按钮id */
    private int[] ids2;

    private int[] textIds2;

    private int[] textDesIds2;

    private int[] iconIds2;

    /**
     * The four arrays are parallel: index i of each describes the same entry, so they must keep
     * the same length (eight) and order. For example, index 1 pairs action 3 with the consult
     * label, description and icon. The last entry, id 11, is a filler with an empty title and a
     * black image.
     */
    private void initData() {
        ids2 = new int[] { 9, 3, 2, 6, 4, 8, 7, 11 };

        textIds2 = new int[] { R.string.button_hospital_intro,
                R.string.button_consult_to_doctor,
                R.string.button_video_clinic,
                R.string.button_heart_queuing,
                R.string.button_heart_rate_monitor,
                R.string.button_pay_clinic,
                R.string.button_bill_cost,
                R.string.title_null };

        textDesIds2 = new int[] { R.string.button_des_hospital_intro,
                R.string.button_des_consult_to_doctor,
                R.string.button_des_video_clinic,
                R.string.button_des_heart_queuing,
                R.string.button_des_heart_rate_monitor,
                R.string.button_des_pay_clinic,
                R.string.button_des_bill_cost,
                R.string.title_null };

        iconIds2 = new int[] { R.mipmap.icon_hos_home,
                R.mipmap.icon_mes_home, R.mipmap.icon_video_home,
                R.mipmap.icon_line_home, R.mipmap.icon_fetal_home,
                R.mipmap.icon_pay_home, R.mipmap.icon_cost_home,
                R.drawable.bg_black }; // 空图片
    }

    /**
     * 功能是否已启用
     * 
     * @param action
     *            功能ID
     * @return 是否已启用
     */
    private boolean isFunctionEnabled(int action) {
        // A feature counts as enabled only when its flag equals exactly 1. Actions without a case
        // here (7, 8 and 11 among the grid ids) use 0 and are never enabled. Example: with
        // getConsultFlag() returning 1, action 3 yields true; with 0 or 2 it yields false.
        boolean result = false;

        if (hosFunInfo != null) {
            int enabled = 0;
            switch (action) {
            case 1:
                // 远程会诊
                enabled = hosFunInfo.getRemoteConsultFlag();
                break;
            case 2:
                // 视频门诊
                enabled = hosFunInfo.getVideoClinicFlag();
                break;
            case 3:
                // 咨询医生
                enabled = hosFunInfo.getConsultFlag();
                break;
            case 4:
                // 胎心率监护
                enabled = hosFunInfo.getFetalMonitorFlag();
                break;
            case 6:
                // 排队
                enabled = hosFunInfo.getQueuingFlag();
                break;
            case 9:
                // 医院简介
                enabled = hosFunInfo.getHospitalIntroFlag();
                break;
            default:
                enabled = 0;// 未启用
                break;
            }

            if (enabled == 1) {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void onItemClick(int action) {
        Context context = getContext();
        Intent intent = null;
        String hintMsg = null;
        // Actions 6, 7 and 8 open NotOpenHintActivity with their own message, whatever the flags
        // say. Action 11, the filler, has no case, so intent stays null and the click does
        // nothing.
        if (action == 6
                || action == 7
                || action == 8
                || action == 11) {
            // 未开放的功能
            switch (action) {
            case 6:
                // 排队
                intent = new Intent(context, NotOpenHintActivity.class);
                hintMsg = getContext().getString(R.string.text_no_line_up);
                intent.putExtra(NotOpenHintActivity.EXTRA_HINT_MSG, hintMsg);
                break;
            case 7:
                // 费用查询
                intent = new Intent(context, NotOpenHintActivity.class);
                hintMsg = getContext().getString(R.string.text_no_fee_list);
                intent.putExtra(NotOpenHintActivity.EXTRA_HINT_MSG, hintMsg);
                break;
            case 8:
                // 门诊缴费
                intent = new Intent(context, NotOpenHintActivity.class);
                hintMsg = getContext().getString(R.string.text_no_pay_list);
                intent.putExtra(NotOpenHintActivity.EXTRA_HINT_MSG, hintMsg);
                break;
            }
        } else {

            // Action 4 bypasses the feature flags: it needs only login and a selected hospital,
            // and is then handed to the listener rather than opened here. Without login it opens
            // LoginActivity in mode 0 and returns at once.
            if (action == 4) {
                // 胎心监护
                if (!AppState.heartbeatEnabled) {
                    // 未登陆
                    Intent intent4 = new Intent(context, LoginActivity.class);
                    intent4.putExtra(LoginActivity.EXTRA_LOGIN_MODE, 0);
                    context.startActivity(intent4);
                    return;
                }else if (StringUtils.isBlank(AppState.selectedHosId)) {
                    // 未选择医院
                    if (listener != null) {
                        listener.onAction();
                    }
                } else if (listener != null) {
                    listener.onAction(action);
                }
                return;
            }

            // Every remaining action needs a chosen hospital. Without one, the listener's
            // no-argument onAction is called and nothing is opened.
            if (StringUtils.isBlank(AppState.selectedHosId)) {
                // 未选择医院
                if (listener != null) {
                    listener.onAction();
                }
                return;
            }

            boolean enabled = isFunctionEnabled(action);

            // Action 9 opens even when its flag is off, passing AppState.selectedHosId as the hospital id.
            // An enabled 2 still shows the not-open hint. Action 3 wraps AppState.selectedHosId as the
            // hosId of a new Hospital.
            if (action == 9 || enabled) {
                // 医院简介或者功能已启用
                switch (action) {
                case 9:
                    intent = new Intent(context, HospitalProfileActivity.class);
                    intent.putExtra(HospitalProfileActivity.EXTRA_HOS_ID,
                            AppState.selectedHosId);
                    break;
                case 2:
                    // 视频门诊
                    intent = new Intent(context, NotOpenHintActivity.class);
                    hintMsg = getContext().getString(R.string.hint_not_open);
                    intent.putExtra(NotOpenHintActivity.EXTRA_HINT_MSG, hintMsg);
                    break;
                case 3:
                    // 咨询医生
                    Hospital hospital = new Hospital();
                    hospital.setHospitalId(AppState.selectedHosId);
                    intent = new Intent(context, DepartmentListActivity.class);
                    intent.putExtra(DepartmentListActivity.hospitalKey,
                            hospital);
                    break;
                }
            } else {
                // A disabled feature opens the not-open hint, with a message that depends on the
                // action. This branch starts its own activity and returns, so the shared start at
                // the end is not reached.
                if (action == 3) {
                    // 咨询医生
                    hintMsg = getContext().getString(
                            R.string.text_no_leave_list);
                } else if (action == 2) {
                    // 视频看诊
                    hintMsg = getContext().getString(R.string.hint_not_open);
                } else if (action == 4) {
                    // 胎心监护
                    hintMsg = getContext().getString(
                            R.string.text_no_fetal_list);
                }

                Intent intent2 = new Intent(context,
                        NotOpenHintActivity.class);
                intent2.putExtra(NotOpenHintActivity.EXTRA_HINT_MSG, hintMsg);
                context.startActivity(intent2);
                return;
            }
        }
        // Only the not-open cases and the enabled-feature switch reach this point; a null intent
        // means nothing is started.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Replaces the flags used by later clicks. Passing null makes every flag-gated action except 9
     * show the not-open hint.
     */
    public void setHosFunInfo(HosFunInfo hosFunInfo) {
        this.hosFunInfo = hosFunInfo;
    }

    public HosFunInfo getHosFunInfo() {
        return this.hosFunInfo;
    }

}
