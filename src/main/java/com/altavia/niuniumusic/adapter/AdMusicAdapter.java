/*
 * Backs a ListView of Music rows for the playlist named by tag, binding name, artist, singer
 * picture, a local/network/downloading marker and a favourite heart, plus a footer with the song
 * count and, in the tags constructor, a grid of recommended music lists. changeData takes new
 * data: it reloads recommendations for the first tag when its type is "1", then reconciles the
 * list with the app's playback when this tag is the one playing. The row "more" button stores
 * musicPosition and opens an AdMorePopupWindow whose clicks reach itemsOnClick, which reads that
 * shared index.
 */
package com.altavia.niuniumusic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altavia.niuniumusic.AppException;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.gridview.RecommendMusicListAdapter;
import com.altavia.niuniumusic.anim.MyAnimationListener;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.Musiclist;
import com.altavia.niuniumusic.bean.MusiclistListRes;
import com.altavia.niuniumusic.bean.Tag;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.config.Config;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.dialog.ListentingCrbtDialog;
import com.altavia.niuniumusic.download.DownloadManager;
import com.altavia.niuniumusic.fragment.internet.MusiclistFragment;
import com.altavia.niuniumusic.fragment.modle.MusicListModleFragment;
import com.altavia.niuniumusic.popup.AdMorePopupWindow;
import com.altavia.niuniumusic.popup.AddListPopupWindow;
import com.altavia.niuniumusic.popup.MorePopwindow;
import com.altavia.niuniumusic.utils.CustomShare;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.view.CircleImg;

import java.io.File;
import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 广告页面音乐列表的adapter 修改成于main页面一样
 *
 * 显示歌曲列表的
 */
public class AdMusicAdapter extends BaseAdapter {

	/**
	 * popwindowView
	 */
	private PopViewHander popViewHander;
	/**
	 * Used as the host for dialogs and sharing, and cast to FragmentActivity when a recommendation
	 * click swaps in a fragment.
	 */
	private Activity activity;
	/**
	 * Backing list for getCount and getItem; row listeners call musics.get(position) at click
	 * time, not bind time, so they read whichever list setMusics installed last.
	 */
	private ArrayList<Music> musics;
	// 播放列表
	private String tag;

	/**
	 * Inflates the row layout in getView; the constructors also make a local inflater of the same
	 * context for the footer.
	 */
	private LayoutInflater inflater;
	private Context mContext;
	private ListView listView;
	/**
	 * Besides skin colours and the current tag and music, app performs playback changes,
	 * downloads, object caching and fragment switching for this adapter.
	 */
	private MusicApplication app;// app全局管理类，获取保存一些值

	private ColorStateList csl1;
	/**
	 * csl2 and csl3 colour the name and artist of every row that is not the one currently playing.
	 */
	private ColorStateList csl2;
	private ColorStateList csl3;
	/**
	 * red and dark are passed to MyAnimationListener as the heart image for the end of the zoom
	 * animation.
	 */
	private Drawable red;
	private Drawable dark;
	/**
	 * Both animations are single shared instances, so each heart click replaces the listener on
	 * the one Animation object before starting it.
	 */
	private Animation zoommin;
	private Animation zoomout;

	/**
	 * Database access for this adapter; isDownLoad fetches its own instance rather than using this
	 * field.
	 */
	DatabaseManage musicManage;

	/**
	 * 音乐推荐
	 */
	private LinearLayout recommend_layout;
	/**
	 * Only the tags constructor assigns the recommendation views, so the recommendation branch of
	 * changeData needs an adapter built with that constructor.
	 */
	private TextView recommend_more;
	private GridView recommend_gridview;
	/**
	 * Starts empty and is refilled by the getRecommendMusicList callbacks through changData.
	 */
	RecommendMusicListAdapter rmAdapter;
	/**
	 * Only the first Tag is used; it chooses the recommendation request and the "more" target.
	 */
	private ArrayList<Tag> tags;

	/**
	 * Shared by every row: RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, and the
	 * loading drawable also stands in on failure.
	 */
	ImageOptions options;

	/**
	 * Shows "共有N首歌曲"; it is set INVISIBLE rather than GONE for an empty list, so the footer keeps
	 * its height.
	 */
	private TextView footerTV;

	/**
	 * morePopwindow serves the showPopwindow path and adMorePopupWindow the row "more" button;
	 * itemsOnClick dismisses adMorePopupWindow, so it only works after a "more" click has created
	 * one.
	 */
	MorePopwindow morePopwindow;
	AdMorePopupWindow adMorePopupWindow;

	/**
	 * mContext must be an Activity because of the getApplication cast below; each construction
	 * adds one more footer to the given ListView.
	 */
	public AdMusicAdapter(Activity activity, Context mContext, ArrayList<Music> musics, ListView listView, String tag) {
		super();

		this.tag = tag;
		this.activity = activity;
		DebugLog.systemOutPring("打开的播放列表是" + tag);
		this.musics = musics;
		inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		musicManage = DatabaseManage.getInstance(mContext);
		this.listView = listView;

		LayoutInflater inflater = LayoutInflater.from(mContext);

		String SdCardRoot = Environment.getExternalStorageDirectory().getPath()
				+ File.separatorChar;
		File file = new File(SdCardRoot
				+ Config.FilePath.MY_APP_PIC_TEMP_DIR);
		// 系统最大内存的八分之一
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		int cacheSize = maxMemory / 8;
		/**
		 * 初始化第三方框架
		 */
		options = new ImageOptions.Builder()
				.setIgnoreGif(false)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setUseMemCache(true)
				.setConfig(Bitmap.Config.RGB_565)
				.setFadeIn(true)
				.setLoadingDrawableId(R.drawable.niuniu_loading)
				.setFailureDrawableId(R.drawable.niuniu_loading).build();

		// Throws ClassCastException if mContext is not an Activity.
		app = (MusicApplication) ((Activity) mContext).getApplication();
		View footerView = inflater.inflate(R.layout.playlist_modle_fotter,
				null);
		// The footer is added before setAdapter is called by the caller's code path; ListView
		// shows it after the last row and does not count it in getCount.
		this.listView.addFooterView(footerView);
		footerTV = (TextView) footerView
				.findViewById(R.id.playlist_modle_fotter_tv);

		// For 12 songs the footer reads "共有12首歌曲"; changeData rewrites this text whenever the list
		// is replaced.
		footerTV.setText("共有" + musics.size() + "首歌曲");
		if (musics.size() == 0) {
			footerTV.setVisibility(View.INVISIBLE);
		} else {
			footerTV.setVisibility(View.VISIBLE);
		}

		// The colour state lists come from selector resources, so the text colour follows the
		// row's pressed and selected states.
		csl1 = mContext.getResources().getColorStateList(
				R.drawable.music_list_item_name_playing_selector);
		csl2 = mContext.getResources().getColorStateList(
				R.drawable.music_list_item_name_selector);
		csl3 = mContext.getResources().getColorStateList(
				R.drawable.music_list_item_artist_selector);
		red = mContext.getResources().getDrawable(R.drawable.pop_heart_red);
		dark = mContext.getResources().getDrawable(R.drawable.pop_heart_dark);
		zoommin = AnimationUtils.loadAnimation(mContext, R.anim.zoomin);
		zoomout = AnimationUtils.loadAnimation(mContext, R.anim.zoomout);

	}

	/**
	 * 歌曲和榜单的集合
	 * 
	 * @param activity
	 * @param mContext
	 * @param musics
	 * @param listView
	 * @param tag
	 * @param textView
	 * @param tags
	 */
	public AdMusicAdapter(Activity activity, Context mContext, ArrayList<Music> musics, ListView listView, String tag,
			TextView textView, ArrayList<Tag> tags) {
		// Same setup as the other constructor plus the recommendation footer views; tags must not
		// be null because its size is logged.
		super();
		this.tag = tag;
		this.activity = activity;
		DebugLog.systemOutPring("打开的播放列表是" + tag);
		this.musics = musics;
		inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		musicManage = DatabaseManage.getInstance(mContext);
		this.listView = listView;
		this.tags = tags;

		LayoutInflater inflater = LayoutInflater.from(mContext);

		String SdCardRoot = Environment.getExternalStorageDirectory().getPath()
				+ File.separatorChar;
		File file = new File(SdCardRoot
				+ Config.FilePath.MY_APP_PIC_TEMP_DIR);
		// 系统最大内存的八分之一
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		int cacheSize = maxMemory / 8;
		/**
		 * 初始化第三方框架
		 */
		options = new ImageOptions.Builder()
				.setIgnoreGif(false)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setUseMemCache(true)
				.setConfig(Bitmap.Config.RGB_565)
				.setFadeIn(true)
				.setLoadingDrawableId(R.drawable.niuniu_loading)
				.setFailureDrawableId(R.drawable.niuniu_loading).build();

		app = (MusicApplication) ((Activity) mContext).getApplication();
		View footerView = inflater.inflate(R.layout.playlist_modle_fotter,
				null);
		this.listView.addFooterView(footerView);
		footerTV = (TextView) footerView
				.findViewById(R.id.playlist_modle_fotter_tv);
		recommend_layout = (LinearLayout) footerView
				.findViewById(R.id.recommend_layout);
		recommend_more = (TextView) footerView
				.findViewById(R.id.recommend_more);
		recommend_gridview = (GridView) footerView
				.findViewById(R.id.recommend_gridview);
		// The grid adapter starts with an empty list so the grid is attached before any network
		// data arrives.
		rmAdapter = new RecommendMusicListAdapter(mContext,
				new ArrayList<Musiclist>(), recommend_gridview);
		DebugLog.systemOutPring("tags" + tags.size());
		recommend_gridview.setAdapter(rmAdapter);

		footerTV.setText("共有" + musics.size() + "首歌曲");
		if (musics.size() == 0) {
			footerTV.setVisibility(View.INVISIBLE);
		} else {
			footerTV.setVisibility(View.VISIBLE);
		}

		csl1 = mContext.getResources().getColorStateList(
				R.drawable.music_list_item_name_playing_selector);
		csl2 = mContext.getResources().getColorStateList(
				R.drawable.music_list_item_name_selector);
		csl3 = mContext.getResources().getColorStateList(
				R.drawable.music_list_item_artist_selector);
		red = mContext.getResources().getDrawable(R.drawable.pop_heart_red);
		dark = mContext.getResources().getDrawable(R.drawable.pop_heart_dark);
		zoommin = AnimationUtils.loadAnimation(mContext, R.anim.zoomin);
		zoomout = AnimationUtils.loadAnimation(mContext, R.anim.zoomout);

	}

	/**
	 * 修改成集合
	 * 
	 * @param musics
	 */
	public void setMusics(ArrayList<Music> musics) {
		if (musics != null) {
			this.musics = musics;
		} else {
			this.musics = new ArrayList<Music>();
		}

	}

	/**
	 * 更新歌曲列表，并按第一个标签加载推荐歌单
	 */
	public void changeData(ArrayList<Music> musics, ArrayList<Tag> tags) {
		// Recommendations reload only when the first tag has a non-null id and type "1"; otherwise
		// the grid keeps its previous content.
		this.tags = tags;
		if (tags != null && tags.size() > 0 && tags.get(0).getId() != null
				&& tags.get(0).getType().equals("1")) {

			/** 获取推荐歌单 */
			getRecommendMusicList(tags.get(0).getId(), 20, 1);

			// The listeners capture the tags argument of this call, so a later changeData call
			// replaces them with ones for the new first tag.
			recommend_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					app.clickJump("更多网络歌单", "标签歌单集", "更多", "跳转到"
							+ tags.get(0).getName());
					Tag tag = new Tag(tags.get(0).getId(), tags.get(0)
							.getName());
					startIntetActitiy(tag);
				}
			});
			recommend_gridview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							app.clickJump("推荐歌单网络歌单", "网络歌单", "单击", "跳转到"
									+ tags.get(0).getName() + "MusicListModleFragment");
							// With tagName empty the "local" value becomes ":" followed by the
							// music list name.
							String tagName="";
                            MusicListModleFragment musicListModleFragment = new MusicListModleFragment();
					        Bundle bundle = new Bundle();
					        bundle.putSerializable("musiclist", (Musiclist) rmAdapter.getItem(position));
					        bundle.putString("local",tagName+":"+rmAdapter.getItem(position).getMusiclistName());// 打开网络歌单
					        musicListModleFragment.setArguments(bundle);
					        // The fragment is shown in internet_main_framelayout of the host
					        // activity, replacing whatever the recommendation grid sits in.
					        if (app != null) {
								// 直接跳转
								app.showFragment((FragmentActivity) activity,
										musicListModleFragment,
										R.id.internet_main_framelayout);
							}
						}
					});

		}

		// Only when this adapter shows the list currently being played does new data affect
		// playback; otherwise the list is just replaced.
		if (tag.equals(app.getCurrentTag())) {
			/**
			 * 当前标签和正在播放的相同判断 数据全部删除为空
			 */
			if (musics.size() == 0) {
				// An emptied playing list is installed and app.initPlayMusic(tag) resets playback
				// for this tag.
				setMusics(musics);
				footerTV.setText("共有" + musics.size() + "首歌曲");
				notifyDataSetChanged();
				app.initPlayMusic(tag);
			} else {
				// 播放组为空的状态
				if (app.getMusicConut() < 1) {
					setMusics(musics);
					footerTV.setText("共有" + musics.size() + "首歌曲");
					notifyDataSetChanged();
					listView.setSelection(0);
				} else {

					/**
					 * 在新来的集合中查找正在播放的musicId，存在返回坐标，否则返回-1
					 */
					int position = app.getPositionByMusicId(app
							.getCurrentMusic().getMusicId(), musics);
					/**
					 * 当前播放组是SearchNetActivity时直接更新集合
					 */
					if (app.getCurrentTag().equals("SearchNetActivity")) {
						setMusics(musics);
						footerTV.setText("共有" + musics.size() + "首歌曲");
						notifyDataSetChanged();
					}
					/**
					 * 新来的集合中还存在正在播放的歌曲，改变当前播放组里的数据
					 * 否则从第一首开始播放这个列表
					 */
					else {
						// The playing song is gone, so playback restarts at index 0 of the new
						// list before the adapter switches to it.
						if (position == -1) {
							DebugLog.systemOutPring("现在播放的歌曲被删除了");
							app.playMusic(tag, musics, 0, null,
									null);
							setMusics(musics);
							footerTV.setText("共有" + musics.size() + "首歌曲");
							notifyDataSetChanged();
							listView.setSelection(0);
						} else {
							DebugLog.systemOutPring("改变了但是还是可以找到这首歌的");
							/**
							 * 改变了但是还是可以找到这首歌的
							 */
							app.changePlayingMusicOrder(musics, position);
							setMusics(musics);
							footerTV.setText("共有" + musics.size() + "首歌曲");
							notifyDataSetChanged();
						}
					}
				}
			}
		}
		/**
		 * 当前标签和正在播放的不同,直接更新列表
		 */
		else {
			// A list that is not the playing one is only replaced and redrawn.
			setMusics(musics);
			footerTV.setText("共有" + musics.size() + "首歌曲");
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Counts songs only; the footer is supplied by ListView itself.
		return musics.size();
	}

	@Override
	public Music getItem(int position) {
		return musics.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids are not stable when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when a
		// row is first inflated.
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ad_music_item, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.ad_list_music_name);
			holder.tvArtist = (TextView) convertView
					.findViewById(R.id.ad_list_music_artist);
			holder.moreBtn = (ImageButton) convertView
					.findViewById(R.id.ad_list_music_more_btn);
			holder.addFavoriateBtn = (ImageButton) convertView
					.findViewById(R.id.ad_list_music_favoriate);
			holder.singerPic = (CircleImg) convertView
					.findViewById(R.id.singer_pic);
			holder.ringNoti = (View) convertView
					.findViewById(R.id.ad_music_item_menu_layout);
			holder.listeninRing = (View) convertView
					.findViewById(R.id.ad_music_item_menu_listening_ring);
			holder.setingRing = (View) convertView
					.findViewById(R.id.ad_music_item_menu_seting_ring);
			holder.sendRing = (View) convertView
					.findViewById(R.id.ad_music_item_menu_send_ring);
			holder.shareRing = (View) convertView
					.findViewById(R.id.ad_music_item_menu_share_ring);
			/**
			 * 添加音乐资源在本地显示
			 */
			holder.ad_music_img = (ImageView) convertView
					.findViewById(R.id.ad_music_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// The footer visibility is recomputed on every bind so it tracks the current list size.
		if (musics.size() == 0) {
			footerTV.setVisibility(View.INVISIBLE);
		} else {
			footerTV.setVisibility(View.VISIBLE);
		}
		final Music m = getItem(position);
		// Sets the local/network/downloading marker for this song.
		isDownLoad(m, holder.ad_music_img);

		String url = m.getSingerPicDir();

		// 用tag记录已绑定的地址，避免重复加载
		if (!StringUtils.isEmpty(m.getSingerPicDir())) {
			// The singer view's tag remembers the URL it was bound to, so a recycled row already
			// showing the same URL is not reloaded while scrolling.
			if (holder.singerPic.getTag() == null
					|| !holder.singerPic.getTag().equals(url)) {
				holder.singerPic.setTag(url);
				x.image().bind(holder.singerPic, url, options, new Callback.CommonCallback<Drawable>() {
					@Override
					public void onSuccess(Drawable drawable) {

					}

					@Override
					public void onFinished() {

					}

					@Override
					public void onError(Throwable throwable, boolean b) {
					}

					@Override
					public void onCancelled(Callback.CancelledException e) {

					}
				});
			}
		} else {
			// Clearing the remembered URL makes the next row with a picture load it instead of
			// matching an old value.
			holder.singerPic.setTag("");
			x.image().bind(holder.singerPic, "", options);
		}
		holder.tvName.setText(m.getName());
		holder.tvArtist.setText("- " + m.getArtist());
		DebugLog.systemOutPring("singerPic" + m.getSingerPicDir());

		// The heart reflects the in-memory flag; the click handler below updates that flag and
		// redraws through notifyDataSetChanged.
		if (m.isFavoriate()) {
			holder.addFavoriateBtn.setImageResource(R.drawable.pop_heart_red);
		} else {
			holder.addFavoriateBtn.setImageResource(R.drawable.pop_heart_dark);
		}

		// Highlighting needs all three: a current song, this list being the playing tag, and a
		// matching music id; skin colour index 2 is used for both texts.
		if ((app.getCurrentMusic() != null) && (tag.equals(app.getCurrentTag()))
				&& (m.getMusicId().equals(app.getCurrentMusic().getMusicId()))) {
			holder.tvName.setTextColor(app.getSkinColor()[2]);
			holder.tvArtist.setTextColor(app.getSkinColor()[2]);
		} else {
			holder.tvName.setTextColor(csl2);
			holder.tvArtist.setTextColor(csl3);
		}

		/**
		 * 彩铃铃声相关监听 暂时没开放罢了！
		 */

		holder.ringNoti.setVisibility(View.GONE);
		holder.listeninRing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListentingCrbtDialog listentingCrbtDialog = new ListentingCrbtDialog(
						activity, mContext, app);
				listentingCrbtDialog.showListentingCrbtDialog(musics
						.get(position), app.getSkinColor()[1],
						0, null);

			}
		});
		holder.setingRing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListentingCrbtDialog listentingCrbtDialog = new ListentingCrbtDialog(
						activity, mContext, app);
				listentingCrbtDialog.showListentingCrbtDialog(musics
						.get(position), app.getSkinColor()[1],
						3, null);
			}
		});
		holder.sendRing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListentingCrbtDialog listentingCrbtDialog = new ListentingCrbtDialog(
						activity, mContext, app);
				listentingCrbtDialog.showListentingCrbtDialog(musics
						.get(position), app.getSkinColor()[1],
						2, null);
			}
		});
		holder.shareRing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListentingCrbtDialog listentingCrbtDialog = new ListentingCrbtDialog(
						activity, mContext, app);
				listentingCrbtDialog.showListentingCrbtDialog(musics
						.get(position), app.getSkinColor()[1],
						4, null);
			}
		});

		// The listener uses the captured position, not this tag, to identify the row.
		holder.moreBtn.setTag(position);
		holder.moreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				app.clickEvent("点击了更多", "弹出弹窗");
				// Stores the row index in the shared field that itemsOnClick reads when a popup
				// item is chosen.
				musicPosition = position;
				// A new popup is built on each click with mode 1, then told whether this song is a
				// favourite and downloaded so it can set its icons.
				adMorePopupWindow = new AdMorePopupWindow(mContext,
						itemsOnClick, 1,app);
				//这首歌
				adMorePopupWindow.isMyFavoriate(m);
				adMorePopupWindow.isDownLoad(m);
			}
		});
		holder.addFavoriateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The animation starts before the database write; the stored result then decides
				// the flag, so a failed write leaves it unchanged and notifyDataSetChanged redraws
				// the heart from it.
				if (musics.get(position).isFavoriate()) {
					v.clearAnimation();

					MyAnimationListener animationListener = new MyAnimationListener(
							(ImageButton) v, dark);
					zoomout.setAnimationListener(animationListener);
					v.startAnimation(zoomout);

					if (MusicUtil.setFavorite(mContext, musics.get(position),
							false)) {
						musics.get(position).setFavoriate(false);
					} else {
						musics.get(position).setFavoriate(true);
					}
				} else {
					v.clearAnimation();

					MyAnimationListener animationListener = new MyAnimationListener(
							(ImageButton) v, red);
					zoommin.setAnimationListener(animationListener);
					v.startAnimation(zoommin);

					if (MusicUtil.setFavorite(mContext, musics.get(position),
							true)) {
						musics.get(position).setFavoriate(true);
					} else {
						musics.get(position).setFavoriate(false);
					}
				}
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	/**
	 * Cached child views of one row, filled once per inflated row and reused on recycle.
	 */
	class ViewHolder {
		private TextView tvName;
		private TextView tvArtist;
		private ImageButton moreBtn;
		private ImageButton addFavoriateBtn;
		private CircleImg singerPic;
		private View ringNoti;
		private View listeninRing;
		private View setingRing;
		private View sendRing;
		private View shareRing;
		private ImageView ad_music_img;
	}

	/**
	 * 在按钮位置弹出歌曲操作窗口
	 * 
	 * @param btView
	 * @param musicPosition
	 */
	protected void showPopwindow(View btView, int musicPosition) {

		// hideNoti and showNoti bracket the popup's lifetime through its dismiss listener.
		hideNoti();

		View popView = View.inflate(mContext, R.layout.pop_ad_group_list_more,
				null);

		// morePopwindow must be assigned before moreBtnAddListener, because every button listener
		// dismisses it.
		morePopwindow = new MorePopwindow(mContext, listView, popView);
		morePopwindow.creatPopwindow(btView, musicPosition,
				new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {

						showNoti();
					}
				});
		moreBtnSetupView(popView);
		moreBtnAddListener(musicPosition);

	}

	/**
	 * 添加音乐资源在本地显示
	 */
	public boolean isDownLoad(Music music, ImageView ad_music_img) {
		boolean isdownLoad = false;
		DownloadManager downloadManager = DownloadManager
				.getDownloadManager(mContext);
		DatabaseManage musicManage = DatabaseManage.getInstance(mContext);
		String filePath = DownloadManager.initDownloadPath();
		String musicName = DownloadManager.getLocalMusicFileName(music);
		File fileLocalMusic = new File(filePath + musicName);
		if (fileLocalMusic.exists() == true) {
			ad_music_img.setImageResource(R.drawable.local);
			isdownLoad = true;
		} else {
			// 查询是否是本地的音乐跟文件名一致
			File file = new File(music.getMusicPath());

			if (file.exists() == true) {

				ad_music_img.setImageResource(R.drawable.local);
				isdownLoad = true;
				// 查询是否文件正在下载中
			} else {
				if (musicManage.queryDownloadInfo(music.getSongListenDir()) == null) {
					ad_music_img.setImageResource(R.drawable.net);
				} else {
					ad_music_img.setImageResource(R.drawable.loading);
					isdownLoad = true;
				}
			}

		}
		return isdownLoad;

	}

	/**
	 * 弹窗显示和关闭时的处理，暂为空
	 */
	private void showNoti() {
		
	}

	private void hideNoti() {
		
	}

	/**
	 * Holds the four action buttons of the pop_ad_group_list_more layout so moreBtnAddListener can
	 * attach to them.
	 */
	private class PopViewHander {

		private LinearLayout btnAddToSong;

		private LinearLayout btnBuyRing;

		private LinearLayout btnDownload;

		private LinearLayout btnShare;
	}

	/**
	 * Must run on the popView just inflated by showPopwindow, before listeners are added.
	 */
	private void moreBtnSetupView(View popView) {

		popViewHander = new PopViewHander();
		popViewHander.btnAddToSong = (LinearLayout) popView
				.findViewById(R.id.ad_btn_group_list_addToSong_layout);
		popViewHander.btnBuyRing = (LinearLayout) popView
				.findViewById(R.id.ad_btn_group_list_buyRing_layout);
		popViewHander.btnDownload = (LinearLayout) popView
				.findViewById(R.id.ad_btn_group_list_download_layout);
		popViewHander.btnShare = (LinearLayout) popView
				.findViewById(R.id.ad_btn_group_list_share_layout);

	}

	/**
	 * btnListener
	 *
	 */
	private void moreBtnAddListener(final int musicPosition) {
		// 歌曲操作popwindow里的添加到歌单的监听
		popViewHander.btnAddToSong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				morePopwindow.dismiss();
				Music music = musics.get(musicPosition);

				AddListPopupWindow addListPopupWindow = new AddListPopupWindow(
						app,
						mContext,
						music,
						null,
						new AddListPopupWindow.OndeleteListener() {
							@Override
							public void ondeleteMuisc() {
							}
						});
				addListPopupWindow.creatPopwindow();

			}
		});

		// 歌曲操作popwindow里的购买彩铃的监听
		popViewHander.btnBuyRing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				morePopwindow.dismiss();
				ListentingCrbtDialog listentingCrbtDialog = new ListentingCrbtDialog(
						activity, mContext, app);
				// Buying a ring from this popup opens the dialog in mode 0, while itemsOnClick
				// uses mode 1 for its buy button.
				listentingCrbtDialog.showListentingCrbtDialog(musics
								.get(musicPosition),
						app.getSkinColor()[1], 0,
						null);

			}
		});
		// 歌曲操作popwindow里的下载监听
		popViewHander.btnDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				morePopwindow.dismiss();
				Music m = musics.get(musicPosition);
				app.addDownloadTask(mContext, m);
			}
		});
		// 歌曲操作popwindow里的分享的监听
		popViewHander.btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				morePopwindow.dismiss();
				Music m = musics.get(musicPosition);
				CustomShare.showShare(activity, mContext, m.getName(), m);
			}
		});

	}

	/**
	 * -----------------------------------推荐歌单
	 * ---------------------------------------
	 */

	/**
	 * 获取前清理缓存
	 */
	public void clearMemoryCache() {
		clearRecommendMusicListCache();
	}

	/**
	 * 清理缓存
	 */
	private void clearRecommendMusicListCache() {
	}

	/**
	 * 获得推荐歌单
	 * 
	 * @param tagId
	 * @param row
	 * @param page
	 */
	private void getRecommendMusicList(String tagId, int row, final int page) {
		// The cache key joins tag id and page, e.g. tag "7", page 1 gives
		// "getRecommendMusicList_7_1"; the error and cancel callbacks read back the list saved
		// under it.
		final String key = "getRecommendMusicList" + "_" + tagId + "_" + page;
		RequestParams actionUrl = new RequestParams("http://www.musicapp.example:/awake/inter/getSongListByLabelId");
		// The labelid parameter is left out for an empty tag id; page, row and appid are always
		// sent.
		if (!StringUtils.isEmpty(tagId))
			actionUrl.addParameter("labelid", tagId);
		actionUrl.addParameter("page", page);
		actionUrl.addParameter("row", row);
		actionUrl.addParameter("appid", app.getAppId());

		DebugLog.systemOutPring("获取推荐歌单============>" + actionUrl.getUri() + actionUrl.getQueryStringParams().toString());
		// Callbacks of the xUtils HTTP get update the views, which is valid because xUtils
		// delivers them on the UI thread.
		x.http().get(actionUrl, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String str) {
				// The parsed list drops the first entry whose release id equals this adapter's
				// tag, so the open list is not recommended to itself.
				MusiclistListRes mListRes = new MusiclistListRes();
				ArrayList<Musiclist> result = mListRes.parse(str)
						.getMusiclists();

				if (result != null) {
					for (Musiclist mc : result) {
						if (tag.equals(mc.getReleaseId())) {
							// Breaking straight after remove stops the for-each loop before its
							// iterator advances again, avoiding ConcurrentModificationException.
							result.remove(mc);
							DebugLog.systemOutPring(result.toString());
							break;
						}
					}
					if (result.size() > 0) {
						// Only non-empty results are cached and shown; an empty one hides the
						// grid, and a null one leaves the grid as it was.
						app.saveObject(result, key);
						rmAdapter.changData(result);
						DebugLog.systemOutPring(result.toString());
						recommend_layout.setVisibility(View.VISIBLE);
					} else {
						recommend_layout.setVisibility(View.GONE);
					}
				}

			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				// On failure the last cached list for this key is shown, filtered the same way and
				// saved again.
				ArrayList<Musiclist> result = (ArrayList<Musiclist>) app
						.readObject(key);
				if (result != null) {
					for (Musiclist m : result) {

						if (tag.equals(m.getReleaseId())) {
							result.remove(m);
							DebugLog.systemOutPring(result.toString());
							break;
						}

					}
					if (result.size() > 0) {
						app.saveObject(result, key);
						rmAdapter.changData(result);
						DebugLog.systemOutPring(result.toString());
						recommend_layout.setVisibility(View.VISIBLE);
					} else {
						recommend_layout.setVisibility(View.GONE);
					}
				} else {

					// With no cached copy nothing is displayed and the grid keeps its current
					// visibility.
					result = new ArrayList<Musiclist>();
				}

			}

			@Override
			public void onCancelled(Callback.CancelledException e) {
				// Cancellation follows the same cache fallback as an error.
				ArrayList<Musiclist> result = (ArrayList<Musiclist>) app
						.readObject(key);
				if (result != null) {
					for (Musiclist m : result) {

						if (tag.equals(m.getReleaseId())) {
							result.remove(m);
							DebugLog.systemOutPring(result.toString());
							break;
						}

					}
					if (result.size() > 0) {
						app.saveObject(result, key);
						rmAdapter.changData(result);
						DebugLog.systemOutPring(result.toString());
						recommend_layout.setVisibility(View.VISIBLE);
					} else {
						recommend_layout.setVisibility(View.GONE);
					}
				} else {

					result = new ArrayList<Musiclist>();
				}

			}

			@Override
			public void onFinished() {

			}
		});

	}

	/**
	 * Alternative loader that fetches page params[0] of 20 lists for the first tag through
	 * app.getMusiclistList off the UI thread and fills the grid in onPostExecute, without writing
	 * the cache.
	 */
	class MusiclistAsyncTask extends
			AsyncTask<Integer, ImageView, ArrayList<Musiclist>> {

		private int pageIndex = 1;

		/**
		 * st is set when the task object is created, so the minimum delay counts from
		 * construction, not from the start of doInBackground.
		 */
		long st = System.currentTimeMillis();

		/**
		 * 保证从任务开始起至少经过time毫秒
		 */
		private void delayTask(int time) {
			// With time 500 and a fetch that ends 200 ms after st, delayTime is 300 and the thread
			// sleeps 300 ms; past 500 ms no sleep happens.
			long delayTime = time - (System.currentTimeMillis() - st);
			if (delayTime > 0) {
				try {
					Thread.sleep(delayTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected ArrayList<Musiclist> doInBackground(Integer... params) {
			ArrayList<Musiclist> result = null;
			pageIndex = params[0];

			try {
				if (app == null) {
					result = null;
					DebugLog.systemOutPring("app==null");
				} else {
					result = app.getMusiclistList(tags.get(0).getId(),
							pageIndex, 20, true);

					delayTask(500);

					if (result == null) {
						result = null;
						DebugLog.systemOutPring("result==null");
					}
				}
			} catch (AppException e) {

				// An AppException yields null, which onPostExecute ignores, leaving the grid
				// unchanged.
				result = null;
			}

			return result;

		}

		@Override
		protected void onPostExecute(ArrayList<Musiclist> result) {
			super.onPostExecute(result);

			// Same self-removal and show/hide rule as the HTTP callbacks.
			if (result != null) {
				for (Musiclist mc : result) {
					if (tag.equals(mc.getReleaseId())) {
						result.remove(mc);
						DebugLog.systemOutPring(result.toString());
						break;
					}
				}
				if (result.size() > 0) {
					rmAdapter.changData(result);
					DebugLog.systemOutPring(result.toString());
					recommend_layout.setVisibility(View.VISIBLE);
				} else {
					recommend_layout.setVisibility(View.GONE);
				}
			}

		}
	}

	/**
	 * Opens the music list fragment for the given label with "local" set to "歌单标签", inside the
	 * same frame layout as recommendation clicks.
	 */
	private void startIntetActitiy(Tag l) {

		Bundle bundle = new Bundle();
		bundle.putSerializable("Label", l);
		bundle.putString("local", "歌单标签");//打开网络歌单
		 MusiclistFragment musiclistFragment = new MusiclistFragment();
		 musiclistFragment.setArguments(bundle);
		 app.showFragment((FragmentActivity) activity,musiclistFragment, R.id.internet_main_framelayout);
	}
	
	/**
	 * Safe to call before any popup exists because of the null check.
	 */
	public void popWindowDismiss(){
		if(morePopwindow != null){
			morePopwindow.dismiss();
		}
	}
	/**
	 * Index of the song the "more" popup was opened for; it stays 0 until a "more" button is
	 * pressed.
	 */
	private int musicPosition = 0;
	/**
	 * Dismisses the popup first, then dispatches on the clicked view id; each branch logs a click
	 * event and acts on musics.get(musicPosition).
	 */
	public View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			adMorePopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.add_to_song_pic:
				Music music = musics.get(musicPosition);
				app.clickEvent("添加到歌单","添加到歌单"+music.getName());
				AddListPopupWindow addListPopupWindow = new AddListPopupWindow(
						app, mContext, music, null,
						new AddListPopupWindow.OndeleteListener() {
							@Override
							public void ondeleteMuisc() {
							}
						});
				addListPopupWindow.creatPopwindow();
				
				break;
			/** 下载 */
			case R.id.ad_download:
				Music m = musics.get(musicPosition);
				app.clickEvent("下载","下载"+m.getName());
				app.addDownloadTask(mContext, m);
				break;
			/** 分享 */
			case R.id.ad_share:
					Music m_share = musics.get(musicPosition);
					app.clickEvent("分享","分享"+m_share.getName());
					CustomShare.showShare(activity, mContext,
							m_share.getName(), m_share);
				break;
			/** 我的最爱 */
			case R.id.ad_favoriate:
				app.clickEvent("我的最爱", "添加我的最爱/取消我的最爱" +musics.get(musicPosition).getName());
				isFavoriate(musicPosition);
				break;
			/** 购买彩铃 */
			case R.id.ad_buy_ring:
					app.clickEvent("购买彩铃", "购买彩铃" +musics.get(musicPosition).getName());
					ListentingCrbtDialog listentingCrbtDialog = new ListentingCrbtDialog(
							activity, mContext, app);
					// Ring dialog modes here are 1 for buy, 3 for setting, 4 for sharing and 2 for
					// giving.
					listentingCrbtDialog.showListentingCrbtDialog(musics
							.get(musicPosition), app.getSkinColor()[1],
							1, null);
				
				break;
			/** 设置铃声 */
			case R.id.ad_setting_ring:
					app.clickEvent("设置铃声", "设置铃声" +musics.get(musicPosition).getName());
					ListentingCrbtDialog listentingCrbtDialog1 = new ListentingCrbtDialog(
							activity, mContext, app);
					listentingCrbtDialog1.showListentingCrbtDialog(musics
							.get(musicPosition), app.getSkinColor()[1],
							3, null);
				
				break;
			/** 分享铃声 */
			case R.id.ad_share_ring:
					app.clickEvent("分享铃声", "分享铃声" +musics.get(musicPosition).getName());
					ListentingCrbtDialog listentingCrbtDialog2 = new ListentingCrbtDialog(
							activity, mContext, app);
					listentingCrbtDialog2.showListentingCrbtDialog(musics
							.get(musicPosition), app.getSkinColor()[1],
							4, null);
				
				break;
			/** 赠送彩铃 */
			case R.id.ad_give_ring:
				app.clickEvent("赠送彩铃", "赠送彩铃" +musics.get(musicPosition).getName());
				ListentingCrbtDialog listentingCrbtDialog3 = new ListentingCrbtDialog(
						activity, mContext, app);
				listentingCrbtDialog3.showListentingCrbtDialog(musics
						.get(musicPosition), app.getSkinColor()[1],
						2, null);
				break;
			/** 取消 */
			case R.id.ad_cancel:
				app.clickEvent("取消", "关闭弹窗");
				// dismiss is called a second time here, after the one at the top of the handler.
				adMorePopupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 *  我的最爱click
	 * @param index
	 */
	private void isFavoriate(int index){
		if (musics.get(index).isFavoriate()) {
			if (MusicUtil.setFavorite(mContext,
					musics.get(index), false)) {
				musics.get(index).setFavoriate(false);
				adMorePopupWindow.getAd_favoriate().setImageResource(
						R.drawable.ad_favoriate);
				CustomToast.showToast(mContext,
						"取消收藏", 3000);
			} else {
				musics.get(index).setFavoriate(true);
				adMorePopupWindow.getAd_favoriate().setImageResource(
						R.drawable.ad_my_favoriate);
				CustomToast.showToast(mContext,
						"取消收藏失败", 3000);
				
			}
		} else {
			if (MusicUtil.setFavorite(mContext,
					musics.get(index), true)) {
				musics.get(index).setFavoriate(true);
				adMorePopupWindow.getAd_favoriate().setImageResource(
						R.drawable.ad_my_favoriate);
				CustomToast.showToast(mContext,
						"收藏成功", 3000);
			} else {
				musics.get(index).setFavoriate(false);
				adMorePopupWindow.getAd_favoriate().setImageResource(
						R.drawable.ad_favoriate);
				CustomToast.showToast(mContext,
						"收藏失败", 3000);
			}
		}
		notifyDataSetChanged();
	}

}
