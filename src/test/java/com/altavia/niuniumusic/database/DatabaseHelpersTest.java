/*
 * Exercises the two SQLite helpers directly on Robolectric's application context, and each test
 * builds a fresh helper and reads back what it wrote. The module cache is checked for its insert
 * count, for lookup by selection argument and for clearing. The library helper is checked for
 * playlist dates surviving a round trip, for lyric matching over a batch where one song has no
 * lyric path, and for removal of several favourites in one call clearing the favourite flag of
 * every song.
 */
package com.altavia.niuniumusic.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.altavia.niuniumusic.bean.Audio;
import com.altavia.niuniumusic.bean.ModuleItem;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.Playlist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The module cache (MoleDatabaseHelper) on Robolectric's SQLite, which the skin preview's module
 * grid reads through DatabaseManage.getUerModulelist: rows go in, come back by selection and are cleared.
 * Also the library (DatabaseHelper) where no screen shows or reaches what is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelpersTest {

	@Test
	public void modulesAreCachedBySelectionAndCleared() {
		MoleDatabaseHelper modules = new MoleDatabaseHelper(RuntimeEnvironment.getApplication());
		// addCache returns the number of rows it wrote, so two items give 2.
		assertEquals(2, modules.addCache(Arrays.asList(new ModuleItem(1, "排行榜", 2, 1, "Chart", 0),
				new ModuleItem(2, "歌手", 1, 0, "Singer", 0))));
		// The selection argument "1" picks the first item, whose name column reads back as 排行榜.
		assertEquals("排行榜", modules.getModulelistCache(new String[] { "1" }).get(0).get("name"));
		modules.clearFeedTable();
		// After clearing, the same selection finds no row, and the result is an empty list that
		// size() can be called on.
		assertEquals(0, modules.getModulelistCache(new String[] { "1" }).size());
	}

	@Test
	public void aPlaylistKeepsItsDatesInMilliseconds() {
		DatabaseHelper library = new DatabaseHelper(RuntimeEnvironment.getApplication());
		Playlist playlist = new Playlist();
		playlist.setName("跑步");
		playlist.setType("2");
		// The two dates are sixty seconds apart, so storing the add and update dates in each
		// other's column would fail the checks below.
		playlist.setAddDate(new Date(1700000000000L));
		playlist.setUpdateDate(new Date(1700000060000L));
		library.insertPlaylist2Table(playlist);
		Playlist saved = library.selectPlaylistUType("2").get(0);
		assertEquals(playlist.getAddDate(), saved.getAddDate());
		assertEquals(playlist.getUpdateDate(), saved.getUpdateDate());
	}

	private static ArrayList<Music> songs(String... paths) {
		ArrayList<Music> songs = new ArrayList<Music>();
		for (String path : paths) {
			Music music = new Music();
			music.setName(path);
			// Each song's path is built from its name, e.g. "Alpha" gives /music/Alpha.mp3, which
			// is how the test looks the song up again.
			music.setMusicPath("/music/" + path + ".mp3");
			songs.add(music);
		}
		return songs;
	}

	@Test
	public void matchingPassesOverASongTheServerDoesNotKnowAndMatchesTheOthers() {
		DatabaseHelper library = new DatabaseHelper(RuntimeEnvironment.getApplication());
		ArrayList<Music> songs = songs("Unknown", "Alpha");
		library.insertBatch(songs);
		// Only the second song gets a lyric path; the first, "Unknown", keeps none, and the match
		// must still reach the song after it.
		songs.get(1).setLrcDir("alpha.lrc");
		library.matchingMusicPL(songs);
		assertEquals("alpha.lrc", library.selectMusicByMusicPath("/music/Alpha.mp3").getLrcDir());
	}

	@Test
	public void songsRemovedTogetherFromTheFavouritesAreNoLongerFavourite() {
		DatabaseHelper library = new DatabaseHelper(RuntimeEnvironment.getApplication());
		ArrayList<Music> songs = songs("Alpha", "Bravo");
		library.insertBatch(songs);
		ArrayList<Audio> favourites = new ArrayList<Audio>();
		for (Music music : songs) {
			Audio audio = new Audio();
			audio.setMusicPath(music.getMusicPath());
			// Playlist id "0" is the one passed to deleteAudioFromTable below, so both songs leave
			// the same list in a single call.
			audio.setPlaylistId("0");
			favourites.add(audio);
		}
		library.insertAudio2TableBatch(favourites);
		library.deleteAudioFromTable("0", songs);
		for (Music music : library.selectAll()) {
			// The song's name is the failure message, so a failure names the song that still
			// counts as a favourite.
			assertFalse(music.getName(), music.isFavoriate());
		}
	}
}
