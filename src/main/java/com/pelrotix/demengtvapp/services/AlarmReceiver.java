/*
 * Drives a repeating rest reminder through the application object's setAlarmTime and
 * cancelAlarmTime. It reacts to a custom alarm action and to screen-off, unlock and
 * close-system-dialogs broadcasts. When the alarm fires with the screen on and unlocked, it shows
 * a type 1 dialog if this app is on top, or otherwise re-arms the alarm from now. The dialog
 * pauses the current activity's video when it opens, and when closed it re-arms the alarm and
 * resumes playback. Screen-off and home cancel the alarm, and unlock restarts it.
 */
package com.pelrotix.demengtvapp.services;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.pelrotix.demeng_babysee_tv.BaseActivity;
import com.pelrotix.demeng_babysee_tv.R;
import com.pelrotix.demengtvapp.mycomponts.CustomDialog;
import com.pelrotix.utils.MyApplicationBabySeeTv;

import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {
	private String tag = "AlarmReceiver===>";
	/**
	 * The alarm is cancelled first, so it runs again only if something re-arms it: the dialog
	 * closing, or the branch where the app is not in front. With the screen off or locked, nothing
	 * re-arms it here.
	 */
	@Override
	/* 定时调用的程序 */
	public void onReceive(final Context context, Intent intent) {

		/* 当触发定时事件时执行 */
		if ("android.alarm.demo.action".equals(intent.getAction())) {
			((MyApplicationBabySeeTv) context.getApplicationContext())
					.cancelAlarmTime(context);
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			KeyguardManager mKeyguardManager = (KeyguardManager) context
					.getSystemService(Context.KEYGUARD_SERVICE);
			// 屏幕是否为开启 && 锁屏状态(==true,表示屏幕已是锁屏状态)
			if (pm.isScreenOn()
					&& !mKeyguardManager.inKeyguardRestrictedInputMode()) {
				// 如果是开启状态，判断是否开启本程序
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				// Only the first, most recent task is read. With no task the app is not in front.
				List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(20);
				// topActivity's string form includes its package name; an empty list gives "",
				// which fails the package check below.
				String nameinfo = tasks.isEmpty() ? "" : tasks.get(0).topActivity.toString();
				Log.i(tag, nameinfo);
				if (nameinfo != null && nameinfo.contains("com.pelrotix.demeng_babysee_tv")) {// 当先运行的程序包含本程序，则表示本程序在前台
					showAlert(context);
				} else {
					// 开始定时提示息屏
					((MyApplicationBabySeeTv) context.getApplicationContext())
							.setAlarmTime(context, System.currentTimeMillis());
				}
			}
		}

		// This second chain runs for every action, including the alarm action, which matches none
		// of its branches and is only logged.
		Log.i(tag, intent.getAction());
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {// 开屏
			Log.i(tag, "开屏");

		} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {// 锁屏
			((MyApplicationBabySeeTv) context.getApplicationContext())
					.cancelAlarmTime(context);
			Log.i(tag, "锁屏");

		} else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {// 解锁
			((MyApplicationBabySeeTv) context.getApplicationContext())
					.cancelAlarmTime(context);
			Log.i(tag, "解锁");
			((MyApplicationBabySeeTv) context.getApplicationContext())
					.setAlarmTime(context, System.currentTimeMillis());
			// 开始定时提示息屏

		} else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {// home键

			Log.i(tag, "home");
			((MyApplicationBabySeeTv) context.getApplicationContext())
					.cancelAlarmTime(context);

		}

	}

	/**
	 * Needs the current activity from the application object; with none, it only logs, and since
	 * the alarm was already cancelled the reminder stays off until the next unlock.
	 */
	private void showAlert(final Context context) {
		final BaseActivity ac = ((MyApplicationBabySeeTv) context
				.getApplicationContext()).getAc();

		if (ac == null) {
			Log.i(tag,"===============ac is null=================");
		} else {
			// Type 1 calls onPause during creation, which pauses the activity's video; the button
			// calls onStop, which re-arms the alarm, then onPlayVideo, which resumes the video.
			CustomDialog cd = new CustomDialog(ac, R.style.CustomDialog, 1) {

				@Override
				public void onStop() {
					((MyApplicationBabySeeTv) context
							.getApplicationContext())
							.setAlarmTime(context, System.currentTimeMillis());
					super.onStop();
				}

				@Override
				public void onPause() {
					if (ac != null) {
						ac.doPauseVideo();
					}
					super.onPause();
				}

				@Override
				public void onPlayVideo() {
					if (ac != null) {
						ac.doPlayVideo();
					}
					super.onPlayVideo();
				}
				
				
			};
			cd.show();
		}

	}

}
