/*
 * Keeps single-line text scrolling as a marquee forever by repeating without limit and reporting
 * itself as focused.
 */
package com.altavia.niuniumusic.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一直跑马灯滚动的单行 TextView: 不需要真正获得焦点
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);
		init();
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A repeat limit of -1 makes the marquee repeat indefinitely.
		setMarqueeRepeatLimit(-1);
	}

	/** 跑马灯只在获得焦点时滚动, 这里一直当作已获得焦点 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
