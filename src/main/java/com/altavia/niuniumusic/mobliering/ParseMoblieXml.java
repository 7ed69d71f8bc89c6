/*
 * Converts a billing-service XML reply into an OrderPolicy with a pull parser in one forward pass.
 * Text elements fill three objects: the policy itself, the current BizInfo and the current
 * MusicInfo. A BizInfo is appended to the list when its end tag closes, and a MusicInfo is
 * attached to the policy when its end tag closes. The two methods share this flow and differ only
 * in the tags each reads into BizInfo and MusicInfo.
 */
package com.altavia.niuniumusic.mobliering;

import android.text.TextUtils;

import com.cmsc.cmmusic.common.data.BizInfo;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.OrderPolicy;
import com.altavia.niuniumusic.utils.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ParseMoblieXml {

	/**
	 * Returns null for a null or empty reply; otherwise returns the policy with its BizInfo list
	 * attached, which may be empty. Parser and I/O errors reach the caller.
	 */
	public static OrderPolicy getOrderPolicy(String result) throws IOException, XmlPullParserException {
		OrderPolicy orderPolicy = null;
		BizInfo bizInfo = null;
		ArrayList<BizInfo> bizInfos = null;
		MusicInfo musicInfo = null;
		if (!TextUtils.isEmpty(result)) {
			// The string becomes bytes in the platform default charset, and the parser is told to
			// read them as UTF-8.
			InputStream is = new ByteArrayInputStream(result.getBytes());
			if (is != null) {
				try {
					// The list is created before parsing, so a reply without BizInfo elements
					// still yields an empty list rather than null.
					bizInfos = new ArrayList<BizInfo>();
					// 初始化接口
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					XmlPullParser parser = factory.newPullParser();
					parser.setInput(is, "UTF-8"); // 为Pull解析器设置要解析的XML数据

					int eventType = parser.getEventType();

					// Each pass handles the current event once, and the next() at the end of the
					// loop moves to the following event.
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							// The policy is created on the START_DOCUMENT event, which the parser
							// reports first after setInput.
							orderPolicy = new OrderPolicy();
							break;
						case XmlPullParser.START_TAG:
							// Start tags are matched without regard to case, but end tags are
							// matched exactly, so only the closing tags BizInfo and musicInfo
							// store an entry.
							if (parser.getName().equalsIgnoreCase(
									"BizInfo")) {
								// A new BizInfo replaces the current one, and the fields read
								// after it belong to it until the next BizInfo start tag.
								bizInfo = new BizInfo();
							} else if (parser.getName().equalsIgnoreCase(
									"bizCode")) {
								// Moves onto the event after the start tag, normally its text, and
								// stores what getText returns. The loop's own next() then steps
								// over the element's end tag.
								eventType = parser.next();
								bizInfo.setBizCode(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							} else if (parser.getName().equalsIgnoreCase(
									"bizType")) {
								eventType = parser.next();
								bizInfo.setBizType(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							} else if (parser.getName().equalsIgnoreCase(
									"originalPrice")) {
								eventType = parser.next();
								bizInfo.setOriginalPrice(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							} else if (parser.getName().equalsIgnoreCase(
									"salePrice")) {
								eventType = parser.next();
								bizInfo.setSalePrice(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							} else if (parser.getName().equalsIgnoreCase(
									"description")) {
								eventType = parser.next();
								bizInfo.setDescription(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							} else if (parser.getName().equalsIgnoreCase(
									"hold2")) {
								eventType = parser.next();
								bizInfo.setHold2(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							} else if (parser.getName().equalsIgnoreCase(
									"mobile")) {
								eventType = parser.next();
								// mobile, monLevel, resCode and resMsg are stored on the policy
								// itself, wherever they occur in the reply.
								orderPolicy.setMobile(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							} else if (parser.getName().equalsIgnoreCase(
									"mobile")) {
								eventType = parser.next();
								orderPolicy.setMobile(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							} else if (parser.getName().equalsIgnoreCase(
									"monLevel")) {
								eventType = parser.next();
								orderPolicy.setMonLevel(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							} else if (parser.getName().equalsIgnoreCase(
									"musicInfo")) {
								// Fields read after this tag go to the new MusicInfo, which is
								// attached when its end tag closes.
								musicInfo = new MusicInfo();
							} else if (parser.getName().equalsIgnoreCase(
									"crbtValidity")) {
								eventType = parser.next();
								musicInfo.setCrbtValidity(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							} else if (parser.getName().equalsIgnoreCase(
									"price")) {
								eventType = parser.next();
								musicInfo.setPrice(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							} else if (parser.getName().equalsIgnoreCase(
									"songName")) {
								eventType = parser.next();
								musicInfo.setSongName(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							} else if (parser.getName().equalsIgnoreCase(
									"singerName")) {
								eventType = parser.next();
								musicInfo.setSingerName(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							} else if (parser.getName().equalsIgnoreCase("resCode")) {
								eventType = parser.next();
								orderPolicy.setResCode(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							} else if (parser.getName().equalsIgnoreCase("resMsg")) {
								eventType = parser.next();
								orderPolicy.setResMsg(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							}
							break;
						case XmlPullParser.END_TAG:
							if (parser.getName().equals("BizInfo")) {
								// The BizInfo is added by reference, so each closed element adds
								// one entry even if its fields repeat earlier ones.
								bizInfos.add(bizInfo);
							} else if (parser.getName().equals("musicInfo")) {
								orderPolicy.setMusicInfo(musicInfo);
							}
							break;
						}
						// Also consumes the event after a text-bearing start tag, which is usually
						// the element's end tag.
						eventType = parser.next();
					}
					// Runs only after END_DOCUMENT is reached; if parsing throws, the finally
					// block still closes the stream and the exception reaches the caller.
					orderPolicy.setBizInfos(bizInfos);
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// Null is returned only when the input string was empty or null.
		return orderPolicy;
	}

	/**
	 * Parses the same reply layout as getOrderPolicy with two differences: a resource element is
	 * stored in BizInfo, and the text of a count element goes into MusicInfo through
	 * setCrbtValidity, which here takes the place of a crbtValidity tag.
	 */
	public static OrderPolicy getFullSongPolicy(String result) throws IOException, XmlPullParserException {
		OrderPolicy orderPolicy = null;
		BizInfo bizInfo = null;
		ArrayList<BizInfo> bizInfos = null;
		MusicInfo musicInfo = null;
		if (!TextUtils.isEmpty(result)) {
			InputStream is = new ByteArrayInputStream(result.getBytes());
			if (is != null) {
				try {
					bizInfos = new ArrayList<BizInfo>();
					// 初始化接口
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					XmlPullParser parser = factory.newPullParser();
					parser.setInput(is, "UTF-8"); // 为Pull解析器设置要解析的XML数据

					int eventType = parser.getEventType();

					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							orderPolicy = new OrderPolicy();
							break;
						case XmlPullParser.START_TAG:
							if (parser.getName().equalsIgnoreCase(
									"BizInfo")) {
								bizInfo = new BizInfo();
							} else if (parser.getName().equalsIgnoreCase(
									"bizCode")) {
								eventType = parser.next();
								bizInfo.setBizCode(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							} else if (parser.getName().equalsIgnoreCase(
									"bizType")) {
								eventType = parser.next();
								bizInfo.setBizType(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							} else if (parser.getName().equalsIgnoreCase(
									"originalPrice")) {
								eventType = parser.next();
								bizInfo.setOriginalPrice(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							} else if (parser.getName().equalsIgnoreCase(
									"salePrice")) {
								eventType = parser.next();
								bizInfo.setSalePrice(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							} else if (parser.getName().equalsIgnoreCase(
									"description")) {
								eventType = parser.next();
								bizInfo.setDescription(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							} else if (parser.getName().equalsIgnoreCase(
									"resource")) {
								// Reads the resource text into the current BizInfo, which
								// getOrderPolicy does not do.
								eventType = parser.next();
								bizInfo.setResource(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							}else if (parser.getName().equalsIgnoreCase(
									"hold2")) {
								eventType = parser.next();
								bizInfo.setHold2(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							} else if (parser.getName().equalsIgnoreCase(
									"mobile")) {
								eventType = parser.next();
								orderPolicy.setMobile(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							} else if (parser.getName().equalsIgnoreCase(
									"mobile")) {
								eventType = parser.next();
								orderPolicy.setMobile(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							} else if (parser.getName().equalsIgnoreCase(
									"monLevel")) {
								eventType = parser.next();
								orderPolicy.setMonLevel(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							} else if (parser.getName().equalsIgnoreCase(
									"musicInfo")) {
								musicInfo = new MusicInfo();
							} else if (parser.getName().equalsIgnoreCase(
									"count")) {
								// The count value is kept in the crbtValidity field of the current
								// MusicInfo.
								eventType = parser.next();
								musicInfo.setCrbtValidity(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							} else if (parser.getName().equalsIgnoreCase(
									"price")) {
								eventType = parser.next();
								musicInfo.setPrice(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							} else if (parser.getName().equalsIgnoreCase(
									"songName")) {
								eventType = parser.next();
								musicInfo.setSongName(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							} else if (parser.getName().equalsIgnoreCase(
									"singerName")) {
								eventType = parser.next();
								musicInfo.setSingerName(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							} else if (parser.getName().equalsIgnoreCase("resCode")) {
								eventType = parser.next();
								orderPolicy.setResCode(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							} else if (parser.getName().equalsIgnoreCase("resMsg")) {
								eventType = parser.next();
								orderPolicy.setResMsg(parser.getText());
								DebugLog.systemOutPring(parser.getText());
							}
							break;
						case XmlPullParser.END_TAG:
							if (parser.getName().equals("BizInfo")) {
								bizInfos.add(bizInfo);
							} else if (parser.getName().equals("musicInfo")) {
								orderPolicy.setMusicInfo(musicInfo);
							}
							break;
						}
						eventType = parser.next();
					}
					// As in getOrderPolicy, the collected BizInfo list is attached once, after the
					// whole document has been read.
					orderPolicy.setBizInfos(bizInfos);
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return orderPolicy;
	}
	

	
	
}
