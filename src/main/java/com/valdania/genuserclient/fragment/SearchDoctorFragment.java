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
import com.my.androidlib.http.HttpRequest;
import com.my.androidlib.http.HttpResult;

import java.util.ArrayList;

/**
 * Shows doctor search results in a pull-to-refresh list. Pulling at the end loads another page,
 * which is appended to docList.
 */
public class SearchDoctorFragment extends BaseLayoutFragment {

    public PullToRefreshListView listView;
    public TextView emptyView3;
    public ArrayList<DoctorInfo> docList;
    public DoctorAdapter adapter;

    public com.handmark.pulltorefresh.library.e.f refreshListener;
    public static final String DOC_LIST_KEY = SearchHistoryFragment.class.getName() + ".doclist";


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(DOC_LIST_KEY, docList);
    }

    public void setRefreshListener(com.handmark.pulltorefresh.library.e.f onRefreshListener) {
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
            docList = savedInstanceState.getParcelableArrayList(DOC_LIST_KEY);
        }
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_searchresult);
        emptyView3 = (TextView) view.findViewById(R.id.tv_nodata);
        // Only pulling at the bottom triggers the listener. It must be set through
        // setRefreshListener before the view is created, because it is read only here.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(refreshListener);
        return view;
    }

    @Override
    protected boolean usesImageService() {
        return true;
    }

    protected void showDoctors(ArrayList<DoctorInfo> doclist) {
        // Null or empty results hide the list and leave the previous docList in place.
        if (doclist == null || doclist.size() == 0) {
            listView.setVisibility(View.INVISIBLE);
            emptyView3.setVisibility(View.VISIBLE);
        } else {
            docList = doclist;
            // The adapter wraps docList itself, so later additions to docList appear after
            // notifyDataSetChanged.
            adapter = new DoctorAdapter();
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            emptyView3.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void hideLoading(HttpRequest task, HttpResult result) {
        super.hideLoading(task, result);
        // Priority tags the request. 1 is a fresh search that replaces the list; 2 is a further
        // page appended to it.
        if (task.getPriority() == 1) {
            DoctorListResponse2 response = new DoctorListResponse2(
                    AppState.heartbeatEnabled, R.string.info_unkown);
            if (response.handleResponse(d(), result)) {
                showDoctors(response.getDoctors());
            } else {
                showDoctors((ArrayList<DoctorInfo>) null);
            }
        } else if (task.getPriority() == 2) {
            // This runs before parsing, so a failed page still stops the refresh.
            listView.onRefreshComplete(); // 讓刷新立即結束
            DoctorListResponse2 response = new DoctorListResponse2(
                    AppState.heartbeatEnabled, R.string.info_unkown);
            if (response.handleResponse(d(), result)) {
                for (DoctorInfo doctorInfo : response.getDoctors()) {
                    docList.add(doctorInfo);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void searchDoctors(String docName, String lastId, int count, int priority) {
        // While another request runs, the call is dropped, not queued.
        if (!isIdle()) {
            return;
        }
        DoctorRequest request = new DoctorRequest();
        request.setDocName(docName);
        // Page size is fixed at 10. The count argument goes into the direction field.
        request.setCount(10);
        request.setDirection(count);
        request.setLastId(lastId);
        request.setPriority(priority);
        new DoctorsRequest(this).execute(new HttpRequest[]{request});
        showLoading(request, false);
    }

    public class DoctorAdapter extends ArrayAdapter<DoctorInfo> {

        public DoctorAdapter() {
            super(d(), 0, docList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DoctorInfo doctor = docList.get(position);
            View view = convertView;
            // Recycled rows are rebound. New rows get the shared click listener once, at creation.
            if (view != null && view instanceof DoctorItemView2) {
                DoctorItemView2 doctorItemView2 = (DoctorItemView2) view;
                doctorItemView2.bind(doctor, position, imageLoader);
            } else {
                view = new DoctorItemView2(d());
                view.setOnClickListener(itemClickListener);
                ((DoctorItemView2) view).bind(doctor, position, imageLoader);
            }
            return view;
        }

    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The cast holds because every row the adapter hands out is a DoctorItemView2.
            DoctorItemView2 item = (DoctorItemView2) v;
            Intent intent = new Intent(d(), DoctorDetailActivity.class);
            intent.putExtra(DoctorDetailActivity.DOCTOR_ID, item
                    .getDoctorInfo().getId());
            a(intent);
        }
    };

}
