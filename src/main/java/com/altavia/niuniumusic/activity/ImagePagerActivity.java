/*
 * Builds a swipeable image viewer from the intent. The "image_urls" extra becomes one
 * ImageDetailFragment per URL, in list order. Those fragments go to MyFragmentPagerAdapter, and
 * the pager opens at the "image_index" extra, or at page 0 when that extra is absent.
 */
package com.altavia.niuniumusic.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.MyFragmentPagerAdapter;
import com.altavia.niuniumusic.fragment.modle.ImageDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览：左右滑动查看 image_urls 中的图片，从第 image_index 张开始，点击图片关闭
 */
public class ImagePagerActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		List<String> urls = (List<String>) getIntent().getSerializableExtra("image_urls");
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		for (String url : urls) {
			fragments.add(ImageDetailFragment.newInstance(url));
		}
		ViewPager mViewPager = (ViewPager) findViewById(R.id.image_pager);
		mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		// ViewPager clamps the requested index to the pages that exist, so with 3 URLs an index of
		// 5 opens the third image.
		mViewPager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
	}
}
