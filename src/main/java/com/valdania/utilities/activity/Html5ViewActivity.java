/*
 * Loads a web page into a WebView, taking the URL and toolbar title from the launch intent on a
 * fresh start and using a default title when the title is blank. configureWebView sets up
 * scripting, zoom, layout, the user agent and a client that keeps link navigation inside this
 * view, while onDestroy and finish tear the view down.
 */
package com.valdania.utilities.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valdania.lzbaseapp.R;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.StringUtils;

/**
 * 使用webview 来展示网站内容
 */
public class Html5ViewActivity extends BaseActivity
{

	private WebView webView;

	public static final String EXTRA_URL = Html5ViewActivity.class.getName() + ".urlflag";

	public static final String EXTRA_TITLE = Html5ViewActivity.class.getName() + ".title";

	@FieldConfig
	private String url;

	@FieldConfig
	private String title;

	@Override protected void initLayout()
	{
		this.setContentView(R.layout.base_activity_html5view);
		webView = (WebView) findViewById(R.id.wv_dicom);
		configureWebView(webView);
	}

	@Override protected void onCreated(Bundle savedInstanceState)
	{
		super.onCreated(savedInstanceState);
		// After recreation, url and title are used as they stand rather than read from the intent
		// again.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			url = intent.getStringExtra(EXTRA_URL);
			title = intent.getStringExtra(EXTRA_TITLE);
		}
		toolbar.setLeftArrow(R.mipmap.backwhite_all);
		if (StringUtils.isBlank(title)) {
			toolbar.setLeftTitle(R.string.title_act_look_image);
		}
		else {
			toolbar.setLeftTitle(title);
		}

		webView.loadUrl(url);
	}

	private void configureWebView(WebView web)
	{
		WebSettings ws = web.getSettings();
		ws.setJavaScriptEnabled(true); // 可用JS
		ws.setSupportZoom(true); // 设置可以支持缩放
		ws.setBuiltInZoomControls(true); // 设置出现缩放工具
		ws.setUseWideViewPort(true); // 扩大比例的缩放
		// 对于5.0以上的系统，http和https协议混用下的处理
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		web.getSettings().setLoadWithOverviewMode(true);

		// If the default user agent lacks "chrome" in any letter case, a fixed Chrome-style string
		// replaces it; otherwise "Android" is lowercased in place.
		String agent = ws.getUserAgentString();
		if (agent.toLowerCase().indexOf("chrome") < 0) {
			String chromeUserAgent = "Mozilla/5.0 (Linux; android 5.0; en_us; HUAWEI RIO-TL00 Build/HUAWEIRIO-TL100) AppleWebKit/537.36 (KHTML,like Gecko) Version/4.0 Chrome/37.0.0.0 Mobile";
			ws.setUserAgentString(chromeUserAgent);
		}
		else {
			agent = agent.replace("Android", "android");
			ws.setUserAgentString(agent);
		}
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		// Exceptions from destroy are printed and swallowed so that onDestroy completes.
		try {
			webView.destroy();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every view from the window's decor view before the normal finish.
	 */
	@Override public void finish()
	{
		((ViewGroup) this.getWindow().getDecorView()).removeAllViews();
		super.finish();
	}
}
