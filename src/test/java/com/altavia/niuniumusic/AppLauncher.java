/*
 * Starts the app the way a launcher does and records each screen it reaches. launch runs three
 * starts, and after each one leave tears down every activity and service controller so the next
 * start begins fresh. The helpers share state: start, follow and startServices pull started
 * intents from the application shadow and create controllers that leave later destroys, while
 * settle drains the main looper before save writes a numbered screenshot.
 */
package com.altavia.niuniumusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.ContentServer;

/**
 * The app's start under Robolectric (run by LaunchApp, not by surefire): the content-server
 * stand-in on a temporary copy of its data, then a first launch of the MAIN/LAUNCHER activity and
 * two later ones (the countdown runs out; the skip text is tapped), each followed through the
 * activities and services it starts. Every screen reached is saved as target/start-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

	private Application app;
	private int shot;
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
	private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<String, ServiceController<? extends Service>>();

	@Before
	public void startServer() throws Exception {
		// Server data is copied into a temporary directory so that writes during the run leave the
		// source files untouched.
		File data = Files.createTempDirectory("start-data").toFile();
		copy(new File("stubs/server/data"), data);
		System.setProperty(ContentServer.DATA_DIR, data.getAbsolutePath());
		ContentServer.start();
		// Every data source gets the same fixed media info, so the shadow media player can prepare
		// any address without real audio.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
				return new ShadowMediaPlayer.MediaInfo(180000, 0);
			}
		});
	}

	@After
	public void stopServer() {
		ContentServer.stop();
	}

	@Test
	public void launch() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The launcher activity is found by resolving MAIN/LAUNCHER within the app's own package;
		// get(0) takes the first match and throws if there is none.
		main.setClassName(app, app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name);

		System.out.println("start: first launch");
		Activity shown = follow(start(main));
		tap(shown, R.id.my_muisc_layout);
		tap(shown, R.id.title_menu);
		leave();

		System.out.println("start: later launch, the countdown runs out");
		follow(start(main));
		leave();

		System.out.println("start: later launch, a tap on the skip text");
		// Not followed at once: the skip view is clicked on the splash screen first, and only then
		// is what it starts followed.
		Activity splash = start(main);
		System.out.println("start: tap redirect");
		splash.findViewById(R.id.redirect).performClick();
		follow(splash);
		leave();
	}

	private Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("start: activity " + cls.getName());
		// setup drives create, start, post-create, resume and visible, so the screen is laid out
		// before settle saves it.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		activities.add(controller);
		settle(controller.get(), cls.getSimpleName());
		return controller.get();
	}

	/** Taps a view of the screen and saves what it shows then. */
	private void tap(Activity activity, int id) throws Exception {
		String name = app.getResources().getResourceEntryName(id);
		System.out.println("start: tap " + name);
		activity.findViewById(id).performClick();
		// One second of looper time lets delayed work from the click run before the screen is
		// saved.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		settle(activity, activity.getClass().getSimpleName() + "-" + name);
	}

	/** Follows what was started until nothing more is started within a few seconds; gives the last screen. */
	private Activity follow(Activity activity) throws Exception {
		while (true) {
			startServices();
			// Each call removes and returns the oldest queued activity intent, so no start is
			// handled twice.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next == null) {
				// When nothing is queued, four seconds of main-looper time pass so delayed starts
				// such as a countdown can fire before giving up.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
				startServices();
				next = shadowOf(app).getNextStartedActivity();
			}
			if (next == null) {
				return activity;
			}
			activity = start(next);
		}
	}

	private void startServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
			// An intent that resolves gives the declared service name; otherwise the explicit
			// component's class name is used.
			String name = info != null ? info.serviceInfo.name : intent.getComponent().getClassName();
			ServiceController<? extends Service> controller = services.get(name);
			// A service is created once per launch and later intents reuse its controller, so a
			// running service just receives further onStartCommand calls.
			if (controller == null) {
				System.out.println("start: service " + name);
				controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
				services.put(name, controller);
			}
			// Flags 0 and startId 1 are passed to onStartCommand along with the intent.
			controller.withIntent(intent).startCommand(0, 1);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Closes what this launch opened, so that the next launch starts afresh on the same preferences. */
	private void leave() {
		// Activities are torn down newest first, and those the app already destroyed are skipped.
		for (int i = activities.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = activities.get(i);
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		activities.clear();
		for (ServiceController<? extends Service> controller : services.values()) {
			controller.destroy();
		}
		services.clear();
		shadowOf(Looper.getMainLooper()).idle();
		// The empty body is intended: each check pops one queued intent, draining both queues of
		// starts made during teardown.
		while (shadowOf(app).getNextStartedActivity() != null || shadowOf(app).getNextStartedService() != null) {
		}
	}

	/** Lets the stand-in answer what the screen asked for, then saves the screen unless it closed at once. */
	private void settle(Activity activity, String name) throws Exception {
		// Thirty rounds of idling with 100 ms of real sleep, about three seconds, give other
		// threads time to post results such as server responses to the main looper.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		startServices();
		shadowOf(Looper.getMainLooper()).idle();
		if (!activity.isFinishing()) {
			save(activity, name);
		}
	}

	private void save(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// shot counts every save in the run, so names read start-1-<activity simple name>.png in
		// the order screens were reached, with a tapped view's entry name appended after a dash.
		File file = new File("target", "start-" + (++shot) + "-" + name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("start: screen " + file.getPath());
	}

	private static void copy(File from, File to) throws Exception {
		to.mkdirs();
		// Subdirectories are created by the recursive call's mkdirs; Files.copy would fail on an
		// existing target, which a fresh temporary directory does not have.
		for (File f : from.listFiles()) {
			if (f.isDirectory()) {
				copy(f, new File(to, f.getName()));
			} else {
				Files.copy(f.toPath(), new File(to, f.getName()).toPath());
			}
		}
	}
}
