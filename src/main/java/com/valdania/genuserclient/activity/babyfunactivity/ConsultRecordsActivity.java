/*
 * Shows two lists of fetal-monitor consult records: a server list paged through MonitorListRequest
 * in a pull-to-refresh list, and a list of records held in RecordDao that the not-uploaded tab
 * opens. loadRecords sends a request, onRequestFinished hands the parsed page to showRecords, and
 * showRecords either builds the adapter or merges the page into recordList. Tapping a record
 * checks the MD5 of its JSON and WAV files against values kept in RecordDao, then opens
 * MonitorActivity or falls back to deleting or downloading. The isLocal flag, the edit-bar
 * visibility and the per-record editMode/checked flags together decide what each click and the
 * back key do.
 */
package com.valdania.genuserclient.activity.babyfunactivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valdania.api.model.ConsultRecord;
import com.valdania.api.request.ConsultListParams;
import com.valdania.api.response.ConsultPageResponse;
import com.valdania.api.MonitorListRequest;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.activity.BaseActivity;
import com.valdania.genuserclient.database.RecordDao;
import com.valdania.genuserclient.entity.LocalMonitorEntity;
import com.my.androidlib.util.FileUtil;
import com.valdania.genuserclient.view.ConsultRecordItemView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.util.Md5Util;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.OnChildClickListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 胎心监护记录
 */
public class ConsultRecordsActivity extends BaseActivity {
	/**
	 * Server records; once an adapter exists, this list is also its backing list, so edits here
	 * show up after notifyDataSetChanged.
	 */
	private PullToRefreshListView recordListView;
	private RecordAdapter recordAdapter;
	private ArrayList<ConsultRecord> recordList;

	/**
	 * The record last tapped; onActivityResult and the delete dialog read it after the click
	 * handler has returned.
	 */
	private ConsultRecord selectedRecord;
	/**
	 * Records loaded from RecordDao for the not-uploaded tab; the check and delete actions change
	 * this list in place.
	 */
	private ArrayList<ConsultRecord> localList;
	private RecordAdapter localAdapter;
	/**
	 * True while the not-uploaded list is showing; RecordAdapter reads it in getView to choose
	 * which listeners a row gets.
	 */
	private boolean isLocal;
	/**
	 * Assigned only when the not-uploaded tab loads records, and used again later by the delete
	 * action.
	 */
	private RecordDao recordDb;

	private ListView localListView;
	private TextView emptyPrompt, emptyLocalText, notUploadTab;
	private LinearLayout checkLayout;
	private ImageView checkAllImage, deleteImage;
	private TextView deleteText;

	/**
	 * Mirrors the check-all icon; exitEditMode resets it.
	 */
	private boolean isCheckAll;

	/**
	 * The horizontal progress bar shown while a request is running.
	 */
	@Override
	protected int getWaitViewId() {
		return R.id.horizontal_pbr;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both lists, the tapped record and the flags are saved, so a recreated activity can
		// rebuild its views without reloading.
		outState.putParcelableArrayList("recordList", recordList);
		outState.putParcelable("mFetalHeartMonitor", selectedRecord);
		outState.putParcelableArrayList("localList", localList);
		outState.putBoolean("isLocal", isLocal);
		outState.putBoolean("isCheckAll", isCheckAll);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_consult_records);

		notUploadTab = (TextView) findViewById(R.id.tv_notupload);
		emptyPrompt = (TextView) findViewById(R.id.tv_empty_prompt);
		emptyLocalText = (TextView) findViewById(R.id.tv_empty_localList);
		recordListView = (PullToRefreshListView) findViewById(R.id.lv_recordlist);
		localListView = (ListView) findViewById(R.id.lv_notupload_recordlist);

		checkLayout = (LinearLayout) findViewById(R.id.linlayout_check);
		checkAllImage = (ImageView) findViewById(R.id.check_img);
		deleteImage = (ImageView) findViewById(R.id.del_img);
		deleteText = (TextView) findViewById(R.id.tv_delete);

		// BOTH mode gives a pull-down and a pull-up gesture; the listener below maps them to
		// loadRecords(true) and loadRecords(false).
		recordListView.setMode(PullToRefreshBase.Mode.BOTH);
		recordList = new ArrayList<>();

		notUploadTab.setOnClickListener(clickListener);
		checkAllImage.setOnClickListener(clickListener);
		deleteText.setOnClickListener(clickListener);
		deleteImage.setOnClickListener(clickListener);

		localList = new ArrayList<>();

		recordListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadRecords(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadRecords(false);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Back goes through the same step-back logic as the toolbar navigation icon. Other keys
		// get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stepBack();
			return true;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		// A fresh start loads the first page. A restore reuses the saved lists and returns to the
		// server list, unless the edit bar is visible, in which case edit mode is only cleared.
		if (savedInstanceState == null) {
			loadRecords(true);
		} else {
			recordList = savedInstanceState.getParcelableArrayList("recordList");
			selectedRecord = savedInstanceState.getParcelable("mFetalHeartMonitor");
			localList = savedInstanceState.getParcelableArrayList("localList");
			isCheckAll = savedInstanceState.getBoolean("isCheckAll");
			isLocal = savedInstanceState.getBoolean("isLocal");
			if (isLocal) {
				if (checkLayout.getVisibility() == View.VISIBLE) {
					exitEditMode();
				} else {

					recordListView.setVisibility(View.VISIBLE);
					localListView.setVisibility(View.GONE);
					isLocal = false;
					notUploadTab.setVisibility(View.VISIBLE);
					// recordAdapter is still null after recreation, so showRecords takes its
					// first-load branch and builds the adapter from the restored list.
					showRecords(recordList, true);
				}
			} else {
				showRecords(recordList, true);
			}
		}

		// Tapping the toolbar clears edit mode in the local list. It does not switch lists.
		toolbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitEditMode();
			}
		});

		toolbar.setOnNavIconClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stepBack();
			}
		});
	}

	/**
	 * Backs out one level at a time: first the edit bar, then the not-uploaded list back to the
	 * server list, and only after that it closes the activity.
	 */
	public void stepBack() {
		if (isLocal) {
			if (checkLayout.getVisibility() == View.VISIBLE) {
				exitEditMode();
			} else {
				// The empty prompt is chosen from the current server list, since that list becomes
				// visible again.
				if (recordList == null || recordList.size() == 0) {
					recordListView.setVisibility(View.INVISIBLE);
					emptyPrompt.setVisibility(View.VISIBLE);
				} else {
					recordListView.setVisibility(View.VISIBLE);
					emptyPrompt.setVisibility(View.INVISIBLE);
				}
				localListView.setVisibility(View.GONE);
				emptyLocalText.setVisibility(View.GONE);
				isLocal = false;
				notUploadTab.setVisibility(View.VISIBLE);
			}
		} else {
			finish();
		}
	}

	/**
	 * Clears editMode on every local record and hides the check bar. Checked flags are left
	 * unchanged. The adapter may not exist yet if the local tab was never opened.
	 */
	public void exitEditMode() {
		checkLayout.setVisibility(View.GONE);
		for (ConsultRecord r : localList) {
			r.setEditMode(false);
		}
		if (localAdapter != null) {
			localAdapter.notifyDataSetChanged();
		}
		isCheckAll = false;
	}

	/**
	 * While there is no adapter, the incoming page replaces recordList. An empty or null page only
	 * shows the empty prompt and leaves the adapter null, so the next load is again treated as a
	 * first load.
	 */
	protected void showRecords(ArrayList<ConsultRecord> list, boolean pullDown) {
		if (recordAdapter == null) {
			recordList = list;
			if (recordList == null || recordList.size() == 0) {
				recordListView.setVisibility(View.INVISIBLE);
				emptyPrompt.setVisibility(View.VISIBLE);
			} else {
				recordAdapter = new RecordAdapter(recordList);
				recordListView.setAdapter(recordAdapter);
				recordListView.setVisibility(View.VISIBLE);
				emptyPrompt.setVisibility(View.GONE);
			}
		} else {
			if (list != null && list.size() > 0) {
				if (pullDown) {
					// Pull-down results go at the front in their own order. For example, page [c,
					// d] added to [a, b] inserts c at 0 and d at 1, which gives [c, d, a, b].
					for (int i = 0; i < list.size(); i++) {
						recordList.add(i, list.get(i));
					}
					recordAdapter.notifyDataSetChanged();
				} else {
					// Pull-up results are appended. ArrayAdapter.addAll writes to the same
					// recordList and notifies the list view.
					recordAdapter.addAll(list);
				}
			} else if (list != null && list.size() == 0 && !pullDown) {
				ToastUtil.show(this, R.string.no_more_info);
			}
		}
	}

	/**
	 * Requests are only built while canDeliverResult allows it. The server list is keyed by
	 * monitor id and the page size is 10.
	 */
	private void loadRecords(boolean isPullDown) {
		if (canDeliverResult()) {
			ConsultListParams params = new ConsultListParams();
			// Direction "1" is used only for a pull-up once records are shown, and is anchored on
			// the last record's id. Every other case uses "2", anchored on the first record, or an
			// empty id on the first load.
			if (recordAdapter != null && !isPullDown) {
				params.setDirection("1");
				if (recordAdapter == null) {
					params.setLastId("");
				} else {
					params.setLastId(recordList.get(recordList.size() - 1).getMonitorId() + "");
				}
			} else {
				params.setDirection("2");
				if (recordAdapter == null) {
					params.setLastId("");
				} else {
					params.setLastId(recordList.get(0).getMonitorId() + "");
				}
			}
			params.setPageSize("10");
			new MonitorListRequest(this).execute(params);
			// The params object is passed along with the wait view, and the same object comes back
			// in onRequestFinished as req.
			showLoadingDefault(params);

		}
	}

	@Override
	protected void onRequestFinished(ApiRequest req, HttpResult res) {
		super.onRequestFinished(req, res);
		ConsultListParams params = (ConsultListParams) req;
		ConsultPageResponse response = new ConsultPageResponse();
		// The refresh spinner is stopped before the result is handled, whether or not the request
		// succeeded.
		recordListView.onRefreshComplete();
		if (response.handleResponse(this, res)) {
			// The direction sent with the request decides merging: "2" prepends the page and "1"
			// appends it.
			showRecords(response.getConsultRecords(), params.getDirection().equals("2") ? true : false);

		} else {
			// On failure, null is passed, so an existing list stays as it is and a first load
			// shows the empty prompt.
			showRecords(null, params.getDirection().equals("2") ? true : false);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves the check-all icon, the delete icon and text, the not-uploaded
			// tab and every list row. Views are told apart by identity, and anything not matched
			// is treated as a ConsultRecordItemView.
			if (v == checkAllImage) {
				if (isCheckAll) {
					isCheckAll = false;
				} else {
					isCheckAll = true;
				}
				// Check-all sets every local record to the new state and swaps the icon to match.
				if (isCheckAll) {
					checkAllImage.setImageResource(R.drawable.doblechose_all);
					for (int i = 0; i < localList.size(); i++) {
						localList.get(i).setChecked(true);
					}
				} else {
					checkAllImage.setImageResource(R.drawable.doblechose_all_empty);
					for (int i = 0; i < localList.size(); i++) {
						localList.get(i).setChecked(false);
					}
				}
				localAdapter.notifyDataSetChanged();
			} else if (v == deleteImage || v == deleteText) {
				int checkedCount = 0;
				// After a removal, i steps back so the element that moved into slot i is checked
				// next. checkedCount counts checked rows whether or not the database delete succeeded.
				for (int i = 0; i < localList.size(); i++) {
					if (localList.get(i).isChecked()) {
						checkedCount++;
						if (recordDb.deleteRecord(localList.get(i).getUuid())) {
							localList.remove(localList.get(i));
							i--;
						}
					}
				}
				// If nothing was checked, a toast is shown and edit mode stays on. Otherwise
				// exitEditMode also refreshes the adapter, so the removed rows disappear.
				if (checkedCount <= 0) {
					ToastUtil.show(ConsultRecordsActivity.this, getString(R.string.toast_delete_record_info));
				} else {
					exitEditMode();
				}
			} else if (v == notUploadTab) {
				// With no gravida in AppState, the query is skipped and localList keeps whatever
				// it held before. The view still switches to the local tab.
				if (AppState.gravidaList == null || AppState.gravidaList.size() == 0) {

				} else {
					recordDb = new RecordDao(ConsultRecordsActivity.this);
					localList.clear();
					// Only the first gravida in AppState is used, both for the query and for the
					// name shown on each row.
					List<LocalMonitorEntity> localEntities = recordDb.queryRecords(AppState.user.getUserId(), -1,
							AppState.gravidaList.get(0).getGravidaId() + "");
					for (LocalMonitorEntity lm : localEntities) {
						ConsultRecord record = lm.toConsultRecord(lm);
						record.setGravidaName(AppState.gravidaList.get(0).getGravidaName());
						localList.add(record);
					}
				}
				isLocal = true;
				notUploadTab.setVisibility(View.INVISIBLE);
				emptyPrompt.setVisibility(View.GONE);
				recordListView.setVisibility(View.GONE);
				localListView.setVisibility(View.VISIBLE);
				// An empty local list shows the empty text. Otherwise a new adapter is built each
				// time the tab opens.
				if (localList == null || localList.size() == 0) {
					localListView.setVisibility(View.INVISIBLE);
					emptyLocalText.setVisibility(View.VISIBLE);
				} else {
					localAdapter = new RecordAdapter(localList);
					localListView.setAdapter(localAdapter);
				}
			} else {
				ConsultRecordItemView view = (ConsultRecordItemView) v;
				if (isLocal) {
					// Edit mode is read from the first row only, because the long click and
					// exitEditMode switch it for all rows together.
					if (localList.get(0).isEditMode()) {// 有编辑按钮的情况

						// Tapping a row in edit mode toggles its checked flag, then counts the
						// checked rows. The check-all icon is full only when every row is checked:
						// with 3 rows and 2 checked, the icon shows empty.
						if (localList.get(view.getPostion()).isChecked()) {
							localList.get(view.getPostion()).setChecked(false);
						} else {
							localList.get(view.getPostion()).setChecked(true);
						}
						localAdapter.notifyDataSetChanged();
						int num = 0;
						for (int i = 0; i < localList.size(); i++) {
							if (localList.get(i).isChecked()) {
								num++;
							}
						}
						if (num < localList.size()) {
							checkAllImage.setImageResource(R.drawable.doblechose_all_empty);
						} else if (num == localList.size()) {
							checkAllImage.setImageResource(R.drawable.doblechose_all);
						}
					} else {
					    selectedRecord = view.getFetalHeartMonitor();
					    // Local files live at <external
					    // storage>/<package>/lorralor/<folder>/<folder>_<localId>.json and .wav.
					    // For example, folder "f1" with localId 7 gives f1/f1_7.json and
					    // f1/f1_7.wav.
					    String jsonPath = Environment.getExternalStorageDirectory() + "/" + getApplication().getPackageName() + "/lorralor/" + view.getFetalHeartMonitor()
								.getGravidaId() + "/" + view.getFetalHeartMonitor().getGravidaId() + "_" + view.getFetalHeartMonitor().getUuid() + ".json";
						String wavPath = Environment.getExternalStorageDirectory() + "/" + getApplication().getPackageName() + "/lorralor/" + view.getFetalHeartMonitor()
								.getGravidaId() + "/" + view.getFetalHeartMonitor().getGravidaId() + "_" + view.getFetalHeartMonitor().getUuid() + ".wav";
						// If hashing throws, both hashes stay empty strings and the lookups below
						// run with those values.
						String jsonMd5 = "";
						String wavMd5 = "";
						try {
							jsonMd5 = md5OfJsonFile(jsonPath);
							wavMd5 = md5OfWavFile(wavPath);
						} catch (IOException e) {
							e.printStackTrace();
						}
						RecordDao dao = new RecordDao(ConsultRecordsActivity.this);
						// Each computed hash is looked up in RecordDao, and the record opens only
						// if both lookups return a matching value. MonitorActivity then receives
						// UPFLAG "2".
						String storedJsonMd5 = dao.findJsonFileMd5(jsonMd5);
						String storedWavMd5 = dao.findAudioFileMd5(wavMd5);
						if (storedJsonMd5.equals(jsonMd5) && storedWavMd5.equals(wavMd5)){
							Intent intent = new Intent(ConsultRecordsActivity.this, MonitorActivity.class);
							intent.putExtra(MonitorActivity.ACTIVITY_FLAG,"2");
							intent.putExtra(MonitorActivity.UPFLAG, "2");
							intent.putExtra("fetalMonitor", view.getFetalHeartMonitor());
							startActivity(intent);
						}else{
							// When the hashes do not match, a dialog asks whether to delete. Yes
							// removes the record from the database and from localList, then
							// rebuilds the adapter. No does nothing.
							new AlertDialog.Builder(ConsultRecordsActivity.this).setTitle(getResources().getString(R.string.info_tip))
									.setMessage(getResources().getString(R.string.is_no_file))
									.setNegativeButton(getResources().getString(R.string.info_no), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									}).setPositiveButton(getResources().getString(R.string.info_yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									RecordDao recordDao = new RecordDao(ConsultRecordsActivity.this);
									if(recordDao.deleteRecord(selectedRecord.getUuid())){
										localList.remove(selectedRecord);
										localAdapter = new RecordAdapter(localList);
										localListView.setAdapter(localAdapter);
									}
								}
							}).show();
						}
					}
				} else {
					// Server records use the monitor id, not the uuid, in the file names.
					// Otherwise the path layout is the same as for local records.
					selectedRecord = view.getFetalHeartMonitor();
					String jsonPath = Environment.getExternalStorageDirectory() + "/" + getApplication().getPackageName() + "/lorralor/" + view.getFetalHeartMonitor()
							.getGravidaId() + "/" + view.getFetalHeartMonitor().getGravidaId() + "_" + view.getFetalHeartMonitor().getMonitorId() + ".json";
					String wavPath = Environment.getExternalStorageDirectory() + "/" + getApplication().getPackageName() + "/lorralor/" + view.getFetalHeartMonitor()
							.getGravidaId() + "/" + view.getFetalHeartMonitor().getGravidaId() + "_" + view.getFetalHeartMonitor().getMonitorId() + ".wav";
					String jsonMd5 = "";
					String wavMd5 = "";
					try {
                        jsonMd5 = md5OfJsonFile(jsonPath);
                        wavMd5 = md5OfWavFile(wavPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    RecordDao dao = new RecordDao(ConsultRecordsActivity.this);
                    String storedJsonMd5 = dao.findJsonFileMd5(jsonMd5);
                    String storedWavMd5 = dao.findAudioFileMd5(wavMd5);
					// The record opens with UPFLAG "1" only when both files exist and both hashes
					// match their stored values.
					if (FileUtil.exists(jsonPath)
							&& FileUtil.exists(wavPath) && storedJsonMd5.equals(jsonMd5) && storedWavMd5.equals(wavMd5)) {
						Intent intent = new Intent(ConsultRecordsActivity.this, MonitorActivity.class);
						intent.putExtra(MonitorActivity.ACTIVITY_FLAG,"2");
						intent.putExtra(MonitorActivity.UPFLAG, "1");
						intent.putExtra("fetalMonitor", selectedRecord);
						startActivity(intent);
					} else {
						// Otherwise any file that is present is deleted. The database row for this
						// monitor id is removed and reinserted carrying the hashes computed above.
						// The download activity then starts with request code 1, and
						// onActivityResult handles its result.
						if (FileUtil.exists(jsonPath)) {
							FileUtil.delete(jsonPath);
						}
						if (FileUtil.exists(wavPath)) {
							FileUtil.delete(wavPath);
						}
						RecordDao recordDao = new RecordDao(ConsultRecordsActivity.this);
						recordDao.deleteRecord(view.getFetalHeartMonitor().getMonitorId());
						LocalMonitorEntity localRecord = recordDao.findByMonitorId(view.getFetalHeartMonitor().getMonitorId());
						localRecord.setJsonFileMd5(jsonMd5);
						localRecord.setAudioFileMd5(wavMd5);
						recordDao.insertRecord(localRecord);
						Intent intent = new Intent(ConsultRecordsActivity.this, DownloadJsonFileActivity.class);
						intent.putExtra("downloadUrl", view.getFetalHeartMonitor().getDownloadUrl());
						intent.putExtra("downloadUrl2", view.getFetalHeartMonitor().getSecondDownloadUrl());
						intent.putExtra("info", view.getFetalHeartMonitor());
						intent.putExtra("title", R.string.title_act_lorralor_download);
						startActivityForResult(intent, 1);
					}
				}
			}
		}
	};

	/**
	 * A long press on a local row turns on editMode for every record and shows the check bar.
	 * Returning false leaves the event unconsumed.
	 */
	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			checkLayout.setVisibility(View.VISIBLE);
			for (ConsultRecord r : localList) {
				r.setEditMode(true);
			}
			localAdapter.notifyDataSetChanged();
			return false;
		}
	};

	/**
	 * Both helpers hash the whole file with Md5Util and pass on its IOException, for example when
	 * the file is missing.
	 */
	private String md5OfJsonFile(String path) throws IOException {
		File file = new File(path);
		return Md5Util.md5File(file);
	}

	private String md5OfWavFile(String path) throws IOException {
		File file = new File(path);
		return Md5Util.md5File(file);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the download started from a server row. Code 2 is the payment started
		// from a row button.
		switch (requestCode) {
			case 1:
				// A cancelled download closes this activity with RESULT_CANCELED. Any other result
				// opens the downloaded record, using the selectedRecord saved at tap time.
				if (resultCode == RESULT_CANCELED) {
					finishWithResult(RESULT_CANCELED);
				} else {
					Intent intent = new Intent(this, MonitorActivity.class);
					intent.putExtra(MonitorActivity.ACTIVITY_FLAG,"2");
					intent.putExtra(MonitorActivity.UPFLAG, "1");
					intent.putExtra("fetalMonitor", selectedRecord);
					startActivity(intent);
				}
				break;
			case 2:
				if (resultCode == RESULT_OK) {
					String id = data.getStringExtra(LorraLorPayActivity.extraInfo);
					// The returned id is matched against monitor ids. Only the first match is
					// marked pay state "1" before the loop stops.
					for (int i = 0; i < recordList.size(); i++) {
						if (recordList.get(i).getMonitorId().equals(id)) {
							recordList.get(i).setPayState("1");
							recordAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The result is set before forceFinish so the caller receives it.
	 */
	private void finishWithResult(int result) {
		setResult(result);
		forceFinish();
	}

	/**
	 * The adapter keeps a reference to the list it is given, so records.get(position) reads the
	 * same list the activity changes.
	 */
	public class RecordAdapter extends ArrayAdapter<ConsultRecord> {
		List<ConsultRecord> records = null;

		public RecordAdapter(List<ConsultRecord> list) {
			super(ConsultRecordsActivity.this, 0, list);
			records = list;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ConsultRecordItemView view;

			// A recycled row is reused only if it is a ConsultRecordItemView; otherwise a new one
			// is created and returned.
			if (convertView != null && convertView instanceof ConsultRecordItemView) {
				view = (ConsultRecordItemView) convertView;
			} else {
				view = new ConsultRecordItemView(getContext());
				convertView = view;
			}
			// Listeners follow the global isLocal flag at bind time. Server rows get the
			// child-button listener, and local rows get the long press that starts edit mode.
			if (!isLocal) {
				view.setOnButtonClickListener(buttonClickListener);
				view.setOnClickListener(clickListener);
			} else {
				view.setOnClickListener(clickListener);
				view.setOnLongClickListener(longClickListener);
			}

			// The position passed to bind is what the click handler later reads back through
			// getPostion to find the record.
			view.bind(records.get(position), position);
			return convertView;
		}
	}
	/**
	 * 列表中的按钮点击后的处理
	 */
	private OnChildClickListener buttonClickListener = new OnChildClickListener() {
		@Override
		public void onItemClick(View groupView, View itemView, int position) {
			// Only child position 0 is handled. The action is chosen by comparing the button's
			// current text with the pay and check-reply strings.
			if (position == 0) {
				ConsultRecordItemView hv = (ConsultRecordItemView) groupView;
				TextView tv = (TextView) itemView;
				if (tv.getText().equals(getString(R.string.btn_to_pay))) {
					// 支付
					Intent intent = new Intent(ConsultRecordsActivity.this, LorraLorPayActivity.class);
					intent.putExtra(LorraLorPayActivity.extraPayNo, hv.getFetalHeartMonitor().getPayNo());
					intent.putExtra(LorraLorPayActivity.extraQueryContext, hv.getFetalHeartMonitor().getConsultContent());
					intent.putExtra(LorraLorPayActivity.extraActivityFlag, "1");
					intent.putExtra(LorraLorPayActivity.extraInfo, hv
							.getFetalHeartMonitor());
					// Request code 2 sends the payment result to onActivityResult, which marks the
					// matching record as paid.
					startActivityForResult(intent, 2);
				} else if (tv.getText().equals(getString(R.string.btn_check_reply))) {
					// 查看报告
					Intent intent = new Intent(ConsultRecordsActivity.this, FetalMonitorResultActivity.class);
					intent.putExtra("monitorId", hv.getFetalHeartMonitor());
					startActivity(intent);
				}
			}
		}
	};
}
