/*
 * Keeps process-wide static state that the app's screens share: display metrics, a local store,
 * the logged-in user, city and report-query settings, and a repeating heartbeat.
 * MyApplication.onCreate calls init once, and it must run before anything reads settings, screen
 * size, weekDayTexts or dataStore. The heartbeat works as a loop: scheduleHeartbeat posts a
 * HeartbeatRunnable. When heartbeats are disabled or no token is set, the runnable just reposts
 * itself 20 minutes later. Otherwise it sends a priority-1 EmptyRequest, and heartCallback
 * schedules the next tick from the outcome.
 */
package com.valdania.genuserclient;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.graphics.Rect;
import android.view.View;

import com.valdania.api.model.ApiClient;
import com.valdania.api.model.GravidaInfo;
import com.valdania.api.model.Hospital2;
import com.valdania.api.model.UserInfo;
import com.valdania.api.HeartRequest;
import com.valdania.api.request.EmptyRequest;
import com.valdania.api.response.BaseResponse;
import com.valdania.genuserclient.api.ApiConfig;
import com.valdania.genuserclient.model.CheckReport;
import com.valdania.genuserclient.model.LocalStore;
import com.valdania.genuserclient.model.Order;
import com.valdania.genuserclient.model.ReportType;
import com.valdania.genuserclient.util.ActivityHelper;
import com.valdania.genuserclient.util.ConfigHelper;
import com.valdania.lzbaseapp.AppConfig;
import com.valdania.lzbaseapp.helper.ItemRegistry;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.BaseRequestTask;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.CacheCleaner;
import com.my.androidlib.util.FileUtils;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.OptionEntry;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class AppState {
    public static ApiClient config;
    public static LocalStore dataStore;
    private static ArrayList<OptionEntry> items;
    public static int lastNetType = -1;
    public static boolean mobileDataConfirmed;
    public static ActivityHelper settings;
    public static ConfigHelper configHelper;
    public static String[] weekDayTexts;
    private static CacheCleaner logCleaner;
    public static boolean homeGuideShown;
    private static int sequence;
    public static int currentIndex;
    public static double price;
    private static HeartbeatRunnable heartbeatRunnable;
    /**
     * Ends one heartbeat round trip and always schedules the next tick, so the loop keeps going
     * after a failed request.
     */
    private static BaseRequestTask.ResponseCallback heartCallback = new BaseRequestTask.ResponseCallback() {
        @Override
        public void onResponse(ApiRequest request, HttpResult result) {
            // Only responses to requests marked priority 1, as HeartbeatRunnable marks them, are
            // handled here; any other response neither reschedules nor reports.
            if (request.getPriority() == 1) {
                BaseResponse response = new BaseResponse();
                // Error display is turned off for this response, so a failed heartbeat shows
                // nothing to the user.
                response.setShowError(false);
                if (response.handleResponse(null, result)) {
                    // On success the next tick comes after 1200000 ms (20 minutes); the failure
                    // path below retries after 10000 ms (10 seconds).
                    AppState.scheduleHeartbeat(1200000L);
                    return;
                }
                AppState.scheduleHeartbeat(10000L);
            }
        }
    };
    private static Handler heartbeatHandler;
    /**
     * While false, each heartbeat tick sends no request and only reschedules itself 20 minutes
     * later.
     */
    public static boolean heartbeatEnabled = false;
    public static String locationCityName;
    public static String yyghMsg;
    public static UserInfo user;
    public static String selectedHosId;
    public static ArrayList<GravidaInfo> gravidaList;
    public static String cityName;
    public static String userName;
    public static String deviceName;
    public static boolean userGuideShown;

    public static String cityCode;
    public static String gestationalAge;
    public static boolean networkOk;
    public static String locationCityCode;
    public static ArrayList<OptionEntry> yyghStates;
    private static int counter;

    public static UserInfo cachedUserData;
    public static boolean guideShown;
    public static int nowDays;
    // Unread message count.
    public static int noReadCount;

    // Report query and payment state shared by the report screens.
    public static Hospital2 hosInfo;
    public static ReportType reportInfo;
    public static CheckReport currentReport;
    public static ArrayList<CheckReport> cachedReports;
    public static List<NameValuePair2> extraParams;
    public static String hosId;
    public static String reportType;
    public static String startDate;
    public static String endDate;
    public static String tip;
    public static String lisCode;
    public static String lisKey;
    public static String lisUrl;
    public static String risCode;
    public static String risKey;
    public static String risUrl;
    public static String courseCode;
    public static String courseKey;
    public static String courseUrl;
    public static int lisTimeLong;
    public static int risTimeLong;
    public static int zyCourseTimeLong;
    public static boolean fromQuery;
    public static boolean fromReportDetail;
    public static boolean fromConsultReg;
    public static boolean fromConsultRecords;
    public static boolean wxPayStarted;

    private static String imageCacheDir;
    private static int screenWidth;
    private static int screenHeight;

    public static String getImageCacheDir() {
        return imageCacheDir;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Adds a negative delta for each unread message that is read or deleted.
     */
    public static void updateUnreadCount(int delta) {
        noReadCount += delta;
    }

    /**
     * Widens the area that reaches the view by the given pixels on each side, through a
     * TouchDelegate set on its parent once the parent is laid out.
     */
    public static void expandTouchArea(final View view, final int left, final int top,
                                       final int right, final int bottom) {
        final View parent = (View) view.getParent();
        // A view with no parent yet gets no TouchDelegate and the call does nothing.
        if (parent == null) {
            return;
        }
        // Posting defers the work until the parent has run its layout pass, when getHitRect
        // returns real bounds. A parent holds only one TouchDelegate, so a later call for another
        // child of the same parent replaces this one.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.left -= left;
                bounds.top -= top;
                bounds.right += right;
                bounds.bottom += bottom;
                parent.setTouchDelegate(new android.view.TouchDelegate(bounds, view));
            }
        });
    }

    public static ArrayList<OptionEntry> getItems() {
        return items;
    }

    public static void setItems(ArrayList<OptionEntry> items) {
        AppState.items = items;
    }


    /**
     * Maps an order to a category code. For example, type 6 gives 1, type 0 with status "-1" gives
     * 1, type 0 with status "0" or "1" gives 2, and any other type or status gives 0.
     */
    public static int getUserType(Order order) {
        int type = order.getOrderType();
        if (type == 6 || (type == 0 && "-1".equals(order.getStatus()))) {
            return 1;
        }
        if (type == 0 && ("0".equals(order.getStatus()) || "1".equals(order.getStatus()))) {
            return 2;
        }
        return 0;
    }

    public static boolean started = false;

    /**
     * Each call posts a fresh runnable without removing earlier ones, and heartbeatHandler must
     * already exist, which startBackground ensures.
     */
    private static void scheduleHeartbeat(long delay) {
        heartbeatRunnable = new HeartbeatRunnable();
        heartbeatHandler.postDelayed(heartbeatRunnable, delay);
    }

    private static class HeartbeatRunnable implements Runnable {
        @Override
        public void run() {
            // Until startBackground has created the handler, a tick does nothing and schedules
            // nothing.
            if (AppState.heartbeatHandler != null) {
                if ((!AppState.heartbeatEnabled)
                        || (StringUtils.isBlank(ApiConfig.getToken()))) {
                    // There is nothing to send yet, so the runnable polls again in 20 minutes.
                    AppState.scheduleHeartbeat(1200000L);
                } else {
                    EmptyRequest request = new EmptyRequest();
                    // Priority 1 is what heartCallback checks before it reschedules, so the next
                    // tick depends on this value.
                    request.setPriority(1);
                    new HeartRequest(AppState.heartCallback).execute(new ApiRequest[]{request});
                }
                Log.d("INFO", "HeartRunnable ...");
            }
        }
    }

    /**
     * Creates settings before startBackground and ItemRegistry run, and resets sequence so that
     * the first nextSequence call yields 000001.
     */
    public static void init(Context context) {
        settings = new ActivityHelper(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        imageCacheDir = FileUtils.getCacheFilePath(context, context.getPackageName(), "ImageCache");
        sequence = 0;
        weekDayTexts = context.getResources().getStringArray(R.array.WeekDayTexts);
        dataStore = new LocalStore();
        AppConfig.toolbarBackground = R.color.main_color;
        startBackground(context);
        ItemRegistry.setResourceClass(R.class);
    }

    /**
     * Each background job starts at most once per process. A second call finds logCleaner and
     * heartbeatHandler already set and starts neither again. new Handler() binds to the calling
     * thread's looper, which is the main thread when MyApplication.onCreate calls this. The first
     * heartbeat tick comes 20 minutes after start.
     */
    public static void startBackground(Context context) {
        if (logCleaner == null) {
            logCleaner = new CacheCleaner();
            String logDir = Environment.getExternalStorageDirectory() + "/" + context.getPackageName();
            logCleaner.configure(logDir, true, 300);
            logCleaner.start();
        }
        if (heartbeatHandler == null) {
            heartbeatHandler = new Handler();
            scheduleHeartbeat(1200000L);
        }
    }

    /**
     * Builds an id from the current time as yyyyMMddHHmmss followed by a six-digit zero-padded
     * counter that runs from 1 to 999999 and then wraps to 1. For example, sequence 41 becomes
     * suffix 000042.
     */
    public static String nextSequence() {
        if (sequence == 999999)
            sequence = 1;
        else
            sequence = (1 + sequence);
        return String.format("%s%06d", DateUtils.formatNow("yyyyMMddHHmmss"), sequence);
    }

    /**
     * 获取递增序列
     */
    public static int nextCounter() {
        int value;

        // Below Integer.MAX_VALUE, a call stores and returns counter + 1, so the first call after
        // start returns 1.
        if (counter == Integer.MAX_VALUE) {
            value = 1;
        } else {
            value = counter + 1;
            counter = value;
        }

        return value;
    }


    /**
     * Ethnic-group names for a selection list; the last two entries cover foreign descent and
     * other.
     */
    public static final String[] ethnicGroups = {
            "汉族", "蒙古族", "维吾尔族", "藏族", "壮族", "彝族", "苗族", "回族",
            "基诺族", "朝鲜族", "珞巴族", "门巴族", "赫哲族", "鄂伦春族", "独龙族", "布依族", "塔塔尔族", "京族",
            "裕固族", "保安族", "崩龙族", "鄂温克族", "俄罗斯族", "乌孜别克族", "怒族", "塔吉克族", "普米族", "阿昌族",
            "锡伯族", "仡佬族", "毛难族", "撒拉族", "布朗族", "羌族", "仫佬族", "达斡尔族", "土族", "柯尔克孜族", "景颇族",
            "纳西族", "东乡族", "水族", "拉祜族", "高山族", "畲族", "佤族", "傈僳族", "黎族", "傣族",
            "哈萨克族", "哈尼族", "土家族", "白族", "瑶族", "侗族", "满族", "穿青族", "外国血统", "其他"};



}
