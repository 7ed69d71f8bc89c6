/*
 * Exercises the collection and history pages on the library setup of LibraryTestBase: songs go
 * into the media-store rows and are scanned, the main screen is started, and its tiles are opened
 * with openTile. Each test acts through taps, popup menus and dialogs, then checks both what the
 * screen shows and what DatabaseManage, MusicUtil or VideoUtil return. Online detail pages are
 * shown directly with showOnline rather than reached from their list pages. The last test starts
 * ContentServer so those pages can load their songs.
 */
package com.altavia.niuniumusic.fragment.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Album;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.Musiclist;
import com.altavia.niuniumusic.bean.Playlist;
import com.altavia.niuniumusic.bean.Radio;
import com.altavia.niuniumusic.bean.Special;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.database.VideoUtil;
import com.altavia.niuniumusic.fragment.local.collection.AlbumCollectionFragment;
import com.altavia.niuniumusic.fragment.local.collection.CollectFragment;
import com.altavia.niuniumusic.fragment.local.collection.SpecialCollectionFragment;
import com.altavia.niuniumusic.fragment.local.music.LocalPagerFragment;
import com.altavia.niuniumusic.fragment.modle.AlbumDetailsFragment;
import com.altavia.niuniumusic.fragment.modle.FMModleFragment;
import com.altavia.niuniumusic.fragment.modle.MusicListModleFragment;
import com.altavia.niuniumusic.fragment.modle.SpecialDetailsFragment;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ContentServer;

/**
 * Favourite a song and "my collection", collect an album or column and save an online
 * list or radio as a playlist, play history.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionJobsTest extends LibraryTestBase {

	/**
	 * Reads from page.getView(), so the page's view must already exist. The cast fails if the id
	 * is not a ListView.
	 */
	private static ListView list(Fragment page, int id) {
		return (ListView) page.getView().findViewById(id);
	}

	/**
	 * A condition for waitFor that compares the list's comma-joined names, headers and footers
	 * skipped, with the expected string. For example "Bravo" means a single row named Bravo, and
	 * "" means no rows.
	 */
	private Callable<Boolean> shows(final ListView list, final String names) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return names(list).equals(names);
			}
		};
	}

	/** Shows an online detail page with the arguments its list page hands it. */
	private <T extends Fragment> T showOnline(T page, String key, java.io.Serializable value) {
		// The "local" value 1_0_0 goes in next to the detail object, as the list pages pass it.
		// showFragment uses main, so startMain must have run first. idle runs the main looper so
		// the page's view exists when it is returned.
		Bundle bundle = new Bundle();
		bundle.putSerializable(key, value);
		bundle.putString("local", "1_0_0");
		page.setArguments(bundle);
		app.showFragment(main, page, R.id.internet_main_framelayout);
		idle();
		return page;
	}

	private static Fragment page(CollectFatherFragment collection, String tab, Class<? extends Fragment> cls) {
		// Clicks the tab whose text matches inside the tab strip, then returns the first child
		// fragment of the collection page that has the class. If no tab shows that text, find
		// returns null and the click throws. If no such fragment exists, the AssertionError
		// carries the tab text.
		find(collection.getView().findViewById(R.id.collection_pager_tabs), tab).performClick();
		idle();
		for (Fragment fragment : collection.getChildFragmentManager().getFragments()) {
			if (cls.isInstance(fragment)) {
				return fragment;
			}
		}
		throw new AssertionError(tab);
	}

	@Test
	public void favouriteFromTheLocalListShowsInMyCollectionUntilTakenBack() throws Exception {
		song("Alpha", "Yan", "A", 240000, true);
		song("Bravo", "Zed", "B", 240000, true);
		scanned();
		LocalPagerFragment page = localPage();
		// Rows are in name order, Alpha then Bravo, so child 1 is Bravo and Bravo is the song
		// favourited. The local page is closed before the collection tile is opened.
		tap(list(page, R.id.local_music_list_fragment_musicslist).getChildAt(1), R.id.local_music_list_music_more_btn);
		tapInPopup(R.id.ad_favoriate);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		page.finish(main, false);
		idle();

		CollectFatherFragment collection = openTile(R.id.collection_layout, CollectFatherFragment.class);
		Fragment favourites = page(collection, "单曲", CollectFragment.class);
		ListView songs = list(favourites, R.id.collect_music_list_fragment_musicslist);
		// Polls rather than reading once until the favourites list reads Bravo; the size line then
		// counts one song.
		waitFor(shows(songs, "Bravo"));
		assertEquals("我的最爱(1首歌)", text(favourites.getView(), R.id.collect_music_size));
		touchRow(songs, 0);
		assertEquals("MyCollectFragment", app.getCurrentTag());
		assertEquals("Bravo", app.getCurrentMusic().getName());

		// Favouriting again from the collected row's menu takes the song back. The assertion shows
		// the favourites are the playlist with id "0", which becomes empty, and the empty-state
		// layout shows.
		tap(songs.getChildAt(0), R.id.local_collect_music_list_music_more_btn);
		tapInPopup(R.id.ad_favoriate);
		assertEquals(0, DatabaseManage.getInstance(app).getMusicListUPlaylistId("0").size());
		assertEquals(View.VISIBLE, favourites.getView().findViewById(R.id.mycollect_null_tv_layout).getVisibility());
	}

	@Test
	public void collectingAnAlbumOrAColumnListsItInMyCollectionAndASecondTapTakesItBack() throws Exception {
		// Started here because showOnline uses main before any openTile call would start it.
		startMain();
		Album album = new Album("al1", "晨光", "", "", "s1", "林小雨", "2024-03-01", "1", "林小雨的第一张专辑");
		AlbumDetailsFragment albumPage = showOnline(new AlbumDetailsFragment(), "album", album);
		tap(albumPage.getView(), R.id.collection_album_img);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		Special special = new Special();
		special.setSpecialId("co1");
		special.setSpecialTitle("音乐人访谈：林小雨");
		SpecialDetailsFragment specialPage = showOnline(new SpecialDetailsFragment(), "special", special);
		tap(specialPage.getView(), R.id.collection_special_img);
		// The column's collection is checked in the database by its id, co1, rather than on
		// screen.
		assertEquals("co1", VideoUtil.getAllSpecials(app).get(0).getSpecialId());
		specialPage.finish(main, false);
		albumPage.finish(main, false);
		idle();

		CollectFatherFragment collection = openTile(R.id.collection_layout, CollectFatherFragment.class);
		final ListView specials = list(page(collection, "专栏", SpecialCollectionFragment.class), R.id.special_listview);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return specials.getCount() == 1;
			}
		});
		// Waits on laid-out children of the grid, not adapter items. The single child is then
		// clicked, which reopens the album page, and its collect icon takes the album back.
		final GridView albums = (GridView) page(collection, "专辑", AlbumCollectionFragment.class).getView().findViewById(R.id.album_gridview);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return albums.getChildCount() == 1;
			}
		});
		albums.performItemClick(albums.getChildAt(0), 0, 0);
		idle();
		tap(shown(AlbumDetailsFragment.class).getView(), R.id.collection_album_img);
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(0, MusicUtil.getAllAlbums(app).size());
	}

	@Test
	public void historyListsPlayedSongsAndListsPlaysThemOpensThemAndIsCleared() throws Exception {
		song("Alpha", "Yan", "A", 240000, true);
		scanned();
		// The playlist goes into history first, and the 5 ms pause keeps the two insert times
		// apart. The song, added later, becomes row 0 and the list becomes row 1, which is the
		// order the taps below rely on.
		long list = MusicUtil.createPlaylist(app, "跑步");
		MusicUtil.insertHistoryLocalMusicList(app, list + "", "跑步");
		Thread.sleep(5);
		MusicUtil.insertHistoryMusic(app, DatabaseManage.getInstance(app).getAllMusic(1, "asc").get(0));
		HistoryPlayFragment history = openTile(R.id.history_play_layout, HistoryPlayFragment.class);
		ListView rows = list(history, R.id.history_list);
		assertEquals("播放记录(2首歌)", text(history.getView(), R.id.history_title));
		touchRow(rows, 0);
		assertEquals("HistoryPlayList", app.getCurrentTag());
		assertEquals("Alpha", app.getCurrentMusic().getName());
		touchRow(rows, 1);
		assertEquals("跑步", text(shown(EditMusicListFragment.class).getView(), R.id.title_menu_name_tv));

		// Deleting row 0 removes the song entry, so the count drops from 2 to 1 and only the 跑步
		// list remains.
		tap(rows.getChildAt(0), R.id.ad_list_music_more_btn);
		tapInPopup(R.id.ad_del);
		assertEquals("播放记录(1首歌)", text(history.getView(), R.id.history_title));
		assertEquals("跑步", MusicUtil.getAllHistoryPlay(app).get(0).getSongName());
		tap(history.getView(), R.id.clear_play);
		assertEquals("清理完毕,亲", ShadowToast.getTextOfLatestToast());
		assertEquals(0, MusicUtil.getAllHistoryPlay(app).size());
		assertEquals("播放记录(快去听歌吧)", text(history.getView(), R.id.history_title));
		// After clearing, a new history entry plus idle is enough for the open page to show a
		// count and the clear button again without reopening.
		MusicUtil.insertHistoryMusic(app, DatabaseManage.getInstance(app).getAllMusic(1, "asc").get(0));
		idle();
		assertEquals("播放记录(1首歌)", text(history.getView(), R.id.history_title));
		assertEquals(View.VISIBLE, history.getView().findViewById(R.id.clear_play).getVisibility());
	}

	@Test
	public void historyKeepsTheImageOfAPlayedOnlineList() throws Exception {
		String cover = "http://www.music-server.example/stub/files/cover_a.png";
		// The cover URL is passed in two constructor slots, and the history row must keep it as
		// its picture path.
		MusicUtil.insertHistoryMusicList(app, new Musiclist("清晨轻音乐", "给早晨的几首轻松小歌", cover, "ml1", cover, "1"));
		assertEquals(cover, MusicUtil.getAllHistoryPlay(app).get(0).getAlbumPicDir());
	}

	@Test
	public void anOnlineListFromHistoryAndARadioAreSavedAsLocalPlaylists() throws Exception {
		ContentServer.start();
		MusicUtil.insertHistoryMusicList(app, new Musiclist("清晨轻音乐", "给早晨的几首轻松小歌", "", "ml1", "", "1"));
		HistoryPlayFragment history = openTile(R.id.history_play_layout, HistoryPlayFragment.class);
		touchRow(list(history, R.id.history_list), 0);
		MusicListModleFragment online = shown(MusicListModleFragment.class);
		final ListView songs = list(online, R.id.music_list_fragment_lv);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Counts adapter rows without header and footer, so 3 means all three songs of ml1
				// have loaded.
				return songs.getCount() - songs.getHeaderViewsCount() - songs.getFooterViewsCount() == 3;
			}
		});
		// Child 1 is the first song row below the header. Favouriting it must turn its heart icon
		// to the pop_heart_red drawable.
		tap(songs.getChildAt(1), R.id.ad_list_music_more_btn);
		tapInPopup(R.id.ad_favoriate);
		assertEquals(R.drawable.pop_heart_red, shadowOf(((ImageView) songs.getChildAt(1)
				.findViewById(R.id.ad_list_music_favoriate)).getDrawable()).getCreatedFromResId());
		// Confirming the header's like saves the list with its 3 songs. A second confirm only
		// toasts "已经收藏了", so the list is not saved twice.
		tap(online.getView(), R.id.playlist_header_like_rl);
		tapInDialog("确定");
		assertEquals("收藏了\"清晨轻音乐3首", ShadowToast.getTextOfLatestToast());
		tap(online.getView(), R.id.playlist_header_like_rl);
		tapInDialog("确定");
		assertEquals("已经收藏了", ShadowToast.getTextOfLatestToast());

		Radio radio = new Radio("午夜电台", "夜深了，听首歌", "", "");
		radio.setReleaseId("r1");
		FMModleFragment fm = showOnline(new FMModleFragment(), "musiclist", radio);
		final ListView radioSongs = list(fm, R.id.music_list_fragment_lv);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return radioSongs.getCount() - radioSongs.getHeaderViewsCount() - radioSongs.getFooterViewsCount() == 3;
			}
		});
		// The radio page's like saves at once without a dialog.
		tap(fm.getView(), R.id.playlist_header_like_rl);
		// Builds "name:songCount " for each playlist in the order getAllPlayList returns them. The
		// expected string puts the radio, saved last, before the earlier list.
		StringBuilder saved = new StringBuilder();
		for (Playlist playlist : MusicUtil.getAllPlayList(app)) {
			saved.append(playlist.getName()).append(':').append(MusicUtil.orderMusic(app, 4, playlist.getId() + "", "asc").size()).append(' ');
		}
		assertEquals("午夜电台:3 清晨轻音乐:3 ", saved.toString());
		// The first playlist's songs must hold paths that do not start with http.
		for (Music music : DatabaseManage.getInstance(app).getMusicListUPlaylistId(MusicUtil.getAllPlayList(app).get(0).getId() + "")) {
			assertFalse(music.getMusicPath().startsWith("http"));
		}
	}
}
