/*
 * Builds the featured tab page: a looping banner carousel with a dot indicator, plus grids of
 * recommended charts, song lists, videos and special or listen-book items. onCreateView finds the
 * views, creates the adapters over empty lists and wires the listeners. The five requests fire
 * only when the view exists and the page is visible, as tracked by isInit, isShow and isData. Each
 * request parses into its field on success, falls back to the copy cached through app.readObject
 * on error or cancel, then in onFinished saves the list and hands it to its adapter. A Timer posts
 * to mHandler every four seconds to advance the carousel, and item clicks either open a detail
 * fragment in the main frame layout or ask the host activity through IComu to switch tabs.
 */
package com.altavia.niuniumusic.fragment.viewpager.nns;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.BannerAdapter;
import com.altavia.niuniumusic.adapter.ListenerBookAdapter;
import com.altavia.niuniumusic.adapter.NewAdAdapter;
import com.altavia.niuniumusic.adapter.SpecialAdapter;
import com.altavia.niuniumusic.adapter.gridview.ChoiceChartAdapter;
import com.altavia.niuniumusic.adapter.gridview.ChoiceMusiclistAdapter;
import com.altavia.niuniumusic.adapter.gridview.VideoAdapter;
import com.altavia.niuniumusic.api.IComu;
import com.altavia.niuniumusic.bean.Banner;
import com.altavia.niuniumusic.bean.BannerRes;
import com.altavia.niuniumusic.bean.Chart;
import com.altavia.niuniumusic.bean.ChartListRes;
import com.altavia.niuniumusic.bean.ListenerBook;
import com.altavia.niuniumusic.bean.Musiclist;
import com.altavia.niuniumusic.bean.MusiclistListRes;
import com.altavia.niuniumusic.bean.Special;
import com.altavia.niuniumusic.bean.SpecialRes;
import com.altavia.niuniumusic.bean.Video;
import com.altavia.niuniumusic.bean.VideoRes;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.fragment.internet.AlbumFragment;
import com.altavia.niuniumusic.fragment.modle.ChartListModleFragment;
import com.altavia.niuniumusic.fragment.modle.ListenerBookDetailsFragment;
import com.altavia.niuniumusic.fragment.modle.MusicListModleFragment;
import com.altavia.niuniumusic.fragment.modle.SingerModleFragment;
import com.altavia.niuniumusic.fragment.modle.SpecialDetailsFragment;
import com.altavia.niuniumusic.fragment.modle.VideoDetailsFragment;
import com.altavia.niuniumusic.fragment.viewpager.NNSFragment;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.view.BannerViewPager;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NNSChoiceFragment extends Fragment implements View.OnClickListener {

	private View mRootView;
	private Context mContext;
	private IWXAPI iwxapi;
	private MusicApplication app;
	/**
	 * isInit becomes true at the end of onCreateView, isData once a load has started, and isShow
	 * mirrors the latest visibility hint; together they make the automatic load happen once, only
	 * after the views exist and the page is shown.
	 */
	private boolean isInit;
	private boolean isData;
	private boolean isShow;

	private BannerViewPager mViewPager;
	private ViewGroup mPointsViewGroup = null;
	/**
	 * Holds one dot per real banner, banners.size() - 2, because the banner list carries an extra
	 * wrap-around copy at each end.
	 */
	private ImageView[] mPointViews = null;
	private GridView nnMusicGridView, songListGridView, choiceVideoGridView;
	private GridView specialListView;
	private BannerAdapter bannerAdapter;
	private ChoiceChartAdapter choiceChartAdapter;
	private ChoiceMusiclistAdapter choiceMusiclistAdapter;
	private VideoAdapter videoAdapter;
	private SpecialAdapter specialAdapter;
	private NewAdAdapter advAdapter;
	private ListenerBookAdapter bookAdapter;

	private SwipeRefreshLayout swip;
	private RelativeLayout choice_nnmusic_rink_layout,
			choice_songlist_recommend_layout, choice_video_layout,
			choice_special_layout;
	private RelativeLayout single_layout, mv_layout, album_layout;
	private LinearLayout recommend_layout;
	private TextView nnMusicRingText, songListRecommendText, choiceVideoText,
			specialText;
	private TextView singleText, mvText, albumText;
	private ImageButton choice_nnmusic_rink_more,
			choice_songlist_recommend_more, choice_video_more,
			choice_special_more;

	private NNSFragment nnsFragment;

	/**
	 * Callbacks replace these lists wholesale instead of mutating them, so each new list reaches
	 * its adapter only through the changDate/changData/changeData calls.
	 */
	private ArrayList<Banner> banners;
	private ArrayList<Chart> charts;
	private ArrayList<Musiclist> musiclists;
	private ArrayList<Video> videos;
	private ArrayList<Special> specials;
	private ArrayList<ListenerBook> books;
	private IComu comu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: initView must fill the view fields before setSkin and initData touch
		// them, and initData must create the adapters before onResume and the request callbacks
		// use them.
		app = (MusicApplication) getActivity().getApplication();
		mContext = getActivity();

		mRootView = inflater.inflate(R.layout.nns_choice_fragment, null);
		iwxapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
		iwxapi.registerApp("YOUR_WECHAT_APP_ID");
		initView();
		initFont();
		setSkin(app);
		initData();
		addListener();
		// A sticky registration delivers the last sticky Message posted on the default bus right
		// away, so a skin change made before this page existed is still applied.
		EventBus.getDefault().registerSticky(this);
		// Set last, so a visibility hint that arrives during creation cannot start a load against
		// views that are not ready yet.
		isInit = true;
		return mRootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The pager may call this before onCreateView; then only isShow is recorded, and the
		// getAdDate call inside initData performs the first load. Later hints load only if nothing
		// was loaded yet, so swiping back and forth does not reload; pull-to-refresh is the only
		// way to reload.
		isShow = isVisibleToUser;
		if (isInit && !isData && isShow) {
			getAdDate();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the listed adapters and re-applies the skin, since the background style may have
		// changed while another screen was in front; this needs onCreateView to have created every
		// adapter.
		bannerAdapter.notifyDataSetChanged();
		choiceChartAdapter.notifyDataSetChanged();
		choiceMusiclistAdapter.notifyDataSetChanged();
		videoAdapter.notifyDataSetChanged();
		bookAdapter.notifyDataSetChanged();
		setSkin(app);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters from the bus and cancels the carousel timer, so no skin events or timer
		// ticks reach this fragment's views after they are gone.
		EventBus.getDefault().unregister(this);
		stopTimer();
	}

	public void setNnsFragment(NNSFragment nnsFragment) {
		this.nnsFragment = nnsFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement IComu; otherwise this cast throws ClassCastException on
		// attach.
		comu = (IComu) activity;
	}

	/**
	 * 为控件加载监听器
	 */
	private void addListener() {
		// The three shortcut tiles: singers and albums open a fragment in the main frame layout,
		// while the MV tile asks the host for tab 4, the same tab the video "more" button selects.
		single_layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SingerModleFragment musicListModleFragment = new SingerModleFragment();
				app.showFragment(getActivity(), musicListModleFragment,
						R.id.internet_main_framelayout);
			}
		});

		mv_layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				comu.select(4);
			}
		});

		album_layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AlbumFragment albumFragment = new AlbumFragment();
				app.showFragment(getActivity(), albumFragment,
						R.id.internet_main_framelayout);
			}
		});

		// 点击进入榜单详情
		nnMusicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("Chart", (Serializable) parent.getItemAtPosition(position));
				// The "local" tag encodes the grid position, so the third chart (position 2) gets
				// "1_1_2".
				bundle.putString("local", "1_1_" + position);
				ChartListModleFragment chartListModleFragment = new ChartListModleFragment();
				chartListModleFragment.setArguments(bundle);
				app.showFragment(getActivity(), chartListModleFragment,
						R.id.internet_main_framelayout);
			}
		});
		songListGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Musiclist musiclist = (Musiclist) parent.getItemAtPosition(position);
				MusicListModleFragment musicListModleFragment = new MusicListModleFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("musiclist", musiclist);
				// The "local" tag is the song list's tag, a colon and its name; for example, tag 5
				// and name "Rock" give "5:Rock".
				bundle.putString("local", String.valueOf(musiclist.getTag())
						+ ":"
						+ musiclist.getMusiclistName());
				musicListModleFragment.setArguments(bundle);
				if (app != null) {
					app.showFragment(getActivity(), musicListModleFragment,
							R.id.internet_main_framelayout);
				}
			}
		});
		choiceVideoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the video from the videos field by position rather than from the adapter,
				// so the field must hold the same list that was last given to videoAdapter.
				Video video = videos.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("video", video);
				VideoDetailsFragment videoDetailsFragment = new VideoDetailsFragment();
				videoDetailsFragment.setArguments(bundle);
				app.showFragment(getActivity(), videoDetailsFragment,
						R.id.internet_main_framelayout);
			}
		});

		specialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Special special = (Special) parent.getItemAtPosition(position);
				// getType() must be non-null. Type "1" is turned into a ListenerBook, using
				// picPath for both the large and the small picture, and opens the book details;
				// type "2" opens the special details; any other type does nothing.
				if (special.getType().equals("1")) {
					ListenerBook book = new ListenerBook();
					book.setId(special.getSpecialId());
					book.setContext(special.getContext());
					book.setName(special.getSpecialTitle());
					book.setPicPath(special.getPicPath());
					book.setPicPathSmall((special.getPicPath()));
					Bundle args = new Bundle();
					args.putSerializable("book", book);
					ListenerBookDetailsFragment detailsFragment = new ListenerBookDetailsFragment();
					detailsFragment.setArguments(args);
					app.showFragment(getActivity(), detailsFragment,
							R.id.internet_main_framelayout);
				} else if (special.getType().equals("2")) {
					Bundle args = new Bundle();
					args.putSerializable("special", special);
					SpecialDetailsFragment specialDetailsFragment = new SpecialDetailsFragment();
					specialDetailsFragment.setArguments(args);
					app.showFragment(getActivity(), specialDetailsFragment,
							R.id.internet_main_framelayout);
				}
			}
		});

		swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The spinner is hidden after three seconds and only then is getAdDate called,
				// which reloads only while isShow is true; the new Handler is bound to the main
				// thread this callback runs on.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						swip.setRefreshing(false);
						getAdDate();
					}
				}, 3000);
			}
		});
		mViewPager.setSwipListner(new BannerViewPager.onSwipListner() {
			@Override
			public void onKeydown(MotionEvent ev) {
				// While a finger is down or moving on the banner, pull-to-refresh is disabled so
				// the vertical swipe gesture cannot take over the horizontal drag, and mIsSwitched
				// makes the next timer tick skip one auto-advance; up or cancel re-enables
				// refresh.
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					swip.setEnabled(false);
					mIsSwitched = true;
					DebugLog.systemOutPring("ACTION_DOWN");
					break;

				case MotionEvent.ACTION_UP:
					swip.setEnabled(true);
					mIsSwitched = false;
					DebugLog.systemOutPring("ACTION_UP");
					break;
				case MotionEvent.ACTION_MOVE:
					swip.setEnabled(false);
					mIsSwitched = true;
					DebugLog.systemOutPring("ACTION_MOVE");
					break;
				case MotionEvent.ACTION_CANCEL:
					swip.setEnabled(true);
					mIsSwitched = false;
					DebugLog.systemOutPring("ACTION_CANCEL");
					break;
				}
				DebugLog.systemOutPring("" + ev.getAction());

			}
		});
		// The four "more" buttons share onClick below, which maps each button id to a tab index.
		choice_nnmusic_rink_more.setOnClickListener(this);
		choice_songlist_recommend_more.setOnClickListener(this);
		choice_video_more.setOnClickListener(this);
		choice_special_more.setOnClickListener(this);
	}

	private void initFont() {

	}

	/**
	 * 设置换肤效果
	 */
	private void setSkin(MusicApplication mAp) {
		// Style 0 gives white panels with dark grey text; any other value gives translucent dark
		// panels (alpha 0x2E) with white text. The style is read from the app field, and
		// getSkinColor() must return at least two entries because index 1 colours the refresh
		// spinner.
		int style = app.getBackgroundImageStyle();
		if (style == 0) {
			choice_nnmusic_rink_layout
					.setBackgroundColor(Color.parseColor("#ffffff"));
			choice_songlist_recommend_layout.setBackgroundColor(Color
					.parseColor("#ffffff"));
			choice_video_layout
					.setBackgroundColor(Color.parseColor("#ffffff"));
			choice_special_layout.setBackgroundColor(Color.parseColor("#ffffff"));
			recommend_layout.setBackgroundColor(Color.parseColor("#ffffff"));
			nnMusicRingText.setTextColor(Color.parseColor("#333333"));
			songListRecommendText.setTextColor(Color.parseColor("#333333"));
			choiceVideoText.setTextColor(Color.parseColor("#333333"));
			specialText.setTextColor(Color.parseColor("#333333"));
			singleText.setTextColor(Color.parseColor("#333333"));
			mvText.setTextColor(Color.parseColor("#333333"));
			albumText.setTextColor(Color.parseColor("#333333"));
		} else {
			choice_nnmusic_rink_layout
					.setBackgroundColor(Color.parseColor("#2E000000"));
			choice_songlist_recommend_layout.setBackgroundColor(Color.parseColor("#2E000000"));
			choice_video_layout
					.setBackgroundColor(Color.parseColor("#2E000000"));
			choice_special_layout.setBackgroundColor(Color.parseColor("#2E000000"));
			recommend_layout.setBackgroundColor(Color.parseColor("#2E000000"));
			nnMusicRingText.setTextColor(Color.parseColor("#ffffff"));
			songListRecommendText.setTextColor(Color.parseColor("#ffffff"));
			choiceVideoText.setTextColor(Color.parseColor("#ffffff"));
			specialText.setTextColor(Color.parseColor("#ffffff"));
			singleText.setTextColor(Color.parseColor("#ffffff"));
			mvText.setTextColor(Color.parseColor("#ffffff"));
			albumText.setTextColor(Color.parseColor("#ffffff"));
		}
		swip.setColorSchemeColors(app.getSkinColor()[1]);
	}

	/**
	 * 初始化视图, 并加载数据
	 */
	private void initData() {
		mViewPager.setFocusable(true);
		// Keeps up to ten pages on each side of the current banner alive, so pages are not rebuilt
		// while the carousel loops.
		mViewPager.setOffscreenPageLimit(10);
		banners = new ArrayList<Banner>();
		charts = new ArrayList<Chart>();
		musiclists = new ArrayList<Musiclist>();
		videos = new ArrayList<Video>();
		specials = new ArrayList<Special>();
		books = new ArrayList<ListenerBook>();
		// Runs before the adapters exist, which works because the HTTP results arrive
		// asynchronously and later; if the page is not visible yet, this does nothing.
		getAdDate();
		bannerAdapter = new BannerAdapter(mContext, banners, app);
		mViewPager.setAdapter(bannerAdapter);
		choiceChartAdapter = new ChoiceChartAdapter(app, mContext, charts);
		choiceMusiclistAdapter = new ChoiceMusiclistAdapter(app, mContext,
				musiclists);

		videoAdapter = new VideoAdapter(app, mContext, videos);
		specialAdapter = new SpecialAdapter(app, mContext, specials);
		bookAdapter = new ListenerBookAdapter(app, mContext, books);
		nnMusicGridView.setAdapter(choiceChartAdapter);
		songListGridView.setAdapter(choiceMusiclistAdapter);
		choiceVideoGridView.setAdapter(videoAdapter);
		specialListView.setAdapter(specialAdapter);
	}

	/**
	 * 从本地或者网络获取banner 榜单 歌单 视频 专栏列表
	 */
	private void getAdDate() {
		// isData is set only when a load actually starts. The five requests run independently,
		// with no ordering between them, and the null label makes the chart request omit labelid.
		if (isShow) {
			isData = true;
			getIndexBanner();
			getRecommendChart(null);
			getRecommendMusicList();
			getRecommendVideo();
			getRecommendSpecials();
		}
	}

	/**
	 * 初始化视图组件
	 */
	private void initView() {
		swip = (SwipeRefreshLayout) mRootView.findViewById(R.id.swip);
		// Colours the refresh spinner early from the skin; setSkin sets it again later.
		swip.setColorSchemeColors(app.getSkinColor()[1]);
		swip.setRefreshing(false);

		mViewPager = (BannerViewPager) mRootView.findViewById(R.id.advert_pager);
		mPointsViewGroup = (ViewGroup) mRootView
				.findViewById(R.id.just_use_for_widget_view3pagers_PointsLayout);
		nnMusicGridView = (GridView) mRootView
				.findViewById(R.id.choice_nnmusic_rink_gridview);
		songListGridView = (GridView) mRootView
				.findViewById(R.id.choice_songlist_recommend_gridview);
		choiceVideoGridView = (GridView) mRootView
				.findViewById(R.id.choice_video_gridview);
		specialListView = (GridView) mRootView
				.findViewById(R.id.choice_special_listview);
		choice_nnmusic_rink_layout = (RelativeLayout) mRootView
				.findViewById(R.id.choice_nnmusic_rink_layout);
		choice_songlist_recommend_layout = (RelativeLayout) mRootView
				.findViewById(R.id.choice_songlist_recommend_layout);
		choice_video_layout = (RelativeLayout) mRootView
				.findViewById(R.id.choice_video_layout);
		choice_special_layout = (RelativeLayout) mRootView
				.findViewById(R.id.choice_special_layout);

		single_layout = (RelativeLayout) mRootView
				.findViewById(R.id.single_layout);
		mv_layout = (RelativeLayout) mRootView.findViewById(R.id.mv_layout);
		album_layout = (RelativeLayout) mRootView
				.findViewById(R.id.album_layout);
		recommend_layout = (LinearLayout) mRootView
				.findViewById(R.id.recommend_layout);
		
		
		nnMusicRingText = (TextView) mRootView
				.findViewById(R.id.choice_nnmusic_rink_text);
		songListRecommendText = (TextView) mRootView
				.findViewById(R.id.choice_songlist_recommend_text);
		choiceVideoText = (TextView) mRootView
				.findViewById(R.id.choice_video_text);
		specialText = (TextView) mRootView.findViewById(R.id.choice_special_text);

		singleText = (TextView) mRootView.findViewById(R.id.single_text);
		mvText = (TextView) mRootView.findViewById(R.id.mv_text);
		albumText = (TextView) mRootView.findViewById(R.id.album_text);

		choice_nnmusic_rink_more = (ImageButton) mRootView
				.findViewById(R.id.choice_nnmusic_rink_more);
		choice_songlist_recommend_more = (ImageButton) mRootView
				.findViewById(R.id.choice_songlist_recommend_more);
		choice_video_more = (ImageButton) mRootView
				.findViewById(R.id.choice_video_more);
		choice_special_more = (ImageButton) mRootView
				.findViewById(R.id.choice_special_more);
	}

	/*************************************************************************************************
	 * 广告轮播页的逻辑开发
	 ************************************************************************************************/

	/**
	 * 初始化小圆点的指示器
	 */
	private void initAudoPoint() {
		// Stops any running timer first so a reload never leaves two timers ticking. The dot count
		// is banners.size() - 2; for example, five server banners padded to seven entries give
		// five dots. Callers only get here with at least three entries, which means at least one
		// dot.
		stopTimer();
		mPointsViewGroup.removeAllViews();
		mPointViews = new ImageView[banners.size() - 2];
		for (int i = 0; i < banners.size() - 2; i++) { // 小圆点的数量与图片数量一样
														// count - 2
			ImageView imageView = new ImageView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0f);
			lp.setMargins(10, 0, 10, 0);
			imageView.setLayoutParams(lp);

			mPointViews[i] = imageView;
			if (i == 0) {
				mPointViews[i].setBackgroundResource(R.drawable.page_sel);
			} else {
				mPointViews[i].setBackgroundResource(R.drawable.page_nosel);
			}
			mPointsViewGroup.addView(mPointViews[i]);
		}

		// Index 1 is the first real banner, since index 0 is the copy of the last one.
		mViewPager.setCurrentItem(1);
		// Removes the previous listener, so repeated loads do not stack several listeners on the
		// pager.
		if (mPageChangeListener != null) {
			mViewPager.removeOnPageChangeListener(mPageChangeListener);
		}
		mPageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mPointViews == null || mPointViews.length == 0) {
					return;
				}

				// Maps a page to its dot: page 0, the copy of the last banner, lights the last
				// dot; page size-1, the copy of the first, lights dot 0; any other page p lights
				// dot p-1. With seven entries, page 3 lights dot 2.
				if (position == 0) {
					for (int i = 0; i < mPointViews.length; i++) {
						mPointViews[mPointViews.length - 1]
								.setBackgroundResource(R.drawable.page_sel);
						if ((mPointViews.length - 1) != i) {
							mPointViews[i]
									.setBackgroundResource(R.drawable.page_nosel);
						}
					}
				} else if (position == banners.size() - 1) {
					for (int i = 0; i < mPointViews.length; i++) {
						mPointViews[0].setBackgroundResource(R.drawable.page_sel);
						if (i != 0) {
							mPointViews[i].setBackgroundResource(R.drawable.page_nosel);
						}
					}
				} else {
					for (int i = 0; i < mPointViews.length; i++) {
						mPointViews[position - 1]
								.setBackgroundResource(R.drawable.page_sel);
						if ((position - 1) != i) {
							mPointViews[i].setBackgroundResource(R.drawable.page_nosel);
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Once a scroll settles on a wrap copy, this jumps without animation to its real
				// twin: index 0 goes to size-2 and size-1 goes to 1. With seven entries, 0 becomes
				// 5 and 6 becomes 1, which makes the loop look endless.
				if (positionOffset == 0) {
					// 如果是第一个，立即切换成倒数第2个
					if (mViewPager.getCurrentItem() == 0) {
						mViewPager.setCurrentItem(banners.size() - 2, false);
					}// 如果是最后一个，立即切换成第2个
					else if (mViewPager.getCurrentItem() == banners.size() - 1) {
						mViewPager.setCurrentItem(1, false);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		};
		mViewPager.addOnPageChangeListener(mPageChangeListener);
		startTimer();
	}

	/**
	 * 每4秒发送一次轮播消息
	 */
	private void startTimer() {
		// The daemon Timer runs its task on a background thread, so it only posts TOAST_MSG_TIMER
		// and mHandler changes the page on the main thread. The first tick comes after four
		// seconds, then one every four seconds.
		mTimer = new Timer(true);
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(TOAST_MSG_TIMER);
			}
		}, 4000, 4000);
	}

	private void stopTimer() {
		if (mTimer != null) {
			// The cancelled Timer stays referenced; calling cancel again has no effect, and
			// startTimer always creates a fresh Timer.
			mTimer.cancel();
		}
	}

	/**
	 * 自动轮播的计时器与消息处理
	 * */
	private final int TOAST_MSG_TIMER = 0;
	/**
	 * Set by banner touches; the next timer tick consumes it and skips one auto-advance, so the
	 * carousel does not jump under the user's finger.
	 */
	private boolean mIsSwitched = false;
	private Timer mTimer = null;
	private ViewPager.OnPageChangeListener mPageChangeListener = null;
	/**
	 * Created in a field initializer, so it binds to the looper of the thread that builds the
	 * fragment, and timer messages are handled there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TOAST_MSG_TIMER:

				if (mIsSwitched) {
					mIsSwitched = false;
					break;
				}

				int cur = mViewPager.getCurrentItem();
				// Fewer than two entries means there is nothing to rotate.
				if (banners == null || banners.size() < 2) {
					return;
				}
				// Advances with animation up to the last real banner at size-2, then jumps without
				// animation back to 1. With seven entries the order is 1→2→3→4→5, then 1; the
				// trailing copy at index 6 is reached only by a manual swipe.
				if (cur < banners.size() - 2) {
					cur++;
					mViewPager.setCurrentItem(cur, true);
				} else {
					cur = 1;
					mViewPager.setCurrentItem(cur, false);
				}
				break;
			}
		}
	};

	/*************************************************************************************************
	 * 获取本地或者网络上面的数据内容
	 ************************************************************************************************/
	/**
	 * 获取应用首页Banner
	 */
	private void getIndexBanner() {
		String urlString = "http://api.example/awake/inter/getBannerByIndexAction";
		RequestParams params = new RequestParams(urlString);
		// Like every request below, this sends the application id taken from app.getAppId().
		params.addParameter("appid", app.getAppId());
		DebugLog.systemOutPring("获取精选Banner========》" + params.getUri()
				+ params.getQueryStringParams().toString());
		x.http().get(params, new CommonCallback<String>() {

			@SuppressWarnings("unchecked")
			@Override
			public void onCancelled(CancelledException arg0) {
				// On cancel or error the cached list is used; it was saved already padded, so it
				// needs no further wrapping.
				banners = (ArrayList<Banner>) app.readObject("getIndexBanners");
				if (banners == null) {
					banners = new ArrayList<Banner>();
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				banners = (ArrayList<Banner>) app.readObject("getIndexBanners");
				if (banners == null) {
					banners = new ArrayList<Banner>();
				}
			}

			@Override
			public void onFinished() {
				// In xUtils, onFinished runs after whichever of onSuccess, onError or onCancelled
				// fired. Three or more entries means at least one real banner; only then is the
				// list cached, shown and the dots rebuilt, otherwise the previous carousel stays.
				if (banners != null && banners.size() >= 3) {
					app.saveObject(banners, "getIndexBanners");
					bannerAdapter.changDate(banners);
					initAudoPoint();
				}

			}

			@Override
			public void onSuccess(String arg0) {
				BannerRes bannerRes = new BannerRes();
				ArrayList<Banner> ad = bannerRes.parse(arg0).getBanners();
				// Pads the list as [last, all banners..., first] so the pager can loop: server
				// banners A,B,C become C,A,B,C,A. An empty or null result leaves banners
				// unchanged.
				if (ad != null && ad.size() > 0) {
					ArrayList<Banner> nad = new ArrayList<Banner>();
					nad.add(ad.get(ad.size() - 1));
					for (Banner advert : ad) {
						nad.add(advert);
					}
					nad.add(ad.get(0));
					banners = new ArrayList<Banner>(nad);
				}

			}

		});
	}

	/**
	 * 获取推荐的 榜 单
	 */
	private void getRecommendChart(String labelId) {
		String urlString = "http://api.example/awake/inter/getBangListByNoRecommend";
		RequestParams params = new RequestParams(urlString);
		if (!StringUtils.isEmpty(labelId)) {
			params.addParameter("labelid", labelId);
		}
		params.addParameter("appid", app.getAppId());
		// Requests the first page of three charts; a blank labelId is left out of the query
		// entirely.
		params.addParameter("row", 3);
		params.addParameter("page", 1);
		DebugLog.systemOutPring("获取精选榜单========》" + params.getUri()
				+ params.getQueryStringParams().toString());
		x.http().get(params, new CommonCallback<String>() {

			@SuppressWarnings("unchecked")
			@Override
			public void onCancelled(CancelledException arg0) {
				charts = (ArrayList<Chart>) app.readObject("getRecommendCharts");
				if (charts == null) {
					charts = new ArrayList<Chart>();
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				charts = (ArrayList<Chart>) app.readObject("getRecommendCharts");
				if (charts == null) {
					charts = new ArrayList<Chart>();
				}
			}

			@Override
			public void onFinished() {
				// Only a non-empty result is cached and shown, so an empty or null parse keeps the
				// previous charts in the grid and in the cache.
				if (charts != null && charts.size() > 0) {
					app.saveObject(charts, "getRecommendCharts");
					choiceChartAdapter.changData(charts);
				}

			}

			@Override
			public void onSuccess(String arg0) {
				ChartListRes chartListRes = new ChartListRes();
				charts = chartListRes.parse(arg0).getCharts();
			}

		});
	}

	/**
	 * 获取系统推荐的 歌 单
	 */
	private void getRecommendMusicList() {
		String urlString = "http://api.example/awake/inter/getSongListByRecommend";
		RequestParams params = new RequestParams(urlString);
		params.addParameter("appid", app.getAppId());
		// Requests the first page of three recommended song lists; the callbacks mirror the chart
		// request, with the cache key getRecommendMusicList.
		params.addParameter("row", 3);
		params.addParameter("page", 1);
		DebugLog.systemOutPring("获取精选歌单========》" + params.getUri()
				+ params.getQueryStringParams().toString());
		x.http().get(params, new CommonCallback<String>() {

			@SuppressWarnings("unchecked")
			@Override
			public void onCancelled(CancelledException arg0) {
				musiclists = (ArrayList<Musiclist>) app.readObject("getRecommendMusicList");
				if (musiclists == null) {
					musiclists = new ArrayList<Musiclist>();
				}
				
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				musiclists = (ArrayList<Musiclist>) app.readObject("getRecommendMusicList");
				if (musiclists == null) {
					musiclists = new ArrayList<Musiclist>();
				}
				
			}

			@Override
			public void onFinished() {
				if (musiclists != null && musiclists.size() > 0) {
					app.saveObject(musiclists, "getRecommendMusicList");
					choiceMusiclistAdapter.changData(musiclists);
				}

			}

			@Override
			public void onSuccess(String arg0) {
				MusiclistListRes musiclistListRes = new MusiclistListRes();
				musiclists = musiclistListRes.parse(arg0).getMusiclists();
			}

		});
	}

	/**
	 * 获取推荐的视频
	 */
	public void getRecommendVideo() {
		String urlString = "http://api.example/awake/inter/getVideosForMobAction";
		RequestParams params = new RequestParams(urlString);
		params.addParameter("appid", app.getAppId());
		// Asks for four recommended videos on page 1; note that the key here is "rows", not "row".
		params.addParameter("rows", 4);
		params.addParameter("page", 1);
		params.addParameter("recommend", 1);
		DebugLog.systemOutPring("获取精选视频========》" + params.getUri()
				+ params.getQueryStringParams().toString());
		x.http().get(params, new CommonCallback<String>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onCancelled(CancelledException arg0) {
				videos = (ArrayList<Video>) app.readObject("getRecommendVideos");
				if (videos == null) {
					videos = new ArrayList<Video>();
				}				
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				videos = (ArrayList<Video>) app.readObject("getRecommendVideos");
				if (videos == null) {
					videos = new ArrayList<Video>();
				}				
			}

			@Override
			public void onFinished() {
				// Unlike the other lists, this checks only for null, so an empty result is still
				// cached and replaces the grid contents.
				if (videos != null) {
					app.saveObject(videos, "getRecommendVideos");
					videoAdapter.changData(videos);
				}
				
			}

			@Override
			public void onSuccess(String arg0) {
				DebugLog.systemOutPring("videos=========>" + arg0);
				VideoRes videoRes = new VideoRes();
				videos = videoRes.parse(arg0).getVideoList();
				
			}
		});
	}

	/**
	 * 获取系统推荐的专栏文章
	 * */
	private void getRecommendSpecials() {
		String urlString = "http://api.example/awake/inter/getRecommendListenBookAndColumnist";
		RequestParams params = new RequestParams(urlString);
		params.addParameter("appid", app.getAppId());
		// Asks for up to twenty mixed listen-book and column entries, parsed with parseRecommend
		// into Special items whose type decides which detail page a click opens.
		params.addParameter("rows", 20);
		params.addParameter("page", 1);
		DebugLog.systemOutPring("获取精选专栏========》" + params.getUri()
				+ params.getQueryStringParams().toString());
		x.http().get(params, new CommonCallback<String>() {

			@SuppressWarnings("unchecked")
			@Override
			public void onCancelled(CancelledException arg0) {
				specials = (ArrayList<Special>) app.readObject("getRecommendSpecials");
				if (specials == null) {
					specials = new ArrayList<Special>();
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				specials = (ArrayList<Special>) app.readObject("getRecommendSpecials");
				if (specials == null) {
					specials = new ArrayList<Special>();
				}
			}

			@Override
			public void onFinished() {
				// Only a non-empty list is cached and shown; otherwise the current specials stay.
				if (specials != null && specials.size() > 0) {
					app.saveObject(specials, "getRecommendSpecials");
					specialAdapter.changeData(specials);
				}
			}

			@Override
			public void onSuccess(String arg0) {
				SpecialRes specialRes = new SpecialRes();
				specials = specialRes.parseRecommend(arg0).getSpecials();
			}

		});

	}

	/**
	 * 接收主线程的消息
	 * 
	 * @param event
	 *            皮肤更换的消息
	 */
	public void onEventMainThread(Message event) {
		// EventBus calls this on the main thread for every posted Message. what == 1 signals a
		// skin change, which re-applies the colours and redraws four adapters; every other value
		// is ignored.
		if (event instanceof Message) {
			Message message = (Message) event;
			switch (message.what) {
			case 1:
				setSkin(app);
				choiceChartAdapter.notifyDataSetChanged();
				choiceMusiclistAdapter.notifyDataSetChanged();
				videoAdapter.notifyDataSetChanged();
				specialAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Maps each "more" button to a host tab: charts go to 2, song lists to 1, videos to 4 and
		// specials to 3.
		switch (v.getId()) {
		case R.id.choice_nnmusic_rink_more:
			comu.select(2);
			break;
		case R.id.choice_songlist_recommend_more:
			comu.select(1);
			break;
		case R.id.choice_video_more:
			comu.select(4);
			break;
		case R.id.choice_special_more:
			comu.select(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Loads all five lists synchronously through app methods off the main thread, then pushes them
	 * to the adapters and stops the refresh spinner. An exception returns false, but onPostExecute
	 * pushes the fields either way.
	 */
	class GetAllDateTask extends AsyncTask<Integer, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			try {
				// Uses the same padding as the banner request: [last, all..., first].
				ArrayList<Banner> ad = app.getBannerByIndex(true);
				if (ad != null && ad.size() > 0) {
					ArrayList<Banner> nad = new ArrayList<Banner>();
					nad.add(ad.get(ad.size() - 1));
					for (Banner advert : ad) {
						nad.add(advert);
					}
					nad.add(ad.get(0));
					banners = new ArrayList<Banner>(nad);
				}
				charts = app.getIndexRecommendChartsList(1, 3, null, true);
				musiclists=app.getIndexRecommendMuisclistList(true);
				videos = app.getRecommendVideo(true, 4, 1, 1);
				specials = app.getRecommendSpecialsAndListenerBooks(true, 20, 1);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The banner adapter receives the list whatever its size, but the dots and timer are
			// rebuilt only when at least one real banner exists (three or more entries).
			bannerAdapter.changDate(banners);
			if (banners != null && banners.size() >= 3) {
				initAudoPoint();
			}
			choiceChartAdapter.changData(charts);
			choiceMusiclistAdapter.changData(musiclists);
			videoAdapter.changData(videos);
			specialAdapter.changeData(specials);
			// books is the empty list created in initData, since nothing in this class fills it.
			bookAdapter.changeData(books);
			swip.setRefreshing(false);
		}
	}
}
