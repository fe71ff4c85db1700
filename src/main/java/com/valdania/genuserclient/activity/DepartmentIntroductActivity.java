/*
 * Shows one department's name and its HTML introduction, loaded from the server. On first start,
 * initData reads a DepartmentInfo from the intent under hosIdExtra and sends a DeptInfoApi request
 * with its id; the reply reaches onRequestFinished, which stores the DeptInfo and calls
 * showDeptInfo. On recreation the saved DeptInfo is read back from the state bundle and shown
 * without a new request.
 */
package com.valdania.genuserclient.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.valdania.api.model.DepartmentInfo;
import com.valdania.api.model.DeptInfo;
import com.valdania.api.request.DeptRequest;
import com.valdania.api.response.DeptInfoResponse;
import com.valdania.genuserclient.api2.DeptInfoApi;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;

/**
 * @Description: 科室详细介绍界面
 */
public class DepartmentIntroductActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * 其他界面传递到DepartmentIntroductActivity所需的标识
     */
    public static final String hosIdExtra = DepartmentIntroductActivity.class.getName() + ".hosid";
    /**
     * 科室名称栏
     */
    TextView deptNameText;
    /**
     * 科室简介文本框
     */
    TextView introText;

    /**
     * 科室信息
     */
    DeptInfo deptInfo;

    /**
     * Bundle key built from HospitalIntroductActivity's class name; here it only keys this
     * screen's own saved deptInfo.
     */
    public static final String deptInfoExtra = HospitalIntroductActivity.class.getName()
            + ".DeptInfo2";

    private Context context = this;

    DepartmentInfo department;


    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_department_introduct);
        deptNameText = (TextView) findViewById(R.id.tv_depart);
        introText = (TextView) findViewById(R.id.tv_depart_introduct);
    }

    @Override
    protected int getWaitViewId() {
        return R.id.horizontal_pbr;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar.setTitle(R.string.title_act_department_introduction);
        if (savedInstanceState != null) {
            deptInfo = savedInstanceState.getParcelable(deptInfoExtra);
        }

        // When restored is true but nothing was saved, deptInfo stays null and showDeptInfo draws
        // nothing.
        if (!restored) {
            department = new DepartmentInfo();

            // The intent extra replaces the empty instance, so callers must supply a
            // DepartmentInfo under hosIdExtra for getId() to succeed.
            department = getIntent().getParcelableExtra(hosIdExtra);
            requestDeptInfo();
        } else {
            showDeptInfo();
        }
    }

    public void showDeptInfo() {
        // With no DeptInfo yet, both text views keep their layout content.
        if (deptInfo != null) {
            deptNameText.setText(deptInfo.getName());
            introText.setText(Html.fromHtml(deptInfo.getIntroduction()));
        }
    }

    @Override
    protected void onRequestFinished(ApiRequest request, HttpResult result) {
        super.onRequestFinished(request, result);
        DeptInfoResponse response = new DeptInfoResponse();
        if (response.handleResponse(this, result)) {
            deptInfo = response.getDeptInfo();
        }
        // Runs even when the reply fails, so a previously loaded DeptInfo stays on screen.
        showDeptInfo();

    }

    private void requestDeptInfo() {
        if (canDeliverResult()) {
            DeptRequest params = new DeptRequest();
            params.setDeptId(department.getId());
            DeptInfoApi api = new DeptInfoApi(this);
            api.execute(params);
            showLoadingDefault(params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the loaded info lets a recreated screen show it without asking the server again.
        outState.putParcelable(deptInfoExtra, deptInfo);
    }
}
