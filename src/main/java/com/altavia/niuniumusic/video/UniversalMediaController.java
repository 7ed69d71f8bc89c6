/*
 * Overlays a title bar and a bottom bar (play/pause, seek bar, time, full screen) on a
 * UniversalVideoView and drives it through the player field. show() makes the bars visible, starts
 * progressRunnable repeating every second and arms hideRunnable for SHOW_TIMEOUT. hide() cancels
 * both. Seek bar progress runs 0–SEEK_MAX and is scaled to the player's duration both ways. The
 * dragging flag keeps the periodic refresh from moving the thumb during a drag. The full-screen
 * button only flips a flag and forwards it to the player.
 */
package com.altavia.niuniumusic.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.utils.Formatter;

/**
 * 盖在 UniversalVideoView 上的控制层: 顶部标题, 底部播放/暂停, 进度条, 时间和全屏按钮.
 * 可用时 (视频准备好后) 点一下显示控制条, 3 秒不操作自动隐藏;
 * 准备好之前用背景色 (默认黑色) 遮住画面, 由调用方用 setBackground("#00000000") 去掉
 */
public class UniversalMediaController extends FrameLayout {

	/**
	 * Milliseconds the bars stay visible after the last interaction.
	 */
	private static final int SHOW_TIMEOUT = 3000;
	/**
	 * Seek bar resolution. With a 200,000 ms video, progress 250 maps to 50,000 ms.
	 */
	private static final int SEEK_MAX = 1000;

	/**
	 * Set by UniversalVideoView.setMediaController. The click handlers use it without a null
	 * check, so it must be set before the bars can be touched.
	 */
	private UniversalVideoView player;
	private final TextView titleView;
	private final LinearLayout bottomLayout;
	private final ImageButton playButton;
	private final SeekBar seekBar;
	private final TextView timeView;
	private final TextView scaleButton;
	private boolean showing;
	private boolean fullScreen;
	/** 正在拖动进度条 */
	private boolean dragging;

	public UniversalMediaController(Context context) {
		this(context, null);
	}

	public UniversalMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Black covers the video area until the caller clears it through setBackground.
		setBackgroundColor(Color.BLACK);

		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleView.setSingleLine(true);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		// 左边留出返回按钮的位置
		titleView.setPadding(dp(48), 0, dp(12), 0);
		titleView.setBackgroundColor(0x80000000);
		addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48), Gravity.TOP));

		bottomLayout = new LinearLayout(context);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
		bottomLayout.setBackgroundColor(0x80000000);
		addView(bottomLayout, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40), Gravity.BOTTOM));

		playButton = new ImageButton(context);
		playButton.setBackgroundColor(Color.TRANSPARENT);
		playButton.setScaleType(ImageButton.ScaleType.FIT_CENTER);
		playButton.setPadding(dp(8), dp(8), dp(8), dp(8));
		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click restarts the hide timer through show().
				if (player.isPlaying()) {
					player.pause();
				} else {
					player.start();
				}
				show();
			}
		});
		bottomLayout.addView(playButton, new LinearLayout.LayoutParams(dp(40), dp(40)));

		seekBar = new SeekBar(context);
		seekBar.setMax(SEEK_MAX);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// fromUser skips the setProgress calls made by progressRunnable, so refreshing
				// never seeks. Each user move seeks at once. The long cast keeps duration ×
				// progress from overflowing int on long videos.
				if (fromUser && player.getDuration() > 0) {
					long position = (long) player.getDuration() * progress / SEEK_MAX;
					player.seekTo((int) position);
					timeView.setText(Formatter.format(position) + "/" + Formatter.format(player.getDuration()));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				dragging = true;
				// Stops the bars from hiding in the middle of a drag. onStopTrackingTouch re-arms
				// the timer through show().
				removeCallbacks(hideRunnable);
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				dragging = false;
				show();
			}
		});
		bottomLayout.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

		timeView = new TextView(context);
		timeView.setTextColor(Color.WHITE);
		timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		bottomLayout.addView(timeView);

		scaleButton = new TextView(context);
		scaleButton.setTextColor(Color.WHITE);
		scaleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		scaleButton.setGravity(Gravity.CENTER);
		scaleButton.setPadding(dp(12), 0, dp(12), 0);
		scaleButton.setText("全屏");
		scaleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setFullScreen(!fullScreen);
				show();
			}
		});
		bottomLayout.addView(scaleButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		// The bars start hidden; the first tap shows them.
		hide();
	}

	private int dp(int value) {
		// Converts dp to pixels for this display, dropping any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	void setMediaPlayer(UniversalVideoView player) {
		this.player = player;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/** color: 颜色字符串, 如 "#00000000" */
	public void setBackground(String color) {
		// Color.parseColor throws IllegalArgumentException for text it cannot read. Taking a
		// String, this method is an overload, not a replacement, of View.setBackground(Drawable).
		setBackgroundColor(Color.parseColor(color));
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	/** 退出全屏 */
	public void backFullscreen() {
		if (fullScreen) {
			setFullScreen(false);
		}
	}

	/**
	 * Only the label and the callback change here. Resizing or rotating is left to the
	 * VideoViewCallback.onScaleChange receiver.
	 */
	private void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
		scaleButton.setText(fullScreen ? "退出全屏" : "全屏");
		if (player != null) {
			player.setFullscreen(fullScreen);
		}
	}

	/** 显示控制条, SHOW_TIMEOUT 后自动隐藏 */
	public void show() {
		showing = true;
		titleView.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		// Removing before posting keeps repeated show() calls from starting more than one refresh
		// loop. The same applies to the hide timer, which restarts on every call.
		removeCallbacks(progressRunnable);
		post(progressRunnable);
		removeCallbacks(hideRunnable);
		postDelayed(hideRunnable, SHOW_TIMEOUT);
	}

	public void hide() {
		showing = false;
		titleView.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		removeCallbacks(progressRunnable);
		removeCallbacks(hideRunnable);
	}

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	/** 显示期间每秒刷新进度, 时间和播放按钮 */
	private final Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			if (player == null) {
				return;
			}
			playButton.setImageResource(player.isPlaying() ? R.drawable.play : R.drawable.pause);
			int duration = player.getDuration();
			// duration > 0 excludes the -1 the player reports before it is prepared, which also
			// avoids a division by zero. The long cast keeps position × 1000 from overflowing: 3 h
			// is 10,800,000 ms, which would exceed int when multiplied.
			if (!dragging && duration > 0) {
				int position = player.getCurrentPosition();
				seekBar.setProgress((int) ((long) position * SEEK_MAX / duration));
				timeView.setText(Formatter.format(position) + "/" + Formatter.format(duration));
			}
			if (showing) {
				postDelayed(this, 1000);
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While disabled, touches are not consumed and go to the views underneath.
		if (!isEnabled()) {
			return false;
		}
		// Only ACTION_DOWN toggles the bars. Returning true for every action keeps the following
		// move and up events coming to this view.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (showing) {
				hide();
			} else {
				show();
			}
		}
		return true;
	}
}
