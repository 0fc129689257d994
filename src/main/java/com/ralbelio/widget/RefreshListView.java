/*
 * A ListView with a pull-down header that is hidden by a negative top padding equal to its
 * measured height. onTouchEvent tracks a drag that begins while the first visible item is 0. It
 * divides the finger's travel by RATIO and uses the result as header padding, moving the state
 * among DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING. changeHeaderViewByState turns
 * each state into arrow, spinner, tip and padding settings. Releasing past the threshold calls the
 * listener. The caller must then call onRefreshComplete to collapse the header, and must feed
 * setFirstItemIndex from its scroll listener. Without a listener, touches reach the list
 * unchanged.
 */
package com.ralbelio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralbelio.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新列表：第0项是下拉头部（不可点击），从顶部下拉超过头部高度后松开即调用 onRefresh()。
 */
public class RefreshListView extends ListView {

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// 手指移动距离与头部下移距离之比
	private static final int RATIO = 3;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	/**
	 * Measured once in init and used both to hide the header and as the release threshold.
	 */
	private int headContentHeight;
	private int firstItemIndex;
	/**
	 * Y of the touch where the current pull began.
	 */
	private int startY;
	/**
	 * Whether startY has been recorded for the current gesture.
	 */
	private boolean isRecored;
	/**
	 * Set when a drag moves back from release to pull, so the arrow turns back exactly once.
	 */
	private boolean isBack;
	private int state = DONE;

	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headView = LayoutInflater.from(context).inflate(R.layout.head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrow);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progress_bar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tips);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_last_update);
		setLastUpdated();

		// Measured by hand because the header has no parent or layout yet, and its height is
		// needed for the padding below.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		// A top padding equal to minus its height hides the header completely.
		headView.setPadding(0, -headContentHeight, 0, 0);
		// 头部不可选中，点击行的 position 从1开始
		addHeaderView(headView, null, false);
		setOverScrollMode(OVER_SCROLL_NEVER);

		// Turns the arrow half a turn about its centre. fillAfter keeps it in the turned pose
		// after the animation ends.
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Width comes from a zero, unspecified parent spec. Height is exact when fixed, otherwise
		// unspecified, so the header takes its content height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/** 调用者在 onScroll 里传入第一个可见项，为0时列表在顶部，可以开始下拉 */
	public void setFirstItemIndex(int firstItemIndex) {
		this.firstItemIndex = firstItemIndex;
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onRefreshComplete() {
		state = DONE;
		setLastUpdated();
		changeHeaderViewByState();
	}

	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	private void setLastUpdated() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		lastUpdatedTextView.setText("最近更新: " + format.format(new Date()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshListener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Records the start only at the top of the list and only once per gesture.
				if (firstItemIndex == 0 && !isRecored) {
					isRecored = true;
					startY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				// Released short of the threshold, the header just collapses. Released past it,
				// the list enters REFRESHING and notifies the listener.
				if (state == PULL_TO_REFRESH) {
					state = DONE;
					changeHeaderViewByState();
				} else if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					changeHeaderViewByState();
					onRefresh();
				}
				// Clears the gesture flags so the next touch starts fresh.
				isRecored = false;
				isBack = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled pull collapses, but a running refresh is left as it is.
				if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
					state = DONE;
					changeHeaderViewByState();
				}
				isRecored = false;
				isBack = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// A drag that reaches the top partway through, after ACTION_DOWN happened lower in
				// the list, starts measuring from here.
				if (!isRecored && firstItemIndex == 0) {
					isRecored = true;
					startY = tempY;
				}
				if (state != REFRESHING && isRecored) {
					// With a header 60 px high, a 210 px pull gives offset 70, at least 60, so
					// RELEASE. A 90 px pull gives 30, so PULL. Moving back above the start gives
					// offset ≤ 0, so DONE.
					int offset = (tempY - startY) / RATIO;
					if (offset >= headContentHeight) {
						if (state != RELEASE_TO_REFRESH) {
							state = RELEASE_TO_REFRESH;
							changeHeaderViewByState();
						}
					} else if (offset > 0) {
						if (state != PULL_TO_REFRESH) {
							// isBack is true only when coming back from RELEASE, which makes
							// changeHeaderViewByState play the reverse turn.
							isBack = state == RELEASE_TO_REFRESH;
							state = PULL_TO_REFRESH;
							changeHeaderViewByState();
						}
					} else if (state != DONE) {
						state = DONE;
						changeHeaderViewByState();
					}
					if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
						// An offset of 30 on a 60 px header gives padding -30, half showing. An
						// offset of 70 gives +10, pulling the header below its natural place.
						headView.setPadding(0, offset - headContentHeight, 0, 0);
					}
				}
				break;
			}
		}
		// The list always gets the event too, so normal scrolling keeps working.
		return super.onTouchEvent(event);
	}

	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			tipsTextview.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			if (isBack) {
				isBack = false;
				arrowImageView.startAnimation(reverseAnimation);
			}
			tipsTextview.setText("下拉刷新");
			break;
		case REFRESHING:
			// Zero padding keeps the whole header in view while refreshing.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextview.setText("正在刷新...");
			break;
		case DONE:
			// Hides the header again with the same negative padding used in init.
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("下拉刷新");
			break;
		}
	}
}
