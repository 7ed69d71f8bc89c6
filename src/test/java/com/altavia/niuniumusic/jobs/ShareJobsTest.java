/*
 * Shares a downloaded song and then its ring text from the song's more sheet; the share SDK
 * answers cancelled, so each share must end in the "分享已取消" toast and start no activity. The toast
 * is reset between the two shares so the second check reads its own toast.
 */
package com.altavia.niuniumusic.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.altavia.niuniumusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing goes through the share SDK (CustomShare), whose stand-in answers cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest extends DownloadsTestBase {

	@Test
	public void songAndRingTextSharesAnswerCancelled() throws Exception {
		downloadedSong();
		moreSheetOfTheDownloadedSong().findViewById(R.id.ad_share).performClick();
		settle();
		assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		ShadowToast.reset();
		moreSheetOfTheDownloadedSong().findViewById(R.id.ad_share_ring).performClick();
		settle();
		assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
