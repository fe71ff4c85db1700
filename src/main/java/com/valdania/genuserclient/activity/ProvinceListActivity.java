/*
 * Lists provinces fetched from the server in a pull-refresh list whose refreshing is turned off.
 * In use mode 0 a tap opens CityAndHospitalListActivity for that province and passes srcActivityId
 * on; in any other mode the tapped CodeItem is returned as the result. The request is sent only on
 * a fresh start. getDataList exposes the shown list to the base class, and onDataRestored takes
 * items back after recreation.
 */
package com.valdania.genuserclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valdania.api.model.CodeItem;
import com.valdania.api.request.BlankRequest;
import com.valdania.api.ProvinceRequest;
import com.valdania.api.response.CodeListResponse;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.adapter.TextArrayAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;

import java.util.ArrayList;

public class ProvinceListActivity extends PullRefreshListActivity<CodeItem> {
    public static final String SRC_ACTIVITY_ID_KEY = ProvinceListActivity.class.getName() + ".SrcActivityId";
    public static final String USE_MODE_KEY = ProvinceListActivity.class.getName() + ".UseMode";
    public static final String DATA_KEY = ProvinceListActivity.class.getName() + ".Data";
    // 省市集合
    private ArrayList<CodeItem> provinces;
    // 源Activity编号
    private int srcActivityId;
    // 使用模式
    private int useMode;

    @Override
    protected ArrayList<CodeItem> getDataList() {
        // Null until a non-empty response has been shown.
        return provinces;
    }

    @Override
    protected void onDataRestored(ArrayList<CodeItem> items) {
        showProvinces(items);
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        rightIcon.setVisibility(View.GONE);
        // Pull-to-refresh is disabled, so the list is requested only once, on a fresh start.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // 显示列表为空提示信息
        emptyView.setText(R.string.info_province_list_nodata);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        toolbar.setTitle(R.string.title_act_province_please);

        if (savedInstanceState == null) {
            // 初始化
            Intent intent = getIntent();

            // 获取参数
            srcActivityId = intent.getIntExtra(SRC_ACTIVITY_ID_KEY, 0);
            useMode = intent.getIntExtra(USE_MODE_KEY, 0);
            // On recreation no request is sent; srcActivityId and useMode come from saved state
            // instead.
            loadProvinces();
        } else {
            // 获取参数
            srcActivityId = savedInstanceState.getInt(SRC_ACTIVITY_ID_KEY);
            useMode = savedInstanceState.getInt(USE_MODE_KEY);
        }
    }

    /**
     * If canDeliverResult allows it, sends the province request with this activity passed in, then
     * hides the list and the empty view while it loads.
     */
    private void loadProvinces() {
        // 还没有数据，需要在线获取
        if (canDeliverResult()) {
            BlankRequest blankRequest = new BlankRequest();
            ProvinceRequest provinceRequest = new ProvinceRequest(this);
            provinceRequest.execute(blankRequest);
            showLoadingDefault(blankRequest);
            // 隐藏列表和空数据提示
            listView.setVisibility(View.INVISIBLE);
            refreshListView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Null or empty items show only the empty view and leave provinces unchanged. Otherwise they
     * replace provinces and are bound through a new adapter.
     */
    private void showProvinces(ArrayList<CodeItem> items) {
        if (items == null || items.size() == 0) {
            // show empty container
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
            refreshListView.setVisibility(View.INVISIBLE);
        } else {
            provinces = items;
            // 将数据绑定到列表
            TextArrayAdapter listAdapter = new TextArrayAdapter(ProvinceListActivity.this, provinces);
            listAdapter.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row's tag holds its CodeItem, which is passed on or returned as it is.
                    if (useMode == 0) {
                        // 合法性检验
                        if (canDeliverResult()) {
                            Intent intent = new Intent(ProvinceListActivity.this, CityAndHospitalListActivity.class);

                            // 传递参数
                            intent.putExtra(CityAndHospitalListActivity.PROVINCE_KEY,
                                    (CodeItem) v.getTag());
                            intent.putExtra(CityAndHospitalListActivity.SRC_ACTIVITY_ID_KEY, srcActivityId);

                            // 打开Activity
                            startActivity(intent);
                        }
                    } else {
                        // 返回选择的省份
                        Intent data = new Intent();
                        data.putExtra(DATA_KEY, (CodeItem) v.getTag());
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                }
            });
            listView.setAdapter(listAdapter);
            // hide empty container
            emptyView.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            refreshListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRequestFinished(ApiRequest request, HttpResult result) {
        super.onRequestFinished(request, result);

        // Reads the list under the provinceInfo key; a response that fails handling is shown as an
        // empty list.
        CodeListResponse provinceResponse = new CodeListResponse("provinceInfo");
        if (provinceResponse.handleResponse(this, result)) {
            showProvinces(provinceResponse.getItems());
        } else {
            showProvinces(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // 保存参数
        outState.putInt(SRC_ACTIVITY_ID_KEY, srcActivityId);
        outState.putInt(USE_MODE_KEY, useMode);
    }
}
