/*
 * Lets the user pick a city from a server-supplied grid and shows the current city and a located
 * city. Launch extras give the current city, the located city name, and whether location already
 * succeeded, which defaults to true. When location failed, the located-city label becomes a tap
 * target that starts the AppService location client. The listener writes the found city and a
 * derived city code into AppState and shows the name; location is stopped after each result and in
 * onStop. Tapping a city other than the current one returns it with RESULT_OK.
 */
package com.valdania.genuserclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.valdania.api.model.City;
import com.valdania.api.request.TokenRequestBase;
import com.valdania.api.response.CityListResponse;
import com.valdania.api.GetAreaListRequest;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.MyApplication;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.service.AppService;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.Logger;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;

import java.util.ArrayList;

/**
 * 地区列表界面
 */
public class LocationCityActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_CURRENT_CITY = LocationCityActivity.class.getName() + ".currentCity";
    public static final String EXTRA_LOCATION_CITY = LocationCityActivity.class.getName() + ".locationCity";
    public static final String EXTRA_IS_LOCATION_SUCCESS = LocationCityActivity.class.getName() + ".isLocationSuccess";
    private TextView currentCityView;
    private TextView locationCityView;
    private LinearLayout container;
    // 定位管理类
    private AppService locationService;
    @FieldConfig
    private boolean isLocationSuccess;
    @FieldConfig
    private String locationCityName;
    private String locationCity;
    @FieldConfig
    private String currentCity;
    private RecyclerView cityRecycler;
    @FieldConfig(offset = 9, index = 2)
    private ArrayList<City> cityList = new ArrayList<>();
    /**
     * Runs for each location result while registered, and always ends by stopping the service, so
     * one tap gives one attempt.
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null location or TypeServerError counts as failure. Any other type still fails if
            // the city name is blank or the ad code is missing.
            if (bdLocation != null && bdLocation.getLocType()!= BDLocation.TypeServerError) {
                // 定位成功
                locationCity = bdLocation.getCity();
                String adCode = bdLocation.getAdCode();
                
                // adCode needs at least two characters because its last two are dropped below.
                if (StringUtils.isBlank(locationCity) || locationCity.length() == 0 || adCode == null || adCode.length() < 2) {
                    ToastUtil.show(LocationCityActivity.this, getString(R.string.text_fail_location_tip));
                } else {
                    // setLocationText posts to the UI thread, so the label update works whichever
                    // thread delivers this callback.
                    setLocationText(locationCity);
                    // The city code is the ad code with its last two characters replaced by "00",
                    // so "110105" becomes "110100".
                    String cityCode = adCode.substring(0, adCode.length() - 2) + "00";
                    // Only AppState is updated here; locationCityName and the activity result are
                    // left as they were.
                    AppState.locationCityName = locationCity;
                    AppState.locationCityCode = cityCode;
                    
                }
            } else {
                ToastUtil.show(LocationCityActivity.this, getString(R.string.text_fail_location_tip));
            }
            stopLocation();
        }
    };
    
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_location_city);
        currentCityView = findViewById(R.id.tv_current_city);
        locationCityView = findViewById(R.id.tv_location_city);
        container = findViewById(R.id.ll_container);
        cityRecycler = findViewById(R.id.rv_city);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        cityRecycler.setLayoutManager(gridLayoutManager);
    }
    
    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        // Intent extras are read and the city list requested only on a fresh start; after
        // recreation these fields are not set here and the list is not fetched again.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            currentCity = intent.getStringExtra(EXTRA_CURRENT_CITY);
            // A missing extra counts as success, so the label shows the passed name and is not
            // tappable.
            isLocationSuccess = intent.getBooleanExtra(EXTRA_IS_LOCATION_SUCCESS, true);
            locationCityName = intent.getStringExtra(EXTRA_LOCATION_CITY);
            requestCityList();
        }
        if (!isLocationSuccess) {
            Logger.log("11111111", ".........1111111111111");
            // locationService is assigned only on this branch, which is why stopLocation checks it
            // for null.
            locationService = ((MyApplication) getApplication()).appService;
            locationCityView.setText(R.string.text_fail_tip);
            locationCityView.setOnClickListener(this);
        } else {
            locationCityView.setText(locationCityName);
        }
        currentCityView.setText(String.format(resources.getString(R.string.text_current_hospital), currentCity));
    }
    
    private void setLocationText(final String text) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                locationCityView.setText(text);
            }
        });
        
    }
    
    @Override
    protected void onStop() {
        // Stops location before the base onStop, so no listener stays registered once the activity
        // is stopped.
        stopLocation();
        super.onStop();
    }
    
    private void requestCityList() {
        TokenRequestBase request = new TokenRequestBase();
        delegate.executeTaskTracked(new GetAreaListRequest(delegate),request, true, true);
    }
    
    @Override
    protected void onUnhandled(final ApiRequest request, final HttpResult result) {
        // Every result the base class leaves unhandled is parsed as the city list, which holds
        // because requestCityList sends the only request here. A successful parse replaces
        // cityList and attaches a new adapter; on failure the grid keeps whatever adapter it had.
        super.onUnhandled(request, result);
        CityListResponse response = new CityListResponse();
        if (response.handleResponse(this, result)) {
            cityList = response.getCities();
            cityRecycler.setAdapter(new CityAdapter());
            
        }
    }
    
    @Override
    public void onClick(View v) {
        // Only the located-city label gets this listener, and only when location failed, so
        // locationService is set whenever this branch runs.
        if (v == locationCityView) {
            locationService.registerListener(locationListener);
            locationService.setOption(locationService.getDefaultOption());
            locationService.start();
        }
    }
    
    // 停止定位服务
    public void stopLocation() {
        if (locationService != null) {
            locationService.unregisterListener(locationListener);
            locationService.stop();
        }
    }
    
    /**
     * Reads the outer cityList field on each call; onUnhandled replaces that list together with a
     * new adapter.
     */
    class CityAdapter extends RecyclerView.Adapter {
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return createCityViewHolder(parent, viewType);
        }
        
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            bindCityViewHolder((CityViewHolder) holder, position);
        }
        
        public CityViewHolder createCityViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.recycler_item, null);
            return new CityViewHolder(view);
        }
        
        public void bindCityViewHolder(CityViewHolder holder, final int position) {
            holder.cityName.setText(cityList.get(position).getName());
            final City city = cityList.get(position);
            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Choosing the city that is already current finishes without setting a result,
                    // so the caller gets RESULT_CANCELED unless a result was set earlier. Any
                    // other city goes back as an extra under
                    // SelectHospitalActivity2.CITY_INFO_EXTRA.
                    if (!city.getName().equals(currentCity)) {
                        Intent intent = new Intent();
                        intent.putExtra(SelectHospitalActivity2.CITY_INFO_EXTRA, city);
                        LocationCityActivity.this.setResult(Activity.RESULT_OK, intent);
                    }
                    finish();
                }
            });
        }
        
        @Override
        public int getItemCount() {
            return cityList.size();
        }
        
        class CityViewHolder extends RecyclerView.ViewHolder {
            
            TextView cityName;
            LinearLayout itemContainer;
            
            /**
             * Both views are looked up inside the item view, so ll_container here is the item's
             * own container, not the activity's.
             */
            public CityViewHolder(final View itemView) {
                super(itemView);
                cityName = itemView.findViewById(R.id.tv_city_item);
                itemContainer = itemView.findViewById(R.id.ll_container);
            }
        }
    }
}
