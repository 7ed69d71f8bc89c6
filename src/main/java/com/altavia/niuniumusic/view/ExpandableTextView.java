/*
 * Starts limited to MAX_COLLAPSED_LINES with an end ellipsis, and each click flips the collapsed
 * flag and swaps the line limit between that constant and Integer.MAX_VALUE.
 */
package com.altavia.niuniumusic.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可展开的文字: 默认最多显示几行 (末尾省略), 点一下展开全部, 再点收起
 */
public class ExpandableTextView extends TextView {

	/** 收起时最多显示的行数 */
	private static final int MAX_COLLAPSED_LINES = 3;

	private boolean collapsed = true;

	public ExpandableTextView(Context context) {
		super(context);
		init();
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setMaxLines(MAX_COLLAPSED_LINES);
		setEllipsize(TextUtils.TruncateAt.END);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collapsed = !collapsed;
				// Integer.MAX_VALUE lifts the limit, so no ellipsis is shown and all text appears.
				setMaxLines(collapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
			}
		});
	}
}
