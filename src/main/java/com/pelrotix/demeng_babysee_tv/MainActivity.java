/*
 * Home screen with eight tiles: seven subject tiles plus a "more" tile. It shows the saved user's
 * totals and swaps a subject icon for its "new" image when that subject has film ids not in the
 * user's local list. Touching a tile, or moving with the D-pad, runs doAni, which bounces the tile
 * and moves the select frame onto it. Enter or D-pad center goes through emulateTouchEvent to
 * doClick, which opens ListActivity for that subject or shows an alert for "more". The shared
 * state is tabViews and mCurrentIndex (key navigation) plus bouncer and the select offsets
 * (animation); the update check chosen in onCreate depends on the app channel.
 */
package com.pelrotix.demeng_babysee_tv;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrotix.demengtvapp.vo.Discipline;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;

import java.util.List;

/**
 * 主页面
 * 
 */
public class MainActivity extends BaseActivity {
	private String tag = "MainActivity==>>";
	private ImageView readingIcon; // 阅读
	private ImageView englishIcon;// 英语
	private ImageView safeIcon;// 安全
	private ImageView etiquetteIcon;// 礼仪
	private ImageView scienceIcon;// 科学
	private ImageView worldIcon;// 世界

	private ImageView artsIcon;// 艺术
	private ImageView more;// 更多
	/**
	 * Frame image that doAni slides and fades onto the chosen tile's title.
	 */
	private ImageView select;

	/**
	 * Offset of the select frame from the reading title, measured once in doAni; 0 means it has
	 * not been measured yet, since only X is checked.
	 */
	private float selectOffsetX;
	private int selectOffsetY;

	/**
	 * Current animation set; doAni ends a running one before building the next, so two sets never
	 * drive the same properties at once.
	 */
	private AnimatorSet bouncer;
	private TextView xxCount;
	private TextView xzCount;
	private ImageView xiaoMi_Im;

	/**
	 * The eight tiles in navigation order 0 to 7 (reading to more), filled in setListeners;
	 * onDestroy sets it to null, which is why onKeyUp checks it.
	 */
	private View[] tabViews;

	/**
	 * Index into tabViews of the tile picked by the D-pad, starting at the reading tile;
	 * mLastIndex keeps the index from before the latest move.
	 */
	private int mCurrentIndex = 0;
	private int mLastIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		readingIcon = (ImageView) findViewById(R.id.reading_id);
		englishIcon = (ImageView) findViewById(R.id.english_id);
		safeIcon = (ImageView) findViewById(R.id.safe_id);
		etiquetteIcon = (ImageView) findViewById(R.id.etiquette_id);
		scienceIcon = (ImageView) findViewById(R.id.science_id);
		worldIcon = (ImageView) findViewById(R.id.word_id);
		artsIcon = (ImageView) findViewById(R.id.arts_id);
		more = (ImageView) findViewById(R.id.more_id);

		select = (ImageView) findViewById(R.id.select_id);

		xxCount = (TextView) findViewById(R.id.xingxingcound_id);
		xzCount = (TextView) findViewById(R.id.jiangpaicound_id);
		xiaoMi_Im = (ImageView) findViewById(R.id.xiaomi_id);

		// getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX to avoid
		// scaling it a second time.
		float txtsize = getResources().getDimension(
				R.dimen.activity_main_jifentxt_size);
		xxCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtsize);
		xzCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtsize);

		// Appending the empty string turns each total into a String before setText.
		xxCount.setText(getApp().getSavedUser().getXingxingTotal() + "");
		xzCount.setText(getApp().getSavedUser().getXunZhangTotal() + "");

		// Must run before any key handling, because onKeyUp indexes tabViews.
		setListeners();
		// The image stays hidden unless the channel is "xiaomi", which also uses
		// XiaomiUpdateAgent; "tongfang" gets no update check, and every other channel uses
		// UmengUpdateAgent with auto popup and no Wi-Fi restriction.
		xiaoMi_Im.setVisibility(View.GONE);
		if (getApp().getChannel().equals("xiaomi")) {
			xiaoMi_Im.setVisibility(View.VISIBLE);
			XiaomiUpdateAgent.update(this);
		} else if (!getApp().getChannel().equals("tongfang")) {
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.update(this);
			UmengUpdateAgent.setUpdateAutoPopup(true);
		}

		setNew();
	}

	/**
	 * Returns true when every fid of the discipline is in the user's local fids, or when the
	 * discipline has no fid list. Example: fids [a, b] with local [a] gives false. The loop does
	 * not stop early, but once result is false it stays false.
	 */
	private boolean hasFilm(Discipline dis) {
		boolean result = true;
		List<String> localFids = getApp().getSavedUser().getLocalFids();
		List<String> fids = dis.getFids();
		if (fids == null) {
			return result;
		}
		for (String newfid : fids) {
			if (!localFids.contains(newfid)) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Uses the same fixed discipline ids as doClick; "more" has no discipline, so its icon never
	 * changes.
	 */
	private void setNew() {
		if (!hasFilm(getApp().getSavedUser().getDisById("71"))) {
			readingIcon.setImageResource(R.drawable.reading_new);
		}
		if (!hasFilm(getApp().getSavedUser().getDisById("73"))) {
			englishIcon.setImageResource(R.drawable.english_new);
		}
		if (!hasFilm(getApp().getSavedUser().getDisById("15"))) {
			safeIcon.setImageResource(R.drawable.safe_new);
		}
		if (!hasFilm(getApp().getSavedUser().getDisById("14"))) {
			etiquetteIcon.setImageResource(R.drawable.etiquette_new);
		}
		if (!hasFilm(getApp().getSavedUser().getDisById("12"))) {
			scienceIcon.setImageResource(R.drawable.science_new);
		}
		if (!hasFilm(getApp().getSavedUser().getDisById("74"))) {
			worldIcon.setImageResource(R.drawable.world_new);
		}
		if (!hasFilm(getApp().getSavedUser().getDisById("13"))) {
			artsIcon.setImageResource(R.drawable.arts_new);
		}
	}

	// 设置监听事件
	private void setListeners() {
		// doAni and doClick branch on these tag strings, so any tag change must be made in all
		// three places.
		readingIcon.setTag("yd");
		englishIcon.setTag("yy");
		safeIcon.setTag("aq");
		etiquetteIcon.setTag("ly");
		scienceIcon.setTag("kx");
		worldIcon.setTag("sj");
		artsIcon.setTag("ms");
		more.setTag("more");
		// Array order sets the D-pad order and the row split used by inDownCurIndex and
		// deUpCurIndex.
		tabViews = new View[8];
		tabViews[0] = readingIcon;
		tabViews[1] = englishIcon;
		tabViews[2] = safeIcon;
		tabViews[3] = etiquetteIcon;
		tabViews[4] = scienceIcon;
		tabViews[5] = worldIcon;
		tabViews[6] = artsIcon;
		tabViews[7] = more;
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setOnTouchListener(new myOnTouchListener());
		}
	}

	/**
	 * Starts the animation on ACTION_DOWN and returns true for every event, so the view's own
	 * click handling never runs; touching only moves the selection, and opening a tile needs Enter
	 * or D-pad center.
	 */
	class myOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				doAni(v);
			}
			return true;
		}
	}

	/**
	 * doAni removes every touch listener, so they are attached again here before showAlert(2).
	 */
	private void showMore() {
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setOnTouchListener(new myOnTouchListener());
		}
		showAlert(2);

	}

	/**
	 * Passes the discipline under the key "dis", plays a slide transition, then finishes this
	 * screen and calls System.exit(0) right after starting ListActivity.
	 */
	private void toListActivity(Discipline discipline) {
		getApp().setAc(null);
		Intent i = new Intent();
		i.setClass(MainActivity.this, ListActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("dis", discipline);
		i.putExtras(b);
		this.startActivity(i);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		finish();
		System.exit(0);
	}

	/**
	 * 彈跳動畫
	 * 
	 */
	private void doAni(View v) {
		// end() puts the running animators at their final values, so the frame and tile sit at
		// rest before new targets are read from them.
		if (bouncer != null && bouncer.isRunning()) {
			bouncer.end();
		}
		bouncer = new AnimatorSet();

		// Offsets come from laid-out positions relative to the reading title, then get added to
		// every title. Example: frame left 100 and title left 80 give offset 20; a title at left
		// 380 then puts the frame at x 400.
		if (selectOffsetX == 0) {
			selectOffsetX = select.getLeft()
					- findViewById(R.id.reading_title_id).getLeft();
			selectOffsetY = select.getTop()
					- findViewById(R.id.reading_title_id).getTop();
			Log.i(tag, selectOffsetX + " " + selectOffsetY + " "
					+ select.getLeft());
		}

		Log.i(tag, v.toString() + v.getTag());

		// Touch listeners are dropped so no new touch can start another bounce; showMore attaches
		// them again.
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setOnTouchListener(null);
		}

		// 選擇框移動動畫
		float selectx = 0;
		float selecty = 0;

		if (v.getTag().equals("yd")) {
			selectx = findViewById(R.id.reading_title_id).getLeft()
					+ selectOffsetX;
			selecty = findViewById(R.id.reading_title_id).getTop()
					+ selectOffsetY;
		} else if (v.getTag().equals("yy")) {
			selectx = findViewById(R.id.english_title_id).getLeft()
					+ selectOffsetX;
			selecty = findViewById(R.id.english_title_id).getTop()
					+ selectOffsetY;
		} else if (v.getTag().equals("aq")) {
			selectx = findViewById(R.id.safe_title_id).getLeft()
					+ selectOffsetX;
			selecty = findViewById(R.id.safe_title_id).getTop() + selectOffsetY;
		} else if (v.getTag().equals("ly")) {
			selectx = findViewById(R.id.etiquette_title_id).getLeft()
					+ selectOffsetX;
			selecty = findViewById(R.id.etiquette_title_id).getTop()
					+ selectOffsetY;
		} else if (v.getTag().equals("kx")) {
			selectx = findViewById(R.id.science_title_id).getLeft()
					+ selectOffsetX;
			selecty = findViewById(R.id.science_title_id).getTop()
					+ selectOffsetY;
		} else if (v.getTag().equals("sj")) {
			selectx = findViewById(R.id.word_title_id).getLeft() + selectOffsetX;
			selecty = findViewById(R.id.word_title_id).getTop() + selectOffsetY;
		} else if (v.getTag().equals("ms")) {
			selectx = findViewById(R.id.arts_title_id).getLeft() + selectOffsetX;
			selecty = findViewById(R.id.arts_title_id).getTop() + selectOffsetY;
		} else if (v.getTag().equals("more")) {
			selectx = findViewById(R.id.more_title_id).getLeft() + selectOffsetX;
			selecty = findViewById(R.id.more_title_id).getTop() + selectOffsetY;
		}
		// o moves the frame to the title x over 150 ms, and o3 moves it to the title y over 50 ms.
		ObjectAnimator o = ObjectAnimator.ofFloat(select, "x", selectx);
		o.setDuration(150);
		ObjectAnimator o3 = ObjectAnimator.ofFloat(select, "y", selecty);
		o3.setDuration(50);

		// o4 slides the frame off screen: to x -200 when the tile is not right of the english
		// icon, else to getSenceWith.
		ObjectAnimator o4 = ObjectAnimator.ofFloat(select, "x", -200);
		if (v.getLeft() > englishIcon.getLeft()) {
			o4 = ObjectAnimator.ofFloat(select, "x", getApp().getSenceWith());
		}
		o4.setDuration(200);

		// o5 fades the frame out in 100 ms and o6 fades it back in over 200 ms.
		ObjectAnimator o5 = ObjectAnimator.ofFloat(select, "alpha", 0);
		o5.setDuration(100);

		ObjectAnimator o6 = ObjectAnimator.ofFloat(select, "alpha", 1f);
		o6.setDuration(200);

		// 圖標上下彈跳動畫
		int readingTop = v.getTop();
		// Snaps the tile to its layout top in 1 ms, undoing any offset left by an earlier bounce
		// before the new one starts.
		ObjectAnimator oytop = ObjectAnimator.ofFloat(v, "y", v.getTop());
		oytop.setDuration(1);
		oytop.start();
		// Bounce path: up 75 px in 200 ms, back down in 200 ms, up 25 px in 100 ms, then down in
		// 150 ms.
		ObjectAnimator oy = ObjectAnimator.ofFloat(v, "y", v.getTop(),
				readingTop - 75);
		oy.setDuration(200);

		ObjectAnimator oy2 = ObjectAnimator.ofFloat(v, "y", readingTop - 75,
				v.getTop());
		oy2.setDuration(200);

		ObjectAnimator oy3 = ObjectAnimator.ofFloat(v, "y", readingTop,
				readingTop - 25);
		oy3.setDuration(100);

		ObjectAnimator oy4 = ObjectAnimator.ofFloat(v, "y", readingTop - 25,
				readingTop, v.getTop());
		oy4.setDuration(150);

		// The accelerate interpolator is applied to every child animator in the set.
		bouncer.setInterpolator(new AccelerateInterpolator());
		Log.i(tag, " select.getY() = " + select.getY() + " " + selecty);

		// When the frame is on another row, it fades out while sliding off, moves to the new y,
		// then fades in while moving to the new x; oy is not added here, so the tile's motion
		// starts with oy2. On the same row, the tile's upward bounce runs alongside the frame's x
		// and y moves.
		if (select.getY() != selecty) {
			if (v.getTop() > readingIcon.getTop() && select.getY() == selecty) {
				bouncer.play(oy).before(oy2).with(o).with(o3);
			} else {
				bouncer.play(o5).with(o4).before(o3);
				bouncer.play(o3).before(o6);

				bouncer.play(o6).with(o);
			}

		} else {
			bouncer.play(oy).before(oy2).with(o).with(o3);
		}

		// The rest of the bounce chain runs in order oy2, oy3, oy4, after whichever start was
		// chosen above.
		bouncer.play(oy2).before(oy3);
		bouncer.play(oy3).before(oy4);
		bouncer.play(oy4);

		bouncer.start();
	}

	/**
	 * Maps each tile tag to its discipline id, the same ids setNew uses; an unknown tag does
	 * nothing.
	 */
	protected void doClick(View v) {
		if ("yd".equals(v.getTag())) {
			toListActivity(getApp().getSavedUser().getDisById("71"));
		} else if ("yy".equals(v.getTag())) {
			toListActivity(getApp().getSavedUser().getDisById("73"));
		} else if ("aq".equals(v.getTag())) {
			toListActivity(getApp().getSavedUser().getDisById("15"));
		} else if ("ly".equals(v.getTag())) {
			toListActivity(getApp().getSavedUser().getDisById("14"));
		} else if ("kx".equals(v.getTag())) {
			toListActivity(getApp().getSavedUser().getDisById("12"));
		} else if ("sj".equals(v.getTag())) {
			toListActivity(getApp().getSavedUser().getDisById("74"));
		} else if ("ms".equals(v.getTag())) {
			toListActivity(getApp().getSavedUser().getDisById("13"));
		} else if ("more".equals(v.getTag())) {
			showMore();
		}
	}

	/**
	 * MobclickAgent page and session timing; onPause closes what onResume opens.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("主页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("主页");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Fields are cleared after the screen goes away; onKeyUp checks tabViews for null before
		// using it.
		tabViews = null;
		bouncer = null;
		readingIcon = null;
		englishIcon = null;
		safeIcon = null;
		etiquetteIcon = null;
		scienceIcon = null;
		worldIcon = null;

		artsIcon = null;
		more = null;
		select = null;

		xxCount = null;
		xzCount = null;
		xiaoMi_Im = null;
		super.onDestroy();
	}

	/**
	 * 按键处理：返回键弹出退出提示，方向键切换选项，确认键打开选项
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// b marks the key as handled; keys not listed go to the superclass.
		boolean b = false;
		// Back asks for confirmation; only the positive button calls exitApp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("确认退出？")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									exitApp();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
			b = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && tabViews != null) {
			decreaseCurIndex();
			tabViews[mCurrentIndex].requestFocus();
			updateBackground(tabViews[mCurrentIndex].getLeft(),
					tabViews[mCurrentIndex].getTop(),
					tabViews[mCurrentIndex].getRight(),
					tabViews[mCurrentIndex].getBottom(),
					tabViews[mCurrentIndex]);
			b = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && tabViews != null) {
			increaseCurIndex();
			tabViews[mCurrentIndex].requestFocus();
			updateBackground(tabViews[mCurrentIndex].getLeft(),
					tabViews[mCurrentIndex].getTop(),
					tabViews[mCurrentIndex].getRight(),
					tabViews[mCurrentIndex].getBottom(),
					tabViews[mCurrentIndex]);
			b = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && tabViews != null) {
			inDownCurIndex();
			tabViews[mCurrentIndex].requestFocus();
			updateBackground(tabViews[mCurrentIndex].getLeft(),
					tabViews[mCurrentIndex].getTop(),
					tabViews[mCurrentIndex].getRight(),
					tabViews[mCurrentIndex].getBottom(),
					tabViews[mCurrentIndex]);
			b = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && tabViews != null) {
			deUpCurIndex();
			tabViews[mCurrentIndex].requestFocus();
			updateBackground(tabViews[mCurrentIndex].getLeft(),
					tabViews[mCurrentIndex].getTop(),
					tabViews[mCurrentIndex].getRight(),
					tabViews[mCurrentIndex].getBottom(),
					tabViews[mCurrentIndex]);
			b = true;
		} else if ((keyCode == KeyEvent.KEYCODE_ENTER
				|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && tabViews != null) {
			emulateTouchEvent(tabViews[mCurrentIndex].getLeft(),
					tabViews[mCurrentIndex].getTop(),
					tabViews[mCurrentIndex].getRight(),
					tabViews[mCurrentIndex].getBottom(),
					tabViews[mCurrentIndex]);
			b = true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
		return b;

	}

	/**
	 * The bounds are not used; only the view is passed on to doAni.
	 */
	protected void updateBackground(int left, int top, int right, int bottom,
			View v) {
		doAni(v);
	}

	/**
	 * The bounds are not used; the view goes straight to doClick.
	 */
	private void emulateTouchEvent(int left, int top, int right, int bottom,
			View v) {
		doClick(v);
	}

	/**
	 * Wraps past the end. Example: 7 becomes 0.
	 */
	private void increaseCurIndex() {
		mLastIndex = mCurrentIndex;
		mCurrentIndex = (mCurrentIndex + 1) % tabViews.length;
	}

	/**
	 * Wraps past the start. Example: 0 becomes 7.
	 */
	private void decreaseCurIndex() {
		mLastIndex = mCurrentIndex;
		if (mCurrentIndex == 0)
			mCurrentIndex = tabViews.length - 1;
		else
			mCurrentIndex = mCurrentIndex - 1;
	}

	// 选项按每行4个排列，向下跳到下一行
	private void inDownCurIndex() {
		// Moves 4 to reach the same column in the other row, wrapping. Example: 2 becomes 6, and 6
		// becomes 10 % 8 = 2.
		mLastIndex = mCurrentIndex;
		mCurrentIndex = (mCurrentIndex + 4) % tabViews.length;
	}

	/**
	 * Index 0 becomes 7. Any other bottom-row index moves up 4 (5 becomes 1), and a top-row index
	 * moves to the bottom row (2 becomes 6).
	 */
	private void deUpCurIndex() {
		mLastIndex = mCurrentIndex;
		if (mCurrentIndex == 0)
			mCurrentIndex = tabViews.length - 1;
		else if (mCurrentIndex >= 4) {
			mCurrentIndex = mCurrentIndex - 4;
		} else {
			mCurrentIndex = mCurrentIndex + 4;
		}
	}

}
