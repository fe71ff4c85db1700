/*
 * Searches one hospital for doctors and departments and lists the matches, mixing two row types in
 * one list. search sends a HospitalSearchRequest with priority 1 through the delegate.
 * onTaskFinished reads the reply as a DeptDoctorResponse and passes its groups to showItems, which
 * stores them in items behind a ResultAdapter. Each DeptGroup row becomes a DepartmentItemView or
 * a DoctorItemView, and the shared click listener picks the screen to open by the kind of view
 * tapped. items is saved with the instance state and shown again when the view is rebuilt.
 */
package com.valdania.genuserclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valdania.api.model.DeptGroup;
import com.valdania.api.request.HospitalSearchRequest;
import com.valdania.api.response.DeptDoctorResponse;
import com.valdania.api.DocAndDeptSearchRequest;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.activity.DepartmentDoctorListActivity;
import com.valdania.genuserclient.activity.DoctorDetailActivity;
import com.valdania.genuserclient.view.DepartmentItemView;
import com.valdania.genuserclient.view.DoctorItemView;
import com.valdania.lzbaseapp.fragment.BaseFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.FieldConfig;

import java.util.ArrayList;

public class SearchResultFragment extends BaseFragment {
    /**
     * Bundle key for items, prefixed with SearchHistoryFragment's class name.
     */
    private static final String DOC_LIST_KEY = SearchHistoryFragment.class
            .getName() + ".docList";

    @FieldConfig(index = 2, offset = 9)
    private ArrayList<DeptGroup> items;

    private PullToRefreshListView listView;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The view returned by super.onCreateView is discarded; only this inflated layout is set
        // up and returned.
        view = inflater.inflate(R.layout.fragment_searchresult2, container,
                false);
        setupDelegate(view, savedInstanceState);

        if (savedInstanceState != null) {
            items = savedInstanceState.getParcelableArrayList(DOC_LIST_KEY);
        }

        listView = (PullToRefreshListView) view
                .findViewById(R.id.lv_search_result);
        emptyView = (TextView) view.findViewById(R.id.tv_no_data);
        // Pulling is turned off, so results arrive only through search.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        if (items != null) {
            showItems(items);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved until a search has given results; onCreateView then skips showItems and
        // the layout's own visibility stays.
        if (items != null) {
            outState.putParcelableArrayList(DOC_LIST_KEY, items);
        }
    }

    private View createDepartmentView(DeptGroup item) {
        View view = new DepartmentItemView(getActivity());
        ((DepartmentItemView) view).bindDepartment(item.getDepartment());
        // Both row kinds share itemClickListener, which tells them apart by class.
        view.setOnClickListener(itemClickListener);
        return view;
    }

    private View createDoctorView(DeptGroup item) {
        View view = new DoctorItemView(getActivity());
        ((DoctorItemView) view).bind(item.getDoctor());
        view.setOnClickListener(itemClickListener);
        return view;
    }

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v instanceof DoctorItemView) {
                DoctorItemView item = (DoctorItemView) v;
                Intent intent = new Intent(getActivity(), DoctorDetailActivity.class);
                intent.putExtra(DoctorDetailActivity.DOCTOR_ID, item
                        .getDoctorInfo().getUserId());
                intent.putExtra(DoctorDetailActivity.FLAG_WHERE, 11);
                startActivity(intent);
            } else if (v instanceof DepartmentItemView) {
                DepartmentItemView item = (DepartmentItemView) v;
                Intent intent = new Intent(getActivity(),
                        DepartmentDoctorListActivity.class);
                // The department screen receives the department info bound to the tapped row.
                intent.putExtra(DepartmentDoctorListActivity.departmentNameExtra,
                        item.getDepartmentInfo());
                startActivity(intent);
            }
        }
    };

    private class ResultAdapter extends ArrayAdapter<DeptGroup> {
        private ResultAdapter() {
            super(getActivity(), 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ArrayAdapter reports a single view type, so convertView may be of either kind; it is
            // reused only when its kind matches this row. Example: if row 4 is a department and
            // convertView is a DoctorItemView, a new DepartmentItemView is built and the recycled
            // view is dropped.
            DeptGroup deptGroup = items.get(position);
            View view = convertView;
            if (view != null) {
                if (view instanceof DoctorItemView) {
                    if (deptGroup.isDepartment()) {
                        view = createDepartmentView(deptGroup);
                    } else {
                        DoctorItemView item = (DoctorItemView) view;
                        item.bind(deptGroup.getDoctor());
                    }
                } else if (view instanceof DepartmentItemView) {
                    if (deptGroup.isDoctor()) {
                        view = createDoctorView(deptGroup);
                    } else {
                        DepartmentItemView item = (DepartmentItemView) view;
                        item.bindDepartment(deptGroup.getDepartment());
                    }
                }
            } else {
                // With nothing to recycle, the row kind picks the view; a group that is not a
                // department is shown as a doctor.
                if (deptGroup.isDepartment()) {
                    view = createDepartmentView(deptGroup);
                } else {
                    view = createDoctorView(deptGroup);
                }
            }
            return view;
        }
    }

    private void showItems(ArrayList<DeptGroup> deptGroups) {
        // Null or empty results show the empty text and keep the previous items, which is still
        // what onSaveInstanceState saves.
        if (deptGroups == null || deptGroups.isEmpty()) {
            listView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            items = deptGroups;
            // A new adapter is built over items each time, after items is assigned, since the
            // adapter reads that field.
            ResultAdapter adapter = new ResultAdapter();
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onTaskFinished(ApiRequest task, HttpResult result) {
        super.onTaskFinished(task, result);
        // Only priority 1, the value search sets, is handled; a failed reply shows the empty text
        // through showItems(null).
        if (task.getPriority() == 1) {
            DeptDoctorResponse response = new DeptDoctorResponse(
                    AppState.heartbeatEnabled, R.string.info_unkown);
            if (response.handleResponse(getActivity(), result)) {
                showItems(response.getItems());
            } else {
                showItems(null);
            }
        }
    }

    public void search(String hospitalId, String searchWord) {
        // A null search word or a busy fragment sends nothing; an empty word is still sent.
        if (searchWord != null && isIdle()) {
            HospitalSearchRequest request = new HospitalSearchRequest();
            request.setHospitalId(hospitalId);
            request.setSearchWord(searchWord);
            request.setPriority(1);
            delegate.executeTask(
                    new DocAndDeptSearchRequest(delegate), request, false);
        }
    }
}
