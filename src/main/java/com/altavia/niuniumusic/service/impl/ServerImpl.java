/*
 * Implements Server by forwarding each call to static interfaces of the music service SDK, adding
 * fixed arguments such as a chart code, a search type or a page window. It keeps no fields, so one
 * instance can serve any caller. It returns the SDK response objects unchanged; only the ringback
 * purchase handles a result itself, by showing the server's message.
 */
package com.altavia.niuniumusic.service.impl;

import android.content.Context;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.common.SongRecommendManagerInterface;
import com.cmsc.cmmusic.common.UserManagerInterface;
import com.cmsc.cmmusic.common.data.AlbumListRsp;
import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.cmsc.cmmusic.common.data.MusicInfoResult;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.common.data.SongRecommendResult;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.service.Server;
import com.altavia.niuniumusic.utils.CustomToast;

import java.net.URLEncoder;
import java.util.Hashtable;

public class ServerImpl implements Server {
	
	public Hashtable<String, String> initialization(Context context) {
		// Returns the table from InitCmmInterface.initCmmEnv as it is, without checking its
		// contents.
		Hashtable<String, String> initRet = InitCmmInterface.initCmmEnv(context);
		return initRet;
	}
	public MusicListRsp getNewMussic(Context mContext, int pageNumber, int numberPerPage) {
		// Uses the fixed chart code "114", so only paging comes from the caller; getMussic takes
		// the chart code as an argument instead.
		MusicListRsp musicListRsp = MusicQueryInterface.getMusicsByChartId(mContext, "114", pageNumber, numberPerPage);
		return musicListRsp;
	}

	public MusicListRsp getMussic(Context mContext, String chartCode, int pageNumber, int numberPerPage) {
		MusicListRsp musicListRsp = MusicQueryInterface.getMusicsByChartId(mContext, chartCode, pageNumber, numberPerPage);
		return musicListRsp;
	}
	
	public MusicListRsp getMussicByName(Context mContext, String key, int pageNumber, int numberPerPage) {
		// The keyword is URL-encoded with the one-argument URLEncoder.encode, which uses the
		// platform default charset, and a null key throws here. The search type, "2" here and "1"
		// in getSingerByName, is the only difference between the two searches.
		MusicListRsp musicListRsp = MusicQueryInterface.getMusicsByKey(mContext, URLEncoder.encode(key), "2", pageNumber, numberPerPage);
		return musicListRsp;
	}
	public MusicListRsp getSingerByName(Context mContext, String key, int pageNumber, int numberPerPage) {
		MusicListRsp musicListRsp = MusicQueryInterface.getMusicsByKey(mContext, URLEncoder.encode(key), "1", pageNumber, numberPerPage);
		return musicListRsp;
	}
	public AlbumListRsp getSpecialBySingerId(Context context, String singerId, int pageNumber, int numberPerPage) {
		AlbumListRsp listRsp = MusicQueryInterface.getAlbumsBySingerId(context, singerId, pageNumber, numberPerPage);
		return listRsp;
	}
	public MusicInfoResult getMusicInfoByMusicId(Context mContext, String musicId) {
		MusicInfoResult musicInfoResult = MusicQueryInterface.getMusicInfoByMusicId(mContext, musicId);
		return musicInfoResult;
	}
	public void buyRingbackByNet(final Context mContext, final MusicApplication app, String contentId, final String musicPrice) {
		 // The callback shows the server's message for 2000 ms whether or not the result code is
		 // "000000". A null result, code or message shows nothing.
		 RingbackManagerInterface.buyRingBack(mContext,contentId,new CMMusicCallback<OrderResult>() {
		        @Override
		        public void operationResult(OrderResult result) {
				       if(result != null && result.getResCode() != null){
				        	if(result.getResCode().equals("000000")){
				        	   if (result.getResMsg() != null)
				        		   CustomToast.showToast(mContext, result.getResMsg(), 2000);
				         }else{
				        	 if (result.getResMsg() != null)
				        	       CustomToast.showToast(mContext, result.getResMsg(), 2000);
				        	         
				         }
				       }
		        }
		  });
	}
	/**
	 * Returns 70 percent of a numeric price string, truncated toward zero: "300" gives "210" and
	 * "5" gives "3". "0" is returned directly, and a non-numeric string throws
	 * NumberFormatException.
	 */
	String getSpecialMemPriceString(String price) {
		String pricesString = null;
		if ("0".equals(price)) {
				
			pricesString = "0";
		} else {
			int priceInt = (int) (Float.valueOf(price) * 0.7f);
			pricesString =  priceInt + "";
		}
		return pricesString;
	}
	
	public ChartListRsp getChartInfo(Context mContext) {
		// Always requests the first page, with 30 charts per page.
		ChartListRsp chartList = MusicQueryInterface.getChartInfo(mContext, 1, 30);
		return chartList;
	}
	
	public void openMemberByNet(Context mContext, boolean prioritySendSms, final CMMusicCallback<OrderResult> callback) {
		
		UserManagerInterface.openMember(mContext, callback);
	}
	
	
	public Result associateSongRecommend(Context mContext, String contentId, CMMusicCallback<SongRecommendResult> callback) {
		return SongRecommendManagerInterface.associateSongRecommend(mContext, contentId, callback);
	}
	
	public Result associateSingerSongRecommend(Context mContext, String singerID, CMMusicCallback<SongRecommendResult> callback) {
		// The singer id is URL-encoded before the call, whereas associateSongRecommend passes its
		// content id unchanged.
		return SongRecommendManagerInterface.associateSingerSongRecommend(mContext, URLEncoder.encode(singerID), callback);
	}
	
	public SongRecommendResult likeSongRecommend(Context mContext, CMMusicCallback<SongRecommendResult> callback) {
		return SongRecommendManagerInterface.likeSongRecommend(mContext, callback);
	}
	
	public SongRecommendResult dealSongRecommend(Context mContext, CMMusicCallback<SongRecommendResult> callback) {
		return SongRecommendManagerInterface.dealSongRecommend(mContext, callback);
	}
}
