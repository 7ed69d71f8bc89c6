/*
 * Drives the column, audiobook and video pages of the main screen through the helpers of
 * OnlineTestBase, tapping views and waiting for answers to show before asserting. Playback is
 * checked through the MediaPlayer held in the video view's private mediaPlayer field, read by
 * reflection, and compared with the data source that Robolectric records on the shadow player. Two
 * tests build and start MusicPlayService themselves and destroy it at their end; one of them reads
 * the service's private play field to see whether music is playing. Downloads are checked through
 * the downloaded-video table and then played from the file on disk.
 */
package com.altavia.niuniumusic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Special;
import com.altavia.niuniumusic.bean.Video;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.database.VideoUtil;
import com.altavia.niuniumusic.fragment.download.DownLoadedVideoFragment;
import com.altavia.niuniumusic.fragment.local.DownlodaVideoPaperFragment;
import com.altavia.niuniumusic.fragment.modle.ListenerBookDetailsFragment;
import com.altavia.niuniumusic.fragment.modle.MusicListModleFragment;
import com.altavia.niuniumusic.fragment.modle.SpecialDetailsFragment;
import com.altavia.niuniumusic.fragment.modle.VideoDetailsFragment;
import com.altavia.niuniumusic.player.MusicPlay;
import com.altavia.niuniumusic.service.MusicPlayService;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Columns and audiobooks, watch MVs and videos, download them from their pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnVideoJobsTest extends OnlineTestBase {

	/**
	 * Only fields declared on the owner's own class are found; a field inherited from a superclass
	 * makes getDeclaredField throw.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** The player behind a video view, once it has one. */
	private static MediaPlayer player(Fragment page) throws Exception {
		// The field stays null until the view has created its player, which is why each wait below
		// checks for null before isPlaying.
		return (MediaPlayer) field(page.getView().findViewById(R.id.videoView), "mediaPlayer");
	}

	@Test
	public void columnShowsItsTextSongsAndMVs() throws Exception {
		tab("专栏");
		GridView columns = (GridView) main.findViewById(R.id.special_listview);
		// filled waits for the grid's adapter and returns its count, here two columns.
		assertEquals(2, filled(columns));
		text(columns, "音乐人访谈：林小雨");
		tapItem(columns, 0);

		final SpecialDetailsFragment column = top(SpecialDetailsFragment.class);
		text(find(column, R.id.guest_name), "林小雨");
		tap(find(column, R.id.start));
		// Playback starts after the tap has returned, so the test polls until a player exists and
		// reports that it is playing.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return player(column) != null && player(column).isPlaying();
			}
		});
		// Both sides go through DataSource.toDataSource, so the comparison is made on the same
		// string form that the shadow player stores.
		assertEquals(DataSource.toDataSource(app, Uri.parse("http://www.music-server.example/stub/files/tone.wav")).toString(),
				shadowOf(player(column)).getDataSource().toString());
		// The three leading spaces are part of the description as the page shows it, so the text
		// match must include them.
		text(find(column, R.id.special_des), "   林小雨谈她的第一张专辑。");
		ListView songs = (ListView) find(column, R.id.special_musics_listview);
		assertEquals(Arrays.asList("晨光", "纸飞机"), songNames(songs));
		// Position 1 is the second song, 纸飞机, which then becomes the application's current music.
		tapItem(songs, 1);
		assertEquals("纸飞机", app.getCurrentMusic().getName());

		GridView mvs = (GridView) find(column, R.id.video_gridview);
		text(mvs, "晨光 MV");
		tapItem(mvs, 0);
		VideoDetailsFragment mv = top(VideoDetailsFragment.class);
		text(find(mv, R.id.video_des), "《晨光》官方MV");
	}

	/** A column the server no longer has keeps the data it was opened with, and can be collected. */
	@Test
	public void columnUnknownToTheServerKeepsItsListDataAndIsCollected() throws Exception {
		// Built by hand, so the singer and description that the page shows can only come from
		// these fields.
		Special special = new Special();
		special.setSpecialId("co9");
		special.setSingerId("s1");
		special.setSingerName("林小雨");
		special.setContext("");
		Bundle args = new Bundle();
		args.putSerializable("special", special);
		SpecialDetailsFragment column = new SpecialDetailsFragment();
		column.setArguments(args);
		// Shown in the frame layout the main screen uses for opened pages; frame then runs the
		// transaction and lays the page out.
		app.showFragment(main, column, R.id.internet_main_framelayout);
		frame();
		text(find(column, R.id.guest_name), "林小雨");
		// With an empty context, only the three-space indent of the description remains.
		text(find(column, R.id.special_des), "   ");
		tap(find(column, R.id.collection_special_img));
		// Collecting stores the column, so the first stored special has the id co9.
		assertEquals("co9", VideoUtil.getAllSpecials(app).get(0).getSpecialId());
	}

	@Test
	public void audiobooksOpenFromTheirTabAndTheChoicePageAndPlayAll() throws Exception {
		tab("专栏");
		// This button switches the column tab to its audiobook grid.
		tap(main.findViewById(R.id.listener_book));
		GridView books = (GridView) main.findViewById(R.id.listenerbook_listview);
		text(books, "每天一首唐诗");
		tapItem(books, 0);
		ListenerBookDetailsFragment book = top(ListenerBookDetailsFragment.class);
		text(find(book, R.id.listenerbook_gridview), "第二回 拜师学艺");
		tap(find(book, R.id.playlist_header_play));
		assertEquals("ListenerBook", app.getCurrentTag());
		// Play all queues both chapters under the tag ListenerBook and starts with the first.
		assertEquals(2, app.getMusicConut());
		assertEquals("第一回 石猴出世", app.getCurrentMusic().getName());

		// the choice page's specials: type 1 is a book, type 2 a column
		GridView specials = (GridView) main.findViewById(R.id.choice_special_listview);
		// Each tap opens a page on top and top asserts its class, so item 0 must open a book and
		// item 1 a column.
		tapItem(specials, 0);
		text(find(top(ListenerBookDetailsFragment.class), R.id.listenerbook_gridview), "第一回 石猴出世");
		tapItem(specials, 1);
		text(find(top(SpecialDetailsFragment.class), R.id.guest_name), "林小雨");
	}

	@Test
	public void startingAVideoPausesTheMusic() throws Exception {
		// startCommand(0, 1) passes no flags and start id 1; the service's private play field is
		// the music player the test watches.
		ServiceController<MusicPlayService> service = Robolectric.buildService(MusicPlayService.class).create().startCommand(0, 1);
		final MusicPlay music = (MusicPlay) field(service.get(), "play");
		tapItem((GridView) main.findViewById(R.id.choice_songlist_recommend_gridview), 0);
		ListView songs = (ListView) find(top(MusicListModleFragment.class), R.id.music_list_fragment_lv);
		// Called only to wait until the list holds songs before one is tapped.
		songNames(songs);
		// Row 0 of this list is its header, so position 1 is the first song.
		tapItem(songs, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return music.isPlaying();
			}
		});

		tab("视频");
		tap(main.findViewById(R.id.video));
		GridView mvs = (GridView) main.findViewById(R.id.video_gridview);
		text(mvs, "夜航 MV");
		tapItem(mvs, 0);
		final VideoDetailsFragment video = top(VideoDetailsFragment.class);
		text(find(video, R.id.video_des), "《晨光》官方MV");
		tap(find(video, R.id.start));
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return player(video) != null && player(video).isPlaying();
			}
		});
		assertEquals(DataSource.toDataSource(app, Uri.parse("http://www.music-server.example/stub/files/tone.wav")).toString(),
				shadowOf(player(video)).getDataSource().toString());
		// Any broadcast with the pause action counts; once one is seen, the |= keeps paused true
		// for the rest of the loop.
		boolean paused = false;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			paused |= "com.altavia.action.NORMAL_PAUSE".equals(sent.getAction());
		}
		assertTrue(paused);
		// The pause must have reached the service's player, not only been broadcast.
		assertFalse(music.isPlaying());
		service.destroy();
	}

	/** Downloads what the page shows from its download button, as 发现音乐 → 视频 → a video → download. */
	private void downloadFromItsPage(GridView grid, String title) throws Exception {
		// Waits for the title so the grid is filled before item 0, the entry that is downloaded,
		// is tapped.
		text(grid, title);
		tapItem(grid, 0);
		tap(find(top(VideoDetailsFragment.class), R.id.download_video_img));
		// The toast confirms that the video was queued, not that its file is complete; the test
		// waits for that separately.
		assertEquals("已加入下载列表", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void videoAndMVDownloadFromTheirPagesAndPlayFromTheDownloadedList() throws Exception {
		ServiceController<MusicPlayService> service = Robolectric.buildService(MusicPlayService.class).create().startCommand(0, 1);
		tab("视频");
		downloadFromItsPage((GridView) main.findViewById(R.id.video_gridview), "星河乐队排练室");
		// After the video button is tapped, the grid with the same id lists the MVs.
		tap(main.findViewById(R.id.video));
		downloadFromItsPage((GridView) main.findViewById(R.id.video_gridview), "晨光 MV");
		// Downloads complete after the taps have returned, so the test polls the downloaded-video
		// table until both rows exist.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DatabaseManage.getInstance(app).getVideoDownloadedInfo().size() == 2;
			}
		});

		tap(main.findViewById(R.id.mv_download_layout));
		DownLoadedVideoFragment downloaded = null;
		// The downloaded list is a child fragment of the paper fragment; the loop keeps the last
		// DownLoadedVideoFragment among the children.
		for (Fragment fragment : top(DownlodaVideoPaperFragment.class).getChildFragmentManager().getFragments()) {
			downloaded = fragment instanceof DownLoadedVideoFragment ? (DownLoadedVideoFragment) fragment : downloaded;
		}
		ListView videos = (ListView) find(downloaded, R.id.fragment_downloaded_list);
		text(videos, "晨光 MV");
		text(videos, "星河乐队排练室");
		tapItem(videos, 0);
		final VideoDetailsFragment page = top(VideoDetailsFragment.class);
		// The page's private video field holds the local path, which must point to an existing
		// file.
		File file = new File(((Video) field(page, "video")).getVideoPath());
		assertTrue(file.isFile());
		tap(find(page, R.id.start));
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return player(page) != null && player(page).isPlaying();
			}
		});
		// Played from the file, so the data source is the file's absolute path rather than the
		// server URL.
		assertEquals(DataSource.toDataSource(app, Uri.parse(file.getAbsolutePath())).toString(),
				shadowOf(player(page)).getDataSource().toString());
		service.destroy();
	}
}
