/*
 * Keeps every home-screen player widget in step with playback. On an album-picture change,
 * onReceive loads the track cover asynchronously through xUtils and then redraws. The framework
 * update action redraws with defaults and then announces ACTIVITY_STARTED, and a RESPONSE_STATE
 * broadcast redraws with its play state. Every redraw goes through updateAllAppWidgets, which
 * starts the music service, reads the music_info and playState extras of the triggering intent and
 * rebuilds one RemoteViews per widget id.
 */
package com.altavia.niuniumusic.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.SharePreferenceUtil;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.common.ImageUtils;
import com.altavia.niuniumusic.database.MusicUtil;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class NNSAppWidgetProvider extends AppWidgetProvider {
	private static final String TAG = "NNSAppWidgetProvider";
	private RemoteViews remoteView;
	/**
	 * Shared by all provider instances; onUpdate adds ids, but each redraw clears and refills it
	 * from AppWidgetManager, so updates reach only widgets still bound at that moment, deleted
	 * ones included.
	 */
	private static Set idsSet = new HashSet();
	private static final int BUTTON_SHOW = 1;

	private ImageOptions options = null;
	private Drawable defaultDrawable;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		for (int widgetId : appWidgetIds) {
			idsSet.add(widgetId);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	/**
	 * Runs when the first instance is placed and marks this provider enabled in PackageManager;
	 * DONT_KILL_APP keeps the app process alive through the state change.
	 */
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		PackageManager pm = context.getPackageManager();
		pm.setComponentEnabledSetting(new ComponentName("com.altavia.niuniumusic", "com.altavia.niuniumusic.receiver.NNSAppWidgetProvider"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// The base class routes the standard widget actions to onUpdate and the other callbacks,
		// so for an update broadcast idsSet is filled before the branches below run.
		super.onReceive(context, intent);
		String action = intent.getAction();
		if ("com.altavia.action.CURRENT_ALBUM_PIC_CHANGED".equals(action)) {
			Serializable serializable = intent.getSerializableExtra("music_info");
			Music music = null;
			if (null != serializable) {
				music = (Music) serializable;
			}
			// Loaded on every album change so that both the null-track path and the load error
			// callback have a fallback cover.
			defaultDrawable = context.getResources().getDrawable(R.drawable.custom_pic_default_music);
			if (music != null) {
				SharePreferenceUtil config = SharePreferenceUtil.getAppConfig(context);
				String uri = MusicUtil.getUrl(context, music, config.readImageType());
				options = new ImageOptions.Builder()
						.setIgnoreGif(false)
						.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
						.setLoadingDrawableId(R.drawable.custom_pic_default_music)
						.setFailureDrawableId(R.drawable.custom_pic_default_music)
						.setConfig(Bitmap.Config.ARGB_8888)
						.build();
				// The result arrives later on xUtils' callback, so the captured context and intent
				// are reused to redraw with the same extras; a cancelled load leaves the widgets
				// unchanged.
				x.image().loadDrawable(uri, options, new Callback.CommonCallback<Drawable>() {
					@Override
					public void onSuccess(Drawable drawable) {
						updateAllAppWidgets(context, AppWidgetManager.getInstance(context), idsSet, intent, ImageUtils.drawableToBitmap(drawable));
					}

					@Override
					public void onError(Throwable throwable, boolean b) {
						// Falls back to the default cover when the track image can't be fetched;
						// the cast expects that resource to decode as a BitmapDrawable.
						BitmapDrawable bd = (BitmapDrawable) defaultDrawable;
						updateAllAppWidgets(context, AppWidgetManager.getInstance(context), idsSet, intent, bd.getBitmap());
					}

					@Override
					public void onCancelled(Callback.CancelledException e) {

					}

					@Override
					public void onFinished() {

					}
				});
			} else {
				if (defaultDrawable != null) {
					BitmapDrawable bd = (BitmapDrawable) defaultDrawable;
					updateAllAppWidgets(context, AppWidgetManager.getInstance(context), idsSet, intent, bd.getBitmap());
				}
			}
		} else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
			//初始化的时候发送一条广播通知服务，并且更新界面
			updateAllAppWidgets(context, AppWidgetManager.getInstance(context), idsSet, intent, null);
			Intent intent1 = new Intent();
			intent1.setAction("com.altavia.action.ACTIVITY_STARTED");//发送广播，在启动服务前注册listener
			context.sendBroadcast(intent1);
		} else if ("com.altavia.action.RESPONSE_STATE".equals(action)) {
			//第一次启动服务的时候、播放暂停的时候在返回是否播放的时候返回是否在播放的状态所以接收这个广播来更新自己
			updateAllAppWidgets(context, AppWidgetManager.getInstance(context), idsSet, intent, null);
		}
	}

	/**
	 * Pushes a complete layout to every bound widget. It always calls startService first, so any
	 * redraw also brings the player service up. A null bitmap leaves the cover at its layout
	 * default, as on the update and RESPONSE_STATE paths, and a null set skips drawing but still
	 * starts the service.
	 */
	private void updateAllAppWidgets(Context context, AppWidgetManager appWidgetManager,
	                                 Set set, Intent intent, Bitmap bitmap) {
		Intent startMusicService = new Intent("com.altavia.niuniumusic.action.MUSIC_PLAYER");
		startMusicService.setPackage("com.altavia.niuniumusic");
		context.startService(startMusicService);//在此启动服务

		Serializable serializable = intent.getSerializableExtra("music_info");//获取当前歌曲的信息
		Music music = null;
		if (null != serializable) {
			music = (Music) serializable;
		}
		String songName;
		String artist;
		if (music != null) {
			songName = music.getName();
			artist = music.getArtist();
		} else {
			songName = "妞妞show";
			artist = "只做好音乐";
		}
		// Defaults to 3 when the extra is absent. Only 1 picks the start image and only 2 the
		// pause image, so a missing extra or a value of 3 keeps the button image from the layout.
		int status = intent.getIntExtra("playState", 3);
		if (set != null) {
			set.clear();
			for (int widgetId : appWidgetManager.getAppWidgetIds(new ComponentName(context, NNSAppWidgetProvider.class))) {
				set.add(widgetId);
			}
			Iterator iterator = set.iterator();
			while (iterator.hasNext()) {
				int appID = (Integer) iterator.next();
				// updateAppWidget replaces the widget's whole view, so each setting below is
				// re-applied on every redraw rather than merged with what was shown.
				RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_nns_appwidget);
				if (bitmap != null) {
					remoteView.setImageViewBitmap(R.id.widget_nns_appwidget_player_image, bitmap);
				}

				remoteView.setTextViewText(R.id.widget_nns_appwidget_songName, songName);
				remoteView.setTextViewText(R.id.widget_nns_appwidget_singerName, artist);

				// All three buttons use request code 0, but their intent actions differ, so the
				// system keeps them as separate PendingIntents; FLAG_UPDATE_CURRENT only refreshes
				// extras of a matching one.
				remoteView.setOnClickPendingIntent(R.id.widget_nns_appwidget_next, PendingIntent.getBroadcast(context, 0, new Intent("com.altavia.action.NEXT"), PendingIntent.FLAG_UPDATE_CURRENT));
				remoteView.setOnClickPendingIntent(R.id.widget_nns_appwidget_before, PendingIntent.getBroadcast(context, 0, new Intent("com.altavia.action.PREVIOUS"), PendingIntent.FLAG_UPDATE_CURRENT));
				remoteView.setOnClickPendingIntent(R.id.widget_nns_appwidget_play_state, PendingIntent.getBroadcast(context, 0, new Intent("com.altavia.action.CHANGE_PALY_STATE"), PendingIntent.FLAG_UPDATE_CURRENT));

				Intent show = new Intent(Intent.ACTION_MAIN);
				show.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName cn = new ComponentName("com.altavia.niuniumusic", "com.altavia.niuniumusic.AppStart");
				show.setComponent(cn);
				// NEW_TASK lets the activity start from the widget host, outside any task of this
				// app; with the launcher category, the AppStart entry opens as a launcher tap
				// would.
				show.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				PendingIntent show_intent = PendingIntent.getActivity(context, 0, show, PendingIntent.FLAG_UPDATE_CURRENT);
				remoteView.setOnClickPendingIntent(R.id.widget_nns_appwidget_player_rl, show_intent);

				switch (status) {
					case 1:
						remoteView.setImageViewResource(R.id.widget_nns_appwidget_play_state, R.drawable.selector_play_start_white_button);
						break;
					case 2:
						remoteView.setImageViewResource(R.id.widget_nns_appwidget_play_state, R.drawable.selector_play_pause_white_button);
						break;
				}
				appWidgetManager.updateAppWidget(appID, remoteView);//一定要更新Appwidget,否则无法显示效果
			}
		}
	}
}
