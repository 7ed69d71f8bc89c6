/*
 * Shows a spinning record on a SurfaceView. A background InitViewTread lays the album bitmap onto
 * a record image, and a render thread then keeps drawing the result rotated by startAngle.
 * setScreen loads recordBitmap, which every InitViewTread uses as its base, so it must run before
 * setImageBitmap. The surface callbacks drive the render thread: surfaceCreated starts it and
 * surfaceDestroyed stops it. startAngle is shared: the render thread advances it, and flipPie or
 * setStartAngle change it from outside.
 */
package com.altavia.niuniumusic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.InputStream;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.utils.BitMapUtil;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.utils.FileHelper;

public class NewWheelView extends SurfaceView implements SurfaceHolder.Callback {
	private Bitmap recordBitmap;
	private SurfaceHolder holder;
	private float startAngle;
	private float screenHight;
	private float screenWidth;
	private float radius;
	private float in_radius;
	private boolean surfaceExist = false;
	private float recordScreenRate = 1;
	private float albumScreenRate = 1f / 2;
	private float s_x1, s_y1;
	private float r_x, r_y;
	private SurfaceViewThread myThread;
	// 绘图所需的画布
	private Canvas mCanvas;
	private Matrix m = new Matrix();
	private Bitmap defaultBitmap;

	private long duration = 60;

	private float postion = 0;

	private boolean isPause = false;

	public void setImageResource(int resId) {
		
	}

	private Paint mPaint = new Paint();

	public float getRecordScreenRate() {
		return recordScreenRate;
	}

	public void setRecordScreenRate(float recordScreenRate) {
		this.recordScreenRate = recordScreenRate;
	}

	public float getAlbumScreenRate() {
		return albumScreenRate;
	}

	public void setAlbumScreenRate(float albumScreenRate) {
		this.albumScreenRate = albumScreenRate;
	}

	public long getPostion() {
		return (long) ((radius - in_radius) / duration * postion);
	}

	public void setPostion(long postion) {

		this.postion = postion * ((radius - in_radius) / duration);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public NewWheelView(Context context, AttributeSet attr) {
		super(context, attr);
		initial();
	}

	/**
	 * Decodes the record drawable and closes the stream even if decoding throws. It then scales
	 * the image to 0.8 of the given width, so a width of 1080 gives a target of 864.
	 */
	public void setScreen(int width, int hight) {
		screenWidth = width;
		screenHight = hight;
		InputStream in = getResources().openRawResource(R.drawable.recordb_2);
		try {
			recordBitmap = BitmapFactory.decodeStream(in);
		} finally {
			FileHelper.closeQuietly(in);
		}
		recordBitmap = BitMapUtil.scaleBitmap(recordBitmap, screenWidth * 0.8f, false);
	}

	public NewWheelView(Context context) {
		super(context);
		initial();
	}

	public void initial() {
		holder = getHolder();
		holder.addCallback(this);
		startAngle = 0;
	}

	public void setSPoint(float sx, float sy) {

		s_x1 = sx;
		s_y1 = sy;
	}

	/**
	 * Needs setSPoint to have stored the first touch point. Example: the centre is (100,100) and
	 * the previous point is (200,100), so sAngle is 0. A move to (100,0) gives dAngle 90, and
	 * startAngle drops by 90.
	 */
	public void flipPie(float x1, float y1, float x2, float y2) {

		// The centre is taken in parent coordinates, so the touch points have to be in the same
		// frame.
		r_y = getTop() + getHeight() / 2;
		r_x = getLeft() + getWidth() / 2;

		// Flipping y makes these angles count counterclockwise. Subtracting the change turns the
		// drawing, whose positive rotation is clockwise, along with the finger.
		float sAngle = (float) (Math.atan2(r_y - s_y1, s_x1 - r_x) * (180 / Math.PI));
		float dAngle = (float) (Math.atan2(r_y - y2, x2 - r_x) * (180 / Math.PI));

		startAngle -= (dAngle - sAngle);
		s_x1 = x2;
		s_y1 = y2;
	}

	public float getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(float angle) {
		this.startAngle = angle;
	}

	/**
	 * Called early, this only creates the thread. surfaceCreated calls it again, finds the
	 * existing thread and starts it.
	 */
	public void start() {
		if (myThread == null) {
			myThread = new SurfaceViewThread(holder);
		}
		if (surfaceExist) {
			myThread.start();
		}

	}

	public void stopRotate() {
		if (myThread != null) {
			myThread.done = true;
			// Dropping the reference means the next start() builds a fresh thread, because a
			// finished Thread cannot be started again.
			myThread = null;
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!surfaceExist) {
			surfaceExist = true;
			start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopRotate();
		surfaceExist = false;
	}

	class SurfaceViewThread extends Thread {
		private SurfaceHolder surfaceHolder;
		/**
		 * Volatile because the UI thread writes it while the loop reads it.
		 */
		private volatile boolean done;

		public SurfaceViewThread(SurfaceHolder surfaceHolder) {
			this.surfaceHolder = surfaceHolder;
			done = false;
		}

		public void updateView() {
			try {
				if (defaultBitmap != null) {
					mCanvas = surfaceHolder.lockCanvas();
					synchronized (surfaceHolder) {
						mPaint.setAntiAlias(true);
						mPaint.setFilterBitmap(true);
						// Clears to transparent, so the last frame's angle does not show through.
						mCanvas.drawColor(0);
						m.reset();
						// Rotates about the bitmap's own centre and draws at the canvas's top-left
						// corner.
						m.postRotate(startAngle, defaultBitmap.getWidth() / 2, defaultBitmap.getHeight() / 2);
						m.postTranslate(0, 0);
						mCanvas.drawBitmap(defaultBitmap, m, mPaint);
						mCanvas.save();
					}
				}
			} catch (Exception err) {

			} finally {
				// Posting in finally returns the canvas even when drawing throws.
				if (mCanvas != null && surfaceHolder != null) {
					surfaceHolder.unlockCanvasAndPost(mCanvas);
				}
			}
		}

		private void logic() {
			if (!isPause) {
				// Adds one degree per frame. At about 50 ms a frame that is 20 degrees a second, a
				// full turn in about 18 s.
				startAngle += 1;
				if (startAngle == 360) {
					startAngle = 0;
				}
			}
		}

		@Override
		public void run() {
			super.run();
			while (!done) {
				// Nothing is drawn or turned until the first composited bitmap is published.
				if (isInited) {
					long start = System.currentTimeMillis();
					updateView();
					logic();
					long end = System.currentTimeMillis();
					// Pads each frame to 50 ms. A 12 ms frame sleeps 38 ms, and a frame over 50 ms
					// runs the next one at once.
					if (end - start < 50) {
						try {
							Thread.sleep(50 - (end - start));
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	public void setDone(boolean done) {
		if (myThread != null) {
			myThread.done = done;
		}
	}

	public void setPause() {
		// Only stops the angle from advancing; frames are still redrawn.
		isPause = true;
	}

	public void setPlayer() {
		isPause = false;
	}

	private int requestSeq;

	public synchronized void setImageBitmap(Bitmap albumBitmap, int size) {
		// Compositing and scaling run off the caller's thread. A null albumBitmap changes nothing.
		// Of several calls with a bitmap, only the latest one's result is kept.
		InitViewTread initViewTread = new InitViewTread();
		initViewTread.setBitmap(albumBitmap,size);
		if (albumBitmap != null) {
			// Calls A and B get seq 1 and 2. If A finishes last, 1 is not 2, so its result is
			// dropped.
			initViewTread.seq = ++requestSeq;
		}
		initViewTread.start();
	}

	/**
	 * Volatile so the render thread sees the flag set by the compositing thread.
	 */
	private volatile boolean isInited = false;

	class InitViewTread extends Thread {
		private Bitmap bitmap;
		private int w = 0;
		private int seq;

		public void setBitmap(Bitmap bitmap,int size) {
			this.bitmap = bitmap;
			w = size;
		}

		@Override
		public void run() {
			if (bitmap != null) {
				DebugLog.systemOutPring("更新唱片了");
				bitmap = BitMapUtil.creatRecard(recordBitmap, bitmap);
				if(w>0){
					bitmap = BitMapUtil.scaleBitmap(bitmap, w,true);
				}
				// Uses the same lock as setImageBitmap, so checking and publishing cannot
				// interleave with a newer request raising requestSeq.
				synchronized (NewWheelView.this) {
					if (seq == requestSeq) {
						defaultBitmap = bitmap;
						isInited = true;
					}
				}
			}
		}
		
	}
}
