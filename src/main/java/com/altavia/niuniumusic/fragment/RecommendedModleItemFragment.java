/*
 * Shows a four-column grid of recommended ads and opens the matching detail page when one is
 * tapped. The ad list comes in through setData before the view is created, or is swapped later
 * through changeDate, and setupView builds the grid adapter from it. A tap maps the ad's type to a
 * web, song-list, chart or radio fragment, packs the ad's fields into that fragment's arguments,
 * and lets the application show it in the main frame layout. A separate helper can fetch a radio
 * ad's songs on a background thread and start playback at a random one.
 */
package com.altavia.niuniumusic.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.altavia.niuniumusic.AppException;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.gridview.RecommendedAdapter;
import com.altavia.niuniumusic.bean.Ad;
import com.altavia.niuniumusic.bean.Chart;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.MusicListRes;
import com.altavia.niuniumusic.bean.Musiclist;
import com.altavia.niuniumusic.bean.Radio;
import com.altavia.niuniumusic.fragment.modle.ChartListModleFragment;
import com.altavia.niuniumusic.fragment.modle.FMModleFragment;
import com.altavia.niuniumusic.fragment.modle.MusicListModleFragment;
import com.altavia.niuniumusic.fragment.modle.WebModleFragment;
import com.altavia.niuniumusic.utils.Blur;

import java.util.ArrayList;
import java.util.Random;

/**
 * @ClassName: RecommendedModleItemFragment
 * @Description:推荐模块
 */
public class RecommendedModleItemFragment extends Fragment {
	private MusicApplication app;
	private GridView recommendedGridView;
	private RecommendedAdapter recommendedAdapter;
	private Context mContext;
	/**
	 * Only stored and returned here.
	 */
	private String local;
	private View mRootView;
	/**
	 * Shared by the adapter, the click handler and the radio helper; it must be set before
	 * onCreateView for the grid to get an adapter.
	 */
	private ArrayList<Ad> ads;

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mContext = getActivity();
		mRootView = inflater.inflate(R.layout.recommend_fragment_layout, container, false);
		app = (MusicApplication) getActivity().getApplication();
		setupView();
		addListener();
		return mRootView;
	}

	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void setData(ArrayList<Ad> ads) {
		this.ads = ads;
	}

	private void setupView() {
		recommendedGridView = (GridView) mRootView.findViewById(R.id.recommended_paper_gridview);
		// Scrolling of the grid is switched off through Blur.disableScrollMode.
		Blur.disableScrollMode(recommendedGridView);
		// When ads is null, no adapter is created, so the grid stays empty and recommendedAdapter
		// stays null.
		if (ads != null) {
			recommendedAdapter = new RecommendedAdapter(mContext, ads, recommendedGridView);
			recommendedAdapter.setNumColumns(4);
			recommendedGridView.setAdapter(recommendedAdapter);
		}
	}

	/**
	 * Depends on recommendedAdapter, which exists only if setupView ran with a non-null ad list.
	 */
	public void changeDate(ArrayList<Ad> ads) {
		this.ads = ads;
		recommendedAdapter.changDate(ads);
	}

	private void addListener() {
		recommendedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> gourpView, View view, final int position, long id) {
				// The tapped grid position is used directly as the index into ads.
				startSingerDetailFragment(position);
			}
		});
	}

	/**
	 * 根据推荐项的类型打开对应页面
	 *
	 * @param position
	 */
	private void startSingerDetailFragment(int position) {
		// Type 4 opens a web page, 1 a song list, 2 a chart and 3 a radio page, and any other type
		// does nothing. Types 1 to 3 also get a tag built from the position, so position 2 gives
		// "redommended_group2".
		if (ads.get(position).getAdType() == 4) { // 显示网页
			Bundle bundle = new Bundle();
			bundle.putSerializable("ad", ads.get(position));
			WebModleFragment webModleFragment = new WebModleFragment();
			webModleFragment.setArguments(bundle);
			app.showFragment(getActivity(), webModleFragment, R.id.internet_main_framelayout);
		} else if (ads.get(position).getAdType() == 1) { // 显示歌单
			Bundle bundle = new Bundle();
			Ad ad = ads.get(position);
			// The song list is rebuilt from the ad's name, description, images and release id,
			// with "1" as the last argument.
			Musiclist musiclist = new Musiclist(ad.getAdName(), ad.getAdDes(), ad.getAdImage(),
					ad.getMusicListReleaseId(),
					ad.getAdBigImage(), "1");
			bundle.putSerializable("musiclist", musiclist);
			bundle.putString("local", "redommended_group" + position);
			MusicListModleFragment musicListModleFragment = new MusicListModleFragment();
			musicListModleFragment.setArguments(bundle);
			app.showFragment(getActivity(), musicListModleFragment, R.id.internet_main_framelayout);
		} else if (ads.get(position).getAdType() == 2) { // 显示排行榜
			Bundle bundle = new Bundle();
			Ad ad = ads.get(position);
			Chart chart = new Chart(ad.getAdName(), ad.getAdDes(), ad.getAdImage(), ad.getAdBigImage());
			chart.setReleaseId(ad.getMusicListReleaseId());
			// The chart is sent with no songs attached, so only its release id identifies which
			// list to show.
			chart.setMusics(null);
			bundle.putSerializable("Chart", chart);
			bundle.putString("local", "redommended_group" + position);
			ChartListModleFragment chartListModleFragment = new ChartListModleFragment();
			chartListModleFragment.setArguments(bundle);
			app.showFragment(getActivity(), chartListModleFragment, R.id.internet_main_framelayout);
		} else if (ads.get(position).getAdType() == 3) { // 显示电台
			Ad ad = ads.get(position);
			FMModleFragment fmModleFragment = new FMModleFragment();
			Bundle bundle = new Bundle();
			Radio radio = new Radio(ad.getAdName(), ad.getAdDes(), ad.getAdImage(), ad.getAdBigImage());
			radio.setReleaseId(ad.getMusicListReleaseId());
			// The radio is stored under the "musiclist" key, the same key the song-list branch
			// uses.
			bundle.putSerializable("musiclist", radio);
			bundle.putString("local", "redommended_group" + position);
			fmModleFragment.setArguments(bundle);
			app.showFragment(getActivity(), fmModleFragment, R.id.internet_main_framelayout);
		}
	}

	/**
	 * 启动电台
	 *
	 * @param position
	 */
	private void starPlayRadio(final int position) {
		// The fetch runs on its own thread so that the call that can throw AppException stays off
		// the UI thread; a failure is only printed.
		new Thread() {

			public void run() {
				super.run();
				try {
					final MusicListRes musicListRes = app.getMusics(ads.get(position)
							.getMusicListReleaseId(), "Recommended" + position, app.getUser_2().getLoginId(), true);
					// A null result or a null song list returns without playing anything.
					if (musicListRes == null || musicListRes.getMusics() == null) {
						return;
					}
					ArrayList<Music> musics = musicListRes.getMusics();
					// With more than one song, nextInt(size - 1) picks an index from 0 to size -
					// 2, so 5 songs give 0 to 3; a single song plays index 0. The play tag joins
					// the position and the chosen index, so position 2 and index 3 give
					// "1_0_0_2_3".
					if (musics != null && musics.size() > 1) {
						int i = new Random().nextInt(musics.size() - 1);
						app.playMusic("radio_list",
								musics, i, ads.get(position).getMusicListReleaseId(), "1_0_0_" + position + "_" + i);
					} else if (musics != null && musics.size() > 0) {
						app.playMusic("radio_list",
								musics, 0, ads.get(position).getMusicListReleaseId(), "1_0_0_" + position + "_" + 0);
					}
				} catch (AppException pE) {
					pE.printStackTrace();
				}
			}
		}.start();
	}
}
