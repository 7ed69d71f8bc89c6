/*
 * Builds share text for songs, stories, lists, charts and radios, and opens the Umeng share panel
 * through one private share method. Each public method supplies a title, a message ending with the
 * app link and a signature, and an optional image URL. The callback reports success, failure or
 * cancellation with a toast.
 */
package com.altavia.niuniumusic.utils;

import android.app.Activity;
import android.content.Context;

import com.altavia.niuniumusic.bean.Chart;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.Musiclist;
import com.altavia.niuniumusic.bean.MyTone;
import com.altavia.niuniumusic.bean.Radio;
import com.altavia.niuniumusic.common.StringUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享歌曲、歌单、榜单、电台：打开友盟分享面板（微信、朋友圈、QQ、QQ空间、新浪微博），结果用提示告诉用户。
 */
public class CustomShare {

	private static final String APP_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.altavia.niuniumusic";
	private static final String FROM = " （分享自@妞妞Show音乐客户端）#我们只做好音乐#";

	private static void share(Activity activity, Context context, String title, String text, String imageUrl) {
		// When no Activity is passed, a Context that is an Activity is used to build the
		// ShareAction.
		if (activity == null && context instanceof Activity) {
			activity = (Activity) context;
		}
		// Toasts use the given context, or the activity when the context is null.
		final Context ctx = context != null ? context : activity;
		ShareAction action = new ShareAction(activity)
				.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
						SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
				.withTitle(title).withText(text)
				.setCallback(new UMShareListener() {
					@Override
					public void onResult(SHARE_MEDIA platform) {
						CustomToast.showToast(ctx, "分享成功", 2000);
					}

					@Override
					public void onError(SHARE_MEDIA platform, Throwable t) {
						CustomToast.showToast(ctx, "分享失败", 2000);
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						CustomToast.showToast(ctx, "分享已取消", 2000);
					}
				});
		// The image is attached only for a non-empty URL, so shares without artwork are text only.
		if (!StringUtils.isEmpty(imageUrl)) {
			action.withMedia(new UMImage(activity, imageUrl));
		}
		action.open();
	}

	private static String musicName(Music music) {
		if (music == null) {
			return "";
		}
		// The artist falls back to the singer name. With neither, only the song name is used,
		// giving "Name - Artist" or just "Name".
		String artist = music.getArtist() == null ? music.getSingerName() : music.getArtist();
		return artist == null ? music.getName() : music.getName() + " - " + artist;
	}

	/**
	 * 分享一首歌
	 */
	public static void showShare(Activity activity, Context context, String title, Music music) {
		share(activity, context, title, "我正在听《" + musicName(music) + "》，你也来听听吧！ " + APP_URL + FROM,
				music == null ? null : music.getAlbumPicDir());
	}

	/**
	 * 分享已经写好的一段文字
	 */
	public static void showContextShare(Activity activity, Context context, String text,
			String imageUrl, Music music) {
		// A null music gives an empty title.
		share(activity, context, music == null ? "" : music.getName(), text, imageUrl);
	}

	public static void showContextShare(Activity activity, Context context, String text,
			String imageUrl, MyTone tone) {
		share(activity, context, tone == null ? "" : tone.getToneName(), text, imageUrl);
	}

	/**
	 * 分享一条音乐故事
	 */
	public static void showMobileWebShare(Activity activity, String title, Music music, String shareId) {
		// The activity serves as both the Activity and the toast Context here.
		share(activity, activity, title, "我在妞妞Show写了一段关于《" + musicName(music) + "》的音乐故事，快来看看吧！ "
				+ APP_URL + FROM, music == null ? null : music.getAlbumPicDir());
	}

	public static void showShareMusiclist(Activity activity, Context context, Musiclist musiclist) {
		// The list must not be null; its name serves as the title and its image as the share
		// image.
		share(activity, context, musiclist.getMusiclistName(), "推荐歌单《" + musiclist.getMusiclistName()
				+ "》，你也来听听吧！ " + APP_URL + FROM, musiclist.getMusiclistImage());
	}

	public static void showShareChartList(Activity activity, Context context, Chart chart) {
		share(activity, context, chart.getChartName(), "推荐榜单《" + chart.getChartName()
				+ "》，你也来听听吧！ " + APP_URL + FROM, chart.getChartImage());
	}

	public static void showShareRadio(Activity activity, Context context, Radio radio) {
		share(activity, context, radio.getRadioName(), "推荐电台《" + radio.getRadioName()
				+ "》，你也来听听吧！ " + APP_URL + FROM, radio.getRadioImage());
	}
}
