/*
 * Base Activity that sets up shared screen, network and dialog behaviour for its subclasses.
 * onCreate binds the activity to the application object, hides the title bar and keeps the screen
 * on. It also registers a connectivity receiver that onDestroy unregisters. Network problems reach
 * showAlert, either directly or through the main-thread handler; the dialog's stop then calls the
 * doNet hook. tj appends play records to a log file in the app data directory. The native methods
 * come from a library loaded when the class is initialised.
 */
package com.pelrotix.demeng_babysee_tv;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.pelrotix.demengtvapp.mycomponts.CustomDialog;
import com.pelrotix.demengtvapp.services.ConnectionChangeReceiver;
import com.pelrotix.utils.MyApplicationBabySeeTv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseActivity extends Activity {
	private MyApplicationBabySeeTv app;
	/**
	 * Built lazily on the first showAlert and reused afterwards, so the type passed on later calls
	 * is ignored: showAlert(0) followed by showAlert(1) shows the type-0 dialog again.
	 */
	private CustomDialog cd;
	private static final String tag = "BaseActivity===>>";
	/**
	 * Registered in onCreate and unregistered in onDestroy; both steps must stay paired.
	 */
	private ConnectionChangeReceiver myReceiver;

	public native String loginFromJNI();

	public native byte[] doUnlockFromJNI(String params);

	public native String doUnlockFromJNIOt(String params);

	public native String doUnlockEngFromJNIOt(String params);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else because getApp() and tj read this field.
		app = (MyApplicationBabySeeTv) getApplication();
		getApp().setAc(this);
		// requestWindowFeature only takes effect before a content view is set, so it stays in
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		myReceiver = new ConnectionChangeReceiver();
		registerReceiver(myReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}

	public void showAlert(int type) {

		// No dialog is shown while the activity is finishing; the request is only logged.
		if (!this.isFinishing()) {
			if (cd == null) {
				cd = new CustomDialog(this, R.style.CustomDialog, type) {
					@Override
					public void onStop() {
						// Runs the doNet hook, which is empty here, before the dialog's own stop
						// handling.
						BaseActivity.this.doNet();
						super.onStop();

					}
				};
			}

			cd.show();
		} else {
			Log.i(tag, "finishing, no alert");
		}

	}

	public void doNet() {

	}

	public static int getAndroidSDKVersion() {
		int version = 0;
		try {
			// Build.VERSION.SDK is a string; if it does not parse as a number, 0 is returned.
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			Log.e(tag, e.toString());
		}
		return version;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public byte[] getUtfByte(String data) {
		byte[] temp = null;
		try {
			// Returns null instead of throwing if UTF-8 encoding is unsupported.
			temp = data.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return temp;
	}

	public void doPauseVideo() {

	}

	public void doPlayVideo() {

	}

	// 记录播放日志
	protected void tj(String movieName, long time, boolean ispla) {

		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateF = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateS = dateF.format(date);
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(
					getApplicationContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// 当前版本的版本号
		int versionCode = info.versionCode;
		// time is a start timestamp in milliseconds, so the duration is now minus time; a start
		// 1500 ms ago logs 1500.
		String log = "影片名字：" + movieName + " 播放了："
				+ (System.currentTimeMillis() - time) + "毫秒,记录产生于" + dateS
				+ "版本：" + versionCode + "\r\n";
		// When ispla is false, the line is replaced by a not-found record that carries no duration
		// or date.
		if (!ispla) {
			log = "影片名字：" + movieName + "不存在!" + "版本：" + versionCode
					+ "\r\n";
		}
		Log.i(tag, log);
		File f = new File(app.getDataDirPath() + "userlog.log");
		try {
			if (!(f.exists())) {
				f.createNewFile();

			}
			// Opened in append mode, so each call adds one line. The file name is joined to
			// getDataDirPath() with no separator added.
			OutputStream fos = new FileOutputStream(f, true);
			try {
				fos.write(log.getBytes("UTF-8"));
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (IOException e) {
		}

	}

	public void exitApp() {
		getApp().cancelAlarmTime(this);
		// Above API 7, the code opens the home screen and ends the process, falling back to
		// finish() if that throws. Older versions use restartPackage instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			try {
				Intent i = new Intent("android.intent.action.MAIN");
				i.addCategory("android.intent.category.HOME");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				System.exit(0);
			} catch (Exception e) {
				finish();
			}
		} else {
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());

		}
	}

	public MyApplicationBabySeeTv getApp() {
		return app;
	}

	// 网络异常提示
	Handler basenetTipsHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// Each message posted to this main-looper handler shows the type-0 alert, whatever its
			// contents.
			showAlert(0);
		}
	};

	static {
		// Loads the library when the class is first initialised, so the native methods can be
		// called from any instance.
		System.loadLibrary("login-jni");
	}
}
