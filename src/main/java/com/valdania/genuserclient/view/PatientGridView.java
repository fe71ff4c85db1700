/*
 * A single-choice patient picker that lays out patient names as checkable items, four per row.
 * Each row is a RelativeLayout stacked in this vertical LinearLayout. populate builds the rows
 * from a list and tags each CheckableAudioView with its PatientInfo. This view listens to every
 * item and unchecks the previously selected one when another is checked. getCurPatientId reads the
 * id from the selected item's tag. The list and the selected id go into SavedState, and the grid
 * is rebuilt from them on restore.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valdania.genuserclient.R;
import com.valdania.api.model.PatientInfo;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 就诊人选择控件
 */
public class PatientGridView extends LinearLayout implements CheckableAudioView.OnCheckedStateChangedListener {
    private List<PatientInfo> patients;
    private List<View> itemViews;
    /**
     * The checked item, or null. Its tag is the PatientInfo set in bindItem.
     */
    private View selectedView;
    private int itemPadding;

    /**
     * Returns null when no item is checked.
     */
    public String getCurPatientId() {
        return selectedView == null ? null : ((PatientInfo) selectedView.getTag()).getPatientId();
    }

    @SuppressLint("NewApi")
    public PatientGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @SuppressLint("NewApi")
    public PatientGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PatientGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PatientGridView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        itemViews = new ArrayList<>();
        itemPadding = DimenUtils.dpToPx(context, 6.0f);
    }

    private void bindItem(PatientInfo patient, View view) {
        ((CheckableAudioView) view).setText(patient.getPatientName());
        view.setTag(patient);
    }

    /**
     * populate keeps the caller's list by reference, so clearing it here also empties the caller's
     * list.
     */
    public void clearItems() {
        removeAllViews();
        if (patients != null) {
            patients.clear();
        }
        if (itemViews != null) {
            itemViews.clear();
        }
        selectedView = null;
    }

    /**
     * Existing rows are not removed, so calling this again without clearItems appends new rows
     * after the old ones.
     */
    public void populate(List<PatientInfo> patients, String selectedId) {
        this.patients = patients;
        if (patients != null && patients.size() > 0) {
            Context context = getContext();
            Resources resources = context.getResources();
            Point point = new Point();
            AndroidUtils.getScreenSize(context, point);
            int padding = resources.getDimensionPixelSize(R.dimen.act_h_margin);
            int marginWidth = DimenUtils.dpToPx(context, 6.0f);
            // Four equal cells share the screen width minus both side margins and three 6 dp gaps.
            // Example: a 1080 px screen with 48 px margins and 18 px gaps gives (1080 - 96 - 54) /
            // 4 = 232 px per cell.
            int width = (point.x - padding * 2 - marginWidth * 3) / 4;
            // Ids rise by one per item, so each item after the first in a row can be placed after
            // the item with id - 1.
            int id = 9000;
            // The row count is the size divided by four, rounded up: 9 patients give 2 full rows
            // plus 1, so 3 rows.
            int count = patients.size() / 4;
            if (patients.size() % 4 > 0) {
                count++;
            }
            int bottomMargin = DimenUtils.dpToPx(context, 16.0f);
            for (int i = 0; i < count; i++) {
                RelativeLayout rlLayout = new RelativeLayout(context);
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = bottomMargin;
                addView(rlLayout, layoutParams);
                for (int j = 0; j < 4; j++) {
                    int index = i * 4 + j;
                    PatientInfo patient = patients.get(index);
                    CheckableAudioView itemView = new CheckableAudioView(context);
                    itemView.setPadding(0, itemPadding, 0, itemPadding);
                    itemView.setOnCheckedStateChangedListener(this);
                    itemView.setId(id);
                    bindItem(patient, itemView);
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // The first cell aligns to the parent's start, and each later cell goes after
                    // the previous id with a 6 dp gap. START and END rules need API 17, so older
                    // devices use LEFT and RIGHT.
                    if (j == 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_START);
                        } else {
                            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            layoutParams1.addRule(RelativeLayout.END_OF, id - 1);
                        } else {
                            layoutParams1.addRule(RelativeLayout.RIGHT_OF, id - 1);
                        }
                        layoutParams1.leftMargin = marginWidth;
                    }
                    layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
                    rlLayout.addView(itemView, layoutParams1);
                    // getPatientId must not be null. If selectedId is null, equals returns false
                    // and nothing is checked.
                    if (patient.getPatientId().equals(selectedId)) {
                        itemView.setChecked(true);
                    }
                    itemViews.add(itemView);
                    id++;
                    // Returning after the last patient stops a partly filled last row before
                    // patients.get runs past the end. With 9 patients, index 8 ends the call in
                    // row 3 at j = 0.
                    if (index >= patients.size() - 1) {
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onCheckedStateChanged(View view, boolean checked) {
        if (checked) {
            if (selectedView != null && selectedView != view) {
                ((CheckableAudioView) selectedView).setChecked(false);
            }
            selectedView = view;

        } else {
            // Any uncheck clears the selection, whichever item it comes from.
            selectedView = null;
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState ss = new SavedState(super.onSaveInstanceState());
        // selectedId is set only when an item is checked.
        if (selectedView != null) {
            ss.setSelectedId(((PatientInfo) selectedView.getTag()).getPatientId());
        }
        ss.setPatients(patients);
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Items added before restore are removed first, so populate builds the grid from the
        // saved list without duplicating items. The caller's list is left untouched.
        removeAllViews();
        itemViews.clear();
        selectedView = null;
        populate(savedState.getPatients(), savedState.getSelectedId());
    }

    public static class SavedState extends BaseSavedState {
        private List<PatientInfo> patients;
        private String selectedId = "";

        /**
         * Reads the list, then the id, in the order writeToParcel writes them. PatientInfo's class
         * loader lets readList rebuild the elements.
         */
        public SavedState(Parcel in) {
            super(in);
            patients = new ArrayList<>();
            in.readList(patients, PatientInfo.class.getClassLoader());
            selectedId = in.readString();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public List<PatientInfo> getPatients() {
            return patients;
        }

        public void setPatients(List<PatientInfo> patients) {
            this.patients = patients;
        }

        public String getSelectedId() {
            return selectedId;
        }

        public void setSelectedId(String selectedId) {
            this.selectedId = selectedId;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // writeList writes each element by its runtime type, so PatientInfo must be a type
            // Parcel can write, such as Parcelable or Serializable.
            out.writeList(patients);
            out.writeString(selectedId);
        }

        /**
         * Both methods delegate to the helper methods below, which build the state from the parcel
         * or size the array.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return parseSavedState(in);
            }

            public SavedState[] newArray(int size) {
                return newStateArray(size);
            }

            public SavedState parseSavedState(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newStateArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
