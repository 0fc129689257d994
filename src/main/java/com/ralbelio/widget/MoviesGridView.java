/*
 * A GridView that measures itself at the full height of all its cells, so inside a scrolling list
 * row it shows every cell instead of scrolling.
 */
package com.ralbelio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在列表行里的格子：按全部格子的高度测量自己，不在行内滚动。
 */
public class MoviesGridView extends GridView {

	public MoviesGridView(Context context) {
		super(context);
	}

	public MoviesGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MoviesGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size makes GridView add up all its rows. The size is shifted right
		// by two because a MeasureSpec keeps its mode in the top two bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
