/*
 * A lock-screen music panel that shows over the keyguard with the current song's title, artist,
 * album art, favorite state, a clock and a scrolling lyric view. It never controls playback
 * directly: buttons and lyric drags send action broadcasts, and an inner receiver, registered on
 * resume and unregistered on pause, takes song, album-art, play-state and progress broadcasts and
 * turns them into view updates. Lyric text comes from an AsyncTask that reads a cached .lrc file
 * named by the MD5 of the lyric URL, or downloads it first. A Timer ticks every minute and posts
 * to a main-thread handler so the clock is redrawn safely, and swiping either way finishes the
 * screen.
 */
package com.altavia.niuniumusic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.config.Config;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.lrc.Lyric;
import com.altavia.niuniumusic.lrc.PlayListItem;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.utils.DownloadUtil;
import com.altavia.niuniumusic.utils.MD5;
import com.altavia.niuniumusic.view.LyricView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TestLockActivity extends SuperSwipeBackActivity implements
		View.OnClickListener {
	/**
	 * Inflated layout; every view lookup in initViews and setPlayer goes through it, so it must be
	 * set before those run.
	 */
	private View mRootView;
	private ImageView imgView_getup_left_arrow;
	private ImageView imgView_getup_reight_arrow;
	private AnimationDrawable animArrowReightDrawable = null;
	private AnimationDrawable animArrowLeftDrawable = null;
	private Context mContext = null;
	 /**
	  * Current parsed lyric, replaced by the placeholder in initLrcView and by each finished
	  * download task.
	  */
	 public Lyric mLyric;
	/**
	 * Lyric view time captured at ACTION_DOWN; a later difference of more than 400 from it counts
	 * as a real drag rather than a tap.
	 */
	private float last;
	/**
	 * Fallback title, overwritten with the current song's name in initLrcView when a song exists.
	 */
	private String name = "妞妞show";
	private String singerName = "只做好音乐";
	private GestureDetector gestureDetector;
	public static int MSG_LOCK_SUCESS = 1;
	private Timer timer;
	private ViewHandle viewHandle;
    private InnerReceiver receiver;
	/**
	 * Main-thread message hub: what 0 moves the lyric highlight to a position, 1 reloads lyrics
	 * for the current song, 2 redraws the clock; timer and receiver work is funnelled here so view
	 * changes happen on the UI thread.
	 */
	private Handler mHandler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 更新index
				if (viewHandle.lyricView != null) {
					// A missing "currentPosition" key yields 0, which moves the highlight to the
					// lyric start.
					viewHandle.lyricView.updateIndex(msg.getData().getInt(
							"currentPosition"));
				}
				break;
			case 1:
				// 加载歌词
				if (viewHandle.lyricView != null) {
					Music music = TestLockActivity.this.getApp().getCurrentMusic();
					if (music != null) {
						DownLoadThread task = new DownLoadThread();
						task.execute(music);
						music.getName();
					}
				}
				break;
			case 2:
				// 更新时间
				updateDate();
				break;
			}
		}

	};
	private void updateDate() {
		Date now = new Date();
		String[] weekDays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

		Calendar c = Calendar.getInstance(); 
		c.setTime(now); 
		// DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes weekDays directly;
		// Wednesday gives 4 - 1 = 3.
		int w = c.get(Calendar.DAY_OF_WEEK) - 1;
		if(w<0){ 
			w = 0;
		} 
		// HH is the 24-hour clock, so 2:05 pm shows as 14:05 and the date line as, say, 03/09.
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		viewHandle. timeTv.setText(df.format(now));
		SimpleDateFormat df1 = new SimpleDateFormat("MM/dd");
		viewHandle. dateTv.setText(df1.format(now));
		viewHandle. weekTv.setText(weekDays[w]);
	}

	/**
	 * 动画
	 */
	private Runnable AnimationDrawableTask = new Runnable() {
		// Restarts both arrow animations and reposts itself every 300 ms, so the loop runs until
		// onSuperPause removes the callback.
		public void run() {
			animArrowReightDrawable.start();
			animArrowLeftDrawable.start();
			mHandler.postDelayed(AnimationDrawableTask, 300);
		}
	};
	/**
	 * Does nothing with messages; it only serves as the queue for the repeating arrow-animation
	 * runnable.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// These window flags let the screen appear above the lock screen and dismiss a non-secure
		// keyguard.
		getWindow().addFlags(WindowManager.LayoutParams. FLAG_DISMISS_KEYGUARD|WindowManager.LayoutParams. FLAG_SHOW_WHEN_LOCKED);

		mRootView = inflater.inflate(R.layout.lock_layout, container, false);
		mContext = this;
		// initViews must come first: addListener and updateDate both use views it stores in
		// viewHandle and would hit nulls otherwise.
		initViews();
		addListener();
		timer=new Timer();
		// This schedule repeats every 60 seconds, starting 60 seconds after creation, and
		// refreshes the clock each time.
		timer .schedule(new Task(), 60*1000, 60*1000);
		// Fills the clock at once, since the first timer tick is a full minute away.
		updateDate();
		setOnSwipeListener(new OnSwipeListener() {
			
			@Override
			public boolean onSwipeRigth(int position, float offset,
					int offsetPixels) {
				// Both swipe directions simply close the lock screen.
				finish();
				return false;
			}
			
			@Override
			public boolean onSwipeLeft(int position, float offset,
					int offsetPixels) {
				finish();
				return false;
			}
			
			@Override
			public void onPageSelected(int position) {
				
			}
			
			@Override
			public void onPageScrolled(int position, float offset,
					int offsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		return mRootView;
	}

	public void addListener() {
		viewHandle. iBBeforeSong.setOnClickListener(this);
		viewHandle.iBChangeState.setOnClickListener(this);
		viewHandle. iBNextSong.setOnClickListener(this);
		viewHandle.favoriteImage.setOnClickListener(this);
	}

	/**
	 * Looks up every player view into viewHandle, then fills them; lyricView must be found before
	 * changeSonger and initLrcView, which both use it.
	 */
	private void setPlayer() {
		viewHandle. iBBeforeSong = (ImageButton) mRootView
				.findViewById(R.id.lock_layout_btnPrevous);
		viewHandle.iBChangeState = (ImageButton) mRootView
				.findViewById(R.id.lock_layout_btnPlayOrPause);
		viewHandle. iBNextSong = (ImageButton) mRootView
				.findViewById(R.id.lock_layout_btnNext);
		
		viewHandle.iVsongerImage = (ImageView) mRootView
				.findViewById(R.id.lock_layout_background);
		viewHandle. tVSingerName = (TextView) mRootView
				.findViewById(R.id.lock_layout_singerName_tv);
		viewHandle. tVSongName = (TextView) mRootView
				.findViewById(R.id.lock_layout_songName_tv);
		viewHandle. timeTv=(TextView) mRootView
				.findViewById(R.id.lock_layout_time_tv);
		viewHandle.  dateTv=(TextView) mRootView
				.findViewById(R.id.lock_layout_date_tv);
		viewHandle.  weekTv=(TextView) mRootView
				.findViewById(R.id.lock_layout_week_tv);
         viewHandle. favoriteImage=(ImageView) mRootView
		.findViewById(R.id.lock_layout_favoriate_iv);
        viewHandle. lyricView=(LyricView) mRootView.findViewById(R.id.lock_layout_playlrc);
		changeSongerImage();
		changeSonger();
		initLrcView();

	}

	/**
	 * Sets the lyric view's style and shows a placeholder lyric that stays until a download task
	 * replaces mLyric.
	 */
	private void initLrcView() {
		gestureDetector = new GestureDetector(this,new MyGestureDetector());
		viewHandle.lyricView.setShowCurrTime(false);
		// 设置当前歌词和非当前歌词的颜色
		viewHandle.lyricView.setNotCurrentPaintColor(Color.parseColor("#b5b8b3"));
		// The current-line color is element 1 of the app's skin color array.
		viewHandle.lyricView.setCurrentPaintColor(getApp()
				.getSkinColor()[1]);
		viewHandle.lyricView.setLrcTextSize(16);
		viewHandle.lyricView.setCurrentTextSize(16);
		viewHandle.lyricView.setTextHeightRate(1.5f);
		if(getApp().getCurrentMusic()!=null){
			name= getApp().getCurrentMusic().getName();
		}
		PlayListItem pli = new PlayListItem(name, "/mnt/sdcard/1.mp3",
					0, true);
		mLyric = new Lyric("没有歌词", pli);
			viewHandle.lyricView.setmLyric(mLyric,0);
			viewHandle.lyricView.invalidate();
	}

	// 初始化视图
	private void initViews() {
		// The holder must exist before any view is stored into it below.
		viewHandle=new ViewHandle();
		viewHandle.iVsongerImage = (ImageView) mRootView
				.findViewById(R.id.lock_layout_background);
		imgView_getup_left_arrow = (ImageView) mRootView
				.findViewById(R.id.getup_left_arrow);
		imgView_getup_reight_arrow = (ImageView) mRootView
				.findViewById(R.id.getup_reight_arrow);
		// Both arrow images must have animation-list backgrounds; any other drawable makes these
		// casts throw.
		animArrowLeftDrawable = (AnimationDrawable) imgView_getup_left_arrow
				.getBackground();
		animArrowReightDrawable = (AnimationDrawable) imgView_getup_reight_arrow
				.getBackground();
		setPlayer();
	}

	/**
	 * Shows title and artist, or fixed fallback text when nothing is playing, and starts a lyric
	 * load only when there is a song.
	 */
	private void changeSonger() {

		Music music = getApp()
				.getCurrentMusic();
		if (music != null) {
			viewHandle. tVSongName.setText(music.getName());
			viewHandle. tVSingerName.setText(music.getArtist());
		} else {
			viewHandle. tVSongName.setText("妞妞Show");
			viewHandle.  tVSingerName.setText("只做好音乐");
		}
		if(viewHandle. lyricView != null&&music!=null){
			DownLoadThread task = new DownLoadThread();
			task.execute(music);
		}

	}

	private void changeSongerImage() {
		Bitmap dfbitmap = getApp()
				.getAlbumPic();
		if (dfbitmap != null) {
			viewHandle.   iVsongerImage.setImageBitmap(dfbitmap);
		} else {

			// Clearing the image keeps the previous song's art from staying on screen when no
			// picture is available.
			viewHandle.   iVsongerImage.setImageDrawable(null);
		}
	}

	/**
	 * State 1 shows the play icon and 2 the pause icon; any other value, including the receiver's
	 * default of 3, leaves the icon as it is.
	 */
	private void changeState(int state) {
		switch (state) {
		case 1:
			viewHandle.iBChangeState
					.setImageResource(R.drawable.btn_main_player_play);
			break;
		case 2:
			viewHandle.iBChangeState
					.setImageResource(R.drawable.btn_main_player_pause);
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Pink icon for a favorite, white otherwise; with no current song the screen closes itself.
	 */
	private void updateFavoriate() {
		Music m = getApp()
				.getCurrentMusic();
		if(m!=null){
		if(m.isFavoriate()){
			viewHandle.favoriteImage.setImageResource(R.drawable.btn_main_player_favoriate_pink);
		}else{
			viewHandle.favoriteImage.setImageResource(R.drawable.btn_main_player_favoriate_white);
		}
		}else{
			//没有播放音乐，直接将其关闭，关闭此页面
			finish();
		}
	}

	@Override
	public void initTitle() {
	}

	@Override
	public void setButtonColor() {
	}

	@Override
	public void onSuperResume() {
		super.onSuperResume();
		/* 开始动画 */
		mHandler.postDelayed(AnimationDrawableTask, 300);
		Music music = getApp()
				.getCurrentMusic();
		// The current song may be null here; doInBackground then returns null and onPostExecute
		// leaves the lyric unchanged.
		DownLoadThread task = new DownLoadThread();
		task.execute(music);
		updateFavoriate();
		 // 注册广播接收器，监听音乐开始或改变
        receiver = new InnerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.altavia.action.CURRENT_MUSIC_CHANGED");
        filter.addAction("com.altavia.action.RESPONSE_STATE");
        filter.addAction("com.altavia.action.PEGRESS_UPDATE");
        filter.addAction("com.altavia.action.CURRENT_ALBUM_PIC_CHANGED");

        // Registered on every resume and unregistered in onSuperPause, so the two calls must stay
        // paired.
        registerReceiver(receiver, filter);
        Intent intent=new Intent();
		intent.setAction("com.altavia.action.ACTIVITY_STARTED");
		sendBroadcast(intent);
		changeSongerImage();
		changeSonger();
			
	}

	 /**
	  * doInBackground runs on a worker thread for file and network work; onPostExecute runs on the
	  * main thread and swaps the lyric into the view.
	  */
	 class DownLoadThread extends
	 AsyncTask<Music, String, String> {
		 Music music;
		@Override
		protected String doInBackground(Music... params) {
			String lrcContent = null;
			music = params[0];
			if (music != null) {
			String lrcDir = params[0].getLrcDir();
			// Only http lyric addresses are fetched; a null or local path returns null, which
			// becomes an empty lyric.
			if (lrcDir != null && lrcDir.startsWith("http")) {
				// Cache location is external storage / lyric cache dir / MD5(url).lrc, so the same
				// URL always maps to the same file and later loads read it instead of downloading.
				String path = Environment.getExternalStorageDirectory()
						.getPath() + File.separatorChar + Config.FilePath.MY_APP_LRC_CACHE_DIR + File.separatorChar;
				String lrcFileName = MD5.getMD5(lrcDir, null) + ".lrc";

				File lrcFile = new File(path + lrcFileName);
				if (lrcFile.exists()) {
					lrcContent = DownloadUtil.readFileSdcardFile(path+ lrcFileName);
					DebugLog.systemOutPring("已经在本地了"+lrcContent);
				} else {
					lrcContent = DownloadUtil.downloadLrc(path, lrcFileName,
							lrcDir);
					DebugLog.systemOutPring("歌词缓存到本地了"+lrcContent);
				}
			}}

			return lrcContent;
		}

		@Override
		protected void onPostExecute(String result) {
			if(music!=null){
			// A null result still installs an empty lyric, so the previous song's lyric is never
			// left showing.
			if (result != null) {
				PlayListItem pli = new PlayListItem(music.getName(), "/mnt/sdcard/1.mp3",
						0, true);
			    mLyric = new Lyric(result, pli);
				viewHandle.lyricView.setmLyric(mLyric,0);
				viewHandle.lyricView.invalidate();
			} else {
				PlayListItem pli = new PlayListItem(music.getName(), "/mnt/sdcard/1.mp3",
						0, true);
                mLyric = new Lyric("", pli);
    			viewHandle.lyricView.setmLyric(mLyric,0);
				viewHandle.lyricView.invalidate();
			}}

		}
	}
	@Override
	public void onSuperPause() {
		super.onSuperPause();
		// 取消动画
		animArrowLeftDrawable.stop();
		animArrowReightDrawable.stop();
		mHandler.removeCallbacks(AnimationDrawableTask);
		unregisterReceiver(receiver);
	}

	/**
	 * Timer.cancel has no effect after the first call, so canceling here and in onDestroy is
	 * harmless.
	 */
	protected void onSuperDestory() {
		super.onSuperDestroy();
		timer.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallows the back key, so the screen closes only by swiping or when no song is playing.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Favorite toggling persists through MusicUtil.setFavorite and updates app state and the
		// icon only when that returns true; the other buttons only broadcast, and the play icon
		// changes later when a RESPONSE_STATE broadcast arrives.
		Intent intent = new Intent();
        Music m = getApp()
				.getCurrentMusic();
		switch (v.getId()) {

		case R.id.lock_layout_favoriate_iv:
			if(m!=null){
			if(m.isFavoriate()){
				if(MusicUtil.setFavorite(this,m, false)){
				getApp()
						.setFavoriate(false);
				updateFavoriate();
				}
			}else{
				if(MusicUtil.setFavorite(this,m, true)){
				getApp()
						.setFavoriate(true);
				updateFavoriate();
				}
			}
			}
			break;
		case R.id.lock_layout_btnPlayOrPause:
			intent.setAction("com.altavia.action.CHANGE_PALY_STATE");
			sendBroadcast(intent);
			break;
		case R.id.lock_layout_btnPrevous:
			intent.setAction("com.altavia.action.PREVIOUS");
			sendBroadcast(intent);
			break;
		case R.id.lock_layout_btnNext:
			intent.setAction("com.altavia.action.NEXT");
			sendBroadcast(intent);
			break;

		default:
			break;
		}
	}
	
	 /**
     * 自定义广播接收器
     */

    private class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.altavia.action.CURRENT_MUSIC_CHANGED".equals(action)) {// 切换音乐
            	changeSonger();
            	updateFavoriate();
            }else if("com.altavia.action.CURRENT_ALBUM_PIC_CHANGED".equals(action)){
            	changeSongerImage();
            }else if ("com.altavia.action.RESPONSE_STATE".equals(action)) {
            	// Missing extras default to state 3, which leaves the icon unchanged, and position
            	// 0.
            	int state = intent.getIntExtra("playState", 3);
				int progress =intent.getIntExtra("currentPosition", 0);
				Bundle bundle = new Bundle();
				bundle.putInt("currentPosition", progress);
				// Message 0 is routed through mHandler2 so the lyric index updates on the main
				// thread.
				if (mHandler2 != null) {
					Message msg = new Message();
					msg.what = 0;
					msg.setData(bundle);
					mHandler2.sendMessage(msg);
				}
				changeState(state);
            }else if("com.altavia.action.PEGRESS_UPDATE".equals(action)){
            	int progress =
						intent.getIntExtra("currentPosition", 0);
				Bundle bundle = new Bundle();
				bundle.putInt("currentPosition", progress);
				if (mHandler2 != null) {
					Message msg = new Message();
					msg.what = 0;
					msg.setData(bundle);
					mHandler2.sendMessage(msg);
				}
            }
        }

    }
	
	/**
	 * Drag-to-seek on the lyric view: for example, down at 10000 and up at 12500 differ by 2500 >
	 * 400, so SEEK_TO is sent with 12500 and auto refresh resumes; during the move auto refresh is
	 * paused so scrolling isn't overwritten.
	 */
	private class LyricViewTouchListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 按下
				// The int cast drops any fractional part of the time.
				last=(int) viewHandle.lyricView.getCurrentTime();
				break;
			case MotionEvent.ACTION_UP:// 抬起
				if(Math.abs(last-viewHandle.lyricView.getCurrentTime())>400){
				Intent intent=new Intent("com.altavia.action.SEEK_TO");
				intent.putExtra("currentPosition", (int)viewHandle.lyricView.getCurrentTime());
				sendBroadcast(intent);
				viewHandle.  lyricView.setAoduFresh(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:// 移动
				if(Math.abs(last-viewHandle.lyricView.getCurrentTime())>400){
				viewHandle. lyricView.setAoduFresh(false);
				}
				break;
			default:
				break;
			}
			// Every event also feeds the gesture detector, and returning true keeps all touches
			// for the lyric view.
			gestureDetector.onTouchEvent(event);
			return true;
		}
		
	}
	
	
	/**
	 * Holder for the looked-up views, filled by initViews and setPlayer.
	 */
	private class ViewHandle{
		private LyricView lyricView;
		private ImageButton iBBeforeSong;
		private ImageButton iBChangeState;
		private ImageButton iBNextSong;
		private ImageView iVsongerImage;
		private ImageView favoriteImage;
		private TextView tVSingerName;
		private TextView tVSongName;
		private TextView timeTv;
		private TextView  dateTv;
		private TextView  weekTv;
		}
	
	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// When vertical motion outweighs half the horizontal, for example dx 10 and dy 8 (5 <
			// 8), the parent is told not to intercept, so the swipe-back layer doesn't steal the
			// lyric scroll.
			if (Math.abs(distanceX) / 2 < Math.abs(distanceY)) {
				viewHandle.lyricView.getParent().requestDisallowInterceptTouchEvent(true);

			}
			viewHandle.   lyricView.changeIndex(distanceY);// 歌词向上滑动
			return super.onScroll(e1, e2, distanceX, distanceY);
		
		
	}
	 }
	
	
	/**
	 * Runs on the Timer's own thread, so it only sends message 2 and leaves the view update to
	 * mHandler2.
	 */
	public class Task extends TimerTask{

		@Override
		public void run() {
			// 刷新时间
			DebugLog.systemOutPring("==================>刷新时间");
			mHandler2.sendEmptyMessage(2);
		}
		
	}

}
