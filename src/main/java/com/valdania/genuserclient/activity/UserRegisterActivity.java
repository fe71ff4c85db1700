/*
 * Runs a two-step registration in R.id.fl_fragment. The first fragment's listener stores the
 * entered phone number and replaces itself with the second fragment, which reads that number back
 * through getMobile. The number is kept in the saved instance state. After recreation, the
 * listener or provider is attached again to whichever fragment the system restored. The back key
 * and the toolbar's nav icon both finish with RESULT_CANCELED.
 */
package com.valdania.genuserclient.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.fragment.RegisterFirstFragment;
import com.valdania.genuserclient.fragment.RegisterSecondFragment;
import com.valdania.genuserclient.view.CustomToolbar;

/**
 * 用户注册Activity
 */

public class UserRegisterActivity extends FragmentActivity implements RegisterSecondFragment.MobileProvider {
    /**
     * Bundle key for mobilePhone across recreation.
     */
    private static final String MOBILE_PHONE_EXTRA = UserRegisterActivity.class.getName() + ".MobilePhone";
    private CustomToolbar toolbar;
    private String mobilePhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);

        toolbar = (CustomToolbar) findViewById(R.id.toolbar1);
        toolbar.setTitle(R.string.title_act_user_register);
        toolbar.setOnNavIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // Built on every onCreate so it can be handed to a fresh or a restored first fragment.
        RegisterFirstFragment.NextStepListener nextStepListener = new RegisterFirstFragment.NextStepListener()
        {
            @Override
            public void onNextStep(Fragment fragment, View currentView, String input)
            {

                mobilePhone = input;
                FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                RegisterSecondFragment second = new RegisterSecondFragment();
                second.setMobileProvider(UserRegisterActivity.this);

                // Replaced without a back-stack entry, and onKeyDown finishes the activity from
                // either step.
                fm.replace(R.id.fl_fragment, second);
                fm.commit();
            }
        };
        // Only a fresh start adds the first fragment; on recreation the fragment manager restores
        // the one that was shown.
        if (savedInstanceState == null)
        {
            RegisterFirstFragment first = new RegisterFirstFragment();
            first.setListener(nextStepListener);

            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.add(R.id.fl_fragment, first);
            fm.commit();
        }
        else
        {
            mobilePhone = savedInstanceState.getString(MOBILE_PHONE_EXTRA);
            // The fragment restored by the system has lost its listener or mobile provider.
            Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
            if (shown instanceof RegisterFirstFragment)
            {
                ((RegisterFirstFragment) shown).setListener(nextStepListener);
            }
            else if (shown instanceof RegisterSecondFragment)
            {
                ((RegisterSecondFragment) shown).setMobileProvider(this);
            }
        }

    }

    @Override
    public String getMobile()
    {
        // Null until the first step completes or a saved value is restored.
        return mobilePhone;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString(MOBILE_PHONE_EXTRA, mobilePhone);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result;
        // Only the first back event, with a repeat count of 0, cancels, so holding the key
        // finishes just once.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
        {
            setResult(RESULT_CANCELED);
            finish();

            result = true;
        }
        else
        {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
