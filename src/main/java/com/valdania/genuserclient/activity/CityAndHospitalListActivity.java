/*
 * Shows the cities of one province in one list and the hospitals of the selected city in a second
 * list, then opens a follow-up screen for the hospital the user taps. Control runs initData,
 * loadCities as a priority-1 request, the response handler choosing selectedCityIndex, showCities,
 * loadHospitals as a priority-2 request, and finally showHospitals. A city tap re-highlights rows
 * and reloads hospitals; the "more" view picks another province through ProvinceListActivity,
 * whose result reloads cities. The province, both lists, the selected index and both scroll
 * positions go into the saved-state bundle, and a restore rebuilds the lists from it without any
 * network request.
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

import com.valdania.api.model.CodeItem;
import com.valdania.api.model.Hospital;
import com.valdania.api.GetCityRequest;
import com.valdania.api.HospitalListRequest;
import com.valdania.api.request.ProvinceRequest;
import com.valdania.api.response.CodeListResponse;
import com.valdania.api.response.HospitalListResponse;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.request.RegionHospitalParams;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;

import java.util.ArrayList;

public class CityAndHospitalListActivity extends BaseActivity {
    /**
     * The public keys are the intent extras a caller may pass (source id, province, use flag,
     * city); every key here is also reused as a saved-state key.
     */
    public final static String SRC_ACTIVITY_ID_KEY = CityAndHospitalListActivity.class.getName() + ".SrcActivityId";
    public final static String PROVINCE_KEY = CityAndHospitalListActivity.class.getName()
            + ".Province";
    private final static String CITY_LIST_KEY = CityAndHospitalListActivity.class.getName()
            + ".CityList";
    private final static String CUR_CITY_INDEX_KEY = CityAndHospitalListActivity.class.getName()
            + ".CurCityIndex";
    private final static String HOSPITAL_LIST_KEY = CityAndHospitalListActivity.class.getName()
            + ".HospitalList";
    public final static String USE_FLAG_KEY = CityAndHospitalListActivity.class.getName()
            + ".UseFlag";
    public final static String CITY_KEY = CityAndHospitalListActivity.class.getName()
            + ".City";
    /**
     * Each list's scroll position is saved as the first visible row index plus that row's top
     * offset in pixels.
     */
    private final static String CITY_LIST_POS_INDEX_KEY = CityAndHospitalListActivity.class
            .getName() + ".CityListViewPosIndex";
    private final static String CITY_LIST_POS_TOP_KEY = CityAndHospitalListActivity.class.getName()
            + ".CityListViewPosTop";
    private final static String HOSPITAL_LIST_POS_INDEX_KEY = CityAndHospitalListActivity.class
            .getName() + ".HospitalListViewPosIndex";
    private final static String HOSPITAL_LIST_POS_TOP_KEY = CityAndHospitalListActivity.class.getName()
            + ".HospitalListViewPosTop";

    private ListView cityListView;
    private ListView hospitalListView;
    private View hospitalListContainer;
    private TextView hospitalCountText;
    private View tvNoData;
    private View tvNoHospital;
    private View moreView;
    private View contentContainer;
    /**
     * These sizes and colours are read once in initLayout and used by both adapters, which build
     * their rows in code rather than from a layout.
     */
    private int horizontalMargin;
    private int cityItemHeight;

    private int textSize;
    private int textColor;

    private int hospitalItemHeight;
    private View splitView;

    /**
     * A value of 1 sends hospital taps to QueryDicomParamsActivity; any other value, including the
     * default 0, sends them to DepartmentListActivity.
     */
    private int srcActivityId;
    private CodeItem selectedProvince;// 当前选中省份
    private ArrayList<CodeItem> cities;// 当前省份的城市列表
    private int selectedCityIndex;// 选中城市的位置索引号
    private ArrayList<Hospital> hospitals;// 当前城市的医院列表

    private int useFlag;
    private CodeItem city; //传入此activty，以city的值来初始化当前城市

    /**
     * The row tag holds the Hospital that HospitalAdapter set; the city passed on is the one at
     * selectedCityIndex, so that index must be valid while hospitals are shown.
     */
    private View.OnClickListener hospitalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ( canDeliverResult() ) {
                Hospital h = (Hospital)v.getTag();
                // 判断是哪个Activity跳转而来
                if ( srcActivityId == 1 ) { //dicom
                    Intent intent = new Intent(CityAndHospitalListActivity.this,QueryDicomParamsActivity.class);
                    intent.putExtra(QueryDicomParamsActivity.HOSPITAL_INFO_EXTRA,h);
                    intent.putExtra(QueryDicomParamsActivity.PROVINCE_INFO_EXTRA,selectedProvince);
                    intent.putExtra(QueryDicomParamsActivity.CITY_INFO_EXTRA,cities.get(selectedCityIndex));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CityAndHospitalListActivity.this,DepartmentListActivity.class);
                    intent.putExtra(DepartmentListActivity.hospitalKey,h);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * The row tag holds the row position as an Integer, set by CityAdapter.
     */
    private View.OnClickListener cityClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if ( canDeliverResult() ) {
                TextView tvCityName = (TextView)v;
                int position = (Integer)tvCityName.getTag();
                if ( position != selectedCityIndex ) {
                    // Only rows on screen are children, so if the old selection has scrolled off,
                    // no child matches; CityAdapter then paints it white when it comes back
                    // because the index has changed.
                    if ( selectedCityIndex >= 0 ) {
                        int count = cityListView.getChildCount();
                        for ( int i = 0; i < count; i++) {
                            View child = cityListView.getChildAt(i);
                            if ( child != null && child instanceof TextView ) {
                                if ( child.getTag() != null && selectedCityIndex == (Integer)child.getTag() ) {
                                    child.setBackgroundResource(R.color.color_white);
                                    break;
                                }
                            }
                        }

                        selectedCityIndex = -1;
                    }
                    // refresh the hospital list for the current city
                    selectedCityIndex = position;
                    // The tapped row is highlighted in place instead of rebuilding the adapter.
                    tvCityName.setBackgroundResource(R.color.color_hight_light);
                    loadHospitals();
                }
            }
        }
    };

    @Override
    protected int getWaitViewId() {
        return R.id.horizontal_pbr;
    }

    /**
     * Hides the hospital area until the response arrives, and expects selectedCityIndex to point
     * into cities.
     */
    private void loadHospitals() {
        if ( canDeliverResult() ) {
            hospitalListContainer.setVisibility(View.INVISIBLE);
            CodeItem city = cities.get(selectedCityIndex);
            RegionHospitalParams request = new RegionHospitalParams();
            request.setCityCode(city.getCode());
            request.setProvinceCode(selectedProvince.getCode());
            // Priority tells the responses apart: onRequestFinished treats 1 as the city list and
            // any other value as the hospital list.
            request.setPriority(2);
            new HospitalListRequest(this).execute(request);
            showLoadingDefault(request);
        }
    }

    /**
     * Hides the whole content until the city list comes back; the tag carries first so the handler
     * knows whether to look for a preselected city or simply take index 0.
     */
    private void loadCities(boolean first) {
        if ( canDeliverResult() ) {
            contentContainer.setVisibility(View.INVISIBLE);
            ProvinceRequest request = new ProvinceRequest();
            request.setProvinceCode(selectedProvince.getCode());
            request.setPriority(1);
            request.setTag(first);
            new GetCityRequest(this).execute(request);
            showLoadingDefault(request);
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_cityandhospital_list);
        moreView = findViewById(R.id.tv_more);
        moreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 1 is the one onActivityResult matches.
                if ( isNotFinishing() ) {
                    Intent intent = new Intent(CityAndHospitalListActivity.this, ProvinceListActivity.class);
                    intent.putExtra(ProvinceListActivity.USE_MODE_KEY,1);
                    startActivityForResult(intent,1);
                }
            }
        });
        cityListView = (ListView)findViewById(R.id.city_list);
        hospitalCountText = (TextView)findViewById(R.id.hospital_count_text);
        hospitalListView = (ListView)findViewById(R.id.hospital_list);
        hospitalListContainer = findViewById(R.id.hospital_list_container);
        contentContainer = findViewById(R.id.content_container);
        tvNoData = findViewById(R.id.tv_nodata);
        tvNoHospital = findViewById(R.id.tv_nodata2);
        splitView = findViewById(R.id.split2);
        Resources r = getResources();

        textColor = r.getColor(R.color.text_color_1);
        textSize = r.getDimensionPixelSize(R.dimen.text_size_1);
        hospitalItemHeight = r.getDimensionPixelSize(R.dimen.vh_province_list_item);
        cityItemHeight = r.getDimensionPixelSize(R.dimen.vh_city_list_item);
        horizontalMargin = r.getDimensionPixelSize(R.dimen.act_h_margin);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // useFlag 1 replaces any province extra with the province stored in AppState. useFlag 0
        // hides the "more" view, so the province cannot be changed. useFlag 2 relies on the city
        // extra to preselect a city. An index of -1 means no city is selected yet.
        if ( savedInstanceState == null ) {
            selectedCityIndex = -1;
            Intent intent = getIntent();
            // Missing extras default to 0, so a caller that passes no use flag gets the
            // fixed-province mode with the "more" view hidden.
            useFlag = intent.getIntExtra(USE_FLAG_KEY,0);
            selectedProvince = intent.getParcelableExtra(PROVINCE_KEY);
            srcActivityId = intent.getIntExtra(SRC_ACTIVITY_ID_KEY,0);
            city = intent.getParcelableExtra(CITY_KEY);
            if  (useFlag == 1) {
                selectedProvince = new CodeItem();
                selectedProvince.setCode(AppState.dataStore.getProvinceCode());
            } else if ( useFlag == 0 ){
                moreView.setVisibility(View.GONE);
            }

            loadCities(true);
        } else {
            useFlag = savedInstanceState.getInt(USE_FLAG_KEY);
            srcActivityId = savedInstanceState.getInt(SRC_ACTIVITY_ID_KEY);
            selectedProvince = savedInstanceState.getParcelable(PROVINCE_KEY);
            selectedCityIndex = savedInstanceState.getInt(CUR_CITY_INDEX_KEY);
            city=savedInstanceState.getParcelable(CITY_KEY);

            // Null lists are accepted here and lead to the empty-state views.
            ArrayList<Hospital> ho = savedInstanceState.getParcelableArrayList(HOSPITAL_LIST_KEY);
            showCities(savedInstanceState.getParcelableArrayList(CITY_LIST_KEY));
            showHospitals(ho);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(CITY_KEY,city);
        outState.putInt(USE_FLAG_KEY, useFlag);
        outState.putInt(SRC_ACTIVITY_ID_KEY, srcActivityId);
        outState.putParcelable(PROVINCE_KEY, selectedProvince);
        outState.putParcelableArrayList(CITY_LIST_KEY, cities);
        outState.putInt(CUR_CITY_INDEX_KEY, selectedCityIndex);
        outState.putParcelableArrayList(HOSPITAL_LIST_KEY, hospitals);

        // If the list has no children, the top offset is saved as 0.
        int firstVisiblePosition = cityListView.getFirstVisiblePosition();
        View itemView = cityListView.getChildAt(0);
        int top = (itemView == null) ? 0 : itemView.getTop();

        outState.putInt(CITY_LIST_POS_INDEX_KEY, firstVisiblePosition);
        outState.putInt(CITY_LIST_POS_TOP_KEY, top);

        firstVisiblePosition = hospitalListView.getFirstVisiblePosition();
        itemView = hospitalListView.getChildAt(0);
        top = (itemView == null) ? 0 : itemView.getTop();
        outState.putInt(HOSPITAL_LIST_POS_INDEX_KEY, firstVisiblePosition);
        outState.putInt(HOSPITAL_LIST_POS_TOP_KEY, top);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // For example, index 5 with top -20 puts row 5 at the top of the list with its upper 20 px
        // scrolled out of view.
        int cityListViewPosIndex = savedInstanceState.getInt(CITY_LIST_POS_INDEX_KEY);
        int cityListViewPosTop = savedInstanceState.getInt(CITY_LIST_POS_TOP_KEY);
        cityListView.setSelectionFromTop(cityListViewPosIndex, cityListViewPosTop);

        int hospitalListViewPosIndex = savedInstanceState
                .getInt(HOSPITAL_LIST_POS_INDEX_KEY);
        int hospitalListViewPosTop = savedInstanceState
                .getInt(HOSPITAL_LIST_POS_TOP_KEY);
        hospitalListView.setSelectionFromTop(hospitalListViewPosIndex, hospitalListViewPosTop);
    }

    /**
     * An empty or null list shows the no-data view and hides the city list, the split line and the
     * hospital area.
     */
    private void showCities(ArrayList<CodeItem> cities) {
        boolean visible = (cities != null && cities.size() != 0);
        if ( visible ) {
            cityListView.setVisibility(View.VISIBLE);
            hospitalListContainer.setVisibility(View.INVISIBLE);
            tvNoData.setVisibility(View.INVISIBLE);
            this.cities = cities;
            CityAdapter adapter = new CityAdapter();
            cityListView.setAdapter(adapter);
            splitView.setVisibility(View.VISIBLE);
        } else {
            cityListView.setVisibility(View.INVISIBLE);
            hospitalListContainer.setVisibility(View.INVISIBLE);
            tvNoData.setVisibility(View.VISIBLE);
            splitView.setVisibility(View.INVISIBLE);
        }
        // Showing the container in both branches undoes the INVISIBLE that loadCities set.
        contentContainer.setVisibility(View.VISIBLE);
    }



    /**
     * The list is stored even when null or empty, and the count is then 0. With 12 hospitals, 12
     * is formatted into the string resource and the result is parsed as HTML.
     */
    private void showHospitals(ArrayList<Hospital> hospitals) {
        int hospitalCount = 0;
        boolean visible = (hospitals != null && hospitals.size() != 0);
        if ( visible ) {
            hospitalListView.setVisibility(View.VISIBLE);
            tvNoHospital.setVisibility(View.INVISIBLE);
            this.hospitals = hospitals;
            HospitalAdapter adapter = new HospitalAdapter();
            hospitalListView.setAdapter(adapter);
            hospitalCount = hospitals.size();
        } else {
            this.hospitals = hospitals;
            hospitalListView.setVisibility(View.INVISIBLE);
            tvNoHospital.setVisibility(View.VISIBLE);
        }
        Resources r = getResources();
        String countText = String.format(r.getString(R.string.info_hospital_count_text), hospitalCount);
        hospitalCountText.setText(Html.fromHtml(countText));

        // Showing the container here undoes the INVISIBLE that loadHospitals set.
        hospitalListContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRequestFinished(ApiRequest request, HttpResult result) {
        super.onRequestFinished(request, result);
        if ( request.getPriority() == 1) { //请求城市
            // The tag is the Boolean that loadCities stored.
            boolean first = (Boolean)request.getTag();
            CodeListResponse resp = new CodeListResponse("cityInfo");
            if ( resp.handleResponse(this, result)) {
                // useFlag 0 always takes the first city. Flags 1 and 2 look for a code match on
                // the first load only, against the AppState city code or the city extra; after a
                // province change (first false) they take index 0. Any other flag value keeps the
                // current index, which on a fresh start is -1 and is raised to 0 below.
                if (useFlag == 0) {
                    selectedCityIndex = 0;
                }else if (useFlag == 1) {
                    if ( first) {
                        ArrayList<CodeItem> cities = resp.getItems();
                        for ( int i = 0; i < cities.size(); i++) {
                            // equals is called on each item's code, so every code must be
                            // non-null; under useFlag 2 the city extra must be non-null on the
                            // first load.
                            if (cities.get(i).getCode().equals(AppState.dataStore.getCityCode())) {
                                selectedCityIndex = i;
                                break;
                            }
                        }
                    }else {
                        selectedCityIndex = 0;
                    }
                } else if (useFlag == 2) {
                    if ( first ) {
                        ArrayList<CodeItem> cities = resp.getItems();
                        for ( int i = 0; i < cities.size(); i++ ) {
                            if ( cities.get(i).getCode().equals( city.getCode()) ) {
                                selectedCityIndex = i;
                                break;
                            }
                        }
                    } else {
                        selectedCityIndex = 0;
                    }
                }

                // When no city matches, the first city is selected.
                if (selectedCityIndex < 0) {
                    selectedCityIndex = 0;
                }

                // selectedCityIndex must be set before showCities, so the new adapter highlights
                // that row. loadHospitals then loads the hospitals for that same index.
                showCities(resp.getItems());
                // Hospitals are requested only when there is at least one city, so the chosen
                // index is in range.
                if (resp.getItems() != null && resp.getItems().size() != 0) {
                    loadHospitals();
                }
            } else {
                showCities(null);
            }
        } else {
            // Every response without priority 1 is handled as a hospital list, and a failure shows
            // the empty hospital view.
            HospitalListResponse resp = new HospitalListResponse();
            if ( resp.handleResponse(this, result)) {
                showHospitals(resp.getHospitals());
            } else {
                showHospitals(null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK must come with a province extra in data; picking the same province code again
        // reloads nothing.
        if ( requestCode == 1 ) {
            if ( resultCode == RESULT_OK) {
                CodeItem province = data.getParcelableExtra(ProvinceListActivity.DATA_KEY);
                if ( !province.getCode().equals(selectedProvince.getCode()) ) {
                    selectedProvince = province;
                    loadCities(false);
                }
            }
        }
    }

    /**
     * The adapter is backed by the cities list set just before it is built. Rows are plain
     * TextViews, and a recycled view is reused only if it is a TextView with a tag. Every row made
     * here gets its position as the tag, which cityClickListener reads, and its background comes
     * from comparing that position with selectedCityIndex.
     */
    public class CityAdapter extends ArrayAdapter<CodeItem> {

        public CityAdapter() {
            super(CityAndHospitalListActivity.this, 0, cities);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CodeItem cityItem = cities.get(position);

            TextView textView;
            if ( convertView == null
                    || !(convertView instanceof TextView)
                    || convertView.getTag() == null) {
                textView = new TextView(CityAndHospitalListActivity.this);
                textView.setOnClickListener(cityClickListener);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextColor(textColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setPadding(horizontalMargin, 0, horizontalMargin, 0);
                textView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, cityItemHeight));
            } else {
                textView = (TextView)convertView;
            }
            textView.setText(cityItem.getName());
            textView.setTag(position);
            if ( position == selectedCityIndex ) {
                textView.setBackgroundResource(R.color.color_hight_light);
            } else {
                textView.setBackgroundResource(R.color.color_white);
            }
            return textView;
        }
    }

    /**
     * Each row's tag is the Hospital itself, which hospitalClickListener reads. Rows use a press
     * selector background instead of a selection highlight, since a hospital tap opens another
     * screen instead of marking a row.
     */
    public class HospitalAdapter extends ArrayAdapter<Hospital> {
        public HospitalAdapter() {
            super(CityAndHospitalListActivity.this, 0, hospitals);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Hospital ho = hospitals.get(position);

            TextView textView;
            if ( convertView == null
                    || !(convertView instanceof TextView)
                    || convertView.getTag() == null) {
                textView = new TextView(CityAndHospitalListActivity.this);
                textView.setBackgroundResource(R.drawable.general_press_selector);
                textView.setOnClickListener(hospitalClickListener);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextColor(textColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setPadding(horizontalMargin, 0, horizontalMargin, 0);
                textView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, hospitalItemHeight));
            } else {
                textView = (TextView)convertView;
            }
            textView.setText(ho.getName());
            textView.setTag(ho);
            return textView;
        }
    }
}
