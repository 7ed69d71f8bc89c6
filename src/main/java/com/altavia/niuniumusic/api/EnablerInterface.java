/*
 * Static helpers for a music ordering service: they parse XML response streams into OrderResult,
 * OrderPolicy and Result objects, build request XML and the Authorization header value, turn
 * 32-character music IDs into ringback IDs, and assemble payment order info. The XML parsers walk
 * pull-parser events, match start-tag names case-insensitively, read text with nextText and close
 * the stream in a finally block; getOrderPolicy also keeps one holder per nested block and
 * attaches it when that block's end tag arrives.
 */
package com.altavia.niuniumusic.api;

import android.content.Context;

import com.cmsc.cmmusic.common.DesUtils;
import com.cmsc.cmmusic.common.data.BizInfo;
import com.cmsc.cmmusic.common.data.ClubUserInfo;
import com.cmsc.cmmusic.common.data.MVInfo;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.OrderPolicy;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.common.data.SongMonthInfo;
import com.cmsc.cmmusic.init.GetAppInfoInterface;
import com.cmsc.cmmusic.init.Utils;
import com.migu.sdk.api.CommonInfo;
import com.migu.sdk.api.CommonPayInfo;
import com.altavia.niuniumusic.utils.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class EnablerInterface {

	/**
	 * 判断token是否存在
	 * 
	 * @return
	 */
	static boolean isTokenExist(Context mContext) {
		return GetAppInfoInterface.isTokenExist(mContext);
	}

	/**
	 * 获取多访订购结果
	 * 
	 * @param inStream
	 *            请求返回的数据流
	 * @param result
	 *            OrderResult 数据实体类，解析结果写入其中
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	static void getOrderResult(InputStream inStream, OrderResult result)
			throws IOException, XmlPullParserException {
		// A null stream returns at once, leaving result exactly as the caller passed it.
		if (inStream == null) {
			return;
		}
		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(inStream, "UTF-8");
			// 从高到低分别是START_DOCUMENT =0、END_DOCUMENT = 1、START_TAG
			// =2、END_TAG =3。
			int eventType = xmlPullParser.getEventType();
			String name = "";
			// 文档是否解析完毕
			while (XmlPullParser.END_DOCUMENT != eventType) {
				// getName is null for non-tag events, but name is only used in the tag cases,
				// where it is set.
				name = xmlPullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 返回码
					if (name.equalsIgnoreCase("resCode")) {
						// nextText leaves the parser on this element's END_TAG, so the loop's
						// next() moves past the element.
						result.setResCode(xmlPullParser.nextText());
					} else if (name.equalsIgnoreCase("resMsg")) {
						result.setResMsg(xmlPullParser.nextText());
					}else if (name.equalsIgnoreCase("downUrl")) {
						result.setDownUrl(xmlPullParser.nextText());
					}
					break;
				}
				eventType = xmlPullParser.next();
			}

		} finally {
			// The close runs whether parsing finished or threw; a failing close is swallowed so it
			// cannot replace the parse exception or a normal return.
			try {
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {

			}
		}
	}

	/**
	 * 获取鉴权信息
	 * 
	 * @param inStream
	 *            请求返回的数据流
	 * @return OrderPolicy 数据实体类
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private static OrderPolicy getOrderPolicy(InputStream inStream)
			throws IOException, XmlPullParserException {
		if (inStream == null) {
			return null;
		}
		OrderPolicy result = new OrderPolicy();
		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(inStream, "UTF-8");
			// 从高到低分别是START_DOCUMENT =0、END_DOCUMENT = 1、START_TAG =2、END_TAG =3。
			int eventType = xmlPullParser.getEventType();
			// Lists are created on the first matching end tag and registered on result right away;
			// with no such blocks the matching setters are never called.
			ArrayList<BizInfo> bizInfos = null;
			ArrayList<ClubUserInfo> clubUserInfos = null;
			ArrayList<SongMonthInfo> songMonthInfos = null;
			// Each container start tag replaces its holder with a new object that the child tags
			// fill; holders are not reset at end tags.
			BizInfo bizInfo = null;
			MusicInfo musicInfo = null;
			MVInfo mvInfo = null;
			ClubUserInfo clubUserInfo = null;
			SongMonthInfo songMonthInfo = null;
			String name = "";
			// 文档是否解析完毕
			while (XmlPullParser.END_DOCUMENT != eventType) {
				name = xmlPullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 返回码
					if (name.equalsIgnoreCase("resCode")) {
						result.setResCode(xmlPullParser.nextText());
						// 返回描述
					} else if (name.equalsIgnoreCase("resMsg")) {
						result.setResMsg(xmlPullParser.nextText());
					} else if (name.equalsIgnoreCase("mobile")) {
						result.setMobile(xmlPullParser.nextText());
					} else if (name.equalsIgnoreCase("BizInfo")) {
						bizInfo = new BizInfo();
					} else if (name.equalsIgnoreCase("bizCode")) {
						// Precondition: a BizInfo start tag must come before these child tags in
						// the document.
						bizInfo.setBizCode(xmlPullParser.nextText());
					} else if (name.equalsIgnoreCase("bizType")) {
						bizInfo.setBizType(xmlPullParser.nextText());
					} else if (name.equalsIgnoreCase("originalPrice")) {
						bizInfo.setOriginalPrice(xmlPullParser.nextText());
					} else if (name.equalsIgnoreCase("salePrice")) {
						bizInfo.setSalePrice(xmlPullParser.nextText());
					} else if (name.equalsIgnoreCase("description")) {
						// description is routed by whether any BizInfo has been seen yet: before
						// the first one it becomes the open description on result, afterwards it
						// goes to the most recent BizInfo.
						if (bizInfo != null) {
							bizInfo.setDescription(xmlPullParser.nextText());
						} else {
							result.setOpenrbDescription(xmlPullParser
									.nextText());
						}
					} else if (name.equalsIgnoreCase("resource")) {
						bizInfo.setResource(xmlPullParser.nextText());
					} else if (name.equalsIgnoreCase("hold2")) {
						bizInfo.setHold2(xmlPullParser.nextText());
					} else if (name.equalsIgnoreCase("MusicInfo")) {
						musicInfo = new MusicInfo();
					} else if (name.equalsIgnoreCase("songName")) {
						musicInfo.setSongName(xmlPullParser.nextText());
					} else if (name.equalsIgnoreCase("singerName")) {
						// MusicInfo takes priority over mvInfo, and since holders persist, once a
						// MusicInfo exists later singerName tags go to it; with neither, the text
						// is not read and the loop passes over it.
						if (musicInfo != null) {
							musicInfo.setSingerName(xmlPullParser.nextText());
						} else if (mvInfo != null) {
							mvInfo.setSingerName(xmlPullParser.nextText());
						}
					} else if (name.equalsIgnoreCase("price")) {
						// price follows the same priority with a third fallback: before any
						// MusicInfo or mvInfo it is stored as the open price on result.
						if (musicInfo != null) {
							musicInfo.setPrice(xmlPullParser.nextText());
						} else if (mvInfo != null) {
							mvInfo.setPrice(xmlPullParser.nextText());
						} else {
							result.setOpenrbPrice(xmlPullParser.nextText());
						}
					} else if (name.equalsIgnoreCase("downUrl")) {
						result.setDownUrl(xmlPullParser.nextText());
					} else if (name.equalsIgnoreCase("downUrlL")) {
						result.setDownUrlL(xmlPullParser.nextText());
					} else if (name.equalsIgnoreCase("invalidDate")) {
						result.setInvalidDate(xmlPullParser.nextText());
					} else if (name.equalsIgnoreCase("restTimes")) {
						result.setRestTimes(xmlPullParser.nextText());
					} else if (name.equalsIgnoreCase("crbtValidity")) {
						musicInfo.setCrbtValidity(xmlPullParser.nextText());
					} else if (name.equalsIgnoreCase("ClubUserInfo")) {
						clubUserInfo = new ClubUserInfo();
					} else if (name.equalsIgnoreCase("memLevel")) {
						clubUserInfo.setMemLevel(xmlPullParser.nextText());
					} else if (name.equalsIgnoreCase("memDesc")) {
						clubUserInfo.setMemDesc(xmlPullParser.nextText());
					} else if (name.equalsIgnoreCase("SongMonthInfo")) {
						songMonthInfo = new SongMonthInfo();
					} else if (name.equalsIgnoreCase("type")) {
						songMonthInfo.setType(xmlPullParser.nextText());
					} else if (name.equalsIgnoreCase("typeDesc")) {
						songMonthInfo.setTypeDesc(xmlPullParser.nextText());
					} else if (name.equalsIgnoreCase("userMonType")) {
						result.setMonthType(xmlPullParser.nextText());
					} else if (name.equalsIgnoreCase("name")) {
						// Only a tag named exactly name, in any case, lands here, as the CP name;
						// equalsIgnoreCase compares the whole string.
						result.setCpName(xmlPullParser.nextText());
					} else if (name.equalsIgnoreCase("mvInfo")) {
						mvInfo = new MVInfo();
					} else if (name.equalsIgnoreCase("mvName")) {
						mvInfo.setMvName(xmlPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// End tags finish a block: list-type blocks append their holder, so repeated
					// blocks keep document order, while MusicInfo and mvInfo overwrite a single
					// field, so the last one wins.
					if (name.equalsIgnoreCase("BizInfo")) {
						if (bizInfos == null) {
							bizInfos = new ArrayList<BizInfo>();
							result.setBizInfos(bizInfos);
						}
						bizInfos.add(bizInfo);

					} else if (name.equalsIgnoreCase("ClubUserInfo")) {
						if (clubUserInfos == null) {
							clubUserInfos = new ArrayList<ClubUserInfo>();
							result.setClubUserInfos(clubUserInfos);
						}
						clubUserInfos.add(clubUserInfo);
					} else if (name.equalsIgnoreCase("SongMonthInfo")) {
						if (songMonthInfos == null) {
							songMonthInfos = new ArrayList<SongMonthInfo>();
							result.setSongMonthInfos(songMonthInfos);
						}
						songMonthInfos.add(songMonthInfo);
					} else if (name.equalsIgnoreCase("MusicInfo")) {
						result.setMusicInfo(musicInfo);
					} else if (name.equalsIgnoreCase("mvInfo")) {
						result.setMvInfo(mvInfo);
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {

			}
		}
		return result;
	}

	/**
	 * 得到12位的音乐ID
	 * 12位的音乐ID，前11位为原始音乐ID，第12位固定为‘0’
	 * 32位的音乐ID先解密再处理
	 * @param musicId
	 * @return
	 */
	static String getRingback12Id(String musicId){	
		String ringbackId = decrypt32MusicId(musicId);
		// 前11位为原始音乐ID，第12位固定为“0”
		if (11 == ringbackId.length()){
			// Example: 12345678901 becomes 123456789010.
			ringbackId = ringbackId + "0";
		}
		// Any other length passes through unchanged, including a 32-character ID whose decryption
		// failed.
		return ringbackId;
	}

	/**
	 * 32位的音乐ID解密
	 * @param musicId
	 * @return
	 */
	private static String decrypt32MusicId(String musicId){
		// 32位的musicId 按照方式解密，得到原始的musicId
		if (32 == musicId.length()) {
			DesUtils des = null;
			// Any decryption exception is printed and swallowed, so the caller gets the original
			// 32-character string rather than an error; IDs of other lengths skip decryption
			// entirely.
			try {
				String desKey = "YOUR_DES_KEY";
				des = new DesUtils(desKey);
				musicId = des.decrypt(musicId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return musicId;
	}

	/**
	 * 初始化支付需要的信息
	 * @param price
	 * @return
	 */
	private static CommonInfo setupCommonInfo(String memberType,Integer price) {
		// 商品信息
		CommonInfo info = new CommonInfo();
		// 业务类型，固定为1
		info.setcType("1");
		// 商品价格
		info.setPrice(price.toString());
		// 会员类型
		info.setMemberType(memberType);
		// Precondition: price is non-null, since it is converted with toString. Each call gets a
		// fresh order ID from getOrderId.
		info.setOrderId(getOrderId());
		return info;
	}

	/**
	 * 从提供商信息中提取CP的id，设置给提供商信息
	 * @param info
	 */
	private static void setCpId(CommonPayInfo info) {
		// 自动获取cpid
		String contentId = info.getContentId();
		if (null != contentId && contentId.length() > 0) {
			// Takes the first six characters, e.g. 123456789012 yields 123456; a non-empty content
			// ID must be at least six characters long, while null or empty leaves cpId unchanged.
			String cpId = contentId.substring(0, 6);
			info.setCpId(cpId);
		}
	}

	/**
	 * 订单号：固定前缀 "01010" + 当前日期(yyyyMMdd) + 随机数
	 * @return
	 */
	private static String getOrderId() {
		String orderId = "01010";
		String format = "yyyyMMdd";
		// A new formatter per call avoids sharing one SimpleDateFormat across threads; it uses the
		// default locale and time zone and yields eight digits.
		String currentDate = new SimpleDateFormat(format).format(new Date(System.currentTimeMillis()));
		// The result is the 5-character prefix, then 8 date digits from index 5, then the value of
		// Utils.getRandomInt(9) appended by string concatenation.
		orderId += (currentDate + Utils.getRandomInt(9));
		return orderId;
	}
	/**
	 * 获取对应的 BizInfo 对象
	 * @return
	 */
	public static BizInfo getBizInfo(OrderPolicy result){
		BizInfo binfo = null;
		ArrayList<BizInfo> binfos = result.getBizInfos();
		if (binfos != null) {
			Iterator<BizInfo> iterator = binfos.iterator();
			// Scans in list order and returns the first non-null entry whose bizType is 00, 70 or
			// 11; e.g. types 10, 70, 00 yield the 70 entry at index 1.
			while (iterator.hasNext()) {
				binfo = (BizInfo) iterator.next();
				if (binfo == null) {
					continue;
				}
				String str = binfo.getBizType();
				if ("00".equals(str) || "70".equals(str) || "11".equals(str)) {
					return binfo;
				}
			}
			// With no match, index 0 is returned whatever its bizType, e.g. types 10, 20 give the
			// 10 entry.
			binfo = binfos.get(0);
			return binfo;
		}else{
			return null;
		}
		
	}
	/**
	 * 构造请求的XML请求参数
	 * @param parameter 请求参数
	 * @return String
	 */
	public static String buildRequsetXml(String parameter) {
		// parameter is inserted verbatim without escaping, so it must already be well-formed child
		// XML; e.g. <id>1</id> yields ...<request><id>1</id></request>.
		return "<?xml version='1.0' encoding='UTF-8'?><request>" + parameter + "</request>";
	}

	/**
	 * Same walk as getOrderResult, but it creates its own Result, reads only resCode and resMsg,
	 * and returns null rather than an empty Result when the stream is null.
	 */
	static Result getResult(InputStream inStream)throws IOException,XmlPullParserException {
		if (inStream == null) {
			return null;
		}
		Result result = new Result();
		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(inStream, "UTF-8");
			// 从高到低分别是START_DOCUMENT =0、END_DOCUMENT = 1、START_TAG
			// =2、END_TAG =3。
			int eventType = xmlPullParser.getEventType();
			String name = "";
			// 文档是否解析完毕
			while (XmlPullParser.END_DOCUMENT != eventType) {
				name = xmlPullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 返回码
					if (name.equalsIgnoreCase("resCode")) {
						result.setResCode(xmlPullParser.nextText());
						// 返回描述
					} else if (name.equalsIgnoreCase("resMsg")) {
						result.setResMsg(xmlPullParser.nextText());
					}
					break;
				}
				eventType = xmlPullParser.next();
			}

		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {

			}
		}
		return result;
	}
    /**
     * 设置获取鉴权信息的头
     * @param connection HttpURLConnection对象
     */
	public static void setAuthorization(HttpURLConnection connection) {
		// Always passes an empty definedseq, so the header ends with an empty definedseq value.
		String str = getAuthorization("");
		connection.addRequestProperty("Authorization", str);
	}
	/**
     * 获取鉴权信息中的Authorization字段
     * @param definedseq
	 */
	public static String getAuthorization(String definedseq) {
		// This prefix opens the IMSI value with a quote that buildAuthorization's leading quote
		// closes, so IMSI is always empty and the two methods must change together; e.g.
		// definedseq abc ends the value with definedseq="abc".
		return (new StringBuilder()).append("OEPAUTH realm=\"OEP\",IMSI=\"").append(buildAuthorization(definedseq)).toString();
	}

	public static String buildAuthorization(String definedseq) {
		// definedseq is appended unescaped inside double quotes, so it must not contain a double
		// quote or the header's quoting breaks.
		return (new StringBuilder()).append("\",appID=\"YOUR_APP_ID\",pubKey=\"YOUR_PUB_KEY\",netMode=\"WIFI\",packageName=\"com.zhixinfangda.niuniumusic\",version=\"M1.1\",excode=\"014A1F5\",definedseq=\"").append(definedseq).append("\"").toString();
	}
	public static boolean getResults(InputStream inStream) throws IOException {
		if (inStream == null) {
			return false;
		}
		// The body is read as UTF-8 text; unlike the XML parsers, a failing close propagates to
		// the caller here.
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
			String line;
			boolean isFirst = true;
			while ((line = in.readLine()) != null) {
				if (!isFirst) {
					sb.append(System.getProperty("line.separator"));
				} else {
					isFirst = false;
				}
				sb.append(line);
			}
		} finally {
			if (inStream != null) {
				inStream.close();
			}
		}
		DebugLog.systemOutPring("open"+sb.toString());
		// Success is a plain substring test: 000000 anywhere in the body, e.g.
		// <resCode>000000</resCode>, returns true, with no XML parsing.
		if (sb.toString().indexOf("000000")!=-1) {
			return true;
		}
		return false;
	}
}
