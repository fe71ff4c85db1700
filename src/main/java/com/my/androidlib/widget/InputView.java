/*
 * A labelled text field that holds either an editable EditText or a read-only TextView for its
 * value, switches between them with setEditable, and sends text, color and focus calls to
 * whichever one the editable flag selects. initView inflates the layout and wires three listeners.
 * Focus changes from either value view go to one OnFocusEventListener. The EditText's text watcher
 * shows or hides the clear button, and the clear button empties the active view. Instance state is
 * saved for the widget as a whole through SavedState, which parcels the editable flag, the label
 * color and the read-only text.
 */
package com.my.androidlib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.LoginFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.androidlib.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.StringUtils;

public class InputView extends RelativeLayout {
    /**
     * Label color kept as the decimal string of its int so it can be parceled and parsed back; it
     * stays null until setLabelTextColor is called, and a blank value means no color is restored.
     */
    private String labelColor;
    private TextView labelView;
    private EditText editText;
    private View clearButton;
    private TextView readOnlyText;
    /**
     * Selects which value view is live: true routes calls to editText, false to readOnlyText;
     * initView sets it to true before anything reads it.
     */
    private boolean editable;

    public InputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    @SuppressLint("NewApi")
    public InputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public InputView(Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context context) {
        editable = true;
        // The children must be inflated before the findViewById lookups below, which would
        // otherwise find nothing.
        AndroidUtils.inflateAppend(R.layout.view_input, context, this);

        readOnlyText = (TextView) findViewById(R.id.tv_value);
        readOnlyText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (eventListener != null) {
                    eventListener.onFocusChanged(InputView.this, hasFocus);
                }
            }
        });

        labelView = (TextView) findViewById(R.id.tv_label);

        clearButton = findViewById(R.id.iv_del);
        // Starts hidden because the field starts empty; from here on afterTextChanged decides its
        // visibility.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears whichever view is active; in read-only mode only the TextView is emptied
                // and focus is not moved.
                setText("");
                if (editable) {
                    editText.requestFocus();
                }
            }
        });

        editText = (EditText) findViewById(R.id.et_input);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (focused) {
                    // Puts the caret after the last character, so for "abc" the selection becomes
                    // 3; getText reads the EditText whenever editable is true.
                    editText.setSelection(getText().length());
                }

                if (eventListener != null) {
                    eventListener.onFocusChanged(InputView.this, focused);
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only EditText changes reach this watcher, so the clear button tracks the
                // editable text, including text copied in by setEditable(true).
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
        // The container's own request runs first; when editable, focus is then passed to the
        // EditText and that result is returned instead.
        boolean focused = super.requestFocus(direction, previouslyFocusedRect);

        return editable ? editText.requestFocus() : focused;
    }

    /**
     * Make InputView content focusable.
     */
    @Override
    public void setFocusable(boolean focusable) {
        // The container follows the flag in both modes, but in editable mode the EditText's
        // focusability is left as it is; setEditable copies the container's focusability into
        // whichever value view it shows.
        super.setFocusable(focusable);
        super.setFocusableInTouchMode(focusable);

        if (!editable) {
            readOnlyText.setFocusable(focusable);
            readOnlyText.setFocusableInTouchMode(focusable);
        }
    }

    private OnFocusEventListener eventListener;
    /**
     * Holds a single listener; a later call replaces it, and null stops the forwarding.
     */
    public void setOnEventListener(OnFocusEventListener listener) {
        eventListener = listener;
    }

    public void setLabel(int resId) {
        labelView.setText(resId);
    }

    public void setLabel(CharSequence text) {
        labelView.setText(text);
    }

    public void setLabel2(String text) {
        labelView.setText(text);
    }

    public void setHitText(CharSequence hitText) {
        editText.setHint(hitText);
    }

    public void setLabelTextColor(int color) {
        labelView.setTextColor(color);
        // Stored as text for SavedState, e.g. 0xFFFF0000 becomes "-65536", which Integer.parseInt
        // turns back into the same color on restore.
        labelColor = color + "";
    }

    public void setHintColor(int color) {
        editText.setHintTextColor(color);
    }

    public void setLabelTextSize(int textSize) {
        labelView.setTextSize(textSize);
    }

    public void setFildTextSize(int fildtextSize) {
        editText.setTextSize(fildtextSize);
    }

    public EditText getmEditView() {
        return editText;
    }

    /**
     * Writes only to the active view; the hidden one keeps its old text until setEditable copies
     * across.
     */
    public void setText(String text) {
        if (editable) {
            editText.setText(text);
        } else {
            readOnlyText.setText(text);
        }
    }

    public void setTextViewColor(int color) {
        if (editable) {
            editText.setTextColor(color);
        } else {
            readOnlyText.setTextColor(color);
        }
    }

    public String getText() {
        if (editable) {
            return editText.getText().toString();
        } else {
            return readOnlyText.getText().toString();
        }
    }

    public void setText(int resid) {
        if (editable) {
            editText.setText(resid);
        } else {
            readOnlyText.setText(resid);
        }
    }

    public String getTrimText() {
        return getText().trim();
    }

    /**
     * The hint goes on both views so it shows in either mode.
     */
    public void setHint(int hint) {
        editText.setHint(hint);
        readOnlyText.setHint(hint);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
        readOnlyText.setHint(hint);
    }

    public void setMaxLength(int maxLength) {
        // Replaces every filter on the EditText, including one set by setInputTextFilter; with
        // maxLength 5 a sixth character is rejected.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(FilterArray);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    /**
     * Does nothing when the mode is unchanged. Focusability is read from the container before the
     * switch and handed to the view being shown. The text is copied from the old view to the new
     * one, so getText returns the same string after the switch. The hidden view is made INVISIBLE
     * rather than GONE, so it keeps its place in the layout.
     */
    public void setEditable(boolean editable) {
        if (this.editable != editable) {
            boolean wasFocusable = isFocusable();
            this.editable = editable;

            if (this.editable) {
                editText.setText(readOnlyText.getText());
                editText.setVisibility(View.VISIBLE);
                editText.setFocusable(wasFocusable);
                editText.setFocusableInTouchMode(wasFocusable);

                readOnlyText.setVisibility(View.INVISIBLE);
            } else {
                readOnlyText.setText(editText.getText().toString());
                editText.setVisibility(View.INVISIBLE);
                readOnlyText.setVisibility(View.VISIBLE);
                readOnlyText.setFocusable(wasFocusable);
                readOnlyText.setFocusableInTouchMode(wasFocusable);
            }
        }
    }

    public void setmLabelColor(int color) {
    }

    /**
     * 添加文本编辑框的自定义过滤器
     * @param allowedChars
     */
    public void setInputTextFilter(String allowedChars) {
        // Like setMaxLength, this replaces all existing filters, so the two do not combine;
        // allowedChars must not be null.
        AllowedCharFilter filter = new AllowedCharFilter(allowedChars);
        editText.setFilters(new InputFilter[]{filter});
    }

    public static interface OnFocusEventListener {
        void onFocusChanged(InputView target, boolean gainFocus);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Only this view's own state goes through the framework pass and the children are not
        // dispatched to, so their id-keyed states cannot clash in the shared container with those
        // of another InputView's children.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.saveHierarchy(this);
        ss.editable = editable;
        ss.labelColor = labelColor;
        // The text is taken from the read-only view whatever the mode.
        ss.text = readOnlyText.getText().toString();

        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState)state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Set to the opposite of the saved mode so that setEditable sees a change and runs its
        // full switch of visibility, focusability and text.
        editable = !ss.editable;
        setEditable(ss.editable);
        // Runs after setEditable, so the saved read-only text replaces whatever that call copied
        // in.
        readOnlyText.setText(ss.text);
        labelColor = ss.labelColor;
        if (!StringUtils.isBlank(labelColor)) {
            // Parses the decimal string written by setLabelTextColor back into the int color.
            labelView.setTextColor(Integer.parseInt(labelColor.trim()));
        }

        // Runs after the mode is restored, so the hierarchy state is applied to views already
        // shown or hidden for that mode.
        ss.restoreHierarchy(this);
    }

    public static class SavedState extends SavedHierarchyState {
        private String text;
        private String labelColor;
        private boolean editable;

        public SavedState(Parcel source) {
            super(source);
            // Fields are read in the same order writeToParcel writes them: editable as 1 or 0,
            // then text, then labelColor; a change to one side needs the same change on the other.
            editable = source.readInt() == 1;
            text = source.readString();
            labelColor = source.readString();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(editable ? 1 : 0);
            out.writeString(text);
            out.writeString(labelColor);
        }
    }

    /**
     * LoginFilter.UsernameFilterGeneric drops every typed or pasted character for which isAllowed
     * returns false, so with allowed characters "0123456789" the input "a1b2" becomes "12".
     */
    private class AllowedCharFilter extends LoginFilter.UsernameFilterGeneric {

        private String filterChars;

        public AllowedCharFilter(String chars) {
            this.filterChars = chars;
        }

        @Override
        public boolean isAllowed(char c) {
            return filterChars.indexOf(c) != -1;
        }
    }

    public EditText getEditView() {
        return editText;
    }
}
