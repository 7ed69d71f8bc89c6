// Stand-in part of the carrier music SDK (com.cmsc.cmmusic): reads the content-server stand-in's data folder (stub.data.dir) and answers orders unpaid.
package com.cmsc.cmmusic.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.OrderResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;

public final class CarrierData {
	static final String SUCCESS = "000000";
	static final String UNPAID = "999002";

	private CarrierData() {
	}

	/** The setting of carrier.json under that key, or the default. */
	public static String setting(String key, String defaultValue) {
		try {
			return new JSONObject(read("carrier.json")).optString(key, defaultValue);
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	/** The array of a data file; empty when the file is missing or unreadable. */
	static JSONArray array(String name) {
		try {
			return new JSONArray(read(name));
		} catch (Exception ex) {
			Log.w("cmmusic", "no data in " + name + ": " + ex);
			return new JSONArray();
		}
	}

	private static String read(String name) throws Exception {
		File file = new File(System.getProperty("stub.data.dir", "stubs/server/data"), name);
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/** A song of songs.json as the SDK describes it: the carrier's ids are initialId and initialSingerId. */
	static MusicInfo musicInfo(JSONObject song) {
		MusicInfo info = new MusicInfo();
		info.setMusicId(song.optString("initialId"));
		info.setSingerId(song.optString("initialSingerId"));
		info.setSongName(song.optString("name"));
		info.setSingerName(song.optString("singerName"));
		info.setPrice(song.optString("price"));
		info.setSongListenDir(song.optString("musicPath"));
		info.setAlbumPicDir(song.optString("musicPicPath"));
		info.setSingerPicDir(song.optString("musicSingerPicPath"));
		info.setLrcDir(song.optString("lrcPath"));
		return info;
	}

	/** Every order answers on the main thread: not paid, nothing charged. */
	static void refuse(final CMMusicCallback<OrderResult> callback) {
		final OrderResult result = new OrderResult();
		result.setResCode(UNPAID);
		result.setResMsg("未支付");
		result.setResultCode(2);
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.operationResult(result);
				}
			});
		}
	}
}
