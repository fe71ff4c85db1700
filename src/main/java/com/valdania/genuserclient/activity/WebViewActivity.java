/*
 * Shows either a web page or plain text. The url, title resource and text come from the saved
 * state on recreation, otherwise from the launching intent, and are written back in
 * onSaveInstanceState. A non-blank url takes priority and loads in the WebView. Otherwise a
 * non-blank text string fills the scrolling text container, and if both are blank no visibility is
 * changed.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.my.androidlib.util.StringUtils;

public class WebViewActivity extends BaseActivity {

    /**
     * These extra keys also serve as the keys in the saved-state bundle.
     */
    public static final String EXTRA_URL = WebViewActivity.class.getName() + ".Url";
    public static final String EXTRA_TITLE_RES_ID = WebViewActivity.class.getName() + ".TitleResId";
    public static final String EXTRA_DATA_STR = WebViewActivity.class.getName() + ".DataStr";

    private WebView webView;
    private TextView dataText;

    private String url;
    private String dataStr;
    private int titleResId;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_webview);
        webView = (WebView) findViewById(R.id.web_view);
        setupWebView(webView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        dataText = (TextView) findViewById(R.id.tv_data);
        View svDataContainer = findViewById(R.id.sv_data_container);

        setupWebView(webView);

        if (savedInstanceState != null) {
            url = savedInstanceState.getString(EXTRA_URL);
            titleResId = savedInstanceState.getInt(EXTRA_TITLE_RES_ID);
            dataStr = savedInstanceState.getString(EXTRA_DATA_STR);
        } else {
            Intent intent = getIntent();
            url = intent.getStringExtra(EXTRA_URL);
            titleResId = intent.getIntExtra(EXTRA_TITLE_RES_ID, 0);
            dataStr = intent.getStringExtra(EXTRA_DATA_STR);
        }

        // A title id of 0 means none was given, and the toolbar keeps its layout title.
        if (titleResId != 0) {
            toolbar.setTitle(titleResId);
        }

        if (!StringUtils.isBlank(url)) {
            webView.setVisibility(View.VISIBLE);
            svDataContainer.setVisibility(View.GONE);
            webView.loadUrl(url);
        } else if (!StringUtils.isBlank(dataStr)) {
            webView.setVisibility(View.GONE);
            svDataContainer.setVisibility(View.VISIBLE);
            dataText.setText(dataStr);
        }

    }

    private void setupWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_URL, url);
        outState.putInt(EXTRA_TITLE_RES_ID, titleResId);
        outState.putString(EXTRA_DATA_STR, dataStr);
    }



}
