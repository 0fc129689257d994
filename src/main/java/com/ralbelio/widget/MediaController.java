/*
 * A playback bar that mirrors a MediaPlayerControl: it shows elapsed time, a seek bar with the
 * buffered share, total time and a play/pause button, and it seeks the player while the user
 * drags. The Handler runs two kinds of message. SHOW_PROGRESS refreshes the bar and re-posts
 * itself. FADE_OUT calls hide(). show() and hide() keep mShowing and the view's visibility in
 * step. mDragging stops the periodic refresh from moving the thumb under the user's finger. Until
 * setMediaPlayer is called, setProgress changes nothing and the button shows the play icon.
 */
package com.ralbelio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController.MediaPlayerControl;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralbelio.R;

/**
 * 播放控制条（布局 media_controller）：当前时间、进度条、总时长、播放/暂停和文件名。
 * 叠在视频视图所在的容器上，贴底显示，几秒后自动隐藏。
 */
public class MediaController extends FrameLayout {

	/**
	 * Milliseconds a plain show() keeps the bar up before FADE_OUT hides it.
	 */
	private static final int DEFAULT_TIMEOUT = 3000;
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;

	private MediaPlayerControl mPlayer;
	private View mRoot;
	private SeekBar mProgress;
	private TextView mEndTime, mCurrentTime, mFileName;
	private ImageButton mPauseButton;
	private boolean mShowing;
	private boolean mDragging;

	/**
	 * The Handler is bound to the looper of the thread that constructs the view, so both messages
	 * run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FADE_OUT:
				hide();
				break;
			case SHOW_PROGRESS:
				int pos = setProgress();
				if (!mDragging && mShowing && mPlayer != null && mPlayer.isPlaying()) {
					// The next tick lands on the next whole second of playback. For pos 12345 the
					// delay is 1000 - 345 = 655 ms. The chain stops while dragging, hidden, paused
					// or without a player, and show() or onStopTrackingTouch restarts it.
					sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000 - (pos % 1000));
				}
				break;
			}
		}
	};

	public MediaController(Context context) {
		super(context);
		// Inflating with a null parent drops the layout root's own layout params, so explicit
		// bottom-gravity params are given in addView.
		mRoot = LayoutInflater.from(context).inflate(R.layout.media_controller, null);
		// 条上的触摸不传给下面的视频
		mRoot.setClickable(true);
		addView(mRoot, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		mPauseButton = (ImageButton) mRoot.findViewById(R.id.pause);
		mPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doPauseResume();
				// Restarts the auto-hide countdown so the bar stays up after a tap.
				show(DEFAULT_TIMEOUT);
			}
		});
		mProgress = (SeekBar) mRoot.findViewById(R.id.mediacontroller_progress);
		// The thumb works in thousandths of the duration, so progress 250 means a quarter of the
		// way in.
		mProgress.setMax(1000);
		mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				// An hour-long timeout keeps the bar visible for the drag. Removing SHOW_PROGRESS
				// keeps ticks from moving the thumb meanwhile.
				show(3600000);
				mDragging = true;
				mHandler.removeMessages(SHOW_PROGRESS);
			}

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (!fromUser || mPlayer == null) {
					return;
				}
				// The long product avoids int overflow on long media. For a duration of 120000 ms
				// and progress 250, the target is 30000 ms.
				long newposition = (long) mPlayer.getDuration() * progress / 1000L;
				mPlayer.seekTo((int) newposition);
				mCurrentTime.setText(stringForTime((int) newposition));
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				mDragging = false;
				setProgress();
				updatePausePlay();
				show(DEFAULT_TIMEOUT);
				// Restarts the refresh chain that onStartTrackingTouch removed.
				mHandler.sendEmptyMessage(SHOW_PROGRESS);
			}
		});
		mEndTime = (TextView) mRoot.findViewById(R.id.time);
		mCurrentTime = (TextView) mRoot.findViewById(R.id.time_current);
		mFileName = (TextView) mRoot.findViewById(R.id.filename);
		// Starts hidden, matching mShowing's initial false.
		setVisibility(View.GONE);
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
		updatePausePlay();
	}

	/** 加到 view 的父容器里，紧挨在 view 之上，铺满容器 */
	public void setAnchorView(View view) {
		// Detaches from any earlier parent, since a view can have only one parent.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			// Inserted right after the anchor so it draws on top of the video. If the anchor has
			// no parent, the bar is not attached anywhere.
			parent.addView(this, parent.indexOfChild(view) + 1, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void setFileName(String name) {
		mFileName.setText(name);
	}

	public void show() {
		show(DEFAULT_TIMEOUT);
	}

	/** timeout 为0时一直显示 */
	public void show(int timeout) {
		// Only the first call refreshes and reveals the bar. Later calls just refresh the icon and
		// reset the timers.
		if (!mShowing) {
			setProgress();
			setVisibility(View.VISIBLE);
			mShowing = true;
		}
		updatePausePlay();
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
		mHandler.removeMessages(FADE_OUT);
		// Zero leaves no FADE_OUT pending, so the bar stays until hide() is called.
		if (timeout != 0) {
			mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
		}
	}

	public void hide() {
		if (mShowing) {
			// Stops ticking while hidden.
			mHandler.removeMessages(SHOW_PROGRESS);
			setVisibility(View.GONE);
			mShowing = false;
		}
	}

	public boolean isShowing() {
		return mShowing;
	}

	/**
	 * Returns the position in ms. With no player or during a drag it returns 0, so the handler's
	 * next delay is 1000 ms.
	 */
	private int setProgress() {
		if (mPlayer == null || mDragging) {
			return 0;
		}
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		// An unknown or zero duration leaves the thumb where it was and avoids dividing by zero.
		if (duration > 0) {
			mProgress.setProgress((int) (1000L * position / duration));
		}
		// Buffer percent 0–100 is scaled to the 0–1000 range.
		mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
		mEndTime.setText(stringForTime(duration));
		mCurrentTime.setText(stringForTime(position));
		return position;
	}

	private void doPauseResume() {
		if (mPlayer == null) {
			return;
		}
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		} else {
			mPlayer.start();
		}
		updatePausePlay();
	}

	private void updatePausePlay() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPauseButton.setImageResource(android.R.drawable.ic_media_pause);
		} else {
			mPauseButton.setImageResource(android.R.drawable.ic_media_play);
		}
	}

	private String stringForTime(int timeMs) {
		// Negative times show as zero. 3725000 ms gives 3725 s, shown as 1:02:05, and 65000 ms
		// gives 01:05.
		int totalSeconds = Math.max(timeMs, 0) / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format("%02d:%02d", minutes, seconds);
	}
}
