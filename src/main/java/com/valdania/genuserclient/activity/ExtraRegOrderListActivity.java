/*
 * Reuses the video order list for registration orders of type "00", changing only the requested
 * type and the toolbar title.
 */
package com.valdania.genuserclient.activity;

import android.os.Bundle;

import com.valdania.genuserclient.R;

public class ExtraRegOrderListActivity extends VideoRegOrderListActivity {

    @Override
    protected String getRegType() {
        return "00";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        toolbar.setTitle(R.string.title_act_extra_reg_manage);
    }

}
