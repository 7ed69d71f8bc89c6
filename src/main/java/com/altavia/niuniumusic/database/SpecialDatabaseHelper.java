/*
 * Keeps a local SQLite table of specials, one row per special id, holding name, picture path,
 * video URL, singer name and id, a last-played time and two further text fields. Every query or
 * write opens the helper's database, runs a single statement and closes it again, so no connection
 * is held between calls and the methods can be called in any order. Reads copy each row onto a
 * Special by column name. Inserts and time updates stamp addTime with the current Date in its text
 * form.
 */
package com.altavia.niuniumusic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.altavia.niuniumusic.bean.Special;

import java.util.ArrayList;
import java.util.Date;

public class SpecialDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * The file name of the database; changing it makes the app open a different, empty file
	 * instead of the existing one.
	 */
	public static final String DATABASE_NAME = "LOCALSPECIAL.db";

	// 全局版本号,此版本号会影响后面根据版本号来升级数据库,若要强制更新数据库,需更改版本号
	public static final int DATABASE_VERSION = 3;
	/**
	 * The column constants below are used as ContentValues keys and in where clauses, so each must
	 * match the name spelled out literally in the CREATE TABLE statement in onCreate.
	 */
	public static final String SPECIAL_TABLE_NAME = "special";// 表名
	public static final String SPECIALID = "specialId";// 专辑id
	public static final String SPECIALNAME = "specialName";// 专辑名称
	public static final String PICPATH = "picPath";// 专辑图片完整路径
	public static final String SPECIALVIDEOURL = "videoUrl";// 专辑视频路径-网络路径
	public static final String SINGERNAME = "singerName";// 专辑演唱者
	public static final String SINGERID = "singerId";// 专辑演唱者id
	public static final String ADDTIME = "addTime";// 专辑点播的时间
	public static final String SPECIALSECONDTITLE = "secondName";// 专辑标题名称
	public static final String CONTEXT = "context";

	public SpecialDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// specialId is the primary key, so at most one row exists per id and inserting an id that
		// is already stored is rejected.
		String sql = "CREATE TABLE special (" + "specialId text primary key, "
				+ "specialName text , " + "picPath text, "
				+ "videoUrl text," + "singerName text, "
				+ "singerId text, " + "addTime INTEGER, "
				+ "secondName text, " + "context text" + ");";

		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and rebuilds it empty, so every stored special is
		// lost on upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + SPECIAL_TABLE_NAME);
		onCreate(db);
	}

	/**
	 * 查询专辑数据库表的所有内容
	 * 
	 * @return
	 */
	public ArrayList<Special> selectAll() {
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<Special> specials = new ArrayList<Special>();
		Special special;
		// 建立游标对象
		Cursor cursor = db.rawQuery("select * from special", null
				);
		// Columns are looked up by name, so this mapping does not depend on column order; addTime
		// comes back as the text that insertSpecial or the update wrote.
		while (cursor.moveToNext()) {
			special = new Special();
			special.setSpecialId((cursor.getString(cursor
					.getColumnIndex(SPECIALID))));
			special.setSpecialTitle((cursor.getString(cursor
					.getColumnIndex(SPECIALNAME))));
			special.setPicPath((cursor.getString(cursor
					.getColumnIndex(PICPATH))));
			special.setSpecialVideoUrl((cursor.getString(cursor
					.getColumnIndex(SPECIALVIDEOURL))));
			special.setSingerName((cursor.getString(cursor
					.getColumnIndex(SINGERNAME))));
			special.setSingerId((cursor.getString(cursor
					.getColumnIndex(SINGERID))));
			special.setAddTime((cursor.getString(cursor
					.getColumnIndex(ADDTIME))));
			special.setSpecialSecondTitle((cursor.getString(cursor
					.getColumnIndex(SPECIALSECONDTITLE))));
			special.setContext(cursor.getString(cursor
					.getColumnIndex(CONTEXT)));
			specials.add(special);
		}

		// Closing the database here is why each call reopens it; getReadableDatabase opens a fresh
		// connection once the previous one is closed.
		cursor.close();
		db.close();
		return specials;
	}

	/**
	 * 根据专辑Id，查询获得专辑
	 * 
	 * @param id
	 * @return
	 */
	public Special selectSpecialById(String id) {
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from special where specialId=?";
		Special special = null;
		// String.valueOf on a null id gives the text "null", so a null id searches for that
		// literal string.
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		// Because specialId is the primary key, this loop runs at most once; with no match special
		// stays null and null is returned.
		while (cursor.moveToNext()) {
			special = new Special();
			special.setSpecialId((cursor.getString(cursor
					.getColumnIndex(SPECIALID))));
			special.setSpecialTitle((cursor.getString(cursor
					.getColumnIndex(SPECIALNAME))));
			special.setPicPath((cursor.getString(cursor
					.getColumnIndex(PICPATH))));
			special.setSpecialVideoUrl((cursor.getString(cursor
					.getColumnIndex(SPECIALVIDEOURL))));
			special.setSingerName((cursor.getString(cursor
					.getColumnIndex(SINGERNAME))));
			special.setSingerId((cursor.getString(cursor
					.getColumnIndex(SINGERID))));
			special.setAddTime((cursor.getString(cursor
					.getColumnIndex(ADDTIME))));
			special.setSpecialSecondTitle((cursor.getString(cursor
					.getColumnIndex(SPECIALSECONDTITLE))));
			special.setContext(cursor.getString(cursor
					.getColumnIndex(CONTEXT)));
		}
		cursor.close();
		db.close();
		return special;
	}

	/**
	 * 专辑数据库插入专辑
	 */
	public void insertSpecial(Special special) {
		SQLiteDatabase db = this.getWritableDatabase();
		Date date = new Date();
		ContentValues value = new ContentValues();
		value.put(SPECIALID, special.getSpecialId());
		value.put(SPECIALNAME, special.getSpecialTitle());
		value.put(SPECIALVIDEOURL, special.getSpecialVideoUrl());
		value.put(SINGERID, special.getSingerId());
		value.put(SINGERNAME, special.getSingerName());
		value.put(PICPATH, special.getPicPath());
		value.put(SPECIALSECONDTITLE, special.getSpecialSecondTitle());
		// addTime receives Date.toString() text, not a number, although onCreate declares the
		// column INTEGER.
		value.put(ADDTIME, date.toString());
		value.put(CONTEXT, special.getContext());
		// On a repeated specialId, SQLiteDatabase.insert reports the constraint failure by
		// returning -1 rather than throwing; the result isn't checked here, so the stored row
		// stays as it was and the caller isn't told.
		db.insert(SPECIAL_TABLE_NAME, null, value);

		db.close();

	}

	/** 根据specialid，删除专题数据库表专题 */
	public int deleteWhereSpecialId(String specialId) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Returns the number of rows removed, which is 0 when no row has that id and 1 otherwise.
		int sucessCount = db.delete(SPECIAL_TABLE_NAME, SPECIALID + " =?",
				new String[] { specialId });
		db.close();
		return sucessCount;
	}

	/** 根据specialid，更新专题数据库表专题的最新点播时间 */
	public int uptaeWhereSpecialId(String specialId) {
		SQLiteDatabase db = this.getWritableDatabase();
		Date date = new Date();
		ContentValues values = new ContentValues();
		values.put(ADDTIME, date.toString());
		// Only addTime is changed; a result of 0 means no row has that id, 1 means the row was
		// found and touched.
		int sucessCount = db.update(SPECIAL_TABLE_NAME, values, SPECIALID
				+ " =?", new String[] { specialId });
		db.close();
		return sucessCount;
	}

}
