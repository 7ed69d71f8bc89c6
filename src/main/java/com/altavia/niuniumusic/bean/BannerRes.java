/*
 * Turns the "obj" array of a JSON reply into a list of Banner objects, one per element, once
 * BaseRes.parse has filled the code, message and body. The stream and string overloads share the
 * mapping line for line and differ only in where the JSON text comes from, so a key change must be
 * made in both.
 */
package com.altavia.niuniumusic.bean;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerRes extends BaseRes implements Serializable {

	private static final long serialVersionUID = -7011019762261481458L;

	/**
	 * Starts empty and is replaced only when the reply carries an obj array, so a failed or
	 * array-less parse keeps the earlier banners.
	 */
	private ArrayList<Banner> banners = new ArrayList<Banner>();

	public ArrayList<Banner> getBanners() {
		return banners;
	}

	public void setBanners(ArrayList<Banner> banners) {
		this.banners = banners;
	}

	public BannerRes parse(InputStream inputStream) {
		BaseRes baseRes = super.parse(inputStream);
		JSONObject jobject = baseRes.getResult();
		if (jobject != null) {
			JSONArray jsonArray = jobject.optJSONArray("obj");
			if (jsonArray != null) {
				// Built as a fresh list and set at the end, so a list a caller already holds is
				// not changed.
				ArrayList<Banner> banners = new ArrayList<Banner>();
				for (int i = 0; i < jsonArray.length(); i++) {
					Banner banner = new Banner();
					JSONObject tempJsonObject = jsonArray.optJSONObject(i);
					banner.setBannerDescription(tempJsonObject
							.optString("context"));
					banner.setBannerId(tempJsonObject.optString("id"));
					// picPath feeds both the image URL and the big image URL, so the two always
					// match for parsed banners.
					banner.setBannerImageUrl(tempJsonObject
							.optString("picPath"));
					banner.setBannerBigImageUrl(tempJsonObject
							.optString("picPath"));
					banner.setBannerTitle(tempJsonObject.optString("title"));
					// optInt gives 0 when type is absent or not a number.
					banner.setBannerType(tempJsonObject.optInt("type"));
					banner.setBannerUrl(tempJsonObject.optString("url"));
					banner.setBannerTypeId(tempJsonObject
							.optString("typeId"));
					
					banners.add(banner);
				}
				setBanners(banners);
			}
		}
		return this;
	}
	
	public BannerRes parse(String jsonStr) {
		BaseRes baseRes = super.parse(jsonStr);
		JSONObject jobject = baseRes.getResult();
		if (jobject != null) {
			JSONArray jsonArray = jobject.optJSONArray("obj");
			if (jsonArray != null) {
				ArrayList<Banner> banners = new ArrayList<Banner>();
				for (int i = 0; i < jsonArray.length(); i++) {
					Banner banner = new Banner();
					JSONObject tempJsonObject = jsonArray.optJSONObject(i);
					banner.setBannerDescription(tempJsonObject
							.optString("context"));
					banner.setBannerId(tempJsonObject.optString("id"));
					banner.setBannerImageUrl(tempJsonObject
							.optString("picPath"));
					banner.setBannerBigImageUrl(tempJsonObject
							.optString("picPath"));
					banner.setBannerTitle(tempJsonObject.optString("title"));
					banner.setBannerType(tempJsonObject.optInt("type"));
					banner.setBannerUrl(tempJsonObject.optString("url"));
					banner.setBannerTypeId(tempJsonObject
							.optString("typeId"));
					
					banners.add(banner);
				}
				setBanners(banners);
			}
		}
		return this;
	}

}
