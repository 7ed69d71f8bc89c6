// Stand-in for the carrier music SDK (com.cmsc.cmmusic): a page of songs.
package com.cmsc.cmmusic.common.data;

import java.util.ArrayList;
import java.util.List;

public class MusicListRsp extends Result {
	private ArrayList<MusicInfo> musics;
	private String resCounter;

	public List<MusicInfo> getMusics() {
		return musics;
	}

	public void setMusics(ArrayList<MusicInfo> musics) {
		this.musics = musics;
	}

	public void setResCounter(String resCounter) {
		this.resCounter = resCounter;
	}
}
