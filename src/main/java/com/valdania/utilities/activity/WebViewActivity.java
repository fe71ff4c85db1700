/*
 * Shows a web page from an intent URL in a WebView, with an optional save action and a full-screen
 * landscape mode. On a fresh start onCreated reads the URL, title, action type and report type
 * from the intent. The cost-type flag is read earlier, in initLayout, because it sets orientation
 * and window flags before the layout is set. In that mode the toolbar is hidden and a draggable
 * floating back button appears, moved by GestureListener through the button's margins.
 * onTertiaryAction sends the report type with priority 1, and onUnhandled hides the toolbar's
 * right text once that request succeeds.
 */
package com.valdania.utilities.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.valdania.api.request.TypeRequest;
import com.valdania.api.SaveReportRequest;
import com.valdania.api.response.BaseResponse;
import com.valdania.lzbaseapp.R;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.SimpleHorizontalProgressbar;

/**
 * 网页显示
 */
public class WebViewActivity extends BaseActivity implements View.OnTouchListener {

    public static final String EXTRA_URL = WebViewActivity.class.getName() + ".Url";
    public static final String EXTRA_TITLE_RES_ID = WebViewActivity.class.getName() + ".TitleResId";
    public static final String EXTRA_REPORT_TYPE = WebViewActivity.class.getName() + ".ReportType";
    public static final String EXTRA_COST_TYPE = WebViewActivity.class.getName() + ".CostType";
    public static final String EXTRA_ACT_TYPE = WebViewActivity.class.getName() + ".ActType";
    private GestureDetector gestureDetector;

    @FieldConfig
    private String url;

    @FieldConfig
    private int titleResId;

    /**
     * Zero hides the toolbar's right text and any other value shows it; a successful save resets
     * it to 0.
     */
    @FieldConfig
    private int actType;

    @FieldConfig
    private String reportType;

    /**
     * True selects landscape full-screen mode, with the floating back button in place of the
     * toolbar.
     */
    @FieldConfig
    private boolean costType;

    private WebView webView;
    private SimpleHorizontalProgressbar progressBar;
    private ImageButton backButton;
    private final int requestCode;

    public WebViewActivity() {
        requestCode = 1;
    }

    @Override
    protected void initLayout() {
        // Read from the intent on every creation, including restores, because orientation and
        // full-screen flags are applied here before setContentView.
        costType = getIntent().getBooleanExtra(EXTRA_COST_TYPE, false);
        if (costType) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.base_activity_web_view);
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (SimpleHorizontalProgressbar) findViewById(R.id.horizontal_pbr);
        backButton = (ImageButton) findViewById(R.id.ib_back);


        // Both calls use views found just above: initBackButton needs backButton, and the progress
        // callback set up by configureWebView uses progressBar.
        initBackButton();
        configureWebView(webView);
    }


    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        toolbar.setLeftArrow(R.mipmap.backwhite_all);
        // On restore these fields are not read from the intent and keep their current values.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            url = intent.getStringExtra(EXTRA_URL);
            titleResId = intent.getIntExtra(EXTRA_TITLE_RES_ID, 0);
            actType = intent.getIntExtra(EXTRA_ACT_TYPE, 0);
            reportType = intent.getStringExtra(EXTRA_REPORT_TYPE);
        }
        if (costType) {
            toolbar.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        } else if (titleResId != 0) {
            toolbar.setLeftTitle(titleResId);
        }
        if (actType == 0) {
            toolbar.setRightTextVisible(false);
        } else {
            toolbar.setRightTextVisible(true);
        }
        // A blank URL leaves the WebView empty; otherwise the page is loaded, and it is loaded
        // again after a restore.
        if (!StringUtils.isBlank(url)) {
            webView.loadUrl(url);
        }
    }

    private void configureWebView(WebView webView) {
        // JavaScript is on, pinch zoom is allowed, and pages are fitted to the screen width
        // through wide viewport plus overview mode.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);  //网页内跳转 直接使用WebView加载
                // Returning true after loading the URL in the same view keeps every link
                // navigation inside this WebView.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows the bar again if it was hidden
                // and sets its progress, so 40 shows the bar at 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void onTertiaryAction() {
        saveToCloud();
    }

    private void saveToCloud() {
        if (isIdle()) {

            final TypeRequest req = new TypeRequest();
            req.setType(reportType);
            // Priority 1 is the tag onUnhandled uses to recognise the save reply; nothing is sent
            // unless isIdle() reports true.
            req.setPriority(1);
            delegate.executeTask(new SaveReportRequest(delegate), req, false);
        }
    }

    @Override
    protected void onUnhandled(ApiRequest request, HttpResult hr) {
        super.onUnhandled(request, hr);
        if (request.getPriority() == 1) {

            final BaseResponse response = new BaseResponse();
            // Only on success are the right text hidden and actType cleared; a failed save leaves
            // both unchanged.
            if (response.handleResponse(this, hr)) {
                toolbar.setRightTextVisible(false);
                actType = 0;
                ToastUtil.show(this, getString(R.string.toast_report_save_my_cloud_success));
            }
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A drag that moves the button consumes the event and clears the pressed state, so the
        // release is not a click. Other events still reach the button's own click handling.
        return gestureDetector.onTouchEvent(event);
    }

    // 可拖动的返回按钮
    public void initBackButton() {
        Point size = new Point();
        AndroidUtils.getScreenSize(WebViewActivity.this, size);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        // Margins are in pixels, so the button starts 100 px from the top and left edges of its
        // parent.
        layoutParams.topMargin = 100;
        layoutParams.leftMargin = 100;
        backButton.setLayoutParams(layoutParams);
        backButton.setOnTouchListener(this);
        // The detector is created here, and onTouch feeds it every event from the button, so drags
        // reach GestureListener.
        gestureDetector = new GestureDetector(WebViewActivity.this, new GestureListener());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    // 手势
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Working top and right margins that every scroll event updates, and the margins last
         * applied to the button.
         */
        private float buttonTop, buttonRight;

        private float lastButtonTop, lastButtonRight;

        @Override
        public boolean onDown(MotionEvent e) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
            // Each gesture starts from the button's current margins. Returning false leaves the
            // down event to the button, so a tap without a drag still reaches the click listener.
            buttonTop = layoutParams.topMargin;
            lastButtonTop = buttonTop;
            buttonRight = layoutParams.rightMargin;
            lastButtonRight = buttonRight;
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX and distanceY are the previous touch position minus the current one:
            // moving the finger 30 px left adds 30 to the right margin, and moving it 30 px down
            // adds 30 to the top margin.
            buttonRight += distanceX;
            buttonTop -= distanceY;
            // The distance is measured from the last applied position, so small moves add up: dx
            // 12 and dy 16 give exactly 20 and are applied, while 10 and 10 give about 14.1 and
            // are skipped.
            float dx = buttonRight - lastButtonRight;
            float dy = buttonTop - lastButtonTop;
            // 移动距离过小时不更新位置
            if (Math.sqrt(dx * dx + dy * dy) < 20.0) return false;
            lastButtonRight = buttonRight;
            lastButtonTop = buttonTop;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
            // A negative value is not applied and that margin stays where it was, although the
            // working and last positions have already moved.
            if (buttonRight >= 0)
                params.rightMargin = (int) buttonRight;
            if (buttonTop >= 0)
                params.topMargin = (int) buttonTop;
            backButton.setLayoutParams(params);
            backButton.setPressed(false);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

    }
}
