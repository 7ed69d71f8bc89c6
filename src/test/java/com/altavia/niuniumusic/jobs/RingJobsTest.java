/*
 * Drives the ring features through the app's own screens and checks that a refused carrier order
 * leaves no trace. The player's buy button and a downloaded song's more sheet both open a ring
 * dialog, whose buttons set a call ringtone or order a ringback. The main screen's ring entry
 * leads to MobileFreedomActivity, which opens the vibrate-ring package. Each test waits for the
 * expected toast and then checks for missing side effects: no default ringtone, no file in the
 * ring folder, and no popup or new activity. The helpers waitFor, settle, mainScreen and the
 * downloaded-song fixtures are inherited from the base classes.
 */
package com.altavia.niuniumusic.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.MobileFreedomActivity;
import com.altavia.niuniumusic.activity.NNSMainShowActivity;
import com.altavia.niuniumusic.activity.PlayerDetailActivity;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.config.Config;
import com.altavia.niuniumusic.database.DatabaseManage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Ring tones, ringback orders and the vibrate-ring package, with the carrier stand-in
 * answering every order unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class RingJobsTest extends DownloadsTestBase {

	/**
	 * A song that exists only on the server: its path is an HTTP address and its download state is
	 * "3", the value the player tests also give to streamed songs (local files get "2").
	 */
	private Music online() {
		Music music = new Music();
		music.setName("晨光");
		music.setArtist("林小雨");
		music.setMusicId("600900000001");
		music.setMusicPath("http://www.music-server.example/stub/files/tone.wav");
		music.setDownloadState("3");
		return music;
	}

	/**
	 * Requiring the third positive button in the wait means a dialog shown earlier without ring
	 * buttons cannot end it; the latest dialog is then read again and returned.
	 */
	private Dialog ringDialog() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.dialog_player_positiveButton_3) != null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Reads the system default call ringtone; null means no test step has set one.
	 */
	private Uri ringtone() {
		return RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
	}

	/**
	 * The online song is put alone in the play queue at index 0 before the player screen is built,
	 * so that screen shows it when its buy button is tapped.
	 */
	private Dialog playerRingDialog() throws Exception {
		ArrayList<Music> list = new ArrayList<Music>();
		list.add(online());
		app.setPlayList(list, 0);
		PlayerDetailActivity player = Robolectric.buildActivity(PlayerDetailActivity.class).setup().get();
		player.findViewById(R.id.main_player_buy).performClick();
		return ringDialog();
	}

	/**
	 * Polls until the latest toast has exactly this text; callers reset ShadowToast between two
	 * waits for the same text so the second wait cannot pass on the first toast.
	 */
	private void toast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void onlineRingFromThePlayerIsRefusedUnpaidAndNotDownloaded() throws Exception {
		Dialog dialog = playerRingDialog();
		dialog.findViewById(R.id.dialog_player_positiveButton_3).performClick();
		toast("未支付");
		// Without this reset the next wait for the same text would succeed at once on the toast
		// already shown.
		ShadowToast.reset();
		dialog.findViewById(R.id.dialog_player_positiveButton_6).performClick();
		toast("未支付");
		assertNull(ringtone());
		// list() returns null when the ring folder was never created, which the assertion counts
		// as empty, the same as a folder with no files.
		String[] rings = new File(Environment.getExternalStorageDirectory(), Config.FilePath.MY_APP_RING_DIR).list();
		assertTrue(rings == null || rings.length == 0);
	}

	@Test
	public void downloadedSongBecomesTheCallRingtone() throws Exception {
		File file = downloadedSong();
		moreSheetOfTheDownloadedSong().findViewById(R.id.ad_setting_ring).performClick();
		Dialog dialog = ringDialog();
		// For a downloaded song the ringback button (positiveButton_2, the one the ringback test
		// taps) is hidden.
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_player_positiveButton_2).getVisibility());

		dialog.findViewById(R.id.dialog_player_positiveButton_3).performClick();
		settle();
		// After settle, the ringtone is the file URI of the downloaded file, and the toast names
		// that file as name-artist.mp3.
		assertEquals(Uri.fromFile(file), ringtone());
		assertEquals("晨光-林小雨.mp3已被设为来电铃音", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ringbackOrderFromThePlayerIsRefusedUnpaid() throws Exception {
		Dialog dialog = playerRingDialog();
		dialog.findViewById(R.id.dialog_player_positiveButton_2).performClick();
		toast("未支付");
		settle();
		// no "彩铃订购成功" sheet, no way on to the user page
		assertNull(shadowOf(app).getLatestPopupWindow());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void vibrateRingPackageStaysClosedWhenOpeningIsUnpaid() throws Exception {
		NNSMainShowActivity main = mainScreen();
		main.findViewById(R.id.my_ring_layout).performClick();
		// Robolectric only records the started activity, so the test builds MobileFreedomActivity
		// itself from the captured intent.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(MobileFreedomActivity.class.getName(), intent.getComponent().getClassName());
		MobileFreedomActivity activity = Robolectric.buildActivity(MobileFreedomActivity.class, intent).setup().get();
		// the membership query runs in the background, after the tasks of earlier screens
		final View noMember = activity.findViewById(R.id.no_meber);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return noMember.getVisibility() == View.VISIBLE;
			}
		});
		// While the user is shown as no member, this month's package list stays hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.now_month_vibring_package_list).getVisibility());

		activity.findViewById(R.id.open_vibring_btn).performClick();
		toast("开通失败");
		settle();
		// The failed opening changes nothing: the no-member view is still shown and the package
		// list's adapter holds zero items.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_meber).getVisibility());
		assertEquals(0, ((ListView) activity.findViewById(R.id.now_month_vibring_package_list)).getAdapter().getCount());
	}
}
