/*
 * Plays four local songs through MusicPlayService in each of the play modes saved on the app: 1
 * loops the list, 2 shuffles, 3 repeats one song and 4 plays through once. Next and previous are
 * sent as broadcasts, and a song's completion is caused by advancing the main looper past its 5000
 * ms length. After playMusic the main looper is idled so the posted start runs before waitPlaying
 * polls. Indexes are checked against app.getCurrentIndex, which counts positions in the original
 * list, not in the shuffled one.
 */
package com.altavia.niuniumusic.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.altavia.niuniumusic.bean.Music;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The play queue of MusicApplication, played by MusicPlayService through its broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayQueueTest extends PlayerJobsBase {

	/**
	 * Four local songs rebuilt before each test, each with a small real file in the cache folder.
	 */
	private ArrayList<Music> songs;

	@Before
	public void setUp() throws Exception {
		songs = songs("晴天", "七里香", "稻香", "夜曲");
	}

	/**
	 * Saves the mode before the service is created, so the service starts in that mode.
	 */
	private void startService(int playMode) throws Exception {
		app.savePlayMode(playMode);
		startService();
	}

	@Test
	public void listLoopModeWrapsAroundBothWays() throws Exception {
		startService(1);
		app.playMusic("LocalMusicList", songs, 0, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		waitPlaying(songs.get(0));

		// In mode 1, previous from index 0 wraps to the last song (index 3), and next from 3 wraps
		// back to 0.
		broadcast("com.altavia.action.PREVIOUS");
		waitPlaying(songs.get(3));
		assertEquals(3, app.getCurrentIndex());

		broadcast("com.altavia.action.NEXT");
		waitPlaying(songs.get(0));
		broadcast("com.altavia.action.NEXT");
		waitPlaying(songs.get(1));
		assertEquals(1, app.getCurrentIndex());
	}

	@Test
	public void singleLoopModeReplaysOnCompletionButSkipsOnNext() throws Exception {
		startService(3);
		app.playMusic("LocalMusicList", songs, 1, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		waitPlaying(songs.get(1));

		// the song plays to its end: the same song starts again
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(DURATION + 200));
		waitPlaying(songs.get(1));
		assertEquals(1, app.getCurrentIndex());

		// In mode 3 a completion replays the song, but NEXT still moves on, from index 1 to 2.
		broadcast("com.altavia.action.NEXT");
		waitPlaying(songs.get(2));
	}

	@Test
	public void sequentialModeStopsAfterTheLastSong() throws Exception {
		startService(4);
		app.playMusic("LocalMusicList", songs, 3, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		waitPlaying(songs.get(3));

		// After the last song ends, the loop idles the main looper 20 times with 20 ms sleeps so
		// that work posted by the service's threads lands; the index ends at 0 and nothing plays.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(DURATION + 200));
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(0, app.getCurrentIndex());
		assertTrue(!play.isPlaying());
	}

	@Test
	public void randomModeFollowsTheShuffledOrder() throws Exception {
		startService(2);
		app.playMusic("LocalMusicList", songs, 0, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		waitPlaying(songs.get(0));

		broadcast("com.altavia.action.NEXT");
		// The shuffled list is read from the app after NEXT and must hold all four songs.
		ArrayList<Music> shuffled = app.getRandomPlayList();
		assertNotNull(shuffled);
		assertEquals(songs.size(), shuffled.size());
		int from = shuffled.indexOf(songs.get(0));
		// The expected song follows the first song in the shuffled order, wrapping with the
		// modulo; for example, if the first song sits at position 3 of 4, the next one is at (3 +
		// 1) % 4 = 0.
		Music expected = shuffled.get((from + 1) % shuffled.size());
		waitPlaying(expected);
		assertEquals(songs.indexOf(expected), app.getCurrentIndex());

		// PREVIOUS steps back through the same shuffled order, to the first song.
		broadcast("com.altavia.action.PREVIOUS");
		waitPlaying(songs.get(0));
	}}
