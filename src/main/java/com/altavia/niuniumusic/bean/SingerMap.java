/*
 * Groups singers into SingerMap pages of exactly four and wraps the page list by repeating the
 * last page in front and the first page at the end.
 */
package com.altavia.niuniumusic.bean;

import com.altavia.niuniumusic.utils.DebugLog;

import java.io.Serializable;
import java.util.ArrayList;

public class SingerMap implements Serializable{
	private static final long serialVersionUID = -3908710096733702138L;
	ArrayList<Singer> singers = new ArrayList<Singer>();
	
	public ArrayList<Singer> getSingers() {
		return singers;
	}

	public void setSingers(ArrayList<Singer> singers) {
		this.singers = singers;
	}

	@Override
	public String toString() {
		return "SingerMap [singers=" + singers + "]";
	}

	/**
	 * Only whole groups of four are built, so up to three trailing singers are left out, and fewer
	 * than four singers give an empty list. Any non-empty result is wrapped, even a single group.
	 * Example: 4 singers give A, returned as A, A, A. 9 singers give A(0-3) and B(4-7), returned
	 * as B, A, B, A, and the ninth singer is not included.
	 */
	public static ArrayList<SingerMap> divideSingerList( ArrayList<Singer> singers) {
		ArrayList<SingerMap> singerMaps = new ArrayList<SingerMap>();
		int sub_size = 4;
		int len = singers.size()/sub_size;
		for (Singer singer : singers) {
			DebugLog.systemOutPring("singer" + singer.getName());
		}
		DebugLog.systemOutPring("有几组歌手"+len);
		for (int i = 0; i < len; i++) {
			SingerMap singerMap = new SingerMap();
			ArrayList<Singer> subSingers = new ArrayList<Singer>(singers.subList(i*sub_size, (i+1)*sub_size));
			singerMap.setSingers(subSingers);
			singerMaps.add(singerMap);
		}
		
		if (singerMaps.size() > 0) {
			SingerMap firstSingerMap = singerMaps.get(0);
			SingerMap endSingerMap = singerMaps.get(singerMaps.size() - 1);
			ArrayList<SingerMap> newSingerMaps = new ArrayList<SingerMap>();
			newSingerMaps.add(endSingerMap);
			for(SingerMap singerMap : singerMaps){
				newSingerMaps.add(singerMap);
			}
			newSingerMaps.add(firstSingerMap);
			DebugLog.systemOutPring("有几组歌手"+newSingerMaps.size());
			return newSingerMaps;
		}else{
			return singerMaps;
		}
	}
}
