/*
 * Shows a list of report images one at a time, lets the user step through them, set a check type
 * and date on uploaded images, and returns the list with per-item change flags. Items come from
 * the launching intent or from saved state into imageItems, and currentIndex and currentItem pick
 * the one on screen. showCurrentItem draws that item according to its panel state. Upload outcomes
 * arrive through UploadHandler and change item states. Check-type edits are sent with
 * UpdateAttachmentApi before navigating, and the request tag tells onRequestFinished whether to go
 * back, to the previous item or to the next one.
 */
package com.valdania.genuserclient.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinark.apppickimagev3.util.MessageUtil;
import com.valdania.api.model.CheckType;
import com.valdania.api.model.Study;
import com.valdania.api.response.BaseResponse;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.api.model.Attachment;
import com.valdania.genuserclient.api2.UpdateAttachmentApi;
import com.valdania.genuserclient.request.FileCheckRequest;
import com.valdania.genuserclient.response.AttachmentResponse;
import com.valdania.genuserclient.view.CheckReportImageView;
import com.valdania.genuserclient.view.ReportImageViewPanel;
import com.valdania.genuserclient.view.MenuScrollView;
import com.valdania.photoview.PhotoView;
import com.valdania.photoview.listener.OnViewTapListener;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.DimenUtils;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.services.Marker;
import com.my.androidlib.services.UploadFileService;
import com.my.androidlib.widget.CustomDatePicker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on the back button, the previous and next arrows and the fail view. Tapping the
 * photo toggles the header, bottom bar and arrows with slide animations.
 */
public class ViewUploadAttachmentActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Holds the activity only through a WeakReference, so a message delivered after the activity
	 * is gone is dropped at the null check. onStart registers it with UploadFileService under
	 * uploadAction.
	 */
	private static class UploadHandler extends Handler {
		private WeakReference<ViewUploadAttachmentActivity> activityRef;

		public UploadHandler(ViewUploadAttachmentActivity activity) {
			activityRef = new WeakReference<ViewUploadAttachmentActivity>(activity);
		}

		public void handleMessage(Message message) {
			ViewUploadAttachmentActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			// Only messages with what -1 are handled. The Marker's width carries the item id and
			// its height selects the outcome.
			if (message.what == -1) {
				Marker marker = (Marker) message.obj;
				if (marker.getHeight() == -1) {
					activity.markItemRetry(marker.getWidth());
				} else if (marker.getHeight() == 1) {
					// The caption is parsed as an AttachmentResponse. If parsing fails, the item
					// is treated the same as a height of -1 and marked for retry.
					AttachmentResponse uploadResponse = new AttachmentResponse();
					if (uploadResponse.parse(activity, marker.getCaption())) {
						activity.applyUploadResult(marker.getWidth(),
								uploadResponse.getAttachment());
					} else {
						activity.markItemRetry(marker.getWidth());
					}
				} else if (marker.getHeight() == 2) {
				}
			}
		}
	}

	/**
	 * The current item is matched directly only when it is a local file (source type 0). Any other
	 * match must be an item still in state 3, and only the first such item with the id changes.
	 * State 6 is the upload-failed state that showCurrentItem draws. Only a change to the current
	 * item redraws the screen.
	 */
	private void markItemRetry(int itemId) {
		if (this.currentItem != null
				&& this.currentItem.panelItem.getSourceType() == 0
				&& this.currentItem.panelItem.getId() == itemId) {
			this.currentItem.panelItem.setState(6);
			this.currentItem.modified = true;
			showCurrentItem();
		} else {
			for (ImageItem item : this.imageItems) {
				if (item.panelItem.getState() != 3
						|| item.panelItem.getId() != itemId) {
					continue;
				}
				item.panelItem.setState(6);
				item.modified = true;
				break;
			}
		}
	}

	/**
	 * Uses the same matching rules as markItemRetry, but moves the item to state 4 and stores the
	 * returned attachment as its report, so the next draw loads the image and asks for a check
	 * type. For example, if item id 7 is in state 3 and is not current, it becomes state 4 and
	 * modified, and is drawn only when the user navigates to it.
	 */
	private void applyUploadResult(int itemId, Attachment attachment) {
		if (this.currentItem != null
				&& this.currentItem.panelItem.getSourceType() == 0
				&& this.currentItem.panelItem.getId() == itemId) {
			this.currentItem.modified = true;
			this.currentItem.panelItem.setState(4);
			this.currentItem.panelItem.setReport(attachment);
			showCurrentItem();
		} else {
			for (ImageItem item : this.imageItems) {
				if (item.panelItem.getState() != 3
						|| item.panelItem.getId() != itemId) {
					continue;
				}
				item.modified = true;
				item.panelItem.setState(4);
				item.panelItem.setReport(attachment);
				break;
			}
		}
	}

	/**
	 * Applies the final visibility once a slide animation ends. The animation is cleared first so
	 * the view does not stay under its end transform. Hiding uses GONE rather than INVISIBLE.
	 */
	private static class VisibilityAnimationListener implements
			Animation.AnimationListener {
		private View targetView;

		private boolean visibleAfter;

		public VisibilityAnimationListener(View targetView,
				boolean visibleAfter) {
			this.targetView = targetView;
			this.visibleAfter = visibleAfter;
		}

		public void onAnimationEnd(Animation animation) {
			this.targetView.clearAnimation();
			this.targetView.setVisibility(visibleAfter ? View.VISIBLE
					: View.GONE);
		}

		public void onAnimationRepeat(Animation animation) {

		}

		public void onAnimationStart(Animation animation) {

		}
	}

	/**
	 * Wraps a panel item with a modified flag that the activity sets whenever it changes the item.
	 * The whole list is returned as the result, so the caller can tell which items changed. The
	 * parcel holds the panel item first and then an int, and the Parcel constructor reads them
	 * back in the same order.
	 */
	public static class ImageItem implements Parcelable {
		public static final Parcelable.Creator<ImageItem> CREATOR = new Parcelable.Creator<ImageItem>() {
			public ImageItem createFromParcel(Parcel source) {
				return new ImageItem(source);
			}

			public ImageItem[] newArray(int size) {
				return new ImageItem[size];
			}
		};

		private ReportImageViewPanel.ImageItem panelItem;

		private boolean modified;

		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel dest, int flags) {
			dest.writeParcelable(this.panelItem, flags);
			// The boolean is stored as 1 or 0, and the Parcel constructor treats only 1 as true.
			dest.writeInt(modified ? 1 : 0);
		}

		public boolean isModified() {
			return this.modified;
		}

		public ReportImageViewPanel.ImageItem getPanelItem() {
			return this.panelItem;
		}

		public ImageItem(ReportImageViewPanel.ImageItem panelItem,
				boolean modified) {
			this.panelItem = panelItem;
			this.modified = modified;
		}

		public ImageItem(Parcel in) {
			// The panel item's own class loader is passed so its Parcelable class can be found
			// when unparcelling.
			this.panelItem = in
					.readParcelable(ReportImageViewPanel.ImageItem.class
							.getClassLoader());
			this.modified = (in.readInt() == 1);
		}
	}

	/**
	 * These keys serve both as intent extras and as saved-state keys, and DATA_LIST_KEY also names
	 * the result extra. The incoming intent list holds plain panel items, while saved state and
	 * the result hold ImageItem wrappers.
	 */
	public static final String DATA_LIST_KEY = ViewUploadAttachmentActivity.class
			.getName() + ".DataList";

	public static final String CUR_DATA_INDEX_KEY = ViewUploadAttachmentActivity.class
			.getName() + ".CurDataIndex";

	/**
	 * Used only in saved state, to keep the header and bars hidden across recreation.
	 */
	private static final String CHILD_VIEW_HIDE_KEY = ViewUploadAttachmentActivity.class
			.getName() + ".ChildViewHide";

	public static final String REPORT_TYPE_KEY = ViewUploadAttachmentActivity.class
			.getName() + ".ReportType";

	public static final String UPLOAD_RESULT_ACTION_KEY = ViewUploadAttachmentActivity.class
			.getName() + ".UploadResultAction";

	private PhotoView photoView;

	private CheckReportImageView failView;

	private TextView checkTypeView;

	private ImageView backButton;

	private CustomDatePicker datePicker;

	private TextView picCountView;

	/**
	 * True while the header, bottom bar and arrows are hidden by a tap. Draw methods check it so
	 * they do not bring back the bottom bar while the rest stays hidden.
	 */
	private boolean chromeHidden;

	private View bottomBar;

	private View headerView;

	private TextView dateTitleView;

	private View preButton;

	private View nextButton;

	private Dialog checkTypeMenu;

	private UploadHandler uploadHandler;

	/**
	 * Key under which the upload handler is registered and the upload queue is removed. It comes
	 * from the intent or from saved state.
	 */
	private String uploadAction;

	private ArrayList<ImageItem> imageItems;

	/**
	 * Always set to imageItems.get(currentIndex): in initData, showNextItem and showPrevItem.
	 */
	private ImageItem currentItem;

	private int currentIndex;

	/**
	 * 0 selects the check report types. Any other value selects the other report types, both in
	 * the menu and when showing a saved type.
	 */
	private int reportType;

	/**
	 * The full sizes are 1.5 times the screen for the photo view, and the thumbnail sizes are 0.5
	 * times for the fail view. For example, a 1080x1920 screen gives 1620x2880 and 540x960.
	 */
	private int fullWidth;

	private int fullHeight;

	private int thumbWidth;

	private int thumbHeight;

	/**
	 * Today's date as yyyy-MM-dd. It is the date picker's maximum and the default selected date.
	 */
	private String today;

	/**
	 * These three arrays run in parallel: animation i is applied to view i. The order must stay
	 * bottom bar, header, previous, next to match the bottom, top, left and right slides.
	 */
	private View[] chromeViews;

	private int[] hideAnimations;

	private int[] showAnimations;

	@Override
	protected boolean needsDownloadService() {
		return true;
	}

	@Override
	protected void initLayout() {
		Point size = new Point();
		AndroidUtils.getScreenSize(this, size);
		// Image sizes are derived from the screen size before the layout is set, and the load
		// methods use them later.
		this.fullHeight = (int) (size.y * 1.5);
		this.fullWidth = (int) (size.x * 1.5);
		this.thumbHeight = (int) (size.y * 0.5);
		this.thumbWidth = (int) (size.x * 0.5);
		setContentView(R.layout.activity_view_upload_attachment);
		this.headerView = findViewById(R.id.rl_header);
		this.backButton = (ImageView) findViewById(R.id.iv_back);
		this.backButton.setOnClickListener(this);
		this.checkTypeView = (TextView) findViewById(R.id.tv_check_type);
		// The menu dialog is built on the first tap and reused after that.
		this.checkTypeView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				buildCheckTypeMenu();
				checkTypeMenu.show();
			}
		});
		this.picCountView = (TextView) findViewById(R.id.tv_pic_count);
		this.photoView = (PhotoView) findViewById(R.id.photoview);
		// Each tap on the photo flips chromeHidden through hideChrome or showChrome.
		this.photoView.setOnViewTapListener(new OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				if (chromeHidden) {
					showChrome();
				} else {
					hideChrome();
				}
			}
		});
		this.datePicker = (CustomDatePicker) findViewById(R.id.cdp_date);
		this.failView = (CheckReportImageView) findViewById(R.id.criv_fail);
		this.failView.setOnClickListener(this);
		this.preButton = findViewById(R.id.ib_pre);
		this.preButton.setOnClickListener(this);
		this.nextButton = findViewById(R.id.ib_next);
		this.nextButton.setOnClickListener(this);
		this.dateTitleView = (TextView) findViewById(R.id.tv_date_title);
		this.bottomBar = findViewById(R.id.rl_bottom);
		this.chromeViews = new View[] { this.bottomBar, this.headerView,
				this.preButton, this.nextButton };
		this.hideAnimations = new int[] { R.anim.view_bottom_out,
				R.anim.view_top_out, R.anim.view_left_out, R.anim.view_right_out };
		this.showAnimations = new int[] { R.anim.view_bottom_in,
				R.anim.view_top_in, R.anim.view_left_in, R.anim.view_right_in };
		// Show the title vertically, one character per line
		String title = this.dateTitleView.getText().toString();
		// Puts a newline after every character and then trims the trailing one. For example, "ab"
		// becomes "a\nb\n" and then "a\nb".
		String verticalTitle = "";
		for (int i = 0; i < title.length(); i++) {
			verticalTitle = verticalTitle + title.substring(i, i + 1) + "\n";
		}
		verticalTitle = verticalTitle.subSequence(0, verticalTitle.length() - 1).toString();
		this.dateTitleView.setText(verticalTitle);
		// Shows a placeholder with the fail view invisible. The real content is drawn by
		// showCurrentItem from onServiceReady.
		this.photoView.setVisibility(View.VISIBLE);
		this.failView.setBackgroundColor(Color.BLACK);
		this.failView.setVisibility(View.INVISIBLE);
		// ARGB 0xCC000000 is black at an alpha of 204 out of 255, so the photo shows through the
		// bar.
		this.bottomBar.setBackgroundColor(0xCC000000);
		this.photoView.setImageResource(R.drawable.ic_launcher);
		this.today = DateUtils.formatNow("yyyy-MM-dd");
		setupDatePicker();
	}

	/**
	 * Saved state takes precedence over the intent. On a fresh start, each intent item is wrapped
	 * with modified false, and the index and report type default to 0. currentIndex must be within
	 * the list or get throws. Visibility is applied to chromeViews without animation, so this
	 * relies on initLayout having built that array.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// The handler is created here so that onStart has one to register.
		this.uploadHandler = new UploadHandler(this);
		if (savedInstanceState != null) {
			this.chromeHidden = savedInstanceState
					.getBoolean(CHILD_VIEW_HIDE_KEY);
			this.imageItems = savedInstanceState
					.getParcelableArrayList(DATA_LIST_KEY);
			this.currentIndex = savedInstanceState.getInt(CUR_DATA_INDEX_KEY);
			this.reportType = savedInstanceState.getInt(REPORT_TYPE_KEY);
			this.uploadAction = savedInstanceState
					.getString(UPLOAD_RESULT_ACTION_KEY);
		} else {
			Intent intent = getIntent();
			this.uploadAction = intent.getStringExtra(UPLOAD_RESULT_ACTION_KEY);
			this.imageItems = new ArrayList<ImageItem>();
			ArrayList<ReportImageViewPanel.ImageItem> list = intent
					.getParcelableArrayListExtra(DATA_LIST_KEY);
			for (int i = 0; i < list.size(); i++) {
				ImageItem item = new ImageItem(list.get(i), false);
				this.imageItems.add(item);
			}
			this.currentIndex = intent.getIntExtra(CUR_DATA_INDEX_KEY, 0);
			this.reportType = intent.getIntExtra(REPORT_TYPE_KEY, 0);
		}
		this.currentItem = this.imageItems.get(this.currentIndex);
		updateCounter();
		int visibility = this.chromeHidden ? View.GONE : View.VISIBLE;
		for (int i = 0; i < this.chromeViews.length; i++) {
			this.chromeViews[i].setVisibility(visibility);
		}
	}

	private void loadImage(ReportImageViewPanel.ImageItem panelItem) {
		Attachment attachment = panelItem.getReport();
		if (panelItem.getSourceType() == 0) {
			String s = "local://" + panelItem.getPath();
			this.downloadService.displayResized(AppState.nextSequence(), s, s, this.fullWidth,
					this.fullHeight, this.photoView);
		} else if (panelItem.getSourceType() == 1) {
			this.downloadService.displayResized(AppState.nextSequence(),
					attachment.getFilePath(), attachment.getCacheKey(), this.fullWidth, this.fullHeight, this.photoView);
		}
	}

	/**
	 * Same choice of source as loadImage, but it draws a thumbnail into the given
	 * CheckReportImageView. saveCache is passed through unchanged, and every call here passes
	 * false.
	 */
	private void loadImageIntoView(ReportImageViewPanel.ImageItem panelItem,
			CheckReportImageView targetView, boolean saveCache) {
		Attachment attachment = panelItem.getReport();
		if (panelItem.getSourceType() == 0) {
			targetView.showLocalImage(panelItem.getPath(), this.downloadService,
					this.thumbWidth, this.thumbHeight, saveCache);
		} else if (panelItem.getSourceType() == 1) {
			targetView.showImage(attachment.getFilePath(), attachment.getCacheKey(),
					this.downloadService, this.thumbWidth, this.thumbHeight,
					saveCache);
		}
	}

	/**
	 * Picks the display by state. State 1 shows loading. State 3 shows uploading over a thumbnail.
	 * State 4 shows the full image with a prompt to choose a type, dated today. In state 5, type 1
	 * shows DICOM study info and type 0 shows the full image with its saved type and date. State 6
	 * shows upload failed over a thumbnail. Any other state leaves the screen unchanged.
	 */
	private void showCurrentItem() {
		ReportImageViewPanel.ImageItem item = this.currentItem.panelItem;
		switch (item.getState()) {
		case 1:
			showImageOrFail(false);
			this.failView.showLoading();
			break;
		case 3:
			showImageOrFail(false);
			this.failView.showUploading();
			loadImageIntoView(item, this.failView, false);
			break;
		case 4:
			showImageOrFail(true);
			loadImage(item);
			showPleaseSelect();
			break;
		case 5:
			if (item.getType() == 1) {
				showImageOrFail(false);
				this.failView.setDicomInfo(item.getDicomStudy());
			} else if (item.getType() == 0) {
				showImageOrFail(true);
				loadImage(item);
				showSavedCheckType();
			}
			break;
		case 6:
			showImageOrFail(false);
			this.failView.showUploadFailed();
			loadImageIntoView(item, this.failView, false);
			break;
		}
	}

	private void showImageOrFail(boolean showImage) {
		if (showImage) {
			// Clears the old bitmap first so the previous item is not shown while the new one
			// loads.
			this.photoView.setImageBitmap(null);
			this.photoView.setVisibility(View.VISIBLE);
			// The bottom bar comes back only if the header and bars are not hidden by a tap.
			if (!this.chromeHidden) {
				this.bottomBar.setVisibility(View.VISIBLE);
			}
			this.failView.setVisibility(View.GONE);
		} else {
			this.photoView.setVisibility(View.GONE);
			this.failView.setVisibility(View.VISIBLE);
			// The fail view has no check-type editing, so the type label and date bar are hidden.
			hideCheckControls();
		}
	}

	private void hideCheckControls() {
		// INVISIBLE keeps the layout space, unlike the GONE that the hide animations set.
		this.checkTypeView.setVisibility(View.INVISIBLE);
		this.bottomBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * A null tag means no type is chosen yet, so saveCheckChange returns false and navigation goes
	 * ahead without a request. The date is reset to today.
	 */
	private void showPleaseSelect() {
		this.checkTypeView.setVisibility(View.VISIBLE);
		if (!this.chromeHidden) {
			this.bottomBar.setVisibility(View.VISIBLE);
		}
		this.checkTypeView
				.setText(R.string.button_check_type_please);
		this.checkTypeView.setTag(null);
		try {
			this.datePicker.setSelectedDate(this.today, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the tag to the saved type id, so saveCheckChange sends a request only if the user picks
	 * a different type or date. The name is looked up in the list that reportType selects. If it
	 * is not found, "unknown" is shown, but the tag still holds the saved id.
	 */
	private void showSavedCheckType() {
		this.checkTypeView.setVisibility(View.VISIBLE);
		if (!this.chromeHidden) {
			this.bottomBar.setVisibility(View.VISIBLE);
		}
		ReportImageViewPanel.ImageItem item = this.currentItem.panelItem;
		if (this.reportType == 0) {
			CheckType checkType = AppState.config.findCheckType(
					item.getReport().getCheckType());
			if (checkType == null) {
				this.checkTypeView.setText(R.string.info_unkown);
			} else {
				this.checkTypeView.setText(checkType.getName());
			}
			this.checkTypeView.setTag(item.getReport()
					.getCheckType());
		} else {
			CheckType checkType = AppState.config.findOtherReportType(
					item.getReport().getCheckType());
			if (checkType == null) {
				this.checkTypeView.setText(R.string.info_unkown);
			} else {
				this.checkTypeView.setText(checkType.getName());
			}
			this.checkTypeView.setTag(item.getReport()
					.getCheckType());
		}
		try {
			// Picker exceptions are printed and ignored, leaving the picker on its previous date.
			this.datePicker.setSelectedDate(item.getReport().getCheckTime(),true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateCounter() {
		// Shown 1-based: index 2 of 5 items displays "3/5".
		this.picCountView.setText((currentIndex + 1) + "/"
				+ this.imageItems.size());
	}

	@Override
	protected int getToolbarId() {
		return 0;
	}

	/**
	 * Styles the picker as white text on a transparent background and limits the range to
	 * 1990-01-01 through today. Failures setting the range or date are printed and ignored.
	 */
	private void setupDatePicker() {
		int textMainSize = DimenUtils.spToPx(this, 18.0f);
		int textSecondarySize = resources.getDimensionPixelSize(
				R.dimen.text_size_1);
		this.datePicker.setSelectedItemTextColor(Color.WHITE);
		this.datePicker.setSelectedItemTextSize(textMainSize);
		this.datePicker.setNotSelectedItemTextSize(textSecondarySize);
		this.datePicker.setNotSelectItemTextColor(0x66FFFFFF);
		this.datePicker.setBackgroundColor(Color.TRANSPARENT);
		this.datePicker.setSelectedBarBackgroundColor(Color.TRANSPARENT);
		this.datePicker.setDateStyle(1);
		try {
			this.datePicker.setMinDate("1990-01-01");
			this.datePicker.setMaxDate(this.today);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			this.datePicker.setSelectedDate(this.today, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View view) {
		if (view == failView) {
			// Tapping the fail view only acts on type 1 items, opening the item's DICOM study in
			// DicomReadyActivity with request code 1. On mobile data it first asks for
			// confirmation. Network types other than 3, 4 and 0 do nothing.
			if (canDeliverResult() &&
					currentItem != null &&
					currentItem.panelItem.getType() == 1) {
				// 3: mobile network, 4: Wi-Fi, 0: no network
				int networkType = AndroidUtils.getNetworkType(ViewUploadAttachmentActivity.this);
				if (networkType == 3) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ViewUploadAttachmentActivity.this);
					builder.setCancelable(true);
					builder.setTitle(R.string.traffic_remind_title)
							.setMessage(R.string.traffic_remind_message)
							.setPositiveButton(R.string.continue_next,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											Study study = currentItem.panelItem.getDicomStudy();
											Intent intent = new Intent(ViewUploadAttachmentActivity.this, DicomReadyActivity.class);
											intent.putExtra("orderId", "");
											intent.putExtra("study", study);
											ViewUploadAttachmentActivity.this.startActivityForResult(intent, 1);
											dialog.cancel();
										}
									})
							.setNegativeButton(R.string.menu_cancel_reg,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									}).show();
				} else if (networkType == 4) {
					Study study = currentItem.panelItem.getDicomStudy();
					Intent intent = new Intent(ViewUploadAttachmentActivity.this, DicomReadyActivity.class);
					intent.putExtra("orderId", "");
					intent.putExtra("study", study);
					ViewUploadAttachmentActivity.this.startActivityForResult(intent, 1);
				} else if (networkType == 0) {
					MessageUtil.showToast(this, R.string.networktype_invalid);
				}
			}
		} else if (view == preButton) {
			// saveCheckChange returns true when it sent an update. Navigation then waits for
			// onRequestFinished, which reads tag 1, 2 or 0.
			if (canDeliverResult() && !saveCheckChange(1)) {
				showPrevItem();
			}
		} else if (view == nextButton) {
			if (canDeliverResult() && !saveCheckChange(2)) {
				showNextItem();
			}
		} else if (view == backButton) {
			if (canDeliverResult() && !saveCheckChange(0)) {
				// The result is set before finish so the caller receives the updated list.
				finishWithResult();
				finish();
			}
		}
	}

	/**
	 * Wraps around. With one item it does nothing. With 3 items at index 2, it moves to index 0.
	 */
	private void showNextItem() {
		if (this.imageItems.size() == 1) {
			return;
		}
		if (this.currentIndex == this.imageItems.size() - 1) {
			this.currentIndex = 0;
		} else {
			this.currentIndex++;
		}
		this.currentItem = this.imageItems.get(this.currentIndex);
		updateCounter();
		showCurrentItem();
	}

	/**
	 * Wraps the other way: with 3 items, index 0 goes to index 2.
	 */
	private void showPrevItem() {
		if (this.imageItems.size() == 1) {
			return;
		}
		if (this.currentIndex == 0) {
			this.currentIndex = this.imageItems.size() - 1;
		} else {
			this.currentIndex--;
		}
		this.currentItem = this.imageItems.get(this.currentIndex);
		updateCounter();
		showCurrentItem();
	}

	private void animateView(int animResId, View targetView,
			boolean visibleAfter) {
		Animation animation = AnimationUtils.loadAnimation(this, animResId);
		animation.setAnimationListener(new VisibilityAnimationListener(
				targetView, visibleAfter));
		targetView.startAnimation(animation);
	}

	/**
	 * The flag changes at once, but the views only become GONE when each animation ends.
	 */
	private void hideChrome() {
		this.chromeHidden = true;
		for (int i = 0; i < this.chromeViews.length; i++) {
			animateView(this.hideAnimations[i], this.chromeViews[i], false);
		}
	}

	private void showChrome() {
		this.chromeHidden = false;
		for (int i = 0; i < this.chromeViews.length; i++) {
			animateView(this.showAnimations[i], this.chromeViews[i], true);
		}
	}

	/**
	 * Stores everything initData restores. currentItem is rebuilt from the index, so it is not
	 * saved.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(CHILD_VIEW_HIDE_KEY, this.chromeHidden);
		outState.putParcelableArrayList(DATA_LIST_KEY, this.imageItems);
		outState.putInt(CUR_DATA_INDEX_KEY, this.currentIndex);
		outState.putInt(REPORT_TYPE_KEY, this.reportType);
		outState.putString(UPLOAD_RESULT_ACTION_KEY, this.uploadAction);
	}

	/**
	 * The first real draw happens here, because the image loads need downloadService.
	 */
	@Override
	protected void onServiceReady() {
		super.onServiceReady();
		showCurrentItem();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration happens on every start. onStop unregisters only when not finishing, and
		// when finishing, onPause removes the whole queue for uploadAction instead.
		UploadFileService.register(this.uploadAction, this.uploadHandler);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!this.isFinishing()) {
			UploadFileService.unregister(this.uploadAction, this.uploadHandler);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.isFinishing()) {
			// The menu dialog is dismissed when finishing, because checkTypeItemClickListener only
			// hides it.
			UploadFileService.removeQueue(this.uploadAction);
			if (this.checkTypeMenu != null) {
				this.checkTypeMenu.dismiss();
			}
		}
	}

	/**
	 * Acts only while the type label is visible, which happens after drawing a state 4 item or a
	 * type 0 state 5 item, and only when a type is chosen. A request is sent only if the chosen
	 * type or date differs from the attachment. For example, the same type with a changed date
	 * sends one. The request carries requestTag, a loading indicator is shown, and true tells the
	 * caller to wait.
	 */
	private boolean saveCheckChange(final int requestTag) {
		if (canDeliverResult() && checkTypeView.getVisibility() == View.VISIBLE) {
			Object tag = checkTypeView.getTag();
			if (tag == null) {
				return false;
			}
			Attachment attachment = this.currentItem.panelItem.getReport();
			String checkTypeId = (String) tag;
			String selectedDate = this.datePicker.getSelectedLongDate();
			if (!checkTypeId.equals(attachment.getCheckType())
					|| !selectedDate.equals(attachment.getCheckTime())) {
				FileCheckRequest request = new FileCheckRequest();
				request.setCheckTime(selectedDate);
				request.setCheckType(checkTypeId);
				request.setFileId(attachment.getFileId());
				request.setTag(Integer.valueOf(requestTag));
				new UpdateAttachmentApi(this).execute(request);
				showLoadingDefault(request);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Behaves like the back button: it saves pending check-type changes first and closes only
		// when nothing was sent.
		if (canDeliverResult() && !saveCheckChange(0)) {
			finishWithResult();
			super.onBackPressed();
		}
	}

	@Override
	protected void onRequestFinished(ApiRequest request, HttpResult result) {
		super.onRequestFinished(request, result);
		// Every request sent from here is a FileCheckRequest, so the cast matches what
		// saveCheckChange creates.
		FileCheckRequest checkRequest = (FileCheckRequest) request;
		BaseResponse response = new BaseResponse();
		// On success, the new type and date are copied into the attachment and the item moves to
		// state 5, which is drawn as saved. On failure nothing changes, but the navigation below
		// still runs.
		if (response.handleResponse(ViewUploadAttachmentActivity.this, result)) {
			currentItem.modified = true;
			Attachment attachment = currentItem.panelItem.getReport();
			attachment.setCheckTime(checkRequest.getCheckTime());
			attachment.setCheckType(checkRequest.getCheckType());
			currentItem.panelItem.setState(5);
		}
		// The tag is the requestTag given to saveCheckChange: 0 finishes, 1 shows the previous
		// item and 2 shows the next.
		switch ((Integer) checkRequest.getTag()) {
		case 0:
			finishWithResult();
			finish();
			break;
		case 1:
			showPrevItem();
			break;
		case 2:
			showNextItem();
			break;
		}
	}

	/**
	 * Returns the wrapped list so the caller sees each item's modified flag.
	 */
	private void finishWithResult() {
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra(DATA_LIST_KEY, this.imageItems);
		setResult(RESULT_OK, intent);
	}

	/**
	 * Copies the tapped entry's tag and text into the type label, where saveCheckChange reads
	 * them. The dialog is hidden rather than dismissed so it can be shown again.
	 */
	private View.OnClickListener checkTypeItemClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			TextView tv = (TextView) v;
			checkTypeView.setTag(tv.getTag());
			checkTypeView.setText(tv.getText());
			checkTypeMenu.hide();
		}
	};

	/**
	 * Built once, so the type list is fixed by reportType at the first tap. The dialog is 200dp
	 * wide, placed at the top centre, and pushed down by the type label's height plus 8dp.
	 */
	private void buildCheckTypeMenu() {
		if (this.checkTypeMenu == null) {
			MenuScrollView menuView = new MenuScrollView(this);
			menuView.setBackgroundColor(Color.BLACK);
			menuView.setMenuSplitHeight(0);
			List<CheckType> types;
			if (this.reportType == 0) {
				types = AppState.config.getCheckReportTypes();
			} else {
				types = AppState.config.getOtherReportTypes();
			}
			ColorStateList textColor = resources.getColorStateList(R.color.black_popupmenu_textcolor);
			for (int i = 0; i < types.size(); i++) {
				CheckType check = types.get(i);
				TextView itemView = null;
				// Only the last entry passes true to addItem.
				if (i == types.size() - 1) {
					itemView = menuView.addItem(check.getId(), check.getName(), Color.WHITE,true);
				} else {
					itemView = menuView.addItem(check.getId(),check.getName(), Color.WHITE, false);
				}
				itemView.setTextColor(textColor);
				itemView.setOnClickListener(checkTypeItemClickListener);
			}
			checkTypeMenu = new Dialog(this, R.style.MenuDialogTheme);
			checkTypeMenu.addContentView(menuView, new ViewGroup.LayoutParams(DimenUtils.dpToPx(this, 200.0f), ViewGroup.LayoutParams.WRAP_CONTENT));
			Point showPoint = new Point();
			AndroidUtils.getScreenSize(this, showPoint);
			Rect rect = new Rect();
			checkTypeView.getGlobalVisibleRect(rect);
			Window window = checkTypeMenu.getWindow();
			WindowManager.LayoutParams wp = window.getAttributes();
			window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			wp.y = rect.height() + DimenUtils.dpToPx(this, 8.0f);
			window.setAttributes(wp);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the DicomReadyActivity launch from onClick.
		if (requestCode == 1) {
			// A cancel with failCode 2 opens the viewer download, but only if the user has a
			// non-blank viewer URL. Any other cancel shows the message if there is one.
			if (resultCode == RESULT_CANCELED && data != null) {
				String failMsg = data.getStringExtra("errMsg");
				int failCode = data.getIntExtra("failCode", 0);
				// failCode 2: the DICOM viewer has to be downloaded
				if (failCode == 2) {
					if (!StringUtils.isBlank(AppState.user.getDicomViewerUrl())) {
						Intent intent = new Intent(this, DownloadApkActivity.class);
						intent.putExtra("title", R.string.title_act_dicomviewer_download);
						intent.putExtra("downloadUrl", AppState.user.getDicomViewerUrl());
						intent.putExtra("content", getResources().getString(R.string.info_dicomviewer_download));
						startActivity(intent);
					}
				} else {
					if (!StringUtils.isBlank(failMsg)) {
						new AlertDialog.Builder(this)
								.setTitle(R.string.title_dlg_sys_err)
								.setMessage(failMsg)
								.setPositiveButton(R.string.button_ok, null)
								.show();
					}
				}
			} else if (resultCode == 1000) {
				String viewUrl = data.getStringExtra(DicomReadyActivity.urlKey);
				String viewType = data.getStringExtra(DicomReadyActivity.viewTypeKey);
				Intent intent = new Intent(ViewUploadAttachmentActivity.this, Html5ViewActivity.class);
				intent.putExtra(Html5ViewActivity.URL_FLAG, viewUrl);
				intent.putExtra(Html5ViewActivity.VIEW_TYPE, viewType);
				ViewUploadAttachmentActivity.this.startActivity(intent);
			}
		}
	}
}
