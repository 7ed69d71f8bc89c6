/*
 * Tests music stories: writing one for the playing song, adding a camera photo and saving it on
 * the stub server, then listing, retrying, deleting and paging stories on MyMusicStoryActivity.
 * Server failures are caused by overwriting the server's stories.json with "x" and ended by
 * writing the kept bytes back. Stories that fail to upload stay in MusicStoryDataBase with state
 * "-1", and a retry sets "0". The list loads from other threads, so each check polls with waitFor.
 * Stories the server gets are appended to its file, and the list shows them newest first, 20 to a
 * page.
 */
package com.altavia.niuniumusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.Share;
import com.altavia.niuniumusic.database.MusicStoryDataBase;
import com.altavia.niuniumusic.service.MusicPlayService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Write a music story, upload its photos and save it on the server; my music stories.
 */
public class StoryJobsTest extends AccountTestBase {

	/**
	 * Created only by writeStoryAndUpload and destroyed after the test.
	 */
	private ServiceController<MusicPlayService> service;
	/**
	 * Set only by myStories, so stopService can take that screen through pause, stop and destroy.
	 */
	private ActivityController<MyMusicStoryActivity> screen;

	/**
	 * Both fields stay null in tests that create neither, hence the null checks.
	 */
	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
		if (screen != null) {
			screen.pause().stop().destroy();
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void writeStoryAndUpload() throws Exception {
		logIn();
		// Every media source reports 1000 ms of audio with no preparation delay, so the song plays
		// without a real file.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		service = Robolectric.buildService(MusicPlayService.class).create();
		// A song with a sid counts as a network song, which a story requires.
		play(song("m1"));

		ShareSingeActivity write = start(ShareSingeActivity.class);
		type(write, R.id.share_edit, "今天的歌");
		GridView photos = (GridView) write.findViewById(R.id.photo_gridview);
		// Cell 0 opens a popup whose take-photo choice starts the camera for a result.
		photos.performItemClick(null, 0, 0);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.take_photo).performClick();
		Intent camera = shadowOf(write).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent's EXTRA_OUTPUT names the file the screen will read, so a 40x30 JPEG is
		// written there before RESULT_OK is sent with no data; the grid then holds 2 cells.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(write).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(2, photos.getAdapter().getCount());

		// the server fails the first save: the story is kept as failed, and its retry saves it
		File storiesFile = new File(data, "stories.json");
		// The server file is kept, then broken, so the first save fails.
		byte[] kept = Files.readAllBytes(storiesFile.toPath());
		Files.write(storiesFile.toPath(), "x".getBytes("UTF-8"));
		// Sharing moves to the story list at once; the upload runs in the background until the
		// local story is saved with state "-1".
		write.findViewById(R.id.share).performClick();
		assertEquals(MyMusicStoryActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		final MusicStoryDataBase stories = new MusicStoryDataBase(app);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return stories.getAll().size() == 1 && "-1".equals(stories.getAll().get(0).getState());
			}
		});
		Files.write(storiesFile.toPath(), kept);
		// With the server restored the list shows 2 rows: the failed local story and the server's
		// own story.
		MyMusicStoryActivity mine = start(MyMusicStoryActivity.class);
		final ListView list = (ListView) mine.findViewById(R.id.story_list);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		// Retrying the local story on row 0 removes it from the database once the server has it as
		// "st2", which heads the list.
		list.getAdapter().getView(0, null, list).findViewById(R.id.share).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return stories.getAll().isEmpty() && list.getAdapter().getCount() == 2
						&& "st2".equals(((Share) list.getAdapter().getItem(0)).getShareId());
			}
		});
		JSONArray saved = new JSONArray(new String(Files.readAllBytes(new File(data, "stories.json").toPath()), "UTF-8"));
		// Index 1 is the new story, appended after the server's first one; its one photo key ends
		// with "_" plus the camera file name, and the stored image decodes 40 pixels wide.
		JSONObject story = saved.getJSONObject(1);
		assertEquals("今天的歌", story.getString("shareContent"));
		assertEquals("林小雨", story.getString("singerName"));
		String url = story.getJSONArray("photoPath").getString(0);
		String key = url.substring(url.lastIndexOf('/') + 1);
		assertEquals(1, story.getJSONArray("photoPath").length());
		assertTrue(key.endsWith("_" + photo.getName()));
		assertEquals(40, BitmapFactory.decodeFile(new File(data, "files/" + key).getPath()).getWidth());
		Share listed = (Share) list.getAdapter().getItem(0);
		assertEquals("今天的歌", listed.getShareContent());
		assertEquals(url, listed.getPhotoPath().get(0));
	}

	/** The song "晨光" as the server lists it (sid null for a song on the phone). */
	private Music song(String sid) {
		Music song = new Music();
		song.setSid(sid);
		song.setName("晨光");
		song.setArtist("林小雨");
		return song;
	}

	/**
	 * Replaces the playing order with a one-song list and plays index 0.
	 */
	private void play(Music song) {
		ArrayList<Music> songs = new ArrayList<Music>();
		songs.add(song);
		app.changePlayingMusicOrder(songs, 0);
	}

	@Test
	public void storyNeedsLoginNetworkSongTextAndPhoto() throws Exception {
		// A song with no sid, and no login yet: the checks run login first, then network song,
		// then text or photo, each ending in its own toast.
		play(song(null));
		ShareSingeActivity write = start(ShareSingeActivity.class);
		write.findViewById(R.id.share).performClick();
		waitForToast("请先登录后分享");
		logIn();
		write.findViewById(R.id.share).performClick();
		waitForToast("只能分享网络歌曲");
		play(song("m1"));
		// Reopened so the screen picks up the newly played network song.
		write = start(ShareSingeActivity.class);
		write.findViewById(R.id.share).performClick();
		waitForToast("请选择图片或输入文字");
		// None of the refusals stores a story or leaves the screen.
		assertEquals(0, new MusicStoryDataBase(app).getAll().size());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** A story kept on the phone after its upload failed. */
	private void failedStory() {
		Share share = new Share();
		share.setMusic(song("m1"));
		share.setShareContent("没传上去的故事");
		share.setState("-1");
		share.setPhotoPath(new ArrayList<String>());
		new MusicStoryDataBase(app).InsertShare(share);
	}

	@Test
	public void myStoriesListRetryAndDelete() throws Exception {
		logIn();
		failedStory();
		MyMusicStoryActivity mine = start(MyMusicStoryActivity.class);
		final ListView list = (ListView) mine.findViewById(R.id.story_list);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		// Local stories come before the server's.
		assertEquals("没传上去的故事", ((Share) list.getAdapter().getItem(0)).getShareContent());
		assertEquals("早上听《晨光》，心情很好。", ((Share) list.getAdapter().getItem(1)).getShareContent());
		View row = list.getAdapter().getView(0, null, list);
		// A failed row's time text ends with "上传失败" and the singer is shown after "- ".
		assertTrue(((TextView) row.findViewById(R.id.display_time)).getText().toString().endsWith("上传失败"));
		assertEquals("- 林小雨", ((TextView) row.findViewById(R.id.singer_name)).getText().toString());

		row.findViewById(R.id.share).performClick();
		final MusicStoryDataBase stories = new MusicStoryDataBase(app);
		// Retrying sets state "0" before the click returns; the list then reloads to show it.
		assertEquals("0", stories.getAll().get(0).getState());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 2 && "0".equals(((Share) list.getAdapter().getItem(0)).getState());
			}
		});

		// Setting "-1" in the database alone makes the list reload and show the failed state
		// again.
		stories.updateStoryStateById(stories.getAll().get(0).getShareId(), "-1");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 2 && "-1".equals(((Share) list.getAdapter().getItem(0)).getState());
			}
		});
		list.getAdapter().getView(0, null, list).findViewById(R.id.del_story).performClick();
		// Deleting removes the row from the database and the list at once, with no reload to wait
		// for.
		assertEquals(0, stories.getAll().size());
		assertEquals(1, list.getAdapter().getCount());
	}

	private ListView myStories() {
		screen = Robolectric.buildActivity(MyMusicStoryActivity.class, new Intent(app, MyMusicStoryActivity.class)).setup();
		return (ListView) screen.get().findViewById(R.id.story_list);
	}

	/** The server's stories of demo01 numbered from first to last, the last the newest. */
	private void serverStories(int first, int last) throws Exception {
		JSONObject one = new JSONArray(new String(Files.readAllBytes(new File("stubs/server/data/stories.json").toPath()), "UTF-8")).getJSONObject(0);
		JSONArray stories = new JSONArray();
		for (int i = first; i <= last; i++) {
			stories.put(new JSONObject(one.toString()).put("id", "st" + i).put("shareContent", "故事" + i));
		}
		Files.write(new File(data, "stories.json").toPath(), stories.toString().getBytes("UTF-8"));
	}

	/** Scrolls to the last row: the list tells its adapter, which pulls the next page. */
	private void pull(ListView list) {
		int count = list.getAdapter().getCount();
		((AbsListView.OnScrollListener) list.getAdapter()).onScroll(list, count - 1, 1, count);
	}

	private void waitForRows(final ListView list, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Also waits for the list to be visible, since it is shown only once a load has
				// ended.
				return list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == count;
			}
		});
	}

	@Test
	public void myStoriesPullPagesToTheEndAndAgainAfterAReload() throws Exception {
		logIn();
		serverStories(21, 40);
		final ListView list = myStories();
		// Page 1 holds 20 rows, st40 down to st21.
		waitForRows(list, 20);
		// Counts the adapter's notifications from here on.
		final int[] refreshes = {0};
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				refreshes[0]++;
			}
		});
		// page 2 fails: nothing is added, and the next pull asks page 2 again
		File storiesFile = new File(data, "stories.json");
		Files.write(storiesFile.toPath(), "x".getBytes("UTF-8"));
		pull(list);
		// A failed page 2 shows a 500 toast and adds nothing, so the next pull asks page 2 again.
		waitForToast("网络错误(500)");
		assertEquals(20, list.getAdapter().getCount());
		serverStories(1, 40);
		pull(list);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// With 40 stories on the server page 2 is st20 down to st1, so row 39 is "故事1".
				return list.getAdapter().getCount() == 40 && "故事1".equals(((Share) list.getAdapter().getItem(39)).getShareContent());
			}
		});

		// page 3 is empty: the list has ended, so pulling asks nothing more, even once the server has more
		pull(list);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The empty page 3 is the second notification; after it the list has ended and the
				// pull with 45 stories asks nothing.
				return refreshes[0] == 2;
			}
		});
		serverStories(1, 45);
		pull(list);
		// a new story reloads from page 1, and pulling loads page 2 again
		failedStory();
		// The new local story makes a reload from page 1: 1 local row plus st45 down to st26 gives
		// 21 rows and a third notification.
		waitForRows(list, 21);
		assertEquals(3, refreshes[0]);
		pull(list);
		waitForRows(list, 41);
		// Page 2 then adds st25 down to st6, so row 40 is "故事6".
		assertEquals("故事6", ((Share) list.getAdapter().getItem(40)).getShareContent());
	}

	@Test
	public void myStoriesShowLocalOnesAndReloadWhenAnUploadEnds() throws Exception {
		logIn();
		failedStory();
		// An empty server list leaves only the local story.
		Files.write(new File(data, "stories.json").toPath(), "[]".getBytes("UTF-8"));
		final ListView list = myStories();
		waitForRows(list, 1);
		assertEquals("没传上去的故事", ((Share) list.getAdapter().getItem(0)).getShareContent());

		// retrying reloads the list; the upload ends while that load is out, and deleting the local
		// story reloads the list once more, without holding up the screen
		list.getAdapter().getView(0, null, list).findViewById(R.id.share).performClick();
		serverStories(1, 1);
		MusicStoryDataBase stories = new MusicStoryDataBase(app);
		long start = System.currentTimeMillis();
		// Ends the upload while the reload started by the retry is still out; the call must return
		// within a second, and the list then holds only "st1", the local story having been
		// deleted.
		stories.checkIsFinsh(stories.getAll().get(0).getShareId(), 0);
		assertTrue("the screen was held up", System.currentTimeMillis() - start < 1000);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1
						&& "st1".equals(((Share) list.getAdapter().getItem(0)).getShareId());
			}
		});
	}
}
