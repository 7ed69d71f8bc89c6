package com.altavia.niuniumusic.fragment.local;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altavia.niuniumusic.JobsTestBase;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.SharePreferenceUtil;
import com.altavia.niuniumusic.activity.NNSMainShowActivity;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.fragment.local.music.LocalPagerFragment;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared setup of the library job tests: fresh singletons, a media store whose audio table holds
 * the rows a test gives (with small real files behind them), and the main screen with its
 * "my music" page, whose tiles open the library pages.
 */
abstract class LibraryTestBase extends JobsTestBase {

	/** The audio table of the media store, as the scan reads it through the ContentResolver. */
	public static class MediaAudio extends ContentProvider {
		static final List<Object[]> rows = new ArrayList<Object[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			String[] all = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
					MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.COMPOSER, MediaStore.Audio.Media.ALBUM_ID,
					MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA };
			MatrixCursor cursor = new MatrixCursor(all);
			for (Object[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	protected MusicApplication app;
	protected File musicDir;
	protected NNSMainShowActivity main;
	protected ActivityController<NNSMainShowActivity> mainController;

	@Before
	public void resetSingletons() throws Exception {
		app = (MusicApplication) RuntimeEnvironment.getApplication();
		reset(SharePreferenceUtil.class, "preferenceUtil");
		reset(EventBus.class, "defaultInstance");
		reset(DatabaseManage.class, "uniqueInstance");
		MediaAudio.rows.clear();
		Robolectric.setupContentProvider(MediaAudio.class, MediaStore.AUTHORITY);
		musicDir = new File(app.getExternalFilesDir(null), "music");
		musicDir.mkdirs();
	}

	private static void reset(Class<?> cls, String name) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Puts a song in the media store, with a small file behind it unless the file is to be missing. */
	protected String song(String title, String artist, String album, long duration, boolean withFile) throws Exception {
		File file = new File(musicDir, title + ".mp3");
		if (withFile) {
			FileOutputStream out = new FileOutputStream(file);
			out.write(new byte[64]);
			out.close();
		}
		MediaAudio.rows.add(new Object[] { MediaAudio.rows.size() + 1, title, artist, album, null, 7, duration, file.getAbsolutePath() });
		return file.getAbsolutePath();
	}

	/** Scans the media store into the library, as the first launch does. */
	protected void scanned() {
		DatabaseManage.getInstance(app).scanLocalMusic(app, app, null);
	}

	/** Opens "local music" from the my-music page and waits until its song list has loaded. */
	protected LocalPagerFragment localPage() throws Exception {
		final LocalPagerFragment page = openTile(R.id.local_music_layout, LocalPagerFragment.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return page.getView().findViewById(R.id.local_music_Loading_tv).getVisibility() == View.GONE;
			}
		});
		return page;
	}

	/** Starts the main screen as the splash does; its page 0 is the "my music" page. */
	protected NNSMainShowActivity startMain() {
		mainController = Robolectric.buildActivity(NNSMainShowActivity.class, new Intent(app, NNSMainShowActivity.class)).setup();
		main = mainController.get();
		idle();
		return main;
	}

	/** Taps a tile of the "my music" page and gives the page it opened. */
	protected <T extends Fragment> T openTile(int tile, Class<T> cls) throws Exception {
		if (main == null) {
			startMain();
		}
		main.findViewById(tile).performClick();
		idle();
		return shown(cls);
	}

	protected <T extends Fragment> T shown(Class<T> cls) {
		return shown(main.getSupportFragmentManager(), cls);
	}

	/** A page held by the manager given, such as the child manager of a screen with a pager. */
	protected static <T extends Fragment> T shown(FragmentManager manager, Class<T> cls) {
		for (Fragment fragment : manager.getFragments()) {
			if (cls.isInstance(fragment)) {
				return cls.cast(fragment);
			}
		}
		throw new AssertionError(cls.getSimpleName() + " not shown");
	}

	protected static void tap(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	/** Taps the view of the latest popup window (a "more" menu, the list picker, a confirmation). */
	protected void tapInPopup(int id) {
		tap(shadowOf(app).getLatestPopupWindow().getContentView(), id);
	}

	/** Picks a playlist in the "add to playlist" popup. */
	protected void pickPlaylist(int position) {
		ListView lists = (ListView) shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.song_music_list_fragment_musicslist);
		lists.performItemClick(null, position, 0);
		idle();
	}

	/** A finger tap on the row at the position, as a user's tap reaches the list. */
	protected void touchRow(ListView list, int position) {
		mainController.windowFocusChanged(true);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		int y = (row.getTop() + row.getBottom()) / 2;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 20, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Song names of the list's adapter, without its header and footer rows. */
	protected static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			Object item = list.getItemAtPosition(i);
			names.append(names.length() > 0 ? "," : "").append(item instanceof Music ? ((Music) item).getName() : item);
		}
		return names.toString();
	}

	protected static String names(List<Music> musics) {
		StringBuilder names = new StringBuilder();
		for (Music music : musics) {
			names.append(names.length() > 0 ? "," : "").append(music.getName());
		}
		return names.toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps the view of the latest dialog that shows the text (a dialog button) or has the id. */
	protected static void tapInDialog(Object textOrId) {
		View view = find(dialog(), textOrId);
		if (view == null) {
			throw new AssertionError(textOrId + " not in the dialog");
		}
		view.performClick();
		idle();
	}

	/** Types the text into the first text field of the latest dialog. */
	protected static void typeInDialog(String text) {
		((EditText) find(dialog(), EditText.class)).setText(text);
	}

	protected static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** The view with the id, the text or the class given. */
	@SuppressWarnings("unchecked")
	protected static <T extends View> T find(View view, Object textOrId) {
		if (textOrId instanceof Integer ? view.getId() == (Integer) textOrId
				: textOrId instanceof Class ? ((Class<?>) textOrId).isInstance(view)
				: view instanceof TextView && textOrId.equals(((TextView) view).getText().toString())) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), textOrId);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
