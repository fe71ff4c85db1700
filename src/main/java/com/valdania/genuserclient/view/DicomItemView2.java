/*
 * A study row with read, report, share, 2D-image and delete actions, whose clicks are forwarded to
 * one OnDicomItemEventListener with this row as the argument. The constructor picks one of two
 * modes: a selectable mode with a check icon and the delete and 2D buttons hidden, or a swipe mode
 * where a SwipeDrawer slides the left part to reveal the delete button. In swipe mode, opening the
 * drawer disables read and share until it closes, and the open state and content taps reach the
 * listener through the SlideListener callbacks. setStudy fills the text fields from a Study.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.Study;
import com.valdania.genuserclient.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.SwipeDrawer;

public class DicomItemView2 extends RelativeLayout implements View.OnClickListener,
		SwipeDrawer.SlideListener {
	private ImageView checkedIcon;

	private TextView accessNumberView;

	private TextView dateView;

	private TextView hosAndModView;

	private TextView patientNameView;

	private TextView descView;

	private TextView readButton;

	private TextView reportButton;

	private TextView shareButton;

	private View leftPart;

	private TextView deleteButton;

	private SwipeDrawer presenter;

	private Study study;

	private OnDicomItemEventListener listener;

	private int index;

	private TextView twoDImageButton;

	public interface OnDicomItemEventListener {
		void onClick(View view);

		void onShareClick(View view);

		void onDeleteClick(View view);

		void onReadClick(View view);

		void on2DImageClick(View view);

		void onReportClick(View view);

		void onItemCheckChanged(View view, View button, boolean checked);
	}

	/**
	 * Selectable mode: no drawer is created, so onTouchEvent and updateActionState skip it; when
	 * remote the share button is relabeled as save, otherwise it is hidden.
	 */
	public DicomItemView2(Context context, boolean isRemote) {
		super(context);
		initViews(context);
		deleteButton.setVisibility(View.GONE);
		twoDImageButton.setVisibility(View.GONE);
		if (!isRemote)
			shareButton.setVisibility(View.GONE);
		else
			shareButton.setText(R.string.button_text_save);
		checkedIcon.setVisibility(View.INVISIBLE);
		// Only this constructor makes the whole row its own click listener, so the v == this
		// branch in onClick is reached only in selectable mode.
		this.setOnClickListener(this);
	}

	/**
	 * INVISIBLE rather than GONE keeps the icon's space, so the row content does not shift when
	 * selection changes.
	 */
	public void setCheckedState(boolean checked) {
		checkedIcon.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Swipe mode: the drawer gets the handler, the row, the sliding part and the delete button,
	 * and reports back through onStateChanged and onContentTapped.
	 */
	public DicomItemView2(Context context, boolean isRemote, Handler handler) {
		super(context);
		initViews(context);
		checkedIcon.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
		presenter = new SwipeDrawer(handler, this, leftPart, deleteButton,
				isRemote);
		presenter.setListener(this);
	}

	private void initViews(Context context) {
		this.setClickable(true);
		AndroidUtils.inflateAppend(R.layout.view_dicom_item, context, this);
		checkedIcon = (ImageView) findViewById(R.id.iv_checked);
		accessNumberView = (TextView) findViewById(R.id.tv_accessnumber);
		dateView = (TextView) findViewById(R.id.tv_date);
		patientNameView = (TextView) findViewById(R.id.tv_patient_name);
		descView = (TextView) findViewById(R.id.tv_dicomdesc);
		hosAndModView = (TextView) findViewById(R.id.tv_hosandmod);
		readButton = (TextView) findViewById(R.id.btn_read);
		readButton.setOnClickListener(this);
		shareButton = (TextView) findViewById(R.id.btn_share);
		shareButton.setOnClickListener(this);
		twoDImageButton = (TextView) findViewById(R.id.btn_2d_image);
		twoDImageButton.setOnClickListener(this);
		reportButton = (TextView) findViewById(R.id.btn_report);
		reportButton.setOnClickListener(this);
		leftPart = findViewById(R.id.rl_leftpart);
		deleteButton = (TextView) findViewById(R.id.tv_del);
		deleteButton.setOnClickListener(this);
	}

	public void setOnEventListener(OnDicomItemEventListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each touch is offered to the drawer first and then still passed to the normal handling,
		// so clicks keep working.
		if (presenter != null) {
			presenter.handleTouch(event);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Opens or closes the drawer from code, passing both flags on to it, and disables read and
	 * share while open; without a drawer it does nothing.
	 */
	public void updateActionState(boolean open, boolean fromTouch) {
		if (this.presenter != null) {
			presenter.setOpen(open, fromTouch);
			if (open) {
				shareButton.setEnabled(false);
				readButton.setEnabled(false);
			} else {
				shareButton.setEnabled(true);
				readButton.setEnabled(true);
			}
		}
	}

	@Override
	public void onStateChanged(boolean newOpenState) {
		if (newOpenState) {
			shareButton.setEnabled(false);
			readButton.setEnabled(false);
		} else {
			shareButton.setEnabled(true);
			readButton.setEnabled(true);
		}
		if (this.listener != null) {
			// The delete button is passed as the button argument and the new open state as the
			// checked flag.
			listener.onItemCheckChanged(this, this.deleteButton, newOpenState);
		}
	}

	@Override
	public void onContentTapped() {
		if (this.listener != null)
			this.listener.onClick(this);
	}

	public void setStudy(Study study) {
		this.study = study;
		if (this.study != null) {
			Resources res = this.getContext().getResources();
			// The access number falls back to an unknown label when blank; both cases keep the
			// same label prefix.
			if (StringUtils.isBlank(study.getAccessNumber())) {
				accessNumberView.setText(res
						.getString(R.string.label_access_number)
						+ res.getString(R.string.info_unkown));
			} else {
				accessNumberView.setText(res
						.getString(R.string.label_access_number)
						+ study.getAccessNumber());
			}
			dateView.setText(study.getStudyDate());
			hosAndModView.setText(study.getHospitalName() + ", "
					+ study.getModality());
			// The patient info is added in parentheses only when it is not blank.
			if (!StringUtils.isBlank(study.getPatientInfo())) {
				patientNameView.setText(study.getPatientName() + "("
						+ study.getPatientInfo() + ")");
			} else {
				patientNameView.setText(study.getPatientName());
			}
			if (!StringUtils.isBlank(study.getDescription()))
				descView.setText(study.getDescription());
			else
				descView.setText(res.getString(R.string.label_dicom_nodata));
		}
	}

	public void setDescVisible(boolean value) {
		// When the description is hidden, the patient name is aligned to the bottom of the row to
		// take the freed space.
		if(!value){			
			RelativeLayout.LayoutParams params = (LayoutParams) patientNameView.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			patientNameView.setLayoutParams(params);
		}
		descView.setVisibility(value?View.VISIBLE:View.GONE);
	}

	public void hideReportButton() {
		reportButton.setVisibility(View.GONE);
	}

	public Study getStudy() {
		return this.study;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * The clicked view is matched against each known child by identity; a click from any other
	 * view, or with no listener set, is ignored.
	 */
	@Override
	public void onClick(View v) {
		if (listener != null) {
			if (v == shareButton) {
				listener.onShareClick(this);
			} else if (v == deleteButton) {
				listener.onDeleteClick(this);
			} else if (v == readButton) {
				listener.onReadClick(this);
			} else if (v == this) {
				listener.onClick(this);
			} else if (v == twoDImageButton) {
				listener.on2DImageClick(this);
			} else if (v == reportButton) {
				listener.onReportClick(this);
			}
		}
	}

}
