package com.Zenvora.skinPackage;

import android.content.Context;
import android.provider.Settings;

public class Util {

	/**
	 * Records this theme's package name in the system settings as the current theme, so the
	 * launcher that starts next knows which theme to apply.
	 */
	public static void writeSysHothemePackageSetting(Context context) {
		Settings.System.putString(context.getContentResolver(), "sys_hotheme_package",
				context.getPackageName());
	}
}
