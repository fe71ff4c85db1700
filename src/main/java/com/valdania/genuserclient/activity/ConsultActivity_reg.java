/*
 * Shows the user's registration orders in a pull-to-refresh list with three filter tabs: all, by
 * patient and by status. On a fresh start the patient list is fetched first, and its response
 * loads the first page of orders. Every order load goes through loadRegistrations, and its answer
 * comes back in onUnhandled, routed by the request priority: 1 for order pages, 3 for
 * cancellation, 11 for patients. Patient and status choices are made in PopupMenuActivity and
 * return through onActivityResult under request codes 12 and 13, which set the filter fields,
 * redraw the tabs and reload from the first page. registrationList is the shared backing list that
 * paging, filter changes and cancellation clear or extend.
 */
package com.valdania.genuserclient.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.api.model.PatientInfo;
import com.valdania.genuserclient.request.PatientIdParams;
import com.valdania.api.response.PatientListResponse;
import com.valdania.genuserclient.api2.QueryPatientListRequest;
import com.valdania.genuserclient.view.BookingManagementItem2;
import com.valdania.genuserclient.view.MenuScrollView;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.valdania.lzbaseapp.views.AppBaseListView;
import com.valdania.api.model.Registration;
import com.valdania.api.request.OrderSearchRequest;
import com.valdania.api.request.RefundRequest;
import com.valdania.api.response.BaseResponse;
import com.valdania.api.response.RegisterOrderListResponse;
import com.valdania.api.CancelOrderRequest;
import com.valdania.api.OrderListRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.services.Coordinate;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.OptionEntry;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.OnChildClickListener;
import com.my.androidlib.widget.PullToRefreshListViewEx;

import java.util.ArrayList;

public class ConsultActivity_reg extends BaseActivity {

	private AppBaseListView consultList;
	private int lastIndex;
	@FieldConfig(index = 2, offset = 9)
	private ArrayList<Registration> registrationList;
	private TextView tabAll, tabByStatus, tabByPatient;
	/**
	 * patientFilter and selectedStatusCode are sent with each load when non-empty, while
	 * selectedStatus is only the label drawn on the status tab.
	 */
	private String patientFilter, selectedStatus, selectedStatusCode;
	private ArrayList<PatientInfo> patientList;
	/**
	 * BOTH makes the list fire both the pull-down and the pull-up callbacks below.
	 */
	private final PullToRefreshBase.Mode refreshMode = PullToRefreshBase.Mode.BOTH;
	/**
	 * updateTabs and the request-code handlers rely on these three values only.
	 */
	private int filterMode; // 0 - all, 1 - by patient, 2 - by status

	/**
	 * Draws the active tab in red and the other two in the default colour. A filtered tab shows
	 * the chosen patient name or status label, and the other modes put the default text back. Any
	 * filterMode other than 0 or 2 is drawn as the patient mode.
	 */
	private void updateTabs() {
		if (filterMode == 0) {
			tabAll.setTextColor(resources.getColor(R.color.text_color_red));
			tabByPatient.setTextColor(resources.getColor(R.color.text_color_1));
			tabByStatus.setTextColor(resources.getColor(R.color.text_color_1));
			tabByPatient.setText(R.string.button_by_patient);
			tabByStatus.setText("按状态");
		} else if (filterMode == 2) {
			tabByStatus.setTextColor(resources.getColor(R.color.text_color_red));
			tabAll.setTextColor(resources.getColor(R.color.text_color_1));
			tabByPatient.setTextColor(resources.getColor(R.color.text_color_1));
			tabByStatus.setText(selectedStatus);
			tabByPatient.setText(R.string.button_by_patient);
		} else {
			tabByPatient.setTextColor(resources.getColor(R.color.text_color_red));
			tabAll.setTextColor(resources.getColor(R.color.text_color_1));
			tabByStatus.setTextColor(resources.getColor(R.color.text_color_1));
			tabByPatient.setText(patientFilter);
			tabByStatus.setText("按状态");
		}
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_consult);

		tabAll = (TextView) findViewById(R.id.tv_all);
		tabAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only acts when another filter is active, so tapping All again does not reload.
				// When it does act, it drops both filters and loads the first page.
				if (filterMode != 0) {
					filterMode = 0;
					updateTabs();
					if (registrationList != null && registrationList.size() > 0) {
						registrationList.clear();
					}
					patientFilter = null;
					selectedStatusCode = null;
					loadRegistrations("0", 1);
				}
			}
		});
		tabByStatus = (TextView) findViewById(R.id.tv_by_staus);
		tabByStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The backing list is emptied even if no menu opens, so the next load starts from
				// an empty list.
				if (registrationList != null && registrationList.size() > 0) {
					registrationList.clear();
				}
				// The status menu only opens when AppState.yyghStates is non-empty. The chosen label
				// comes back under request code 13.
				if (AppState.yyghStates != null && AppState.yyghStates.size() > 0) {
					ArrayList<MenuScrollView.MenuItem> itemList = new ArrayList<>();
					for (int i = 0; i < AppState.yyghStates.size(); i++) {
						OptionEntry entry = AppState.yyghStates.get(i);
						String title = entry.getLabel();
						MenuScrollView.MenuItem menuItem = new MenuScrollView.MenuItem();
						Coordinate coordinate = new Coordinate();
						coordinate.setValue(entry.getLabel());
						menuItem.setPayload(coordinate);
						menuItem.setTitle(title);
						itemList.add(menuItem);
					}
					Intent intent = new Intent(ConsultActivity_reg.this, PopupMenuActivity.class);
					int textColor = resources.getColor(R.color.text_color_1);
					intent.putExtra(PopupMenuActivity.DEFAULT_TEXT_COLOR, textColor);
					intent.putParcelableArrayListExtra(PopupMenuActivity.MENU_ITEM_LIST, itemList);
					startActivityForResult(intent, 13);
				}
			}
		});
		tabByPatient = (TextView) findViewById(R.id.tv_by_patient);
		tabByPatient.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (registrationList != null && registrationList.size() > 0) {
					registrationList.clear();
				}
				// While patientList is null or empty, the tap only clears the backing list and
				// opens no menu.
				if (patientList != null && patientList.size() > 0) {
					ArrayList<MenuScrollView.MenuItem> itemList = new ArrayList<>();
					for (int i = 0; i < patientList.size(); i++) {
						PatientInfo patientInfo = patientList.get(i);
						String itemName = patientInfo.getPatientName();
						MenuScrollView.MenuItem menuItem = new MenuScrollView.MenuItem();
						Coordinate coordinate = new Coordinate();
						// The payload carries the patient name, which comes back as the filter
						// value under request code 12.
						coordinate.setValue(patientInfo.getPatientName());
						menuItem.setPayload(coordinate);
						menuItem.setTitle(itemName);
						itemList.add(menuItem);
					}
					Intent intent = new Intent(ConsultActivity_reg.this, PopupMenuActivity.class);
					int textColor = resources.getColor(R.color.text_color_1);
					intent.putExtra(PopupMenuActivity.DEFAULT_TEXT_COLOR, textColor);
					intent.putParcelableArrayListExtra(PopupMenuActivity.MENU_ITEM_LIST, itemList);
					startActivityForResult(intent, 12);
				}
			}
		});
		consultList = (AppBaseListView) findViewById(R.id.lv_consult_list);
		consultList.getInnerListView().setMode(refreshMode);
		consultList.getEmptyView().setPrompt(resources.getString(R.string.show_no_data2));
		// Refresh is disabled on the empty view and its click handler does nothing, so reloads
		// come only from pulls, tabs and results.
		consultList.getEmptyView().setF5Enabled(false);
		consultList.getEmptyView().setOnChildClickListener(new com.my.androidlib.widget.OnChildClickListener() {
			@Override
			public void onItemClick(View parentView, View childView, int index) {
			}
		});
		consultList.setDividerHeight(0.0F);
		consultList.setItemViewClassName(BookingManagementItem2.class.getName());

		consultList.getInnerListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Pull-down asks for rows newer than the first one, using direction 2. With no
				// rows, it falls back to the text_zero resource string.
				String lastId = resources.getString(R.string.text_zero);
				lastId = registrationList == null || registrationList.size() == 0 ? lastId : registrationList.get(0)
						.getOrderId();
				loadRegistrations(lastId, 2);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String lastId = resources.getString(R.string.text_zero);
				// Pull-up asks for rows after the last one, using direction 1. For example, with
				// orders A, B, C it sends lastId C, and a returned page D, E is appended.
				lastIndex = registrationList.size() - 1;
				lastId = registrationList == null || registrationList.size() == 0 ? lastId : registrationList.get(
						registrationList.size() - 1).getOrderId();
				loadRegistrations(lastId, 1);
			}
		});

		consultList.getInnerListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast holds because setItemViewClassName makes every row a
				// BookingManagementItem2.
				BookingManagementItem2 item = (BookingManagementItem2) view;
				Registration registration = item.getData();
				openRegDetail(registration);
			}
		});

		consultList.setOnEventListener(new PullToRefreshListViewEx.ItemEventListener() {

			@Override
			public void onDataLoaded(ArrayList data) {
				// Keeps the list view's own data as the backing list, so later in-place edits act
				// on that same list.
				registrationList = data;
			}

			@Override
			public void onItemBound(View v, Parcelable data) {
			}

			@Override
			public void onItemCreated(View view, Parcelable data) {
				final BookingManagementItem2 item = (BookingManagementItem2) view;
				item.setOnButtonClickListener(new OnChildClickListener() {
					@Override
					public void onItemClick(View parentView, View childView, int index) {
						// Button index 4 and index 5 both open the detail screen. Index 3 asks for
						// confirmation and then cancels the order.
						if (index == 4) {

							openRegDetail(item.getData());

						} else if (index == 3) {
							new AlertDialog.Builder(ConsultActivity_reg.this)//
									.setMessage(R.string.toast_cancel_order)//
									.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											cancelOrder(item.getData().getOrderId());
										}
									}).setNegativeButton(R.string.cancel, null).show();
						} else if (index == 5) {
							openRegDetail(item.getData());
						}
					}
				});
			}
		});

	}

	/**
	 * Passes the order id both as the order id and as the detail key, with act type 1. A RESULT_OK
	 * under request code 2 resets all filters and reloads.
	 */
	private void openRegDetail(Registration registration) {
		Intent intent = new Intent(this, PatientRegDetailActivity.class);
		intent.putExtra(PatientRegDetailActivity.EXTRA_ORDER_ID, registration.getOrderId());
		intent.putExtra(PatientRegDetailActivity.EXTRA_DETAIL_KEY, registration.getOrderId());
		intent.putExtra(PatientRegDetailActivity.EXTRA_ACT_TYPE, 1);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onCreated(Bundle savedInstanceState) {
		super.onCreated(savedInstanceState);
		// Ensures the backing list exists before any handler clears or extends it.
		if (registrationList == null) {
			registrationList = new ArrayList<>();
		}
		// A fresh start sets up the toolbar and the All tab, then fetches patients. A restored
		// start only rebinds whatever registrationList holds.
		if (savedInstanceState == null) {
			toolbar.setLeftTitle("医院挂号");
			toolbar.setRightImgVisible(false);
			filterMode = 0;
			updateTabs();
			requestPatientList();
		} else {
			consultList.setListData(registrationList, false);
		}
	}

	private void requestPatientList() {
		// When isIdle is false, nothing is sent and the call has no effect.
		if (isIdle()) {
			PatientIdParams param = new PatientIdParams();
			// Priority 11 routes the reply to the patient branch of onUnhandled.
			param.setPriority(11);
			delegate.executeTask(new QueryPatientListRequest(delegate), param, true);
		}
	}

	private void cancelOrder(String orderId) {
		if (isIdle()) {
			RefundRequest requestParams = new RefundRequest();
			requestParams.setOrderId(orderId);
			requestParams.setRefundMemo("requestCancelOrder");
			// Priority 3 routes the reply to the cancel branch of onUnhandled.
			requestParams.setPriority(3);
			delegate.executeTask(new CancelOrderRequest(delegate), requestParams, true);
		}
	}

	private void loadRegistrations(String lastId, int direction) {
		if (isIdle()) {
			OrderSearchRequest requestParams = new OrderSearchRequest();
			// Requests pages of 10 rows. direction and lastId decide whether the rows come before
			// or after the given order.
			requestParams.setPageSize(10);
			requestParams.setDirection(direction);
			requestParams.setLastId(lastId);
			requestParams.setRegType("33");

			// Both filters can be sent together, because choosing a patient does not clear the
			// status code and choosing a status does not clear the patient.
			if (!StringUtils.isEmpty(patientFilter))
				requestParams.setPatientName(patientFilter);
			if (!StringUtils.isEmpty(selectedStatusCode))
				requestParams.setOrderState(selectedStatusCode);

			// Priority 1 routes the reply to the order-page branch of onUnhandled.
			requestParams.setPriority(1);
			delegate.executeTaskTracked(new OrderListRequest(delegate), requestParams, true, false);
		}
	}

	@Override
	protected void onUnhandled(ApiRequest request, HttpResult response) {
		super.onUnhandled(request, response);
		// The request's priority is the only key used to tell the three reply types apart.
		int priority = request.getPriority();
		if (priority == 1) {
			// Casts the returned request back to the search params so its direction and lastId can
			// be read.
			OrderSearchRequest requestParams = (OrderSearchRequest) request;
			RegisterOrderListResponse result = new RegisterOrderListResponse();

			// Stops the refresh spinner before parsing, so it also stops when handleResponse
			// fails.
			consultList.getInnerListView().onRefreshComplete();
			ArrayList<Registration> registrationArrayList = new ArrayList<Registration>();
			if (result.handleResponse(this, response)) {
				if (result.getOrders().size() != 0) {
					for (int i = 0; i < result.getOrders().size(); i++) {
						registrationArrayList.add(result.getOrders().get(i));
						// Direction 1 adds each order to the end of registrationList as it is read.
						// Direction 2 adds the whole page at the top after the loop.
						if (requestParams.getDirection() == 1) {
							registrationList.add(result.getOrders().get(i));
						}
					}
					if (requestParams.getDirection() == 2) {

						registrationList.addAll(0, registrationArrayList);
					}
					// A lastId of "0" means a first page, so the whole list is rebound. Direction 2
					// means a pull-down, which also rebinds, as does a lastId equal to the first row's
					// id. Otherwise it is a pull-up, where only the new page is appended to the view.
					if (requestParams.getLastId().equals("0")) {
						consultList.setListData(registrationList, false);
					} else if (requestParams.getDirection() == 2
							|| requestParams.getLastId().equals(registrationList.get(0).getOrderId())) {
						consultList.setListData(registrationList, false);
					} else {
						consultList.appendListData(registrationArrayList, false);
					}
				} else {
					// An empty first page rebinds the empty list so the empty view appears. An
					// empty later page leaves the view unchanged.
					if (requestParams.getLastId().equals("0")) {
						consultList.setListData(registrationList, false);
					}
				}
			}
			if (registrationList.size() == 0) {
				consultList.getEmptyView().setF5Enabled(false);
			}
		} else if (priority == 3) {
			BaseResponse responseParams = new BaseResponse();
			if (responseParams.handleResponse(this, response)) {
				// After a successful cancel, the first page is reloaded with the current patient
				// and status filters kept.
				registrationList.clear();
				loadRegistrations("0", 1);
				ToastUtil.show(ConsultActivity_reg.this, "取消成功");
			}
		} else if (priority == 11) {
			PatientListResponse responseParams = new PatientListResponse();
			if (responseParams.handleResponse(this, response)) {
				patientList = responseParams.getPatients();
				// Redraws the tabs only when the patient tab is active, so its label stays
				// current.
				if (filterMode == 1) {
					updateTabs();
				}
				// This is the first order load after a fresh start.
				loadRegistrations("0", 1);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 is the detail screen. A RESULT_OK from it drops both filters and returns
		// to the All tab.
		if (requestCode == 2) {
			if (RESULT_OK == resultCode) {
				registrationList.clear();
				patientFilter = null;
				selectedStatusCode = null;
				filterMode = 0;
				updateTabs();
				loadRegistrations("0", 1);
			}
		} else if (requestCode == 12) {
			if (RESULT_OK == resultCode) {
				registrationList.clear();
				// DATA_KEY holds the Coordinate built for the menu, and its value is the chosen
				// patient name.
				Coordinate coordinate = data.getParcelableExtra(PopupMenuActivity.DATA_KEY);
				patientFilter = coordinate.getValue();
				filterMode = 1;
				updateTabs();
				loadRegistrations("0", 1);
			}
		} else if (requestCode == 13) {
			if (RESULT_OK == resultCode) {
				registrationList.clear();
				Coordinate coordinate = data.getParcelableExtra(PopupMenuActivity.DATA_KEY);
				selectedStatus = coordinate.getValue();
				// map the chosen status label back to its code
				for (int i = 0; i < AppState.yyghStates.size(); i++) {
					if (AppState.yyghStates.get(i).getLabel().equals(selectedStatus)) {
						selectedStatusCode = AppState.yyghStates.get(i).getCode();
					}
				}
				filterMode = 2;
				updateTabs();
				loadRegistrations("0", 1);
			}
		}
	}

	@Override
	protected void goToMainActivity() {
		// Opens QueryConditionActivity under request code 1.
		Intent intent = new Intent(this, QueryConditionActivity.class);
		startActivityForResult(intent, 1);
	}

}
