/*
 * Stores locally composed shares in one SQLite table through an SQLiteOpenHelper. Each row holds a
 * text, up to nine photo paths with a matching per-photo state, a linked song and an overall
 * upload state. InsertShare writes a row with its photo paths in slots 0 to 8, and updateStoryById
 * later fills the state of each slot. checkIsFinsh and takeToken act on a row only when its first
 * nums states are all filled and none is 'error'. getAll and getTopByNoUpload rebuild Share and
 * Music beans from rows, and InsertShare, checkIsFinsh and updateStoryStateById post a Message
 * with a fixed what code on the default EventBus after their write.
 */
package com.altavia.niuniumusic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Message;
import android.text.TextUtils;

import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.Share;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MusicStoryDataBase extends SQLiteOpenHelper{

	/**
	 * Column names of the single table. The nine photo path columns and the nine state columns are
	 * both addressed by index 0 to 8 in every method below.
	 */
	public static final String MUSIC_STORY_ID="music_story_id";
	public static final String MUSIC_STORY_CONTEXT="music_story_context";
	/**
	 * Photo path slots: slot k holds entry k of Share.getPhotoPath() at insert time and is read
	 * back under map key "k".
	 */
	public static final String PC_ONE="pc_one";
	public static final String PC_TWO="pc_two";
	public static final String PC_THREE="pc_three";
	public static final String PC_FOUR="pc_four";
	public static final String PC_FIVE="pc_five";
	public static final String PC_SIX="pc_six";
	public static final String PC_SEVEN="pc_seven";
	public static final String PC_EIGHT="pc_eight";
	public static final String PC_NINE="pc_nine";
	public static final String SINGER_PIC="singer_pic";
	public static final String SINGERNAME="singer_name";
	public static final String MUSIC_ID="music_id";
	public static final String ADDTIME="add_time";
	/**
	 * Overall upload state of the row, stored as text; getTopByNoUpload matches it against the
	 * string '0'.
	 */
	public static final String UPLOAD_STATE="upload_state";
	public static final String MUSIC_NAME="music_name";
	/**
	 * Per-photo state slots, null until updateStoryById sets them. checkIsFinsh and takeToken
	 * count a slot as done only when it is not null, not empty and not the string 'error', and the
	 * readers expose these slots under map keys "n0" to "n8".
	 */
	public static final String PC_ONE_STATE="pc_one_state";
	public static final String PC_TWO_STATE="pc_two_state";
	public static final String PC_THREE_STATE="pc_three_state";
	public static final String PC_FOUR_STATE="pc_four_state";
	public static final String PC_FIVE_STATE="pc_five_state";
	public static final String PC_SIX_STATE="pc_six_state";
	public static final String PC_SEVEN_STATE="pc_seven_state";
	public static final String PC_EIGHT_STATE="pc_eight_state";
	public static final String PC_NINE_STATE="pc_nine_state";
	public static final String DATABASE_NAME = "LOCALMUSICSTORY.db";
	/**
	 * Raising this version makes onUpgrade drop and recreate the table, so every stored row is
	 * lost.
	 */
	public static final int DATABASE_VERSION = 1;
	public static final String MUSIC_STORY_TABLE = "musicstory";

	public MusicStoryDataBase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column except the autoincrement id is text, so states such as '0' are compared as
		// strings in the queries below.
		db.execSQL("CREATE TABLE " + MUSIC_STORY_TABLE + " ("
				+ MUSIC_STORY_ID + " INTEGER primary key autoincrement , "
				+ MUSIC_STORY_CONTEXT + " text , "
				+ PC_ONE + " text , "
				+ PC_TWO+" text ,"
				+ PC_THREE + " text , "
				+ PC_FOUR + " text , "
				+ PC_FIVE + " text , "
				+ PC_SIX + " text , "
				+ PC_SEVEN + " text , "
				+ PC_EIGHT + " text , "
				+ PC_NINE + " text , "
				+ PC_ONE_STATE + " text ,"
				+ PC_TWO_STATE + " text ,"
				+ PC_THREE_STATE + " text ,"
				+ PC_FOUR_STATE + " text ,"
				+ PC_FIVE_STATE + " text ,"
				+ PC_SIX_STATE + " text ,"
				+ PC_SEVEN_STATE + " text ,"
				+ PC_EIGHT_STATE + " text ,"
				+ PC_NINE_STATE + " text ,"
				+ SINGER_PIC + " text  , "
				+ MUSIC_ID + " text  , "
				+ MUSIC_NAME+" text  , "
				+ SINGERNAME + " text  , "
				+ UPLOAD_STATE + " text  , "
				+ ADDTIME + " text"
				+ ");");
	}

	/**
	 * 删除表并重建
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops the whole table instead of migrating it, so any version change discards stored
		// shares before onCreate rebuilds the empty schema.
		db.execSQL("DROP TABLE IF EXISTS " + MUSIC_STORY_TABLE);
		onCreate(db);
	}

	/**
	 * Reads every row into a Share, each with its own fresh Music, photo path list and map, and
	 * returns an empty list when the table has no rows.
	 */
	public ArrayList<Share> getAll() {
		SQLiteDatabase db=getReadableDatabase();
		ArrayList<Share> allShares = new ArrayList<Share>();
		Music music;
		Share share;
		Map<String,String> maps;
		ArrayList<String> photoPath;
		ArrayList<Integer> states;
		String query="select * from "+MUSIC_STORY_TABLE;
		Cursor rawQuery = db.rawQuery(query, null);
		while(rawQuery.moveToNext()){
			share=new Share();
			music=new Music();
			maps=new HashMap<String,String>();
			photoPath = new ArrayList<String>();
			states = new ArrayList<Integer>();
			// The integer id is turned into a string because Share keeps its id as text, and that
			// string is what checkIsFinsh, takeToken, deleteWhereStoryId and the update methods
			// take as share_id.
			share.setShareId(String.valueOf(rawQuery.getInt(rawQuery.getColumnIndex(MUSIC_STORY_ID))));
			share.setShareContent(rawQuery.getString(rawQuery.getColumnIndex(MUSIC_STORY_CONTEXT)));
			share.setAddTime(rawQuery.getString(rawQuery.getColumnIndex(ADDTIME)));
			share.setState(rawQuery.getString(rawQuery.getColumnIndex(UPLOAD_STATE)));
			// Null or empty slots are skipped, so photoPath holds only the filled slots while the
			// map keeps the slot index as its key. With slots 0 and 2 filled, photoPath is [p0,
			// p2] and the map has keys "0" and "2". Rows written by InsertShare fill slots from 0
			// upward, so for them the list position equals the key.
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_ONE)))){
				photoPath.add(rawQuery.getString(rawQuery.getColumnIndex(PC_ONE)));
				maps.put("0", rawQuery.getString(rawQuery.getColumnIndex(PC_ONE)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_TWO)))){
				photoPath.add(rawQuery.getString(rawQuery.getColumnIndex(PC_TWO)));
				maps.put("1", rawQuery.getString(rawQuery.getColumnIndex(PC_TWO)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_THREE)))){
				photoPath.add(rawQuery.getString(rawQuery.getColumnIndex(PC_THREE)));
				maps.put("2", rawQuery.getString(rawQuery.getColumnIndex(PC_THREE)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_FOUR)))){
				photoPath.add(rawQuery.getString(rawQuery.getColumnIndex(PC_FOUR)));
				maps.put("3", rawQuery.getString(rawQuery.getColumnIndex(PC_FOUR)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_FIVE)))){
				photoPath.add(rawQuery.getString(rawQuery.getColumnIndex(PC_FIVE)));
				maps.put("4", rawQuery.getString(rawQuery.getColumnIndex(PC_FIVE)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_SIX)))){
				photoPath.add(rawQuery.getString(rawQuery.getColumnIndex(PC_SIX)));
				maps.put("5", rawQuery.getString(rawQuery.getColumnIndex(PC_SIX)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_SEVEN)))){
				photoPath.add(rawQuery.getString(rawQuery.getColumnIndex(PC_SEVEN)));
				maps.put("6", rawQuery.getString(rawQuery.getColumnIndex(PC_SEVEN)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_EIGHT)))){
				photoPath.add(rawQuery.getString(rawQuery.getColumnIndex(PC_EIGHT)));
				maps.put("7", rawQuery.getString(rawQuery.getColumnIndex(PC_EIGHT)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_NINE)))){
				photoPath.add(rawQuery.getString(rawQuery.getColumnIndex(PC_NINE)));
				maps.put("8", rawQuery.getString(rawQuery.getColumnIndex(PC_NINE)));
			}
			// States go into the same map under keys prefixed with n, so the state of slot k is
			// looked up as "n"+k. A slot that was never updated produces no n key at all.
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_ONE_STATE)))){
				maps.put("n0", rawQuery.getString(rawQuery.getColumnIndex(PC_ONE_STATE)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_TWO_STATE)))){
				maps.put("n1", rawQuery.getString(rawQuery.getColumnIndex(PC_TWO_STATE)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_THREE_STATE)))){
				maps.put("n2", rawQuery.getString(rawQuery.getColumnIndex(PC_THREE_STATE)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_FOUR_STATE)))){
				maps.put("n3", rawQuery.getString(rawQuery.getColumnIndex(PC_FOUR_STATE)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_FIVE_STATE)))){
				maps.put("n4", rawQuery.getString(rawQuery.getColumnIndex(PC_FIVE_STATE)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_SIX_STATE)))){
				maps.put("n5", rawQuery.getString(rawQuery.getColumnIndex(PC_SIX_STATE)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_SEVEN_STATE)))){
				maps.put("n6", rawQuery.getString(rawQuery.getColumnIndex(PC_SEVEN_STATE)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_EIGHT_STATE)))){
				maps.put("n7", rawQuery.getString(rawQuery.getColumnIndex(PC_EIGHT_STATE)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_NINE_STATE)))){
				maps.put("n8", rawQuery.getString(rawQuery.getColumnIndex(PC_NINE_STATE)));
			}
			// Song fields are copied from the flat columns into a new Music, the reverse of what
			// InsertShare takes from share.getMusic().
			music.setSid(rawQuery.getString(rawQuery.getColumnIndex(MUSIC_ID)));
			music.setName(rawQuery.getString(rawQuery.getColumnIndex(MUSIC_NAME)));
			music.setArtist(rawQuery.getString(rawQuery.getColumnIndex(SINGERNAME)));
			music.setSingerPicDir(rawQuery.getString(rawQuery.getColumnIndex(SINGER_PIC)));
			share.setPhotoPath(photoPath);
			share.setMapPaths(maps);
			share.setMusic(music);
			allShares.add(share);
		}
		rawQuery.close();
		db.close();
		return allShares;
	}

	/**
	 * Deletes the row with this id only if its first nums state slots are all filled and none is
	 * 'error'. It returns the deleted count, which is 0 or 1 because the id is the primary key.
	 * With nums 0 or less no extra condition is added and the row is deleted outright, and values
	 * above 9 add no condition beyond slot 8.
	 */
	public int checkIsFinsh(String share_id,int nums) {
		SQLiteDatabase db=getReadableDatabase();
		StringBuffer sBuffer=new StringBuffer();
		// Each pass appends one AND group for slot i. For nums 2 the clause becomes id = ? and
		// pc_one_state is not null and pc_one_state != '' and pc_one_state != 'error', followed by
		// the same three tests on pc_two_state.
		for (int i = 0; i < nums; i++) {
			switch (i) {
			case 0:
				sBuffer.append(
						" and "+PC_ONE_STATE+" is not null and "+PC_ONE_STATE+" != '' and "+PC_ONE_STATE+" != 'error'"
				);
				break;
			case 1:
				sBuffer.append(
						" and "+PC_TWO_STATE+" is not null and "+PC_TWO_STATE+" != '' and "+PC_TWO_STATE+" != 'error'"
				);
				break;
			case 2:
				sBuffer.append(
						" and "+PC_THREE_STATE+" is not null and "+PC_THREE_STATE+" != '' and "+PC_THREE_STATE+" != 'error'"
				);
				break;
			case 3:
				sBuffer.append(
						" and "+PC_FOUR_STATE+" is not null and "+PC_FOUR_STATE+" != '' and "+PC_FOUR_STATE+" != 'error'"
				);
				break;
			case 4:
				sBuffer.append(
						" and "+PC_FIVE_STATE+" is not null and "+PC_FIVE_STATE+" != '' and "+PC_FIVE_STATE+" != 'error'"
				);
				break;case 5:
					sBuffer.append(
							" and "+PC_SIX_STATE+" is not null and "+PC_SIX_STATE+" != '' and "+PC_SIX_STATE+" != 'error'"
					);
					break;case 6:
						sBuffer.append(
								" and "+PC_SEVEN_STATE+" is not null and "+PC_SEVEN_STATE+" != '' and "+PC_SEVEN_STATE+" != 'error'"
						);
						break;case 7:
							sBuffer.append(
									" and "+PC_EIGHT_STATE+" is not null and "+PC_EIGHT_STATE+" != '' and "+PC_EIGHT_STATE+" != 'error'"
							);
							break;case 8:
								sBuffer.append(
										" and "+PC_NINE_STATE+" is not null and "+PC_NINE_STATE+" != '' and "+PC_NINE_STATE+" != 'error'"
								);
								break;
			}
		}
		// Only share_id is bound as an argument; the appended conditions are built from column
		// constants and literals, so they need no arguments of their own.
		int delete = db.delete(MUSIC_STORY_TABLE, MUSIC_STORY_ID+" = ?"+sBuffer.toString(), new String[]{share_id});
		// The message with what 2018 is posted even when the delete removed nothing, so receiving
		// it does not by itself mean a row is gone.
		Message message=new Message();
		message.what=2018;
		EventBus.getDefault().post(message);
		return delete;
	}

	/**
	 * Returns the first nums state values of the row with this id, each followed by a comma, but
	 * only when all of them pass the same filled and not-'error' test as checkIsFinsh. Otherwise
	 * it returns an empty string. For states "a" and "b" with nums 2, the result is "a,b," with a
	 * trailing comma.
	 */
	public String takeToken(String share_id,int nums) {
		SQLiteDatabase db=getReadableDatabase();
		// 拼字符用
		StringBuffer sBuffer=new StringBuffer();
		// 结果
		StringBuffer result=null;
		
		for (int i = 0; i < nums; i++) {
			switch (i) {
			case 0:
				sBuffer.append(
						" and "+PC_ONE_STATE+" is not null and "+PC_ONE_STATE+" != '' and "+PC_ONE_STATE+" != 'error'"
				);
				break;
			case 1:
				sBuffer.append(
						" and "+PC_TWO_STATE+" is not null and "+PC_TWO_STATE+" != '' and "+PC_TWO_STATE+" != 'error'"
				);
				break;
			case 2:
				sBuffer.append(
						" and "+PC_THREE_STATE+" is not null and "+PC_THREE_STATE+" != '' and "+PC_THREE_STATE+" != 'error'"
				);
				break;
			case 3:
				sBuffer.append(
						" and "+PC_FOUR_STATE+" is not null and "+PC_FOUR_STATE+" != '' and "+PC_FOUR_STATE+" != 'error'"
				);
				break;
			case 4:
				sBuffer.append(
						" and "+PC_FIVE_STATE+" is not null and "+PC_FIVE_STATE+" != '' and "+PC_FIVE_STATE+" != 'error'"
				);
				break;case 5:
					sBuffer.append(
							" and "+PC_SIX_STATE+" is not null and "+PC_SIX_STATE+" != '' and "+PC_SIX_STATE+" != 'error'"
					);
					break;case 6:
						sBuffer.append(
								" and "+PC_SEVEN_STATE+" is not null and "+PC_SEVEN_STATE+" != '' and "+PC_SEVEN_STATE+" != 'error'"
						);
						break;case 7:
							sBuffer.append(
									" and "+PC_EIGHT_STATE+" is not null and "+PC_EIGHT_STATE+" != '' and "+PC_EIGHT_STATE+" != 'error'"
							);
							break;case 8:
								sBuffer.append(
										" and "+PC_NINE_STATE+" is not null and "+PC_NINE_STATE+" != '' and "+PC_NINE_STATE+" != 'error'"
								);
								break;
			}
		}
		// Uses the same where clause as checkIsFinsh, here for a select instead of a delete. A row
		// with any unfinished slot yields no cursor row, so result stays null and the empty string
		// is returned.
		String query="select * from "+MUSIC_STORY_TABLE+" where "+MUSIC_STORY_ID+" = ?"+sBuffer.toString();
		Cursor rawQuery = db.rawQuery(query, new String[]{share_id});
		
		// result is recreated for each row, but with the id as primary key at most one row
		// matches, so the loop body runs once or not at all.
		while (rawQuery.moveToNext()) {
			result=new StringBuffer();
			// Reading the values in slot order keeps the comma-joined output aligned with photo
			// indexes 0 to nums-1. Iterations past 8 match no case and append nothing.
			for (int i = 0; i < nums; i++) {
				switch (i) {
				case 0:
					result.append(rawQuery.getString(rawQuery.getColumnIndex(PC_ONE_STATE))+",");
					break;
				case 1:
					result.append(rawQuery.getString(rawQuery.getColumnIndex(PC_TWO_STATE))+",");
					break;
				case 2:
					result.append(rawQuery.getString(rawQuery.getColumnIndex(PC_THREE_STATE))+",");
					break;
				case 3:
					result.append(rawQuery.getString(rawQuery.getColumnIndex(PC_FOUR_STATE))+",");
					break;
				case 4:
					result.append(rawQuery.getString(rawQuery.getColumnIndex(PC_FIVE_STATE))+",");
					break;case 5:
						result.append(rawQuery.getString(rawQuery.getColumnIndex(PC_SIX_STATE))+",");
						break;case 6:
							result.append(rawQuery.getString(rawQuery.getColumnIndex(PC_SEVEN_STATE))+",");
							break;case 7:
								result.append(rawQuery.getString(rawQuery.getColumnIndex(PC_EIGHT_STATE))+",");
								break;case 8:
									result.append(rawQuery.getString(rawQuery.getColumnIndex(PC_NINE_STATE))+",");
									break;
				}
			}
		}
		rawQuery.close();
		db.close();
		return result!=null?result.toString():"";
	}
	
	/**
	 * Returns the first row whose upload state is the string '0', built the same way as a getAll
	 * entry, or null when no such row exists. Without an order by clause, the row picked is
	 * whichever one SQLite returns first.
	 */
	public Share getTopByNoUpload() {
		SQLiteDatabase db=getReadableDatabase();
		Music music;
		// Starts as null so that a caller can tell no pending row was found.
		Share share = null;
		Map<String,String> maps;
		ArrayList<String> photoPath;
		String query="select * from "+MUSIC_STORY_TABLE+" where "+UPLOAD_STATE+" = '0' limit 1 ";
		Cursor rawQuery = db.rawQuery(query, null);
		while(rawQuery.moveToNext()){
			share=new Share();
			music=new Music();
			photoPath = new ArrayList<String>();
			maps = new HashMap<String,String>();
			share.setShareId(String.valueOf(rawQuery.getInt(rawQuery.getColumnIndex(MUSIC_STORY_ID))));
			share.setShareContent(rawQuery.getString(rawQuery.getColumnIndex(MUSIC_STORY_CONTEXT)));
			share.setAddTime(rawQuery.getString(rawQuery.getColumnIndex(ADDTIME)));
			share.setState(rawQuery.getString(rawQuery.getColumnIndex(UPLOAD_STATE)));
			// Uses the same slot mapping as getAll: keys "0" to "8" hold paths and "n0" to "n8"
			// hold states, and empty slots are skipped.
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_ONE)))){
				photoPath.add(rawQuery.getString(rawQuery.getColumnIndex(PC_ONE)));
				maps.put("0", rawQuery.getString(rawQuery.getColumnIndex(PC_ONE)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_TWO)))){
				photoPath.add(rawQuery.getString(rawQuery.getColumnIndex(PC_TWO)));
				maps.put("1", rawQuery.getString(rawQuery.getColumnIndex(PC_TWO)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_THREE)))){
				photoPath.add(rawQuery.getString(rawQuery.getColumnIndex(PC_THREE)));
				maps.put("2", rawQuery.getString(rawQuery.getColumnIndex(PC_THREE)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_FOUR)))){
				photoPath.add(rawQuery.getString(rawQuery.getColumnIndex(PC_FOUR)));
				maps.put("3", rawQuery.getString(rawQuery.getColumnIndex(PC_FOUR)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_FIVE)))){
				photoPath.add(rawQuery.getString(rawQuery.getColumnIndex(PC_FIVE)));
				maps.put("4", rawQuery.getString(rawQuery.getColumnIndex(PC_FIVE)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_SIX)))){
				photoPath.add(rawQuery.getString(rawQuery.getColumnIndex(PC_SIX)));
				maps.put("5", rawQuery.getString(rawQuery.getColumnIndex(PC_SIX)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_SEVEN)))){
				photoPath.add(rawQuery.getString(rawQuery.getColumnIndex(PC_SEVEN)));
				maps.put("6", rawQuery.getString(rawQuery.getColumnIndex(PC_SEVEN)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_EIGHT)))){
				photoPath.add(rawQuery.getString(rawQuery.getColumnIndex(PC_EIGHT)));
				maps.put("7", rawQuery.getString(rawQuery.getColumnIndex(PC_EIGHT)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_NINE)))){
				photoPath.add(rawQuery.getString(rawQuery.getColumnIndex(PC_NINE)));
				maps.put("8", rawQuery.getString(rawQuery.getColumnIndex(PC_NINE)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_ONE_STATE)))){
				maps.put("n0", rawQuery.getString(rawQuery.getColumnIndex(PC_ONE_STATE)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_TWO_STATE)))){
				maps.put("n1", rawQuery.getString(rawQuery.getColumnIndex(PC_TWO_STATE)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_THREE_STATE)))){
				maps.put("n2", rawQuery.getString(rawQuery.getColumnIndex(PC_THREE_STATE)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_FOUR_STATE)))){
				maps.put("n3", rawQuery.getString(rawQuery.getColumnIndex(PC_FOUR_STATE)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_FIVE_STATE)))){
				maps.put("n4", rawQuery.getString(rawQuery.getColumnIndex(PC_FIVE_STATE)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_SIX_STATE)))){
				maps.put("n5", rawQuery.getString(rawQuery.getColumnIndex(PC_SIX_STATE)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_SEVEN_STATE)))){
				maps.put("n6", rawQuery.getString(rawQuery.getColumnIndex(PC_SEVEN_STATE)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_EIGHT_STATE)))){
				maps.put("n7", rawQuery.getString(rawQuery.getColumnIndex(PC_EIGHT_STATE)));
			}
			if(!TextUtils.isEmpty(rawQuery.getString(rawQuery.getColumnIndex(PC_NINE_STATE)))){
				maps.put("n8", rawQuery.getString(rawQuery.getColumnIndex(PC_NINE_STATE)));
			}
			music.setSid(rawQuery.getString(rawQuery.getColumnIndex(MUSIC_ID)));
			music.setName(rawQuery.getString(rawQuery.getColumnIndex(MUSIC_NAME)));
			music.setArtist(rawQuery.getString(rawQuery.getColumnIndex(SINGERNAME)));
			music.setSingerPicDir(rawQuery.getString(rawQuery.getColumnIndex(SINGER_PIC)));
			share.setPhotoPath(photoPath);
			share.setMapPaths(maps);
			share.setMusic(music);
		}
		rawQuery.close();
		db.close();
		return share;
	}
	

	/**
	 * Writes a new row from the share and its Music and returns the new row id, or -1 when SQLite
	 * rejects the insert. State columns are left unset, so they start null, and checkIsFinsh with
	 * nums above 0 deletes nothing until updateStoryById has filled them.
	 */
	public long InsertShare(Share share) {
		SQLiteDatabase db=getWritableDatabase();
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date=new Date();
		ContentValues value=new ContentValues();
		value.put(MUSIC_STORY_CONTEXT, share.getShareContent());
		value.put(UPLOAD_STATE, share.getState());
		// This value is replaced by the later put of ADDTIME, because ContentValues keeps one
		// value per key. The stored time is therefore the current time, formatted as yyyy-MM-dd
		// HH:mm:ss.
		value.put(ADDTIME, share.getAddTime());
		value.put(SINGER_PIC, share.getMusic().getSingerPicDir());
		value.put(SINGERNAME, share.getMusic().getArtist());
		value.put(MUSIC_ID, share.getMusic().getSid());
		value.put(MUSIC_NAME, share.getMusic().getName());
		value.put(ADDTIME, format.format(date));
		// The list size decides how many leading slots to fill: 3 paths fill pc_one to pc_three
		// and leave the other six null. Sizes 0 and above 9 match no case, so no path column is
		// written for them.
		int nums=share.getPhotoPath().size();
		switch (nums) {
		case 1:
			value.put(PC_ONE, share.getPhotoPath().get(0));
			break;
		case 2:
			value.put(PC_ONE, share.getPhotoPath().get(0));
			value.put(PC_TWO, share.getPhotoPath().get(1));
			break;
		case 3:
			value.put(PC_ONE, share.getPhotoPath().get(0));
			value.put(PC_TWO, share.getPhotoPath().get(1));
			value.put(PC_THREE, share.getPhotoPath().get(2));
			break;
		case 4:
			value.put(PC_ONE, share.getPhotoPath().get(0));
			value.put(PC_TWO, share.getPhotoPath().get(1));
			value.put(PC_THREE, share.getPhotoPath().get(2));
			value.put(PC_FOUR, share.getPhotoPath().get(3));
			break;
		case 5:
			value.put(PC_ONE, share.getPhotoPath().get(0));
			value.put(PC_TWO, share.getPhotoPath().get(1));
			value.put(PC_THREE, share.getPhotoPath().get(2));
			value.put(PC_FOUR, share.getPhotoPath().get(3));
			value.put(PC_FIVE, share.getPhotoPath().get(4));
			break;
		case 6:
			value.put(PC_ONE, share.getPhotoPath().get(0));
			value.put(PC_TWO, share.getPhotoPath().get(1));
			value.put(PC_THREE, share.getPhotoPath().get(2));
			value.put(PC_FOUR, share.getPhotoPath().get(3));
			value.put(PC_FIVE, share.getPhotoPath().get(4));
			value.put(PC_SIX, share.getPhotoPath().get(5));
			break;
		case 7:
			value.put(PC_ONE, share.getPhotoPath().get(0));
			value.put(PC_TWO, share.getPhotoPath().get(1));
			value.put(PC_THREE, share.getPhotoPath().get(2));
			value.put(PC_FOUR, share.getPhotoPath().get(3));
			value.put(PC_FIVE, share.getPhotoPath().get(4));
			value.put(PC_SIX, share.getPhotoPath().get(5));
			value.put(PC_SEVEN, share.getPhotoPath().get(6));
			break;
		case 8:
			value.put(PC_ONE, share.getPhotoPath().get(0));
			value.put(PC_TWO, share.getPhotoPath().get(1));
			value.put(PC_THREE, share.getPhotoPath().get(2));
			value.put(PC_FOUR, share.getPhotoPath().get(3));
			value.put(PC_FIVE, share.getPhotoPath().get(4));
			value.put(PC_SIX, share.getPhotoPath().get(5));
			value.put(PC_SEVEN, share.getPhotoPath().get(6));
			value.put(PC_EIGHT, share.getPhotoPath().get(7));
			break;
			case 9:
				value.put(PC_ONE, share.getPhotoPath().get(0));
				value.put(PC_TWO, share.getPhotoPath().get(1));
				value.put(PC_THREE, share.getPhotoPath().get(2));
				value.put(PC_FOUR, share.getPhotoPath().get(3));
				value.put(PC_FIVE, share.getPhotoPath().get(4));
				value.put(PC_SIX, share.getPhotoPath().get(5));
				value.put(PC_SEVEN, share.getPhotoPath().get(6));
				value.put(PC_EIGHT, share.getPhotoPath().get(7));
				value.put(PC_NINE, share.getPhotoPath().get(8));
				break;
		}
		// The message with what 2020 is posted whatever the insert returned, and before the handle
		// is closed.
		long insert = db.insert(MUSIC_STORY_TABLE, null, value);
		Message message=new Message();
		message.what=2020;
		EventBus.getDefault().post(message);
		db.close();
		return insert;
	}
	
	/**
	 * Deletes the row with this id with no condition on its states, unlike checkIsFinsh. It
	 * returns the number of rows removed, which is 0 when the id is unknown.
	 */
	public int deleteWhereStoryId(String share_id) {
		SQLiteDatabase db=getReadableDatabase();
		int delete = db.delete(MUSIC_STORY_TABLE, MUSIC_STORY_ID+"=?", new String[]{share_id});
		db.close();
		return delete;
	}

	/**
	 * 更新每个状态的字段
	 */
	public int updateStoryById(String share_id, int index, String state) {
		SQLiteDatabase db=getWritableDatabase();
		String whereClause = MUSIC_STORY_ID+"=?";
		ContentValues value=new ContentValues();
		// index selects state slot 0 to 8, the same order InsertShare uses for photo paths. An
		// index outside that range leaves the ContentValues empty, and SQLiteDatabase.update
		// throws IllegalArgumentException for empty values.
		switch (index) {
		case 0:
			value.put(PC_ONE_STATE, state);
			break;
		case 1:
			value.put(PC_TWO_STATE, state);
			break;
		case 2:
			value.put(PC_THREE_STATE, state);
			break;
		case 3:
			value.put(PC_FOUR_STATE, state);
			break;
		case 4:
			value.put(PC_FIVE_STATE, state);
			break;
		case 5:
			value.put(PC_SIX_STATE, state);
			break;
		case 6:
			value.put(PC_SEVEN_STATE, state);
			break;
		case 7:
			value.put(PC_EIGHT_STATE, state);
			break;
		case 8:
			value.put(PC_NINE_STATE, state);
			break;
		}
		// Returns the number of rows updated, which is 0 when no row has this id. No event is
		// posted here, unlike updateStoryStateById.
		int update = db.update(MUSIC_STORY_TABLE, value, whereClause, new String[]{share_id});
		return update;
	}
	
	/**
	 * 更新MUSIC_STORY的STATE
	 */
	public int updateStoryStateById(String share_id, String state) {
		SQLiteDatabase db=getWritableDatabase();
		String whereClause = MUSIC_STORY_ID+"=?";
		ContentValues value=new ContentValues();
		// The state is stored exactly as given. getTopByNoUpload only picks rows whose value
		// equals '0', so writing any other string takes the row out of that selection.
		value.put(UPLOAD_STATE, state);
		int update = db.update(MUSIC_STORY_TABLE, value, whereClause, new String[]{share_id});
		// Posts the same what code 2020 as InsertShare, so a receiver cannot tell an insert from
		// an upload state change by the code alone.
		Message message=new Message();
		message.what=2020;
		EventBus.getDefault().post(message);
		return update;
	}
	
}
