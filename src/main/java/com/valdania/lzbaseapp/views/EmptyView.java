/*
 * Placeholder shown when there is no data. It holds a prompt text and a second text, and each
 * forwards clicks to an OnChildClickListener, with child code 0 for the prompt and 1 for the
 * second text. The prompt can come from the ev_prompt layout attribute or be set later by string
 * or by resource id.
 */
package com.valdania.lzbaseapp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.widget.OnChildClickListener;

public class EmptyView extends RelativeLayout {

    private TextView promptView;
    private TextView f5View;

    private OnChildClickListener listener;

    /**
     * Clicks from any other view are ignored, and nothing happens before setOnChildClickListener
     * is called.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == promptView) {
                if (listener != null) {
                    listener.onItemClick(EmptyView.this, view, 0);
                }
            } else if (view == f5View) {
                if (listener != null) {
                    listener.onItemClick(EmptyView.this, view, 1);
                }
            }
        }
    };

    /**
     * With no attributes to read, the prompt keeps the text from the layout.
     */
    public EmptyView(Context context) {
        super(context);
        initViews();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        applyAttributes(attrs);
    }

    @SuppressLint("NewApi")
    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        applyAttributes(attrs);
    }

    @SuppressLint("NewApi")
    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr,
                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
        applyAttributes(attrs);
    }

    private void initViews() {
        Context context = getContext();
        AndroidUtils.inflateAppend(R.layout.view_empty_view, context, this);
        promptView = (TextView) findViewById(R.id.tv_prompt);
        f5View = (TextView) findViewById(R.id.tv_f5);

        promptView.setOnClickListener(clickListener);
        f5View.setOnClickListener(clickListener);
    }

    /**
     * Sets only the text of the second view, not its visibility.
     */
    public void setChildIdF5(String s) {
        f5View.setText(s);
    }

    /**
     * Reads only ev_prompt. If the attribute is absent, the null result is still passed to
     * setPrompt. The array is recycled in finally, so it is released even if setPrompt throws.
     */
    private void applyAttributes(AttributeSet attrs) {
        Context context = getContext();
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.EmptyView, 0, 0);
        try {
            String prompt = typedArray.getString(R.styleable.EmptyView_ev_prompt);
            setPrompt(prompt);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * GONE removes the second text from the layout entirely instead of just hiding it.
     */
    public void setF5Enabled(boolean enabled) {
        f5View.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setPrompt(String prompt) {
        promptView.setText(prompt);
    }

    public void setPrompt(int textId) {
        promptView.setText(textId);
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        this.listener = listener;
    }
}
