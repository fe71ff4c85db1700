/*
 * Shows a checkable list of cloud studies on top of SelfCloudStudyActivity, keeping one Boolean
 * check flag per study position in checkedStates. When the study count changes, the flags are
 * rebuilt: a position starts checked if its study matches (isSameStudy) an entry in studies2.
 * studies2 comes from the launching intent or from saved state, and it is cleared once the flags
 * are built. Tapping an item flips its flag, and the OK button stays visible while any flag is
 * true. OK returns the checked studies under studyListKey with RESULT_OK.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valdania.api.model.Study;
import com.valdania.genuserclient.view.DicomItemView2;

import java.util.ArrayList;

/**
 * 远程影像阅片列表
 */
public class DicomCloudOnlyReadActivity extends SelfCloudStudyActivity {

	/**
	 * Parallel to the base list studies by index. It is replaced as a whole whenever the study
	 * count changes.
	 */
	private ArrayList<Boolean> checkedStates;
	private static final String checkedStateKey = DicomCloudOnlyReadActivity.class.getName()
			+ ".CheckedStateList";
	/**
	 * The same key carries the incoming preselection list and the outgoing result list.
	 */
	public static final String studyListKey = DicomCloudOnlyReadActivity.class.getName() + ".StudyList";
	private ArrayList<Study> studies2;

	@Override
	protected DicomItemView2 createStudyItem(final int position) {
		final DicomItemView2 item = new DicomItemView2(this, false);
		item.setCheckedState(checkedStates.get(position));
		return item;
	}

	@Override
	public void onClick(final View v) {
		final DicomItemView2 item = (DicomItemView2) v;
		// The position comes from the item view's own index, which must fall inside checkedStates.
		final boolean state = !checkedStates.get(item.getIndex());
		checkedStates.set(item.getIndex(), state);
		item.setCheckedState(state);
		updateButtonVisibility();
	}

	@Override
	protected void onStudyCountChanged(final int studyCount) {
		// Earlier taps are dropped. Example: studies2 holds B and the list is A, B, C, so the
		// flags become false, true, false.
		checkedStates = new ArrayList<Boolean>();
		for (int i = 0; i < studyCount; i++) {
			checkedStates.add(matchesStudy(i));
		}
		// Once studies2 is emptied, any later count change builds flags that are all false.
		studies2.clear();
	}

	private boolean matchesStudy(final int position) {
		final Study study = studies.get(position);
		for (final Study study2 : studies2) {
			if (study.isSameStudy(study2)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void bindStudyItem(final DicomItemView2 item, final Study study, final int position) {
		super.bindStudyItem(item, study, position);
		item.setCheckedState(checkedStates.get(position));
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// A null flag list is saved as an empty array.
		final boolean[] states = new boolean[checkedStates == null ? 0 : checkedStates.size()];
		if (checkedStates != null) {
			for (int i = 0; i < states.length; i++) {
				states[i] = checkedStates.get(i);
			}
		}
		outState.putBooleanArray(checkedStateKey, states);
		// This saves studies2 as it is now, which is empty once a count change has consumed it.
		outState.putParcelableArrayList(studyListKey, studies2);
	}

	@Override
	protected void initData(final Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			final boolean[] states = savedInstanceState.getBooleanArray(checkedStateKey);
			if (states != null) {
				checkedStates = new ArrayList<Boolean>();
				for (int i = 0; i < states.length; i++) {
					checkedStates.add(states[i]);
				}
			}
			// The button's visibility is restored from the restored flags before the base class
			// initialises.
			updateButtonVisibility();
			studies2 = savedInstanceState.getParcelableArrayList(studyListKey);
		} else {
			studies2 = getIntent().getParcelableArrayListExtra(studyListKey);
		}
		// studies2 and the flags are set before the base initData runs.
		super.initData(savedInstanceState);
	}

	private void updateButtonVisibility() {
		// The button becomes VISIBLE as soon as one flag is true. INVISIBLE keeps the button's
		// layout space.
		for (final Boolean state : checkedStates) {
			if (state) {
				okButton.setVisibility(View.VISIBLE);
				return;
			}
		}
		okButton.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				final Intent result = new Intent();
				final ArrayList<Study> studyUids = new ArrayList<Study>();
				// Checked flags are mapped to studies by index.
				for (int i = 0; i < checkedStates.size(); i++) {
					if (checkedStates.get(i)) {
						studyUids.add(studies.get(i));
					}
				}

				// With nothing checked, the page stays open and sets no result.
				if (studyUids.size() > 0) {
					result.putParcelableArrayListExtra(studyListKey, studyUids);
					setResult(RESULT_OK, result);
					finish();
				}

			}
		});
	}

}
