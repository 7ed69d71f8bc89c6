/*
 * Covers the local library: scanning the media-store rows made by song() into the database, the
 * local pager's song, artist and album lists, a sort order kept across openings, search from the
 * local page and from the add-songs screen, single and batch deletion, and batch deletion of
 * downloaded songs. An activity the app starts is only recorded by Robolectric, so tests rebuild
 * it from shadowOf(app).getNextStartedActivity() with Robolectric.buildActivity. List contents
 * that appear after a change are polled with waitFor(shows(...)) instead of being read once. File
 * checks use the paths song() returned or the files under musicDir.
 */
package com.altavia.niuniumusic.fragment.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.AddMusicToPlaylistActivity;
import com.altavia.niuniumusic.activity.BatchMusicActivity;
import com.altavia.niuniumusic.activity.ScanMusicActivity;
import com.altavia.niuniumusic.activity.ScanSetingActivity;
import com.altavia.niuniumusic.activity.SearchLocalActivity;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.fragment.SearchLocalFragment;
import com.altavia.niuniumusic.fragment.download.DownLoadedFragment;
import com.altavia.niuniumusic.fragment.local.music.LocalCustomMusicListFragment;
import com.altavia.niuniumusic.fragment.local.music.LocalPagerFragment;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Scan and list local music, search it, batch operations, delete local songs.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicJobsTest extends LibraryTestBase {

	private static ListView list(View root, int id) {
		return (ListView) root.findViewById(id);
	}

	private ListView songs(LocalPagerFragment page) {
		return list(page.getView(), R.id.local_music_list_fragment_musicslist);
	}

	/** Runs a scan on the scan page and waits until it reports what it added. */
	private ScanMusicActivity scan(Intent intent) throws Exception {
		// setup() brings the scan activity to resumed before its scan button is tapped. The wait
		// ends only when the completion text shows, so callers can then read the result and filter
		// texts.
		final ScanMusicActivity scan = Robolectric.buildActivity(ScanMusicActivity.class, intent).setup().get();
		tap(scan.getWindow().getDecorView(), R.id.actitity_scanmusic_scan);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return scan.findViewById(R.id.actitity_scanmusic_complete_text).getVisibility() == View.VISIBLE;
			}
		});
		return scan;
	}

	/**
	 * Same polling condition as the collection tests: the list's comma-joined names, headers and
	 * footers skipped, must equal the string, and "" means empty.
	 */
	private Callable<Boolean> shows(final ListView list, final String names) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return names(list).equals(names);
			}
		};
	}

	@Test
	public void scanFromTheLocalPageAddsLongSongsWithFilesAndListsThemBySongArtistAndAlbum() throws Exception {
		// Four rows: 晴天 (269 s) and Alpha (240 s) have files, Jingle is 20 s long, and Gone has no
		// file. The scan adds two songs and counts one filtered clip, Jingle, so Gone is dropped
		// without being counted. Before the scan the page shows its empty view.
		song("晴天", "周杰伦", "叶惠美", 269000, true);
		song("Alpha", "Yan", "Morning", 240000, true);
		song("Jingle", "Yan", "Morning", 20000, true);
		song("Gone", "Yan", "Morning", 240000, false);
		LocalPagerFragment page = localPage();
		assertEquals(View.VISIBLE, page.getView().findViewById(R.id.local_music_Null_tv).getVisibility());

		tap(page.getView(), R.id.title_menu_more_ib);
		tapInPopup(R.id.title_pop_scanMusic);
		ScanMusicActivity scan = scan(shadowOf(app).getNextStartedActivity());
		assertEquals("添加了2个音乐", text(scan.getWindow().getDecorView(), R.id.actitity_scanmusic_scan_result_tv));
		assertEquals("过滤1个声音片段", text(scan.getWindow().getDecorView(), R.id.actitity_scanmusic_scan_progress_tv));

		// Songs list Alpha before 晴天, and artists and albums follow the same order.
		waitFor(shows(songs(page), "Alpha,晴天"));
		ListView artists = list(page.getView(), R.id.local_artist_list_fragment_artistslist);
		assertEquals("Yan,周杰伦", names(artists));
		assertEquals("Morning,叶惠美", names(list(page.getView(), R.id.local_album_list_fragment_albumslist)));
		// The artist tab is selected first so that list is on screen when touchRow hits row 1
		// (周杰伦). The tag of the song then played is that artist's name.
		tap(page.getView(), R.id.local_page_navigation_artist_layout);
		touchRow(artists, 1);
		ListView artistSongs = list(shown(LocalCustomMusicListFragment.class).getView(), R.id.local_custom_music_list_fragment_musicslist);
		assertEquals("晴天", names(artistSongs));
		touchRow(artistSongs, 0);
		assertEquals("周杰伦", app.getCurrentTag());
		assertEquals("晴天", app.getCurrentMusic().getName());
	}

	@Test
	public void aSongWithNoAlbumComposerOrDurationIsListedOnceAfterARescan() throws Exception {
		song("Alpha", "Yan", "A", 240000, true);
		song("Demo", "Yan", null, 0, true);
		// Index 5 is the ALBUM_ID column in MediaAudio's column order. Demo also has a null album,
		// the null composer song() always gives, and duration 0. Two scans in a row must still
		// list each song once.
		MediaAudio.rows.get(1)[5] = 0; // no album picture either
		scanned();
		scanned();
		assertEquals("Alpha,Demo", names(songs(localPage())));
	}

	@Test
	public void scanSettingsChooseTheShortestSongKept() throws Exception {
		song("Jingle", "Yan", "Ads", 40000, true);
		ScanMusicActivity scanPage = Robolectric.buildActivity(ScanMusicActivity.class).setup().get();
		tap(scanPage.getWindow().getDecorView(), R.id.actitity_scanmusic_seting);
		ScanSetingActivity settings = Robolectric.buildActivity(ScanSetingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		SeekBar bar = (SeekBar) settings.findViewById(R.id.local_music_seting_fragment_music_size_flite_sbProgress);
		// setProgress alone does not call onStopTrackingTouch, so the listener is called directly.
		// Progress 50000 is stored as 60000 ms and shown as 01:00, so Jingle at 40 s is not added.
		bar.setProgress(50000);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(60000, app.getScanMinSize());
		assertEquals("最小时长:01:00", text(settings.getWindow().getDecorView(), R.id.local_music_seting_fragment_music_size_flite_text));
		assertEquals("添加了0个音乐", text(scan(new Intent(app, ScanMusicActivity.class)).getWindow().getDecorView(), R.id.actitity_scanmusic_scan_result_tv));

		// Tapping the filter row turns the size filter off and hides its controls. The next scan
		// then adds Jingle.
		tap(settings.getWindow().getDecorView(), R.id.local_music_seting_fragment_music_size_flite);
		assertFalse(app.isScanBySize());
		assertEquals(View.GONE, settings.findViewById(R.id.local_music_seting_fragment_music_size_flite_control).getVisibility());
		assertEquals("添加了1个音乐", text(scan(new Intent(app, ScanMusicActivity.class)).getWindow().getDecorView(), R.id.actitity_scanmusic_scan_result_tv));
	}

	@Test
	public void sortMenuOrdersSongsWithSharedLettersByArtistAndKeepsItForNextTime() throws Exception {
		// By title the order is Alpha, Avocado Sky, Bravo, Charlie. By artist it becomes Adele
		// (Bravo), Kate (Avocado Sky), Mike (Charlie), Zed (Alpha), and the artist list follows
		// the same order.
		song("Bravo", "Adele", "B", 240000, true);
		song("Alpha", "Zed", "A", 240000, true);
		song("Charlie", "Mike", "C", 240000, true);
		song("Avocado Sky", "Kate", "A", 240000, true);
		scanned();
		LocalPagerFragment page = localPage();
		assertEquals("Alpha,Avocado Sky,Bravo,Charlie", names(songs(page)));

		tap(page.getView(), R.id.title_menu_more_ib);
		tapInPopup(R.id.popwindow_order_RadioArtist);
		waitFor(shows(songs(page), "Bravo,Avocado Sky,Charlie,Alpha"));
		assertEquals("Adele,Kate,Mike,Zed", names(list(page.getView(), R.id.local_artist_list_fragment_artistslist)));

		// Closing and reopening the local page must keep the artist order. Row 1 is the second
		// name, Avocado Sky, so this list has no header row.
		page.finish(main, false);
		idle();
		ListView songs = songs(localPage());
		assertEquals("Bravo,Avocado Sky,Charlie,Alpha", names(songs));
		touchRow(songs, 1);
		assertEquals("Avocado Sky", app.getCurrentMusic().getName());
	}

	@Test
	public void searchFindsLocalSongsByKeyAndPlaysTheOneTapped() throws Exception {
		song("晴天", "周杰伦", "叶惠美", 269000, true);
		song("Alpha", "Yan", "Morning", 240000, true);
		scanned();
		LocalPagerFragment page = localPage();
		tap(page.getView(), R.id.title_menu_seek_ib);
		SearchLocalFragment search = shown(SearchLocalFragment.class);
		EditText key = (EditText) search.getView().findViewById(R.id.reseach_layout_research_edittext);
		// The key 周杰 matches the artist, not the title 晴天, and the header counts one result. An
		// empty key only toasts a prompt.
		key.setText("周杰");
		idle();
		ListView results = list(search.getView(), R.id.reseach_layout_lv);
		assertEquals("本地有1条关于\"周杰\"的结果。", text(search.getView(), R.id.reseach_listview_heard_text));
		assertEquals("晴天", names(results));
		key.setText("");
		idle();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

		key.setText("晴");
		idle();
		// Row 0 of the results is the header, so row 1 is 晴天. Playing it uses the LocalMusicList
		// tag and removes the search page.
		touchRow(results, 1);
		assertEquals("LocalMusicList", app.getCurrentTag());
		assertEquals("晴天", app.getCurrentMusic().getName());
		assertFalse(search.isAdded());
	}

	@Test
	public void searchPageOfTheAddSongsScreenHandsTheChosenSongBack() throws Exception {
		song("晴天", "周杰伦", "叶惠美", 269000, true);
		scanned();
		AddMusicToPlaylistActivity add = Robolectric.buildActivity(AddMusicToPlaylistActivity.class).setup().get();
		tap(add.getWindow().getDecorView(), R.id.title_menu_seek_ib);
		SearchLocalActivity search = Robolectric.buildActivity(SearchLocalActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		((EditText) search.findViewById(R.id.reseach_layout_research_edittext)).setText("晴天");
		idle();
		assertEquals("本地有1条关于\"晴天\"的结果。", text(search.getWindow().getDecorView(), R.id.reseach_listview_heard_text));
		ListView results = list(search.getWindow().getDecorView(), R.id.reseach_layout_lv);
		// Position 1 is the first result below the header, and choosing it finishes the search
		// activity.
		results.performItemClick(null, 1, 0);
		assertTrue(search.isFinishing());
	}

	@Test
	public void deletingALocalSongRemovesItFromTheLibraryAndPlaylistsAndTheFileOnlyWhenAsked() throws Exception {
		String alpha = song("Alpha", "Yan", "A", 240000, true);
		String bravo = song("Bravo", "Zed", "B", 240000, true);
		scanned();
		long list = MusicUtil.createPlaylist(app, "跑步");
		MusicUtil.addMusic2Musiclist(app, DatabaseManage.getInstance(app).getAllMusic(1, "asc"), list + "");
		LocalPagerFragment page = localPage();
		ListView songs = songs(page);

		// Both songs are also in the playlist 跑步. Deleting Alpha with the "delete the file too"
		// box ticked removes its file and takes it out of the library list and the playlist.
		tap(songs.getChildAt(0), R.id.local_music_list_music_more_btn);
		tapInPopup(R.id.ad_del);
		((CheckBox) find(dialog(), "同时删除本地文件")).setChecked(true);
		tapInDialog("删除");
		assertFalse(new File(alpha).exists());
		assertEquals("Bravo", names(songs));
		assertEquals("Bravo", names(DatabaseManage.getInstance(app).getMusicListUPlaylistId(list + "")));

		// The second deletion leaves the box unticked, so Bravo's file stays while the library and
		// the playlist become empty.
		tap(songs.getChildAt(0), R.id.local_music_list_music_more_btn);
		tapInPopup(R.id.ad_del);
		tapInDialog("删除");
		assertTrue(new File(bravo).exists());
		assertEquals(0, DatabaseManage.getInstance(app).getAllMusicCount());
		assertEquals(0, DatabaseManage.getInstance(app).getMusicListUPlaylistId(list + "").size());
	}

	@Test
	public void batchBarOfTheLocalPageAddsTheSelectedSongsToAPlaylistAndDeletesThem() throws Exception {
		song("Alpha", "Yan", "A", 240000, true);
		song("Bravo", "Zed", "B", 240000, true);
		song("Charlie", "Zed", "C", 240000, true);
		scanned();
		long list = MusicUtil.createPlaylist(app, "跑步");
		LocalPagerFragment page = localPage();
		ListView songs = songs(page);
		tap(page.getView(), R.id.title_menu_more_ib);
		tapInPopup(R.id.title_pop_batchSet);
		assertTrue(page.isBatch());
		tap(page.getView(), R.id.local_batch_add_to_layout);
		// With nothing selected, the add button only toasts and keeps batch mode.
		assertEquals("请先选择要添加的歌曲", ShadowToast.getTextOfLatestToast());

		// Touching rows 0 and 2 selects Alpha and Charlie. pickPlaylist(0) chooses 跑步, the only
		// playlist, and adding ends batch mode.
		touchRow(songs, 0);
		touchRow(songs, 2);
		assertEquals("2", text(page.getView(), R.id.title_menu_muisic_size_tv));
		tap(page.getView(), R.id.local_batch_add_to_layout);
		pickPlaylist(0);
		assertEquals("Alpha,Charlie", names(DatabaseManage.getInstance(app).getMusicListUPlaylistId(list + "")));
		assertFalse(page.isBatch());

		tap(page.getView(), R.id.title_menu_more_ib);
		tapInPopup(R.id.title_pop_batchSet);
		// Check-all selects all three songs. Deleting with the popup's box left unticked empties
		// the library but keeps the files.
		tap(page.getView(), R.id.local_batch_check_all_layout_unchecked);
		assertEquals("3", text(page.getView(), R.id.title_menu_muisic_size_tv));
		tap(page.getView(), R.id.local_batch_delete_layout);
		tapInPopup(R.id.popwindow_ok);
		assertEquals(0, DatabaseManage.getInstance(app).getAllMusicCount());
		assertTrue(new File(musicDir, "Alpha.mp3").exists());
		waitFor(shows(songs, ""));
	}

	@Test
	public void batchPageOfTheDownloadedSongsDeletesTheSelection() throws Exception {
		// Each song gets a real file and is stored as a finished download (state "2") under its
		// own URL.
		for (String name : new String[] { "Alpha", "Bravo" }) {
			Music music = new Music();
			music.setName(name);
			music.setMusicPath(song(name, "Yan", "A", 240000, true));
			music.setDownloadState("2");
			DatabaseManage.getInstance(app).insertHistoryAndDelDownloadInfo(music, "http://www.music-server.example/" + name);
		}
		// a download manager opened again shows its own pages, not those of the one closed before
		openTile(R.id.song_download_layout, DownlodaPaperFragment.class).finish(main);
		idle();
		DownlodaPaperFragment paper = openTile(R.id.song_download_layout, DownlodaPaperFragment.class);
		final DownLoadedFragment downloaded = shown(paper.getChildFragmentManager(), DownLoadedFragment.class);
		// The downloaded-songs page must point to the manager that is open now. Its batch button
		// must start BatchMusicActivity with the "type" extra set to true.
		assertSame(paper, downloaded.getDownlodaPaperFragment());
		waitFor(shows(list(paper.getView(), R.id.fragment_downloaded_list), "Alpha,Bravo"));
		tap(downloaded.getView(), R.id.fragment_downloaded_batch_add);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertTrue(intent.getBooleanExtra("type", false));
		BatchMusicActivity batch = Robolectric.buildActivity(BatchMusicActivity.class, intent).setup().get();
		View root = batch.getWindow().getDecorView();
		ListView songs = list(root, R.id.edit_music_list_selec_music_list);
		assertEquals("Alpha,Bravo", names(songs));

		// Position 1 is Bravo, so this list has no header row. With the popup's box ticked,
		// deleting removes Bravo's file and leaves Alpha as the only downloaded song, and the
		// batch screen finishes.
		songs.performItemClick(null, 1, 0);
		assertEquals("1", text(root, R.id.title_menu_muisic_size_tv));
		tap(root, R.id.local_batch_delete_layout);
		((CheckBox) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_checkBox)).setChecked(true);
		tapInPopup(R.id.popwindow_ok);
		assertEquals("Alpha", names(DatabaseManage.getInstance(app).getDonloadedMusic()));
		assertFalse(new File(musicDir, "Bravo.mp3").exists());
		assertTrue(batch.isFinishing());
	}
}
