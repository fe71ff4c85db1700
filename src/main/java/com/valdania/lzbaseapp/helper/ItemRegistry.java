/*
 * Static holder for the category item list and for the resource class that FragmentDelegate reads
 * when resolving view ids.
 */
package com.valdania.lzbaseapp.helper;

import com.valdania.api.model.CategoryItem;
import com.valdania.utilities.intent.RequestIds;

import java.util.ArrayList;

public class ItemRegistry {
	
	/**
	 * Must be called before the first FragmentDelegate is built, since ids are resolved only once.
	 */
	public static void setResourceClass(Class<?> resourceClass) {
		RequestIds.activityClass = resourceClass;
	}
	
	public static ArrayList<CategoryItem> items;
	
	/**
	 * Linear scan returning the first item with a matching id, or null; items must be assigned
	 * first.
	 */
	public static CategoryItem findItemById(int itemId){
		for (int i = 0; i < items.size(); i++) {
			CategoryItem item = items.get(i);
			if(itemId == item.getId()){
				return item;
			}
		}
		return null;
	}

}
