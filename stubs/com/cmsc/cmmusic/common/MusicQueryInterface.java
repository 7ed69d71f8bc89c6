// Stand-in for the carrier music SDK (com.cmsc.cmmusic): song and singer queries, answered from songs.json and singers.json of the data folder.
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.AlbumListRsp;
import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicInfoResult;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.cmsc.cmmusic.common.data.SingerInfo;
import com.cmsc.cmmusic.common.data.SingerInfoRsp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;

public class MusicQueryInterface {

	/** Songs whose name (type "2") or singer name (type "1") holds the URL-encoded key. */
	public static MusicListRsp getMusicsByKey(Context context, String key, String type, int pageNumber, int numberPerPage) {
		String word = key == null ? "" : key;
		try {
			word = URLDecoder.decode(word, "UTF-8");
		} catch (Exception ex) {
			// not encoded: searched as it is
		}
		word = word.toLowerCase();
		String field = "1".equals(type) ? "singerName" : "name";
		ArrayList<MusicInfo> found = new ArrayList<MusicInfo>();
		JSONArray songs = CarrierData.array("songs.json");
		for (int i = 0; i < songs.length(); i++) {
			JSONObject song = songs.optJSONObject(i);
			if (song != null && song.optString(field).toLowerCase().contains(word)) {
				found.add(CarrierData.musicInfo(song));
			}
		}
		return page(found, pageNumber, numberPerPage);
	}

	/** Songs of the singer with that carrier id (initialSingerId). */
	public static MusicListRsp getMusicsBySingerId(Context context, String singerId, int pageNumber, int numberPerPage) {
		ArrayList<MusicInfo> found = new ArrayList<MusicInfo>();
		JSONArray songs = CarrierData.array("songs.json");
		for (int i = 0; i < songs.length(); i++) {
			JSONObject song = songs.optJSONObject(i);
			if (song != null && song.optString("initialSingerId").equals(singerId)) {
				found.add(CarrierData.musicInfo(song));
			}
		}
		return page(found, pageNumber, numberPerPage);
	}

	/** The profile of the singer whose initialid is singerId. */
	public static SingerInfoRsp getSingerInfo(Context context, String singerId) {
		SingerInfoRsp rsp = new SingerInfoRsp();
		JSONArray singers = CarrierData.array("singers.json");
		for (int i = 0; i < singers.length(); i++) {
			JSONObject singer = singers.optJSONObject(i);
			if (singer != null && singer.optString("initialid").equals(singerId)) {
				SingerInfo info = new SingerInfo();
				info.setSingerId(singerId);
				info.setName(singer.optString("name"));
				info.setImgUrl(singer.optString("pic"));
				info.setEnglishName(singer.optString("englishName"));
				info.setCountry(singer.optString("country"));
				info.setSex(singer.optString("sex"));
				info.setBloodType(singer.optString("bloodType"));
				info.setAstro(singer.optString("astro"));
				info.setBirthday(singer.optString("birthday"));
				info.setBirthCity(singer.optString("birthCity"));
				info.setNickName(singer.optString("nickName"));
				info.setHeight(singer.optString("height"));
				info.setStartPlace(singer.optString("startPlace"));
				rsp.setSingerInfo(info);
				rsp.setResCode(CarrierData.SUCCESS);
				rsp.setResMsg("成功");
				return rsp;
			}
		}
		rsp.setResCode("999011");
		rsp.setResMsg("歌手不存在");
		return rsp;
	}

	/** The data folder has no charts: an empty page. */
	public static MusicListRsp getMusicsByChartId(Context context, String chartCode, int pageNumber, int numberPerPage) {
		return page(new ArrayList<MusicInfo>(), pageNumber, numberPerPage);
	}

	/** The data folder has no album ids: an empty page. */
	public static MusicListRsp getMusicsByAlbumId(Context context, String albumId, int pageNumber, int numberPerPage) {
		return page(new ArrayList<MusicInfo>(), pageNumber, numberPerPage);
	}

	/** The data folder has no albums: an empty list. */
	public static AlbumListRsp getAlbumsBySingerId(Context context, String singerId, int pageNumber, int numberPerPage) {
		AlbumListRsp rsp = new AlbumListRsp();
		rsp.setResCode(CarrierData.SUCCESS);
		rsp.setResMsg("成功");
		return rsp;
	}

	public static MusicInfoResult getMusicInfoByMusicId(Context context, String musicId) {
		MusicInfoResult result = new MusicInfoResult();
		result.setResCode("999011");
		result.setResMsg("歌曲不存在");
		JSONArray songs = CarrierData.array("songs.json");
		for (int i = 0; i < songs.length(); i++) {
			JSONObject song = songs.optJSONObject(i);
			if (song != null && song.optString("initialId").equals(musicId)) {
				result.setResCode(CarrierData.SUCCESS);
				result.setResMsg("成功");
			}
		}
		return result;
	}

	/** The data folder has no charts: a reply without any. */
	public static ChartListRsp getChartInfo(Context context, int pageNumber, int numberPerPage) {
		ChartListRsp rsp = new ChartListRsp();
		rsp.setResCode(CarrierData.SUCCESS);
		rsp.setResMsg("成功");
		return rsp;
	}

	/**
	 * Page pageNumber (from 1) of numberPerPage songs; a page with no song carries no list, which
	 * the app's pages take as the end of the results.
	 */
	private static MusicListRsp page(ArrayList<MusicInfo> all, int pageNumber, int numberPerPage) {
		int from = Math.min(Math.max(pageNumber - 1, 0) * Math.max(numberPerPage, 0), all.size());
		int to = Math.min(from + Math.max(numberPerPage, 0), all.size());
		MusicListRsp rsp = new MusicListRsp();
		rsp.setResCode(CarrierData.SUCCESS);
		rsp.setResMsg("成功");
		rsp.setResCounter(String.valueOf(all.size()));
		rsp.setMusics(from < to ? new ArrayList<MusicInfo>(all.subList(from, to)) : null);
		return rsp;
	}
}
