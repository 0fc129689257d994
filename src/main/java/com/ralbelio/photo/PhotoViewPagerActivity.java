/*
 * Shows a set of images full screen in a swipeable pager with a one-based "n/total" counter. The
 * image paths and start page come from the launching intent, and the adapter builds a PhotoView
 * per page and loads its image through asynLoadImage. A top bar appears on touch-down and is
 * hidden by Handler message 1 three seconds after touch-up or after setup.
 */
package com.ralbelio.photo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.AsyncImageLoader;

public class PhotoViewPagerActivity extends BaseActivity implements
		View.OnClickListener {
 
	/**
	 * Static, so it is shared across instances and overwritten by each initViews; the adapter and
	 * the counter both read it.
	 */
	private static String[] imagePath = null;
	private ViewPager mViewPager;
	private static String userName;
	private static String productId;

 
	private TextView tv_pagerSize;
 
	private RelativeLayout relativeLayout;
	private RelativeLayout ry_viewpager_top;

	private AsyncImageLoader imageLoader;

	/**
	 * Zero-based start page taken from the intent, 0 by default.
	 */
	private int pagePosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoviewpager);

		initViews();
		initData();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	// 延时隐藏顶部栏
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 is the only one sent; it hides the top bar.
			switch (msg.what) {
			case 1:
				ry_viewpager_top.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before the child views get the touch, so a tap on the pager still counts: DOWN
		// shows the bar and cancels a pending hide, and UP schedules a hide 3000 ms later.
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			handler.removeMessages(1);
			ry_viewpager_top.setVisibility(View.VISIBLE);
			break;
		case MotionEvent.ACTION_UP:
			handler.sendMessageDelayed(handler.obtainMessage(1), 3000);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		// Drops any pending hide so the handler does not touch views after the activity is gone.
		handler.removeMessages(1);
		super.onDestroy();
	}

	protected void initViews() {

		// The intent must carry an "imagePath" array, because its length is read below.
		imagePath = getIntent().getStringArrayExtra("imagePath");

		pagePosition = getIntent().getIntExtra("pagePosition", 0);

		ry_viewpager_top = (RelativeLayout) findViewById(R.id.ry_viewpager_top);

		relativeLayout = (RelativeLayout) findViewById(R.id.ry_viewpage);
		tv_pagerSize = (TextView) findViewById(R.id.tv_pager_size);
		findViewById(R.id.iv_back).setOnClickListener(this);

		// The pager is built in code and added to the ry_viewpage layout.
		mViewPager = new HackyViewPager(this);
		relativeLayout.addView(mViewPager);
		imageLoader = new AsyncImageLoader(this);
		mViewPager.setAdapter(new SamplePagerAdapter());
		// Called after setAdapter so that the requested page exists.
		mViewPager.setCurrentItem(pagePosition);
		// The counter is one-based: position 0 of 5 images shows "1/5".
		tv_pagerSize.setText((pagePosition + 1) + "/" + imagePath.length);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				tv_pagerSize.setText((arg0 + 1) + "/" + imagePath.length);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Starts the first auto-hide of the top bar.
		handler.sendMessageDelayed(handler.obtainMessage(1), 3000);
	}

	protected void initData() {

	}

	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imagePath.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// A new PhotoView is created for each page and filled from imagePath[position] through
			// the shared imageLoader.
			PhotoView photoView = new PhotoView(container.getContext());
			asynLoadImage(imageLoader, relativeLayout, photoView,
					imagePath[position], 0);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Undoes instantiateItem by removing the page's view from the pager.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key object is the view itself, so plain identity is enough.
			return view == object;
		}
	}
}
