/*
 * Drives the singer and album screens from the main screen's tiles and from the online search
 * page, using helpers inherited from OnlineTestBase (tap, top, find, text, filled, tapItem,
 * songNames, waitFor). Each step takes the fragment now on top before it queries that fragment's
 * views. Songs and pages come from ContentServer. One test points ContentServer.DATA_DIR at an
 * empty directory to force an empty load. Several tests end by checking which song the application
 * plays and under which tag.
 */
package com.altavia.niuniumusic.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.fragment.internet.AlbumFragment;
import com.altavia.niuniumusic.fragment.internet.SingerGroupFragment;
import com.altavia.niuniumusic.fragment.internet.singer.SingerDetailPagerFragment;
import com.altavia.niuniumusic.fragment.internet.singer.SubSingerFragment;
import com.altavia.niuniumusic.fragment.modle.AlbumDetailsFragment;
import com.altavia.niuniumusic.fragment.modle.MusicListModleFragment;
import com.altavia.niuniumusic.fragment.modle.SingerModleFragment;
import com.altavia.niuniumusic.fragment.search.SearchNetFragment;
import com.altavia.niuniumusic.fragment.search.SearchNetSingerFragment;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ContentServer;

/**
 * Browse singers (types, singers, a singer's songs and info from the carrier stand-in) and
 * browse albums.
 */
@RunWith(RobolectricTestRunner.class)
public class SingerAlbumJobsTest extends OnlineTestBase {

	/**
	 * Taps the search icon on the main screen and returns the SearchNetFragment now on top. The
	 * second test calls this again to come back to the search page after a singer page.
	 */
	private SearchNetFragment openSearch() {
		tap(main.findViewById(R.id.title_module_search));
		return top(SearchNetFragment.class);
	}

	/** The singer page: its songs from the carrier, then its info page. */
	private void checkSinger(String name, String songs, String englishName) throws Exception {
		// The songs argument is a comma-joined string that is split and compared in order with the
		// list's names; for example "夜航,慢慢走" must give exactly those two names in that order. The
		// info check looks under the view pager for "英文名:" followed by the English name.
		SingerDetailPagerFragment singer = top(SingerDetailPagerFragment.class);
		text(find(singer, R.id.title_module_text), name);
		ListView list = (ListView) find(singer, R.id.singer_music_list_fragment_musicslist);
		assertEquals(Arrays.asList(songs.split(",")), songNames(list));
		text(find(singer, R.id.internet_singer_detail_viewpager), "英文名:" + englishName);
	}

	@Test
	public void singerTypeListsSingersAndOpensOneWithSongsAndInfo() throws Exception {
		SearchNetFragment search = openSearch();
		tap(find(search, R.id.singer_more));
		SingerGroupFragment groups = top(SingerGroupFragment.class);
		ListView types = (ListView) find(groups, R.id.fragment_singer_group_lv);
		// The "more" link of the singer section opens the singer types, and exactly three must be
		// filled before the first type is tapped.
		assertEquals(3, filled(types));
		tapItem(types, 0);

		SubSingerFragment singers = top(SubSingerFragment.class);
		text(find(singers, R.id.title_module_text), "华语男歌手");
		ListView list = (ListView) find(singers, R.id.internet_sub_singer_paper_singer_listview);
		text(list, "陈默");
		// row 0 is the header of recommended singers
		tapItem(list, 1);
		checkSinger("陈默", "夜航,慢慢走", "Mo Chen");

		// The song list is looked up again from the top fragment. Position 1 must play 慢慢走, the
		// second name checked by checkSinger.
		ListView songs = (ListView) find(top(SingerDetailPagerFragment.class), R.id.singer_music_list_fragment_musicslist);
		tapItem(songs, 1);
		assertEquals("慢慢走", app.getCurrentMusic().getName());
	}

	@Test
	public void singersFoundBySearchAndSingerChipsOpenTheirPages() throws Exception {
		SearchNetFragment search = openSearch();
		tap(text(find(search, R.id.fragment_net_reseach_music_flowlayout), "晨光"));
		tap(find(search, R.id.reseach_layout_research_singer));
		ListView found = null;
		// The singer results sit in a child fragment of the search page, so the page's child
		// manager is scanned. If no SearchNetSingerFragment is there, found stays null and the
		// next check on it fails.
		for (Fragment page : search.getChildFragmentManager().getFragments()) {
			if (page instanceof SearchNetSingerFragment) {
				found = (ListView) find(page, R.id.reseach_layout_lv);
			}
		}
		text(found, "林小雨");
		tapItem(found, 0);
		checkSinger("林小雨", "晨光,纸飞机", "Rain Lin");

		// The search page is reopened, and a chip in the singer chip row opens that type's list.
		// Both singers of the type must appear in it.
		search = openSearch();
		tap(text(find(search, R.id.fragment_net_reseach_singer_flowlayout), "华语女歌手"));
		SubSingerFragment singers = top(SubSingerFragment.class);
		ListView list = (ListView) find(singers, R.id.internet_sub_singer_paper_singer_listview);
		text(list, "苏晴");
		text(list, "林小雨");
	}

	@Test
	public void recommendedSingerSongsPlayFromTheChoicePage() throws Exception {
		tap(main.findViewById(R.id.single_layout));
		SingerModleFragment page = top(SingerModleFragment.class);
		ListView list = (ListView) find(page, R.id.music_list_fragment_lv);
		// The first song name is 夜航, yet tapping position 1 plays 夜航, so position 0 of this list
		// is not a song row.
		assertEquals("夜航", songNames(list).get(0));
		tapItem(list, 1);
		assertEquals("singerRecommend", app.getCurrentTag());
		assertEquals("夜航", app.getCurrentMusic().getName());
	}

	/** A load that finds no songs shows the refresh view; tapping it later loads the songs. */
	@Test
	public void recommendedSingerSongsLoadFromTheRefreshViewAfterAnEmptyLoad() throws Exception {
		// An empty temporary directory as the data directory makes the first load find no songs.
		// The property is cleared in finally, before the retry tap, so the retry reads the default
		// data and an early failure does not leak the setting into other tests. retry is final so
		// the polling callable can read it.
		System.setProperty(ContentServer.DATA_DIR, Files.createTempDirectory("no-data").toString());
		SingerModleFragment page;
		final View retry;
		try {
			tap(main.findViewById(R.id.single_layout));
			page = top(SingerModleFragment.class);
			retry = find(page, R.id.playlist_modle_head_no_context);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return retry.getVisibility() == View.VISIBLE;
				}
			});
		} finally {
			System.clearProperty(ContentServer.DATA_DIR);
		}
		tap(retry);
		assertEquals("夜航", songNames((ListView) find(page, R.id.music_list_fragment_lv)).get(0));
	}

	@Test
	public void albumOpensItsSongsAndPlaysTheTappedOne() throws Exception {
		tap(main.findViewById(R.id.album_layout));
		AlbumFragment albums = top(AlbumFragment.class);
		GridView grid = (GridView) find(albums, R.id.album_gridview);
		// Four albums must be filled before the first one is tapped. That first album opens as 晨光
		// by 林小雨, and its tag is its id, al1.
		assertEquals(4, filled(grid));
		text(grid, "夜航");
		tapItem(grid, 0);

		AlbumDetailsFragment album = top(AlbumDetailsFragment.class);
		text(find(album, R.id.album_name), "晨光");
		text(find(album, R.id.singer_name), "林小雨");
		text(find(album, R.id.expand_text_view), "林小雨的第一张专辑");
		ListView songs = (ListView) find(album, R.id.album_details_listview);
		assertEquals(Arrays.asList("晨光", "纸飞机"), songNames(songs));
		tapItem(songs, 1);
		assertEquals("al1", app.getCurrentTag());
		assertEquals("纸飞机", app.getCurrentMusic().getName());
	}

	@Test
	public void albumBannerOpensItsSongList() throws Exception {
		tap(main.findViewById(R.id.album_layout));
		AlbumFragment albums = top(AlbumFragment.class);
		ViewPager banners = (ViewPager) find(albums, R.id.advert_pager);
		// The grid's count is left unchecked here. The call comes before the banner tap so the
		// album page has filled in first.
		filled((GridView) find(albums, R.id.album_gridview));
		// The first child view of the banner pager opens the list 午后慢歌 with three songs.
		tap(banners.getChildAt(0));
		Fragment list = top(MusicListModleFragment.class);
		text(find(list, R.id.playlist_header_musicName), "午后慢歌");
		assertEquals(Arrays.asList("慢慢走", "远方来信", "纸飞机"), songNames((ListView) find(list, R.id.music_list_fragment_lv)));
	}
}
