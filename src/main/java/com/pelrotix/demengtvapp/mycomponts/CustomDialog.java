/*
 * Shows one of several prompts in a dialog, picked by an integer type that sets the text and
 * picture in onCreate, and closes it with a single button. Subclasses fill in the empty hooks. For
 * type 1, onPause runs while the dialog is being created. The button calls dismiss and then
 * onStop, and for type 1 it also calls onPlayVideo.
 */
package com.pelrotix.demengtvapp.mycomponts;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrotix.demeng_babysee_tv.R;

/**
 * 根据不同类型的提示Dialog
 */
public class CustomDialog extends Dialog {
	/**
	 * Picks the prompt: 0 is the no-network text with the sad picture, 1 is the rest text, 2 and 3
	 * are other texts, and any other value sets no text and keeps the happy picture.
	 */
	private int type;

	/**
	 * type stays 0 here, so this constructor always shows the no-network prompt.
	 */
	public CustomDialog(Context context) {
		super(context);

	}

	public CustomDialog(Context context, int theme, int type) {
		super(context, theme);
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.netdialog);

		ImageView image = (ImageView) this.findViewById(R.id.netpic);

		TextView tv = (TextView) this.findViewById(R.id.nettxt);
		// The happy picture is the default, and only type 0 replaces it.
		image.setImageResource(R.drawable.happy);
		if (type == 0) {
			tv.setText(R.string.net_no);
			image.setImageResource(R.drawable.sad);
		} else if (type == 1) {
			tv.setText(R.string.xiuxi_str);
			// 停止视频
			onPause();
		} else if (type == 2) {
			tv.setText(R.string.more_str);
		} else if (type == 3) {
			tv.setText(R.string.update_apk);
		}
		ImageButton buttonNo = (ImageButton) this.findViewById(R.id.jixiu_id);
		buttonNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog.this.dismiss();
				CustomDialog.this.onStop();
				if (type == 1) {//关闭dialog时播放暂停的视频
					onPlayVideo();
				}
			
			}
		});
	}

	@Override
	public void onStop() {
		Log.d("TAG", "+++++++++++++++++++++++++++");

	}

	public void onPlayVideo() {

	}
	public void onPause() {

	}
}
