/*
 * Plays one film's video in full screen with a MediaPlayer drawing on a SurfaceView, and handles
 * TV remote keys for seeking, pausing and leaving. onCreate reads the film and its discipline,
 * builds the player and registers for surface events. surfaceCreated attaches the display and
 * starts asynchronous preparation once, and onPrepared sizes the surface and starts playback. On
 * completion a main-looper handler shows an end overlay with replay and back buttons. A background
 * thread records play statistics in shared preferences and a database each time playback starts or
 * restarts.
 */
package com.pelrotix.demeng_babysee_tv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.pelrotix.demengtvapp.mycomponts.CustomDialog;
import com.pelrotix.demengtvapp.vo.Discipline;
import com.pelrotix.demengtvapp.vo.Film;
import com.pelrotix.demengtvapp.vo.User;
import com.pelrotix.utils.DisciplineDBAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keys reach two handlers: the MediaController's dispatchKeyEvent while the controller holds key
 * focus, and onKeyUp otherwise. Both map the same keys to the same do* methods.
 */
public class CopyOfMyPlayVideoActivity extends BaseActivity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
		SurfaceHolder.Callback {

	/**
	 * Log tag shared by most log calls here.
	 */
	private String tag =  "MyPlayVideoActivity==>>";

	private ImageButton backBtn, replayBtn;
	private AnimationDrawable aniDrawable;
	private RelativeLayout adlayout = null, aniLayout, _layout;

	private ImageView adIm, ani;
	private int vHeight, vWidth;
	
	private SurfaceView surfaceView;
	private MediaPlayer player;
	private SurfaceHolder holder;

	/**
	 * Discipline the film belongs to; doBack hands it back to the list screen.
	 */
	private Discipline discipline;
	private Film film;
	/**
	 * True while the error dialog is open; it stops a second dialog and stops onCompletion from
	 * showing the end overlay.
	 */
	private boolean hasTips = false;
	private MediaController clr; // 媒体播放控制
	/**
	 * Set when playback ends and cleared by doReplay; while true, seek and play/pause keys are
	 * ignored.
	 */
	private boolean isPlayOver = false;
	/**
	 * The name and start time are reported together through tj when leaving.
	 */
	private String movieName;
	private long startTime;
	/**
	 * Guards prepareAsync so it runs at most once, even if the surface is created again.
	 */
	private boolean isPrepare= false;
	// Set once the player has prepared and cleared on an error: only then may it start, pause or seek.
	private boolean isPrepared = false;
	private DisplayImageOptions mDisplayImageOptions;
	private ImageLoader imageLoader;

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		// Mirrors onSaveInstanceState, so the keys "film", "dis" and "isPlayOver" must match
		// there.
		film = (Film) savedInstanceState.getSerializable("film");
		discipline = (Discipline) savedInstanceState.getSerializable("dis");
		isPlayOver = savedInstanceState.getBoolean("isPlayOver");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("film", film);
		outState.putSerializable("dis", discipline);
		outState.putBoolean("isPlayOver", isPlayOver);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_surface);
		// Values from the launching intent take precedence; saved state is used only when the
		// intent did not carry them.
		Bundle bun = getIntent() == null ? null : getIntent().getExtras();
		if (bun != null) {
			film = (Film) bun.getSerializable("film");
		}
		if (film == null && savedInstanceState != null) {
			film = (Film) savedInstanceState.getSerializable("film");
		}
		if (bun != null) {
			discipline = (Discipline) bun.getSerializable("dis");
		}
		if (discipline == null && savedInstanceState != null) {
			discipline = (Discipline) savedInstanceState.getSerializable("dis");
		}
		adlayout = (RelativeLayout) findViewById(R.id.adview_id);
		adlayout.setVisibility(View.GONE);

		_layout = (RelativeLayout) findViewById(R.id.playswfly);
		_layout.setBackgroundColor(Color.BLACK);

		replayBtn = (ImageButton) findViewById(R.id.replay_id);
		backBtn = (ImageButton) findViewById(R.id.back_id);

		adIm = (ImageView) findViewById(R.id.adpic_id);
		aniLayout = (RelativeLayout) findViewById(R.id.ani);
		ani = (ImageView) findViewById(R.id.animationIV);

		// The animation is the loading indicator; it runs until hideLoading sees the player
		// actually playing.
		aniDrawable = (AnimationDrawable) ani.getDrawable();
		aniDrawable.start();
		isPlayOver = false;

		surfaceView = (SurfaceView) findViewById(R.id.video_surface);

		// A MediaController subclass so remote keys still work while the controller overlay has
		// focus.
		clr = new MediaController(CopyOfMyPlayVideoActivity.this) {
			public boolean dispatchKeyEvent(KeyEvent event) {

				int keyCode = event.getKeyCode();
				int action = event.getAction();
				// key presses are consumed; keys are handled on release
				if (action != KeyEvent.ACTION_DOWN) {
					// After playback ends, every released key only hides the controller, so the
					// end overlay's own key handling in onKeyUp takes over.
					if (isPlayOver && clr != null) {
						clr.hide();
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_BACK) {
						clr.hide();
						doBack();
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP
							|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						clr.show(3000);
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						doFastBack();
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						doFfw();
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_ENTER
							|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
						// When the end overlay is showing, Enter acts on whichever button has
						// focus; if neither has focus the event falls through to super.
						if (adlayout != null
								&& adlayout.getVisibility() == View.VISIBLE) {
							if (replayBtn != null && replayBtn.hasFocus()) {
								doReplay();
								return true;
							} else if (backBtn != null && backBtn.hasFocus()) {
								doBack();
								MobclickAgent
										.onEvent(CopyOfMyPlayVideoActivity.this,
												"back_btn");
								return true;
							}
						} else if (player != null) {
							doOk();
							return true;
						}
					}
				} else {
					return true;
				}
				return super.dispatchKeyEvent(event);
			}
		};
		// initPlayer runs before the callback is added, so player and its data source exist by the
		// time surfaceCreated uses them.
		holder = surfaceView.getHolder();
		initPlayer();
		holder.addCallback(this); // 添加回调函数
		movieName = film.getFilmName();
		// Start of the viewing session, later passed to tj together with movieName.
		startTime = System.currentTimeMillis();
		updateDBA();
		imageLoader = this.getApp().getImLoader();
		mDisplayImageOptions = this.getApp().getOps();
		if (imageLoader != null && mDisplayImageOptions != null)
			imageLoader.displayImage(film.getAdUrl(), adIm, mDisplayImageOptions);

	}

	@Override
	protected void onPause() {
		if (player != null && !isPlayOver && isPrepared) {
			film.setCurrPos(player.getCurrentPosition());
			player.pause();
		}
		Log.i(tag, "Pause------------");
		MobclickAgent.onPageEnd("视频播放页");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Resumes from the position saved in onPause, then sets it to -1 so a later resume without
		// a new save does not seek again.
		if (film.getCurrPos() > 0 && player != null && !isPlayOver) {
			player.seekTo(film.getCurrPos());
			player.start();
			film.setCurrPos(-1);
		}
		MobclickAgent.onPageStart("视频播放页");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
		Log.v("Surface Change:::", "surfaceChanged called");
	}

	private void initPlayer() {
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnInfoListener(this);
		player.setOnPreparedListener(this);
		player.setOnSeekCompleteListener(this);
		player.setOnVideoSizeChangedListener(this);
		setVideoData();
	}

	private void setVideoData() {
		String path = "";
		// The screen width picks the stream: 1280 or wider uses the full URL, anything narrower
		// uses the small URL.
		int w = getApp().getSenceWith();
		if (w >= 1280) {
			path = film.getFilmUrl();
		} else {
			path = film.getSmallFilmUrl();
		}
		// A failed setDataSource is only printed; the later prepareAsync may then throw
		// IllegalStateException, which surfaceCreated routes to onError.
		try {
			player.setDataSource(path);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {

		Log.i(tag, "surfaceCreated----");
		player.setDisplay(holder); // 设置显示的图像
		// The display is reattached on every surface creation, but preparation is requested only
		// the first time.
		if (!isPrepare) {
			isPrepare = true;
			try {
				player.prepareAsync();
			} catch (IllegalStateException e) {
				Log.w(tag, "prepareAsynced----");
				onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
			// Binding the controller here, after preparation was requested, means its calls reach
			// a player that already has a source.
			setControl();
		}
	}

	private void setControl() {
		// Each control call goes straight to player; buffering is always reported as 100 percent.
		clr.setMediaPlayer(new MediaController.MediaPlayerControl() {

			public boolean canPause() {
				return true;
			}

			public boolean canSeekBackward() {
				return true;
			}

			public boolean canSeekForward() {
				return true;
			}

			public int getAudioSessionId() {
				return player.getAudioSessionId();
			}

			public int getBufferPercentage() {
				return 100;
			}

			public int getCurrentPosition() {
				return player.getCurrentPosition();
			}

			public int getDuration() {
				return player.getDuration();
			}

			public boolean isPlaying() {
				return player.isPlaying();
			}

			public void pause() {
				player.pause();
			}

			public void seekTo(int i) {

				player.seekTo(i);
			}

			public void start() {
				player.start();
			}
		});
		// Anchored to the full-screen layout and hidden at once; it appears only through
		// show(3000) calls from the key handlers.
		clr.setAnchorView(_layout); // 设置界面
		clr.hide();
	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		Log.i("Surface Destory:::", "surfaceDestroyed called");
	}

	public void onVideoSizeChanged(MediaPlayer mediaplayer, int i, int j) {
		Log.i("Video Size Change", j + "onVideoSizeChanged called" + i);
	}

	public void onSeekComplete(MediaPlayer mp) {
		Log.i("Seek Completion", "onSeekComplete called");
	}

	public void onPrepared(MediaPlayer mediaplayer) {

		Log.i(tag, "=========prepared=-===========");
		// From here on start, pause and seek are allowed; onError clears the flag again.
		isPrepared = true;
		String channel = this.getApp().getChannel();
		// Except for the "kukai" channel, the surface is fitted to the largest 16:10 box (1.6 is
		// 16/10 and 0.625 is 10/16). For a 1920x1080 surface, w is 1728, which is not more than
		// 1920, so the size becomes 1728x1080. For 1280x1024, w is 1638, which is more than 1280,
		// so the size becomes 1280x800.
		if (!channel.equals("kukai")) {
			vWidth = surfaceView.getWidth();
			vHeight = surfaceView.getHeight();
			int w = (int) (1.6f * vHeight);

			RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) surfaceView
					.getLayoutParams();

			if (vWidth < w) {
				int h = (int) (0.625f * vWidth);
				lps.width = vWidth;
				lps.height = h;
			} else {
				lps.width = w;
				lps.height = vHeight;
				Log.i(tag, "-----------hhhhhhh" + w + " " + vHeight);
			}
			surfaceView.setLayoutParams(lps);
		} else {
			// For the "kukai" channel the buffer is fixed to the app's stored screen size instead
			// of resizing the view.
			holder.setFixedSize(getApp().getSenceWith(),
					getApp().getSenceHeight());
			Log.i(tag, surfaceView.getHeight() + "---h--===------kukai====="
					+ "w" + "====" + surfaceView.getWidth());
		}
		// start must come before hideLoading, because hideLoading only hides the indicator while
		// the player is playing.
		player.start();
		hideLoading();
	}
 
	@Override
	public boolean onInfo(MediaPlayer player, int whatInfo, int extra) {

		switch (whatInfo) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			showLoading();
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			hideLoading();
			break;
		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			Log.i(tag, whatInfo + " extra" + extra);
			break;
		}

		// Returning false leaves the info event unconsumed by this listener.
		return false;
	}

	public boolean onError(MediaPlayer mediaplayer, int i, int j) {

		Log.i("Play Error:::", "onError called" + i);
		switch (i) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			Log.i("Play Error:::", "MEDIA_ERROR_SERVER_DIED");
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Log.i("Play Error:::", "MEDIA_ERROR_UNKNOWN");
			break;
		default:
			break;
		}
		// Stops later key actions from calling pause or seek on the failed player.
		isPrepared = false;
		// At most one dialog is shown at a time: the app alarm is cancelled while it is open, and
		// the dialog's onStop clears hasTips and sets the alarm again.
		if (!hasTips) {
			hasTips = true;
			getApp()
					.cancelAlarmTime(getApplicationContext());
			CustomDialog cd = new CustomDialog(
					CopyOfMyPlayVideoActivity.this, R.style.CustomDialog,
					0) {
				@Override
				public void onStop() {
					hasTips = false;
					CopyOfMyPlayVideoActivity.this.getApp().setAlarmTime(
							CopyOfMyPlayVideoActivity.this.getApplicationContext(),
							System.currentTimeMillis());
				}
			};
			cd.show();
		}
		// Returning false means MediaPlayer will also call onCompletion; hasTips is already true
		// there, so the end overlay is not shown under the dialog.
		return false;
	}

	public void onCompletion(MediaPlayer mediaplayer) {
		Log.i("Play Over:::", "onComletion called");
		// The overlay work goes through reInitHandler, which runs on the main looper so the view
		// changes happen on the UI thread.
		if (!hasTips) {
			reInitHandler.sendMessage(new Message());
		}
	}

	/**
	 * Shows the end-of-play overlay: pauses the player, marks the play as over and makes the
	 * overlay visible.
	 */
	Handler reInitHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			Log.i(tag, "播放结束");
			if (player != null) {
				player.pause();
			}
			isPlayOver = true;
			adlayout.setVisibility(View.VISIBLE);
			// Touch listeners act on finger release (ACTION_UP) only; other touch actions return
			// false and are not consumed.
			replayBtn.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						doReplay();
						return true;
					} else {
						return false;
					}
				}
			});
			// Giving focus to replay means Enter replays by default, since the key handlers check
			// which button has focus.
			replayBtn.requestFocus();
			backBtn.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						doBack();
						MobclickAgent.onEvent(CopyOfMyPlayVideoActivity.this,
								"back_btn");
						return true;
					} else {
						return false;
					}
				}
			});

		}
	};

	public void doPlayVideo() {
		player.start();
	}

	public void doPauseVideo() {
		player.pause();
	}

	protected void onDestroy() {
		// Tears down in order: hide the controller, release the native player, detach the surface
		// callback, then drop view and data references.
		if (clr != null) {
			clr.hide();
			clr.removeAllViews();
			clr = null;
		}
		if (player != null) {
			player.release();
			player = null;
		}
		holder.removeCallback(this);
		holder = null;
		surfaceView = null;
		replayBtn = null;
		backBtn = null;
		ani = null;
		aniDrawable = null;
		film = null;
		discipline = null;
		_layout.removeAllViews();
		adlayout.removeAllViews();
		adlayout = null;
		super.onDestroy();
	}

	private void hideLoading() {
		// The indicator is hidden only while the player is playing, so a call made before playback
		// starts leaves it showing.
		if (player != null && player.isPlaying()) {
			if (aniDrawable != null) {
				aniDrawable.stop();
				ani.setVisibility(View.GONE);
				aniLayout.setVisibility(View.GONE);

			}
		}
	}

	private void showLoading() {
		// Checking that ani is gone keeps repeated buffering-start events from restarting an
		// animation that is already running.
		if (aniDrawable != null && ani.getVisibility() == View.GONE) {
			aniDrawable.start();
			ani.setVisibility(View.VISIBLE);
			aniLayout.setVisibility(View.VISIBLE);
		}

	}

	private void updateDBA() {
		// The thread keeps its own reference: onDestroy may null the field while it runs.
		final Film film = this.film;
		// Runs off the main thread because it commits preferences and opens the database.
		new Thread() {
			public void run() {
				if (film != null) {
					Gson gson;
					User user = getApp().getSavedUser();
					// The user's star total rises only while the film has fewer than 5 stars; the
					// film's own count is increased later. A film at 4 stars adds one to the user,
					// then becomes 5, so the next play adds nothing.
					if (film.getXingxing() < 5) {
						user.setXingxingTotal(user.getXingxingTotal() + 1);
					}
					// A film whose medal value is 0 adds one to the user's medal total and its id
					// to the local id list; the film's medal is later set to 1, so this happens
					// once per film.
					if (film.getXunZhang() == 0) {
						user.setXunZhangTotal(user.getXunZhangTotal() + 1);

						List<String> fids = getApp()
								.getSavedUser().getLocalFids();
						fids.add(film.getId());
						user.setLocalFids(fids);
					}
					film.setClickCount(film.getClickCount() + 1);
					film.setNew(false);
					gson = new Gson();
					String str = gson.toJson(user);
					SharedPreferences pre = getSharedPreferences("data",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor sharedata = pre.edit();
					sharedata.putString("User", str).commit();
					film.setXingxing(film.getXingxing() + 1);
					film.setXunZhang(1);
					DisciplineDBAdapter db = new DisciplineDBAdapter(
							getApplicationContext());

					// A row id of -1 means no database row yet: a row is inserted and its new id
					// kept in the film. Otherwise the existing row is updated with the new star
					// and medal values.
					if (film.getRid() == -1) {
						long c = db.open().insertConfig(
								getApp().getSavedUser()
										.getUid(), "-1", film.getId(),
								film.getXingxing(), film.getXunZhang());
						film.setRid(c);

						Log.i(tag, "updateDatabase " + c);
						List<String> fids = getApp()
								.getSavedUser().getLocalFids();
						fids.add(film.getId());
					} else {
						boolean c = db.open().updateConfig(film.getRid(),
								getApp().getSavedUser().getUid(),
								"-1", film.getId(), film.getXingxing(),
								film.getXunZhang());
						Log.i(tag, "updateDatabase " + c);
					}
					db.close();

					pre = getSharedPreferences("data",
							Context.MODE_PRIVATE);
					// "TjFids" holds a JSON list of films. A missing or empty value becomes an
					// empty list, and the current film is then added.
					String json = pre.getString("TjFids", "");
					List<Film> tjFilms = gson.fromJson(json,
							new TypeToken<List<Film>>() {
							}.getType());
					if (tjFilms == null) {
						tjFilms = new ArrayList<Film>();
					}
					// When the list has entries, every stored film's URLs are blanked and the
					// entry with the same id gets one more click. The film is appended only if no
					// entry matched, and it keeps its own URLs.
					if (!tjFilms.isEmpty()) {
						boolean hasTheFilm = false;
						for (Film fm : tjFilms) {
							fm.setAdUrl("");
							fm.setFilmHeadImgUrl("");
							fm.setFilmUrl("");
							fm.setSmallFilmUrl("");
							if (fm.getId() != null
									&& fm.getId().equals(film.getId())) {
								fm.setClickCount(fm.getClickCount() + 1);
								hasTheFilm = true;
							}
						}
						if (!hasTheFilm) {
							tjFilms.add(film);
						}
					} else {
						tjFilms.add(film);
					}
					String fidjson = gson.toJson(tjFilms);
					Log.i(tag, fidjson);
					pre = getSharedPreferences("data", Context.MODE_PRIVATE);
					sharedata = pre.edit();
					sharedata.putString("TjFids", fidjson).commit();

				}
			}
		}.start();
	}

	private void doReplay() {
		isPlayOver = false;
		adlayout.setVisibility(View.GONE);
		// Shows the loading indicator again and records another play before rewinding to the
		// start.
		aniDrawable.start();
		ani.setVisibility(View.VISIBLE);
		aniLayout.setVisibility(View.VISIBLE);
		updateDBA();
		player.seekTo(0);
		player.start();
		MobclickAgent.onEvent(this, "replay");
	}

	private void doBack() {
		// Listeners are detached first so no completion, error or info callback runs while
		// leaving. pause() is called only once the player has prepared, because pausing an
		// unprepared player is an illegal state.
		if (player != null) {
			Log.d(tag, "do--paused---");
			player.setOnCompletionListener(null);
			player.setOnErrorListener(null);
			player.setOnInfoListener(null);
			player.setOnPreparedListener(null);
			player.setOnSeekCompleteListener(null);
			player.setOnVideoSizeChangedListener(null);
			if (isPrepared) {
				player.pause();
			}
			Log.d(tag, "paused---");
		} else {
			Log.d(tag, "player---null");
		}
		// Ends the viewing session through tj with the name and start time from onCreate. It then
		// returns to ListActivity with the discipline and finishes this screen using a slide
		// animation.
		getApp().setAc(null);
		tj(movieName, startTime, true);
		Intent i = new Intent();
		i.setClass(CopyOfMyPlayVideoActivity.this, ListActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("dis", discipline);
		i.putExtras(b);
		startActivity(i);
		this.finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	private void doFfw() {
		if (!isPrepared) {
			return;
		}

		int frPos = player.getCurrentPosition();
		// Films longer than 5 minutes (300000 ms) step by a twentieth of their length, so a
		// 40-minute film (2400000 ms) jumps 120000 ms. Shorter films step a fixed 15000 ms. The
		// target is clamped to the duration.
		if (player.getDuration() > 5 * 60 * 1000) {
			frPos += player.getDuration() / 20;
		} else {
			frPos += 15 * 1000;
		}
		if (frPos > player.getDuration()) {
			frPos = player.getDuration();
		}
		player.seekTo(frPos);
		clr.show(3000);
	}

	private void doFastBack() {
		if (!isPrepared) {
			return;
		}
		int frPos = player.getCurrentPosition();
		if (player.getDuration() > 5 * 60 * 1000) {
			frPos -= player.getDuration() / 20;
		} else {
			frPos -= 15 * 1000;
		}
		// The rewind step is the same as in doFfw and is clamped at 0, so pressing left near the
		// start seeks to the beginning.
		if (frPos < 0) {
			frPos = 0;
		}
		player.seekTo(frPos);
		clr.show(3000);
	}

	/**
	 * This toggles play and pause, cancelling the app alarm on pause and setting it on resume. A
	 * player that has not prepared yet is left alone.
	 */
	private void doOk() {
		if (!isPrepared) {
			return;
		}
		if (player.isPlaying()) {
			player.pause();
			getApp()
					.cancelAlarmTime(CopyOfMyPlayVideoActivity.this);
		} else {
			player.start();
			getApp().setAlarmTime(
					CopyOfMyPlayVideoActivity.this,
					System.currentTimeMillis());
		}
		clr.show(3000);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.i(tag, "----+++++++++----keyCode" + keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP
				|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			// After playback ends the arrow keys are still consumed but do nothing.
			if (!isPlayOver) {
				clr.show(3000);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (!isPlayOver) {
				doFastBack();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (!isPlayOver) {
				doFfw();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_ENTER
				|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			// Enter acts on the focused overlay button. With the overlay hidden it toggles play
			// and pause, or is just consumed once play is over.
			if (adlayout != null && adlayout.getVisibility() == View.VISIBLE) {
				if (replayBtn != null && replayBtn.hasFocus()) {
					doReplay();
					return true;
				} else if (backBtn != null && backBtn.hasFocus()) {
					doBack();
					MobclickAgent.onEvent(CopyOfMyPlayVideoActivity.this,
							"back_btn");
					return true;
				}
			} else if (player != null) {
				if (!isPlayOver) {
					doOk();
				}
				return true;
			}
		}

		// Keys not matched above, and Enter on the overlay with neither button focused, go to the
		// default handling.
		return super.onKeyUp(keyCode, event);
	}
}
