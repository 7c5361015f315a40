package com.xiaomi.market.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Xiaomi market's update service, which no registry serves: every check answers
 * "no update".
 */
public class XiaomiUpdateAgent {
	private static final String TAG = "XiaomiUpdateAgent";

	public static void update(Context context) {
		Log.i(TAG, "update check for " + context.getPackageName() + ": no update");
	}
}
