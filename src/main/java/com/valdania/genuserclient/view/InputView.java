/*
 * Provides a labelled text field with two modes: when editable it shows an EditText with a clear
 * button, otherwise a read-only TextView in the same place. The editable flag decides which of the
 * two views setText, getText and focus requests use, and setEditable copies the text across when
 * the mode switches. Focus changes of either view are reported to the OnEventListener. Instance
 * state is saved for the whole widget in one SavedState rather than per child, so mode, value and
 * label color survive recreation.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.LoginFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.widget.SavedHierarchyState;

public class InputView extends RelativeLayout {

    private TextView labelView;
    private EditText editView;
    private TextView valueView;
    private View clearButton;

    private OnEventListener eventListener;
    private OnTextChangedListener textChangedListener;
    /**
     * Starts true in init; change it only through setEditable, which also swaps the visible view
     * and copies the text.
     */
    private boolean editable;
    /**
     * Holds the color int as a decimal string so it can be parcelled and parsed back on restore.
     */
    private String labelColor;

    @SuppressLint("NewApi")
    public InputView(Context context, AttributeSet attrs, int defStyle,
                     int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    public InputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InputView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        editable = true;

        AndroidUtils.inflateAppend(R.layout.view_input, context, this);
        valueView = (TextView) findViewById(R.id.tv_value);
        valueView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean focused) {
                if (eventListener != null) {
                    eventListener.onFocusChanged(InputView.this, focused);
                }

            }
        });
        labelView = (TextView) findViewById(R.id.tv_label);
        clearButton = findViewById(R.id.iv_del);
        // Hidden until there is text; afterTextChanged keeps it in step with the EditText's
        // length.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // setText("") clears whichever view is active; in editable mode the text watcher
                // then hides this button.
                setText("");
                if (editable) {
                    editView.requestFocus();
                }
            }
        });

        editView = (EditText) findViewById(R.id.et_input);
        editView.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean focused) {
                if (focused) {
                    // Puts the cursor after the last character when the field gains focus; for
                    // text "abc" the selection becomes 3.
                    editView.setSelection(getText().length());
                }
                if (eventListener != null) {
                    eventListener.onFocusChanged(InputView.this, focused);
                }

            }
        });
        editView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        boolean result = super.requestFocus(direction, previouslyFocusedRect);
        // Focus requests on the widget are passed on to the EditText in editable mode, and that
        // result is returned; in read-only mode the layout's own result stands.
        if (editable) {
            result = editView.requestFocus();
        }
        return result;
    }

    public void setDigits(String digits) {
        // Replaces the key listener, so the keyboard can enter only the characters in digits.
        editView.setKeyListener(DigitsKeyListener.getInstance(digits));
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        super.setFocusableInTouchMode(focusable);
        // In read-only mode the value view takes the same focusability, so it can gain focus and
        // report onFocusChanged.
        if (!editable) {
            valueView.setFocusable(focusable);
            valueView.setFocusableInTouchMode(focusable);
        }
    }

    public void setOnEventListener(
            OnEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setLabel(int labelId) {
        labelView.setText(labelId);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public void setLabel(CharSequence label) {
        labelView.setText(label);
    }

    public void setLabelTextColor(int labelTextColor) {
        labelView.setTextColor(labelTextColor);
        // For example, 0xFFFF0000 is stored as "-65536".
        labelColor = labelTextColor + "";
    }

    public void setLabelTextSize(int size) {
        // TextView.setTextSize with a bare number uses sp units.
        labelView.setTextSize(size);
    }

    public void setFildTextSize(int size) {
        editView.setTextSize(size);
    }

    public void setText(String label) {
        if (editable) {
            editView.setText(label);
        } else {
            valueView.setText(label);
        }
    }
    public void setText(int text) {
        if (editable) {
            editView.setText(text);
        } else {
            valueView.setText(text);
        }
    }

    /**
     * Reads from the active view, so after setEditable(false) this returns the value view's copy
     * of the text.
     */
    public String getText() {
        return editable ? editView.getText().toString() : valueView.getText().toString();
    }

    public String getTrimText() {
        return getText().trim();
    }

    public void setHint(int hint) {
        editView.setHint(hint);
        valueView.setHint(hint);
    }

    public void setmLabelViewVisible(boolean isVisibility) {
        if (isVisibility) {
            labelView.setVisibility(View.VISIBLE);
        } else {
            labelView.setVisibility(View.GONE);
        }
    }

    public void setHint(String hint) {
        editView.setHint(hint);
        valueView.setHint(hint);
    }

    public void setMaxLength(int maxLength) {
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(
                maxLength);
        InputFilter[] filters = new InputFilter[]{lengthFilter};
        // setFilters replaces every filter, so a character filter set earlier is dropped;
        // setMaxLengthAndChars installs both filters at once.
        editView.setFilters(filters);
    }

    public void setOnTextChangedListener(
            OnTextChangedListener textChangedListener) {
        this.textChangedListener = textChangedListener;
    }

    public void setMaxLengthAndChars(int maxlength, String allowedChars) {
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(
                maxlength);
        AllowedCharFilter charFilter = new AllowedCharFilter(allowedChars);
        InputFilter[] filters = new InputFilter[]{lengthFilter, charFilter};
        editView.setFilters(filters);
    }

    public void setInputType(int inputType) {
        editView.setInputType(inputType);
    }

    public interface OnEventListener {

        void onFocusChanged(InputView view, boolean focused);

    }

    public interface OnTextChangedListener {

    }

    private class AllowedCharFilter extends LoginFilter.UsernameFilterGeneric {
        private String allowedChars;

        public AllowedCharFilter(String allowedChars) {
            super();
            this.allowedChars = allowedChars;
        }

        @Override
        public boolean isAllowed(char c) {
            // UsernameFilterGeneric drops each character for which this returns false; with
            // "0123456789" allowed, typing "1a2" keeps "12".
            return allowedChars.indexOf(c) != -1;
        }

    }

    public void setEditable(boolean editable) {
        // Returns early when the mode is unchanged, which onRestoreInstanceState relies on working
        // around.
        if (this.editable == editable) {
            return;
        }
        isFocusable();
        this.editable = editable;


        if (this.editable) {
            // Entering edit mode moves the read-only text into the EditText and shows the clear
            // button only if that text is non-empty.
            editView.setText(valueView.getText());
            editView.setVisibility(View.VISIBLE);
            editView.setFocusable(this.editable);
            editView.setFocusableInTouchMode(this.editable);
            valueView.setVisibility(View.INVISIBLE);

            if (editView.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        } else {
            // Leaving edit mode copies the current input into the value view and hides the clear
            // button.
            valueView.setText(editView.getText().toString());
            editView.setVisibility(View.INVISIBLE);
            valueView.setVisibility(View.VISIBLE);
            valueView.setFocusable(this.editable);
            valueView.setFocusableInTouchMode(this.editable);
            clearButton.setVisibility(View.GONE);
        }
    }

    public void setmLabelColor(int resId) {
    }

    public void focusEditText() {
        editView.requestFocus();
    }

    public void setInputTextFilter(String allowedChars) {
        AllowedCharFilter filter = new AllowedCharFilter(allowedChars);
        // Replaces every filter, including any length limit set earlier.
        editView.setFilters(new InputFilter[]{filter});
    }

    @Override
    protected void dispatchSaveInstanceState(
            android.util.SparseArray<Parcelable> container) {
        // Saves only this view's own state instead of each child's by id; the children's state is
        // stored through saveHierarchy in onSaveInstanceState.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(
            android.util.SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);

        savedState.saveHierarchy(this);

        savedState.editable = editable;
        savedState.labelColor = labelColor;
        // The value is taken from the value view only, whatever the current mode.
        savedState.value = valueView.getText().toString();

        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        boolean toedit = savedState.editable;
        // Setting the opposite mode first keeps setEditable from returning early, so the view swap
        // and text copy always run; for a saved true, editable becomes false and setEditable(true)
        // then shows the EditText.
        editable = !toedit;
        setEditable(toedit);
        valueView.setText(savedState.value);
        labelColor = savedState.labelColor;
        // labelColor is blank when setLabelTextColor was never called, and then the label keeps
        // its layout color.
        if (!StringUtils.isBlank(labelColor)) {
            labelView.setTextColor(Integer.parseInt(labelColor.trim()));
        }

        // Runs last, after the mode switch and the value have been applied.
        savedState.restoreHierarchy(this);
    }

    public boolean getmEditable() {
        return editable;
    }

    public static class SavedState extends SavedHierarchyState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        private boolean editable;
        private String labelColor;
        private String value;

        public SavedState(Parcel in) {
            super(in);
            // Fields are read in the order writeToParcel writes them: editable as 1 or 0, then
            // value, then labelColor; the two methods must change together.
            editable = in.readInt() == 1;
            value = in.readString();
            labelColor = in.readString();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(editable ? 1 : 0);
            out.writeString(value);
            out.writeString(labelColor);
        }

    }

    public void setTvValueColor(int color) {
        // Takes a color resource id, not a color value, and applies it to both views.
        valueView.setTextColor(getResources().getColor(color));
        editView.setTextColor(getResources().getColor(color));
    }

    public void setHintTextColor(int color) {
        editView.setHintTextColor(getResources().getColor(color));
        valueView.setHintTextColor(getResources().getColor(color));
    }

    public EditText getEditView() {
        // Gives direct access to the inner EditText; changes made through it bypass the editable
        // switch.
        return editView;
    }
}
