package com.altavia.niuniumusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.altavia.niuniumusic.JobsTestBase;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.bean.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ContentServer;

/**
 * Shared setup of the account, points and story job tests: the content-server stand-in serving a
 * temporary copy of its data folder, and a logged-out user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase extends JobsTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected MusicApplication app;
	protected File data;

	@Before
	public void startServer() throws Exception {
		app = (MusicApplication) RuntimeEnvironment.getApplication();
		data = folder.newFolder("data");
		for (File f : new File("stubs/server/data").listFiles()) {
			if (f.isFile()) {
				Files.copy(f.toPath(), new File(data, f.getName()).toPath());
			}
		}
		File mark = new File(data, "files/" + folder.getRoot().getName());
		mark.getParentFile().mkdirs();
		new FileOutputStream(mark).close();
		System.setProperty(ContentServer.DATA_DIR, data.getPath());
		// a stand-in of another test JVM on port 80 serves its own folder: wait until this JVM holds it
		for (int i = 0; !serves(mark); i++) {
			assertTrue("port 80 stays held by another test JVM", i < 180);
			ContentServer.stop();
			Thread.sleep(1000);
		}
		app.saveUser(new User());
	}

	@After
	public void clearData() {
		System.clearProperty(ContentServer.DATA_DIR);
	}

	private static boolean serves(File mark) throws Exception {
		try {
			ContentServer.start();
			new URL("http://127.0.0.1/stub/files/" + mark.getName()).openStream().close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Builds the screen with the intent the app sends. */
	protected <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
	}

	/** Logs the stand-in's demo account in, as the login screen does. */
	protected void logIn() {
		app.saveUser(app.longinUser("demo01", "123456", "0", "0").getUser());
	}

	protected void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** Clicks the view of the dialog that shows this text (the dialogs build their buttons in code). */
	protected void clickText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			view.performClick();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				clickText(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** The SMS code the stand-in sent to this phone. */
	protected String code(String phone) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(new File(data, "codes.json").toPath()), "UTF-8")).getString(phone);
	}

	protected JSONObject account(String loginId) throws Exception {
		JSONArray accounts = new JSONArray(new String(Files.readAllBytes(new File(data, "accounts.json").toPath()), "UTF-8"));
		for (int i = 0; i < accounts.length(); i++) {
			if (loginId.equals(accounts.getJSONObject(i).getString("loginId"))) {
				return accounts.getJSONObject(i);
			}
		}
		return null;
	}
}
