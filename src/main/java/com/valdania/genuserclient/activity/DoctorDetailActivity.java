/*
 * Shows one doctor's profile, service counts, rating and paged reviews, and lets the user follow
 * the doctor, book a registration or video slot, or start a message consultation. Loading is a
 * chain: onServiceBound fetches the doctor, that reply requests the service summary, and the
 * summary reply fetches the first page of reviews. Every request carries a priority number, and
 * onUnhandled uses that number to tell the replies apart. The root layout is hidden while the
 * doctor or summary request is out, and becomes visible when a summary, review or non-refresh
 * doctor reply arrives. Actions that need a login store their code in pendingAction and resume in
 * onActivityResult, while counts, doctor data and reviews survive recreation through the saved
 * instance state.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valdania.api.response.BaseResponse;
import com.valdania.api.model.DoctorInfo;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.request.DoctorIdParams;
import com.valdania.genuserclient.request.DoctorIdRequest;
import com.valdania.genuserclient.request.ListPageRequest;
import com.valdania.genuserclient.request.OpTypeParams;
import com.valdania.genuserclient.response.DoctorInfoResponse;
import com.valdania.genuserclient.response.RateListResponse;
import com.valdania.genuserclient.response.SchemeResponse;
import com.valdania.genuserclient.api2.DoctorInfoApi;
import com.valdania.genuserclient.api2.DoctorSchemeCountApi;
import com.valdania.genuserclient.api2.RateListApi;
import com.valdania.genuserclient.api2.SaveAttentionDocApi;
import com.valdania.genuserclient.model.Rate;
import com.valdania.genuserclient.view.DoctorProfileTextPanel;
import com.valdania.lzbaseapp.views.ListViewForScrollView;
import com.valdania.genuserclient.view.RateItemView;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.OnChildClickListener;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Registers itself as the click listener for the three service buttons and as a pre-draw listener
 * on the root layout, so it can size those buttons once.
 */
public class DoctorDetailActivity extends BaseActivity implements OnClickListener, OnPreDrawListener {
    /**
     * Intent extra and saved-state key; a value of 1 makes onPause send a sticky broadcast when
     * the activity finishes.
     */
    public static final String PARENT_TYPE = DoctorDetailActivity.class.getName() + ".ParentType";

    /**
     * Intent extra holding a parcelled DoctorInfo, also reused as the saved-state key for the
     * current doctor.
     */
    public static final String DOCTOR_INFO = DoctorDetailActivity.class.getName() + ".DoctorInfo";

    /**
     * 预约挂号服务数量
     */
    private static final String REG_COUNT = DoctorDetailActivity.class.getName() + ".RegCount";
    /**
     * 预约挂号加号服务数量
     */
    private static final String REG_EXTRA_COUNT = DoctorDetailActivity.class.getName() + ".RegExtraCount";
    /**
     * 视频会诊服务数量
     */
    private static final String VIDEO_CONSU_COUNT = DoctorDetailActivity.class.getName() + ".VideoConsuCount";
    /**
     * 图文会诊服务价格
     */
    private static final String MSG_CONSU_PRICE = DoctorDetailActivity.class.getName() + ".MsgConsuPrice";
    /**
     * 当用户在此界面未登录，且点了需要登录的按钮，在登录成功后该域用来保存要执行的操作
     */
    private static final String AAL = DoctorDetailActivity.class.getName() + ".AAL";

    /**
     * 医生ID
     */
    public static final String DOCTOR_ID = DoctorDetailActivity.class.getName() + ".DoctorId";
    /**
     * 表示本实例来自何处
     */
    public static final String FLAG_WHERE = DoctorDetailActivity.class.getName() + ".flagWhere";
    /**
     * 评价信息
     */
    public static final String RATE_INFO = DoctorDetailActivity.class.getName()+ ".rateInfo";
    /**
     * 评论列表
     */
    public static final String RATE_LIST = DoctorDetailActivity.class.getName()+ ".ratelist";

    /**
     * doctor profile text panel
     */
    private DoctorProfileTextPanel doctorProfilePanel;

    /**
     * goodCountView shows the rate's good count, and regCountView shows the sum of the
     * registration, order and video counts.
     */
    private TextView consuCountView, goodCountView, regCountView;
    private TextView expertView, profileContentView;

    private DoctorInfo doctorInfo;

    /**
     * 预约挂号服务数量
     */
    private int regCount;
    /**
     * 预约挂号加号服务数量
     */
    private int regExtraCount;
    /**
     * 视频会诊服务数量
     */
    private int videoConsuCount;
    /**
     * 图文会诊服务价格
     */
    private double msgConsuPrice;
    /**
     * 当用户在此界面未登录，且点了需要登录的按钮，在登录成功后该域用来保存要执行的操作
     */
    private int pendingAction;

    private int parentType;

    private String doctorId;

    /**
     * Read from the intent with a default of 11; it is not written to the saved instance state.
     */
    private int flagWhere;

    /**
     * Rating summary from the doctor info reply; the good count line and the rating bar are filled
     * only when it is present.
     */
    private Rate doctorRate;

    private RatingBar ratingBar;

    private PullToRefreshScrollView pullRefreshView;

    /**
     * Review list shared with CommentAdapter, which reads this field directly; it stays null until
     * the first page arrives or state is restored.
     */
    private ArrayList<Rate> comments;

    private CommentAdapter commentAdapter;

    private ListViewForScrollView commentListView;

    private View emptyView;

    private Button regButton, videoButton, extrasButton;

    private ViewGroup rootLayout;

    /**
     * Set on the first pre-draw so the button widths are computed only once.
     */
    private boolean layoutAdjusted;

    private ImageView doctorPicView;

    /**
     * 关注按钮
     */
    private TextView followButton;

    /**
     * @param opEnum
     *            当前操作，取值：0、关注或取消关注；1、发起图文咨询
     */
    private void showLoginForResult(int opEnum) {
        // Request code 1 is the code onActivityResult checks, and the action code stays in
        // pendingAction so the action can run after a successful login.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(LoginActivity.EXTRA_LOGIN_MODE, 2);
        pendingAction = opEnum;
        startActivityForResult(intent, 1);
    }

    private void openOrderNote() {
        Intent intent = new Intent(this, OrderNoteActivity.class);
        // Opens the order note screen with a fixed act type code and the doctor's user id, so
        // doctorInfo must already be set.
        intent.putExtra(WriteDataActivity.actTypeExtra, "02");
        intent.putExtra(OrderNoteActivity.EXTRA_DOCTOR_ID, doctorInfo.getUserId());
        startActivity(intent);
    }

    @Override
    public boolean shouldSkipSetup() {
        return true;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_doctor_detail);
        emptyView = findViewById(R.id.tv_nodata);
        commentListView = (ListViewForScrollView) findViewById(R.id.lv_forsv);
        rootLayout = (ViewGroup) findViewById(R.id.rl_root);
        // Once the root has a width, the pre-draw listener sizes the three bottom buttons; see
        // onPreDraw.
        rootLayout.getViewTreeObserver().addOnPreDrawListener(this);

        regButton = (Button) findViewById(R.id.btn_reg);
        regButton.setOnClickListener(this);
        videoButton = (Button) findViewById(R.id.btn_videoc);
        videoButton.setOnClickListener(this);
        extrasButton = (Button) findViewById(R.id.btn_regextras);
        extrasButton.setOnClickListener(this);

        doctorPicView = (ImageView) findViewById(R.id.civ_doctor_pic);

        followButton = (TextView) findViewById(R.id.btn_follow_action);
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果用户未登录，跳转到登录界面
                if (!AppState.heartbeatEnabled) {
                    showLoginForResult(0);
                } else {
                    followDoctor();
                }
            }
        });

        doctorProfilePanel = (DoctorProfileTextPanel) findViewById(R.id.dptp_doctor_text_info);
        doctorProfilePanel.setOnChildClickListener(new OnChildClickListener() {
            @Override
            public void onItemClick(View parent, View v, int position) {
                // Only panel position 1 reacts, and only when the message price is not negative;
                // it uses the same login gate as the message button in onClick.
                switch (position) {
                    case 1:
                        if (msgConsuPrice >= 0) {
                            // 如果用户未登录，跳转到登录界面
                            if (!AppState.heartbeatEnabled) {
                                showLoginForResult(1);
                            } else {
                                openOrderNote();
                            }
                        }
                        break;
                }
            }
        });
        consuCountView = (TextView) findViewById(R.id.tv_nrtc);
        goodCountView = (TextView) findViewById(R.id.tv_regc);
        regCountView = (TextView) findViewById(R.id.tv_regextrasc);
        expertView = (TextView) findViewById(R.id.tv_doctor_expert);
        profileContentView = (TextView) findViewById(R.id.tv_doctor_profile_content);
        ratingBar = (RatingBar) findViewById(R.id.rb_evaulate);
        pullRefreshView = (PullToRefreshScrollView) findViewById(R.id.sv_pr);

        //只上拉加载
        pullRefreshView.setMode(Mode.PULL_FROM_END);
        pullRefreshView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The next page is keyed by the id of the last loaded review, with direction 1 and
                // priority 5, and onUnhandled appends it. With no reviews there is no anchor, so
                // the spinner is stopped at once.
                if (comments != null && comments.size() > 0) {
                    String lastId = comments.get(comments.size() -1 ).getId();
                    loadComments(lastId, 1, 5);
                } else {
                    ToastUtil.show(DoctorDetailActivity.this, "暂无评论！");
                    pullRefreshView.onRefreshComplete();
                }
            }
        });
    }

    private void followDoctor() {
        // The request goes out only when isIdle() is true; otherwise the tap is dropped.
        if (isIdle()) {
            OpTypeParams params = new OpTypeParams();
            params.setDoctorId(doctorInfo.getUserId());
            // Follow state 0 sends op type 0 and any other state sends op type 1; the reply is
            // handled under priority 3.
            if (doctorInfo.getFollowState() == 0) {
                params.setOpType(0);
            } else {
                params.setOpType(1);
            }
            params.setPriority(3);
            delegate.executeTask(new SaveAttentionDocApi(delegate), params, true);
        }
    }

    @Override
    public boolean onPreDraw() {
        // Runs once. For example, a 1080 px root with a 30 px margin gives (1080 - 4*30)/3 = 320
        // px per button, which leaves room for a left margin on each of the three buttons plus one
        // more margin.
        if (!layoutAdjusted) {
            layoutAdjusted = true;
            int parentWidth = rootLayout.getWidth();
            int margin = resources.getDimensionPixelSize(R.dimen.act_h_margin_at_doctor_detail_act);
            int width = (parentWidth - 4 * margin) / 3;
            LayoutParams lp = (LayoutParams) regButton.getLayoutParams();
            lp.width = width;
            lp.leftMargin = margin;
            regButton.setLayoutParams(lp);

            lp = (LayoutParams) videoButton.getLayoutParams();
            lp.width = width;
            lp.leftMargin = margin;
            videoButton.setLayoutParams(lp);

            lp = (LayoutParams) extrasButton.getLayoutParams();
            lp.width = width;
            lp.leftMargin = margin;
            extrasButton.setLayoutParams(lp);

            // Returning false cancels this frame so the new widths are laid out before anything is
            // drawn; later passes return true.
            return false;
        }
        return true;
    }

    /**
     * Formats the count into the string resource and parses the result as HTML, so any markup in
     * the resource styles the number.
     */
    private CharSequence buildCountText(int count, int strId) {
        String str = resources.getString(strId);
        return Html.fromHtml(String.format(str, count));
    }

    /**
     * refresh is stored as the request tag. True triggers the full view fill and the summary chain
     * in onUnhandled, while false only updates the follow button and shows the root.
     */
    private void loadDoctorInfo(boolean refresh) {
        if (isIdle()) {
            // Kept hidden until the reply is handled, so a half-filled screen is not shown.
            rootLayout.setVisibility(View.INVISIBLE);
            DoctorIdParams params1 = new DoctorIdParams();
            params1.setDoctorId(doctorId);
            params1.setPriority(2);
            params1.setTag(refresh);
            delegate.executeTaskTracked(new DoctorInfoApi(delegate), params1, true, true);
        }
    }

    /**
     * direction and priority choose between the first page (direction 2, priority 4, which
     * replaces the list) and the next page (direction 1, priority 5, which appends); each call
     * asks for 10 items.
     */
    private void loadComments(String lastId, int direction, int priority) {
        if (isIdle()) {
            ListPageRequest request = new ListPageRequest();
            request.setCount(10);
            request.setDirection(direction);
            request.setLastId(lastId);
            request.setDocId(doctorId);
            request.setPriority(priority);
            delegate.executeTaskTracked(new RateListApi(delegate), request, true, true);
        }
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        toolbar.setLeftArrow(R.mipmap.backwhite_all);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            doctorId = intent.getStringExtra(DOCTOR_ID);
            doctorInfo = intent.getParcelableExtra(DOCTOR_INFO);
            // Without a doctor id extra, the id comes from the parcelled DoctorInfo extra.
            if (StringUtils.isBlank(doctorId)) {
                doctorId = doctorInfo.getUserId();
            }
            parentType = intent.getIntExtra(PARENT_TYPE, 0);
            flagWhere = intent.getIntExtra(FLAG_WHERE, 11);
        } else {
            // On recreation the views are filled from saved data right away; onServiceBound may
            // still refetch the doctor.
            doctorId = savedInstanceState.getString(DOCTOR_ID);
            doctorInfo = savedInstanceState.getParcelable(DOCTOR_INFO);
            regCount = savedInstanceState.getInt(REG_COUNT, 0);
            regExtraCount = savedInstanceState.getInt(REG_EXTRA_COUNT, 0);
            videoConsuCount = savedInstanceState.getInt(VIDEO_CONSU_COUNT, 0);
            parentType = savedInstanceState.getInt(PARENT_TYPE);
            msgConsuPrice = savedInstanceState.getDouble(MSG_CONSU_PRICE);
            pendingAction = savedInstanceState.getInt(AAL);
            doctorRate = savedInstanceState.getParcelable(RATE_INFO);
            comments = savedInstanceState.getParcelableArrayList(RATE_LIST);
            refreshDoctorViews();
            showComments(comments);
        }
    }

    /**
     * 刷新界面显示的医生信息
     */
    private void refreshDoctorViews() {
        // Does nothing until doctorInfo is set, and the good count line also waits for doctorRate.
        if (doctorInfo != null) {
            doctorProfilePanel.setDoctorInfo(doctorInfo);
            consuCountView.setText(buildCountText(doctorInfo.getCountClinic(), R.string.info_message_consu_count));
            if (doctorRate != null) {
                goodCountView.setText(buildCountText(doctorRate.getGoodCount(), R.string.info_good_count));
            }
            // For example, 3 registrations, 2 orders and 1 video give 6.
            regCountView.setText(buildCountText(doctorInfo.getRegCount() + doctorInfo.getOrderCount() + doctorInfo.getVideoCount(), R.string.info_reg_extra_count));
            String text = resources.getString(R.string.label_doctor_export) + doctorInfo.getSkill();
            expertView.setText(Html.fromHtml(text));
            profileContentView.setText(Html.fromHtml(doctorInfo.getDoctorResume()));
            updateFollowButton();
        }
    }

    @Override
    public void onServiceBound() {
        super.onServiceBound();
        if (!loggedIn) {
            loadDoctorInfo(true);
        } else {
            if (doctorInfo == null) {
                loadDoctorInfo(true);
            }
        }
        loadDoctorPhoto();
    }

    private void loadDoctorPhoto() {
        if (doctorInfo != null) {
            // Each display call gets a new sequence number from AppState, and the URL is trimmed
            // before use.
            downloadService.displayCached(AppState.nextSequence(), doctorInfo.getPhotoUrl().trim(), doctorPicView, true);
        }
    }

    private void updateFollowButton() {
        // 根据关注状态设置关注按钮文本
        if (doctorInfo.getFollowState() == 0) {
            followButton.setText(R.string.button_follow);
        } else {
            followButton.setText(R.string.button_cancel_follow);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(DOCTOR_INFO, doctorInfo);
        outState.putInt(REG_COUNT, regCount);
        outState.putInt(REG_EXTRA_COUNT, regExtraCount);
        outState.putInt(VIDEO_CONSU_COUNT, videoConsuCount);
        outState.putInt(PARENT_TYPE, parentType);
        outState.putDouble(MSG_CONSU_PRICE, msgConsuPrice);
        outState.putInt(AAL, pendingAction);
        outState.putString(DOCTOR_ID, doctorId);
        outState.putParcelable(RATE_INFO, doctorRate);
        outState.putParcelableArrayList(RATE_LIST, comments);
    }

    /**
     * Priority 1 marks the service summary request; its reply sets the button states and starts
     * the first review page.
     */
    private void requestDoctorSummary() {
        if (isIdle()) {
            DoctorIdRequest request = new DoctorIdRequest();
            request.setDoctorId(doctorInfo.getUserId());
            request.setPriority(1);
            delegate.executeTaskTracked(new DoctorSchemeCountApi(delegate), request, true, true);
            // Hidden only when the request was sent; the priority 1 reply makes the root visible
            // again.
            rootLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Greys out a service button and puts the given icon on its left. setCompoundDrawables uses
     * the drawable's bounds, so they are set to its minimum size first.
     */
    private void styleButton(Button button, int res) {
        Drawable dr = resources.getDrawable(res);
        dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
        button.setCompoundDrawables(dr, null, null, null);
        button.setBackgroundResource(R.drawable.gray_btn_bg_normal);
        button.setTextColor(resources.getColor(R.color.view_bg_gray));
    }

    @Override
    protected void onUnhandled(ApiRequest request, HttpResult result) {
        super.onUnhandled(request, result);
        if (request.getPriority() == 1) {
            SchemeResponse response = new SchemeResponse();
            if (response.handleResponse(this, result)) {
                // 请求首页评论信息
                loadComments("0", 2, 4);

                // A count of 0 or less greys the registration button, and onClick then ignores it;
                // the extra-registration count is only stored.
                regCount = response.getRegScheme();
                if (regCount <= 0) {
                    styleButton(regButton, R.mipmap.icon_unorder_doc);
                }
                regExtraCount = response.getRegExtraScheme();
                videoConsuCount = response.getVideoScheme();
                if (videoConsuCount <= 0) {
                    styleButton(videoButton, R.mipmap.icon_unvideo_doc);
                }
                // A negative price greys the message button, while a price of 0 still counts as
                // offered, which matches the >= 0 checks on click.
                msgConsuPrice = response.getMsgScheme();
                if (msgConsuPrice < 0) {
                    styleButton(extrasButton, R.mipmap.icon_unmes_doc);
                }
                rootLayout.setVisibility(View.VISIBLE);
            }
        } else if (request.getPriority() == 2) {
            DoctorInfoResponse response = new DoctorInfoResponse();
            if (response.handleResponse(this, result)) {
                doctorInfo = response.getDoctor();
                doctorRate = response.getRate();
                updateFollowButton();
                // The tag is the refresh flag set in loadDoctorInfo.
                if ((Boolean) request.getTag()) {
                    refreshDoctorViews();
                    loadDoctorPhoto();
                    requestDoctorSummary();
                    float serviceScore = doctorRate.getServiceScore();
                    float professionalScore = doctorRate.getProfessionalScore();
                    float evalCount = doctorRate.getRateCount(); // 评价人数
                    // Averages the two score totals per rater. For example, service 45,
                    // professional 43 and 10 raters give 88/2/10 = 4.4, which rounds half-up to 4
                    // stars. With 0 raters the float division gives no finite value, but the check
                    // below keeps that value away from the rating bar.
                    float avg = (serviceScore + professionalScore)/2/evalCount;
                    if (evalCount != 0) {
                        BigDecimal b = new BigDecimal(avg);
                        avg = b.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
                        ratingBar.setRating(avg);
                    } else {
                        // 如果没有评价时不显示
                        ratingBar.setVisibility(View.GONE);
                    }
                } else {
                    // A non-refresh reply (after login) leaves the views as they are and only
                    // reveals the root.
                    rootLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (request.getPriority() == 3) {
            BaseResponse response = new BaseResponse();
            if (response.handleResponse(this, result)) {
                // Op type 1 sets the followed value to 0 and op type 0 sets it to 1; the button
                // text is then read back from the follow state.
                if (((OpTypeParams) request).getOpType() == 1) {
                    doctorInfo.setFollowed(0);
                } else {
                    doctorInfo.setFollowed(1);
                }
                updateFollowButton();
            }
        } else if (request.getPriority() == 4) {
            // Shown whether or not the page parsed, so a failed review load still reveals the
            // screen.
            rootLayout.setVisibility(View.VISIBLE);
            RateListResponse resposne = new RateListResponse();
            if (resposne.handleResponse(this, result)) {
                // Replaces the list, and showComments builds a new adapter over it.
                comments = resposne.getRates();
                showComments(comments);
            }
        } else if (request.getPriority() == 5) {
            // 加载更多评论
            rootLayout.setVisibility(View.VISIBLE);
            // The spinner stops before parsing, so it ends on success and on failure alike.
            pullRefreshView.onRefreshComplete();
            RateListResponse resposne = new RateListResponse();
            if (resposne.handleResponse(this, result)) {
                ArrayList<Rate> res = resposne.getRates();
                // Appends in place to the list the adapter reads, then tells the adapter to
                // redraw.
                comments.addAll(res);
                commentAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.show(this, "没有数据了！");
            }
        }
    }

    /**
     * The adapter reads the comments field rather than rates, so callers assign comments before
     * calling. A null or empty list shows the no-data view instead.
     */
    protected void showComments(ArrayList<Rate> rates) {
        if (rates == null || rates.size() ==0) {
            commentListView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            commentAdapter = new CommentAdapter();
            commentListView.setAdapter(commentAdapter);
            commentListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == regButton) {
            // Opens the schedule only when the summary reported at least one registration slot;
            // the reg type code and the hospital id go along with the doctor id.
            if (regCount > 0) {
                Intent i = new Intent(this, DoctorScheduleActivity.class);
                i.putExtra(DoctorScheduleActivity.EXTRA_DOCTOR_ID, doctorInfo.getUserId());
                i.putExtra(DoctorScheduleActivity.EXTRA_REG_TYPE, "33");
                i.putExtra(DoctorScheduleActivity.EXTRA_HOSPITAL_ID, doctorInfo.getHospitalId());
                startActivity(i);
            }
        } else if (v == extrasButton) {
            if (msgConsuPrice >= 0) {
                if (!AppState.heartbeatEnabled) {
                    showLoginForResult(1);
                } else {
                    openOrderNote();
                }
            }
        } else if (v == videoButton) {
            // Opens the same schedule screen as registration but with a different reg type code,
            // and only when a video slot exists.
            if (videoConsuCount > 0) {
                Intent i = new Intent(this, DoctorScheduleActivity.class);
                i.putExtra(DoctorScheduleActivity.EXTRA_DOCTOR_ID, doctorInfo.getUserId());
                i.putExtra(DoctorScheduleActivity.EXTRA_REG_TYPE, "01");
                i.putExtra(DoctorScheduleActivity.EXTRA_HOSPITAL_ID, doctorInfo.getHospitalId());
                startActivity(i);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from showLoginForResult, and nothing happens unless login left
        // AppState.heartbeatEnabled true.
        if (requestCode == 1) {
            if (AppState.heartbeatEnabled) {
                // Refetches the doctor with refresh false, which updates the follow button for the
                // newly logged-in user and shows the root.
                loadDoctorInfo(false);
                // Only action 1 is carried out here, and pendingAction is cleared before the note
                // screen opens.
                switch (pendingAction) {
                    case 1:
                        pendingAction = 0;
                        openOrderNote();
                        break;
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When the activity finishes after being opened with parent type 1, a doctor whose follow
        // state is 0 is sent in a sticky broadcast under the cancel-follow action of
        // FollowDoctorListActivity.
        if (isFinishing() && parentType == 1 && doctorInfo != null) {
            if (doctorInfo.getFollowState() == 0) {
                Intent i = new Intent(FollowDoctorListActivity.CANCEL_FOLLOW_ACTION);
                i.putExtra(FollowDoctorListActivity.EXTRA_DATA, doctorInfo);
                sendStickyBroadcast(i);
            }
        }
    }

    @Override
    protected void goToMainActivity() {
        goToMain2Activity();
    }

    /**
     * Lists the activity's comments, one RateItemView per entry; 0 is passed as the layout
     * resource because getView builds its own views.
     */
    private class CommentAdapter extends ArrayAdapter<Rate> {

        public CommentAdapter() {
            super(DoctorDetailActivity.this, 0, comments);
        }

        @Override
        public int getCount() {
            // Reads the field on every call, so appended reviews are counted after
            // notifyDataSetChanged.
            return comments == null ? 0 : comments.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Rate rate = comments.get(position);
            // Reuses a recycled RateItemView when one is offered and otherwise creates one; either
            // way it is bound to the review at this position.
            if (convertView != null && convertView instanceof RateItemView) {
                ((RateItemView)convertView).bind(rate);
            } else {
                RateItemView itemView = new RateItemView(DoctorDetailActivity.this);
                convertView = itemView;
                itemView.bind(rate);
            }
            return convertView;
        }
    }
}
