/*
 * Abstract base for a screen built from three horizontally swiped fragments (left, main, right)
 * that opens on the main page. It registers itself with MusicApplication in onCreate and
 * unregisters in onDestroy. Pager scrolling drives a translucent black pager background and the
 * alpha of the side fragments, and pager events are forwarded to an optional OnSwipeListener. The
 * main fragment reports its lifecycle through the onSuper* callbacks, and onSuperResume makes each
 * subclass refresh its title and button colours.
 */
package com.altavia.niuniumusic.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.MyFragmentPagerAdapter;
import com.altavia.niuniumusic.fragment.player.SuperSwipeLeftFragment;
import com.altavia.niuniumusic.fragment.player.SuperSwipeMainFragment;
import com.altavia.niuniumusic.fragment.player.SuperSwipeRightFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class SuperSwipeBackActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, SuperSwipeMainFragment.MySuperSwipeBackActivity {

	/**
	 * Set in onCreate from getApplication; getApp returns null before then.
	 */
	private MusicApplication app;
	private ViewPager mViewPager;
	private Context mContext;

	private ArrayList<Fragment> fragments;

	private SuperSwipeMainFragment swipeMainFragment;
	private SuperSwipeLeftFragment swipeLeftFragment;
	private SuperSwipeRightFragment swipeRightFragment;
	private MyFragmentPagerAdapter myFragmentPagerAdapter;
	/**
	 * Optional; each forwarding call checks it for null first.
	 */
	private OnSwipeListener onSwipeListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MusicApplication) getApplication();
		app.addActivity(this);
		setContentView(R.layout.super_main_layout);
		mContext = this;
		setupView();
		addListener();
	}

	public OnSwipeListener getOnSwipeListener() {
		return onSwipeListener;
	}

	public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
		this.onSwipeListener = onSwipeListener;
	}

	public MusicApplication getApp() {
		return app;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		System.currentTimeMillis();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void setupView() {
		mViewPager = (ViewPager) findViewById(R.id.super_main_player_pager);
		// With three pages, a limit of 2 keeps every page attached whichever one is shown.
		mViewPager.setOffscreenPageLimit(2);
		fragments = new ArrayList<Fragment>();
		// After recreation the fragment manager may already hold these fragments, so the restored
		// instances are reused instead of adding new ones.
		swipeLeftFragment = restoredOr(new SuperSwipeLeftFragment());
		swipeMainFragment = restoredOr(new SuperSwipeMainFragment());
		swipeRightFragment = restoredOr(new SuperSwipeRightFragment());
		fragments.add(swipeLeftFragment);
		fragments.add(swipeMainFragment);
		fragments.add(swipeRightFragment);
		// Lets the main fragment call back into the onSuper* methods below.
		swipeMainFragment.setMySuperSwipeBackActivity(this);
		myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(myFragmentPagerAdapter);
		// Index 1 is the main fragment, in the middle of the three.
		mViewPager.setCurrentItem(1);
	}

	@SuppressWarnings("unchecked")
	private <T extends Fragment> T restoredOr(T created) {
		List<Fragment> existing = getSupportFragmentManager().getFragments();
		if (existing != null) {
			for (Fragment f : existing) {
				if (f != null && f.getClass() == created.getClass()) {
					return (T) f;
				}
			}
		}
		return created;
	}

	private void addListener() {
		mViewPager.addOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		if (onSwipeListener != null)
			onSwipeListener.onPageScrollStateChanged(arg0);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Between main and right, the offset goes from 0 to 1; e.g. offset 0.5 gives a background
		// alpha of 65 and a fragment alpha of 127.
		if (position == 1) {
			mViewPager.setBackgroundColor(Color.argb(Math.abs((int) (130 * positionOffset)), 0, 0, 0));
			setBackgroundColor((int) ((1f - positionOffset) * 255));
		}
		// Between left and main, the values mirror position 1: resting on the left page (offset 0)
		// gives a background alpha of 130 and a fragment alpha of 0.
		if (position == 0) {
			mViewPager.setBackgroundColor(Color.argb(Math.abs((int) (130 * (1f - positionOffset))), 0, 0, 0));
			setBackgroundColor((int) (positionOffset * 255));
		}
		// An offset of 0 means the pager is settled; resting on page 0 reports onSwipeRigth and on
		// page 2 onSwipeLeft, on every such scroll callback.
		if (positionOffset == 0) {
			if (mViewPager.getCurrentItem() == 0) {
				if (onSwipeListener != null)
					onSwipeListener.onSwipeRigth(position, positionOffset, positionOffsetPixels);
			} else if (mViewPager.getCurrentItem() == 2) {
				if (onSwipeListener != null)
					onSwipeListener.onSwipeLeft(position, positionOffset, positionOffsetPixels);
			}
		}
		if (onSwipeListener != null)
			onSwipeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	/**
	 * Alpha runs from 0 to 255 and is applied only to the two side fragments; the main fragment is
	 * left unchanged.
	 */
	private void setBackgroundColor(int alpha) {
		if (swipeLeftFragment != null) {
			swipeLeftFragment.setAlpha(alpha);
		}
		if (swipeRightFragment != null) {
			swipeRightFragment.setAlpha(alpha);
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		selectePage(arg0);
		if (onSwipeListener != null)
			onSwipeListener.onPageSelected(arg0);
	}

	/**
	 * 创建OptionsMenu
	 */
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 选中页面
	 * 
	 * @param id
	 */
	private void selectePage(int id) {
		switch (id) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onSuperStart() {

	}

	@Override
	public void onSuperResume() {
		// Each time the main fragment resumes, the subclass re-applies its title and button
		// colours.
		initTitle();
		setButtonColor();
	}

	@Override
	public void onSuperPause() {

	}

	@Override
	public void onSuperStop() {

	}

	@Override
	public void onSuperDestroy() {

	}

	@Override
	public void onSuperActivityCreated(Bundle arg0) {

	}

	public abstract void initTitle();

	@Override
	public void onClick(View v) {

	}

	/**
	 * Receives pager events from this activity; the boolean results of onSwipeLeft and
	 * onSwipeRigth are not used here.
	 */
	public interface OnSwipeListener {
		public boolean onSwipeLeft(int position, float positionOffset, int positionOffsetPixels);

		public boolean onSwipeRigth(int position, float positionOffset, int positionOffsetPixels);

		public void onPageScrollStateChanged(int arg0);

		public void onPageScrolled(int arg0, float arg1, int arg2);

		public void onPageSelected(int arg0);
	}

	public abstract void setButtonColor();

}
