/*
 * Shows a frame-animation loading spinner next to a status TextView. startLoading must come first:
 * it stores the TextView and sets the animation background that setDiscrible and stopLoading later
 * reuse, then starts the animation and shows both views. stopLoading either hides both views or
 * only replaces the text, and in both cases stops the animation if it is running.
 */
package com.ralbelio.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.R;

public class LoadingImg extends ImageView {

	private AnimationDrawable anim; // 帧动画
	private TextView discrible_tv;

	public LoadingImg(Context context) {
		super(context);
	}

	public LoadingImg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadingImg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void ini() {
		Log.v("LoadingImg", "开始旋转");
		anim.start();
	}

	public void startLoading(TextView discrible_tv, String sDscrible) {
		this.discrible_tv = discrible_tv;
		this.discrible_tv.setText(sDscrible);
		findViewById(R.id.loadingimg_process);
		setBackgroundResource(R.drawable.loading_frame);
		anim = (AnimationDrawable) getBackground();
		ini();
		setVisibility(View.VISIBLE);
		this.discrible_tv.setVisibility(View.VISIBLE);
	}

	public void setDiscrible(String discrible) {
		discrible_tv.setText(discrible);
	}

	/**
	 * When isloading is true, the spinner and its text are hidden; when false, both stay visible
	 * and the text is replaced by sDscrible, for example a final status message.
	 */
	public void stopLoading(Boolean isloading, String sDscrible) {
		if (isloading) {
			setVisibility(View.INVISIBLE);
			discrible_tv.setVisibility(View.INVISIBLE);
		} else {
			discrible_tv.setText(sDscrible);
		}
		Log.v("LoadingImg", "停止旋转");
		anim = (AnimationDrawable) getBackground();
		if (anim.isRunning())
			anim.stop();
	}
}
