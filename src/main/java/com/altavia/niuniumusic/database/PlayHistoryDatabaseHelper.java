/*
 * SQLiteOpenHelper for a play-history database holding one table, history, keyed by musicPath and
 * stamped with the time of the last play. Rows are songs (type "0"), local lists (type "1") or
 * online lists (type "2"); list rows reuse the song columns for their name, description and
 * images. selectAll lists newest first, updateSort moves a row to the front by resetting its time,
 * and delLastOne removes the row with the smallest time. Each method opens the database, does one
 * statement and closes it again.
 */
package com.altavia.niuniumusic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.Musiclist;
import com.altavia.niuniumusic.common.StringUtils;

import java.util.ArrayList;
import java.util.Date;

public class PlayHistoryDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Only version 1 exists; raising it makes onUpgrade drop the table, so all stored history is
	 * lost.
	 */
	public static final String DATABASE_NAME = "PLAYHISTORY.db";
	public static final int DATABASE_VERSION = 1;
	public static final String HISTORY_TABLE_NAME = "history";
	/**
	 * Primary-key column: a file path for song rows, but a list id or release id for list rows.
	 */
	public static final String MUSICPATH = "musicPath";
	public static final String MUSIC_ID = "music_id";
	public static final String COUNT = "count";
	public static final String CRBT_VALIDITY = "crbt_validity";
	public static final String PRICE = "price";
	public static final String SONG_NAME = "song_name";
	public static final String SINGER_NAME = "singer_name";
	public static final String SINGER_ID = "singer_id";
	public static final String RING_VALIDITY = "ring_validity";
	public static final String SONG_VALIDITY = "song_validity";
	public static final String ALBUM_PIC_DIR = "album_pic_dir";
	public static final String SINGER_PIC_DIR = "singer_pic_dir";
	public static final String CRBT_LISTEN_DIR = "crbt_listen_dir";
	public static final String RING_LISTEN_DIR = "ring_listen_dir";
	public static final String SONG_LISTEN_DIR = "song_listen_dir";
	public static final String LRCDIR = "lrc_dir";
	public static final String HASDOLBY = "has_dolby";
	public static final String DOWNLOAD_STATE = "download_state";
	public static final String NAME = "name";
	public static final String ALBUM = "album";
	public static final String ARTIST = "artist";
	public static final String COMPOSER = "composer";
	public static final String DURATION = "duration";
	public static final String ALBUMPICPATH = "albumPicPath";
	public static final String ISFAVORIATE = "isFavoriate";
	public static final String TIME = "time";
	public static final String TYPE = "type";

	public PlayHistoryDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because musicPath is the primary key, a second insert with the same key fails;
		// SQLiteDatabase.insert reports that as -1 rather than throwing, so a repeat play must
		// refresh the row with updateSort instead. The "longtext" duration column gets SQLite TEXT
		// affinity, and getLong converts it on read.
		db.execSQL("CREATE TABLE "
				+ HISTORY_TABLE_NAME
				+ " ("
				+ MUSICPATH
				+ " text primary key, "
				+ MUSIC_ID
				+ " text , "
				+ COUNT
				+ " text, "
				+ CRBT_VALIDITY
				+ " text, "
				+ PRICE
				+ " text, "
				+ SONG_NAME
				+ " text, "
				+ SINGER_NAME
				+ " text, "
				+ SINGER_ID
				+ " text, "
				+ RING_VALIDITY
				+ " text, "
				+ SONG_VALIDITY
				+ " text, "
				+ ALBUM_PIC_DIR
				+ " text, "
				+ SINGER_PIC_DIR
				+ " text, "
				+ CRBT_LISTEN_DIR
				+ " text, "
				+ RING_LISTEN_DIR
				+ " text, "
				+ SONG_LISTEN_DIR
				+ " text, "
				+ LRCDIR
				+ " text, "
				+ HASDOLBY
				+ " text, "
				+ DOWNLOAD_STATE
				+ " text, "
				+ NAME
				+ " text, "
				+ ALBUM
				+ " text, "
				+ ARTIST
				+ " text, "
				+ COMPOSER
				+ " text, "
				+ DURATION 
				+ " longtext, "
				+ ALBUMPICPATH
				+ " text, "
				+ ISFAVORIATE
				+ " text, "
				+ TYPE
				+ " text, "
				+ TIME 
				+ " INTEGER);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + HISTORY_TABLE_NAME);
		onCreate(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	public ArrayList<Music> selectAll() {
		SQLiteDatabase dbRead = getReadableDatabase();
		ArrayList<Music> musics = new ArrayList<Music>();
		// Newest first, since time holds milliseconds of the last play or refresh.
		Cursor c = dbRead.rawQuery("select * from " + HISTORY_TABLE_NAME
				+ " order by time desc", null);
		while (c.moveToNext()) {
			Music m = new Music();

			m.setMusicPath(c.getString(c.getColumnIndex(MUSICPATH)));
			m.setMusicId(c.getString(c.getColumnIndex(MUSIC_ID)));
			m.setCount(c.getString(c.getColumnIndex(COUNT)));
			m.setCrbtValidity(c.getString(c.getColumnIndex(CRBT_VALIDITY)));
			m.setPrice(c.getString(c.getColumnIndex(PRICE)));
			m.setSongName(c.getString(c.getColumnIndex(SONG_NAME)));
			m.setSingerName(c.getString(c.getColumnIndex(SINGER_NAME)));
			m.setSingerId(c.getString(c.getColumnIndex(SINGER_ID)));
			m.setRingValidity(c.getString(c.getColumnIndex(RING_VALIDITY)));
			m.setSongValidity(c.getString(c.getColumnIndex(SONG_VALIDITY)));
			m.setAlbumPicDir(c.getString(c.getColumnIndex(ALBUM_PIC_DIR)));
			m.setSingerPicDir(c.getString(c.getColumnIndex(SINGER_PIC_DIR)));
			m.setCrbtListenDir(c.getString(c.getColumnIndex(CRBT_LISTEN_DIR)));
			m.setRingListenDir(c.getString(c.getColumnIndex(RING_LISTEN_DIR)));
			m.setSongListenDir(c.getString(c.getColumnIndex(SONG_LISTEN_DIR)));
			m.setLrcDir(c.getString(c.getColumnIndex(LRCDIR)));
			m.setHasDolby(c.getString(c.getColumnIndex(HASDOLBY)));
			m.setDownloadState(c.getString(c.getColumnIndex(DOWNLOAD_STATE)));
			m.setName(c.getString(c.getColumnIndex(NAME)));
			m.setAlbum(c.getString(c.getColumnIndex(ALBUM)));
			m.setArtist(c.getString(c.getColumnIndex(ARTIST)));
			m.setComposer(c.getString(c.getColumnIndex(COMPOSER)));
			m.setDuration(c.getLong(c.getColumnIndex(DURATION)));
			// This is read after ALBUM_PIC_DIR, so when set, this column's value is the one the Music keeps.
			// List rows never write this column.
			if (!c.isNull(c.getColumnIndex(ALBUMPICPATH))) {
				m.setAlbumPicDir(c.getString(c.getColumnIndex(ALBUMPICPATH)));
			}
			// Empty or null means not a favorite, "0" false, "1" true; any other value leaves the
			// Music's default untouched.
			if (StringUtils.isEmpty(c.getString(c
					.getColumnIndex(ISFAVORIATE)))) {
				m.setFavoriate(false);
			} else if (c.getString(c.getColumnIndex(ISFAVORIATE)).equals("0")) {
				m.setFavoriate(false);
			} else if (c.getString(c.getColumnIndex(ISFAVORIATE)).equals("1")) {
				m.setFavoriate(true);
			}
			// The row type ("0", "1" or "2") is put in the sort index field, the only place a
			// reader can tell songs from list rows.
			m.setSortIndex(c.getString(c.getColumnIndex(TYPE)));
			musics.add(m);
		}

		c.close();
		// The database is closed after each call; the next getReadableDatabase or
		// getWritableDatabase reopens it.
		dbRead.close();
		return musics;

	}

	/**
	 * An online list is squeezed into song columns: name in SONG_NAME, description in SINGER_NAME,
	 * small and big images in the two picture paths. The other columns stay null.
	 */
	public void insertHistoryMusicList(Musiclist ml) {
		SQLiteDatabase dbWrite = getWritableDatabase();
		Date date = new Date();

		ContentValues value = new ContentValues();
		value.put(MUSICPATH, ml.getReleaseId());
		value.put(SONG_NAME, ml.getMusiclistName());
		value.put(SINGER_NAME, ml.getMusiclistDes());
		value.put(ALBUM_PIC_DIR, ml.getMusiclistImage());
		value.put(SINGER_PIC_DIR, ml.getMusiclistBigImage());
		value.put(TIME, date.getTime());
		value.put(TYPE, "2");
		dbWrite.insert(HISTORY_TABLE_NAME, null, value);
		dbWrite.close();
	}

	/**
	 * Stores only key, name, time and type "1"; every other column is null.
	 */
	public void insertHistoryLocalMusicList(String id, String name) {
		SQLiteDatabase dbWrite = getWritableDatabase();
		Date date = new Date();

		ContentValues value = new ContentValues();
		value.put(MUSICPATH, id);
		value.put(SONG_NAME, name);
		value.put(TIME, date.getTime());
		value.put(TYPE, "1");
		dbWrite.insert(HISTORY_TABLE_NAME, null, value);
		dbWrite.close();
	}

	public void insertHistoryMusic(Music m) {
		SQLiteDatabase dbWrite = getWritableDatabase();
		Date date = new Date();

		ContentValues value = new ContentValues();
		value.put(MUSICPATH, m.getMusicPath());
		value.put(MUSIC_ID, m.getMusicId());
		value.put(CRBT_VALIDITY, m.getCrbtValidity());
		value.put(PRICE, m.getPrice());
		value.put(SONG_NAME, m.getSongName());
		value.put(COUNT, m.getCount());
		value.put(SINGER_NAME, m.getSingerName());
		value.put(SINGER_ID, m.getSingerId());
		value.put(RING_VALIDITY, m.getRingValidity());
		value.put(SONG_VALIDITY, m.getSongValidity());
		value.put(ALBUM_PIC_DIR, m.getAlbumPicDir());
		value.put(SINGER_PIC_DIR, m.getSingerPicDir());
		value.put(CRBT_LISTEN_DIR, m.getCrbtListenDir());
		value.put(RING_LISTEN_DIR, m.getRingListenDir());
		value.put(SONG_LISTEN_DIR, m.getSongListenDir());
		value.put(LRCDIR, m.getLrcDir());
		value.put(HASDOLBY, m.getHasDolby());
		value.put(DOWNLOAD_STATE, m.getDownloadState());
		value.put(NAME, m.getName());
		value.put(ALBUM, m.getAlbum());
		value.put(ARTIST, m.getArtist());
		value.put(COMPOSER, m.getComposer());
		value.put(DURATION, m.getDuration());
		value.put(ALBUMPICPATH, m.getAlbumPicDir());
		// time holds the milliseconds of the play, so "order by time" sorts by when it happened.
		value.put(TIME, date.getTime());
		value.put(TYPE, "0");
		// Stored as the strings "1"/"0" that selectAll maps back to a boolean.
		if (m.isFavoriate()) {
			value.put(ISFAVORIATE, "1");
		} else {
			value.put(ISFAVORIATE, "0");
		}
		dbWrite.insert(HISTORY_TABLE_NAME, null, value);
		dbWrite.close();
	}

	public int deleteAll() {
		SQLiteDatabase dbRead = getReadableDatabase();
		int temp = dbRead.delete(HISTORY_TABLE_NAME, null, null);
		dbRead.close();
		return temp;
	}

	public int deleteWherePath(String path) {
		SQLiteDatabase dbRead = getReadableDatabase();
		int temp = dbRead.delete(HISTORY_TABLE_NAME, MUSICPATH + "=?",
				new String[] { path });
		dbRead.close();
		return temp;
	}

	/**
	 * Resets only the time of the matching row, which moves it to the top of selectAll; returns 0
	 * when no row has that key, so the row can be inserted instead.
	 */
	public int updateSort(String path) {
		SQLiteDatabase dbWrite = getWritableDatabase();
		Date date = new Date();
		ContentValues values = new ContentValues();
		values.put(TIME, date.getTime());
		int temp=dbWrite.update(HISTORY_TABLE_NAME, values, MUSICPATH + "=?", new String[] {
				 path });
		dbWrite.close();
		return temp;
	}
	
	/**
	 * Rewrites only the type column of the matching row and leaves its time as it was; the return
	 * value is the number of rows matched.
	 */
	public int updateMusicList(String path,String type) {
		SQLiteDatabase dbWrite = getWritableDatabase();
		Date date = new Date();
		ContentValues values = new ContentValues();
		values.put(TYPE, type);
		int temp=dbWrite.update(HISTORY_TABLE_NAME, values, MUSICPATH + "=?", new String[] {
				 path });
		dbWrite.close();
		return temp;
	}

	public int delLastOne() {
		SQLiteDatabase dbWrite = getWritableDatabase();
		// The subquery picks the key with the smallest time, i.e. the oldest play. On an empty
		// table it yields null, nothing matches and 0 is returned; with tied times, limit 1
		// removes just one of them.
		String whereClause = MUSICPATH + " = (select "+MUSICPATH+" from history" +
				" order by time asc limit 1)";
		int temp = dbWrite.delete(HISTORY_TABLE_NAME, whereClause, null);
		dbWrite.close();
		return temp;
	}

}
