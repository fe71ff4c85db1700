/*
 * Loads one URL into a zoomable WebView, with the URL, title and view type read from the intent on
 * a fresh start or from the saved bundle after recreation. onSaveInstanceState writes the same
 * three keys that initData reads back. A blank title falls back to the default image title. A view
 * type of "1" keeps the default user agent, and any other value, absent included, rewrites it.
 * onDestroy destroys the WebView, and finish first empties the window's decor view.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valdania.genuserclient.R;
import com.my.androidlib.util.StringUtils;

/**
 * <p/>
 * 影像查看
 */
public class Html5ViewActivity extends BaseActivity {

    /**
     * The same keys name both the intent extras and the saved-state entries; Html5View2Activity
     * sends only URL_FLAG.
     */
    public static final String URL_FLAG = Html5ViewActivity.class.getName() + ".urlflag";
    public static final String TITLE = Html5ViewActivity.class.getName() + ".title";
    public static final String VIEW_TYPE = Html5ViewActivity.class.getName() + ".viewtype";
    private WebView webView;
    private String url,title,viewType;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_html5view);
        webView = (WebView) findViewById(R.id.wv_dicom);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TITLE, title);
        outState.putString(URL_FLAG, url);
        outState.putString(VIEW_TYPE, viewType);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The saved bundle wins after recreation, so values survive even if the intent changes.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            url = intent.getStringExtra(URL_FLAG);
            title = intent.getStringExtra(TITLE);
            viewType = intent.getStringExtra(VIEW_TYPE);
        }else {
            url = savedInstanceState.getString(URL_FLAG);
            title = savedInstanceState.getString(TITLE);
            viewType = savedInstanceState.getString(VIEW_TYPE);
        }
        if (StringUtils.isBlank(title)) {
            toolbar.setTitle(R.string.title_act_look_image);
        } else {
            toolbar.setTitle(title);
        }
        // Settings are applied before loadUrl so the first load already uses the chosen user agent
        // and JavaScript setting.
        setupWebView(webView);
        webView.loadUrl(url);
    }


    private void setupWebView(WebView webView) {
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // With the wide viewport and overview mode, the page lays out at its own width and starts
        // zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        // Only a non-null "1" skips the rewrite; the null branch below repeats the same rewrite.
        if (viewType != null) {
            if (!viewType.equals("1")) {
                final String ua = webSettings.getUserAgentString();
                if (ua.toLowerCase().indexOf("chrome") < 0) {
                    //修改userAgentString
                    final String newUa = "Mozilla/5.0 (Linux; android 5.0; en_us; HUAWEI RIO-TL00 Build/HUAWEIRIO-TL100) AppleWebKit/537.36 (KHTML,like Gecko) Version/4.0 Chrome/37.0.0.0 Mobile";
                    webSettings.setUserAgentString(newUa);
                } else {
                    final String newUa = ua.replace("Android", "android");
                    webSettings.setUserAgentString(newUa);
                }
            }
        } else {
            final String ua = webSettings.getUserAgentString();
            if (ua.toLowerCase().indexOf("chrome") < 0) {
                //修改userAgentString
                final String newUa = "Mozilla/5.0 (Linux; android 5.0; en_us; HUAWEI RIO-TL00 Build/HUAWEIRIO-TL100) AppleWebKit/537.36 (KHTML,like Gecko) Version/4.0 Chrome/37.0.0.0 Mobile";
                webSettings.setUserAgentString(newUa);
            } else {
                final String newUa = ua.replace("Android", "android");
                webSettings.setUserAgentString(newUa);
            }
        }
        // Keeps followed links inside this WebView rather than opening another app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from destroy is printed, so it does not interrupt teardown.
        try {
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void finish() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        super.finish();
    }
}
