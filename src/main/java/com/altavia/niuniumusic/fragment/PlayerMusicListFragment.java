/*
 * Shows the application's current play queue as a panel that fades in, with the song list, a
 * clear-all footer, an add-songs button and a play-mode button. onCreateView inflates the layout,
 * looks up views in setupView, attaches listeners, and registers a receiver that keeps the list
 * and the mode icon in step with playback broadcasts; onDestroyView unregisters it. The list
 * adapter is built on the application's play list, and changeView switches between the list and an
 * empty hint after each data change. Playing, clearing and mode switching go through the
 * application object, the adapter and broadcasts rather than through local state.
 */
package com.altavia.niuniumusic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.AddMusicToPlaylistActivity;
import com.altavia.niuniumusic.adapter.PopMusicPlayListAdapter;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;

/**
 * @ClassName: PlayerMusicListFragment
 * @Description: ListView List click to open the current playmusic playlist
 */
public class PlayerMusicListFragment extends SwipeBackFragment {
	private Context mContext;
	private View mRootView;
	private MusicApplication app;
	private InnerReceiver innerReceiver;

	private TextView popwindow_playinglist_title_tv;
	private ListView lvMusics;
	private View footerView;
	private RelativeLayout clear_play;// 清空播放列表
	private TextView clear_play_text;
	private View nullMusic;// 暂无音乐添加提示view
	private View addMusics; // 添加歌曲的view
	private ImageView play_mode;// 播放的模式的按钮

	private PopMusicPlayListAdapter adapter;

	/**
	 * Fades the dismiss label in over 500 ms whenever any message arrives; what the message holds
	 * is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mRootView.findViewById(R.id.popwindow_playinglist_dismiss_tv).setVisibility(View.VISIBLE);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1);
			alphaAnimation.setDuration(500);
			mRootView.findViewById(R.id.popwindow_playinglist_dismiss_tv).setAnimation(alphaAnimation);
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mContext = getActivity();
		mRootView = inflater.inflate(R.layout.music_playlist_fragment_main_show_activity, container, false);
		// The whole root view fades in over 300 ms when the view is created.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1);
		alphaAnimation.setDuration(300);
		mRootView.setAnimation(alphaAnimation);
		app = (MusicApplication) getActivity().getApplication();
		innerReceiver = new InnerReceiver();
		// setupView must run before addListener and initTitle, because both use views it looks up,
		// such as lvMusics, clear_play, play_mode and addMusics.
		setupView();
		addListener();
		initTitle();
		// The receiver is registered on the activity, and the unregisterReceiver call in
		// onDestroyView balances it; it listens for current-song changes and for play-mode
		// replies.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.altavia.action.CURRENT_MUSIC_CHANGED");
		filter.addAction("ACTION_PLAY_RESPONSE_MODE_STATE");
		getActivity().registerReceiver(innerReceiver, filter);
		DebugLog.systemOutPring("注册了广播，没问题");
		return mRootView;
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		DebugLog.systemOutPring("PlayerMusicListFragment===>" + isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);
	}

	// 改变显示的状态
	private void changeView() {
		DebugLog.systemOutPring("改变状态");
		if (adapter.getCount() == 0) { // 如果没有存入歌曲
			lvMusics.setVisibility(View.GONE);
			nullMusic.setVisibility(View.VISIBLE);
			popwindow_playinglist_title_tv.setText("播放列表");
		} else { // 已经存入歌曲
			lvMusics.setVisibility(View.VISIBLE);
			nullMusic.setVisibility(View.GONE);
			clear_play.setVisibility(View.VISIBLE);
			popwindow_playinglist_title_tv.setText("播放列表" + "(" + adapter.getCount() + ")");
		}
	}

	public void setupView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		lvMusics = (ListView) mRootView.findViewById(R.id.music_list_fragment_lv);
		nullMusic = mRootView.findViewById(R.id.edit_music_null_tv_layout);
		popwindow_playinglist_title_tv = (TextView) mRootView.findViewById(R.id.popwindow_playinglist_title_tv);
		play_mode = (ImageView) mRootView.findViewById(R.id.play_mode);
		addMusics = mRootView.findViewById(R.id.add_music);
		// The adapter is built on the application's play list and is also given the ListView and
		// the app; setSelection then scrolls to the index of the song now playing.
		adapter = new PopMusicPlayListAdapter(getActivity(), app.getPlayList(), lvMusics, app);
		lvMusics.setAdapter(adapter);
		lvMusics.setSelection(app.getCurrentIndex());
		// The footer is inflated with no parent and added as a list footer, so the clear button
		// scrolls with the songs and takes the row just after the last one.
		footerView = inflater.inflate(R.layout.clear_history_foot, null);
		lvMusics.addFooterView(footerView);
		clear_play = (RelativeLayout) footerView.findViewById(R.id.clear_play);
		clear_play_text = (TextView) footerView.findViewById(R.id.clear_play_text);
		clear_play_text.setText("清空播放列表");
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_in);
		mRootView.findViewById(R.id.popwindow_list_layout).setAnimation(animation);
		changeView();
	}

	/**
	 * Refreshes the rows, scrolls to the current song and updates the empty state, for callers
	 * outside this class.
	 */
	public void seeMe() {
		adapter.notifyDataSetChanged();
		lvMusics.setSelection(app.getCurrentIndex());
		changeView();
	}

	public void addListener() {
		lvMusics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row uses the same click listener, and its position equals the list
				// size. With 3 songs, a tap at position 3 is ignored, while a tap on a song
				// restarts playback at that index under the current tag.
				if (app.getPlayList().size() > position) {
					app.playMusic(app.getCurrentTag(), app.getPlayList(), position, null, null);
				}
			}
		});
		mRootView.findViewById(R.id.popwindow_playinglist_dismiss_tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish(getActivity(), true);
					}
				}
		);
		addMusics.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AddMusicToPlaylistActivity.class);
				startActivity(intent);
			}
		});
		// Clearing deletes through the adapter, shows a toast, hides the footer and then lets
		// changeView switch to the empty hint.
		clear_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 清空播放列表
				adapter.deleteMusics();
				CustomToast.showToast(mContext, "清理完毕,亲", 2000);
				clear_play.setVisibility(View.GONE);
				changeView();
			}
		});
		play_mode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mode button only sends PLAY_MODE_CHANGED; the icon changes later, when the
				// receiver gets ACTION_PLAY_RESPONSE_MODE_STATE.
				Intent intent = new Intent();
				intent.setAction("com.altavia.action.PLAY_MODE_CHANGED");
				getActivity().sendBroadcast(intent);
			}
		});
	}

	/**
	 * Values 1 to 4 are used as given. A value of 0 reads the mode from the application when it is
	 * available. Any other value becomes 0, which matches no case and leaves the icon unchanged.
	 * For example, a reply with playMode 2 shows the random icon.
	 */
	private void selectPlayMode(int currPlayMode) {
		if (currPlayMode > 0 && currPlayMode < 5) {
		} else if (currPlayMode == 0 && getApp() != null) {
			currPlayMode = getApp().getPlayMode();
		} else {
			currPlayMode = 0;
		}
		switch (currPlayMode) { // 设置播放模式图标
			case 1:
				play_mode.setImageResource(R.drawable.player_mode_all_loop);
				break;
			case 2:
				play_mode.setImageResource(R.drawable.player_mode_random);
				break;
			case 3:
				play_mode.setImageResource(R.drawable.player_mode_single_loop);
				break;
			case 4:
				play_mode.setImageResource(R.drawable.btn_main_player_mode_all);
				break;
		}
	}

	/**
	 * Refreshes the rows and the empty state, and does nothing while no adapter exists.
	 */
	private void updateListView() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			changeView();
		}
	}

	@Override
	public void finish(FragmentActivity mFragmentActivity, boolean isAnim) {
		// Fades the root out over 300 ms and plays menu_out on the list panel, then hands off to
		// the superclass's one-argument finish.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.0f);
		alphaAnimation.setDuration(300);
		mRootView.setAnimation(alphaAnimation);
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_out);
		mRootView.findViewById(R.id.popwindow_list_layout).setAnimation(animation);
		finish(mFragmentActivity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Passing 0 makes selectPlayMode read the stored mode from the application.
		selectPlayMode(0); // 设置播放模式显示
		if (adapter != null) {
			// On each resume the adapter is rebound to the application's current play list and the
			// list scrolls to the current index.
			adapter.changeData(app.getPlayList());
			lvMusics.setSelection(app.getCurrentIndex());
			adapter.notifyDataSetChanged();
			changeView();
		}
	}

	public void onPause() {
		super.onPause();
	}

	public void onStop() {
		super.onStop();
	}

	public void onDestroyView() {
		super.onDestroyView();
		DebugLog.systemOutPring("注销了广播，没问题");
		// Balances the registration made in onCreateView; a later onCreateView registers a new
		// receiver again.
		getActivity().unregisterReceiver(innerReceiver);
	}

	private class InnerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// When the current song changes, the list scrolls to its index and the rows and empty
			// state are refreshed.
			if ("com.altavia.action.CURRENT_MUSIC_CHANGED".equals(action)) { // 如果接收到添加音乐的广播
				DebugLog.systemOutPring("收到了添加音乐的消息");
				lvMusics.setSelection(app.getCurrentIndex());
				updateListView();
				changeView();
			} else if ("ACTION_PLAY_RESPONSE_MODE_STATE".equals(action)) {
				// A missing playMode extra defaults to 0, which selectPlayMode turns into the
				// application's stored mode.
				int currPlayMode = intent.getIntExtra("playMode", 0);
				selectPlayMode(currPlayMode);
			}
		}

	}

	@Override
	public int selecteType() {
		return 0;
	}

	@Override
	public void setButtonColor() {

	}

	@Override
	public void initTitle() {
		// Tints the add-songs button with the second entry of the application's skin colors.
		addMusics
				.setBackgroundColor(getApp().getSkinColor()[1]);
	}

}
