/*
 * Tests the sleep timer on TimingActivity and pausing on headset unplug from the settings page,
 * both run by MusicPlayService. Each test creates and starts the service and registers its binder
 * with the application shadow, so screens binding to it reach that instance. Time moves by idling
 * the main looper for a given span, so the countdown and its end come without real waiting. Timer
 * state is checked through app.isTiming() together with which of two layouts is shown.
 */
package com.altavia.niuniumusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.player.MusicPlay;
import com.altavia.niuniumusic.service.MusicPlayService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Pause when the headset is unplugged, sleep timer: both carried by MusicPlayService.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerAndHeadsetJobsTest extends SettingsTestBase {

	private ServiceController<MusicPlayService> service;

	@Before
	public void startService() {
		// Also called from within a test to replace a destroyed service with a fresh one.
		service = Robolectric.buildService(MusicPlayService.class).create().startCommand(0, 1);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayService.class),
				service.get().onBind(null));
	}

	@After
	public void stopService() {
		service.destroy();
	}

	/**
	 * Runs every main-looper task due within ms, moving the clock forward as it goes.
	 */
	private static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private void checkTiming(TimingActivity timing, boolean on) {
		assertEquals(on, app.isTiming());
		// The countdown layout and the choice layout are never shown together.
		assertEquals(on ? View.VISIBLE : View.GONE, timing.findViewById(R.id.timing_begins_layout).getVisibility());
		assertEquals(on ? View.GONE : View.VISIBLE, timing.findViewById(R.id.time_prepare_layout).getVisibility());
	}

	@Test
	public void sleepTimerCountsDownAndFinishesTheApp() {
		TimingActivity timing = open(TimingActivity.class);
		assertEquals("睡眠定时", text(timing.getWindow().getDecorView(), R.id.title_module_text));
		checkTiming(timing, false);

		timing.findViewById(R.id.time_5min).performClick();
		idle();
		checkTiming(timing, true);
		// Allows 00:04:5x as well as 00:05:0x, since the first tick may already have run; after 61
		// seconds the text reads 00:03:5x.
		assertTrue(text(timing.getWindow().getDecorView(), R.id.time_left_tv).matches("00:0[45]:[05][0-9]"));
		later(61 * 1000);
		assertTrue(text(timing.getWindow().getDecorView(), R.id.time_left_tv).matches("00:03:5[0-9]"));
		// the screen opened again shows the running countdown
		checkTiming(open(TimingActivity.class), true);

		// Five more minutes pass the end: the timer is off, the screen is finishing and the
		// service has stopped itself.
		later(5 * 60 * 1000);
		assertFalse(app.isTiming());
		assertTrue(timing.isFinishing());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void sleepTimerEndsWithTheService() {
		TimingActivity timing = open(TimingActivity.class);
		timing.findViewById(R.id.time_5min).performClick();
		idle();
		checkTiming(timing, true);
		// Destroying the service ends its timer, so a fresh service leaves the timer off and
		// nothing finishes six minutes later.
		service.destroy();
		startService();
		timing = open(TimingActivity.class);
		checkTiming(timing, false);
		later(6 * 60 * 1000);
		assertFalse(timing.isFinishing());
	}

	/**
	 * Enters minutes in the custom-time dialog and confirms; the dialog closes whether or not the
	 * input is valid.
	 */
	private void customMinutes(TimingActivity timing, String minutes) {
		timing.findViewById(R.id.time_set).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.set_time_et)).setText(minutes);
		dialog.findViewById(R.id.set_time_ok_bt).performClick();
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void customTimeAndCancel() {
		TimingActivity timing = open(TimingActivity.class);
		// Empty input shows "输入无效" and starts nothing; 90 minutes shows 01:30:00 or 01:29:59.
		customMinutes(timing, "");
		assertEquals("输入无效", ShadowToast.getTextOfLatestToast());
		checkTiming(timing, false);

		customMinutes(timing, "90");
		checkTiming(timing, true);
		assertTrue(text(timing.getWindow().getDecorView(), R.id.time_left_tv).matches("01:(30:00|29:59)"));
		later(61 * 1000);
		assertTrue(text(timing.getWindow().getDecorView(), R.id.time_left_tv).matches("01:28:5[89]"));

		timing.findViewById(R.id.time_cancel).performClick();
		idle();
		checkTiming(timing, false);
		// After a cancel, two hours pass without the screen finishing or the service stopping
		// itself.
		later(2 * 60 * 60 * 1000);
		assertFalse(timing.isFinishing());
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
	}

	private MusicPlay startPlaying() throws Exception {
		// Every source reports 600000 ms, ten minutes, with no preparation delay, so playback of
		// the three-byte file begins.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
				return new ShadowMediaPlayer.MediaInfo(600000, 0);
			}
		});
		File file = new File(app.getCacheDir(), "song.mp3");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		Music music = new Music();
		music.setName("晴天");
		music.setMusicPath(file.getAbsolutePath());
		music.setDownloadState("2");
		ArrayList<Music> songs = new ArrayList<Music>();
		songs.add(music);
		// The service's private player is read by reflection, since isPlaying is the only sign of
		// a pause.
		Field field = MusicPlayService.class.getDeclaredField("play");
		field.setAccessible(true);
		final MusicPlay play = (MusicPlay) field.get(service.get());
		app.playMusic("LocalMusicList", songs, 0, null, null);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return play.isPlaying();
			}
		});
		return play;
	}

	/**
	 * Sends the plug broadcast with its state extra (0 unplugged, 1 plugged) and idles so
	 * receivers get it.
	 */
	private void headset(int state) {
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
		idle();
	}

	@Test
	public void unpluggingTheHeadsetPausesOnlyWhenTheSettingIsOn() throws Exception {
		app.saveIsPlugEarphone(true);
		MusicPlay play = startPlaying();
		SetingPageActivity page = open(SetingPageActivity.class);
		// The setting starts on, so this click turns it off and unplugging leaves the song
		// playing; the next click turns it back on, plugging in changes nothing, and only the
		// following unplug pauses.
		page.findViewById(R.id.local_music_seting_fragment_music_pulg_earphone).performClick();
		headset(0);
		assertTrue(play.isPlaying());

		page.findViewById(R.id.local_music_seting_fragment_music_pulg_earphone).performClick();
		headset(1);
		assertTrue(play.isPlaying());
		headset(0);
		assertFalse(play.isPlaying());
	}
}
