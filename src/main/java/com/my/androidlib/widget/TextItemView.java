/*
 * Row widget that inflates a layout with an icon, a label, a read-only value, an editable value
 * and an arrow, and sets them up from XML attributes. The visibility of the edit field acts as the
 * mode flag. setText, getText and setEditable all check it to pick which of the two value views
 * holds the text, and setEditable copies the text across when the mode switches. This view saves
 * and restores its whole child hierarchy itself, instead of letting each child save its own state.
 */
package com.my.androidlib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.androidlib.R;
import com.my.androidlib.util.AndroidUtils;

/**
 * Label + EditText/TextView
 * 提供布局的封装方式
 */
public class TextItemView extends RelativeLayout {
	
	protected ImageView iconView;
	protected ImageView arrowView;
	
	protected TextView labelView;
	
	/**
	 * Only one of valueView and editValueView is visible at a time, and that one is where text is
	 * read and written.
	 */
	protected TextView valueView;		// TextView
	protected EditText editValueView;	// EditView
	
	protected Resources resources;

	/**
	 * The four-argument RelativeLayout constructor exists only on newer platform levels, so the
	 * lint warning is suppressed here.
	 */
	@SuppressLint("NewApi")
	public TextItemView(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initViews(context);
		applyAttributes(context, attrs);
	}

	public TextItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
		applyAttributes(context, attrs);
	}

	public TextItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
		applyAttributes(context, attrs);
	}

	/**
	 * This code-only constructor skips applyAttributes. The icon, the arrow and the choice of
	 * value view keep whatever the inflated layout sets.
	 */
	public TextItemView(Context context) {
		super(context);
		initViews(context);
	}
	
	/**
	 * Must run before applyAttributes and before any setter, since every other method uses the
	 * child views found here.
	 */
	private void initViews(Context context) {
		resources = getResources();
		
		AndroidUtils.inflateAppend(R.layout.view_text_item, context, this);
		
		iconView = (ImageView) findViewById(R.id.iv_icon);
		
		labelView = (TextView) findViewById(R.id.tv_label);
		
		valueView = (TextView) findViewById(R.id.tv_value);
		editValueView = (EditText) findViewById(R.id.et_value);
		
		arrowView = (ImageView) findViewById(R.id.iv_arrow);
	}
	
	private void applyAttributes(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextItemView);

		try {
			Drawable icon = ta.getDrawable(R.styleable.TextItemView_tiv_Icon);
			// With no icon attribute, the icon view is hidden entirely instead of leaving an empty
			// slot.
			if (icon == null) {
				iconView.setVisibility(View.GONE);
			} else {
				iconView.setImageDrawable(icon);
				iconView.setVisibility(View.VISIBLE);
			}
			
			// A size of 0, the default when the attribute is absent, keeps the layout's own width
			// or height. Only explicit sizes override it.
			int width = ta.getDimensionPixelSize(R.styleable.TextItemView_tiv_IconWidth, 0);
			int height = ta.getDimensionPixelSize(R.styleable.TextItemView_tiv_IconHeight, 0);
			ViewGroup.LayoutParams lp = iconView.getLayoutParams();
			if (width != 0) {
				lp.width = width;
			}
			if (height != 0) {
				lp.height = height;
			}
			iconView.setLayoutParams(lp);
			
			Drawable arrow = ta.getDrawable(R.styleable.TextItemView_tiv_ArrowIcon);
			if (arrow == null) {
				arrowView.setVisibility(View.GONE);
			} else {
				arrowView.setImageDrawable(arrow);
				arrowView.setVisibility(View.VISIBLE);
			}
			
			width = ta.getDimensionPixelSize(R.styleable.TextItemView_tiv_ArrowIconWidth, 0);
			height = ta.getDimensionPixelSize(R.styleable.TextItemView_tiv_ArrowIconHeight, 0);
			lp = arrowView.getLayoutParams();
			if (width != 0) {
				lp.width = width;
			}
			if (height != 0) {
				lp.height = height;
			}
			arrowView.setLayoutParams(lp);
			
			String label = ta.getString(R.styleable.TextItemView_tiv_LabelName);
			labelView.setText(label);
			
			// Read-only by default: the plain value view shows and the edit field is hidden.
			boolean editable = ta.getBoolean(R.styleable.TextItemView_tiv_editable, false);
			
			if (editable) {
				editValueView.setVisibility(View.VISIBLE);
				valueView.setVisibility(View.GONE);
			} else {
				editValueView.setVisibility(View.GONE);
				valueView.setVisibility(View.VISIBLE);
			}
			
		} finally {
			ta.recycle();
		}
	}
	
	public void setLabelName(String strLabel) {
		labelView.setText(strLabel);
	}
	
	public void setLabelName(int labelResId) {
		labelView.setText(labelResId);
	}
	
	public String getLabelName() {
		return labelView.getText().toString();
	}

	/**
	 * 设置该组件是否可编辑，如果是从可编辑切换为不可编辑，则原编辑的文字会被保留
	 * @param editable 是否可以编辑
	 */
	public void setEditable(boolean editable) {
		// The visibility check makes a repeated call with the same value do nothing, so text is
		// copied only on a real switch.
		if (editable) {
			if (editValueView.getVisibility() != View.VISIBLE) {
				editValueView.setText(valueView.getText());
				editValueView.setVisibility(View.VISIBLE);
				valueView.setVisibility(View.GONE);
			}
		} else {
			if (valueView.getVisibility() != View.VISIBLE) {
				// toString() takes a plain copy of the edited text before the edit field is
				// hidden.
				valueView.setText(editValueView.getText().toString());
				valueView.setVisibility(View.VISIBLE);
				editValueView.setVisibility(View.GONE);
			}
		}
	}
	
	public void setText(String text) {
		// Text goes to whichever value view is visible. Text set before setEditable is therefore
		// the text that setEditable copies across.
		if (editValueView.getVisibility() == View.VISIBLE) {
			editValueView.setText(text);
		} else {
			valueView.setText(text);
		}
	}
	
	public void setText(int textId) {
		if (editValueView.getVisibility() == View.VISIBLE) {
			editValueView.setText(textId);
		} else {
			valueView.setText(textId);
		}
	}
	
	public String getText() {
		return editValueView.getVisibility() == View.VISIBLE ? 
				editValueView.getText().toString() : valueView.getText().toString();
	}
	
	/************************************************************************************
	 * 	For adjust the text with different text color				                    *
	 * 	including label,Edit text,value text (when the edit text is not shown) 			*
	 ************************************************************************************/
	public void setLabelTextColor(int textColor){
		labelView.setTextColor(textColor);
	}
	public void setValueTextColor(int textColor){ valueView.setTextColor(textColor); }
	public void setEditValueTextColor(int textColor){ editValueView.setTextColor(textColor); }
	
	/**
	 * 如果想对内部的View进行调整则提供的各种get方法
	 */
	
	public ImageView getIconImageView() { return iconView; }
	public TextView getLabelTextView() { return labelView; }
	public TextView getValueTextView() { return valueView; }
	public EditText getValueEditText() { return editValueView; }
	public ImageView getArrowImageView() { return arrowView; }
	
	/**
	 * 	section of SavedInstated state
	 */
	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		// Every instance inflates the same child ids. If the children saved into the shared
		// container, instances would overwrite each other's entries. Only this view is frozen, and
		// the children are handled inside SavedHierarchyState.
		dispatchFreezeSelfOnly(container);
	}
	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		dispatchThawSelfOnly(container);
	}
	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedHierarchyState myState = new SavedHierarchyState(superState);
		myState.saveHierarchy(this);
		return myState;
	}
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState above. The parent's part is
        // restored before the child hierarchy.
        SavedHierarchyState myState = (SavedHierarchyState)state;
        super.onRestoreInstanceState(myState.getSuperState());
        myState.restoreHierarchy(this);       
	}
}
