/*
 * Lists the report types a hospital offers and opens the query screen for the one the user taps.
 * The hospital arrives as a Hospital2 extra under HOS_INFO_KEY; on a fresh start its id is sent as
 * a priority-1 request, and the response sets the three has-flags, fills the matching ReportType
 * holders, sets panel texts and icons, and copies codes, URLs, keys, time limits and pay modes
 * into the static fields of AppState and PayConfig. Panel clicks read those flags and holders to
 * build the ImageQueryActivity intent. The back key and the toolbar navigation icon both finish
 * with RESULT_OK and an empty Intent.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdania.api.model.Hospital2;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.model.ReportType;
import com.valdania.genuserclient.api2.TypeByHospitalApi;
import com.valdania.genuserclient.request.HospitalIdRequest;
import com.valdania.genuserclient.response.ReportTypeListResponse;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.util.PayConfig;
import com.valdania.genuserclient.view.ReportQueryActionPanel;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.OnChildClickListener;

import java.util.ArrayList;

public class ChooseReportTypeActivity extends BaseActivity {

	/**
	 * Keys carry the class name as a prefix so they cannot clash with other extras or bundle
	 * entries. HOS_INFO_KEY is both the intent extra a caller must supply and a saved-state key.
	 */
	public final static String HOS_INFO_KEY = ChooseReportTypeActivity.class.getName() + ".hosinfo";
	public final static String REPORT_KEY = ChooseReportTypeActivity.class.getName() + ".report";
	public final static String LIS_KEY = ChooseReportTypeActivity.class.getName() + ".lis";
	public final static String RIS_KEY = ChooseReportTypeActivity.class.getName() + ".ris";
	public final static String LIS_INFO_KEY = ChooseReportTypeActivity.class.getName() + ".lisinfo";
	public final static String RIS_INFO_KEY = ChooseReportTypeActivity.class.getName() + ".risinfo";
	private final static String COURSE_KEY = ChooseReportTypeActivity.class.getName() + ".course";
	private final static String COURSE_INFO_KEY = ChooseReportTypeActivity.class.getName() + ".courseinfo";

	private Hospital2 hospitalInfo;
	private TextView hosNameView;
	private ImageView photoView;
	private ReportQueryActionPanel actionPanel;
	/**
	 * These flags become true only when the server list holds the matching type code, and this
	 * class never sets them back to false; they decide whether a panel click opens a query or
	 * shows a toast.
	 */
	private boolean hasLis=false;
	private boolean hasRis=false;
	private boolean hasCourse=false;

	private ArrayList<ReportType> reportTypes = new ArrayList<>();
	/**
	 * The holders start as empty objects, so saving state before any response still writes
	 * non-null parcelables.
	 */
	private ReportType lisInfo =new ReportType();
	private ReportType risInfo =new ReportType();
	private ReportType courseInfo =new ReportType();


	@Override
	protected int getWaitViewId()
	{
		return R.id.horizontal_pbr;
	}

	@Override
	protected void initLayout()
	{
		setContentView(R.layout.activity_choose_report_type);
		hosNameView = (TextView) this.findViewById(R.id.tv_hos_name);
 		photoView = (ImageView) this.findViewById(R.id.iv_Photo);


		photoView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {

				// The photo height follows its width at a fixed ratio, truncated to int; for
				// example a width of 1000 px gives 673.0769, so a height of 673.
				int photoSize = (int)((float)photoView.getWidth() * 0.6730769f);
				ViewGroup.LayoutParams params = photoView.getLayoutParams();
				if (params==null) {
					Log.d("INFO","params == null");
				}
				// Set only when it changes: setLayoutParams asks for a new layout, and with it a new
				// pre-draw, so setting it every time never lets the layout settle.
				if (params.height != photoSize) {
					params.height = photoSize;
					photoView.setLayoutParams(params);
				}
				// Returning true lets the current draw pass go ahead.
				return true;
			}
		});
		actionPanel=(ReportQueryActionPanel)findViewById(R.id.hap_panel);
		actionPanel.setOnItemClickListener(new OnChildClickListener() {
			@Override
			public void onItemClick(View parent, View view, int position)
			{
				Intent intent = new Intent();
				intent.setClass(ChooseReportTypeActivity.this,ImageQueryActivity.class);
				intent.putExtra(ImageQueryActivity.EXTRA_HOS_INFO, hospitalInfo);
				// The hospital goes both into the intent and into the static AppState field.
				AppState.hosInfo=hospitalInfo;

				// Panel positions map as 1 to LIS, 2 to RIS, 3 to a "coming" toast and 4 to
				// ZYCOURSE; any other position does nothing, and the intent is started only inside
				// the matching branch.
				if(position == 1) {
					if(hasLis) {
						// The type code is set to the same literal the response handler matched,
						// so the holder carries it even when it was restored from the bundle.
						lisInfo.setReportType("LIS");
						intent.putExtra(ImageQueryActivity.EXTRA_REPORT_INFO, lisInfo);
						intent.putExtra(ImageQueryActivity.EXTRA_TITLE,actionPanel.getBiochemistryText());
						intent.putExtra(ImageQueryActivity.EXTRA_TIP,AppState.lisUrl);
						AppState.reportInfo=lisInfo;
						startActivity(intent);
					} else  {
						ToastUtil.show(ChooseReportTypeActivity.this, getResources().getString(R.string.label_bio_no_not_empty));
					}
				} else if(position == 2) {
					if(hasRis) {
						risInfo.setReportType("RIS");
						intent.putExtra(ImageQueryActivity.EXTRA_REPORT_INFO, risInfo);
						intent.putExtra(ImageQueryActivity.EXTRA_TITLE,actionPanel.getImageText());
						intent.putExtra(ImageQueryActivity.EXTRA_TIP,AppState.risUrl);
						AppState.reportInfo=risInfo;
						startActivity(intent);
					} else  {
						ToastUtil.show(ChooseReportTypeActivity.this, getResources().getString(R.string.label_image_no_not_empty));
					}
				} else if(position == 3) {
					ToastUtil.show(ChooseReportTypeActivity.this, getResources().getString(R.string.label_coming));
				} else if(position == 4) {
					if(hasCourse) {
						courseInfo.setReportType("ZYCOURSE");
						intent.putExtra(ImageQueryActivity.EXTRA_REPORT_INFO, courseInfo);
						intent.putExtra(ImageQueryActivity.EXTRA_TITLE,actionPanel.getCYJLText());
						intent.putExtra(ImageQueryActivity.EXTRA_TIP,AppState.courseUrl);
						AppState.reportInfo=courseInfo;
						startActivity(intent);
					} else  {
						ToastUtil.show(ChooseReportTypeActivity.this, getResources().getString(R.string.label_cyjl_no_not_empty));
					}
				}

			}
		});

	}

	private void requestReport(String hosId)
	{
		// When canDeliverResult is false no request is sent and no loading view is shown.
		if (canDeliverResult()) {
			HospitalIdRequest req = new HospitalIdRequest();
			req.setHosId(hosId);

			// Priority 1 is what onRequestFinished checks to recognise this response; other
			// priorities reach only the base class handling.
			req.setPriority(1);
			new TypeByHospitalApi(this).execute(req);
			showLoadingDefault(req);
		}
	}

	@Override
	protected void onRequestFinished(ApiRequest request, HttpResult result)
	{
		super.onRequestFinished(request, result);

		if(request.getPriority() == 1) {
			ReportTypeListResponse resp = new ReportTypeListResponse();
			if (resp.handleResponse(this, result)) {
				reportTypes = resp.getReportTypes();
				// Each entry is matched by its type code; if the list holds the same code twice,
				// the later entry overwrites the earlier one's panel text and the AppState and
				// PayConfig values.
				for (int i=0; i < reportTypes.size(); i++) {
					String type=reportTypes.get(i).getTypeCode();
					if ("LIS".equals(type)) {
						hasLis=true;
						lisInfo.setReportType(reportTypes.get(i).getTypeCode());
						lisInfo.setReportTypeName(reportTypes.get(i).getText());
						actionPanel.setBiochemistryText(reportTypes.get(i).getText());
						AppState.lisCode=reportTypes.get(i).getCode();
						AppState.lisUrl=reportTypes.get(i).getUrl();
						PayConfig.lisPayMode=reportTypes.get(i).getFlag();
						AppState.lisKey=reportTypes.get(i).getKey();
						AppState.lisTimeLong=reportTypes.get(i).getTimeLong();
					}
					if ("RIS".equals(type)) {
						hasRis=true;
						risInfo.setReportType(reportTypes.get(i).getTypeCode());
						risInfo.setReportTypeName(reportTypes.get(i).getText());
						actionPanel.setImageText(reportTypes.get(i).getText());
						AppState.risUrl=reportTypes.get(i).getUrl();
						AppState.risCode=reportTypes.get(i).getCode();
						PayConfig.risPayMode=reportTypes.get(i).getFlag();
						AppState.risKey=reportTypes.get(i).getKey();
						AppState.risTimeLong=reportTypes.get(i).getTimeLong();
					}
					if ("ZYCOURSE".equals(type)) {
						hasCourse=true;
						courseInfo.setReportType(reportTypes.get(i).getTypeCode());
						courseInfo.setReportTypeName(reportTypes.get(i).getText());
						actionPanel.setCYJLText(reportTypes.get(i).getText());
						AppState.courseCode=reportTypes.get(i).getCode();
						AppState.courseUrl=reportTypes.get(i).getUrl();
						PayConfig.zycoursePayMode=reportTypes.get(i).getFlag();
						AppState.courseKey=reportTypes.get(i).getKey();
						AppState.zyCourseTimeLong=reportTypes.get(i).getTimeLong();
					}
				}
				// The icons are set once, after the loop, so a type missing from the list gets
				// false.
				if (hasLis) {
					actionPanel.setBiochemistryPic(true);
				} else {
					actionPanel.setBiochemistryPic(false);
				}
				if (hasRis) {
					actionPanel.setImagePic(true);
				}else {
					actionPanel.setImagePic(false);
				}
				if (hasCourse) {
					actionPanel.setCYJLIcon(true);
				}else {
					actionPanel.setCYJLIcon(false);
				}
			} else {
				// On failure the flags keep their earlier values, so later clicks show the "not
				// available" toasts.
				ToastUtil.show(this, resp.getMessage());
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelable(HOS_INFO_KEY, hospitalInfo);
		outState.putParcelableArrayList(REPORT_KEY, reportTypes);
		outState.putBoolean(LIS_KEY, hasLis);
		outState.putBoolean(RIS_KEY, hasRis);
		outState.putParcelable(LIS_INFO_KEY, lisInfo);
		outState.putParcelable(RIS_INFO_KEY, risInfo);
		outState.putBoolean(COURSE_KEY, hasCourse);
		outState.putParcelable(COURSE_INFO_KEY, courseInfo);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Requiring a repeat count of 0 makes a held back key finish the activity only once.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent data = new Intent();
			setResult(RESULT_OK,data);
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}


	@Override
	protected void initData(Bundle savedInstanceState)
	{
		super.initData(savedInstanceState);
		toolbar.setTitle(R.string.title_act_choose_report_type);
		// A fresh start needs a non-null hospital extra, since its id is read at once; a restore
		// sends no request and takes the hospital, list, flags and holders from the bundle.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			hospitalInfo = (Hospital2) intent.getParcelableExtra(HOS_INFO_KEY);
			requestReport(hospitalInfo.getHospitalId());
		} else {
			hospitalInfo = (Hospital2) savedInstanceState.getParcelable(HOS_INFO_KEY);
			reportTypes = savedInstanceState.getParcelableArrayList(REPORT_KEY);
			hasRis = savedInstanceState.getBoolean(RIS_KEY);
			hasLis = savedInstanceState.getBoolean(LIS_KEY);
			lisInfo = savedInstanceState.getParcelable(LIS_INFO_KEY);
			risInfo = savedInstanceState.getParcelable(RIS_INFO_KEY);
			hasCourse = savedInstanceState.getBoolean(COURSE_KEY);
			courseInfo = savedInstanceState.getParcelable(COURSE_INFO_KEY);
		}
		// hosNameView is assigned in initLayout, so that must have run before this line.
		hosNameView.setText(hospitalInfo.getHospitalName());
		toolbar.setOnNavIconClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				setResult(RESULT_OK,data);
				ChooseReportTypeActivity.this.finish();
			}
		});
	}
}
