/*
 * Shows one chart's songs in a list under a header that collapses as it scrolls. setupView reads a
 * Chart from the fragment arguments. When that Chart has no songs, getMusicDate starts an HTTP
 * request, and the parsed result reaches the handler through delayTask. The handler loads the
 * chart images into the header, swaps the adapter's data, sets the loading or empty state, and
 * clears isRun so another request may start. A scroll listener fades the title bar in, the
 * current-music-changed broadcast and EventBus messages refresh the rows, and lifecycle callbacks
 * report time on the page to the app object.
 */
package com.altavia.niuniumusic.fragment.modle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.altavia.niuniumusic.AppException;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.SkinUtil;
import com.altavia.niuniumusic.adapter.AdMusicAdapter;
import com.altavia.niuniumusic.bean.Chart;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.MusicListRes;
import com.altavia.niuniumusic.common.ImageUtils;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.dialog.CustomDialogMD;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.utils.CustomShare;
import com.altavia.niuniumusic.utils.DataTools;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.view.ImgListView;
import com.altavia.niuniumusic.view.ImgListView.OnImgListChileViewClickListner;
import com.altavia.niuniumusic.view.SwipeBackLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/******************************************
 * 类名：ChartListModleFragment
 * 功能：网络榜单
 ******************************************/
public class ChartListModleFragment extends SwipeBackFragment {
	// === 常量定义区 ===
	public static final String PAGE_NAME = "网络榜单";

	// === 组件定义区 ===
	private View mRootView;
	private String title;
	private AdMusicAdapter adapter;
	private Context mContext;
	private ArrayList<Music> musics;
	private InnerReceiver innerReceiver;
	private Chart myChart;
	/**
	 * True while a fetch is in flight: getMusicDate refuses to start another, and only the end of
	 * the handler or of onPostExecute sets it back to false.
	 */
	private boolean isRun;
	private String local;
	private ViewHandle viewHandle;
	private ImageOptions options = null;
	private long startTime;
	/**
	 * Time at which getMusicDate started the request; delayTask measures elapsed time against it.
	 */
	private long st;
	private String albumId;
	private String releaseId;
	private long resumeTime;
	/**
	 * Written by the HTTP onSuccess callback and read later by the handler; it keeps its previous
	 * value when a request fails.
	 */
	private MusicListRes musicListRes;
	/**
	 * Its alpha sets the title bar opacity; initTitle replaces it with the skin color, and the
	 * scroll listener reads the field on each call, so it uses the replacement.
	 */
	private ColorDrawable color=new ColorDrawable();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.chartlist_modle_fragment,
				container, false);
		mContext = getActivity();
		startTime = System.currentTimeMillis();
		options = new ImageOptions.Builder()
				.setIgnoreGif(false)
				.setImageScaleType(ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.drawable.custom_pic_default_musiclist)
				.setFailureDrawableId(R.drawable.custom_pic_default_musiclist)
				.setConfig(Config.ARGB_8888)
				.build();
		// setupView must run first because it creates viewHandle, which addListener and the scroll
		// callbacks dereference.
		setupView();
		addListener();
		initTitle();
		innerReceiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.altavia.action.CURRENT_MUSIC_CHANGED");
		// Paired with unregisterReceiver in onDestroyView; unregistering a receiver that was never
		// registered throws IllegalArgumentException, so the two calls must stay matched.
		getActivity().registerReceiver(innerReceiver, filter);
		return mRootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
		resumeTime = System.currentTimeMillis();
		// Paired with unregister in onPause, so onEventMainThread only receives messages while the
		// page is resumed.
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Visible time, measured from onResume, is reported only when the chart has a name.
		if(!StringUtils.isEmpty(title)){
			getApp().pageSeeTime(PAGE_NAME, title, albumId,
					(int) (System.currentTimeMillis() - resumeTime));
		}else{
			DebugLog.systemOutPring(title);
		}
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (adapter != null) {
			adapter.clearMemoryCache();
		}
		getApp().clearImageCache();
		if(viewHandle.lvMusics!=null){
			viewHandle.lvMusics.clearMemoryCache();
		}
		getActivity().unregisterReceiver(innerReceiver);
		// Close time is measured from startTime in onCreateView, so it covers the whole life of
		// the view, not just the last resume.
		getApp().pageCloseTime(PAGE_NAME, title, albumId,
				(int) (System.currentTimeMillis() - startTime));
		DebugLog.systemOutPring("成功发送" + getClass().getName() + "|" + title + "|"
				+ albumId + "time|"
				+ (int) (System.currentTimeMillis() - resumeTime));
	}

	
	@Override
	public void addListener() {
		viewHandle.lvMusics.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Position 0 is the list header, so row p plays song p-1; with 10 songs, position
				// 1 plays index 0, and positions 11 and 12 fail the checks and are ignored.
				if (position != 0 && position != musics.size() + 2) {
					int i = position - 1;
					if (i < musics.size()) {
						getApp().clickEvent(
								PAGE_NAME + "单击歌曲" + musics.get(i).getName(),
								"播放/暂停");
						// The last argument tags the play with the list position, e.g. local "3"
						// and i=2 give "3_2".
						getApp().playMusic(myChart.getReleaseId(), musics, i,
								myChart.getReleaseId(), local + "_" + i);
					}
				}
			}
		});
		viewHandle.backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getApp().clickEvent(PAGE_NAME + "返回", "返回上一层");
				finish(getActivity(), true);
			}
		});
		
		viewHandle.lvMusics.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			 	switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				// When scrolling stops, a broadcast with navigationState true is sent.
				case OnScrollListener.SCROLL_STATE_IDLE:
					//滚动底部显示
					Intent broast = new Intent(
							"com.altavia.action.BOTTOM_NAVIGATION_STATE");
					broast.putExtra("navigationState", true);
					mContext.sendBroadcast(broast);
					break;
				}
			}
					
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// While the header is still the first visible row, opacity follows the second
				// child's top: with top=50 and titleHeight=100, alpha is 255-12750/100 = 128; when
				// top is above titleHeight, the title is hidden and the bar is fully transparent.
				if(firstVisibleItem==0){
					if (view.getChildAt(1)!=null) {
						int top = view.getChildAt(1).getTop();
						int titleHeight = getResources().getDimensionPixelSize(R.dimen.title_height);
						if (top<=titleHeight) {
							viewHandle.titleText.setVisibility(View.VISIBLE);
							color.setAlpha(255-255*top/titleHeight);
							SkinUtil.initModleTitleSkin(mRootView,color);
						}
						if (top>titleHeight) {
							viewHandle.titleText.setVisibility(View.INVISIBLE);
							color.setAlpha(0);
							SkinUtil.initModleTitleSkin(mRootView,color);
						}
					}
				}
				// Once the header has scrolled off, the bar stays at a fixed alpha of 225 with the
				// title shown.
				if (firstVisibleItem>=1) {
					viewHandle.titleText.setVisibility(View.VISIBLE);
					color.setAlpha(225);
					SkinUtil.initModleTitleSkin(mRootView,color);
				}
				
			}
		});
	}

	@Override
	public void setupView() {
		// Without a Chart argument an empty Chart is used and local stays null.
		if (getArguments() != null
				&& getArguments().getSerializable("Chart") != null) {
			myChart = (Chart) getArguments().getSerializable("Chart");
			local = getArguments().getString("local");
		} else {
			myChart = new Chart();
		}
		String imageUrl = myChart.getChartBigImage();
		String aboutS = myChart.getChartDes();
		title = myChart.getChartName();
		releaseId = myChart.getReleaseId();
		musics = myChart.getMusics();
		viewHandle = new ViewHandle();
		viewHandle.lvMusics = (ImgListView) mRootView
				.findViewById(R.id.music_list_fragment_lv);
		viewHandle.backButton = (ImageButton) mRootView
				.findViewById(R.id.music_list_fragment_title_back);
		viewHandle.titleText = (TextView) mRootView
				.findViewById(R.id.music_list_fragment_title_text);
		SwipeBackLayout swipeBackLayout = (SwipeBackLayout) mRootView.findViewById(R.id.local_music_seting_fragment_swipebacklayout);
		swipeBackLayout.setActivity(getActivity(), this);
		// The header is first drawn with no bitmap; the image callbacks call this again with the
		// loaded picture.
		initHeaderView(null);	
		if (!StringUtils.isEmpty(title)) {
			viewHandle.titleText.setText(title);
			viewHandle.lvMusics.setTextName(title);
		}
		if (!StringUtils.isEmpty(aboutS)) {
			viewHandle.lvMusics.setTextDes(aboutS);
		}
		// Final copy of the title for use inside the anonymous listener.
		final String ftitle=title;
		viewHandle.lvMusics.setOnImgListChileViewClickListner(new OnImgListChileViewClickListner() {

			@Override
			public void onClickHeaderShare(View button) {
				getApp().clickEvent(
						"分享整个榜单",
						"分享整个榜单"
								+ myChart.getChartName());
				CustomShare.showShareChartList(getActivity(),mContext,myChart);
			}

			@Override
			public void onClickHeaderPlay(View button) {
				if(musics!=null && musics.size()>0){
					getApp().clickEvent(
							"播放整个榜单",
							"播放整个榜单" + myChart.getChartName());
					getApp()
							.playMusic(myChart.getReleaseId(), musics,
									0, myChart.getReleaseId(), null);						
				}
			}

			@Override
			public void onClickHeaderLike(View button) {
				getApp().clickEvent(
						"收藏整个榜单",
						"收藏整个榜单"
								+ myChart.getChartName());
				CustomDialogMD.createAlertDialog(mContext,ftitle,musics);
			}

			@Override
			public void onClickHeaderBatch(View button) {
				getApp().clickEvent(
						"批量操作整个榜单",
						"批量操作整个榜单"
								+ myChart.getChartName());
				if (musics!=null&&musics.size()>0) {
					getApp().startBatch(mContext, musics, false);
				}
			}

			@Override
			public void onClickHeaderFrash(View button) {
				// A refresh fetches again only when the list is still empty and a release id is
				// known.
				if (releaseId != null) {
					DebugLog.systemOutPring("releaseId" + releaseId);
					// 进行数据请求
					if (musics == null || musics.size() == 0) {
						getMusicDate(myChart, local);
					}
				} else {
					musics = new ArrayList<Music>();
					DebugLog.systemOutPring("albumId==null");
				}
			}

		});
		// Three cases: songs already in the Chart just load the big image; an id with no songs
		// triggers a fetch into a new empty list; no id leaves an empty list.
		if (releaseId != null) {
			DebugLog.systemOutPring("releaseId" + releaseId);
			if (musics != null && musics.size() != 0) {
				x.image().loadDrawable(imageUrl, options,new CommonCallback<Drawable>() {
					@Override
					public void onCancelled(CancelledException cex) {}
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {}
					@Override
					public void onFinished() {}
					@Override
					public void onSuccess(Drawable drawable) {
						if (drawable!=null) {
							viewHandle.lvMusics.setSmailImageBitmap(ImageUtils.drawableToBitmap(drawable),myChart.getChartName(),
									myChart.getChartDes());
							initHeaderView(ImageUtils.drawableToBitmap(drawable));
						}
					}
				});
			} else {
				musics = new ArrayList<Music>();
				getMusicDate(myChart, local);
			}
		} else {
			musics = new ArrayList<Music>();
			DebugLog.systemOutPring("albumId==null");
		}
		// Built after musics is settled on every path, so the adapter never gets a null list from
		// here; fetched data later arrives through changeData.
		adapter = new AdMusicAdapter(getActivity(),mContext, musics, viewHandle.lvMusics, releaseId);
		viewHandle.lvMusics.setAdapter(adapter);
	}
	private void initHeaderView(final Bitmap bitmap){
		viewHandle.lvMusics.setImageBitmap(bitmap,myChart.getChartName(), myChart.getChartDes());
	}
	
	/**
	 * Runs once per request, sent by delayTask. It reads musicListRes, loads the small and big
	 * images into the header, and replaces the list only when the response has songs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (musicListRes!=null && musicListRes!=null) {
				String imageUrl=musicListRes.getMusiclist().getMusiclistBigImage();
				String url=musicListRes.getMusiclist().getMusiclistImage();
				if(!StringUtils.isEmpty(url)){
					x.image().loadDrawable(url,options,new CommonCallback<Drawable>() {
						@Override
						public void onCancelled(CancelledException cex) {}
						@Override
						public void onError( Throwable ex,	boolean isOnCallback) {}
						@Override
						public void onFinished() {}
						@Override
						public void onSuccess(Drawable drawable) {
							if (drawable!=null) {
								viewHandle.lvMusics.setSmailImageBitmap(ImageUtils.drawableToBitmap(drawable),myChart.getChartName(),
										myChart.getChartDes());
								initHeaderView(ImageUtils.drawableToBitmap(drawable));
							}
						}
					});
				}
				if (!StringUtils.isEmpty(imageUrl)) {
					x.image().loadDrawable(imageUrl, options,new CommonCallback<Drawable>() {
						@Override
						public void onCancelled(CancelledException cex) {}
						@Override
						public void onError( Throwable ex,	boolean isOnCallback) {}
						@Override
						public void onFinished() {}
						@Override
						public void onSuccess(Drawable drawable) {
							if (drawable!=null) {
								initHeaderView(ImageUtils.drawableToBitmap(drawable));
							}
						}
					});
				}
				if(musicListRes.getMusics().size()>0){
					musics=getApp().findSameMusic(musicListRes.getMusics());							
					adapter.changeData(musics, null);
				}
			}else{
				DebugLog.systemOutPring("result==null");
			}
				// These steps run whether or not a result arrived, so the loader always stops and
				// isRun is always reset.
				stopLoading();
				showNoDate();
				isRun = false;
		};
	};

	/**
	 * Keeps the loader visible for at least delayTime ms from st: a 200 ms request with delayTime
	 * 500 waits 300 ms more, and a 700 ms request gives -200, so the message goes out at once.
	 */
	private void delayTask(int delayTime) {
		long sleepTime =delayTime - (System.currentTimeMillis() - st);  
	    if (sleepTime>0) {
	    	handler.sendMessageDelayed(new Message(), sleepTime);
		}else{
	        handler.sendEmptyMessage(0);
		}
	}

	/**
	 * The isRun guard drops calls made while a request is pending; st is set before the request so
	 * delayTask can measure from it.
	 */
	private void getMusicDate(final Chart chart, String local) {
		if (!isRun) {
			isRun = true;
			startLoading();
			st = System.currentTimeMillis();
			getMusicListById(chart.getReleaseId(), local, getApp().getUser_2().getLoginId());
		}
	}

	/**
	 * Fetches on a background thread with getApp().getMusics. Its own st is taken when the task is
	 * constructed, and onPostExecute applies the result the same way the handler does.
	 */
	class MusicAsyncTask extends AsyncTask<String, ImageView, MusicListRes> {
		long st = System.currentTimeMillis();

		/**
		 * Unlike the fragment's version, this one sleeps the worker thread instead of posting a
		 * delayed message.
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

		@Override
		protected MusicListRes doInBackground(String... params) {
			try {
				MusicListRes musics = getApp().getMusics(params[0], params[1],
						getApp().getUser_2().getLoginId(), true);
				if (musics != null && musics.getMusics() != null) {
					// A usable response is held back until 500 ms after the task was created.
					delayTask(500);
					return musics;
				} else {
					return null;
				}
			} catch (AppException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(final MusicListRes result) {
			super.onPostExecute(result);
			if (result!=null && result!=null) {
				String imageUrl=result.getMusiclist().getMusiclistBigImage();
				String url=result.getMusiclist().getMusiclistImage();
				if(!StringUtils.isEmpty(url)){
					x.image().loadDrawable(url,options,new CommonCallback<Drawable>() {
						@Override
						public void onCancelled(CancelledException cex) {}
						@Override
						public void onError( Throwable ex,	boolean isOnCallback) {}
						@Override
						public void onFinished() {}
						@Override
						public void onSuccess(Drawable drawable) {
							if (drawable!=null) {
								viewHandle.lvMusics.setSmailImageBitmap(ImageUtils.drawableToBitmap(drawable),myChart.getChartName(),
										myChart.getChartDes());
								initHeaderView(ImageUtils.drawableToBitmap(drawable));
							}
						}
					});
				}
				if (!StringUtils.isEmpty(imageUrl)) {
					x.image().loadDrawable(imageUrl, options,new CommonCallback<Drawable>() {
						@Override
						public void onCancelled(CancelledException cex) {}
						@Override
						public void onError( Throwable ex,	boolean isOnCallback) {}
						@Override
						public void onFinished() {}
						@Override
						public void onSuccess(Drawable drawable) {
							if (drawable!=null) {
								initHeaderView(ImageUtils.drawableToBitmap(drawable));
							}
						}
					});
				}
				// An empty song list leaves the current list as it is.
				if(result.getMusics().size()>0){
					musics=getApp().findSameMusic(result.getMusics());							
					adapter.changeData(musics, null);
				}
			}else{
				DebugLog.systemOutPring("result==null");
			}
				stopLoading();
				showNoDate();
				isRun = false;
		}
	}
	/**
	 * Builds a GET with the app id, list id and position; loginid is added only when non-empty,
	 * after the query has already been logged, so the log line never shows it.
	 */
	public void getMusicListById(String musicListId,String position,String loginid){
		RequestParams params=new RequestParams("http://music.example/awake/inter/getMusicListReleaseByIdNoRingInfo");
		params.addParameter("appid",getApp().getAppId());
		params.addParameter("id",musicListId);
		params.addParameter("position",position);
		DebugLog.systemOutPring("根据榜单ID获取榜单详情=========》"+params.getUri() + params.getQueryStringParams().toString());
		if(!StringUtils.isEmpty(loginid)){
			params.addParameter("loginid", loginid);
		}
		x.http().get(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cex) {}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {}
			@Override
			public void onFinished() {
				// xUtils calls onFinished after success, error or cancel, so the handler always
				// runs and resets isRun, even when parsing never happened.
				delayTask(500);
			}
			@Override
			public void onSuccess(String result) {
				musicListRes=new MusicListRes();
				musicListRes=musicListRes.parseNoRingInfo(result);
			}
		});
	}
		
	private void startLoading() {
		viewHandle.lvMusics.startLoading();
	}

	private void stopLoading() {
		viewHandle.lvMusics.stopLoading();
	}

	private void showNoDate() {
		DebugLog.systemOutPring("判断有没有请求回来数据");
		// Chooses the content, no-content or no-network state; no-network is shown only when the
		// list is empty and getApp().isNetworkConnected(false) returns false.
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

	@Override
	public int selecteType() {
		return 0;
	}

	@Override
	public void setButtonColor() {
	}

	@Override
	public void initTitle() {
		setImmerseLayout(mRootView.findViewById(R.id.title_layout));
		// The bar takes the second skin color and starts fully transparent until the list scrolls.
		color=new ColorDrawable(getApp().getSkinColor()[1]);
		color.setAlpha(0);
		SkinUtil.initModleTitleSkin(mRootView,color);
	}

	private class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.altavia.action.CURRENT_MUSIC_CHANGED".equals(action)) {
				// Redraws the rows so they reflect the newly current music.
				adapter.notifyDataSetChanged();
			}
		}
	}

	private class ViewHandle {
		private ImgListView lvMusics;
		private ImageButton backButton;
		private TextView titleText;
	}
	/**
	 * Both message codes only redraw the rows; any other code is ignored.
	 */
	public void onEventMainThread(Message event) {
        if (event instanceof Message) {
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

}
