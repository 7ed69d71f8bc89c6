/*
 * Long-pressing a row starts a drag: startDrag snapshots the row into a bitmap, onTouchEvent moves
 * it and autoscrolls near the edges, dispatchDraw paints it over the rows, and ACTION_UP maps the
 * finger's y to a position for the listener. While dragSrcPosition is -1, touches go to ListView
 * unchanged. lastDownY is recorded on ACTION_DOWN in both the intercept and touch paths because
 * the long-click callback carries no coordinates.
 */
package com.altavia.niuniumusic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 可拖动排序的 ListView: 长按一行开始拖动, 该行的图像跟着手指上下移动,
 * 松手时回调 DropListener.drop(被拖行的位置, 松手处的位置), 松手处在最后一行下面时为 getCount()
 */
public class TouchInterceptor extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener dropListener;
	/** 被拖行的位置, -1 表示没有在拖动 */
	private int dragSrcPosition = -1;
	private Bitmap dragBitmap;
	/** 手指到被拖行顶部的距离, 和手指当前的 y */
	private int dragPointOffset;
	private int dragY;
	private int lastDownY;
	private final Paint dragPaint = new Paint();

	public TouchInterceptor(Context context) {
		super(context);
		init();
	}

	public TouchInterceptor(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		dragPaint.setAlpha(160);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				startDrag(view, position);
				return true;
			}
		});
	}

	public void setDropListener(DropListener dropListener) {
		this.dropListener = dropListener;
	}

	private void startDrag(View item, int position) {
		dragSrcPosition = position;
		// Each side is at least 1 because createBitmap rejects zero sizes.
		dragBitmap = Bitmap.createBitmap(Math.max(1, item.getWidth()), Math.max(1, item.getHeight()), Bitmap.Config.ARGB_8888);
		item.draw(new Canvas(dragBitmap));
		// Keeping the finger's offset within the row stops the image from jumping: a down at y 230
		// on a row whose top is 200 draws the image 30 px above the finger.
		dragPointOffset = lastDownY - item.getTop();
		dragY = lastDownY;
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastDownY = (int) ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastDownY = (int) ev.getY();
		}
		if (dragSrcPosition < 0) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragY = (int) ev.getY();
			// 拖到上下边缘附近时滚动列表
			int edge = getHeight() / 6;
			if (dragY < edge) {
				smoothScrollBy(-edge / 4, 0);
			} else if (dragY > getHeight() - edge) {
				smoothScrollBy(edge / 4, 0);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			int from = dragSrcPosition;
			// The source is read before stopDrag resets it to -1.
			int to = dropPosition((int) ev.getY());
			stopDrag(ev);
			if (dropListener != null) {
				dropListener.drop(from, to);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag(ev);
			break;
		}
		// Every event is consumed while dragging so ListView neither scrolls nor clicks under the
		// drag.
		return true;
	}

	/**
	 * y 处的行位置: 落在某行 (或它上面的分隔线) 上就是该行; 在第一行上面为第一行可见的位置;
	 * 在最后一个可见行下面为它的下一个位置 (最后一行可见时即 getCount())
	 */
	private int dropPosition(int y) {
		for (int i = 0; i < getChildCount(); i++) {
			if (y < getChildAt(i).getBottom()) {
				return getFirstVisiblePosition() + i;
			}
		}
		// A y below the last child, or a list with no children, gives the position after the last
		// visible row.
		return getFirstVisiblePosition() + getChildCount();
	}

	private void stopDrag(MotionEvent ev) {
		dragSrcPosition = -1;
		dragBitmap = null;
		// 让 ListView 结束这次触摸 (取消按下状态, 不当作点击)
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, 0, dragY - dragPointOffset, dragPaint);
		}
	}
}
