/*
 * Shows a pregnancy dashboard for the first bound pregnancy: due date, monitoring-day count, days
 * left, and fetal length and weight for the current stage. When AppState.gravidaList is empty it
 * shows grey dashes and a bind button instead. With a pregnancy bound, it reads stored development
 * rows and then runs three requests in a chain: development data since a timestamp, then
 * monitoring days, then current pregnancy days. Each next request starts from onRequestFinished
 * once the one before it answers, and the request priority value tells the responses apart. A
 * recreated activity skips the requests and redraws from the values it saved.
 */
package com.valdania.genuserclient.activity.babyfunactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdania.api.model.FetalDevelopmentItem;
import com.valdania.api.DevelopmentsRequest;
import com.valdania.api.MonitorDaysRequest;
import com.valdania.api.NowDaysRequest;
import com.valdania.api.request.GravidaRequest2;
import com.valdania.api.request.PredictedGravidaRequest;
import com.valdania.api.request.TimeStampParams;
import com.valdania.api.response.MonitorDaysResponse;
import com.valdania.api.response.MonthlyDataResponse;
import com.valdania.api.response.NowDaysResponse;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.activity.BaseActivity;
import com.valdania.genuserclient.database.FetalDevelopmentDao;
import com.valdania.genuserclient.util.ActivityHelper;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;

import java.util.ArrayList;

public class PregnancyDateActivity extends BaseActivity  {
    /**
     * Development rows read from the local database, replaced when the server returns any rows.
     * They are passed to the detail screen and searched by showPregnancyProgress.
     */
    private ArrayList<FetalDevelopmentItem> developments;
    private FetalDevelopmentDao developmentManager;
    private ActivityHelper helper;
    private ImageView bannerView;
    private LinearLayout heightLayout;
    private LinearLayout weightLayout;
    private LinearLayout settingsLayout;
    private LinearLayout recordLayout;
    private LinearLayout leaseLayout;
    private TextView gravidaDateView;
    private TextView testDaysView;
    private TextView dueDaysView;
    private TextView monitorView;
    private ImageView equipmentIcon;
    private TextView equipmentLabel;
    private TextView dateLabel;
    private TextView dateUnitLabel;
    private TextView heightValue;
    private TextView weightValue;
    private TextView heightUnitView;
    private TextView weightUnitView;

    /**
     * Current pregnancy day count from the server. Both the days left (280 minus this) and the
     * stage lookup in showPregnancyProgress come from it.
     */
    private int nowDays;
    /**
     * Text shown in testDaysView; saved and restored across recreation.
     */
    private String monitorDays;
    /**
     * Priority values act as request-type tags in onRequestFinished: 0 for monitoring days, 1 for
     * development data, and the literal 2 for pregnancy days. A new request type needs its own
     * distinct value.
     */
    private static int REQUEST_TYPE_MEASURE = 0;
    private static int REQUEST_TYPE_DATE = 1;

    /**
     * Binds every view and click listener once; later methods assume these fields are set. The
     * banner height is also fixed here from the bundled image.
     */
    @Override
    protected void initLayout() {

        setContentView(R.layout.activity_pregnancy_date);
        bannerView = (ImageView) findViewById(R.id.iv_babytest);
        helper = new ActivityHelper(this);
        gravidaDateView = (TextView) findViewById(R.id.tv_gravida_date);
        testDaysView = (TextView) findViewById(R.id.tv_test_days);
        dueDaysView = (TextView) findViewById(R.id.tv_due_days);
        leaseLayout = (LinearLayout) findViewById(R.id.linlayout_lease);
        heightValue = (TextView) findViewById(R.id.baby_height_val);
        weightValue = (TextView) findViewById(R.id.baby_weight_val);
        heightUnitView = (TextView) findViewById(R.id.baby_height_unit);
        weightUnitView = (TextView) findViewById(R.id.baby_weight_unit);
        dateLabel = (TextView) findViewById(R.id.textView);
        dateUnitLabel = (TextView) findViewById(R.id.textView2);
        settingsLayout = (LinearLayout) findViewById(R.id.linlayout_settings);
        recordLayout = (LinearLayout) findViewById(R.id.linlayout_record);
        heightLayout = (LinearLayout) findViewById(R.id.baby_height_layout);
        weightLayout = (LinearLayout) findViewById(R.id.baby_weight_layout);

        weightLayout.setOnClickListener(clickListener);
        heightLayout.setOnClickListener(clickListener);

        settingsLayout.setOnClickListener(clickListener);
        recordLayout.setOnClickListener(clickListener);
        leaseLayout.setOnClickListener(clickListener);
        monitorView = (TextView) findViewById(R.id.tv_monitor);
        equipmentIcon = (ImageView) findViewById(R.id.iv_equipment_leasing);
        equipmentLabel = (TextView) findViewById(R.id.tv_equipment_leasing);
        monitorView.setOnClickListener(clickListener);

        // Passing false makes scaleBanner decode the bundled banner itself, so the null bitmap
        // argument is never read.
        Bitmap sourceBitmap = scaleBanner(false, null);
        bannerView.setImageBitmap(sourceBitmap);
    }

    @Override
    protected int getWaitViewId() {
        return R.id.horizontal_pbr;
    }

    /**
     * Bringing the activity back with a new intent reloads the page. loadBoundPregnancy reads
     * AppState.gravidaList.get(0), so at least one entry must exist by then.
     */
    @Override protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        loadBoundPregnancy();
    };

    /**
     * Shows the bound layout and starts the request chain. Precondition: AppState.gravidaList is
     * non-empty.
     */
    public void loadBoundPregnancy() {
        dateLabel.setVisibility(View.VISIBLE);
        dateUnitLabel.setVisibility(View.VISIBLE);
        weightUnitView.setVisibility(View.VISIBLE);
        heightUnitView.setVisibility(View.VISIBLE);
        // Only the first bound pregnancy is read; later entries in the list are ignored here.
        gravidaDateView.setText(AppState.gravidaList.get(0).getDueDate());
        monitorView.setText(R.string.lable_immediately_monitor);
        //初始化数据库
        developmentManager = new FetalDevelopmentDao(this);
        //从数据库获取数据
        developments = developmentManager.queryFetalDevelopments();
        //有本地数据时按其时间戳请求更新
        if (developments != null && developments.size() != 0) {
            // The createTime of the first stored row becomes the "since" timestamp. If it formats
            // to blank, the request is sent as if nothing were stored.
            String developmentTimeStamp = DateUtils.formatDateTimeSeconds(developments.get(0).getCreateTime());
            if (StringUtils.isBlank(developmentTimeStamp))
                uploadGravidaDate("");
            else
                uploadGravidaDate(developmentTimeStamp);
        } else {
            uploadGravidaDate("");
        }
        // Active equipment icon and normal text colour, the counterpart of the disabled look that
        // initData sets when nothing is bound.
        equipmentIcon.setImageResource(R.drawable.iconequipe_index_fetal);
        equipmentLabel.setTextColor(getResources().getColor(R.color.text_color_gray));
    }

    /**
     * On a fresh start this either loads the bound pregnancy or shows the unbound placeholders. A
     * recreated activity restores the saved fields and redraws without sending any request.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        if (savedInstanceState == null) {


            if (AppState.gravidaList != null && AppState.gravidaList.size() != 0) {
                loadBoundPregnancy();
            } else {
                // With nothing bound, units are hidden, values become grey dashes, and the monitor
                // button turns into a bind button (see clickListener).
                dateLabel.setVisibility(View.GONE);
                dateUnitLabel.setVisibility(View.GONE);
                weightUnitView.setVisibility(View.GONE);
                heightUnitView.setVisibility(View.GONE);
                gravidaDateView.setText(R.string.lable_no_bind_griavda);
                monitorView.setText(R.string.title_act_bind_pregnant);

                weightValue.setText("---");
                weightValue.setTextColor(getResources().getColor(R.color.text_color_gray_light));
                heightValue.setText("---");
                heightValue.setTextColor(getResources().getColor(R.color.text_color_gray_light));
                testDaysView.setText("---");
                testDaysView.setTextColor(getResources().getColor(R.color.text_color_gray_light));
                dueDaysView.setText("---");
                dueDaysView.setTextColor(getResources().getColor(R.color.text_color_gray_light));
                equipmentIcon.setImageResource(R.drawable.iconequipe_index_enable_fetal);
                equipmentLabel.setTextColor(getResources().getColor(R.color.text_color_enable));
            }

        } else {
            // These keys must match onSaveInstanceState. Progress is redrawn from the restored
            // list and nowDays only when a pregnancy is still bound.
            developments = savedInstanceState.getParcelableArrayList("developmentList");
            nowDays = savedInstanceState.getInt("nowDays");
            monitorDays = savedInstanceState.getString("monitorDays");
            testDaysView.setText(monitorDays);
            if(AppState.gravidaList != null && AppState.gravidaList.size() != 0)
            showPregnancyProgress();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("developmentList", developments);
        outState.putInt("nowDays", nowDays);
        outState.putString("monitorDays", monitorDays);
    }

    /**
     * One listener serves every tile. Each branch builds at most one Intent, and a null Intent
     * means nothing starts: tapping height with no bound pregnancy does nothing, while the lease
     * tile shows a toast instead.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            //胎儿发育周信息
            if (v == heightLayout || v == weightLayout) {
                if (AppState.gravidaList != null && AppState.gravidaList.size() != 0) {
                    intent = new Intent(PregnancyDateActivity.this, FetalDevelopmentActivity.class);
                    // The whole development list is passed to the detail screen as an extra.
                    intent.putExtra("developments", developments);
                }
            } else if (v == settingsLayout) {
                //关联设置
                intent = new Intent(PregnancyDateActivity.this, AssociatedSettingsActivity.class);
            } else if (v == recordLayout) {
                //咨询记录
                intent = new Intent(PregnancyDateActivity.this, ConsultRecordsActivity.class);
            } else if (v == leaseLayout) {
                if(AppState.gravidaList != null && AppState.gravidaList.size() != 0){
                    intent = new Intent(PregnancyDateActivity.this, LeaseRecordActivity.class);
                } else {
                    ToastUtil.show(PregnancyDateActivity.this, R.string.toast_confirm_griavdainfo);
                }
            } else if (v == monitorView) {
                //设备连接、绑定产妇
                if (AppState.gravidaList != null && AppState.gravidaList.size() != 0) {
                    // With a pregnancy bound, the button opens device connection; otherwise it
                    // opens binding, marked with the useFlag extra.
                    intent = new Intent(PregnancyDateActivity.this, BluetoothConnectionActivity.class);
                } else {
                    intent = new Intent(PregnancyDateActivity.this, BindPregnantWomanActivity.class);
                    intent.putExtra("useFlag", "bindGriavda");
                }
            }

            if (intent != null) {
                startActivity(intent);
            }
        }
    };

    /**
     * Sizes the banner view so the image fills the screen width at its own aspect ratio. For
     * example, a 750x300 image on a 1080-pixel-wide screen gets a height of 1080*300/750 = 432.
     * The 1f factor forces float math before the int cast truncates.
     */
    private Bitmap scaleBanner(boolean hasBitmap, Bitmap bitmap) {
        Point screen = new Point();
        AndroidUtils.getScreenSize(this, screen);

        if (!hasBitmap) {
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.banner_fetal);
        }

        int bannerHeight = bitmap.getHeight();
        int bannerWidth = bitmap.getWidth();

        ViewGroup.LayoutParams lp = bannerView.getLayoutParams();
        lp.height = (int) ((1f * screen.x) * bannerHeight / bannerWidth);
        bannerView.setLayoutParams(lp);

        return bitmap;
    }

    /**
     * 根据孕妇编号请求监测天数
     */
    public void uploadMeasure(String gravidaId) {
        // Each upload method sends only when canDeliverResult() allows it; otherwise nothing is
        // sent and the chain goes no further.
        if(canDeliverResult()){
            GravidaRequest2 mApiRequest = new GravidaRequest2();
            //设置孕妇id
            mApiRequest.setGravidaId(gravidaId);
            //设置请求级别
            mApiRequest.setPriority(REQUEST_TYPE_MEASURE);
            //执行请求
            new MonitorDaysRequest(this).execute(mApiRequest);
            //进度条
            showLoadingDefault(mApiRequest);
        };
    }

    /**
     * 根据预产期请求当前孕期天数
     */
    public void uploadBabyInfo(String gravidaPredicted) {
        if(canDeliverResult()){
            PredictedGravidaRequest mApiRequest = new PredictedGravidaRequest();
            mApiRequest.setGravidaPredicted(gravidaPredicted);
            // Priority 2 is the pregnancy-days tag checked in onRequestFinished.
            mApiRequest.setPriority(2);
            new NowDaysRequest(this).execute(mApiRequest);
            showLoadingDefault(mApiRequest);
        };
    }

    /**
     * 根据上次更新时间请求胎儿发育数据
     */
    public void uploadGravidaDate(String timeStamp) {
        if(canDeliverResult()){
            TimeStampParams mApiRequest = new TimeStampParams();
            // A blank timestamp is replaced by a fixed default, which is what the first load sends
            // when no local rows exist.
            if(StringUtils.isBlank(timeStamp))
                mApiRequest.setTimeStamp("1970-01-21 00:00:00");
            else
                mApiRequest.setTimeStamp(timeStamp);
            mApiRequest.setPriority(REQUEST_TYPE_DATE);
            new DevelopmentsRequest(this).execute(mApiRequest);
            showLoadingDefault(mApiRequest);
        };
    }

    /**
     * Fills in the days left and the length and weight for the current stage. The stage is nowDays
     * divided by 28, rounded up: 100 days gives 3 remainder 16, so stage 4, while exactly 56 gives
     * stage 2. Rows whose getMonth() equals the stage supply the values; if several match, the
     * last one wins, and if none match the fields keep their earlier text.
     */
    private void showPregnancyProgress() {
        if (AppState.gravidaList != null && AppState.gravidaList.size() != 0) {
            heightValue.setTextColor(getResources().getColor(R.color.text_color_red));
            weightValue.setTextColor(getResources().getColor(R.color.text_color_blueandgreen));
            dueDaysView.setTextColor(getResources().getColor(R.color.text_color_phone));
            //根据孕期天数算出距预产期的天数
            int dueDays = 280 - nowDays;
            // For example, nowDays 100 shows 180; a value above 280 shows a negative number.
            dueDaysView.setText(dueDays + "");
            //根据当前孕期找对应的发育数据
            int week = (nowDays % 28 == 0)?(nowDays / 28) : (nowDays / 28 + 1);
            for (FetalDevelopmentItem item : developments) {
                if (item.getMonth() == week) {
                    item.getLength().substring(item.getLength().length() - 2);
                    // The length text is split into a number and a two-character unit, so "35cm"
                    // becomes "35" and "cm". The text must therefore be at least two characters
                    // long.
                    heightValue.setText(item.getLength().substring(0, item.getLength().length() - 2));
                    heightUnitView.setText(item.getLength().substring(item.getLength().length() - 2));
                    // A weight ending in the lable_weight_unit string is split before its last two
                    // characters; any other weight is split before its last character.
                    if (item.getWeight().endsWith(getString(R.string.lable_weight_unit))) {
                        weightValue.setText(item.getWeight().substring(0, item.getWeight().length() - 2));
                        weightUnitView.setText(item.getWeight().substring(item.getWeight().length() - 2, item.getWeight().length()));
                    } else {
                        weightValue.setText(item.getWeight().substring(0, item.getWeight().length() - 1));
                        weightUnitView.setText(item.getWeight().substring(item.getWeight().length() - 1, item.getWeight().length()));
                    }
                }
            }
        } else {
            weightValue.setText("---");
            heightValue.setText("---");
        }
    }

    /**
     * Dispatches on the priority tag and moves the chain forward: development data (1), then
     * monitoring days (0), then pregnancy days (2). Monitoring days lead on only when that
     * response succeeds; pregnancy days end the chain by redrawing the screen.
     */
    @Override
    protected void onRequestFinished(ApiRequest request, HttpResult data) {
        super.onRequestFinished(request, data);
        int priority = request.getPriority();
        if (priority == REQUEST_TYPE_MEASURE) {
            MonitorDaysResponse response = new MonitorDaysResponse();
            if(response.handleResponse(this, data)){
                //得到检测天数
                monitorDays = response.getMonitorDays();
                //动态改变监测天数
                testDaysView.setTextColor(getResources().getColor(R.color.text_color_green));
                testDaysView.setText(monitorDays);
                // The pregnancy-days request uses the first bound pregnancy's predicted date.
                uploadBabyInfo(AppState.gravidaList.get(0).getGravidaPredicted() + "");
            }
        } else if (priority == REQUEST_TYPE_DATE) {
            MonthlyDataResponse response = new MonthlyDataResponse();
            // Errors from the development request are not shown to the user.
            response.setShowError(false);
            if (response.handleResponse(this, data)) {
                //得到胎儿发育数据
                // An empty list (nothing newer than the stored data) keeps the stored list, and
                // the chain goes on.
                if (response.getMonthlyData().size() != 0){
                    developments = response.getMonthlyData();
                    //插入数据库
                    developmentManager.insertFetalDevelopments(developments);
                }
            }
            // This runs whether or not the development response succeeded, so a failed update
            // still leads on to monitoring and pregnancy days using the stored rows.
            uploadMeasure(AppState.gravidaList.get(0).getGravidaId() + "");
        }
        // get now days
        else if (priority == 2) {
            NowDaysResponse response = new NowDaysResponse();
            if (response.handleResponse(this, data)) {
                // nowDays drives both the due days and the matching week in showPregnancyProgress.
                nowDays = response.getNowDays();
                // Also copied into the shared AppState.nowDays.
                AppState.nowDays = response.getNowDays();
                //根据孕期天数初始化界面
                showPregnancyProgress();
            }
        }
    }
}
