/*
 * Drives the playlist screens of the main activity through Robolectric and checks the outcome both
 * on screen and in the database through MusicUtil. The private helpers wait on the "my music"
 * grid, whose cell 0 creates a playlist and whose later cells are playlists, and open one playlist
 * page. Each test creates, renames, deletes or fills a playlist through dialogs, popups and row
 * touches. Every step goes through idle or waitFor so that background loads finish before the next
 * assertion. Songs, the main screen and the waiting helpers come from LibraryTestBase.
 */
package com.altavia.niuniumusic.fragment.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.AddMusicToSonglist;
import com.altavia.niuniumusic.bean.Playlist;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.fragment.modle.SelectSonglistMusic;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Create, rename and delete a playlist; add songs to a playlist and edit it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistJobsTest extends LibraryTestBase {

	private String playlists() {
		StringBuilder names = new StringBuilder();
		for (Playlist playlist : MusicUtil.getAllPlayList(app)) {
			// The separator goes only before names after the first, so playlists A and B give
			// "A,B" and no playlists give "", which the delete tests compare against.
			names.append(names.length() > 0 ? "," : "").append(playlist.getName());
		}
		return names.toString();
	}

	private String songsOf(long playlist) {
		// Song names of the playlist, listed by MusicUtil.orderMusic with "asc" and joined by
		// names, so the order the assertions expect is the stored playlist order.
		return names(MusicUtil.orderMusic(app, 4, playlist + "", "asc"));
	}

	/** The my-music grid once it shows the create cell and the number of playlists given. */
	private GridView grid(final int playlists) throws Exception {
		if (main == null) {
			startMain();
		}
		final GridView grid = (GridView) main.findViewById(R.id.my_songlist_gridview);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Cell 0 is the create cell, so a grid with N playlists holds N + 1 cells; grid(0)
				// therefore waits until only the create cell is left.
				return grid.getAdapter().getCount() == playlists + 1;
			}
		});
		return grid;
	}

	private void longPress(GridView grid, int position) {
		// Calls the listener directly with the position also passed as the id; idle then lets the
		// menu dialog appear before the test taps into it.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
		idle();
	}

	/** Opens the playlist at the grid position and waits for its songs. */
	private EditMusicListFragment open(GridView grid, int position, final int songs) throws Exception {
		grid.performItemClick(grid.getChildAt(position), position, position);
		idle();
		final EditMusicListFragment page = shown(EditMusicListFragment.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getChildCount counts only the rows laid out, so the wait ends once exactly the
				// expected number of songs is shown.
				return ((ListView) page.getView().findViewById(R.id.lvMusics)).getChildCount() == songs;
			}
		});
		return page;
	}

	@Test
	public void myMusicGridCreatesRenamesAndDeletesAPlaylist() throws Exception {
		GridView grid = grid(0);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// A name of a single space is refused with a toast and nothing is saved.
		typeInDialog(" ");
		tapInDialog("保存");
		assertEquals("请输入歌单名称", ShadowToast.getTextOfLatestToast());
		typeInDialog("跑步");
		tapInDialog("保存");
		assertEquals("添加歌单成功", ShadowToast.getTextOfLatestToast());
		// Waits until the new playlist's cell appears; the same grid view is reused because main
		// is already started.
		grid(1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// A second playlist with an existing name is refused, so the list still holds one
		// playlist.
		typeInDialog("跑步");
		tapInDialog("保存");
		assertEquals("歌单：跑步已经存在", ShadowToast.getTextOfLatestToast());
		assertEquals("跑步", playlists());

		// Position 1 is the first playlist, since position 0 is the create cell.
		longPress(grid, 1);
		tapInDialog(R.id.musiclist_update_name);
		typeInDialog("慢跑");
		tapInDialog("保存");
		assertEquals("慢跑", playlists());
		longPress(grid, 1);
		tapInDialog(R.id.del_musiclist);
		tapInDialog("删除");
		assertEquals("", playlists());
		// Waits until the grid is back to the create cell alone.
		grid(0);
	}

	@Test
	public void menuOfAnOpenPlaylistRenamesAndDeletesIt() throws Exception {
		// The playlist is written straight to the database before grid starts the main screen, so
		// the grid shows it on its first load.
		MusicUtil.createPlaylist(app, "跑步");
		EditMusicListFragment page = open(grid(1), 1, 0);
		tap(page.getView(), R.id.title_menu_more_ib);
		tapInPopup(R.id.title_pop_songSetName);
		// After the blank name is refused, the dialog stays open and the next name is typed into
		// it without reopening the menu.
		typeInDialog(" ");
		tapInDialog("保存");
		assertEquals("请输入歌单名称", ShadowToast.getTextOfLatestToast());
		assertEquals("跑步", playlists());
		typeInDialog("慢跑");
		tapInDialog("保存");
		assertEquals("慢跑", playlists());
		assertEquals("慢跑", text(page.getView(), R.id.title_menu_name_tv));

		tap(page.getView(), R.id.title_menu_more_ib);
		tapInPopup(R.id.title_pop_removeSong);
		tapInDialog(R.id.remove_song_dialog_positiveButton);
		assertEquals("", playlists());
		// Deleting the open playlist also removes its page.
		assertFalse(page.isAdded());
	}

	@Test
	public void songsAddedFromTheLocalListPlayReorderAndLeaveThePlaylist() throws Exception {
		song("Alpha", "Yan", "A", 240000, true);
		song("Bravo", "Zed", "B", 240000, true);
		song("Charlie", "Zed", "C", 240000, true);
		scanned();
		long list = MusicUtil.createPlaylist(app, "跑步");
		ListView songs = (ListView) localPage().getView().findViewById(R.id.local_music_list_fragment_musicslist);
		// Each of the three rows is added the same way to the only playlist (popup entry 0), so
		// the songs go in as Alpha, Bravo, Charlie.
		for (int i = 0; i < 3; i++) {
			tap(songs.getChildAt(i), R.id.local_music_list_music_more_btn);
			tapInPopup(R.id.add_to_song_pic);
			pickPlaylist(0);
		}
		// Only the latest toast can be read, so this checks the third add.
		assertEquals("添加成功 跑步", ShadowToast.getTextOfLatestToast());
		assertEquals("Alpha,Bravo,Charlie", songsOf(list));

		EditMusicListFragment page = open(grid(1), 1, 3);
		ListView rows = (ListView) page.getView().findViewById(R.id.lvMusics);
		// Touching row 1 plays Bravo; the playlist id becomes the current tag, and the history
		// entry carries the playlist name.
		touchRow(rows, 1);
		assertEquals(list + "", app.getCurrentTag());
		assertEquals("Bravo", app.getCurrentMusic().getName());
		assertEquals("跑步", MusicUtil.getAllHistoryPlay(app).get(0).getSongName());

		// Row 0 dropped onto the middle of row 2 moves Alpha after Charlie; the play queue
		// follows, and Bravo's index drops from 1 to 0.
		drag(rows, 0, 2);
		assertEquals("Bravo,Charlie,Alpha", songsOf(list));
		assertEquals("Bravo,Charlie,Alpha", names(app.getPlayList()));
		assertEquals(0, app.getCurrentIndex());
		// With 3 rows, target 3 is past the last row, so drag drops below it and Charlie at index
		// 1 moves to the end: Bravo,Alpha,Charlie.
		drag(rows, 1, 3);
		assertEquals("Bravo,Alpha,Charlie", songsOf(list));

		tap(rows.getChildAt(1), R.id.edit_music_list_music_more_btn);
		tapInPopup(R.id.ad_del);
		assertEquals("Bravo,Charlie", songsOf(list));
		assertEquals("Bravo,Charlie", names(rows));
		// Removing Alpha from the playlist leaves the library with all 3 songs.
		assertEquals(3, DatabaseManage.getInstance(app).getAllMusicCount());
	}

	@Test
	public void newListOfTheAddPopupIsCreatedWithTheSong() throws Exception {
		song("Alpha", "Yan", "A", 240000, true);
		song("Bravo", "Yan", "A", 240000, true);
		scanned();
		ListView songs = (ListView) localPage().getView().findViewById(R.id.local_music_list_fragment_musicslist);
		tap(songs.getChildAt(1), R.id.local_music_list_music_more_btn);
		tapInPopup(R.id.add_to_song_pic);
		tapInPopup(R.id.popwindow_newSong_bt);
		typeInDialog("新歌单");
		tapInDialog("保存");
		assertEquals("新歌单", playlists());
		// The new list is the only playlist, so index 0 is it, and it holds only the song the
		// popup was opened from.
		assertEquals("Bravo", songsOf(MusicUtil.getAllPlayList(app).get(0).getId()));
	}

	@Test
	public void batchBarOfAPlaylistRemovesTheSelectedSongsFromItOnly() throws Exception {
		song("Alpha", "Yan", "A", 240000, true);
		song("Bravo", "Zed", "B", 240000, true);
		song("Charlie", "Zed", "C", 240000, true);
		scanned();
		long list = MusicUtil.createPlaylist(app, "跑步");
		MusicUtil.addMusic2Musiclist(app, DatabaseManage.getInstance(app).getAllMusic(1, "asc"), list + "");
		EditMusicListFragment page = open(grid(1), 1, 3);
		final ListView rows = (ListView) page.getView().findViewById(R.id.lvMusics);
		tap(page.getView(), R.id.title_menu_more_ib);
		tapInPopup(R.id.title_pop_batchSet);
		// In batch mode a touch selects instead of playing; rows 0 and 2 select Alpha and Charlie,
		// and the title counts 2.
		touchRow(rows, 0);
		touchRow(rows, 2);
		assertEquals("2", text(page.getView(), R.id.title_menu_muisic_size_tv));
		tap(page.getView(), R.id.local_batch_delete_layout);
		assertFalse(page.getBatchVisibility());
		assertEquals("Bravo", songsOf(list));
		// The database is checked right away, but the list rows reload later, so they are waited
		// for.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return names(rows).equals("Bravo");
			}
		});
		assertEquals(3, DatabaseManage.getInstance(app).getAllMusicCount());
	}

	@Test
	public void addMorePicksASongFromAnotherPlaylist() throws Exception {
		song("Alpha", "Yan", "A", 240000, true);
		song("Bravo", "Zed", "B", 240000, true);
		scanned();
		long other = MusicUtil.createPlaylist(app, "其他");
		MusicUtil.addMusic2Musiclist(app, DatabaseManage.getInstance(app).getAllMusic(1, "asc"), other + "");
		long list = MusicUtil.createPlaylist(app, "跑步");
		// Position 1 must be the empty list, since the wait expects no rows; the grid holds the
		// create cell and two playlists.
		EditMusicListFragment page = open(grid(2), 1, 0);
		tap(page.getView(), R.id.title_menu_more_ib);
		tapInPopup(R.id.title_pop_addSongMusic);
		AddMusicToSonglist add = shown(AddMusicToSonglist.class);
		final ListView lists = (ListView) add.getView().findViewById(R.id.chooice_songlist);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for exactly one source list to choose from.
				return lists.getCount() == 1;
			}
		});
		lists.performItemClick(null, 0, 0);
		idle();
		final SelectSonglistMusic select = shown(SelectSonglistMusic.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for both songs of the source list, then picks position 1, which adds
				// Bravo.
				return ((ListView) select.getView().findViewById(R.id.current_list)).getCount() == 2;
			}
		});
		((ListView) select.getView().findViewById(R.id.current_list)).performItemClick(null, 1, 1);
		idle();
		assertEquals("已添加到 跑步", ShadowToast.getTextOfLatestToast());
		assertEquals("Bravo", songsOf(list));
		// Both picking pages close once the song is added, and the open playlist page reloads its
		// rows afterwards.
		assertFalse(select.isAdded());
		assertFalse(add.isAdded());
		final ListView rows = (ListView) page.getView().findViewById(R.id.lvMusics);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return names(rows).equals("Bravo");
			}
		});
	}

	/** Long-presses the row and drags it onto the other row, as a finger does. */
	private void drag(ListView rows, int from, int to) {
		// Gives the main window focus before the touches are sent.
		mainController.windowFocusChanged(true);
		// Rows are aimed at their vertical middle, with x fixed at 20.
		int fromY = (rows.getChildAt(from).getTop() + rows.getChildAt(from).getBottom()) / 2;
		// to past the last row: below it
		int toY = to < rows.getChildCount() ? (rows.getChildAt(to).getTop() + rows.getChildAt(to).getBottom()) / 2
				: rows.getChildAt(to - 1).getBottom() + 20;
		long down = SystemClock.uptimeMillis();
		rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, fromY, 0));
		// Idling the main looper one second after ACTION_DOWN holds the finger down past the
		// long-press timeout, so the list starts a drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		long now = SystemClock.uptimeMillis();
		// A single move straight to the target, then the release at the same spot and time, ends
		// the drag there.
		rows.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, 20, toY, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, 20, toY, 0));
		idle();
	}
}
