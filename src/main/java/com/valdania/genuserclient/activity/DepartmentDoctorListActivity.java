/*
 * Lists the doctors of one department, loads them from the server when needed, and narrows them by
 * name as the user types. The department arrives as a parcelable intent extra in onCreated. Once
 * the service is bound, either the doctors already held are shown or a DoctorListRequest is sent;
 * its reply comes back through onUnhandled, which stores it in doctors and passes it to
 * showDoctors. Each search edit runs filterDoctors, which copies name matches into filteredDoctors
 * and redraws through the same showDoctors path. Row buttons open detail, schedule, booking or
 * hint screens; booking while AppState.heartbeatEnabled is false goes through login first and
 * resumes in onActivityResult using pendingAction and selectedDoctor.
 */
package com.valdania.genuserclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdania.api.model.Department;
import com.valdania.api.model.DoctorInfo;
import com.valdania.api.request.UserListRequest;
import com.valdania.api.response.DoctorListResponse;
import com.valdania.api.DoctorListRequest;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.response.SchemeResponse;
import com.valdania.genuserclient.util.ImageUtils;
import com.valdania.genuserclient.view.DoctorListItemView;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.valdania.lzbaseapp.views.AppBaseListView;
import com.valdania.utilities.activity.DepartmentDesActivity;
import com.valdania.utilities.intent.ActivityLauncher;
import com.valdania.utilities.intent.ExtrasBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.FileUtils;
import com.my.androidlib.util.Logger;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.OnChildClickListener;
import com.my.androidlib.widget.PullToRefreshListViewEx;

import java.util.ArrayList;

/**
 * 按科室检索医生列表
 *
 */
public class DepartmentDoctorListActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Intent extra key for the Department parcelable; it is built from the simple class name, so
     * it reads "DepartmentDoctorListActivity.DepartmentName".
     */
    public static final String departmentNameExtra = DepartmentDoctorListActivity.class
            .getSimpleName() + ".DepartmentName";
    /**
     * 列表控件
     */
    private AppBaseListView doctorListView;
    /**
     * 搜索按钮
     */
    protected ImageView searchButton;

    /**
     * 清空搜索内容按钮
     */
    protected ImageView clearButton;
    /**
     * 当前科室
     */

    @FieldConfig(index = 3)
    private Department department;
    /**
     * 搜索框是否为空
     */
    private Boolean searchEmpty;


    /**
     * Applied once in initLayout, so the inner list never offers pull gestures.
     */
    private final PullToRefreshBase.Mode pullMode = PullToRefreshBase.Mode.DISABLED;
    /**
     * 登录返回后待执行的操作
     */
    @FieldConfig
    private int pendingAction;
    /**
     * 当前选中的医生
     */
    @FieldConfig(index = 3)
    private DoctorInfo selectedDoctor;
    /**
     * 咨询价格
     */

    @FieldConfig
    private double fee;

    /**
     * 科室下的全部医生
     */
    @FieldConfig(index = 2, offset = 9)
    private ArrayList<DoctorInfo> doctors;
    /**
     * 检索的结果列表
     */
    @FieldConfig(index = 2, offset = 9)
    private ArrayList<DoctorInfo> filteredDoctors = new ArrayList<>();
    public EditText searchInput;
    /**
     * Holds the raw, untrimmed box text as of the last filterDoctors call, even when the search
     * button passed a trimmed word.
     */
    private String searchText;//检索的内容
    private Context context = this;

    /**
     * Filled by showDoctors from a format string with the current list size.
     */
    private TextView docCountText;

    /**
     * Hidden by showDoctors when the unfiltered department list is empty.
     */
    private LinearLayout docCountLayout;

    @Override
    public boolean shouldSkipSetup() {
        return true;
    }

    /**
     * The doctors already held are reused only when loggedIn is true and the list has at least one
     * entry; a null or empty list always leads to a new request.
     */
    @Override
    public void onServiceBound() {
        super.onServiceBound();

        if (loggedIn && doctors != null && !doctors.isEmpty()) {
            // Goes straight to the list view without showDoctors, so the count text and the item
            // listener set there are not touched on this path.
            doctorListView.setListData(doctors, false);
        } else {
            requestDoctorList();
        }
    }

    @Override
    protected void initLayout() {

        // The layout must be inflated before any findViewById call below.
        setContentView(R.layout.activity_department_doctor_list);
        docCountLayout = (LinearLayout) findViewById(R.id.ll_doc_count);
        docCountText = (TextView) findViewById(R.id.tv_doc_count);
        doctorListView = (AppBaseListView) findViewById(R.id.lv_result_list);
        doctorListView.getInnerListView().setMode(pullMode);
        // Rows are inflated from this class name, and the item callbacks in showDoctors cast each
        // row to DoctorListItemView, so the two must match.
        doctorListView.setItemViewClassName(DoctorListItemView.class.getName());
        doctorListView.getEmptyView().setPrompt(getResources().getString(R.string.info_no_checkreport));
        searchInput = (EditText) findViewById(R.id.et_search_content);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // Refresh stays enabled here; showDoctors turns it off when a search returns no doctors.
        doctorListView.getEmptyView().setF5Enabled(true);
        doctorListView.getEmptyView().setOnChildClickListener(new OnChildClickListener() {

            @Override
            public void onItemClick(View parent, View view, int index) {
            }
        });

        doctorListView.setDividerColor(R.color.color_split_default_line);
        doctorListView.setDividerHeight(1.0F);

        doctorListView.getInnerListView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                    }
                });


        // department is read at click time, after onCreated has set it, so its id is current when
        // the description screen opens.
        final TextView diseaseIntroTxetView = (TextView) findViewById(R.id.tv_dl_introduction);
        diseaseIntroTxetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.launch(DepartmentDoctorListActivity.this,
                        DepartmentDoctorListActivity.class.getName(), DepartmentDesActivity.class.getName(),
                        new ExtrasBuilder().putString(DepartmentDesActivity.departIdExtra, department.getDeptId()));
            }
        });
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        toolbar.setLeftArrow(R.mipmap.backwhite_all);
        // On recreation the extra is not read again, so department must already hold a value
        // before getDeptName is called below.
        if (savedInstanceState == null) {
            // 取得上个界面传过来的值
            department = getIntent().getParcelableExtra(departmentNameExtra);
        }
        toolbar.setLeftTitle(department.getDeptName());

        // Runs after initLayout has found searchInput, so the listener attaches to the real view.
        setupSearchWatcher();
    }

    /**
     * @Description: 监听筛选框变化，动态进行检索并刷新列表
     */
    public void setupSearchWatcher() {
        // onTextChanged sets searchEmpty before afterTextChanged filters, so showDoctors already
        // sees the new value when it picks the count text.
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.VISIBLE);
                    searchEmpty = false;
                } else {
                    clearButton.setVisibility(View.GONE);
                    searchEmpty = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-filters, including clearing the box: an empty word matches every
                // name because contains("") is true, so the full list returns with the department
                // count text.
                filterDoctors(s.toString());
            }
        });
    }

    /**
     * The string is used as a format with one count argument, for example 12 doctors gives
     * String.format(text, 12).
     */
    private String getDeptDocCountText() {
        return resources.getString(R.string.info_doc_count_in_dept);
    }

    private String getSearchDocCountText() {
        return resources.getString(R.string.info_doc_count_in_search);
    }


    /**
     * Nothing is sent while isIdle() returns false, and nothing here retries the request later.
     */
    private void requestDoctorList() {
        if (isIdle()) {
            UserListRequest params = new UserListRequest();
            params.setDeptId(department.getDeptId());
            delegate.executeTaskTracked(new DoctorListRequest(delegate), params,
                    true, true);
        }
    }

    /**
     * Replies not consumed by the base class land here; priority 1 is read as a fee reply that
     * leads to patient choice, and any other priority as the doctor list.
     */
    @Override
    protected void onUnhandled(ApiRequest request, HttpResult result) {
        super.onUnhandled(request, result);

        if (request.getPriority() == 1) {

            if (request.getPriority() == 1) {
                SchemeResponse response = new SchemeResponse();
                if (response.handleResponse(this, result)) {
                    // The fee becomes the price extra in startChoosePatient, which also needs
                    // selectedDoctor to be set.
                    fee = response.getMsgScheme();
                    startChoosePatient();
                }
            }
        } else {
            DoctorListResponse response = new DoctorListResponse(
                    AppState.heartbeatEnabled,
                    R.string.info_unkown);
            if (response.handleResponse(this, result)) {
                // A fresh list is always shown as unfiltered, with the department count text,
                // whatever the search box holds.
                searchEmpty = true;
                doctors = response.getDoctors();
                showDoctors(doctors, searchEmpty);
            }
        }
    }

    /**
     * searchEmpty must be non-null, since unboxing null throws. When it is true, the department
     * count is shown and the count row is hidden for zero doctors; when false, the search count is
     * shown, and zero matches (for example 5 doctors, none matching) switch the empty prompt to
     * text_empty and turn refresh off.
     */
    private void showDoctors(ArrayList<DoctorInfo> doctors, Boolean searchEmpty) {

        String countFormat = "";
        if (searchEmpty) {
            countFormat = getDeptDocCountText();
            if (doctors.size() == 0) {
                docCountLayout.setVisibility(View.GONE);
            } else {
                docCountLayout.setVisibility(View.VISIBLE);
            }
        } else {
            countFormat = getSearchDocCountText();
            if (doctors.size() == 0) {
                doctorListView.getEmptyView().setPrompt(getResources().getString(R.string.text_empty));
                doctorListView.getEmptyView().setF5Enabled(false);
            }
        }

        docCountText.setText(String.format(countFormat, doctors.size()));

        doctorListView.setListData(doctors, false);
        // The listener is replaced on every call, so the latest one handles row creation, binding
        // and loading.
        doctorListView.setOnEventListener(new PullToRefreshListViewEx.ItemEventListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onItemCreated(View itemView, Parcelable data) {
                // A new row gets its photo, or the default avatar when no URL is set, and its
                // button listener.
                DoctorListItemView doctorItem = (DoctorListItemView) itemView;
                DoctorInfo doctor = (DoctorInfo) data;
                if (!StringUtils.isBlank(doctor.getPhotoUrl())) {
                    if (doctor.getUserId().equals("4646")) {
                        Logger.info("doctorId = ", doctor.getUserId());
                    }

                    FileUtils.urlToFileName(doctor.getPhotoUrl());
                    // Loads the photo into the row's image view, showing avatardoc_all until it
                    // arrives.
                    downloadService.loadImagePlaceholderByUrl(
                            ImageUtils.getImageDir(),
                            doctor.getPhotoUrl(), doctorItem.getDoctorPic(),
                            R.drawable.avatardoc_all, true);
                } else {
                    doctorItem.getDoctorPic().setImageResource(
                            R.drawable.avatardoc_all);
                }

                //预约、查看
                doctorItem.setOnButtonClickListener(new OnChildClickListener() {

                    @Override
                    public void onItemClick(View parent, View view, int index) {
                        // Takes the doctor from the row passed in as parent rather than the doctor
                        // captured when the row was created.
                        DoctorListItemView itemView = (DoctorListItemView) parent;
                        DoctorInfo doctorInfo = itemView.getData();
                        //按钮回调时添加按钮的点击跳转
                        if (index == 0) {
                            //启动医生详情页
                            Intent detailIntent = new Intent(DepartmentDoctorListActivity.this, DoctorDetailActivity.class);
                            detailIntent.putExtra(DoctorDetailActivity.DOCTOR_INFO, doctorInfo);
                            startActivity(detailIntent);
                        } else if (index == 1) {
                            // The schedule opens only when getScheduleFlag() is 1; for any other
                            // value the click does nothing.
                            if (doctorInfo.getScheduleFlag() == 1) {
                                Intent schIntent = new Intent(DepartmentDoctorListActivity.this, DoctorScheduleActivity.class);
                                schIntent.putExtra(DoctorScheduleActivity.EXTRA_DOCTOR_ID, doctorInfo.getUserId());
                                schIntent.putExtra(DoctorScheduleActivity.EXTRA_REG_TYPE, "33");
                                schIntent.putExtra(DoctorScheduleActivity.EXTRA_HOSPITAL_ID, doctorInfo.getHospitalId());
                                startActivity(schIntent);
                            }
                        } else if (index == 2) {
                            //图文预约入口
                            if (doctorInfo.getRegFlag() == 1) {
                                // Stored before the login branch so that onActivityResult and
                                // startChoosePatient can still reach this doctor after leaving the
                                // screen.
                                selectedDoctor = doctorInfo;
                                if (!AppState.heartbeatEnabled) {// 如果在没有已经登录的情况下，跳转到登录界面
                                    // Records pending action 1 and opens login with request code
                                    // 1, which onActivityResult checks to resume the booking.
                                    startLogin(1);
                                } else {
                                    // 跳转到预约界面
                                    startOrderNote(doctorInfo.getUserId());
                                }
                            }
                        } else if (index == 3) {
                            //视频预约入口
                            if (doctorInfo.getVideoFlag() == 1 && doctorInfo.getVideoExtraFlag() == 1) {
                                // When both video flags are 1, this opens a hint screen with the
                                // text_no_video_list message rather than a booking page.
                                String msg = getString(R.string.text_no_video_list);
                                Intent i = new Intent(DepartmentDoctorListActivity.this, NotOpenHintActivity.class);
                                i.putExtra(NotOpenHintActivity.EXTRA_HINT_MSG, msg);
                                startActivity(i);
                            }
                        }
                    }
                });
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onItemBound(View itemView, Parcelable data) {
                // Rebinding only refreshes the photo; the button listener from onItemCreated stays
                // on the row.
                DoctorListItemView doctorItem = (DoctorListItemView) itemView;
                DoctorInfo doctor = (DoctorInfo) data;
                if (!StringUtils.isBlank(doctor.getPhotoUrl())) {
                    if (doctor.getUserId().equals("5940001")) {
                        Logger.info("doctorId = ", doctor.getUserId() + "1");
                    }

                    FileUtils.urlToFileName(doctor.getPhotoUrl());
                    downloadService.loadImagePlaceholderByUrl(
                            ImageUtils.getImageDir(),
                            doctor.getPhotoUrl(), doctorItem.getDoctorPic(),
                            R.drawable.avatardoc_all, true);
                } else {
                    doctorItem.getDoctorPic().setImageResource(
                            R.drawable.avatardoc_all);
                    if (doctor.getUserId().equals("5940001")) {
                        Logger.info("doctorId = ", doctor.getUserId() + "2");
                    }
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onDataLoaded(ArrayList data) {
                // The data the list view reports as loaded becomes the list that later searches
                // filter, unless it is the search result list itself.
                if (data != filteredDoctors) {
                    DepartmentDoctorListActivity.this.doctors = data;
                }
            }
        });

    }


    /**
     * pendingAction is set before the launch, and request code 1 is the value onActivityResult
     * looks for.
     */
    private void startLogin(int action) {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.putExtra(LoginActivity.EXTRA_LOGIN_MODE, 2);
        pendingAction = action;
        startActivityForResult(loginIntent, 1);
    }

    /**
     * Reached only after a priority-1 reply, and needs selectedDoctor and fee to be set first.
     */
    private void startChoosePatient() {
        Intent choosePatientIntent = new Intent(this, ChoicePatientActivity.class);
        choosePatientIntent.putExtra(ChoicePatientActivity.regTypeExtra, "02");
        choosePatientIntent.putExtra(ChoicePatientActivity.doctorIdExtra,
                selectedDoctor.getUserId());
        choosePatientIntent.putExtra(ChoicePatientActivity.msgConsuPriceExtra, fee);
        choosePatientIntent.putExtra(ChoicePatientActivity.hospitalIdExtra,
                selectedDoctor.getHospitalId());
        startActivity(choosePatientIntent);
    }

    /**
     * 跳转到预约留言输入界面
     *
     * @param doctorId 所预约的医生的ID
     */
    private void startOrderNote(String doctorId) {
        Intent orderNoteIntent = new Intent(this, OrderNoteActivity.class);
        orderNoteIntent.putExtra(WriteDataActivity.actTypeExtra, "02");
        orderNoteIntent.putExtra(OrderNoteActivity.EXTRA_DOCTOR_ID, doctorId);
        startActivity(orderNoteIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resumes the booking only when all three hold; pendingAction is reset before starting so
        // that a later result does not open the note screen again.
        if (requestCode == 1
                && AppState.heartbeatEnabled
                && pendingAction == 1) {
            pendingAction = 0;
            startOrderNote(selectedDoctor.getUserId());
        }
    }


    @Override
    public void onClick(View v) {
        // The search button needs non-blank trimmed text and shows a toast otherwise; the clear
        // button empties the box, and the text watcher then restores the full list.
        switch (v.getId()) {
            case R.id.iv_search:
                if (searchInput.getText().toString().trim() == null
                        || searchInput.getText().toString().trim().length() == 0) {
                    ToastUtil.show(context, "请输入搜索内容");
                } else {
                    filterDoctors(searchInput.getText().toString().trim());
                    Logger.debug("testtesttest", searchInput.getText().toString().trim() + "..........................");
                }
                break;

            case R.id.iv_clear:
                searchInput.setText(null);
                break;
        }
    }

    /**
     * @Description: 根据姓名检索医生
     */
    public void filterDoctors(String word) {
        // The same list object is cleared and reused rather than replaced, which lets onDataLoaded
        // tell search results apart from the full list by reference.
        filteredDoctors.clear();
        searchText = searchInput.getText().toString();
        // 列表尚未加载时不做检索
        if (doctors == null) {
            return;
        }

        for (int i = 0; i < doctors.size(); ++i) {
            // A case-sensitive substring test, so "an" matches "Chan" but not "CHAN"; every doctor
            // must have a non-null name.
            if (doctors.get(i).getDoctorName().contains(word))
                filteredDoctors.add(doctors.get(i));
        }
        // The current searchEmpty, not the list passed in, decides which count text appears.
        showDoctors(filteredDoctors, searchEmpty);
    }
}
