/*
 * Declares data operations that return booleans, response beans such as UserRes and BaseRes, or
 * lists of Music, Radio, Chart, Tag, Goods, Skin and other beans, with no application or key
 * arguments. Every method that declares AppException also takes a network boolean as its last
 * parameter, so callers of those must catch or rethrow that checked exception. The reverse does
 * not hold: getLabelGroups and getLabelList take the flag but declare nothing.
 */
package com.altavia.niuniumusic.service;

import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.altavia.niuniumusic.AppException;
import com.altavia.niuniumusic.bean.AccumulatePointsRes;
import com.altavia.niuniumusic.bean.AdListRes;
import com.altavia.niuniumusic.bean.BaseRes;
import com.altavia.niuniumusic.bean.Chart;
import com.altavia.niuniumusic.bean.Goods;
import com.altavia.niuniumusic.bean.LabelGroup;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.MusicListRes;
import com.altavia.niuniumusic.bean.Musiclist;
import com.altavia.niuniumusic.bean.Radio;
import com.altavia.niuniumusic.bean.RecommendGroup;
import com.altavia.niuniumusic.bean.SingerGroup;
import com.altavia.niuniumusic.bean.SingerListRes;
import com.altavia.niuniumusic.bean.Skin;
import com.altavia.niuniumusic.bean.Tag;
import com.altavia.niuniumusic.bean.UserRes;

import java.util.ArrayList;

public interface ApplicationNetInterface {
	 boolean reportError(String url, String fileType, String fileVersion, String reporter, String reportType, String info);
	 
	 UserRes longinUser(String loginType, String phoneNum, String password, String imsi);

	 boolean checkNickname(String nickName);

	 boolean modifyNickname(String userId, String nickName);

	 UserRes registerAuthoUser(String nickName, String sex);

	 BaseRes binderPhoneNum(String userId, String token, String phoneNum);

	 boolean checkPhoneNum(String phoneNum);

	 BaseRes getVertifyRes(String phoneNum, String token);

	 BaseRes registerUser(String phoneNum, String password, String imsi);
	 
	 BaseRes changPasswordByOld(String phoneNum, String mOldPassword, String mNewPassword);

	 BaseRes changPasswordByPhoneNum(String phoneNum, String vertifyCode, String mNewPassword);

	 boolean modifySex(String id, int sex);

	 /**
	  * First of the calls with a trailing network flag; like the others that carry it before
	  * getLabelGroups, it declares AppException.
	  */
	 AdListRes getAdsList(String result, boolean isNetwork) throws AppException;

	 boolean checkAccount(String phoneNum);

	 MusicListRes getMusics(String idsCollect, String songs, String token,
				boolean isNetWork) throws AppException;

	 MusicListRes getSingerMusicList(String singerid, int pageSize,
				boolean isNetWork) throws AppException;

	 ArrayList<SingerGroup> getSingerGroups(boolean isNetWork)
			throws AppException;

	 SingerListRes getSingerListByTypeId(String typeId, int page,
				boolean isNetWork) throws AppException;
	 
	 /**
	  * This and the next return MusicListRsp from the com.cmsc.cmmusic library instead of a bean
	  * from the app's own package, and take pageSize before pageIndex, the opposite order to the
	  * radio and playlist calls below.
	  */
	 MusicListRsp getSingersByKeyMobile(String key, int pageSize, int pageIndex, boolean isNetWork) throws AppException;     

	 MusicListRsp getMusicsByKeyMobile(String key, int pageSize, int pageIndex, boolean isNetWork) throws AppException;
	 
	 Music getMusicRingInfo(Music tempMusic);
	 
	 AccumulatePointsRes getAccumulatePoints(String userId);
	 
	 ArrayList<RecommendGroup> getRecommendGroups(boolean isNetwork) throws AppException;
	 
	 ArrayList<Radio> getRecommendRadioList(String key, int pageIndex, int pageSize, boolean isNetwork) throws AppException;
	 
	 ArrayList<Radio> getRadioList(String key, int pageIndex, int pageSize, boolean isNetwork) throws AppException;
	
	 ArrayList<Musiclist> getRecommendMusiclistList(String key, int pageIndex, int pageSize, boolean isNetwork) throws AppException;
	
	 ArrayList<Musiclist> getMusiclistList(String key, int pageIndex, int pageSize, boolean isNetwork) throws AppException;
	 
	 ArrayList<String> getRecommendedKeyword(String key);
	 
	 /**
	  * Takes the network flag but, unlike the list calls above it, declares no AppException.
	  */
	 ArrayList<LabelGroup> getLabelGroups(boolean isNetwork);

	 ArrayList<Goods> getGoods(String code, int pageIndex, int pageSize);

	 ArrayList<Goods> getConsumeGoodsDetail(String code);

	 BaseRes purchaseGoods(String id, String planId, String price, String type);

	 ArrayList<Tag> getReseachLabelList();

	 ArrayList<Tag> getLabelList(String key, boolean isNetwork);

	 ArrayList<Tag> getDownloadLabelList();

	 ArrayList<Skin> getSkin(int pageIndex, int pageSize);
	 
	 SingerListRes getRecommendedSingerList(String key);
	 
	 SingerListRes getSingerList(String key);
	 
	 /**
	  * The chart calls take a count and a page before the key, an order that differs from the
	  * radio and playlist calls, and both declare AppException.
	  */
	 ArrayList<Chart> getChartsList(int number, int page, String key, boolean isNetwork) throws AppException;
	 
	 ArrayList<Chart> getRecommendChartsList(int number, int page, String key, boolean isNetwork) throws AppException;
	 
	 /**
	  * The public modifier on these last three is implicit for interface methods, so they behave
	  * exactly like the rest.
	  */
	 public ArrayList<Music> getLrcBySongName(String string, String key, int number, int i);

	 public Music getPicBySongName(String string, String key, int number, int i);
	 
	 public ArrayList<Music> getLrcByMusic(Music music, String string, String key, int number, int i);
}
