/*
 * Pager adapter that shows one ad banner image per page and, on tap, opens a fragment chosen by
 * the ad's type. It keeps a pool of ImageViews that setDate and instantiateItem resize to the ad
 * count, while the page count follows the ad list itself. Images load through xUtils, and each
 * view's tag holds the URL last bound so the same image is not bound twice. The context must be a
 * FragmentActivity, because tapping an ad shows a fragment in internet_main_framelayout through
 * the application object.
 */
package com.altavia.niuniumusic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Ad;
import com.altavia.niuniumusic.bean.Chart;
import com.altavia.niuniumusic.bean.Musiclist;
import com.altavia.niuniumusic.bean.Radio;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.fragment.modle.ChartListModleFragment;
import com.altavia.niuniumusic.fragment.modle.FMModleFragment;
import com.altavia.niuniumusic.fragment.modle.MusicListModleFragment;
import com.altavia.niuniumusic.fragment.modle.WebModleFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class NewAdAdapter extends PagerAdapter {
	private Context mContext;
	private List<ImageView> views = null;
	private ArrayList<Ad> ads;
	private ImageOptions options = null;
	private MusicApplication app;
	private FragmentActivity fragmentActivity;

	/**
	 * @param mContext
	 * @param ads
	 * @param app
	 */
	public NewAdAdapter(Context mContext, ArrayList<Ad> ads, MusicApplication app) {
		views = new ArrayList<ImageView>();
		this.mContext = mContext;
		this.ads = ads;
		this.app = app;
		// Throws ClassCastException if the context is not a FragmentActivity; the activity is
		// needed later by showFragment.
		fragmentActivity = (FragmentActivity) mContext;
		options = new ImageOptions.Builder().setIgnoreGif(false)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.drawable.custom_pic_default_scrollbar)
				.setFailureDrawableId(R.drawable.custom_pic_default_scrollbar).setConfig(Bitmap.Config.ARGB_8888).build();
		// Sizes the ImageView pool to the ads before the pager asks for any page.
		setDate(ads);
	}

	/**
	 * 改变数据
	 * 
	 * @param ads
	 */
	private void setDate(ArrayList<Ad> ads) {
		this.ads = ads;
		// Grows the pool by the shortfall; for example, 5 ads and 2 views adds 3 center-cropped
		// ImageViews.
		if (this.ads.size() > views.size()) {
			for (int i = this.ads.size() - views.size(); i > 0; i--) {
				ImageView img = new ImageView(mContext);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				views.add(img);
			}
		} else if (this.ads.size() < views.size() && this.ads.size() != 0) {
			// Removes by index, counting down from the surplus to 1, so index 0 always stays; with
			// 2 ads and 5 views it removes index 3, then 2, then 1, leaving two views.
			for (int i = views.size() - this.ads.size(); i > 0; i--) {
				views.remove(i);
			}
		} else if (this.ads.size() == 0) {
			ImageView img = new ImageView(mContext);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			views.add(img);
		}
		// Makes the ViewPager query the page count and pages again.
		this.notifyDataSetChanged();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		// The page count comes from the ad list, not from the size of the view pool.
		return ads.size();
	}

	/**
	 * 点击事件
	 */
	public void startIntetActitiy(int position) {
		// Dispatches on ad type: 4 opens a web page with the Ad itself, 1 a music list, 2 a chart
		// and 3 a radio page. Each branch logs the click through clickJump and shows the fragment
		// in internet_main_framelayout; any other type does nothing.
		if (ads.get(position).getAdType() == 4) {// Web页面
			app.clickJump("发现音乐", "Web页面", ads.get(position).getAdName(), "跳转到Web页面");
			Bundle bundle = new Bundle();
			bundle.putSerializable("ad", ads.get(position));
			WebModleFragment webModleFragment = new WebModleFragment();
			webModleFragment.setArguments(bundle);
			app.showFragment(fragmentActivity, webModleFragment, R.id.internet_main_framelayout);
		} else if (ads.get(position).getAdType() == 1) {// 网络歌单
			app.clickJump("发现音乐", "网络歌单", ads.get(position).getAdName(), "跳转到网络歌单");
			// 传播参数
			Bundle bundle = new Bundle();
			Ad ad = ads.get(position);
			// The music list is built only from ad fields, and its release id is taken from
			// getMusicListReleaseId.
			Musiclist musiclist = new Musiclist(ad.getAdName(), ad.getAdDes(), ad.getAdImage(), ad.getMusicListReleaseId(), ad.getAdBigImage(),
					"1");
			bundle.putSerializable("musiclist", musiclist);
			// The origin tag joins a fixed prefix and the page position; for example, the third
			// page gives "reommended_ad2".
			bundle.putString("local", "reommended_ad" + position);
			// 进入音乐列表页面
			MusicListModleFragment musicListModleFragment = new MusicListModleFragment();
			musicListModleFragment.setArguments(bundle);
			app.showFragment(fragmentActivity, musicListModleFragment, R.id.internet_main_framelayout);
		} else if (ads.get(position).getAdType() == 2) {// 网络榜单
			app.clickJump("发现音乐", "网络榜单", ads.get(position).getAdName(), "跳转到网络榜单");
			// 传播参数
			Bundle bundle = new Bundle();
			Ad ad = ads.get(position);
			Chart chart = new Chart(ad.getAdName(), ad.getAdDes(), ad.getAdImage(), ad.getAdBigImage());
			chart.setReleaseId(ad.getMusicListReleaseId());
			// The chart is passed with no music list; only the name, description, images and
			// release id from the ad are set.
			chart.setMusics(null);
			bundle.putSerializable("Chart", chart);
			bundle.putString("local", "reommended_ad" + position);
			// 进入榜单页面
			ChartListModleFragment chartListModleFragment = new ChartListModleFragment();
			chartListModleFragment.setArguments(bundle);
			app.showFragment(fragmentActivity, chartListModleFragment, R.id.internet_main_framelayout);
		} else if (ads.get(position).getAdType() == 3) {// 主播电台
			app.clickJump("发现音乐", "主播电台", ads.get(position).getAdName(), "跳转到主播电台");
			Ad ad = ads.get(position);
			// 进入主播电台的页面
			FMModleFragment fmModleFragment = new FMModleFragment();
			// 传播参数
			Bundle bundle = new Bundle();
			Radio radio = new Radio(ad.getAdName(), ad.getAdDes(), ad.getAdImage(), ad.getAdBigImage());
			radio.setReleaseId(ad.getMusicListReleaseId());
			// The Radio is stored under the "musiclist" key, the same key the music-list branch
			// uses.
			bundle.putSerializable("musiclist", radio);
			bundle.putString("local", "reommended_ad" + position);
			fmModleFragment.setArguments(bundle);
			// 进入主播电台页面
			app.showFragment(fragmentActivity, fmModleFragment, R.id.internet_main_framelayout);
		}
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		// Repeats the pool resizing so the pool matches the ad count at the moment a page is
		// built.
		if (this.ads.size() > views.size()) {
			for (int i = this.ads.size() - views.size(); i > 0; i--) {
				ImageView img = new ImageView(mContext);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				views.add(img);
			}
		} else if (this.ads.size() < views.size() && this.ads.size() != 0) {
			for (int i = views.size() - this.ads.size(); i > 0; i--) {
				views.remove(i);
			}
		} else if (this.ads.size() == 0) {
			ImageView img = new ImageView(mContext);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			views.add(img);
		}
		// If the pool has no view at this position, null is returned and no page is added.
		if (views.size() <= position) {
			return null;
		}
		((ViewPager) container).addView(views.get(position), 0);
		this.setImageView(position, views.get(position), app.getScreenWidth());
		// The listener captures this page's position, so a tap opens the target of that ad; each
		// time the page is instantiated the listener is replaced.
		views.get(position).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startIntetActitiy(position);
			}
		});

		// The ImageView itself is returned as the page key, which is what isViewFromObject
		// compares against.
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity check, because instantiateItem returns the page view as its key object.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the pager saves no adapter state to restore later.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	public void recycleBitmap() {

	}

	public void changDate(ArrayList<Ad> ads) {
		// Public entry that replaces the ads, resizes the pool and refreshes the pager.
		setDate(ads);
	}

	/**
	 * 设置图片
	 * 
	 * @param position
	 * @param imageView
	 */
	private void setImageView(int position, ImageView imageView, float screenWidth) {
		String imageUrl = null;
		// The big image URL is read only when getAdImage is non-null; otherwise imageUrl stays
		// null and the else branch runs.
		if (ads.get(position).getAdImage() != null) {
			imageUrl = ads.get(position).getAdBigImage();
		}
		if (!StringUtils.isEmpty(imageUrl)) {
			// The tag records the URL last bound, so re-instantiating a page with the same URL
			// skips a second bind.
			if (imageView.getTag() == null || !imageView.getTag().equals(imageUrl)) {
				imageView.setTag(imageUrl);
				x.image().bind(imageView, imageUrl, options);

			}
		} else {
			// Resetting the tag to an empty string means any later non-empty URL differs from the
			// tag and is bound.
			imageView.setTag("");
			x.image().bind(imageView, "", options);
		}
	}
}
