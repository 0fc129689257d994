/*
 * Spins an image by repeatedly rotating its bitmap on the UI thread. startProcess loads the source
 * bitmap, shows the view and queues message 0 on RefreshHandler. Each handled message rotates the
 * bitmap once, redraws and queues the next, so the cycle runs until stopProcess clears pending
 * messages and recycles the bitmap, which also makes the handler's recycled check end the loop.
 */
package com.ralbelio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ralbelio.R;

public class ProcessImg extends ImageView {
	private Bitmap bitmap;
	private RefreshHandler freshHandler;
	private Matrix matrix = new Matrix();
	private float degree = 90;

	public ProcessImg(Context context) {
		super(context);
	}

	public ProcessImg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProcessImg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void ini() {
		freshHandler = new RefreshHandler();
		bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.jdt0))
				.getBitmap();
		RotateImg();
	}

	class RefreshHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (bitmap != null && !bitmap.isRecycled()) {
					RotateImg();
					invalidate();
					freshHandler.sendMessageDelayed(freshHandler.obtainMessage(0), 150);
				}
				break;
			}
		}
	}

	/**
	 * Each call rotates the current bitmap, not the original, so the turns add up: 90 degrees per
	 * call, every 150 ms, gives a full turn in 600 ms. Any failure stops the spinner.
	 */
	private void RotateImg() {
		try {
			matrix.setRotate(degree);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
			setImageBitmap(bitmap);
		} catch (Exception e) {
			Log.e("info", e.toString());
			stopProcess() ;
		} 
	}

	public void startProcess() {
		ini();
		setVisibility(View.VISIBLE);
		freshHandler.sendMessageDelayed(freshHandler.obtainMessage(0), 150);
	}

	public void stopProcess() {
		setVisibility(View.INVISIBLE);
		freshHandler.removeMessages(0) ;
		setImageBitmap(null);
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
