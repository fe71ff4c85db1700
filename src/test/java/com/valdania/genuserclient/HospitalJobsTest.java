package com.valdania.genuserclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.valdania.genuserclient.util.ActivityHelper;

import com.valdania.genuserclient.activity.LocationCityActivity;
import com.valdania.genuserclient.activity.Main2Activity;
import com.valdania.genuserclient.activity.QueryDicomParamsActivity;
import com.valdania.genuserclient.activity.ReminderActivity;
import com.valdania.genuserclient.activity.SelectHospitalActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** J17-J21: hospitals, the home tab's banners and functions, profiles, departments. */
@RunWith(RobolectricTestRunner.class)
public class HospitalJobsTest {

    private AppHost host;

    @Before
    public void startServer() throws Exception {
        Backend.start();
        host = new AppHost();
    }

    @After
    public void stopServer() {
        Backend.stop();
    }

    /** The launcher's home tab, its first-use guide closed. */
    private Activity home() {
        Activity top = host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Main2Activity.class));
        if (top instanceof ReminderActivity) {
            top.findViewById(R.id.iv_card_demo).performClick();
            top = host.settle();
        }
        return top;
    }

    /** Taps the text as a user would: the row of a list, else the nearest view that takes clicks. */
    private Activity tap(String text) {
        View view = find(host.top().getWindow().getDecorView(), text);
        if (view == null) {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (view == null && dialog.isShowing()) {
                    view = find(dialog.getWindow().getDecorView(), text);
                }
            }
        }
        assertTrue(text + " not in\n" + host.visibleTexts(), view != null);
        while (!(view.getParent() instanceof AdapterView) && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        if (!view.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        return host.settle();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void j17ChooseHospitalByCityIsKept() {
        Activity top = home();
        System.out.println("TEXTS1 " + host.visibleTexts());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        top = host.settle();
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        top.findViewById(R.id.ll_location).performClick();
        top = host.settle();
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        top = tap("宁波市");
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        top = tap("宁波市第二医院");
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        top = tap("确定");
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        while (host.top() != null) {
            host.top().finish();
            host.settle();
        }
        top = home();
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
    }

    private static void choose(String hospitalId, String hospitalName) {
        ActivityHelper helper = new ActivityHelper(RuntimeEnvironment.getApplication());
        helper.putString("select_hos_id", hospitalId);
        helper.putString("select_hos_name", hospitalName);
    }

    private static void storeLogin() {
        ActivityHelper helper = new ActivityHelper(RuntimeEnvironment.getApplication());
        helper.saveLoginName("13800000000");
        helper.saveLoginPassword("123456");
    }

    @Test
    public void j18Explore() {
        Activity top = home();
        ViewPager pager = (ViewPager) ((ViewGroup) top.findViewById(R.id.ilb_top)).getChildAt(0);
        System.out.println("COUNT " + pager.getAdapter().getCount() + " " + pager.getChildCount());
        ((AlertDialog) ShadowDialog.getLatestDialog()).dismiss();
        pager.getChildAt(0).performClick();
        top = host.settle();
        System.out.println("TOP " + top + " " + top.getIntent().getExtras() + "\n" + host.visibleTexts());
    }

    @Test
    public void j19Explore() {
        storeLogin();
        choose("H1002", "杭州市中医院");
        Activity top = home();
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        ViewPager pager = (ViewPager) ((ViewGroup) top.findViewById(R.id.ilb_top)).getChildAt(0);
        System.out.println("COUNT " + pager.getAdapter().getCount() + " " + pager.getChildCount());
        top = tap("预约挂号");
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        host.back();
        top = tap("咨询医生");
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        host.back();
        top = tap("医院介绍");
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        tap("0571-85827888");
        tap("http://127.0.0.1/hospital/H1002");
        System.out.println("OUT " + host.outside);
        top = tap("针灸科");
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        ((TextView) top.findViewById(R.id.et_search_content)).setText("王");
        top = host.settle();
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        top = tap("介绍");
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
    }

    @Test
    public void j21Explore() {
        storeLogin();
        home();
        Activity top = host.launch(new Intent(RuntimeEnvironment.getApplication(), QueryDicomParamsActivity.class));
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        top.findViewById(R.id.rl_container1).performClick();
        top = host.settle();
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        top = tap("浙江省");
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        top = tap("宁波市");
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        top = tap("宁波市第二医院");
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
    }

    @Test
    public void j20Explore() {
        Activity top = host.launch(new Intent(RuntimeEnvironment.getApplication(), com.valdania.genuserclient.activity.HotHospitalActivity.class));
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        top = tap("杭州市第一人民医院");
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        top = tap("王建国");
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        host.back();
        top = tap("内科");
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        host.back();
        top = host.launch(new Intent(RuntimeEnvironment.getApplication(), com.valdania.genuserclient.activity.RecommendDoctorsActivity.class));
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
    }

    @Test
    public void j22Explore() {
        storeLogin();
        choose("H1001", "杭州市第一人民医院");
        home();
        Activity top = tap("我的");
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        top.findViewById(R.id.iv_card_demo).performClick();
        host.settle();
        top = tap("就诊人管理");
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        top = tap("张伟");
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        top = tap("杭州市西湖区文三路90号");
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        ((TextView) top.findViewById(R.id.inv_textfield).findViewById(R.id.et_input)).setText("杭州市西湖区文一路1号");
        top = tap("保存");
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        top = tap("13900000001");
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        ((TextView) top.findViewById(R.id.inv_mobile).findViewById(R.id.et_input)).setText("13700000002");
        top = tap("发送验证码");
        ((TextView) top.findViewById(R.id.inv_validate_code).findViewById(R.id.et_input)).setText("123456");
        top = tap("保存");
        System.out.println("TOP " + top + "\n" + host.visibleTexts() + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        top = host.back();
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        ListView list = top.findViewById(R.id.lv_patient);
        list.getChildAt(1).performLongClick();
        top = host.settle();
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        top = tap("删除");
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        top = tap("添加就诊人");
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        TextView name = top.findViewById(R.id.inv_name).findViewById(R.id.et_input);
        TextView card = top.findViewById(R.id.inv_idcard).findViewById(R.id.et_input);
        name.requestFocus();
        name.setText("李明");
        card.requestFocus();
        host.settle();
        card.setText("330102198805051234");
        top.findViewById(R.id.inv_mobile).findViewById(R.id.et_input).requestFocus();
        host.settle();
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        top.findViewById(R.id.inv_nation).performClick();
        top = host.settle();
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        top = tap("汉族");
        ((TextView) top.findViewById(R.id.inv_mobile).findViewById(R.id.et_input)).setText("13600000003");
        top = tap("获取验证码");
        ((TextView) top.findViewById(R.id.inv_validate_code).findViewById(R.id.et_input)).setText("123456");
        System.out.println("TOP " + top + "\n" + host.visibleTexts());
        top = tap("提交");
        System.out.println("TOP " + top + "\n" + host.visibleTexts() + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println(Backend.store().list("patients"));
    }
}
