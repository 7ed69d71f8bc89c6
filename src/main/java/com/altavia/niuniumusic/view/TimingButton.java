/*
 * Counts the button down from sumTime to 0 on a worker thread. The thread sleeps period ms per
 * step and posts what codes 0, 1 and 2 to handler, which disable the button, show the remaining
 * count and restore it. threadLock stops a second start from launching another thread while one
 * runs, and isBreak ends the loop after the current sleep. Drawables and colors for the restore
 * are captured on the first start only.
 */
package com.altavia.niuniumusic.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 计时效果ux
 * 
 * @描述：该类实现了从设定时长到0的效果
 * 
 */
public class TimingButton extends Button {
	private int sumTime = 120000;// 默认2分钟
	private int period = 1000;// 默认一秒
	/**
	 * Remaining milliseconds, reduced by period on each tick of the worker thread.
	 */
	private int runSumTime;
	private ColorStateList colorStateList;
	private Drawable normal;
	private Drawable pressed;
	/**
	 * True while a countdown is running.
	 */
	private boolean threadLock;
	private Thread timeThread;
	private boolean isBreak;
	private StateListDrawable stateListDrawable;

	public TimingButton(Context context) {
		super(context);
	}

	public TimingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimingButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 总共多长时间
	 * 
	 * @return 总时长
	 */
	public int getSumTime() {
		return sumTime;
	}

	/**
	 * 设置总共多长时间
	 */
	public void setSumTime(int sumTime) {
		this.sumTime = sumTime;
	}

	/**
	 * 相隔多长时间进行UI操作
	 * 
	 * @return 时间间隔
	 */
	public int getPeriod() {
		return period;
	}

	/**
	 * 设置的时间间隔 越大刷新时间越长
	 */
	public void setPeriod(int period) {
		this.period = period;
	}

	/**
	 * 是否跳出循环
	 * 
	 * @return 是否跳出循环
	 */
	public boolean isBreak() {
		return isBreak;
	}

	/**
	 * 设置是否跳出循环
	 */
	public void setBreak(boolean isBreak) {
		this.isBreak = isBreak;
	}

	/**
	 * @return handler
	 */
	@Override
	public Handler getHandler() {
		// Overrides View.getHandler to return the countdown handler rather than the view's own.
		return handler;
	}

	/**
	 * 需要自己重写handler同步UI
	 */
	public void setHandler(Handler handler) {
		// The worker reads this field each time it posts, so a replacement set during a countdown
		// receives the remaining messages and must handle codes 0 to 2 itself.
		this.handler = handler;
	}

	/**
	 * Created without a looper argument, so it handles messages on the thread that constructed the
	 * button.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				TimingButton.this.setClickable(false);
				TimingButton.this.setBackgroundDrawable(pressed);
				TimingButton.this.setTextColor(Color.WHITE);
				break;
			case 1:
				// Shows runSumTime / period. With the defaults, the first tick shows 119 and the
				// last shows 0.
				TimingButton.this.setText(runSumTime / period + "秒后\n" + "重新获取");
				break;
			case 2:
				TimingButton.this.setText("获取验证码");
				// Restores the pressed/normal selector built by initDrable.
				TimingButton.this.setBackgroundDrawable(stateListDrawable);
				TimingButton.this.setTextColor(colorStateList);
				TimingButton.this.setClickable(true);
				break;

			}
		};
	};

	/**
	 * 开始倒计时，正在计时时不会重复开始
	 */
	public void startTimingEvent(Context mContext, Drawable pressed, Drawable normal, ColorStateList colorStateList) {
		// threadLock is set before the worker thread starts and cleared when its loop ends.
		if (!threadLock) {
			threadLock = true;
			initDrable(pressed, normal, colorStateList);
			isBreak = false;
			// Each start counts from the full sumTime again.
			runSumTime = sumTime;
			timeThread = new Thread() {
				@Override
				public void run() {
					threadLock = true;
					handler.sendEmptyMessage(0);
					// With the defaults this runs 120 times. setBreak(true) ends it after the
					// current sleep, and the reset message 2 is still sent.
					while (runSumTime > 0 && !isBreak) {
						try {
							Thread.sleep(period);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Subtracted even when the sleep is interrupted, so an interrupt shortens
						// that step.
						runSumTime -= period;
						handler.sendEmptyMessage(1);
					}
					handler.sendEmptyMessage(2);
					threadLock = false;
				}

			};
			timeThread.start();
		}
	}

	/**
	 * Each value is kept only if none was set before, so later calls to startTimingEvent cannot
	 * change the look. The selector shows pressed for the pressed, enabled and focused state, and
	 * normal for any other state.
	 */
	private void initDrable(Drawable pressed, Drawable normal, ColorStateList colorStateList) {
		if (this.pressed == null) {
			this.pressed = pressed;
		}
		if (this.normal == null) {
			this.normal = normal;

		}
		if (stateListDrawable == null) {
			stateListDrawable = new StateListDrawable();
			stateListDrawable.addState(View.PRESSED_ENABLED_FOCUSED_STATE_SET, this.pressed);
			stateListDrawable.addState(EMPTY_STATE_SET, this.normal);
		}
		if (this.colorStateList == null) {
			this.colorStateList = colorStateList;
		}
	}

}
