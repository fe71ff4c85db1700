/*
 * Saved-state object that keeps the view hierarchy states of all direct children of a ViewGroup in
 * one SparseArray keyed by view id. That array is written to the parcel after the superclass
 * state. When the object is built from a Parcelable, the array stays null until saveHierarchy
 * runs.
 */
package com.my.androidlib.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * 用于保存一组子视图的层级状态
 */
public class SavedHierarchyState extends android.view.View.BaseSavedState
{
	private SparseArray viewStates;

	public SavedHierarchyState(Parcelable superState)
	{
		super(superState);
	}

	public SavedHierarchyState(Parcel in)
	{
		super(in);
		viewStates = in.readSparseArray(SavedHierarchyState.class.getClassLoader()); 
	}

	/**
	 * Children with the same id write to the same slot, so the later child's state replaces the
	 * earlier one.
	 */
	public void saveHierarchy(ViewGroup v)
	{
		viewStates = new SparseArray();
		for (int i = 0; i < v.getChildCount(); i++)
		{
			View child = v.getChildAt(i);
			child.saveHierarchyState(viewStates);
		}
	}

	/**
	 * Each child picks its state by id, so the children must carry the same ids they had when
	 * saved.
	 */
	public void restoreHierarchy(ViewGroup v)
	{
		for (int i = 0; i < v.getChildCount(); i++)
		{
			View child = v.getChildAt(i);
			child.restoreHierarchyState(viewStates);
		}
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		super.writeToParcel(out, flags); 
		out.writeSparseArray(viewStates);
	}

	public static final Parcelable.Creator<SavedHierarchyState> CREATOR = new Parcelable.Creator()
	{
		public SavedHierarchyState createFromParcel(Parcel in)
		{
			return new SavedHierarchyState(in);
		}

		public SavedHierarchyState[] newArray(int size)
		{
			return new SavedHierarchyState[size];
		}
	};
}
