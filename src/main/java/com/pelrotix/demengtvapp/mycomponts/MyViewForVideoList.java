/*
 * Builds a focusable list tile for one Film. It stacks an asynchronously loaded poster, a
 * transparent button that draws the frame, a "new" badge, a title and a star rating. onLayout then
 * places each child by hand, using dimension resources and the poster box size that init reads
 * from the blank_dh drawable's bounds. Only one of the badge and the stars is visible, chosen by
 * isNew. Focus that enters the tile is handed to the button, and doMyDestroy cancels the pending
 * poster load and drops the view's references.
 */
package com.pelrotix.demengtvapp.mycomponts;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrotix.demeng_babysee_tv.R;
import com.pelrotix.demengtvapp.vo.Film;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyViewForVideoList extends RelativeLayout {
	private String tag = "MyViewForVideoList ===>> ";
	/**
	 * Star count copied from the film; only 0 to 5 pick a picture, and any other value leaves the
	 * star view empty.
	 */
	private int xxCount = 0;
	private ImageButton bgim;
	private ImageView im, newIcon, xx;
	private Film mfilm;
	private Context mcontext;
	private TextView tv;
	private String picUrl;
	private DisplayImageOptions mDisplayImageOptions;
	private ImageLoader imageLoader;
	private int msenceWidth;// UI 自动布局 宽度
	/**
	 * w and h are the poster box size (blank_dh bounds plus 6 px each); bgWidth is the button
	 * width taken at the last layout.
	 */
	private int w, h, bgWidth;
	private int xxLeft, xxTop, newLeft, newTop, imLeft, imTop, tvTop;

	public MyViewForVideoList(Context context, Film f,
			DisplayImageOptions dio, ImageLoader il, int sWidth) {
		super(context);
		mfilm = f;
		mcontext = context;
		this.mDisplayImageOptions = dio;
		this.imageLoader = il;
		this.msenceWidth = sWidth;
		init();
	}

	public Film getFilm() {
		return mfilm;
	}

	public void doMyDestroy() {
		if (bgim != null) {
			bgim.destroyDrawingCache();
		}
		bgim = null;
		xx = null;
		tv = null;
		mfilm = null;
		this.picUrl = null;
		mcontext = null;
		this.mDisplayImageOptions = null;
		if (imageLoader != null) {
			// The load is cancelled while im is still set, because the task is tied to that view;
			// nulling im first would leave the load running.
			imageLoader.cancelDisplayTask(im);

		}
		this.imageLoader = null;
		if (im != null) {
			im.destroyDrawingCache();
		}
		im = null;
		this.removeAllViews();

	}

	/**
	 * Any focus entering the tile goes to the button, and returning true reports focus as taken
	 * whatever requestFocus returned.
	 */
	@Override
	protected boolean onRequestFocusInDescendants(int direction,
			Rect previouslyFocusedRect) {

		bgim.requestFocus(direction, previouslyFocusedRect);
		return true;

	}

	public Film getData() {
		return mfilm;
	}

	private void init() {
		// UI布局参数
		xxTop = (int) (getResources().getDimension(R.dimen.list_myviewvideo_xx_t));
		xxLeft = (int) (getResources().getDimension(R.dimen.list_myviewvideo_xx_l));
		newTop = (int) (getResources().getDimension(R.dimen.list_myviewvideo_new_t));
		newLeft = (int) (getResources().getDimension(R.dimen.list_myviewvideo_new_l));
		imTop = (int) (getResources().getDimension(R.dimen.list_myviewvideo_im_t));
		imLeft = (int) (getResources().getDimension(R.dimen.list_myviewvideo_im_l));
		tvTop = (int) (getResources().getDimension(R.dimen.list_myviewvideo_tv_t));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only the drawable's size without decoding its pixels; for example, a 200x150 image
		// gives w=206 and h=156.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.blank_dh,
				options);
		w = options.outWidth + 6;
		h = options.outHeight + 6;
		Log.i(tag, w + " ---w|h---- " + h);
		// ==========判断图片的url=====================================
		picUrl = mfilm.getFilmHeadImgUrl();
		// ==========加载图片开始======================================
		xxCount = mfilm.getXingxing();

		// The poster is added first, so the frame, badge, title and stars added after it are drawn
		// on top.
		im = new ImageView(mcontext);
		if (imageLoader != null && this.mDisplayImageOptions != null) {
			imageLoader.displayImage(picUrl, im, mDisplayImageOptions);
		}
		this.addView(im);

		// ==========加载背景按钮====================================
		bgim = new ImageButton(mcontext);

		// A fully transparent background, so only the frame drawable shows.
		bgim.setBackgroundColor(Color.parseColor("#00000000"));
		bgim.setImageResource(R.drawable.dh_btn);
		this.addView(bgim);
		bgim.setFocusable(true);
		// ==========加载角标 new============================
		newIcon = new ImageView(mcontext);
		newIcon.setImageResource(R.drawable.list_new);
		this.addView(newIcon);
		// ==========加载标题 =====================================
		tv = new TextView(mcontext);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
				R.dimen.list_myviewvideo_titlesize));
		tv.setGravity(Gravity.CENTER);
		// Width is estimated as text size times (name length + 1); for example, a 20 px size and a
		// 5-character name give 120 px.
		tv.setWidth((int) (tv.getTextSize() * (mfilm.getFilmName().length() + 1)));
		tv.setTextColor(Color.parseColor("#fff77719"));
		tv.setText(mfilm.getFilmName());
		tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		this.addView(tv);
		// The title is no wider than the poster box.
		if (tv.getMaxWidth() > w) {
			tv.setWidth(w);
		}
		// ==========加载星星 =====================================
		xx = new ImageView(mcontext);
		if (xxCount == 0) {
			xx.setImageResource(R.drawable.score00);
		} else if (xxCount == 1) {
			xx.setImageResource(R.drawable.score01);
		} else if (xxCount == 2) {
			xx.setImageResource(R.drawable.score02);
		} else if (xxCount == 3) {
			xx.setImageResource(R.drawable.score03);
		} else if (xxCount == 4) {
			xx.setImageResource(R.drawable.score04);
		} else if (xxCount == 5) {
			xx.setImageResource(R.drawable.score05);
		}
		this.addView(xx);
		// Exactly one of the badge and the stars is shown.
		if (mfilm.isNew()) {
			newIcon.setVisibility(View.VISIBLE);
			xx.setVisibility(View.GONE);
		} else {
			newIcon.setVisibility(View.GONE);
			xx.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// super runs first so every child already has its size and the button its width; the
		// positions set below then replace the ones RelativeLayout gave.
		super.onLayout(changed, left, top, right, bottom);
		bgWidth = bgim.getWidth();

		// Centres the title on the button; for example, bgWidth 300 and a title width of 120 give
		// a span from 90 to 210.
		tv.layout((bgWidth - tv.getWidth()) / 2, tvTop, (bgWidth + tv.getWidth()) / 2, tvTop
				+ tv.getHeight());
		

		// If the poster box is narrower than the button, it keeps its w by h size, shifted 2 px up
		// and left; otherwise it is sized to 70% of the button's width and 48% of its height.
		if (w < bgWidth) {
			im.layout(imLeft - 2, imTop - 2, imLeft + w - 2, imTop + h - 2);
		} else {
			Log.w(tag, "---lt-----");
			im.layout(imLeft - 2, imTop - 2, imLeft + (int) (bgWidth * 0.7), imTop
					+ (int) (bgim.getHeight() * 0.48));
		}

		if (xx != null) {
			xx.layout(xxLeft, xxTop, xxLeft + xx.getWidth(), xxTop + xx.getHeight());
		}

		// The badge is placed at its own size even when it is GONE.
		newIcon.layout(newLeft, newTop, newLeft + newIcon.getWidth(), newTop
				+ newIcon.getHeight());
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
