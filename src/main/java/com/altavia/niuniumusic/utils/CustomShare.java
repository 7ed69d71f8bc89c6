package com.altavia.niuniumusic.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.altavia.niuniumusic.bean.Chart;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.Musiclist;
import com.altavia.niuniumusic.bean.MyTone;
import com.altavia.niuniumusic.bean.Radio;

/**
 * 分享歌曲、歌单、榜单、电台：把分享文字交给系统的分享面板，由用户选择分享到哪个应用。
 */
public class CustomShare {

	private static final String APP_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.altavia.niuniumusic";
	private static final String FROM = " （分享自@妞妞Show音乐客户端）#我们只做好音乐#";

	private static void share(Activity activity, Context context, String title, String text) {
		Context ctx = activity != null ? activity : context;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(intent, "分享到");
		if (!(ctx instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			ctx.startActivity(chooser);
		} catch (ActivityNotFoundException e) {
			CustomToast.showToast(ctx, "没有可以分享的应用", 2000);
		}
	}

	private static String musicName(Music music) {
		if (music == null) {
			return "";
		}
		String artist = music.getArtist() == null ? music.getSingerName() : music.getArtist();
		return artist == null ? music.getName() : music.getName() + " - " + artist;
	}

	/**
	 * 分享一首歌
	 */
	public static void showShare(Activity activity, Context context, String title, Music music) {
		share(activity, context, title, "我正在听《" + musicName(music) + "》，你也来听听吧！ " + APP_URL + FROM);
	}

	/**
	 * 分享已经写好的一段文字
	 */
	public static void showContextShare(Activity activity, Context context, String text,
			String imageUrl, Music music) {
		share(activity, context, music == null ? "" : music.getName(), text);
	}

	public static void showContextShare(Activity activity, Context context, String text,
			String imageUrl, MyTone tone) {
		share(activity, context, tone == null ? "" : tone.getToneName(), text);
	}

	/**
	 * 分享一条音乐故事
	 */
	public static void showMobileWebShare(Activity activity, String title, Music music, String shareId) {
		share(activity, activity, title, "我在妞妞Show写了一段关于《" + musicName(music) + "》的音乐故事，快来看看吧！ "
				+ APP_URL + FROM);
	}

	public static void showShareMusiclist(Activity activity, Context context, Musiclist musiclist) {
		share(activity, context, musiclist.getMusiclistName(), "推荐歌单《" + musiclist.getMusiclistName()
				+ "》，你也来听听吧！ " + APP_URL + FROM);
	}

	public static void showShareChartList(Activity activity, Context context, Chart chart) {
		share(activity, context, chart.getChartName(), "推荐榜单《" + chart.getChartName()
				+ "》，你也来听听吧！ " + APP_URL + FROM);
	}

	public static void showShareRadio(Activity activity, Context context, Radio radio) {
		share(activity, context, radio.getRadioName(), "推荐电台《" + radio.getRadioName()
				+ "》，你也来听听吧！ " + APP_URL + FROM);
	}
}
