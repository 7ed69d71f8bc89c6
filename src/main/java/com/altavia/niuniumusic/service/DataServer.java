/*
 * Declares a second set of data operations in which every method takes a MusicApplication and then
 * an applicationKey string before its own arguments. Results are mostly wrapped response beans
 * such as AdListRes, BannerRes, VideoRes or TagListRes; saveMonthPayAction and reportError return
 * boolean, and getMusicRingInfo returns a bare Music. Only some methods declare AppException, so
 * each signature must be checked rather than assuming one error path. Paging arrives in several
 * shapes, such as pageIndex with pageSize, pageindex with pagenum, insert with pageIndex, or num
 * with size, and the order of these ints differs from method to method.
 */
package com.altavia.niuniumusic.service;

import com.altavia.niuniumusic.AppException;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.bean.AccumulatePointsRes;
import com.altavia.niuniumusic.bean.AdListRes;
import com.altavia.niuniumusic.bean.AlbumListRes;
import com.altavia.niuniumusic.bean.BannerRes;
import com.altavia.niuniumusic.bean.BaseRes;
import com.altavia.niuniumusic.bean.ChartListRes;
import com.altavia.niuniumusic.bean.GoodsDetailRes;
import com.altavia.niuniumusic.bean.GoodsRes;
import com.altavia.niuniumusic.bean.KeywordRes;
import com.altavia.niuniumusic.bean.LabelGroupRes;
import com.altavia.niuniumusic.bean.ListenerBookRes;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.MusicListRes;
import com.altavia.niuniumusic.bean.MusiclistListRes;
import com.altavia.niuniumusic.bean.PointDetailRes;
import com.altavia.niuniumusic.bean.RadioListRes;
import com.altavia.niuniumusic.bean.RecommendGroupRes;
import com.altavia.niuniumusic.bean.RecommendLabelRes;
import com.altavia.niuniumusic.bean.SingerListRes;
import com.altavia.niuniumusic.bean.SkinRes;
import com.altavia.niuniumusic.bean.SpecialRes;
import com.altavia.niuniumusic.bean.TagListRes;
import com.altavia.niuniumusic.bean.VideoRes;

public interface DataServer {

	/**
	 * One of the two methods answering with a boolean, and the only one here that takes both a
	 * phone and an imsi string.
	 */
	public boolean saveMonthPayAction(MusicApplication baseApplication,
			String applicationKey, String phone, String productId,
			String price, String imsi, String loginId);

	/**
	 * Both reportError signatures take six strings of detail; this one adds the application and
	 * key in front of them.
	 */
	public boolean reportError(MusicApplication baseApplication,
			String applicationKey, String errorUrl, String errorFileId,
			String fileVersion, String errorType, String secondType,
			String errorMsg);
	public AdListRes getAdList(MusicApplication baseApplication,
			String applicationKey, String albumId) throws AppException;
	
	public AlbumListRes getAlbumInfoById(MusicApplication baseApplication,
				String applicationKey, String albumId);

	public SingerListRes getRecommendedSingerList(
				MusicApplication baseApplication, String applicationKey,
				String num);

	public VideoRes getVideoById(MusicApplication baseApplication,
			String applicationKey, String videoId);
	
	public MusicListRes getSingerRecommend(MusicApplication baseApplication,
			String applicationKey);

	/**
	 * getAllVideo takes insert, pagesize and type in that order, while getRecommendVideo below
	 * takes pageindex, pagenum and insert, so their int arguments are not interchangeable.
	 */
	public VideoRes getAllVideo(MusicApplication baseApplication,
			String applicationKey, int insert, int pagesize, int type);
	public SingerListRes getSingerList(MusicApplication baseApplication,
			String applicationKey, String insert);

	public KeywordRes getRecommendedKeyword(MusicApplication baseApplication,
			String applicationKey);

	public VideoRes getRecommendVideo(MusicApplication baseApplication,
			String applicationKey, int pageindex, int pagenum, int insert);

	/**
	 * Returns the generic BaseRes rather than a music list bean, as getShareId does too, and
	 * unlike getShareId declares no AppException.
	 */
	public BaseRes getMusicsByKey(MusicApplication baseApplication,
			String applicationKey, String recommendedKeywords);

	public BaseRes getShareId(MusicApplication baseApplication,
			String applicationKey, String shareContent,
			String sharePic, String shareMusicId, String type)
			throws AppException;

	public AlbumListRes getAlbumRecommend(MusicApplication baseApplication,
			String applicationKey, int pageIndex, int pageSize);

	public BannerRes getAlbumBanner(MusicApplication baseApplication,
			String applicationKey);

	public SpecialRes getSepcialById(MusicApplication baseApplication,
			String applicationKey, String recommendedAlbumId)
			throws AppException;

	public ListenerBookRes getListenerBookById(
			MusicApplication baseApplication, String applicationKey,
			String recommendedAlbumId) throws AppException;

	public PointDetailRes getAccumulatePointsDetail(
			MusicApplication baseApplication, String applicationKey, String id);

	public BannerRes getVideoBanner(MusicApplication baseApplication,
			String applicationKey);

	/**
	 * insert comes before pageIndex here and in getAllSepcials, the reverse of the index-first
	 * calls elsewhere.
	 */
	public AlbumListRes getAllAlbum(MusicApplication baseApplication,
			String applicationKey, int insert, int pageIndex);

	public SpecialRes getSpecialAndListenerByRecommend(
			MusicApplication baseApplication, String applicationKey,
			int pageindex, int pagenum) throws AppException;

	public AdListRes getMyFavoriteRecommendRes(
			MusicApplication baseApplication, String applicationKey)
			throws AppException;

	public BannerRes getSongListBanner(MusicApplication baseApplication,
			String applicationKey);

	public SpecialRes getAllSepcials(MusicApplication baseApplication,
			String applicationKey, int insert, int pageIndex)
			throws AppException;

	public ListenerBookRes getAllListenerBooks(
			MusicApplication baseApplication, String applicationKey, int num,
			int size) throws AppException;

	public RecommendLabelRes getRecommendLabelRes(
			MusicApplication baseApplication, String applicationKey)
			throws AppException;

	public BannerRes getIndexBanner(MusicApplication baseApplication,
			String applicationKey);

	public RecommendGroupRes getRecommendGroups(
			MusicApplication baseApplication, String applicationKey)
			throws AppException;

	public LabelGroupRes getLabelGroups(MusicApplication baseApplication,
			String applicationKey);

	/**
	 * The two radio calls share one signature, an id then pageIndex then pageSize, and both
	 * declare AppException.
	 */
	public RadioListRes getRecommendRiadoList(MusicApplication baseApplication,
			String applicationKey, String id, int pageIndex,
			int pageSize) throws AppException;

	public RadioListRes getRiadoList(MusicApplication baseApplication,
			String applicationKey, String id, int pageIndex,
			int pageSize) throws AppException;

	public BannerRes getSpecialBanner(MusicApplication baseApplication,
			String applicationKey);

	/**
	 * The page index is a String here, followed by two unnamed ints, unlike the int paging used
	 * elsewhere.
	 */
	public GoodsRes getGoods(MusicApplication baseApplication,
			String applicationKey, String pageIndex, int i, int j);

	public GoodsDetailRes getConsumeGoodsDetail(
			MusicApplication baseApplication, String applicationKey,
			String productId);

	public AccumulatePointsRes getAccumulatePoints(
			MusicApplication baseApplication, String applicationKey, String id);

	/**
	 * Answers with AccumulatePointsRes, the same type as getAccumulatePoints, and takes a token,
	 * id, phone number and product id.
	 */
	public AccumulatePointsRes purchaseGoods(MusicApplication baseApplication,
			String applicationKey, String token, String id, String phoneNum,
			String productId);

	public MusicListRes getMusicListReleaseBy6Yuan(
			MusicApplication baseApplication, String applicationKey,
			String releaseNumber);

	/**
	 * Both singer lookups take pageindex then pagenum and declare AppException.
	 */
	public VideoRes getMVBySingerId(MusicApplication baseApplication,
			String applicationKey, String singerId, int pageindex, int pagenum)
			throws AppException;

	public MusicListRes getMusicBySingerId(MusicApplication baseApplication,
			String applicationKey, String singerId, int pageindex, int pagenum)
			throws AppException;

	public TagListRes getLabelList(MusicApplication baseApplication,
			String applicationKey, String labelId);

	public TagListRes getReseachLabelList(
			MusicApplication baseApplication, String applicationKey);

	public TagListRes getDownloadLabelList(MusicApplication baseApplication,
			String applicationKey);

	public SkinRes getSkin(MusicApplication baseApplication,
			String applicationKey, int pageIndex, int pageSize);

	/**
	 * These four list calls share the id, pageIndex, pageSize order, and all of them declare
	 * AppException.
	 */
	public ChartListRes getChartList(MusicApplication baseApplication,
			String applicationKey, String id, int pageIndex, int pageSize)
			throws AppException;

	public MusiclistListRes getMuisclistList(MusicApplication baseApplication,
			String applicationKey, String id, int pageIndex, int pageSize)
			throws AppException;

	public ChartListRes getRecommendChartList(
			MusicApplication baseApplication, String applicationKey, String id,
			int pageIndex, int pageSize) throws AppException;

	public MusiclistListRes getRecommendMuisclistList(
			MusicApplication baseApplication, String applicationKey, String id,
			int pageIndex, int pageSize) throws AppException;

	/**
	 * Returns the Music bean itself rather than a response wrapper; it takes the bean to look up
	 * along with a listType string.
	 */
	public Music getMusicRingInfo(MusicApplication baseApplication,
			String applicationKey, String listType, Music tempMusic);

	/**
	 * isNetWork is a String here, while ApplicationNetInterface passes its network flag as a
	 * boolean.
	 */
	public MusicListRes getMusicsNoRingInfo(MusicApplication baseApplication,
			String applicationKey, String musicdIds, String shareid,
			String isNetWork);
}
