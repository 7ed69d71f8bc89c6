/*
 * Base class of the player tests. Before each test it takes the app, makes every media source
 * report a 5000 ms length, and resets the saved settings: download folder under the files folder,
 * Wi-Fi only, listening cache and lock screen off, image type 1 and play mode 1. Subclasses build
 * local songs or server songs, then call startService to create MusicPlayService and read its play
 * field by reflection. They poll with waitFor until that player and the app's current song agree.
 * After each test the service is destroyed and the main looper is drained.
 */
package com.altavia.niuniumusic.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.altavia.niuniumusic.JobsTestBase;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.service.MusicPlayService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.ContentServer;

/**
 * Shared setup of the player job tests: the app, local songs, MusicPlayService and waiting for
 * what its worker threads and the stand-ins post to the main looper.
 */
public abstract class PlayerJobsBase extends JobsTestBase {

	/**
	 * Length in milliseconds reported for every data source; tests idle the looper for DURATION +
	 * 200 to let a song end.
	 */
	protected static final int DURATION = 5000;
	protected static final String FILES = "http://www.music-server.example/stub/files/";

	protected MusicApplication app;
	protected ServiceController<MusicPlayService> controller;
	protected MusicPlay play;

	@Before
	public void setUpPlayer() {
		app = (MusicApplication) RuntimeEnvironment.getApplication();
		// MediaInfo(DURATION, 0) sets a zero preparation delay, so preparing completes without
		// waiting.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
				return new ShadowMediaPlayer.MediaInfo(DURATION, 0);
			}
		});
		app.saveMusicDownloadPath(new File(app.getFilesDir(), "download").getAbsolutePath());
		app.saveIsJustWiFi(false);
		app.saveIsLiteningCache(false);
		app.saveIsLockScreen(false);
		app.saveImageType(1);
		app.savePlayMode(1);
	}

	@After
	public void tearDownPlayer() throws Exception {
		// controller stays null in a test that never started the service.
		if (controller != null) {
			controller.destroy();
		}
		// lets cover and lyric loads still on their way land in this test, not in the next one
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	protected ArrayList<Music> songs(String... names) throws Exception {
		ArrayList<Music> songs = new ArrayList<Music>();
		for (String name : names) {
			// Each song gets a real three-byte file named after it, so its path exists; state "2"
			// marks it as a local song.
			File file = new File(app.getCacheDir(), name + ".mp3");
			FileOutputStream out = new FileOutputStream(file);
			out.write(new byte[] { 1, 2, 3 });
			out.close();
			Music music = new Music();
			music.setName(name);
			music.setArtist("周杰伦");
			music.setMusicPath(file.getAbsolutePath());
			music.setDownloadState("2");
			songs.add(music);
		}
		return songs;
	}

	/** A song of the content-server stand-in as MusicListRes reads it. */
	protected Music netSong(String name, String file) {
		Music music = new Music();
		music.setName(name);
		music.setArtist("林小雨");
		music.setSingerName("林小雨");
		music.setDownloadState("3");
		music.setMusicPath(FILES + file);
		music.setSongListenDir(FILES + file);
		music.setAlbumPicDir(FILES + "cover_a.png");
		return music;
	}

	protected static void startServer() throws Exception {
		ContentServer.start();
	}

	protected void startService() throws Exception {
		// startCommand(0, 1) delivers a start with flags 0 and start id 1 after onCreate.
		controller = Robolectric.buildService(MusicPlayService.class).create().startCommand(0, 1);
		Field field = MusicPlayService.class.getDeclaredField("play");
		field.setAccessible(true);
		// The player is taken from the service's play field so tests can check its state directly.
		play = (MusicPlay) field.get(controller.get());
	}

	protected void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		// Idling the main looper runs the receivers of the broadcast before the caller continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The player seeks only within what is buffered, which a song reports just after it starts. */
	protected void waitBuffered() throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return play.getBufferingPercent() == 1;
			}
		});
	}

	protected void waitPlaying(final Music music) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both conditions are needed: playing alone could still be the previous song
				// before the switch lands.
				return play.isPlaying() && music.equals(app.getCurrentMusic());
			}
		});
	}
}
