package com.altavia.niuniumusic.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import com.altavia.niuniumusic.bean.Music;

import java.io.File;

/**
 * 铃声管理：把文件设为来电、通知、闹钟、短信铃声，读取当前的系统铃声。
 * 类型：0 来电，1 通知，2 闹钟，4 短信。
 */
public class RingManage {

	/**
	 * 短信铃声由本应用的 ChageRingReceiver 接收保存
	 */
	private static final String ACTION_CHANGE_MESSAGE_RING = "com.android.mms.change.ring";

	/**
	 * 让媒体库扫描这个文件
	 */
	public static void addMyMediaStore(Context context, String path) {
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}

	/**
	 * 把文件登记到媒体库（标记为对应的铃声类型）后设为默认铃声。没有修改系统设置的权限或失败时返回 false。
	 */
	public static boolean setVoice(Context context, String path, int type) {
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		try {
			Uri uri = insertRing(context, file, type);
			if (uri == null) {
				return false;
			}
			if (type == 4) {
				// A message ring only sends a broadcast. True means the broadcast was sent, not
				// that the ring was saved.
				sendMessageRing(context, uri);
				return true;
			}
			return setDefault(context, ringtoneType(type), uri);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void setMyRingtone(Context context, String path) {
		setDefault(context, RingtoneManager.TYPE_RINGTONE, Uri.fromFile(new File(path)));
	}

	public static void setMyNotification(Context context, String path) {
		setDefault(context, RingtoneManager.TYPE_NOTIFICATION, Uri.fromFile(new File(path)));
	}

	public static void setMyAlarm(Context context, String path) {
		setDefault(context, RingtoneManager.TYPE_ALARM, Uri.fromFile(new File(path)));
	}

	public static void setMyMessage(Context context, String path) {
		sendMessageRing(context, Uri.fromFile(new File(path)));
	}

	public static Music getRingTone(Context context) {
		return getDefault(context, RingtoneManager.TYPE_RINGTONE);
	}

	public static Music getMyNotification(Context context) {
		return getDefault(context, RingtoneManager.TYPE_NOTIFICATION);
	}

	public static Music getMyAlarm(Context context) {
		return getDefault(context, RingtoneManager.TYPE_ALARM);
	}

	/**
	 * Type 1 maps to notification and 2 to alarm. Every other value, including 0 and the unused 3,
	 * maps to the incoming-call ringtone.
	 */
	private static int ringtoneType(int type) {
		switch (type) {
		case 1:
			return RingtoneManager.TYPE_NOTIFICATION;
		case 2:
			return RingtoneManager.TYPE_ALARM;
		default:
			return RingtoneManager.TYPE_RINGTONE;
		}
	}

	private static boolean setDefault(Context context, int ringtoneType, Uri uri) {
		// From API 23 the app needs the user-granted write-settings permission. Without it the
		// call returns false instead of throwing.
		if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(context)) {
			DebugLog.systemOutPring("没有修改系统设置的权限");
			return false;
		}
		try {
			RingtoneManager.setActualDefaultRingtoneUri(context, ringtoneType, uri);
			return true;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static void sendMessageRing(Context context, Uri uri) {
		Intent intent = new Intent(ACTION_CHANGE_MESSAGE_RING);
		// The package restriction means only receivers inside this app get the new message ring.
		intent.setPackage(context.getPackageName());
		intent.putExtra("newUri", uri.toString());
		context.sendBroadcast(intent);
	}

	/**
	 * 在媒体库里找到或插入这个文件，返回它的 Uri
	 */
	private static Uri insertRing(Context context, File file, int type) {
		ContentResolver resolver = context.getContentResolver();
		// Picks the audio table that matches the file's location. The same URI is used for both
		// the lookup and the insert.
		Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
		Cursor cursor = resolver.query(contentUri, new String[] { MediaStore.Audio.Media._ID },
				MediaStore.Audio.Media.DATA + "=?", new String[] { file.getAbsolutePath() }, null);
		if (cursor != null) {
			try {
				// An existing row with the same DATA path is reused, so a file set twice does not
				// get a duplicate entry.
				if (cursor.moveToFirst()) {
					return Uri.withAppendedPath(contentUri, String.valueOf(cursor.getLong(0)));
				}
			} finally {
				cursor.close();
			}
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, file.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		// Only the flag for the chosen type is set. Type 4 is marked as a notification sound, and
		// IS_MUSIC is false, so the file is not listed as music.
		values.put(MediaStore.Audio.Media.IS_RINGTONE, type == 0);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == 1 || type == 4);
		values.put(MediaStore.Audio.Media.IS_ALARM, type == 2);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		// Null when the insert fails, which setVoice turns into false.
		return resolver.insert(contentUri, values);
	}

	/**
	 * 当前的默认铃声；没有设置时返回 null
	 */
	private static Music getDefault(Context context, int ringtoneType) {
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, ringtoneType);
		if (uri == null) {
			return null;
		}
		Music music = new Music();
		// The URI is kept as the path in case the query below finds no row or throws.
		music.setMusicPath(uri.toString());
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] {
					MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
					MediaStore.Audio.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				music.setName(cursor.getString(0));
				music.setArtist(cursor.getString(1));
				// On success the path becomes the file path from the DATA column, replacing the
				// URI.
				music.setMusicPath(cursor.getString(2));
				return music;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// This fallback runs when the query fails or is empty: only the name is filled, and it is
		// left unset if no Ringtone can be made.
		Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
		if (ringtone != null) {
			music.setName(ringtone.getTitle(context));
		}
		return music;
	}
}
