// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib): a left menu behind the content, which slides aside by translation.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {
	/** The menu is on the left: the only mode there is. */
	public static final int LEFT = 0;
	/** attachToActivity wraps the activity's content view. */
	public static final int SLIDING_CONTENT = 1;

	private static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout behind;
	private final FrameLayout above;
	private final Paint fadePaint = new Paint();
	private final int touchSlop;
	private final int marginThreshold;

	private int behindOffset;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private boolean fadeEnabled;
	private float fadeDegree;
	private int touchModeAbove;

	private boolean menuShowing;
	/** How far the content is moved right, in pixels (0 = closed, menu width = open). */
	private int offset;
	private ValueAnimator animator;

	private float downX;
	private int downOffset;
	private boolean dragging;

	private OnOpenListener openListener;
	private OnClosedListener closedListener;
	private OnScrollListener scrollListener;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	public interface OnScrollListener {
		/** 0 when the menu opens, 1 when the content comes back. */
		void onSelected(int position);

		/** positionOffsetPixels is minus the distance the content has moved right while the menu shows. */
		void onScrollAboveListener(int position, float positionOffset, int positionOffsetPixels);
	}

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		behind = new FrameLayout(context);
		behind.setVisibility(INVISIBLE);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		marginThreshold = (int) (48 * getResources().getDisplayMetrics().density);
	}

	public void setContent(int layoutResId) {
		putContent(LayoutInflater.from(getContext()).inflate(layoutResId, above, false));
	}

	public void setMenu(int layoutResId) {
		behind.removeAllViews();
		behind.addView(LayoutInflater.from(getContext()).inflate(layoutResId, behind, false));
	}

	/** Puts this menu in place of the activity's content view, which becomes the sliding content. */
	public void attachToActivity(Activity activity, int slideStyle, boolean actionbarOverlay) {
		TypedArray attributes = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		int background = attributes.getResourceId(0, 0);
		attributes.recycle();
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		putContent(content);
		// The menu must not show through a see-through content view.
		if (content.getBackground() == null) {
			content.setBackgroundResource(background);
		}
	}

	private void putContent(View content) {
		above.removeAllViews();
		above.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		// LEFT is the only mode.
	}

	/** 0: the menu opens by dragging from the left edge; 1: from anywhere; other values: not by dragging. */
	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	/** The width of content left in sight when the menu is open. */
	public void setBehindOffset(int behindOffset) {
		this.behindOffset = behindOffset;
		((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
		behind.requestLayout();
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setFadeEnabled(boolean fadeEnabled) {
		this.fadeEnabled = fadeEnabled;
	}

	/** How dark (0 to 1) the menu starts when it begins to open. */
	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		slide(true);
	}

	public void showContent() {
		slide(false);
	}

	private int menuWidth() {
		return Math.max(getWidth() - behindOffset, 0);
	}

	private void slide(boolean open) {
		boolean changed = open != menuShowing;
		menuShowing = open;
		if (changed && scrollListener != null) {
			scrollListener.onSelected(open ? 0 : 1);
		}
		if (changed && open && openListener != null) {
			openListener.onOpen();
		}
		if (animator != null) {
			animator.cancel();
		}
		int target = open ? menuWidth() : 0;
		if (offset == target) {
			if (changed && !open && closedListener != null) {
				closedListener.onClosed();
			}
			return;
		}
		animator = ValueAnimator.ofInt(offset, target).setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo((Integer) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (offset == 0 && !menuShowing && closedListener != null) {
					closedListener.onClosed();
				}
			}
		});
		animator.start();
	}

	private void scrollTo(int x) {
		place(x);
		if (scrollListener != null) {
			scrollListener.onScrollAboveListener(0, getWidth() == 0 ? 0 : -x / (float) getWidth(), -x);
		}
	}

	private void place(int x) {
		offset = x;
		above.setTranslationX(x);
		behind.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (animator == null || !animator.isRunning()) {
			place(menuShowing ? Math.max(w - behindOffset, 0) : 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			// A touch on the content beside the open menu goes to the menu: a tap closes it.
			return menuShowing && downX >= offset;
		case MotionEvent.ACTION_MOVE:
			dragging = dragging || canDrag(ev.getX() - downX);
			return dragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			return menuShowing || touchModeAbove == TOUCHMODE_FULLSCREEN || (touchModeAbove == 0 && downX <= marginThreshold);
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			dragging = dragging || canDrag(dx);
			if (dragging) {
				if (animator != null) {
					animator.cancel();
				}
				scrollTo((int) Math.max(0, Math.min(menuWidth(), downOffset + dx)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				slide(ev.getX() > downX);
			} else if (menuShowing) {
				showContent();
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}

	private void startTouch(MotionEvent ev) {
		downX = ev.getX();
		downOffset = offset;
		dragging = false;
	}

	/** Open: dragging left closes. Closed: dragging right opens, from the left edge or from anywhere as the touch mode says. */
	private boolean canDrag(float dx) {
		if (Math.abs(dx) <= touchSlop) {
			return false;
		}
		if (menuShowing) {
			return dx < 0;
		}
		return dx > 0 && (touchModeAbove == TOUCHMODE_FULLSCREEN || (touchModeAbove == 0 && downX <= marginThreshold));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (offset > 0) {
			if (fadeEnabled) {
				float closed = 1 - offset / (float) Math.max(menuWidth(), offset);
				fadePaint.setColor(Color.argb((int) (fadeDegree * 255 * closed), 0, 0, 0));
				canvas.drawRect(0, 0, offset, getHeight(), fadePaint);
			}
			if (shadowDrawable != null) {
				shadowDrawable.setBounds(offset - shadowWidth, 0, offset, getHeight());
				shadowDrawable.draw(canvas);
			}
		}
	}
}
