/*
 * Shows the user's registration orders (regType "02") in a paged pull-to-refresh list and sends
 * row and button taps to the order detail, cancellation and doctor evaluation screens.
 * loadConsultList sends a list request with priority 1, and bindToolbar sends a cancel-count
 * request with priority 3. onUnhandled tells the two replies apart by that priority: it merges
 * list pages into consultList or opens the cancel screen. consultList is shared by the refresh
 * handlers, the reply handler and onDataLoaded, and orderId carries the chosen order from a button
 * tap to the cancel-count reply. Child screens start with request codes 0 to 3, and an OK result
 * from any of them clears the list and reloads it from the first page.
 */
package com.valdania.genuserclient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.chinark.apppickimagev3.util.MessageUtil;
import com.valdania.api.model.Registration;
import com.valdania.api.request.OrderSearchRequest;
import com.valdania.api.request.TokenRequestBase;
import com.valdania.api.response.CancelNumResponse;
import com.valdania.api.response.OrderListResponse;
import com.valdania.api.CancelOrderNumRequest;
import com.valdania.api.OrderListRequest;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.model.QueryCondition;
import com.valdania.genuserclient.view.BookingManagementItem;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.valdania.lzbaseapp.views.AppBaseListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.OnChildClickListener;
import com.my.androidlib.widget.PullToRefreshListViewEx;

import java.util.ArrayList;

/**
 * 挂号记录管理界面
 */
public class ConsultActivity extends BaseActivity {

    /**
     * Wrapper around the pull-to-refresh list: its inner list view handles refresh and clicks,
     * while the wrapper holds the data, the empty view and the row class.
     */
    private AppBaseListView listView;
    /**
     * Order id picked by a refund button tap and kept until the priority-3 cancel-count reply
     * passes it to CancleOrderActivity.
     */
    @FieldConfig
    private String orderId;
    /**
     * Set from the tapped row's status on each refund tap and read only right after, in the same
     * handler.
     */
    private Boolean refundAllowed;
    /**
     * Every loaded registration in display order: pull-up pages are appended, pull-down pages go
     * in front, and the list is cleared before each full reload.
     */
    @FieldConfig(index = 2, offset = 9)
    private ArrayList<Registration> consultList;
    /**
     * Current filter, created empty on first launch and replaced by the result of
     * QueryConditionActivity. It is null if that result carries no such extra, and loadConsultList
     * then sends no filter fields.
     */
    @FieldConfig(index = 3)
    private QueryCondition queryCondition;
    /**
     * BOTH enables pulling down and pulling up, so both callbacks of the OnRefreshListener2 below
     * can fire.
     */
    private final PullToRefreshBase.Mode refreshMode = PullToRefreshBase.Mode.BOTH;
    private int pageIndex; // 最后一条记录的下标
    private LinearLayout headerLayout; // 头部布局

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_consult);

        listView = (AppBaseListView) findViewById(R.id.lv_consult_list);
        // The header is hidden here, and nothing in this class shows it again.
        headerLayout = (LinearLayout) findViewById(R.id.ll_header);
        headerLayout.setVisibility(View.GONE);

        listView.getInnerListView().setMode(refreshMode);

        // 空视图处理
        listView.getEmptyView().setPrompt(resources.getString(R.string.show_no_data2));
        listView.getEmptyView().setF5Enabled(false);
        // The empty view's click listener does nothing and its refresh is off, so an empty list
        // stays as it is until the user pulls.
        listView.getEmptyView().setOnChildClickListener(new OnChildClickListener() {

            @Override
            public void onItemClick(View parent, View child1, int index1) {
            }
        });
        listView.setDividerHeight(0);
        // 获取组合类名，动态加载组合控件
        listView.setItemViewClassName(BookingManagementItem.class.getName());

        // 加载模式监听事件
        listView.getInnerListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 下拉加载数据
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down asks for direction 2 with the first shown item's order id as the
                // reference; with no items it falls back to the text_zero string.
                String recordCode = resources.getString(R.string.text_zero);
                if (consultList != null && consultList.size() != 0) {
                    recordCode = consultList.get(0).getOrderId();
                }

                loadConsultList(recordCode, 2, queryCondition);
            }

            // 上拉加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling up asks for direction 1 with the last shown item's order id as the
                // reference, or the text_zero string when nothing is shown.
                String recordCode = resources.getString(R.string.text_zero);
                pageIndex = consultList.size() - 1;
                if (consultList != null && consultList.size() != 0) {
                    recordCode = consultList.get(consultList.size() - 1).getOrderId();
                }

                loadConsultList(recordCode, 1, queryCondition);
            }
        });

        // item点击事件
        listView.getInnerListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View item, int index, long id) {
                BookingManagementItem bmi = (BookingManagementItem) item;
                openOrderDetail(bmi.getData());

            }
        });
        // Item内按钮点击事件
        listView.setOnEventListener(new PullToRefreshListViewEx.ItemEventListener() {

            @Override
            public void onItemCreated(View item, Parcelable data) {
                // button点击事件
                final BookingManagementItem bmi = (BookingManagementItem) item;
                bmi.setOnButtonClickListener(new OnChildClickListener() {

                    @Override
                    public void onItemClick(View parent, View item, int which) {
                        // which selects the button: 4 and 5 open the order detail, 1 and 3 go
                        // through the refund checks, 2 opens evaluation, and any other value does
                        // nothing.
                        if (which == 4) {
                            // 点击查看详情
                            openOrderDetail(bmi.getData());

                        } else {
                            // A refund goes ahead only when the row's status is 2 and its order
                            // status is not 7. Then the order id is stored and bindToolbar asks
                            // for the cancel count, whose reply decides whether
                            // CancleOrderActivity opens; every other case shows the forbid-refund
                            // toast.
                            if (which == 3 || which == 1) {
                                // 退款
                                if (bmi.getData().getStatus() == 2) {
                                    refundAllowed = true;
                                } else {
                                    refundAllowed = false;
                                }
                                if (refundAllowed) {
                                    if (bmi.getData().getOrderStatus() == 7) {
                                        ToastUtil.show(ConsultActivity.this, getString(R.string.text_forbid_refund));
                                    } else {
                                        orderId = bmi.getData().getOrderId();
                                        bindToolbar();// 请求服务
                                    }
                                } else {
                                    ToastUtil.show(ConsultActivity.this, getString(R.string.text_forbid_refund));
                                }
                            } else if (which == 5) {
                                // 取消挂号
                                openOrderDetail(bmi.getData());

                            } else if (which == 2) {
                                // 评价
                                if (bmi.getData().canEvaluate()) {
                                    // Evaluation opens only when canEvaluate() is true. The
                                    // doctor, order, patient and center fields go as extras, and
                                    // request code 3 makes an OK result reload the list.
                                    Intent intent = new Intent(ConsultActivity.this, EvaluateDoctorActivity.class);
                                    intent.putExtra(EvaluateDoctorActivity.EXTRA_DOCTOR_NAME,bmi.getData().getDoctorName() );// 医生名称
                                    intent.putExtra(EvaluateDoctorActivity.EXTRA_ORDER_ID, bmi.getData().getOrderId());// 订单号
                                    intent.putExtra(EvaluateDoctorActivity.EXTRA_DOC_ID, bmi.getData().getDocId());// 医生ID
                                    intent.putExtra(EvaluateDoctorActivity.EXTRA_ORDER_TYPE, bmi.getData().getRegType());// 订单类型
                                    intent.putExtra(EvaluateDoctorActivity.EXTRA_PATIENT_ID, bmi.getData().getPatientId());// 患者ID
                                    intent.putExtra(EvaluateDoctorActivity.EXTRA_CENTER_CODE, bmi.getData().getCenterCode());// 就诊中心编号
                                    intent.putExtra(EvaluateDoctorActivity.EXTRA_CENTER_NAME, bmi.getData().getCenterName());// 就诊中心名称
                                    startActivityForResult(intent, 3);
                                } else {
                                    ToastUtil.show(ConsultActivity.this, getString(R.string.text_forbid_evaluate));
                                }

                            }
                        }
                    }
                });
            }

            // item初始化加载数据
            @Override
            public void onItemBound(View item, Parcelable data) {
            }

            @Override
            public void onDataLoaded(ArrayList data) {
                // The list view hands back its data after loading, and consultList takes that
                // reference so later refreshes build on what is shown.
                consultList = data;
            }
        });

    }

    /**
     * Opens OrderDetailActivity with request code 2, passing the order id both as the order id and
     * as the third-party order number. Before that it runs a network check that reads and updates
     * the app-wide AppState.networkOk and AppState.lastNetType.
     */
    private void openOrderDetail(final Registration order) {
        int type = AndroidUtils.getNetworkType(this);
        // 移动网络下先提示流量消耗，确认后再打开详情
        if (!AppState.networkOk || (AppState.lastNetType == 4 && type == 3)) {
            if (type == 3) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setTitle(R.string.traffic_remind_title);
                builder.setMessage(R.string.traffic_remind_message);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming stores networkOk true and lastNetType 3, so the next open on
                        // type 3 goes straight to the else branch until lastNetType becomes 4
                        // again.
                        AppState.networkOk = true;
                        AppState.lastNetType = 3;

                        Intent intent = new Intent(ConsultActivity.this, OrderDetailActivity.class);
                        intent.putExtra(OrderDetailActivity.EXTRA_ORDER_ID, order.getOrderId());// 订单号
                        intent.putExtra(OrderDetailActivity.EXTRA_ACT_TYPE, 1);// 订单类型
                        intent.putExtra(OrderDetailActivity.EXTRA_THIRD_PARTY_ORDER_NO, order.getOrderId());// 第三方订单号
                        startActivityForResult(intent, 2);
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();

            }
            if (type == 4) {
                AppState.lastNetType = 4;
                Intent intent = new Intent(ConsultActivity.this, OrderDetailActivity.class);
                intent.putExtra(OrderDetailActivity.EXTRA_ORDER_ID, order.getOrderId());// 订单号
                intent.putExtra(OrderDetailActivity.EXTRA_ACT_TYPE, 1);// 订单类型
                intent.putExtra(OrderDetailActivity.EXTRA_THIRD_PARTY_ORDER_NO, order.getOrderId());// 第三方订单号
                startActivityForResult(intent, 2);
            }
            if (type == 0) {
                MessageUtil.showMessage(ConsultActivity.this, R.string.networktype_invalid);
            }
        } else {
            // Records the current type so that a later change from 4 to 3 brings the reminder
            // back.
            AppState.lastNetType = type;
            Intent intent = new Intent(ConsultActivity.this, OrderDetailActivity.class);
            intent.putExtra(OrderDetailActivity.EXTRA_ORDER_ID, order.getOrderId());// 订单号
            intent.putExtra(OrderDetailActivity.EXTRA_ACT_TYPE, 1);// 订单类型
            intent.putExtra(OrderDetailActivity.EXTRA_THIRD_PARTY_ORDER_NO, order.getOrderId());// 第三方订单号
            startActivityForResult(intent, 2);
        }

    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);

        // Set before either branch, unless already restored, so the refresh handlers and the
        // response handler always have a list to read and append to.
        if (consultList == null) {
            consultList = new ArrayList<Registration>();
        }
        // 首次进入页面加载列表
        if (savedInstanceState == null) {
            // First launch sets the title and right image, starts with an empty condition and
            // fetches the first page with the reference id "0".
            toolbar.setLeftTitle("留言咨询");
            toolbar.setRightImgVisible(true);
            // 新进入当前界面的查询条件
            queryCondition = new QueryCondition();
            loadConsultList("0", 1, queryCondition);
        } else {
            // When recreated, no request is sent; the list view is refilled from consultList as it
            // stands.
            listView.setListData(consultList, false);
        }
    }

    /**
     * Sends only the cancel-count request. It is skipped unless isIdle() is true, so a tap while
     * another task runs is dropped.
     */
    private void bindToolbar() {
        if (isIdle()) {
            TokenRequestBase request = new TokenRequestBase();
            // Priority 3 is what onUnhandled uses to send the reply to the cancel-count branch.
            request.setPriority(3);
            // 判断取消次数
            delegate.executeTask(new CancelOrderNumRequest(delegate), request, true);
        }
    }

    /**
     * Builds one page request of 10 records. maxCode is the order id to page from, and orientation
     * is 1 for pull-up and initial loads or 2 for pull-down. Nothing is sent unless isIdle() is
     * true.
     */
    private void loadConsultList(String maxCode, int orientation, QueryCondition queryCondition) {
        if (isIdle()) {
            // 加载挂号记录
            OrderSearchRequest request = new OrderSearchRequest();
            request.setPageSize(10);// 每页显示的记录数
            request.setDirection(orientation); // 刷新模式
            request.setLastId(maxCode);// 参考码
            request.setRegType("02");
            // The user id is a default, kept unless a non-null condition holds one. Such a
            // condition overwrites the dates, order state, pay status, patient name and order
            // number with whatever it holds. Priority 1 marks the list reply in onUnhandled.
            request.setUserId(AppState.user.getUserId());
            request.setPriority(1);
            // 设置查询条件
            if (queryCondition != null) {
                request.setStartDate(queryCondition.getStartDate());
                if (queryCondition.getUserId() != null) {
                    request.setUserId(queryCondition.getUserId());
                }
                request.setEndDate(queryCondition.getEndDate());
                request.setPatientName(queryCondition.getPatientName());
                request.setOrderId(queryCondition.getOrderNumber());
                request.setOrderState(queryCondition.getOrderStatus());
                request.setPayStatus(queryCondition.getPayStatus());
            }
            delegate.executeTaskTracked(new OrderListRequest(delegate), request, true, false);
        }
    }

    @Override
    protected void onUnhandled(ApiRequest request, HttpResult result) {
        super.onUnhandled(request, result);
        // Replies are told apart only by the priority set when sending: 1 for the order list and 3
        // for the cancel count; any other reply is left to the base class.
        int priority = request.getPriority();
        if (priority == 1) {
            OrderSearchRequest orderSearchRequest = (OrderSearchRequest) request;
            OrderListResponse response = new OrderListResponse();
            // The refresh indicator ends before parsing, so it stops even when the reply is
            // rejected.
            listView.getInnerListView().onRefreshComplete();
            ArrayList<Registration> orderList = new ArrayList<Registration>();
            // Direction 1 appends each order to consultList as it is copied. Direction 2 collects
            // the page in orderList and inserts it at the front in one step, keeping the server's
            // order above the existing rows.
            if (response.handleResponse(this, result)) {
                if (response.getOrders().size() != 0) {
                    for (int i = 0; i < response.getOrders().size(); i++) {
                        orderList.add(response.getOrders().get(i));
                        if (orderSearchRequest.getDirection() == 1) {
                            consultList.add(response.getOrders().get(i));
                        }
                    }
                    // 下拉刷新，List集合整体插入
                    if (orderSearchRequest.getDirection() == 2) {
                        consultList.addAll(0, orderList);
                    }
                    // 判断返回的数据中记录编号是否与第一条数据相同，若相同，则直接加载数据
                    if (orderSearchRequest.getLastId().equals("0") || orderSearchRequest.getDirection() == 2
                            || orderSearchRequest.getLastId().equals(consultList.get(0).getOrderId())) {
                        // The whole list is redrawn on a first load ("0"), on a pull down, or when
                        // the reference id matches the first item; otherwise only the new page is
                        // appended. Example: 10 rows shown, pull up with the 10th id and 10 orders
                        // back, so consultList grows to 20 and appendListData adds just those 10.
                        listView.setListData(consultList, false);
                    } else {
                        listView.appendListData(orderList, false);
                    }
                } else {
                    // An empty page redraws the list only for a first load, which after a clearing
                    // reload shows the empty view; an empty pull keeps the rows already shown.
                    if (orderSearchRequest.getLastId().equals("0")) {
                        listView.setListData(consultList, false);
                    }
                }
            }

            // Whenever the list is still empty after a list reply, the empty view's own refresh
            // stays off.
            if (consultList.size() == 0) {
                listView.getEmptyView().setF5Enabled(false);
            }
        } else if (priority == 3) {
            CancelNumResponse response = new CancelNumResponse();
            if (response.handleResponse(this, result)) {
                // The cancel count arrives as a string and is parsed here. Below 3 the cancel
                // screen opens with the stored orderId and the count; otherwise the forbid-cancel
                // toast is shown.
                int cancelNum = Integer.valueOf(response.getCancelNum());
                if (cancelNum < 3) {
                    Intent intent = new Intent(ConsultActivity.this, CancleOrderActivity.class);
                    intent.putExtra(CancleOrderActivity.orderIdExtra, orderId);
                    intent.putExtra(CancleOrderActivity.countExtra, cancelNum);
                    startActivityForResult(intent, 0);
                } else {
                    ToastUtil.show(this, getString(R.string.text_forbid_cancel));
                }

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads. Codes 0, 2 and 3 (cancel, detail, evaluate) keep the current
        // condition, while 1 takes a new condition from QueryConditionActivity. Each case clears
        // consultList first so the "0" reply rebuilds it from scratch.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                case 2:
                case 3:
                    // 重新加载界面数据
                    consultList.clear();
                    loadConsultList("0", 1, queryCondition);
                    break;
                case 1:
                    // 重新加载列表信息
                    consultList.clear();
                    queryCondition = data.getParcelableExtra(QueryConditionActivity.TAG);
                    loadConsultList("0", 1, queryCondition);
                    break;
            }
        }
    }

    /**
     * 跳转到查询条件界面
     */
    @Override
    protected void goToMainActivity() {
        // 启动筛选页面
        Intent intent = new Intent(this, QueryConditionActivity.class);
        // Request code 1 makes the returned condition replace queryCondition and reload the list.
        startActivityForResult(intent, 1);
    }
}
