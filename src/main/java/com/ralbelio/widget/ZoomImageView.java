/*
 * Tells the PhotoView base whether a page lies beyond the image edge in a given direction, using
 * this page's index and the last page's index.
 */
package com.ralbelio.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ralbelio.photo.PhotoView;

/**
 * 翻页浏览里的可缩放图片。pagerSize 是本页序号，pagerCount 是最后一页的序号：
 * 放大后拖到图片边缘时，只有那边还有页才交给 ViewPager 翻页。
 */
public class ZoomImageView extends PhotoView {

	private int pagerSize;
	private int pagerCount;

	public ZoomImageView(Context context) {
		super(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPagerSize(int pagerSize) {
		this.pagerSize = pagerSize;
	}

	public void setPagerCount(int pagerCount) {
		this.pagerCount = pagerCount;
	}

	@Override
	protected boolean hasPage(int direction) {
		// A positive direction compares against the last index: index 2 of a last index of 4 gives
		// true, and index 4 gives false. Other directions need an index above 0.
		return direction > 0 ? pagerSize < pagerCount : pagerSize > 0;
	}
}
