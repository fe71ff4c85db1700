/*
 * Collects report images for one patient from the camera, the photo picker or a DICOM study
 * picker, and uploads each file in the background. It submits the list once every item is in state
 * 5. Each new file becomes an UploadFileService Schedule tagged with getUploadAction().
 * UploadHandler receives results only between onStart() and onStop(), and marks the matching panel
 * item as failed or loaded. ReportImageViewPanel holds all items, and onClick validates them
 * before passing them to the PatientReportsListener. A long press enters delete mode, and
 * photoPath, patientId, delete mode and panel state are carried across recreation through the
 * saved Bundle.
 */
package com.valdania.genuserclient.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.chinark.apppickimagev3.ui.PhotoWallActivity;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.activity.DicomCloudOnlyReadActivity;
import com.valdania.genuserclient.activity.MenuActivity;
import com.valdania.genuserclient.activity.ViewUploadAttachmentActivity;
import com.valdania.genuserclient.api.ApiConfig;
import com.valdania.genuserclient.response.AttachmentResponse;
import com.valdania.api.model.Attachment;
import com.valdania.genuserclient.view.CheckReportImageView;
import com.valdania.genuserclient.view.ReportImageViewPanel;
import com.valdania.genuserclient.view.ReportImageViewPanel.ImageActionListener;
import com.valdania.genuserclient.view.ReportImageViewPanel.ImageItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.services.ImageLoader;
import com.my.androidlib.services.Marker;
import com.my.androidlib.services.Schedule;
import com.my.androidlib.services.UploadFileService;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.FileUtils;
import com.my.androidlib.util.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PatientReportsFragment extends BaseFragment implements OnClickListener, ImageActionListener {

	/**
	 * The keys are prefixed with the class name so they cannot clash with other entries written to
	 * the same saved Bundle.
	 */
	private static final String takePhotoFileKey = PatientReportsFragment.class.getName() + ".TakePhotoFileName";
	private static final String patientIdKey = PatientReportsFragment.class.getName() + ".PatientId";
	
	/**
	 * This is only a prefix; getUploadAction() appends useType, so use type 0 gives this string
	 * followed by "0".
	 */
	public static final String uploadResultAction = PatientReportsFragment.class.getName() + ".UploadResultAction";
	public static final String deleteFlagKey = PatientReportsFragment.class.getName() + ".DeleteFlag";
	
	/**
	 * 病人Id
	 */
	private String patientId;
	
	private View rootView;
	private Button nextButton;
	private View maskView;
	private ReportImageViewPanel imagePanel;
	
	/**
	 * The camera result for request 2 carries no path, so the target path is kept here and in the
	 * Bundle until that result arrives.
	 */
	private String photoPath;
	
	private UploadHandler uploadHandler;
	
	/**
	 * Not saved in the Bundle, so it starts again from 0 whenever the fragment is recreated.
	 */
	private int photoCounter;
	
	/**
	 * 使用类型
	 */
	private int useType;
	
	/**
	 * 是否是删除模式
	 */
	private boolean deleteMode;
	
	/**
	 * Holds a loader only when setImageDownloader2 runs before the panel exists; onCreateView then
	 * hands it to the panel.
	 */
	private ImageLoader imageDownloader;
	
	public interface PatientReportsListener {
		void onSubmit(PatientReportsFragment fragment, View view, ArrayList<ImageItem> imageList);
		void onDeleteModeChanged(PatientReportsFragment fragment, boolean deleteMode);
	}
	
	/**
	 * Must be set before onCreateView for a restored delete mode to be reported through
	 * onDeleteModeChanged.
	 */
	private PatientReportsListener listener;
	
	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
	
	/**
	 * The index comes from the width of the Marker sent by the upload service.
	 */
	public void onUploadFailed(int index) {
		imagePanel.setItemFailed(index);
	}
	
	public void setItemRecord(int index, Attachment attachment) {
		imagePanel.setItemLoaded(index, attachment);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_patient_reports;
	}

	@Override
	protected int getContentViewId() {
		return R.id.wait_view;
	}

	public void setListener(PatientReportsListener listener) {
		this.listener = listener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		// The handler is created before onStart() registers it, so registration never receives
		// null.
		uploadHandler = new UploadHandler(this);
		
		maskView = view.findViewById(R.id.btn_mask);
		rootView = view.findViewById(R.id.rl_root);
		
		nextButton = (Button) view.findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);
		// Use type 1 relabels the button as submit; setUseType2 applies the same rule if the type
		// changes after the view exists.
		if (useType == 1) {
			nextButton.setText(R.string.button_submit);
		}
		
		imagePanel = (ReportImageViewPanel) view.findViewById(R.id.pnl_report_images);
		imagePanel.setImageDownloader(imageDownloader);
		imagePanel.setUseType(useType);
		imagePanel.setOnItemClickListener(this);
		// Pull-to-refresh is turned off; the panel only lists local and uploaded items.
		imagePanel.setMode(Mode.DISABLED);
		// A fresh start builds the initial list, while recreation restores the items, the camera
		// path, the patient and delete mode in place of initList().
		if (savedInstanceState == null) {
			imagePanel.initList();
		} else {
			photoPath = savedInstanceState.getString(takePhotoFileKey);
			patientId = savedInstanceState.getString(patientIdKey);
			imagePanel.restoreState(savedInstanceState);
			deleteMode = savedInstanceState.getBoolean(deleteFlagKey);
			imagePanel.setDeleteMode(deleteMode);
			if (listener != null) {
				listener.onDeleteModeChanged(this, deleteMode);
			}
		}
		return view;
	}

	/**
	 * Panel and button may not exist yet, so each is updated only if present; otherwise
	 * onCreateView applies useType when it builds the view.
	 */
	public void setUseType2(int useType) {
		this.useType = useType;
		if (imagePanel != null) {
			imagePanel.setUseType(this.useType);
		}
		if (nextButton != null && this.useType == 1) {
			nextButton.setText(R.string.button_submit);
		}
	}
	
	/**
	 * Before the view exists the loader is kept in the field for onCreateView; after that it goes
	 * straight to the panel and the field is left unchanged.
	 */
	public void setImageDownloader2(ImageLoader imageDownloader) {
		if (imagePanel != null) {
			imagePanel.setImageDownloader(imageDownloader);
		} else {
			this.imageDownloader = imageDownloader;
		}
	}
	
	/**
	 * Valid means every item is in state 5; an empty list has no failing item, so it returns true
	 * and allows submitting nothing.
	 */
	private boolean isAllDataValid(List<ImageItem> list) {
		boolean hasError = false;
		
		for (ImageItem item : list) {
			if (item.getState() != 5) {
				hasError = true;
				break;
			}
		}
		
		return !hasError;
	}
	
	@Override
	public void onClick(View view) {
		if (view == nextButton) {
			ArrayList<ImageItem> imageList = imagePanel.getRealDataList();
			if (!isAllDataValid(imageList)) {
				ToastUtil.show(getActivity(), R.string.text_toast_valid_data_full);
			} else if (listener != null) {
				listener.onSubmit(this, view, imageList);
			}
		}
	}
	
    @Override
	public void onSaveInstanceState(Bundle outState) {
		// imagePanel is dereferenced, so this relies on the view having been created.
		super.onSaveInstanceState(outState); 
		outState.putString(takePhotoFileKey, photoPath);
		outState.putString(patientIdKey, patientId);
		imagePanel.saveState(outState);
		outState.putBoolean(deleteFlagKey, deleteMode);
	}

	@Override
	public void onItemClick(ReportImageViewPanel adapterView, CheckReportImageView view,
			ImageItem item) {
		// Items in state 0 are never toggled, so in delete mode they still fall through to the
		// switch and open the menu.
		if (deleteMode && item.getState() != 0) {
			item.setSelected(!item.isSelected());
			view.setDeleteFlag(item.isSelected());
		} else {
			switch (item.getState()) {
			// A state 0 item opens MenuActivity, and the choice returns under request code 1.
			case 0:
				if (isNotWaiting()) {
					Intent intent = new Intent(getActivity(), MenuActivity.class);
					intent.putExtra(MenuActivity.EXTRA_USE_TYPE, useType);
					startActivityForResult(intent, 1);
				}
				break;
			// States 3 to 6 all open the same viewer; any other state ignores the tap.
			case 3:
				openAttachmentViewer(view);
				break;
			case 4:
				openAttachmentViewer(view);
				break;
			case 5:
				openAttachmentViewer(view);
				break;
			case 6:
				openAttachmentViewer(view);
				break;
			default:
				break;
			}
		}
	}
	
	private void openAttachmentViewer(CheckReportImageView view) {
		if (isNotWaiting()) {
			Intent intent = new Intent(getActivity(), ViewUploadAttachmentActivity.class);
			// The viewer gets the whole list plus this item's index, so it can page through every
			// item starting at the tapped one.
			intent.putParcelableArrayListExtra(ViewUploadAttachmentActivity.DATA_LIST_KEY, imagePanel.getRealDataList());
			intent.putExtra(ViewUploadAttachmentActivity.CUR_DATA_INDEX_KEY, view.getIndex());
			intent.putExtra(ViewUploadAttachmentActivity.REPORT_TYPE_KEY, useType);
			// Passing the same action lets uploads started in the viewer report under the key this
			// fragment listens on.
			intent.putExtra(ViewUploadAttachmentActivity.UPLOAD_RESULT_ACTION_KEY, getUploadAction());
			startActivityForResult(intent, 4);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes are 1 for the menu, 2 for the camera, 3 for the photo picker, 4 for the
		// attachment viewer and 5 for the DICOM picker.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				// Menu position 0 takes a photo, 1 opens the picker and 2 opens the DICOM list; a
				// missing extra reads as -1 and does nothing.
				switch (data.getIntExtra(MenuActivity.RESULT_POSITION, -1)) {
				case 0:
					takePhoto();
					break;
				case 1:
					openPhotoWall();
					break;
				case 2:
					openDicomCloud();
					break;
				default:
					break;
				}
			}
		} else if (requestCode == 2) { // takePhoto
			if (resultCode == Activity.RESULT_OK) {
				// The upload is queued first, and the number it returns is stored with the new
				// image so the two are linked.
				int type = uploadFile(photoPath);
				imagePanel.addImage(photoPath, type);
				imagePanel.refreshAdapter();
			}
		} else if (requestCode == 3) { // pickPictures
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<String> imagePathList = data.getStringArrayListExtra(PhotoWallActivity.SELECTED_PATHS_KEY);
				// Each selected path is uploaded and added one by one, and the adapter is
				// refreshed once after the loop.
				for (int i = 0; i < imagePathList.size(); i++) {
					String imagePath = imagePathList.get(i);
					int type = uploadFile(imagePath);
					imagePanel.addImage(imagePath, type);
				}
				imagePanel.refreshAdapter();
			}
		} else if (requestCode == 4) {
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<ViewUploadAttachmentActivity.ImageItem> imageList = data.getParcelableArrayListExtra(ViewUploadAttachmentActivity.DATA_LIST_KEY);
				// Applies changes the viewer made to the uploaded items back onto the panel.
				imagePanel.updateUploaded(imageList);
			}
		} else if (requestCode == 5) {
			if (resultCode == Activity.RESULT_OK) {
				ArrayList studyList = data.getParcelableArrayListExtra(DicomCloudOnlyReadActivity.studyListKey);
				// The returned studies replace the panel's current DICOM studies rather than being
				// added to them.
				imagePanel.replaceDicomStudies(studyList);
			}
		}
	}
	
	private void openPhotoWall() {
		if (isNotWaiting()) {
			startActivityForResult(new Intent(getActivity(), PhotoWallActivity.class), 3);
		}
	}
	
	private void openDicomCloud() {
		if (isNotWaiting()) {
			Intent intent = new Intent(getActivity(), DicomCloudOnlyReadActivity.class);
			// The current studies are sent along so the picker can start from what is already
			// chosen.
			intent.putParcelableArrayListExtra(DicomCloudOnlyReadActivity.studyListKey, imagePanel.getDicomStudyList());
			startActivityForResult(intent, 5);
		}
	}
	
	/**
	 * The same key is used to register in onStart(), unregister in onStop(), and as each Schedule comment. If
	 * useType changes while registered, onStop() unregisters a different key than onStart() registered.
	 */
	public String getUploadAction() {
		return uploadResultAction + useType;
	}
	
	/**
	 * Builds one background upload job for a file path and returns the number that identifies it.
	 */
	private int uploadFile(String filepath) {
		// Taken from a shared application counter, so every upload from any screen gets a fresh
		// number.
		int type = AppState.nextCounter();
		Schedule schedule = new Schedule();
		schedule.setName(filepath);
		schedule.setCode("file");
		ArrayList<NameValuePair2> items = new ArrayList<NameValuePair2>();
		// Use type 0 uploads with type "report"; every other use type uploads with type "img".
		if (useType == 0) {
			items.add(new NameValuePair2("type", "report"));
		} else {
			items.add(new NameValuePair2("type", "img"));
		}
		items.add(new NameValuePair2("checkTime", ""));
		items.add(new NameValuePair2("patientId", patientId));
		schedule.setItems(items);
		schedule.setPriority(2);
		// Routes the result back to whichever handler is registered under this fragment's action.
		schedule.setComment(getUploadAction());
		schedule.setType(type);
		schedule.setMode(1);
		
		// The label carries the upload URL with the current token added as a query parameter.
		schedule.setLabel(ApiConfig.uploadUrl + "?tokenId=" + ApiConfig.getToken());
		
		Intent intent = new Intent(getActivity(), UploadFileService.class);
		intent.putExtra(UploadFileService.EXTRA_PARAM, schedule);
		getActivity().startService(intent);
		return type;
	}
	
	/**
	 * Returns a yyyyMMddHHmmss timestamp followed by a four-digit counter, so a counter of 7 adds
	 * "0007".
	 */
	private String generateFileName() {
		photoCounter++;
		// When the incremented counter reaches exactly 10000, 1 is used in its place, so the
		// suffix is "0001" and not five digits.
		int counter = photoCounter == 10000 ? 1 : photoCounter;
		String dateStr = DateUtils.formatNow("yyyyMMddHHmmss");
		return String.format("%s%04d", dateStr, counter); // 生成4位计数器
	}
	
	private void takePhoto() {
		if (isNotWaiting()) {
			android.support.v4.app.FragmentActivity activity = getActivity();
			// The photo is written to external storage, so the camera is started only when that
			// storage is mounted.
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				File cameraPath = Environment.getExternalStorageDirectory();
				String appName = getActivity().getApplication().getPackageName();
				String pathStr = cameraPath + "/" + appName
						+ "/captures";
				// The captures folder under the package name must exist before the camera is asked
				// to write into it.
				if (!FileUtils.createDirectory(pathStr)) {
					ToastUtil.show(activity, R.string.text_toast_create_dir_fail);
					return;
				}
				// The path is stored before the camera starts because the request 2 result reads
				// it back from this field.
				photoPath = pathStr + "/" + generateFileName() + ".jpg";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后照片的储存路径
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(photoPath)));
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				// The result arrives as request code 2.
				startActivityForResult(intent, 2);
			} else {
				ToastUtil.show(activity, R.string.text_toast_no_sd);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Upload results reach uploadHandler only while registered, from here until onStop().
		UploadFileService.register(getUploadAction(), uploadHandler);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		UploadFileService.unregister(getUploadAction(), uploadHandler);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onItemLongClick(ReportImageViewPanel adapterView,
			CheckReportImageView view, ImageItem item) {
			// enter deleteMode
			deleteMode = true;
			// Every item's selection is cleared first, so after a long press only the pressed item
			// is selected.
			imagePanel.setDeleteMode(deleteMode);
			ArrayList<ImageItem> imageList = imagePanel.getRealDataList();
			if (imageList != null) {
				for (ImageItem item2 : imageList) {
					item2.setSelected(false);
				}
			}
			item.setSelected(true);
			imagePanel.refreshAdapter();
			// Observers are told about the mode change, for example so the host can show delete
			// controls.
			if (listener != null) {
				listener.onDeleteModeChanged(this, deleteMode);
			}
	}
	
	/**
	 * 退出删除模式
	 */
	public void exitDeleteMode() {
		// Leaving delete mode removes all selected items from the panel; calling it outside delete
		// mode does nothing.
		if (deleteMode) {
			deleteMode = false;
			imagePanel.setDeleteMode(deleteMode);
			imagePanel.removeSelected();
			imagePanel.refreshAdapter();
		}
	}
	
	public boolean isDeleteMode() {
		return deleteMode;
	}
	
	public void resetDeleteMode() {
		// Unlike exitDeleteMode, this leaves the mode without removing anything and runs even when
		// delete mode is already off.
		deleteMode = false;
		imagePanel.setDeleteMode(deleteMode);
		imagePanel.refreshAdapter();
	}
	
	/**
	 * A static class holding only a weak reference, so a queued upload result does not keep a
	 * destroyed fragment in memory.
	 */
	private static class UploadHandler extends Handler {

		private WeakReference<PatientReportsFragment> fragmentRef;
		
		public UploadHandler(PatientReportsFragment fragment) {
			super();
			fragmentRef = new WeakReference<PatientReportsFragment>(fragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			PatientReportsFragment fragment = fragmentRef.get();
			
			switch (msg.what) {
			// Upload results arrive with what set to -1, and any result that comes after the
			// fragment is gone is dropped.
			case -1:
				if (fragment != null) {
					Marker marker = (Marker) msg.obj;
					// The Marker height gives the outcome: -1 is failure, 1 is success with the
					// server reply in the caption, and 2 is ignored; the width gives the item
					// index.
					if (marker.getHeight() == -1) {
						// 上传失败
						fragment.onUploadFailed(marker.getWidth());
					} else if (marker.getHeight() == 1) {
						AttachmentResponse response = new AttachmentResponse();
						// A successful upload still counts as failed if its reply cannot be parsed
						// into an attachment.
						if (response.parse(fragment.getActivity(), marker.getCaption())) {
							fragment.setItemRecord(marker.getWidth(), response.getAttachment());
						} else {
							// 上传失败
							fragment.onUploadFailed(marker.getWidth());
						}
					} else if (marker.getHeight() == 2) {
						
					}
				}
				break;
			}
		}
	}
}
