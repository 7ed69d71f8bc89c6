package com.altavia.niuniumusic.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.Video;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.service.MusicPlayService;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import server.ContentServer;

/**
 * Downloads through MusicApplication and DownloadManager from the content-server stand-in, with
 * MusicPlayService taking the finished files into the local lists; and the carrier checks that
 * refuse a paid song or ring.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

	private static final String TONE = "http://www.music-server.example/stub/files/tone.wav";

	private MusicApplication app;
	private ServiceController<MusicPlayService> controller;
	private File dir;

	@Before
	public void setUp() throws Exception {
		ContentServer.start();
		app = (MusicApplication) RuntimeEnvironment.getApplication();
		dir = new File(app.getFilesDir(), "download");
		app.saveMusicDownloadPath(dir.getAbsolutePath());
		controller = Robolectric.buildService(MusicPlayService.class).create().startCommand(0, 1);
	}

	@After
	public void tearDown() {
		controller.destroy();
	}

	private interface Condition {
		boolean done();
	}

	private void waitFor(Condition condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.done()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	@Test
	public void songDownloadWritesTheFileAndListsItAsDownloaded() throws Exception {
		final Music music = new Music();
		music.setName("晨光");
		music.setArtist("林小雨");
		music.setMusicId("");
		music.setMusicPath(TONE);
		music.setSongListenDir(TONE);
		music.setDownloadState("3");
		final File file = new File(dir, DownloadManager.getLocalMusicFileName(music));
		file.delete();

		app.addDownloadTask(app, music);
		waitFor(new Condition() {
			public boolean done() {
				return DatabaseManage.getInstance(app).queryDownloadInfo(TONE) == null && file.exists();
			}
		});

		assertEquals(new File("stubs/server/data/files/tone.wav").length(), file.length());
		ArrayList<Music> downloaded = DatabaseManage.getInstance(app).getDonloadedMusic();
		boolean listed = false;
		for (Music m : downloaded) {
			listed |= file.getAbsolutePath().equals(m.getMusicPath());
		}
		assertTrue(listed);
		assertEquals(0, DownloadManager.getDownloadManager(app).getDownloadinghandlerCount());
	}

	@Test
	public void videoDownloadWritesTheFileAndMarksTheVideoDone() throws Exception {
		final Video video = new Video();
		video.setVideoId("v1");
		video.setVideoName("晨光 MV");
		video.setVideoUrl(TONE + "?v=1");
		final File file = new File(dir, DownloadManager.getLocalVideoFileName(video));
		file.delete();

		app.addDownloadTask(app, video);
		waitFor(new Condition() {
			public boolean done() {
				Video v = DatabaseManage.getInstance(app).getVideoInfoByUrl(video.getVideoUrl());
				return v != null && DatabaseManage.VIDEO_DOWNLOAD_STATE_DOWNLOADLED.equals(v.getDownloadState());
			}
		});
		assertTrue(file.exists());
		assertEquals(new File("stubs/server/data/files/tone.wav").length(), file.length());
	}

	@Test
	public void carrierSongIsRefusedUnpaid() throws Exception {
		Music music = new Music();
		music.setName("纸飞机");
		music.setArtist("林小雨");
		music.setMusicId("600900000001");
		music.setMusicPath(TONE + "?m=2");
		music.setSongListenDir(TONE + "?m=2");
		music.setDownloadState("3");
		File file = new File(dir, DownloadManager.getLocalMusicFileName(music));
		file.delete();

		app.addDownloadTask(app, music);
		waitFor(new Condition() {
			public boolean done() {
				return "未支付".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(DatabaseManage.getInstance(app).queryDownloadInfo(TONE + "?m=2"));
		assertFalse(file.exists());
	}

	@Test
	public void ringbackOrderIsRefusedUnpaid() throws Exception {
		final Message[] result = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				result[0] = Message.obtain(msg);
			}
		};
		app.orderRing(app, "11", "600900000001", "200", "111", handler);
		waitFor(new Condition() {
			public boolean done() {
				return result[0] != null;
			}
		});
		assertEquals(3, result[0].what);
		assertNotNull(result[0].getData().getString("Name"));
	}
}
