package com.my.androidlib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Some frequently actions like layout inflate.<br>
 */
public final class AndroidUtils {

	/**
	 * Inflate a layout to container.<br>
	 * Usage: <br>
	 * {@code
	 * 		LayoutInflater
	 * 		.from(context)
	 * 		.inflate(R.layout.my_layout, container, true)
	 * }.<br>
	 * 
	 * @param layoutId
	 *            -- Layout resource id.
	 * @param context
	 *            -- Instance of {@link Context}.
	 * @param container
	 *            -- View container, which holds the inflated layout.
	 */
	public static void inflateInto(int layoutId, Context context,
			ViewGroup container) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layoutId, container, true);
	}

	/**
	 * Inflate a layout and append the layout's children to container.<br>
	 * 
	 * @param layoutId
	 *            -- Layout resource id.
	 * @param context
	 *            -- Instance of {@link Context}.
	 * @param container
	 *            -- View container, which holds the children of inflated
	 *            layout.
	 */
	public static void inflateAppend(int layoutId, Context context,
			ViewGroup container) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup layout = (ViewGroup) inflater.inflate(layoutId, null);
		List<View> children = new ArrayList<View>();
		for (int i = 0; i < layout.getChildCount(); ++i) {
			children.add(layout.getChildAt(i));
		}
		layout.removeAllViews();
		for (View view : children) {
			container.addView(view, view.getLayoutParams());
		}
	}
	
	/**
	 * Get screen size.
	 * 
	 * @param context
	 *            -- Instance of {@link Context}.
	 * @param size
	 *            -- Receives the screen width and height.
	 */
	@SuppressLint("NewApi")
	public static void getScreenSize(Context context, Point size) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2){
			size.x = display.getWidth();
			size.y = display.getHeight();
		} else {
			display.getSize(size);
		}
	}
	
	/**
	 * Returns 4 for a connected Wi-Fi network, 3 for a connected mobile
	 * network and 0 otherwise.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		int netType = 0;
		if (info != null && info.isConnected()) {
			String typeName = info.getTypeName();
			if (typeName.equalsIgnoreCase("WIFI"))
				netType = 4;
			else if (typeName.equalsIgnoreCase("MOBILE"))
				netType = 3;
		}
		return netType;
	}

	public static boolean matchesAnyName(Type type, String[] typeNames) {
		boolean matched = false;
		if (type != null && typeNames != null) {
			String tmp = type.toString();
			for (int i = 0; i < typeNames.length; ++i) {
				if (typeNames[i] != null && typeNames[i].equals(tmp)) {
					matched = true;
					break;
				}
			}
		}
		return matched;
	}

	/**
	 * Verify if a type is type of {@link Integer}.
	 * 
	 * @param type -- the type to verify.
	 */
	public static boolean isInteger(Type type) {
		return matchesAnyName(type, new String[] { "int",
				"class " + Integer.class.getName() });
	}

	/**
	 * Verify if a type is type of {@link Long}.
	 * 
	 * @param type -- the type to verify.
	 */
	public static boolean isLong(Type type) {
		return matchesAnyName(type, new String[] { "long",
				"class " + Long.class.getName() });
	}
	
	/**
	 * Verify if a type is type of {@link Byte}.
	 * 
	 * @param type -- the type to verify.
	 */
	public static boolean isByte(Type type) {
		return matchesAnyName(type, new String[] { "byte",
				"class " + Byte.class.getName() });
	}
	
	/**
	 * Verify if a type is type of {@link Character}.
	 * 
	 * @param type -- the type to verify.
	 */
	public static boolean isCharacter(Type type) {
		return matchesAnyName(type, new String[] { "char",
				"class " + Character.class.getName() });
	}
	
	/**
	 * Verify if a type is type of {@link Short}.
	 * 
	 * @param type -- the type to verify.
	 */
	public static boolean isShort(Type type) {
		return matchesAnyName(type, new String[] { "short",
				"class " + Short.class.getName() });
	}
	
	/**
	 * Verify if a type is type of {@link Float}.
	 * 
	 * @param type -- the type to verify.
	 */
	public static boolean isFloat(Type type) {
		return matchesAnyName(type, new String[] { "float",
				"class " + Float.class.getName() });
	}
	
	/**
	 * Verify if a type is type of {@link Double}.
	 * 
	 * @param type -- the type to verify.
	 */
	public static boolean isDouble(Type type) {
		return matchesAnyName(type, new String[] { "double",
				"class " + Double.class.getName() });
	}
	
	/**
	 * Verify if a type is type of {@link Boolean}.
	 * 
	 * @param type -- the type to verify.
	 */
	public static boolean isBoolean(Type type) {
		return matchesAnyName(type, new String[] { "boolean",
				"class " + Boolean.class.getName() });
	}
	
	/**
	 * Verify if a type is type of {@link String}.
	 * 
	 * @param type -- the type to verify.
	 */
	public static boolean isString(Type type) {
		return matchesAnyName(type, new String[] { 
				"class " + String.class.getName() });
	}
	
	/**
	 * Verify if a type is type of {@link CharSequence}.
	 * 
	 * @param type -- the type to verify.
	 */
	public static boolean isCharSequence(Type type) {
		return matchesAnyName(type, new String[] { 
				"interface " + CharSequence.class.getName() });
	}
}
