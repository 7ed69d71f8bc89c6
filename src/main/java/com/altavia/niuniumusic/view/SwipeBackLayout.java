/*
 * Wraps a screen's content in a frame that follows the user's drag, either horizontally or
 * vertically. On release it either animates the content back or animates it off screen and
 * finishes the owning activity or fragment. attachToActivity or one of the setActivity methods
 * must run first, because they create the gesture detector and touch listener that the intercept
 * and touch paths use. The detector's onScroll moves the content with scrollBy and stores the last
 * step in derictor. On ACTION_UP the touch listener weighs derictor and the offset against
 * thresholds and starts a Scroller animation, which computeScroll plays frame by frame, finishing
 * the host when isFinish is set. ViewPagers and listed no-swipe views are gathered at layout so
 * drags over them can be left to those children.
 */
package com.altavia.niuniumusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.SeekBar;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.utils.DebugLog;

import java.util.LinkedList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {

	private Scroller mScroller;
	/** 做侧滑内容布局 */
	private View mContentView = this;

	/** 内容区域宽度 */
	private int viewWidth;

	/** 内容区域高度 */
	private int viewHeight;

	/** 阴影 */
	private Drawable mShadowDrawable;

	/**
	 * True while a drag may move the content. Every release animation clears it, and computeScroll
	 * sets it again when the Scroller finishes, so drags during an animation move nothing.
	 */
	private boolean isSilding;

	/**
	 * Decided on release; when true, computeScroll finishes the host once the animation ends.
	 */
	private boolean isFinish;

	/** 顶层activity */
	private SwipeBackActivity mActivity;

	/** 顶层activity */
	private FragmentActivity mFragmentActivity;

	/** 顶层Fragment */
	private SwipeBackFragment mFragment;

	/** 手势检测器 */
	private GestureDetector gestureDetector;

	/** viewpager */
	private List<ViewPager> mViewPagers = new LinkedList<ViewPager>();

	/** viewgroup */
	private List<View> mViews = new LinkedList<View>();

	/** 颜色变值 */
	private double alphaV = 100;

	/** 灵敏度数值,右划 */
	private int derictorMaxThreshold = 10;

	/** 反向灵敏度数值 */
	private int derictorMinThreshold = 5;

	/**
	 * Alpha units per pixel of width, recomputed before each dim update.
	 */
	private double rate;

	/** 导向 */
	private float derictor;

	/** 是否限制左边布局的侧滑 */
	private boolean isLeftBoundSwipe = true;

	/** 是否设置阴影效果 */
	private boolean isShadow = true;

	/**
	 * Minimum distance between the down point and the current point before a drag can count as a
	 * swipe; shorter moves get the default gesture handling.
	 */
	private int juliSize = (int) getResources().getDimension(R.dimen.dp30);

	/** viewpager边界模式 */
	private boolean viewPaperModel = true;

	/**
	 * When false, intercepting falls back to FrameLayout and the touch listener returns false, so
	 * the layout stops reacting to drags.
	 */
	public void setSwipe(boolean isSwipe) {
		this.isSwipe = isSwipe;
	}

	/** 是否使用侧滑 */
	private boolean isSwipe = true;

	/** 是否只是垂直滑动 */
	private boolean isVertical;

	/** 设置只是垂直滑动 */
	public void setVertical() {
		this.isVertical = true;
	}

	/** 设置只是水平滑动 */
	public void setHorizontal() {
		this.isVertical = false;
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		mShadowDrawable = getResources().getDrawable(R.drawable.shadow_left);
	}

	/** 是否使用viewpager模型 */
	public void setViewPaperModel(boolean viewPaperModel) {
		this.viewPaperModel = viewPaperModel;
	}

	public boolean isLeftBoundSwipe() {
		return isLeftBoundSwipe;
	}

	/** 不设置左边侧滑屏幕区域 */
	public void setLeftBoundSwipe(boolean isLeftBoundSwipe) {
		this.isLeftBoundSwipe = isLeftBoundSwipe;
	}

	/**
	 * 绑定到Fragment
	 * 
	 * @param fragment
	 */
	public void attachToFragment(Fragment fragment) {
		ViewGroup decorChild = (ViewGroup) fragment.getView();
	}

	/**
	 * 绑定到Activity
	 * 
	 * @param activity
	 */
	public void attachToActivity(SwipeBackActivity activity) {
		// Moves the window's first decor child into this layout and puts this layout in its place,
		// so the whole window content scrolls with the swipe.
		mActivity = activity;

		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
		// Transparent content lets the dimmed backdrop show through as the content slides away.
		decorChild.setBackgroundColor(Color.argb(0, 0x00, 0x00, 0x00));

		// The child must leave the decor before addView, since a view can have only one parent.
		decor.removeView(decorChild);

		addView(decorChild);
		setContentView(decorChild);
		decor.addView(this);
		// onInterceptTouchEvent and MyTouchListener both use this detector, so attaching must
		// happen before touches arrive.
		gestureDetector = new GestureDetector(mActivity, new MyGestureDetector());
		this.setOnTouchListener(new MyTouchListener());
		isSilding = true;

		DebugLog.systemOutPring("----------------------------->attachToActivity");
	}

	/**
	 * Ignores its argument; when this layout has a parent, paints it with the starting dim, alpha
	 * 100 of 255.
	 */
	private void setContentView(View mContentView2) {
		if (this != null && this.getParent() != null) {
			((View) this.getParent()).setBackgroundColor(Color.argb((int) alphaV, 0, 0, 0));
		}
	}

	public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
		this.onSwipeListener = onSwipeListener;
	}

	private OnSwipeListener onSwipeListener;

	/**
	 * Lets a host veto a horizontal swipe step: when a callback returns true, that step does not
	 * move the content.
	 */
	public interface OnSwipeListener {

		/** @return 如果侧滑已经处理了，就返回true */
		public boolean onSwipeLeft(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

		public boolean onSwipeRigth(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

	}

	/**
	 * While swiping is on, asks ancestors not to intercept, and takes the stream from children
	 * once the detector reports a consumed event, which happens when onScroll returns true for a
	 * swipe step. With viewPaperModel off, children keep every event.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean isIntercept = false;

		if (!isSwipe) {
			isIntercept = super.onInterceptTouchEvent(ev);
		} else {
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}

			if (viewPaperModel) {
				isIntercept = gestureDetector.onTouchEvent(ev);
			} else {
				isIntercept = false;
			}

		}

		return isIntercept;
	}

	/**
	 * 获取所有的ViewPager
	 * 
	 * @param mViewPagers
	 * @param parent
	 */
	private void getAlLViewPager(List<ViewPager> mViewPagers, ViewGroup parent) {
		// Depth first; descent stops at a ViewPager, so pagers nested inside a pager are not
		// collected.
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			if (child instanceof ViewPager) {
				mViewPagers.add((ViewPager) child);
			} else if (child instanceof ViewGroup) {
				getAlLViewPager(mViewPagers, (ViewGroup) child);
			}
		}
	}

	/**
	 * 得到所有Seekbar和开关
	 * 
	 * @param mViews
	 * @param parent
	 */
	private void getAllView(List<View> mViews, ViewGroup parent) {
		// Collects the listed view types whose drags must not move the content; the search does
		// not go inside a match.
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			if (child instanceof SeekBar || child instanceof SwitchButton
					|| child instanceof HorizontalRecyclerView || child instanceof NoSwipeChildGridView
					|| child instanceof LyricView) {
				mViews.add(child);
			} else if (child instanceof ViewGroup) {
				getAllView(mViews, (ViewGroup) child);
			}
		}
	}

	/**
	 * Decides the outcome of a swipe on ACTION_UP, then passes every event to the gesture detector
	 * so onScroll keeps seeing the stream.
	 */
	private class MyTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 手指松开
			boolean result = false;
			if (isSwipe) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:

					// 左边侧滑
					if (mContentView.getScrollX() < 0) {
						// 反向导向(从左到右)
						if (derictor > derictorMinThreshold) {
							// 不关闭
							isFinish = false;
							scrollOrigin();
							derictor = 0;
							// The break skips the vertical checks below; the half-width branches
							// fall through to them, and those checks do nothing while scrollY is
							// zero.
							break;
						}
						// 反向导向(从右到左)
						else if (derictor < derictorMaxThreshold * -1) {
							// 关闭
							isFinish = true;
							scrollRight();
							derictor = 0;
							break;
						} else {
							if (Math.abs(mContentView.getScrollX()) >= viewWidth / 2) {
								isFinish = true;
								scrollRight();
								derictor = 0;
							} else {
								isFinish = false;
								scrollOrigin();
								derictor = 0;
							}
						}
					}

					// 右边侧滑
					if (mContentView.getScrollX() > 0) {
						if (derictor > derictorMaxThreshold) {
							isFinish = true;
							scrollLeft();
							derictor = 0;
							break;
						}

						else if (derictor < derictorMinThreshold * -1) {
							isFinish = false;
							scrollOrigin();
							derictor = 0;
							break;
						} else {
							if (Math.abs(mContentView.getScrollX()) >= viewWidth / 2) {
								isFinish = true;
								scrollLeft();
								derictor = 0;
							} else {
								isFinish = false;
								scrollOrigin();
								derictor = 0;
							}
						}
					}

					// Content pulled down by verticalMalde uses the same thresholds as the right
					// drag and closes with scrollDown.
					if (mContentView.getScrollY() < 0) {
						if (derictor > derictorMinThreshold) {
							DebugLog.systemOutPring("------------------------>mContentView.getScrollY()"
									+ mContentView.getScrollY());
							// 不关闭
							isFinish = false;
							scrollYOrigin();
							derictor = 0;
							break;
						} else if (derictor < derictorMaxThreshold * -1) {
							DebugLog.systemOutPring("------------------------>mContentView.getScrollY()"
									+ mContentView.getScrollY());
							// 关闭
							isFinish = true;
							scrollDown();
							derictor = 0;
							break;
						} else {
							if (Math.abs(mContentView.getScrollY()) >= viewHeight / 2) {
								isFinish = true;
								scrollDown();
								derictor = 0;
							} else {
								isFinish = false;
								scrollYOrigin();
								derictor = 0;
							}
						}
					}

					// For an upward offset, every branch returns the content to rest with isFinish
					// false.
					if (mContentView.getScrollY() > 0) {
						if (derictor > derictorMaxThreshold) {
							// 不关闭
							isFinish = false;
							scrollYOrigin();
							derictor = 0;
						} else if (derictor < derictorMinThreshold * -1) {
							// 不关闭
							isFinish = false;
							scrollYOrigin();
							derictor = 0;
						} else {

							if (Math.abs(mContentView.getScrollY()) < viewHeight / 2) {
								isFinish = false;
								scrollYOrigin();
								derictor = 0;
							} else {
								isFinish = false;
								scrollYOrigin();
								derictor = 0;
							}

						}
					}
					break;

				default:
					break;
				}
				// The detector still sees the event after the release logic; returning true keeps
				// the rest of the stream coming to this listener.
				gestureDetector.onTouchEvent(event);
				result = true;
			} else {
				result = false;
			}

			return result;
		}
	}

	/**
	 * 获取当前点下的控件
	 * 
	 * @param mViews
	 * @param ev
	 * @return
	 */
	private View getTouchView(List<View> mViews, MotionEvent ev) {
		// Returns the first collected view whose visible global rectangle holds the raw touch
		// point, or null if none does.
		if (mViews == null || mViews.size() == 0) {
			return null;
		}
		Rect mRect = new Rect();
		for (View v : mViews) {
			v.getGlobalVisibleRect(mRect);
			if (mRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				return v;
			}
		}

		return null;
	}

	/**
	 * 获取当前点下的控件
	 * 
	 * @param mViewPagers
	 * @param ev
	 * @return
	 */
	private ViewPager getTouchViewPager(List<ViewPager> mViewPagers, MotionEvent ev) {
		// Same hit test over the collected pagers; onScroll uses it to decide whether a pager gets
		// the drag.
		if (mViewPagers == null || mViewPagers.size() == 0) {
			return null;
		}
		Rect mRect = new Rect();
		for (ViewPager v : mViewPagers) {
			v.getGlobalVisibleRect(mRect);
			if (mRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				return v;
			}
		}

		return null;
	}

	/**
	 * 手势监听
	 * 
	 */
	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (isSwipe == true) {
				boolean result;
				// Distance from the down event to the current one, e.g. a 30 by 40 pixel move
				// gives 50.
				double juli = spacing(e1, e2);
				if (juli < juliSize) {
					result = super.onScroll(e1, e2, distanceX, distanceY);
				} else {

					// 在不可侧滑的控件下
					if (getTouchView(mViews, e1) != null) {
						// A drag that began over a no-swipe view is left to that view.
						result = super.onScroll(e1, e2, distanceX, distanceY);
					} else {

						// 如果是水平滑动
						if (isVertical == false) {
							// Only steps more horizontal than vertical can swipe; for example
							// distanceX -8 with distanceY 3 qualifies.
							if (Math.abs(distanceX) > Math.abs(distanceY)) {
								ViewPager mViewPager = getTouchViewPager(mViewPagers, e1);
								if (distanceX < 0) {
									// A negative distanceX means the finger moved right. A pager
									// under the finger keeps the drag unless it is on its first
									// page or the content is already dragged left.
									if (mViewPager != null && mContentView.getScrollX() <= 0
											&& mViewPager.getCurrentItem() != 0) {
										return super.onScroll(e1, e2, distanceX, distanceY);
									} else {
										if (isSilding) {
											// Kept for the release decision in MyTouchListener.
											derictor = distanceX;
											// 不响应侧滑
											if (onSwipeListener != null
													&& onSwipeListener.onSwipeLeft(e1, e2, distanceX, distanceY)) {
												return super.onScroll(e1, e2, distanceX, distanceY);
											}
											mContentView.scrollBy((int) distanceX, 0);
										}
										// Returning true marks the event as consumed, which lets
										// onInterceptTouchEvent take the stream from the children.
										return true;
									}
								} else if (distanceX > 0) {
									// The finger is moving left; the pager keeps the drag unless
									// it is on its last page or the content is already dragged
									// right.
									if (mViewPager != null
											&& mViewPager.getCurrentItem() != mViewPager.getAdapter().getCount() - 1
											&& mContentView.getScrollX() >= 0) {
										return super.onScroll(e1, e2, distanceX, distanceY);
									} else {
										if (isSilding) {
											derictor = distanceX;
											// 不响应侧滑
											if (onSwipeListener != null
													&& onSwipeListener.onSwipeRigth(e1, e2, distanceX, distanceY)) {
												return true;
											}
											mContentView.scrollBy((int) distanceX, 0);
										}
										return true;
									}

								}
							}
							result = super.onScroll(e1, e2, distanceX, distanceY);
						}
						// 过滤器
						else if (isVertical == true && getTouchView(mViews, e1) == null) {

							// In vertical mode the filter moves the content itself and consumes
							// the event.
							if (verticalMalde(distanceX, distanceY)) {
								return true;
							}
							result = super.onScroll(e1, e2, distanceX, distanceY);
						} else {
							result = super.onScroll(e1, e2, distanceX, distanceY);
						}
					}
				}
				return result;
			} else {
				return false;
			}

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The sizes feed the half-width and half-height release tests and the slide-out distances;
		// the views are gathered here because the children exist once laid out.
		if (changed) {
			viewWidth = this.getWidth();
			viewHeight = this.getHeight();

			// 获取所有的viewpager
			getAlLViewPager(mViewPagers, this);
			// 得到所有View
			getAllView(mViews, this);

		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
			if (mShadowDrawable != null && mContentView != null && isShadow) {
				// The shadow strip sits just left of the content's left edge, as wide as the
				// drawable's intrinsic width and as tall as the content.
				final int left = mContentView.getLeft() - mShadowDrawable.getIntrinsicWidth();
				final int right = left + mShadowDrawable.getIntrinsicWidth();
				final int top = mContentView.getTop();
				final int bottom = mContentView.getBottom();

				mShadowDrawable.setBounds(left, top, right, bottom);

				mShadowDrawable.draw(canvas);
			}
		} catch (Exception e) {
		}

	}

	public boolean isShadow() {
		return isShadow;
	}

	/** 是否设置阴影效果 */
	public void setShadow(boolean isShadow) {
		this.isShadow = isShadow;
	}

	/** 向左边滚动 */
	private void scrollLeft() {
		// 不侧滑
		isSilding = false;
		// Animates from the current offset to one pixel past the full width at 2 ms per pixel. For
		// example, viewWidth 1080 at scrollX 600 gives delta 480, an end position of 1081 and 960
		// ms.
		int delta = (viewWidth - mContentView.getScrollX());
		mScroller.startScroll(mContentView.getScrollX(), 0, delta + 1, 0, Math.abs(delta) * 2);
		postInvalidate();
	}

	/** 向右边滚动 */
	private void scrollRight() {
		isSilding = false;
		// With scrollX -600 and width 1080, delta is 480, so dx is -479, ending at -1079 after 960
		// ms.
		int delta = (viewWidth + mContentView.getScrollX());
		mScroller.startScroll(mContentView.getScrollX(), 0, -delta + 1, 0, Math.abs(delta) * 2);
		postInvalidate();
	}

	/** 原始位置 */
	private void scrollOrigin() {
		isSilding = false;
		// Returns to zero at 2 ms per pixel; a zero offset gives a zero-length, zero-duration
		// animation.
		int delta = mContentView.getScrollX();
		mScroller.startScroll(mContentView.getScrollX(), 0, -delta, 0, Math.abs(delta) * 2);
		postInvalidate();
	}

	/** 向上滚动 */
	private void scrollUp() {
		// 不侧滑
		isSilding = false;
		int delta = (viewHeight - mContentView.getScrollY());
		int duration = (int) (300f * ((float) viewHeight / delta));
		mScroller.startScroll(0, mContentView.getScrollY(), 0, delta + 1, duration);
	}

	/** 向下滚动 */
	private void scrollDown() {
		isSilding = false;
		int delta = (viewHeight + mContentView.getScrollY());
		// Duration shrinks as the remaining distance grows: viewHeight 1600 and scrollY -400 give
		// delta 1200, 400 ms, and an end position of -1599.
		int duration = (int) (300f * ((float) viewHeight / delta));
		mScroller.startScroll(0, mContentView.getScrollY(), 0, -delta + 1, duration);

		postInvalidate();
	}

	/** 原始位置 */
	private void scrollYOrigin() {
		isSilding = false;
		int delta = mContentView.getScrollY();
		// The vertical return always takes a fixed 300 ms.
		mScroller.startScroll(0, mContentView.getScrollY(), 0, -delta, 300);
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		// 调用startScroll的时候scroller.computeScrollOffset()返回true，
		if (mScroller.computeScrollOffset()) {
			// Applies each frame's position and asks for another frame until the Scroller is done.
			mContentView.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
			// 判断是否滚动到最了,执行finish()
			if (mScroller.isFinished() && isFinish) {
				// Finishing order: the SwipeBackActivity first, then the fragment if it is still
				// added, then the plain FragmentActivity.
				if (mActivity != null) {
					mActivity.setAnim(false);
					mActivity.finish(false);

				} else if (mFragment != null) {
					if (mFragment.isAdded()) {

						mFragment.finish(mFragmentActivity, false);

					}
				} else if (mFragmentActivity != null) {
					mFragmentActivity.finish();
				}
			}
			if (mScroller.isFinished()) {
				// Dragging is allowed again only after the animation has ended.
				isSilding = true;
			}

		}
	}

	/**
	 * 动态设置背景
	 * 
	 * @see android.view.View#onScrollChanged(int, int, int, int)
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mContentView != null) {
			// The dim fades linearly with the horizontal offset. At rest alpha is 100; with width
			// 1000 and l = 500, rate is 0.1 and alpha is 50, reaching 0 at the full width.
			rate = alphaV / mContentView.getWidth();
			mContentView.setBackgroundColor(Color.argb((int) (alphaV - Math.abs(l) * rate), 0, 0, 0));
		}
	}

	/** 侧滑FragmentActivity */
	public void setActivity(FragmentActivity activity, SwipeBackFragment fragment) {
		// Fragment-hosted variant: nothing is reparented; it wires the detector and listener and
		// clears isLeftSwip.
		this.mFragmentActivity = activity;
		this.mFragment = fragment;
		gestureDetector = new GestureDetector(activity, new MyGestureDetector());
		this.setOnTouchListener(new MyTouchListener());
		isSilding = true;
		setLeftSwip(false);
		setLeftBoundSwipe(true);
	}

	/** 侧滑FragmentActivity */
	public void setActivity(FragmentActivity activity) {
		this.mFragmentActivity = activity;
		gestureDetector = new GestureDetector(activity, new MyGestureDetector());
		this.setOnTouchListener(new MyTouchListener());
		isSilding = true;
		setLeftSwip(true);
		setLeftBoundSwipe(false);
		// Also paints the parent with the starting dim when it is attached.
		if (mContentView != null && mContentView.getParent() != null) {
			((View) mContentView.getParent()).setBackgroundColor(Color.argb((int) alphaV, 0, 0, 0));
		}

	}

	/** 得到两点间距离 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/** 得到两点间的距离 */
	private float spacing(MotionEvent event1, MotionEvent event2) {
		float x = event1.getX() - event2.getX();
		float y = event1.getY() - event2.getY();
		return FloatMath.sqrt(x * x + y * y);
	}

	/** 反向橡皮筋模式 */
	private boolean isLeftSwip;

	public boolean isLeftSwip() {
		return isLeftSwip;
	}

	/** 设置反向橡皮筋模式 允许向左滑动 , left 橡皮筋滑动 right 固定 */
	public void setLeftSwip(boolean isLeftSwip) {
		this.isLeftSwip = isLeftSwip;
	}

	/** 是否橡皮筋效果 */
	private boolean isDamping;

	public boolean isDamping() {
		return isDamping;
	}

	/** 设置sildLift效果 */
	public void setDamping(boolean isDamping) {
		this.isDamping = isDamping;
		this.isLeftSwip = isDamping;
	}

	/**
	 * 垂直滑动过滤器
	 * 
	 * @param distanceX
	 * @param distanceY
	 * @return 如果返回为true，过滤分发
	 */
	private boolean verticalMalde(float distanceX, float distanceY) {
		// Handles only steps more vertical than horizontal. A finger moving down scrolls the
		// content down. A finger moving up scrolls only while the content sits below rest, so an
		// upward drag can bring it back but cannot start from rest. Either consuming branch
		// returns true even while isSilding is false.
		if (Math.abs(distanceY) > Math.abs(distanceX)) {
			if (distanceY < 0) {
				// 垂直向下滑动
				if (isSilding) {
					derictor = distanceY;
					setBackgroundColor();
					mContentView.scrollBy(0, (int) distanceY);
				}
				return true;
			} else if (distanceY > 0) {
				// 垂直向上滑动
				if (mContentView.getScrollY() < 0) {
					if (isSilding) {
						derictor = distanceY;
						setBackgroundColor();
						mContentView.scrollBy(0, (int) distanceY);
					}
					return true;
				} else {
					return false;
				}
			}

		}
		return false;
	}

	/** 设置背景颜色 */
	private void setBackgroundColor() {
		// Clears the parent's dim while a vertical drag runs.
		if (mContentView != null && mContentView.getParent() != null) {
			rate = alphaV / mContentView.getWidth();
			((View) mContentView.getParent()).setBackgroundColor(Color.argb(0, 0, 0, 0));
		}

	}

}
