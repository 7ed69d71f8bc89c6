/*
 * Browses the show page's recommendation tabs and the pages they open, checking the titles and
 * song orders that the content server sends back. Where the class of the opened page is known, top
 * checks it; opened takes whatever page is on top, for banners whose targets differ. The play-all
 * checks read the application's current tag, queue size and current song. The radio test also
 * turns the network off to check that songs seen once stay available.
 */
package com.altavia.niuniumusic.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.fragment.internet.MusiclistFragment;
import com.altavia.niuniumusic.fragment.internet.SonglistFragment;
import com.altavia.niuniumusic.fragment.modle.ChartListModleFragment;
import com.altavia.niuniumusic.fragment.modle.FMModleFragment;
import com.altavia.niuniumusic.fragment.modle.MusicListModleFragment;
import com.altavia.niuniumusic.fragment.modle.WebModleFragment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Browse the recommended content of the show page (精选, 歌单, 排行) and open song lists,
 * charts, radios and web ads; play all from a list page. Also the song-list tags of the search.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendJobsTest extends OnlineTestBase {

	/** The songs of a list page, once the stand-in has answered. */
	private List<String> songs(Fragment page) throws Exception {
		// songNames waits until the adapter holds Music items, so calling this also waits for the
		// page's answer.
		return songNames((ListView) find(page, R.id.music_list_fragment_lv));
	}

	/**
	 * Unlike top, this asserts no class, so it can take whatever page a banner opened.
	 */
	private Fragment opened() {
		List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
		return fragments.get(fragments.size() - 1);
	}

	@Test
	public void chartOfTheChoicePagePlaysAll() throws Exception {
		GridView charts = (GridView) main.findViewById(R.id.choice_nnmusic_rink_gridview);
		// The choice page shows three charts, the first titled 热歌榜.
		assertEquals(3, filled(charts));
		text(charts, "热歌榜");
		tapItem(charts, 0);
		ChartListModleFragment chart = top(ChartListModleFragment.class);
		assertEquals(Arrays.asList("远方来信", "晨光", "风的方向", "夜航"), songs(chart));

		tap(find(chart, R.id.playlist_header_play));
		// The queue is tagged c1, holds the chart's four songs and starts from the first.
		assertEquals("c1", app.getCurrentTag());
		assertEquals(4, app.getMusicConut());
		assertEquals("远方来信", app.getCurrentMusic().getName());
	}

	@Test
	public void songListPlaysFromTheTappedSongAndEntersHistory() throws Exception {
		tapItem((GridView) main.findViewById(R.id.choice_songlist_recommend_gridview), 0);
		MusicListModleFragment page = top(MusicListModleFragment.class);
		assertEquals(Arrays.asList("晨光", "纸飞机", "风的方向"), songs(page));

		// row 0 is the header
		tapItem((ListView) find(page, R.id.music_list_fragment_lv), 2);
		// Position 2 is the second song, 纸飞机, and the whole list of three is queued under tag ml1.
		assertEquals("ml1", app.getCurrentTag());
		assertEquals(3, app.getMusicConut());
		assertEquals("纸飞机", app.getCurrentMusic().getName());
		// The history entry records the list rather than the song: its music path holds the list
		// id ml1 and its song name the list's title.
		Music history = MusicUtil.getAllHistoryPlay(app).get(0);
		assertEquals("ml1", history.getMusicPath());
		assertEquals("清晨轻音乐", history.getSongName());
	}

	@Test
	public void bannersOpenTheirListAndWebPage() throws Exception {
		final ViewPager banners = (ViewPager) main.findViewById(R.id.advert_pager);
		// Waits until the adapter reports all four banners; fewer may exist as child views.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return banners.getAdapter().getCount() == 4;
			}
		});
		Map<Class<?>, Fragment> opened = new HashMap<Class<?>, Fragment>();
		// Only banner pages that the pager has created as children are tapped; keying by class
		// keeps one opened page for each kind.
		for (int i = 0; i < banners.getChildCount(); i++) {
			tap(banners.getChildAt(i));
			opened.put(opened().getClass(), opened());
		}
		// The tapped banners open exactly two kinds of page, a song list and a web page.
		assertEquals(2, opened.size());
		assertEquals("晨光", songs(opened.get(MusicListModleFragment.class)).get(0));
		WebView web = (WebView) find(opened.get(WebModleFragment.class), R.id.web_modle_fragment_webview);
		// The shadow WebView records the last loaded URL, which must be the banner's page.
		assertEquals("http://www.music-server.example/stub/files/page.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void songListTabOpensAdsByTypeGroupsAndTags() throws Exception {
		tab("歌单");
		GridView ads = (GridView) main.findViewById(R.id.item_recommend_gv);
		text(ads, "新歌榜");
		// Ads open pages by their type: item 0 opens a song list and item 2 a chart.
		tapItem(ads, 0);
		assertEquals("晨光", songs(top(MusicListModleFragment.class)).get(0));
		tapItem(ads, 2);
		assertEquals("远方来信", songs(top(ChartListModleFragment.class)).get(0));

		// The group's more button opens a page with the group's title and its three lists.
		tap(main.findViewById(R.id.item_recommend_group_more));
		SonglistFragment group = top(SonglistFragment.class);
		text(find(group, R.id.title_module_text), "心情推荐");
		assertEquals(3, filled((AdapterView<?>) find(group, R.id.internet_musiclist_paper_gridview)));

		// the hot tags: 轻松 holds 清晨轻音乐 and 午后慢歌
		RecyclerView tags = (RecyclerView) main.findViewById(R.id.id_recyclerview_horizontal);
		// The tap goes to the parent of the tag's text view, which is the tag's cell.
		tap((View) text(tags, "轻松").getParent());
		MusiclistFragment tag = top(MusiclistFragment.class);
		GridView lists = (GridView) find(tag, R.id.internet_musiclist_paper_gridview);
		assertEquals(2, filled(lists));
		text(lists, "午后慢歌");
		tapItem(lists, 0);
		assertEquals("晨光", songs(top(MusicListModleFragment.class)).get(0));
	}

	@Test
	public void rankTabAndMoreButtonOpenACharts() throws Exception {
		// The rank more button switches the main pager to page 2.
		tap(main.findViewById(R.id.choice_nnmusic_rink_more));
		assertEquals(2, ((ViewPager) main.findViewById(R.id.nns_viewpager)).getCurrentItem());
		ListView charts = (ListView) main.findViewById(R.id.internet_chart_paper_listView);
		// The row text 1. 夜航 shows that the chart list has loaded before item 1 is tapped.
		text(charts, "1. 夜航");
		tapItem(charts, 1);
		ChartListModleFragment chart = top(ChartListModleFragment.class);
		text(find(chart, R.id.playlist_header_musicName), "热歌榜");
		assertEquals(Arrays.asList("夜航", "风的方向", "晨光", "雨后"), songs(chart));

		tap(main.findViewById(R.id.choice_video_more));
		// The video more button switches the main pager to page 4.
		assertEquals(4, ((ViewPager) main.findViewById(R.id.nns_viewpager)).getCurrentItem());
	}

	/** The radio of the column page's banner; once seen online its songs are kept for offline use. */
	@Test
	public void radioPlaysAllAndStaysAvailableOffline() throws Exception {
		tab("专栏");
		// The banner pager is looked up inside the column page's scroll view, so the column's
		// banner is found rather than another view with the same id.
		ViewPager banners = (ViewPager) ((ViewGroup) main.findViewById(R.id.scrollview)).findViewById(R.id.advert_pager);
		filledPager(banners);
		tap(banners.getChildAt(0));
		FMModleFragment radio = top(FMModleFragment.class);
		assertEquals(Arrays.asList("夜航", "雨后", "纸飞机"), songs(radio));
		tap(find(radio, R.id.playlist_header_play));
		assertEquals("r1", app.getCurrentTag());
		assertEquals(3, app.getMusicConut());
		assertEquals("夜航", app.getCurrentMusic().getName());

		tap(find(radio, R.id.music_list_fragment_title_back));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(banners.getChildAt(0));
		radio = top(FMModleFragment.class);
		// Offline, the same three songs come back in order, from what was kept on the first visit,
		// and the no-network header stays hidden.
		assertEquals(Arrays.asList("夜航", "雨后", "纸飞机"), songs(radio));
		assertEquals(View.GONE, find(radio, R.id.playlist_modle_head_no_network).getVisibility());
	}

	/**
	 * Waits until the pager has at least one child page, since the test taps getChildAt(0) next.
	 */
	private static void filledPager(final ViewPager pager) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getChildCount() > 0;
			}
		});
	}
}
