// Stand-in for the carrier music SDK (com.cmsc.cmmusic): the full-song order policy (from songs.json) and the full-song download, which answers unpaid.
package com.cmsc.cmmusic.common;

import android.content.Context;
import android.text.TextUtils;

import com.cmsc.cmmusic.common.data.OrderResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class FullSongManagerInterface {

	/** The policy as XML: resCode, resMsg and the song's musicInfo (price, songName, singerName). */
	public static String getFullSongPolicy(Context context, String musicId) {
		JSONArray songs = CarrierData.array("songs.json");
		for (int i = 0; i < songs.length(); i++) {
			JSONObject song = songs.optJSONObject(i);
			if (song != null && song.optString("initialId").equals(musicId)) {
				return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><resCode>" + CarrierData.SUCCESS
						+ "</resCode><resMsg>成功</resMsg><musicInfo><price>" + TextUtils.htmlEncode(song.optString("price"))
						+ "</price><songName>" + TextUtils.htmlEncode(song.optString("name"))
						+ "</songName><singerName>" + TextUtils.htmlEncode(song.optString("singerName"))
						+ "</singerName></musicInfo></response>";
			}
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><resCode>999011</resCode><resMsg>歌曲不存在</resMsg></response>";
	}

	public static void getFullSongDownloadUrl(Context context, String musicId, String bizCode, String bizType,
			String codeRate, String price, String memberType, String hold2, CMMusicCallback<OrderResult> callback) {
		CarrierData.refuse(callback);
	}
}
