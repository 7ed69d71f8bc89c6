/*
 * Builds a row of text tabs inside a horizontal scroll view and paints an underline under the
 * current one. Until setViewPager runs, tabCount is 0, so onDraw and scrollToChild return early.
 * setViewPager registers PageListener, which then drives all state: onPageScrolled sets
 * currentPosition and currentPositionOffset, which onDraw interpolates and scrollToChild uses to
 * keep the tab in view, while onPageSelected sets selectedPosition and restyles the tabs. The
 * style setters change a field, then restyle or redraw.
 */
package com.altavia.niuniumusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏: 每页一个标签 (文字取适配器的 getPageTitle), 点标签翻到该页;
 * 当前页标签下画指示条并用 currentTabTextColor 显示文字, 翻页时指示条跟着滑动
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * The only child of the scroll view; tabs are added in page order, so a child's index equals
	 * its page index.
	 */
	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	private int tabCount;

	/** 滑动中左侧的页和滑过的比例 */
	private int currentPosition;
	private float currentPositionOffset;
	/** 选中的页 */
	private int selectedPosition;

	private int indicatorColor = 0xFFFF4C4F;
	private int textColor = 0xFF666666;
	private int currentTabTextColor = 0xFFFF4C4F;
	private boolean shouldExpand = false;
	private int tabPadding;
	private final int indicatorHeight;
	private final int scrollOffset;
	private final float textSize;
	private int lastScrollX;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		// Drawing must stay enabled because onDraw paints the indicator.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Sizes are converted to pixels once; at density 2 tabPadding is 48 px, indicatorHeight 4
		// px and scrollOffset 104 px.
		tabPadding = dp(24);
		indicatorHeight = dp(2);
		scrollOffset = dp(52);
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new PageListener());
		// Old tabs are removed first so a later call rebuilds the row; the pager must already have
		// an adapter, since its count and titles are read here.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			addTab(i, adapter.getPageTitle(i));
		}
		// Both positions start at the pager's current page with no offset, so indicator and
		// highlighted tab match before any scroll event arrives.
		currentPosition = selectedPosition = pager.getCurrentItem();
		currentPositionOffset = 0;
		updateTabStyles();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is captured per tab, so a click selects that page, and the pager's
				// onPageSelected callback then restyles the tabs.
				pager.setCurrentItem(position);
			}
		});
		tabsContainer.addView(tab);
	}

	/** 标签的内边距, 字号, 颜色和宽度 (shouldExpand 时均分整行) */
	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setTextColor(i == selectedPosition ? currentTabTextColor : textColor);
			tab.setLayoutParams(shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		invalidate();
	}

	/** 让 position 页的标签 (加上 offset) 滚进可见区域, 左边留出 scrollOffset */
	private void scrollToChild(int position, int offset) {
		if (tabCount == 0) {
			return;
		}
		// The target is the tab's left edge plus the offset, minus scrollOffset except at the very
		// start; tab left 300, offset 50 and scrollOffset 104 give scrollX 246.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tabCount == 0) {
			return;
		}
		// 指示条从当前标签向下一个标签按滑动比例过渡
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Blending only happens mid-swipe and when a next tab exists, so on the last page the line
		// stays under its own tab.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// Linear blend: with offset 0.25, current left 0 and next left 200, the line starts at
			// 50; the right edge blends the same way.
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		indicatorPaint.setColor(indicatorColor);
		int height = getHeight();
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (position >= tabCount) {
				return;
			}
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// The pixel offset is that fraction of the current tab's width, so a half-way swipe
			// over a 200 px tab scrolls 100 px past its left edge.
			scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// When the pager settles, the strip snaps to the current tab with no offset,
				// undoing any partial scroll from the swipe.
				scrollToChild(pager.getCurrentItem(), 0);
			}
		}

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
			updateTabStyles();
		}
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		updateTabStyles();
	}

	public void setCurrentTabTextColor(int currentTabTextColor) {
		this.currentTabTextColor = currentTabTextColor;
		updateTabStyles();
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
	}

	/** paddingPx: 每个标签左右的内边距 (像素) */
	public void setTabPaddingLeftRight(int paddingPx) {
		this.tabPadding = paddingPx;
		updateTabStyles();
	}
}
