/*
 * Shows a radio's track list under a collapsible header and loads its tracks from the app layer.
 * onCreateView builds the views, hooks up the listeners and the title bar, and registers a
 * receiver bound to the adapter; setupView starts the first load when the arguments carry a Radio.
 * A load goes through getMusicDate and MusicAsyncTask, or through getMusicListById and the
 * handler. Both paths fetch header images, replace musics through findSameMusic, push the list
 * into the adapter, switch the list to its content, empty or offline state, and clear isRun. The
 * lifecycle methods pair registrations, from onResume to onPause and from onCreateView to
 * onDestroyView, and report viewing time.
 */
package com.altavia.niuniumusic.fragment.modle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavia.niuniumusic.AppException;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.SkinUtil;
import com.altavia.niuniumusic.adapter.AdMusicAdapter;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.MusicListRes;
import com.altavia.niuniumusic.bean.Radio;
import com.altavia.niuniumusic.common.ImageUtils;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.receiver.AdapterInnerReceiver;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.utils.CustomShare;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DataTools;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.view.ImgListView;
import com.altavia.niuniumusic.view.SwipeBackLayout;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FMModleFragment extends SwipeBackFragment {
	/**
	 * Set only by getMusicListById's success callback and read by the handler; if the request
	 * fails it keeps its earlier value, which is null at first.
	 */
	private MusicListRes musicListRes;
	private boolean save;
	private Radio radio = null;
	private String title;
	private ImageOptions options = null;
	private String local;
	/**
	 * True while a load is in flight; getMusicDate starts nothing while it is set, and both
	 * completion paths clear it as their last step.
	 */
	private boolean isRun;
	/**
	 * Start time of the getMusicListById request; the fragment-level delayTask measures its
	 * minimum wait from here.
	 */
	private long st;
	private String albumId = null;
	/**
	 * Total time on the page is measured from startTime, set once in onCreateView; per-visit time
	 * is measured from resumeTime, reset on each onResume.
	 */
	private long startTime;
	private long resumeTime;
	private Context mContext;
	/**
	 * Replaced, not mutated, after a successful load, so each replacement is followed by
	 * adapter.changeData.
	 */
	private ArrayList<Music> musics;
	private View mRootView;
	private ViewHandle viewHandle;
	private AdMusicAdapter adapter;
	private boolean isShow = true;
	private boolean isScroll;
	/**
	 * initTitle replaces this instance with one tinted by the skin color; the scroll listener only
	 * changes its alpha afterwards.
	 */
	private ColorDrawable color = new ColorDrawable();
	private AdapterInnerReceiver innerReceiver;
	public static final String PAGE_NAME = "主播电台";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.musiclist_modle_fragment,
				container, false);
		mContext = getActivity();
		this.startTime = System.currentTimeMillis();
		// setupView must run first: addListener and initTitle use viewHandle and mRootView, and
		// the receiver below needs the adapter that setupView creates.
		setupView();
		addListener();
		initTitle();
		innerReceiver = new AdapterInnerReceiver(adapter);
		innerReceiver.registerReceiver(mContext);
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rows are redrawn on every resume.
		adapter.notifyDataSetChanged();
		resumeTime = System.currentTimeMillis();
		// With a sticky registration, a sticky event posted before this call reaches
		// onEventMainThread at once; it is undone in onPause.
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Visit time in milliseconds since the last onResume, cast to int, is reported only when a
		// title is known.
		if (!StringUtils.isEmpty(title)) {
			getApp().pageSeeTime(PAGE_NAME, title, albumId,
					(int) (System.currentTimeMillis() - resumeTime));
		} else {
			DebugLog.systemOutPring(title);
		}

		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters with the same context that onCreateView used to register.
		innerReceiver.unregisterReceiver(mContext);
		DebugLog.systemOutPring("aaaa+bbb+ccc");
		if (adapter != null) {
			adapter.clearMemoryCache();
		}

		// 删除缓存的缩略图
		if (viewHandle.lvMusics != null)
			viewHandle.lvMusics.clearMemoryCache();
		// Unlike onPause, this total since onCreateView is sent even when title is empty.
		getApp().pageCloseTime(PAGE_NAME, title, albumId,
				(int) (System.currentTimeMillis() - startTime));
		DebugLog.systemOutPring("成功发送" + this.getClass().getName() + "|" + title
				+ "|" + albumId + "time|"
				+ (int) (System.currentTimeMillis() - resumeTime));

	}

	@Override
	public void addListener() {
		viewHandle.lvMusics
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Position 0 is the header, so list positions sit one above indices:
						// tapping position 3 plays musics index 2. Position size + 2 is skipped,
						// and the bounds check also drops size + 1.
						if (position == 0 || position == musics.size() + 2) {
							return;
						}
						position = position - 1;
						if (position < musics.size() && position >= 0) {
							getApp().clickEvent(
									"主播电台单击歌曲" + musics.get(position).getName(),
									"播放/暂停");
							// The release id goes in twice; the source tag joins local and the
							// index, so local "home" and index 2 give "home_2".
							getApp().playMusic(
									radio.getReleaseId(),
									musics,
									position,
									radio.getReleaseId(),
									local + "_"
											+ position);
						}
					}
				});

		viewHandle.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				getApp().clickEvent("主播电台返回", "返回上一层");
				finish(getActivity(), true);
			}
		});

		viewHandle.lvMusics.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A touch scroll only marks scrolling; on idle a broadcast with navigationState
				// true is sent and isShow is reset.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					isScroll = true;
				} else if (scrollState == SCROLL_STATE_IDLE) {
					isScroll = false;
					Intent broast = new Intent("com.altavia.action.BOTTOM_NAVIGATION_STATE");
					broast.putExtra("navigationState", true);
					mContext.sendBroadcast(broast);
					isShow = true;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Only while the header is the first visible child does the fade follow child 1,
				// the first row under the header.
				if (firstVisibleItem == 0) {
					if (view.getChildAt(1) != null) {
						int top = view.getChildAt(1).getTop();
						if (top <= getResources().getDimensionPixelSize(R.dimen.title_height)) {
							viewHandle.titleText.setVisibility(View.VISIBLE);
							// The product is taken before dividing. With a title height of 100 px,
							// top = 50 gives alpha 113 and top = 0 gives 225.
							color.setAlpha(225 - 225 * top / getResources()
									.getDimensionPixelSize(R.dimen.title_height));
							SkinUtil.initModleTitleSkin(mRootView, color);
						}
						// Below the title height the title is hidden and the bar fully
						// transparent; at exactly the title height the branch above already gives
						// alpha 0.
						if (top > getResources().getDimensionPixelSize(R.dimen.title_height)) {
							viewHandle.titleText.setVisibility(View.INVISIBLE);
							color.setAlpha(0);
							SkinUtil.initModleTitleSkin(mRootView, color);
						}
					}
				}
				// Index 1 and up means the header has scrolled off. The bar is then fully shown at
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
		// Created before anything else, so the adapter and showNoDate never see a null list even
		// when no load runs.
		musics = new ArrayList<Music>();
		String about = null;
		if (getArguments() != null) {
			// A non-Radio Serializable under this key would fail the cast; "local" is the source
			// tag used in play tags and in the request category.
			Serializable object = getArguments().getSerializable("musiclist");
			DebugLog.systemOutPring("object" + object);
			if (object != null) {
				radio = (Radio) object;
				if (radio.getRadioBigImage() != null)
					about = radio.getRadioBigImage();
				about = radio.getRadioDes();
				albumId = radio.getReleaseId();
				title = radio.getRadioName();
			}
			local = getArguments().getString("local");
		}
		// Views are looked up in mRootView, so onCreateView must inflate it before calling here.
		viewHandle = new ViewHandle();
		viewHandle.lvMusics = (ImgListView) mRootView
				.findViewById(R.id.music_list_fragment_lv);
		viewHandle.lvMusics.setFocusable(false);
		viewHandle.backButton = (ImageButton) mRootView
				.findViewById(R.id.music_list_fragment_title_back);
		viewHandle.titleText = (TextView) mRootView
				.findViewById(R.id.music_list_fragment_title_text);
		SwipeBackLayout swipeBackLayout;
		swipeBackLayout = (SwipeBackLayout) mRootView
				.findViewById(R.id.local_music_seting_fragment_swipebacklayout);
		swipeBackLayout.setActivity(getActivity(), this);
		// Header images are center-cropped, show the default playlist picture while loading and on
		// failure, and decode as ARGB_8888.
		options = new ImageOptions.Builder().setIgnoreGif(false)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.drawable.custom_pic_default_musiclist)
				.setFailureDrawableId(R.drawable.custom_pic_default_musiclist)
				.setConfig(Bitmap.Config.ARGB_8888).build();
		// Dereferences radio, so it needs the "musiclist" argument to have been present.
		initHeaderView(null);
		if (!StringUtils.isEmpty(title)) {
			viewHandle.titleText.setText(title);
			viewHandle.lvMusics.setTextName(title);
		}
		if (!StringUtils.isEmpty(about)) {
			viewHandle.lvMusics.setTextDes(about);
		}
		// Final copy so the anonymous listener can read the title.
		final String ftitle = title;
		adapter = new AdMusicAdapter(getActivity(),mContext, musics, viewHandle.lvMusics, albumId);
		viewHandle.lvMusics.setAdapter(adapter);
		viewHandle.lvMusics.setOnImgListChileViewClickListner(new ImgListView.OnImgListChileViewClickListner() {

			@Override
			public void onClickHeaderShare(View v) {
				getApp().clickEvent("分享整个FM",
						"分享整个歌单" + radio.getRadioName());

				CustomShare.showShareRadio(getActivity(),mContext, radio);
			}

			@Override
			public void onClickHeaderPlay(View v) {
				getApp().clickEvent("播放整个FM", "播放整个FM" + radio.getRadioName());
				// Play-all starts at index 0 and does nothing on an empty list.
				if (musics != null && musics.size() > 0)
					getApp().playMusic(radio.getReleaseId(), musics,
							0, radio.getReleaseId(), local + "_"+0);
			}

			@Override
			public void onClickHeaderLike(View v) {
				getApp().clickEvent("收藏整个FM", "收藏整个FM" + radio.getRadioName());
				// createPlaylist's id decides the outcome: above 0 the whole current list is
				// copied into the new playlist and the count is shown; 0 or less is reported as
				// already collected.
				if (!StringUtils.isEmpty(ftitle)) {
					long id = MusicUtil.createPlaylist(mContext, ftitle);
					if (id > 0) {
						MusicUtil.addMusic2Musiclist(mContext, musics, id
								+ "");
						CustomToast
								.showToast(mContext, "收藏了\"" + ftitle + "\""
										+ "add" + musics.size() + "首", 3000);
					} else {
						CustomToast.showToast(mContext, "已经收藏了",
								3000);
					}
				}
			}

			@Override
			public void onClickHeaderBatch(View v) {
				getApp().clickEvent("批量操作整个FM", "批量操作整个FM" + radio.getRadioName());
				if (musics != null && musics.size() > 0)
					getApp().startBatch(mContext, musics, false);
			}

			@Override
			public void onClickHeaderFrash(View v) {
				// The reload goes through getMusicDate, which ignores the tap while a load is
				// running.
				if (musics != null || musics.size() == 0) {
					getMusicDate(radio, local);
				} else {
					DebugLog.systemOutPring("albumId==null");
				}
			}
		});

		// The first load runs only when a Radio argument supplied a release id.
		if (albumId != null)
			getMusicDate(radio, local);
		else {
			DebugLog.systemOutPring("albumId==null");
		}
	}

	/**
	 * Passes the bitmap, null at first, with the radio's name and description to the list header.
	 */
	private void initHeaderView(Bitmap bitmap) {
		if (bitmap != null) {
			viewHandle.lvMusics.setImageBitmap(bitmap, radio.getRadioName(),
					radio.getRadioDes());
		} else {
			viewHandle.lvMusics.setImageBitmap(bitmap, radio.getRadioName(),
					radio.getRadioDes());
		}
	}

	/**
	 * Fetches on a worker thread and applies the result on the UI thread in onPostExecute.
	 */
	class MusicAsyncTask extends AsyncTask<String, ImageView, MusicListRes> {
		/**
		 * Captured when the task is constructed, just before execute, so the delay counts from the
		 * start of the request.
		 */
		long st = System.currentTimeMillis();

		private void delayTask(int time) {
			// Pads the task to a minimum duration: with time 500 and 180 ms elapsed it sleeps 320
			// ms; after 600 ms the interval is negative and it returns at once.
			long cTime = System.currentTimeMillis();
			long interval = time - (cTime - st);
			if (interval > 0) {
				try {
					Thread.sleep(interval);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected MusicListRes doInBackground(String... params) {
			MusicListRes result;
			try {
				// With no app object the task yields null, which onPostExecute treats as a failed
				// load.
				if (getApp() != null) {
					// Only params[0], the release id, is used; the category joins "Radio" with
					// local, and the login id comes from the current user.
					result = getApp().getMusics(params[0], "Radio" + local, getApp()
							.getUser_2().getLoginId(), true);
					// Only a result carrying a track list waits out the minimum; failures return
					// at once.
					if (result != null && result.getMusics() != null) {
						delayTask(500);
					} else {
						result = null;
					}
				} else {
					result = null;
				}
			} catch (AppException e) {
				result = null;
			}

			return result;

		}

		@Override
		protected void onPostExecute(MusicListRes result) {
			super.onPostExecute(result);
			// Skips updating when the views or adapter are gone.
			if (result != null && viewHandle != null
					&& viewHandle.lvMusics != null && adapter != null) {
				String imgsrc = result.getMusiclist()
						.getMusiclistBigImage();
				String imgSmall = result.getMusiclist()
						.getMusiclistImage();
				// Both image loads are asynchronous; the small image sets the small header picture
				// and the header, the big one only the header, so whichever finishes last wins.
				if (!StringUtils.isEmpty(imgSmall)) {
					x.image().loadDrawable(imgSmall, options,
							new Callback.CommonCallback<Drawable>() {
								@Override
								public void onSuccess(
										Drawable result) {
									if (result != null) {
										viewHandle.lvMusics.setSmailImageBitmap(ImageUtils.drawableToBitmap(result), radio.getRadioName(), radio.getRadioDes());
										initHeaderView(ImageUtils.drawableToBitmap(result));
									}
								}

								@Override
								public void onError(
										Throwable ex, boolean isOnCallback) {
								}

								@Override
								public void onCancelled(
										Callback.CancelledException cex) {
								}

								@Override
								public void onFinished() {
								}
							});
				}
				if (!StringUtils.isEmpty(imgsrc)) {
					x.image().loadDrawable(imgsrc, options,
							new Callback.CommonCallback<Drawable>() {
								@Override
								public void onSuccess(
										Drawable result) {
									if (result != null) {
										initHeaderView(ImageUtils.drawableToBitmap(result));
									}
								}

								@Override
								public void onError(
										Throwable ex, boolean isOnCallback) {
								}

								@Override
								public void onCancelled(
										Callback.CancelledException cex) {
								}

								@Override
								public void onFinished() {
								}
							});
				}
				// An empty track list leaves the previous list and adapter contents in place.
				if (result.getMusics().size() > 0) {
					musics = getApp().findSameMusic(result.getMusics());
					adapter.changeData(musics, null);
				}

			} else {
				DebugLog.systemOutPring("result==null");
			}

			// Loading stops on every outcome, showNoDate judges the current musics, and isRun is
			// cleared last so a new load can start.
			stopLoading();
			showNoDate();
			isRun = false;
		}
	}

	/**
	 * Starts a load unless one is running; the task receives the release id, the radio type and
	 * the local tag, in that order.
	 */
	private void getMusicDate(Radio mlist, String id) {
		if (!isRun) {
			isRun = true;
			startLoading();
			new MusicAsyncTask().execute(
					new String[] { mlist.getReleaseId(), mlist.getType(), id });
		}
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment; its
	 * message applies musicListRes the same way onPostExecute applies a task result.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (musicListRes != null && viewHandle != null
					&& viewHandle.lvMusics != null && adapter != null) {
				String imgsrc = musicListRes.getMusiclist()
						.getMusiclistBigImage();
				String imgSmall = musicListRes.getMusiclist()
						.getMusiclistImage();
				if (!StringUtils.isEmpty(imgSmall)) {
					x.image().loadDrawable(imgSmall, options,
							new org.xutils.common.Callback.CommonCallback<Drawable>() {
								@Override
								public void onSuccess(
										Drawable result) {
									if (result != null) {
										viewHandle.lvMusics.setSmailImageBitmap(ImageUtils.drawableToBitmap(result), radio.getRadioName(), radio.getRadioDes());
										initHeaderView(ImageUtils.drawableToBitmap(result));
									}
								}

								@Override
								public void onError(
										Throwable ex, boolean isOnCallback) {
								}

								@Override
								public void onCancelled(
										org.xutils.common.Callback.CancelledException cex) {
								}

								@Override
								public void onFinished() {
								}
							});
				}
				if (!StringUtils.isEmpty(imgsrc)) {
					x.image().loadDrawable(imgsrc, options,
							new org.xutils.common.Callback.CommonCallback<Drawable>() {
								@Override
								public void onSuccess(
										Drawable result) {
									if (result != null) {
										initHeaderView(ImageUtils.drawableToBitmap(result));
									}
								}

								@Override
								public void onError(
										Throwable ex, boolean isOnCallback) {
								}

								@Override
								public void onCancelled(
										org.xutils.common.Callback.CancelledException cex) {
								}

								@Override
								public void onFinished() {
								}
							});
				}

				if (musicListRes.getMusics().size() > 0) {
					musics = getApp().findSameMusic(musicListRes.getMusics());
					adapter.changeData(musics, null);
				}

			} else {
				DebugLog.systemOutPring("result==null");
			}

			stopLoading();
			showNoDate();
			isRun = false;
		}
	};

	private void delayTask(int time) {
		// Non-blocking version of the padding: with time 300 and 120 ms since st, the message goes
		// out after 180 ms; otherwise at once.
		long cTime = System.currentTimeMillis();
		long interval = time - (cTime - st);
		if (interval > 0) {
			handler.sendMessageDelayed(new Message(),interval);
		} else {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Public alternative load: a GET with app id, id, position and an optional login id. It does
	 * not check or set isRun, though the handler clears it.
	 */
	public void getMusicListById(String id, String position, String loginid) {
		st = System.currentTimeMillis();
		RequestParams params = new RequestParams(
				"http://www.musicservice.example:/awake/inter/getMusicListReleaseByIdNoRingInfo");
		params.addParameter("appid", getApp().getAppId());
		params.addParameter("id", id);
		params.addParameter("position", position);
		if (!StringUtils.isEmpty(loginid))
			params.addParameter("loginid", loginid);
		x.http().get(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
			}

			@Override
			public void onFinished() {
				// Runs after success and after error alike, so the handler always fires and stops
				// the loading state.
				delayTask(300);
			}

			@Override
			public void onSuccess(String arg0) {
				musicListRes = new MusicListRes();
				// The parsed result replaces the empty instance created just before.
				musicListRes = musicListRes.parseNoRingInfo(arg0);
			}
		});
	}

	private void startLoading() {
		viewHandle.lvMusics.startLoading();
	}

	private void stopLoading() {
		viewHandle.lvMusics.stopLoading();
	}

	/**
	 * Picks one of three list states: content when tracks exist, otherwise empty when the network
	 * is up and offline when it is not.
	 */
	private void showNoDate() {
		DebugLog.systemOutPring("判断有没有请求回来数据");
		if (musics.size() > 0) {
			DebugLog.systemOutPring("有数据");
			viewHandle.lvMusics.setContext();
		} else {
			DebugLog.systemOutPring("没有数据");
			if (getApp().isNetworkConnected(false)) {
				viewHandle.lvMusics.setNoContext();
			} else {
				viewHandle.lvMusics.setNoNet();
			}
		}
	}

	/**
	 * Holds the view references looked up in setupView.
	 */
	private class ViewHandle {
		private TextView titleText;
		private TextView aboutText;
		private ImageButton backButton;
		private ImgListView lvMusics;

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
		// Applies immersive padding to the title bar and starts it fully transparent in the skin's
		// second color; the scroll listener raises its alpha.
		setImmerseLayout(mRootView.findViewById(R.id.title_layout));
		color = new ColorDrawable(getApp().getSkinColor()[1]);
		color.setAlpha(0);
		SkinUtil.initModleTitleSkin(mRootView, color);
	}
	/**
	 * EventBus calls this on the main thread, only while registered between onResume and onPause;
	 * either of the two handled codes redraws the rows, and other codes are ignored.
	 */
	public void onEventMainThread(Message message) {// 定义处理消息

		if (message instanceof Message) {
			switch (message.what) {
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
}
