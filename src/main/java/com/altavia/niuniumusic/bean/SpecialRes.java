/*
 * Maps server responses into Special records in three shapes. parseById fills the single special
 * from an "obj" object, while parse and parseRecommend fill the specials list from an "obj" array.
 * Each shape has an InputStream and a String overload that run the same mapping after the matching
 * base-class parse, so field changes must be mirrored in both. A response lacking the expected
 * "obj" leaves the earlier special or specials untouched rather than clearing them.
 */
package com.altavia.niuniumusic.bean;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialRes extends BaseRes implements Serializable {
	private static final long serialVersionUID = 7063293724866465339L;

	/**
	 * Set only by parseById, and only when the response carries an "obj" object; otherwise it
	 * keeps its previous value, which is null at first.
	 */
	private Special special;
	
	/**
	 * Replaced as a whole by parse or parseRecommend when "obj" is an array. It starts empty so
	 * callers can iterate it before any parse.
	 */
	private ArrayList<Special> specials = new ArrayList<Special>();
	
	private ArrayList<Music> musics = new ArrayList<Music>();

	public Special getSpecial() {
		return special;
	}

	public void setSpecial(Special special) {
		this.special = special;
	}

	public ArrayList<Music> getMusics() {
		return musics;
	}

	public void setMusics(ArrayList<Music> musics) {
		this.musics = musics;
	}

	public ArrayList<Special> getSpecials() {
		return specials;
	}

	public void setSpecials(ArrayList<Special> specials) {
		this.specials = specials;
	}

	/**
	 * Reads a detail response. Unlike the list parsers it also copies the description, video file
	 * path and singer fields, and missing keys become empty strings through optString.
	 */
	public SpecialRes parseById(InputStream is) {
		BaseRes specialRes = super.parse(is);
		JSONObject json = specialRes.getResult().optJSONObject("obj");

		// The Special is built before the null check but is stored only when "obj" exists.
		Special special = new Special();
		if (json != null) {
			special.setSpecialId(json.optString("id"));
			special.setAddTime(json.optString("addtime"));
			special.setContext(json.optString("context"));
			special.setSpecialVideoUrl(json.optString("filepath"));
			special.setSingerId(json.optString("singerId"));
			special.setSingerName(json.optString("singerName"));
			special.setPicPath(json.optString("picpath"));
			special.setSpecialSecondTitle(json.optString("titlesecond"));
			special.setSpecialTitle(json.optString("title"));
			setSpecial(special);
		}

		return this;
	}
	
	public SpecialRes parseById(String content) {
		BaseRes specialRes = super.parse(content);
		JSONObject json = specialRes.getResult().optJSONObject("obj");

		Special special = new Special();
		if (json != null) {
			special.setSpecialId(json.optString("id"));
			special.setAddTime(json.optString("addtime"));
			special.setContext(json.optString("context"));
			special.setSpecialVideoUrl(json.optString("filepath"));
			special.setSingerId(json.optString("singerId"));
			special.setSingerName(json.optString("singerName"));
			special.setPicPath(json.optString("picpath"));
			special.setSpecialSecondTitle(json.optString("titlesecond"));
			special.setSpecialTitle(json.optString("title"));
			setSpecial(special);
		}
		return this;
	}

	/**
	 * Reads a list response. Each element gets only id, add time, picture path, title and second
	 * title, so the detail fields stay unset on these objects.
	 */
	@Override
	public SpecialRes parse(InputStream is) {
		BaseRes specialRes = super.parse(is);

		JSONObject object = specialRes.getResult();
		// The result is checked for null here, so a response with no parsed result returns this
		// with specials unchanged.
		if (object != null) {
			JSONArray array = object.optJSONArray("obj");
			if (array != null) {
				ArrayList<Special> specials = new ArrayList<Special>();

				for (int i = 0; i < array.length(); i++) {
					Special special = new Special();

					JSONObject json = array.optJSONObject(i);

					special.setAddTime(json.optString("addtime"));
					special.setPicPath(json.optString("picpath"));

					special.setSpecialId(json.optString("id"));
					special.setSpecialSecondTitle(json.optString("titlesecond"));
					special.setSpecialTitle(json.optString("title"));
					specials.add(special);
				}
				setSpecials(specials);
			}

		}
		return this;

	}
	
	@Override
	public SpecialRes parse(String content) {
		BaseRes specialRes = super.parse(content);

		JSONObject object = specialRes.getResult();
		if (object != null) {
			JSONArray array = object.optJSONArray("obj");
			if (array != null) {
				ArrayList<Special> specials = new ArrayList<Special>();

				for (int i = 0; i < array.length(); i++) {
					Special special = new Special();

					JSONObject json = array.optJSONObject(i);

					special.setAddTime(json.optString("addtime"));
					special.setPicPath(json.optString("picpath"));

					special.setSpecialId(json.optString("id"));
					special.setSpecialSecondTitle(json.optString("titlesecond"));
					special.setSpecialTitle(json.optString("title"));
					specials.add(special);
				}
				setSpecials(specials);
			}

		}
		return this;

	}
	
	/**
	 * Writes recommendation entries into the same specials list as parse, so calling one after the
	 * other overwrites the first list.
	 */
	public SpecialRes parseRecommend(InputStream is) {
		BaseRes specialRes = super.parse(is);

		JSONObject object = specialRes.getResult();
		if (object != null) {
			JSONArray array = object.optJSONArray("obj");
			if (array != null) {
				ArrayList<Special> specials = new ArrayList<Special>();

				for (int i = 0; i < array.length(); i++) {
					Special special = new Special();

					JSONObject json = array.optJSONObject(i);

					special.setAddTime(json.optString("addtime"));
					special.setPicPath(json.optString("picpath"));

					special.setSpecialId(json.optString("id"));
					// Here the second title comes from "context", not from "titlesecond" as in
					// parse.
					special.setSpecialSecondTitle(json.optString("context"));
					special.setSpecialTitle(json.optString("title"));
					// type is copied only by the recommend parsers; specials built by parse leave
					// it unset.
					special.setType(json.optString("type"));

					specials.add(special);
				}
				setSpecials(specials);
			}

		}

		return this;
	}
	
	public SpecialRes parseRecommend(String content) {
		BaseRes specialRes = super.parse(content);

		JSONObject object = specialRes.getResult();
		if (object != null) {
			JSONArray array = object.optJSONArray("obj");
			if (array != null) {
				ArrayList<Special> specials = new ArrayList<Special>();

				for (int i = 0; i < array.length(); i++) {
					Special special = new Special();

					JSONObject json = array.optJSONObject(i);

					special.setAddTime(json.optString("addtime"));
					special.setPicPath(json.optString("picpath"));

					special.setSpecialId(json.optString("id"));
					special.setSpecialSecondTitle(json.optString("context"));
					special.setSpecialTitle(json.optString("title"));
					special.setType(json.optString("type"));

					specials.add(special);
				}
				setSpecials(specials);
			}

		}

		return this;
	}
}
