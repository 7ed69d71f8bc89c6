/*
 * Maps JSON replies about albums into beans after BaseRes.parse has read the code, message and
 * body. parse takes an "obj" array and fills albums with one Album per element. parseById takes a
 * single "obj" object and fills album plus musics from its listMusic array. Each method has a
 * stream and a string overload with the same mapping, so edits must be made to both. Every method
 * returns this, and a reply without obj leaves the earlier values in place.
 */
package com.altavia.niuniumusic.bean;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumListRes extends BaseRes implements Serializable{

	private static final long serialVersionUID = -443682134212072011L;

	/**
	 * Package-private and shared by both parse paths: albums is only replaced by parse, while
	 * album and musics are only replaced by parseById.
	 */
	ArrayList<Album> albums = new ArrayList<Album>();
	ArrayList<Music> musics = new ArrayList<Music>();
	Album album;
	
	public Album getAlbum() {
		return album;
	}

	public void setAlbum(Album album) {
		this.album = album;
	}

	public ArrayList<Music> getMusics() {
		return musics;
	}

	public void setMusics(ArrayList<Music> musics) {
		this.musics = musics;
	}

	public ArrayList<Album> getAlbums() {
		return albums;
	}

	public void setAlbums(ArrayList<Album> albums) {
		this.albums = albums;
	}

	/**
	 * Expects obj to be an array; a list is built and swapped in only when it is one, so a reply
	 * with no array keeps the old albums.
	 */
	@Override
	public AlbumListRes parse(InputStream inputStream) {
		BaseRes baseRes = super.parse(inputStream);
		JSONObject jobject = baseRes.getResult();
		if (jobject != null) {
			JSONArray jsonArray = jobject.optJSONArray("obj");
			if (jsonArray != null) {
				ArrayList<Album> albums = new ArrayList<Album>();
				for (int i = 0; i < jsonArray.length(); i++) {
					Album album = new Album();
					JSONObject tempJb = jsonArray.optJSONObject(i);
					// optString with no default gives an empty string for a missing key.
					album.setAddTime(tempJb.optString("addTime"));
					album.setAlbumId(tempJb.optString("id"));
					album.setAlbumName(tempJb.optString("name"));
					album.setPicPath(tempJb.optString("picPath"));
					album.setPicPathSamll(tempJb.optString("picPathSmall"));
					album.setSingerId(tempJb.optString("singerId"));
					album.setSingerName(tempJb.optString("singerName"));
					// This key uses an underscore, unlike the camelCase keys around it.
					album.setUserDisplay(tempJb.optString("user_display"));
					album.setAlbumDes(tempJb.optString("description"));
					
					
					albums.add(album);
				}
				setAlbums(albums);
			}
		}
		return this;
	}
	
	
	/**
	 * Same mapping as the stream overload, reading from a string already in memory.
	 */
	public AlbumListRes parse(String jsonStr) {
		BaseRes baseRes = super.parse(jsonStr);
		JSONObject jobject = baseRes.getResult();
		if (jobject != null) {
			JSONArray jsonArray = jobject.optJSONArray("obj");
			if (jsonArray != null) {
				ArrayList<Album> albums = new ArrayList<Album>();
				for (int i = 0; i < jsonArray.length(); i++) {
					Album album = new Album();
					JSONObject tempJb = jsonArray.optJSONObject(i);
					album.setAddTime(tempJb.optString("addTime"));
					album.setAlbumId(tempJb.optString("id"));
					album.setAlbumName(tempJb.optString("name"));
					album.setPicPath(tempJb.optString("picPath"));
					album.setPicPathSamll(tempJb.optString("picPathSmall"));
					album.setSingerId(tempJb.optString("singerId"));
					album.setSingerName(tempJb.optString("singerName"));
					album.setUserDisplay(tempJb.optString("user_display"));
					album.setAlbumDes(tempJb.optString("description"));
					
					
					albums.add(album);
				}
				setAlbums(albums);
			}
		}
		return this;
	}


	/**
	 * Expects obj to be one object holding the album fields and a listMusic array of songs; albums
	 * is left untouched.
	 */
	public AlbumListRes parseById(InputStream inputStream) {
		BaseRes baseRes = super.parse(inputStream);
		JSONObject jobject = baseRes.getResult();
		if (jobject != null) {
			JSONObject tempJb = jobject.optJSONObject("obj");
			if (tempJb != null) {
				Album album = new Album();
				album.setAddTime(tempJb.optString("addTime"));
				album.setAlbumId(tempJb.optString("id"));
				album.setAlbumName(tempJb.optString("name"));
				album.setPicPath(tempJb.optString("picPath"));
				album.setPicPathSamll(tempJb.optString("picPathSmall"));
				album.setSingerId(tempJb.optString("singerId"));
				album.setSingerName(tempJb.optString("singerName"));
				// userDisplay is not read on this path, so it stays null in the album set here.
				album.setAlbumDes(tempJb.optString("description"));
				this.setAlbum(album);
				
				// When listMusic is missing the loop condition stops at once and musics is set to
				// an empty list, replacing any previous songs.
				JSONArray jsonArray = tempJb.optJSONArray("listMusic");
				ArrayList<Music> musics = new ArrayList<Music>();
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					Music music = new Music();
					JSONObject tempJbJbject = jsonArray.optJSONObject(i);
					// Entries that are not objects are skipped, so musics can be shorter than
					// listMusic.
					if(tempJbJbject!=null){
						music.setAlbumPicDir(tempJbJbject.optString("musicPicPath", ""));
						// Every song from this reply gets the fixed state "3", not a value from
						// the JSON.
						music.setDownloadState("3");
						// Keys map crosswise: id goes to sid and singerId to sSingerId, while
						// initialId and initialSingerId fill musicId and singerId.
						music.setSid(tempJbJbject.optString("id", ""));
						music.setsSingerId(tempJbJbject.optString("singerId", ""));
						music.setMusicId(tempJbJbject.optString("initialId", ""));
						music.setSingerId(tempJbJbject.optString("initialSingerId", ""));
						music.setLrcDir(tempJbJbject.optString("lrcPath", ""));
						// singerName, musicPath and name are each written into two fields, so both
						// getters of a pair return the same text.
						music.setSingerName(tempJbJbject.optString("singerName", ""));
						music.setArtist(tempJbJbject.optString("singerName", ""));
						music.setSingerPicDir(tempJbJbject.optString("musicSingerPicPath", ""));
						music.setSongListenDir(tempJbJbject.optString("musicPath", ""));
						music.setMusicPath(tempJbJbject.optString("musicPath", ""));
						music.setMusicPathBak(tempJbJbject.optString("musicPathBak", ""));
						music.setSongName(tempJbJbject.optString("name", ""));
						music.setName(tempJbJbject.optString("name", ""));
						
						musics.add(music);
					}
					
				}
				this.setMusics(musics);
			}
		}
		return this;
	}
	
	/**
	 * String overload of parseById with the same mapping and defaults.
	 */
	public AlbumListRes parseById(String jsonStr) {
		BaseRes baseRes = super.parse(jsonStr);
		JSONObject jobject = baseRes.getResult();
		if (jobject != null) {
			JSONObject tempJb = jobject.optJSONObject("obj");
			if (tempJb != null) {
				Album album = new Album();
				album.setAddTime(tempJb.optString("addTime"));
				album.setAlbumId(tempJb.optString("id"));
				album.setAlbumName(tempJb.optString("name"));
				album.setPicPath(tempJb.optString("picPath"));
				album.setPicPathSamll(tempJb.optString("picPathSmall"));
				album.setSingerId(tempJb.optString("singerId"));
				album.setSingerName(tempJb.optString("singerName"));
				album.setAlbumDes(tempJb.optString("description"));
				this.setAlbum(album);
				
				JSONArray jsonArray = tempJb.optJSONArray("listMusic");
				ArrayList<Music> musics = new ArrayList<Music>();
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					Music music = new Music();
					JSONObject tempJbJbject = jsonArray.optJSONObject(i);
					if(tempJbJbject!=null){
						music.setAlbumPicDir(tempJbJbject.optString("musicPicPath", ""));
						music.setDownloadState("3");
						music.setSid(tempJbJbject.optString("id", ""));
						music.setsSingerId(tempJbJbject.optString("singerId", ""));
						music.setMusicId(tempJbJbject.optString("initialId", ""));
						music.setSingerId(tempJbJbject.optString("initialSingerId", ""));
						music.setLrcDir(tempJbJbject.optString("lrcPath", ""));
						music.setSingerName(tempJbJbject.optString("singerName", ""));
						music.setArtist(tempJbJbject.optString("singerName", ""));
						music.setSingerPicDir(tempJbJbject.optString("musicSingerPicPath", ""));
						music.setSongListenDir(tempJbJbject.optString("musicPath", ""));
						music.setMusicPath(tempJbJbject.optString("musicPath", ""));
						music.setMusicPathBak(tempJbJbject.optString("musicPathBak", ""));
						music.setSongName(tempJbJbject.optString("name", ""));
						music.setName(tempJbJbject.optString("name", ""));
						
						musics.add(music);
					}
					
				}
				this.setMusics(musics);
			}
		}
		return this;
	}




	
}
