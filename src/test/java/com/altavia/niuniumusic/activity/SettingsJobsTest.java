/*
 * Drives the settings page and the screens it opens: the download folder chooser, clear cache and
 * about. It uses SettingsTestBase's open, idle and nextStarted helpers. The tap helper runs idle()
 * after every click, so click handlers have finished before the assertions. Preferences are read
 * back from the application. A second page opened after the changes checks that the page shows the
 * saved states. Files written to external storage set up the folder and cache states each test
 * needs.
 */
package com.altavia.niuniumusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.config.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings, clear cache, feedback and about.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends SettingsTestBase {

	private static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	@Test
	public void settingsRowsAndSwitchesSaveTheirPreferences() {
		SetingPageActivity page = open(SetingPageActivity.class);
		assertEquals("设置", ((TextView) page.findViewById(R.id.title_module_text)).getText().toString());

		// Each row is tapped once from a fresh install, so every assertion below shows its default
		// flipped. For example, size filtering starts on, one tap turns it off, and its control
		// row is hidden.
		tap(page, R.id.local_music_seting_fragment_just_wifi);
		tap(page, R.id.local_music_seting_fragment_listening_cache);
		tap(page, R.id.local_music_seting_fragment_music_pulg_earphone);
		tap(page, R.id.local_music_seting_fragment_music_lock_screen);
		tap(page, R.id.local_music_seting_fragment_btnUpdateApp_more);
		tap(page, R.id.local_music_seting_fragment_music_size_flite);
		assertTrue(app.isJustWiFi());
		assertTrue(app.isLiteningCache());
		assertFalse(app.isPlugEarphone());
		assertTrue(app.isLockScreen());
		assertFalse(app.isAutoUpdate());
		assertFalse(app.isScanBySize());
		assertEquals(View.GONE, page.findViewById(R.id.local_music_seting_fragment_music_size_flite_control).getVisibility());

		// a new settings page shows the saved states
		SetingPageActivity again = open(SetingPageActivity.class);
		// The new page keeps the row hidden. One more tap turns filtering back on and shows the
		// row.
		assertEquals(View.GONE, again.findViewById(R.id.local_music_seting_fragment_music_size_flite_control).getVisibility());
		tap(again, R.id.local_music_seting_fragment_music_size_flite);
		assertTrue(app.isScanBySize());
		assertEquals(View.VISIBLE, again.findViewById(R.id.local_music_seting_fragment_music_size_flite_control).getVisibility());
	}

	@Test
	public void sizeFilterBarSavesTheMinimumLengthFromTenSeconds() {
		// The bar runs 10 s below the saved minimum. A saved 180000 ms shows as progress 170000,
		// with the label "03:00".
		app.saveScanMinSize(180000);
		SetingPageActivity page = open(SetingPageActivity.class);
		SeekBar bar = (SeekBar) page.findViewById(R.id.local_music_seting_fragment_music_size_flite_sbProgress);
		TextView label = (TextView) page.findViewById(R.id.local_music_seting_fragment_music_size_flite_text);
		assertEquals(170000, bar.getProgress());
		assertEquals("最小时长:03:00", label.getText().toString());

		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		// Moving the bar to 50000 updates the label at once to 01:00 (50000 + 10000 = 60000 ms).
		// The preference keeps 180000 until the stop-tracking callback saves 60000.
		bar.setProgress(50000);
		assertEquals("最小时长:01:00", label.getText().toString());
		assertEquals(180000, app.getScanMinSize());
		listener.onStopTrackingTouch(bar);
		assertEquals(60000, app.getScanMinSize());
	}

	@Test
	public void downloadFolderIsPickedThroughSelectFilePath() {
		// The download root already holds one subfolder, "old". Saving the root as the download
		// path makes the chooser open there.
		File root = new File(Environment.getExternalStorageDirectory(), "music");
		new File(root, "old").mkdirs();
		app.saveMusicDownloadPath(root.getAbsolutePath());
		SetingPageActivity page = open(SetingPageActivity.class);
		tap(page, R.id.local_music_seting_fragment_download_path);
		// The page starts the chooser for a result, not as a plain activity.
		Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(SelectFilePath.class.getName(), pick.getComponent().getClassName());

		SelectFilePath chooser = open(SelectFilePath.class, pick);
		// create a folder, go into it and choose it
		tap(chooser, R.id.creat_file);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.creat_file_edittext)).setText("new");
		dialog.findViewById(R.id.creat_file_positiveButton).performClick();
		assertTrue(new File(root, "new").isDirectory());
		ListView list = (ListView) chooser.findViewById(R.id.select_file_path_file_list);
		// After "new" is created the list holds "old" and "new". Their order is not fixed, so the
		// row of "new" is found by name.
		assertEquals(2, list.getAdapter().getCount());
		int at = "new".equals(((File) list.getAdapter().getItem(0)).getName()) ? 0 : 1;
		list.performItemClick(null, at, at);
		// The chooser saves the chosen path itself and finishes with RESULT_OK.
		tap(chooser, R.id.select_file);
		String chosen = new File(root, "new").getAbsolutePath();
		assertEquals(chosen, app.getMusicDownloadPath());
		assertTrue(chooser.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

		// The page updates its path label only when the result is delivered back to it.
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, null);
		assertEquals(chosen, ((TextView) page.findViewById(R.id.local_music_seting_fragment_download_path_text2)).getText().toString());
	}

	@Test
	public void downloadFolderPickerWorksOnAFreshInstall() {
		SetingPageActivity page = open(SetingPageActivity.class);
		tap(page, R.id.local_music_seting_fragment_download_path);
		// On a fresh install, with no saved path, the chooser opens in the app's download
		// directory, and a folder created there lands inside it.
		SelectFilePath chooser = open(SelectFilePath.class, shadowOf(page).getNextStartedActivityForResult().intent);
		// it starts in the app's own download folder, which the app made when it set itself up
		File download = new File(Environment.getExternalStorageDirectory(), Config.FilePath.MY_APP_DOWNLOAD_DIR);
		assertEquals(download.getAbsolutePath(), text(chooser, R.id.select_file_path_show_curr_path));
		tap(chooser, R.id.creat_file);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.creat_file_edittext)).setText("songs");
		dialog.findViewById(R.id.creat_file_positiveButton).performClick();
		assertTrue(new File(download, "songs").isDirectory());
	}

	/**
	 * Creates the folder under external storage, writes one zero-filled file a.tmp of the given
	 * size into it, and returns the folder.
	 */
	private static File fill(String dir, int bytes) throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), dir);
		folder.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(folder, "a.tmp"));
		out.write(new byte[bytes]);
		out.close();
		return folder;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void clearCacheShowsSizesAndDeletesTheChosenFolder() throws Exception {
		// 3 KiB of music cache and 2 KiB of picture cache show as 3K and 2K, with 5K in all. The
		// untouched lyric folder shows "0字节".
		final File music = fill(Config.FilePath.MY_APP_LISTENLING_CACHE_DIR, 3 * 1024);
		File pic = fill(Config.FilePath.MY_APP_PIC_TEMP_DIR, 2 * 1024);
		SetingPageActivity page = open(SetingPageActivity.class);
		tap(page, R.id.local_music_seting_fragment_clear_cache);
		final ClearCacheActivity clear = open(ClearCacheActivity.class, nextStarted());
		assertEquals("5K", text(clear, R.id.activity_clear_cache_clear_all_cache_text3));
		assertEquals("3K", text(clear, R.id.activity_clear_cache_clear_music_cache_text3));
		assertEquals("2K", text(clear, R.id.activity_clear_cache_clear_pic_cache_text3));
		assertEquals("0字节", text(clear, R.id.activity_clear_cache_clear_lrc_cache_text3));

		// an empty folder asks nothing
		tap(clear, R.id.activity_clear_cache_clear_lrc_cache_rl);
		// Tapping an empty cache row opens no confirmation popup.
		assertNull(shadowOf(app).getLatestPopupWindow());

		tap(clear, R.id.activity_clear_cache_clear_music_cache_rl);
		PopupWindow sure = shadowOf(app).getLatestPopupWindow();
		// Confirming deletes the music cache folder asynchronously. The picture folder remains, so
		// the total falls to 2K.
		sure.getContentView().findViewById(R.id.popwindow_ok).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(clear, R.id.activity_clear_cache_clear_music_cache_text3).equals("0字节");
			}
		});
		assertFalse(music.exists());
		assertTrue(pic.exists());
		assertEquals("2K", text(clear, R.id.activity_clear_cache_clear_all_cache_text3));
	}

	@Test
	public void feedbackOpensNothingAndAboutShowsTheVersion() {
		SetingPageActivity page = open(SetingPageActivity.class);
		// The feedback row starts no activity.
		tap(page, R.id.local_music_seting_fragment_massege);
		assertNull(nextStarted());

		tap(page, R.id.local_music_seting_fragment_music_about);
		AboutActivity about = open(AboutActivity.class, nextStarted());
		// The about screen shows version 1.0 in its label and its own title.
		assertEquals("当前版本:1.0", text(about, R.id.about_version_text));
		assertEquals("关于我们", text(about, R.id.title_module_text));
	}
}
