/*
 * Shows the images for one check report passed in under REPORT, either by launching
 * DicomReadyActivity for a single study or by listing several studies in a right-hand drawer. With
 * no examine number it opens the report's own study primary key directly; with one it queries the
 * server, and onRequestFinished opens the viewer when exactly one image comes back or fills the
 * drawer list otherwise. onActivityResult handles request code 1: fail code 2 offers the viewer
 * download, other failures show an error dialog, and result 1000 opens the returned URL in
 * Html5ViewActivity. The floating button opens the locked drawer on tap and can be dragged, with
 * MarginDragListener editing the button's layout margins.
 */
package com.valdania.genuserclient.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.Study;
import com.valdania.api.RedImageListRequest;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.model.CheckReport;
import com.valdania.genuserclient.request.ExamineRequest;
import com.valdania.genuserclient.response.ExamImageListResponse;
import com.valdania.genuserclient.view.DicomListItemView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

/**
 * <p/>
 * 影像查看
 */
public class Html5View2Activity extends BaseActivity implements View.OnTouchListener {
    /**
     * Extra key under which callers pass the CheckReport; initData reads it with
     * getParcelableExtra.
     */
    public static final String REPORT = Html5View2Activity.class.getName() + ".report";
    private WebView webView;
    private ListView studyList;
    private StudyAdapter adapter;
    private ImageButton fullscreenButton;
    private GestureDetector gestureDetector;
    private DrawerLayout drawerLayout;
    private TextView emptyText;
    private RelativeLayout container;
    /**
     * Backing list for the drawer; StudyAdapter reads this field in getView, so it must be the
     * same list the adapter was built with.
     */
    @FieldConfig(index = 2, offset = 9)
    private ArrayList<CheckReport> studies = new ArrayList<CheckReport>();
    /**
     * The report from the launching intent; supplies hospital id, examine number and study primary
     * key.
     */
    private CheckReport study;

    @Override
    protected int getWaitViewId() {
        return R.id.horizontal_pbr;
    }

    public void setupDrawer() {
        // Locked closed means the user cannot swipe the drawer open; only the button's openDrawer
        // call opens it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setScrimColor(getResources().getColor(R.color.color_transparent1));
    }


    /**
     * Places the button 650 px above the screen bottom, e.g. a 1920 px tall screen gives topMargin
     * 1270. Touches go through onTouch to the gesture detector for dragging, while taps still
     * reach the click listener.
     */
    public void setupFullscreenButton() {
        Point xy = new Point();
        AndroidUtils.getScreenSize(this, xy);
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) fullscreenButton.getLayoutParams();
        lps.topMargin = xy.y - 650;
        fullscreenButton.setLayoutParams(lps);
        fullscreenButton.setOnTouchListener(this);
        gestureDetector = new GestureDetector(this, new MarginDragListener());
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A drag that moves the button consumes the event and clears the pressed state, so the
        // release is not a click. Other events still reach the button's own click handling.
        return gestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    protected void initLayout() {
        // The views must be found before the setup methods below, which use them.
        setContentView(R.layout.activity_html5_view2);
        webView = (WebView) findViewById(R.id.webView);
        studyList = (ListView) findViewById(R.id.lv_dicmlist);
        fullscreenButton = (ImageButton) findViewById(R.id.webview_full);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        emptyText = (TextView) findViewById(R.id.tv_empty_data);
        container = (RelativeLayout) findViewById(R.id.rl_container1);

        setupDrawer();
        setupFullscreenButton();
        setupWebView(webView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        toolbar.setTitle(R.string.title_act_look_image);
        study = getIntent().getParcelableExtra(REPORT);
        // Without an examine number there is nothing to query, so the report's study primary key
        // is used directly when present.
        if (study.getExamineNumber() == null || study.getExamineNumber().equals("")) {
            if (!study.getStudyPk().equals("")) {
                fullscreenButton.setVisibility(View.INVISIBLE);
                container.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.INVISIBLE);
                // DicomReadyActivity receives a Study built from the hospital id and primary key,
                // plus an empty order id.
                Study study2 = new Study();
                study2.setHospitalId(study.getHospitalId());
                study2.setStudyId(study.getStudyPk());
                final Intent intent = new Intent(this, DicomReadyActivity.class);
                intent.putExtra("orderId", "");
                intent.putExtra("study", study2);
                // Starting only on a fresh launch keeps recreation from opening the viewer a
                // second time.
                if (savedInstanceState == null) {
                    startActivityForResult(intent, 1);
                }
            } else {
                // Neither examine number nor study key: only the empty-data text is shown.
                fullscreenButton.setVisibility(View.INVISIBLE);
                container.setVisibility(View.INVISIBLE);
                emptyText.setVisibility(View.VISIBLE);
            }

        } else {
            // Only a fresh start queries the server; after recreation no request is sent and the
            // saved list decides between the viewer layout (not opened again) and showStudies.
            if (savedInstanceState == null) {
                queryStudies();
            } else {
                if (studies.size() == 1) {
                    fullscreenButton.setVisibility(View.INVISIBLE);
                    container.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.INVISIBLE);
                } else {
                    showStudies(studies);
                }
            }

        }
    }

    /**
     * 获取数据的request数据
     */
    private void queryStudies() {
        // Priority 2 tags this request so onRequestFinished can tell its result apart; the loading
        // view is tied to the same request.
        if (canDeliverResult()) {
            final ExamineRequest request = new ExamineRequest();
            request.setHospitalId(study.getHospitalId());
            request.setExamineNumber(study.getExamineNumber());
            request.setPriority(2);
            new RedImageListRequest(this).execute(request);
            showLoadingDefault(request);
        }
    }

    @Override
    protected void onRequestFinished(ApiRequest request, HttpResult result) {
        super.onRequestFinished(request, result);

        // Matches the priority set in queryStudies; other finished requests are left to the base
        // class.
        if (request.getPriority() == 2) {
            ExamImageListResponse response = new ExamImageListResponse();
            // When handleResponse fails, the layout and list stay unchanged.
            if (response.handleResponse(this, result)) {
                // Stored before branching, so the single-item path can read studies.get(0) and the
                // saved list reflects the server answer.
                studies = response.getExamImages();
                // Exactly one image goes straight to the viewer; zero or several go to
                // showStudies, which shows the empty text for zero.
                if (response.getExamImages().size() == 1) {
                    fullscreenButton.setVisibility(View.INVISIBLE);
                    container.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.INVISIBLE);
                    Study study2 = new Study();
                    study2.setHospitalId(studies.get(0).getHospitalId());
                    study2.setStudyId(studies.get(0).getStudyPk());
                    final Intent intent = new Intent(this, DicomReadyActivity.class);
                    intent.putExtra("orderId", "");
                    intent.putExtra("study", study2);
                    startActivityForResult(intent, 1);
                } else {
                    showStudies(response.getExamImages());
                }
            }
        }
    }

    /**
     * 显示图像List
     *
     * @param studies
     */
    public void showStudies(ArrayList<CheckReport> studies) {
        // A null or empty list hides the button and container, leaving the drawer unreachable.
        if (studies == null || studies.size() == 0) {
            fullscreenButton.setVisibility(View.INVISIBLE);
            container.setVisibility(View.INVISIBLE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            // Assigned before the adapter is created because the adapter's constructor and getView
            // both read this field.
            this.studies = studies;
            adapter = new StudyAdapter(this);
            studyList.setAdapter(adapter);
            // The button is shown only here, so the drawer opens only when there is a list to pick
            // from.
            fullscreenButton.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.INVISIBLE);
        }
    }

    private class StudyAdapter extends ArrayAdapter<CheckReport> {
        public StudyAdapter(Context context) {
            super(context, 0, studies);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckReport item = studies.get(position);

            final DicomListItemView itemView;
            // The instanceof test also rejects null; any other recycled view type is replaced
            // rather than cast.
            if (convertView == null || !(convertView instanceof DicomListItemView)) {
                itemView = new DicomListItemView(Html5View2Activity.this);
                convertView = itemView;
            } else {
                itemView = (DicomListItemView) convertView;
            }
            itemView.bind(item);
            // Both branches set the background because a recycled row keeps the previous item's
            // highlight.
            if (studies.get(position).isSelected()) {
                itemView.setBackGroud(true);
            } else {
                itemView.setBackGroud(false);
            }
            return convertView;
        }
    }

    /**
     * Enables JavaScript, allows mixed content on API 21 and up, and fits the page in a single
     * column in overview mode.
     */
    private void setupWebView(WebView webView) {
        webView.setClickable(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        final String ua = webSettings.getUserAgentString();
        // The check lowers the case, but the replace below matches only the exact "Android" token.
        // A user agent without the checked substring is replaced by the fixed string instead.
        if (ua.toLowerCase().indexOf("chrome") < 0) {
            //修改userAgentString
            String newUa = "Mozilla/5.0 (Linux; android 5.0; en_us; HUAWEI RIO-TL00 Build/HUAWEIRIO-TL100) AppleWebKit/537.36 (KHTML,like Gecko) Version/4.0 Chrome/37.0.0.0 Mobile";
            webSettings.setUserAgentString(newUa);
        } else {
            String newUa = ua.replace("Android", "android");
            webSettings.setUserAgentString(newUa);
        }

        // Returning true after loadUrl keeps every link inside this WebView instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used by both startActivityForResult calls.
        if (requestCode == 1) {
            // DicomReadyActivity关闭时的结果处理
            if (resultCode == RESULT_CANCELED && data != null) {
                final String errMsg = data.getStringExtra("errMsg");
                // A missing fail code defaults to 0 and is treated as a general error.
                final int failCode = data.getIntExtra("failCode", 0);
                if (failCode == 2) {
                    // 提示下载查看器
                    if (!StringUtils.isBlank(AppState.user.getDicomViewerUrl())) {
                        final Intent intent = new Intent(this, DownloadApkActivity.class);
                        // The title is passed as a string resource id, not as text.
                        intent.putExtra("title", R.string.title_act_dicomviewer_download);
                        intent.putExtra("downloadUrl", AppState.user.getDicomViewerUrl());
                        intent.putExtra("content", getResources().getString(R.string.info_dicomviewer_download));
                        startActivity(intent);
                    }
                } else {
                    // 其它错误信息
                    if (!StringUtils.isBlank(errMsg)) {
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.title_dlg_sys_err)
                                .setMessage(errMsg)
                                .setPositiveButton(R.string.button_ok, null)
                                .show();
                    }
                }
            } else if (resultCode == 1000) {
                // 查看html5
                final String url = data.getStringExtra(DicomReadyActivity.urlKey);
                // Hands the URL from DicomReadyActivity to Html5ViewActivity under URL_FLAG, which
                // that activity loads.
                final Intent intent = new Intent(this, Html5ViewActivity.class);
                intent.putExtra(Html5ViewActivity.URL_FLAG, url);
                startActivity(intent);
            }
        }
    }


    /**
     * Custom listener to handle the dragging of the button
     */
    private class MarginDragListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * top and right follow the finger, including moves below the threshold; lastTop and
         * lastRight hold the margins last applied.
         */
        private float lastRight, lastTop, top, right;
        /**
         * Threshold in pixels, the unit of MotionEvent coordinates.
         */
        private float MIN_DISTANCE_TO_SLIDE = 20;


        @Override
        public boolean onDown(MotionEvent e) {
            // Records the current margins as both the running and last-applied position. Returning
            // false leaves the down event to the button's own press handling.
            RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) fullscreenButton.getLayoutParams();
            top = lps.topMargin;
            lastTop = top;
            right = lps.rightMargin;
            lastRight = right;
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Returning false leaves taps to the button's click listener.
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is the previous minus the current x, so a leftward move is positive and
            // grows the right margin. distanceY is positive for an upward move, so it is
            // subtracted from the top margin.
            right += distanceX;
            top -= distanceY;

            double distanceFrom = Math.sqrt(
                    (right - lastRight) * (right - lastRight) +
                            (top - lastTop) * (top - lastTop));

            // Small moves build up until the total reaches 20 px. For example, three 8 px steps
            // give 8, 16 and 24, so only the third moves the button, by 24 px.
            if (distanceFrom < MIN_DISTANCE_TO_SLIDE) return false;
            else {
                lastRight = right;
                lastTop = top;
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fullscreenButton.getLayoutParams();

            // Each axis is checked on its own, so a negative value leaves only that margin at its
            // last valid value.
            if (right >= 0) {
                layoutParams.rightMargin = (int) right;
            }

            if (top >= 0) {
                layoutParams.topMargin = (int) top;
            }

            fullscreenButton.setLayoutParams(layoutParams);
            // Clearing the pressed state after a real move keeps the release from counting as a
            // click.
            fullscreenButton.setPressed(false);
            return true;
        }

    }

}
