/*
 * Shows a waiting view while startup data is fetched from the server step by step.
 * onRequestFinished starts each step only from the success branch of the one before it. Results go
 * into shared static state that the rest of the app reads: AppState, RequestIds.actionNames and
 * SubAppUrls. The back key does nothing, so the activity ends only through one of its finish()
 * calls.
 */
package com.valdania.genuserclient.activity;

import android.app.Activity;

import com.valdania.api.model.SubAppUrls;
import com.valdania.api.request.DomainRequest;
import com.valdania.api.request.ImageTypeVersionRequest;
import com.valdania.api.request.TokenRequestBase;
import com.valdania.api.response.AppConfigResponse;
import com.valdania.api.response.AppUrlResponse;
import com.valdania.api.response.OrderStateResponse;
import com.valdania.api.GetInitInfoRequest;
import com.valdania.api.InitInfoRequest;
import com.valdania.api.SubAppUrlRequest;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.view.WaitView;
import com.valdania.utilities.intent.RequestIds;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.Logger;

/**
 * Runs a fixed chain of startup requests, using the request priority as the step tag. The order is
 * 1 config, then 3 networkclinic domain, then 4 fetalHeart domain, then 2 init info. Any failure
 * finishes with RESULT_CANCELED; RESULT_OK is set only after step 2 succeeds.
 */
public class IniConfigActivity extends BaseActivity {
    
    @Override
    protected int getToolbarId() {
        return 0;
    }
    
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_ini_config);
        WaitView waitView = findViewById(R.id.wait_view);
        waitView.setPromptText(R.string.info_loading_config_from_server);
        // The chain starts as soon as the layout is set, and priority 1 tags this request as the
        // config step.
        ImageTypeVersionRequest request = new ImageTypeVersionRequest();
        request.setPriority(1);
        new GetInitInfoRequest(this).execute(request);
        showLoading(request, false);
    }
    
    private void requestNetworkClinicDomain() {
        // The domain name selects which sub-app URL the server returns, and priority 3 routes the
        // reply to the networkclinic branch.
        DomainRequest request = new DomainRequest();
        request.setDomainName("networkclinic");
        request.setPriority(3);
        new SubAppUrlRequest(this).execute(request);
        showLoadingDefault(request);
    }
    
    /**
     * Left empty so the back key cannot abandon the chain before a result is set.
     */
    @Override
    public void onBackPressed() {
    }
    
    @Override
    protected void onRequestFinished(final ApiRequest request, final HttpResult result) {
        super.onRequestFinished(request, result);
        // The priority set when each request was built serves as its step tag here; a result with
        // any other priority is ignored.
        if (request.getPriority() == 1) {
            AppConfigResponse response = new AppConfigResponse();
            if (response.handleResponse(this, result)) {
                // The config is stored before the next request goes out, and its action names are
                // copied to RequestIds.
                AppState.config = response.getConfig();
                RequestIds.actionNames = response.getConfig().getActionNames();
                requestNetworkClinicDomain();
            } else {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        } else if (request.getPriority() == 2) {
            OrderStateResponse response = new OrderStateResponse();
            if (response.handleResponse(this, result)) {
                // The states and the yygh fields from this last response are copied into AppState.
                AppState.setItems(response.getStates());
                
                AppState.yyghStates = response.getYyghStates();
                
                AppState.userName = response.getValidTime();
                AppState.yyghMsg = response.getYyghMsg();
                setResult(Activity.RESULT_OK);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
            // Last step, so the activity finishes on both branches and the chain ends.
            finish();
        } else if (request.getPriority() == 3) {
            AppUrlResponse response = new AppUrlResponse();
            if (response.handleResponse(this, result)) {
                Logger.log("url", response.getAppUrl());
                // Stored before the fetalHeart request is sent, so the networkclinic URL is
                // already in place for later steps.
                SubAppUrls.networkClinicUrl = response.getAppUrl();
                requestFetalHeartDomain();
            } else {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        } else if (request.getPriority() == 4) {
            AppUrlResponse response = new AppUrlResponse();
            if (response.handleResponse(this, result)) {
                Logger.log("url", response.getAppUrl());
                SubAppUrls.fetalHeartUrl = response.getAppUrl();
                requestInitInfo();
            } else {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    }
    
    private void requestInitInfo() {
        TokenRequestBase request = new TokenRequestBase();
        request.setPriority(2);
        new InitInfoRequest(this).execute(request);
        showLoadingDefault(request);
    }
    
    private void requestFetalHeartDomain() {
        // Sends the request only when the inherited loading flag is false, setting the flag first;
        // otherwise no further step is started from here.
        if (!loading) {
            loading = true;
            DomainRequest request = new DomainRequest();
            request.setDomainName("fetalHeart");
            request.setPriority(4);
            new SubAppUrlRequest(this).execute(request);
            showLoadingDefault(request);
        }
    }
    
}
