/*
 * Shows a two-tab header over a ViewPager that holds one VibRingFreedomFragment, and keeps each
 * tab's text color and indicator view matched to the selected page. onCreate binds the views
 * first, then initTitle colors them from the app skin, then initData attaches the adapter and
 * selects page 0, and only then are the tab click listeners added. initTitle and initData use the
 * views that setupView binds, so this order is needed. Tab taps and page swipes both go through
 * updateView, which highlights the chosen tab in skin color index 1 and shows only that tab's
 * indicator.
 */
package com.altavia.niuniumusic.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.MyFragmentPagerAdapter;
import com.altavia.niuniumusic.fragment.ring.VibRingFreedomFragment;
import com.altavia.niuniumusic.ui.SwipeBackActivity;

import java.util.ArrayList;

public class MobileFreedomActivity extends SwipeBackActivity implements
		ViewPager.OnPageChangeListener{

	private RelativeLayout ring_freedom, vibring_freedom;
	private TextView ring_freedom_txt, vibring_freedom_txt;
	private View ring_view, vibring_view;
	private ViewPager mViewPager;
	private VibRingFreedomFragment vibRingFreedomFragment;
	private ArrayList<Fragment> fragments;
	private MyFragmentPagerAdapter myFragmentPagerAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_freedom);
		setupView();
		initTitle();
		initData();
		addListener();
	}

	private void addListener() {
		ring_freedom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateView(0);
				mViewPager.setCurrentItem(0);
			}
		});
		vibring_freedom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
				// The tab to highlight is read back from the pager instead of assumed, so the
				// highlight follows the page the pager actually settled on.
				updateView(mViewPager.getCurrentItem());
			}
		});
	}

	private void setupView() {
		mViewPager = (ViewPager) findViewById(R.id.ring_pager);
		ring_view = findViewById(R.id.ring_view);
		vibring_view = findViewById(R.id.vibring_view);
		ring_freedom = (RelativeLayout) findViewById(R.id.ring_freedom);
		vibring_freedom = (RelativeLayout) findViewById(R.id.vibring_freedom);
		ring_freedom_txt = (TextView) findViewById(R.id.ring_freedom_txt);
		vibring_freedom_txt = (TextView) findViewById(R.id.vibring_freedom_txt);
		// These starting colors are replaced soon after by initTitle and updateView(0).
		ring_freedom_txt.setTextColor(Color.rgb(246, 81, 76));
		vibring_freedom_txt.setTextColor(Color.rgb(1, 1, 1));
	}

	private void initData() {
		// 设置viewPager页面的缓存页数
		mViewPager.setOffscreenPageLimit(1);
		fragments = new ArrayList<Fragment>();
		vibRingFreedomFragment = new VibRingFreedomFragment();
		fragments.add(vibRingFreedomFragment);
		myFragmentPagerAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(myFragmentPagerAdapter);
		mViewPager.setCurrentItem(0);
		// The listener is added after setCurrentItem(0), so that call does not reach
		// onPageSelected; updateView(0) below sets the first state directly.
		mViewPager.addOnPageChangeListener(this);
		updateView(0);
	}

	/**
	 * 改变标签文字颜色和指示条的显示
	 * 
	 * @param select 选中的页
	 */
	private void updateView(int select) {
		// Any index other than 0 or 1 leaves both tabs as they were.
		switch (select) {
		case 0:
			ring_freedom_txt.setTextColor(getApp().getSkinColor()[1]);
			vibring_freedom_txt.setTextColor(Color.rgb(1, 1, 1));
			ring_view.setVisibility(View.VISIBLE);
			vibring_view.setVisibility(View.INVISIBLE);
			break;
		case 1:
			vibring_freedom_txt.setTextColor(getApp().getSkinColor()[1]);
			ring_freedom_txt.setTextColor(Color.rgb(1, 1, 1));
			ring_view.setVisibility(View.INVISIBLE);
			vibring_view.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void setButtonColor() {
		
	}

	@Override
	public void initTitle() {
		setImmerseLayout(findViewById(R.id.title_layout));
		SkinUtil.initTitle(this, "移动特权", getApp().getSkinColor()[1], false);
		ring_freedom_txt.setTextColor(getApp().getSkinColor()[1]);
		vibring_freedom_txt.setTextColor(Color.rgb(1, 1, 1));
		// These two views get their color only here, so a skin change reaches them only when
		// initTitle runs again.
		findViewById(R.id.ring_view_one).setBackgroundColor(getApp().getSkinColor()[1]);
		findViewById(R.id.ring_view_two).setBackgroundColor(getApp().getSkinColor()[1]);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// 滑动的时候改变标题样式
		updateView(arg0);
	}	
}
