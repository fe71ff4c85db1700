/*
 * Lists the user's patients loaded from the server, and lets the user add, open, or delete them;
 * when the flag is "3" or "4", a tap instead picks a patient and hands it back to the caller.
 * Network calls go through tasks whose requests are registered as jobs, and onJobFinished
 * dispatches on job id 1 (load list) and 2 (delete). Child activities use request codes 1 (add,
 * then reload on OK), 2 (detail, then replace the edited patient) and 3 (popup menu, then delete
 * the long-pressed row). The useFlag extra from the intent decides how the screen behaves.
 * curDelIndex and useFlag are written to saved state, and the list is loaded from the server only
 * on first creation.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valdania.genuserclient.protocol.parser.CommonResultParser;
import com.valdania.genuserclient.R;
import com.valdania.api.model.PatientInfo;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.protocol.parser.PatientListParser;
import com.valdania.genuserclient.protocol.request.DeletePatientRequest;
import com.valdania.genuserclient.protocol.request.PatientListRequest;
import com.valdania.genuserclient.protocol.task.DeletePatientTask;
import com.valdania.genuserclient.protocol.task.PatientListTask;
import com.valdania.genuserclient.view.PatientItemView;
import com.valdania.genuserclient.view.MenuScrollView;
import com.my.androidlib.services.ActionInfo;
import com.my.androidlib.task.Job;
import com.my.androidlib.task.JobResult;
import com.my.androidlib.util.ToastUtil;
import com.my.androidlib.widget.OnChildClickListener;

import java.util.ArrayList;

/**
 * 就诊人列表页面的类
 */
public class PatientListActivity extends BaseListActivity<PatientInfo> {

	/**
	 * Bundle key for the row index chosen for deletion, so that index is kept across recreation
	 * while the popup menu is open.
	 */
	private final static String KEY_CUR_DEL_INDEX = PatientListActivity.class
			.getName() + ".CurDelPatientIndex";

	/**
	 * Callers must supply this extra; initData and onKeyDown call equals on its value without a
	 * null check.
	 */
	public final static String EXTRA_ACTIVITY_FLAG = PatientListActivity.class
			.getName() + ".ActivityFlag";

	public final static String KEY_USE_FLAG = PatientListActivity.class
			.getName() + ".useFlag";

	PatientAdapter adapter;
	private Button addButton;
	private TextView noDataView;
	/**
	 * Position of the last long-pressed row, recorded before the popup menu opens and read when
	 * the menu returns.
	 */
	private int curDelIndex; 
	/**
	 * The patient a pending delete request targets, captured when the request is sent so the
	 * finished job removes that object; it is cleared after use.
	 */
	private PatientInfo curDelPatient;
	/**
	 * Shared with PatientAdapter, which wraps this same list, so adapter.remove also shrinks it.
	 */
	private ArrayList<PatientInfo> patients; 
	private String useFlag;
	private OnChildClickListener childClickListener = new OnChildClickListener() {

		@Override
		public void onItemClick(View holder, View childView, int position) {

			// position is the index of the tapped child inside the row view: child 0 selects or
			// opens the patient, child 2 opens the registration list for that patient.
			if (position == 0) {
				if (canDeliverResult()) {
					PatientItemView itemView = (PatientItemView) holder;
					// 标志为3或4时将所选就诊人返回
					if (useFlag.equals("3") || useFlag.equals("4")) {

						Intent intent = new Intent();
						// The result extra uses the literal key "patientInfo", not
						// PatientInfoActivity.EXTRA_PATIENT_INFO, so the caller must read that
						// name.
						intent.putExtra("patientInfo", itemView.getPatientInfo());
						setResult(RESULT_OK, intent);
						
						finish();
					}

					else {
						Intent intent = new Intent(PatientListActivity.this,
								PatientInfoActivity.class);
						intent.putExtra(PatientInfoActivity.EXTRA_PATIENT_INFO,
								itemView.getPatientInfo());
						// Request code 2 makes onActivityResult put the edited patient back into
						// the list.
						startActivityForResult(intent, 2);
					}
				}

			}

			else if (position == 2) {
				if (canDeliverResult()) {
					PatientItemView itemView = (PatientItemView) holder;
					Intent intent = new Intent(PatientListActivity.this,
							HospitalRegListActivity.class);
					intent.putExtra(HospitalRegListActivity.SEARCH_MODE_KEY, 1);
					intent.putExtra(HospitalRegListActivity.SEARCH_PATIENT_ID_KEY, itemView
							.getPatientInfo().getPatientId());
					startActivity(intent);
				}

			}
		}
	};
	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			if (canDeliverResult()) {
				curDelIndex = ((PatientItemView) v).getPosition();
				Intent intent = new Intent(PatientListActivity.this,
						PopupMenuActivity.class);
				int color = resources.getColor(R.color.text_color_1);
				intent.putExtra(PopupMenuActivity.DEFAULT_TEXT_COLOR, color);
				// The popup gets a single Delete item whose action id is 0; any OK result from
				// request 3 is treated as choosing it.
				ArrayList<MenuScrollView.MenuItem> menuItems = new ArrayList<MenuScrollView.MenuItem>();
				MenuScrollView.MenuItem item = new MenuScrollView.MenuItem();
				ActionInfo action = new ActionInfo();
				action.setId(0);
				item.setAction(action);
				item.setTitle(resources.getString(R.string.menu_delete));
				menuItems.add(item);
				intent.putParcelableArrayListExtra(PopupMenuActivity.MENU_ITEM_LIST, menuItems);
				startActivityForResult(intent, 3);
				return true;
			}
			return false;
		}
	};

	private void showPatients(ArrayList<PatientInfo> patients) {
		// A null or empty list shows the no-data text and hides the list; in that case
		// this.patients is not replaced.
		if (patients == null || patients.size() == 0) {
			noDataView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
		} else {
			this.patients = patients;
			// A fresh adapter is built on each non-empty load and wraps the list just stored.
			adapter = new PatientAdapter();
			listView.setAdapter(adapter);
			noDataView.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected ArrayList<PatientInfo> getListData() {
		return patients;
	}

	@Override
	protected void setListData(ArrayList<PatientInfo> patients) {
		showPatients(patients);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CUR_DEL_INDEX, curDelIndex);
		outState.putString(KEY_USE_FLAG, useFlag);
	}

	@Override
	protected int getProgressBarId() {
		return R.id.horizontal_pbr;
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_patient_list);
		listView = (ListView) findViewById(R.id.lv_patient);
		addButton = (Button) findViewById(R.id.btn_add);
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The add button is refused once the list size reaches the configured maximum, and
				// the limit is formatted into the toast; with no list loaded, adding is allowed.
				int patientCout = AppState.config.getMaxPatientCount();
				if (patients != null && patientCout <= patients.size()) {
					ToastUtil.show(
							PatientListActivity.this,
							String.format(resources
									.getString(R.string.info_patientcout_ok),
									patientCout));
				} else {

					if (canDeliverResult()) {
						Intent intent = new Intent(PatientListActivity.this,
								AddPatientActivity.class);
						startActivityForResult(intent, 1);
					}
				}
			}
		});

		noDataView = (TextView) findViewById(R.id.tv_nodata);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// The flag is read from the intent first so the views below can be set up, then
		// overwritten by the saved value when the activity is recreated.
		useFlag = getIntent().getStringExtra(EXTRA_ACTIVITY_FLAG);
		// Flag "3" hides the add button and shows a different empty-list message.
		if (useFlag.equals("3")) {
			addButton.setVisibility(View.INVISIBLE);
			noDataView.setText(R.string.info_no_data_on_patient_gaavida);
		} else {
			noDataView.setText(R.string.info_no_data_on_patient);
		}
		titleBar.setOnNavIconClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only flag "1" sends RESULT_OK, reusing the incoming intent as the result data;
				// the other flags finish without setting a result.
				if (useFlag.equals("1")) {

					Intent intent = getIntent();
					setResult(RESULT_OK, intent);

					finish();
				} else if (useFlag.equals("2")) {

					finish();
				} else if (useFlag.equals("3")) {						
					
					finish();
				} else {
					
					finish();
				}

			}
		});

		if (savedInstanceState == null) {
			loadPatients();
		} else {
			curDelIndex = savedInstanceState.getInt(KEY_CUR_DEL_INDEX);
			useFlag = savedInstanceState.getString(KEY_USE_FLAG);
		}
	}

	private void loadPatients() {
		if (canDeliverResult()) {
			PatientListRequest request = new PatientListRequest();
			request.setJobId(1);
			PatientListTask task = new PatientListTask(this);
			task.execute(request);
			registerJob(request);
		}
	}

	@Override
	protected void onJobFinished(Job job, JobResult result) {
		super.onJobFinished(job, result);
		if (job.getJobId() == 1) {
			PatientListParser parser = new PatientListParser();
			// A parse failure is shown the same way as an empty list.
			if (parser.parse(this, result)) {
				showPatients(parser.getPatients());
			} else {
				showPatients(null);
			}
		} else if (job.getJobId() == 2) {
			
			CommonResultParser parser = new CommonResultParser();
			if (parser.parse(this, result)) {
				// Falls back to the recorded index when no delete target was captured.
				PatientInfo patient = curDelPatient != null ? curDelPatient : patients.get(curDelIndex);
				curDelPatient = null;
				adapter.remove(patient);
				// Because the adapter shares the list, its size here already reflects the removal;
				// removing the last patient switches to the no-data view.
				if (patients.size() == 0) {
					showPatients(null);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				loadPatients();
			}
		} 
		else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				PatientInfo patientInfo = data
						.getParcelableExtra(PatientInfoActivity.EXTRA_PATIENT_INFO);
				// Visible rows are searched first so the matching row can be redrawn in place as
				// well as updated in the list.
				int count = listView.getChildCount();
				for (int i = 0; i < count; ++i) {
					View view = listView.getChildAt(i);
					if (view instanceof PatientItemView) {
						PatientItemView itemView = (PatientItemView) view;
						if (itemView.getPatientInfo().getPatientId()
								.equals(patientInfo.getPatientId())) {
							patients.set(itemView.getPosition(), patientInfo);
							itemView.setPatientInfo(patientInfo, itemView.getPosition());
							return;
						}
					}
				}
				// If the edited patient's row is off screen (for example at index 15 while rows 0
				// to 6 are visible), only the list entry is replaced, and the adapter redraws it
				// when the row comes back into view.
				for (int i = 0; i < patients.size(); ++i) {
					PatientInfo patient = patients.get(i);
					if (patient.getPatientId().equals(patientInfo.getPatientId())) {
						patients.set(i, patientInfo);
						return;
					}
				}
			}
		} else if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				// Bounds check, so a stale index from saved state cannot read past the list.
				if (curDelIndex >= 0 && curDelIndex < patients.size()) {
					PatientInfo patient = patients.get(curDelIndex);
					DeletePatientRequest request = new DeletePatientRequest();
					request.setPatientId(patient.getPatientId());
					request.setJobId(2);
					// The patient object is saved so the delete result is applied to it even if
					// positions shift before the job finishes.
					curDelPatient = patient;
					DeletePatientTask task = new DeletePatientTask(this);
					task.execute(request);
					registerJob(request);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Handles only the first back-key event, not auto-repeats, rereads the flag from the
		// intent, and follows the same exit rules as the nav icon.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			useFlag = getIntent().getStringExtra(EXTRA_ACTIVITY_FLAG);
			if (useFlag.equals("1")) {

				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
				finish();
			} else if (useFlag.equals("2")) {
				finish();
			} else if (useFlag.equals("3")) {
				
				finish();
			} else {
				
				finish();
			}

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	public class PatientAdapter extends ArrayAdapter<PatientInfo> {

		public PatientAdapter() {
			super(PatientListActivity.this, 0, patients);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PatientInfo patient = patients.get(position);
			// Only PatientItemView instances are reused; an existing row is rebound only when its
			// patient or position differs, which avoids redrawing unchanged rows.
			if (convertView == null || !(convertView instanceof PatientItemView)) {
				PatientItemView view = new PatientItemView(PatientListActivity.this);
				view.setPatientInfo(patient, position);
				view.setOnChildClickListener(childClickListener);
				view.setOnLongClickListener(longClickListener);
				return view;
			} else {
				PatientItemView view = (PatientItemView) convertView;
				if (!view.getPatientInfo().equals(patient) || view.getPosition() != position) {
					view.setPatientInfo(patient, position);
				}
				return convertView;
			}
		}
	}
}
