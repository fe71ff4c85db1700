/*
 * An Android screen that lists the user's video registration orders, filtered by a top menu bar
 * and paged in both directions with pull-to-refresh. Each request carries a priority that
 * onRequestFinished branches on: 1 for list pages, 2 for an order detail query, 3 and 4 for the
 * item actions. Successful actions, and results from the detail or video screens, trigger a detail
 * query tagged 0 that patches the matching order in place. A detail query tagged 1 instead opens
 * the video room after a network-type check. menuIndex and pendingAction survive recreation
 * through the saved-state bundle.
 */
package com.valdania.genuserclient.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chinark.apppickimagev3.util.MessageUtil;
import com.valdania.api.SecurityOrderListRequest;
import com.valdania.api.request.TokenRequestBase;
import com.valdania.api.request.UserInfoRequest;
import com.valdania.api.response.BaseResponse;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.api.model.Consultation;
import com.valdania.genuserclient.model.Order;
import com.valdania.genuserclient.api2.CloseConsultationStateApi;
import com.valdania.genuserclient.api2.PayBackApi;
import com.valdania.genuserclient.api2.QueryOrderDetailRequest;
import com.valdania.genuserclient.request.ConsultationRequest;
import com.valdania.genuserclient.request.OrderIdParams;
import com.valdania.genuserclient.response.ConsultationDetail;
import com.valdania.genuserclient.response.OrderListResponse;
import com.valdania.genuserclient.view.HorizontalScrollMenuBarEx;
import com.valdania.genuserclient.view.HospitalRegItemView;
import com.valdania.genuserclient.view.TimerWaitView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.HorizontalScrollMenuBar;
import com.my.androidlib.widget.OnChildClickListener;

import java.util.ArrayList;

/**
 * getDataList hands the shown orders to the ListStateActivity base, and onDataRestored receives a
 * restored list, which is displayed as if it had been fetched at the top.
 */
public class VideoRegOrderListActivity extends ListStateActivity<Order> {
	/**
	 *保存订单类别状态
	 */
	private static final String currentModeKey = VideoRegOrderListActivity.class
			.getName() + ".CurrentMode";
	/**
	 * 保存动作参数
	 */
	private static final String actionKey = VideoRegOrderListActivity.class
			.getName() + ".action";
	
	/**
	 * The selected item's index becomes menuIndex, which picks the order-state code sent with each
	 * list request.
	 */
	protected HorizontalScrollMenuBarEx menuBar;

	/**
	 * 下拉更新列表
	 */
	private PullToRefreshListView refreshListView;

	/**
	 * 空视图
	 */
	private TextView emptyView;

	/**
	 * 已显示的订单列表
	 */
	private ArrayList<Order> orders;

	/**
	 * 等待视图
	 */
	private TimerWaitView waitView;

	/**
	 * Index of the selected menu item, saved under currentModeKey; 0 and any unmapped index give
	 * an empty state code.
	 */
	private int menuIndex;

	/**
	 * Action type handed back by the order detail screen in onActivityResult. The next detail
	 * refresh tagged 0 consumes it once and resets it to 0.
	 */
	private int pendingAction;

	/**
	 * Stays null until the first non-empty page arrives in displayOrders, so reloadOrders checks
	 * it before clearing.
	 */
	private OrderAdapter orderAdapter;

	// 列表项点击事件侦听器
	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks arriving while the activity is finishing are ignored.
			if (!isNotFinishing()) {
				return;
			}
			HospitalRegItemView view = (HospitalRegItemView) v;
			Intent intent = new Intent(VideoRegOrderListActivity.this,
					PatientRegOrderDetail2Activity.class);
			intent.putExtra(PatientRegOrderDetail2Activity.EXTRA_ORDER_ID,
					view.getItemData().getOrderId());
			// The integer cancel flag becomes a boolean here: any nonzero value counts as set.
			intent.putExtra(PatientRegOrderDetail2Activity.EXTRA_CANCEL_FLAG,
					view.getItemData().getCancelFlag() != 0);
			intent.putExtra(PatientRegOrderDetail2Activity.EXTRA_IS_APPEAL,
					view.getItemData().getAppealFlag());
			intent.putExtra(PatientRegOrderDetail2Activity.EXTRA_IS_RATE,
					view.getItemData().getRateFlag());
			// Request code 1 makes onActivityResult read back the order id and action type and
			// refresh that order.
			startActivityForResult(intent, 1);
		}
	};

	// 列表项按钮点击事件监听器
	private OnChildClickListener childClickListener = new OnChildClickListener() {

		@Override
		public void onItemClick(View itemView, View child, int position) {
			HospitalRegItemView view = (HospitalRegItemView) itemView;
			// The row reports which button applies. 1 runs the order action, 2 queries the detail
			// with tag 1 (which leads to the video room), 3 opens the evaluation screen, and 4
			// only shows a toast. Any other value does nothing.
			int can = view.getButtonCanWhat();
			Order order = view.getItemData();// 订单
			if (can == 1) {
				handleItemAction(order);
			} else if (can == 2) {
				requestOrderAction(order.getOrderId(), 1);// 查询订单详情
			} else if (can == 3) { // 评价医生
				Intent intent = new Intent(VideoRegOrderListActivity.this,
						EvaluateDoctorActivity.class);
				intent.putExtra(EvaluateDoctorActivity.EXTRA_ORDER_TYPE, getRegType());
				intent.putExtra(EvaluateDoctorActivity.EXTRA_ORDER_ID,
						order.getOrderId());
				intent.putExtra(EvaluateDoctorActivity.EXTRA_DOC_ID,
						order.getDocId());
				intent.putExtra(EvaluateDoctorActivity.EXTRA_PATIENT_ID,
						order.getPatientId());
				startActivityForResult(intent, 1);
			} else if (can == 4) {
				ToastUtil.show(VideoRegOrderListActivity.this, "此订单您已经评价过了！");
			}
		}
	};

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_hospital_reg_list);

		refreshListView = (PullToRefreshListView) findViewById(R.id.lv_reg);
		// 设置上拉、下拉刷新
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Pull-down asks for direction 2, anchored at the first shown order; pull-up asks for
		// direction 1, anchored at the last one.
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						requestOrderList(false, 2);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						requestOrderList(false, 1);
					}
				});

		// The base class's listView field is the inner ListView of the pull-to-refresh wrapper, so
		// row lookups and the adapter work on it directly.
		listView = refreshListView.getRefreshableView();

		emptyView = (TextView) findViewById(R.id.tv_nodata);

		waitView = (TimerWaitView) findViewById(R.id.wait_view2);// 等待视图
		menuBar = (HorizontalScrollMenuBarEx) findViewById(R.id.hsmb_topmenubar);
		// Choosing a menu item discards the shown orders and reloads from the start with the new
		// state filter.
		menuBar.setOnItemClickListener(new HorizontalScrollMenuBar.OnItemSelectedListener() {

			@Override
			public void onItemClick(HorizontalScrollMenuBar v, int index) {
				menuIndex = index;
				reloadOrders();
			}
		});

		addMenuItems();
		menuBar.setVisibility(View.VISIBLE);
		findViewById(R.id.ll_header).setVisibility(View.INVISIBLE);// 默认隐藏
	}

	/**
	 * The order of these items matters: their indices are the menuIndex values that
	 * getStatusCodeForMode and getAltStatusCodeForMode map to state codes.
	 */
	protected void addMenuItems() {
		menuBar.addTextItem(R.string.menu_all);
		menuBar.addTextItem(R.string.menu_wait_pay);
		menuBar.addTextItem(R.string.menu_cancel_reg);
		menuBar.addTextItem(R.string.menu_stop_diag);
	}

	@Override
	protected int getWaitViewId() {
		return R.id.horizontal_pbr;
	}

	@Override
	protected int getSecondaryWaitViewId() {
		return R.id.wait_view;
	}

	/**
	 * 保存参数
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(currentModeKey, menuIndex);
		outState.putInt(actionKey, pendingAction);
	}

	@Override
	protected ArrayList<Order> getDataList() {
		return orders;
	}

	/**
	 * 数据恢复
	 */
	@Override
	protected void onDataRestored(ArrayList<Order> restoredData) {
		displayOrders(restoredData, true);
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		toolbar.setTitle(R.string.title_act_video_reg_manage);

		// On a fresh start the first page is requested. On recreation only the menu and pending
		// action are restored here; the orders come back through onDataRestored without a new
		// request.
		if (savedInstanceState == null) {
			// 默认为全部状态
			menuIndex = 0;
			menuBar.setCurrentIndex(menuIndex);
			requestOrderList(true, 2);
		} else {
			pendingAction = savedInstanceState.getInt(actionKey);
			menuIndex = savedInstanceState.getInt(currentModeKey);
			menuBar.setCurrentIndex(menuIndex);
		}
	}

	/**
	 * Maps menuIndex to the order-state code used when getRegType is "01". For example, index 2
	 * sends "3" and index 0 sends an empty string.
	 */
	protected String getStatusCodeForMode() {
		String code;
		switch (menuIndex) {
			case 1:
				code = "6";
				break;
			case 2:
				code = "3";
				break;
			case 3:
				code = "4";
				break;
			default:
				code = "";
				break;
		}
		return code;
	}

	/**
	 * Same mapping for reg type "02": index 1 gives "7", 2 gives "8", 3 gives "2", anything else
	 * an empty string.
	 */
	private String getAltStatusCodeForMode() {
		String code;
		switch (menuIndex) {
			case 1:
				code = "7";
				break;
			case 2:
				code = "8";
				break;
			case 3:
				code = "2";
				break;
			default:
				code = "";
				break;
		}
		return code;
	}

    /**
     * 挂号类型
     */
	protected String getRegType() {
		// The value chosen here decides which status table requestOrderList uses and is passed to
		// each row's bind.
		return "01";
	}

	/**
	 * 处理列表项按钮操作
	 * 
	 * @param item
	 */
	private void handleItemAction(Order item) {
		// Nothing is sent when canDeliverResult is false, so no loading indicator is shown either.
		if (canDeliverResult()) {
			TokenRequestBase request;
			// Order type 0 goes through PayBackApi with priority 4; every other type goes through
			// CloseConsultationStateApi with priority 3. On success, onRequestFinished refreshes
			// that order's detail with tag 0.
			if (item.getOrderType() == 0) {
				ConsultationRequest params = new ConsultationRequest();
				params.setConsultationId(item.getOrderId());
				params.setPriority(4);
				PayBackApi api = new PayBackApi(this);
				api.execute(params);
				request = params;
			} else {
				OrderIdParams params = new OrderIdParams();
				params.setOrderId(item.getOrderId());
				params.setPriority(3);
				CloseConsultationStateApi api = new CloseConsultationStateApi(
						this);
				api.execute(params);
				request = params;
			}

			showPageLoading(request);
		}
	}

	// 查询订单详情
	protected void requestOrderAction(String itemOrderId, int direction) {
		// The direction argument travels as the request tag. 0 later patches the order in the
		// list, and any other value opens the video room.
		if (canDeliverResult()) {
			OrderIdParams params = new OrderIdParams();
			params.setOrderId(itemOrderId);
			params.setPriority(2);
			params.setTag(direction);
			QueryOrderDetailRequest request = new QueryOrderDetailRequest(this);
			request.execute(params);
			showPageLoading(params);
		}
	}

	/**
	 * 请求订单列表（preload为true时重新加载）
	 */
	protected void requestOrderList(boolean preload, int direction) {
		// Builds a page request for 10 orders. With preload, it always uses direction 2 and last
		// id "0". Otherwise it anchors on the shown list: with orders A..J, direction 2 sends A
		// and direction 1 sends J. An empty list sends "0".
		if (canDeliverResult()) {
			UserInfoRequest params = new UserInfoRequest();
			params.setCount(10);
			if (preload) {
				params.setDirection(2);
				params.setLastId("0");
			} else {
				params.setDirection(direction);

				if (orders == null || orders.size() == 0) {
					params.setLastId("0");
				} else {
					if (direction == 2) {
						params.setLastId(orders.get(0).getOrderId());
					} else {
						params.setLastId(orders.get(orders.size() - 1)
								.getOrderId());
					}
				}
			}
			
			params.setRegType(getRegType());
			params.setUserId(AppState.user.getUserId());
			params.setUserType(1);
			// getRegType's value chooses which status-code table fills the order state. A value
			// matching neither branch leaves the state unset.
			if(getRegType() == "01"){
				params.setOrderState(getStatusCodeForMode());
			}else if(getRegType() == "02"){
				params.setOrderState(getAltStatusCodeForMode());
			}
			
			params.setPriority(1);
			SecurityOrderListRequest apiRequest = new SecurityOrderListRequest(
					this);
			apiRequest.execute(params);

			// A preload shows the default loading indicator; paging calls showLoading with false
			// instead.
			if (preload) {
				showLoadingDefault(params);
			} else {
				showLoading(params, false);
			}
		}
	}

	/**
	 * 重新加载挂号单列表
	 */
	private void reloadOrders() {
		if (canDeliverResult()) {
			// The adapter wraps the orders list itself, so clearing it empties orders.
			// displayOrders then takes its first-load branch and builds a fresh adapter.
			if (orderAdapter != null)
				orderAdapter.clear();

			requestOrderList(true, 2);
		}
	}

	@Override
	protected void onRequestFinished(ApiRequest request, HttpResult httpResult) {
		super.onRequestFinished(request, httpResult);
		int requestPriority = request.getPriority();
		if (requestPriority == 1) {
			// 列表请求
			OrderListResponse orderListResult = new OrderListResponse();
			// The pull-to-refresh spinner is stopped before the response is parsed, so it also
			// stops when the request fails.
			refreshListView.onRefreshComplete();
			if (orderListResult.handleResponse(this, httpResult)) {
				// Pages fetched with direction 2 are inserted above the existing rows; other pages
				// are appended.
				boolean top = ((UserInfoRequest) request).getDirection() == 2;
				displayOrders(orderListResult.getOrders(), top);
			}
		} else if (requestPriority == 4 || requestPriority == 3) {
			BaseResponse result = new BaseResponse();
			if (result.handleResponse(this, httpResult)) {
				String itemOrderId;
				// The order id sits in a different parameter class for each action: the
				// consultation id for priority 4, the order id for priority 3.
				if (requestPriority == 4) {
					itemOrderId = ((ConsultationRequest) request)
							.getConsultationId();
				} else {
					itemOrderId = ((OrderIdParams) request).getOrderId();
				}

				// 再次获取订单详情
				requestOrderAction(itemOrderId, 0);
			}
		} else if (requestPriority == 2) {
			// 请求订单详情
			ConsultationDetail detailResult = new ConsultationDetail();
			if (detailResult.handleResponse(this, httpResult)) {
				// The tag is the direction given to requestOrderAction; a missing tag would fail
				// on unboxing.
				int direction = (Integer) ((OrderIdParams) request).getTag();
				final Consultation detail = detailResult.getConsultation();
				String orderId = detail.getOrderId();
				if (direction == 0) {
					// the action handed back applies to this refresh alone, not to a later one
					int action = pendingAction;
					pendingAction = 0;
					// 在列表中获取订单, 遍历列表中所有元素
					int count = listView.getChildCount();
					for (int i = 0; i < count; i++) {
						View child = listView.getChildAt(i);
						if (child instanceof HospitalRegItemView) {
							HospitalRegItemView view = (HospitalRegItemView) child;
							Order item = view.getItemData();
							if (item.getOrderId().equals(orderId)) {
								applyDetail(item, detail, action);
								view.bind(item, view.getPosition(),
										detail.getOrderType());
								return;
							}
						}
					}

					// 不在可见项中时只更新数据
					if (orders != null) {
						// Off-screen orders get only their data updated and show it when next
						// bound. If no order matches, the detail is dropped, and pendingAction has
						// already been cleared.
						for (Order item : orders) {
							if (item.getOrderId().equals(orderId)) {
								applyDetail(item, detail, action);
								return;
							}
						}
					}
				} else {
				    // 判断网络状态
				    int networkType = AndroidUtils.getNetworkType(this);
                    // Network type 3 asks for confirmation before opening the video room, 4 opens
                    // it directly, and 0 shows an invalid-network message. Other values do
                    // nothing.
                    if (networkType == 3) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setCancelable(true);
                        builder.setTitle(R.string.traffic_remind_title)
                                .setMessage(R.string.traffic_remind_message)
                                .setPositiveButton(R.string.continue_next,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                // 打开视频界面
                                                Intent intent = new Intent(VideoRegOrderListActivity.this,
                                                        VideoRoomActivity.class);
                                                intent.putExtra(VideoRoomActivity.EXTRA_REG_DETAIL, detail);
                                                // Request code 3 makes onActivityResult refresh this
                                                // order when the call screen returns with RESULT_OK.
                                                startActivityForResult(intent, 3);
                                                dialog.cancel();
                                            }
                                        })
                                .setNegativeButton(R.string.menu_cancel_reg, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).show();
                    }else if (networkType == 4) {
                        // 打开视频界面
                        Intent intent = new Intent(VideoRegOrderListActivity.this,
                                VideoRoomActivity.class);
                        intent.putExtra(VideoRoomActivity.EXTRA_REG_DETAIL, detail);
                        startActivityForResult(intent, 3);
                    } else if (networkType == 0) {
                        MessageUtil.showMessage(this, R.string.networktype_invalid);
                    }
                }
			}
		}
	}

	/**
	 * 显示订单
	 * 
	 * @param addreversed
	 *            是否从顶部添加
	 */
	// The detail's state goes into the list's order, with the flags of the action handed back.
	private static void applyDetail(Order item, Consultation detail, int action) {
		// The status and status text always come from the detail. Action 4 also sets the cancel
		// flag, 5 sets the rate flag, and 6 sets both; any other action changes no flags.
		item.setStatus(detail.getOrderState());
		item.setStatusText(detail.getCheckState());
		// 判断是取消还是评价
		if (action == 4) {
			item.setCancelFlag(1);
		} else if (action == 5) {
			item.setRateFlag(1);
		} else if (action == 6) {
			item.setCancelFlag(1);
			item.setRateFlag(1);
		}
	}

	/**
	 * When no orders are shown yet, a non-empty result becomes the backing list itself behind a
	 * new adapter, and an empty or null result shows the empty view instead. When orders already
	 * exist, the result is added through the adapter, which changes orders in place.
	 */
	private void displayOrders(ArrayList<Order> result, boolean addreversed) {
		if (this.orders == null || this.orders.size() == 0) {
			// 初始化列表显示
			if (result != null && result.size() != 0) {
				this.orders = result;
				orderAdapter = new OrderAdapter();
				listView.setAdapter(orderAdapter);

				emptyView.setVisibility(View.INVISIBLE);
				listView.setVisibility(View.VISIBLE);
				refreshListView.setVisibility(View.VISIBLE);
			} else {
				// 空视图
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.INVISIBLE);
				refreshListView.setVisibility(View.INVISIBLE);
			}
		} else {
			// 存在列表视图
			listView.setVisibility(View.VISIBLE);
			refreshListView.setVisibility(View.VISIBLE);

			if (result != null && result.size() > 0) {
				if (addreversed) {
					// Inserting from the end keeps the page's own order. With a page [X, Y], Y
					// goes to 0 and then X goes to 0, giving X, Y, then the old rows.
					for (int i = result.size() - 1; i >= 0; i--) {
						orderAdapter.insert(result.get(i), 0);
					}
				} else {
					orderAdapter.addAll(result);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1) {
			// 更新数据
			if (resultCode == RESULT_OK) {
				// The detail screen's action type is stored before the refresh is requested, so
				// the refresh can apply its flags when the response arrives.
				String orderId = data
						.getStringExtra(PatientRegOrderDetail2Activity.EXTRA_ORDER_ID);
				pendingAction = data.getIntExtra(
						PatientRegOrderDetail2Activity.EXTRA_ACTION_TYPE, 0);
				requestOrderAction(orderId, 0);
			}
		} else if (requestCode == 3) {
			// 通话返回
			if (resultCode == RESULT_OK) {
				// After a call, the order is refreshed with tag 0, and the current pendingAction
				// is applied and cleared.
				String orderId = data
						.getStringExtra(VideoRoomActivity.EXTRA_ORDER_ID);
				requestOrderAction(orderId, 0);
			}
		}
	}

	/**
	 * 挂号单列表的adapter
	 */
	private class OrderAdapter extends
			ArrayAdapter<Order> {

		/**
		 * The adapter is backed by the orders list, so its insert, addAll and clear calls modify
		 * orders directly.
		 */
		public OrderAdapter() {
			super(VideoRegOrderListActivity.this, 0,
					orders);
		}

		@Override
		public int getCount() {
			// The count is read from the orders field rather than the adapter's own list, so it
			// stays 0 while orders is null.
			return orders == null ? 0 : orders.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Order item = orders.get(position);
			View view;
			// A recycled view is reused only if it is a HospitalRegItemView. The click listeners
			// are attached once, when a row is created.
			if (convertView == null
					|| !(convertView instanceof HospitalRegItemView)) {
				HospitalRegItemView itemView = new HospitalRegItemView(
						VideoRegOrderListActivity.this);
				view = itemView;
				itemView.setOnClickListener(itemClickListener);// 点击事件
				itemView.setOnChildClickListener(childClickListener);// 每个按钮的点击事件
				// The row is bound with getRegType here, whereas a detail refresh rebinds it with
				// the detail's order type.
				itemView.bind(item, position, getRegType());
			} else {
				view = convertView;
				HospitalRegItemView itemView = (HospitalRegItemView) view;
				itemView.bind(item, position, getRegType());
			}
			return view;
		}
	}
}
