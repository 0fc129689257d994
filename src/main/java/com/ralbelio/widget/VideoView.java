/*
 * Extends the platform VideoView with this package's MediaController, touch gestures and status
 * views. init registers its own prepared, completion, error and info listeners on super. A
 * caller's completion listener is stored in a field and called by the internal one after the bar
 * is shown. initVolumeMgr supplies the activity and the holder whose load spinner, hint text and
 * volume/brightness overlay these listeners switch; without it those updates are skipped. Once a
 * controller is set, touches go to a GestureDetector. A tap toggles the bar, a vertical drag on
 * the right half sets music volume and one on the left half sets window brightness. When the
 * gesture ends, the baselines are reset and the overlay hides after 500 ms.
 */
package com.ralbelio.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ralbelio.R;
import com.ralbelio.activity.VideoDetailActivity;

/**
 * 视频视图：带自己的播放控制条（单击显示/隐藏），右半边上下滑动调音量、左半边调亮度，
 * 加载时显示进度圈，出错或放完时显示提示。
 */
public class VideoView extends android.widget.VideoView {

	private static final int HIDE_OPERATION = 0;

	private MediaController mMediaController;
	/**
	 * The caller's listener, kept apart because setOnCompletionListener is overridden.
	 */
	private MediaPlayer.OnCompletionListener mOnCompletionListener;

	private Activity mActivity;
	private VideoDetailActivity.VolumeMgr mVolumeMgr;
	private AudioManager mAudioManager;
	private int mMaxVolume;
	/**
	 * -1 means no volume slide is running. The first scroll event records the current volume here
	 * as the baseline.
	 */
	private int mVolume = -1;
	/**
	 * Below zero means no brightness slide is running. It is set the same way as mVolume.
	 */
	private float mBrightness = -1f;
	/**
	 * Starts from the display metrics at construction. setScreenSize replaces it after a rotation.
	 */
	private int mScreenWidth;
	private int mScreenHeight;
	private GestureDetector mGestureDetector;

	private Handler mDismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HIDE_OPERATION && mVolumeMgr != null) {
				mVolumeMgr.mVolumeBrightnessLayout.setVisibility(View.GONE);
			}
		}
	};

	public VideoView(Context context) {
		super(context);
		init(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;

		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown lets the detector go on to report taps and scrolls
				// for this gesture.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Only reached with a controller set, because onTouchEvent passes touches to the
				// detector only then.
				if (mMediaController.isShowing()) {
					mMediaController.hide();
				} else {
					mMediaController.show();
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (mVolumeMgr == null || e1 == null || mScreenHeight <= 0) {
					return false;
				}
				// Measured from the first touch e1 to the current point e2, so it is the whole
				// drag so far, positive upwards. Dragging up 480 px on a 1920 px screen gives
				// 0.25.
				float percent = (e1.getY() - e2.getY()) / mScreenHeight;
				// The side is chosen by where the finger first touched, not where it is now.
				if (e1.getX() > mScreenWidth / 2) {
					onVolumeSlide(percent);
				} else {
					onBrightnessSlide(percent);
				}
				return true;
			}
		});

		// Registered through super so these internal listeners are not replaced by this class's
		// overrides. This matters above all for completion.
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (mVolumeMgr != null) {
					mVolumeMgr.mLoadProgressBar.setVisibility(View.GONE);
					mVolumeMgr.mVideoHintTv.setVisibility(View.GONE);
				}
				if (mMediaController != null) {
					mMediaController.show();
				}
			}
		});
		super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mMediaController != null) {
					// Zero timeout keeps the bar up after playback ends.
					mMediaController.show(0);
				}
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(mp);
				}
			}
		});
		// 返回 true：用提示代替系统的“无法播放”对话框
		super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				setVideoHintTv("无法播放该视频");
				// Returning true marks the error as handled, so the platform's error dialog is not
				// shown.
				return true;
			}
		});
		super.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (mVolumeMgr != null) {
					if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
						mVolumeMgr.mLoadProgressBar.setVisibility(View.VISIBLE);
					} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
						mVolumeMgr.mLoadProgressBar.setVisibility(View.GONE);
					}
				}
				// Returning false leaves the info event unhandled, for other handling.
				return false;
			}
		});
	}

	public void setMediaController(MediaController controller) {
		if (mMediaController != null) {
			// The previous controller is hidden before it is replaced.
			mMediaController.hide();
		}
		mMediaController = controller;
		// The platform VideoView implements MediaPlayerControl, so the bar drives this view
		// directly.
		mMediaController.setMediaPlayer(this);
		// Needs this view to have a parent already, otherwise the bar is not attached.
		mMediaController.setAnchorView(this);
	}

	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	/** 音量亮度的浮层、加载进度圈和提示文字由 activity 的布局提供 */
	public void initVolumeMgr(Activity activity, VideoDetailActivity.VolumeMgr volumeMgr) {
		mActivity = activity;
		mVolumeMgr = volumeMgr;
		mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// The music stream's maximum scales the slide fraction into volume steps.
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void setVideoPath(String path) {
		// A new source clears any old hint and shows the spinner, which onPrepared or an error
		// hides again.
		if (mVolumeMgr != null) {
			mVolumeMgr.mVideoHintTv.setVisibility(View.GONE);
			mVolumeMgr.mLoadProgressBar.setVisibility(View.VISIBLE);
		}
		super.setVideoPath(path);
	}

	public void setVideoHintTv(String hint) {
		if (mVolumeMgr != null) {
			mVolumeMgr.mLoadProgressBar.setVisibility(View.GONE);
			mVolumeMgr.mVideoHintTv.setText(hint);
			mVolumeMgr.mVideoHintTv.setVisibility(View.VISIBLE);
		}
	}

	/** 控制条上显示路径的最后一段 */
	public void setPlayFileName(String name) {
		if (mMediaController != null && name != null) {
			// Keeps the text after the last '/'. "/a/b.mp4" gives "b.mp4", and a name without '/'
			// is kept whole, since lastIndexOf returns -1.
			mMediaController.setFileName(name.substring(name.lastIndexOf('/') + 1));
		}
	}

	/** 横竖屏切换后的屏幕尺寸，滑动手势按它算左右半边和滑动比例 */
	public void setScreenSize(int width, int height) {
		mScreenWidth = width;
		mScreenHeight = height;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 没有本类的控制条时（用系统 MediaController 的页面）按原样处理
		if (mMediaController == null) {
			return super.onTouchEvent(ev);
		}
		mGestureDetector.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			endGesture();
		}
		// Consumes every touch so the gesture detector sees the whole sequence.
		return true;
	}

	private void endGesture() {
		// Resets the baselines so the next gesture reads the current volume and brightness again.
		mVolume = -1;
		mBrightness = -1f;
		// Removing before re-posting leaves a single pending hide, 500 ms after the latest
		// gesture.
		mDismissHandler.removeMessages(HIDE_OPERATION);
		mDismissHandler.sendEmptyMessageDelayed(HIDE_OPERATION, 500);
	}

	private void onVolumeSlide(float percent) {
		if (mVolume == -1) {
			mVolume = Math.max(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
			mDismissHandler.removeMessages(HIDE_OPERATION);
			mVolumeMgr.mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
		}
		// With a maximum of 15, a baseline of 5 and a fraction of 0.25, the step is (int) 3.75 =
		// 3, giving 8. The result is clamped to 0..max.
		int index = (int) (percent * mMaxVolume) + mVolume;
		index = Math.max(0, Math.min(mMaxVolume, index));
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
		// Guards a zero maximum from dividing by zero.
		float level = mMaxVolume > 0 ? (float) index / mMaxVolume : 0f;
		mVolumeMgr.mOperationBg.setText("音量 " + (int) (level * 100) + "%");
		setOperationPercent(level);
	}

	private void onBrightnessSlide(float percent) {
		if (mBrightness < 0) {
			mBrightness = mActivity.getWindow().getAttributes().screenBrightness;
			// A negative window brightness means the window uses the default, so such values and
			// zero start the slide from 0.5.
			if (mBrightness <= 0.00f) {
				mBrightness = 0.50f;
			}
			mDismissHandler.removeMessages(HIDE_OPERATION);
			mVolumeMgr.mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
		}
		WindowManager.LayoutParams lpa = mActivity.getWindow().getAttributes();
		// Adds the slide fraction to the baseline and clamps it to 0.01–1.0. A baseline of 0.5
		// plus 0.25 shows 75%.
		lpa.screenBrightness = Math.max(0.01f, Math.min(1.0f, mBrightness + percent));
		mActivity.getWindow().setAttributes(lpa);
		mVolumeMgr.mOperationBg.setText("亮度 " + (int) (lpa.screenBrightness * 100) + "%");
		setOperationPercent(lpa.screenBrightness);
	}

	/** operation_percent 的宽度按比例占 operation_full 的宽度 */
	private void setOperationPercent(float level) {
		View full = mActivity.findViewById(R.id.operation_full);
		int fullWidth = 0;
		if (full != null) {
			// Uses the declared width when fixed, else the laid-out width. A missing view gives 0
			// and an empty bar.
			fullWidth = full.getLayoutParams().width > 0 ? full.getLayoutParams().width : full.getWidth();
		}
		ViewGroup.LayoutParams lp = mVolumeMgr.mOperationPercent.getLayoutParams();
		// With a full width of 200 and a level of 0.75, the bar is 150 px wide.
		lp.width = (int) (fullWidth * level);
		mVolumeMgr.mOperationPercent.setLayoutParams(lp);
	}
}
