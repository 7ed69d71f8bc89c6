/*
 * Returns an empty View with no background as this pager page, so whatever the hosting Activity
 * draws behind the pager shows through.
 */
package com.altavia.niuniumusic.fragment.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 播放页 ViewPager 的第一页（封面页）：页面本身透明，封面 main_player_wheelview 在 PlayerDetailActivity
 * 的布局里，由它随滑动和播放状态刷新
 */
public class PlayerDetailFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}
}
