/*
 * Shows the lyrics of the application's current song on the player screen and keeps them in step
 * with playback. InnerReceiver is registered in onResume and unregistered in onPause. It posts
 * message 1 to mHandler when the song changes, which reloads lyrics through DownLoadThread, and
 * message 0 with the play position on progress and state broadcasts, which moves the highlighted
 * line. Dragging the lyrics more than 400 time units shows an index bar with the time under the
 * drag, and its button broadcasts a seek to that time. A timer started at finger-up posts message
 * 2 after three seconds to hide the bar again. The song's skewing offset is passed to the view
 * with each loaded lyric.
 */
package com.altavia.niuniumusic.fragment.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.config.Config;
import com.altavia.niuniumusic.lrc.Lyric;
import com.altavia.niuniumusic.lrc.PlayListItem;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.utils.DownloadUtil;
import com.altavia.niuniumusic.utils.Formatter;
import com.altavia.niuniumusic.utils.MD5;
import com.altavia.niuniumusic.view.LyricView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerLrcFragment extends Fragment {

	private View mRootView;
	public LyricView lyricView;
	private View indexView;
	private TextView indexText;
	private ImageView indexButton;

	private Music music;
	private InnerReceiver innerReceiver;
	private MusicApplication app;
	/**
	 * Read before forwarding progress broadcasts; set to true here.
	 */
	private boolean isAutoFresh = true;

	public Lyric mLyric;
	// 间隔为3秒
	private static final long TOAST_TIME = 3000;
	/**
	 * Created lazily by startTimer and dropped by stopTimer, so a later startTimer builds a new
	 * Timer after a cancel.
	 */
	private Timer mTimer = null;
	private final int TOAST_MSG_TIMER = 2;
	private GestureDetector gestureDetector;
	/**
	 * Lyric time at finger-down, compared on each move to decide when the index bar appears.
	 */
	private float last;
	private void startTimer() {
		if (mTimer == null) {
			// A daemon timer does not keep the process alive.
			mTimer = new Timer(true);
		}

		// Delay and period are both TOAST_TIME, so the task would repeat every 3000 ms. Handling
		// TOAST_MSG_TIMER stops the timer first, so the bar is hidden once. The task runs on the
		// timer thread and only posts a message, so the view work happens on mHandler's thread.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(TOAST_MSG_TIMER);
			}
		}, TOAST_TIME, TOAST_TIME);
	}

	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	public void setAlpha(int alpha) {
		if(lyricView != null){
			lyricView.setAlpha(alpha);
		}
	}
	
	/**
	 * Built with the no-argument constructor during fragment construction, so it is tied to that
	 * thread's looper. Receiver callbacks and timer ticks reach the views only through this
	 * handler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			switch (msg.what) {
			case 0: 
				if (lyricView != null) {
					lyricView.updateIndex(msg.getData().getInt("currentPosition"));
				}
				break; 
			case 1: 
				if (lyricView != null) {
					// The current song is read again here instead of being taken from the
					// broadcast, and a null song leaves the old lyrics in place.
					music = app.getCurrentMusic();
					if (music!=null) {
						DownLoadThread task = new DownLoadThread();
						task.execute(music);
						music.getName();
					}
				}
				break; 
			case TOAST_MSG_TIMER:
				stopTimer();
				hideLrcIndex();
				break;
			default:
				break;
			} 
		};
	};
//----------------------------life cycle----------------------------------------------------------
	@Override
	public View onCreateView(android.view.LayoutInflater inflater,
			android.view.ViewGroup container,
			android.os.Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.music_playlrc_fragment, container, false);
		app = (MusicApplication) getActivity().getApplication();
		// Created once per view and registered or unregistered on each resume and pause.
		innerReceiver = new InnerReceiver();
		setupView();
		addListener();
		return mRootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// Index button and label use skin color index 1, read on every resume so a skin change
		// since the last visit is applied.
		indexButton.setColorFilter(app.getSkinColor()[1]);
		indexText.setTextColor(app.getSkinColor()[1]);
		
		music = app.getCurrentMusic();
		// Lyrics are reloaded on every resume because song changes while paused are missed with
		// the receiver unregistered.
		DownLoadThread task = new DownLoadThread();
		task.execute(music);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.altavia.action.CURRENT_MUSIC_CHANGED");
		intentFilter.addAction("com.altavia.action.RESPONSE_STATE");
		intentFilter.addAction("com.altavia.action.PEGRESS_UPDATE");
		getActivity().registerReceiver(innerReceiver, intentFilter);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Unregistering here pairs with the registration in onResume; without it the next resume
		// would register the same receiver a second time.
		getActivity().unregisterReceiver(innerReceiver);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
//--------------------------private init method--------------------------------------------------
	private void setupView() {
		music = app.getCurrentMusic();
		gestureDetector = new GestureDetector(getActivity(),new MyGestureDetector());
		lyricView = (LyricView) mRootView.findViewById(R.id.music_playlrc_fragment_lv);
		indexView = mRootView.findViewById(R.id.music_playlrc_fragment_index_layout);
		indexText = (TextView) mRootView.findViewById(R.id.music_playlrc_fragment_index_text);
		indexButton = (ImageView) mRootView.findViewById(R.id.music_playlrc_fragment_index_button);
		// Raises the index bar above the lyric view so it is drawn over the lyrics.
		indexView.bringToFront();
		initLrcView();
		// The host activity must implement LyricView.LrcListener, or this cast throws
		// ClassCastException.
		lyricView.setListener((LyricView.LrcListener)getActivity());
	}
	private void initLrcView() {
		lyricView.setNotCurrentPaintColor(Color.parseColor("#b5b8b3"));
		lyricView.setCurrentPaintColor(app.getSkinColor()[1]);
		lyricView.setLrcTextSize(16);
		lyricView.setCurrentTextSize(16);
		lyricView.setTextHeightRate(2.0f);
		
		PlayListItem pli = new PlayListItem(music.getName(), "/mnt/sdcard/1.mp3", 0, true);
		// Placeholder lyric shown until DownLoadThread delivers its result.
		mLyric = new Lyric("没有歌词", pli);

		lyricView.setmLyric(mLyric,0);
		lyricView.invalidate();
	}
	private void addListener() {
		lyricView.setOnTouchListener(new LyricViewTouchListener());
		indexButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				useLrcIndex();
			}
		});
	}
//------------------function-------------------------------------------------------------------
	public boolean isShowLrcIndex() {
		// INVISIBLE counts as hidden, as does a view not yet created.
		if (indexView!=null && indexView.getVisibility()==View.VISIBLE) {
			return true;
		}else {
			return false;
		}
	}
	private void showLrcIndex() {
		if (lyricView != null) {
			// Auto refresh is turned off so incoming progress updates do not scroll the lyrics
			// away while the user picks a line.
			lyricView.setAoduFresh(false);
		}
		if (indexView != null) {
			indexView.setVisibility(View.VISIBLE);
		}
		if (indexText != null) {
			// The label shows the lyric time under the drag, formatted by Formatter.format.
			indexText.setText(Formatter.format(lyricView.getCurrentTime()));
		}
	}
	
	private void useLrcIndex() {
		if (lyricView != null) {
			Intent intent = new Intent("com.altavia.action.SEEK_TO");
			// The time is sent as an int "currentPosition", the same extra name the progress
			// broadcasts carry.
			intent.putExtra("currentPosition",  (int) lyricView.getCurrentTime());
			getActivity().sendBroadcast(intent);
		}
		if (indexView != null) {
			indexView.setVisibility(View.INVISIBLE);
		}
		if (lyricView != null) {
			lyricView.setAoduFresh(true);
		}
		// Stopping the timer keeps a pending hide message from firing after the bar is already
		// closed.
		stopTimer();
	}
	/**
	 * Unlike useLrcIndex, this neither seeks nor stops the timer.
	 */
	public void hideLrcIndex() {
		if (indexView != null) {
			indexView.setVisibility(View.INVISIBLE);
		}
		if (lyricView != null) {
			lyricView.setAoduFresh(true);
		}
	}
	public void setSkwing(long skwing){
		lyricView.setSkewing(skwing);
		// After the offset changes, changeIndex is called with zero distance, the same entry point
		// a scroll uses.
		lyricView.changeIndex(0);
	}
	public long getSking (){
		return lyricView.getSkewing();
	}
	
//---------------------private class---------------------------------
	class DownLoadThread extends AsyncTask<Music, String , String>{
		/**
		 * Filled in the background from the song's skewing and read in onPostExecute, which runs
		 * after doInBackground returns.
		 */
		long sweking = 0;
		@Override
		protected String doInBackground(Music... params) {
			String lrcContent = null;
			String lrcDir = params[0].getLrcDir();
			sweking = params[0].getSkewing();

			// A null, empty or non-http lrcDir returns null, and the song name is shown instead.
			if (!StringUtils.isEmpty(lrcDir) && lrcDir.startsWith("http")) {

				String path = Environment.getExternalStorageDirectory().getPath()
						+ File.separatorChar + Config.FilePath.MY_APP_LRC_CACHE_DIR + File.separatorChar;
				// The cache file is named after the MD5 of the URL, so each URL maps to one file
				// that is reused on later loads.
				String lrcFileName=MD5.getMD5(lrcDir, null)+".lrc";
				if (new File(path+lrcFileName).exists()) {
					lrcContent=DownloadUtil.readFileSdcardFile(path+lrcFileName);
					DebugLog.systemOutPring("已经在本地了"+lrcContent);
				}else {
					lrcContent=DownloadUtil.downloadLrc(path,lrcFileName,lrcDir);
					DebugLog.systemOutPring("歌词缓存到本地了"+lrcContent);
				}
			}
			return lrcContent;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Both branches pass the song's skewing so the lyric timing is shifted by that song's
			// offset.
			if (result!=null) {
				PlayListItem pli = new PlayListItem(music.getName(), "/mnt/sdcard/1.mp3", 0, true);
				mLyric = new Lyric(result, pli);
				
				lyricView.setmLyric(mLyric,sweking);
				lyricView.invalidate();
			}else {
				PlayListItem pli = new PlayListItem(music.getName(), "/mnt/sdcard/1.mp3", 0, true);
				mLyric = new Lyric(music.getName(), pli);
				lyricView.setmLyric(mLyric,sweking);
				lyricView.invalidate();
			}
		}
	}
	
	private class LyricViewTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {  
            switch (event.getAction()) {  
            case MotionEvent.ACTION_DOWN:
            	last = (int) lyricView.getCurrentTime();
            	// A new touch cancels any pending hide so the bar cannot disappear in the middle
            	// of a drag.
            	stopTimer();
            	break;
            case MotionEvent.ACTION_MOVE:
            	// Example: last 10000 and current 10500 differ by 500, which is over 400, so the
            	// index bar is shown and auto refresh is switched off.
            	if (Math.abs(last-lyricView.getCurrentTime())>400) {
            		showLrcIndex();
				}
            	break;
            case MotionEvent.ACTION_UP:
            	// Each finger-up restarts the three-second countdown to hiding the bar.
            	startTimer();
                break;
            default:
                break;  
            }  
            gestureDetector.onTouchEvent(event);
            return true;  
		}
	}

	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// When the vertical movement is more than half the horizontal, the parent is told not
			// to intercept, so vertical lyric drags are not taken over by an enclosing pager.
			if (Math.abs(distanceX)/2<Math.abs(distanceY)) {
				lyricView.getParent().requestDisallowInterceptTouchEvent(true);
			}
			lyricView.changeIndex(distanceY);
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		
	}
	
	private class InnerReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			// The change is passed to the handler as message 1, and the handler reads the new
			// current song itself.
			if ("com.altavia.action.CURRENT_MUSIC_CHANGED".equals(action)) {
				app.getCurrentMusic();
				if (mHandler!=null) {
					mHandler.sendEmptyMessage(1);
				}
			}else if ("com.altavia.action.PEGRESS_UPDATE".equals(action)) {
				if (isAutoFresh) {
	    			// Missing extras fall back to position 0.
	    			long progress2 = intent.getIntExtra("currentPosition",0);
	    			long max = intent.getIntExtra("currentDuration",1);
	    			Bundle bundle = new Bundle();
		        	bundle.putInt("currentPosition", (int) progress2);
		        	if (mHandler!=null) {
		        		Message message = new Message();
		        		message.what=0;
		        		message.setData(bundle);
		        		// Sent as a message so updateIndex runs on the handler's thread.
		        		mHandler.sendMessage(message);
					}
	    		}
			}else if ("com.altavia.action.RESPONSE_STATE".equals(action)) {
				// State responses move the lyric to the reported position in the same way as
				// progress updates.
				int playstate = intent.getIntExtra("playState", 3);
				long progress2 = intent.getIntExtra("currentPosition",0);
    			long max = intent.getIntExtra("currentDuration",1);
    			Bundle bundle = new Bundle();
	        	bundle.putInt("currentPosition", (int) progress2);
	        	if (mHandler!=null) {
	        		Message message = new Message();
	        		message.what=0;
	        		message.setData(bundle);
	        		mHandler.sendMessage(message);
				}
			}
			
		}
		
	}
	
}
