/*
 * Draws a sliding on/off switch by cutting a frame-wide window out of the wider background and
 * thumb bitmaps, shifted by mDeltX, and then masking the result to the switch outline. The
 * position runs from 0 (on) to mMoveLength (off). Drags move it through the gesture detector, and
 * on release onTouchEvent snaps it to one end, flipping mSwitchOn if the thumb crossed the
 * midpoint. A tap without a drag falls through to the click path, which toggles through
 * changeSwitchOn. changeState is the one place that flips the state and notifies the listener.
 */
package com.altavia.niuniumusic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.common.ImageUtils;
import com.altavia.niuniumusic.utils.DebugLog;

public class SwitchButton extends View implements View.OnClickListener {


	/**
	 * On by default, which matches mDeltX starting at 0.
	 */
	private boolean mSwitchOn = true;
	private Bitmap mSwitchBottomLeft;
	private Bitmap mSwitchBottomRight;
	private Bitmap mSwitchThumb;
	private Bitmap mSwitchFrame;
	private Bitmap mSwitchMask;

	private Rect mSrc = null;
	private Rect mDest;

	/**
	 * Full travel of the window: a thumb 150 px wide and a frame 100 px wide give 50.
	 */
	private int mMoveLength;
	/**
	 * Current offset, kept within 0..mMoveLength: 0 shows the on side, mMoveLength the off side.
	 */
	private int mDeltX = 0;
	private int mDeltXs = 0;

	private Paint mPaint = null;
	private OnChangeListener mListener = null;

	private GestureDetector gestureDetector;
	/**
	 * Set by onScroll and cleared on ACTION_UP, so the release can tell a drag from a tap.
	 */
	private boolean isMove;

	/**
	 * 切换事件回调接口
	 */
	public interface OnChangeListener {

		/**
		 * 切换事件方法
		 * 
		 * @param sb
		 *            触发切换的开关
		 * @param state
		 *            当前状态
		 */
		void onChange(SwitchButton sb, boolean state);
	}

	/**
	 * Both shorter constructors chain here, so the bitmaps, listeners and paint are always set up
	 * by init(Context).
	 */
	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Replaces only the right background with a copy tinted by skin color index 1; SRC_IN keeps
	 * the drawable's shape and takes the color. Call it after construction, because the
	 * constructor's init(Context) loads the untinted bitmap.
	 */
	public void init(Context context,MusicApplication ma){
		Drawable mSwitchBottomDrawable = getResources().getDrawable(R.drawable.switch_bottom_right);
		mSwitchBottomDrawable.setColorFilter(ma.getSkinColor()[1], PorterDuff.Mode.SRC_IN);
		mSwitchBottomRight = ImageUtils.drawableToBitmap(mSwitchBottomDrawable);
		
	}

	public void init(Context context) {
		mSwitchBottomLeft = BitmapFactory.decodeResource(getResources(), R.drawable.switch_bottom_left);
		mSwitchBottomRight = BitmapFactory.decodeResource(getResources(), R.drawable.switch_bottom_right);
		mSwitchThumb = BitmapFactory.decodeResource(getResources(), R.drawable.switch_btn_normal);
		mSwitchFrame = BitmapFactory.decodeResource(getResources(), R.drawable.switch_frame);
		mSwitchMask = BitmapFactory.decodeResource(getResources(), R.drawable.switch_mask);

		gestureDetector = new GestureDetector(context, new MyGestureDetector());
		this.setOnClickListener(this);

		// Returning false leaves the event unconsumed, so onTouchEvent still runs.
		this.setOnTouchListener(new OnTouchListener() {

			
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// 割图区域宽度，开关整个滑动宽度
		mMoveLength = mSwitchThumb.getWidth() - mSwitchFrame.getWidth();
		// The destination is the frame size, which onMeasure also reports, so each slice maps onto
		// the whole view.
		mDest = new Rect(0, 0, mSwitchFrame.getWidth(), mSwitchFrame.getHeight());
		mSrc = new Rect();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setAlpha(255);
		// DST_IN keeps pixels already drawn only where the mask is opaque, trimming everything to
		// the mask's outline.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	/**
	 * Ignores the measure specs; the view is always exactly the size of the frame bitmap.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 定义该控件的宽度和高度
		setMeasuredDimension(mSwitchFrame.getWidth(), mSwitchFrame.getHeight());
	}

	/**
	 * 获取是否开的变量
	 * 
	 * @return 返回是否开
	 */
	public boolean ismSwitchOn() {
		return mSwitchOn;
	}

	/**
	 * 设置当前状态并计算滑块的开始位置
	 * 
	 * @param o
	 *            是否开
	 */
	public void setmSwitchOn(boolean o) {
		// Moves the thumb without redrawing or calling the listener, so callers must invalidate
		// themselves.
		mSwitchOn = o;
		mDeltX = mSwitchOn ? 0 : mMoveLength;
	}

	/**
	 * 改变状态变量并刷新画面
	 */
	public void changeSwitchOn() {
		// Unlike setmSwitchOn, this notifies the listener and redraws.
		changeState();
		mDeltX = mSwitchOn ? 0 : mMoveLength;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 根据偏移量加载滑块的位置
		if (mDeltX >= 0 && mSrc != null) {
			// The window is always frame-wide. With mMoveLength 50 and a thumb width of 150, on
			// (mDeltX 0) reads x 50..150, and off (mDeltX 50) reads x 0..100.
			mSrc.set(mMoveLength - mDeltX, 0, mSwitchThumb.getWidth() - mDeltX, mSwitchFrame.getHeight());
		}
		// The layer is bounded to the view so the DST_IN mask cuts only what is drawn inside it;
		// restoreToCount then composites the layer onto the canvas.
		int count = canvas.saveLayer(new RectF(mDest), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
				| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		canvas.drawBitmap(mSwitchBottomLeft, mSrc, mDest, null);
		canvas.drawBitmap(mSwitchBottomRight, mSrc, mDest, null);
		canvas.drawBitmap(mSwitchThumb, mSrc, mDest, null);
		canvas.drawBitmap(mSwitchFrame, 0, 0, null);
		canvas.drawBitmap(mSwitchMask, 0, 0, mPaint);
		canvas.restoreToCount(count);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Each event goes to the detector first, so onScroll has updated mDeltX and isMove before
		// the up is handled.
		gestureDetector.onTouchEvent(event);
		boolean result;

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP: {
			// The threshold is half the travel, using integer division (25 for 50). From on,
			// reaching it turns the switch off; from off, dropping below it turns it on. Otherwise
			// the thumb returns to its own side.
			if (mSwitchOn) {
				if (mDeltX >= mMoveLength / 2) {

					changeState();
					mDeltX = mMoveLength;
					invalidate();
				} else {
					mDeltX = 0;
					invalidate();
				}
			} else {
				if (mDeltX >= mMoveLength / 2) {
					mDeltX = mMoveLength;
					invalidate();
				} else {

					changeState();
					mDeltX = 0;
					invalidate();
				}
			}

			// A drag consumes the up. A tap continues into default, so the superclass can fire
			// onClick, which then does the toggle.
			if (isMove) {
				isMove = false;
				result = true;
				break;
			}
			// 未滑动时继续交给父类处理
		}
		default: {
			result = super.onTouchEvent(event);
			break;
		}
		}

		return result;
	}

	/**
	 * 触屏事件
	 */
	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Keeps a parent, such as a scrolling list, from taking over the horizontal drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			isMove = true;
			// distanceX is the previous x minus the current x, so moving the finger right raises
			// mDeltX toward off; the compound assignment truncates the result to int.
			mDeltX += -1 * distanceX;
			if (mDeltX > mMoveLength) {
				mDeltX = mMoveLength;
			}
			if (mDeltX < 0) {
				mDeltX = 0;
			}
			invalidate();

			return true;
		}

	}

	/**
	 * 改变当前状态
	 */
	private void changeState() {
		// The listener is called after the flip, so it receives the new state.
		mSwitchOn = !mSwitchOn;
		if (mListener != null) {
			mListener.onChange(this, mSwitchOn);
		}
	}

	/**
	 * 设置回调接口
	 * 
	 * @param l
	 *            回调接口
	 */
	public void setOnChangeListener(OnChangeListener l) {
		mListener = l;
	}

	/**
	 * Reached for taps, after ACTION_UP has left the thumb on its side; the actual toggle happens
	 * here.
	 */
	public void onClick(View view) {
		DebugLog.systemOutPring("触发了onClick");
		changeSwitchOn();
	}
}
