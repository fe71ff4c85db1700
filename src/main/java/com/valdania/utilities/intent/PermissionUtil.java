/*
 * Reports whether a permission is currently denied; below Android 6.0 (API 23) it returns false,
 * since runtime permission checks only exist from that level.
 */
package com.valdania.utilities.intent;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtil {

	/**
	 * whether the permission is denied
	 */
	public static boolean isPermissionDenied(Context context, String permission) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return android.support.v4.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
		}
		return false;
	}
}
