/*
 * Lays out a grid of square ImageViews built from a URL list. setUrlList replaces all children and
 * asks the subclass to load each one; onMeasure sizes every cell and the total height from the
 * child count; onLayout places the children row by row. The cell size always comes from a
 * three-column split of the width, so a four-image grid uses two columns of that same cell size.
 * isShowAll must be set before setUrlList to change how many cells are created.
 */
package com.altavia.niuniumusic.ninegrid;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 九宫格图片: 按地址列表排成正方形格子, 4 张时两列, 其余三列;
 * 不显示全部时最多排 9 张. 图片怎么加载由子类的 displayImage 决定
 */
public abstract class NineGridLayout extends ViewGroup {

	private static final int MAX_COUNT = 9;

	private boolean isShowAll = false;
	/** 格子间距 */
	private final int spacing;

	public NineGridLayout(Context context) {
		this(context, null);
	}

	public NineGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 3 dp converted to pixels, for example 6 px at density 2.
		spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
	}

	/** 把 url 的图片显示到 imageView 上 */
	protected abstract void displayImage(ImageView imageView, String url);

	public void setIsShowAll(boolean isShowAll) {
		this.isShowAll = isShowAll;
	}

	public void setUrlList(ArrayList<String> urlList) {
		removeAllViews();
		// 没有照片的故事 (列表未设置) 不显示格子
		int size = urlList == null ? 0 : urlList.size();
		// Without isShowAll, a list of 12 URLs yields 9 cells; with it, all 12 are added.
		int count = isShowAll ? size : Math.min(size, MAX_COUNT);
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addView(imageView);
			displayImage(imageView, urlList.get(i));
		}
		requestLayout();
	}

	private int columns() {
		// The column count depends on the current number of children, so it changes after each
		// setUrlList.
		return getChildCount() == 4 ? 2 : 3;
	}

	/** 格子边长: 三列时占满宽度 */
	private int cellSize(int width) {
		// Example: width 300, no padding and spacing 6 give (300 - 12) / 3 = 96.
		return (width - getPaddingLeft() - getPaddingRight() - spacing * 2) / 3;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int count = getChildCount();
		int cell = Math.max(0, cellSize(width));
		// Ceiling division: 5 children in 3 columns give (5 + 2) / 3 = 2 rows, and 4 children in 2
		// columns give 2 rows.
		int rows = (count + columns() - 1) / columns();
		int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(cellSpec, cellSpec);
		}
		// With no children the height is 0. For 2 rows of 96 with spacing 6 it is 2 * 96 + 6 =
		// 198, plus the vertical padding.
		int height = rows == 0 ? 0 : rows * cell + (rows - 1) * spacing + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = Math.max(0, cellSize(getWidth()));
		int columns = columns();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child 4 in three columns lands at column 1, row 1, so its left and top are both 96 +
			// 6 = 102 past the padding.
			int left = getPaddingLeft() + (i % columns) * (cell + spacing);
			int top = getPaddingTop() + (i / columns) * (cell + spacing);
			child.layout(left, top, left + cell, top + cell);
		}
	}
}
