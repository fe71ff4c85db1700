/*
 * Runs doctor searches and lists the results, growing the list one page at a time. search sends a
 * DoctorRequest tagged with a priority, and hideLoading reads that priority back when the reply
 * arrives. A priority of 1 replaces what is shown through showDoctors. A priority of 2 appends the
 * new doctors to dataList and notifies DoctorAdapter, which reads dataList directly. The pull
 * listener comes from the host through setOnRefreshListener; dataList is saved with the instance
 * state and shown again when the view is rebuilt.
 */
package com.valdania.genuserclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valdania.api.model.DoctorInfo;
import com.valdania.api.request.DoctorRequest;
import com.valdania.api.response.DoctorListResponse2;
import com.valdania.api.DoctorsRequest;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.activity.DoctorDetailActivity;
import com.valdania.genuserclient.view.DoctorItemView2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;

import java.util.ArrayList;

/**
 * Shows doctor search results in a pull-to-refresh list. Pulling at the end loads another page,
 * which is appended to dataList.
 */
public class SearchDoctorFragment extends BaseFragment {

    public PullToRefreshListView listView;
    public TextView noDataView;
    public ArrayList<DoctorInfo> dataList;
    public DoctorAdapter adapter;

    public PullToRefreshBase.OnRefreshListener2 refreshListener;
    /**
     * Bundle key for dataList; its prefix is SearchHistoryFragment's class name, not this class's.
     */
    public static final String DOC_LIST_KEY = SearchHistoryFragment.class.getName() + ".doclist";


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // dataList is still null if no search has succeeded; the restore in onCreateView then
        // reads back null and shows nothing.
        outState.putParcelableArrayList(DOC_LIST_KEY, dataList);
    }

    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener2 onRefreshListener) {
        this.refreshListener = onRefreshListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_searchresult;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (savedInstanceState != null) {
            dataList = savedInstanceState.getParcelableArrayList(DOC_LIST_KEY);
        }
        // The views are looked up before the restored list is shown, because showDoctors sets
        // their visibility.
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_searchresult);
        noDataView = (TextView) view.findViewById(R.id.tv_nodata);
        // Only pulling at the bottom triggers the listener. It must be set through
        // setOnRefreshListener before the view is created, because it is read only here.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(refreshListener);
        // A restored list goes back through showDoctors, which builds a new adapter over it; an
        // empty restored list shows the no-data text instead.
        if (dataList != null) {
            showDoctors(dataList);
        }
        return view;
    }

    @Override
    protected boolean usesImageService() {
        return true;
    }

    protected void showDoctors(ArrayList<DoctorInfo> doclist) {
        // Null or empty results hide the list and leave the previous dataList in place.
        if (doclist == null || doclist.size() == 0) {
            listView.setVisibility(View.INVISIBLE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            dataList = doclist;
            // The adapter wraps dataList itself, so later additions to dataList appear after
            // notifyDataSetChanged.
            adapter = new DoctorAdapter();
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void hideLoading(ApiRequest task, HttpResult result) {
        super.hideLoading(task, result);
        // The priority set in search tells the two reply kinds apart: 1 is a new search whose
        // doctors replace the list, 2 is a further page appended to it. Any other priority is
        // ignored here.
        if (task.getPriority() == 1) {
            DoctorListResponse2 response = new DoctorListResponse2(
                    AppState.heartbeatEnabled, R.string.info_unkown);
            // A failed or rejected reply is handled like an empty one, so showDoctors(null) shows
            // the no-data text.
            if (response.handleResponse(getActivity(), result)) {
                showDoctors(response.getDoctors());
            } else {
                showDoctors(null);
            }
        } else if (task.getPriority() == 2) {
            // This runs before the reply is checked, so the pull indicator also stops when the
            // page request fails.
            listView.onRefreshComplete(); // 讓刷新立即結束
            DoctorListResponse2 response = new DoctorListResponse2(
                    AppState.heartbeatEnabled, R.string.info_unkown);
            if (response.handleResponse(getActivity(), result)) {
                // New doctors go into the same list the adapter wraps, so notifyDataSetChanged is
                // enough and no new adapter is built; a failed page leaves the list as it was.
                for (DoctorInfo doctorInfo : response.getDoctors()) {
                    dataList.add(doctorInfo);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void search(String docName, String lastId, int count, int priority) {
        // While another request is running the call returns at once; it is dropped, not queued.
        if (!isIdle()) {
            return;
        }
        DoctorRequest request = new DoctorRequest();
        request.setDocName(docName);
        // The page size is fixed at 10 whatever count holds; count is sent as the direction value.
        request.setCount(10);
        request.setDirection(count);
        request.setLastId(lastId);
        // The priority travels back in the finished task, where hideLoading reads it to choose
        // replace or append.
        request.setPriority(priority);
        new DoctorsRequest(this).execute(new ApiRequest[]{request});
        showLoading(request, false);
    }

    public class DoctorAdapter extends ArrayAdapter<DoctorInfo> {

        /**
         * The adapter is built over dataList itself, so it must be created after dataList is
         * assigned, as showDoctors does.
         */
        public DoctorAdapter() {
            super(getActivity(), 0, dataList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DoctorInfo doctor = dataList.get(position);
            View view = convertView;
            // A recycled row of the right type is rebound in place; binding the new doctor and
            // position replaces whatever the row showed before.
            if (view != null && view instanceof DoctorItemView2) {
                DoctorItemView2 doctorItemView2 = (DoctorItemView2) view;
                doctorItemView2.bind(doctor, position, imageService);
            } else {
                // New rows get the shared click listener once, when created; recycled rows keep
                // it, so the branch above does not set it again.
                view = new DoctorItemView2(getActivity());
                view.setOnClickListener(itemClickListener);
                ((DoctorItemView2) view).bind(doctor, position, imageService);
            }
            return view;
        }

    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The cast holds because getView is the only place this listener is attached; the user
            // id of the doctor bound to the row goes to the detail screen.
            DoctorItemView2 item = (DoctorItemView2) v;
            Intent intent = new Intent(getActivity(), DoctorDetailActivity.class);
            intent.putExtra(DoctorDetailActivity.DOCTOR_ID, item
                    .getDoctorInfo().getUserId());
            startActivity(intent);
        }
    };

}
