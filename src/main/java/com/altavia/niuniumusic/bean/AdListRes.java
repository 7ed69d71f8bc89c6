/*
 * Turns the "obj" array of a JSON reply into a list of Ad objects, one per element, after
 * BaseRes.parse has split out the code, message and body. The stream and string overloads run the
 * same mapping and differ only in where the JSON text comes from, so a field change must be made
 * in both.
 */
package com.altavia.niuniumusic.bean;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告 res
 */
public class AdListRes extends BaseRes implements Serializable{

	private static final long serialVersionUID = -7011019762261481458L;
	
	/**
	 * Starts empty; a reply with no obj array leaves the current list in place.
	 */
	private ArrayList<Ad> ads = new ArrayList<Ad>();

	public ArrayList<Ad> getAds() {
		return ads;
	}

	public void setAds(ArrayList<Ad> ads) {
		this.ads = ads;
	}
	
	public AdListRes parse(InputStream inputStream){
		BaseRes baseRes = super.parse(inputStream);
		JSONObject jobject = baseRes.getResult();
		if(jobject!=null){
			JSONArray jsonArray = jobject.optJSONArray("obj");
			if(jsonArray!=null){
				// A new list is filled and swapped in by setAds, so a list a caller already holds
				// is not altered.
				ArrayList<Ad> ads = new ArrayList<Ad>();
				for (int i = 0; i < jsonArray.length(); i++) {
					Ad ad = new Ad();
					JSONObject tempJb = jsonArray.optJSONObject(i);
					ad.setAdDes(tempJb.optString("context"));
					ad.setAdBigImage(tempJb.optString("picPath"));
					ad.setAdImage(tempJb.optString("picPathSmall"));
					ad.setAdName(tempJb.optString("title"));
					// optInt yields 0 when type is absent or not a number.
					ad.setAdType(tempJb.optInt("type"));
					ad.setAdUrl(tempJb.optString("openUrl"));
					ad.setId(tempJb.optString("id"));
					ad.setMusicListReleaseId(tempJb.optString("musicListReleaseId"));
					
					ads.add(ad);
				}
				setAds(ads);
			}
		}
		return this;
	}
	
	public AdListRes parse(String jsonStr){
		BaseRes baseRes = super.parse(jsonStr);
		JSONObject jobject = baseRes.getResult();
		if(jobject!=null){
			JSONArray jsonArray = jobject.optJSONArray("obj");
			if(jsonArray!=null){
				ArrayList<Ad> ads = new ArrayList<Ad>();
				for (int i = 0; i < jsonArray.length(); i++) {
					Ad ad = new Ad();
					JSONObject tempJb = jsonArray.optJSONObject(i);
					ad.setAdDes(tempJb.optString("context"));
					ad.setAdBigImage(tempJb.optString("picPath"));
					ad.setAdImage(tempJb.optString("picPathSmall"));
					ad.setAdName(tempJb.optString("title"));
					ad.setAdType(tempJb.optInt("type"));
					ad.setAdUrl(tempJb.optString("openUrl"));
					ad.setId(tempJb.optString("id"));
					ad.setMusicListReleaseId(tempJb.optString("musicListReleaseId"));
					
					ads.add(ad);
				}
				setAds(ads);
			}
		}
		return this;
	}
}
