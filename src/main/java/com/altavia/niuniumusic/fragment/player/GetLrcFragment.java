/*
 * Shows the lyrics of one song handed in through the fragment arguments in a LyricView. Each time
 * the fragment resumes, a background task loads the lyric text for that song. It reads a cached
 * file on external storage if one exists, and otherwise downloads the file when the song's lrcDir
 * is an http URL. On the main thread the text, or the song name when nothing was found, replaces
 * the view's Lyric. Touches go first to a listener that switches the view's auto refresh off
 * during long drags and back on at finger-up, then to a gesture detector that scrolls the lyric by
 * the vertical drag distance.
 */
package com.altavia.niuniumusic.fragment.player;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.config.Config;
import com.altavia.niuniumusic.lrc.Lyric;
import com.altavia.niuniumusic.lrc.PlayListItem;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.utils.DownloadUtil;
import com.altavia.niuniumusic.utils.MD5;
import com.altavia.niuniumusic.view.LyricView;

import java.io.File;

public class GetLrcFragment extends Fragment {

	private View mRootView;
	private LyricView lyricView;

	private MusicApplication app;
	
	/**
	 * Read from the "music" argument; its name labels every Lyric built here and its lrcDir is the
	 * lyric source.
	 */
	private Music music;
	/**
	 * Replaced by each load, first by the placeholder in initLrcView and then by the task result.
	 */
	public Lyric mLyric;
	private GestureDetector gestureDetector;
	/**
	 * Lyric time captured at finger-down; each later move measures the drag against it.
	 */
	private float last;
	/**
	 * 刷新歌词时间
	 */
	public void setLyricViewAoduFresh() {
		// lyricView is assigned only in onCreateView, so a call before the view exists does
		// nothing instead of throwing.
		if(lyricView != null){
			lyricView.setAoduFresh(true);
		}
	}
	
	@Override
	public View onCreateView(android.view.LayoutInflater inflater,
			android.view.ViewGroup container,
			android.os.Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.fragment_lrc_pager, null);

		app = (MusicApplication) getActivity().getApplication();

		// setupView must run first because addListener attaches to the lyricView that setupView
		// looks up.
		setupView();
		addListener();

		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new task is built every time because an AsyncTask instance can be executed only once,
		// and the lyrics are reloaded on every resume.
		DownLoadThread task = new DownLoadThread();
		task.execute(music);
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void setupView() {
		// The arguments must be present, and initLrcView reads music.getName() right after, so a
		// Music must be stored under "music".
		if (getArguments().getSerializable("music")!=null) {
			music=(Music) getArguments().getSerializable("music");
		}
		
		gestureDetector = new GestureDetector(getActivity(),new MyGestureDetector());
		lyricView = (LyricView) mRootView
				.findViewById(R.id.fragment_lrc_pager_lrcview);
		initLrcView();

	}

	private void initLrcView() {
		lyricView.setNotCurrentPaintColor(Color.parseColor("#8c8c8c"));
		lyricView.setCurrentPaintColor(app.getSkinColor()[1]);
		lyricView.setLrcTextSize(12);
		lyricView.setCurrentTextSize(12);
		lyricView.setTexttypeface(Typeface.SERIF);// 设置字体
		lyricView.setBrackgroundcolor(0xFFFFFFFF);// 白色背景
		lyricView.setTextHeightRate(1.5f);
		// Placeholder lyric shown until DownLoadThread delivers its result.
		PlayListItem pli = new PlayListItem(music.getName(), "/mnt/sdcard/1.mp3", 0, true);
		mLyric = new Lyric("没有歌词", pli);
		lyricView.setmLyric(mLyric,0);
		lyricView.invalidate();
	}

	private void addListener() {
		lyricView.setOnTouchListener(new LyricViewTouchListener());
	}
	
	/**
	 * 根据歌词的索引ID更新歌词
	 * 
	 * @param index
	 */
	public void updateIndex(long index){
		if (lyricView != null) {
			lyricView.updateIndex(index);
		}
	}
	
	class DownLoadThread extends AsyncTask<Music, String , String>{

		@Override
		protected String doInBackground(Music... params) {
			String lrcContent = null;
			
			String lrcDir = params[0].getLrcDir();
			// Only an http URL leads to a load; a null, empty or non-http lrcDir returns null, and
			// onPostExecute then shows the song name.
			if (lrcDir !=null && lrcDir.startsWith("http")) {

				String path = Environment.getExternalStorageDirectory().getPath()
						+ File.separatorChar + Config.FilePath.MY_APP_LRC_CACHE_DIR + File.separatorChar;
				// The file is named after the MD5 of the URL, so a second load of the same URL
				// reads the cached file instead of downloading again.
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
			// Runs on the main thread. Both branches install a new Lyric at offset 0 and then turn
			// AoduFresh back on, so playback updates drive the view again.
			if (result!=null) {
				PlayListItem pli = new PlayListItem(music.getName(), "/mnt/sdcard/1.mp3", 0, true);
				mLyric = new Lyric(result, pli);
				lyricView.setmLyric(mLyric,0);
				lyricView.setBrackgroundcolor(0xFFFFFFFF);// 白色背景
				lyricView.invalidate();
				lyricView.setAoduFresh(true);
			}else {
				PlayListItem pli = new PlayListItem(music.getName(), "/mnt/sdcard/1.mp3", 0, true);
				mLyric = new Lyric(music.getName(), pli);
				lyricView.setmLyric(mLyric,0);
				lyricView.setBrackgroundcolor(0xFFFFFFFF);// 白色背景
				lyricView.invalidate();
				lyricView.setAoduFresh(true);
			}
		}
	}
	
	private class LyricViewTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {  
            switch (event.getAction()) {  
            case MotionEvent.ACTION_DOWN:
            	// The cast to int drops any fraction before the time is stored in the float field.
            	last = (int) lyricView.getCurrentTime();
            	break;
            case MotionEvent.ACTION_MOVE:
            	// Once the drag has moved the lyric time more than 400 from its start, AoduFresh
            	// is switched off. ACTION_UP switches it back on wherever the finger ends.
            	if (Math.abs(last-lyricView.getCurrentTime())>400) {
            		lyricView.setAoduFresh(false);
				}
            	break;
            case MotionEvent.ACTION_UP:
                // 触屏结束
            	lyricView.setAoduFresh(true);
                break;
            default:
                break;  
            }  
            // The detector is fed after the switch, and returning true keeps the following move
            // and up events coming to this listener.
            gestureDetector.onTouchEvent(event);
            return true;  
		}
	}

	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			
			// Example: distanceX 30 and distanceY 20 gives 15 < 20, so the parent must not steal
			// the gesture; a mostly horizontal drag either way is left to the pager.
			if (Math.abs(distanceX)/2<Math.abs(distanceY)) {
				lyricView.getParent().requestDisallowInterceptTouchEvent(true);
			}
			// GestureDetector reports distanceY as previous minus current position, so a finger
			// moving up passes a positive value on each scroll step.
			lyricView.changeIndex(distanceY);
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}

}
