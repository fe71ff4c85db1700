/*
 * Loads the user's studies on first creation, on a tap of the empty view or on a pull-down.
 * onRequestFinished parses the reply with ImageListResponse and hands it to showStudies, which
 * either shows the empty view or puts a new StudyAdapter on the list; restored state reaches the
 * same method through onDataRestored. Item views report taps back to this class. 2D-image and
 * report taps open a viewer for the tapped study. A read tap checks the network type and starts
 * DicomReadyActivity for a result, which onActivityResult turns into a download page, an error
 * dialog or an HTML5 viewer.
 */
package com.valdania.genuserclient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.chinark.apppickimagev3.util.ToastUtils;
import com.valdania.api.request.HospitalStudyBaseRequest;
import com.valdania.api.response.ImageListResponse;
import com.valdania.api.QueryMyImgRequest;
import com.valdania.api.model.Study;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.view.DicomItemView2;
import com.valdania.genuserclient.view.PullToRefreshLeftSlideListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

/**
 * Shows the user's own studies in a pull-to-refresh list. studies is the list the adapter is built
 * on, and getDataList returns it to the base class.
 */
public class SelfCloudStudyActivity extends ListStateActivity<Study> implements DicomItemView2.OnDicomItemEventListener {
	protected ArrayList<Study> studies;
	protected ImageView menuIcon;
	protected View emptyView;
	protected PullToRefreshLeftSlideListView pullRefreshList;
	protected View okButton;

	/**
	 * StudyAdapter reads this once when it is built; any value other than 1 hides the description
	 * on each newly created item view.
	 */
	protected int getListMode() {
		return 1;
	}
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_self_cloud);
		
		emptyView = findViewById(R.id.tv_nodata);
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadStudies(true);
			}
		});
		
		pullRefreshList = (PullToRefreshLeftSlideListView)findViewById(R.id.lv_list);
		pullRefreshList.setPullToRefreshOverScrollEnabled(true);
		pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadStudies(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		
		listView = pullRefreshList.getRefreshableView();
		
		menuIcon = (ImageView)findViewById(R.id.iv_menu);
		
		okButton=findViewById(R.id.btn_ok);
	
		menuIcon.setVisibility(View.GONE);
		okButton.setVisibility(View.GONE);
	}

	@Override
	protected int getSecondaryWaitViewId() {
		return R.id.horizontal_pbr;
	}
	
	@Override
	protected int getWaitViewId() {
		return R.id.wait_view;
	}
	
	/**
	 * Passing true hides the list and the empty view, as for the first load and empty-view taps. A
	 * pull-down passes false, so the current list stays visible while the refresh runs.
	 */
	protected void loadStudies(boolean showLoadingView) {
		if (isNotFinishing()){
			HospitalStudyBaseRequest request = new HospitalStudyBaseRequest();

			new QueryMyImgRequest(this).execute(request);
			
			showLoading(request, showLoadingView);
			
			if (showLoadingView) {
				pullRefreshList.setVisibility(View.INVISIBLE);
				listView.setVisibility(View.INVISIBLE);
				emptyView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		
		toolbar.setTitle(R.string.title_act_self_dicom);
		
		// A recreated activity does not send a new request here.
		if (savedInstanceState==null){
			loadStudies(true);
		}
		
	}

	/**
	 * Hook run for both new and recycled item views; here it only stores the list position on the
	 * view.
	 */
	protected void bindStudyItem(DicomItemView2 itemView, Study realStudy, int position){
		itemView.setIndex(position);	
	}
	
	/**
	 * Empty hook, called with the new count after a network load but not after a restore, since
	 * onDataRestored passes hideCountToast as true.
	 */
	protected void onStudyCountChanged(int count){
		
	}
	
	/**
	 * getView calls methods on the returned view at once, so a subclass must return a real
	 * DicomItemView2 here.
	 */
	protected DicomItemView2 createStudyItem(int index){
		return null;
	}

	@Override
	protected void onRequestFinished(ApiRequest request, HttpResult result) {
		super.onRequestFinished(request, result);
		
		// When handleResponse returns false, showStudies gets null and the empty view is shown.
		ImageListResponse response = new ImageListResponse();
		if (response.handleResponse(this, result)) {
			showStudies(response.getImageList(), false);
		} else {
			showStudies(null, false);
		}
		
		// The refresh indicator is closed only when a pull started the load.
		if (pullRefreshList.isRefreshing()) {
			pullRefreshList.onRefreshComplete();
		}
	}
	private StudyAdapter adapter;
	private void showStudies(ArrayList<Study> studies, boolean hideCountToast) {

		// On an empty or null result, studies and adapter keep their previous values but the list
		// is hidden.
		if(studies == null || studies.size()== 0) {

			pullRefreshList.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			// The field must be set before the adapter is built, because the adapter's constructor
			// passes this list to ArrayAdapter. getView reads the same list, and adapter.remove in
			// removeStudy changes it.
			this.studies = studies;

			if (!hideCountToast){
				onStudyCountChanged(studies.size());
			}

			// Every load builds a new adapter instead of updating the old one.
			adapter = new StudyAdapter();
			listView.setAdapter(adapter);
			pullRefreshList.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Does nothing until the first non-empty result has created an adapter.
	 */
	final protected void refreshAdapter(){
		if (adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}

	final protected void removeStudy(String hospitalId, String studyId) {
		if (adapter!=null){
			// The break is required because removing from the list being iterated and then
			// continuing throws ConcurrentModificationException. A match needs both the hospital id
			// and the study id, and nothing happens before the first adapter exists.
			for (Study study : studies) {
				if (hospitalId.equals(study.getHospitalId())) {
					if (studyId.equals(study.getStudyId())){
						adapter.remove(study);
						break;
					}
				}
			}
		}
	}

	@Override
	protected void onDataRestored(ArrayList<Study> studies) {
		showStudies(studies, true);
	}

	
	@Override
	protected ArrayList<Study> getDataList(){
		return studies;
	}
	
	private class StudyAdapter extends ArrayAdapter<Study> {
		
		private int listMode =getListMode();
		private int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

		public StudyAdapter() {
			super(SelfCloudStudyActivity.this, 0, studies);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Study realStudy = studies.get(position);
			
			// A recycled view gets setStudy only when it holds a different Study instance; the
			// check compares references.
			if (convertView != null && (convertView instanceof DicomItemView2)) {
				DicomItemView2 item = (DicomItemView2)convertView;
				if (item.getStudy() != realStudy){
					item.setStudy(realStudy);
				}
				bindStudyItem(item, realStudy, position);
				
				return convertView;
			} else {
				// Only new views get the description, report-button, listener, background and
				// layout settings below.
				DicomItemView2 itemView = createStudyItem(position);
				convertView = itemView;
				
				if (listMode != 1) {
					itemView.setDescVisible(false);
				}
				
				// A report state of 0 hides the report button for that study.
				if (realStudy.getReportState() == 0) {
					itemView.hideReportButton();
				}
				
				itemView.setOnEventListener(SelfCloudStudyActivity.this);
				itemView.setBackgroundColor(Color.WHITE);
				// ListView children need AbsListView.LayoutParams; the width fills the list and
				// the height is WRAP_CONTENT.
				itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
			
				itemView.setStudy(realStudy);
				bindStudyItem(itemView, realStudy, position);
			}
			return convertView;
		}
		
		
	}

	@Override
	public void on2DImageClick(View view) {
		// The event source is the item view itself, and it carries its own study.
		Study study = ((DicomItemView2)view).getStudy();
		Intent intent = new Intent(this, Dicom2DImageActivity.class);
		intent.putExtra(Dicom2DImageActivity.studyKey, study);
		startActivity(intent);
	}

	@Override
	public void onShareClick(View view) {
	}
	
	@Override
	public void onDeleteClick(View view) {
	}
	
	@Override
	public void onReportClick(View view) {
		Study study = ((DicomItemView2)view).getStudy();
		Intent intent = new Intent(this, ImageReportActivity.class);
		intent.putExtra(Dicom2DImageActivity.studyKey, study);
		startActivity(intent);
	}
	
	@Override
	public void onReadClick(final View view) {
		if (canDeliverResult()) {
			//判断手机网络的状态
			int networkType = AndroidUtils.getNetworkType(this);
			// Type 3 asks for confirmation before starting, type 4 starts at once, type 0 shows a
			// toast, and any other value does nothing.
			if (networkType == 3) {
				//移动网络，弹出流量提示
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setCancelable(true);
				alert.setTitle(R.string.traffic_remind_title)
						.setMessage(R.string.traffic_remind_message)
						.setPositiveButton(R.string.continue_next, new
								DialogInterface
										.OnClickListener() {
							@Override
							public void onClick(DialogInterface
														dialog, int id) {
								Study study = ((DicomItemView2) view).getStudy();
								Intent intent = new Intent(SelfCloudStudyActivity.this, DicomReadyActivity.class);
								// Request code 1 is the value that onActivityResult checks.
								intent.putExtra("orderId", "");
								intent.putExtra("study", study);
								startActivityForResult(intent, 1);
								dialog.cancel();
							}
						}).setNegativeButton(R.string.menu_cancel_reg, new
										DialogInterface
										.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int id) {
										dialog.cancel();
									}
								}
						).show();
			} else if (networkType == 4) {
				Study study = ((DicomItemView2) view).getStudy();
				Intent intent = new Intent(SelfCloudStudyActivity.this, DicomReadyActivity.class);
				intent.putExtra("orderId", "");
				intent.putExtra("study", study);
				startActivityForResult(intent, 1);
			} else if (networkType == 0) {
				//无网络
				ToastUtils.show(SelfCloudStudyActivity.this, R.string.networktype_invalid);
			}
		}
	
	}

	@Override
	public void onClick(View view) {	
	}

	@Override
	public void onItemCheckChanged(View parentView, View checkbox, boolean isChecked) {	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 1){
			// failCode defaults to 0 when the extra is absent. Code 2 leads to the download page,
			// but only if the user has a viewer URL. Otherwise a non-blank errMsg is shown in a
			// dialog, and a blank one shows nothing.
			if (resultCode == Activity.RESULT_CANCELED && data != null) {
				String errMsg = data.getStringExtra("errMsg");
				int failCode = data.getIntExtra("failCode", 0);
				
				if (failCode == 2) {
					if (!StringUtils.isBlank(AppState.user.getDicomViewerUrl())) {
						Intent gotoMarket = new Intent(this, DownloadApkActivity.class);
						// The title is passed as a resource id, not as text.
						gotoMarket.putExtra("title", R.string.title_act_dicomviewer_download);
						gotoMarket.putExtra("downloadUrl", AppState.user.getDicomViewerUrl());
						gotoMarket.putExtra("content", getResources().getString(R.string.info_dicomviewer_download));
						startActivity(gotoMarket);
					}
				} else if (!StringUtils.isBlank(errMsg)) {
					new AlertDialog.Builder(this)
						.setTitle(R.string.title_dlg_sys_err)
						.setMessage(errMsg)
						.setPositiveButton(R.string.button_ok, null)
						.show();
				}
			} else if (resultCode == 1000) {
				String url = data.getStringExtra(DicomReadyActivity.urlKey);
				String viewType = data.getStringExtra(DicomReadyActivity.viewTypeKey);
				Intent intent = new Intent(this, Html5ViewActivity.class);
				intent.putExtra(Html5ViewActivity.URL_FLAG, url);
				intent.putExtra(Html5ViewActivity.VIEW_TYPE, viewType);
				startActivity(intent);
			}
		} 
	}
}
