/*
 * Shows singers as ListView rows, each a name and a head picture, and also serves as that list's
 * scroll listener so it can ask for more pages. The constructor registers the adapter on the list,
 * so scroll events reach onScroll. Once the user has scrolled and the last row is visible,
 * onScroll works out a page number from the row count and passes it to the OnPullDownListener.
 * changeData swaps in a new list and sets the isFirstEnter guard back to true, while addData
 * appends. Head pictures load through xUtils with one shared set of options.
 */
package com.altavia.niuniumusic.adapter.gridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Singer;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.fragment.finterface.OnPullDownListener;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/** 歌手列表 */
public class SingerListAdapter extends BaseAdapter implements OnScrollListener {
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<Singer> singers;
	private ListView listView;
	private OnPullDownListener onPullDownListener;// 下拉刷新的接口
	/**
	 * Built once in the constructor and reused for every row, so each bind shares the same
	 * placeholder and decoding settings.
	 */
	private ImageOptions options = null;
	/**
	 * Stays true until the first non-idle scroll state, so onScroll calls made while a fresh list
	 * is laid out do not ask for a page; changeData sets it back to true.
	 */
	private boolean isFirstEnter = true;

	public SingerListAdapter(Context mContext, ArrayList<Singer> singers,
			ListView listView) {
		super();
		this.mContext = mContext;
		this.singers = singers;
		inflater = LayoutInflater.from(this.mContext);
		this.listView = listView;
		this.listView.measure(ListView.MeasureSpec.UNSPECIFIED,
				ListView.MeasureSpec.UNSPECIFIED);

		// Loading and failure both show the default artist drawable; RGB_565 stores two bytes per
		// pixel instead of the four of ARGB_8888.
		options = new ImageOptions.Builder()
				.setIgnoreGif(false)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.drawable.custom_pic_default_artist)
				.setFailureDrawableId(R.drawable.custom_pic_default_artist)
				.setUseMemCache(true).setConfig(Bitmap.Config.RGB_565)
				.setFadeIn(true).build();

		// setOnScrollListener replaces any listener set earlier on this ListView, so the
		// page-loading logic depends on no later caller replacing it.
		this.listView.setOnScrollListener(this);
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		this.onPullDownListener = listener;
	}

	/**
	 * The guard is set back first, so the layout pass for the new list cannot trigger a page
	 * request before the user scrolls.
	 */
	public void changeData(ArrayList<Singer> singerList) {
		update();
		this.singers = singerList;
		notifyDataSetChanged();
	}
	/**
	 * Appends into the list object the adapter already holds, which is the one the caller passed
	 * in, so the caller's list grows too.
	 */
	public void addData(ArrayList<Singer> singerList) {
		this.singers.addAll(singerList);
		notifyDataSetChanged();
	}

	private void update() {
		isFirstEnter = true;
	}

	@Override
	public int getCount() {
		return singers.size();
	}

	@Override
	public Object getItem(int position) {
		return singers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_singer_list, null);
			holder = new ViewHolder();
			holder.textView1 = (TextView) convertView
					.findViewById(R.id.item_singer_list_name);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_singer_list_imgview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView1.setText(singers.get(position).getName());

		String url = singers.get(position).getHeadpic();
		// A non-empty url is stored as the tag and bound. Otherwise the tag is cleared and the
		// default drawable is set, so a recycled row drops the previous singer's picture.
		if (!StringUtils.isEmpty(url)) {
			holder.imageView.setTag(url);
			x.image().bind(holder.imageView, url, options);
		} else {
			holder.imageView.setTag(null);
			holder.imageView.setImageResource(R.drawable.custom_pic_default_artist);
		}

		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any non-idle state, whether touch scrolling or flinging, counts as user interaction.
		if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
			isFirstEnter = false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, with first visible 90, 10 visible and 100 in total, 90 + 10 == 100, so the
		// last row is on screen.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& !isFirstEnter) {
			// Treats each 100 rows as one page. For example, 200 rows gives page 2, while 99 rows
			// gives 0, which the next check skips.
			int curPage = (totalItemCount / 100);
			if (curPage > 0 && onPullDownListener != null) {
				onPullDownListener.onPullDonw(curPage);
			}
		}
	}

	class ViewHolder {
		private TextView textView1;
		private ImageView imageView;
	}
}
