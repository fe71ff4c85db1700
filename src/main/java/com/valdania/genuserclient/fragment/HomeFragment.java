/*
 * Builds the home screen: a banner bar sized to the screen width by the bundled banner bitmap's
 * aspect ratio, a header whose background fades in as the view scrolls, and tiles for
 * registration, reports and cloud. Once the service is bound, the ad list is requested with
 * priority 2, and that reply starts the hospital function check with priority 1; onTaskFinished
 * dispatches each reply by its priority. The chosen hospital lives in AppState.settings under
 * select_hos_id and select_hos_name and is mirrored into AppState.selectedHosId; picking one
 * through SelectHospitalActivity2 (request 0) saves it and reloads the ads. A location listener
 * fills AppState's location city fields for the picker; it is started from onCreateView or the
 * permission callback and stopped in onStop or once a city is known.
 */
package com.valdania.genuserclient.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.valdania.api.model.AdImage;
import com.valdania.api.model.HosFunInfo;
import com.valdania.api.model.Hospital;
import com.valdania.api.model.Hospital2;
import com.valdania.api.request.AreaTypeParams;
import com.valdania.api.request.HospitalIdRequest;
import com.valdania.api.CheckHosFunRequest;
import com.valdania.api.GetAdImgsRequest;
import com.valdania.api.response.AdListResponse;
import com.valdania.api.response.GravidaListResponse;
import com.valdania.api.response.HospitalFunctionResponse;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.MyApplication;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.activity.ChooseReportTypeActivity;
import com.valdania.genuserclient.activity.DepartmentListActivity;
import com.valdania.genuserclient.activity.ImageAndDicomActivity;
import com.valdania.genuserclient.activity.LoginActivity;
import com.valdania.genuserclient.activity.NotOpenHintActivity;
import com.valdania.genuserclient.activity.ReminderActivity;
import com.valdania.genuserclient.activity.SearchDoctorDepartmentActivity;
import com.valdania.genuserclient.activity.SelectHospitalActivity2;
import com.valdania.genuserclient.activity.babyfunactivity.PregnancyDateActivity;
import com.valdania.genuserclient.service.AppService;
import com.valdania.genuserclient.util.ActivityHelper;
import com.valdania.genuserclient.view.HomeActionContainer;
import com.valdania.genuserclient.view.SmartScrollView;
import com.valdania.lzbaseapp.fragment.BaseFragment;
import com.valdania.lzbaseapp.views.ImageListBar;
import com.valdania.utilities.activity.MyCloudActivity;
import com.valdania.utilities.intent.PermissionUtil;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.services.ImageCallback;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.Logger;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
	private ImageListBar bannerBar;
	private RelativeLayout headerLayout;
	private SmartScrollView scrollView;
	private final int index = 0;
	private LinearLayout regLayout, checkLayout, cloudLayout;
	private LinearLayout hosNameLayout;
	private TextView hosNameView;
	private HomeActionContainer actionPanel;

	/**
	 * Ads shown in the banner, set from the priority-2 reply, set to null when a new hospital is
	 * picked, and checked in onServiceBound to choose between requesting again and redrawing.
	 */
	@FieldConfig(index = 2, offset = 9)
	private ArrayList<AdImage> adList;
	/**
	 * Pixel size of the bundled banner bitmap, read in onCreateView; every banner height is
	 * screenWidth * bannerHeight / bannerWidth, and ad images are requested at this size.
	 */
	@FieldConfig
	private int bannerHeight, bannerWidth;
	/**
	 * Function states of the selected hospital from the priority-1 reply; while null,
	 * isFunctionEnabled reports every tile as disabled.
	 */
	@FieldConfig(index = 3)
	private HosFunInfo hosFunInfo;

	/**
	 * Set when a located city name is non-blank; it decides whether the top-bar hospital click
	 * passes location extras, and once set, the next location fix stops locating.
	 */
	@FieldConfig
	private boolean hasCity;

	/**
	 * Location service taken from MyApplication in onCreateView; it must be assigned before
	 * initLocation runs, which uses it at once.
	 */
	private AppService service;
	private String city;

	private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location, location type 167 or a missing ad code clears hasCity, so the hospital
			// picker gets no location extras from the top bar.
			if (location == null || location.getLocType() == BDLocation.TypeServerError || location.getAdCode() == null || location.getAdCode().length() < 2) {
				hasCity = false;
				Logger.log("Fragment_life", "homeFragment错误错误");
			} else {
				// With a city already known, a further fix only stops the service, so the stored
				// city name and code are not overwritten.
				if (hasCity) {
					stopLocating();
				} else {
					Logger.log("Fragment_life", "homeFragment.........");
					city = location.getCity();
					if (!StringUtils.isBlank(city)) {
						hasCity = true;

					} else {
						hasCity = false;
					}
					// Keeps all but the last two characters of the ad code and appends "00", so
					// "330106" becomes "330100". The result goes to AppState.locationCityCode and the city
					// to AppState.locationCityName, which later fill the location extras for the
					// hospital picker.
					String adCode = location.getAdCode().substring(0, location.getAdCode().length() - 2) + "00";
					Logger.log("Fragment_life", "homeFragment........." + adCode + "??????????");
					AppState.locationCityName = city;
					AppState.locationCityCode = adCode;
					Logger.log("Fragment_life", "homeFragment........." + city);
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_home3, container, false);

		setupDelegate(view, savedInstanceState);

		bannerBar = (ImageListBar) view.findViewById(R.id.ilb_top);

		headerLayout = (RelativeLayout) view.findViewById(R.id.rl_header);
		// The header starts fully transparent; the scroll listener raises its alpha as the content
		// moves up.
		headerLayout.getBackground().setAlpha(0);
		scrollView = (SmartScrollView) view.findViewById(R.id.ssv_container);
		regLayout = (LinearLayout) view.findViewById(R.id.ll_reg);
		checkLayout = (LinearLayout) view.findViewById(R.id.ll_check);
		cloudLayout = (LinearLayout) view.findViewById(R.id.ll_cloud);
		cloudLayout.setOnClickListener(this);
		regLayout.setOnClickListener(this);
		checkLayout.setOnClickListener(this);

		initScrollListener();

		Point size = new Point();
		AndroidUtils.getScreenSize(getActivity(), size);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);

		bannerHeight = bmp.getHeight();
		bannerWidth = bmp.getWidth();
		ViewGroup.LayoutParams params = bannerBar.getLayoutParams();
		// The float cast keeps the ratio from being truncated by integer division. Example: a 1080
		// px wide screen and a 750x300 bitmap give 1080 * 300 / 750 = 432 px.
		params.height = (int) ((float) size.x * bannerHeight / bannerWidth);

		bannerBar.setLayoutParams(params);

		// One page holding the bundled bitmap stands in until the ad reply arrives.
		bannerBar.setupPages(1, 0);
		bannerBar.setBitmapAt(0, bmp);

		view.findViewById(R.id.iv_scan).setOnClickListener(this);
		view.findViewById(R.id.iv_search).setOnClickListener(this);

		hosNameLayout = (LinearLayout) view.findViewById(R.id.ll_hos_name);
		hosNameLayout.setOnClickListener(this);

		actionPanel = (HomeActionContainer) view.findViewById(R.id.hac_panel);
		actionPanel.setOnHomeActionListener(new HomeActionContainer.HomeActionListener() {

			@Override
			public void onAction() {
				showSelectHospitalDialog();
			}

			@Override
			public void onAction(int action) {
				// Only action 4 has a reaction here, a toast; other action codes do nothing in
				// this fragment.
				if (action == 4) {
					ToastUtil.show(getActivity(), "暂未开通！");
				}
			}
		});

		hosNameView = (TextView) view.findViewById(R.id.tv_hos_name);

		// A stored hospital name also restores AppState.selectedHosId from the stored id. Without one, the
		// user is asked to pick a hospital.
		ActivityHelper helper = AppState.settings;
		String hosName = helper.getString("select_hos_name");
		if (!StringUtils.isBlank(hosName)) {
			hosNameView.setText(hosName);
			AppState.selectedHosId = helper.getString("select_hos_id");
		} else {
			this.showSelectHospitalDialog();
		}

		// Assigned before initLocation below, which calls the service directly.
		service = ((MyApplication) getActivity().getApplication()).appService;

		initLocation();

		return view;
	}

	private void initLocation() {
		// Request code 105 is answered in onRequestPermissionsResult; when the permission is
		// already held, the listener is registered and the service started at once with its
		// default option.
		if (PermissionUtil.isPermissionDenied(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
			requestPermissions(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, 105);
		} else {
			service.registerListener(locationListener);
			service.setOption(service.getDefaultOption());
			service.start();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.log("11111111", "homeFragment.........onStart");

	}

	@Override
	public void onResume() {
		super.onResume();

		// A new one-shot listener is added on every resume, so ReminderActivity can open again
		// after each resume unless AppState.homeGuideShown is set. The window position of the hospital
		// name bar is passed along.
		hosNameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Nothing in this class sets AppState.homeGuideShown.
				if (!AppState.homeGuideShown) {
					int[] location = new int[2];
					hosNameLayout.getLocationInWindow(location);
					int x = location[0];
					int y = location[1];

					Logger.log("Fragment_life", ".........x..." + x);
					Logger.log("Fragment_life", ".........y..." + y);
					Logger.log("Fragment_life", ".........location..." + location);

					Intent intent = new Intent(getActivity(), ReminderActivity.class);
					intent.putExtra(ReminderActivity.EXTRA_FROM_WHICH_TYPE, 0);
					intent.putExtra(ReminderActivity.EXTRA_HOME_X, location);
					startActivity(intent);
				}
				// 移除监听，只执行一次
				hosNameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

	}

	private void initScrollListener() {
		scrollView.setScanScrollChangedListener(new SmartScrollView.OnScrollChangedListener() {

			@Override
			public void onScrolled(int dx, int dy, boolean hitLeftEdge, boolean hitRightEdge) {
				// Alpha grows linearly over one header height: with a 150 px header, dy 75 gives
				// (int)(255 * 75 / 150.0) = 127, and any dy past 150 gives full opacity.
				int height = headerLayout.getHeight();
				headerLayout.setBackgroundColor(getResources().getColor(R.color.top_bar_color));
				if (dy <= height) {
					int alpha = (int) (255 * 1.0 * dy / height);
					headerLayout.getBackground().setAlpha(alpha);
				} else {
					headerLayout.getBackground().setAlpha(255);
				}
			}
		});

	}

	/**
	 * Maps a tile's view id to its state in hosFunInfo; only a state of 1 counts as enabled, while
	 * other ids leave the state at 0 and a missing hosFunInfo returns false.
	 */
	private boolean isFunctionEnabled(int funId) {
		int fun = 0;
		if (hosFunInfo != null) {
			switch (funId) {
			case R.id.ll_reg:
				fun = hosFunInfo.getRegState();
				break;
			case R.id.ll_check:
				fun = hosFunInfo.getCheckState();
				break;
			case R.id.ll_cloud:
				fun = hosFunInfo.getCloudState();

			default:
				break;
			}
			return (fun == 1);
		} else {
			return false;
		}
	}

	@Override
	public void onClick(View view) {
		// Every click reloads city code, city name and hospital id from settings into AppState, so
		// each branch below sees the last stored choice rather than a value left over in memory.
		ActivityHelper helper = AppState.settings;
		AppState.cityCode = helper.getString("select_city_code");
		AppState.cityName = helper.getString("select_city_name");
		AppState.selectedHosId = helper.getString("select_hos_id");

		switch (view.getId()) {
		case R.id.iv_search:
			if (StringUtils.isBlank(AppState.selectedHosId)) {
				showSelectHospitalDialog();
			} else {
				Intent intent = new Intent(getActivity(), SearchDoctorDepartmentActivity.class);
				intent.putExtra(SearchDoctorDepartmentActivity.hospitalIdKey, AppState.selectedHosId);
				startActivity(intent);
			}
			break;

		case R.id.iv_scan:
			// When AppState.heartbeatEnabled is false, the scan icon opens LoginActivity in mode 4
			// instead of the scanner.
			if (AppState.heartbeatEnabled) {
				startScan();
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra(LoginActivity.EXTRA_LOGIN_MODE, 4);
				startActivity(intent);
			}
			break;

		// Opens the picker with request code 0, handled in onActivityResult. The stored city is
		// passed when one is set, and the located city only when hasCity is true.
		case R.id.ll_hos_name:
			Intent intent_hos_name = new Intent(getActivity(), SelectHospitalActivity2.class);
			if (!StringUtils.isBlank(AppState.cityCode)) {
				intent_hos_name.putExtra(SelectHospitalActivity2.CITY_CODE_EXTRA, AppState.cityCode);
				intent_hos_name.putExtra(SelectHospitalActivity2.CITY_NAME_EXTRA, AppState.cityName);
			}
			if (hasCity) {
				intent_hos_name.putExtra(SelectHospitalActivity2.LOCATION_CITY_CODE_EXTRA, AppState.locationCityCode);
				intent_hos_name.putExtra(SelectHospitalActivity2.LOCATION_CITY_NAME_EXTRA, AppState.locationCityName);
			}
			startActivityForResult(intent_hos_name, 0);
			break;

		// Registration checks the hospital first, then heartbeatEnabled, then the hospital's
		// registration state, and only then opens the department list with a Hospital holding just
		// the id.
		case R.id.ll_reg:
			if (StringUtils.isBlank(AppState.selectedHosId)) {
				showSelectHospitalDialog();
			} else {
				if (!AppState.heartbeatEnabled) {
					Intent intent1 = new Intent(getActivity(), LoginActivity.class);
					intent1.putExtra(LoginActivity.EXTRA_LOGIN_MODE, 0);
					startActivity(intent1);
				} else if (!isFunctionEnabled(view.getId())) {
					String functionOverview = getActivity().getString(R.string.text_no_reg_list);

					Intent notOpenHintIntent = new Intent(getActivity(), NotOpenHintActivity.class);
					notOpenHintIntent.putExtra(NotOpenHintActivity.EXTRA_HINT_MSG, functionOverview);
					startActivity(notOpenHintIntent);

				} else {
					Hospital hospitalInfo = new Hospital();
					hospitalInfo.setHospitalId(AppState.selectedHosId);

					Intent departmentIntent = new Intent(getActivity(), DepartmentListActivity.class);
					departmentIntent.putExtra(DepartmentListActivity.hospitalKey, hospitalInfo);
					startActivity(departmentIntent);
				}

			}
			break;

		case R.id.ll_check:
			// Unlike registration, the report tile checks heartbeatEnabled before asking for a
			// hospital.
			if (!AppState.heartbeatEnabled) {
				Intent intent1 = new Intent(getActivity(), LoginActivity.class);
				intent1.putExtra(LoginActivity.EXTRA_LOGIN_MODE, 0);
				startActivity(intent1);
			} else if (StringUtils.isBlank(AppState.selectedHosId)) {
				showSelectHospitalDialog();
			} else if (!isFunctionEnabled(view.getId())) {
				String functionOverview = getActivity().getString(R.string.text_no_check_list);

				Intent notOpenHintIntent = new Intent(getActivity(), NotOpenHintActivity.class);
				notOpenHintIntent.putExtra(NotOpenHintActivity.EXTRA_HINT_MSG, functionOverview);
				startActivity(notOpenHintIntent);

			} else {

				// The report chooser gets both id and name straight from stored values, not from
				// AppState.selectedHosId alone.
				Hospital2 hospitalInfo2 = new Hospital2();
				hospitalInfo2.setHospitalId(AppState.settings.getString("select_hos_id"));
				hospitalInfo2.setHospitalName(AppState.settings.getString("select_hos_name"));

				Intent intent2 = new Intent(getActivity(), ChooseReportTypeActivity.class);
				intent2.putExtra(ChooseReportTypeActivity.HOS_INFO_KEY, hospitalInfo2);
				startActivity(intent2);
			}
			break;

		case R.id.ll_cloud:

			// The cloud tile needs only heartbeatEnabled; it does not require a chosen hospital.
			if (!AppState.heartbeatEnabled) {
				Intent intent1 = new Intent(getActivity(), LoginActivity.class);
				intent1.putExtra(LoginActivity.EXTRA_LOGIN_MODE, 0);
				startActivity(intent1);
			} else {
				Intent intent = new Intent(getActivity(), MyCloudActivity.class);
				startActivity(intent);
			}

			break;

		default:
			break;
		}
	}

	@Override
	public boolean shouldSkipSetup() {
		return true;
	}

	@Override
	public void onServiceBound() {
		super.onServiceBound();

		if (!restored || adList == null || adList.isEmpty()) {
			requestAdList();
		} else {
			showBanners();
		}

	}

	private void requestAdList() {
		// Does nothing unless isIdle() is true. With no hospital chosen, the fixed area code
		// "330100" is sent with type "1"; otherwise the hospital id is sent as the area code with
		// type "3". Priority 2 routes the reply to the ad branch of onTaskFinished.
		if (isIdle()) {
			AreaTypeParams params = new AreaTypeParams();
			params.setPriority(2);
			if (StringUtils.isBlank(AppState.selectedHosId)) {
				String cityCode = "330100";
				params.setAreaCode(cityCode);
				params.setType("1");
			} else {
				String hosCode = AppState.selectedHosId;
				params.setAreaCode(hosCode);
				params.setType("3");
			}
			delegate.executeTask(new GetAdImgsRequest(delegate), params, false);
		}
	}

	private boolean hasHospitalSelected() {
		// Compares the name label with the placeholder text; any other text, including a name
		// restored from settings, counts as a choice, so showSelectHospitalDialog then does
		// nothing.
		return !getString(R.string.button_please_select_hospital).equals(hosNameView.getText());
	}

	private void showSelectHospitalDialog() {
		if (!this.hasHospitalSelected()) {
			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.dialog_msg_select_hospital);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					// Settings are reloaded as in onClick; unlike the top-bar click, the location
					// extras are always passed, even when hasCity is false.
					ActivityHelper helper = AppState.settings;
					AppState.cityCode = helper.getString("select_city_code");
					AppState.cityName = helper.getString("select_city_name");
					AppState.selectedHosId = helper.getString("select_hos_id");

					Intent intent = new Intent(getActivity(), SelectHospitalActivity2.class);
					if (!StringUtils.isBlank(AppState.cityCode)) {
						intent.putExtra(SelectHospitalActivity2.CITY_CODE_EXTRA, AppState.cityCode);
						intent.putExtra(SelectHospitalActivity2.CITY_NAME_EXTRA, AppState.cityName);
					}
					intent.putExtra(SelectHospitalActivity2.LOCATION_CITY_CODE_EXTRA, AppState.locationCityCode);
					intent.putExtra(SelectHospitalActivity2.LOCATION_CITY_NAME_EXTRA, AppState.locationCityName);
					startActivityForResult(intent, 0);

				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Cancelling opens a second dialog that points the user to the hospital bar at
					// the top.
					showSelectHospitalHint();
				}
			});
			builder.create().show();
		}
	}

	private void showSelectHospitalHint() {
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.dialog_msg_select_hospital_in_top);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void startScan() {
		// Request code 98 is answered in onRequestPermissionsResult, which opens the same scanner
		// on grant; the scanner's result comes back as request code 1.
		if (PermissionUtil.isPermissionDenied(getActivity(), Manifest.permission.CAMERA)) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 98);
		} else {
			Intent intent = new Intent(getActivity(), CaptureActivity.class);
			intent.putExtra(CaptureActivity.KEY_ACTION, "1");
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Sets one page per ad and starts the loop, then gives each ad a fresh key from
	 * AppState.nextSequence and loads its image at the bundled banner's size. Each callback finds
	 * its page by matching that key against adList, so pages fill in whatever order the images
	 * arrive.
	 */
	private void showBanners() {
		bannerBar.setupPagesWithRule(adList.size(), 0, 14);
		bannerBar.startLoop();
		bannerBar.setAdsImageList(adList);
		Point size = new Point();

		AndroidUtils.getScreenSize(getActivity(), size);
		for (AdImage adImage : adList) {
			adImage.setKey(AppState.nextSequence());

			imageService.loadImageByUrlWithListener(adImage.getKey(), adImage.getUrl(), bannerWidth, bannerHeight, new ImageCallback() {

				@Override
				public void onBitmapLoadedInto(String imageKey, String imageUrl, String imageName, int requestWidth, int requestHeight, Bitmap bitmap, ImageView imageView) {
				}

				@Override
				public void onBitmapLoaded(String imageKey, String imageUrl, String imageName, int requestWidth, int requestHeight, Bitmap bitmap) {
					// adList becomes null when a new hospital is picked, so a late image for the
					// old list is dropped here.
					if (adList != null) {
						int count = adList.size();
						for (int i = 0; i < count; i++) {
							if (imageKey.equals(adList.get(i).getKey())) {
								ViewGroup.LayoutParams params = bannerBar.getLayoutParams();
								params.height = (int) ((float) size.x * bannerHeight / bannerWidth);
								bannerBar.setLayoutParams(params);
								bannerBar.setBitmapLayoutAt(i, bitmap);
								break;
							}
						}
					}
				}

				@Override
				public void onLoadComplete(String imageKey, String imageUrl, String imageName, int requestWidth, int requestHeight, int code,
						String failReason) {
				}
			});
		}
	}

	@Override
	protected void onTaskFinished(ApiRequest request, HttpResult result) {
		super.onTaskFinished(request, result);

		// Task codes match setPriority: 1 is the hospital function check and 2 is the ad list.
		int priority = request.getPriority();
		if (priority == 1) {
			HospitalFunctionResponse res = new HospitalFunctionResponse();
			if (res.handleResponse(getActivity(), result)) {
				hosFunInfo = res.getHospitalFunction();
				actionPanel.setHosFunInfo(hosFunInfo);

			}
		} else if (priority == 2) {

			// The function check is started only from here, after the ad reply, and only when a
			// hospital name is stored. It is sent before the ad reply is parsed, so it goes out
			// even when the ad reply fails.
			ActivityHelper helper = AppState.settings;
			String hosName = helper.getString("select_hos_name");
			if (!StringUtils.isBlank(hosName)) {
				this.requestHosFunInfo();
			}
			AdListResponse res = new AdListResponse();
			if (res.handleResponse(getActivity(), result)) {
				// Ads with a non-blank link are kept; if none has one, the whole list is used.
				// Example: three ads with one linked give a one-page banner, while three unlinked
				// ads give three pages.
				adList = new ArrayList<AdImage>();
				ArrayList<AdImage> ads = res.getAds();
				if (ads != null && !ads.isEmpty()) {
					for (AdImage imageInfo : ads) {
						if (!StringUtils.isBlank(imageInfo.getLinkUrl())) {
							adList.add(imageInfo);
						}
					}
					if (adList.isEmpty()) {
						adList = ads;
					}
				}
				// An empty reply falls back to the bundled banner, sized the same way as in
				// onCreateView.
				if (adList == null || adList.size() <= 0) {
					Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);
					Point size = new Point();
					AndroidUtils.getScreenSize(getActivity(), size);
					ViewGroup.LayoutParams params = bannerBar.getLayoutParams();
					params.height = (int) ((float) size.x * bannerHeight / bannerWidth);

					bannerBar.setLayoutParams(params);

					bannerBar.setupPages(1, 0);
					bannerBar.setBitmapAt(0, bmp);
				} else {
					showBanners();
				}
			}
		} else if (priority == 3) {
			// The list is stored only when the reply succeeds, but PregnancyDateActivity opens
			// either way.
			GravidaListResponse res = new GravidaListResponse();
			if (res.handleResponse(getActivity(), result)) {
				AppState.gravidaList = res.getGravidaList();
			}
			Intent intent = new Intent(getActivity(), PregnancyDateActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// A picked hospital is shown, saved to settings and AppState, and the ads are dropped
			// and requested again for it; that reply then starts the function check for the new
			// hospital.
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Hospital2 hospitalInfo = data.getParcelableExtra(SelectHospitalActivity2.HOSPITAL_INFO_EXTRA);
					if (hospitalInfo != null) {
						hosNameView.setText(hospitalInfo.getHospitalName());
						ActivityHelper helper = AppState.settings;
						helper.putString("select_hos_id", hospitalInfo.getHospitalId());
						helper.putString("select_hos_name", hospitalInfo.getHospitalName());
						AppState.selectedHosId = hospitalInfo.getHospitalId();
						adList = null;
						this.requestAdList();
					}
				}
			}
			break;

		case 1:
			if (resultCode == Activity.RESULT_OK) {
				// The scanner returns its text under "result", which is passed on as the URL for
				// ImageAndDicomActivity.
				Bundle bundle = data.getExtras();
				String url = bundle.getString("result");
				Intent intent = new Intent(getActivity(), ImageAndDicomActivity.class);
				intent.putExtra(ImageAndDicomActivity.EXTRA_URL, url);
				startActivity(intent);
			}

			break;
		default:
			break;
		}
	}

	private void requestHosFunInfo() {
		// Sent only when idle and a hospital id is set; priority 1 routes the reply into
		// hosFunInfo and the action panel.
		if (isIdle()) {
			if (!StringUtils.isBlank(AppState.selectedHosId)) {
				HospitalIdRequest params = new HospitalIdRequest();
				params.setPriority(1);
				params.setHospitalId(AppState.selectedHosId);
				delegate.executeTask(new CheckHosFunRequest(delegate), params, false);
			}
		}
	}

	@Override
	public void onStop() {
		// Locating is started only from onCreateView and the permission callback, so onStart does
		// not resume it after this stop.
		this.stopLocating();
		Logger.log("11111111", "homeFragment.........stop");
		super.onStop();
	}

	/**
	 * Called from onStop and from the listener once a city is known; the listener is removed
	 * before the service stops.
	 */
	public void stopLocating() {
		Logger.log("11111111", ".........sssssssssssssssssss");
		service.unregisterListener(locationListener);
		service.stop();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// Camera request from startScan: on grant it opens the scanner with the same action and
		// request code 1, otherwise it shows a failure toast.
		case 98:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				intent.putExtra(CaptureActivity.KEY_ACTION, "1");
				startActivityForResult(intent, 1);
			} else {
				ToastUtil.show(getContext(), R.string.open_camera_fail);
			}
			break;

		case 105:
			// A denial shows a toast; the listener is then registered and the service started the
			// same way as in initLocation.
			if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				ToastUtil.show(getContext(), R.string.open_location_fail);
			}
			service.registerListener(locationListener);
			service.setOption(service.getDefaultOption());
			service.start();
			break;

		default:
			// Codes other than 98 and 105 go to the base class.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}
}
