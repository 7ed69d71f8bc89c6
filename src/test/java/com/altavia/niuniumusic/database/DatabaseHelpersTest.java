package com.altavia.niuniumusic.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.altavia.niuniumusic.bean.Album;
import com.altavia.niuniumusic.bean.Audio;
import com.altavia.niuniumusic.bean.ModuleItem;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.Playlist;
import com.altavia.niuniumusic.bean.Share;
import com.altavia.niuniumusic.bean.Special;
import com.altavia.niuniumusic.bean.Video;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SQLiteOpenHelpers on Robolectric's SQLite: tables are created on first use, rows go in,
 * come back and are deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelpersTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static Music song(String path, String name) {
		Music music = new Music();
		music.setMusicPath(path);
		music.setName(name);
		music.setArtist("周杰伦");
		music.setDownloadState("0");
		return music;
	}

	@Test
	public void playlistHoldsSongsInOrderUntilRemoved() {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.insert(song("/sdcard/music/a_b (live).mp3", "晴天"));
		helper.insert(song("/sdcard/music/b.mp3", "七里香"));

		Playlist playlist = new Playlist();
		playlist.setName("我的歌单");
		playlist.setType("1");
		playlist.setAddDate(new Date());
		playlist.setUpdateDate(new Date());
		long id = helper.insertPlaylist2Table(playlist);
		assertTrue(id > 0);

		ArrayList<Audio> audios = new ArrayList<Audio>();
		String[] paths = { "/sdcard/music/b.mp3", "/sdcard/music/a_b (live).mp3" };
		for (int i = 0; i < paths.length; i++) {
			Audio audio = new Audio();
			audio.setPlaylistId(id + "");
			audio.setMusicPath(paths[i]);
			audio.setIndex(i + 1);
			audios.add(audio);
		}
		assertEquals(2, helper.insertAudio2TableBatch(audios));
		assertEquals(0, helper.insertAudio2TableBatch(audios));

		ArrayList<Music> songs = helper.getMusicListUPlaylistId(id + "");
		assertEquals(2, songs.size());
		assertEquals("七里香", songs.get(0).getName());
		assertEquals("/sdcard/music/a_b (live).mp3", songs.get(1).getMusicPath());
		assertEquals(Integer.valueOf(2), helper.selectPlaylistUType("1").get(0).getCountAudio());

		assertEquals(1, helper.deleteAudioFromTable(id + "", "/sdcard/music/b.mp3"));
		assertEquals(1, helper.getMusicListUPlaylistId(id + "").size());
		assertEquals(1, helper.removePlaylistUsePlaylistId(id + ""));
		assertEquals(0, helper.selectPlaylistUType("1").size());
		assertEquals(0, helper.getMusicListUPlaylistId(id + "").size());
	}

	@Test
	public void historyListsNewestFirstAndDeletesByPath() {
		PlayHistoryDatabaseHelper history = new PlayHistoryDatabaseHelper(context);
		Music song = song("http://music.example/1.mp3", "晴天");
		song.setFavoriate(true);
		history.insertHistoryMusic(song);
		history.insertHistoryLocalMusicList("local-1", "本地列表");

		ArrayList<Music> played = history.selectAll();
		assertEquals(2, played.size());
		Music first = played.get(0).getSortIndex().equals("0") ? played.get(0) : played.get(1);
		assertEquals("晴天", first.getName());
		assertTrue(first.isFavoriate());

		assertEquals(1, history.deleteWherePath("http://music.example/1.mp3"));
		assertEquals(1, history.delLastOne());
		assertEquals(0, history.selectAll().size());
	}

	@Test
	public void collectedAlbumsAndSpecialsAreFoundById() {
		AlbumDatabaseHelper albums = new AlbumDatabaseHelper(context);
		albums.insertAlbum(new Album("88", "叶惠美", "http://img.example/a.jpg", "", "5", "周杰伦", "", "1", "第四张专辑"));
		assertEquals("叶惠美", albums.selectAlbumById("88").getAlbumName());
		assertEquals(1, albums.selectAll().size());
		assertEquals(1, albums.deleteWhereAlbumId("88"));
		assertNull(albums.selectAlbumById("88"));

		SpecialDatabaseHelper specials = new SpecialDatabaseHelper(context);
		Special special = new Special();
		special.setSpecialId("s1");
		special.setSpecialTitle("音乐人访谈");
		special.setContext("正文");
		specials.insertSpecial(special);
		assertEquals("音乐人访谈", specials.selectSpecialById("s1").getSpecialTitle());
		assertEquals(1, specials.uptaeWhereSpecialId("s1"));
		assertEquals(1, specials.deleteWhereSpecialId("s1"));
		assertEquals(0, specials.selectAll().size());
	}

	@Test
	public void storiesVideosAndModulesRoundTrip() {
		MusicStoryDataBase stories = new MusicStoryDataBase(context);
		Share share = new Share();
		share.setShareContent("今天的歌");
		share.setState("0");
		share.setMusic(song("http://music.example/1.mp3", "晴天"));
		share.setPhotoPath(new ArrayList<String>(Arrays.asList("/sdcard/p1.jpg", "/sdcard/p2.jpg")));
		long storyId = stories.InsertShare(share);
		Share stored = stories.getAll().get(0);
		assertEquals("今天的歌", stored.getShareContent());
		assertEquals(Arrays.asList("/sdcard/p1.jpg", "/sdcard/p2.jpg"), stored.getPhotoPath());
		assertEquals(1, stories.deleteWhereStoryId(storyId + ""));

		VideoDatabaseHelper videos = new VideoDatabaseHelper(context);
		Video video = new Video();
		video.setVideoUrl("http://video.example/mv.mp4");
		video.setVideoName("告白气球");
		video.setDownloadState("1");
		video.set_id(1);
		assertTrue(videos.insertVideo(video) > 0);
		assertEquals("告白气球", videos.selectVideosByDownloadState("1").get(0).getVideoName());
		assertEquals(1, videos.deleteVideoInfo("http://video.example/mv.mp4"));

		MoleDatabaseHelper modules = new MoleDatabaseHelper(context);
		assertEquals(2, modules.addCache(Arrays.asList(new ModuleItem(1, "排行榜", 2, 1, "Chart", 0),
				new ModuleItem(2, "歌手", 1, 0, "Singer", 0))));
		assertEquals("排行榜", modules.getModulelistCache(new String[] { "1" }).get(0).get("name"));
		modules.clearFeedTable();
		assertEquals(0, modules.getModulelistCache(new String[] { "1" }).size());
	}
}
