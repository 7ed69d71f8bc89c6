/*
 * Shows text with its top and bottom edges faded and reports scroll positions. draw renders the
 * text into an offscreen layer and erases gradient bands from it with DST_OUT. The bands sit
 * around y, which onTouchEvent and the handler keep equal to getScrollY. After a finger lifts, the
 * handler polls every 5 ms until the scroll position stops changing, notifying the listener on
 * each poll. Text passed through setText(CharSequence, int) or setMaxEms is hard-wrapped by
 * formatTest.
 */
package com.altavia.niuniumusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextViewEx extends TextView {

	private Paint paint;
	private Matrix matrix;
	private LinearGradient shader;
	private int lastScrollY;
	private OnScrollListener onScrollListener;

	/**
	 * 滚动位置仍在变化时每隔5毫秒再次检查，并通知滚动监听
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int scrollY = getScrollY();
			// Re-posts only while the position has moved since the last check, so polling ends on
			// the first check that sees no change; the listener and the redraw still run on that
			// final check.
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			if (onScrollListener != null) {
				onScrollListener.onScroll(scrollY);
			}
			updateY(scrollY);
		};
	};

	/**
	 * 滚动监听
	 */
	public static interface OnScrollListener {
		void onScroll(int scrollY);
	}

	public TextViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TextViewEx(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextViewEx(Context context) {
		this(context, null);
	}

	/**
	 * Scroll offset that draw uses to place the fade bands.
	 */
	int y = 0;
	int lines = 2;
	/**
	 * Read once at construction, so it reflects the line height for the initial text size.
	 */
	int offset = getLineHeight();
	boolean isBlur = true;

	public void updateY(int y) {
		this.y = y;
		invalidate();
	}

	private void init() {
		paint = new Paint();
		matrix = new Matrix();
		// The gradient spans y 0..1, from opaque black to transparent; draw scales it to half the
		// view height for each band.
		shader = new LinearGradient(0, 0, 0, 1, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		// DST_OUT erases the destination by the source alpha, so black rows remove text fully and
		// transparent rows leave it intact.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		if (onScrollListener != null) {
			lastScrollY = getScrollY();
			onScrollListener.onScroll(lastScrollY);
		}
		lastScrollY = getScrollY();
		updateY(lastScrollY);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// On release, starts the polling handler so scrolling that continues after the lift
			// still updates the fade and the listener.
			handler.sendMessageDelayed(handler.obtainMessage(), 5);
		}
		return super.onTouchEvent(ev);

	}

	public boolean isBlur() {
		return isBlur;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void draw(Canvas canvas) {
		String[] strings = getText().toString().split("\n");
		if (isBlur && lines > 0) {
			// One layer spanning both fade bands, so DST_OUT erases only text
			// drawn into it.
			canvas.saveLayer(0, y - offset, getWidth(), y + offset + getHeight(), null, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
		}
		// The text goes into the layer opened above, so the rectangles below erase only this
		// view's content.
		super.draw(canvas);
		if (isBlur && lines > 0) {
			// 上面
			matrix.setScale(1, getHeight() / 2);
			matrix.postRotate(0);
			matrix.postTranslate(0, y - offset);
			shader.setLocalMatrix(matrix);
			canvas.drawRect(0, y - offset, getWidth(), y - offset + getHeight() / 2, paint);
			// 下面
			matrix.setScale(1, getHeight() / 2);
			// Rotating 180 flips the gradient, so after the shift it is black at y + offset +
			// height and clear half a height above that, fading the bottom edge.
			matrix.postRotate(180);
			matrix.postTranslate(0, y + offset + getHeight());
			shader.setLocalMatrix(matrix);
			canvas.drawRect(0, y + offset + getHeight() / 2, getWidth(), y + offset + getHeight(), paint);
			// Pops the layer from saveLayer, compositing the faded text onto the canvas.
			canvas.restore();
		}
	}

	/**
	 * 设置歌词
	 * 
	 * @param story
	 */
	public void setText(CharSequence story, int i) {
		super.setText(formatTest(story.toString(), i).toString());
	}

	@Override
	public void setMaxEms(int maxems) {
		// Reflows the current text to at most maxems characters per line instead of passing the
		// value on to TextView.
		super.setText(formatTest(getText().toString(), maxems).toString());
	}

	/**
	 * 按每行最多maxems个字符格式化文本
	 */
	private StringBuffer formatTest(String story, int maxems) {
		// Each line of the result, including the last, ends with a newline. For example, "abcdefg"
		// with maxems 3 becomes "abc\ndef\ng\n", and empty text becomes a single "\n".
		String temp_lines[] = story.split("\n");
		StringBuffer stringBuffer = new StringBuffer();

		// 对整篇文章,进行迭代
		for (String string : temp_lines) {
			if (string.length() > maxems) {
				// 一段文本的长度大于每行最大字数时,分段截取

				int i = 0;
				while (i < string.length()) {
					if (i + maxems > string.length()) {
						stringBuffer.append(string.substring(i, string.length()));
						stringBuffer.append("\n");

						// Adding the full length pushes i past the end, so the loop stops after
						// this remainder.
						i += string.length();
					} else {
						stringBuffer.append(string.substring(i, i + maxems));
						stringBuffer.append("\n");

						i += maxems;
					}
				}

			} else {
				// 接在之后就可以了
				stringBuffer.append(string);
				stringBuffer.append("\n");
			}
		}

		return stringBuffer;
	}
}
