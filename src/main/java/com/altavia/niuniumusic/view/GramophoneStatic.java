/*
 * ImageView that builds a record image on a worker thread from a base bitmap loaded by setScreen
 * and a content bitmap, then applies it on the UI thread through a Handler. Every non-null request
 * gets a new sequence number, and the handler drops any result whose number is no longer the
 * latest. setScreen should run before the two-argument setImageBitmap, because the worker reads
 * recordBitmap as it is at that moment.
 */
package com.altavia.niuniumusic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.utils.BitMapUtil;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.utils.FileHelper;

public class GramophoneStatic extends ImageView {
	private Bitmap defaultBitmap;
    private Bitmap recordBitmap;
    /**
     * Only changes on the calling thread. Example: if requests 1 and 2 start and 1 finishes last,
     * its message carries arg1 1 and is ignored.
     */
    private int requestSeq;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the view, so
     * handleMessage runs there.
     */
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 != requestSeq) {
				return;
			}
			defaultBitmap = (Bitmap) msg.obj;
			setImageBitmap(defaultBitmap);
		}
    };
	public GramophoneStatic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public GramophoneStatic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public GramophoneStatic(Context context) {
		super(context);
	}
	/**
	 * Any background passed in is discarded and the background is cleared.
	 */
	@Override
	public void setBackgroundDrawable(Drawable background) {
		super.setBackgroundDrawable(null);
	}
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
	}
	
	public void changeImageBitmap(Bitmap bm) {
	}
	public void setImageBitmap(Bitmap content_bitmap, int size) {
		InitViewTread initViewTread = new InitViewTread();
		initViewTread.setBitmap(content_bitmap, size);
		// A null bitmap leaves the sequence unchanged and the worker does nothing, so the current
		// image stays.
		if (content_bitmap != null) {
			initViewTread.seq = ++requestSeq;
		}
		initViewTread.start();
	}
	public void setScreen(int scrreenWidth, int scrrenHeight) {
		// Decoded synchronously from a raw resource; the stream is closed even if decoding throws.
		InputStream in = getResources().openRawResource(R.drawable.recordb_2);
		try {
			recordBitmap = BitmapFactory.decodeStream(in);
		} finally {
			FileHelper.closeQuietly(in);
		}
	}
	
	/**
	 * Single-use worker: each request starts a new thread with its own bitmap, target width and
	 * sequence number.
	 */
	class InitViewTread extends Thread {
		private Bitmap bitmap;
		private int w;
		private int seq;
		public InitViewTread() {
		}
		public void setBitmap(Bitmap bm, int size) {
			bitmap = bm;
			w = size;
		}
		@Override
		public void run() {
			if (bitmap != null) {
				DebugLog.systemOutPring("更新唱片了");
				bitmap = BitMapUtil.creatRecard(recordBitmap, bitmap);
				// A size of zero or less skips scaling and keeps the composed bitmap's own size.
				if (w > 0) {
					bitmap = BitMapUtil.scaleBitmap(bitmap, w, true);	
				}
				// Apply the result on the UI thread
				handler.obtainMessage(0, seq, 0, bitmap).sendToTarget();
			}
		}
	}
}
