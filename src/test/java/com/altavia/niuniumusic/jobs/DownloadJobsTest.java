/*
 * Runs the download screens against a loopback HTTP server started inside each test, which answers
 * every request with SIZE zero bytes. While stall is true, a connection gets only the first half
 * and is then held open, so a download stops at SIZE / 2; the test pauses it there, clears stall
 * and resumes it to get the whole file. Accepted sockets are kept in held, and the @After method
 * removes all download handlers before closing the server and those sockets. Each test starts a
 * download or seeds the database, opens the main screen through the base class, acts on the rows
 * and checks the download manager, the database, the notification and the files in dir.
 */
package com.altavia.niuniumusic.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.BatchVideoActivity;
import com.altavia.niuniumusic.activity.NNSMainShowActivity;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.Special;
import com.altavia.niuniumusic.bean.Video;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.download.DownloadManager;
import com.altavia.niuniumusic.fragment.modle.SpecialDetailsFragment;
import com.altavia.niuniumusic.fragment.modle.VideoDetailsFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The download manager screens opened from "my music" on the main screen, and the batch page of the
 * downloaded videos.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest extends DownloadsTestBase {

	/**
	 * 4000 bytes; the stalled point waited for is 2000.
	 */
	private static final int SIZE = 4000;

	/** Serves SIZE bytes; while stalling, sends the first half and then holds the connection. */
	private ServerSocket server;
	/**
	 * Written by the test thread and read by the server thread for each new connection; it starts
	 * true, so every first download stops at half.
	 */
	private volatile boolean stall = true;
	/**
	 * Keeps every accepted socket, stalled ones included, so the test can close them at the end;
	 * guarded by its own lock because the server thread adds to it.
	 */
	private final List<Socket> held = new ArrayList<Socket>();

	@After
	public void stopServer() throws Exception {
		// Both handler groups are removed before the sockets close, so no download is left running
		// into the next test.
		DownloadManager.getDownloadManager(app).deleteAllHandler(0);
		DownloadManager.getDownloadManager(app).deleteAllHandler(1);
		if (server != null) {
			server.close();
		}
		synchronized (held) {
			for (Socket s : held) {
				s.close();
			}
		}
	}

	private String serve(String path) throws Exception {
		// Port 0 lets the system pick a free port, bound to loopback only, with a backlog of 10.
		server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		new Thread() {
			@Override
			public void run() {
				try {
					// Runs until accept throws after stopServer closes the server, which ends the
					// thread.
					while (true) {
						Socket s = server.accept();
						synchronized (held) {
							held.add(s);
						}
						BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
						String line;
						// Headers are read up to the blank line only to consume the request; the
						// path and method do not change the answer.
						while ((line = in.readLine()) != null && line.length() > 0) {
							// request line and headers
						}
						OutputStream out = s.getOutputStream();
						// The header always announces SIZE, even when stalling, so the client sees
						// an unfinished body and keeps waiting rather than finishing early.
						out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + SIZE + "\r\nConnection: close\r\n\r\n").getBytes());
						out.write(new byte[stall ? SIZE / 2 : SIZE]);
						out.flush();
						// A stalled socket is left open in held; only a full answer closes its
						// connection.
						if (!stall) {
							s.close();
						}
					}
				} catch (Exception e) {
					// closed at the end of the test
				}
			}
		}.start();
		return "http://127.0.0.1:" + server.getLocalPort() + path;
	}

	private Music song(String url) {
		Music music = new Music();
		music.setName("晨光");
		music.setArtist("林小雨");
		music.setMusicId("");
		music.setMusicPath(url);
		music.setSongListenDir(url);
		// Both the play path and the listen path point at the server URL, and the music id stays
		// empty unless a test sets one.
		music.setDownloadState("3");
		return music;
	}

	/** Main screen, "my music", then a tile (song or video downloads) and one of its two tabs. */
	private NNSMainShowActivity open(int tile, int tab) throws Exception {
		NNSMainShowActivity activity = mainScreen();
		activity.findViewById(tile).performClick();
		settle();
		activity.findViewById(tab).performClick();
		settle();
		return activity;
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void waitForFile(final File file) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Complete once the file on disk reaches SIZE; settle then lets the app move the
				// finished download into its lists.
				return file.length() == SIZE;
			}
		});
		settle();
	}

	private void waitForHalf(final String url) throws Exception {
		final DownloadManager manager = DownloadManager.getDownloadManager(app);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getTaskProgress stays null until the manager has the task, so it is checked
				// before being read.
				return manager.getTaskProgress(url) != null && manager.getTaskProgress(url).getDownloadSize() == SIZE / 2;
			}
		});
	}

	@Test
	public void downloadingSongPausesResumesAndMovesToTheDownloadedList() throws Exception {
		String url = serve("/song.mp3");
		// The download starts before any screen exists, and waitForHalf makes sure it is stalled
		// at 2000 bytes when the list is opened.
		app.addDownloadTask(app, song(url));
		waitForHalf(url);

		NNSMainShowActivity activity = open(R.id.song_download_layout, R.id.fragment_download_paper_tab_downloading);
		ListView downloading = (ListView) activity.findViewById(R.id.fragment_downloading_list);
		View row = row(downloading, 0);
		assertEquals("晨光", text(row, R.id.down_music_list_music_name));
		// 2000 of 4000 bytes appear on the row as "1K/3K".
		assertEquals("1K/3K", text(row, R.id.down_music_list_music_speed));
		row.findViewById(R.id.btn_down).performClick();
		settle();
		assertEquals("暂停", text(row(downloading, 0), R.id.down_music_list_music_speed));
		assertEquals(DownloadManager.STATE_PAUSE, DownloadManager.getDownloadManager(app).getTaskState(url));

		// stall is cleared before resuming, so the new connection the resume makes gets the whole
		// body.
		stall = false;
		row(downloading, 0).findViewById(R.id.btn_down).performClick();
		File file = new File(dir, "晨光-林小雨.mp3");
		waitForFile(file);
		// Once the song leaves the downloading list, its empty-list text shows.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_downloading_Null_tv).getVisibility());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		View notification = shadowOf(nm).getNotification(6).contentView.apply(app, null);
		assertEquals("下载完成", text(notification, R.id.content_view_text2));
		activity.findViewById(R.id.fragment_download_paper_tab_download_history).performClick();
		settle();
		ListView downloaded = (ListView) activity.findViewById(R.id.fragment_downloaded_list);
		assertEquals("晨光", text(row(downloaded, 0), R.id.local_music_list_music_name));
		// Playing from the downloaded list uses the local file, not the server URL.
		activity.findViewById(R.id.fragment_downloaded_paly_layout).performClick();
		assertEquals(file.getAbsolutePath(), app.getCurrentMusic().getMusicPath());
		// the player looks up the cover on the server: let it finish within this test
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app.getAlbumPic() != null;
			}
		});
	}

	@Test
	public void batchPauseStartAndClearOfTheDownloadingSongs() throws Exception {
		final String url = serve("/song.mp3");
		app.addDownloadTask(app, song(url));
		waitForHalf(url);
		NNSMainShowActivity activity = open(R.id.song_download_layout, R.id.fragment_download_paper_tab_downloading);
		TextView label = (TextView) activity.findViewById(R.id.fragment_download_paper_batch_start_paust_tv);
		DownloadManager manager = DownloadManager.getDownloadManager(app);
		// With a running task, the batch label offers to pause all.
		assertEquals("全部暂停", label.getText().toString());

		activity.findViewById(R.id.fragment_download_paper_batch_start_paust).performClick();
		confirm();
		assertEquals("全部开始", label.getText().toString());
		assertEquals(DownloadManager.STATE_PAUSE, manager.getTaskState(url));

		activity.findViewById(R.id.fragment_download_paper_batch_start_paust).performClick();
		confirm();
		assertEquals("全部暂停", label.getText().toString());
		assertTrue(manager.getTaskState(url) != DownloadManager.STATE_PAUSE);

		activity.findViewById(R.id.fragment_downloading_clear_layout).performClick();
		confirm();
		// Clearing removes the task, its database records and its partial file, so dir ends empty.
		assertNull(manager.getTaskProgress(url));
		assertEquals(0, DatabaseManage.getInstance(app).queryDownloadInfo().size());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_downloading_Null_tv).getVisibility());
		assertEquals(0, dir.list().length);
	}

	@Test
	public void wifiOnlySettingRefusesDownloadsOnMobileData() throws Exception {
		String url = serve("/song.mp3");
		Video video = new Video();
		video.setVideoName("晨光 MV");
		// The "?v" suffix gives the video its own URL, so the song check below looks only at the
		// song's task.
		video.setVideoUrl(url + "?v");
		app.saveIsJustWiFi(true);
		try {
			app.addDownloadTask(app, song(url));
			app.addDownloadTask(app, video);
			settle();
		} finally {
			// Restored in finally so that later tests are not left in wifi-only mode even if a
			// step throws.
			app.saveIsJustWiFi(false);
		}
		assertEquals("您设置了仅在WiFi下联网", ShadowToast.getTextOfLatestToast());
		assertEquals(0, DatabaseManage.getInstance(app).queryDownloadInfo().size());
		assertEquals(0, DatabaseManage.getInstance(app).getVideoDownloadInfo().size());
		assertNull(DownloadManager.getDownloadManager(app).getTaskProgress(url));
	}

	@Test
	public void carrierSongIsRefusedUnpaid() throws Exception {
		Music music = song(serve("/song.mp3"));
		music.setMusicId("600900000001");
		// A non-empty music id is refused with a toast, and the test waits for it because the
		// answer comes back asynchronously.
		app.addDownloadTask(app, music);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "未支付".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(0, DatabaseManage.getInstance(app).queryDownloadInfo().size());
		assertEquals(0, dir.list().length);
	}

	@Test
	public void downloadingVideoPausesResumesAndOpensFromTheDownloadedList() throws Exception {
		String url = serve("/mv.mp4");
		Video video = new Video();
		video.setVideoId("v1");
		video.setVideoName("晨光 MV");
		video.setVideoUrl(url);
		video.setVideoType(1);
		app.addDownloadTask(app, video);
		waitForHalf(url);

		NNSMainShowActivity activity = open(R.id.mv_download_layout, R.id.fragment_download_paper_tab_downloading);
		ListView downloading = (ListView) activity.findViewById(R.id.fragment_downloading_list);
		assertEquals("晨光 MV", text(row(downloading, 0), R.id.down_music_list_music_name));
		row(downloading, 0).findViewById(R.id.btn_down).performClick();
		// The paused state is already in the database right after the click, before settle; the
		// row text changes only after settle.
		assertEquals(DatabaseManage.VIDEO_DOWNLOAD_STATE_DOWNLOADLING_PAUSE,
				DatabaseManage.getInstance(app).getVideoInfoByUrl(url).getDownloadState());
		settle();
		assertEquals("暂停", text(row(downloading, 0), R.id.down_music_list_music_speed));

		stall = false;
		row(downloading, 0).findViewById(R.id.btn_down).performClick();
		assertEquals(DatabaseManage.VIDEO_DOWNLOAD_STATE_DOWNLOADLING_START,
				DatabaseManage.getInstance(app).getVideoInfoByUrl(url).getDownloadState());
		File file = new File(dir, "晨光 MV.mp4");
		waitForFile(file);
		activity.findViewById(R.id.fragment_download_paper_tab_download_history).performClick();
		settle();
		ListView downloaded = (ListView) activity.findViewById(R.id.fragment_downloaded_list);
		downloaded.performItemClick(row(downloaded, 0), 0, 0);
		settle();
		// The last fragment in the manager's list is the newest one shown, so the one opened from
		// the row is taken from there.
		List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
		Fragment details = shown.get(shown.size() - 1);
		assertTrue(details instanceof VideoDetailsFragment);
		assertEquals(file.getAbsolutePath(), ((Video) details.getArguments().getSerializable("video")).getVideoPath());
	}

	@Test
	public void downloadedColumnVideoOpensAgainAsItsColumn() throws Exception {
		Special special = new Special();
		special.setSpecialId("co1");
		special.setSpecialTitle("音乐人访谈：林小雨");
		special.setSpecialVideoUrl("http://www.music-server.example/stub/files/tone.wav?column=1");
		Bundle args = new Bundle();
		args.putSerializable("special", special);
		SpecialDetailsFragment column = new SpecialDetailsFragment();
		column.setArguments(args);
		NNSMainShowActivity activity = mainScreen();
		// The column page comes from the shared content server started by the base class, so this
		// test needs no local server.
		app.showFragment(activity, column, R.id.internet_main_framelayout);
		settle();
		activity.findViewById(R.id.download_special_img).performClick();
		final File file = new File(dir, "音乐人访谈：林小雨.mp4");
		// Only existence is waited for, since the served file's size is not known here.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return file.exists();
			}
		});

		// No tab is clicked, so the video downloads tile shows its downloaded list.
		activity.findViewById(R.id.mv_download_layout).performClick();
		settle();
		ListView downloaded = (ListView) activity.findViewById(R.id.fragment_downloaded_list);
		downloaded.performItemClick(row(downloaded, 0), 0, 0);
		settle();
		List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
		Fragment details = shown.get(shown.size() - 1);
		assertTrue(details instanceof SpecialDetailsFragment);
		Special reopened = (Special) details.getArguments().getSerializable("special");
		assertEquals("co1", reopened.getSpecialId());
		// The reopened column carries the local file in place of the server URL.
		assertEquals(file.getAbsolutePath(), reopened.getSpecialVideoUrl());
	}

	@Test
	public void batchPageOfTheDownloadedVideosDeletesTheSelectedVideosWithTheirFiles() throws Exception {
		String[] names = { "晨光 MV", "夜航 MV", "星河乐队排练室" };
		for (String name : names) {
			Video video = new Video();
			video.setVideoName(name);
			video.setVideoUrl("http://www.music-server.example/stub/files/" + name);
			video.setVideoPath(new File(dir, name + ".mp4").getAbsolutePath());
			// Each record points at an empty file created here, so deleting it can be checked in
			// dir; completeDownlodVideo marks the record as downloaded.
			assertTrue(new File(video.getVideoPath()).createNewFile());
			DatabaseManage.getInstance(app).addVideoIntoVideoTable(video);
			DatabaseManage.getInstance(app).completeDownlodVideo(video.getVideoUrl());
		}
		NNSMainShowActivity activity = open(R.id.mv_download_layout, R.id.fragment_download_paper_tab_download_history);
		final ListView downloaded = (ListView) activity.findViewById(R.id.fragment_downloaded_list);
		// Row 1 is kept; rows 0 and 2 are selected below, so its name predicts the only file and
		// row left.
		String kept = text(row(downloaded, 1), R.id.local_music_list_music_name);
		activity.findViewById(R.id.fragment_downloaded_batch_add).performClick();
		// The batch page is started with an intent, so it is built from the next started intent
		// rather than found on screen.
		BatchVideoActivity batch = Robolectric.buildActivity(BatchVideoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ListView videos = (ListView) batch.findViewById(R.id.edit_music_list_selec_music_list);
		videos.performItemClick(null, 0, 0);
		videos.performItemClick(null, 2, 0);
		assertEquals("2", ((TextView) batch.findViewById(R.id.title_menu_muisic_size_tv)).getText().toString());
		batch.findViewById(R.id.local_batch_delete_layout).performClick();
		settle();
		assertTrue(batch.isFinishing());
		assertEquals(Arrays.asList(kept + ".mp4"), Arrays.asList(dir.list()));
		assertEquals(1, DatabaseManage.getInstance(app).getVideoDownloadedInfo().size());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Footer rows count in the adapter, so they are subtracted to count videos only,
				// and the wait covers the list reloading after the batch page finishes.
				return downloaded.getAdapter().getCount() - downloaded.getFooterViewsCount() == 1;
			}
		});
		assertEquals(kept, text(row(downloaded, 0), R.id.local_music_list_music_name));
	}
}
