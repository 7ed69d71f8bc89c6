/*
 * Splits a flat list of Ad items into pages of up to four, each held in a RecommendedMap, and
 * wraps the page list at both ends when there is more than one page.
 */
package com.altavia.niuniumusic.bean;

import com.altavia.niuniumusic.utils.DebugLog;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendedMap implements Serializable{
	private static final long serialVersionUID = -7257070001547207531L;
	ArrayList<Ad> ads = new ArrayList<Ad>();
	
	public ArrayList<Ad> getAds() {
		return ads;
	}

	public void setAds(ArrayList<Ad> ads) {
		this.ads = ads;
	}

	/**
	 * Full groups of four come first, then one shorter group for any remainder. With more than one
	 * group, the last group is put in front and the first group at the end, as the same objects
	 * repeated. Example: 10 ads give groups A(0-3), B(4-7) and C(8-9), returned as C, A, B, C, A.
	 * A single group is returned unwrapped, and an empty input gives an empty list.
	 */
	public static ArrayList<RecommendedMap> divideSingerList( ArrayList<Ad> ads) {
		ArrayList<RecommendedMap> adMaps = new ArrayList<RecommendedMap>();
		int sub_size = 4;
		int len = ads.size()/sub_size;
		int remainder = ads.size()%sub_size;
		for (Ad ad : ads) {
			DebugLog.systemOutPring("ad" + ad.getAdName());
		}
		DebugLog.systemOutPring("有几组模块"+len);
		for (int i = 0; i < len; i++) {
			RecommendedMap adMap = new RecommendedMap();
			// subList is a view, so each group copies it into its own ArrayList.
			ArrayList<Ad> subSingers = new ArrayList<Ad>(ads.subList(i*sub_size, (i+1)*sub_size));
			adMap.setAds(subSingers);
			adMaps.add(adMap);
		}
		
		if(remainder > 0){
			RecommendedMap adMap = new RecommendedMap();
			ArrayList<Ad> subSingers = new ArrayList<Ad>(ads.subList(len*sub_size, len*sub_size+remainder));
			adMap.setAds(subSingers);
			adMaps.add(adMap);
		}
		
		if (adMaps.size() > 1) {
			RecommendedMap firstSingerMap = adMaps.get(0);
			RecommendedMap endRecommendedMap = adMaps.get(adMaps.size() - 1);
			ArrayList<RecommendedMap> newAdMaps = new ArrayList<RecommendedMap>();
			newAdMaps.add(endRecommendedMap);
			for(RecommendedMap singerMap : adMaps){
				newAdMaps.add(singerMap);
			}
			newAdMaps.add(firstSingerMap);
			return newAdMaps;
		}else{
			return adMaps;
		}
	}
}
