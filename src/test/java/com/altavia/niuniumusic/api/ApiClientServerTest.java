package com.altavia.niuniumusic.api;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.bean.Musiclist;

import server.ContentServer;

/** ApiClient against the content-server stand-in: requests that differ by a parameter get their own answers. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientServerTest {

	@Test
	public void songListsByLabel() throws Exception {
		ContentServer.start();
		MusicApplication app = (MusicApplication) RuntimeEnvironment.getApplication();
		ArrayList<Musiclist> l1 = ApiClient.getApiClient().getMuisclistList(app, app.getAppId(), "l1", 1, 20).getMusiclists();
		ArrayList<Musiclist> l2 = ApiClient.getApiClient().getMuisclistList(app, app.getAppId(), "l2", 1, 1).getMusiclists();
		assertEquals("[ml1 清晨轻音乐, ml4 午后慢歌]", names(l1));
		assertEquals("[ml2 安静时光]", names(l2));
	}

	private static String names(ArrayList<Musiclist> lists) {
		ArrayList<String> names = new ArrayList<String>();
		for (Musiclist m : lists)
			names.add(m.getReleaseId() + " " + m.getMusiclistName());
		return names.toString();
	}
}
