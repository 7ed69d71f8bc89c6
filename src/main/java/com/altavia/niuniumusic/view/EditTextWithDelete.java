/*
 * Shows the delete drawable as the right compound drawable whenever the field is focused and holds
 * text, and clears the text when a touch ends over it. init sizes the drawable and registers a
 * watcher, so every text change, like every focus change, runs updateDeleteIcon, which recomputes
 * the icon from the current state instead of tracking it.
 */
package com.altavia.niuniumusic.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.altavia.niuniumusic.R;

/**
 * 带清除按钮的输入框: 有焦点且有内容时右侧显示删除图标, 点图标清空内容
 */
public class EditTextWithDelete extends EditText {

	private Drawable deleteDrawable;

	public EditTextWithDelete(Context context) {
		super(context);
		init();
	}

	public EditTextWithDelete(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		deleteDrawable = getResources().getDrawable(R.drawable.delete);
		// The icon is 1.2 times the text size in pixels, so 40 px text gives a 48 by 48 icon;
		// setBounds is needed because setCompoundDrawables draws with the bounds already set
		// rather than intrinsic ones.
		int size = (int) (getTextSize() * 1.2f);
		deleteDrawable.setBounds(0, 0, size, size);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateDeleteIcon();
			}
		});
		updateDeleteIcon();
	}

	private void updateDeleteIcon() {
		Drawable[] drawables = getCompoundDrawables();
		Drawable right = isFocused() && length() > 0 ? deleteDrawable : null;
		if (drawables[2] != right) {
			setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateDeleteIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 抬起点落在右侧图标区域内时清空
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == deleteDrawable
				&& event.getX() >= getWidth() - getTotalPaddingRight()
				&& event.getX() <= getWidth() - getPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
