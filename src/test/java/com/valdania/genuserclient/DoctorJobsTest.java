package com.valdania.genuserclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdania.genuserclient.activity.DepartmentDoctorListActivity;
import com.valdania.genuserclient.activity.DepartmentListActivity;
import com.valdania.genuserclient.activity.Main2Activity;
import com.valdania.genuserclient.activity.ReminderActivity;
import com.valdania.genuserclient.util.ActivityHelper;
import com.valdania.utilities.activity.DepartmentDesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** J23-J27: departments and doctors, search, a doctor's profile and reviews, follow. */
@RunWith(RobolectricTestRunner.class)
public class DoctorJobsTest {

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

    /** The home tab, logged in as the seed's account when asked, with hospital H1001 chosen. */
    private Activity home(boolean login) {
        ActivityHelper helper = new ActivityHelper(RuntimeEnvironment.getApplication());
        if (login) {
            helper.saveLoginName("13800000000");
            helper.saveLoginPassword("123456");
        }
        helper.putString("select_hos_id", "H1001");
        helper.putString("select_hos_name", "杭州市第一人民医院");
        Activity top = host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Main2Activity.class));
        assertTrue(String.valueOf(top), top instanceof ReminderActivity);
        top.findViewById(R.id.iv_card_demo).performClick();
        return host.settle();
    }

    /** The shown view whose text is exactly the given one. */
    static View viewWithText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Activity tap(String text) {
        View view = viewWithText(host.top().getWindow().getDecorView(), text);
        assertNotNull(text + " in\n" + host.visibleTexts(), view);
        view.performClick();
        return host.settle();
    }

    private Activity tap(int id) {
        host.top().findViewById(id).performClick();
        return host.settle();
    }

    @Test
    public void j23DepartmentsToDoctorsAndIntroduction() {
        home(true);
        Activity top = tap(R.id.ll_reg);
        assertTrue(String.valueOf(top), top instanceof DepartmentListActivity);
        String texts = host.visibleTexts();
        System.out.println(texts);
        top = tap("心血管内科");
        assertTrue(String.valueOf(top), top instanceof DepartmentDoctorListActivity);
        texts = host.visibleTexts();
        System.out.println(texts);
        top = tap(R.id.tv_dl_introduction);
        assertTrue(String.valueOf(top), top instanceof DepartmentDesActivity);
        System.out.println(host.visibleTexts());
    }
}
