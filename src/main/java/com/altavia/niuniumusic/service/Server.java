/*
 * Declares the calls the app makes against the music service SDK, using that SDK's response types:
 * environment setup, paged song lists by chart or keyword, albums by singer, single-track detail,
 * the chart list, ringback purchase, membership and song recommendations. The query methods return
 * their response object directly. The membership and recommendation methods take a
 * CMMusicCallback, and the recommendation ones also return a value.
 */
package com.altavia.niuniumusic.service;

import android.content.Context;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.data.AlbumListRsp;
import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.cmsc.cmmusic.common.data.MusicInfoResult;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.common.data.SongRecommendResult;
import com.altavia.niuniumusic.MusicApplication;

import java.util.Hashtable;

public interface Server {
	/**
	 * 初始化API环境
	 * @param context
	 * @return
	 */
	public Hashtable<String, String> initialization(Context context);
	
	/**
	 * 获取最新单曲
	 * 
	 * @param mContext
	 * @param pageNumber
	 * @param numberPerPage
	 * @return
	 */
	public MusicListRsp getNewMussic(Context mContext, int pageNumber, int numberPerPage);
	/**
	 * 根据chartCode(热歌、新歌等)获取歌
	 * @param mContext
	 * @param chartCode
	 * @param pageNumber
	 * @param numberPerPage
	 * @return
	 */
	public MusicListRsp getMussic(Context mContext, String chartCode, int pageNumber, int numberPerPage);
	
	/**
	 * 根据歌名、歌手名模糊查询
	 */
	public MusicListRsp getMussicByName(Context mContext, String key, int pageNumber, int numberPerPage);
	/**
	 * Returns a MusicListRsp, the same type as getMussicByName, so a singer search yields a page
	 * of songs rather than singer records.
	 */
	public MusicListRsp getSingerByName(Context mContext, String key, int pageNumber, int numberPerPage);
	
	/**
	 * Pages through the albums of one singer, chosen by id.
	 */
	public AlbumListRsp getSpecialBySingerId(Context context, String singerId, int pageNumber, int numberPerPage);
	
	public MusicInfoResult getMusicInfoByMusicId(Context mContext, String musicId);
	
	/**
	 * 通过网络订购彩铃
	 * @param mContext
	 * @param app
	 * @param contentId
	 * @param musicPrice
	 */
	public void buyRingbackByNet(Context mContext, MusicApplication app,  String contentId, String musicPrice);
	
	/**
	 * Takes no paging arguments, so the page and page size are decided by the implementation.
	 */
	public ChartListRsp getChartInfo(Context mContext);
	/**
	 * 开通会员
	 * @param mContext
	 * @param prioritySendSms
	 * @param callback
	 */
	public void openMemberByNet(Context mContext, boolean prioritySendSms, CMMusicCallback<OrderResult> callback);
	
	/**
	 * Returns an immediate Result, while the callback receives a SongRecommendResult.
	 */
	public Result associateSongRecommend(Context mContext, String contentId, CMMusicCallback<SongRecommendResult> callback);
	
	public Result associateSingerSongRecommend(Context mContext, String singerID, CMMusicCallback<SongRecommendResult> callback);
	/**
	 * Unlike the associate methods, this one and likeSongRecommend return a SongRecommendResult
	 * directly, in addition to taking the callback.
	 */
	public SongRecommendResult dealSongRecommend(Context mContext, CMMusicCallback<SongRecommendResult> callback);
	
	public SongRecommendResult likeSongRecommend(Context mContext,
			CMMusicCallback<SongRecommendResult> callback);
}
