/*
 * Lists the doctors of one department and lets the user narrow the list by name. The department
 * and a start mode come from the intent or from saved state in initData. requestDoctors sends the
 * department id through DoctorListApi, and onRequestFinished passes the answer to showDoctors.
 * showDoctors keeps the first non-empty list in doctors and copies whatever it shows into
 * filteredDoctors for a fresh DoctorAdapter. searchDoctors filters doctors locally and feeds the
 * result back through showDoctors, so doctors stays the full list while filteredDoctors holds the
 * visible subset.
 */
package com.valdania.genuserclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdania.api.model.DoctorInfo;
import com.valdania.api.response.DoctorListResponse;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.api.model.DepartmentInfo;
import com.valdania.genuserclient.request.UserListParams;
import com.valdania.genuserclient.api2.DoctorListApi;
import com.valdania.genuserclient.view.DoctorItemView2;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.Logger;
import com.my.androidlib.util.ToastUtil;

import java.util.ArrayList;

/**
 * 科室名医列表
 *
 */
public class DoctorListActivity extends ListStateActivity<DoctorInfo> implements View.OnClickListener {

    /**
     * Key for the start mode in both the intent and saved state; a value of 1 hides the
     * introduction link in initData.
     */
    public static final String EXTRA_START_TYPE = DoctorListActivity.class.getName() + ".starttype";

    public static final String EXTRA_DEPARTMENT = DoctorListActivity.class.getName() + ".department";

    /**
     * Key for the DepartmentInfo parcel, read from the incoming intent and written in
     * onSaveInstanceState.
     */
    public static final String EXTRA_DEP_INFO = DoctorListActivity.class.getName() + ".DepInfo";

    private String        searchKeyword;
    protected View emptyView;
    protected TextView countView;
    public EditText searchInput;
    protected ImageView clearButton, searchButton;

    /**
     * Full list from the last successful response. Searches filter this list but never shrink it,
     * because showDoctors only fills it while it is empty.
     */
    private ArrayList<DoctorInfo> doctors;
    private DepartmentInfo dep;
    private DoctorAdapter adapter;
    private TextView introView;
    private Context context = this;
    private int startType;

    /**
     * Backing list of the current DoctorAdapter. showDoctors replaces it with a new copy on each
     * call, and getView reads positions from it.
     */
    public ArrayList<DoctorInfo> filteredDoctors = new ArrayList<DoctorInfo>();

    /**
     * True because item views are bound with downloadService and onServiceReady starts the first
     * load.
     */
    @Override
    protected boolean needsDownloadService() {
        return true;
    }

    @Override
    protected int getWaitViewId() {
        return R.id.horizontal_pbr;
    }

    /**
     * Sent to DoctorDetailActivity as PARENT_TYPE on every item tap; it is protected, so a
     * subclass can return another value.
     */
    protected int getParentType() {
        return 0;
    }

    /**
     * With a non-empty list, this.doctors is filled only while it is still empty. After
     * onRequestFinished nulls it, the new response is stored, while a filtered list from
     * searchDoctors leaves the full list alone. Example: with 5 doctors loaded and a search
     * matching 2, the count shows 2 and doctors still holds 5. A null or empty list shows the
     * empty view and a count of 0 without touching doctors.
     */
    protected void showDoctors(ArrayList<DoctorInfo> doctors) {
        String format = getDocCountFormat();
        if (doctors != null && doctors.size() != 0) {
            if (this.doctors == null) {
                this.doctors = new ArrayList<DoctorInfo>();
            }
            if (this.doctors.size() == 0) {
                this.doctors.addAll(doctors);
            }
            // Copied before the adapter is built, because searchDoctors passes filteredDoctors
            // itself as the argument.
            filteredDoctors = new ArrayList<DoctorInfo>(doctors);
            adapter = new DoctorAdapter();
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            countView.setText(String.format(format, doctors.size()));
        } else {
            listView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            countView.setText(String.format(format, 0));
        }
    }

    /**
     * Format string with one integer placeholder, filled with the shown count; it is protected, so
     * a subclass can supply its own wording.
     */
    protected String getDocCountFormat() {
        return resources.getString(R.string.info_doc_count_in_dept);
    }

    /**
     * Gives the base class the full list, not the filtered one, as this screen's data.
     */
    @Override
    protected ArrayList<DoctorInfo> getDataList() {
        return doctors;
    }

    @Override
    protected void onDataRestored(ArrayList<DoctorInfo> data) {
        doctors = data;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_doctor_list);
        emptyView = findViewById(R.id.tv_nodata);
        listView = (ListView) findViewById(R.id.lv_doctor);
        countView = (TextView) findViewById(R.id.tv_doc_count);
        introView = (TextView) findViewById(R.id.tv_dl_introduction);
        searchInput = (EditText) findViewById(R.id.et_search_content);
        introView.setOnClickListener(this);

        clearButton = (ImageView) findViewById(R.id.iv_clear);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        // 设置输入监听和按钮点击事件
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key runs the same path as tapping the search icon;
                // returning false leaves the event to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onClick(searchButton);
                }
                return false;
            }

        });

    }

    /**
     * Only the department and the start mode are written here; initData reads them back under the
     * same keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_DEP_INFO, dep);
        outState.putInt(EXTRA_START_TYPE, startType);
    }

    /**
     * Reads dep and startType from the intent on a fresh start and from the bundle after
     * recreation. requestDoctors and the introduction click both read dep.getId(), so they depend
     * on dep being set here.
     */
    @Override
    protected void initData(Bundle savedState) {
        super.initData(savedState);
        if (savedState == null) {
            Intent intent = this.getIntent();
            dep = (DepartmentInfo) intent.getParcelableExtra(EXTRA_DEP_INFO);
            startType = intent.getIntExtra(EXTRA_START_TYPE, 0);
        } else {
            dep = (DepartmentInfo) savedState.getParcelable(EXTRA_DEP_INFO);
            startType = savedState.getInt(EXTRA_START_TYPE);
        }
        if (dep != null) {
            toolbar.setTitle(dep.getName());
        }
        if (startType == 1) {
            introView.setVisibility(View.GONE);
        }
        setupSearchWatcher();

    }

    public void hideIntro() {
        introView.setVisibility(View.GONE);
    }

    /**
     * restored comes from the base class. A new screen loads from the server, while a restored one
     * redraws the list it got back through onDataRestored.
     */
    @Override
    protected void onServiceReady() {
        super.onServiceReady();
        if (!restored) {
            requestDoctors();
        } else {
            showDoctors(doctors);
        }
    }

    /**
     * Runs on every return to the foreground, so the list is reloaded and any search result is
     * replaced by the full response.
     */
    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("onResume()");

        requestDoctors();
    }

    /**
     * canDeliverResult gates the call, and the answer arrives in onRequestFinished.
     */
    protected void requestDoctors() {
        if (canDeliverResult()) {
            UserListParams params = new UserListParams();
            params.setDeptId(dep.getId());
            DoctorListApi api = new DoctorListApi(this);
            api.execute(params);
            showLoadingDefault(params);
        }
    }

    /**
     * Nulling this.doctors before showDoctors makes the fresh list replace the stored one. On
     * failure, showDoctors(null) shows the empty view but keeps the previously stored list for
     * later searches.
     */
    @Override
    protected void onRequestFinished(ApiRequest request, HttpResult result) {
        super.onRequestFinished(request, result);
        DoctorListResponse response = new DoctorListResponse(AppState.heartbeatEnabled, R.string.info_unkown);
        if (response.handleResponse(this, result)) {
            ArrayList<DoctorInfo> doctors = response.getDoctors();
            this.doctors = null;
            showDoctors(doctors);
        } else {
            showDoctors(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // A blank or whitespace-only entry only shows a toast; otherwise the trimmed text
                // becomes the search pattern.
                if (searchInput.getText().toString().trim() == null || searchInput.getText().toString().trim().length() == 0) {
                    ToastUtil.show(context, "请输入搜索内容");
                } else {
                    searchDoctors(searchInput.getText().toString().trim());
                    Logger.log("hahahahhahahah", searchInput.getText().toString().trim() + "..........................");
                }
                break;
            case R.id.iv_clear:
                // Clearing only empties the box, and the text watcher then hides the clear icon.
                // The list stays as last shown until the next search or reload.
                searchInput.setText(null);
                break;
            case R.id.tv_dl_introduction:
                Intent intent = new Intent(this.context, DepartmentIntroductActivity.class);
                // The introduction screen receives a new DepartmentInfo that carries only the id
                // and name of dep.
                DepartmentInfo info = new DepartmentInfo();
                info.setDeptId(dep.getId());
                info.setDeptName(dep.getName());
                intent.putExtra(DepartmentIntroductActivity.hosIdExtra, info);
                this.context.startActivity(intent);
                break;

            default:
                break;
        }
    }

    /*
     *  搜索医生
     */
    public void searchDoctors(String pattern) {
        // Matching uses String.contains, a case-sensitive substring test on the trimmed pattern.
        // With the names "ABC" and "XBZ", the pattern "B" keeps both and "b" keeps neither. If
        // doctors is still null, the result is empty and showDoctors shows the empty view.
        filteredDoctors.clear();
        searchKeyword = searchInput.getText().toString();
        if (doctors != null) {
            for (int i = 0; i < doctors.size(); i++) {
                if (doctors.get(i).getDoctorName().contains(pattern)) {
                    filteredDoctors.add(doctors.get(i));
                }
            }
        }

        showDoctors(filteredDoctors);
    }

    /**
     * Only toggles the clear icon, visible while the box has text and gone when it is empty;
     * typing does not filter the list.
     */
    public void setupSearchWatcher() {

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Shared by every item view. The cast holds because the adapter sets this listener only on the
     * DoctorItemView2 instances it creates. The doctor's user id is passed to the detail screen.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            DoctorItemView2 item = (DoctorItemView2) v;
            DoctorInfo doctorInfo = item.getDoctorInfo();
            Intent intent = new Intent(DoctorListActivity.this, DoctorDetailActivity.class);
            intent.putExtra(DoctorDetailActivity.DOCTOR_ID, doctorInfo.getUserId());
            intent.putExtra(DoctorDetailActivity.PARENT_TYPE, getParentType());

            startActivity(intent);
        }
    };

    /**
     * Wraps the filteredDoctors list that is current at construction; showDoctors builds a new
     * adapter each time instead of notifying an old one.
     */
    public class DoctorAdapter extends ArrayAdapter<DoctorInfo> {
        public DoctorAdapter() {
            super(DoctorListActivity.this, 0, filteredDoctors);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuse an existing item view, otherwise create a new one
            DoctorInfo doctorInfo = filteredDoctors.get(position);
            // The click listener is attached only when a view is created, and reused views keep
            // it. Both branches rebind the doctor for this position.
            if (convertView == null || !(convertView instanceof DoctorItemView2)) {
                convertView = new DoctorItemView2(DoctorListActivity.this);
                convertView.setOnClickListener(itemClickListener);
                ((DoctorItemView2) convertView).bind(doctorInfo, position, downloadService);
            } else {
                ((DoctorItemView2) convertView).bind(doctorInfo, position, downloadService);
            }
            // Return the completed view to render on screen
            return convertView;
        }
    }

}
