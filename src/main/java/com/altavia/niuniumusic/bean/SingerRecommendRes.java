/*
 * Decodes recommended-song replies into a flat list of Music items, kept in a field named singers.
 * parse expects "obj" to be an array of groups and joins every group's "listMusic" array into one
 * list, in order. parse2 expects "obj" to be a single object holding one "listMusic" array. Both
 * map each song entry with the same field rules and set its download state to "3". Either method
 * keeps the earlier list when the reply has no result or no usable "obj".
 */
package com.altavia.niuniumusic.bean;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingerRecommendRes extends BaseRes implements Serializable
{
	private static final long serialVersionUID = 1499746274599281166L;
	/**
	 * Holds Music items, not singers; it is empty from the constructor until a parse call replaces
	 * it.
	 */
	private ArrayList<Music> singers;
	
	public SingerRecommendRes()
	{
		super();
		singers = new ArrayList<Music>();
	}
	
	public ArrayList<Music> getSingers()
	{
		return singers;
	}

	public void setSingers(ArrayList<Music> singers)
	{
		this.singers = singers;
	}

	@Override
	public SingerRecommendRes parse(InputStream result)
	{
		BaseRes superRes = super.parse(result);
		JSONObject jsonObject = superRes.getResult();
		if (jsonObject != null) {
			JSONArray jsonArray = jsonObject.optJSONArray("obj");
			if (jsonArray != null)
			{
				ArrayList<Music> singers = new ArrayList<Music>();
				// Example: obj [{listMusic:[s1,s2]}, {listMusic:[s3]}] yields s1, s2, s3. A group
				// that is not an object, or that has no "listMusic", adds nothing.
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject json =  jsonArray.optJSONObject(i);
					JSONArray jsonArrayAll = json == null ? null : json.optJSONArray("listMusic");
					for (int j = 0; jsonArrayAll != null && j < jsonArrayAll.length(); j++) {
						Music music = new Music();
						JSONObject jsonObjectAll = jsonArrayAll.optJSONObject(j);
						if (jsonObjectAll != null) {
							music.setAlbumPicDir(jsonObjectAll.optString("musicPicPath", ""));
							music.setDownloadState("3");
							// "id" goes to sid, "singerId" to sSingerId, "initialId" to musicId
							// and "initialSingerId" to singerId. Below, "singerName", "musicPath"
							// and "name" each fill two fields.
							music.setSid(jsonObjectAll.optString("id", ""));
							music.setsSingerId(jsonObjectAll.optString("singerId", ""));
							music.setMusicId(jsonObjectAll.optString("initialId", ""));
							music.setSingerId(jsonObjectAll.optString("initialSingerId", ""));
							music.setLrcDir(jsonObjectAll.optString("lrcPath", ""));
							music.setSingerName(jsonObjectAll.optString("singerName", ""));
							music.setArtist(jsonObjectAll.optString("singerName", ""));
							music.setSingerPicDir(jsonObjectAll.optString("musicSingerPicPath", ""));
							music.setSongListenDir(jsonObjectAll.optString("musicPath", ""));
							music.setMusicPath(jsonObjectAll.optString("musicPath", ""));
							music.setMusicPathBak(jsonObjectAll.optString("musicPathBak", ""));
							music.setSongName(jsonObjectAll.optString("name", ""));
							music.setName(jsonObjectAll.optString("name", ""));
							singers.add(music);
						}
					}
				}
				// Set even when no songs were found, so an "obj" array of empty groups clears the
				// list.
				setSingers(singers);
			}
		}
		return this;
	}
	/**
	 * Not an override, so it runs only when called directly, and it accepts only an InputStream.
	 */
	public SingerRecommendRes parse2(InputStream result)
	{
		BaseRes superRes = super.parse(result);
		JSONObject jsonObject = superRes.getResult();
		if (jsonObject != null) {
			JSONObject jsonObject2 = jsonObject.optJSONObject("obj");
			if (jsonObject2 != null)
			{
				ArrayList<Music> singers = new ArrayList<Music>();
				// When "listMusic" is missing, the loop does not run, but the empty list is still
				// set below.
				JSONArray jsonArrayAll = jsonObject2.optJSONArray("listMusic");
					for (int j = 0; jsonArrayAll != null && j < jsonArrayAll.length(); j++) {
						Music music = new Music();
						JSONObject jsonObjectAll = jsonArrayAll.optJSONObject(j);
						if (jsonObjectAll != null) {
							music.setAlbumPicDir(jsonObjectAll.optString("musicPicPath", ""));
							music.setDownloadState("3");
							music.setSid(jsonObjectAll.optString("id", ""));
							music.setsSingerId(jsonObjectAll.optString("singerId", ""));
							music.setMusicId(jsonObjectAll.optString("initialId", ""));
							music.setSingerId(jsonObjectAll.optString("initialSingerId", ""));
							music.setLrcDir(jsonObjectAll.optString("lrcPath", ""));
							music.setSingerName(jsonObjectAll.optString("singerName", ""));
							music.setArtist(jsonObjectAll.optString("singerName", ""));
							music.setSingerPicDir(jsonObjectAll.optString("musicSingerPicPath", ""));
							music.setSongListenDir(jsonObjectAll.optString("musicPath", ""));
							music.setMusicPath(jsonObjectAll.optString("musicPath", ""));
							music.setMusicPathBak(jsonObjectAll.optString("musicPathBak", ""));
							music.setSongName(jsonObjectAll.optString("name", ""));
							music.setName(jsonObjectAll.optString("name", ""));
							singers.add(music);
						}
					}
				setSingers(singers);
			}
		}
		return this;
	}

	
}
