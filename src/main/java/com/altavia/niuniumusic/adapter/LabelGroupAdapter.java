/*
 * Shows label groups in a ListView, one row per group with a name, a picture and a GridView of
 * that group's tags. A group that has an id but no tags gets an empty grid first, then an HTTP
 * request fills it. A successful result is cached with app.saveObject, and the cache is read back
 * when a request fails or is cancelled. Each grid carries its group id as a view tag, so the
 * request callback can find it with findViewWithTag and refresh its adapter. As the scroll
 * listener, the adapter requests tags for visible groups once after data is loaded and again each
 * time scrolling stops. Tapping a tag opens a MusiclistFragment.
 */
package com.altavia.niuniumusic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.gridview.LabelItemAdapter;
import com.altavia.niuniumusic.bean.LabelGroup;
import com.altavia.niuniumusic.bean.Tag;
import com.altavia.niuniumusic.bean.TagListRes;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.fragment.internet.MusiclistFragment;
import com.altavia.niuniumusic.utils.DebugLog;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 标签组适配器
 */
public class LabelGroupAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener  {

	// Context
	private FragmentActivity activity;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Used twice: as the list this adapter listens to for scrolling, and as the place the request
	 * callbacks search for a group's grid by its id tag.
	 */
	private ListView listView;
	// 标签组
	private ArrayList<LabelGroup> lableGroups;
	private MusicApplication app;

	/**
	 * Built once and shared by every row: the theme drawable shows while loading and on failure,
	 * and RGB_565 halves bitmap memory compared with ARGB_8888.
	 */
	private ImageOptions options = null;

	// 可视的第一项
	private int mFirstVisibleItem;
	// 可视项总数
	private int mVisibleItemCount;
	// 标记是否由于顶部再次刷新.
	private boolean isFirstEnter = true;

	public LabelGroupAdapter(MusicApplication app,
			FragmentActivity activity, Context context,
			ArrayList<LabelGroup> lableGroups, ListView listView) {
		this.app = app;
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		this.listView = listView;
		this.lableGroups = lableGroups;
		// Registering here replaces any scroll listener already set on the list, so the scroll
		// callbacks below always reach this adapter.
		this.listView.setOnScrollListener(this);
		this.activity = activity;
		options = new ImageOptions.Builder().setIgnoreGif(false)
				.setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
				.setLoadingDrawableId(R.drawable.theme)
				.setFailureDrawableId(R.drawable.theme)
				.setConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 更改数据
	 * 
	 * @param lableGroups
	 */
	public void changData(ArrayList<LabelGroup> lableGroups) {
		this.lableGroups = lableGroups;
		// Re-arms onScroll, so the first onScroll call with visible rows requests tags for the new
		// groups without waiting for a scroll to stop.
		isFirstEnter = true;
		this.notifyDataSetChanged();
	}

	/**
	 * 追加数据
	 * 
	 * @param lableGroups
	 */
	public void addData(ArrayList<LabelGroup> lableGroups) {
		// Swaps the reference like changData but leaves isFirstEnter alone, so tags for added rows
		// load through getView or when scrolling next stops.
		this.lableGroups = lableGroups;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lableGroups.size();
	}

	@Override
	public LabelGroup getItem(int position) {
		return lableGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_label_group_i, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.item_label_group_name);
			holder.gv = (GridView) convertView.findViewById(R.id.item_label_gv);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_menu_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 得到LabelGroup
		LabelGroup lableGroup = lableGroups.get(position);
		String groupId = lableGroup.getId();
		// 设置标签组名
		holder.textView.setText(lableGroup.getName());
		// 判断其是否有标签组，没有的话需要重新设置
		if (!StringUtils.isEmpty(groupId) && lableGroup.getTags() == null) {
			// The grid is tagged with the group id so the request callback can find it later; a
			// recycled row is retagged with its new id, so a late result for the old group no
			// longer finds this grid.
			holder.gv.setTag(groupId);
			// Starts the grid empty; onFinished swaps in the fetched or cached tags once the
			// request ends.
			ArrayList<Tag> tags = new ArrayList<Tag>();
			// 设置一个新的GridAdapter
			LabelItemAdapter labelItemAdapter = new LabelItemAdapter(mContext,
					tags, holder.gv, app);
			holder.gv.setAdapter(labelItemAdapter);
			// 读取标签
			getLabelsByLabelId(position, groupId);
		} else if (lableGroup.getTags() != null) {
			// Tags are already loaded, so a new grid adapter is built from them on every bind and
			// no request is made.
			holder.gv.setTag(groupId);
			ArrayList<Tag> tags = lableGroup.getTags();
			LabelItemAdapter labelItemAdapter = new LabelItemAdapter(mContext,
					tags, holder.gv, app);
			holder.gv.setAdapter(labelItemAdapter);
		}

		String url = lableGroup.getImagePath();
		if (!StringUtils.isEmpty(url)) {
			// The ImageView's tag remembers the last URL bound to it, so a recycled row showing
			// the same picture is not loaded again.
			if (holder.imageView.getTag() == null
					|| !holder.imageView.getTag().equals(url)) {
				holder.imageView.setTag(url);
				x.image().bind(holder.imageView, url, options);
			}
		} else {
			// Clearing the tag to "" ensures that a later non-empty URL counts as a change and
			// gets bound.
			holder.imageView.setTag("");
			x.image().bind(holder.imageView, "", options);
		}
		holder.textView.setTextColor(lableGroup.getColor());

		// The grid's adapter is read at click time, so a click uses whatever tags the grid holds
		// at that moment, including tags filled in after the bind.
		holder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (parent.getAdapter() != null) {
					LabelItemAdapter itemAdapter = (LabelItemAdapter) parent
							.getAdapter();
					startIntetActitiy(itemAdapter.getItem(position));
				}

			}
		});
		return convertView;
	}

	/**
	 * 获取标签
	 * 
	 * @param positon
	 */
	private void getLabelsByLabelId(int positon, String groupId) {
		// The group object is captured when the request starts, so the callbacks update that
		// object even if lableGroups is replaced meanwhile.
		final LabelGroup group = lableGroups.get(positon);
		// One cache entry per group, e.g. id "12" gives key "getLabelsByLabelId_12"; onSuccess
		// writes it, and onError and onCancelled read it.
		String key = "getLabelsByLabelId_" + groupId;
		RequestParams params = new RequestParams(
				"http://www.musicapp.example:/awake/inter/getLabelByGroupIdOnInterAction");
		params.addParameter("appid", app.getAppId());
		params.addParameter("groupid", groupId);
		DebugLog.systemOutPring("根据大标签ID获取标签组===============>" + params.getUri()
				+ params.getQueryStringParams().toString());
		x.http().get(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				// If there is no cached copy, the group keeps null tags, so a later getView or
				// showImage will request it again.
				ArrayList<Tag> result = (ArrayList<Tag>) app.readObject(key);
				if (result != null) {
					// The group is fixed when the request starts, so the callbacks update it even
					// if lableGroups changes meanwhile.
					group.setTags(result);
					group.setFrash(true);
				} else {
					result = new ArrayList<Tag>();
				}
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ArrayList<Tag> result = (ArrayList<Tag>) app.readObject(key);
				if (result != null) {
					group.setTags(result);
					group.setFrash(true);
				} else {
					result = new ArrayList<Tag>();
				}
			}

			@Override
			public void onFinished() {
				// In xUtils this runs after whichever outcome callback fired, so group.getTags()
				// already holds the fresh or cached tags. If the row scrolled off or was reused,
				// no grid matches and getView later builds the grid from the stored tags.
				GridView gridView = (GridView) listView.findViewWithTag(groupId);
				if (gridView != null) {
					LabelItemAdapter labelItemAdapter = (LabelItemAdapter) ((GridView) listView
							.findViewWithTag(groupId)).getAdapter();
					if (labelItemAdapter != null
							&& group.getTags() != null)
						labelItemAdapter.changDate(group
								.getTags());
				}
			}

			@Override
			public void onSuccess(String arg0) {
				TagListRes tagListRes = new TagListRes();
				// A null tag list leaves both the group and the cache unchanged, and onFinished
				// then has nothing to show.
				ArrayList<Tag> result = tagListRes.parse(arg0).getTags();
				if (result != null) {
					app.saveObject(result, key);
					group.setTags(result);
					group.setFrash(true);
				}
			}
		});
	}

	/**
	 * 跳转到标签歌单集
	 * 
	 */
	private void startIntetActitiy(Tag tag) {
		// 保存用户点击位置的记录
		app.clickJump("网络歌单标签页", "标签歌单集", tag.getName(), "跳转到标签歌单集");

		// The clicked Tag travels as a Serializable under "Label", together with a source string
		// under "local". app.showFragment places the fragment into internet_main_framelayout.
		Bundle bundle = new Bundle();
		bundle.putSerializable("Label", tag);
		bundle.putString("local", "歌单标签");
		MusiclistFragment musiclistFragment = new MusiclistFragment();
		musiclistFragment.setArguments(bundle);
		app.showFragment(activity, musiclistFragment,
				R.id.internet_main_framelayout);

	}

	/**
	 * 异步读取标签组下的标签
	 */
	class LabelAsyncTask extends AsyncTask<String, ImageView, ArrayList<Tag>> {
		/**
		 * Expects params of position, group id and "true"/"false". Integer.parseInt throws
		 * NumberFormatException if the first value is not a number. The loaded tags are stored on
		 * whatever group sits at that position in lableGroups when the task completes.
		 */
		int positon = 0;
		String groupId = "";

		@Override
		protected ArrayList<Tag> doInBackground(String... params) {
			positon = Integer.parseInt(params[0]);
			groupId = params[1];
			boolean isFrash = Boolean.parseBoolean(params[2]);
			ArrayList<Tag> tags = app.getLabelList(groupId, isFrash);

			return tags;

		}

		@Override
		protected void onPostExecute(ArrayList<Tag> result) {
			super.onPostExecute(result);
			if (result != null) {
				GridView gridView = (GridView) listView
						.findViewWithTag(groupId);
				lableGroups.get(positon).setTags(result);
				lableGroups.get(positon).setFrash(true);
				if (gridView != null) {
					LabelItemAdapter labelItemAdapter = (LabelItemAdapter) ((GridView) listView
							.findViewWithTag(groupId)).getAdapter();
					if (labelItemAdapter != null
							&& lableGroups.get(positon).getTags() != null)
						labelItemAdapter.changDate(lableGroups
								.get(positon).getTags());
				}

			} else {
				DebugLog.systemOutPring("result==null");
			}
		}
	}

	/**
	 * 除开首次进入的,当滑动停止的时候,再进行加载
	 * 
	 * @param firstVisibleItem
	 * @param visibleItemCount
	 */
	private void showImage(int firstVisibleItem, int visibleItemCount) {
		// Walks the visible positions. For example, firstVisibleItem 3 with 4 visible rows checks
		// indexes 3 to 6.
		for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
			// The visible range can reach past the data, e.g. with footer rows or a shrunken list,
			// so indexes at or beyond size() are skipped.
			if (i < lableGroups.size()) {
				// 得到LabelGroup
				LabelGroup lableGroup = getItem(i);
				String groupId = lableGroup.getId();
				// 判断其是否有标签组，没有的话需要重新设置,读取标签
				if (!StringUtils.isEmpty(groupId)
						&& lableGroup.getTags() == null) {
					getLabelsByLabelId(i, groupId);
				}
			}
		}
	}

	class ViewHolder {
		private TextView textView;
		private GridView gv;
		private ImageView imageView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
		// 在最开始刷新的时候,进入此方法
		if (isFirstEnter && visibleItemCount > 0) {
			showImage(mFirstVisibleItem, mVisibleItemCount);
			isFirstEnter = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Requests are made only when scrolling settles, so a fling does not start one request per
		// group it passes.
		if (scrollState == SCROLL_STATE_IDLE) {
			showImage(mFirstVisibleItem, mVisibleItemCount);
		}

	}

}
