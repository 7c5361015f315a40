/*
 * Shows one category's films on a TV screen as pages of a four-column grid, driven by D-pad keys.
 * onCreate takes the Discipline from intent extras or saved state and pages its films with
 * PageBean; if it has none, they are fetched from the server with Volley and parsed into Film
 * objects. initFilmData merges local database values into the current page's films, then posts to
 * a main-looper handler whose updateUi animates the old views out before showPage builds the new
 * grid and page indicators. Key handling moves mCurrentIndex through focusViews, whose last slot
 * is the back button. Enter on a film opens playback, and on the back slot returns to
 * MainActivity.
 */
package com.pelrotix.demeng_babysee_tv;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.pelrotix.demengtvapp.mycomponts.MyViewForVideoList;
import com.pelrotix.demengtvapp.vo.Discipline;
import com.pelrotix.demengtvapp.vo.Film;
import com.pelrotix.demengtvapp.vo.PageBean;
import com.pelrotix.utils.DisciplineDBAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListActivity extends BaseActivity {
	private String tag="ListActivity==>>";
	/**
	 * Index into focusViews of the slot the D-pad selection is on; mLastIndex keeps the value from
	 * before the latest move.
	 */
	private int mCurrentIndex = 0;
	private int mLastIndex = 0;
	private RelativeLayout layout=null;
	/**
	 * Null means the films must be fetched from the server: initFilmData branches on this, and
	 * onCreate turns an empty list into null so the fetch runs.
	 */
	private List<Film> list=null;
	/**
	 * Film views on screen, null before the first page is shown; updateUi animates them out only
	 * when this is non-null.
	 */
	private View[] videoViews;
	private PageBean pageBean;
	/**
	 * Zero-based index of the page shown; doResult keeps it within 0 and the total page count
	 * minus one.
	 */
	private int currPage=0;
	private int pageSize=8;
	private ImageView title;
	private ImageButton back_btn;
	private float downX;
	final int RIGHT=0;
	final int LEFT=1;
	/**
	 * Picks the slide direction for the next page turn: true after moving back a page (views slide
	 * to x -300), false otherwise (views slide to the screen width).
	 */
	boolean isLeft=false;
	private Dialog dialog;
	private Discipline discipline;
	/**
	 * One slot per film on the current page plus the back button in the last slot.
	 */
	private View[] focusViews;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Same key that onCreate reads from extras and saved state.
		outState.putSerializable("dis", discipline);
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		discipline=(Discipline) savedInstanceState.getSerializable("dis");
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metric = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The stored width is used again as the slide-right target, for centering page icons and
		// by each film view.
		getApp().setSenceWith(metric.widthPixels);
		getApp().setSenceHeight(metric.heightPixels);
		getApp().setDs(metric.density);
		Log.i(tag, "w="+metric.widthPixels+" h="+metric.heightPixels+" density="+metric.density+" dpi="+metric.densityDpi);
		
        setContentView(R.layout.activity_list);
        layout=(RelativeLayout) findViewById(R.id.pageview_id);
        Bundle ble=(getIntent()==null)?null:getIntent().getExtras();
        if(ble!=null){
        	discipline=(Discipline) ble.getSerializable("dis");
        }
        // Extras win; the saved state is consulted only when the extras gave no discipline.
        if(discipline==null && savedInstanceState!=null){
        	discipline=(Discipline) savedInstanceState.getSerializable("dis");
        }
        title=(ImageView) findViewById(R.id.title_id);
        if(discipline!=null){
        	// Ids not matched here leave the title image the layout already sets.
        	if("71".equals(discipline.getId())){
        		title.setImageResource(R.drawable.txt_reading);
        	}else if("73".equals(discipline.getId())){
        		title.setImageResource(R.drawable.txt_english);
        	}else if("15".equals(discipline.getId())){
        		title.setImageResource(R.drawable.txt_safe);
        	}else if("14".equals(discipline.getId())){
        		title.setImageResource(R.drawable.txt_etiquette);
        	}else if("12".equals(discipline.getId())){
        		title.setImageResource(R.drawable.txt_science);
        	}else if("74".equals(discipline.getId())){
        		title.setImageResource(R.drawable.txt_world);
        	}else if("13".equals(discipline.getId())){
        		title.setImageResource(R.drawable.txt_arts);
        	}
        }
        back_btn=(ImageButton) findViewById(R.id.back_id);
        isLeft=false;
        dialog=createLoadingDialog(this, getResources().getString(R.string.refreshing));
        videoViews=null;
        focusViews=null;
        // The films list is shared with the discipline, so later changes to it are seen through
        // the discipline too.
        list=discipline.getFilms();
        if(list!=null){
        	if(!(list.isEmpty())){
        		pageBean=new PageBean(list, pageSize);
        	}else{
        		list=null;
        	}
        }
        initFilmData();
    }
	/**
	 * Touching outside the dialog does not dismiss it; it is shown only while the server request
	 * runs.
	 */
	public Dialog createLoadingDialog(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.progressbar, null);
        TextView tipTextView = (TextView) v.findViewById(R.id.tvNote);
        tipTextView.setText(msg);
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setContentView(v);
        loadingDialog.setCanceledOnTouchOutside(false); 
        return loadingDialog;
    }
	/**
	 * Returns true only when the page changed and a reload started, so onKeyUp knows not to move
	 * the selection itself. Example with three pages: at currPage 2, RIGHT clamps to 2 and returns
	 * false; at currPage 1, RIGHT goes to 2, sets a rightward slide and returns true.
	 */
	public boolean doResult(int i){
		boolean isDo=false;
		switch(i){
		case RIGHT:
			Log.i(tag, "go right");
			if(currPage>=pageBean.getTotalPage()-1){
				currPage=pageBean.getTotalPage()-1;
				isDo=false;
				break;
			}
			currPage++;
			isLeft=false;
			initFilmData();
			isDo=true;
			break;
		case LEFT:
			Log.i(tag, "go left");
			if(currPage<=0){
				currPage=0;
				isDo=false;
				break;
			}
			currPage--;
			isLeft=true;
			initFilmData();
			isDo=true;
			break;
		}
		return isDo;
	}
	@Override
	public void doNet(){
		// With the list still null, this repeats the server fetch; otherwise it redraws the
		// current page sliding right.
		isLeft=false;
		initFilmData();
	}
	/**
	 * For each film on the current page, looks up local rows by film id and copies the row id,
	 * film id, star and medal values and clears the new flag; with several rows the last one wins.
	 * It then posts an empty message so updateUi runs on the main looper. With no list it fetches
	 * instead, and the fetch's success path calls back here.
	 */
	private void initFilmData(){
		if(list!=null){
			Iterator<Film> it=pageBean.getPage(currPage).iterator();
			while(it.hasNext()){
				Film f=it.next();
				// A fresh adapter is opened and closed for each film.
				DisciplineDBAdapter dbAdapter=new  DisciplineDBAdapter(getApplicationContext());
    			Cursor c=dbAdapter.open().getConfigByFilmId(f.getId());
    			if(c.getCount()>0){
    				c.moveToFirst();
    				while(!c.isAfterLast()){
    					int id=c.getInt(c.getColumnIndex("_id"));
    					f.setRid(id);
    					String uid=c.getString(c.getColumnIndex("_uid"));
    					String fid=c.getString(c.getColumnIndex("_filmid"));
    					f.setId(fid);
    					f.setNew(false);
    					int xx=c.getInt(c.getColumnIndex("_filmxingxing"));
    					f.setXingxing(xx);
    					int xz=c.getInt(c.getColumnIndex("_filmxunzhang"));
    					f.setXunZhang(xz);
    					Log.i(tag, "_id:"+id+" _uid:"+uid+" filmName:"+f.getFilmName()+" _filmid:"+fid+" _filmxingxing:"+xx+" _filmxunzhang"+xz);
    					c.moveToNext();
    				}
    			}
    			c.close();
    			dbAdapter.close();
			}
			Message msg = new Message();
    		Bundle data = new Bundle();
    		msg.setData(data);
    		handler.sendMessage(msg);
		}else{
			uploadJsonAndAnaylze(discipline.getId());
		}
	}
	private String jsonDtaUrl;
	private RequestQueue requestQueue;
	private JsonObjectRequest jsonObjectRequest;
	private RetryPolicy retryPolicy;
	/**
	 * The token is the saved user's uid; the timeout is 2500 ms with Volley's default retry count
	 * and backoff.
	 */
	private void uploadJsonAndAnaylze(final String cid){//向服务器请求数据
		if(dialog!=null){
			dialog.show();
		}
		jsonDtaUrl="http://api.videoportal.example/category/list?token="+getApp().getSavedUser().getUid()+"&cl="+getApp().getChannel()+"&cid="+cid+"&appkey="+getApp().getAppKey();
		Log.i(tag, "category list cid="+cid);
		retryPolicy = new DefaultRetryPolicy(2500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		requestQueue=Volley.newRequestQueue(getApplicationContext());
		// the queue serves this one request and is stopped once it has answered
		final RequestQueue queue=requestQueue;
		jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, jsonDtaUrl, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
    			// The list is replaced before parsing, so films from an earlier load are dropped.
    			list = new ArrayList<Film>();
    			try {
        			// Each element needs every key read below; a missing key throws JSONException
        			// and ends in the network alert.
        			JSONArray jsonArray=jsonObject.getJSONArray("video");
        			int num=jsonArray.length();
        			for(int i=0;i<num;i++){
        				Film f=new Film();
        				f.setId(jsonArray.getJSONObject(i).getString("id"));
        				f.setFilmName(jsonArray.getJSONObject(i).getString("name"));
        				f.setFilmHeadImgUrl(jsonArray.getJSONObject(i).getString("pic"));
        				f.setAdTime(jsonArray.getJSONObject(i).getInt("adtime"));
        				f.setAdUrl(jsonArray.getJSONObject(i).getString("adurl"));
        				f.setFilmUrl(jsonArray.getJSONObject(i).getString("mp4"));
        				f.setSmallFilmUrl(jsonArray.getJSONObject(i).getString("mp4_s"));
        				String isNew=jsonArray.getJSONObject(i).getString("is_new");
        				// Only the string "1" marks a film as new.
        				if(isNew!=null && isNew.equals("1")){
        					f.setNew(true);
        				}else{
        					f.setNew(false);
        				}
        				list.add(f);
        			}
        			// Stored back on the discipline so it is saved with instance state and passed
        			// on to the player.
        			discipline.setFilms(list);
        			pageBean=new PageBean(list, pageSize);
        			isLeft=false;
        			// The list is now set, so this run takes the merge-and-draw branch.
        			initFilmData();
        			if(dialog!=null){
    					dialog.dismiss();
    				}
    			} catch (JSONException e1) {
    				if(dialog!=null){
    					dialog.dismiss();
    				}
    				Message msg = new Message();
    	    		Bundle data = new Bundle();
    	    		msg.setData(data);
    	    		netTipsHandler.sendMessage(msg);
    			}finally{
    				// Clearing requestQueue tells onDestroy that no request is pending.
    				jsonDtaUrl=null;
    				retryPolicy = null;
    				queue.stop();
    				requestQueue=null;
    				jsonObjectRequest=null;	
    			}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if(dialog!=null){
					dialog.dismiss();
				}
				jsonDtaUrl=null;
				retryPolicy = null;
				queue.stop();
				requestQueue=null;
				jsonObjectRequest=null;
				Message msg = new Message();
	    		Bundle data = new Bundle();
	    		msg.setData(data);
	    		netTipsHandler.sendMessage(msg);
			}
		});
		jsonObjectRequest.setRetryPolicy(retryPolicy);
		requestQueue.add(jsonObjectRequest);
	}
	
	/**
	 * Each view slides to x -300 over 200 ms while fading to 0.3 alpha.
	 */
	private void doAniLeft(){
		for(int i=0;i<videoViews.length;i++){
			if(videoViews[i]!=null){
				ObjectAnimator ooa=ObjectAnimator.ofFloat(videoViews[i], "x", -300);
				ooa.setDuration(200);
				ooa.start();
				ObjectAnimator ooa1=ObjectAnimator.ofFloat(videoViews[i], "alpha", 0.3f);
				// Only the first view's fade triggers the rebuild, so showPage runs once per page
				// turn. The fade (250 ms) outlasts the slide (200 ms), so the old views finish
				// moving before they are removed.
				if(i==0){
					ooa1.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							showPage();
					     }
						});
				}
				ooa1.setDuration(250);
				ooa1.start();
			}
		}
	}
	
	private void doAniRight(){
		for(int i=0;i<videoViews.length;i++){
			if(videoViews[i]!=null){
				// The slide target is the screen width stored in onCreate, moving the views off
				// the right edge.
				ObjectAnimator ooa=ObjectAnimator.ofFloat(videoViews[i], "x", getApp().getSenceWith());
				ooa.setDuration(200);
				ooa.start();
				ObjectAnimator ooa1=ObjectAnimator.ofFloat(videoViews[i], "alpha", 0.3f);
				if(i==0){
					ooa1.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							showPage();
					     }
						});
				}
				ooa1.setDuration(250);
				ooa1.start();
			}
		}
	}
	/**
	 * Bound to the main looper, so updateUi runs on the UI thread whichever thread posts.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler(Looper
			.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			updateUi();
		}
	};
	/**
	 * Shows alert 0 when the fetch fails or its JSON cannot be parsed.
	 */
	Handler netTipsHandler=new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			showAlert(0);
		}
	};
	/**
	 * Tears down the old views, calling doMyDestroy on each, then lays out the page: film i goes
	 * to column i%4 and row i/4. Example: i=5 gives column 1, row 1, so leftMargin is one
	 * horizontal gap plus the left offset and topMargin is one vertical gap plus the top offset.
	 */
	private void showPage(){
		if(videoViews!=null){
			layout.removeAllViews();
			for(int i=0;i<videoViews.length;i++){
				if(videoViews[i]!=null){
					((MyViewForVideoList)videoViews[i]).doMyDestroy();
				}
				videoViews[i]=null;
			}
			videoViews=null;
		}
		if(focusViews!=null){
			for(int i=0;i<focusViews.length;i++){
				focusViews[i]=null;
			}
			focusViews=null;
		}
		if(list==null || list.isEmpty()){
			return;
		}
		int i=0;
		// Sized pageSize even when the page is shorter; unused slots stay null and the animations
		// skip them.
		videoViews=new View[pageSize];
		// the extra last focus slot holds the back button
		focusViews=new View[pageBean.getPage(currPage).size()+1];
		Iterator<Film> it=pageBean.getPage(currPage).iterator();
		while(it.hasNext()){
			Film f=it.next();
			MyViewForVideoList filmView=new MyViewForVideoList(getApplicationContext(), f, getApp().getOps(), getApp().getImLoader(),getApp().getSenceWith());
			RelativeLayout.LayoutParams mylps=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			mylps.leftMargin=(int) (i%4*getResources().getDimension(R.dimen.activity_list_videojiange_w)+getResources().getDimension(R.dimen.activity_list_video_l));
			mylps.topMargin=(int) (Math.floor(i/4)*getResources().getDimension(R.dimen.activity_list_videojiange_h)+getResources().getDimension(R.dimen.activity_list_video_t));
			layout.addView(filmView, mylps);
			videoViews[i]=filmView;
			focusViews[i]=filmView;
			if(i==0){
				filmView.requestFocusFromTouch();
				filmView.requestFocus();
			}
			i++;
			// Each pass writes the back button into the next slot; the next film overwrites it, so
			// after the loop it remains only in the last slot.
			focusViews[i]=back_btn;
		}
		// Indicators appear only with more than one page, centered as k*gap + (width -
		// pages*gap)/2. Example: width 1920, gap 40, three pages gives icons at 900, 940 and 980.
		if(pageBean.getTotalPage()>1){
			for(int k=0;k<pageBean.getTotalPage();k++){
				ImageView pageicon=new ImageView(getApplicationContext());
				pageicon.setImageResource(R.drawable.page_btn);
				pageicon.setFocusable(true);
				pageicon.setFocusableInTouchMode(true);
				if(k==currPage){
					pageicon.setImageResource(R.drawable.page_btn_press);
				}
				RelativeLayout.LayoutParams iconlps=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				iconlps.leftMargin=(int) (k*getResources().getDimension(R.dimen.activity_list_videopagejiange_w)+(getApp().getSenceWith()-pageBean.getTotalPage()*getResources().getDimension(R.dimen.activity_list_videopagejiange_w))/2);
				iconlps.topMargin=(int) (getResources().getDimension(R.dimen.activity_list_videopage_t));
				layout.addView(pageicon, iconlps);
			}
		}
	}
	/**
	 * Passes the film and discipline under "film" and "dis", finishes this screen and then ends
	 * the process with System.exit.
	 */
	protected void doClickView(MyViewForVideoList myViewForVideoList){
			getApp().setAc(null);
			Intent i=new Intent();// 创建Intent对象
			i.setClass(ListActivity.this, MyPlayVideoActivity.class);// 指明要打开的新的Activity
			Bundle b=new Bundle();
			b.putSerializable("film", myViewForVideoList.getFilm());
			b.putSerializable("dis", discipline);
			i.putExtras(b);
			startActivity(i);// 执行
			overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
			finish();// 关闭掉本窗体
			System.exit(0);
	}
	/**
	 * Resets the selection to the first slot and makes the back button unfocusable. The first page
	 * is built directly; later pages wait for the first view's fade to end.
	 */
	private void updateUi() {
		back_btn.setFocusable(false);
		mCurrentIndex=0;
		mLastIndex=0;
		if(videoViews!=null){
			if(isLeft){
				doAniLeft();
			}else{
				doAniRight();
			}
		}else{
			showPage();
		}
	}
	private void doBack(){
		// Opens MainActivity with the left-in/right-out animation and closes this screen.
		getApp().setAc(null);
		Intent i=new Intent();// 创建Intent对象
		i.setClass(ListActivity.this, MainActivity.class);// 指明要打开的新的Activity
		startActivity(i);// 执行
		overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
		finish();// 关闭掉本窗体
	}
	@Override
	protected void onDestroy() {
		// A category request still under way is dropped, so its answer finds no destroyed screen.
		if(requestQueue!=null){
			jsonObjectRequest.cancel();
			requestQueue.stop();
		}
		if(videoViews!=null){
			layout.removeAllViews();
			for(int i=0;i<videoViews.length;i++){
				if(videoViews[i]!=null){
					((MyViewForVideoList)videoViews[i]).doMyDestroy();
				}
				videoViews[i]=null;
			}
			videoViews=null;
		}
		if(focusViews!=null){
			for(int i=0;i<focusViews.length;i++){
				focusViews[i]=null;
			}
			focusViews=null;
		}
		if(list!=null){
			// Because the list is shared with the discipline, clearing it also empties the
			// discipline's films.
			list.clear();
		}
		list=null;
		discipline=null;
		if(pageBean!=null)pageBean.destroy();
		pageBean=null;
		dialog=null;
		if(layout!=null)layout.destroyDrawingCache();
		layout=null;
		back_btn=null;
		title=null;
		Log.i(tag, "destroy----------------------");
		super.onDestroy();
	}
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doBack();
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && focusViews!=null) {
			boolean flag=false;
			if (mCurrentIndex == 0 ||mCurrentIndex == 4) {
				flag=doResult(LEFT);
			}
			if(!flag){decreaseCurIndex();}else{return flag;}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && focusViews!=null) {
			boolean flag=false;
			// focusViews.length-2 is the last film; with six films the length is 7 and the last
			// film is index 5.
			if (mCurrentIndex == 3 ||mCurrentIndex == (focusViews.length-2)) {
				flag=doResult(RIGHT);
			}
			if(!flag){increaseCurIndex();}else{return flag;}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && focusViews!=null) {
			inDownCurIndex();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && focusViews!=null) {
			deUpCurIndex();
		} else if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && focusViews!=null) {
			// Acts on the selected slot: the back slot leaves, any other slot opens playback.
			emulateTouchEvent(focusViews[mCurrentIndex].getLeft(),
					focusViews[mCurrentIndex].getTop(),
					focusViews[mCurrentIndex].getRight(),
					focusViews[mCurrentIndex].getBottom(), focusViews[mCurrentIndex]);
			return true;
		}else  {
			return super.onKeyUp(keyCode, event);
		}
		updateBackground(focusViews[mCurrentIndex].getLeft(),
				focusViews[mCurrentIndex].getTop(),
				focusViews[mCurrentIndex].getRight(),
				focusViews[mCurrentIndex].getBottom(), focusViews[mCurrentIndex]);
		return true;
    }
	protected void updateBackground(int left, int top, int right, int bottom, View v) {
		// The back button is made focusable again only when it is selected, since updateUi turned
		// that off.
		if (mCurrentIndex == (focusViews.length-1)) {
			v.setFocusable(true);
			v.requestFocus();
		}else{
			v.requestFocus();
		}
	}
	private void emulateTouchEvent(int left, int top, int right, int bottom, View v) {
		if (mCurrentIndex == (focusViews.length-1)) {
			doBack();
		}else{
			doClickView((MyViewForVideoList)v);
		}
	}
	private void increaseCurIndex() {
			mLastIndex = mCurrentIndex;
			// Wraps from the back slot to the first film.
			mCurrentIndex = (mCurrentIndex+1)%focusViews.length;
	}

	private void decreaseCurIndex() {
		mLastIndex = mCurrentIndex;
		// Wraps from the first film to the back slot.
		if(mCurrentIndex == 0 ){
			mCurrentIndex = focusViews.length-1;
		}else{
			mCurrentIndex = mCurrentIndex-1;
		}
	}
	/**
	 * The back slot goes to the first film, the bottom row goes to the back slot, and the top row
	 * moves down four modulo the length. Example with six films (length 7): index 1 goes to 5, and
	 * index 3 wraps to 0.
	 */
	private void inDownCurIndex() {
		mLastIndex = mCurrentIndex;
		if(mCurrentIndex == focusViews.length-1){
			mCurrentIndex = 0;
		}else if(mCurrentIndex >= 4 ){
			mCurrentIndex = focusViews.length-1;
		}else{
			mCurrentIndex = (mCurrentIndex+4)%focusViews.length;
		}
	}
	/**
	 * The first film goes to the back slot, other top-row slots move one left, and the rest move
	 * up four. Example with eight films: the back slot, index 8, goes to 4.
	 */
	private void deUpCurIndex() {
		mLastIndex = mCurrentIndex;
		if(mCurrentIndex == 0 ){
			mCurrentIndex = focusViews.length-1;
		}else if(mCurrentIndex < 4){
			mCurrentIndex = mCurrentIndex -1;
		}else{
			mCurrentIndex = mCurrentIndex -4;
		}
	}
	@Override
	protected void onResume() {
		// Starts Umeng page and session tracking under the list page name; onPause ends both.
		MobclickAgent.onPageStart("列表页"); 
		MobclickAgent.onResume(this);
         super.onResume();
    } 
    @Override
    public void onPause() { 
    	super.onPause(); 
    	MobclickAgent.onPageEnd("列表页"); 
		MobclickAgent.onPause(this);
}
}
