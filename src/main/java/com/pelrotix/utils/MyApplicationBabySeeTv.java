/*
 * Sets up process-wide services when the app starts and hands them to the screens: the image
 * loader with its display options, a receiver for screen and home-key broadcasts, and the slot for
 * the current activity. The user is read fresh from the "data" preferences on each call. The rest
 * reminder built from the user's tips time is scheduled and cancelled through AlarmManager, with
 * one PendingIntent that both calls rebuild. Channel and app key come from the manifest meta-data,
 * and screen width and height fall back to the display metrics until a screen stores them.
 */
package com.pelrotix.utils;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelrotix.demeng_babysee_tv.BaseActivity;
import com.pelrotix.demengtvapp.services.AlarmReceiver;
import com.pelrotix.demengtvapp.vo.User;

import java.io.File;

/**
 * The application: the saved user, the activity in front, the channel and app key from the
 * manifest, the screen size, the image loader and the rest-reminder timer.
 */
public class MyApplicationBabySeeTv extends Application {
	/**
	 * Action of the reminder broadcast; set and cancel must both use it with the same receiver
	 * class, or cancel would not match the alarm.
	 */
	private static final String ALARM_ACTION = "android.alarm.demo.action";
	private BaseActivity ac;
	private int senceWith;
	private int senceHeight;
	private float ds;
	private ImageLoader imLoader;
	private DisplayImageOptions ops;

	@Override
	public void onCreate() {
		super.onCreate();
		// The loader is a singleton and must be initialised before any display call, so this is
		// done at process start.
		imLoader = ImageLoader.getInstance();
		imLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Images are cached in memory and on disk and decoded as RGB_565, two bytes a pixel
		// instead of four.
		ops = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Screen, unlock and home-key broadcasts reach only a receiver registered at run time.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(new AlarmReceiver(), filter);
	}

	/**
	 * Parses a new User on each call, so changes to it stay unsaved until written back under
	 * "User"; with nothing stored, the empty default makes Gson return null.
	 */
	public User getSavedUser() {
		String json = getSharedPreferences("data", MODE_PRIVATE).getString("User", "");
		return new Gson().fromJson(json, User.class);
	}

	public BaseActivity getAc() {
		return ac;
	}

	public void setAc(BaseActivity ac) {
		this.ac = ac;
	}

	public String getChannel() {
		return metaData("UMENG_CHANNEL");
	}

	public String getAppKey() {
		return metaData("UMENG_APPKEY");
	}

	private String metaData(String name) {
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			// String.valueOf turns an absent key into the text "null" rather than a null
			// reference, and turns any other value, a number included, into its text.
			return String.valueOf(info.metaData.get(name));
		} catch (PackageManager.NameNotFoundException e) {
			// Reachable only if the app's own package were unknown; it is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	/** The width set by the last screen, or the display's in a process that has none yet. */
	public int getSenceWith() {
		return senceWith > 0 ? senceWith : getResources().getDisplayMetrics().widthPixels;
	}

	public void setSenceWith(int senceWith) {
		this.senceWith = senceWith;
	}

	public int getSenceHeight() {
		return senceHeight > 0 ? senceHeight : getResources().getDisplayMetrics().heightPixels;
	}

	public void setSenceHeight(int senceHeight) {
		this.senceHeight = senceHeight;
	}

	public void setDs(float ds) {
		this.ds = ds;
	}

	public ImageLoader getImLoader() {
		return imLoader;
	}

	public DisplayImageOptions getOps() {
		return ops;
	}

	/** Schedules the rest reminder the user's tips time (minutes) after start. */
	public void setAlarmTime(Context context, long start) {
		// Minutes become milliseconds: a tipsTime of 30 gives 30 * 60 * 1000 = 1,800,000, so the
		// alarm fires half an hour after start; the long literal makes the product long.
		long delay = getSavedUser().getTipsTime() * 60 * 1000L;
		// RTC_WAKEUP takes wall-clock time, so start should come from System.currentTimeMillis();
		// setting again with an equal PendingIntent replaces the earlier alarm.
		alarmManager(context).set(AlarmManager.RTC_WAKEUP, start + delay,
				alarmIntent(context));
	}

	public void cancelAlarmTime(Context context) {
		alarmManager(context).cancel(alarmIntent(context));
	}

	private AlarmManager alarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private PendingIntent alarmIntent(Context context) {
		Intent intent = new Intent(ALARM_ACTION);
		intent.setClass(context, AlarmReceiver.class);
		// Request code 0, the same action and the same class give an equal PendingIntent on every
		// call, which lets cancelAlarmTime match the one setAlarmTime scheduled.
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public String getDataDirPath() {
		// Ends with a separator so a file name can be appended directly.
		return getFilesDir().getAbsolutePath() + File.separator;
	}
}
