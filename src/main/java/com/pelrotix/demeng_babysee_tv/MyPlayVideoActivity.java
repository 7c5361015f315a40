/*
 * Plays one film's video full screen on a SurfaceView with a MediaPlayer, driven by TV remote
 * keys. onCreate takes the Film and Discipline from the intent extras or from saved state, then
 * builds a player whose source depends on screen width. surfaceCreated attaches the display and
 * prepares the player asynchronously. onPrepared sizes the surface, starts playback and begins a
 * poll that hides the loading animation once the position moves. On completion an end layout
 * offers replay and back. The flags isPrepared, isPlayOver and hasTips decide which player calls,
 * key actions and end handling are allowed at any moment.
 */
package com.pelrotix.demeng_babysee_tv;

import android.app.Dialog;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import java.util.Iterator;
import java.util.List;

public class MyPlayVideoActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
		SurfaceHolder.Callback {
	private Dialog dialog;
	private String tag = "MyPlayVideoActivity==>>";
	private SurfaceView surfaceView;
	private MediaPlayer player;
	private SurfaceHolder holder;
	private Film film;
	private ImageButton replayBtn;
	private ImageButton backBtn;
	private RelativeLayout _layout;
	private AnimationDrawable aniDrawable;
	private RelativeLayout aniLayout;
	private ImageView ani;
	private MediaController clr;
	private RelativeLayout adlayout = null;
	private ImageView adIm;
	private Discipline discipline;
	private int vWidth; 
	private int vHeight;
	private ImageLoader imageLoader;
	private DisplayImageOptions mDisplayImageOptions;
	private boolean hasTips = false;
	private String movieName;
	private long startTime;
	private boolean isPlayOver=false;
	private boolean isPrepare = false;
	// Set once the player has prepared and cleared on an error: only then may it start, pause or seek.
	private boolean isPrepared = false;
	/**
	 * isPrepare is not kept: the recreated activity's player is new and has still to be prepared.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		film = (Film) savedInstanceState.getSerializable("film");
		discipline = (Discipline) savedInstanceState.getSerializable("dis");
		isPlayOver = savedInstanceState.getBoolean("isPlayOver");
		super.onRestoreInstanceState(savedInstanceState);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("film", film);
		outState.putSerializable("dis", discipline);
		outState.putBoolean("isPlayOver", isPlayOver);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The Film is read from the intent extras first and from saved state only when the extras
		// lack it; the Discipline is found the same way. A null Film after both sources fails at
		// getFilmName below.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_surface);
		Bundle b = null;
		if (getIntent() == null) {
			
		}else {
			b = getIntent().getExtras();
		}
		if (b != null) {
			film = (Film) b.getSerializable("film");
		}
		if (film == null&& savedInstanceState!= null) {
			film = (Film) savedInstanceState.getSerializable("film");
		}
		if (b != null) {
			discipline = (Discipline) b.getSerializable("dis");
		}
		if (discipline == null&& savedInstanceState!= null) {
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
		aniDrawable = (AnimationDrawable) ani.getDrawable();
		aniDrawable.start();
		if (dialog != null) {
			dialog.show();
		}
		isPlayOver = false;
		surfaceView = (SurfaceView) this.findViewById(R.id.video_surface);
		// The controller forwards every key to the activity, so remote keys still reach onKeyUp
		// while its bar is showing.
		clr = new MediaController(this) {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {

				return MyPlayVideoActivity.this.dispatchKeyEvent(event);
			}
		};
		holder = surfaceView.getHolder();
		// The player is built and given its source before the surface callback is registered, so
		// surfaceCreated always finds a player to attach the display to.
		initPlayer();
		holder.addCallback(this);
		movieName = film.getFilmName();
		// Viewing is counted as soon as the page opens, not when playback ends.
		startTime = System.currentTimeMillis();
		updateDBA();
		imageLoader = this.getApp().getImLoader();
		mDisplayImageOptions = getApp().getOps();
		if(imageLoader!=null&&mDisplayImageOptions!=null){
			imageLoader.displayImage(film.getAdUrl(),adIm,mDisplayImageOptions);		
		}
	}

	protected void onPause() {

		// The position is saved and playback paused only for a prepared player that has not
		// finished; pausing an unprepared player would be an illegal state.
		if (player != null&&!isPlayOver&&isPrepared) {
			film.setCurrPos(player.getCurrentPosition());
			player.pause();
		}
		Log.i(tag, "Pause------------");
		MobclickAgent.onPageEnd("视频播放页");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	protected void onResume() {
		// A positive saved position means onPause stored one. It is reset to -1 after the seek so
		// a later resume does not jump back again.
		if (film.getCurrPos() > 0&&player!=null&&!isPlayOver) {
			player.seekTo(film.getCurrPos());
			player.start();
			film.setCurrPos(-1);
		}
		MobclickAgent.onPageStart("视频播放页");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
		Log.v("Surface Change:::", "surfaceChanged called");
	}

	/**
	 * Any old player is released before a new one is made, so only one player at a time holds
	 * decoder resources. The activity listens for every player event. isPrepare is not reset here,
	 * so a caller that needs the new player prepared must call prepareAsync itself, as doReplay
	 * does.
	 */
	private void initPlayer() {
		if (player != null) {
			player.release();
		}
		isPrepared = false;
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
		// Screens at least 1280 pixels wide get the full film URL and narrower ones the small one.
		// Source exceptions are only printed; the player then stays idle, so prepareAsync in
		// surfaceCreated throws and the catch there routes the failure to onError.
		int width = getApp().getSenceWith();
		String dataPath;
		if(width>=1280){
			dataPath = film.getFilmUrl();
		}else{
			dataPath = film.getSmallFilmUrl();
		}
		try {
			player.setDataSource(dataPath);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void surfaceCreated(SurfaceHolder surfaceholder) {
		Log.i(tag, "surfaceCreated----");
		player.setDisplay(holder);
		if(!isPrepare){
			isPrepare = true;
			try{
				player.prepareAsync();
			}catch (IllegalStateException e) {
				Log.w(tag, "prepareAsynced----");
				onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
			setControl();
			}
	}

	/**
	 * The controller reports the stream as fully buffered and always pausable and seekable. Each
	 * call reads the player field when it runs, so after initPlayer swaps players the controller
	 * drives the new one.
	 */
	private void setControl() {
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

			public void seekTo(int arg0) {
				player.seekTo(arg0);
			}

			public void start() {
				player.start();
			}

			public int getAudioSessionId() {
				return player.getAudioSessionId();
			}
		});
		clr.setAnchorView(_layout);
		clr.hide();
	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		Log.i("Surface Destory:::", "surfaceDestroyed called");
	}

	public void onVideoSizeChanged(MediaPlayer mediaplayer, int i, int j) {
		Log.i("Video Size Change", j + "onVideoSizeChanged called" + i);
	}

	public void onSeekComplete(MediaPlayer mediaplayer) {
		Log.i("Seek Completion", "onSeekComplete called");
	}

	public void onPrepared(MediaPlayer mediaplayer) {
		Log.i(tag, "=========prepared=-===========");
		isPrepared = true;
		// Outside one particular channel, the surface is fitted to a 16:10 box inside its current
		// size. For a 1920x1080 surface, targetWidth is 1728; that is not above 1920, so the
		// result is 1728x1080. For 1280x900, targetWidth is 1440; 1280 is smaller, so the result
		// is 1280 wide and 800 high. That one channel instead fixes the buffer to the app's screen
		// size.
		if (!this.getApp().getChannel().equals("kukai"))   {
			 vWidth = surfaceView.getWidth();  
			 vHeight = surfaceView.getHeight();  
			 int targetWidth = (int)(vHeight*1.6f);
			 RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();  
		      if (vWidth < targetWidth) {  
		    	  int targetHeight = (int)(vWidth*0.625f);
		    	  lps.width = vWidth;
		    	  lps.height = targetHeight;
		       } else {  
		    	  lps.width = targetWidth;
		    	  lps.height = vHeight;
		    	  Log.i(tag, "-----------hhhhhhh"+targetWidth+" "+vHeight);
		       }  
		      surfaceView.setLayoutParams(lps); 		
		}else{
			 holder.setFixedSize(getApp().getSenceWith(),getApp().getSenceHeight());
			 Log.i(tag, surfaceView.getHeight()+"---h--===------kukai=====w===="+surfaceView.getWidth());
		}
		player.start();
		// The poll starts 10 ms after start() and keeps the loading animation up until the
		// position actually advances.
		aniHideHandler.postDelayed(aniHideRunalble, 10);
	}

	/**
	 * Buffering start and end show and hide the loading dialog. Returning false leaves each info
	 * event to the platform as well.
	 */
	public boolean onInfo(MediaPlayer mp, int whatInfo, int extra) {
		switch (whatInfo) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			showLoading();		
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			hideLoading();
			break;
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			
			break;
		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			Log.i(tag, whatInfo + " extra" + extra);
			break;
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			
			break;
		}
		return false;
	}

	/**
	 * isPrepared is cleared so that the key handlers and onPause stop touching the failed player.
	 * Returning false means MediaPlayer then calls onCompletion, which does nothing while hasTips
	 * is set. hasTips keeps a second error from stacking another dialog. The app alarm is
	 * cancelled while the dialog is open and restarted from the current time when it stops.
	 */
	public boolean onError(MediaPlayer mediaplayer, int i, int j) {
		Log.e(tag, "Play Error::: onError called" + i);
		switch (i) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			Log.e(tag, "MEDIA_ERROR_SERVER_DIED");
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Log.e(tag, "MEDIA_ERROR_UNKNOWN");
			break;
		case -38:
			Log.e(tag, "==============error -38");
			break;
		}
		isPrepared = false;
		if(!hasTips){
			Log.w(tag, "========****=====show tips");
			hasTips = true;
			getApp().cancelAlarmTime(getApplicationContext());
			CustomDialog cd = new CustomDialog(this, R.style.CustomDialog,0){
				 @Override
				public void onStop() {
					hasTips=false;
					 MyPlayVideoActivity.this.getApp().setAlarmTime(MyPlayVideoActivity.this.getApplicationContext(), System.currentTimeMillis());
				}
			};
			cd.show();
		}
		return false;
	}

	/**
	 * Skipped while an error dialog is showing. If pausing throws because the player is in a bad
	 * state, a fresh player is built; in both cases the end screen is shown through a main-thread
	 * message.
	 */
	public void onCompletion(MediaPlayer mediaplayer) {
		Log.i(tag, "Play Over::: onComletion called");
		if(!hasTips){
		try{
			player.pause();
		}catch (IllegalStateException e) {
			Log.w(tag, "pause---oncomletion");
			initPlayer();
		}
		reInitHandler.sendMessage(new Message());
		}
	}

	/**
	 * Shows the end screen on the main thread. isPlayOver from here on turns off seek, controller
	 * and play/pause keys. The buttons act on finger release only, and focus moves to replay so
	 * that Enter or center presses it.
	 */
	Handler reInitHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Log.i(tag, "播放结束");
			isPlayOver = true;
			adlayout.setVisibility(View.VISIBLE);
			replayBtn.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						doReplay();
					} else
						return false;
					return true;
				}
			});
			replayBtn.requestFocus();
			backBtn.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						doBack();
						MobclickAgent.onEvent(MyPlayVideoActivity.this, "back_btn");
					} else
						return false;
					return true;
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

	/**
	 * Views, player and holder are dropped so the finished activity holds no media or view
	 * resources.
	 */
	protected void onDestroy() {
		if (clr != null) {
			clr.hide();
			clr.removeAllViews();
			clr = null;
		}
		// The start poll stops, and the player is released under the lock the poll reads it with.
		aniHideHandler.removeCallbacks(aniHideRunalble);
		if (player != null) {
			synchronized (this) {
				player.release();
				player = null;
			}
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

	/**
	 * Acts only while the player is playing, so a buffering end seen during a pause leaves the
	 * animation and dialog up.
	 */
	private void hideLoading() {
		if (player != null && player.isPlaying()) {
			if (aniDrawable != null) {
				aniDrawable.stop();
				ani.setVisibility(View.GONE);
				aniLayout.setVisibility(View.GONE);
			}
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}

	private void showLoading() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Created on the thread that builds the activity, so the poll is posted back to that thread
	 * and only the position check moves off it.
	 */
	Handler aniHideHandler = new Handler();
	Runnable aniHideRunalble = new Runnable() {

		public void run() {
			// Polls on a worker thread until playback has actually advanced
			Runnable r = new Runnable() {

				public void run() {
					// Playback counts as started only once the position passes 10 ms. Until then
					// the check is re-posted every 15 ms, and each check runs on a new thread. With
					// the player gone the poll stops.
					synchronized (MyPlayVideoActivity.this) {
						if (player != null && player.getCurrentPosition() > 10) {
							handler.sendMessage(new Message());
							Log.d(tag, "----开始播放==---");
						} else if (player != null) {
							Log.d(tag, "----等待开始播放===---");
							aniHideHandler.postDelayed(aniHideRunalble, 15);
						}
					}
				}
			};
			new Thread(r).start();
		}
	};

	/**
	 * Runs once playback has first advanced. It hides the start-up animation and only then creates
	 * the loading dialog, so the dialog exists for later buffering but not during first start.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			hideLoading();
			dialog = createLoadingDialog(MyPlayVideoActivity.this,
							getResources().getString(R.string.buffing));
		}
	};

	/**
	 * Updates the saved user, the film's database row and the stored list under the key TjFids off
	 * the main thread. For a film with star value 4 and medal value 0, both user totals rise by
	 * one and the film's id is added to the user's local ids. The film then becomes 5 and 1, so a
	 * later play adds neither total again.
	 */
	private void updateDBA() {
		// The thread keeps its own reference: onDestroy may null the field while it runs.
		final Film film = this.film;
		new Thread() {
			@Override
			public void run() {
				if (film != null) {
					User user = getApp().getSavedUser();
					if (film.getXingxing() < 5) {
						user.setXingxingTotal(user.getXingxingTotal() + 1);
					}
					if (film.getXunZhang() == 0) {
						user.setXunZhangTotal(user.getXunZhangTotal() + 1);
						List<String> localFids = getApp().getSavedUser().getLocalFids();
						localFids.add(film.getId());
						user.setLocalFids(localFids);
					}
					film.setClickCount(film.getClickCount() + 1);
					film.setNew(false);
					Gson gson = new Gson();
					String json = gson.toJson(user);
					SharedPreferences sharedata = getSharedPreferences("data",
							MODE_PRIVATE);
					SharedPreferences.Editor e = sharedata.edit();
					// The user is written before the film's own values change, so the star check
					// above uses the value from before this play.
					e.putString("User", json).commit();
					film.setXingxing(film.getXingxing() + 1);
					film.setXunZhang(1);
					DisciplineDBAdapter dbAdapter = new DisciplineDBAdapter(
							getApplicationContext());
					// A row id of -1 means the film has no database row yet. The id returned by
					// the insert is kept on the film so later plays update that row instead of
					// adding another.
					if (film.getRid() == -1) {
						long rid = dbAdapter.open().insertConfig(
								getApp().getSavedUser().getUid(), "-1", film.getId(),
								film.getXingxing(), film.getXunZhang());
						film.setRid(rid);
						Log.i(tag, "updateDatabase " + rid);
						List<String> fids = getApp().getSavedUser().getLocalFids();
						fids.add(film.getId());
					} else {
						boolean flag = dbAdapter.open().updateConfig(
								film.getRid(), getApp().getSavedUser().getUid(),
								"-1", film.getId(), film.getXingxing(),
								film.getXunZhang());
						Log.i(tag, "updateDatabase " + flag);
					}
					dbAdapter.close();
					SharedPreferences preferences = getSharedPreferences("data",
							MODE_PRIVATE);
					// A missing key gives an empty string, which Gson parses to null; the check
					// below turns that into an empty list.
					String json1 = preferences.getString("TjFids", "");
					List<Film> tjfids = gson.fromJson(json1,
							new TypeToken<List<Film>>() {
							}.getType());
					if (tjfids == null) {
						tjfids = new ArrayList<Film>();
					}
					// URL fields of the films already stored are blanked before writing them back.
					// A film whose id matches gets its click count raised; otherwise the current
					// film is added.
					if (!tjfids.isEmpty()) {
						boolean hasFilm = false;
						Iterator<Film> it = tjfids.iterator();
						while (it.hasNext()) {
							Film f = it.next();
							f.setAdUrl("");
							f.setFilmHeadImgUrl("");
							f.setFilmUrl("");
							f.setSmallFilmUrl("");
							if (f.getId() != null&& f.getId().equals(film.getId())) {
								f.setClickCount(f.getClickCount() + 1);
								hasFilm = true;
							}
						}
						if (!hasFilm) {
							tjfids.add(film);
						}
					} else {
						tjfids.add(film);

					}
					String fidjson = gson.toJson(tjfids);
					Log.i(tag, fidjson);
					SharedPreferences sharedata1 = getSharedPreferences("data",
							MODE_PRIVATE);
					SharedPreferences.Editor ed = sharedata1.edit();
					ed.putString("TjFids", fidjson).commit();
				}
			}
		}.start();
	}

	/**
	 * The end screen is hidden and the view counted again before playback restarts from the
	 * beginning.
	 */
	private void doReplay() {
		Log.i(tag, "---replayclick-----");
		isPlayOver = false;
		adlayout.setVisibility(View.GONE);
		if (dialog != null) {
			dialog.show();
		}
		updateDBA();
		// seekTo on a player in an error state throws. In that case a new player is built and
		// prepared asynchronously, and onPrepared starts it.
		try{
			player.seekTo(0);
		}catch (IllegalStateException e) {
			Log.w(tag, "==replay==="+e.toString());
			initPlayer();
			isPrepare = true;
			try{
				player.prepareAsync();
			}catch (IllegalStateException ee) {
				Log.w(tag, "prepareAsynced----"+ee.toString());
			}
		}
		// For a player rebuilt in the catch above isPrepared is false, so start is left to
		// onPrepared.
		if (isPrepared) {
			player.start();
		}
		MobclickAgent.onEvent(this, "replay");
	}

	/**
	 * All listeners are detached first, so no player event can act on this activity while it
	 * closes.
	 */
	private void doBack() {
		if (player != null) {
			Log.d(tag, "do--paused---");
			  player.setOnCompletionListener(null);
			  player.setOnErrorListener(null);
			  player.setOnInfoListener(null);
			  player.setOnPreparedListener(null);
			  player.setOnSeekCompleteListener(null);
			  player.setOnVideoSizeChangedListener(null);
			  // Pausing a player that has not prepared is an illegal state, so pause is skipped in
			  // that case.
			  if(isPrepared){
				  player.pause();
			  }
			 
			 Log.d(tag, "paused---");
		} else {
			Log.d(tag, "player---null");
		}
		// The list screen gets the same Discipline back. The slide animation is set after finish
		// so it applies to this closing transition.
		getApp().setAc(null);
		tj(movieName, startTime, true);
		Intent i = new Intent();
		i.setClass(this, ListActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("dis", discipline);
		i.putExtras(b);
		startActivity(i);
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	/**
	 * Films longer than five minutes jump by a twentieth of their length; shorter ones jump 15
	 * seconds. A 20-minute film (1,200,000 ms) jumps 60,000 ms. The target is capped at the
	 * duration, and the controller shows for 3 seconds.
	 */
	private void doFfw() {
		if (!isPrepared) {
			return;
		}
		int pos = player.getCurrentPosition();
    if (player.getDuration() > 300000)
      pos += player.getDuration() / 20;
    else
      pos += 15000;
    if (pos > player.getDuration()) {
      pos = player.getDuration();
    }
    player.seekTo(pos);
    clr.show(3000);
	}

	/**
	 * Uses the same step as doFfw, backwards. The target is floored at zero, so 10 seconds into a
	 * short film it seeks to 0.
	 */
	private void doFastBack() {
		if (!isPrepared) {
			return;
		}
		int pos = player.getCurrentPosition();
    if (player.getDuration() > 300000)
      pos -= player.getDuration() / 20;
    else
      pos -= 15000;
    if (pos < 0) {
      pos = 0;
    }
    player.seekTo(pos);
    clr.show(3000);
	}

	private void doOk() {
		// The alarm is stopped and started together with playback. A player that has not
		// prepared yet is left alone.
		if (!isPrepared) {
			return;
		}
		if (player.isPlaying()) {
			  player.pause();
			  this.getApp().cancelAlarmTime(this);
			 }
			 else {
			  player.start();
			  getApp().setAlarmTime(this, System.currentTimeMillis());
			 }
			 clr.show(3000);
		
	}
	
	/**
	 * Keys handled here return true, so they go no further; any other key, and Enter or center
	 * when nothing they can act on is present, goes to the superclass.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = true;
		Log.i(tag, "----+++++++++----keyCode"+keyCode);
		 // Back always leaves the page, even on the end screen or before preparation.
		 if (keyCode == KeyEvent.KEYCODE_BACK) doBack();
		 else if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
		 {
		 	if(!isPlayOver){
		 		clr.show(3000);
		 	}
		 }
		 else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
		 {
			 if(!isPlayOver){
				 clr.show(3000);
			 }}
		 else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
		   if(!isPlayOver){
		   	doFastBack();
		   }
		 }
		 else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
		  if(!isPlayOver){
			  doFfw();
		  }
		  }else {
		  // On the end screen Enter and center press whichever button has focus. Otherwise they
		  // toggle play and pause.
		  if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
		  if((adlayout!=null)&&(adlayout.getVisibility()==View.VISIBLE)){
			  if((replayBtn!=null)&&replayBtn.hasFocus()){
				  doReplay();
				  return flag;
			  }
			  if((backBtn!=null)&&backBtn.hasFocus()){
				  doBack();
				  MobclickAgent.onEvent(MyPlayVideoActivity.this, "back_btn");
				  return flag;
			  }
		  }else{
			  if (player != null)
			   {
				  if(!isPlayOver){
			   		doOk();
				  }
			   return flag;
			  }
		  }
		  }
		  flag = super.onKeyUp(keyCode, event);
		 }
		 	return flag;
		 }

	/**
	 * Builds the buffering dialog with the given message. Keys are passed on to the activity, so
	 * the remote still works while it is open; a touch outside does not close it.
	 */
	public Dialog createLoadingDialog(Context context, String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.progressbar, null);// 得到加载view
		TextView tipTextView = (TextView) v.findViewById(R.id.tvNote);
		tipTextView.setText(msg);// 设置加载信息
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog) {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				return MyPlayVideoActivity.this.dispatchKeyEvent(event);
			}
		};// 创建自定义样式dialog
		loadingDialog.setContentView(v);// 设置布局
		loadingDialog.setCanceledOnTouchOutside(false);
		return loadingDialog;

	}
}
