/*
 * A long press hides the pressed cell and draws a bitmap of it that follows the finger. On
 * release, the item is moved inside the list passed to setItems. dispatchTouchEvent records every
 * down point and, while mDragPosition is set, handles MOVE, UP and CANCEL itself. drop and
 * stopDrag share the cleanup.
 */
package com.ralbelio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 可拖动排序的格子：长按一格开始拖动，松手在另一格上时把该项移到那里（改的是 setItems 传入的列表），
 * 然后调用 onItemChanged。第0项固定，不能拖动，也不能被占位。
 */
public class DragGridView extends GridView {

	public interface OnItemDragListener {
		public void onItemDragReady(int dragPosition);

		public void onItemChanged(int dragPosition, int movPosition);
	}

	private ArrayList<?> mItems;
	private OnItemDragListener mDragListener;

	private int mDownX, mDownY;
	private int mMoveX, mMoveY;
	private int mOffsetX, mOffsetY; // 按下点在格子里的位置
	private int mDragPosition = INVALID_POSITION;
	private View mDragView;
	private Bitmap mDragBitmap;

	public DragGridView(Context context) {
		super(context);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return startDrag(view, position);
			}
		});
	}

	/** 列表与适配器是同一个，拖动后直接在其中移动 */
	public void setItems(ArrayList<?> items) {
		mItems = items;
	}

	public void setOnItemDragListener(OnItemDragListener listener) {
		mDragListener = listener;
	}

	private boolean startDrag(View view, int position) {
		// Refused positions return false, so the long press is reported as not handled.
		if (mItems == null || position <= 0 || position >= mItems.size()) {
			return false;
		}
		mDragPosition = position;
		mDragView = view;
		// The down point comes from the earlier ACTION_DOWN. For example, a press at (130, 220) in
		// a cell at (100, 200) gives an offset of (30, 20), which keeps the finger on the same
		// spot of the bitmap.
		mOffsetX = mDownX - view.getLeft();
		mOffsetY = mDownY - view.getTop();
		mMoveX = mDownX;
		mMoveY = mDownY;
		// A view that has not been laid out has zero size, and createBitmap would throw; the drag
		// then starts without a floating image.
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			mDragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(mDragBitmap));
		}
		view.setVisibility(View.INVISIBLE);
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (mDragListener != null) {
			mDragListener.onItemDragReady(position);
		}
		invalidate();
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The down point is saved before the drag check because the long press fires later in the
		// same gesture, and startDrag needs that point.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = (int) ev.getX();
			mDownY = (int) ev.getY();
		}
		if (mDragPosition == INVALID_POSITION) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mMoveX = (int) ev.getX();
			mMoveY = (int) ev.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			drop(pointToPosition((int) ev.getX(), (int) ev.getY()));
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		}
		// Every event is consumed during a drag, so GridView neither scrolls nor clicks while an
		// item is moving.
		return true;
	}

	private void drop(int to) {
		int from = mDragPosition;
		stopDrag();
		// pointToPosition gives INVALID_POSITION over empty space. That case, position 0, the same
		// cell and any index past the end each stop the drag without moving anything.
		if (to == INVALID_POSITION || to <= 0 || to == from || to >= mItems.size()) {
			return;
		}
		// 把 from 项移到 to，中间各项顺次挪一格
		if (from < to) {
			// Rotating the sublist left by one moves from to the end. For example, [A,B,C,D]
			// dragged from 1 to 3 gives [A,C,D,B], and the right rotation below turns a drag from
			// 3 to 1 into [A,D,B,C].
			Collections.rotate(mItems.subList(from, to + 1), -1);
		} else {
			Collections.rotate(mItems.subList(to, from + 1), 1);
		}
		if (getAdapter() instanceof BaseAdapter) {
			((BaseAdapter) getAdapter()).notifyDataSetChanged();
		}
		if (mDragListener != null) {
			mDragListener.onItemChanged(from, to);
		}
	}

	private void stopDrag() {
		if (mDragView != null) {
			mDragView.setVisibility(View.VISIBLE);
			mDragView = null;
		}
		if (mDragBitmap != null) {
			mDragBitmap.recycle();
			mDragBitmap = null;
		}
		mDragPosition = INVALID_POSITION;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			// Drawn after the children so the bitmap sits on top of them, placed at the finger
			// position minus the saved offset.
			canvas.drawBitmap(mDragBitmap, mMoveX - mOffsetX, mMoveY - mOffsetY, null);
		}
	}
}
