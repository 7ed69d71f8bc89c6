/*
 * An ImageView that draws a back-icon bitmap rotated by startAngle about the bitmap's centre.
 * updateAngle sets the angle at once, and startSpin steps it on the handler every 100 ms.
 * isAoduFresh links the two: updateAngle clears it, which stops any spin running at its next pass.
 */
package com.altavia.niuniumusic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.utils.BitMapUtil;

public class SpinView extends ImageView {

	private float width, height;
	private Paint mPaint;
	private Bitmap bitmap;
	private Matrix m = new Matrix();
	private float startAngle;
	private boolean isAoduFresh = true;
	/**
	 * Used only to post SpinRunnable passes. The no-argument Handler runs them on the looper of
	 * the thread that built the view.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};

	public SpinView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Only this constructor starts at 180 degrees; the other two leave startAngle at 0.
		startAngle = 180;
		init(context);
		invalidate();
	};

	public SpinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	};

	public SpinView(Context context) {
		super(context);
		init(context);
	};

	private void init(Context context) {
		setFocusable(true);
		bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.title_back_ioc);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		getWidth();
		getHeight();
		// The scaled result replaces the stored bitmap on every draw, with the last view height as
		// the target.
		bitmap = BitMapUtil.scaleBitmap(bitmap, height);
		canvas.drawColor(0);
		m.reset();
		try {
			m.postRotate(startAngle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
			m.postTranslate(0, 0);
			canvas.drawBitmap(bitmap, m, mPaint);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
		invalidate();
	}

	/**
	 * 更新角度
	 * 
	 * @param newAngle
	 *            新的角度
	 */
	public void updateAngle(float newAngle) {
		// Clearing the flag ends a spin in progress at its next pass, so this angle is not
		// overwritten.
		isAoduFresh = false;
		this.startAngle = newAngle;
		invalidate();
	}

	public void oneToTwo() {

	}

	public void TwoToOne() {

	}

	public void TwoToThree() {

	}

	public void ThreeToOne() {

	}

	public void setAoduFresh(boolean isAoduFresh) {
		this.isAoduFresh = isAoduFresh;
	}

	public float getCurrentAngle() {
		return startAngle;
	}

	public void startSpin(float startAngle, float endAngle, int timeLength) {
		isAoduFresh = true;
		SpinRunnable spinRunnable = new SpinRunnable(startAngle, endAngle, timeLength);
		handler.post(spinRunnable);
	};

	private class SpinRunnable implements Runnable {
		private int times, sum;
		private int interval = 100;
		private float step;

		public SpinRunnable(float startAngle, float endAngle, int timeLength) {
			super();
			// Integer division drops the remainder: 250 ms gives 2 passes of half the span each,
			// over 200 ms. Anything under 100 ms gives 0 passes, and run then never moves the
			// view.
			this.times = timeLength / interval;
			sum = this.times;
			this.step = (endAngle - startAngle) / times;
		};

		@Override
		public void run() {

			// One pass runs per post; the next pass is posted interval ms later.
			if (times > 0 && isAoduFresh) {
				times--;
				// Adds to the view's own angle, not to the constructor's startAngle. Each pass
				// adds one step, so 0 to 90 over 300 ms adds 30+30+30=90.
				startAngle += step;
				invalidate();
				handler.postDelayed(this, interval);
			}
		}
	}
}
