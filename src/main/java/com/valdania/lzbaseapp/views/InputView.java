/*
 * Pairs a label with a value that is either typed into an EditText or shown read-only in a
 * TextView, and setEditable switches between the two. The editable flag routes setText, getText
 * and focus requests to whichever field is in use. A delete view shows only while the edit field
 * holds text, and a tap on it clears the text. Focus changes of either field go to one
 * OnEventListener. Instance state is saved for this view alone: the mode, the read-only text and
 * the label colour go into a SavedState, and restoring replays setEditable to rebuild the visible
 * mode.
 */
package com.valdania.lzbaseapp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.LoginFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.widget.SavedHierarchyState;

public class InputView extends RelativeLayout {

	public interface OnEventListener {
		void onEvent(InputView inputView, boolean hasFocus);
	}

	private TextView labelView;
	private View delView;

	private EditText editView;
	private TextView valueView;

	/**
	 * True while the EditText is the active field; initView starts it as true.
	 */
	private boolean editable;

	private OnEventListener eventListener;
	/**
	 * Label colour held as the decimal string of its int value, kept so it can be saved and
	 * restored; it is null until setLabelTextColor is called.
	 */
	private String labelColor; // 标签颜色

	@SuppressLint("NewApi")
	public InputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
		readAttributes(context, attrs);
	}

	public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
		readAttributes(context, attrs);
	}

	public InputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		readAttributes(context, attrs);
	}

	public InputView(Context context) {
		super(context);
		// No attributes are read here, so the label starts with no text.
		initView(context);
	}

	private void initView(final Context context) {
		editable = true;

		// The child lookups below need this layout to be inflated into this view first.
		AndroidUtils.inflateAppend(R.layout.view_input, context, this);

		this.valueView = (TextView) this.findViewById(R.id.tv_value);
		this.valueView.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (eventListener != null) {
					eventListener.onEvent(InputView.this, hasFocus);
				}
			}
		});

		this.labelView = (TextView) this.findViewById(R.id.tv_label);

		this.delView = this.findViewById(R.id.iv_del);
		this.delView.setVisibility(View.GONE);
		this.delView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setText writes to the active field, so in read-only mode the shown value is
				// cleared; focus moves to the edit field only when that field is in use.
				setText("");
				if (editable) {
					editView.requestFocus();
				}
			}
		});

		this.editView = (EditText) this.findViewById(R.id.et_input);
		this.editView.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Puts the cursor after the last character when the field gains focus.
					editView.setSelection(getText().length());
				}

				if (eventListener != null) {
					eventListener.onEvent(InputView.this, hasFocus);
				}
			}
		});
		this.editView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
			                              int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the delete view in step with the text: shown for any non-empty text,
				// hidden when the text is empty.
				if (s.length() > 0) {
					delView.setVisibility(View.VISIBLE);
				} else {
					delView.setVisibility(View.GONE);
				}
			}

		});
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
                                                                     R.styleable.InputWidget, 0, 0);
		try {
			String hintName = array.getString(R.styleable.InputWidget_iw_label_name);
			this.labelView.setText(hintName);
		} finally {
			array.recycle();
		}
	}

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		// The container is asked first, but its result is returned only in read-only mode;
		// otherwise focus is passed on to the edit field and that outcome is returned.
		boolean focused = super.requestFocus(direction, previouslyFocusedRect);
		if (editable) {
			return editView.requestFocus();
		} else {
			return focused;
		}
	}

	@Override
	public void setFocusable(boolean focusable) {
		super.setFocusable(focusable);
		super.setFocusableInTouchMode(focusable);
		// In editable mode, the edit field's focusability is left to setEditable.
		if (!editable) {
			this.valueView.setFocusable(focusable);
			this.valueView.setFocusableInTouchMode(focusable);

		}
	}

	public void setOnEventListener(OnEventListener onEventListener) {
		this.eventListener = onEventListener;
	}

	public void setLabel(int resid) {
		this.labelView.setText(resid);
	}

	public void setLabel(Spanned label) {
		this.labelView.setText(label);
	}

	public void setLabel2(String label) {
		this.labelView.setText(label);
	}

	public void setLabelTextColor(int color) {
		this.labelView.setTextColor(color);
		// Stored as a decimal string, so opaque black, -16777216, becomes "-16777216", which
		// onRestoreInstanceState parses back.
		labelColor = "" + color;
	}

	public void setLabelTextSize(int dp) {
		// TextView.setTextSize(float) reads the number as scaled pixels.
		this.labelView.setTextSize(dp);
	}

	public void setFildTextSize(int dp) {
		this.editView.setTextSize(dp);
	}

	public void setText(String text) {
		// Writes only to the active field; the hidden field keeps its old text until setEditable
		// copies it across.
		if (this.editable) {
			this.editView.setText(text);
		} else {
			this.valueView.setText(text);
		}
	}

	public void setText(int resid) {
		if (this.editable) {
			this.editView.setText(resid);
		} else {
			this.valueView.setText(resid);
		}
	}

	public String getText() {
		return this.editable
				? this.editView.getText().toString()
				: this.valueView.getText().toString();
	}

	public String getTrimText() {
		return getText().trim();
	}

	public void setHint(int resid) {
		// Both fields get the hint, so it shows in either mode.
		this.editView.setHint(resid);
		this.valueView.setHint(resid);
	}

	public void setmLabelViewVisible(boolean mLabelViewVisible) {
		if (mLabelViewVisible) {
			this.labelView.setVisibility(View.VISIBLE);
		} else {
			this.labelView.setVisibility(View.GONE);
		}
	}

	public void setHint(String hint) {
		this.editView.setHint(hint);
		this.valueView.setHint(hint);
	}

	public void setMaxLength(int maxLength) {
		// Replaces every filter on the edit field, including one set by setInputTextFilter, so
		// call this first when both are wanted.
		InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
		this.editView.setFilters(filters);
	}

	public void setInputType(int type) {
		this.editView.setInputType(type);
	}

	public void setEditable(boolean editable) {
		// Nothing happens when the mode is unchanged; onRestoreInstanceState relies on this guard.
		if (this.editable != editable) {
			super.isFocusable();
			this.editable = editable;
			if (this.editable) {
				// The shown text is carried into the edit field, so the value survives the switch.
				this.editView.setText(this.valueView.getText());

				this.editView.setVisibility(View.VISIBLE);
				this.editView.setFocusable(this.editable);
				this.editView.setFocusableInTouchMode(this.editable);
				// INVISIBLE rather than GONE keeps the hidden field's space in the layout.
				this.valueView.setVisibility(View.INVISIBLE);
				if (this.editView.length() > 0) {
					this.delView.setVisibility(View.VISIBLE);
				} else {
					this.delView.setVisibility(View.GONE);
				}

			} else {
				// The typed text is copied into the read-only field, which is then made
				// unfocusable because editable is now false.
				this.valueView.setText(this.editView.getText().toString());
				this.editView.setVisibility(View.INVISIBLE);
				this.valueView.setVisibility(View.VISIBLE);
				this.valueView.setFocusable(this.editable);
				this.valueView.setFocusableInTouchMode(this.editable);
				this.delView.setVisibility(View.GONE);

			}

		}

	}

	public void setmLabelColor(int resId) {
	}

	// 过滤文本
	public void setInputTextFilter(String allowedChars) {
		InputFilter usernameFilter = new AllowedCharFilter(allowedChars);

		List<InputFilter> filters = new ArrayList<InputFilter>();
		// Any earlier AllowedCharFilter is dropped and all other filters, such as a length limit,
		// are kept, so repeated calls replace the character set rather than stack it.
		for (InputFilter filter : this.editView.getFilters()) {
			if (!(filter instanceof AllowedCharFilter)) {
				filters.add(filter);
			}
		}
		filters.add(usernameFilter);
		this.editView.setFilters(filters.toArray(new InputFilter[filters.size()]));
	}

	private class AllowedCharFilter extends LoginFilter.UsernameFilterGeneric {

		private String allowedChars;

		public AllowedCharFilter(String allowedChars) {
			this.allowedChars = allowedChars;
		}

		@Override
		public boolean isAllowed(char c) {
			// A character passes only if it occurs in allowedChars; with "0123456789", typing a
			// letter inserts nothing.
			return allowedChars.indexOf(c) != -1;
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// // State
	// ///////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		// Only this view's own state is saved; child views such as the EditText don't save their
		// state separately under their ids.
		dispatchFreezeSelfOnly(container);
	}

	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		dispatchThawSelfOnly(container);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();

		SavedState customState = new SavedState(superState);

		customState.saveHierarchy(this);

		customState.editable = editable;
		customState.labelColor = labelColor;
		customState.text = valueView.getText().toString();

		return customState;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState customState = (SavedState) state;
		super.onRestoreInstanceState(customState.getSuperState());

		boolean _editable = customState.editable;
		// Set to the opposite of the saved mode so the guard in setEditable passes and the full
		// switch runs; for example, a saved true sets editable to false, then setEditable(true)
		// shows the edit field.
		editable = !_editable;
		setEditable(_editable);

		valueView.setText(customState.text);
		labelColor = customState.labelColor;

		// A blank value means no colour was ever set, so the layout's default colour stays.
		if (!StringUtils.isBlank(labelColor)) {
			labelView.setTextColor(Integer.parseInt(labelColor.trim()));
		}

		customState.restoreHierarchy(this);
	}

	public boolean getmEditable() {
		return editable;
	}

	public static class SavedState extends SavedHierarchyState {
		private boolean editable; // 是否可编辑
		private String text; // 文本
		private String labelColor; // 标签颜色

		public SavedState(Parcel in) {
			super(in);

			// Read in the same order writeToParcel writes: the mode as 1 or 0, then the text, then
			// the label colour.
			this.editable = in.readInt() == 1;
			this.text = in.readString();
			this.labelColor = in.readString();
		}

		public SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);

			out.writeInt(this.editable ? 1 : 0);
			out.writeString(this.text);
			out.writeString(this.labelColor);
		}

		/**
		 * Creator that Parcelable needs to rebuild a SavedState from a parcel.
		 */
		public static final Parcelable.Creator<com.valdania.lzbaseapp.views.InputView.SavedState> CREATOR = new Parcelable.Creator<com.valdania.lzbaseapp.views.InputView.SavedState>() {
			public com.valdania.lzbaseapp.views.InputView.SavedState createFromParcel(Parcel in) {
				return new com.valdania.lzbaseapp.views.InputView.SavedState(in);
			}

			public com.valdania.lzbaseapp.views.InputView.SavedState[] newArray(int size) {
				return new com.valdania.lzbaseapp.views.InputView.SavedState[size];
			}
		};
	}

	public void setTvValueColor(int resId) {
		// Takes a colour resource id, not a colour value.
		valueView.setTextColor(InputView.this.getResources().getColor(resId));
    }

    public EditText getEditView() {
        return editView;
    }

    public View getDelView() {
        return delView;
    }
}
