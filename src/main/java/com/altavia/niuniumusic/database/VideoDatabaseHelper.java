/*
 * Records and looks up video downloads in the video_info table, using the database supplied by the
 * DatabaseHelper base class. Lookups match on a network URL, a local file path or a download-state
 * string, pass the argument through sqliteEscape, and rebuild each row into a Video by column
 * position, passing text columns through sqliteEscape1. insertVideo passes stored values through
 * sqliteEscape, so lookups have to apply the same step for their arguments to match. Each method
 * opens the database, runs one query or statement, closes cursor and database, and returns a
 * count, row id, Video or list.
 */
package com.altavia.niuniumusic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.altavia.niuniumusic.bean.Video;

import java.util.ArrayList;

/**
 * 对javaBean video的常用操作 通常用来处理下载
 */
public class VideoDatabaseHelper extends DatabaseHelper {

	public VideoDatabaseHelper(Context context) {
		super(context);
	}

	/**
	 * Removes every row whose net_path equals the URL after sqliteEscape and returns the number of
	 * rows deleted.
	 */
	public int deleteVideoInfo(String netPath) {
		SQLiteDatabase db = this.getWritableDatabase();
		String s = "net_path = ?";
		// The argument goes through sqliteEscape because insertVideo stored net_path in that form;
		// a raw URL could fail to match the stored text.
		String s2 = sqliteEscape(netPath);
		int temp = db.delete("video_info", s,
				new String[] { s2 });
		db.close();
		return temp;
	}

	/**
	 * Sets download_state on every row with this net_path; the new state is stored exactly as
	 * passed, without sqliteEscape, and the count of changed rows is returned.
	 */
	public int updateVideoDownloadStateByUrl(String url, String downloadState) {
		SQLiteDatabase db = this.getWritableDatabase();

		String s = "net_path = ?";
		String s2 = sqliteEscape(url);

		ContentValues cv = new ContentValues();
		cv.put("download_state", downloadState);

		int temp = db.update("video_info", cv, s, new String[] { s2 });
		db.close();
		return temp;
	}

	/**
	 * Moves every row in oldState to newState with a single UPDATE, for example
	 * changeDownloadState("2", "1") turns all rows at "2" into "1"; returns how many rows moved.
	 */
	public int changeDownloadState(String oldState, String newState) {
		SQLiteDatabase db = this.getWritableDatabase();

		String s = "download_state = ?";
		String s2 = sqliteEscape(oldState);

		ContentValues cv = new ContentValues();
		cv.put("download_state", newState);

		int temp = db.update("video_info", cv, s, new String[] { s2 });
		db.close();
		return temp;
	}

	/**
	 * 根据下载状态来删除
	 * 
	 * @param downloadState
	 * @return
	 */
	public int deleteDownloadState(String downloadState) {
		SQLiteDatabase db = this.getWritableDatabase();
		String s = "download_state = ?";
		// The state is matched exactly as passed, with no sqliteEscape, so it must equal the
		// stored text character for character.
		int temp = db.delete("video_info", s,
				new String[] { downloadState });
		db.close();
		return temp;
	}

	public Video selectDownloadingVideoByUrl(String path) {
		SQLiteDatabase db = this.getReadableDatabase();
		// A row must match the URL and also have the literal state '1' or '2'; rows in any other
		// state are not returned here.
		String selection = "net_path = ? and ("
				+ "download_state = '2' or "
				+ "download_state = '1')";
		String[] selectionArgs = { sqliteEscape(path) };
		Cursor cursor = db.query("video_info", null, selection,
				selectionArgs, null, null, null);

		Video videoInfo = null;
		if (cursor != null) {
			// On an empty result moveToFirst leaves the cursor past the end, so the loop is
			// skipped and null is returned.
			cursor.moveToFirst();
			// If several rows share the URL, each pass replaces videoInfo, so the last row read is
			// the one returned.
			while (!cursor.isAfterLast()) {

				videoInfo = new Video();
				// Columns are read by position, index 0 as the file path through index 13 as the
				// platform id; this only holds while video_info keeps that column order, and
				// adding or moving a column there shifts every field.
				videoInfo.setVideoPath(sqliteEscape1(cursor.getString(0)));
				videoInfo.setVideoImageUrl(sqliteEscape1(cursor.getString(1)));
				videoInfo.setVideoUrl(sqliteEscape1(cursor.getString(2)));
				videoInfo.setVideoName(sqliteEscape1(cursor.getString(3)));
				videoInfo.setVideoDescraption(sqliteEscape1(cursor.getString(4)));
				videoInfo.setVideoType(cursor.getInt(5));
				videoInfo.setVideoArtist(sqliteEscape1(cursor.getString(6)));
				videoInfo.setVideoArtistId(sqliteEscape1(cursor.getString(7)));
				// isFavoriate was written from a boolean, which SQLite stores as 1 or 0, so only
				// the text "1" reads back as true; null or "0" give false.
				if (cursor.getString(8) != null
						&& cursor.getString(8).equals("1")) {
					videoInfo.setFavoriate(true);
				} else {
					videoInfo.setFavoriate(false);
				}
				videoInfo.setDownloadState(sqliteEscape1(cursor.getString(9)));
				// _id, downSize and totalSize are parsed from text; a null or non-numeric value
				// makes Integer.parseInt throw NumberFormatException.
				videoInfo.set_id(Integer.parseInt(cursor.getString(10)));
				videoInfo.setDownSize(Integer.parseInt(cursor.getString(11)));
				videoInfo.setTotalSize(Integer.parseInt(cursor.getString(12)));
				videoInfo.setPlatformId(cursor.getString(13));

				cursor.moveToNext();
			}

			cursor.close();

			if (db != null) {
				db.close();
			}

			return videoInfo;
		} else {

			if (db != null) {
				db.close();
			}

			return videoInfo;
		}

	}

	/**
	 * 根据video的网络路径查询
	 * 
	 * @param path
	 * @return
	 */
	public Video selectVideoByUrl(String path) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Same row mapping as selectDownloadingVideoByUrl, but rows in any download state match
		// the URL.
		String selection = "net_path = ?";
		String[] selectionArgs = { sqliteEscape(path) };
		Cursor cursor = db.query("video_info", null, selection,
				selectionArgs, null, null, null);

		Video videoInfo = null;
		if (cursor != null) {
			cursor.moveToFirst();
			// With duplicate URLs the last row read wins; with none, null is returned.
			while (!cursor.isAfterLast()) {

				videoInfo = new Video();
				videoInfo.setVideoPath(sqliteEscape1(cursor.getString(0)));
				videoInfo.setVideoImageUrl(sqliteEscape1(cursor.getString(1)));
				videoInfo.setVideoUrl(sqliteEscape1(cursor.getString(2)));
				videoInfo.setVideoName(sqliteEscape1(cursor.getString(3)));
				videoInfo.setVideoDescraption(sqliteEscape1(cursor.getString(4)));
				videoInfo.setVideoType(cursor.getInt(5));
				videoInfo.setVideoArtist(sqliteEscape1(cursor.getString(6)));
				videoInfo.setVideoArtistId(sqliteEscape1(cursor.getString(7)));
				if (cursor.getString(8) != null
						&& cursor.getString(8).equals("1")) {
					videoInfo.setFavoriate(true);
				} else {
					videoInfo.setFavoriate(false);
				}

				videoInfo.setDownloadState(sqliteEscape1(cursor.getString(9)));
				videoInfo.set_id(Integer.parseInt(cursor.getString(10)));
				videoInfo.setDownSize(Integer.parseInt(cursor.getString(11)));
				videoInfo.setTotalSize(Integer.parseInt(cursor.getString(12)));
				videoInfo.setPlatformId(cursor.getString(13));

				cursor.moveToNext();
			}

			cursor.close();

			if (db != null) {
				db.close();
			}

			return videoInfo;
		} else {

			if (db != null) {
				db.close();
			}

			return videoInfo;
		}
	}

	/**
	 * Inserts one row and returns its row id, or -1 if SQLiteDatabase.insert fails.
	 */
	public long insertVideo(Video videoInfo) {
		SQLiteDatabase db = this.getWritableDatabase();
		// setTransactionSuccessful must come before endTransaction for the insert to be committed;
		// without it endTransaction rolls the insert back.
		db.beginTransaction();

		ContentValues cv = new ContentValues();

		// file_path is put even when the path is null, so that column is always named in the
		// insert.
		cv.put("file_path", sqliteEscape(videoInfo.getVideoPath()));

		// Fields that are null are left out of the ContentValues, so those columns take the
		// table's default instead of the escaped value.
		if (videoInfo.getPlatformId() != null) {
			cv.put("id", sqliteEscape(videoInfo.getPlatformId()));
		}

		if (videoInfo.getVideoPath() != null) {
			cv.put("file_path", sqliteEscape(videoInfo.getVideoPath()));
		}

		if (videoInfo.getVideoImageUrl() != null) {
			cv.put("pic_path", sqliteEscape(videoInfo.getVideoImageUrl()));
		}

		if (videoInfo.getVideoUrl() != null) {
			cv.put("net_path", sqliteEscape(videoInfo.getVideoUrl()));

		}

		if (videoInfo.getVideoName() != null) {
			cv.put("title", sqliteEscape(videoInfo.getVideoName()));
		}

		if (videoInfo.getVideoDescraption() != null) {
			cv.put("descraption",
					sqliteEscape(videoInfo.getVideoDescraption()));
		}

		// The int type is turned into text first, for example 3 becomes "3", and then passed
		// through sqliteEscape.
		cv.put("type", sqliteEscape(videoInfo.getVideoType() + ""));

		if (videoInfo.getVideoArtist() != null) {
			cv.put("singer_name",
					sqliteEscape(videoInfo.getVideoArtist()));
		}

		if (videoInfo.getVideoArtistId() != null) {
			cv.put("singer_id",
					sqliteEscape(videoInfo.getVideoArtistId()));
		}

		// The boolean is stored as 1 or 0; the select methods compare the text of column 8 with
		// "1".
		cv.put("isFavoriate", videoInfo.isFavoriate());

		if (videoInfo.getDownloadState() != null) {
			cv.put("download_state", sqliteEscape(videoInfo.getDownloadState()));
		}
		// _id is written from the Video, not left for SQLite to assign.
		cv.put("_id", videoInfo.get_id());
		cv.put("downSize", videoInfo.getDownSize());
		cv.put("totalSize", videoInfo.getTotalSize());
		
		if(videoInfo.getPlatformId() != null){
			cv.put("id", sqliteEscape(videoInfo
					.getPlatformId()));
		}

		long row = db.insert("video_info", null, cv);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();

		return row;
	}

	/**
	 * Returns every row whose state is "1" or "2", in whatever order SQLite yields them since no
	 * ORDER BY is given; the result is an empty list, not null, when nothing matches.
	 */
	public ArrayList<Video> selectDownloadVideos() {
		SQLiteDatabase db = this.getReadableDatabase();

		ArrayList<Video> downloadInfos = new ArrayList<Video>();

		String selection = "download_state = ? or "
				+ "download_state = ?";
		// Binding "2" and "1" as arguments matches the same rows as the literal '1' or '2' test in
		// selectDownloadingVideoByUrl.
		String[] selectionArgs = { "2", "1" };

		Cursor cursor = db.query("video_info", null, selection,
				selectionArgs, null, null, null);
		Video videoInfo = null;

		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				videoInfo = new Video();
				videoInfo.setVideoPath(sqliteEscape1(cursor.getString(0)));
				videoInfo.setVideoImageUrl(sqliteEscape1(cursor.getString(1)));
				videoInfo.setVideoUrl(sqliteEscape1(cursor.getString(2)));
				videoInfo.setVideoName(sqliteEscape1(cursor.getString(3)));
				videoInfo.setVideoDescraption(sqliteEscape1(cursor.getString(4)));
				videoInfo.setVideoType(cursor.getInt(5));
				videoInfo.setVideoArtist(sqliteEscape1(cursor.getString(6)));
				videoInfo.setVideoArtistId(sqliteEscape1(cursor.getString(7)));
				if (cursor.getString(8) != null
						&& cursor.getString(8).equals("1")) {
					videoInfo.setFavoriate(true);
				} else {
					videoInfo.setFavoriate(false);
				}

				videoInfo.setDownloadState(sqliteEscape1(cursor.getString(9)));
				videoInfo.set_id(Integer.parseInt(cursor.getString(10)));
				videoInfo.setDownSize(Integer.parseInt(cursor.getString(11)));
				videoInfo.setTotalSize(Integer.parseInt(cursor.getString(12)));
				videoInfo.setPlatformId(cursor.getString(13));
				downloadInfos.add(videoInfo);
				cursor.moveToNext();
			}

			cursor.close();

			if (db != null) {
				db.close();
			}
			return downloadInfos;
		} else {
			if (db != null) {
				db.close();
			}
			return downloadInfos;
		}
	}

	/**
	 * 根据状态码查询video
	 * 
	 * @param downloadState
	 * @return
	 */
	public ArrayList<Video> selectVideosByDownloadState(String downloadState) {
		SQLiteDatabase db = this.getReadableDatabase();

		ArrayList<Video> downloadInfos = new ArrayList<Video>();

		// Matches download_state exactly as given, without sqliteEscape; an empty list is returned
		// when nothing matches.
		String selection = "download_state = ?";
		String[] selectionArgs = { downloadState };

		Cursor cursor = db.query("video_info", null, selection,
				selectionArgs, null, null, null);
		Video videoInfo = null;

		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				videoInfo = new Video();
				videoInfo.setVideoPath(sqliteEscape1(cursor.getString(0)));
				videoInfo.setVideoImageUrl(sqliteEscape1(cursor.getString(1)));
				videoInfo.setVideoUrl(sqliteEscape1(cursor.getString(2)));
				videoInfo.setVideoName(sqliteEscape1(cursor.getString(3)));
				videoInfo.setVideoDescraption(sqliteEscape1(cursor.getString(4)));
				videoInfo.setVideoType(cursor.getInt(5));
				videoInfo.setVideoArtist(sqliteEscape1(cursor.getString(6)));
				videoInfo.setVideoArtistId(sqliteEscape1(cursor.getString(7)));
				if (cursor.getString(8) != null
						&& cursor.getString(8).equals("1")) {
					videoInfo.setFavoriate(true);
				} else {
					videoInfo.setFavoriate(false);
				}
				videoInfo.setDownloadState(sqliteEscape1(cursor.getString(9)));
				videoInfo.set_id(Integer.parseInt(cursor.getString(10)));
				videoInfo.setDownSize(Integer.parseInt(cursor.getString(11)));
				videoInfo.setTotalSize(Integer.parseInt(cursor.getString(12)));
				videoInfo.setPlatformId(cursor.getString(13));
				downloadInfos.add(videoInfo);
				cursor.moveToNext();
			}
			cursor.close();

			if (db != null) {
				db.close();
			}
			return downloadInfos;
		} else {
			if (db != null) {
				db.close();
			}
			return downloadInfos;
		}
	}

	/**
	 * Looks up by the local file_path, which insertVideo stored after sqliteEscape, and returns
	 * the first matching row or null.
	 */
	public Video selectVideoByVideoPath(String videoPath) {

		Video video = null;

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query("video_info", null,
				"file_path = ?",
				new String[] { sqliteEscape(videoPath) }, null, null, null);

		if (cursor == null) {

			if (db != null) {
				db.close();
			}

			return video;
		} else {

			// Unlike the loop-based lookups, only the first row is read when several share a path.
			if (cursor.getCount() >= 1) {
				cursor.moveToFirst();
				video = new Video();
				video.setVideoPath(sqliteEscape1(cursor.getString(0)));
				video.setVideoImageUrl(sqliteEscape1(cursor.getString(1)));
				video.setVideoUrl(sqliteEscape1(cursor.getString(2)));
				video.setVideoName(sqliteEscape1(cursor.getString(3)));
				video.setVideoDescraption(sqliteEscape1(cursor.getString(4)));
				video.setVideoType(cursor.getInt(5));
				video.setVideoArtist(sqliteEscape1(cursor.getString(6)));
				video.setVideoArtistId(sqliteEscape1(cursor.getString(7)));
				if (cursor.getString(8) != null
						&& cursor.getString(8).equals("1")) {
					video.setFavoriate(true);
				} else {
					video.setFavoriate(false);
				}
				
				video.setDownloadState(sqliteEscape1(cursor.getString(9)));
				video.set_id(Integer.parseInt(cursor.getString(10)));
				video.setDownSize(Integer.parseInt(cursor.getString(11)));
				video.setTotalSize(Integer.parseInt(cursor.getString(12)));
				video.setPlatformId(cursor.getString(13));

				cursor.close();

				if (db != null) {
					db.close();
				}

				return video;
			} else {
				cursor.close();

				if (db != null) {
					db.close();
				}

				return video;
			}
		}
	}
}
