/*
 * Shows a paged, pull-to-refresh list of registration orders, either for the signed-in user or for
 * one patient picked from a popup menu, and lets the user cancel an order. On a fresh start it
 * fetches the patient list first, and only when that reply succeeds does it request the first page
 * of orders. onRequestFinished routes each reply by the priority set on its request: 1 for
 * patients, 3 for a cancellation, anything else for an order page. Orders build up in regItems,
 * which the adapter wraps directly, so addItems and updateItemStatus change the same list the
 * ListView shows.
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

import com.valdania.api.request.UserInfoRequest;
import com.valdania.api.SecurityOrderListRequest;
import com.valdania.api.response.BaseResponse;
import com.valdania.genuserclient.response.OrderListResponse;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.model.Order;
import com.valdania.api.model.PatientInfo;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.view.TimerWaitView;
import com.valdania.genuserclient.view.HospitalRegItemView;
import com.valdania.genuserclient.view.MenuScrollView.MenuItem;
import com.valdania.genuserclient.request.ConsultationRequest;
import com.valdania.genuserclient.request.PatientIdParams;
import com.valdania.genuserclient.api2.PayBackApi;
import com.valdania.genuserclient.api2.QueryPatientListRequest;
import com.valdania.api.response.PatientListResponse;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.services.Coordinate;
import com.my.androidlib.widget.OnChildClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class HospitalRegListActivity extends ListStateActivity<Order>
{

    /**
     * Read as an intent extra on a fresh start and reused as the saved-state key.
     */
    public static final String SEARCH_MODE_KEY = HospitalRegListActivity.class.getName() + ".SearchMode";

    public static final String SEARCH_PATIENT_ID_KEY = HospitalRegListActivity.class.getName() + ".SearchPatientId";

    /**
     * Used only as a saved-state key.
     */
    private static final String PATIENT_LIST_KEY = HospitalRegListActivity.class.getName() + ".PatientList";

    /**
     * Pull-to-refresh wrapper; the inherited listView is its inner ListView, assigned in
     * initLayout.
     */
    private PullToRefreshListView listView2;
    
    private TextView emptyView;
    
    private TextView tabAll;

    private TextView tabByPatient;

    /**
     * Null until the first non-empty page arrives, then the adapter's backing list, so
     * adapter.insert, addAll and clear change it as well.
     */
    private ArrayList<Order> regItems;

    private RegListAdapter adapter;

    // 0: 全部, 1: 按患者
    private int searchMode;

    /**
     * Sent as the user id with user type 4, and only while searchMode is 1.
     */
    private String searchPatientId;

    /**
     * Null until the patient reply succeeds or state is restored; the by-patient tab does nothing
     * while it is null or empty.
     */
    private ArrayList<PatientInfo> patientList;

    /**
     * Countdown shown while a cancellation request is running.
     */
    private TimerWaitView waitView;

    @Override
    protected int getWaitViewId()
    {
        return R.id.horizontal_pbr;
    }

    @Override
    protected ArrayList<Order> getDataList()
    {
        return regItems;
    }

    @Override
    protected void onDataRestored(ArrayList<Order> items)
    {
        // Passing true with an empty regItems makes addItems adopt the restored list as regItems
        // and build the adapter.
        addItems(items, true);
    }

    @Override
    protected void initLayout()
    {
        setContentView(R.layout.activity_hospital_reg_list);
        waitView = (TimerWaitView) findViewById(R.id.wait_view2);
        waitView.setPromptText(R.string.info_cancel_ordering);

        tabAll = (TextView) findViewById(R.id.tv_all);
        tabAll.setOnClickListener(itemClickListener);
        tabByPatient = (TextView) findViewById(R.id.tv_by_patient);
        tabByPatient.setOnClickListener(itemClickListener);

        // 信息列表
        listView2 = (PullToRefreshListView) findViewById(R.id.lv_reg);
        // BOTH enables pull-down, which asks with direction 2 anchored at the first item, and
        // pull-up, which asks with direction 1 anchored at the last item.
        listView2.setMode(PullToRefreshBase.Mode.BOTH);
        listView2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
            	loadRegList(false, 2);
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
            	loadRegList(false, 1);
            }
            
        });
        // Later calls to addItems and updateItemStatus use this inner ListView, not the wrapper.
        listView = listView2.getRefreshableView();
        emptyView = (TextView) findViewById(R.id.tv_nodata);
    }

    /**
     * 清空并重新加载列表
     */
    private void reloadRegList()
    {
        if (canDeliverResult())
        {
        	// 如果加载过数据，清空数据
			if (adapter != null) {
				// Clearing empties regItems through the adapter, so the next addItems takes its
				// first-batch path.
				adapter.clear();
			}
            loadRegList(true,2);
        }
    }

    /**
     * With indicate true it asks for the first page (direction 2, last id "0") behind the default
     * loading view; with false it is a silent pull-refresh anchored on the current list, e.g.
     * pull-up with orders A..Z asks direction 1 from Z.
     */
    private void loadRegList(boolean indicate, int getway)
    {
        if (canDeliverResult())
        {
            UserInfoRequest request = new UserInfoRequest();
            // Page size of 10 orders.
            request.setCount(10);
            if (indicate)
            {
                request.setDirection(2);
                request.setLastId("0");
            }
            else 
            {
            	request.setDirection(getway);
            	if(regItems == null || regItems.size() == 0)
            	{
            		request.setLastId("0");
            	}
            	else if(getway == 2)
            	{
                	// 以第一条为起点
                	request.setLastId(regItems.get(0).getOrderId());
				}
            	else
				{
	            	// 以最后一条为起点
	            	request.setLastId(regItems.get(regItems.size() - 1).getOrderId());
				}
			}
            request.setRegType("33");
            // Mode 0 asks by the signed-in user's id with user type 1; mode 1 asks by the chosen
            // patient's id with user type 4.
            if (searchMode == 0)
            {
                request.setUserId(AppState.user.getUserId());
                request.setUserType(1);
            }
            else
            {
                request.setUserId(searchPatientId);
                request.setUserType(4);
            }
            // Priority 2 sends the reply to the order-page branch of onRequestFinished.
            request.setPriority(2);

            new SecurityOrderListRequest(this).execute(request);
            if (indicate)
            {
                showLoadingDefault(request);
            }
            else
            {
                showLoading(request, false);
            }
        }
    }

    private void loadPatientList()
    {
        if (canDeliverResult())
        {
            PatientIdParams request = new PatientIdParams();
            // Priority 1 marks the reply as the patient list.
            request.setPriority(1);

            new QueryPatientListRequest(this).execute(request);

            showLoadingDefault(request);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt(SEARCH_MODE_KEY, searchMode);
        outState.putString(SEARCH_PATIENT_ID_KEY, searchPatientId);
        outState.putParcelableArrayList(PATIENT_LIST_KEY, patientList);
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        super.initData(savedInstanceState);

        if (savedInstanceState == null)
        {
            Intent intent = getIntent();
            searchMode = intent.getIntExtra(SEARCH_MODE_KEY, 0);
            searchPatientId = intent.getStringExtra(SEARCH_PATIENT_ID_KEY);
            // Both lists and the empty view stay hidden until addItems handles the first page.
            listView2.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            updateTabs();

            // Starts the chain: a patient reply that succeeds triggers the first order page.
            loadPatientList();
        }
        else
        {
            // No request is issued here; the mode, patient id and patient list come back from the
            // saved bundle.
            searchMode = savedInstanceState.getInt(SEARCH_MODE_KEY);
            searchPatientId = savedInstanceState.getString(SEARCH_PATIENT_ID_KEY);
            patientList = savedInstanceState.getParcelableArrayList(PATIENT_LIST_KEY);
            updateTabs();
        }
    }

    @Override
    protected void onRequestFinished(ApiRequest request, HttpResult result)
    {
        super.onRequestFinished(request, result);

        // Cancellation reply: the countdown is hidden whether or not it succeeded, and only a
        // successful reply marks the order cancelled.
        if (request.getPriority() == 3)
        {
            waitView.setVisibility(View.INVISIBLE);
            BaseResponse response = new BaseResponse();
            if (response.handleResponse(this, result))
            {
                ConsultationRequest r = (ConsultationRequest) request;
                updateItemStatus(r.getConsultationId());
            }
        }
        else if (request.getPriority() == 1)
        {
            // If this reply fails, no order page is requested.
            PatientListResponse response = new PatientListResponse();
            if (response.handleResponse(this, result))
            {
                patientList = response.getPatients();
                // In patient mode the tab label needs the patient names, so it is refreshed once
                // they arrive.
                if (searchMode == 1)
                {
                    updateTabs();
                }

                loadRegList(true, 2);
            }
        }
        else
        {
            OrderListResponse response = new OrderListResponse();
            // Stops the refresh spinner whether or not the page reply succeeded.
            listView2.onRefreshComplete();
            if (response.handleResponse(this, result))
            {
                // The cast relies on every request other than priority 1 and 3 being a
                // UserInfoRequest; direction 2 means the page goes on top.
                addItems(response.getOrders(), ((UserInfoRequest) request).getDirection() == 2);
            }
        }
    }

    /**
     * The first non-empty batch becomes regItems with a new adapter, and an empty first batch
     * shows the empty view; later batches go on top when clear is true, else at the end, so
     * "clear" never removes items.
     */
    private void addItems(ArrayList<Order> items, boolean clear)
    {
        listView.setVisibility(View.VISIBLE);
        listView2.setVisibility(View.VISIBLE);

        if (regItems == null || regItems.size() == 0)
        {
            if (items == null || items.size() == 0)
            {
                emptyView.setVisibility(View.VISIBLE);
            }
            else
            {
                regItems = items;
                adapter = new RegListAdapter();
                listView.setAdapter(adapter);
                emptyView.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            if (items != null && items.size() > 0)
            {
                if (clear)
                {
                    // Inserting from last to first at index 0 keeps order: list [C,D] with batch
                    // [A,B] inserts B then A, giving [A,B,C,D].
                    for (int i = items.size() - 1; i >= 0; i--)
                    {
                        adapter.insert(items.get(i), 0);
                    }
                }
                else
                {
                    adapter.addAll(items);
                }
            }
        }
    }

    /**
     * Backed by regItems itself; getCount reads regItems directly.
     */
    private class RegListAdapter extends ArrayAdapter<Order>
    {

        public RegListAdapter()
        {
            super(HospitalRegListActivity.this, 0, regItems);
        }

        @Override
        public int getCount()
        {
            return regItems == null ? 0 : regItems.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Order item = regItems.get(position);
            // Only HospitalRegItemView rows are reused; listeners are attached once when a row is
            // created, while bind and hideFee run on every call.
            if (convertView == null || !(convertView instanceof HospitalRegItemView))
            {
                HospitalRegItemView rv = new HospitalRegItemView(HospitalRegListActivity.this);
                convertView = rv;
                rv.setOnClickListener(itemClickListener);
                rv.setOnChildClickListener(childClickListener);
                rv.bind(item, position);
                rv.hideFee();
            }
            else
            {
                HospitalRegItemView cv = (HospitalRegItemView) convertView;
                cv.bind(item, position);
                cv.hideFee();
            }

            return convertView;
        }

    }

    /**
     * Only child index 1 of a row starts the cancel flow; the order id is captured before the
     * dialog so the confirm handler uses it.
     */
    private OnChildClickListener childClickListener = new OnChildClickListener()
    {

        @Override
        public void onItemClick(View parentView, View childView, int index)
        {
            if (index == 1 && canDeliverResult())
            {
                final String orderId = ((HospitalRegItemView) parentView).getItemData().getOrderId();

                new AlertDialog.Builder(HospitalRegListActivity.this).setTitle(R.string.title_dlg_cancel_order)
                    .setMessage(R.string.text_dlg_cancel_order_confirm)
                    .setNegativeButton(R.string.button_cancel, null)
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if (canDeliverResult())
                            {
                                ConsultationRequest request = new ConsultationRequest();
                                request.setConsultationId(orderId);
                                // Priority 3 routes the reply to the cancellation branch; the
                                // countdown starts at 60 alongside it.
                                request.setPriority(3);
                                new PayBackApi(HospitalRegListActivity.this).execute(request);
                                showLoading(request, false);

                                waitView.startCountdown(60);
                                waitView.setVisibility(View.VISIBLE);
                            }
                        }
                    })
                    .show();
            }
        }
    };

    /**
     * Shared by both tabs and every row view, told apart by identity and type.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            if (v == tabAll)
            {
                // Tapping the all tab while already in mode 0 does nothing.
                if (searchMode != 0)
                {
                    searchMode = 0;
                    updateTabs();

                    reloadRegList();
                }
            }
            else if (v == tabByPatient)
            {
                if (!isNotFinishing() || patientList == null || patientList.size() <= 0)
                {
                    return;
                }
                // Each menu item carries the patient's id as its payload and shows the name;
                // request code 1 brings back the choice.
                ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
                for (int i = 0; i < patientList.size(); i++)
                {
                    PatientInfo patient = patientList.get(i);
                    String title = patient.getPatientName();
                    MenuItem item = new MenuItem();
                    Coordinate coord = new Coordinate();
                    coord.setValue(patient.getPatientId());
                    item.setPayload(coord);
                    item.setTitle(title);
                    menuItems.add(item);
                }
                Intent intent = new Intent(HospitalRegListActivity.this, PopupMenuActivity.class);
                int color = resources.getColor(R.color.text_color_1);
                intent.putExtra(PopupMenuActivity.DEFAULT_TEXT_COLOR, color);
                intent.putParcelableArrayListExtra(PopupMenuActivity.MENU_ITEM_LIST, menuItems);
                startActivityForResult(intent, 1);
            }
            else if (v instanceof HospitalRegItemView)
            {
                if (canDeliverResult())
                {
                    HospitalRegItemView rv = (HospitalRegItemView) v;
                    Order item = rv.getItemData();

                    Intent intent = new Intent(HospitalRegListActivity.this, PatientRegDetailActivity.class);
                    intent.putExtra(PatientRegDetailActivity.EXTRA_ORDER_ID, item.getOrderId());
                    // The cancel flag goes to the detail screen as a boolean; request code 2
                    // returns an order id to mark.
                    intent.putExtra(PatientRegDetailActivity.EXTRA_CANCEL_FLAG, item.getCancelFlag() != 0);
                    startActivityForResult(intent, 2);
                }
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1: switch to the chosen patient and reload from scratch; code 2: mark the order
        // returned by the detail screen as cancelled.
        if (requestCode == 1)
        {
            if (resultCode == RESULT_OK)
            {
                Coordinate coord = (Coordinate) data.getParcelableExtra(PopupMenuActivity.DATA_KEY);
                searchPatientId = coord.getValue();
                searchMode = 1;
                updateTabs();

                reloadRegList();
            }
        }
        else if (requestCode == 2)
        {
            if (resultCode == RESULT_OK)
            {
                String orderId = data.getStringExtra(PatientRegDetailActivity.EXTRA_ORDER_ID);
                updateItemStatus(orderId);
            }
        }
    }

    /**
     * Marks an order as status 3 with cancel flag 0; a visible row holding it is rebound in place,
     * otherwise regItems is searched and the adapter refreshed, and if no order matches nothing
     * changes.
     */
    private void updateItemStatus(String orderId)
    {
        // 先更新可见的条目，找不到再更新数据
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View child = listView.getChildAt(i);
            if (child instanceof HospitalRegItemView)
            {
                HospitalRegItemView rv = (HospitalRegItemView) child;
                Order item = rv.getItemData();
                if (item.getOrderId().equals(orderId))
                {
                    item.setStatus(3);
                    item.setCancelFlag(0);
                    rv.bind(item, rv.getPosition());
                    return;
                }
            }
        }
        for (Order item : regItems)
        {
            if (item.getOrderId().equals(orderId))
            {
                item.setStatus(3);
                item.setCancelFlag(0);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void updateTabs()
    {
        // The selected tab is shown in red and the other in the normal text color; in mode 0 the
        // by-patient tab goes back to its fixed label.
        if (searchMode == 0)
        {
            tabAll.setTextColor(resources.getColor(R.color.text_color_red));
            tabByPatient.setTextColor(resources.getColor(R.color.text_color_1));
            tabByPatient.setText(R.string.button_by_patient);
        }
        else
        {
            tabByPatient.setTextColor(resources.getColor(R.color.text_color_red));
            tabAll.setTextColor(resources.getColor(R.color.text_color_1));
            // If no patient matches searchPatientId, or the list has not arrived yet, the tab
            // keeps its previous text.
            for (PatientInfo patient : patientList == null ? new ArrayList<PatientInfo>() : patientList)
            {
                if (patient.getPatientId().equals(searchPatientId))
                {
                    tabByPatient.setText(patient.getPatientName());
                    break;
                }
            }
        }
    }
}
