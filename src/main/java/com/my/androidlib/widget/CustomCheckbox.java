/*
 * Renders a two-state checkbox as an ImageView that swaps between a checked and an unchecked
 * drawable. Each click flips the state and updateDrawable shows the matching drawable. The
 * drawables come from the CustomCheckbox styleable attributes. SavedState puts the flag into the
 * view's saved instance state, and onRestoreInstanceState reapplies it through setCheckedState.
 */
package com.my.androidlib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.my.androidlib.R;

public class CustomCheckbox extends ImageView {

	/**
	 * Starts false. No drawable is applied until a click, setCheckedState or a state restore calls
	 * updateDrawable.
	 */
	private boolean checked;
	
	private Drawable checkedDrawable;
	private Drawable uncheckedDrawable;
	
    /**
     * Extends BaseSavedState so the ImageView's own saved state travels in the same Parcel,
     * followed by the flag.
     */
    public static class SavedState extends BaseSavedState {
    	private boolean checked;

        /**
         * Constructor called from {@link CustomCheckbox#onSaveInstanceState()}
         */
        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        public SavedState(Parcel in) {
            super(in);
            checked = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Written after the superclass state and read back in the same position by the Parcel
            // constructor.
            out.writeInt(checked ? 1 : 0);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
            };
    }
    
	@SuppressLint("NewApi")
	public CustomCheckbox(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initialize(context);
		loadAttributes(context, attrs);
	}

	public CustomCheckbox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
		loadAttributes(context, attrs);
	}

	public CustomCheckbox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
		loadAttributes(context, attrs);
	}

	/**
	 * Takes no AttributeSet, so loadAttributes is skipped and both drawables stay null.
	 */
	public CustomCheckbox(Context context) {
		super(context);
		initialize(context);
	}

	private void initialize(final Context context) {
		// FIT_CENTER scales each drawable to fit inside the view while keeping its aspect ratio.
		setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checked = (checked == false);
				updateDrawable();
			}
		});
	}

	private void loadAttributes(Context context, AttributeSet attrs) {
		// The TypedArray is recycled in finally so it is returned to the pool even if a drawable
		// fails to load.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomCheckbox);
		try {
			checkedDrawable = a.getDrawable(R.styleable.CustomCheckbox_ccb_checked_drawable);
			uncheckedDrawable = a.getDrawable(R.styleable.CustomCheckbox_ccb_uncheck_drawable);
		} finally {
			a.recycle();
		}
	}

	private void updateDrawable() {
		if (checked)
			setImageDrawable(checkedDrawable);
		else
			setImageDrawable(uncheckedDrawable);
	}

	/**
	 * The same path as a click uses to refresh the image, without toggling, so a caller can set
	 * the state directly.
	 */
	public void setCheckedState(boolean checked) {
		this.checked = checked;
		updateDrawable();
	}

	public boolean isChecked() {
		return checked;
	}
	
    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState ss = new SavedState(super.onSaveInstanceState());
        ss.checked = this.checked;
        return ss;
    }
    
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState; the superclass gets its own part back
        // before the flag is reapplied.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setCheckedState(ss.checked);
    }
}
