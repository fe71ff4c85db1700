/*
 * A selectable label with a check icon. setChecked switches the text between two colors and shows
 * or hides the icon, but only while the ready flag is true, which it is from construction until
 * setReady(false). The checked state survives instance-state saving: this view freezes only itself
 * and packs the checked flag together with its children's hierarchy states into its own
 * SavedState. Restoring unpacks them the same way.
 */
package com.valdania.utilities.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;

public class ImageTypeView extends FrameLayout {
	private ImageView checkIcon ;
	private TextView typeText ;
	private int normalColor ;
	private int selectedColor ;
	/**
	 * Gate for setChecked. While it is false, every call to setChecked does nothing, including the
	 * one made on restore.
	 */
	private boolean ready ;
	private boolean checkedState ;
	
	public ImageTypeView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		ready = true ;
		selectedColor = context.getResources().getColor(R.color.second_menu_color) ;
		normalColor = context.getResources().getColor(R.color.text_color_gray1) ;
		// The colors are read before inflating, so the text can start in normalColor with the icon
		// hidden, which matches checkedState false.
		AndroidUtils.inflateInto(R.layout.base_image_type_widget, context, this) ;
		typeText = (TextView)findViewById(R.id.image_type_text) ;
		typeText.setTextColor(normalColor) ;
		checkIcon = (ImageView)findViewById(R.id.image_type_check) ;
		checkIcon.setVisibility(View.INVISIBLE) ;
	}
	
	public void setImageTypeText(String text){
		typeText.setText(text);
	}
	
	public void setImageTypeText(int resid){
		typeText.setText(resid);
	}
	
	public String getImageTypeText(){
		return typeText.getText().toString();
	}
	
	public void setChecked(boolean checked){
		if(ready){
			checkedState  = checked ;
			if(checkedState){
				typeText.setTextColor(selectedColor) ;
				checkIcon.setVisibility(View.VISIBLE) ;
			}else{
				typeText.setTextColor(normalColor) ;
				checkIcon.setVisibility(View.INVISIBLE) ;
			}
		}
	}
	
	public boolean isChecked() {
		return checkedState ;
	}
	
	/**
	 * 如果初始化时，想让其状态默认为选中，需要先setReady<br/>
	 * setChecked(true),然后在setReady(false)
	 */
	public void setReady(boolean ready){
		this.ready = ready ;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState() ;
		SavedState ss = new SavedState(superState) ;
		ss.setChecked3(checkedState) ;
		// Children save into a private array carried by SavedState rather than into the shared
		// container. This is needed because dispatchSaveInstanceState below stops the framework
		// from walking into them.
		SparseArray<Parcelable> childs = new SparseArray<Parcelable>() ;
		for(int i=0,count=getChildCount();i<count;i++){
			getChildAt(i).saveHierarchyState(childs) ;
		}
		ss.setChildStates(childs) ;
		return ss ;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState ss = (SavedState)state ;
		super.onRestoreInstanceState(ss.getSuperState()) ;
		SparseArray childs = ss.getChildStates() ;
		for(int i=0,count=getChildCount();i<count;i++){
			getChildAt(i).restoreHierarchyState(childs) ;
		}
		// Runs after the children are restored so that color and icon match the saved flag,
		// provided ready is still true.
		setChecked(ss.isChecked()) ;
	}
	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		// Freezing only itself saves this view's own state, which Android does only when the view
		// has an id. The children get no separate entries keyed by their ids.
		dispatchFreezeSelfOnly(container) ;
	}
	
	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		dispatchThawSelfOnly(container) ;
	}

	public static class SavedState extends BaseSavedState {
		private boolean checked ;
		private SparseArray childStates ;
		
		public SavedState(Parcelable superState){
			super(superState) ;
		}
		
		private SavedState(Parcel in, ClassLoader loader){
			super(in) ;
			// The read order must mirror writeToParcel: first the checked int (1 or 0), then the
			// child array.
			checked = in.readInt() == 1 ;
			childStates = in.readSparseArray(loader) ;
		}
		public void setChildStates(SparseArray<Parcelable> states){
			this.childStates = states ;
		}
		
		public SparseArray getChildStates() {
			return childStates ;
		}
		
		public boolean isChecked() {
			return checked ;
		}
		
		public void setChecked3(boolean checked){
			this.checked = checked ;
		}
		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags) ;
			out.writeInt(checked?1:0) ;
			out.writeSparseArray(childStates) ;
		}
		public static final Parcelable.Creator<SavedState> CREATOR = 
				new Parcelable.Creator<ImageTypeView.SavedState>() {

			@Override
			public SavedState createFromParcel(Parcel source) {
				// Supplies SparseArray's class loader for reading the child states.
				return new SavedState(source,SparseArray.class.getClassLoader()) ;
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size] ;
			}
		} ;
	}

}
