/*
 * Shows a hospital's departments in two lists: top-level departments, and the children of
 * whichever top-level row is selected. The Hospital comes from the launching intent.
 * requestMainDepartments fetches the top list with priority 1, and onRequestFinished, on success,
 * selects row 0 and calls requestChildDepartments with priority 2, whose response fills the child
 * list. Clicking a top row moves the highlight and fetches that row's children; clicking a child
 * row opens the doctor list for it. The hospital, both lists, selectedMainIndex and both scroll
 * offsets go into saved state, so a recreated screen rebuilds the lists without sending new
 * requests.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valdania.api.model.Department;
import com.valdania.api.model.Hospital;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.api2.BigDeptApi;
import com.valdania.genuserclient.api2.DeptByParentApi;
import com.valdania.genuserclient.request.HospitalIdParams;
import com.valdania.genuserclient.request.HospitalRequest;
import com.valdania.genuserclient.response.DeptListResponse;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;

import java.util.ArrayList;

public class DepartmentListActivity extends BaseActivity
{
    /**
     * Public because the launching code must put the Hospital extra under this name; the same
     * string also keys the hospital in saved state. Every key is prefixed with the class name so
     * it stays apart from other entries in the same Bundle.
     */
    public static final String hospitalKey = DepartmentListActivity.class.getName() + ".Hospital";
    private static final String mainListKey = DepartmentListActivity.class.getName() + ".MainList";
    private static final String curMainDepIndexKey = DepartmentListActivity.class.getName() + ".CurMainDepIndex";
    private static final String childListKey = DepartmentListActivity.class.getName() + ".ChildList";

    /**
     * Each list's scroll position is stored as two values: the index of the first visible row, and
     * that row's top offset in pixels.
     */
    private static final String mainListPosIndexKey = DepartmentListActivity.class.getName() + ".MainListViewPosIndex";
    private static final String mainListPosTopKey = DepartmentListActivity.class.getName() + ".MainListViewPosTop";
    private static final String childListPosIndexKey = DepartmentListActivity.class.getName() + ".ChildListViewPosIndex";
    private static final String childListPosTopKey = DepartmentListActivity.class.getName() + ".ChildListViewPosTop";

    /**
     * 大科列表
     */
    private ArrayList<Department> mainDepartments;
    /**
     * 小科列表
     */
    private ArrayList<Department> childDepartments;
    /**
     * 当前选中一级科室的索引,如果为-1则表示未选中任何一级科室
     */
    private int selectedMainIndex;
    /**
     * 医院信息
     */
    private Hospital hospital;

    /**
     * 医院列表容器
     */
    private View hospitalListContainer;
    /**
     * 一级、二级医院列表的容器
     */
    private View contentContainer;
    /**
     * 一级科室列表未正常显示时的提示控件
     */
    private View noDataView;
    //二级科室列表未正常显示时的提示控件
    private View noDataView2;
    /**
     * 用于列表条目中文本框字体颜色设置
     */
    private int textColor;
    /**
     * 用于列表条目中文本框字体大小设置
     */
    private int textSize;
    /**
     * 二级科室列表条目中高度
     */
    private int provinceItemHeight;
    /**
     * 一级科室列表条目中高度
     */
    private int cityItemHeight;
    /**
     * 一级、二级医院列表的容器中间部分的分割线
     */
    private View dividerView;
    /**
     * 在列表条目中水平方向的外边距
     */
    private int horizontalMargin;

    /**
     * 展示一级科室列表
     */
    private ListView mainDepList;
    /**
     * 二级科室个数统计
     */
    private TextView childCountText;
    /**
     * 展示二级科室列表
     */
    private ListView childDepList;

    /**
     * A child row's tag holds its position in childDepartments, set on every bind in
     * ChildDepartmentAdapter.getView; that index picks the Department passed to the doctor list
     * screen.
     */
    private View.OnClickListener childClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (canDeliverResult()) {
                int childIndex = (int)v.getTag();
                Intent intent = new Intent(DepartmentListActivity.this, DepartmentDoctorListActivity.class);
                intent.putExtra(DepartmentDoctorListActivity.departmentNameExtra, childDepartments.get(childIndex));
                startActivity(intent);
            }
        }
    };

    private View.OnClickListener mainClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (canDeliverResult()) {
                TextView textView = (TextView)v;
                int mainIndex = (int)textView.getTag();
                // Clicking the row that is already selected does nothing, so no repeated child
                // request is sent.
                if (mainIndex == selectedMainIndex)
                    return;

                // Only rows currently on screen are children of the ListView, so the old highlight
                // is cleared here only if that row is visible. An off-screen row gets the right
                // background when it is rebound, because getView compares its position with
                // selectedMainIndex. Example: row 2 selected and row 5 clicked, so the visible
                // child tagged 2 turns white, row 5 is highlighted and its children are requested.
                if (selectedMainIndex >= 0) {
                    int curMainIndex = -1;
                    int count = mainDepList.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View child = mainDepList.getChildAt(i);
                        // Skips any child that is not a TextView carrying a position tag.
                        if (child == null || !(child instanceof TextView) || child.getTag() == null)
                            continue;

                        curMainIndex = (int)child.getTag();
                        if (selectedMainIndex == curMainIndex) {
                            child.setBackgroundResource(R.color.color_white);
                            break;
                        }
                    }

                    selectedMainIndex = -1;
                }

                selectedMainIndex = mainIndex;
                textView.setBackgroundResource(R.color.color_hight_light);
                requestChildDepartments();
            }
        }
    };

    /**
     * 请求二级科室列表
     */
    private void requestChildDepartments() {
        // Returns early when canDeliverResult() is false, leaving all visibility unchanged.
        if (!canDeliverResult())
            return;

        // The child panel stays hidden until the response arrives and showChildDepartments makes
        // it visible again.
        hospitalListContainer.setVisibility(View.INVISIBLE);
        // With no top-level list there is no parent to ask about, so only the panel is hidden.
        // selectedMainIndex must already hold a valid index into mainDepartments when this runs.
        if(mainDepartments != null && mainDepartments.size() != 0) {
            Department mainDep = mainDepartments.get(selectedMainIndex);
            HospitalRequest apiRequest = new HospitalRequest();
            apiRequest.setDeptId(mainDep.getDeptId());
            apiRequest.setHospitalId(hospital.getId());
            // Priority 2 marks the child request; onRequestFinished treats every priority other
            // than 1 as a child response.
            apiRequest.setPriority(2);
            DeptByParentApi api = new DeptByParentApi(this);
            api.execute(apiRequest);
            showLoadingDefault(apiRequest);
        }
    }

    /**
     * 请求一级科室列表
     */
    private void requestMainDepartments() {
        if (!canDeliverResult())
            return;

        // Both lists stay hidden until showMainDepartments shows contentContainer again.
        contentContainer.setVisibility(View.INVISIBLE);
        HospitalIdParams apiRequest = new HospitalIdParams();
        apiRequest.setHospitalId(hospital.getId());
        // Priority 1 is the only way onRequestFinished recognizes the top-level response.
        apiRequest.setPriority(1);
        BigDeptApi api = new BigDeptApi(this);
        api.execute(apiRequest);
        showLoadingDefault(apiRequest);
    }

    /**
     * Gives the base class the id of the horizontal progress bar in this layout.
     */
    @Override
    protected int getWaitViewId() {
        return R.id.horizontal_pbr;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_department_list);
        mainDepList = (ListView)this.findViewById(R.id.main_dep_list);
        childCountText = (TextView)this.findViewById(R.id.childdep_count_text);
        childDepList = (ListView)this.findViewById(R.id.child_dep_list);
        hospitalListContainer = this.findViewById(R.id.hospital_list_container);
        contentContainer = this.findViewById(R.id.content_container);
        noDataView = this.findViewById(R.id.tv_nodata);
        noDataView2 = this.findViewById(R.id.tv_nodata2);
        dividerView = this.findViewById(R.id.split2);

        // Styling values are resolved once here and reused by both adapters for every row they
        // build.
        Resources resources = this.getResources();
        textColor = resources.getColor(R.color.text_color_1);
        textSize = resources.getDimensionPixelSize(R.dimen.text_size_1);
        provinceItemHeight = resources.getDimensionPixelSize(R.dimen.vh_province_list_item);
        cityItemHeight = resources.getDimensionPixelSize(R.dimen.vh_city_list_item);
        horizontalMargin = resources.getDimensionPixelSize(R.dimen.act_h_margin);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        if (savedInstanceState == null) {
            // -1 means that no top-level row is chosen yet; a successful first response sets it to
            // 0.
            selectedMainIndex = -1;
            // The caller must supply the Hospital under hospitalKey, because both requests read
            // its id.
            hospital = getIntent().getParcelableExtra(hospitalKey);
            requestMainDepartments();
        } else {
            hospital = savedInstanceState.getParcelable(hospitalKey);
            selectedMainIndex = savedInstanceState.getInt(curMainDepIndexKey);
            ArrayList<Department> childList = savedInstanceState.getParcelableArrayList(childListKey);
            ArrayList<Department> mainList = savedInstanceState.getParcelableArrayList(mainListKey);
            // Order matters: showMainDepartments hides the child panel and showChildDepartments
            // shows it again, so this order leaves both visible. The saved lists are shown
            // directly, and no request is made.
            showMainDepartments(mainList);
            showChildDepartments(childList);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(hospitalKey, hospital);
        outState.putParcelableArrayList(mainListKey, mainDepartments);
        outState.putInt(curMainDepIndexKey, selectedMainIndex);
        outState.putParcelableArrayList(childListKey, childDepartments);

        int mainPosIndex = mainDepList.getFirstVisiblePosition();
        // getChildAt(0) is the first row on screen, and its top is negative when that row is
        // partly scrolled off. An empty list has no child, so 0 is stored.
        View v = mainDepList.getChildAt(0);
        int mainPosTop = v == null ? 0 : v.getTop();
        outState.putInt(mainListPosIndexKey, mainPosIndex);
        outState.putInt(mainListPosTopKey, mainPosTop);

        int childPosIndex = childDepList.getFirstVisiblePosition();
        v = childDepList.getChildAt(0);
        int childPosTop = v != null ? v.getTop() : 0;
        outState.putInt(childListPosIndexKey, childPosIndex);
        outState.putInt(childListPosTopKey, childPosTop);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        int mainPosIndex = savedInstanceState.getInt(mainListPosIndexKey);
        int mainPosTop = savedInstanceState.getInt(mainListPosTopKey);
        // Puts the saved row at the saved offset. For example, index 3 with top -20 shows row 3
        // with 20 pixels of it above the list's top edge.
        mainDepList.setSelectionFromTop(mainPosIndex, mainPosTop);

        int childPosIndex = savedInstanceState.getInt(childListPosIndexKey);
        int childPosTop = savedInstanceState.getInt(childListPosTopKey);
        childDepList.setSelectionFromTop(childPosIndex, childPosTop);
    }

    /**
     * 展示一级科室列表
     */
    private void showMainDepartments(ArrayList<Department> list) {
        // For a null or empty list, the no-data view is shown and the list and divider are hidden.
        // mainDepartments keeps its previous value, which requestChildDepartments checks before
        // sending.
        if (list == null || list.size() == 0) {
            mainDepList.setVisibility(View.INVISIBLE);
            hospitalListContainer.setVisibility(View.INVISIBLE);
            noDataView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.INVISIBLE);
        } else {
            mainDepList.setVisibility(View.VISIBLE);
            // The child panel is hidden in both branches; only showChildDepartments brings it
            // back.
            hospitalListContainer.setVisibility(View.INVISIBLE);
            noDataView.setVisibility(View.INVISIBLE);
            // Must be assigned before the adapter is created, because the adapter's constructor
            // and getView read this field.
            mainDepartments = list;
            MainDepartmentAdapter adapter = new MainDepartmentAdapter();
            mainDepList.setAdapter(adapter);
            dividerView.setVisibility(View.VISIBLE);
        }
        // Shown in every case, so after requestMainDepartments hid it either the list or the
        // no-data view appears.
        contentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 展示二级科室列表
     */
    private void showChildDepartments(ArrayList<Department> list) {
        int childCount = 0;
        if (list == null || list.size() == 0) {
            childDepList.setVisibility(View.INVISIBLE);
            noDataView2.setVisibility(View.VISIBLE);
            childDepartments = list;
        } else {
            childDepList.setVisibility(View.VISIBLE);
            noDataView2.setVisibility(View.INVISIBLE);
            // The adapter reads this field, so the field must be assigned before the adapter is
            // created. A null or empty list is stored as well, so the previous value is not kept.
            childDepartments = list;
            ChildDepartmentAdapter adapter = new ChildDepartmentAdapter();
            childDepList.setAdapter(adapter);
            childCount = list.size();
        }

        // The formatted string is passed through Html.fromHtml, so the resource may contain
        // markup. The count is 0 for a null, empty or failed result.
        String format = this.getResources().getString(R.string.info_department_count_text);
        childCountText.setText(Html.fromHtml(String.format(format, childCount)));
        // Shown in every case, which undoes the hide done by requestChildDepartments and
        // showMainDepartments.
        hospitalListContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRequestFinished(ApiRequest request, HttpResult result) {
        super.onRequestFinished(request, result);

        // Requests are told apart only by priority: 1 is the top-level list and any other value is
        // the child list.
        if (request.getPriority() == 1) {
            DeptListResponse response = new DeptListResponse();
            if (response.handleResponse(this, result)) {
                // Setting row 0 before showMainDepartments builds the adapter makes the first row
                // draw highlighted, and it gives requestChildDepartments a valid index.
                selectedMainIndex = 0;
                showMainDepartments(response.getDeptList());
                requestChildDepartments();
            } else {
                // On failure the no-data view and the empty content area are shown, and no child
                // request follows.
                showMainDepartments(null);
            }
        } else {
            DeptListResponse response = new DeptListResponse();
            if (response.handleResponse(this, result)) {
                showChildDepartments(response.getDeptList());
            } else {
                // A failed child response shows the child no-data view and a count of 0.
                showChildDepartments(null);
            }
        }
    }

    /**
     * 一级科室列表的数据适配器
     */
    public class MainDepartmentAdapter extends ArrayAdapter<Department>{
        /**
         * Backed directly by mainDepartments, so that field must be set before this constructor
         * runs.
         */
        public MainDepartmentAdapter() {
            super(DepartmentListActivity.this, 0, mainDepartments);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Department item = mainDepartments.get(position);
            TextView textView;
            // A recycled view is reused only when it is a TextView that already has a position
            // tag. Otherwise a new row is built and styled with the cached colour, size, padding
            // and cityItemHeight.
            if (convertView == null || !(convertView instanceof TextView) || convertView.getTag() == null) {
                textView = new TextView(DepartmentListActivity.this);
                convertView = textView;
                textView.setOnClickListener(mainClickListener);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextColor(textColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setPadding(horizontalMargin, 0, horizontalMargin, 0);
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cityItemHeight);
                textView.setLayoutParams(param);
            } else {
                textView = (TextView) convertView;
            }
            String content = item.getDeptName();
            textView.setText(content);
            // The tag is rewritten on every bind, so click listeners read the row's current
            // position and not the position the recycled view first had.
            textView.setTag(position);
            // The background is set on every bind because a recycled row keeps the colour of the
            // row it showed before.
            if (position == selectedMainIndex)
                textView.setBackgroundResource(R.color.color_hight_light);
            else
                textView.setBackgroundResource(R.color.color_white);
            return convertView;
        }
    }

    /**
     * 二级科室列表的数据适配器
     */
    public class ChildDepartmentAdapter extends ArrayAdapter<Department> {
        /**
         * Backed by childDepartments, which showChildDepartments assigns just before creating this
         * adapter.
         */
        public ChildDepartmentAdapter() {
            super(DepartmentListActivity.this, 0, childDepartments);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Department item = childDepartments.get(position);
            TextView textView;
            if (convertView == null || !(convertView instanceof TextView) || convertView.getTag() == null) {
                textView = new TextView(DepartmentListActivity.this);
                convertView = textView;
                // Child rows use a pressed-state drawable instead of a selection colour, because
                // no child row stays selected.
                textView.setBackgroundResource(R.drawable.general_press_selector);
                textView.setOnClickListener(childClickListener);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextColor(textColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setPadding(horizontalMargin, 0, horizontalMargin, 0);
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, provinceItemHeight);
                textView.setLayoutParams(param);
            } else {
                textView = (TextView) convertView;
            }
            String content = item.getDeptName();
            textView.setText(content);
            textView.setTag(position);
            return convertView;
        }
    }
}
