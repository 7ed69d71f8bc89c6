/*
 * Drives the app's launch and its main screen under Robolectric against ContentServer, which setUp
 * points at a fresh temporary copy of stubs/server/data. Each activity is built through build(),
 * which records its controller so tearDown can destroy any that are still alive. mainScreen() also
 * builds the MusicPlayService the screen asked to start, and the service field keeps one such
 * service at a time. Background work is awaited with JobsTestBase.waitFor, which idles the main
 * looper in 50 ms steps; waitForTasks adds a marker AsyncTask behind the ones already queued.
 * Tests rewrite files in the data copy, such as version.json and files/app.apk, to change what the
 * server answers.
 */
package com.altavia.niuniumusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.altavia.niuniumusic.activity.NNSMainShowActivity;
import com.altavia.niuniumusic.activity.PlayerDetailActivity;
import com.altavia.niuniumusic.activity.SetingPageActivity;
import com.altavia.niuniumusic.activity.WelcomActivity;
import com.altavia.niuniumusic.adapter.MyFragmentPagerAdapter;
import com.altavia.niuniumusic.bean.Chart;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.common.FileUtils;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.download.DownloadManager;
import com.altavia.niuniumusic.fragment.PlayerMusicListFragment;
import com.altavia.niuniumusic.fragment.modle.ChartListModleFragment;
import com.altavia.niuniumusic.fragment.modle.MusicListModleFragment;
import com.altavia.niuniumusic.fragment.modle.WebModleFragment;
import com.altavia.niuniumusic.fragment.search.SearchNetFragment;
import com.altavia.niuniumusic.fragment.viewpager.NNSFragment;
import com.altavia.niuniumusic.fragment.viewpager.NNSMyMusicFragment;
import com.altavia.niuniumusic.service.MusicPlayService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import server.ContentServer;

/**
 * The start from the launcher to the main screen, and what the main screen carries: the
 * update check, the mini-player, exit and deep links. The content-server
 * stand-in answers from a temporary copy of its data.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends JobsTestBase {

	private MusicApplication app;
	private SharePreferenceUtil config;
	private File data;
	/**
	 * The one MusicPlayService controller alive at a time: mainScreen destroys the previous one
	 * before building the next, and tearDown destroys the last.
	 */
	private ServiceController<MusicPlayService> service;
	/**
	 * Every controller made by build(), in creation order; tearDown walks it, and the deep-link
	 * test takes its last entry as the running screen.
	 */
	private final List<ActivityController<? extends Activity>> built = new ArrayList<ActivityController<? extends Activity>>();

	@Before
	public void setUp() throws Exception {
		// A fresh copy for each test, so the files a test rewrites (version.json, files/app.apk,
		// files/owner.txt) never reach another test's data.
		data = Files.createTempDirectory("start-data").toFile();
		copy(new File("stubs/server/data"), data);
		// Hands the copy's location to ContentServer through its DATA_DIR property before the loop
		// below starts it again.
		System.setProperty(ContentServer.DATA_DIR, data.getAbsolutePath());
		// The temporary directory's name is unique to this run, so writing it to files/owner.txt
		// gives a token that only this copy serves; the loop compares the served file against it.
		String owner = data.getName();
		Files.write(new File(data, "files/owner.txt").toPath(), owner.getBytes("UTF-8"));
		// another worktree's JVM may hold port 80 with its own data: bind again until this copy is served
		for (int i = 0; i < 600 && !owner.equals(get("http://www.music-server.example/stub/files/owner.txt")); i++) {
			// The server is stopped before each start so that one serving another copy lets go; up
			// to 600 tries with 100 ms pauses, about a minute in all.
			ContentServer.stop();
			Thread.sleep(100);
			try {
				ContentServer.start();
			} catch (IOException e) {
				// the port is between two owners
			}
		}
		app = (MusicApplication) RuntimeEnvironment.getApplication();
		config = SharePreferenceUtil.getAppConfig(app);
		// Defaults for every test: not a first launch, and the auto-update flag on; the
		// first-launch test sets the flag back to true, and the update test checks that a refusal
		// turns the flag off.
		config.saveIsFirst(false);
		config.saveIsAutoUpdate(true);
		// Every data source given to ShadowMediaPlayer reports a 5000 ms duration and no
		// preparation delay, so the three-byte song files in these tests can be prepared and
		// played.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
				return new ShadowMediaPlayer.MediaInfo(5000, 0);
			}
		});
	}

	/**
	 * Reads the whole body as UTF-8, because the \A delimiter makes next() return everything. It
	 * returns null on any failure, for example when nothing is listening or the body is empty
	 * (next() then throws); the setUp loop treats null as not served yet.
	 */
	private static String get(String url) {
		try {
			Scanner in = new Scanner(new URL(url).openStream(), "UTF-8");
			String text = in.useDelimiter("\\A").next();
			in.close();
			return text;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Skips screens a test has already destroyed, and destroys the service last, after the screens
	 * bound to it are gone.
	 */
	@After
	public void tearDown() {
		for (ActivityController<? extends Activity> controller : built) {
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		if (service != null) {
			service.destroy();
		}
	}

	/**
	 * setup() runs create, start, postCreate, resume and visible, so the returned activity is on
	 * screen; its controller goes into built for tearDown.
	 */
	private <T extends Activity> T build(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		built.add(controller);
		return controller.get();
	}

	/** Waits until the AsyncTasks queued so far have run and posted their results. */
	private void waitForTasks() throws Exception {
		// A one-element array, so the anonymous task can set a flag that the Callable then reads.
		final boolean[] done = { false };
		// The marker task does nothing. With execute(), tasks run one after another, so this one
		// runs after every task queued earlier the same way, and its onPostExecute is posted after
		// theirs.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				done[0] = true;
			}
		}.execute();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
	}

	/**
	 * Finds the launcher activity by asking the package manager for MAIN/LAUNCHER in this package,
	 * so the test follows the manifest; get(0) takes the first match and throws if there is none.
	 */
	private Intent launcher() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		return main.setClassName(app, app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name);
	}

	/**
	 * Each call takes one recorded startActivity intent off the queue, so a later
	 * getNextStartedActivity returning null means nothing else was started.
	 */
	private Intent nextActivity(Class<? extends Activity> expected) {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Builds the main screen from the intent that started it, and the service it starts. */
	private NNSMainShowActivity mainScreen(Intent intent) {
		NNSMainShowActivity main = build(NNSMainShowActivity.class, intent);
		Intent started = shadowOf(app).getNextStartedService();
		// the widget's own start of the service (by action) may come first
		while (started.getComponent() == null) {
			started = shadowOf(app).getNextStartedService();
		}
		assertEquals(MusicPlayService.class.getName(), started.getComponent().getClassName());
		// A second mainScreen call in the same test replaces the earlier service rather than
		// leaving two alive.
		if (service != null) {
			service.destroy();
		}
		// startCommand takes flags 0 and start id 1. The idle afterwards runs whatever the service
		// and the screen posted while starting, before the caller inspects them.
		service = Robolectric.buildService(MusicPlayService.class, started).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/**
	 * A depth-first search of the view tree for a TextView whose text equals the given text
	 * exactly. It lets a test wait for server data to show anywhere on screen without knowing
	 * which view holds it.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The main screen's two pages (on the show page, with the stand-in's charts), mini-player and menu. */
	private void assertMainScreen(Intent intent) throws Exception {
		final NNSMainShowActivity main = mainScreen(intent);
		ViewPager pager = (ViewPager) main.findViewById(R.id.nns_main_viewpager);
		MyFragmentPagerAdapter pages = (MyFragmentPagerAdapter) pager.getAdapter();
		// Page 0 is My Music and page 1 the show page; the pager opens on page 1.
		assertEquals(2, pages.getCount());
		assertTrue(pages.getItem(0) instanceof NNSMyMusicFragment && pages.getItem(0).isAdded());
		assertTrue(pages.getItem(1) instanceof NNSFragment && pages.getItem(1).isAdded());
		assertEquals(1, pager.getCurrentItem());
		// The chart title shows only after the show page has loaded the server's charts, so the
		// test polls instead of asserting at once.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shows(main.getWindow().getDecorView(), "新歌榜");
			}
		});
		assertEquals("妞妞Show", ((TextView) main.findViewById(R.id.main_show_activity_layout_songName)).getText().toString());
		assertNotNull(main.findViewById(R.id.menu_exit));
	}

	/** The device's media store, holding one song. */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider itself; a test sets it before
		 * buildContentProvider so that every query returns this file path.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The row's values are matched to the caller's projection by position, so they must
			// line up with the columns the app asks for; a projection of another length makes
			// addRow throw.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { 1, "晴天", "周杰伦", "叶惠美", null, 1, 180000, path });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void firstLaunchScansShowsTheWelcomeScreenThenTheMainScreen() throws Exception {
		File song = new File(app.getFilesDir(), "qingtian.mp3");
		// A real file on disk for the media-store row's path to point at.
		Files.write(song.toPath(), new byte[] { 1, 2, 3 });
		MediaStoreStandIn.path = song.getAbsolutePath();
		// Registered under the authority "media", the authority of MediaStore's content URIs, so
		// the app's media queries reach this provider.
		Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media");
		config.saveIsFirst(true);
		Activity start = build(AppStart.class, launcher());
		// On a first launch AppStart finishes at once after scanning, clears the first-launch flag
		// and leaves the scanned song in the app's music table.
		assertTrue(start.isFinishing());
		assertFalse(config.readisFirst());
		assertEquals("晴天", MusicUtil.getAllmusicByOrder(app, app).get(0).getName());

		Activity welcome = build(WelcomActivity.class, nextActivity(WelcomActivity.class));
		assertEquals(welcome, app.getWelcome());
		// Within three seconds of looper time, the welcome screen finishes, clears itself from the
		// app and starts the main screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(welcome.isFinishing());
		assertNull(app.getWelcome());
		assertMainScreen(nextActivity(NNSMainShowActivity.class));
	}

	@Test
	public void laterLaunchCountsDownSkipsAtOnceOrOpensTheTappedPicture() throws Exception {
		// With display time "2" the countdown shows "1" right after setup and starts nothing.
		// After idling 2 s it ends, AppStart finishes and the main screen starts.
		config.putDisplayTime("2");
		Activity start = build(AppStart.class, launcher());
		assertEquals("1", ((TextView) start.findViewById(R.id.time)).getText().toString());
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(start.isFinishing());
		assertMainScreen(nextActivity(NNSMainShowActivity.class));

		// A second launch in the same test; a tap on its skip button finishes it at once.
		Activity skipped = build(AppStart.class, launcher());
		skipped.findViewById(R.id.redirect).performClick();
		assertTrue(skipped.isFinishing());
		assertMainScreen(nextActivity(NNSMainShowActivity.class));
		// the countdown stopped: the main screen is not started a second time
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(app).getNextStartedActivity());

		// a tap on the cached splash picture opens the main screen on the picture's page
		Files.copy(new File(data, "files/splash.png").toPath(), new File(FileUtils.getAppCache(app, "welcomeback"), "splash").toPath());
		config.saveUrl("http://www.music-server.example/stub/files/page.html");
		build(AppStart.class, launcher()).findViewById(R.id.app_start_view).performClick();
		NNSMainShowActivity main = mainScreen(nextActivity(NNSMainShowActivity.class));
		shadowOf(Looper.getMainLooper()).idle();
		// The tapped picture's page opens in the main screen's frame as a WebModleFragment.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.internet_main_framelayout) instanceof WebModleFragment);
	}

	/**
	 * Writes a one-entry version.json into the data copy. verCode 2 with minVersion 1 gives the
	 * optional offer in the tests below, and minVersion 2 gives the forced one; until this is
	 * called, the copied data offers no update.
	 */
	private void writeVersion(int verCode, int minVersion) throws Exception {
		String json = "[{\"verCode\":" + verCode + ",\"verName\":\"" + verCode + ".0\",\"downloadUrl\":"
				+ "\"http://www.update-server.example/stub/files/app.apk\",\"minVersion\":" + minVersion
				+ ",\"updataContent\":[\"新版本\"]}]";
		Files.write(new File(data, "version.json").toPath(), json.getBytes("UTF-8"));
	}

	/**
	 * ShadowDialog is reset first so that a dialog from an earlier screen can't be returned. A new
	 * main screen then runs its check, and the method returns the latest dialog, or null if none
	 * was shown.
	 */
	private Dialog updateDialog() throws Exception {
		ShadowDialog.reset();
		mainScreen(new Intent(app, NNSMainShowActivity.class));
		waitForTasks();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void updateIsOfferedOnlyForANewerVersion() throws Exception {
		assertNull(updateDialog());

		writeVersion(2, 1);
		Dialog dialog = updateDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.negativeButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// a refused optional update is not offered on its own again, and the app goes on
		assertFalse(app.isAutoUpdate());
		// With the flag now off, a new main screen offers nothing.
		assertNull(updateDialog());
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			assertFalse("com.altavia.action.EXIT".equals(sent.getAction()));
		}

		// a manual check whose answer can't be read says it failed, not that this is the latest version
		Files.write(new File(data, "version.json").toPath(), "x".getBytes("UTF-8"));
		build(SetingPageActivity.class, new Intent(app, SetingPageActivity.class))
				.findViewById(R.id.local_music_seting_fragment_btnUpdateApp).performClick();
		waitForTasks();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("(*￣︿￣) 检查更新失败,请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forcedUpdateExitsOnRefusalAndAnUnsignedApkIsNotInstalled() throws Exception {
		writeVersion(2, 2);
		// Auto-update is off here and the dialog still appears, so the forced offer doesn't hang
		// on that flag.
		app.saveIsAutoUpdate(false);
		Dialog dialog = updateDialog();
		dialog.findViewById(R.id.negativeButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Refusing a forced update broadcasts the app's exit action.
		assertEquals("com.altavia.action.EXIT", lastBroadcast());

		// Overwrites files/app.apk in the data copy with bytes that are not a signed package.
		FileOutputStream apk = new FileOutputStream(new File(data, "files/app.apk"));
		apk.write("not a signed package".getBytes("UTF-8"));
		apk.close();
		dialog = updateDialog();
		dialog.findViewById(R.id.positiveButton).performClick();
		// The updating flag falling back to false marks the end of the download, whatever its
		// outcome.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !app.getIsUpdataIng();
			}
		});
		assertFalse(new File(Environment.getExternalStorageDirectory(), "NiuNiuMusic.apk").exists());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * The action of the most recent broadcast; it throws if none was sent.
	 */
	private String lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.get(sent.size() - 1).getAction();
	}

	@Test
	public void miniPlayerOnAnEmptyQueueOpensItOrPlaysAChartElsePausesAndSkips() throws Exception {
		NNSMainShowActivity main = mainScreen(new Intent(app, NNSMainShowActivity.class));
		ImageButton state = (ImageButton) main.findViewById(R.id.main_show_activity_layout_play_state);
		// With an empty queue, the play-state button opens the play list in the frame instead of
		// playing.
		state.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.internet_main_framelayout) instanceof PlayerMusicListFragment);
		// a tap on the bar plays the second recommended chart and opens the player
		main.findViewById(R.id.main_show_activity_layout_player_start_button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app.getMusicConut() > 0;
			}
		});
		// The current tag c2 names the chart whose songs were queued.
		assertEquals("c2", app.getCurrentTag());
		nextActivity(PlayerDetailActivity.class);

		// Two local songs whose three-byte files the MediaInfoProvider from setUp makes playable.
		ArrayList<Music> songs = new ArrayList<Music>();
		for (String name : new String[] { "晴天", "稻香" }) {
			File file = new File(app.getCacheDir(), name + ".mp3");
			Files.write(file.toPath(), new byte[] { 1, 2, 3 });
			Music music = new Music();
			music.setName(name);
			music.setMusicPath(file.getAbsolutePath());
			songs.add(music);
		}
		app.playMusic("LocalMusicList", songs, 0, null, null);
		final TextView song = (TextView) main.findViewById(R.id.main_show_activity_layout_songName);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "晴天".equals(song.getText().toString());
			}
		});
		// While playing, the button shows R.drawable.play; a tap pauses and it switches to
		// R.drawable.pause.
		waitForIcon(state, R.drawable.play);
		state.performClick();
		waitForIcon(state, R.drawable.pause);

		// Next moves the index from 0 to 1, so the bar shows the second song.
		main.findViewById(R.id.main_show_activity_layout_next).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "稻香".equals(song.getText().toString());
			}
		});
		assertEquals(1, app.getCurrentIndex());
	}

	/**
	 * Compares the resource id the drawable was created from, because a Drawable exposes no id;
	 * the icon changes asynchronously after the playback state changes.
	 */
	private void waitForIcon(final ImageButton button, final int icon) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(button.getDrawable()).getCreatedFromResId() == icon;
			}
		});
	}

	@Test
	public void exitIsRefusedWhileADownloadRunsElseTheAppCloses() throws Exception {
		NNSMainShowActivity main = mainScreen(new Intent(app, NNSMainShowActivity.class));
		app.saveMusicDownloadPath(new File(app.getFilesDir(), "download").getAbsolutePath());
		// Port 0 picks a free port. The socket never accepts, so the download to it gets no answer
		// and stays running until it is paused.
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		String url = "http://127.0.0.1:" + silent.getLocalPort() + "/song.mp3";
		DownloadManager downloads = DownloadManager.getDownloadManager(app);
		try {
			downloads.continueHandler(url, "song.mp3", "song", "1");
			main.findViewById(R.id.menu_exit).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// While the download runs, exit shows a toast and the screen stays.
			assertEquals("有下载", ShadowToast.getTextOfLatestToast());
			assertFalse(main.isFinishing());

			// Once the download is paused, exit finishes the screen and the service stops itself.
			downloads.pauseHandler(url);
			main.findViewById(R.id.menu_exit).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(main.isFinishing());
			assertTrue(shadowOf(service.get()).isStoppedBySelf());
		} finally {
			// Runs even when an assertion fails, so no later test sees this download or the open
			// port.
			downloads.deleteHandler(url);
			silent.close();
		}
	}

	@Test
	public void deepLinkOpensTheChartOrTheSingerSearch() throws Exception {
		// pageType 0 opens a list link and pageType 1 a singer search; type 2 gives a chart (c1
		// here) and type 1 a music list, as the fragments asserted below show.
		Uri chart = Uri.parse("niuniu://open?pageType=0&type=2&id=c1&title=新歌榜&context=本周新歌"
				+ "&imgPath=http://www.music-server.example/stub/files/cover_a.png");
		Intent link = new Intent(Intent.ACTION_VIEW, chart).addCategory(Intent.CATEGORY_BROWSABLE);
		// Resolves the link as a browser would, with MATCH_DEFAULT_ONLY, to check that the
		// manifest sends it to the exported main screen.
		ResolveInfo target = app.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
		assertEquals(NNSMainShowActivity.class.getName(), target.activityInfo.name);
		assertTrue(target.activityInfo.exported);
		final NNSMainShowActivity chartScreen = mainScreen(link.setClassName(app, target.activityInfo.name));
		shadowOf(Looper.getMainLooper()).idle();
		Fragment shown = chartScreen.getSupportFragmentManager().findFragmentById(R.id.internet_main_framelayout);
		assertTrue(shown instanceof ChartListModleFragment);
		assertEquals("c1", ((Chart) shown.getArguments().getSerializable("Chart")).getReleaseId());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// This song title appears once the chart's songs have arrived from the server.
				return shows(chartScreen.getWindow().getDecorView(), "远方来信");
			}
		});

		NNSMainShowActivity main = mainScreen(new Intent(Intent.ACTION_VIEW, Uri.parse("niuniu://open?pageType=1&name=周杰伦&id=s1")));
		shadowOf(Looper.getMainLooper()).idle();
		shown = main.getSupportFragmentManager().findFragmentById(R.id.internet_main_framelayout);
		assertTrue(shown instanceof SearchNetFragment);
		// The singer's name from the link becomes the search fragment's singerName argument.
		assertEquals("周杰伦", shown.getArguments().getString("singerName"));

		// a list link without its picture opens nothing
		main = mainScreen(new Intent(Intent.ACTION_VIEW, Uri.parse("niuniu://open?pageType=0&type=1&id=l1&title=a&context=b")));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(main.getSupportFragmentManager().findFragmentById(R.id.internet_main_framelayout));

		// a list link handed to the running screen opens the list once
		ActivityController<? extends Activity> running = built.get(built.size() - 1);
		// The screen is paused and stopped before newIntent and restarted afterwards, so the
		// intent reaches an existing activity through onNewIntent rather than a new one.
		running.pause().stop();
		running.restart().start().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("niuniu://open?pageType=0&type=1&id=ml1"
				+ "&title=清晨轻音乐&context=给早晨的几首轻松小歌&imgPath=http://www.music-server.example/stub/files/cover_a.png"))).resume();
		shadowOf(Looper.getMainLooper()).idle();
		final Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.internet_main_framelayout);
		assertTrue(list instanceof MusicListModleFragment);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shows(list.getView(), "晨光");
			}
		});
		// A second pass through the lifecycle with no new intent keeps the same fragment instance.
		running.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(list, main.getSupportFragmentManager().findFragmentById(R.id.internet_main_framelayout));
	}

	/**
	 * Copies a directory tree recursively. Files.copy fails on an existing target, which the fresh
	 * temporary directory rules out, and listFiles returns null for a missing source, which ends
	 * in a NullPointerException.
	 */
	private static void copy(File from, File to) throws Exception {
		to.mkdirs();
		for (File f : from.listFiles()) {
			if (f.isDirectory()) {
				copy(f, new File(to, f.getName()));
			} else {
				Files.copy(f.toPath(), new File(to, f.getName()).toPath());
			}
		}
	}
}
