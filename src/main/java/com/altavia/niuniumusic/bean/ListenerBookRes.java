/*
 * Maps a JSON response into ListenerBook and Music objects in two shapes. The parse overloads read
 * an array under "obj" into a list of books. The parseById overloads read a single object under
 * "obj" into one book plus its "listMusic" track list. Each shape has an InputStream and a String
 * overload with the same field mapping. The inherited parse does the raw decoding and exposes the
 * result object; each method stores what it builds on this instance and returns it, so callers
 * read the getters afterwards.
 */
package com.altavia.niuniumusic.bean;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListenerBookRes extends BaseRes implements Serializable {
	private static final long serialVersionUID = 1322808082541826072L;
	/**
	 * Filled only by parse; starts as an empty list so the getter gives an empty list, not null,
	 * before any parse.
	 */
	private ArrayList<ListenerBook> listenerBooks = new ArrayList<ListenerBook>();
	/**
	 * Filled only by parseById, which replaces it with a fresh list (empty when "listMusic" is
	 * absent) whenever "obj" is an object.
	 */
	private ArrayList<Music> musics = new ArrayList<Music>();

	/**
	 * Set only by parseById; otherwise stays the default empty instance.
	 */
	private ListenerBook listenerBook = new ListenerBook();

	public ListenerBook getListenerBook() {
		return listenerBook;
	}

	public void setListenerBook(ListenerBook listenerBook) {
		this.listenerBook = listenerBook;
	}

	public ArrayList<Music> getMusics() {
		return musics;
	}

	public void setMusics(ArrayList<Music> musics) {
		this.musics = musics;
	}

	public ArrayList<ListenerBook> getListenerBooks() {
		return listenerBooks;
	}

	public void setListenerBooks(ArrayList<ListenerBook> listenerBooks) {
		this.listenerBooks = listenerBooks;
	}

	@Override
	public ListenerBookRes parse(InputStream stream) {
		// The inherited parse decodes the stream; only its result object is read here, and the
		// method returns this.
		BaseRes res = super.parse(stream);
		JSONObject result = res.getResult();
		// When there is no result or no "obj" array, listenerBooks is left as it was, so an
		// earlier parse's list survives.
		if (result != null) {
			JSONArray avalues = result.optJSONArray("obj");
			if (avalues != null) {
				ArrayList<ListenerBook> tempnoticesDBs = new ArrayList<ListenerBook>();
				for (int i = 0; i < avalues.length(); i++) {
					ListenerBook nd1 = new ListenerBook();
					JSONObject avalue = avalues.optJSONObject(i);
					// optString without a default yields an empty string for a missing key,
					// matching the explicit "" defaults in parseById.
					nd1.setContext(avalue.optString("context"));
					nd1.setId(avalue.optString("id"));
					nd1.setName(avalue.optString("name"));
					// Both picture fields come from the "picPathSmall" key; the list response is
					// read only through that key.
					nd1.setPicPath(avalue.optString("picPathSmall"));
					nd1.setPicPathSmall(avalue.optString("picPathSmall"));
					nd1.setTitle(avalue.optString("title"));
					tempnoticesDBs.add(nd1);

				}
				// The whole list is swapped at once after the loop rather than appended to the
				// existing one.
				this.setListenerBooks(tempnoticesDBs);
			}
		}
		return this;
	}

	@Override
	public ListenerBookRes parse(String stream) {
		// Same mapping as the InputStream overload; a change to the keys must be made in both.
		BaseRes res = super.parse(stream);
		JSONObject result = res.getResult();
		if (result != null) {
			JSONArray avalues = result.optJSONArray("obj");
			if (avalues != null) {
				ArrayList<ListenerBook> tempnoticesDBs = new ArrayList<ListenerBook>();
				for (int i = 0; i < avalues.length(); i++) {
					ListenerBook nd1 = new ListenerBook();
					JSONObject avalue = avalues.optJSONObject(i);
					nd1.setContext(avalue.optString("context"));
					nd1.setId(avalue.optString("id"));
					nd1.setName(avalue.optString("name"));
					nd1.setPicPath(avalue.optString("picPathSmall"));
					nd1.setPicPathSmall(avalue.optString("picPathSmall"));
					nd1.setTitle(avalue.optString("title"));
					tempnoticesDBs.add(nd1);

				}
				this.setListenerBooks(tempnoticesDBs);
			}
		}
		return this;
	}

	public ListenerBookRes parseById(InputStream stream) {
		BaseRes baseres = super.parse(stream);

		JSONObject result = baseres.getResult();
		if (result != null) {
			// Here "obj" is a single object rather than an array as in parse.
			JSONObject avalue = result.optJSONObject("obj");
			if (avalue != null) {
				ListenerBook listenbook = new ListenerBook();
				listenbook.setContext(avalue.optString("context"));
				listenbook.setId(avalue.optString("id"));
				// The keys shift meaning compared with parse: "authorName" feeds name and "name"
				// feeds title, and "picPath" fills both picture fields.
				listenbook.setName(avalue.optString("authorName"));
				listenbook.setTitle(avalue.optString("name"));
				listenbook.setPicPath(avalue.optString("picPath"));
				listenbook.setPicPathSmall(avalue.optString("picPath"));
				this.setListenerBook(listenbook);
				JSONArray music = avalue.optJSONArray("listMusic");
				ArrayList<Music> tempmusics = new ArrayList<Music>();
				// The null check in the loop condition lets a missing "listMusic" produce an empty
				// musics list.
				for (int i = 0; music != null && i < music.length(); i++) {
					JSONObject musicsdb = music.optJSONObject(i);
					Music musicDBTemp = new Music();
					musicDBTemp.setAlbumPicDir(musicsdb.optString(
							"musicPicPath", ""));
					// Every track gets the fixed download state "3", whatever the response says.
					musicDBTemp.setDownloadState("3");
					// "id" and "singerId" go to sid and sSingerId, while the "initial" variants go
					// to musicId and singerId.
					musicDBTemp.setSid(musicsdb.optString("id", ""));
					musicDBTemp.setsSingerId(musicsdb.optString("singerId", ""));
					musicDBTemp.setMusicId(musicsdb.optString("initialId", ""));
					musicDBTemp.setSingerId(musicsdb.optString("initialSingerId",
							""));
					musicDBTemp.setLrcDir(musicsdb.optString("lrcPath", ""));
					musicDBTemp.setSingerName(musicsdb.optString("singerName",
							""));
					// Several keys feed two fields each: "singerName" sets singerName and artist,
					// "musicPath" sets songListenDir and musicPath, and "name" sets songName and
					// name.
					musicDBTemp.setArtist(musicsdb.optString("singerName", ""));
					musicDBTemp
							.setSingerPicDir(musicsdb.optString(
									"musicSingerPicPath", ""));
					musicDBTemp.setSongListenDir(musicsdb.optString(
							"musicPath", ""));
					musicDBTemp
							.setMusicPath(musicsdb.optString("musicPath", ""));
					musicDBTemp.setMusicPathBak(musicsdb.optString(
							"musicPathBak", ""));
					musicDBTemp.setSongName(musicsdb.optString("name", ""));
					musicDBTemp.setName(musicsdb.optString("name", ""));
					tempmusics.add(musicDBTemp);
				}
				this.setMusics(tempmusics);
			}
		}
		return this;
	}

	public ListenerBookRes parseById(String stream) {
		// Same mapping as the InputStream overload of parseById; keep both in step when keys
		// change.
		BaseRes baseres = super.parse(stream);

		JSONObject result = baseres.getResult();
		if (result != null) {
			JSONObject avalue = result.optJSONObject("obj");
			if (avalue != null) {
				ListenerBook listenbook = new ListenerBook();
				listenbook.setContext(avalue.optString("context"));
				listenbook.setId(avalue.optString("id"));
				listenbook.setName(avalue.optString("authorName"));
				listenbook.setTitle(avalue.optString("name"));
				listenbook.setPicPath(avalue.optString("picPath"));
				listenbook.setPicPathSmall(avalue.optString("picPath"));
				this.setListenerBook(listenbook);
				JSONArray music = avalue.optJSONArray("listMusic");
				ArrayList<Music> tempmusics = new ArrayList<Music>();
				for (int i = 0; music != null && i < music.length(); i++) {
					JSONObject musicsdb = music.optJSONObject(i);
					Music musicDBTemp = new Music();
					musicDBTemp.setAlbumPicDir(musicsdb.optString(
							"musicPicPath", ""));
					musicDBTemp.setDownloadState("3");
					musicDBTemp.setSid(musicsdb.optString("id", ""));
					musicDBTemp.setsSingerId(musicsdb.optString("singerId", ""));
					musicDBTemp.setMusicId(musicsdb.optString("initialId", ""));
					musicDBTemp.setSingerId(musicsdb.optString("initialSingerId",
							""));
					musicDBTemp.setLrcDir(musicsdb.optString("lrcPath", ""));
					musicDBTemp.setSingerName(musicsdb.optString("singerName",
							""));
					musicDBTemp.setArtist(musicsdb.optString("singerName", ""));
					musicDBTemp
							.setSingerPicDir(musicsdb.optString(
									"musicSingerPicPath", ""));
					musicDBTemp.setSongListenDir(musicsdb.optString(
							"musicPath", ""));
					musicDBTemp
							.setMusicPath(musicsdb.optString("musicPath", ""));
					musicDBTemp.setMusicPathBak(musicsdb.optString(
							"musicPathBak", ""));
					musicDBTemp.setSongName(musicsdb.optString("name", ""));
					musicDBTemp.setName(musicsdb.optString("name", ""));
					tempmusics.add(musicDBTemp);
				}
				// The track list is replaced even when empty, unlike listenerBooks in parse, which
				// is only replaced when "obj" is an array.
				this.setMusics(tempmusics);
			}
		}
		return this;
	}

}
