/*
 * Pages a list of Banner objects as images loaded by xUtils, and turns a tap into a content
 * fragment. instantiateItem builds one ImageView per position, binds the banner image, and
 * captures the banner and position for its click. On a click, openBanner maps bannerType to a bean
 * and fragment and shows it in R.id.internet_main_framelayout through
 * MusicApplication.showFragment. getItemPosition makes every page be rebuilt when changDate
 * installs a new list.
 */
package com.altavia.niuniumusic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Banner;
import com.altavia.niuniumusic.bean.Chart;
import com.altavia.niuniumusic.bean.Musiclist;
import com.altavia.niuniumusic.bean.Radio;
import com.altavia.niuniumusic.fragment.modle.ChartListModleFragment;
import com.altavia.niuniumusic.fragment.modle.FMModleFragment;
import com.altavia.niuniumusic.fragment.modle.MusicListModleFragment;
import com.altavia.niuniumusic.fragment.modle.WebModleFragment;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 轮播图的页面适配器：每页是一张 Banner 图片，点击按 bannerType 打开对应页面
 * （1 网络歌单，2 榜单，3 主播电台，4 网页），bannerTypeId 是要打开的歌单/榜单/电台的ID。
 * 调用者传入的列表首尾各多一份拷贝用于循环，每一项都是一页。
 */
public class BannerAdapter extends PagerAdapter {
	private Context mContext;
	private ArrayList<Banner> banners;
	private MusicApplication app;
	private ImageOptions options;

	/**
	 * context must be a FragmentActivity, because a click shows the opened page in it.
	 */
	public BannerAdapter(Context context, ArrayList<Banner> banners, MusicApplication app) {
		this.mContext = context;
		this.banners = banners;
		this.app = app;
		// The banner placeholder shows both while loading and on failure. RGB_565 uses two bytes
		// per pixel instead of four and has no alpha.
		options = new ImageOptions.Builder()
				.setIgnoreGif(false)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.drawable.custom_default_banner)
				.setFailureDrawableId(R.drawable.custom_default_banner)
				.setConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void changDate(ArrayList<Banner> banners) {
		this.banners = banners;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page is identified by the ImageView itself, since instantiateItem returns the view it
		// added.
		return view == object;
	}

	/**
	 * Every page is rebuilt after notifyDataSetChanged, so a new list replaces the pictures shown.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final Banner banner = banners.get(position);
		ImageView imageView = new ImageView(mContext);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		x.image().bind(imageView, banner.getBannerImageUrl(), options);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openBanner(banner, position);
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view added in instantiateItem; otherwise pages scrolled away would stay in
		// the container.
		container.removeView((View) object);
	}

	/**
	 * 根据轮播图的类型跳转到对应页面，其他类型不做处理
	 */
	private void openBanner(Banner banner, int position) {
		Fragment fragment = null;
		Bundle bundle = new Bundle();
		// The list has copies at both ends for looping, so one banner can open with two different
		// "local" values, for example "banner1" and "banner5".
		if (banner.getBannerType() == 1) {// 网络歌单
			Musiclist musiclist = new Musiclist(banner.getBannerTitle(), banner.getBannerDescription(),
					banner.getBannerImageUrl(), banner.getBannerTypeId(), banner.getBannerBigImageUrl(), "1");
			bundle.putSerializable("musiclist", musiclist);
			bundle.putString("local", "banner" + position);
			fragment = new MusicListModleFragment();
		} else if (banner.getBannerType() == 2) {// 网络榜单
			Chart chart = new Chart(banner.getBannerTitle(), banner.getBannerDescription(),
					banner.getBannerImageUrl(), banner.getBannerBigImageUrl());
			chart.setReleaseId(banner.getBannerTypeId());
			// The chart carries no song list (null); the release ID taken from bannerTypeId is
			// what identifies it.
			chart.setMusics(null);
			bundle.putSerializable("Chart", chart);
			bundle.putString("local", "banner" + position);
			fragment = new ChartListModleFragment();
		} else if (banner.getBannerType() == 3) {// 主播电台
			Radio radio = new Radio(banner.getBannerTitle(), banner.getBannerDescription(),
					banner.getBannerImageUrl(), banner.getBannerBigImageUrl());
			radio.setReleaseId(banner.getBannerTypeId());
			// The radio goes under the same "musiclist" key that type 1 uses, not a key of its
			// own.
			bundle.putSerializable("musiclist", radio);
			bundle.putString("local", "banner" + position);
			fragment = new FMModleFragment();
		} else if (banner.getBannerType() == 4) {// Web页面，打开 bannerUrl
			// The whole Banner is passed under "ad", and no "local" key is set for this type.
			bundle.putSerializable("ad", banner);
			fragment = new WebModleFragment();
		}
		if (fragment != null) {
			fragment.setArguments(bundle);
			// The cast relies on the constructor's rule that the context is a FragmentActivity.
			app.showFragment((FragmentActivity) mContext, fragment, R.id.internet_main_framelayout);
		}
	}
}
