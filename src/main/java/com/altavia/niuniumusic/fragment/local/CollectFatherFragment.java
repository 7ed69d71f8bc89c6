/*
 * Builds a swipe-back collection screen with three tabbed pages shown in a ViewPager, with a
 * PagerSlidingTabStrip drawn above it. onCreateView inflates the layout, then setupView wires the
 * swipe layout, the page fragments, the adapter and the tab strip. After that, initTitle applies
 * the immersive title bar and tints it with the skin color.
 */
package com.altavia.niuniumusic.fragment.local;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.SkinUtil;
import com.altavia.niuniumusic.adapter.NNSViewPagerAdapter;
import com.altavia.niuniumusic.fragment.local.collection.AlbumCollectionFragment;
import com.altavia.niuniumusic.fragment.local.collection.CollectFragment;
import com.altavia.niuniumusic.fragment.local.collection.SpecialCollectionFragment;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.view.PagerSlidingTabStrip;
import com.altavia.niuniumusic.view.SwipeBackLayout;

import java.util.ArrayList;

public class CollectFatherFragment extends SwipeBackFragment{
	
	View mRootView;

	PagerSlidingTabStrip pagerSlidingTabStrip;
	ViewPager viewPager;
	NNSViewPagerAdapter viewPagerAdapter;
	ArrayList<Fragment> list;
	/**
	 * Tab labels handed to the adapter together with the fragment list; their order matches the
	 * order in which setupView adds the pages.
	 */
	final String title[] = {"单曲","专辑","专栏"};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.collection_father_fragment, container, false);
		// Both setupView and initTitle look up views in mRootView, so they can only run after the
		// inflate above has assigned it.
		setupView();
		initTitle();
		return mRootView;
	}

	@Override
	public int selecteType() {
		return 0;
	}

	@Override
	public void setButtonColor() {
		
	}

	@Override
	public void setupView() {
		SwipeBackLayout swipeBackLayout = (SwipeBackLayout)mRootView.findViewById(R.id.local_music_seting_fragment_swipebacklayout);
		swipeBackLayout.setActivity(getActivity(),this);
		list = new ArrayList<Fragment>();
		list.add(new CollectFragment());
		list.add(new AlbumCollectionFragment());
		list.add(new SpecialCollectionFragment());

		// The child fragment manager is used because the pages are fragments nested inside this
		// fragment.
		viewPagerAdapter  = new NNSViewPagerAdapter(getChildFragmentManager(),title);
		viewPagerAdapter.setList(list);
		viewPager = (ViewPager)mRootView.findViewById(R.id.collection_viewpager);
		viewPager.setAdapter(viewPagerAdapter);

        pagerSlidingTabStrip = (PagerSlidingTabStrip)mRootView.findViewById(R.id.collection_pager_tabs);
        // The tab strip is bound only after the pager has its adapter, so the strip can read the
        // pages it mirrors.
        pagerSlidingTabStrip.setViewPager(viewPager);
        
		// With three pages, a limit of 3 keeps every page within range of any other, so none of
		// the three is destroyed while swiping.
		viewPager.setOffscreenPageLimit(3);
        pagerSlidingTabStrip.setTabPaddingLeftRight(24);
	}

	@Override
	public void initTitle() {
		setImmerseLayout(mRootView.findViewById(R.id.title_layout));
		// Index 1 of the skin color array is the tint used for the title here and on the other
		// local screens.
		SkinUtil.initTitle(this, mRootView, "我的收藏", getApp().getSkinColor()[1]);
	}

	@Override
	public void addListener() {
		
	}

}
