/*
 * Shows the videos passed in the intent's "videos" extra as a tappable list, lets the user toggle
 * single items or select all, and deletes the chosen ones. The selection lives in batchVideos, and
 * every change to it goes through changeBatchState, which redraws the rows and swaps the two
 * select-all buttons. Deleting removes each database record first and the file only after that
 * succeeds, then posts an EventBus message and closes the page.
 */
package com.altavia.niuniumusic.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Video;
import com.altavia.niuniumusic.config.GlobalConsts;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.utils.CustomToast;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * 已下载视频的批量操作页：选中、全选，删除选中的视频及其文件（布局与 BatchMusicActivity 相同）
 */
public class BatchVideoActivity extends SwipeBackActivity implements View.OnClickListener {

	private ArrayList<Video> videos;// 正在显示的视频
	/**
	 * Items are matched with contains and remove, so Video equality decides which rows count as
	 * selected; toggling keeps each video in the list at most once.
	 */
	private ArrayList<Video> batchVideos = new ArrayList<Video>();// 存储选中的视频

	private BaseAdapter adapter;

	private View checkAllUnchecked, checkAllSelected;

	private TextView selectSizeTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getApp().addActivity(this);
		setContentView(R.layout.activity_batch_select_music);
		videos = (ArrayList<Video>) getIntent().getSerializableExtra("videos");

		checkAllUnchecked = findViewById(R.id.local_batch_check_all_layout_unchecked);
		checkAllSelected = findViewById(R.id.local_batch_check_all_layout_selected);
		findViewById(R.id.title_menu_more_ib).setVisibility(View.INVISIBLE);
		findViewById(R.id.title_menu_seek_ib).setVisibility(View.INVISIBLE);
		findViewById(R.id.local_batch_add_to_layout).setVisibility(View.GONE);
		findViewById(R.id.local_batch_delete_layout_image).setBackgroundResource(R.drawable.selector_batch_delete);

		ListView lvVideos = (ListView) findViewById(R.id.edit_music_list_selec_music_list);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return videos.size();
			}

			@Override
			public Video getItem(int position) {
				return videos.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_select_music, null);
				}
				Video video = getItem(position);
				((TextView) convertView.findViewById(R.id.local_music_list_music_name)).setText(video.getVideoName());
				((TextView) convertView.findViewById(R.id.local_music_list_music_artist)).setText(video.getVideoArtist());
				// Recycled rows keep their old background, so it is set on every bind from the
				// current selection, not only when the row is inflated.
				convertView.setBackgroundResource(batchVideos.contains(video) ? R.drawable.test_batch_background
						: R.drawable.form_4_05);
				return convertView;
			}
		};
		lvVideos.setAdapter(adapter);
		lvVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Video video = videos.get(position);
				// remove returns false when the video was not selected, so this one call toggles
				// it: a selected video is dropped, an unselected one is added.
				if (!batchVideos.remove(video)) {
					batchVideos.add(video);
				}
				changeBatchState();
			}
		});
		checkAllUnchecked.setOnClickListener(this);
		checkAllSelected.setOnClickListener(this);
		findViewById(R.id.local_batch_delete_layout).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getApp().removeActivity(this);
	}

	/**
	 * 初始化标题栏皮肤
	 */
	@Override
	public void initTitle() {
		setImmerseLayout(findViewById(R.id.title_layout));
		SkinUtil.initTitleSkin(this, getApp().getSkinColor()[1]);
		selectSizeTv = (TextView) findViewById(R.id.title_menu_muisic_size_tv);
		((TextView) findViewById(R.id.title_menu_name_tv)).setText("视频批量");
		findViewById(R.id.title_menu_back_ib).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 选中的视频变化后，刷新列表、选中个数和全选按钮
	 */
	private void changeBatchState() {
		adapter.notifyDataSetChanged();
		// selectSizeTv is only assigned in initTitle, so that must have run before the first
		// selection change.
		selectSizeTv.setText(batchVideos.size() + "");
		// With 3 of 3 videos selected the "selected" button shows, and tapping it clears
		// everything; an empty list gives 0 == 0 and also counts as all selected.
		boolean isAll = batchVideos.size() == videos.size();
		checkAllSelected.setVisibility(isAll ? View.VISIBLE : View.GONE);
		checkAllUnchecked.setVisibility(isAll ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 全选
		case R.id.local_batch_check_all_layout_unchecked:
			// Clearing before addAll stops videos that were already selected from being added a
			// second time.
			batchVideos.clear();
			batchVideos.addAll(videos);
			changeBatchState();
			break;
		// 取消全选
		case R.id.local_batch_check_all_layout_selected:
			batchVideos.clear();
			changeBatchState();
			break;
		// 删除选中的视频及其文件
		case R.id.local_batch_delete_layout:
			// With nothing selected, only a toast is shown and the page stays open.
			if (batchVideos.size() == 0) {
				CustomToast.showToast(this, "请先选择删除的视频", 3000);
				break;
			}
			for (Video video : batchVideos) {
				// A video whose record delete fails keeps its file on disk and is still counted in
				// the loop without error.
				if (DatabaseManage.getInstance(this).deleteDownloadVideo(video.getVideoUrl())) {
					new File(video.getVideoPath()).delete();
				}
			}
			// 已下载视频列表重新加载
			Message message = new Message();
			message.what = GlobalConsts.NOTIFY_VIDEO_DOWNLOAD_SUCCESS;
			EventBus.getDefault().post(message);
			// The selection is discarded on finish; the reload message has already been posted for
			// the list screen.
			finish();
			break;
		}
	}
}
