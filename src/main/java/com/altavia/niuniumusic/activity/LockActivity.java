/*
 * Shows a lock-screen player for the app's current track: album art, song and artist text, a
 * clock, a favorite toggle, transport buttons and a scrolling lyric view. Playback is controlled
 * only through broadcasts. The buttons send PREVIOUS, NEXT and CHANGE_PALY_STATE, and an
 * InnerReceiver, registered in onResume and unregistered in onPause, reacts to track, album-art,
 * play-state and progress broadcasts. Progress and clock updates go through mHandler2, so lyric
 * and time views change on the main thread. Lyrics start as a placeholder until DownLoadThread,
 * started on each resume, supplies cached or downloaded .lrc text.
 */
package com.altavia.niuniumusic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.config.Config;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.lrc.Lyric;
import com.altavia.niuniumusic.lrc.PlayListItem;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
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

public class LockActivity extends SwipeBackActivity implements View.OnClickListener {

	public static int MSG_LOCK_SUCESS = 1;
	private ViewHandle viewHandle;
	private AnimationDrawable animArrowLeftDrawable = null;
	private ImageView imgView_getup_left_arrow;
	private ImageView imgView_getup_reight_arrow;
	private Context mContext = null;
	private Timer timer;
	/**
	 * Default title for the placeholder lyric, replaced by the current track name in initLrcView
	 * when a track exists.
	 */
	private String name = "妞妞show";
	private String singerName = "只做好音乐";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		setContentView(R.layout.lock_layout);
		initViews();
		addListener();
		// Task runs on the Timer's own thread and only posts message 2 to mHandler2. The timer is
		// cancelled in onDestroy.
		timer = new Timer();
		// schedule(task, delay, period) refreshes the clock every 60 000 ms, starting 60 000 ms
		// after creation.
		timer.schedule(new Task(), 60 * 1000, 60 * 1000);
		// The first timer tick comes a full minute after creation, so the clock is filled in right
		// away here.
		updateDate();
	}
	
	public void addListener(){
		viewHandle.iBBeforeSong.setOnClickListener(this);
		viewHandle.iBChangeState.setOnClickListener(this);
		viewHandle.iBNextSong.setOnClickListener(this);
		viewHandle.favoriteImage.setOnClickListener(this);
	}
	
	/**
	 * Looks up every view before filling them. It must finish before addListener, which
	 * dereferences the button fields set here.
	 */
	private void setPlayer() {

		viewHandle.iBBeforeSong = (ImageButton) findViewById(R.id.lock_layout_btnPrevous);
		viewHandle.iBChangeState = (ImageButton) findViewById(R.id.lock_layout_btnPlayOrPause);
		viewHandle.iBNextSong = (ImageButton) findViewById(R.id.lock_layout_btnNext);
		viewHandle.iVsongerImage = (ImageView) findViewById(R.id.lock_layout_background);
		viewHandle.tVSingerName = (TextView) findViewById(R.id.lock_layout_singerName_tv);
		viewHandle.tVSongName = (TextView) findViewById(R.id.lock_layout_songName_tv);
		viewHandle.timeTv = (TextView) findViewById(R.id.lock_layout_time_tv);
		viewHandle.dateTv = (TextView) findViewById(R.id.lock_layout_date_tv);
		viewHandle.weekTv = (TextView) findViewById(R.id.lock_layout_week_tv);
		viewHandle.favoriteImage = (ImageView) findViewById(R.id.lock_layout_favoriate_iv);
		viewHandle.lyricView = (LyricView) findViewById(R.id.lock_layout_playlrc);
		changeSongerImage();
		changeSonger();
		initLrcView();
	}

	/**
	 * Builds the gesture detector used by LyricViewTouchListener and shows a placeholder lyric
	 * until DownLoadThread delivers real text.
	 */
	private void initLrcView() {
		gestureDetector = new GestureDetector(this,new MyGestureDetector());
		// 黄色那个歌词显示
		viewHandle.lyricView.setShowCurrTime(false);
		// 未高亮歌词颜色
		viewHandle.lyricView.setNotCurrentPaintColor(Color.WHITE);
		// 高亮歌词颜色
		viewHandle.lyricView.setCurrentPaintColor(Color.parseColor("#68fc06"));
		// 设置非高亮歌词字体大小
		viewHandle.lyricView.setLrcTextSize(16);
		// 设置高亮歌词字体大小
		viewHandle.lyricView.setCurrentTextSize(16);
		viewHandle.lyricView.setTexttypeface(Typeface.SERIF);
		viewHandle.lyricView.setTextHeightRate((float) 1.2);
		if (getApp().getCurrentMusic() != null) {
			name = getApp().getCurrentMusic().getName();
		}
		// The file path is a fixed string and is the same one used in onPostExecute.
		PlayListItem pli = new PlayListItem(name, "/mnt/sdcard/1.mp3", 0, true);
		this.mLyric = new Lyric("没有歌词", pli);
		viewHandle.lyricView.setmLyric(mLyric, 0);
		viewHandle.lyricView.invalidate();
	}
	/**
	 * Lyric time captured on ACTION_DOWN, compared with the time on move and up to tell a drag
	 * from a tap.
	 */
	private float last;
	
	private void initViews(){
		viewHandle = new ViewHandle();
		viewHandle.iVsongerImage = (ImageView) findViewById(R.id.lock_layout_background);

		imgView_getup_left_arrow = (ImageView) findViewById(R.id.getup_left_arrow);
		imgView_getup_reight_arrow = (ImageView) findViewById(R.id.getup_reight_arrow);
		// The casts assume the layout gives both arrow views AnimationDrawable backgrounds;
		// otherwise a ClassCastException is thrown here.
		animArrowLeftDrawable = (AnimationDrawable) imgView_getup_left_arrow.getBackground();
		animArrowReightDrawable = (AnimationDrawable) imgView_getup_reight_arrow.getBackground();
		
		setPlayer();
	}
	
	/**
	 * With no current track, fixed fallback title and subtitle strings are shown instead.
	 */
	private void changeSonger(){
		Music music = getApp().getCurrentMusic();
		if (music != null) {
			viewHandle.tVSongName.setText(music.getName());
			viewHandle.tVSingerName.setText(music.getArtist());
		}else {
			viewHandle.tVSongName.setText("妞妞Show");
			viewHandle.tVSingerName.setText("只做好音乐");
		}
	}
	
	/**
	 * A null album bitmap clears the image rather than leaving the previous track's art.
	 */
	private void changeSongerImage(){
		Bitmap dfbitmap = getApp().getAlbumPic();
		if (dfbitmap != null) {
			viewHandle.iVsongerImage.setImageBitmap(dfbitmap);
		} else {
			viewHandle.iVsongerImage.setImageDrawable(null);
		}
	}
	
	/**
	 * 1 shows the play icon and 2 shows the pause icon. Any other value, such as the default 3
	 * used when RESPONSE_STATE has no playState extra, leaves the icon unchanged.
	 */
	private void changeState(int playState) {
		switch (playState) {
		case 1:
			viewHandle.iBChangeState.setImageResource(R.drawable.btn_main_player_play);
			break;
		case 2:
			viewHandle.iBChangeState.setImageResource(R.drawable.btn_main_player_pause);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Besides picking the pink or white icon, this finishes the activity when there is no current
	 * track, both on resume and after CURRENT_MUSIC_CHANGED.
	 */
	private void updateFavoriate() {
		Music m = getApp().getCurrentMusic();
		if (m != null) {
			if (m.isFavoriate()) {
				viewHandle.favoriteImage
				.setImageResource(R.drawable.btn_main_player_favoriate_pink);
			} else {
				viewHandle.favoriteImage
				.setImageResource(R.drawable.btn_main_player_favoriate_white);
			}
		}else{
			finish();
		}
		
	}
	
	/**
	 * DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes weekDays. For example,
	 * Wednesday gives 4 - 1 = 3, which selects the fourth entry.
	 */
	private void updateDate(){
		Date now = new Date();
		String weekDays[] = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar c = Calendar.getInstance();
		c.setTime(now);
		SimpleDateFormat df;
		int w = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		// HH:mm is 24-hour, so 2:05 pm shows as 14:05. MM/dd shows 9 March as 03/09.
		df = new SimpleDateFormat("HH:mm");
		viewHandle.timeTv.setText(df.format(now));
		df = new SimpleDateFormat("MM/dd");
		viewHandle.dateTv.setText(df.format(now));
		viewHandle.weekTv.setText(weekDays[w]);
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Starts the arrow animations after 300 ms. The runnable reposts itself until onPause
		// removes it.
		mHandler.postDelayed(AnimationDrawableTask, 300);
		Music music = getApp().getCurrentMusic();
		// A new task is started on each resume. If music is null, doInBackground returns null and
		// onPostExecute changes nothing.
		DownLoadThread task = new DownLoadThread();
		task.execute(music);
		updateFavoriate();
		
		// 注册广播监听器
		receiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter(); 
		filter.addAction("com.altavia.action.CURRENT_MUSIC_CHANGED");
		filter.addAction("com.altavia.action.RESPONSE_STATE");
		filter.addAction("com.altavia.action.PEGRESS_UPDATE");
		filter.addAction("com.altavia.action.CURRENT_ALBUM_PIC_CHANGED");
		// Each resume registers a new receiver, which is paired with the unregisterReceiver call
		// in onPause.
		registerReceiver(receiver, filter);
		Intent intent1 = new Intent();
		intent1.setAction("com.altavia.action.ACTIVITY_STARTED");
		sendBroadcast(intent1);
		// Refreshes the art and titles, because broadcasts sent while the activity was paused were
		// not received.
		changeSongerImage();
		changeSonger();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		mHandler.removeCallbacks(AnimationDrawableTask);
		animArrowLeftDrawable.stop();
		animArrowReightDrawable.stop();
		unregisterReceiver(receiver);
	}
	
	
	private InnerReceiver receiver;
	
	/**
	 * It is registered without a handler, so onReceive runs on the main thread and can touch views
	 * directly.
	 */
	private class InnerReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.altavia.action.CURRENT_MUSIC_CHANGED".equals(action)) {
				changeSonger();
				updateFavoriate();
			} else if("com.altavia.action.CURRENT_ALBUM_PIC_CHANGED".equals(action)) {
				changeSongerImage();
			} else if("com.altavia.action.RESPONSE_STATE".equals(action)) {
				final int state = intent.getIntExtra("playState", 3);
				int progress = intent.getIntExtra("currentPosition", 0);
				Bundle bundle = new Bundle();
				bundle.putInt("currentPosition", progress);
				// RESPONSE_STATE and PEGRESS_UPDATE both forward currentPosition as a what=0
				// message, which mHandler2 uses to move the lyric highlight.
				if (mHandler2!=null) {
					Message msg = new Message();
					msg.what = 0;
					msg.setData(bundle);
					mHandler2.sendMessage(msg);
				}	
				changeState(state);
			} else if("com.altavia.action.PEGRESS_UPDATE".equals(action)) {
				int progress = intent.getIntExtra("currentPosition", 0);
				Bundle bundle = new Bundle();
				bundle.putInt("currentPosition", progress);
				if (mHandler2!=null) {
					Message msg = new Message();
					msg.what = 0;
					msg.setData(bundle);
					mHandler2.sendMessage(msg);
				}			
			}
		}

	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		timer.cancel();
	}
	
	@Override
	public void setButtonColor() {
		
	}
	
	@Override
	public void onAttachedToWindow(){
		super.onAttachedToWindow();
	}
	
	/**
	 * Consumes the back key so it never reaches super, and the screen cannot be left with back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void initTitle() {
			
	}

	/**
	 * Holds the view references filled in by setPlayer.
	 */
	private class ViewHandle {
		private ImageButton iBBeforeSong;
		private ImageButton iBChangeState;
		private ImageButton iBNextSong;
		private ImageView iVsongerImage;
		private TextView tVSingerName;
		private TextView timeTv;
		private TextView dateTv;
		private TextView weekTv;
		private TextView tVSongName;
		private ImageView favoriteImage;
		private LyricView lyricView;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Music m = getApp().getCurrentMusic();
		switch (v.getId()) {
		case R.id.lock_layout_favoriate_iv:
			if (m != null) {
				if (!m.isFavoriate()) {
					if (MusicUtil.setFavorite(this, m, true)) {
						getApp().setFavoriate(true);
						updateFavoriate();
					}
				} else {
					if (MusicUtil.setFavorite(this, m, false)) {
						getApp().setFavoriate(false);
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
	 * Treats a change of more than 400 in the lyric view's current time as a drag. For example, a
	 * press at 10000 and a release at 10500 differ by 500, so SEEK_TO is sent with 10500 and
	 * setAoduFresh(true) is called. During the move, setAoduFresh(false) is called once the
	 * difference passes 400.
	 */
	private class LyricViewTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
        	switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                	last = (int)viewHandle.lyricView.getCurrentTime();
                    break;
                case MotionEvent.ACTION_UP:
                	if (Math.abs(last-viewHandle.lyricView.getCurrentTime())>400) {
						Intent intent = new Intent("com.altavia.action.SEEK_TO");
						intent.putExtra("currentPosition", (int)viewHandle.lyricView.getCurrentTime());
						sendBroadcast(intent);	
						viewHandle.lyricView.setAoduFresh(true);
                	}
                  break;
                case MotionEvent.ACTION_MOVE:
                	if (Math.abs(last-viewHandle.lyricView.getCurrentTime())>400) {
                		viewHandle.lyricView.setAoduFresh(false);
                	}
				default:
                    break;
            }
        	
        	// Every event is also fed to gestureDetector so that onScroll can shift the lyric
        	// index.
        	gestureDetector.onTouchEvent(event);
        	
        	return true;
        }
    }

	/**
	 * Used only to schedule AnimationDrawableTask; it handles no messages.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			// A mostly horizontal scroll, for example distanceX 30 and distanceY 10, gives 15 >
			// 10, so the parent is told not to intercept. The lyric index still moves by
			// distanceY.
			if (distanceX / 2 > distanceY) {
				viewHandle.lyricView.getParent()
						.requestDisallowInterceptTouchEvent(true);
			}
			viewHandle.lyricView.changeIndex(distanceY);

			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}
	
	public Lyric mLyric;
	private GestureDetector gestureDetector;
	
	class DownLoadThread extends AsyncTask<Music, String, String> {
		/**
		 * Set in doInBackground and read in onPostExecute, so the lyric title matches the track
		 * that was requested.
		 */
		Music m;

		/**
		 * 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
		 */
		@Override
		protected String doInBackground(Music...params ) {
			String lrcContent = null;
			m = params[0];
			if (m!=null) {
				String lrcDir = params[0].getLrcDir();
				if (lrcDir!=null) {
					// Only http lyric locations are fetched; any other lrcDir returns null, which
					// shows an empty lyric.
					if (lrcDir.startsWith("http")) {
						String path = Environment.getExternalStorageDirectory().getPath() + File.separatorChar + Config.FilePath.MY_APP_LRC_CACHE_DIR
								+ File.separatorChar;
						// Naming the cache file by the MD5 of the URL makes the same URL map to
						// the same file, so later resumes read it from storage.
						String lrcFileName = MD5.getMD5(lrcDir, null) + ".lrc"; // 缓冲到本地的文件名
						// 判断本地是否存在相同的歌词文件
						if (new File(path + lrcFileName).exists()) {
							// 本地存在歌词
							lrcContent = DownloadUtil.readFileSdcardFile(path + lrcFileName);
							DebugLog.systemOutPring("已经在本地了"+lrcContent);
						} else {
							//先获取歌词，然后下载到本地
							lrcContent = DownloadUtil.downloadLrc(path, lrcFileName, lrcDir);	
							DebugLog.systemOutPring("歌词缓存到本地了"+lrcContent);
						}
	 				}
				}	
			}
			return lrcContent;
		}

		/**
		 * 这里的String参数对应AsyncTask中的第三个参数（也就是接收doInBackground的返回值） 在doInBackground方法执行结束之后在运行，
		 * 并且运行在UI线程当中 可以对UI空间进行设置
		 */
		@Override
		protected void onPostExecute(String result) {
			if (m!=null) {
				if (result != null) {
					PlayListItem pli = new PlayListItem(m.getName(), "/mnt/sdcard/1.mp3", 0, true);
					mLyric = new Lyric(result, pli);
					viewHandle.lyricView.setmLyric(mLyric, 0);
					viewHandle.lyricView.invalidate();
				} else {
					PlayListItem pli = new PlayListItem(m.getName(), "/mnt/sdcard/1.mp3", 0, true);
					mLyric = new Lyric("", pli);
					viewHandle.lyricView.setmLyric(mLyric, 0);
					viewHandle.lyricView.invalidate();
				}	
			}	
		}
	}
	
	private Runnable AnimationDrawableTask = new Runnable() {
		
		@Override
		public void run() {	
			
			animArrowReightDrawable.start();
			animArrowLeftDrawable.start();
			mHandler.postDelayed(AnimationDrawableTask,300);
		}
	};
	
	private AnimationDrawable animArrowReightDrawable = null;

	/**
	 * Created on the main thread, so messages posted from the Timer thread are handled where views
	 * can be changed. what 0 moves the lyric highlight, 1 reloads lyrics for the current track and
	 * 2 redraws the clock.
	 */
	private Handler mHandler2 = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (viewHandle.lyricView!=null) {
					viewHandle.lyricView.updateIndex(msg.getData().getInt(
							"currentPosition"));
				}
				break;
			case 1:
				if (viewHandle.lyricView!=null) {
					Music music = getApp().getCurrentMusic();
					if (music != null) {
						DownLoadThread task = new DownLoadThread();
						task.execute(music);
						String name = music.getName();
					} 
				}
				break;
			case 2:
				updateDate();
				break;
			default:
				break;
			}
		}
	};
	
	public class Task extends TimerTask {
		public void run() {
			mHandler2.sendEmptyMessage(2);
		}
	}
}
