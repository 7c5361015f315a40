/*
 * Reacts to connectivity broadcasts and treats the device as offline only when mobile and Wi-Fi
 * are each absent or disconnected and the active network is absent or unavailable. When offline,
 * it shows a type 0 no-network dialog over the current activity. The rest alarm is cancelled while
 * the dialog is up, and the dialog's button re-arms it from the current time. With no current
 * activity, nothing is shown and the alarm is left as it was.
 */
package com.pelrotix.demengtvapp.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.pelrotix.demeng_babysee_tv.BaseActivity;
import com.pelrotix.demeng_babysee_tv.R;
import com.pelrotix.demengtvapp.mycomponts.CustomDialog;
import com.pelrotix.utils.MyApplicationBabySeeTv;

/**
 * 网络改变监听类
 * 
 * */

public class ConnectionChangeReceiver extends BroadcastReceiver {
	private String tag = "ConnectionChangeReceiver===>>";

	@Override
	public void onReceive(final Context context, Intent intent) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// 判断网络状态
		NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
		// Any single connected network is enough to count as online; for example, Wi-Fi connected
		// with mobile off logs "has net".
		if ((mobNetInfo == null || !mobNetInfo.isConnected())
				&& (wifiNetInfo == null || !wifiNetInfo.isConnected())
				&& (activeInfo == null || !activeInfo.isAvailable())) {
			Log.i(tag, "no net");
			showAlert(context);
		} else {
			Log.i(tag, "has net");
		}

	}

	private void showAlert(final Context context) {
		final BaseActivity ac = ((MyApplicationBabySeeTv) context
				.getApplicationContext()).getAc();
		if (ac == null) {
			Log.i(tag, "===============ac is null=================");
		} else {
			// The rest alarm is stopped while the prompt is shown; onStop below restarts it when
			// the button closes the dialog.
			ac.getApp().cancelAlarmTime(ac.getApplicationContext());
			// Type 0 shows the sad picture, and its creation never calls onPause, so the video is
			// not paused.
			CustomDialog cd = new CustomDialog(ac, R.style.CustomDialog, 0) {

				@Override
				public void onStop() {
					ac.getApp()
							.setAlarmTime(ac.getApplicationContext(),
									System.currentTimeMillis());
					super.onStop();
				}
			};
			cd.show();
		}

	}
}
