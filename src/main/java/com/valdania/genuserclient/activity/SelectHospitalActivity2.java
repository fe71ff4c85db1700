/*
 * Lets the user choose a hospital in a city and returns it as a Hospital2. onCreated picks the
 * starting city from the intent: an explicit city, else the located city, else a default name.
 * onServiceBound then loads hospitals, and onUnhandled fills the list through setupListView. The
 * location bar opens LocationCityActivity, whose result changes the city and reloads. Confirming a
 * hospital, or closing the screen, stores the current city code and name in AppState.settings
 * under "select_city_code" and "select_city_name".
 */
package com.valdania.genuserclient.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdania.api.model.City;
import com.valdania.api.model.Hospital2;
import com.valdania.api.SearchHospitalRequest;
import com.valdania.api.request.HospitalFilterRequest;
import com.valdania.api.response.HospitalListResponse2;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.util.ActivityHelper;
import com.valdania.api.UrlConfig;
import com.valdania.genuserclient.view.HospitalItem;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.valdania.lzbaseapp.views.AppBaseListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.Logger;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.widget.PullToRefreshListViewEx;

import java.util.ArrayList;

/**
 * 客户选择医院界面
 */
public class SelectHospitalActivity2 extends BaseActivity implements View.OnClickListener {

    /**
     * Intent keys read in onCreated: the located city and an explicitly chosen city, each given as
     * a code and a name.
     */
    public static final String LOCATION_CITY_CODE_EXTRA = SelectHospitalActivity2.class.getName() + ".keyLocationCityCode";

    public static final String LOCATION_CITY_NAME_EXTRA = SelectHospitalActivity2.class.getName() + ".keyLocationCItyName";

    public static final String CITY_CODE_EXTRA = SelectHospitalActivity2.class.getName() + ".cityCode";

    public static final String CITY_NAME_EXTRA = SelectHospitalActivity2.class.getName() + ".cityName";

    /**
     * Result key carrying the confirmed Hospital2.
     */
    public static final String HOSPITAL_INFO_EXTRA = SelectHospitalActivity2.class.getName() + ".hospitalInfo";

    /**
     * Key under which LocationCityActivity's result must hold the chosen City, since
     * onActivityResult reads it with this key.
     */
    public static final String CITY_INFO_EXTRA = SelectHospitalActivity2.class.getName() + ".cityInfo";


    @FieldConfig
    private String currentCityName;

    @FieldConfig
    private String locationCityName;

    /**
     * True when the intent held a located city name; it decides whether the city picker is told
     * about a located city.
     */
    @FieldConfig
    private boolean hasLocationCity;

    /**
     * Code used for hospital searches and saved with the city name; when it is blank,
     * onServiceBound searches the default city code instead.
     */
    @FieldConfig
    private String selectedCityCode;

    /**
     * Current hospital data; it starts empty and is replaced by search results and by the list
     * view's onDataLoaded callback.
     */
    @FieldConfig(offset = 9, index = 2)
    private ArrayList<Hospital2> hospitals = new ArrayList<>();

    private AppBaseListView listView;
    private LinearLayout locationLayout;
    private TextView cityTextView;

    private final int initialPage = 0;

    /**
     * Returns true; this screen starts its first load from onServiceBound, and row logos are drawn
     * through downloadService.
     */
    @Override
    public boolean needsDownloadService() {
        return true;
    }

    /**
     * When logged in with the delegate's saved flag set, the existing hospitals list is shown
     * without a request; otherwise the selected city is searched, or the default city code string
     * if that code is blank.
     */
    @Override
    public void onServiceBound() {
        super.onServiceBound();

        if (loggedIn && delegate.getSavedFlag()) {
            setupListView();
        } else if (!StringUtils.isBlank(selectedCityCode)) {
            requestHospitals(selectedCityCode);
        } else {
            requestHospitals(getString(R.string.text_default_city_code));
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_select_hospital2);

        this.locationLayout = (LinearLayout) findViewById(R.id.ll_location);
        this.locationLayout.setOnClickListener(this);
        this.cityTextView = (TextView) findViewById(R.id.tv_city);

        listView = (AppBaseListView) findViewById(R.id.lv_result_list);
        // The empty view shows the no-data prompt, and its refresh control is turned off.
        listView.getEmptyView().setPrompt(resources.getString(R.string.show_no_data));
        listView.getEmptyView().setF5Enabled(false);//下拉刷新
        listView.setDividerHeight(0f);

        // Both pull directions are enabled, but neither reloads data: each only calls onRefreshComplete() on the
        // inner list after 500 ms.
        listView.getInnerListView().setMode(PullToRefreshBase.Mode.BOTH);

        listView.getInnerListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

                listView.getInnerListView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.getInnerListView().onRefreshComplete();
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

                listView.getInnerListView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.getInnerListView().onRefreshComplete();
                    }
                }, 500);

            }
        });


        // This listener only keeps hospitals in step with the loaded data; setupListView replaces
        // it with one that also loads logos.
        listView.setOnEventListener(new PullToRefreshListViewEx.ItemEventListener() {
            @Override
            public void onItemCreated(final View view, Parcelable item) {

            }

            @Override
            public void onItemBound(View view, Parcelable item) {

            }

            @Override
            public void onDataLoaded(ArrayList items) {
                SelectHospitalActivity2.this.hospitals = items;
            }
        });

    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);

        this.toolbar.setLeftArrow(R.mipmap.backwhite_all);
        this.toolbar.getDrawingCacheBackgroundColor();

        // Rows are created as HospitalItem, which the click and logo code cast to.
        listView.setItemViewClassName(HospitalItem.class.getName());

        // City fields are set from the intent only on a fresh start.
        if (savedInstanceState == null) {

            Intent intent = getIntent();

            String cityCode = intent.getStringExtra(CITY_CODE_EXTRA);
            String cityName = intent.getStringExtra(CITY_NAME_EXTRA);
            String locationCityCode = intent.getStringExtra(LOCATION_CITY_CODE_EXTRA);
            String locationCityName = intent.getStringExtra(LOCATION_CITY_NAME_EXTRA);

            if (!StringUtils.isBlank(locationCityName)) {
                hasLocationCity = true;
                this.locationCityName = locationCityName;
            } else {
                hasLocationCity = false;
            }

            // Without an explicit city code, the search uses the located city code; with no city
            // extras and no located name, the label shows the default city name, and a blank
            // located code makes onServiceBound search the default code.
            if (StringUtils.isBlank(cityCode)) {
                this.selectedCityCode = locationCityCode;
                if (hasLocationCity) {
                    showCityText(locationCityName, this.cityTextView);
                    this.currentCityName = locationCityName;
                } else {
                    this.currentCityName = getString(R.string.text_default_city_name);
                    showCityText(this.currentCityName, this.cityTextView);
                }
            } else {
                // An explicit city takes precedence over the located one for both the search and
                // the label.
                this.selectedCityCode = cityCode;
                this.currentCityName = cityName;
                showCityText(this.currentCityName, this.cityTextView);
            }
        }
    }

    /**
     * 设置城市名称文本内容， 并将对应的城市名称内容变成橙色字体
     */
    private void showCityText(String cityName, TextView textView) {
        // cityName must be non-null, since indexOf and length are called on it. Only its first
        // occurrence in the formatted text is coloured.
        String text = String.format(resources.getString(R.string.text_select_city_current), cityName);
        int start = text.indexOf(cityName);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(resources.getColor(R.color.text_orange));
        // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted right after the name take the colour, while
        // text inserted before it does not.
        ssb.setSpan(colorSpan, start, start + cityName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(ssb);
    }

    /**
     * 列出此地区医院列表
     */
    private void requestHospitals(String cityCode) {
        // No search is sent once the host is finishing.
        if (isFinishingHost()) {
            return;
        }

        HospitalFilterRequest request = new HospitalFilterRequest();
        request.setCityCode(cityCode);
        // Every search sends flag "1" with the given city code.
        request.setFlag("1");

        Logger.debug("111111111111", request.getCityCode() + "....");

        delegate.executeTaskTracked(new SearchHospitalRequest(delegate), request, true, true);
    }


    @Override
    protected void onUnhandled(ApiRequest request, HttpResult result) {
        // Every result reaching here is parsed as a hospital list after the base class has handled
        // it; a rejected response leaves the list unchanged.
        super.onUnhandled(request, result);

        HospitalListResponse2 response = new HospitalListResponse2();
        if (!response.handleResponse(this, result)) {
            return;
        }

        // Each successful search replaces hospitals and rebuilds the list together with its
        // listeners.
        hospitals = response.getHosList();
        setupListView();
    }


    /**
     * 填充listview
     */
    private void setupListView() {
        // Shows hospitals and registers the row click and event listeners each time it runs,
        // replacing those set by earlier calls and by initLayout.
        listView.setListData(hospitals, false);

        listView.getInnerListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped view is a HospitalItem row, and its data is the hospital the dialog
                // asks the user to confirm.
                final Hospital2 hospital = ((HospitalItem) view).getData();

                new AlertDialog.Builder(SelectHospitalActivity2.this)
                        .setMessage(String.format(resources.getString(R.string.toast_choose_hospital), hospital.getHospitalName()))
                        .setPositiveButton(resources.getString(R.string.text_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // On confirmation the hospital is returned and the current city is
                                // stored in AppState.settings under the same keys closeScreen
                                // uses.
                                Intent data = new Intent();
                                data.putExtra(HOSPITAL_INFO_EXTRA, hospital);
                                setResult(RESULT_OK, data);

                                ActivityHelper notifier = AppState.settings;
                                notifier.putString("select_city_code", selectedCityCode);//Citycode
                                notifier.putString("select_city_name", currentCityName);//选择的城市最名字
                                finish();
                            }
                        })
                        .setNegativeButton(getString(R.string.text_cancle), null)
                        .show();

            }
        });


        //为每一个item加载医院图片
        listView.setOnEventListener(new PullToRefreshListViewEx.ItemEventListener() {
            @Override
            public void onItemCreated(final View view, Parcelable item) {
                Hospital2 hospital = (Hospital2) item;
                final HospitalItem itemView = (HospitalItem) view;

                // Logos are drawn both when a row is created and when it is rebound, so a recycled
                // row shows its new hospital's logo; nothing is drawn when the URL is blank or
                // downloadService is null.
                if (!StringUtils.isBlank(hospital.getLogoUrl())) {
                    if (downloadService != null) {
                        downloadService.displayCached(UrlConfig.getImageBaseUrl(), hospital.getLogoUrl(), itemView.getImage(), true);
                    }
                }

            }

            @Override
            public void onItemBound(View view, Parcelable data) {
                Hospital2 hospital = (Hospital2) data;
                final HospitalItem itemView = (HospitalItem) view;

                if (!StringUtils.isBlank(hospital.getLogoUrl())) {
                    if (downloadService != null) {
                        downloadService.displayCached(UrlConfig.getImageBaseUrl(), hospital.getLogoUrl(), itemView.getImage(), true);
                    }
                }
            }

            @Override
            public void onDataLoaded(ArrayList items) {
                SelectHospitalActivity2.this.hospitals = items;
            }
        });


    }

    /**
     * 选择地区
     */
    @Override
    public void onClick(View view) {
        // Opens the city picker with request code 0, passing the current city name, whether a city
        // was located and, only in that case, the located city name.
        if (view == this.locationLayout) {
            Intent intent = new Intent(this, LocationCityActivity.class);
            intent.putExtra(LocationCityActivity.EXTRA_CURRENT_CITY, this.currentCityName);
            intent.putExtra(LocationCityActivity.EXTRA_IS_LOCATION_SUCCESS, hasLocationCity);
            if (hasLocationCity) {
                intent.putExtra(LocationCityActivity.EXTRA_LOCATION_CITY, locationCityName);
            }
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick (request 0, RESULT_OK) changes the city; the result must carry a
        // City under CITY_INFO_EXTRA, and its name must be non-null for showCityText.
        if (requestCode == 0 && resultCode == RESULT_OK) {

            City city = data.getParcelableExtra(CITY_INFO_EXTRA);
            final String cityCode = city.getCode();

            this.selectedCityCode = cityCode;
            this.currentCityName = city.getName();

            showCityText(this.currentCityName, this.cityTextView);

            // The fields and the label change even for a blank code, but a search runs only for a
            // non-blank one.
            if (!StringUtils.isBlank(cityCode)) {
                requestHospitals(cityCode);
            }
        }
    }

    /**
     * Leaving without picking a hospital still stores the current city under the same keys as a
     * confirmed pick, so the chosen city is kept.
     */
    @Override
    protected void closeScreen() {
        ActivityHelper notifier = AppState.settings;
        notifier.putString("select_city_code", selectedCityCode);//Citycode
        notifier.putString("select_city_name", currentCityName);
        finish();
    }
}
