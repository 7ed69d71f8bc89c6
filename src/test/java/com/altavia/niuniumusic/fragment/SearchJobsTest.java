/*
 * Opens the online search from several places (the title bar, the playlist picker, a playlist's
 * page and the player's find-same-song button) and checks what is searched for and what a tapped
 * result does. Hot keywords in the search's flow layouts start searches; the results fill a list
 * inside the search's view pager, and the tests wait for a known title before tapping. A tapped
 * result plays under the tag SearchNetActivity, except where the search was opened to add songs to
 * a playlist; there the song is added and the pages close. One test reads the search's private
 * fields and its handler to wait for its label replies after the search has left the screen.
 */
package com.altavia.niuniumusic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.AddMusicToSonglist;
import com.altavia.niuniumusic.activity.FindSameSongActivity;
import com.altavia.niuniumusic.activity.PlayerDetailActivity;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.fragment.local.EditMusicListFragment;
import com.altavia.niuniumusic.fragment.search.SearchNetFragment;
import com.altavia.niuniumusic.fragment.search.SearchNetPaperFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Search online music and singers from the title's search button; "find the same song".
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest extends OnlineTestBase {

	/**
	 * The title's search button opens the search fragment on top, and top checks its class.
	 */
	private SearchNetFragment openSearch() throws Exception {
		tap(main.findViewById(R.id.title_module_search));
		return top(SearchNetFragment.class);
	}

	/**
	 * Reads a private field declared on the owner's own class by reflection.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** The songs found in the music page of the search. */
	private ListView songs(SearchNetFragment search) throws Exception {
		// The result list is looked up inside the pager, so the list returned is the one on the
		// music page.
		ListView list = (ListView) find(search, R.id.fragment_net_reseach_viewpager).findViewById(R.id.reseach_layout_lv);
		// Waits for 晨光 so the list is filled before it is handed back.
		text(list, "晨光");
		return list;
	}

	@Test
	public void hotKeywordFindsCarrierSongsAndPlaysTheTappedOne() throws Exception {
		SearchNetFragment search = openSearch();
		// Waiting for a singer label shows that the label replies have arrived before a keyword is
		// tapped.
		text(find(search, R.id.fragment_net_reseach_singer_flowlayout), "华语男歌手");
		tap(text(find(search, R.id.fragment_net_reseach_music_flowlayout), "晨光"));

		ListView list = songs(search);
		// Each result row shows the singer after a dash.
		text(list, "- 林小雨");
		tapItem(list, 0);
		assertEquals("SearchNetActivity", app.getCurrentTag());
		assertEquals("晨光", app.getCurrentMusic().getName());
		// The song that plays carries the id the server gave it.
		assertEquals("600900000001", app.getCurrentMusic().getMusicId());
	}

	@Test
	public void leavingTheSearchBeforeItsLabelsArriveDoesNotCrash() throws Exception {
		// Clicks and runs the transaction without frame, so the main looper has not yet run the
		// label replies.
		main.findViewById(R.id.title_module_search).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		final SearchNetFragment search = top(SearchNetFragment.class);
		// swiped away (a swipe ends in finish without animation) before the main looper has run
		// the label replies
		search.finish(main, false);
		main.getSupportFragmentManager().executePendingTransactions();
		// Once the search has finished and been removed, the fragment has no activity.
		assertNull(search.getActivity());
		// both label replies have come and the redraw they asked for has run
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return field(search, "keyWords") != null && field(search, "singerGroups") != null
						&& !((Handler) field(search, "handler")).hasMessages(0);
			}
		});
	}

	@Test
	public void blankKeywordSearchesNothing() throws Exception {
		SearchNetFragment search = openSearch();
		((EditText) find(search, R.id.reseach_layout_research_edittext)).setText("");
		tap(find(search, R.id.search));
		idle();
		// An empty keyword only shows a toast.
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		// The label area stays visible and the results pager hidden, so no search was made.
		assertEquals(View.VISIBLE, find(search, R.id.fragment_net_reseach_musiclist_label).getVisibility());
		assertEquals(View.GONE, find(search, R.id.fragment_net_reseach_viewpager_rl).getVisibility());
	}

	@Test
	public void searchOpenedFromAPlaylistAddsTheTappedSongOnce() throws Exception {
		// createPlaylist returns the new playlist's id, which is passed to the picker as a string.
		long playlist = MusicUtil.createPlaylist(app, "晨跑");
		Bundle args = new Bundle();
		args.putString("playlistId", playlist + "");
		args.putString("playlistName", "晨跑");
		AddMusicToSonglist add = new AddMusicToSonglist();
		add.setArguments(args);
		// The picker is opened directly in the main frame, with the playlist's id and name as its
		// arguments.
		app.showFragment(main, add, R.id.internet_main_framelayout);
		frame();
		tap(find(add, R.id.search_click));
		SearchNetFragment search = top(SearchNetFragment.class);
		tap(text(find(search, R.id.fragment_net_reseach_music_flowlayout), "晨光"));
		// Opened from the picker, the search adds the tapped song instead of playing it.
		tapItem(songs(search), 0);

		assertEquals("已添加到 晨跑", ShadowToast.getTextOfLatestToast());
		// Nothing was played, so the current music is still null.
		assertNull(app.getCurrentMusic());
		ArrayList<Music> added = DatabaseManage.getInstance(app).getMusicListUPlaylistId(playlist + "");
		// Exactly one row, so the song was added only once.
		assertEquals(1, added.size());
		assertEquals("晨光", added.get(0).getName());
		// the search and the picker closed
		assertEquals(2, main.getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void playlistPageSearchesTheTypedKeyword() throws Exception {
		MusicUtil.createPlaylist(app, "晨跑");
		// The my-music layout switches to the user's playlists, where 晨跑 appears.
		tap(main.findViewById(R.id.my_muisc_layout));
		GridView playlists = (GridView) main.findViewById(R.id.my_songlist_gridview);
		text(playlists, "晨跑");
		// cell 0 creates a playlist
		tapItem(playlists, 1);
		// The seek button on the playlist's page opens the search in a paper fragment.
		tap(find(top(EditMusicListFragment.class), R.id.title_menu_seek_ib));
		SearchNetPaperFragment search = top(SearchNetPaperFragment.class);
		((EditText) find(search, R.id.reseach_layout_research_edittext)).setText("雨");
		// The typed keyword 雨 finds only the song 雨后.
		tap(find(search, R.id.reseach_layout_search_image));
		ListView list = (ListView) find(search, R.id.fragment_net_reseach_viewpager).findViewById(R.id.reseach_layout_lv);
		assertEquals(Arrays.asList("雨后"), songNames(list));
	}

	@Test
	public void findSameSongSearchesThePlayingSongsName() throws Exception {
		SearchNetFragment search = openSearch();
		// 夜航 and then its first result are tapped, making it the playing song that the player's
		// find button reads.
		tap(text(find(search, R.id.fragment_net_reseach_music_flowlayout), "夜航"));
		text(find(search, R.id.fragment_net_reseach_viewpager), "- 陈默");
		tapItem((ListView) find(search, R.id.fragment_net_reseach_viewpager).findViewById(R.id.reseach_layout_lv), 0);

		// A fresh player screen is built; its seek button starts FindSameSongActivity, with the
		// playing song's name as the key, rather than opening it here.
		Activity player = Robolectric.buildActivity(PlayerDetailActivity.class).setup().get();
		player.findViewById(R.id.title_module_seek).performClick();
		// getNextStartedActivity returns the started intent, which is checked and then used to
		// build the activity.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(FindSameSongActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("夜航", intent.getStringExtra("key"));

		// Reset so the toast count below includes only this activity's toasts.
		ShadowToast.reset();
		FindSameSongActivity same = Robolectric.buildActivity(FindSameSongActivity.class, intent).setup().get();
		ListView found = (ListView) same.findViewById(R.id.reseach_layout_lv);
		text(found, "夜航");
		// the list fits the screen: one more page is asked for, and being empty it ends the paging
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast("加载更多");
			}
		});
		// Runs two seconds of main-looper time so that delayed posts of the paging have run before
		// the toasts are counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// the toasts of the search and of the one more page
		assertEquals(2, ShadowToast.shownToastCount());
		// row 0 is the header
		found.performItemClick(null, 1, 1);
		// A click with a null view still plays the first result, under the search's tag.
		assertEquals("SearchNetActivity", app.getCurrentTag());
		assertEquals("600900000003", app.getCurrentMusic().getMusicId());
	}
}
