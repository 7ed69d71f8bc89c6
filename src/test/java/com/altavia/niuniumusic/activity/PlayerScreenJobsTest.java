/*
 * Drives the now-playing screen under Robolectric. Most tests queue songs through the application,
 * open PlayerDetailActivity with a bare intent, then click views, dispatch touch events or send
 * the progress broadcast. They then assert on view text, drawables, the play state and the
 * application's play settings. Work that finishes later, such as lyric loading, cover images and
 * search results, is awaited by polling with waitFor. Work posted to the main looper by clicks and
 * broadcasts is flushed by idling the looper before each assertion. Tests that fetch lyrics,
 * covers or search results call startServer first; the others only start the playback service.
 */
package com.altavia.niuniumusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.config.Config;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.fragment.PlayerMusicListFragment;
import com.altavia.niuniumusic.fragment.player.PlayerLrcFragment;
import com.altavia.niuniumusic.player.PlayerJobsBase;
import com.altavia.niuniumusic.utils.MD5;
import com.altavia.niuniumusic.view.LyricView;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The now-playing screen (progress, cover, lyrics and their offset, menu), the lyric search
 * reached from it, and the play queue it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenJobsTest extends PlayerJobsBase {

	/**
	 * Lyric location given to the songs. The search test expects picking the search result to set
	 * exactly this string as the current song's lyric path. The first test expects the cached copy
	 * to be named by this string's MD5.
	 */
	private static final String LRC = FILES + "chenguang.lrc";

	/**
	 * Controller of the screen most recently built by openPlayer. The lyric search test uses it to
	 * run pause().resume() on the same screen so that the screen shows the newly picked lyric.
	 */
	private ActivityController<PlayerDetailActivity> player;

	/**
	 * setup() runs the whole launch sequence, so the returned activity is resumed and visible. The
	 * controller is stored in the player field before the activity is returned.
	 */
	private PlayerDetailActivity openPlayer() {
		// the intent of NNSMainShowActivity.showPlayer()
		player = Robolectric.buildActivity(PlayerDetailActivity.class,
				new Intent(app, PlayerDetailActivity.class)).setup();
		return player.get();
	}

	/**
	 * Returns the first PlayerLrcFragment attached to the activity, or null if there is none.
	 * Callers pass the result on without checking, so a missing fragment would fail inside the
	 * waitFor condition rather than here.
	 */
	private PlayerLrcFragment lrcFragment(PlayerDetailActivity activity) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof PlayerLrcFragment) {
				return (PlayerLrcFragment) fragment;
			}
		}
		return null;
	}

	/**
	 * Polls until the fragment's parsed lyric holds exactly this many lines. A target of 0 is
	 * valid and is used for the empty lyric file.
	 */
	private void waitLyricLines(final PlayerLrcFragment fragment, final int lines) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return fragment.lyricView.getmLyric().list.size() == lines;
			}
		});
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Idles the main looper first, so a toast posted by a click handler has been shown before its
	 * text is read.
	 */
	private String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Plays the part of the service's progress broadcast, sending the given position together with
	 * DURATION as the length. The action string must match the receiver's registered action
	 * character for character. Idling afterwards lets the receiver run before the caller asserts.
	 */
	private void progress(int position) {
		app.sendBroadcast(new Intent("com.altavia.action.PEGRESS_UPDATE").putExtra("currentPosition", position)
				.putExtra("currentDuration", DURATION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts a one-song list from source "RecommendedChart" at index 0 and blocks until that song
	 * is playing. The list is returned so callers keep the queued instance.
	 */
	private ArrayList<Music> queueOf(Music music) throws Exception {
		ArrayList<Music> songs = new ArrayList<Music>();
		songs.add(music);
		app.playMusic("RecommendedChart", songs, 0, null, null);
		waitPlaying(music);
		return songs;
	}

	@Test
	public void playerShowsSongProgressCoverAndLyricsAndControlsThePlayer() throws Exception {
		startServer();
		startService();
		// A network song, so the server delivers both the audio and the cover.
		Music song = netSong("晨光", "tone.wav");
		song.setLrcDir(LRC);
		queueOf(song);

		final PlayerDetailActivity activity = openPlayer();
		assertEquals("晨光", text(activity, R.id.music_player_fragment_title_text));
		assertEquals("林小雨", text(activity, R.id.singer));
		// The lyric has two lines. Once they are parsed, a copy must exist in the lyric cache
		// directory under the MD5 of the lyric path.
		waitLyricLines(lrcFragment(activity), 2);
		assertTrue(new File(Environment.getExternalStorageDirectory(), Config.FilePath.MY_APP_LRC_CACHE_DIR + "/"
				+ MD5.getMD5(LRC, null) + ".lrc").exists());
		// At 600 ms the second line is current. The other test shows the first line at 100 ms, and
		// the first line lasts 500 ms.
		progress(600);
		assertEquals("新的一天开始了", text(activity, R.id.display_lrc));
		// Both cover views load their images asynchronously, so the test waits until each has a
		// drawable.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ImageView) activity.findViewById(R.id.main_player_wheelview)).getDrawable() != null
						&& ((ImageView) activity.findViewById(R.id.main_player_interface_background)).getDrawable() != null;
			}
		});

		// Seeking is tried only after buffering. The bar's maximum equals the song's DURATION, so
		// bar progress and player position share one unit.
		waitBuffered();
		SeekBar bar = (SeekBar) activity.findViewById(R.id.main_player_sbProgress);
		assertEquals(DURATION, bar.getMax());
		bar.setProgress(2000);
		// Setting the progress in code is not a user drag, so the stop-tracking callback is called
		// by hand to make the screen seek the player.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2000, play.getCurrentPosition());
		// 2000 ms is shown as minutes and seconds, "00:02".
		assertEquals("00:02", text(activity, R.id.main_player_pass_time));

		// Tapping the button while the song plays pauses it. The button then shows the
		// btn_main_player_pause drawable.
		activity.findViewById(R.id.main_player_btnPlayOrPause).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(play.isPlaying());
		assertEquals(R.drawable.btn_main_player_pause, shadowOf(((ImageView) activity
				.findViewById(R.id.main_player_btnPlayOrPause)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void lyricOffsetAndDragShiftTheLyricAndSeekThePlayer() throws Exception {
		startServer();
		startService();
		Music song = songs("晨光").get(0);
		song.setLrcDir(LRC);
		queueOf(song);
		PlayerDetailActivity activity = openPlayer();
		PlayerLrcFragment fragment = lrcFragment(activity);
		waitLyricLines(fragment, 2);
		// With no offset, position 100 falls in the first line.
		progress(100);
		assertEquals("晨光落在窗台上", text(activity, R.id.display_lrc));

		// dragging the lyric shows the time index; its button seeks there
		waitBuffered();
		View lyric = fragment.lyricView;
		// Drags the lyric 100 px up: down at y 500, two moves to y 400, then release.
		lyric.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 500, 0));
		lyric.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		lyric.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_MOVE, 100, 400, 0));
		lyric.dispatchTouchEvent(MotionEvent.obtain(0, 70, MotionEvent.ACTION_UP, 100, 400, 0));
		// After release the time index stays shown, and the view's time has moved past the first
		// line's 500 ms.
		assertTrue(fragment.isShowLrcIndex());
		int dragged = (int) fragment.lyricView.getCurrentTime();
		assertTrue(dragged > 500);
		// The index button seeks the player to exactly the dragged time and hides the index again.
		activity.findViewById(R.id.music_playlrc_fragment_index_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(dragged, play.getCurrentPosition());
		assertFalse(fragment.isShowLrcIndex());

		activity.findViewById(R.id.main_player_more_lrc).performClick();
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		// One subtract tap sets the song's skewing to 500 and toasts "-0.5秒". At position 100 the
		// lyric then acts as if at 600, so the second line shows.
		pop.findViewById(R.id.pop_more_lrc_subtract_layout).performClick();
		assertEquals("-0.5秒", toast());
		assertEquals(500, song.getSkewing());
		progress(100);
		assertEquals("lyrics half a second earlier", "新的一天开始了", text(activity, R.id.display_lrc));

		// Two add taps move the skewing from 500 through 0 to -500; only the last toast is
		// checked.
		pop.findViewById(R.id.pop_more_lrc_add_layout).performClick();
		pop.findViewById(R.id.pop_more_lrc_add_layout).performClick();
		assertEquals("+0.5秒", toast());
		assertEquals(-500, song.getSkewing());
		// The return button resets the skewing to 0 whatever its value was.
		pop.findViewById(R.id.pop_more_lrc_return_layout).performClick();
		assertEquals("还原了", toast());
		assertEquals(0, song.getSkewing());
	}

	@Test
	public void aLyricFileWithoutLinesIsDraggedWithoutACrash() throws Exception {
		// No server is started. The lyric comes from an empty file placed where the first test
		// found the cached lyric, so it parses to zero lines.
		startService();
		Music song = songs("晨光").get(0);
		String lrc = FILES + "empty.lrc";
		song.setLrcDir(lrc);
		File cached = new File(Environment.getExternalStorageDirectory(), Config.FilePath.MY_APP_LRC_CACHE_DIR + "/"
				+ MD5.getMD5(lrc, null) + ".lrc");
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		queueOf(song);
		PlayerLrcFragment fragment = lrcFragment(openPlayer());
		waitLyricLines(fragment, 0);
		progress(100);
		View lyric = fragment.lyricView;
		// A drag over a lyric with no lines must not throw, and the lyric stays empty.
		lyric.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 500, 0));
		lyric.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		lyric.dispatchTouchEvent(MotionEvent.obtain(0, 70, MotionEvent.ACTION_UP, 100, 400, 0));
		assertEquals(0, fragment.lyricView.getmLyric().list.size());
	}

	@Test
	public void aFoundLyricDraggedAwayAndBackFollowsThePlaybackAgain() throws Exception {
		startServer();
		// Opens the search screen directly with the song and the name and singer extras. It waits
		// until the result's preview lyric view exists and holds the two lines.
		Intent intent = new Intent(app, GetLrcActivity.class).putExtra("music", songs("晨光").get(0))
				.putExtra("songName", "晨光").putExtra("singerName", "林小雨");
		ActivityController<GetLrcActivity> screen = Robolectric.buildActivity(GetLrcActivity.class, intent).setup();
		final GetLrcActivity lrc = screen.get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				LyricView lyric = (LyricView) lrc.findViewById(R.id.fragment_lrc_pager_lrcview);
				return lyric != null && lyric.getmLyric().list.size() == 2;
			}
		});
		LyricView lyric = (LyricView) lrc.findViewById(R.id.fragment_lrc_pager_lrcview);
		progress(0);
		// the first line lasts 500 ms, 15 ms a pixel: 30 px up is 450 ms on, and back down snaps to its start
		lyric.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 500, 0));
		lyric.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 470, 0));
		lyric.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 100, 500, 0));
		lyric.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, 100, 500, 0));
		// After the drag goes back and is released, a progress of 1000 moves the view's time to
		// 1000, so the view follows playback again.
		progress(1000);
		assertEquals(1000, lyric.getCurrentTime());
		screen.pause().stop().destroy();
	}

	@Test
	public void menuChangesThePlayModeAndTheVolume() throws Exception {
		startService();
		queueOf(songs("晴天").get(0));
		PlayerDetailActivity activity = openPlayer();

		activity.findViewById(R.id.main_player_more).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) menu.findViewById(R.id.gv);
		// The first grid item changes the play mode. One tap gives mode 2 with the random drawable
		// on the screen's mode button. Two more taps give mode 4.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, app.getPlayMode());
		assertEquals(R.drawable.btn_main_player_mode_random, shadowOf(((ImageView) activity
				.findViewById(R.id.main_player_btnMode)).getDrawable()).getCreatedFromResId());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, app.getPlayMode());

		SeekBar volume = (SeekBar) menu.findViewById(R.id.menu_dialog_vertical);
		// Moving the menu's volume bar sets the music stream volume at once; no stop-tracking
		// callback is needed.
		volume.setProgress(3);
		assertEquals(3, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
				.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void lyricSearchPicksALyricForTheSongAndReportsAnError() throws Exception {
		startServer();
		startService();
		Music song = songs("晨光").get(0);
		// The artist is set so that the search dialog fills its singer field. The dialog's name
		// field is filled from the song title.
		song.setArtist("林小雨");
		queueOf(song);
		PlayerDetailActivity activity = openPlayer();

		activity.findViewById(R.id.main_player_more_lrc).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_more_lrc_search_layout)
				.performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		EditText name = (EditText) search.findViewById(R.id.dialog_get_lrc_sure_name);
		assertEquals("晨光", name.getText().toString());
		assertEquals("林小雨", ((EditText) search.findViewById(R.id.dialog_get_lrc_sure_singer_name)).getText().toString());

		// the wrong-lyric report in the same dialog
		search.findViewById(R.id.dialog_get_lrc_sure_descrip_tv).performClick();
		// Confirms the wrong-lyric report. The report goes to the server, so the test waits for
		// the success toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_report_err_lrc_sure_positive).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "上报成功,感谢您的支持!".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		// With an empty name, confirming shows the "歌名" toast and starts no activity.
		name.setText("");
		search.findViewById(R.id.dialog_get_lrc_sure_positive).performClick();
		assertEquals("歌名", toast());
		assertNull(shadowOf(app).getNextStartedActivity());
		name.setText("晨光");
		// With a name, the dialog starts GetLrcActivity. That intent is reused below to build the
		// search screen twice.
		search.findViewById(R.id.dialog_get_lrc_sure_positive).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(GetLrcActivity.class.getName(), intent.getComponent().getClassName());

		final GetLrcActivity lrc = Robolectric.buildActivity(GetLrcActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The result count text, "共1条", shows once the search answer arrives.
				return "共1条".equals(text(lrc, R.id.activity_get_lrc_page_size));
			}
		});
		assertEquals("晨光-林小雨", text(lrc, R.id.activity_get_lrc_name_and_singer));
		// Choosing the result finishes the search screen and sets LRC as the current song's lyric
		// path.
		lrc.findViewById(R.id.activity_get_lrc_enter_layout).performClick();
		assertTrue(lrc.isFinishing());
		assertEquals(LRC, app.getCurrentMusic().getLrcDir());

		// back on the player, the picked lyric shows
		player.pause().resume();
		waitLyricLines(lrcFragment(activity), 2);

		// The same intent with a song name the server does not know gives zero results. The screen
		// shows a not-found message and hides the enter button.
		intent.putExtra("songName", "无此歌");
		final GetLrcActivity none = Robolectric.buildActivity(GetLrcActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "共0条".equals(text(none, R.id.activity_get_lrc_page_size));
			}
		});
		assertEquals("没找到对应歌词", text(none, R.id.activity_get_lrc_name_and_singer));
		assertEquals(View.INVISIBLE, none.findViewById(R.id.activity_get_lrc_enter_layout).getVisibility());
	}

	@Test
	public void lyricSearchOfASongWithoutArtistLeavesTheSingerEmpty() throws Exception {
		startService();
		Music song = songs("晨光").get(0);
		// With a null artist, the dialog's singer field must hold an empty string.
		song.setArtist(null);
		queueOf(song);
		PlayerDetailActivity activity = openPlayer();
		activity.findViewById(R.id.main_player_more_lrc).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_more_lrc_search_layout)
				.performClick();
		assertEquals("", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_get_lrc_sure_singer_name))
				.getText().toString());
	}

	@Test
	public void playQueueJumpsRemovesChangesModeClearsAndAddsLocalSongs() throws Exception {
		// opened before anything was played
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Shows the queue fragment in a bare host before anything plays. Its title then carries no
		// count.
		app.showFragment(host, new PlayerMusicListFragment(), android.R.id.content, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("播放列表", text(host, R.id.popwindow_playinglist_title_tv));

		startService();
		final ArrayList<Music> songs = songs("晴天", "七里香", "稻香");
		app.playMusic("LocalMusicList", songs, 0, null, null);
		waitPlaying(songs.get(0));
		PlayerDetailActivity activity = openPlayer();
		activity.findViewById(R.id.play_musiclist).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With three songs queued, the title carries the count in brackets.
		assertEquals("播放列表(3)", text(activity, R.id.popwindow_playinglist_title_tv));

		ListView list = (ListView) activity.findViewById(R.id.music_list_fragment_lv);
		// Clicking row 2 plays the third song.
		shadowOf(list).performItemClick(2);
		waitPlaying(songs.get(2));
		// Measures and lays out the list at an arbitrary 720x1280 so that its rows exist as child
		// views and row 0's remove button can be found.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		// Removing row 0, a song that is not playing, leaves two songs. The third song stays
		// current and keeps playing.
		list.getChildAt(0).findViewById(R.id.ad_list_music_remove_ib).performClick();
		assertEquals(2, app.getPlayListSize());
		assertEquals(songs.get(2), app.getCurrentMusic());
		assertTrue(play.isPlaying());

		// The queue's own mode button moves the mode from the start to 2 and shows
		// player_mode_random.
		activity.findViewById(R.id.play_mode).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, app.getPlayMode());
		assertEquals(R.drawable.player_mode_random, shadowOf(((ImageView) activity.findViewById(R.id.play_mode))
				.getDrawable()).getCreatedFromResId());

		// Clearing empties the queue, stops playback, drops the count from the title and finishes
		// the player screen.
		activity.findViewById(R.id.clear_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, app.getPlayListSize());
		assertFalse(play.isPlaying());
		assertEquals("播放列表", text(activity, R.id.popwindow_playinglist_title_tv));
		assertTrue("no song left: the player closes", activity.isFinishing());

		Music local = songs("夜曲").get(0);
		// Stores one song as local music. The add screen then lists it plus a footer row, which is
		// why the adapter count is 2.
		DatabaseManage.getInstance(app).insertCacheMusic2Local(local);
		activity.findViewById(R.id.add_music).performClick();
		final AddMusicToPlaylistActivity add = Robolectric.buildActivity(AddMusicToPlaylistActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		final ListView locals = (ListView) add.findViewById(R.id.edit_music_list_selec_music_list);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return locals.getAdapter().getCount() == 2; // the song and the footer
			}
		});
		// A batch add with nothing selected toasts "请先选择要添加的歌曲" and keeps the screen open.
		add.findViewById(R.id.local_batch_add_to_layout).performClick();
		assertEquals("请先选择要添加的歌曲", toast());
		shadowOf(locals).performItemClick(0);
		// sorting again keeps the chosen song chosen
		final Object chosen = locals.getAdapter().getItem(0);
		add.findViewById(R.id.title_menu_more_ib).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popwindow_order_RadioArtist).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return locals.getAdapter().getItem(0) != chosen;
			}
		});
		assertTrue(((Music) locals.getAdapter().getItem(0)).isBatch());
		// The batch add finishes the screen and plays the selected song. The queue had been
		// cleared, so it now holds that one song.
		add.findViewById(R.id.local_batch_add_to_layout).performClick();
		assertTrue(add.isFinishing());
		waitPlaying(local);
		assertEquals(1, app.getPlayListSize());
	}
}
