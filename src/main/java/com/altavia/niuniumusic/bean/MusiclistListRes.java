/*
 * Turns a response, given as a stream or a string, into a list of Musiclist beans. Each of the
 * four parse methods first runs the inherited BaseRes parse, reads the "obj" array from its
 * result, maps each JSON object element to a Musiclist and replaces the musiclists field with the
 * new list. They differ in input type and in id mapping: parse2 takes musicListReleaseId as the
 * release id and the element's id as the music list id, while the others use id as the release id.
 * Each one returns this, and if "obj" is not an array the previous list is kept.
 */
package com.altavia.niuniumusic.bean;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusiclistListRes extends BaseRes implements Serializable {

	private static final long serialVersionUID = 2599596932106598709L;
	/**
	 * Starts empty, so getMusiclists returns an empty list before any parse fills it.
	 */
	private ArrayList<Musiclist> musiclists = new ArrayList<Musiclist>();
	public ArrayList<Musiclist> getMusiclists() {
		return musiclists;
	}
	public void setMusiclists(ArrayList<Musiclist> musiclists) {
		this.musiclists = musiclists;
	}
	
	@Override
	public String toString() {
		return "MusiclistListRes [musiclists=" + musiclists + ", toString()="
				+ super.toString() + "]";
	}
	/**
	 * Elements that are not JSON objects are skipped, so the result can be shorter than the array.
	 * For example, an obj of [{...}, 5, {...}] gives two Musiclists, in array order.
	 */
	@Override
	public MusiclistListRes parse(InputStream is) {
		BaseRes baseRes = super.parse(is);
		// optJSONArray yields null when obj is absent or is not an array; in that case the field
		// keeps its earlier value.
		JSONArray resultJsonlist = baseRes.getResult().optJSONArray("obj");
		if (resultJsonlist != null) {
			ArrayList<Musiclist> musiclists = new ArrayList<Musiclist>();

			for (int i = 0; i < resultJsonlist.length(); i++) {
				Musiclist musiclist = new Musiclist();
				JSONObject resultJson = resultJsonlist.optJSONObject(i);
				if(resultJson != null) {
					// context maps to the description, picPathSmall to the small image, picPath to
					// the large image and title to the name; missing keys become empty strings.
					musiclist.setMusiclistDes(resultJson.optString("context", ""));
					musiclist.setMusiclistImage(resultJson.optString("picPathSmall", ""));
					musiclist.setMusiclistBigImage(resultJson.optString("picPath", ""));
					musiclist.setMusiclistName(resultJson.optString("title", ""));
					musiclist.setReleaseId(resultJson.optString("id", ""));
					musiclists.add(musiclist);
				}
			}
			
			// Swaps in a fresh list rather than appending, so repeated parses on one instance do
			// not pile up entries.
			setMusiclists(musiclists);
		}
		return this;
	}
	
	
	@Override
	public MusiclistListRes parse(String jsonString) {
		BaseRes baseRes = super.parse(jsonString);
		JSONArray resultJsonlist = baseRes.getResult().optJSONArray("obj");
		if (resultJsonlist != null) {
			ArrayList<Musiclist> musiclists = new ArrayList<Musiclist>();

			for (int i = 0; i < resultJsonlist.length(); i++) {
				Musiclist musiclist = new Musiclist();
				JSONObject resultJson = resultJsonlist.optJSONObject(i);
				if(resultJson != null) {
					musiclist.setMusiclistDes(resultJson.optString("context", ""));
					musiclist.setMusiclistImage(resultJson.optString("picPathSmall", ""));
					musiclist.setMusiclistBigImage(resultJson.optString("picPath", ""));
					musiclist.setMusiclistName(resultJson.optString("title", ""));
					musiclist.setReleaseId(resultJson.optString("id", ""));
					musiclists.add(musiclist);
				}
			}
			
			setMusiclists(musiclists);
		}
		return this;
	}
	
	/**
	 * Same walk as parse(String), but for entries whose id names the music list itself. The
	 * release id is read from musicListReleaseId and falls back to an empty string when that key
	 * is absent.
	 */
	public MusiclistListRes parse2(String jsonString) {
		BaseRes baseRes = super.parse(jsonString);
		JSONArray resultJsonlist = baseRes.getResult().optJSONArray("obj");
		if (resultJsonlist != null) {
			ArrayList<Musiclist> musiclists = new ArrayList<Musiclist>();

			for (int i = 0; i < resultJsonlist.length(); i++) {
				Musiclist musiclist = new Musiclist();
				JSONObject resultJson = resultJsonlist.optJSONObject(i);
				if(resultJson != null) {
					musiclist.setMusiclistDes(resultJson.optString("context", ""));
					musiclist.setMusiclistImage(resultJson.optString("picPathSmall", ""));
					musiclist.setMusiclistBigImage(resultJson.optString("picPath", ""));
					musiclist.setMusiclistName(resultJson.optString("title", ""));
					musiclist.setReleaseId(resultJson.optString("musicListReleaseId", ""));
					musiclist.setMusicListId(resultJson.optString("id", ""));
					musiclists.add(musiclist);
				}
			}
			
			setMusiclists(musiclists);
		}
		return this;
	}
	
	/**
	 * A separate method, not an override, that uses the same stream input and field mapping as
	 * parse(InputStream).
	 */
	public MusiclistListRes parseF(InputStream is) {
		BaseRes baseRes = super.parse(is);
		JSONArray resultJsonlist = baseRes.getResult().optJSONArray("obj");
		if (resultJsonlist != null) {
			ArrayList<Musiclist> musiclists = new ArrayList<Musiclist>();

			for (int i = 0; i < resultJsonlist.length(); i++) {
				Musiclist musiclist = new Musiclist();
				JSONObject resultJson = resultJsonlist.optJSONObject(i);
				if(resultJson != null) {
					musiclist.setMusiclistDes(resultJson.optString("context", ""));
					musiclist.setMusiclistImage(resultJson.optString("picPathSmall", ""));
					musiclist.setMusiclistBigImage(resultJson.optString("picPath", ""));
					musiclist.setMusiclistName(resultJson.optString("title", ""));
					musiclist.setReleaseId(resultJson.optString("id", ""));
					musiclists.add(musiclist);
				}
			}
			
			setMusiclists(musiclists);
		}
		return this;
	}

}
