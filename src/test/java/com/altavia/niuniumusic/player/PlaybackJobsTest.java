/*
 * Starts MusicPlayService over local or streamed songs and controls it the way the outside world
 * does. Control comes from broadcasts sent to the app, taps on the notification's and widget's
 * remote views, and the lock screen activity. Streamed songs come from the content server or from
 * a throwaway HTTP server. Each test waits until the state that the service's threads post back is
 * visible, then checks the MusicPlay instance read by reflection, the files written to the cache
 * and download folders, or the views that were redrawn. The widget provider's static id set is
 * cleared after every test because it survives from one test to the next.
 */
package com.altavia.niuniumusic.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.TestLockActivity;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.download.DownloadManager;
import com.altavia.niuniumusic.receiver.NNSAppWidgetProvider;
import com.altavia.niuniumusic.service.MusicPlayService;
import com.altavia.niuniumusic.utils.MD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * Playback control through MusicPlayService's broadcasts (seek, pause, streaming with its cache
 * and the Wi-Fi-only setting), and the players outside the app: notification, home-screen widget
 * and lock screen. PlayQueueTest covers playMusic and next/previous in each mode.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest extends PlayerJobsBase {

	@After
	public void forgetWidgets() throws Exception {
		// the provider keeps widget ids in a static set that outlives this test's widget host
		Field ids = NNSAppWidgetProvider.class.getDeclaredField("idsSet");
		ids.setAccessible(true);
		((Set<?>) ids.get(null)).clear();
	}

	/**
	 * Like broadcast() in the base class but for an intent with extras; idling the main looper
	 * lets the receivers run before the test checks the player.
	 */
	private void send(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Replaces the active network reported by ConnectivityManager with a connected one of the
	 * given type, so the service sees a mobile or a Wi-Fi connection.
	 */
	private void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Returns the drawable resource the image was created from, which tells the play icon from the
	 * pause icon.
	 */
	private static int imageRes(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void seekPauseAndResumeThroughBroadcasts() throws Exception {
		startService();
		ArrayList<Music> songs = songs("晴天", "稻香");
		app.playMusic("LocalMusicList", songs, 0, null, null);
		waitPlaying(songs.get(0));
		// Seeking is allowed only inside the buffered part, so the test waits for full buffering
		// first.
		waitBuffered();

		// The position travels in milliseconds as the "currentPosition" extra; 3000 lies inside
		// the 5000 ms song.
		send(new Intent("com.altavia.action.SEEK_TO").putExtra("currentPosition", 3000));
		assertEquals(3000, play.getCurrentPosition());
		// past the end of the song: ignored
		send(new Intent("com.altavia.action.SEEK_TO").putExtra("currentPosition", DURATION + 1000));
		assertEquals(3000, play.getCurrentPosition());

		// Each CHANGE_PALY_STATE toggles: the first pauses, the second resumes.
		broadcast("com.altavia.action.CHANGE_PALY_STATE");
		assertFalse(play.isPlaying());
		broadcast("com.altavia.action.CHANGE_PALY_STATE");
		assertTrue(play.isPlaying());

		// a ring preview pauses the song and resumes it when it ends
		broadcast("com.altavia.action.PAUSE");
		assertFalse(play.isPlaying());
		broadcast("com.altavia.action.RESATRT");
		assertTrue(play.isPlaying());
		// but leaves a song paused by the user paused
		broadcast("com.altavia.action.NORMAL_PAUSE");
		broadcast("com.altavia.action.PAUSE");
		broadcast("com.altavia.action.RESATRT");
		assertFalse(play.isPlaying());
	}

	@Test
	public void httpSongStreamsIntoTheListeningCacheOrTheLocalSongs() throws Exception {
		startServer();
		startService();
		final Music first = netSong("晨光", "tone.wav");
		final Music second = netSong("纸飞机", "silence.wav");
		ArrayList<Music> songs = new ArrayList<Music>();
		songs.add(first);
		songs.add(second);
		// The expected cache size is the length of the served file on disk, so the wait ends only
		// once the whole stream has been written.
		final long size = new File("stubs/server/data/files/tone.wav").length();
		// The cache file is named by the MD5 of the listen address plus ".cache"; deleting it
		// first makes the test stream again rather than find a file left by an earlier run.
		final File cache = new File(DownloadManager.initListeningCachePath()
				+ MD5.getMD5(first.getSongListenDir(), null) + ".cache");
		cache.delete();

		app.playMusic("RecommendedChart", songs, 0, null, null);
		waitPlaying(first);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cache.length() == size;
			}
		});
		// Fully buffered, yet the song keeps state "3": with the listening cache off, the stream
		// is not kept among the local songs.
		assertEquals(1f, play.getBufferingPercent(), 0f);
		assertEquals("3", first.getDownloadState());

		// "listening cache" on: the next stream is kept among the local songs
		app.saveIsLiteningCache(true);
		broadcast("com.altavia.action.NEXT");
		waitPlaying(second);
		// The kept copy is named name-artist.mp3 in the download folder; once the state turns "2",
		// the song's path points at it and the database has a row for that path.
		final File kept = new File(DownloadManager.initDownloadPath() + "纸飞机-林小雨.mp3");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "2".equals(second.getDownloadState());
			}
		});
		assertTrue(kept.exists());
		assertEquals(kept.getAbsolutePath(), second.getMusicPath());
		assertTrue(DatabaseManage.getInstance(app).existsMusicByMusicPath(kept.getAbsolutePath()));
	}

	@Test
	public void httpSongSentWithoutALengthStreamsAndPlays() throws Exception {
		startService();
		// Port 0 lets the system choose a free port, read back below through
		// getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				ex.sendResponseHeaders(200, 0); // chunked, so no Content-Length
				ex.getResponseBody().write(new byte[4000]);
				ex.close();
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/song.wav";
			Music song = netSong("流光", "tone.wav");
			song.setMusicPath(url);
			// Both the play path and the listen address point at this server, so the data can come
			// only from its chunked reply.
			song.setSongListenDir(url);
			ArrayList<Music> songs = new ArrayList<Music>();
			songs.add(song);
			app.playMusic("RecommendedChart", songs, 0, null, null);
			waitPlaying(song);
			// With no length sent, buffering still reaches 1 once the body has ended.
			assertEquals(1f, play.getBufferingPercent(), 0f);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void songWhoseAddressFailsStreamsFromItsBackupAddress() throws Exception {
		startServer();
		startService();
		Music song = netSong("晨光", "missing.wav");
		// The main address names a file the server lacks, while the backup names one it has.
		song.setMusicPathBak(FILES + "tone.wav");
		ArrayList<Music> songs = new ArrayList<Music>();
		songs.add(song);
		// The file names use the MD5 of the listen address, which is still the failing main
		// address, even though the bytes come from the backup.
		String name = MD5.getMD5(song.getSongListenDir(), null);
		final File cache = new File(DownloadManager.initListeningCachePath() + name + ".cache");

		app.playMusic("RecommendedChart", songs, 0, null, null);
		waitPlaying(song);
		// the player plays this song's stream, which holds the backup address's file
		assertEquals(DataSource.toDataSource(DownloadManager.initListeningCacheDownloadPath() + name + ".download"),
				shadowOf(play.player).getDataSource());
		// The stream is complete once the cache holds as many bytes as the backup file.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cache.length() == new File("stubs/server/data/files/tone.wav").length();
			}
		});
	}

	@Test
	public void wifiOnlySettingStopsStreamingOverAMobileNetwork() throws Exception {
		startServer();
		startService();
		// With Wi-Fi only on and a mobile network active, playMusic must not start streaming.
		app.saveIsJustWiFi(true);
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		Music song = netSong("晨光", "tone.wav");
		ArrayList<Music> songs = new ArrayList<Music>();
		songs.add(song);

		app.playMusic("RecommendedChart", songs, 0, null, null);
		// Gives the service's threads time to act; afterwards the media player still has no data
		// source.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertFalse(play.isPlaying());
		assertNull(shadowOf(play.player).getDataSource());

		// After the switch to Wi-Fi, the PLAY broadcast starts the same song.
		setNetwork(ConnectivityManager.TYPE_WIFI);
		broadcast("com.altavia.action.PLAY");
		waitPlaying(song);
	}

	@Test
	public void notificationShowsTheSongAndItsButtonsControlThePlayer() throws Exception {
		startService();
		final ArrayList<Music> songs = songs("晴天", "稻香");
		app.playMusic("LocalMusicList", songs, 0, null, null);
		waitPlaying(songs.get(0));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The service posts its notification under id 7; contentView.apply inflates the remote
		// views so their texts can be read and their buttons clicked.
		Notification notification = shadowOf(manager).getNotification(7);
		View view = notification.contentView.apply(app, null);
		assertEquals("晴天", ((TextView) view.findViewById(R.id.notification_music_name)).getText().toString());
		assertEquals("周杰伦", ((TextView) view.findViewById(R.id.notification_music_artist)).getText().toString());
		assertEquals("com.altavia.niuniumusic.activity.NNSMainShowActivity",
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		view.findViewById(R.id.play_pause_music).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(play.isPlaying());
		// The notification is read again after each action because the service replaces it; while
		// paused, the button shows the play drawable.
		view = shadowOf(manager).getNotification(7).contentView.apply(app, null);
		assertEquals(R.drawable.notification_music_play, imageRes(view.findViewById(R.id.play_pause_music)));

		view.findViewById(R.id.next_music).performClick();
		waitPlaying(songs.get(1));
		view = shadowOf(manager).getNotification(7).contentView.apply(app, null);
		assertEquals("稻香", ((TextView) view.findViewById(R.id.notification_music_name)).getText().toString());
		view.findViewById(R.id.previous_music).performClick();
		waitPlaying(songs.get(0));

		view.findViewById(R.id.exit_music).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The exit button makes the service stop itself.
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
	}

	@Test
	public void widgetStartsTheServiceShowsTheSongAndControlsThePlayer() throws Exception {
		startServer();
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		// createWidget returns a widget id; the update broadcast for that id makes the provider
		// start the service with the MUSIC_PLAYER action, which the package manager resolves to
		// MusicPlayService.
		final int id = shadowOf(widgets).createWidget(NNSAppWidgetProvider.class, R.layout.widget_nns_appwidget);
		send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, NNSAppWidgetProvider.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals("com.altavia.niuniumusic.action.MUSIC_PLAYER", start.getAction());
		assertEquals(MusicPlayService.class.getName(),
				app.getPackageManager().resolveService(start, 0).serviceInfo.name);

		// Robolectric only records the service start, so the test creates the service itself.
		startService();
		forgetWidgets(); // as after a restart of the process: the widget manager still knows the widget
		final ArrayList<Music> songs = new ArrayList<Music>();
		songs.add(netSong("晨光", "tone.wav"));
		songs.addAll(songs("稻香"));
		app.playMusic("RecommendedChart", songs, 0, null, null);
		waitPlaying(songs.get(0));
		// the cover of the song comes from the stand-in (120 px; the default picture is 96 px)
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ImageView cover = (ImageView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id)
						.findViewById(R.id.widget_nns_appwidget_player_image);
				Bitmap bitmap = cover.getDrawable() instanceof BitmapDrawable
						? ((BitmapDrawable) cover.getDrawable()).getBitmap() : null;
				return bitmap != null && bitmap.getWidth() == 120;
			}
		});
		View view = shadowOf(widgets).getViewFor(id);
		assertEquals("晨光", ((TextView) view.findViewById(R.id.widget_nns_appwidget_songName)).getText().toString());

		view.findViewById(R.id.widget_nns_appwidget_next).performClick();
		waitPlaying(songs.get(1));
		// the widget is redrawn once the cover of the new song has loaded
		final TextView songName = (TextView) view.findViewById(R.id.widget_nns_appwidget_songName);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "稻香".equals(songName.getText().toString());
			}
		});
		// The play-state button pauses the song that is playing.
		view.findViewById(R.id.widget_nns_appwidget_play_state).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(play.isPlaying());
		view.findViewById(R.id.widget_nns_appwidget_before).performClick();
		waitPlaying(songs.get(0));

		// Tapping the widget's body opens the AppStart activity.
		view.findViewById(R.id.widget_nns_appwidget_player_rl).performClick();
		assertEquals("com.altavia.niuniumusic.AppStart",
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lockScreenOpensOnScreenOffAndItsButtonsControlThePlayer() throws Exception {
		startService();
		app.saveIsLockScreen(true);
		broadcast(Intent.ACTION_SCREEN_OFF);
		// With an empty queue, screen off opens nothing.
		assertNull("empty queue", shadowOf(app).getNextStartedActivity());

		final ArrayList<Music> songs = songs("晴天", "稻香");
		app.playMusic("LocalMusicList", songs, 0, null, null);
		waitPlaying(songs.get(0));
		broadcast(Intent.ACTION_SCREEN_ON);
		// Screen on opens nothing, and with the setting off, screen off also opens nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
		app.saveIsLockScreen(false);
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertNull("setting off", shadowOf(app).getNextStartedActivity());

		app.saveIsLockScreen(true);
		broadcast(Intent.ACTION_SCREEN_OFF);
		// With the setting on and a song queued, screen off starts TestLockActivity with
		// FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from a
		// non-activity context.
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(TestLockActivity.class.getName(), lock.getComponent().getClassName());
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		ActivityController<TestLockActivity> lockScreen = Robolectric.buildActivity(TestLockActivity.class, lock).setup();
		// turning the phone rebuilds the lock screen
		lockScreen.recreate();
		TestLockActivity activity = lockScreen.get();
		// Idling lets the posted update fill in the song name on the rebuilt screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("晴天", ((TextView) activity.findViewById(R.id.lock_layout_songName_tv)).getText().toString());
		activity.findViewById(R.id.lock_layout_btnNext).performClick();
		waitPlaying(songs.get(1));
		assertEquals("稻香", ((TextView) activity.findViewById(R.id.lock_layout_songName_tv)).getText().toString());
		activity.findViewById(R.id.lock_layout_btnPlayOrPause).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(play.isPlaying());
		activity.findViewById(R.id.lock_layout_btnPrevous).performClick();
		waitPlaying(songs.get(0));

		// swiping the screen aside closes it
		((ViewPager) activity.findViewById(R.id.super_main_player_pager)).setCurrentItem(2, false);
		// Moving the pager to page 2 finishes the activity.
		assertTrue(activity.isFinishing());
	}
}
