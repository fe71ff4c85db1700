package com.my.androidlib.widget;

/** 
 * bind data to view
 *
 */
public interface DataBinder<T>
{
	/**
	 * Implementations fill their views from one data item of type T.
	 */
	public void bindData(T data);

	/**
	 * The item last bound.
	 */
	public T getData();
}
