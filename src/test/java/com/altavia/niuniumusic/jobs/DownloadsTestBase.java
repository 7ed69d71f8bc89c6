package com.altavia.niuniumusic.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.altavia.niuniumusic.JobsTestBase;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.NNSMainShowActivity;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.Video;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.service.MusicPlayService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.ContentServer;

/**
 * Shared setup of the download, ring and share job tests: the content-server stand-in, a fresh
 * download folder, MusicPlayService (which takes finished downloads into the lists) and the main
 * screen.
 */
public abstract class DownloadsTestBase extends JobsTestBase {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	protected MusicApplication app;
	protected File dir;
	private ServiceController<MusicPlayService> service;
	private final List<ActivityController<NNSMainShowActivity>> screens = new ArrayList<ActivityController<NNSMainShowActivity>>();

	@Before
	public void startUp() throws Exception {
		ContentServer.start();
		app = (MusicApplication) RuntimeEnvironment.getApplication();
		dir = temp.newFolder("download");
		app.saveMusicDownloadPath(dir.getAbsolutePath());
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
				return new ShadowMediaPlayer.MediaInfo(5000, 0);
			}
		});
		emptyDownloadLists();
		service = Robolectric.buildService(MusicPlayService.class).create().startCommand(0, 1);
	}

	@After
	public void shutDown() {
		// the screens go as the system ends them, so their lists stop following the database
		for (ActivityController<NNSMainShowActivity> screen : screens) {
			screen.pause().stop().destroy();
		}
		service.destroy();
		emptyDownloadLists();
	}

	/** The database outlives a test: the download lists are emptied before and after each. */
	private void emptyDownloadLists() {
		DatabaseManage manage = DatabaseManage.getInstance(app);
		manage.deleteMusic(manage.getDonloadedMusic());
		manage.deleteDownload();
		manage.deleteAllDownloadingVideo();
		for (Video video : manage.getVideoDownloadedInfo()) {
			manage.deleteDownloadVideo(video.getVideoUrl());
		}
	}

	protected void settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	protected NNSMainShowActivity mainScreen() throws Exception {
		ActivityController<NNSMainShowActivity> screen = Robolectric.buildActivity(NNSMainShowActivity.class).setup();
		screens.add(screen);
		settle();
		return screen.get();
	}

	/** Taps the OK button of the latest confirm sheet (SurePopupWindow). */
	protected void confirm() throws Exception {
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popwindow_ok).performClick();
		settle();
	}

	/** The shown row of a list, found through the list's own layout. */
	protected View row(final ListView list, final int position) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getChildCount() > position;
			}
		});
		return list.getChildAt(position);
	}

	/** A downloaded song (a local file without carrier id) in the downloaded list. */
	protected File downloadedSong() throws Exception {
		File file = new File(dir, "晨光-林小雨.mp3");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[100]);
		out.close();
		Music music = new Music();
		music.setName("晨光");
		music.setArtist("林小雨");
		music.setMusicId("");
		music.setMusicPath(file.getAbsolutePath());
		music.setDownloadState("2");
		DatabaseManage.getInstance(app).insertHistoryAndDelDownloadInfo(music, file.getAbsolutePath());
		return file;
	}

	/** Main screen, "my music", song downloads: the "more" sheet of the first downloaded song. */
	protected View moreSheetOfTheDownloadedSong() throws Exception {
		NNSMainShowActivity activity = mainScreen();
		activity.findViewById(R.id.song_download_layout).performClick();
		settle();
		ListView downloaded = (ListView) activity.findViewById(R.id.fragment_downloaded_list);
		row(downloaded, 0).findViewById(R.id.local_music_list_music_more_btn).performClick();
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}
}
