/*
 * Keeps locally saved albums in one SQLite table of LOCALALBUM.db, with SQLiteOpenHelper creating
 * the table and rebuilding it on any version change. Each public method opens the database, runs a
 * single query or change, closes the database, and returns plain results: Album objects built
 * column by column, or a count of affected rows. Inserting and updating both stamp addTime with
 * the current Date as text.
 */
package com.altavia.niuniumusic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.altavia.niuniumusic.bean.Album;

import java.util.ArrayList;
import java.util.Date;

/**
 * 
 * 类的描述：本地专辑保存
 */
public class AlbumDatabaseHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "LOCALALBUM.db";
	/**
	 * Raising this number makes onUpgrade drop the album table, which discards every saved album.
	 */
	public static final int DATABASE_VERSION = 4;
	public static final String ALBUM_TABLE_NAME = "album";
	public static final String ALBUMID = "albumId";
	public static final String ALBUMNAME = "albumName";
	public static final String ALBUMDES = "albumDes";
	public static final String PICPATH = "picPath";
	public static final String PICPATHSMALL = "picPathSamll";
	public static final String ADDTIME = "addTime";
	public static final String SINGERNAME = "singerName";
	public static final String SINGERID = "singerId";
	public static final String USERDISPLAY = "userDisplay";

	public AlbumDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public void onCreate(SQLiteDatabase db) {
		// albumId is the primary key, so a second row with the same id is rejected. addTime is
		// declared INTEGER, but the writers store Date.toString() text; SQLite keeps non-numeric
		// text as text in such a column, and the readers fetch it with getString.
		db.execSQL("CREATE TABLE " + ALBUM_TABLE_NAME + " (" + ALBUMID
				+ " text primary key, " + ALBUMNAME + " text , " + PICPATH
				+ " text, " + PICPATHSMALL + " text,"+SINGERNAME+" text, "+SINGERID+" text, "+ALBUMDES+" text, " + ADDTIME + " INTEGER);");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + ALBUM_TABLE_NAME);
		onCreate(db);
	}

	/**
	 * 查询所有的专辑
	 */
	public ArrayList<Album> selectAll() {
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<Album> listAlbum = new ArrayList<Album>();
		// There is no ORDER BY, so the list follows whatever order SQLite returns. An empty table
		// gives an empty list, not null.
		Cursor cursor = db.rawQuery("select * from " + ALBUM_TABLE_NAME, null);
		while (cursor.moveToNext()) {
			Album album = new Album();
			album.setAlbumId(cursor.getString(cursor.getColumnIndex(ALBUMID)));
			album.setAlbumName(cursor.getString(cursor.getColumnIndex(ALBUMNAME)));
			album.setAlbumDes(cursor.getString(cursor.getColumnIndex(ALBUMDES)));
			album.setPicPath(cursor.getString(cursor.getColumnIndex(PICPATH)));
			album.setPicPathSamll(cursor.getString(cursor.getColumnIndex(PICPATHSMALL)));
			album.setSingerId(cursor.getString(cursor.getColumnIndex(SINGERID)));
			album.setSingerName(cursor.getString(cursor.getColumnIndex(SINGERNAME)));
			album.setAddTime(cursor.getString(cursor.getColumnIndex(ADDTIME)));
			
			listAlbum.add(album);
		}
		cursor.close();
		db.close();
		return listAlbum;
	}

	/**
	 * 根据id查询专辑
	 */
	public Album selectAlbumById(String al_id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Album album = null;
		// String.valueOf on a null id yields the text "null", so a null argument searches for that
		// literal.
		Cursor cursor = db.rawQuery(
				"select * from " + ALBUM_TABLE_NAME + " where " + ALBUMID
						+ "=?", new String[] { String.valueOf(al_id) });
		// Because albumId is the primary key, at most one row matches. When none does, album stays
		// null and null is returned.
		while (cursor.moveToNext()) {
			album = new Album();
			album.setAlbumId(cursor.getString(cursor.getColumnIndex(ALBUMID)));
			album.setAlbumName(cursor.getString(cursor.getColumnIndex(ALBUMNAME)));
			album.setAlbumDes(cursor.getString(cursor.getColumnIndex(ALBUMDES)));
			album.setPicPath(cursor.getString(cursor.getColumnIndex(PICPATH)));
			album.setPicPathSamll(cursor.getString(cursor.getColumnIndex(PICPATHSMALL)));
			album.setSingerId(cursor.getString(cursor.getColumnIndex(SINGERID)));
			album.setSingerName(cursor.getString(cursor.getColumnIndex(SINGERNAME)));
			album.setAddTime(cursor.getString(cursor.getColumnIndex(ADDTIME)));
		}
		cursor.close();
		db.close();
		return album;
	}

	/**
	 * 添加专辑
	 */
	public void insertAlbum(Album album) {
		SQLiteDatabase db = this.getWritableDatabase();
		Date date = new Date();
		ContentValues value = new ContentValues();
		value.put(ALBUMID, album.getAlbumId());
		value.put(ALBUMNAME, album.getAlbumName());
		value.put(ALBUMDES, album.getAlbumDes());
		value.put(SINGERID, album.getSingerId());
		value.put(SINGERNAME,album.getSingerName());
		value.put(PICPATH, album.getPicPath());
		value.put(PICPATHSMALL, album.getPicPathSamll());
		value.put(ADDTIME, date.toString());
		
		// On a duplicate albumId, insert returns -1 and leaves the existing row untouched. That
		// result is ignored, so the caller cannot tell the insert failed; uptaeWhereAlbumId
		// refreshes only addTime of an existing row.
		db.insert(ALBUM_TABLE_NAME, null, value);
		db.close();
	}

	/**
	 * 删除某一专辑
	 */
	public int deleteWhereAlbumId(String al_id) {
		int flag = 0;
		SQLiteDatabase db = this.getReadableDatabase();
		// Returns the number of rows removed, which is 0 or 1 given the primary key.
		flag = db.delete(ALBUM_TABLE_NAME, ALBUMID + "=?", new String[] { al_id });
		db.close();
		return flag;
	}
	/**
	 * 修改某一专辑
	 */
	public int uptaeWhereAlbumId(String al_id) {
		int flag=0;
		SQLiteDatabase db = this.getWritableDatabase();
		Date date = new Date();
		ContentValues values = new ContentValues();
		// Only addTime changes. The result is 1 when the id exists, otherwise 0.
		values.put(ADDTIME, date.toString());
		flag=db.update(ALBUM_TABLE_NAME, values, ALBUMID + "=?", new String[] { al_id });
		db.close();
		return flag;
	}

}
