package com.altavia.niuniumusic.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The BaseRes parsers on the content server's {code, msg, obj} replies.
 */
@RunWith(RobolectricTestRunner.class)
public class BeanParseTest {

	private static InputStream reply(String json) {
		return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void arrayRepliesFillTheirBeans() {
		BannerRes banners = new BannerRes().parse(reply("{\"code\":\"0\",\"msg\":\"\",\"obj\":["
				+ "{\"id\":\"7\",\"title\":\"新歌\",\"context\":\"本周\",\"picPath\":\"http://img.example/b.jpg\","
				+ "\"type\":2,\"url\":\"http://web.example/a\",\"typeId\":\"42\"}]}"));
		assertEquals("0", banners.getResCode());
		Banner banner = banners.getBanners().get(0);
		assertEquals("新歌", banner.getBannerTitle());
		assertEquals(2, banner.getBannerType());
		assertEquals("42", banner.getBannerTypeId());
		assertEquals("http://img.example/b.jpg", banner.getBannerBigImageUrl());

		ChartListRes charts = new ChartListRes().parse(reply("{\"code\":\"0\",\"obj\":[{\"id\":\"3\",\"title\":\"热歌榜\","
				+ "\"listMusic\":[{\"id\":\"11\",\"initialId\":\"600\",\"name\":\"晴天\",\"singerName\":\"周杰伦\","
				+ "\"musicPath\":\"http://music.example/1.mp3\",\"lrcPath\":\"http://music.example/1.lrc\"}]}]}"));
		Chart chart = charts.getCharts().get(0);
		assertEquals("热歌榜", chart.getChartName());
		Music song = chart.getMusics().get(0);
		assertEquals("11", song.getSid());
		assertEquals("600", song.getMusicId());
		assertEquals("晴天", song.getName());
		assertEquals("周杰伦", song.getArtist());
		assertEquals("http://music.example/1.mp3", song.getMusicPath());
		assertEquals("3", song.getDownloadState());

		KeywordRes keywords = new KeywordRes().parse("{\"code\":\"0\",\"obj\":[\"周杰伦\",\"see you again\"]}");
		assertEquals(Arrays.asList("周杰伦", "see you again"), keywords.getKeywords());
	}

	@Test
	public void objectReplyFillsTheUser() {
		User user = new UserRes().parse(reply("{\"code\":\"0\",\"msg\":\"登录成功\",\"obj\":{\"loginId\":\"niuniu01\","
				+ "\"nickName\":\"牛牛\",\"phone\":\"13800000000\",\"integral\":\"120\",\"rank\":3,\"sex\":\"1\"}}")).getUser();
		assertEquals("niuniu01", user.getLoginId());
		assertEquals("牛牛", user.getNickname());
		assertEquals("120", user.getPoint());
		assertEquals(3, user.getLevel());
	}

	@Test
	public void failureCodeKeepsTheMessageAndNoPayload() {
		UserRes login = new UserRes().parse(reply("{\"code\":\"1\",\"msg\":\"密码错误\"}"));
		assertEquals("1", login.getResCode());
		assertEquals("密码错误", login.getResMsg());
		assertNull(login.getUser());

		KeywordRes keywords = new KeywordRes().parse("{\"msg\":\"\"}");
		assertEquals("999999", keywords.getResCode());
		assertNull(keywords.getKeywords());
	}
}
