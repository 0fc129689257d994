/*
 * Displays an image through two matrices: a base matrix that fits the drawable into the view, and
 * a zoom matrix that holds the user's scale and pan. Pinch, drag and double-tap change only the
 * zoom matrix. checkMatrixBounds then adjusts its position, and getDrawMatrix combines it with the
 * base matrix before setting the result on the view. A new drawable, scale type or view size
 * rebuilds the base matrix and clears the zoom. The parent is kept from taking touches until a
 * horizontal drag reaches an image edge where hasPage allows paging.
 */
package com.ralbelio.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放、双击放大（1.75 倍、3 倍、还原）、放大后拖动。
 * 拖到图片边缘且那边还有页时，把拖动交给外层的 ViewPager。
 */
public class PhotoView extends ImageView {

	/**
	 * Zoom limits and double-tap steps, as factors of the fitted size, held in the zoom matrix.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 1.75f;
	private static final float MAX_SCALE = 3.0f;
	private static final int ZOOM_DURATION = 200;

	// 以下字段不在声明处赋值：ImageView 的构造函数会先调用 setScaleType/setImageDrawable
	private Matrix mBaseMatrix;
	private Matrix mSuppMatrix;
	private Matrix mDrawMatrix;
	private RectF mDisplayRect;
	private float[] mValues;
	private ScaleType mScaleType;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mBaseMatrix = new Matrix();
		mSuppMatrix = new Matrix();
		mDrawMatrix = new Matrix();
		mDisplayRect = new RectF();
		mValues = new float[9];
		// setScaleType may already have stored a type during the super constructor, for example
		// from the layout, so FIT_CENTER is only a default.
		if (mScaleType == null) {
			mScaleType = ScaleType.FIT_CENTER;
		}
		// This calls the super method directly, because the override here ignores MATRIX, and the
		// view must draw through setImageMatrix.
		super.setScaleType(ScaleType.MATRIX);

		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				if (Float.isNaN(factor) || Float.isInfinite(factor)) {
					return false;
				}
				float scale = getScale();
				// The step is clamped so the result stays between 1 and 3: at scale 2.8, a factor
				// of 1.2 would give 3.36, so the factor becomes 3.0 / 2.8, about 1.07.
				float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
				factor = target / scale;
				mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				checkAndDisplayMatrix();
				return true;
			}
		});

		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				float target;
				// Double taps cycle 1 → 1.75 → 3 → 1; a scale between steps goes to the next step
				// up.
				if (scale < MID_SCALE) {
					target = MID_SCALE;
				} else if (scale < MAX_SCALE) {
					target = MAX_SCALE;
				} else {
					target = MIN_SCALE;
				}
				postOnAnimationCompat(new AnimatedZoomRunnable(scale, target, e.getX(), e.getY()));
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (mScaleDetector.isInProgress()) {
					return false;
				}
				// distanceX is the previous position minus the current one, so the image moves by
				// its negative to follow the finger.
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				checkAndDisplayMatrix();
				// 手指左移(distanceX > 0)要看下一页，右移要看上一页
				int direction = distanceX > 0 ? 1 : -1;
				ViewParent parent = getParent();
				// The pager may take over only when the drag is mainly horizontal, the image can't
				// follow it further, and a page exists in that direction.
				if (parent != null && Math.abs(distanceX) > Math.abs(distanceY)
						&& !canScrollHorizontally(direction) && hasPage(direction)) {
					parent.requestDisallowInterceptTouchEvent(false);
				}
				return true;
			}
		});
	}

	/** 拖动方向上（1 下一页，-1 上一页）是否还有页可翻 */
	protected boolean hasPage(int direction) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getDrawable() == null) {
			return super.onTouchEvent(ev);
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Blocks the parent from taking the gesture at its start; onScroll lifts this block
			// once the image reaches an edge.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		return true;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return false;
		}
		if (direction < 0) {
			// The half-pixel margin absorbs float rounding, so an image flush with an edge counts
			// as unable to scroll.
			return rect.left < -0.5f;
		}
		return rect.right > getWidth() - getPaddingRight() - getPaddingLeft() + 0.5f;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		if (scaleType == ScaleType.MATRIX) {
			return;
		}
		mScaleType = scaleType;
		if (mBaseMatrix != null) {
			updateBaseMatrix();
		}
	}

	@Override
	public ScaleType getScaleType() {
		return mScaleType;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (mBaseMatrix != null) {
			updateBaseMatrix();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (mBaseMatrix != null) {
			updateBaseMatrix();
		}
	}

	/** 在 ViewPager 里页的大小由 ViewPager 定，别的 LayoutParams 会让它测量时出错 */
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		if (getParent() instanceof ViewPager && !(params instanceof ViewPager.LayoutParams)) {
			return;
		}
		super.setLayoutParams(params);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// The zoom matrix only scales and translates, so its X scale is the zoom factor.
		return mValues[Matrix.MSCALE_X];
	}

	/**
	 * Returns a shared instance that the next call overwrites, so callers must use it at once.
	 */
	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(mDisplayRect);
		return mDisplayRect;
	}

	private void checkAndDisplayMatrix() {
		checkMatrixBounds();
		setImageMatrix(getDrawMatrix());
	}

	/** 图片比视图小的方向上居中，比视图大的方向上不留空边 */
	private void checkMatrixBounds() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float deltaX = 0, deltaY = 0;
		if (rect.height() <= viewHeight) {
			// For example, a 600 px high image with top 100 in a 1000 px high view gets deltaY =
			// 200 - 100 = 100, which centres it at 200.
			deltaY = (viewHeight - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			// An image larger than the view is slid to close a gap at the top, or else at the
			// bottom.
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}
		if (rect.width() <= viewWidth) {
			deltaX = (viewWidth - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			deltaX = -rect.left;
		} else if (rect.right < viewWidth) {
			deltaX = viewWidth - rect.right;
		}
		mSuppMatrix.postTranslate(deltaX, deltaY);
	}

	/** 按 scaleType 把图片放进视图（FIT_XY 铺满，其余都按 FIT_CENTER），并清掉缩放 */
	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		// Before layout, or without a drawable of known size, both matrices stay identity.
		if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0
				&& d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			mBaseMatrix.setRectToRect(src, dst,
					mScaleType == ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER);
		}
		setImageMatrix(getDrawMatrix());
	}

	private void postOnAnimationCompat(Runnable runnable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			SDK16.postOnAnimation(this, runnable);
		} else {
			postDelayed(runnable, 16);
		}
	}

	private class AnimatedZoomRunnable implements Runnable {
		private final float mZoomStart, mZoomEnd, mFocalX, mFocalY;
		private final long mStartTime;
		private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

		public AnimatedZoomRunnable(float currentZoom, float targetZoom, float focalX, float focalY) {
			mZoomStart = currentZoom;
			mZoomEnd = targetZoom;
			mFocalX = focalX;
			mFocalY = focalY;
			mStartTime = SystemClock.uptimeMillis();
		}

		@Override
		public void run() {
			// t is the elapsed fraction of the 200 ms, capped at 1 so the last frame lands on the
			// target scale.
			float t = Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) ZOOM_DURATION);
			float scale = mZoomStart + mInterpolator.getInterpolation(t) * (mZoomEnd - mZoomStart);
			// The step is relative to the current scale because postScale multiplies. Going from 1
			// to 1.75, at t = 0.5 the curve gives 0.5 and a scale of 1.375; from a current scale
			// of 1.2, the step is about 1.146.
			float delta = scale / getScale();
			mSuppMatrix.postScale(delta, delta, mFocalX, mFocalY);
			checkAndDisplayMatrix();
			if (t < 1f) {
				postOnAnimationCompat(this);
			}
		}
	}
}
