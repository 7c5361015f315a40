/*
 * Shows a loading screen that downloads a category list, saves it with the device id as a User
 * JSON under "User" in the "data" preferences, and then opens MainActivity. After a good response,
 * initDataBase reads the user back through getApp().getSavedUser(), adds totals from the local
 * film table and saves it again. If "TjFids" holds film click counts, initDataBase also posts them
 * to the server. The switch to MainActivity passes from dataHandler to aniRunnable to handler and
 * comes no sooner than two seconds after onCreate. A parse or network error instead posts to
 * netTipsHandler, which shows an alert, and doNet runs the fetch again.
 */
package com.pelrotix.demeng_babysee_tv;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.pelrotix.demengtvapp.vo.Discipline;
import com.pelrotix.demengtvapp.vo.Film;
import com.pelrotix.demengtvapp.vo.User;
import com.pelrotix.utils.DeviceUuidFactory;
import com.pelrotix.utils.DisciplineDBAdapter;
import com.pelrotix.utils.NormalPostRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadAssetActivity extends BaseActivity {

	private static final String tag = "LoadAssetActivity==>>";
	private Gson gson;
	private RequestQueue requestQueue;
	private RetryPolicy retryPolicy;
	/**
	 * Set in onCreate just before the first fetch and used by the response listener to work out
	 * how much of the two-second minimum is left.
	 */
	private long starTime;

	/**
	 * Runs on the main looper, so the screen switch is safe from any thread. It calls finish()
	 * after startActivity, so Back from MainActivity does not return to this loading screen.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message m) {
			getApp().setAlarmTime(LoadAssetActivity.this,
					System.currentTimeMillis());
			getApp().setAc(null);
			Intent i = new Intent();
			i.setClass(LoadAssetActivity.this, MainActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);

		}
	};

	/**
	 * Sends an empty message, because the handler acts on any message and ignores its contents.
	 */
	Runnable aniRunnable = new Runnable() {

		@Override
		public void run() {
			Message msg = new Message();
			Bundle data = new Bundle();
			msg.setData(data);
			handler.sendMessage(msg);

		}

	};

	/**
	 * Created without a looper, so it binds to the thread that builds the activity; posts from the
	 * Volley listener run aniRunnable there.
	 */
	Handler dataHandler = new Handler();

	/**
	 * Every failure path sends an empty message here, and the handler shows alert 0; no navigation
	 * happens on these paths.
	 */
	Handler netTipsHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message m) {
			showAlert(0);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		getApp().setSenceWith(metric.widthPixels);
		getApp().setSenceHeight(metric.heightPixels);
		getApp().setDs(metric.density);
		Log.i(tag, "w=" + metric.widthPixels + " h=" + metric.heightPixels
				+ " density=" + metric.density + " dpi=" + metric.densityDpi);
		setContentView(R.layout.loadasset);

		gson = new Gson();
		// 2500 ms timeout, one retry and a backoff multiplier of 1.0, so the retry also waits 2500
		// ms. About 5 s can pass before the error listener fires. The upload request reuses this
		// policy.
		retryPolicy = new DefaultRetryPolicy(2500, 1, 1.0f);
		starTime = System.currentTimeMillis();
		uploadJsonAndAnaylze();

	}

	@Override
	public void doNet() {
		uploadJsonAndAnaylze();
	}

	private void uploadJsonAndAnaylze() {
		DeviceUuidFactory fy = new DeviceUuidFactory(getApplicationContext());

		// Each call builds a new queue, so the old one is stopped first; otherwise a repeat fetch
		// would leave a second queue running.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		String jsonDtaUrl = "http://api.cartoonbox.example/category/index?token="
				+ fy.getDeviceUuid() + "&cl=" + getApp().getChannel()
				+ "&appkey=" + getApp().getAppKey();

		requestQueue = Volley.newRequestQueue(getApplicationContext());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(

		Request.Method.GET,

		jsonDtaUrl,

		null,

		new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {

				User user = new User();
				try {

					// getInt and getString throw JSONException when a key is missing or of the
					// wrong type, and that lands in the catch below and shows the alert. "new" is
					// read with optJSONArray instead, so a category without it keeps an empty fids
					// list.
					user.setTipsTime(jsonObject.getInt("tipstime"));
					user.setTipsUrl(jsonObject.getString("tipsurl"));

					user.setIndexPic(jsonObject.getString("indexpic"));
					JSONArray jsonArray = jsonObject.getJSONArray("category");
					int num = jsonArray.length();
					List<Discipline> list = new ArrayList<Discipline>();
					for (int i = 0; i < num; i++) {
						JSONArray fidsJsonArr = jsonArray.getJSONObject(i)
								.optJSONArray("new");
						List<String> fids = new ArrayList<String>();
						if (fidsJsonArr != null && fidsJsonArr.length() > 0) {
							fids = gson.fromJson(fidsJsonArr.toString(),
									new TypeToken<List<String>>() {
									}.getType());
						}
						Discipline d = new Discipline();
						d.setId(jsonArray.getJSONObject(i).getString("id"));
						d.setDisName(jsonArray.getJSONObject(i)
								.getString("name"));
						d.setFids(fids);
						list.add(d);
					}
					user.setDis(list);
					user.setUid(fy.getDeviceUuid().toString());
					String json = gson.toJson(user);
					SharedPreferences.Editor sharedata = getSharedPreferences("data", MODE_PRIVATE).edit();
					// commit() writes synchronously, so the user is stored before initDataBase
					// runs on the next line.
					sharedata.putString("User", json).commit();
					initDataBase();
					// keep the loading screen up for at least two seconds
					long tempTime = 2000
							- (System.currentTimeMillis() - starTime);
					// Example: a response at 700 ms gives a delay of 1300 ms. A response at 2500
					// ms gives -500, so the runnable is posted with a 1 ms delay.
					if (tempTime > 0)
						dataHandler.postDelayed(aniRunnable, tempTime);
					else
						dataHandler.postDelayed(aniRunnable, 1);
				} catch (JSONException e) {
					Message msg = new Message();
					Bundle data = new Bundle();
					msg.setData(data);
					netTipsHandler.sendMessage(msg);

					Log.w(tag, e.toString());
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Message msg = new Message();
				Bundle data = new Bundle();
				msg.setData(data);
				netTipsHandler.sendMessage(msg);
				Log.w(tag, volleyError.toString());
			}

		});
		jsonObjectRequest.setRetryPolicy(retryPolicy);
		requestQueue.add(jsonObjectRequest);
	}

	private void initDataBase() {
		User user = getApp().getSavedUser();
		DisciplineDBAdapter dbAdapter = new DisciplineDBAdapter(
				getApplicationContext());
		Cursor c = dbAdapter.open().getAllConfig();
		// A cursor with no rows leaves fids empty and both totals at 0, and the user is still
		// saved with those values.
		int xxTotal=0;
		int xzTotal=0;
		List<String> fids = new ArrayList<String>();
		if (c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				String fid = c.getString(c
						.getColumnIndex("_filmid"));
				fids.add(fid);
				int xx = c.getInt(c
						.getColumnIndex("_filmxingxing"));
				// at most 5 stars count per film
				xx=xx>5?5:xx;
				// Example: a film with 7 stars adds 5 to xxTotal, while medals are summed with no
				// cap.
				xxTotal+=xx;
				int xz = c.getInt(c
						.getColumnIndex("_filmxunzhang"));
				xzTotal+=xz;
				c.moveToNext();
			}

		}
		user.setLocalFids(fids);
		user.setXingxingTotal(xxTotal);
		user.setXunZhangTotal(xzTotal);
		c.close();
		dbAdapter.close();

		String json = gson.toJson(user);
		SharedPreferences.Editor sharedata = getSharedPreferences("data", MODE_PRIVATE).edit();
		sharedata.putString("User", json).commit();

		SharedPreferences preferences = getSharedPreferences("data", MODE_PRIVATE);
		// Gson returns null for an empty string, so a missing key or a cleared "" key ends the
		// method here without uploading.
		String json1 = preferences.getString("TjFids", "");
		List<Film> fid_count_tj = gson.fromJson(json1,
				new TypeToken<List<Film>>() {
				}.getType());
		if (fid_count_tj == null) {
			return;
		}
		// Builds "id_clicks" pairs joined by commas; films 12 with 3 clicks and 40 with 1 give
		// "12_3,40_1". An empty list sends nothing.
		StringBuffer br = new StringBuffer();
		if (!fid_count_tj.isEmpty()) {

			Iterator<Film> it = fid_count_tj.iterator();
			while (it.hasNext()) {
				Film fm = it.next();
				if (br.length() > 0) {
					br.append(",");
				}
				br.append(fm.getId());
				br.append("_");
				br.append(fm.getClickCount());
			}

			Log.i(tag, br.toString());
			uploadTjJson(br.toString());

		}

	}

	/**
	 * Posts the click string as form fields with appkey, channel and the saved uid. It reuses
	 * requestQueue, so it relies on uploadJsonAndAnaylze having created that queue.
	 */
	private void uploadTjJson(String json_tj) {
		String jsonDtaUrl = "http://api.cartoonbox.example/category/updateView";
		Map<String, String> map = new HashMap<String, String>();
		map.put("view", json_tj);
		map.put("appkey", getApp().getAppKey());
		map.put("cl", getApp().getChannel());
		map.put("token", getApp().getSavedUser().getUid());
		NormalPostRequest jsonObjectRequest = new NormalPostRequest(

		jsonDtaUrl,

		new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				Log.i(tag, "上传统计信息成功:" + jsonObject.toString());
				SharedPreferences.Editor sharedata = getSharedPreferences("data", MODE_PRIVATE).edit();
				// The counts are cleared only after a successful post; on error "TjFids" is kept
				// and is sent again on the next load.
				sharedata.putString("TjFids", "").commit();
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.e(tag, "上传统计信息错误:" + volleyError.toString());
			}

		}, map);
		jsonObjectRequest.setRetryPolicy(retryPolicy);
		requestQueue.add(jsonObjectRequest);

	}

	@Override
	protected void onStop() {

		// Stopping the queue holds pending requests while the screen is not visible.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onStop();
	}

	/** The queue that onStop stopped takes up its requests again when the screen comes back. */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (requestQueue != null) {
			requestQueue.start();
		}
	}

	@Override
	protected void onDestroy() {

		// Drops references once the activity is gone; any listener that still runs afterwards
		// would find gson or requestQueue null.
		gson = null;
		requestQueue = null;
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back on the loading screen exits the whole app through exitApp rather than only closing
		// this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {

		super.onResume();
		MobclickAgent.onPageStart("资源加载页"); // 统计页面
		MobclickAgent.onResume(this);
		// Page tracking with the Xiaomi statistics library runs only when the channel is exactly
		// "xiaomi"; onPause ends the same page under the same check.
		if (getApp().getChannel().equals("xiaomi")) {
			MiStatInterface.recordPageStart(this, "LoadAssetActivity");
		}
	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd("资源加载页");
		MobclickAgent.onPause(this);
		if (getApp().getChannel().equals("xiaomi")) {
			MiStatInterface.recordPageEnd();
		}
	}
}
