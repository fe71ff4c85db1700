/*
 * Shows an appointment notice page fetched from the server in a WebView and, when the submit
 * button is tapped, opens WriteDataActivity with the doctor id and extra data string this screen
 * was started with. initLayout builds the views and starts the page load, and initData then sets
 * the title, reads the intent extras and wires the button. The two forwarded fields carry
 * @SaveState and are read from the intent only when there is no saved state.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.valdania.api.UrlConfig;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.AppState;
import com.my.androidlib.util.SaveState;

/**
 * 用于预约须知页面的类
 */
public class OrderNoteActivity extends BaseActivity{
	/**
	 * Key built from the class name so it cannot clash with other activities' extras;
	 * WriteDataActivity also receives the doctor id under this same key.
	 */
	public final static String EXTRA_DOCTOR_ID = OrderNoteActivity.class
			.getName() + ".DoctorId";
	
	@SaveState
	private String doctorId;
	
	@SaveState
	private String extraData;
	private WebView webView;
	private Button submitButton;
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_ordernote);
		webView=(WebView)findViewById(R.id.wv_order_note);
	    submitButton=(Button)findViewById(R.id.btn_submit);
	    initWebView(webView);
	    // The notice page comes from the server for the chosen hospital (id in AppState.selectedHosId), with type
	    // fixed at "02".
	    webView.loadUrl(UrlConfig.BASE_URL + "/orderNotice.htm?hospitalId="+AppState.selectedHosId+"&type=02");
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		toolbar.setTitle(R.string.title_act_order_note);
		// On recreation the extras are not read again, so the @SaveState fields keep their values.
		if (savedInstanceState == null) {
			doctorId = getIntent().getStringExtra(EXTRA_DOCTOR_ID);
			extraData = getIntent().getStringExtra(WriteDataActivity.actTypeExtra);
		}

	     submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Intent  intent=new Intent(OrderNoteActivity.this,WriteDataActivity.class);
					intent.putExtra(EXTRA_DOCTOR_ID,doctorId);
					intent.putExtra(WriteDataActivity.actTypeExtra,extraData);
					startActivity(intent);
                  
				}
	          
			});
	}

	@Override
	protected int getWaitViewId() {
		return R.id.horizontal_pbr;
	}
	private void initWebView(WebView webView) {
		// JavaScript is on, zoom controls are shown, and single-column layout with overview mode
		// fits the notice to the screen width.
		webView.getSettings().setJavaScriptEnabled(true);// 可用JS
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this same WebView and returning true keeps every navigation
				// inside the screen instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});

	}
	
	
}
