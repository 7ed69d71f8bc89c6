package com.altavia.niuniumusic.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.altavia.niuniumusic.JobsTestBase;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.SharePreferenceUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared setup of the settings, skin and timer job tests: a fresh preference file for each test,
 * screens started with the intent the app sends, and waiting for work posted from other threads.
 */
abstract class SettingsTestBase extends JobsTestBase {

	protected MusicApplication app;

	@Before
	public void resetPreferences() throws Exception {
		app = (MusicApplication) RuntimeEnvironment.getApplication();
		// SharePreferenceUtil keeps the preference file of the first application it was given
		Field field = SharePreferenceUtil.class.getDeclaredField("preferenceUtil");
		field.setAccessible(true);
		field.set(null, null);
		// screens of earlier tests stay subscribed to the default EventBus
		field = EventBus.class.getDeclaredField("defaultInstance");
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Starts the screen with the intent the sliding menu and the settings rows send. */
	protected <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent().setClass(app, cls));
	}

	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
