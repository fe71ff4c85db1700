/*
 * Declares a callback that receives a clicked child's parent, its view and its position.
 */
package com.my.androidlib.widget;

import android.view.View;

public interface OnChildClickListener
{
	public void onItemClick(View parent, View convertView, int position);
}
