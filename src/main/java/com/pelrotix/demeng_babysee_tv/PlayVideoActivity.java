/*
 * Plays one film in a VideoView, choosing the large or small URL by screen width, and covers it
 * with a loading animation until playback really advances. Each play adds to the saved user's
 * totals and to a local database row on a worker thread. Buffering is tracked by info events on
 * API 17 and above and by a 200 ms position poll below that. A second poll, started on resume or
 * replay, attaches a custom MediaController once the position passes 100 ms. When the film ends,
 * an end screen with replay and back buttons appears, and a non-null vss switches the D-pad from
 * seeking to moving focus.
 */
package com.pelrotix.demeng_babysee_tv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.pelrotix.demengtvapp.mycomponts.CustomDialog;
import com.pelrotix.demengtvapp.vo.Discipline;
import com.pelrotix.demengtvapp.vo.Film;
import com.pelrotix.demengtvapp.vo.User;
import com.pelrotix.utils.DisciplineDBAdapter;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class PlayVideoActivity extends BaseActivity {
	
	private String tag = "PlayVideoActivity===>>";
	/**
	 * adlayout is the end-of-film panel: hidden in onCreate and doReplay, shown by reInitHandler.
	 */
	private RelativeLayout _layout, adlayout = null;
	public VideoView vv;
	private MediaController clr;
	private Film film;
	private Discipline discipline;
	private ImageView ani, adIm;
	private AnimationDrawable aniDrawable;
	private RelativeLayout aniLayout;
	private ImageLoader imageLoader;
	private DisplayImageOptions mDisplayImageOptions;
	/**
	 * Set while the error dialog is open, so repeated errors do not stack dialogs; the dialog's
	 * onStop clears it.
	 */
	private boolean hasTips = false;
	/**
	 * Count of consecutive buffer polls that saw an unchanged position; only hideLoadingHandler
	 * resets it.
	 */
	private int curPosCount;
	/**
	 * Last position seen moving; onResume also sets it to the resumed position.
	 */
	private int curPos;
	private String movieName;
	/**
	 * Wall-clock start of viewing, handed to tj in doBack.
	 */
	private long startTime;
	private ImageButton replayBtn, backBtn;
	/**
	 * Whether onCreate starts playback; doPlayVideo and doPauseVideo set it.
	 */
	private boolean isStrat = true;
	/**
	 * Buttons of the end screen, or null during playback; onKeyUp and the MediaController test it
	 * to pick their key handling.
	 */
	private View[] vss;
	/**
	 * Index into vss of the focused button; reInitHandler resets it to 0, the replay button.
	 */
	private int mCurrentIndex = 0;
	private int mLastIndex = 0;
	
	@Override
	protected void onDestroy() {
		// The polls stop before the views they read are dropped.
		aniHideHandler.removeCallbacks(aniHideRunalble);
		bufferHandler.removeCallbacks(bufRunalble);
		if(vv != null) {
			vv.stopPlayback();
			vv = null;
		}
		replayBtn = null;
		backBtn = null;
		vss = null;
		ani = null;
		aniDrawable = null;
		film = null;
		discipline = null;
		clr = null;
		_layout.removeAllViews();
		adlayout.removeAllViews();
		adlayout = null;
		super.onDestroy();
	}
	
	/**
	 * Replays the same film: clearing vss first returns the keys to seek mode, the URL is chosen
	 * by the same 1280 width rule as onCreate, the play is counted again, and the 30 ms poll
	 * attaches the controller once playback moves.
	 */
	private void doReplay() {
		vss = null;
		adlayout.setVisibility(View.GONE);
		if(getApp().getSenceWith() >= 1280) {
			vv.setVideoPath(this.film.getFilmUrl());
		} else {
			vv.setVideoPath(this.film.getSmallFilmUrl());
		}
		aniDrawable.start();
		ani.setVisibility(View.VISIBLE);
		aniLayout.setVisibility(View.VISIBLE);
		vv.start();
		updateDBA();
		aniHideHandler.postDelayed(aniHideRunalble, 30);
		MobclickAgent.onEvent(PlayVideoActivity.this, "replay");
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Both objects are read back before super restores the views.
		film = (Film) savedInstanceState.getSerializable("film");
		discipline = (Discipline) savedInstanceState.getSerializable("dis");
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i(tag, "---onSaveInstanceState---");
		outState.putSerializable("film", film);
		outState.putSerializable("dis", discipline);
	}
	
	private void updateDBA() {
		// The thread keeps its own reference: onDestroy may null the field while it runs.
		final Film film = this.film;
		// Each play adds one star to the user; a medal is added only while the film's XunZhang is
		// 0, and then set to 1. Example: a user with 10 stars and 2 medals who plays a new film
		// gets 11 and 3; replaying it gives 12 and 3. The user is stored as JSON under "User" in
		// the "data" preferences.
		new Thread() {
			public void run() {
				User user = getApp().getSavedUser();
				user.setXingxingTotal(user.getXingxingTotal() + 1);
				if(film.getXunZhang() == 0) {
					user.setXunZhangTotal(user.getXunZhangTotal() + 1);
				}
				Gson gson = new Gson();
				String userString = gson.toJson(user);
				getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("User", userString).commit();
				
				film.setXingxing(film.getXingxing() + 1);
				film.setXunZhang(1);
				DisciplineDBAdapter dbAdapter = new DisciplineDBAdapter(getApplicationContext());
				// A rid of -1 means the film has no row yet; the returned row id is kept so later
				// plays update that row instead of inserting.
				if(film.getRid() == -1) {
					long rid = dbAdapter.open().insertConfig(getApp().getSavedUser().getUid(), "-1", film.getId(), film.getXingxing(), film.getXunZhang());
					film.setRid(rid);
					Log.i(tag, "updateDatabase " + rid);
				} else {
					boolean flag = dbAdapter.open().updateConfig(film.getRid(), getApp().getSavedUser().getUid(), "-1", film.getId(), film.getXingxing(), film.getXunZhang());
					Log.i(tag, "updateDatabase " + flag);
				}
				dbAdapter.close();
			}
		}.start();
	}
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playvideo);
		Log.i(tag, "------------create------------");
		
		adlayout = (RelativeLayout) findViewById(R.id.adview_id);
		adlayout.setVisibility(View.GONE);
		_layout = (RelativeLayout) findViewById(R.id.playswfly);
		_layout.setBackgroundColor(Color.BLACK);
		replayBtn = (ImageButton) findViewById(R.id.replay_id);
		backBtn = (ImageButton) findViewById(R.id.back_id);
		adIm = (ImageView) findViewById(R.id.adpic_id);
		
		aniLayout = (RelativeLayout) findViewById(R.id.ani);
		ani = (ImageView) findViewById(R.id.animationIV);
		// The animationIV drawable must be an AnimationDrawable, or this cast throws.
		aniDrawable = (AnimationDrawable) ani.getDrawable();
		aniDrawable.start();
		
		// Film and discipline come from the intent extras first and fall back to the saved state;
		// film must resolve here, since the code below dereferences it.
		Bundle bundle = null;
		if(getIntent() == null) {
		} else {
			bundle = getIntent().getExtras();
		}
		
		if(bundle != null) {
			film = (Film) bundle.getSerializable("film");
		}
		if(film == null && savedInstanceState != null) {
			film = (Film) savedInstanceState.getSerializable("film");
		}
		
		if(bundle != null) {
			discipline = (Discipline) bundle.getSerializable("dis");
		}
		if(discipline == null && savedInstanceState != null) {
			discipline = (Discipline) savedInstanceState.getSerializable("dis");
		}
		
		vv = (VideoView) findViewById(R.id.videov);
		vv.setBackgroundColor(Color.BLACK);
		if(!getApp().getChannel().equals("kangjia") && !getApp().getChannel().equals("kukai")) {
			ViewTreeObserver vto = vv.getViewTreeObserver();  
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
				
				@Override
				public void onGlobalLayout() {  
					// The listener removes itself first, so the layout change it causes does not
					// run it again.
					vv.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
					RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) vv.getLayoutParams();
					// Fits a 16:10 box inside the view. Example: 1280×1000 gives w = 1600, wider
					// than 1280, so the height becomes 1280 × 0.625 = 800; 1920×1080 gives w =
					// 1728, so the width shrinks to 1728.
					int w = (int) (vv.getHeight() * 1.6f);
					int h = 0;
					if(vv.getWidth() < w) {
						h = (int) (vv.getWidth() * 0.625f);
						lps.height = h;
					} else {
						lps.width = w;
					}
					Log.i(tag, vv.getWidth() + " | " + vv.getHeight() + " | " + w + " | " + h);  
				}  
			});
		}
		// On API 17 and above, buffering events drive the animation; older versions fall back to
		// the position poll in bufRunalble.
		if(getAndroidSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			vv.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					// The animation is hidden at the end of buffering only if playback has really
					// resumed.
					if(what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
						aniDrawable.start();
						ani.setVisibility(View.VISIBLE);
						aniLayout.setVisibility(View.VISIBLE);
					} else if(what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
						if(mp.isPlaying()) {
							aniDrawable.stop();
							ani.setVisibility(View.GONE);
							aniLayout.setVisibility(View.GONE);
						}
					}
					// Returning true marks every info event as handled.
					return true;
				}
			});
		} else {
			bufferHandler.postDelayed(bufRunalble, 200);
		}
		vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				aniDrawable.stop();
				ani.setVisibility(View.GONE);
				aniLayout.setVisibility(View.GONE);
			}
		});
		vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Keeps the failed position in the film, stops playback and offers a dialog;
				// closing the dialog reloads the URL, restarts, and polls again after 3 s.
				if(!hasTips) {
					hasTips = true;
					film.setCurrPos(vv.getCurrentPosition());
					vv.stopPlayback();
					CustomDialog cd = new CustomDialog(PlayVideoActivity.this, R.style.CustomDialog, 0){
						public void onStop() {
							hasTips = false;
							if(getApp().getSenceWith() >= 1280) {
								vv.setVideoPath(film.getFilmUrl());
							} else {
								vv.setVideoPath(film.getSmallFilmUrl());
							}
							vv.start();
							aniHideHandler.postDelayed(aniHideRunalble, 3000);
							super.onStop();
						}
					};
					cd.show();
				}
				// Returning true marks the error as handled, so VideoView's own error handling is
				// skipped.
				return true;
			}
		});
		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Completion is handed to reInitHandler, which builds the end screen.
				Message msg = new Message();
				reInitHandler.sendMessage(msg);
			}
		});
		
		startTime = System.currentTimeMillis();
		if(getApp().getSenceWith() >= 1280) {
			vv.setVideoPath(this.film.getFilmUrl());
			Log.w(tag, this.film.getFilmUrl());
		} else {
			vv.setVideoPath(this.film.getSmallFilmUrl());
		}
		this.movieName = film.getFilmName();
		if(isStrat) {
			vv.start();
		}
		// The play is counted as soon as it is started.
		updateDBA();
		
		imageLoader = getApp().getImLoader();
		mDisplayImageOptions = getApp().getOps();
		// The ad image is loaded only when the app supplies both the loader and its options.
		if(imageLoader == null || mDisplayImageOptions == null) {
			
		} else {
			imageLoader.displayImage(film.getAdUrl(), adIm, mDisplayImageOptions);
		}
	}
	@Override
	protected void onPause() {
		if(vv != null) {
			// The position is stored so onResume can seek back to it.
			film.setCurrPos(vv.getCurrentPosition());
			vv.pause();
		}
		
		Log.i(tag, "Pause------------");
		MobclickAgent.onPageEnd("视频播放页");
		MobclickAgent.onPause(this);
		super.onPause();
	}
	public void doPlayVideo() {
		if(vv != null) {
			vv.start();
		}
		isStrat = true;
	}
	public void doPauseVideo() {
		if(vv != null) {
			vv.pause();
		}
		isStrat = false;
	}
	/**
	 * ani and aniDrawable are fetched again if they were cleared.
	 */
	protected void onResume() {
		if(ani == null) {
			ani = (ImageView) findViewById(R.id.animationIV);
		}
		if(aniDrawable == null) {
			aniDrawable = (AnimationDrawable) ani.getDrawable();
		}
		if(vv != null) {
			vv.resume();
			showLoadingHandler.sendMessage(new Message());
			Log.i(tag, "onresume------------");
		}
		// Resumes at the saved position and sets it to -1, so a later resume without a new pause
		// does not seek again; curPos gives the buffer poll its starting point.
		if(film.getCurrPos() > 0 && vv != null) {
			vv.seekTo(film.getCurrPos());
			curPos = film.getCurrPos();
			vv.start();
			film.setCurrPos(-1);
		} else {
			// With nothing to seek to, playback is watched after 1 s until it advances.
			aniHideHandler.postDelayed(aniHideRunalble, 1000);
			Log.i(tag, "init--------------");
		}
		MobclickAgent.onPageStart("视频播放页");
		MobclickAgent.onResume(this);
		super.onResume();
	}
	Handler aniHideHandler = new Handler();
	/**
	 * Each run starts a fresh worker thread; the worker reposts this runnable through the
	 * main-thread handler.
	 */
	Runnable aniHideRunalble = new Runnable() {
		public void run() {
			Runnable runnable = new Runnable() {
				public void run() {
					// Runs on a worker thread and reposts itself every 100 ms until the position
					// exceeds 100 ms, or until onDestroy has dropped the view. UI changes go through
					// main-looper handlers.
					VideoView v = vv;
					if(v == null) {
					} else if(v.getCurrentPosition() > 100) {
						Message msg = new Message();
						handler.sendMessage(msg);
						Log.d(tag, "----开始播放---");
					} else {
						Log.d(tag, "----等待开始播放---");
						showLoadingHandler.sendMessage(new Message());
						aniHideHandler.postDelayed(aniHideRunalble, 100);
					}
				}
			};  
			new Thread(runnable).start();  
		}
	};
	/**
	 * Runs once playback has advanced: hides the animation, makes the background transparent so
	 * the video shows, and attaches a new controller.
	 */
	Handler handler =  new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message m) {
			aniDrawable.stop();
			ani.setVisibility(View.GONE);
			aniLayout.setVisibility(View.GONE);
			vv.setBackgroundColor(Color.TRANSPARENT);
			clr = new MediaController(PlayVideoActivity.this) {
				// Only while vss is null, and only on key-up: left seeks back 5 s, right forward
				// 15 s, and centre or enter toggles play. Example: at 12000 ms, left seeks to 7000
				// and right to 27000. These three keys return true on key-down too, so both events
				// are consumed.
				public boolean dispatchKeyEvent(KeyEvent event) {
					int keyCode = event.getKeyCode();
					int action = event.getAction();

					Log.i(tag, "--------keyCode" + keyCode);
					boolean flag = true;
					if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						if(vv == null) {
							
						} else if(action == KeyEvent.ACTION_UP) {
							if(vss == null) {
								int pos = vv.getCurrentPosition();
								pos = pos - 5000;
								vv.seekTo(pos);
								show();
							}
						}
					} else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						if(vv == null) {
							
						} else if(action == KeyEvent.ACTION_UP) {
							if(vss == null) {
								int pos = vv.getCurrentPosition();
								pos = pos + 15000;
								vv.seekTo(pos);
								show();
							}
						}
					} else if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode==KeyEvent.KEYCODE_DPAD_CENTER) {
						if(vv == null) {
							
						} else if(action == KeyEvent.ACTION_UP) {
							if(vss == null) {
								if(vv.isPlaying()) {
									vv.pause();
									// Pausing cancels the app's alarm, and playing sets it again
									// from the current time.
									getApp().cancelAlarmTime(PlayVideoActivity.this);
								} else {
									vv.start();
									getApp().setAlarmTime(PlayVideoActivity.this, System.currentTimeMillis());
								}
								show();
							}
						}
					} else {
						flag = super.dispatchKeyEvent(event);
					}
					
					return flag;
				}
				@Override
				public void show(int timeout) {
					// The alarm follows any change of playing state seen across super.show: it is
					// cancelled if playback stopped and set if playback started.
					boolean ispause = true;
					if(vv != null && vv.isPlaying()) {
						ispause = false;
					}
					super.show(timeout);
					if(vv != null && !vv.isPlaying() && !ispause) {
						getApp().cancelAlarmTime(PlayVideoActivity.this);
					}
					if(vv != null && vv.isPlaying()) {
						if(ispause) {
							getApp().setAlarmTime(PlayVideoActivity.this, System.currentTimeMillis());
						}
					}
				}
			};
			vv.setMediaController(clr);
		}
	};
	Handler bufferHandler = new Handler();
	Runnable bufRunalble = new Runnable() {
		// The poll lives only while vv is non-null; doBack removes its callback. Example: curPos
		// is 4000 and the next two polls read 4000, so the count goes 1 then 2, and the animation
		// shows on the second repeat, about 400 ms in.
		public void run() {
			Runnable runnable = new Runnable() {
				public void run() {
					if(vv != null) {
						// The same position on two polls in a row counts as stalled and shows the
						// loading animation. Any progress while playing hides it, and
						// hideLoadingHandler resets the count.
						if(vv.getCurrentPosition() == curPos) {
							curPosCount++;
							if(curPosCount > 1) {
								showLoadingHandler.sendMessage(new Message());
							}
						} else if(vv.isPlaying()) {
							hideLoadingHandler.sendMessage(new Message());
							curPos = vv.getCurrentPosition();
						}
						bufferHandler.postDelayed(bufRunalble, 200);
					}
				}
			};
			new Thread(runnable).start();
		}
	};
	Handler hideLoadingHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message m) {
			// The count is reset here, on the main thread, not in the polling worker.
			curPosCount = 0;
			if(aniDrawable != null) {
				aniDrawable.stop();
				ani.setVisibility(View.GONE);
				aniLayout.setVisibility(View.GONE);
			}
		}
	};
	Handler showLoadingHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message m) {
			if(aniDrawable != null) {
				aniDrawable.start();
				ani.setVisibility(View.VISIBLE);
				aniLayout.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * End of film: stops playback, shows the panel, and removes the controller so the D-pad
	 * reaches onKeyUp. Focus starts on replay at index 0.
	 */
	Handler reInitHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message m) {
			Log.i(tag, "播放结束");
			if(vv != null) {
				vv.stopPlayback();
			}
			
			adlayout.setVisibility(View.VISIBLE);
			vv.setMediaController(null);
			vss = new View[2];
			mCurrentIndex = 0;
			mLastIndex = 0;
			replayBtn.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Touches act only on ACTION_UP; other actions return false and are not
					// consumed.
					boolean flag = true;
					if(event.getAction() == MotionEvent.ACTION_UP) {
						doReplay();
					} else {
						flag = false;
					}
					return flag;
				}
			});
			replayBtn.requestFocus();
			vss[0] = replayBtn;
			backBtn.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean flag = true;
					if(event.getAction() == MotionEvent.ACTION_UP) {
						doBack();
						MobclickAgent.onEvent(PlayVideoActivity.this, "back_btn");
					} else {
						flag = false;
					}
					return flag;
				}
			});
			vss[1] = backBtn;
		}
	};
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back is outside the else-if chain, so after doBack it still falls through to
		// super.onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
        	doBack();
        }
		if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if(vss != null) {
				decreaseCurIndex();
				vss[mCurrentIndex].requestFocus();
			}
			
		} else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if(vss != null) {
				increaseCurIndex();
				vss[mCurrentIndex].requestFocus();
			}
			
		} else if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode==KeyEvent.KEYCODE_DPAD_CENTER) {
			if(vss == null) {
				
			} else {
				if(mCurrentIndex == 0) {
					doReplay();
				} else if(mCurrentIndex == 1) {
					doBack();
					MobclickAgent.onEvent(PlayVideoActivity.this, "back_btn");
				}
			}
			
		} else {
			flag = super.onKeyUp(keyCode, event);
		}
		
		return flag;
	}
	/**
	 * Wraps around: with two buttons, index 1 steps to 0.
	 */
	private void increaseCurIndex() {
		mLastIndex = mCurrentIndex;
		mCurrentIndex = (mCurrentIndex + 1) % vss.length;
	}
	/**
	 * Wraps backwards: index 0 steps to the last button, 1.
	 */
	private void decreaseCurIndex() {
		mLastIndex = mCurrentIndex;
		if(mCurrentIndex == 0) {
			mCurrentIndex = vss.length - 1;
		} else {
			mCurrentIndex -- ;
		}
	}
	/**
	 * Clears the app's activity reference, stops both polls, reports the viewing through tj with
	 * the title and start time, then opens ListActivity with the same discipline and finishes with
	 * a slide animation.
	 */
	private void doBack() {
		getApp().setAc(null);
		aniHideHandler.removeCallbacks(aniHideRunalble);
		bufferHandler.removeCallbacks(bufRunalble);
		tj(PlayVideoActivity.this.movieName, PlayVideoActivity.this.startTime, true);
		if(vv != null) {
			vv.stopPlayback();
		}
		
		Intent i = new Intent();
		i.setClass(PlayVideoActivity.this, ListActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("dis", discipline);
		i.putExtras(b);
		startActivity(i);
		PlayVideoActivity.this.finish();
		PlayVideoActivity.this.overridePendingTransition(R.anim.slide_left_in,
				R.anim.slide_right_out);
	}
}
