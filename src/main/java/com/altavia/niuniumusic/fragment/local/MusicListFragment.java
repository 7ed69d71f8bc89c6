/*
 * Shows the user's saved playlists from the local music database, above a row of tappable label
 * chips, and sends taps to other fragments in the same container. onCreateView inflates the
 * layout, then setupView looks up the views, starts two AsyncTasks (one gets labels from the app
 * object, one reads playlists through MusicUtil), builds the adapter with an empty list and wires
 * up the listeners. Each task waits until at least 500 ms have passed since it was created before
 * returning. The playlist task then fills the adapter and chooses which panels are visible. A
 * sticky EventBus registration lets a main-thread Message with what 1003 reload the list, and the
 * registration is removed in onDestroyView.
 */
package com.altavia.niuniumusic.fragment.local;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.SkinUtil;
import com.altavia.niuniumusic.adapter.DialogAdapter;
import com.altavia.niuniumusic.adapter.PlaylistAdapter;
import com.altavia.niuniumusic.bean.Playlist;
import com.altavia.niuniumusic.bean.Tag;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.dialog.CustomDialog;
import com.altavia.niuniumusic.fragment.internet.MusiclistFragment;
import com.altavia.niuniumusic.fragment.internet.MusiclistLabelFragment;
import com.altavia.niuniumusic.popup.SurePopupWindow;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.utils.SelectorUtil;
import com.altavia.niuniumusic.view.IsCanScrollListView;
import com.altavia.niuniumusic.view.LoadingImage;
import com.altavia.niuniumusic.view.SwipeBackLayout;
import com.altavia.niuniumusic.view.XCFlowLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MusicListFragment extends SwipeBackFragment {
	private View edit_music_null_tv_layout;
	private View edit_music_loading_tv_layout;
	private LoadingImage loadingImage = null;
	private IsCanScrollListView playlistView;

	private Context mContext;
	private PlaylistAdapter playlistAdapter;

	private View mRootView;
	private TextView musicListSize;
	View sizeHeader;

	private View context_view;
	private XCFlowLayout flowLayout;// 热门标签
	private TextView recommend_musiclist;
	/**
	 * Holds the long-press action dialog, so the click handler inside that dialog can dismiss it
	 * after opening the rename dialog or the delete popup.
	 */
	private CustomDialog dialog;
	View labelLayout;
	View recommend_more;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.music_list_activity, container, false);
		mContext = getActivity();
		setupView();
		initTitle();
		// With sticky registration, a sticky Message that has already been posted is delivered to
		// onEventMainThread as soon as registration happens.
		EventBus.getDefault().registerSticky(this);
		return mRootView;
	}

	private void initFlowLayout(ArrayList<Tag> labels) {
		// Old chips are cleared first, so each call replaces the chip set instead of adding to it;
		// setupView calls this with an empty list, and GetLabels calls it again with the fetched
		// labels.
		flowLayout.removeAllViews();
		// One params object is shared by every chip, giving each a 7dp margin on all four sides
		// after getDimension converts it to pixels.
		MarginLayoutParams lp = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) getResources().getDimension(R.dimen.dp7);
		lp.rightMargin = (int) getResources().getDimension(R.dimen.dp7);
		lp.topMargin = (int) getResources().getDimension(R.dimen.dp7);
		lp.bottomMargin = (int) getResources().getDimension(R.dimen.dp7);
		int textSize = (int) getResources().getDimension(R.dimen.sp14);
		for (Tag label : labels) {
			TextView view = new TextView(getActivity());
			view.setText(label.getName());
			// The Tag is stored on the view so the click handler can recover it from the clicked
			// view alone.
			view.setTag(label);
			view.setTextColor(SelectorUtil.createColorStateList(Color.parseColor("#333333"),
					Color.parseColor("#e6e6e6"), 0, 0));
			view.setBackgroundResource(R.drawable.selector_label);
			view.setPadding((int) getResources().getDimension(R.dimen.dp14),
					(int) getResources().getDimension(R.dimen.dp9), (int) getResources().getDimension(R.dimen.dp14),
					(int) getResources().getDimension(R.dimen.dp9));
			view.setGravity(Gravity.CENTER);
			// getDimension already returns pixels, so the unit is COMPLEX_UNIT_PX and the sp value
			// is not scaled a second time.
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			flowLayout.addView(view, lp);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Tag customTab = (Tag) v.getTag();
					startIntetActitiy(customTab);
				}
			});
		}
	}

	/**
	 * Gets the label list off the UI thread and draws the chips; a null result leaves the empty
	 * chip area as it is.
	 */
	private class GetLabels extends AsyncTask<Boolean, Void, ArrayList<Tag>> {

		/**
		 * Set when the task object is constructed, just before execute, so the delay is measured
		 * from the start of the task.
		 */
		long st = System.currentTimeMillis();

		private void delayTask(int delayTime) {
			// Sleeps only for what is left of delayTime: if the fetch took 120 ms, sleepTime = 500
			// - 120 = 380 ms; if it took 700 ms, sleepTime is negative and there is no sleep.
			long sleepTime = delayTime - (System.currentTimeMillis() - st);
			if (sleepTime > 0) {
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected  ArrayList<Tag> doInBackground(Boolean... params) {
			ArrayList<Tag> labels = getApp().getReseachLabelList();
			delayTask(500);
			return labels;
		}

		@Override
		protected void onPostExecute(ArrayList<Tag> labels) {
			super.onPostExecute(labels);
			// getActivity() returns null once the fragment is detached, and initFlowLayout needs
			// both the activity and getResources(), so it is skipped in that case.
			if (labels != null && getActivity() != null) {
				initFlowLayout(labels);
			}
		}
	}

	/**
	 * Loading state: shows the spinner panel and hides the scroll content; stopLoading reverses
	 * both.
	 */
	private void startLoading() {
		edit_music_loading_tv_layout.setVisibility(View.VISIBLE);
		context_view.setVisibility(View.GONE);
		loadingImage.startLoading();
	}

	private void stopLoading() {
		context_view.setVisibility(View.VISIBLE);
		edit_music_loading_tv_layout.setVisibility(View.GONE);
		loadingImage.stopLoading();
	}

	/**
	 * The Tag is passed as a Serializable under "Label" together with a fixed "local" string, and
	 * the new fragment is shown in internet_main_framelayout.
	 */
	private void startIntetActitiy(Tag label) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("Label", label);
		bundle.putString("local", "下载歌单标签");
		MusiclistFragment fragment = new MusiclistFragment();
		fragment.setArguments(bundle);
		getApp().showFragment(getActivity(),fragment,R.id.internet_main_framelayout);
	}

	@Override
	public void setupView() {
		playlistView = (IsCanScrollListView) mRootView.findViewById(R.id.music_list_lv);
		context_view = mRootView.findViewById(R.id.music_list_fragment_scroll);
		loadingImage = (LoadingImage) mRootView.findViewById(R.id.custom_loading_image);
		edit_music_null_tv_layout = mRootView.findViewById(R.id.edit_music_null_tv_layout);
		edit_music_loading_tv_layout = mRootView.findViewById(R.id.edit_music_loading_tv_layout);
		flowLayout = (XCFlowLayout) mRootView.findViewById(R.id.fragment_net_reseach_flowlayout);
		labelLayout = mRootView.findViewById(R.id.fragment_net_reseach_musiclist_label);
		sizeHeader = mRootView.findViewById(R.id.music_size_layout);
		recommend_more = mRootView.findViewById(R.id.recommend_more);
		musicListSize = (TextView) mRootView.findViewById(R.id.music_list_music_size);
		recommend_musiclist = (TextView) mRootView.findViewById(R.id.recommend_musiclist);
         // Starts with no chips, so the area is empty until the labels arrive.
         initFlowLayout(new ArrayList<Tag>());
		new GetLabels().execute(true);
		// Needs playlistView and the loading views looked up above, because getData inside it
		// switches their visibility.
		initListAdapter();
		addListener();
		setSwipeBackLayout();
	}

	

	/**
	 * Visibility is decided from the adapter count rather than the passed list, so this must run
	 * after changData.
	 */
	private void changeViewVisibility(List<Playlist> playlists) {
		if (playlistAdapter.getCount() > 0) {
			context_view.setVisibility(View.VISIBLE);
			edit_music_null_tv_layout.setVisibility(View.GONE);
			edit_music_loading_tv_layout.setVisibility(View.GONE);
			playlistView.setVisibility(View.VISIBLE);
			sizeHeader.setVisibility(View.VISIBLE);
			musicListSize.setText("我的歌单(" + playlistAdapter.getCount() + "个歌单)");

			// With fewer than 5 playlists, setMeasure(false) is used and the list is fixed at 58%
			// of screen height; on a 1920 px screen that is (int)(1920*0.58) = 1113 px. With 5 or
			// more, setMeasure(true) and WRAP_CONTENT let the list grow to fit its content.
			if (playlistAdapter.getCount() < 5) {
				playlistView.setMeasure(false);
				LayoutParams params = playlistView.getLayoutParams();
				params.height = (int) (getApp().getScrrenHeight() * 0.58);
				playlistView.setLayoutParams(params);
			}
			else
			{
				playlistView.setMeasure(true);
				LayoutParams params = playlistView.getLayoutParams();
				params.height=LayoutParams.WRAP_CONTENT;
				playlistView.setLayoutParams(params);
			}

		} else {
			// Empty state: the null-value panel and the scroll container get the same 58% minimum
			// height, so the add-playlist area fills the view.
			edit_music_null_tv_layout.setVisibility(View.VISIBLE);
			context_view.setVisibility(View.VISIBLE);
			edit_music_null_tv_layout.setMinimumHeight((int) (getApp().getScrrenHeight() * 0.58));
			context_view.setMinimumHeight((int) (getApp().getScrrenHeight() * 0.58));
			playlistView.setVisibility(View.GONE);
			sizeHeader.setVisibility(View.GONE);
			edit_music_loading_tv_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public void initTitle() {
		setImmerseLayout(mRootView.findViewById(R.id.title_layout));
		// Index 1 of the skin color array is used here and in every dialog below as the title
		// color.
		SkinUtil.initTitle(this, mRootView, getResources().getString(R.string.song_list), getApp().getSkinColor()[1]);
		// The title's search button is reused as a create-playlist button by changing its image
		// and its click action.
		ImageButton newIb = ((ImageButton) mRootView.findViewById(R.id.title_module_search));
		newIb.setImageResource(R.drawable.newsonglist);
		setButtonColor();
		newIb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				creadMusiclist();

			}
		});
	}

	@Override
	public void setButtonColor() {
		// The add button's selector is built from skin colors 1 and 0.
		int[] mColor = getApp().getSkinColor();
		mRootView.findViewById(R.id.custom_null_value_add_layout_z_add_ll)
				.setBackgroundDrawable(SelectorUtil.newSelector(mColor[1], mColor[0], 0, 0));
	}

	/**
	 * Receives the playlist id and name bundle built in the item click handler.
	 */
	private void showFragment(Bundle bundle) {
		EditMusicListFragment fragment = new EditMusicListFragment();
		fragment.setArguments(bundle);
		getApp().showFragment(getActivity(), fragment, R.id.internet_main_framelayout);
	}

	@Override
	public int selecteType() {
		return 0;
	}

	private void setSwipeBackLayout() {
		SwipeBackLayout swipeBackLayout = (SwipeBackLayout) mRootView.findViewById(R.id.swipebacklayout);
		swipeBackLayout.setActivity(getActivity(), this);
	}
	/**
	 * Shows the loader, starts the background read and returns an empty list at once; the real
	 * rows arrive later when GetMusiclist.onPostExecute calls changData. That callback runs on the
	 * UI thread after initListAdapter has returned, so playlistAdapter is already assigned when it
	 * is used.
	 */
	private List<Playlist> getData() {
		startLoading();
		new GetMusiclist().execute(true);
		List<Playlist> list=new ArrayList<Playlist>();
		
		return list;
	}

	private class GetMusiclist extends AsyncTask<Boolean, Void, List<Playlist>> {

		long st = System.currentTimeMillis();

		private void delayTask(int delayTime) {
			long sleepTime = delayTime - (System.currentTimeMillis() - st);
			if (sleepTime > 0) {
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected List<Playlist> doInBackground(Boolean... params) {
			// mContext is the Activity stored in onCreateView.
			List<Playlist> list = MusicUtil.getAllPlayList(mContext);
			delayTask(500);
			return list;
		}

		@Override
		protected void onPostExecute(List<Playlist> list) {
			super.onPostExecute(list);
			// On null, the adapter and panels keep their previous state, but stopLoading still
			// runs, so the spinner is hidden either way.
			if (list != null) {
				playlistAdapter.changData(list);
				changeViewVisibility(list);
			}
			stopLoading();
		}
	}

	/**
	 * Runs at setup and again on every refresh or delete; each call starts a new load, builds a
	 * new adapter and sets both item listeners again.
	 */
	private void initListAdapter() {
		List<Playlist> list = getData();
		playlistAdapter = new PlaylistAdapter(getApp(), getActivity(), getActivity(), list);
		playlistView.setFocusable(false);// 让ScrollView 获取焦点
		playlistView.setAdapter(playlistAdapter);
		playlistView.setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Playlist playlist = (Playlist) playlistAdapter.getItem(position);
				// Returning true consumes the long press, so the normal item click does not fire
				// as well.
				showItemLongClickDialog(id, playlist);
				return true;
			}
		});
		playlistView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Playlist playlist = (Playlist) playlistAdapter.getItem(position);
				Bundle bundle = new Bundle();
				// The playlist's id and name are passed to EditMusicListFragment under these keys.
				bundle.putLong("PlayList_id", playlist.getId());
				bundle.putString("PlayList_name", playlist.getName());
				showFragment(bundle);

			}

		});
	}

	private void creadMusiclist() {
		// A local variable, separate from the dialog field, so opening the create dialog leaves
		// the long-press dialog reference unchanged.
		CustomDialog dialog = CustomDialog.getCreatePlaylistDialog(getActivity(), null, null)
				.create(getApp().getSkinColor()[1]);
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		dialog.show();
	}

	/**
	 * Builds a two-row action menu in a CustomDialog titled with the playlist name. Rows are
	 * handled by position (0 rename, 1 delete), so the order of values must match the switch.
	 */
	protected void showItemLongClickDialog(final long id, final Playlist playlist) {
		LinearLayout listview = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list, null);
		ListView lv = (ListView) listview.findViewById(R.id.dialog_lv);

		// Both rows use the same icon; DialogAdapter receives each resource id as a string in the
		// second slot of its array.
		int[] reids = new int[] { R.drawable.icon, R.drawable.icon };
		ArrayList<String[]> values = new ArrayList<String[]>();
		values.add(new String[] { "歌单改名", reids[0] + "" });
		values.add(new String[] { "删除这个歌单", reids[1] + "" });
		DialogAdapter testAdapter = new DialogAdapter(getActivity(), values, getApp().getSkinColor()[1]);
		lv.setAdapter(testAdapter);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long itemId) {
				switch (pos) {
				case 0:
					CustomDialog renameDialog = CustomDialog
							.getUpatePlaylistDialog(getActivity(), id, playlist.getName())
							.create(getApp().getSkinColor()[1]);
					renameDialog.setOnCancelListener(new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
					renameDialog.show();
					// dialog is the field assigned at the end of this method; a row can only be
					// clicked after show, so the field is set by then.
					dialog.dismiss();
					break;
				case 1:
					SurePopupWindow clearCacheSurePopupWindow = new SurePopupWindow(getApp(), mContext,
							new SurePopupWindow.OnPopupClickListener() {

								@Override
								public void onPositiveClick() {
									// Deletes by the id as a string, then reloads through
									// initListAdapter, which replaces the adapter with one built
									// from a fresh load.
									MusicUtil.removePlaylist(mContext, String.valueOf(id));
									initListAdapter();
								}

								@Override
								public void onNegative() {
								}
							});
					clearCacheSurePopupWindow.creatPopwindow("确认", "您确定要删除歌单'" + playlist.getName() + "'");
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		});

		CustomDialog.Builder customBuilder = new CustomDialog.Builder(getActivity());
		customBuilder.setTitle(playlist.getName()).setContentView(listview);
		dialog = customBuilder.create(getApp().getSkinColor()[1]);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering when the view is torn down stops onEventMainThread from reaching views
		// that no longer exist; onCreateView registers again.
		EventBus.getDefault().unregister(this);
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	/**
	 * EventBus calls this on the main thread for each posted Message; only what == 1003 causes a
	 * reload, and any other value is ignored.
	 */
	public void onEventMainThread(Message event) {
		if (event instanceof Message) {
			switch (event.what) {
			case 1003:
				refreshMusiclist();
				break;
			default:
				break;
			}
		}

	}

	private void refreshMusiclist() {
		initListAdapter();
	}

	@Override
	public void addListener() {
		mRootView.findViewById(R.id.custom_null_value_add_layout_z_add_ll).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				creadMusiclist();
			}
		});
		// Opens the full label browser in the same container.
		recommend_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				MusiclistLabelFragment fragment = new MusiclistLabelFragment();
				getApp().showFragment(getActivity(), fragment, R.id.internet_main_framelayout);
			}
		});

	}
}
