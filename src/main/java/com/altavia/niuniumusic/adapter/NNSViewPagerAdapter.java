/*
 * Fragment pager whose tab titles come from a fixed array passed at construction. It starts with
 * no pages and only shows fragments once setList installs them.
 */
package com.altavia.niuniumusic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标签标题的 Fragment 页面适配器：标题给 PagerSlidingTabStrip 显示，页面由 setList 设置，
 * 第 i 页的标题是 titles[i]。
 */
public class NNSViewPagerAdapter extends FragmentPagerAdapter {

	private String[] titles;
	private List<Fragment> fragments = new ArrayList<Fragment>();

	public NNSViewPagerAdapter(FragmentManager fm, String[] titles) {
		super(fm);
		this.titles = titles;
	}

	public void setList(List<Fragment> fragments) {
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titles must have at least as many entries as the fragments given to setList, or this
		// index throws.
		return titles[position];
	}
}
