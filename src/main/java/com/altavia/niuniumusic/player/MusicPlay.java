/*
 * Drives playback of the application's track list on top of a MusicPlayerPP instance and reports
 * each state change to the UI through broadcast intents. The track list, the current index and the
 * saved mode live in MusicApplication. next and previous compute a new index from playMode, store
 * it with setCurrentIndex, then call play, which records history, prepares the track and announces
 * it. The player's listener turns buffer and position updates into broadcasts while needUpdate is
 * set. A finished track re-enters next with isAuto true, so the mode decides what plays after it.
 */
package com.altavia.niuniumusic.player;

import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MusicPlay {
	private Context context;
	private MusicApplication app;

	
	// 播放控制器
	public MusicPlayerPP player;

	// 是否刷新播放进度
	private boolean needUpdate = true;

	/**
	 * Reset to 0 by setPrepareAsyncState and otherwise only read back through getCurrentPercent in
	 * this class.
	 */
	private int currentPercent = 0;

	/**
	 * changePlayMode cycles this from 1 to 4 and back. Any other value sends next and previous to
	 * their default branch, so they do nothing beyond the analytics report.
	 */
	private int playMode; // 播放模式 (1默认 2随机播放 3单曲循环 4顺序播放)

	private boolean isLoop;

	private Random random;

	public MusicPlay(Context context, MusicApplication app) {
		this.app = app;
		this.context = context;
		random = new Random();
		player = new MusicPlayerPP(app);
		// Each callback turns a player event into a broadcast. onCompletion calls next(true), so
		// an automatic track end is handled differently from a user skip in modes 3 and 4.
		player.setMusicProgressListener(new MusicPlayerPP.MusicProgressListener() {

			@Override
			public void onSubProgress(float percent) {
				if (needUpdate) {
					Intent intent = new Intent("com.altavia.action.BUFFER_PROGRESS_UPDATE");
					intent.putExtra("currentPercent", percent);
					context.sendBroadcast(intent);
				}
			}

			@Override
			public void onProgress(int max, int size) {
				// Unlike buffer updates, position updates also require the player to be playing,
				// so none are sent while paused.
				if (needUpdate && player.isPlaying()) {
					Intent intent = new Intent("com.altavia.action.PEGRESS_UPDATE");
					intent.putExtra("currentPosition", size);
					intent.putExtra("currentDuration", max);
					context.sendBroadcast(intent);
				}
			}

			@Override
			public void onPlayStateChange(boolean isPlay) {
				sendBroadcast2ActivityChangeState(false);
			}

			@Override
			public void onPrepareComplete(Music music) {
				DebugLog.systemOutPring("缓冲完毕");
				sendBroadcast2ActivityChangeState(false);
			}

			@Override
			public void onCompletion(MusicPlayerPP mp) {
				DebugLog.systemOutPring("一首歌播放完毕");
				next(true);
			}

		});
		playMode = 1;
		isLoop = true;
	}

	public float getBufferingPercent() {
		return player.getBufferingPercent();
	}

	// 获取时长
	public int getDuration() {
		return player.getDuration();
	}

	public void changePlayState() {
		// With an initialized player this toggles between play and pause. Otherwise, while a cache
		// is in progress, it only shows a toast, with a separate message for an empty play list.
		// If no cache is in progress, it starts the current track from scratch.
		if (player.isInit()) {
			player.changePlayState();
			sendBroadcast2ActivityChangeState(false);
		} else {

			if (player.isCacheing()) {
				if (app.getPlayListSize() < 1)
					CustomToast.showToast(app, "播放列表为空", 3000);
				else
					CustomToast.showToast(app, "正在缓存", 3000);
			} else {
				play(false);
				sendBroadcast2ActivityChangeState(false);
			}
		}
	}

	/**
	 * 播放音频
	 * 
	 * @param isNext
	 * @return
	 */
	public boolean play(boolean isNext) {
		// Returns true only when a current track exists and the history insert, preparation and
		// change broadcast all complete without throwing. Any exception is printed and yields
		// false.
		boolean isSuccess = false;
		Music music = app.getCurrentMusic();
		if (music != null) {
			try {
				DebugLog.systemOutPring("开始一首新的歌曲了");
				MusicUtil.insertHistoryMusic(context, music);
				prepareDateSource();
				Intent intent = new Intent("com.altavia.action.CURRENT_MUSIC_CHANGED");
				intent.putExtra("music_info", app.getCurrentMusic());
				context.sendBroadcast(intent);
				isSuccess = true;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	public boolean pausePlayer() {
		// Returns true only if the player was playing and has now been paused; otherwise nothing
		// is broadcast.
		boolean isPlay = false;
		DebugLog.systemOutPring("判断是不是在播放的状态");
		if (player.isPlaying()) {
			player.pause();
			sendBroadcast2ActivityChangeState(false);
			isPlay = true;
		}
		return isPlay;
	}

	public boolean restartPlayer() {
		// Returns true only if the player was not playing, in which case start is called and the
		// new state is broadcast.
		boolean isRestart = false;
		if (!player.isPlaying()) {
			player.start();
			sendBroadcast2ActivityChangeState(false);
			isRestart = true;
		}
		return isRestart;
	}

	public void prepareDateSource() throws IllegalArgumentException,
			IllegalStateException, IOException {
		// The album picture is refreshed even with no current track. The preparing broadcast and
		// startPrepare happen only for a non-null track.
		Music music = app.getCurrentMusic();
		app.changeAlbumPic(context);
		if (music != null) {
			setPrepareAsyncState();
			player.startPrepare(music);
		}
		DebugLog.systemOutPring("预加载结束");

	}

	private void setPrepareAsyncState() {
		// Broadcasts a preparing snapshot: playState 2, position 0 out of a duration of 100, plus
		// the buffer percent and the current track.
		currentPercent = 0;
		Intent broast = new Intent("com.altavia.action.RESPONSE_STATE");
		// 当前进度
		broast.putExtra("currentPosition", 0);
		// 全进度
		broast.putExtra("currentDuration", 100);
		broast.putExtra("playState", 2);
		broast.putExtra("currentPercent", player.getBufferingPercent());
		broast.putExtra("music_info", app.getCurrentMusic());
		context.sendBroadcast(broast);
	}

	public void pause() {
		if (player != null && player.isPlaying()) {
			DebugLog.systemOutPring("暂停");
			player.pause();
			sendBroadcast2ActivityChangeState(false);
		}

	}

	public void init() {
		// Calls the player's init and then announces the current track and its album picture
		// without starting playback. Sequential mode in next uses this when it runs past the last
		// track.
		if (player != null) {
			DebugLog.systemOutPring("初始化");
			player.init();
			sendBroadcast2ActivityChangeState(false);
			Intent intent = new Intent("com.altavia.action.CURRENT_MUSIC_CHANGED");
			intent.putExtra("music_info", app.getCurrentMusic());
			context.sendBroadcast(intent);
			app.changeAlbumPic(context);
		}

	}

	/**
	 * Reports the outgoing track's metadata to MobclickAgent, with the player's current position
	 * as the event value. next and previous call this before changing the index, so the value
	 * records how far the old track got.
	 */
	private void onEventValue() {
		Music music = app.getCurrentMusic();
		if (music != null && player != null) {
			int duration = player.getCurrentPosition();
			Map<String, String> map_value = new HashMap<String, String>();
			map_value.put("artist", music.getArtist());
			map_value.put("song", music.getName());
			map_value.put("songSId", music.getSid());
			map_value.put("songId", music.getMusicId());
			map_value.put("artistId", music.getSingerId());
			MobclickAgent.onEventValue(context, "music", map_value,
					duration);
		}
	}

	/**
	 * Linear search using equals that returns the first match. When the track is absent it logs
	 * and returns -1.
	 */
	private int findMusicPostion(Music music, ArrayList<Music> musics) {
		int position = -1;
		for (int j = 0; j < musics.size(); j++) {
			if (musics.get(j).equals(music)) {
				position = j;
				break;
			}
		}
		if (position == -1) {
			DebugLog.systemOutPring("出错了请检查代码");
		}
		return position;
	}

	/**
	 * 下一首
	 */
	public void next(boolean isAuto) {
		int index = app.getCurrentIndex();
		Music music = null;
		onEventValue();
		switch (playMode) {
		// Example with 5 tracks: index 4 becomes 5, which equals the count, so it wraps to 0.
		case 1: // 默认
			index++;
			if (index == app.getMusicConut()) {
				index = 0;
			}
			app.setCurrentIndex(index);

			play(true);
			break;
		case 2: // 随机模式，在打乱后的列表中选取
			// The shuffled list is rebuilt when it is missing, empty or a different size from the
			// play list. The current track is located in it and the following shuffled entry is
			// taken, wrapping at the end. If the current track is not found, position -1 becomes 0
			// and the first shuffled entry is chosen. The chosen track is then mapped back to its
			// play-list index.
			app.updateCurrPlayerList(app.getPlayList());// 刷新musiclist
			int position = -1;

			if (app.getRandomPlayList() == null
					|| app.getRandomPlayList().size() <= 0
					|| app.getRandomPlayList().size() != app.getPlayListSize()) {
				app.shuffleMusics();
				position = findMusicPostion(app.getPlayList().get(index),
						app.getRandomPlayList());
			} else {
				position = findMusicPostion(app.getPlayList().get(index),
						app.getRandomPlayList());
			}
			position++;
			if (position == app.getRandomPlayList().size()) {
				position = 0;
			}
			music = app.getRandomPlayList().get(position);

			index = findMusicPostion(music, app.getPlayList());
			app.setCurrentIndex(index);
			play(true);
			break;
		case 3: // 单曲循环模式
			// An automatic end replays the same index. A manual skip advances and wraps as in mode
			// 1.
			if (isAuto) {
				DebugLog.systemOutPring("设置循环");
				app.setCurrentIndex(index);
				play(true);
			} else {
				index++;
				if (index >= app.getMusicConut()) {
					index = 0;
				}
				app.setCurrentIndex(index);
				play(true);
			}

			break;
		case 4: // 顺序播放模式，自动播放到列表末尾后停止
			// On an automatic end past the last track, the index wraps to 0 but init is called
			// instead of play, so playback stops on the first track. A manual skip wraps and keeps
			// playing.
			if (isAuto) {
				index++;
				if (index >= app.getMusicConut()) {
					index = 0;
					app.setCurrentIndex(index);
					init();
				} else {
					app.setCurrentIndex(index);
					play(true);
				}

			} else {
				index++;
				if (index >= app.getMusicConut()) {
					index = 0;
				}
				app.setCurrentIndex(index);
				play(true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 上一首
	 */
	public void previous() {
		int index = app.getCurrentIndex();
		Music music = null;
		onEventValue();
		// Modes 1, 3 and 4 step back one and wrap from 0 to the last play-list index; for example,
		// index 0 in a 5-track list becomes 4. Mode 2 steps back through the shuffled order the
		// same way next steps forward.
		switch (playMode) {
		case 1: // 默认
			index--;
			if (index < 0) {
				index = app.getPlayListSize() - 1;
			}
			app.setCurrentIndex(index);

			play(true);
			break;
		case 2: // 随机模式，在打乱后的列表中选取
			app.updateCurrPlayerList(app.getPlayList());
			int position = -1;

			if (app.getRandomPlayList() == null
					|| app.getRandomPlayList().size() <= 0
					|| app.getRandomPlayList().size() != app.getPlayListSize()) {
				app.shuffleMusics();
				position = findMusicPostion(app.getPlayList().get(index),
						app.getRandomPlayList());
			} else {
				position = findMusicPostion(app.getPlayList().get(index),
						app.getRandomPlayList());
			}
			position--;
			if (position < 0) {
				position = app.getRandomPlayList().size() - 1;
			}
			music = app.getRandomPlayList().get(position);

			index = findMusicPostion(music, app.getPlayList());
			app.setCurrentIndex(index);
			play(true);

			break;
		case 3: // 单曲循环模式
			index--;
			if (index < 0) {
				index = app.getPlayListSize() - 1;
			}
			app.setCurrentIndex(index);
			play(true);
			break;
		case 4: // 顺序播放模式
			index--;
			if (index < 0) {
				index = app.getPlayListSize() - 1;
			}
			app.setCurrentIndex(index);
			play(true);

			break;
		default:
			break;
		}
	}

	// 拖动跳转进度
	public void seekTo(int progress) {
		player.seekTo(progress);
	}

	public void setPlayMode(int playMode) {
		this.playMode = playMode;
	}

	/**
	 * 切换到下一种播放模式并保存
	 * 
	 * @return 新的播放模式
	 */
	public int changePlayMode() {

		// Advances 1 to 2 to 3 to 4 and then back to 1, and saves the new mode through the
		// application when one is present.
		if (playMode < 4) {
			playMode++;
		} else {
			playMode = 1;
		}
		if (app != null) {
			app.savePlayMode(playMode);
		}
		return playMode;
	}

	public boolean isLoop() {
		return isLoop;
	}

	public void setLoop(boolean isLoop) {
		this.isLoop = isLoop;
	}

	public void exit() {
		player.exit();
	}

	/**
	 * @return the needUpdate
	 */
	public boolean isNeedUpdate() {
		return needUpdate;
	}

	/**
	 * @param needUpdate
	 *            the needUpdate to set
	 */
	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
		if (needUpdate) {
			DebugLog.systemOutPring("发送进度");
		} else {
			DebugLog.systemOutPring("停止进度");
		}
	}

	public boolean isPlaying() {
		DebugLog.systemOutPring("是不是暂停");
		return player.isPlaying();
	}

	public int getCurrentPosition() {
		DebugLog.systemOutPring("获取现在的位置");
		return player.getCurrentPosition();
	}

	private void sendBroadcast2ActivityChangeState(boolean isSendInitState) {
		// With true this sends the same preparing snapshot as setPrepareAsyncState. With false it
		// sends live position and duration, with playState 1 when playing and 2 otherwise, so
		// paused and not-yet-started look the same.
		if (isSendInitState) {
			Intent broast = new Intent("com.altavia.action.RESPONSE_STATE");
			// 当前进度
			broast.putExtra("currentPosition", 0);
			// 全进度
			broast.putExtra("currentDuration", 100);
			broast.putExtra("playState", 2);
			broast.putExtra("currentPercent", player.getBufferingPercent());
			broast.putExtra("music_info", app.getCurrentMusic());
			context.sendBroadcast(broast);
		} else {

			Intent broast = new Intent("com.altavia.action.RESPONSE_STATE");
			int state = 0;
			DebugLog.systemOutPring("判断歌曲状态");
			if (player.isPlaying()) {
				state = 1;
			} else {
				state = 2;
			}
			broast.putExtra("music_info", app.getCurrentMusic());

			// 当前进度
			broast.putExtra("currentPosition", player.getCurrentPosition());
			// 全进度
			broast.putExtra("currentDuration", player.getDuration());
			// 播放状态
			broast.putExtra("playState", state);
			broast.putExtra("currentPercent", player.getBufferingPercent());
			context.sendBroadcast(broast);
		}
	}

	public int getCurrentPercent() {
		return currentPercent;
	}

	public int getCurrentIndex(int index, ArrayList<Music> shuffleMusicArray) {
		// Unlike findMusicPostion, this matches by reference identity, so only the very same Music
		// object in the shuffled list counts. It returns -1 when there is no such object.
		int newIndex = -1;
		Music music = app.getPlayList().get(index);
		for (int j = 0; j < shuffleMusicArray.size(); j++) {
			if (music == shuffleMusicArray.get(j)) {
				newIndex = j;
				break;
			}
		}
		return newIndex;
	}
}
