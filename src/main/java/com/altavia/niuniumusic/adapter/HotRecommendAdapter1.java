/*
 * Feeds a RecyclerView of hot recommendation tags, each shown as a round cover image and a name
 * whose colour follows the app's background style. The constructor and changeData store three
 * back-to-back copies of the given labels, so every label appears three times in the list. If a
 * click listener was registered before binding, a tap reports the position to it and then opens a
 * MusiclistFragment for that label. The fragment is shown through MusicApplication.showFragment in
 * the activity's internet_main_framelayout.
 */
package com.altavia.niuniumusic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.RecommendLabel;
import com.altavia.niuniumusic.bean.Tag;
import com.altavia.niuniumusic.fragment.internet.MusiclistFragment;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.view.CircleImg;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HotRecommendAdapter1 extends RecyclerView.Adapter<HotRecommendAdapter1.ViewHolder> {

	private Context context;
	private List<RecommendLabel> mDatas;
	private LayoutInflater mInflater;
	private ImageOptions options = null;
	private FragmentActivity activity;
	private MusicApplication app;


	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	private OnItemClickLitener mOnItemClickLitener;

	public static class ViewHolder extends RecyclerView.ViewHolder {
		CircleImg hot_img;
		TextView hot_text;

		public ViewHolder(View arg0) {
			super(arg0);
		}

	}

	public HotRecommendAdapter1(Context mContext, List<RecommendLabel> mDatas,
								FragmentActivity activity, MusicApplication application) {
		context = mContext;
		this.activity = activity;
		this.app = application;
		// In the constructor the field is always still null here, so a new list is always created
		// and the caller's list is never kept.
		if (this.mDatas == null) {
			this.mDatas = new ArrayList<>();
		}
		this.mDatas.clear();
		// Adds the labels three times in a row. For example, 4 labels give 12 rows, with label k
		// at positions k, k+4 and k+8.
		this.mDatas.addAll(mDatas);
		this.mDatas.addAll(mDatas);
		this.mDatas.addAll(mDatas);
		options = new ImageOptions.Builder().setIgnoreGif(false)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.drawable.custom_pic_default_music)
				.setFailureDrawableId(R.drawable.custom_pic_default_music)
				.setConfig(Bitmap.Config.RGB_565)
				.setFadeIn(true).build();
		mInflater = LayoutInflater.from(mContext);
	}

	public void changeData(List<RecommendLabel> mDatas){
		if (this.mDatas == null) {
			this.mDatas = new ArrayList<>();
		}
		this.mDatas.clear();
		this.mDatas.addAll(mDatas);
		this.mDatas.addAll(mDatas);
		this.mDatas.addAll(mDatas);
		notifyDataSetChanged();
	}

	public List<RecommendLabel> getmDatas() {
		return mDatas;
	}

	/**
	 * Unlike changeData, this keeps the given list as is, without tripling or copying it.
	 */
	public void setmDatas(List<RecommendLabel> mDatas) {
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		setSkin(viewHolder);
		x.image().bind(viewHolder.hot_img,
				mDatas.get(position).getPicPath(), options);
		viewHolder.hot_text.setText(mDatas.get(position).getName());
		// 如果设置了回调，则设置点击事件
		if (mOnItemClickLitener != null) {
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is called first, then the Tag built from the label's id and
					// name is used to navigate.
					mOnItemClickLitener.onItemClick(viewHolder.hot_img,
							position);
					Tag tag = new Tag(mDatas.get(position).getId(), mDatas
							.get(position).getName());
					DebugLog.systemOutPring("aaaa" +
							mDatas.get(position).getId() + mDatas.get(position).getName());
					startIntetActitiy(tag);
				}
			});

		}

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		View v = mInflater.inflate(R.layout.hot_recommend_item, null);
		ViewHolder vHolder = new ViewHolder(v);
		vHolder.hot_img = (CircleImg) v.findViewById(R.id.hot_img);
		vHolder.hot_text = (TextView) v.findViewById(R.id.hot_text);
		return vHolder;
	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	/**
	 * Records the click through app.clickJump, then passes the Tag and a "歌单标签" source string in
	 * the bundle to a new MusiclistFragment.
	 */
	private void startIntetActitiy(Tag label) {
		app.clickJump("热门推荐", label.getName(), "热门推荐标签", "热门推荐跳转标签歌单集");//点击跳转的标签
		// 跳转到该标签的歌单列表
		Bundle bundle = new Bundle();
		bundle.putSerializable("Label", label);
		bundle.putString("local", "歌单标签");
		MusiclistFragment musiclistFragment = new MusiclistFragment();
		musiclistFragment.setArguments(bundle);
		app.showFragment(activity, musiclistFragment, R.id.internet_main_framelayout);
	}
	/**
	 * Style 0 gives dark grey text for the light background, and any other style gives white text.
	 */
	private void setSkin(ViewHolder viewHolder) {
		int style = app.getBackgroundImageStyle();
		if (style == 0) {
			viewHolder.hot_text.setTextColor(Color.parseColor("#4c4948"));
		} else {
			viewHolder.hot_text.setTextColor(Color.parseColor("#ffffff"));
		}
	}
}
