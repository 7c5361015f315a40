package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's update service, which no registry serves: it keeps the settings the app
 * makes and answers every check with "no update".
 */
public class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";
	private static boolean updateOnlyWifi = true;
	private static boolean updateAutoPopup = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void update(Context context) {
		Log.i(TAG, "update check for " + context.getPackageName() + " (only wifi " + updateOnlyWifi
				+ ", auto popup " + updateAutoPopup + "): no update");
	}
}
