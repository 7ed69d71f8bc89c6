// Stand-in for the carrier music SDK (com.cmsc.cmmusic): song recommendations; the data folder has none, so each answers an empty success.
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.common.data.SongRecommendResult;

public class SongRecommendManagerInterface {

	/**
	 * Like each method below, this ignores the id and never calls the callback; an empty success
	 * returns at once.
	 */
	public static Result associateSongRecommend(Context context, String contentId, CMMusicCallback<SongRecommendResult> callback) {
		return empty();
	}

	public static Result associateSingerSongRecommend(Context context, String singerId, CMMusicCallback<SongRecommendResult> callback) {
		return empty();
	}

	public static SongRecommendResult likeSongRecommend(Context context, CMMusicCallback<SongRecommendResult> callback) {
		return empty();
	}

	public static SongRecommendResult dealSongRecommend(Context context, CMMusicCallback<SongRecommendResult> callback) {
		return empty();
	}

	private static SongRecommendResult empty() {
		SongRecommendResult result = new SongRecommendResult();
		result.setResCode(CarrierData.SUCCESS);
		result.setResMsg("成功");
		return result;
	}
}
