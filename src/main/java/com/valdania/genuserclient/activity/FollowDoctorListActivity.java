/*
 * Shows the doctors the user follows, reusing the DoctorListActivity list screen with its own
 * empty text, title, count format and data request. requestDoctors replaces the parent's fetch
 * with the followed-doctors API. A receiver for the cancel-follow broadcast is registered only
 * while the screen is resumed.
 */
package com.valdania.genuserclient.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.request.PagedUserDefaults;
import com.valdania.genuserclient.api2.AttentionDocListApi;
import com.my.androidlib.http.ApiRequest;

public class FollowDoctorListActivity extends DoctorListActivity {

    public static final String EXTRA_DATA = FollowDoctorListActivity.class.getName() + ".Data";
    public static final String CANCEL_FOLLOW_ACTION = FollowDoctorListActivity.class.getName() + ".CancelFollow";

    @Override
    protected void initLayout() {
        super.initLayout();

        ((TextView) emptyView).setText(R.string.info_no_follow_doctor);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar.setTitle(R.string.title_act_follow_doctor_list);
        hideIntro();

        super.initData(savedInstanceState);
    }

    @Override
    protected void requestDoctors() {
        // Sends the followed-doctors request only when canDeliverResult() allows, with no fields
        // set on PagedUserDefaults here, and shows the default loading indicator for it.
        if (canDeliverResult()) {
            PagedUserDefaults params = new PagedUserDefaults();
            new AttentionDocListApi(this).execute(new ApiRequest[]{params});

            showLoadingDefault(params);
        }
    }

    private BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (CANCEL_FOLLOW_ACTION.equals(intent.getAction())) {
            }
        }
    };

    @Override
    protected int getParentType() {
        return 1;
    }

    @Override
    protected String getDocCountFormat() {
        return resources.getString(R.string.info_doc_count_follow);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering in onResume and unregistering in onPause keeps the two calls paired.
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so they
        // must stay matched across the lifecycle.
        IntentFilter filter = new IntentFilter(CANCEL_FOLLOW_ACTION);
        registerReceiver(cancelReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(cancelReceiver);
    }
}
