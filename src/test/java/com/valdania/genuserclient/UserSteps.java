/*
 * Shared base for Robolectric tests: it gives each test a fresh Backend and AppHost and offers the
 * user's steps as helpers. The helpers start the app from the launcher with a stored hospital,
 * find views by text or id on the top screen or an open dialog, tap them, type into them, follow
 * deep links and pull lists. Every step that acts ends with host.settle(), so it returns the
 * screen on top once the app has reacted, and subclasses chain these results.
 */
package com.valdania.genuserclient;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valdania.genuserclient.activity.LoginActivity;
import com.valdania.genuserclient.activity.Main2Activity;
import com.valdania.genuserclient.activity.ReminderActivity;
import com.valdania.genuserclient.util.ActivityHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

/** The user's steps that StartUpTest, DoctorJobsTest and BookingJobsTest share: start, log in, tap, type, pull. */
abstract class UserSteps {

    protected AppHost host;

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
    protected Activity home(boolean login) {
        // Credentials are stored only when login is asked for; the hospital id and name are always
        // stored so the home tab opens with that hospital chosen.
        ActivityHelper helper = new ActivityHelper(RuntimeEnvironment.getApplication());
        if (login) {
            helper.saveLoginName("13800000000");
            helper.saveLoginPassword("123456");
        }
        helper.putString("select_hos_id", "H1001");
        helper.putString("select_hos_name", "杭州市第一人民医院");
        Activity top = host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Main2Activity.class));
        // This settles up to 5 times until the first-use guide is on top, asserts that it
        // appeared, and closes it with iv_card_demo to reach the home tab.
        for (int i = 0; i < 5 && !(top instanceof ReminderActivity); i++) {
            top = host.settle();
        }
        assertTrue(String.valueOf(top), top instanceof ReminderActivity);
        top.findViewById(R.id.iv_card_demo).performClick();
        return host.settle();
    }

    /** The shown view whose text is exactly the given one. */
    static View viewWithText(View root, String text) {
        // Hidden subtrees are skipped entirely, so a text on a hidden step never matches. Texts
        // are compared after trim(), so padded labels still match.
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

    /** The nearest clickable view from the one whose text is given: the row or button a user taps. */
    protected Activity tap(String text) {
        // The top screen is searched first; each shown dialog that is still showing is searched
        // only while nothing has been found.
        View view = viewWithText(host.top().getWindow().getDecorView(), text);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            view = view == null && dialog.isShowing() ? viewWithText(dialog.getWindow().getDecorView(), text) : view;
        }
        assertNotNull(text + " in\n" + host.visibleTexts(), view);
        // The climb stops below an AbsListView, because list rows usually have no listener of
        // their own and need an item click instead.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View && !(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        // A list row is clicked through performItemClick with its position and id, so the list's
        // OnItemClickListener sees what a real tap would give it.
        if (view.getParent() instanceof AbsListView && !view.hasOnClickListeners()) {
            AbsListView list = (AbsListView) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        return host.settle();
    }

    /** The view of the top screen, else of an open dialog, with the id. */
    protected View find(int id) {
        // The top screen's view wins; otherwise the first showing dialog that has the id supplies
        // it.
        View view = host.top().findViewById(id);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            view = view == null && dialog.isShowing() ? dialog.findViewById(id) : view;
        }
        assertNotNull(host.visibleTexts(), view);
        return view;
    }

    protected Activity tap(int id) {
        find(id).performClick();
        return host.settle();
    }

    /**
     * Only the top screen is searched, not dialogs; settle lets text watchers react to the new
     * text.
     */
    protected Activity type(int id, String text) {
        ((TextView) host.top().findViewById(id)).setText(text);
        return host.settle();
    }

    protected Activity link(String action, String data) {
        // data is encoded with Uri.encode so that & or = inside it cannot split the link's query;
        // setPackage keeps the link inside the app.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("genuserclient://open?action=" + action + "&data=" + Uri.encode(data)));
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return host.launch(link);
    }

    /** The user's pull at the end of a pull-to-refresh view: the library hands it to the screen's listener. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected Activity pullUp(View view) {
        // The view must be a PullToRefreshBase. Its private mOnRefreshListener2 field is read by
        // reflection, and onPullUpToRefresh is called directly without touch events; if the screen
        // set no such listener, the call throws a NullPointerException.
        PullToRefreshBase refresh = (PullToRefreshBase) view;
        ((PullToRefreshBase.OnRefreshListener2) ReflectionHelpers.getField(refresh, "mOnRefreshListener2")).onPullUpToRefresh(refresh);
        return host.settle();
    }

    protected static String toast() {
        // String.valueOf turns a missing toast into the text "null" rather than null.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Closes the first-use guide a tab opens over itself. */
    protected Activity closeGuide() {
        // If no guide is on top, closeGuide leaves the screen as it is.
        if (host.top() instanceof ReminderActivity) {
            tap(R.id.iv_card_demo);
        }
        return host.top();
    }

    protected Activity logIn() {
        // The login screen must already be on top; the stored account's name and password are
        // typed and the login button is tapped.
        assertTrue(String.valueOf(host.top()), host.top() instanceof LoginActivity);
        type(R.id.et_username, "13800000000");
        type(R.id.et_password, "123456");
        return tap(R.id.btn_login);
    }

}
