/*
 * Shows a recommended single-song list in a swipe-back fragment whose list header carries a cover
 * image, a name and a description. onCreateView builds the image options, views, adapter and
 * header callbacks, then starts an HTTP GET whose response is parsed into musicListRes. When the
 * request ends, the handler runs no sooner than 300 ms after the request began. It fills the
 * header, loads both covers, hands the songs to the adapter and shows a content, empty or
 * no-network state. The scroll listener fades the title bar by header position, EventBus messages
 * and a receiver bound to the adapter refresh rows, and view and close durations go to the app's
 * page reports.
 */
package com.altavia.niuniumusic.fragment.modle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.altavia.niuniumusic.AppException;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.SkinUtil;
import com.altavia.niuniumusic.adapter.AdMusicAdapter;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.MusicListRes;
import com.altavia.niuniumusic.bean.Musiclist;
import com.altavia.niuniumusic.bean.Tag;
import com.altavia.niuniumusic.common.ImageUtils;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.dialog.CustomDialogMD;
import com.altavia.niuniumusic.receiver.AdapterInnerReceiver;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.utils.CustomShare;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DataTools;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.view.ImgListView;
import com.altavia.niuniumusic.view.SwipeBackLayout;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SingerModleFragment extends SwipeBackFragment  {

	/**
	 * Page key passed to the app's pageSeeTime and pageCloseTime reports.
	 */
	public final static String PAGE_NAME = "单曲推荐";
	private String title;
	private String albumId;

	/**
	 * Prefix of the source tag passed to playMusic, joined with the song index as prefix_index.
	 */
	private String local;

	/**
	 * startTime marks view creation for the close-time report; resumeTime marks the latest
	 * onResume for the see-time report.
	 */
	private long startTime;
	private long resumeTime;

	/**
	 * Title bar background, replaced in initTitle with the skin color; the scroll listener changes
	 * its alpha in place.
	 */
	private ColorDrawable color = new ColorDrawable();

	private Context mContext;

	private MusicListRes musicListRes;
	private AdMusicAdapter adapter;
	private ArrayList<Music> musics;
	private ArrayList<Tag> tags;
	/**
	 * options loads the small cover with default decoding; options1 loads the big header cover and
	 * forces ARGB_8888.
	 */
	private ImageOptions options;
	private ImageOptions options1;

	private MusicAsyncTask musicAsyncTask;
	private View mRootView;
	private ViewHandle viewHandle;

	/**
	 * Cleared each time a load result has been handled.
	 */
	private boolean isRun;

	private AdapterInnerReceiver innerReceiver;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.musiclist_modle_fragment,
				container, false);
		mContext = getActivity();

		startTime = System.currentTimeMillis();

		options = new ImageOptions.Builder().setIgnoreGif(false)
				.setImageScaleType(ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.drawable.niuniu_loading)
				.setFailureDrawableId(R.drawable.niuniu_loading).build();

		options1 = new ImageOptions.Builder().setIgnoreGif(false)
				.setImageScaleType(ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.drawable.niuniu_loading)
				.setFailureDrawableId(R.drawable.niuniu_loading)
				.setConfig(Config.ARGB_8888).build();
		// Order matters: setupView creates viewHandle and the adapter, which addListener and the
		// receiver below depend on.
		setupView();
		addListener();
		initTitle();

		// Built after setupView because it needs the adapter; it is unregistered in onDestroyView.
		innerReceiver = new AdapterInnerReceiver(adapter);
		innerReceiver.registerReceiver(mContext);
		return mRootView;
	}

	/**
	 * Broadcast action sent when list scrolling stops, with navigationState set to true.
	 */
	private static final String NAVIGATION_ACTION = "com.altavia.action.BOTTOM_NAVIGATION_STATE";

	@Override
	public void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
		resumeTime = System.currentTimeMillis();

		// Registered here and unregistered in onPause, so onEventMainThread only gets messages
		// while the page is resumed; sticky registration also delivers the last sticky event at
		// once.
		EventBus.getDefault().registerSticky(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Reports the time since the last onResume, and only when the title is set.
		if (!StringUtils.isEmpty(title)) {
			getApp().pageSeeTime(PAGE_NAME, title, albumId,
					(int) (System.currentTimeMillis() - resumeTime));
		}else{
			DebugLog.systemOutPring(title);
		}
		EventBus.getDefault().unregister(this);
	}
	
	private void startLoading() { 
	    viewHandle.lvMusics.startLoading(); 
	} 

    /**
     * call when loading finish
     */
    private void stopLoading() { 
        viewHandle.lvMusics.stopLoading(); 
    } 

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the registration done in onCreateView.
		innerReceiver.unregisterReceiver(mContext);
		DebugLog.systemOutPring("aaaa+bbb+ccc");
		if (adapter != null) {
			adapter.clearMemoryCache();
		}
		if(viewHandle.lvMusics!=null){
			viewHandle.lvMusics.clearMemoryCache();
		}
		// Reports the time since onCreateView, while the log line below uses the time since the
		// last resume.
		getApp().pageCloseTime(PAGE_NAME, title, albumId,
				(int) (System.currentTimeMillis() - startTime));
		DebugLog.systemOutPring("成功发送" + getClass().getName() + "|" + title
				+ "|" + albumId + "time|"
				+ (int) (System.currentTimeMillis() - resumeTime));
		// A task still pending or running is cancelled with interruption.
		if (musicAsyncTask != null
				&& musicAsyncTask.getStatus() != MusicAsyncTask.Status.FINISHED) {
			musicAsyncTask.cancel(true);
		}
	}

	@Override
	public void addListener() {
		viewHandle.lvMusics
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Row 0 is the header, and row size+2 is ignored here; the bounds check
						// below also drops row size+1. With 5 songs, rows 1 to 5 map to indexes 0
						// to 4.
						if (position == 0) {
							return;
						}
						if (position == musics.size()+2) {
							return;
						}
						position = position - 1;
						if (position < musics.size() && position >= 0) {
							// Plays the whole list from the tapped index, then records the list in
							// history.
							getApp().playMusic("singerRecommend", 
									musics, position,singermusiclist.getReleaseId(),local+"_"+position);
							MusicUtil.insertHistoryMusicList(mContext,
									singermusiclist);
							getApp().clickEvent(
									"单曲推荐单击歌曲" + musics.get(position).getName(),
									"播放/暂停");
						}
					}
				});

		viewHandle.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getApp().clickEvent("单曲推荐返回", "返回上一层");
				finish(getActivity(), true);
			}
		});

		viewHandle.lvMusics.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_FLING:
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				case OnScrollListener.SCROLL_STATE_IDLE:
					// Only the idle state sends the broadcast; fling and touch scrolling do
					// nothing.
					Intent broast = new Intent(NAVIGATION_ACTION);
					broast.putExtra("navigationState", true);
					if(mContext!=null){
						mContext.sendBroadcast(broast);
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// While the header row is first, the title bar fades in as row 1's top moves up to
				// the title height. With a 100 px title height and top 50, alpha is 255 -
				// 255*50/100 = 127 after truncation.
				if (firstVisibleItem == 0) {
					if (view.getChildAt(1) != null) {
						int top = view.getChildAt(1).getTop();
						if (top <= mContext.getResources().getDimension(
										R.dimen.title_height)) {
							viewHandle.titleText.setVisibility(View.VISIBLE);
							color.setAlpha((int) (255
									- 255f * top
									/ getResources()
											.getDimension(R.dimen.title_height)));
							SkinUtil.initModleTitleSkin(mRootView, color);
						}
						// Once row 1 sits below the title height, the title text is hidden and the
						// bar is fully transparent.
						if (top > getResources().getDimension(
										R.dimen.title_height)) {
							viewHandle.titleText.setVisibility(View.INVISIBLE);
							color.setAlpha(0);
							SkinUtil.initModleTitleSkin(mRootView, color);
						}
					}
				}
				// After the header row scrolls off, the title stays visible at a fixed alpha of
				// 225.
				if (firstVisibleItem >= 1) {
					viewHandle.titleText.setVisibility(View.VISIBLE);
					color.setAlpha(225);
					SkinUtil.initModleTitleSkin(mRootView, color);
				}
			}
		});
	}

	@Override
	public void setupView() {
		DebugLog.systemOutPring("oncreat clear");
		// On the first call the adapter is still null, so nothing is cleared.
		if (adapter != null) {
			adapter.clearMemoryCache();
		}
		DebugLog.systemOutPring("oncreat clear");
		// Created here but not executed; data is loaded through getMusicDate.
		musicAsyncTask = new MusicAsyncTask();
		// Fixed title and albumId used by the page time reports and the like dialog.
		title = "单曲推荐";
		albumId = "妞妞";
		musics = new ArrayList<Music>();
		tags = new ArrayList<Tag>();

		viewHandle = new ViewHandle();
		viewHandle.lvMusics = (ImgListView) mRootView
				.findViewById(R.id.music_list_fragment_lv);
		viewHandle.lvMusics.setFocusable(false);
		viewHandle.backButton = (ImageButton) mRootView
				.findViewById(R.id.music_list_fragment_title_back);
		viewHandle.titleText = (TextView) mRootView
				.findViewById(R.id.music_list_fragment_title_text);
		SwipeBackLayout swipeBackLayout = (SwipeBackLayout) mRootView
				.findViewById(R.id.local_music_seting_fragment_swipebacklayout);
		swipeBackLayout.setActivity(getActivity(), this);
		// The header starts with placeholder texts until a big cover loads.
		initHeaderView(null);

		// Final copy so the click callback can pass the title to the like dialog.
		final String ftitle = title;
		viewHandle.lvMusics
				.setOnImgListChileViewClickListner(new ImgListView.OnImgListChileViewClickListner() {

					@Override
					public void onClickHeaderShare(View v) {
						// Sharing needs a loaded list; before the first result it only shows a
						// toast.
						if (singermusiclist != null) {
							getApp().clickEvent("分享整个歌单",
									"分享整个歌单" + singermusiclist.getMusiclistName());
							CustomShare.showShareMusiclist(getActivity(),
									mContext, singermusiclist);
						} else {
							CustomToast.showToast(mContext, "暂时还没有数据,不能分享",
									3000);
						}
					}

					@Override
					public void onClickHeaderPlay(View v) {
						// Plays from index 0 using the release id as the source. singermusiclist
						// is set in the same step that fills musics, so it is present when songs
						// exist.
						if (musics != null && musics.size() > 0) {
							getApp().clickEvent("播放整个歌单",
									"播放整个歌单" + singermusiclist.getMusiclistName());
							MusicUtil.insertHistoryMusicList(mContext,
									singermusiclist);
							getApp().playMusic(singermusiclist.getReleaseId(),
									musics, 0,singermusiclist.getReleaseId(),local+"_"+0);
						}
					}

					@Override
					public void onClickHeaderLike(View v) {
						if (musics != null && musics.size() > 0) {
							getApp().clickEvent("收藏整个歌单",
									"收藏整个歌单" + singermusiclist.getMusiclistName());
							CustomDialogMD.createAlertDialog(mContext, ftitle,
									musics);
						} else {
							CustomToast.showToast(mContext, "暂时还没有数据", 3000);
						}
					}

					@Override
					public void onClickHeaderBatch(View v) {
						if (musics != null && musics.size() > 0) {
							getApp().clickEvent("批量操作整个歌单",
									"批量操作整个歌单" + singermusiclist.getMusiclistName());
							getApp().startBatch(mContext, musics, false);
						}
					}

					@Override
					public void onClickHeaderFrash(View v) {
						// Refetches only while no songs are loaded; otherwise it shows the toast.
						if (musics == null || musics.size() == 0) {
							musicAsyncTask = new MusicAsyncTask();
							getMusicDate(singermusiclist, local);
						} else {
							CustomToast.showToast(mContext, "暂时还没有数据", 3000);
						}
					}
				});

		// The adapter starts with the empty musics and tags lists; results replace them through
		// changeData.
		adapter = new AdMusicAdapter(getActivity(), mContext, musics,
				viewHandle.lvMusics, "singerRecommend",viewHandle.lvMusics.getTextView(),tags);
		viewHandle.lvMusics.setAdapter(adapter);
		getMusicDate(singermusiclist, local);
	}

	/**
	 * A non-null bitmap is shown with the loaded list's name and description, so singermusiclist
	 * must already be set; null shows the placeholder texts.
	 */
	private void initHeaderView(Bitmap bitmap) {
		if (bitmap != null) {
			viewHandle.lvMusics.setImageBitmap(bitmap,
					singermusiclist.getMusiclistName(),
					singermusiclist.getMusiclistDes());
		} else {
			viewHandle.lvMusics.setImageBitmap(bitmap, "单曲推荐", "妞妞推荐");
		}

	}

	/**
	 * Built with the default constructor, so it runs on the looper of the thread that creates the
	 * fragment. It ignores the message contents and uses whatever musicListRes the last request
	 * left behind.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (musicListRes != null && musicListRes.getMusiclist() != null
					&& musicListRes.getMusics().size() > 0) {
				if (viewHandle != null) {
					if (viewHandle.lvMusics != null) {
						if (adapter != null) {
							// Set before the image loads start because their success callbacks
							// read its name and description.
							singermusiclist = musicListRes.getMusiclist();
							viewHandle.lvMusics.setTextName(musicListRes.getMusiclist().getMusiclistName());
							viewHandle.lvMusics.setTextDes(musicListRes.getMusiclist().getMusiclistDes());
							String imageUrl = musicListRes.getMusiclist()
									.getMusiclistBigImage();
							String url = musicListRes.getMusiclist()
									.getMusiclistImage();
							// Small cover: the loaded drawable becomes the header's small image.
							if (!StringUtils.isEmpty(url)) {
								x.image().loadDrawable(url, options,
										new CommonCallback<Drawable>() {

											@Override
											public void onCancelled(
													CancelledException arg0) {
											}

											@Override
											public void onError(Throwable arg0,
													boolean arg1) {
											}

											@Override
											public void onFinished() {
											}

											@Override
											public void onSuccess(
													Drawable drawable) {
												if(drawable!=null){
													viewHandle.lvMusics.setSmailImageBitmap(ImageUtils.drawableToBitmap(drawable),
															singermusiclist.getMusiclistName(),singermusiclist.getMusiclistDes());
												}
											}
										});
								
							} 
							if (!StringUtils.isEmpty(imageUrl)) {
								// The big cover is bound to a throwaway ImageView only to get the
								// decoded drawable, which then becomes the header bitmap.
								x.image().bind(new ImageView(mContext),
										imageUrl, options1,
										new CommonCallback<Drawable>() {

											@Override
											public void onCancelled(CancelledException arg0) {
											}

											@Override
											public void onError(Throwable arg0,
													boolean arg1) {
											}

											@Override
											public void onFinished() {
											}

											@Override
											public void onSuccess(
													Drawable arg0) {
												if(arg0!=null){
													initHeaderView(ImageUtils.drawableToBitmap(arg0));
												}
											}
										});
							}
							if (musicListRes.getMusics().size() > 0) {
								// The result of findSameMusic replaces the list and is handed to
								// the adapter along with the response tags.
								musics = getApp().findSameMusic(musicListRes.getMusics());
								adapter.changeData(musics,musicListRes.getTags());
							}
							DebugLog.systemOutPring(musicListRes.getTags().toString());
						}
					}
				}
			} else {
				DebugLog.systemOutPring("result==null");
			}
			// Runs whatever the result, so the loading indicator always stops and the content or
			// empty state is refreshed.
			stopLoading();
			showNoDate();
			isRun = false;
		}

	};

	/**
	 * Start time of the current request, read by delayTask.
	 */
	long st;

	/**
	 * Keeps at least delayTime ms between request start and the handler. With st at 1000 and the
	 * call at 1120, a 300 ms delay posts after 180 ms; a call at 1400 posts at once.
	 */
	private void delayTask(int delayTime) {
		long sleepTime = delayTime - (System.currentTimeMillis() - st);
		if (sleepTime > 0) {
			Message msg = new Message();
			handler.sendMessageDelayed(msg, sleepTime);
		} else {
			handler.sendEmptyMessage(0);
		}
	}

	private void getMusicDate(Musiclist musiclist, String local) {
		// Records the request start before the call, so a slow response gets no added wait.
		st = System.currentTimeMillis();
		getRecommendSinger();

	}

	Musiclist singermusiclist;
	
	public void getRecommendSinger() {
		// GET request carrying the app id as its only parameter.
		final RequestParams params = new RequestParams("http://music.example:/awake/inter/getSongListBySingleRecommend");
		params.addParameter("appid", getApp().getAppId());
		DebugLog.systemOutPring("获取推荐单曲=========》" + params.getUri()
				+ params.getQueryStringParams().toString());
		x.http().get(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {

			}

			// xUtils calls onFinished after success, error or cancellation, so the handler always
			// runs and the loading state is cleared; onError itself does nothing.
			@Override
			public void onFinished() {
				delayTask(300);
			}

			@Override
			public void onSuccess(String content) {
				// If parsing throws, the field keeps this new empty instance, and the handler's
				// checks decide what is shown.
				musicListRes = new MusicListRes();
				try {
					musicListRes = musicListRes.parseRecommendSinger(content);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * With songs, shows the content state; with none, shows the empty state when the network is
	 * connected and the no-network state otherwise.
	 */
	private void showNoDate() {
		DebugLog.systemOutPring("判断有没有请求回来数据");
		if (musics.size() > 0) {
			DebugLog.systemOutPring("有数据");
			viewHandle.lvMusics.setContext();
		}else{
			DebugLog.systemOutPring("没有数据");
			if(getApp().isNetworkConnected(false)){
				viewHandle.lvMusics.setNoContext();
			}else{
				viewHandle.lvMusics.setNoNet();
			}
		}
	}

	@Override
	public int selecteType() {
		return 0;
	}

	@Override
	public void initTitle() {
		setImmerseLayout(mRootView.findViewById(R.id.title_layout));
		// Uses index 1 of the skin color array; alpha 0 makes the bar start transparent over the
		// header.
		color = new ColorDrawable(getApp().getSkinColor()[1]);
		color.setAlpha(0);
		SkinUtil.initModleTitleSkin(mRootView, color);
	}

	@Override
	public void setButtonColor() {
	}

	public void onEventMainThread(Message event) {
		if (event instanceof Message) {

			// Codes 2001 and 2002 both just redraw the rows; other codes are ignored.
			switch (event.what) {
			case 2001:
				adapter.notifyDataSetChanged();
				break;
			case 2002:
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Holds the views looked up in setupView and used by the listeners and result handlers.
	 */
	private class ViewHandle {
		private ImgListView lvMusics;
		private ImageButton backButton;
		private TextView titleText;
	}

	/**
	 * Loader that fetches through getSingerRecommend on a background thread and applies the result
	 * as the handler does, then clears musicAsyncTask.
	 */
	class MusicAsyncTask extends AsyncTask<Boolean, Void, MusicListRes> {
		/**
		 * Sleeps so that a successful fetch takes at least delayTime ms from task construction.
		 * Built at 0 with the result at 200, a 500 ms delay sleeps 300 ms.
		 */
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

		/**
		 * Set when the task object is created, not when it starts executing.
		 */
		long st = System.currentTimeMillis();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startLoading();
		}

		@Override
		protected MusicListRes doInBackground(Boolean... params) {
			MusicListRes result = null;
			try {
				// Any null or failing path returns null, which leads onPostExecute to the empty or
				// no-network state.
				if (getApp() == null) {
					return null;
				}
				result = getApp().getSingerRecommend(true);
				if (result != null && result.getMusics() != null) {
					delayTask(500);
				}else{
					return null;
				}
			} catch (AppException e) {
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(MusicListRes result) {
			super.onPostExecute(result);
			if (result != null && result.getMusiclist() != null
					&& result.getMusics().size() > 0) {
				if (viewHandle != null) {
					if (viewHandle.lvMusics != null) {
						if (adapter != null) {
							singermusiclist = result.getMusiclist();
							viewHandle.lvMusics.setTextName(result.getMusiclist().getMusiclistName());
							viewHandle.lvMusics.setTextDes(result.getMusiclist().getMusiclistDes());
							String imageUrl = result.getMusiclist()
									.getMusiclistBigImage();
							String url = result.getMusiclist()
									.getMusiclistImage();
							if (!StringUtils.isEmpty(url)) {
								x.image().loadDrawable(url, options, new CommonCallback<Drawable>() {
											@Override
											public void onCancelled(CancelledException arg0) {
											}

											@Override
											public void onError(Throwable arg0,
													boolean arg1) {
											}

											@Override
											public void onFinished() {
											}

											@Override
											public void onSuccess(final Drawable drawable) {
												if(drawable!=null){
													viewHandle.lvMusics.setSmailImageBitmap(ImageUtils.drawableToBitmap(drawable),
															singermusiclist.getMusiclistName(),singermusiclist.getMusiclistDes());
												}
											}
										});
							} 
							if (!StringUtils.isEmpty(imageUrl)) {
								x.image().bind(new ImageView(mContext),
										imageUrl, options1,
										new CommonCallback<Drawable>() {
											@Override
											public void onCancelled(CancelledException arg0) {
											}

											@Override
											public void onError(Throwable arg0,
													boolean arg1) {
											}

											@Override
											public void onFinished() {
											}

											@Override
											public void onSuccess(Drawable arg0) {
												if(arg0!=null){
													initHeaderView(ImageUtils.drawableToBitmap(arg0));
												}
											}
										});
							}
							if (result.getMusics().size() > 0) {
								musics = getApp().findSameMusic(result.getMusics());
								adapter.changeData(musics,result.getTags());
							}
							DebugLog.systemOutPring(result.getTags().toString());
						}
					}
				}
			} else {
				DebugLog.systemOutPring("result==null");
			}
			stopLoading();
			showNoDate();
			isRun = false;
			// Dropping the reference leaves onDestroyView nothing to cancel.
			musicAsyncTask = null;
		}
	}

}
