/*
 * Shared song record used for both local files and network songs, and the base of the
 * playlist-entry and tone types. Aside from accessors, the only logic is identity: equals and
 * hashCode key on musicPath when either side has one, else on musicId. Because of that, anything
 * hashed must not change those two fields while stored. The public isBatch flag is written
 * directly by list pages and read back through isBatch().
 */
package com.altavia.niuniumusic.bean;

import java.io.Serializable;

/**
 * 歌曲实体类：本地歌曲和网络歌曲共用
 */
public class Music implements Serializable {

	private static final long serialVersionUID = 5396513713853428412L;

	/**
	 * 批量操作时是否选中，列表页面直接读写
	 */
	public boolean isBatch;

	/**
	 * Stored as int but getId returns long, so the value is widened on read, and the only setter
	 * takes an int.
	 */
	private int id;
	/**
	 * Setter only: nothing in this type reads it back.
	 */
	private int _id;
	private String sid;
	/**
	 * Equality and hashing fall back to this id only when neither song has a path.
	 */
	private String musicId;
	private String sSingerId;
	private String name;
	private String songName;
	private String artist;
	private String singerName;
	private String singerId;
	private String album;
	private int albumPicId;
	private String albumPicDir;
	private String singerPicDir;
	private String composer;
	private String count;
	private String price;
	private String hasDolby;
	private String crbtValidity;
	private String ringValidity;
	private String songValidity;
	private String crbtListenDir;
	private String ringListenDir;
	private String songListenDir;
	private String lrcDir;
	/**
	 * The main identity key. Changing it while the object is in a HashSet or HashMap leaves it
	 * under its old hash, so remove it, update it, then put it back.
	 */
	private String musicPath;
	/**
	 * Not part of equality, so a song matched through its backup path still compares by musicPath.
	 */
	private String musicPathBak;
	private String downloadState;
	private int downSize;
	private int totalSize;
	private long duration;
	private long skewing;
	private boolean favoriate;
	/**
	 * Starts as null while sortIndex starts as "", so only sortIndex is ready for string calls
	 * before either is set.
	 */
	private String sortLetters;
	private String sortIndex = "";

	public Music() {

	}

	/**
	 * Takes eighteen Strings in an order unlike the field order, so swapped arguments still
	 * compile. It leaves the path, sizes, duration and sort fields at their defaults, so a song
	 * built here compares by musicId.
	 */
	public Music(String name, String artist, String musicId, String count,
			String crbtValidity, String price, String songName,
			String singerName, String singerId, String ringValidity,
			String songValidity, String albumPicDir, String singerPicDir,
			String crbtListenDir, String ringListenDir, String songListenDir,
			String lrcDir, String hasDolby) {
		this.name = name;
		this.artist = artist;
		this.musicId = musicId;
		this.count = count;
		this.crbtValidity = crbtValidity;
		this.price = price;
		this.songName = songName;
		this.singerName = singerName;
		this.singerId = singerId;
		this.ringValidity = ringValidity;
		this.songValidity = songValidity;
		this.albumPicDir = albumPicDir;
		this.singerPicDir = singerPicDir;
		this.crbtListenDir = crbtListenDir;
		this.ringListenDir = ringListenDir;
		this.songListenDir = songListenDir;
		this.lrcDir = lrcDir;
		this.hasDolby = hasDolby;
	}

	/**
	 * Reads the public field; there is no setter, so callers assign isBatch directly.
	 */
	public boolean isBatch() {
		return isBatch;
	}

	public long getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getMusicId() {
		return musicId;
	}

	public void setMusicId(String musicId) {
		this.musicId = musicId;
	}

	/**
	 * Setter only; no getter in this type reads it back.
	 */
	public void setsSingerId(String sSingerId) {
		this.sSingerId = sSingerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getSingerId() {
		return singerId;
	}

	public void setSingerId(String singerId) {
		this.singerId = singerId;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public int getAlbumPicId() {
		return albumPicId;
	}

	public void setAlbumPicId(int albumPicId) {
		this.albumPicId = albumPicId;
	}

	public String getAlbumPicDir() {
		return albumPicDir;
	}

	public void setAlbumPicDir(String albumPicDir) {
		this.albumPicDir = albumPicDir;
	}

	public String getSingerPicDir() {
		return singerPicDir;
	}

	public void setSingerPicDir(String singerPicDir) {
		this.singerPicDir = singerPicDir;
	}

	public String getComposer() {
		return composer;
	}

	public void setComposer(String composer) {
		this.composer = composer;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getHasDolby() {
		return hasDolby;
	}

	public void setHasDolby(String hasDolby) {
		this.hasDolby = hasDolby;
	}

	public String getCrbtValidity() {
		return crbtValidity;
	}

	public void setCrbtValidity(String crbtValidity) {
		this.crbtValidity = crbtValidity;
	}

	public String getRingValidity() {
		return ringValidity;
	}

	public void setRingValidity(String ringValidity) {
		this.ringValidity = ringValidity;
	}

	public String getSongValidity() {
		return songValidity;
	}

	public void setSongValidity(String songValidity) {
		this.songValidity = songValidity;
	}

	public String getCrbtListenDir() {
		return crbtListenDir;
	}

	public void setCrbtListenDir(String crbtListenDir) {
		this.crbtListenDir = crbtListenDir;
	}

	public String getRingListenDir() {
		return ringListenDir;
	}

	public void setRingListenDir(String ringListenDir) {
		this.ringListenDir = ringListenDir;
	}

	public String getSongListenDir() {
		return songListenDir;
	}

	public void setSongListenDir(String songListenDir) {
		this.songListenDir = songListenDir;
	}

	public String getLrcDir() {
		return lrcDir;
	}

	public void setLrcDir(String lrcDir) {
		this.lrcDir = lrcDir;
	}

	public String getMusicPath() {
		return musicPath;
	}

	public void setMusicPath(String musicPath) {
		this.musicPath = musicPath;
	}

	public String getMusicPathBak() {
		return musicPathBak;
	}

	public void setMusicPathBak(String musicPathBak) {
		this.musicPathBak = musicPathBak;
	}

	public String getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(String downloadState) {
		this.downloadState = downloadState;
	}

	public int getDownSize() {
		return downSize;
	}

	public void setDownSize(int downSize) {
		this.downSize = downSize;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getSkewing() {
		return skewing;
	}

	public void setSkewing(long skewing) {
		this.skewing = skewing;
	}

	public boolean isFavoriate() {
		return favoriate;
	}

	public void setFavoriate(boolean favoriate) {
		this.favoriate = favoriate;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(String sortIndex) {
		this.sortIndex = sortIndex;
	}

	/**
	 * 同一首歌：有路径时比较路径，都没有路径时比较歌曲id
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// instanceof rather than a class check lets an Audio or MyTone equal a plain Music with
		// the same key; the subclass fields are ignored.
		if (!(o instanceof Music)) {
			return false;
		}
		Music other = (Music) o;
		// Once either side has a path, only the paths decide. A path "/a.mp3" on both gives true.
		// "/a.mp3" against null with the same musicId gives false. Null paths on both with musicId
		// "42" on both give true, and null paths and ids on both give false unless it is the same
		// instance.
		if (musicPath != null || other.musicPath != null) {
			return musicPath != null && musicPath.equals(other.musicPath);
		}
		return musicId != null && musicId.equals(other.musicId);
	}

	@Override
	public int hashCode() {
		// Follows the same branches as equals, so equal songs hash alike: the path's hash if set,
		// else musicId's, else 0.
		if (musicPath != null) {
			return musicPath.hashCode();
		}
		return musicId != null ? musicId.hashCode() : 0;
	}
}
