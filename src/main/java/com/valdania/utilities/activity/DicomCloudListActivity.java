/*
 * Lists the user's cloud imaging studies and handles each row's buttons. Every reply goes through
 * onUnhandled and is told apart by the priority number set on its request. Loading fetches all
 * studies (1), then fetches auth values for each distinct hospital id (5) and writes them onto
 * matching studies before display. A row button first stores its study in selectedItem. It then
 * starts a status check (2), whose success triggers a page-URL query (3) after three seconds,
 * opens the report screen, confirms and deletes (4), or requests a cloud-film URL (6). Static
 * fields carry the last deleted id so an instance can drop that study when restarted.
 */
package com.valdania.utilities.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;

import com.valdania.api.model.AuthEntry;
import com.valdania.api.model.Study;
import com.valdania.api.request.ExamineSearchRequest;
import com.valdania.api.request.HospitalIdsRequest;
import com.valdania.api.request.AccessRequest;
import com.valdania.api.request.HospitalStudyDetailRequest;
import com.valdania.api.request.StudyShareParams;
import com.valdania.api.request.StudyHtmlParams;
import com.valdania.api.ImageRequest;
import com.valdania.api.CenterImgResultRequest;
import com.valdania.api.CloudFilmAuthRequest;
import com.valdania.api.CloudFilmUrlRequest;
import com.valdania.api.SearchDiskDataRequest;
import com.valdania.api.DeleteMyImgRequest;
import com.valdania.api.response.StudyListResponse;
import com.valdania.api.response.EmptyResponse;
import com.valdania.api.response.AuthListResponse;
import com.valdania.api.response.UrlResponse;
import com.valdania.api.response.MdUrlResponse;
import com.valdania.api.response.BaseResponse;
import com.valdania.lzbaseapp.R;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.valdania.lzbaseapp.views.AppBaseListView;
import com.valdania.utilities.view.DicomItemView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.FieldConfig;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.DialogHelper;
import com.my.androidlib.widget.OnChildClickListener;
import com.my.androidlib.widget.PullToRefreshListViewEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 申请看片列表界面
 */
public class DicomCloudListActivity extends BaseActivity {

	/**
	 * Static, so shared by every instance of this class and its subclass; set after a successful
	 * delete and read in onRestart.
	 */
	private static boolean dataDeleted;
	private static String deletedId;

	protected AppBaseListView listView;

	/**
	 * Replaced by the study-list reply and by the list view's onDataLoaded callback; deletes and
	 * onRestart remove entries from it.
	 */
	@FieldConfig(index = 2, offset = 9)
	protected ArrayList<Study> items; // 查询到的列表数据

	/**
	 * Set from the tapped row before each action; the delete, status, page and cloud-film requests
	 * and their replies all read it.
	 */
	@FieldConfig(index = 3)
	protected Study selectedItem;  // 被选中的某一条数据

	/**
	 * Created in initLayout; used only to post statusPoller, which onDestroy removes.
	 */
	protected Handler handler; // 定时处理

	private final PullToRefreshBase.Mode refreshMode = PullToRefreshBase.Mode.DISABLED; //不可以刷新相应

	@Override
	protected void initLayout() { // 初始化布局，
		setContentView(R.layout.activity_dicom_cloud_list);

		listView = (AppBaseListView) findViewById(R.id.lv_result_list);

		listView.getInnerListView().setMode(refreshMode);
		listView.getEmptyView().setPrompt(getResources().getString(R.string.info_no_checkreport));
		listView.getEmptyView().setF5Enabled(true);
		// Tapping refresh on the empty view reloads the whole list.
		listView.getEmptyView().setOnChildClickListener(new OnChildClickListener() {
			@Override
			public void onItemClick(View parent, View child, int position) {
				loadCloudRecords();
			}
		});

		// The list builds every row from this class name, which the DicomItemView cast in
		// onItemCreated relies on.
		listView.getInnerListView().setItemViewClassName(DicomItemView.class.getName());

		listView.setOnEventListener(new PullToRefreshListViewEx.ItemEventListener() {
			@Override
			public void onItemCreated(View view, Parcelable data) {
				final DicomItemView itemView = ((DicomItemView) view);

				// Attached once per created row; each branch reads itemView.getData() at click
				// time, so a reused row acts on the study it currently shows.
				itemView.setOnButtonClickListener(new OnChildClickListener() {
                    /*
                     * 点击列表中的按钮：查看发布状态、“查看报告”、删除、“申请看片”
					 */
					@Override
					public void onItemClick(View parent, View child, int position) {
						if (position == DicomItemView.BUTTON_WATCH_DICOM) {
							selectedItem = itemView.getData();
                            //  查看发布状态
							queryDicomStatus();
						} else if (position == DicomItemView.BUTTON_WATCH_REPORT) {
							selectedItem = itemView.getData();
                            // 查看报告，跳转报告页面
							Intent it_image_report = new Intent(DicomCloudListActivity.this, ImageReportActivity.class);
							it_image_report.putExtra(ImageReportActivity.EXTRA_STUDY, selectedItem);
							startActivity(it_image_report);

						} else if (position == DicomItemView.BUTTON_DETLETE || position == DicomItemView.BUTTOM_DELETE_ITEM) {

							selectedItem = itemView.getData();
							confirmDelete();

						} else if (position == DicomItemView.BUTTON_CLOUD_FILM) { // 申请看片

							selectedItem = itemView.getData();
							requestCloudFilm();
						}
					}

				});
			}

			@Override
			public void onItemBound(View view, Parcelable data) {

			}

			@Override
			public void onDataLoaded(ArrayList data) {
				items = data;
			}
		});

		listView.setDividerHeight(0.0F);

		listView.getInnerListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				loadCloudRecords();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			}
		});

		handler = new Handler();
	}

	private void confirmDelete() {
		// Deletion runs only from onConfirm; cancelling leaves the list and selectedItem
		// untouched.
		DialogHelper dialogHelper = new DialogHelper(this);
		dialogHelper.showErrorDialog(R.string.label_sure_delete_data);
		dialogHelper.setListener(new DialogHelper.DialogActionListener() {
			@Override
			public void onConfirm(int index) {
				deleteRecord(); //执行 删除操作
			}

			@Override
			public void onCancel() {
			}
		});
	}

	@Override
	protected void onCreated(Bundle savedInstanceState) {
		super.onCreated(savedInstanceState);
		toolbar.setLeftArrow(R.mipmap.backwhite_all);
		// Restored items are reused only when the activity is recreated with a non-empty list; a
		// first launch or an empty list loads from the server.
		if (savedInstanceState != null && items != null && !items.isEmpty()) {
			listView.setListData(items, false);
		} else {
			loadCloudRecords();
		}
	}

	@Override
	protected void onUnhandled(ApiRequest request, HttpResult response) { // 处理不同请求返回的结果
		super.onUnhandled(request, response);

		// Each request method sets its own priority, and this branch chain maps it back to the
		// matching reply type.
		int priority = request.getPriority();

		if (priority == 1) { // 获取 report 列表数据

			listView.getInnerListView().onRefreshComplete();

			// check response
			StudyListResponse resp = new StudyListResponse();
			if (resp.handleResponse(this, response)) {
				items = resp.getStudies();
				// Example: studies at hospitals H1, H2, H1 leave map keys {H1, H2}, so ids becomes
				// "H1,H2," and the trailing comma is cut before the auth query. Key order follows
				// HashMap iteration, not list order.
				Map<String, String> mapIsDup = new HashMap<String, String>(); //最终未重复的item
				for (Study s : items) {
					mapIsDup.put(s.getHospitalId(), s.getHospitalId()); // 有重复则key相同，值替换了
				}

				Iterator<?> iter = mapIsDup.entrySet().iterator();
				String ids = "";
				while (iter.hasNext()) {
					Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
					ids += ((String) entry.getKey()) + ",";

				}

				// ids is blank only when no study was returned; then the list is shown directly
				// without an auth query.
				if (!StringUtils.isBlank(ids)) {
					queryByIds(ids.substring(0, ids.length() - 1));
				} else {
					listView.setListData(items, false);
				}
			}
		} else if (priority == 2) { // 查看发布状态，3秒之后重新请求发布状态

			EmptyResponse resp = new EmptyResponse();
			if (resp.handleResponse(this, response)) {

				// Only an accepted status reply schedules the follow-up; statusPoller then sends
				// the priority-3 page query for the same selectedItem.
				handler.postDelayed(statusPoller, 3000L);
			}

		} else if (priority == 3) { // 跳转查看报告的webview页面

			MdUrlResponse resp = new MdUrlResponse();
			if (resp.handleResponse(this, response)) {
				String mdUrl = resp.getMdUrl();

				Intent webview_intent = new Intent(DicomCloudListActivity.this, Html5ViewActivity.class);
				webview_intent.putExtra(Html5ViewActivity.EXTRA_URL, mdUrl);
				startActivity(webview_intent);

			}
		} else if (priority == 4) { // 成功删除，重新listview更新

			BaseResponse resp = new BaseResponse();
			if (resp.handleResponse(this, response)) {
				ToastUtil.show(this, R.string.text_toast_del_ok);
				// Removes by equals and redraws. The static flag and id then let other instances
				// drop the same study on restart.
				items.remove(selectedItem);
				listView.refresh();

				dataDeleted = true;
				deletedId = selectedItem.getStudyId();
			}
		} else if (priority == 5) {

			AuthListResponse resp = new AuthListResponse();
			if (resp.handleResponse(this, response)) {
				// 按医院id把返回的值写回到对应的记录
				for (AuthEntry entry : resp.getAuthList()) {
					for (Study item : items) {
						if (item.getHospitalId().equals(entry.getHosId())) {
							item.setAuthValue(entry.getAuthValue());
						}
					}
				}
				// In the load path with hospital ids, this is the first time the list is shown,
				// after the auth values are set.
				listView.setListData(items, false);
			}
		} else if (priority == 6) {
			UrlResponse resp = new UrlResponse();
			if (resp.handleResponse(this, response)) {
				String url = resp.getUrl();

				// A blank URL is taken as refusal and shown as a toast instead of opening the web
				// view.
				if (StringUtils.isBlank(url)) {
					ToastUtil.show(this, R.string.label_forbid_cloud_film);
				} else {
					Intent intent = new Intent(this, Html5ViewActivity.class);
					intent.putExtra(Html5ViewActivity.EXTRA_URL, url);
					intent.putExtra(Html5ViewActivity.EXTRA_TITLE,
							getResources().getString(R.string.button_text_cloud_film));
					startActivity(intent);
				}
			}
		}
	}

	// 云影像
	protected void loadCloudRecords() {
		if (isIdle()) {
			ExamineSearchRequest request = new ExamineSearchRequest();
			request.setCenterType("3");
			request.setStatus("0");
			// Page 1 with a page size of 10000 asks for the whole list in one reply; the pull-up
			// handler is empty.
			request.setPageIndex(String.valueOf(1));
			// Priority 1 routes the reply to the list branch of onUnhandled.
			request.setPriority(1);
			request.setPageSize("10000");
			delegate.executeTaskTracked(new SearchDiskDataRequest(delegate), request, true, true);
		}
	}

	/** 删除记录 **/
	private void deleteRecord() {
		if (isIdle()) {
			HospitalStudyDetailRequest request = new HospitalStudyDetailRequest();
			request.setHospitalId(selectedItem.getHospitalId());
			request.setStudyId(selectedItem.getStudyId());
			request.setPriority(4); // 第4个请求
			delegate.executeTask(new DeleteMyImgRequest(delegate), request, true);
		}
	}

	// 查看发布状态
	public void queryDicomStatus() {
		if (isIdle()) {
			StudyShareParams params = new StudyShareParams();
			params.setHospitalId(selectedItem.getHospitalId());
			params.setStudyPk(selectedItem.getStudyId());
			params.setPriority(2);
			params.setLastDate("");
			delegate.executeTask(new ImageRequest(delegate), params, true);
		}
	}

	protected final Runnable statusPoller = new Runnable() {

		@Override
		public void run() {
			// If a request is still running when this fires, queryItemStatus sends nothing and no
			// retry is scheduled.
			queryItemStatus(); // 3秒之后再请求一次
		}
	};

	// 做页面状态查询
	private void queryItemStatus() {
		if (isIdle()) {
			StudyHtmlParams params = new StudyHtmlParams();
			params.setHospitalId(selectedItem.getHospitalId());
			params.setStudyPk(selectedItem.getStudyId());
			params.setPriority(3);
			params.setHtmlFlag("1");
			delegate.executeTask(new CenterImgResultRequest(delegate), params, true);
		}
	}

	private void queryByIds(String ids) { // ids逗号分隔
		if (isIdle()) {
			HospitalIdsRequest request = new HospitalIdsRequest();
			request.setHosIds(ids);
			request.setPriority(5);
			delegate.executeTaskTracked(new CloudFilmAuthRequest(delegate), request, true, true);
		}
	}

	// 申请看片
	private void requestCloudFilm() {
		if (isIdle()) {
			AccessRequest parms = new AccessRequest();
			parms.setHosId(selectedItem.getHospitalId());
			parms.setType(selectedItem.getModality());
			parms.setPriority(6);
			delegate.executeTask(new CloudFilmUrlRequest(delegate), parms, true);
		}

	}

	@Override
	protected void onDestroy() {
		// Removes any pending poll before teardown, so queryItemStatus cannot run after destroy.
		handler.removeCallbacks(statusPoller);
		super.onDestroy();
	}

	@Override
	protected void goToMainActivity() {
		// Where the base class goes to its main screen, this screen opens the search activity
		// instead.
		startActivity(new Intent(this, DicomCloudSearchActivity.class));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The break right after remove is needed, because continuing a for-each over an ArrayList
		// after removing from it can throw ConcurrentModificationException. Only the first
		// matching record is removed. The flag is cleared only when a record matched.
		if (items != null && !items.isEmpty() && dataDeleted) {
			// Example: with deletedId S2 and items S1, S2, S3, only S2 is removed and the adapter
			// is refreshed.
			if (!StringUtils.isBlank(deletedId)) {
				for (Study item : items) {
					if (deletedId.equals(item.getStudyId())) {
						items.remove(item);
						listView.getInnerListView().refreshAdapter();
						deletedId = "";
						dataDeleted = false;
						break;
					}
				}
			}
		}
	}
}
