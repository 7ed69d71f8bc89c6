/*
 * Tests the skin picker, the skin detail page and the theme colour page under Robolectric,
 * checking what each action saves in the app settings and how many skin-changed messages reach the
 * default EventBus. A fresh SkinEvents subscriber is registered before each test, after the base
 * class has cleared the bus, so every count starts at zero. The net skin tests start ContentServer
 * and poll with waitFor, because the net grid and the download are filled from other threads,
 * while local actions settle with a single idle(). Intents started by grid clicks are read back
 * and used to open the next screen, so screens are chained the way a user moves through them.
 */
package com.altavia.niuniumusic.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.SharePreferenceUtil;
import com.altavia.niuniumusic.bean.Skin;
import com.altavia.niuniumusic.common.FileUtils;
import com.altavia.niuniumusic.utils.MD5;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ContentServer;

/**
 * Change skin, background image and theme colour.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinJobsTest extends SettingsTestBase {

	/** Counts the skin-changed messages (what == 1) that every screen re-skins on. */
	public static class SkinEvents {
		/**
		 * Number of what == 1 messages seen since this subscriber was registered; only the
		 * message's what is checked, not who sent it.
		 */
		public int count;

		/**
		 * EventBus 2 finds this subscriber by the method name onEvent and the Message parameter,
		 * so every posted Message arrives here and messages with other what values are ignored.
		 */
		public void onEvent(Message message) {
			if (message.what == 1) {
				count++;
			}
		}
	}

	/**
	 * Replaced in each test, so a count never carries over from an earlier test.
	 */
	private SkinEvents events;

	@Before
	public void listen() {
		events = new SkinEvents();
		EventBus.getDefault().register(events);
	}

	/**
	 * Clicks the cell with a null view and id equal to position, takes the next intent started on
	 * the application and checks its target screen; the intent is returned so the caller can open
	 * that screen with the same extras, and a click that starts nothing fails here with a
	 * NullPointerException.
	 */
	private static Intent startedFrom(AdapterView<?> grid, int position, Class<?> expected) {
		grid.performItemClick(null, position, position);
		Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Builds a fresh cell from the adapter with no recycled view and takes its apply button, so
	 * the button's listener for that position runs even though the grid is never laid out.
	 */
	private static Button applyButton(GridView grid, int position) {
		return (Button) grid.getAdapter().getView(position, null, grid).findViewById(R.id.change_background);
	}

	@Test
	public void netSkinIsDownloadedAndAppliedFromItsDetailPage() throws Exception {
		// Started before the screen opens, since the net grid is filled from it while the test
		// waits.
		ContentServer.start();
		SelectSkinActivity select = open(SelectSkinActivity.class);
		final GridView net = (GridView) select.findViewById(R.id.net_skin);
		// The net list arrives off the main thread, so this polls until the three net skins are in
		// the grid; the list stored under getNetSkins has the same three.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return net.getAdapter().getCount() == 3;
			}
		});
		assertEquals(3, ((ArrayList<?>) app.readObject("getNetSkins")).size());

		ThemeDetailActivity detail = open(ThemeDetailActivity.class, startedFrom(net, 0, ThemeDetailActivity.class));
		final Button apply = (Button) detail.findViewById(R.id.theme_apply);
		// Before the download the apply button reads "下载"; after the click the test waits until it
		// reads "正在使用".
		assertEquals("下载", apply.getText().toString());
		apply.performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return apply.getText().toString().equals("正在使用");
			}
		});
		// The downloaded image is kept in the skin storage directory, background type becomes 1,
		// and the skin's three colours are saved together.
		File image = new File(app.getBackgroundImagePath());
		assertTrue(image.isFile());
		assertEquals(FileUtils.getSkinStorageDirectory(), image.getParent());
		assertEquals(1, app.getBackgroundImageType());
		assertArrayEquals(new int[] { Color.parseColor("#1e88e5"), Color.parseColor("#1565c0"),
				Color.parseColor("#bbdefb") }, SharePreferenceUtil.getAppConfig(app).readSkinColor());
		// The whole download-and-apply flow posts exactly one skin-changed message.
		assertEquals(1, events.count);

		// the downloaded image is now a local skin
		select = open(SelectSkinActivity.class);
		assertEquals(3, ((GridView) select.findViewById(R.id.local_skin)).getAdapter().getCount());
		assertEquals("海蓝", ((Skin) ((GridView) select.findViewById(R.id.local_skin)).getAdapter().getItem(2)).getName());
	}

	@Test
	public void netSkinUsedFromTheGridIsReusedWithItsOwnNameAndColours() throws Exception {
		ContentServer.start();
		final GridView net = (GridView) open(SelectSkinActivity.class).findViewById(R.id.net_skin);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return net.getAdapter().getCount() == 3;
			}
		});
		applyButton(net, 1).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return events.count == 1;
			}
		});

		// back to the default skin, then the downloaded one again from the local grid
		GridView local = (GridView) open(SelectSkinActivity.class).findViewById(R.id.local_skin);
		applyButton(local, 0).performClick();
		idle();
		// Cell 2 is the net skin applied above, now kept locally; a fresh view is built to read
		// its name and to click its own apply button.
		View cell = local.getAdapter().getView(2, null, local);
		assertEquals("枫红", ((TextView) cell.findViewById(R.id.skin_text)).getText().toString());
		cell.findViewById(R.id.change_background).performClick();
		idle();
		// Applying it again from the local grid restores the colours that came with it, not the
		// default ones.
		assertArrayEquals(new int[] { Color.parseColor("#e53935"), Color.parseColor("#c62828"),
				Color.parseColor("#ffcdd2") }, app.getSkinColor());

		// Its detail page opened from the local grid shows its name and the in-use label, since it
		// is the current skin.
		ThemeDetailActivity detail = open(ThemeDetailActivity.class, startedFrom(local, 2, ThemeDetailActivity.class));
		assertEquals("枫红", ((TextView) detail.findViewById(R.id.theme_name)).getText().toString());
		assertEquals("正在使用", ((Button) detail.findViewById(R.id.theme_apply)).getText().toString());
	}

	@Test
	public void localSkinsApplyFromTheGridAndOpenTheirPages() {
		SelectSkinActivity select = open(SelectSkinActivity.class);
		GridView local = (GridView) select.findViewById(R.id.local_skin);
		// With no content server only two local skins exist: the default at 0 and, at 1, the one
		// whose click opens ThemeColorActivity.
		assertEquals(2, local.getAdapter().getCount());

		// the default skin is in use
		applyButton(local, 0).performClick();
		idle();
		// Applying the skin already in use only shows a toast and posts no message.
		assertEquals("您正在使用这个皮肤呢！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, events.count);

		Skin colour = (Skin) local.getAdapter().getItem(1);
		applyButton(local, 1).performClick();
		idle();
		assertEquals(colour.getPath(), app.getBackgroundImagePath());
		assertEquals(1, events.count);

		// Cell 1 opens the colour page, while cell 0 opens the detail page with the Skin passed as
		// the "skin" extra.
		startedFrom(local, 1, ThemeColorActivity.class);
		Skin skin = (Skin) startedFrom(local, 0, ThemeDetailActivity.class).getSerializableExtra("skin");
		assertEquals(((Skin) local.getAdapter().getItem(0)).getPath(), skin.getPath());
	}

	@Test
	public void themeColourListAndHueBarSaveTheSkinColour() {
		ThemeColorActivity page = open(ThemeColorActivity.class);
		ListView list = (ListView) page.findViewById(R.id.color_list);
		// Row 2 of the colour list saves three colours at once and the title bar takes the second
		// of them.
		list.performItemClick(null, 2, 2);
		idle();
		int[] picked = { Color.parseColor("#0055a5"), Color.parseColor("#00afec"), Color.parseColor("#67d831") };
		assertArrayEquals(picked, SharePreferenceUtil.getAppConfig(app).readSkinColor());
		assertEquals(1, events.count);
		assertEquals(picked[1], ((ColorDrawable) page.findViewById(R.id.title_layout).getBackground()).getColor());

		// the hue bar changes only the main colour
		SeekBar hue = (SeekBar) page.findViewById(R.id.colors_progress);
		// Calls the listener directly with progress 120 as a user change; the saved main colour
		// then has a hue of 120 within one degree, and the other two colours stay as picked.
		shadowOf(hue).getOnSeekBarChangeListener().onProgressChanged(hue, 120, true);
		idle();
		int[] saved = SharePreferenceUtil.getAppConfig(app).readSkinColor();
		float[] hsv = new float[3];
		Color.colorToHSV(saved[1], hsv);
		assertEquals(120, hsv[0], 1);
		assertEquals(picked[0], saved[0]);
		assertEquals(picked[2], saved[2]);
		assertEquals(saved[1], ((ColorDrawable) page.findViewById(R.id.theme_detail_show_item_page1_title_rl3).getBackground()).getColor());
		// The hue change posts a second skin-changed message, one per saved colour change.
		assertEquals(2, events.count);
	}

	/**
	 * Opens the detail page with a given Skin in the "skin" extra, the same extra the grid click
	 * sends.
	 */
	private ThemeDetailActivity detailOf(Skin skin) {
		Intent intent = new Intent().setClass(app, ThemeDetailActivity.class).putExtra("skin", skin);
		return open(ThemeDetailActivity.class, intent);
	}

	@Test
	public void detailPageButtonFollowsTheSkinState() throws Exception {
		int[] color = { Color.RED, Color.GREEN, Color.BLUE };
		// in use: nothing is saved again
		Skin inUse = new Skin(app.getBackgroundImagePath(), "", color, 0, 0, "默认", "");
		Button apply = (Button) detailOf(inUse).findViewById(R.id.theme_apply);
		assertEquals("正在使用", apply.getText().toString());
		apply.performClick();
		idle();
		assertEquals("客官，您正在使用这个皮肤呢", ShadowToast.getTextOfLatestToast());

		// a net skin without a network is not downloaded
		Skin net = new Skin("http://www.music-server.example/stub/files/cover_b.png",
				"http://www.music-server.example/stub/files/cover_b.png", color, 2, 1, "枫红", "");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the download is not started: the label stays "下载" and no message
		// is posted.
		shadowOf(cm).setActiveNetworkInfo(null);
		apply = (Button) detailOf(net).findViewById(R.id.theme_apply);
		apply.performClick();
		idle();
		assertEquals("下载", apply.getText().toString());
		assertEquals(0, events.count);

		// a net skin downloaded before applies its saved file
		File saved = new File(FileUtils.getSkinStorageDirectory(), MD5.getMD5(net.getPath(), null) + ".jpg");
		saved.createNewFile();
		apply = (Button) detailOf(net).findViewById(R.id.theme_apply);
		assertEquals("立即使用", apply.getText().toString());
		apply.performClick();
		idle();
		assertEquals(saved.getAbsolutePath(), app.getBackgroundImagePath());
		assertArrayEquals(color, app.getSkinColor());
		assertEquals(1, events.count);
	}
}
