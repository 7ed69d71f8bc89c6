/*
 * Looks up cover data for songs on a background thread while holding at most one pending song, so
 * only the latest request is served. putMusic replaces whatever is queued. run takes the queued
 * song under the same lock, clears the queue, asks MusicApplication.getPicBySongName for a match
 * and hands both songs to the listener, stopping once the queue is empty.
 */
package com.altavia.niuniumusic.player;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.bean.Music;

import java.util.ArrayList;

/**
 * 负责获取歌曲封面的线程
 * 
 */
public class GetPicThread extends Thread {
	private MusicApplication app;
	private OnGetPicListener onGetPicListener;
	private ArrayList<Music> musics = new ArrayList<Music>();
	private boolean isRun;

	public GetPicThread(Music music, MusicApplication app, OnGetPicListener onGetPicListener) {
		super();
		this.putMusic(music);
		this.app = app;
		this.onGetPicListener = onGetPicListener;
	}

	public synchronized void putMusic(Music music) {
		if (musics.size() > 0) {
			musics.clear();
			musics.add(music);
		} else {
			musics.add(music);
		}
	}

	public boolean isRun() {
		return isRun;
	}

	public void run() {
		super.run();
		isRun = true;

		while (true) {
			Music music;
			// Taking and clearing under the lock that putMusic uses means a song queued during a
			// lookup is picked up on the next pass.
			synchronized (this) {
				if (this.musics.size() == 0) {
					break;
				}
				music = this.musics.get(0);
				this.musics.clear();
			}

			if (music != null) {
				Music m = app.getPicBySongName(music.getName(), music.getArtist(), 1, 5);
				if (onGetPicListener != null) {
					onGetPicListener.onGetPic(music, m);
				}
			} else {
				break;
			}
		}
		isRun = false;
	}

	public interface OnGetPicListener {
		public void onGetPic(Music m, Music om);
	}
}
