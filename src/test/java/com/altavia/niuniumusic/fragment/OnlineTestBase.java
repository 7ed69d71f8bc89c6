package com.altavia.niuniumusic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.altavia.niuniumusic.JobsTestBase;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.SharePreferenceUtil;
import com.altavia.niuniumusic.activity.NNSMainShowActivity;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.database.DatabaseManage;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.ContentServer;

/**
 * Shared steps of the online jobs: the main screen on its show page with the content-server
 * stand-in answering, taps as a user makes them, and waiting until the answers show.
 */
abstract class OnlineTestBase extends JobsTestBase {

	protected MusicApplication app;
	protected NNSMainShowActivity main;
	private ActivityController<NNSMainShowActivity> controller;

	@Before
	public void openShowPage() throws Exception {
		// singletons of earlier tests: preference file, database and EventBus subscribers
		reset(SharePreferenceUtil.class, "preferenceUtil");
		reset(DatabaseManage.class, "uniqueInstance");
		reset(EventBus.class, "defaultInstance");
		ContentServer.start();
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
				return new ShadowMediaPlayer.MediaInfo(180000, 0);
			}
		});
		app = (MusicApplication) RuntimeEnvironment.getApplication();
		controller = Robolectric.buildActivity(NNSMainShowActivity.class).setup();
		main = controller.get();
		tap(main.findViewById(R.id.my_nns_layout));
	}

	@After
	public void closeMainScreen() {
		// stops the banner timers of the pages
		controller.pause().stop().destroy();
	}

	private static void reset(Class<?> cls, String name) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Taps the tab of the show page whose title is given. */
	protected void tab(String title) throws Exception {
		tap(text(main.findViewById(R.id.nns_pager_tabs), title));
	}

	protected void tap(View view) {
		view.performClick();
		frame();
	}

	/** Taps an entry of a list or grid once the stand-in has filled it. */
	protected void tapItem(AdapterView<?> list, int position) throws Exception {
		filled(list);
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
		frame();
	}

	/**
	 * Opens what a tap opened and lays the screen out at once, as a device draws a frame before
	 * the network answers (pages of a pager come to life on layout); then runs what was posted.
	 */
	protected void frame() {
		main.getSupportFragmentManager().executePendingTransactions();
		View decor = main.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, decor.getWidth(), decor.getHeight());
		idle();
	}

	/** The page last opened above the main screen, checked to be of the class given. */
	@SuppressWarnings("unchecked")
	protected <T extends Fragment> T top(Class<T> cls) {
		List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
		Fragment top = fragments.get(fragments.size() - 1);
		assertEquals(cls, top.getClass());
		return (T) top;
	}

	protected View find(Fragment fragment, int id) {
		return fragment.getView().findViewById(id);
	}

	/** Waits until a view under root shows the text given, and gives it. */
	protected static View text(final View root, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return search(root, text) != null;
			}
		});
		return search(root, text);
	}

	private static View search(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = search(((ViewGroup) view).getChildAt(i), text);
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

	/** Waits until the list holds songs, and gives their names in order. */
	protected static List<String> songNames(final AdapterView<?> list) throws Exception {
		final List<String> names = new ArrayList<String>();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				names.clear();
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
					if (list.getAdapter().getItem(i) instanceof Music) {
						names.add(((Music) list.getAdapter().getItem(i)).getName());
					}
				}
				return !names.isEmpty();
			}
		});
		return names;
	}

	/** Waits until the list shows at least one entry; gives the number of entries. */
	protected static int filled(final AdapterView<?> list) throws Exception {
		assertNotNull(list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		return list.getAdapter().getCount();
	}
}
