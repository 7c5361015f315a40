package com.xiaomi.mistatistic.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Xiaomi's statistics service, which no registry serves: it logs the page visits
 * that the app records and sends nothing.
 */
public class MiStatInterface {
	private static final String TAG = "MiStatInterface";
	private static String page;

	public static void recordPageStart(Context context, String pageName) {
		page = pageName;
		Log.i(TAG, "page start " + pageName);
	}

	public static void recordPageEnd() {
		Log.i(TAG, "page end " + page);
	}
}
