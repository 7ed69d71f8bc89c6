/*
 * Shows the songs of one online playlist in a swipe-back fragment, whose list header carries the
 * cover, name and description. The Musiclist passed in the arguments supplies the release id that
 * starts a detail request through getMusicDate; the response is parsed into the shared
 * musicListRes field. delayTask then posts a Message to handler, which loads the two cover images,
 * merges the songs into the adapter and ends the loading state. The isRun flag keeps a second
 * request from starting until the handler has run. Scrolling fades the title bar in; item and
 * header clicks play, share, collect or batch-edit the songs.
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
import com.altavia.niuniumusic.bean.Musiclist;
import com.altavia.niuniumusic.bean.Tag;
import com.altavia.niuniumusic.common.ImageUtils;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.dialog.CustomDialogMD;
import com.altavia.niuniumusic.receiver.AdapterInnerReceiver;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.utils.CustomShare;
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

/**
 * 歌单里面的fragment 
 */
public class MusicListModleFragment extends SwipeBackFragment {
	public static final String PAGE_NAME = "网络歌单";
	private View mRootView;
	private Context mContext;
	private Musiclist musiclist = null;
	
	private String albumId;
	private String title;
	
	/**
	 * Tint behind the title bar; initTitle replaces it with the skin colour, and the scroll
	 * listener changes only its alpha.
	 */
	private ColorDrawable color = new ColorDrawable();
	/**
	 * Current song list, shared by the adapter, the click handlers and showNoDate; the handler
	 * swaps in the filtered server list once songs arrive.
	 */
	private ArrayList<Music> musics;
	private ArrayList<Tag> tags;
	private AdMusicAdapter adapter;
	/**
	 * Set when the view is created and used for the close-time report in onDestroyView.
	 */
	private long startTime;
	/**
	 * Reset on each resume so onPause reports only the time since the page was last shown.
	 */
	private long resumeTime;
	private ViewHandle viewHandle;
	private AdapterInnerReceiver innerReceiver;
	/**
	 * Source tag from the arguments, prefixed with "musiclist" for requests and suffixed with "_"
	 * and the song index for playback.
	 */
	private String local;
	/**
	 * True while a detail request is in flight; cleared at the end of handleMessage or
	 * onPostExecute.
	 */
	private boolean isRun;
	//Imageoption
	private ImageOptions options;
	/**
	 * Written by the HTTP callback and read later by handler; stays at its previous value if the
	 * request fails.
	 */
	private MusicListRes musicListRes ;
	private ImageOptions options1;
	/**
	 * 请求结束后在主线程显示歌单图片和歌曲
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs even when the request failed, because onFinished always schedules it; a null
			// response or a view that is gone falls to the else branch.
			if (musicListRes!=null&&musicListRes.getMusiclist()!=null&&viewHandle!=null&&viewHandle.lvMusics!=null&&adapter!=null) {
				String imageUrl = musicListRes.getMusiclist().getMusiclistBigImage();
				String url = musicListRes.getMusiclist().getMusiclistImage();
				if(!StringUtils.isEmpty(url)){
					// The small cover goes into the header thumbnail, with the name and
					// description from the argument playlist rather than from the response.
					x.image().loadDrawable(url, options, new org.xutils.common.Callback.CommonCallback<Drawable>() {
						@Override
						public void onSuccess(Drawable result) {
							if(result!=null){
								viewHandle.lvMusics.setSmailImageBitmap(ImageUtils.drawableToBitmap(result),
										musiclist.getMusiclistName() ,musiclist.getMusiclistDes());
							}
						}
						@Override
						public void onError(Throwable ex, boolean isOnCallback) {}
						@Override
						public void onCancelled(org.xutils.common.Callback.CancelledException cex) {}
						@Override
						public void onFinished() {}
					});
				}
				if(!StringUtils.isEmpty(imageUrl)){
					// bind needs a target view, so a throwaway ImageView is used only to get the
					// decoded large cover, which then becomes the header background.
					x.image().bind(new ImageView(mContext), imageUrl, options1, new org.xutils.common.Callback.CommonCallback<Drawable>() {
						@Override
						public void onSuccess(Drawable result) {
							if(result!=null){
								initHeaderView(ImageUtils.drawableToBitmap(result));
							}
						}
						@Override
						public void onError(Throwable ex, boolean isOnCallback) {}
						@Override
						public void onCancelled(org.xutils.common.Callback.CancelledException cex) {}
						@Override
						public void onFinished() {}
					});
				}
				// An empty song list leaves the adapter untouched, so showNoDate below sees the
				// old list.
				if(musicListRes.getMusics().size()>0){
					musics = getApp().findSameMusic(musicListRes.getMusics());
					adapter.changeData(musics,musicListRes.getTags());
				}
				DebugLog.systemOutPring(musicListRes.getTags().toString());
			}else{
				DebugLog.systemOutPring("result==null");
			}
			// These three steps run on both paths, so the spinner always stops and a new request
			// can start afterwards.
			stopLoading();
			showNoDate();
			isRun = false;
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order below matters: setupView creates viewHandle and the adapter, which addListener
		// and the receiver both use.
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.musiclist_modle_fragment, container, false);
		mContext = getActivity();
		startTime = System.currentTimeMillis();
		
		options = new ImageOptions.Builder().setIgnoreGif(false).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.drawable.niuniu_loading).setFailureDrawableId(R.drawable.niuniu_loading).build();
		 options1 = new ImageOptions.Builder().setIgnoreGif(false).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.drawable.niuniu_loading).setFailureDrawableId(R.drawable.niuniu_loading).setConfig(Bitmap.Config.ARGB_8888).build();
		setupView();
		addListener();
		initTitle();
		//初始化广播接收器
		innerReceiver = new AdapterInnerReceiver(adapter);
		innerReceiver.registerReceiver(mContext);
		return mRootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();//更新Adapter 当 返回后更新adapter 的UI
		resumeTime = System.currentTimeMillis();
		// A sticky registration also delivers the last posted Message at once, so a change made
		// while the page was hidden is applied on return.
		EventBus.getDefault().registerSticky(this);// 注册EventBus
	}
	@Override
	public void onPause() {
		super.onPause();
		//数据的发送
		if(!StringUtils.isEmpty(title)){
			// Reports the time since the last onResume; with an empty title nothing is reported.
			getApp().pageSeeTime(PAGE_NAME, title, albumId, (int) (System.currentTimeMillis()-resumeTime));
		}else{
			DebugLog.systemOutPring(title);
		}
		// Pairs with the registerSticky in onResume so events stop while the page is not visible.
		EventBus.getDefault().unregister(this);// 注销EventBus
	}
	/**
	 * 开始加载动画
	 */
	private void startLoading(){
		viewHandle.lvMusics.startLoading();
	}
	
	/**
	 * 停止加载动画
	 */
	private void stopLoading(){
		viewHandle.lvMusics.stopLoading();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the registration made in onCreateView.
		innerReceiver.unregisterReceiver(mContext);
		DebugLog.systemOutPring("aaaa+bbb+ccc");
		getApp().clearImageCache();
		//清除Adapter的缓存
		if(adapter!=null){
			adapter.clearMemoryCache();
		}
		//滞空ImageView
		if(viewHandle.lvMusics!=null){
			viewHandle.lvMusics.clearMemoryCache();
		}
		//---数据发送---------
		getApp().pageCloseTime(PAGE_NAME, title, albumId, (int) (System.currentTimeMillis()-startTime));
		DebugLog.systemOutPring("成功发送"+getClass().getName()+"|"+title+"|"+albumId+
				"time|"+(int) (System.currentTimeMillis()-resumeTime));
		
	}
	@Override
	public void addListener() {
		viewHandle.lvMusics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the list header and musics.size()+2 is a trailing row; neither is
				// a song.
				if(position==0||position==musics.size()+2){
					return;
				}
				// Songs start after the header, so for 10 songs position 1 gives index 0 and
				// position 10 gives index 9; the range check below drops anything outside
				// 0..size-1.
				int index = position-1;
				if(index<musics.size()&&index>=0){
					// Plays the whole list starting at the tapped song, tagging it as local + "_"
					// + index, and then records the playlist in history.
					getApp().playMusic(musiclist.getReleaseId(), musics, index, musiclist.getReleaseId(), local+"_"+index);
					MusicUtil.insertHistoryMusicList(mContext, musiclist);
					getApp().clickEvent("网络歌单单击歌曲"+musics.get(index).getName(), "播放/暂停");
				}
			}
		});
		viewHandle.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getApp().clickEvent("网络歌单返回", "返回上一层");
				MusicListModleFragment.this.finish(getActivity(),true);
			}
		});
		viewHandle.lvMusics.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState==SCROLL_STATE_IDLE){
					Intent broast = new Intent("com.altavia.action.BOTTOM_NAVIGATION_STATE");
					broast.putExtra("navigationState", true);
					if (mContext != null) {
						mContext.sendBroadcast(broast);
					}
				}
			}
			@Override
			public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount,int totalItemCount) {
				// Child 1 is the first row under the header; its top edge drives the fade while
				// the header is still on screen.
				if(firstVisibleItem==0&&view.getChildAt(1)!=null){
					int top = view.getChildAt(1).getTop();
					int titleHeight = (int) mContext.getResources().getDimension(R.dimen.title_height);
					if(top<=titleHeight){
						viewHandle.titleText.setVisibility(View.VISIBLE);
						// The bar grows more opaque as the row moves up under it; with a title
						// height of 100 and top of 40, alpha is 255 - 10200/100 = 153, and at top
						// 0 it is fully opaque.
						color.setAlpha(255-255*top/titleHeight);
						SkinUtil.initModleTitleSkin(mRootView, color);
					}
					if(top>titleHeight){
						viewHandle.titleText.setVisibility(View.INVISIBLE);
						color.setAlpha(0);
						SkinUtil.initModleTitleSkin(mRootView, color);
					}
				}
				// Once the header has scrolled off, the bar is drawn at a fixed alpha of 225.
				if(firstVisibleItem>=1){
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
		if(adapter!=null){
			adapter.clearMemoryCache();
		}
		DebugLog.systemOutPring("oncreat clear");
		// Fresh lists are created before the adapter so that it and the click handlers share the
		// same instances until the handler replaces musics.
		musics = new ArrayList<Music>();
		tags = new ArrayList<Tag>();
		String aboutS = null;
		if(getArguments()!=null){
			Serializable object = getArguments().getSerializable("musiclist");
			DebugLog.systemOutPring("object"+object);
			if(object!=null){
				musiclist = (Musiclist) object;
				DebugLog.systemOutPring("musiclist"+musiclist);
				if(musiclist.getMusiclistImage()!=null){
					musiclist.getMusiclistBigImage();
				}
				aboutS = musiclist.getMusiclistDes();
				// The release id is both the album id for reports and the id sent in the detail
				// request; without arguments it stays null and no request is made.
				albumId = musiclist.getReleaseId();
				title = musiclist.getMusiclistName();
			}
			local = getArguments().getString("local");
		}
		viewHandle = new ViewHandle();
		viewHandle.lvMusics = (ImgListView) mRootView.findViewById(R.id.music_list_fragment_lv);
		viewHandle.lvMusics.setFocusable(false);
		viewHandle.backButton = (ImageButton) mRootView.findViewById(R.id.music_list_fragment_title_back);
		viewHandle.titleText = (TextView) mRootView.findViewById(R.id.music_list_fragment_title_text);
		SwipeBackLayout s = (SwipeBackLayout) mRootView.findViewById(R.id.local_music_seting_fragment_swipebacklayout);
		s.setActivity(getActivity(), this);
		// Fills the header with text only, so it shows before any cover has loaded.
		initHeaderView(null);
		if(!StringUtils.isEmpty(title)){
			viewHandle.titleText.setText(title);
			viewHandle.lvMusics.setTextName(title);
		}
		if(!StringUtils.isEmpty(aboutS)){
			viewHandle.lvMusics.setTextDes(aboutS);
		}
		// Copied into a final local so the anonymous listener below can pass it to the collect
		// dialog.
		final String ftitle = title;
		viewHandle.lvMusics.setOnImgListChileViewClickListner(new ImgListView.OnImgListChileViewClickListner() {
			@Override
			public void onClickHeaderShare(View v) {
				getApp().clickEvent("分享整个歌单", "分享整个歌单"+musiclist.getMusiclistName());
				CustomShare.showShareMusiclist(getActivity(),mContext,musiclist);
				
			}

			@Override
			public void onClickHeaderPlay(View v) {
				getApp().clickEvent("播放整个歌单", "播放整个歌单"+musiclist.getMusiclistName());
				if(musics!=null&&musics.size()>0){
					MusicUtil.insertHistoryMusicList(mContext, musiclist);
					getApp().playMusic(musiclist.getReleaseId(), musics, 0, musiclist.getReleaseId(), local+"_"+0);
				}
			}

			@Override
			public void onClickHeaderLike(View v) {
				CustomDialogMD.createAlertDialog(mContext,ftitle,musics);
				getApp().clickEvent("收藏整个歌单", "收藏整个歌单"+musiclist.getMusiclistName());
			}

			@Override
			public void onClickHeaderBatch(View v) {
				getApp().clickEvent("批量操作整个歌单", "批量操作整个歌单"+musiclist.getMusiclistName());
				if(musics!=null&&musics.size()>0){
					getApp().startBatch(mContext, musics, false);
				}
			}
			@Override
			public void onClickHeaderFrash(View v) {
				// Refresh fetches again only when no songs are loaded; getMusicDate still ignores
				// it while a request is running.
				if(musics==null||musics.size()==0){
					getMusicDate(musiclist, local);
				}
			}
		});
		// The adapter gets the list view and its text view as well as the shared song and tag
		// lists.
		adapter = new AdMusicAdapter(getActivity(),mContext, musics,viewHandle.lvMusics,albumId,viewHandle.lvMusics.getTextView(),tags);
		viewHandle.lvMusics.setAdapter(adapter);
		
		if(albumId!=null){
			getMusicDate(musiclist,local);
		}else{
			DebugLog.systemOutPring("albumId==null");
		}
		
	}

	/**
	 * A null bitmap sets only the header name and description; a loaded bitmap also becomes the
	 * header image.
	 */
	private void initHeaderView(Bitmap bitmap) {
		if(bitmap!=null){
			viewHandle.lvMusics.setImageBitmap(bitmap,musiclist.getMusiclistName(),musiclist.getMusiclistDes());
		}else{
			viewHandle.lvMusics.setImageBitmap(bitmap,musiclist.getMusiclistName(),musiclist.getMusiclistDes());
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
		// The second entry of the skin colour array is the title bar colour, which starts fully
		// transparent until the list is scrolled.
		color = new ColorDrawable(getApp().getSkinColor()[1]);
		color.setAlpha(0);
		SkinUtil.initModleTitleSkin(mRootView, color);
	}
	private class ViewHandle {
		private ImgListView lvMusics;
		private ImageButton backButton;
		private TextView titleText;
	}
	private long st;
	/**
	 * 利用Asynctask 异步显示歌曲和专辑背景图片
	 */
	class MusicAsyncTask extends AsyncTask<String, ImageView, MusicListRes>{
		/**
		 * Field initialiser, so the minimum delay is counted from when the task object is built.
		 */
		long st = System.currentTimeMillis();	//Asynctask开始的时间
		private void delayTask(int delayTime) {
			// Sleeps on the worker thread for what remains of the delay; a call that took 200 ms
			// against a 500 ms delay sleeps 300 ms.
			long sleepTime = delayTime - (System.currentTimeMillis() - st);
			if (sleepTime> 0)
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		}

		@Override
		protected MusicListRes doInBackground(String... params) {
			MusicListRes musicListRes ;
			try {
				if(getApp()==null){
					return null;
				}else{
					// Blocking fetch on the background thread; a response with no song list
					// returns null, and an AppException also gives null.
					musicListRes = getApp().getMusics(params[0], "musiclist"+local, getApp().getUser_2().getLoginId(), true);
				}
				if(musicListRes!=null&&musicListRes.getMusics()!=null){
					delayTask(500);
					DebugLog.systemOutPring(musicListRes.toString());
				}else{
					DebugLog.systemOutPring("musicListRes == null");
					return null;
				}
			} catch (AppException e) {
				musicListRes = null;
			}
			return musicListRes;
		}

		@Override
		protected void onPostExecute(MusicListRes result) {
			super.onPostExecute(result);
			// Same steps as the handler, but driven by the task's own result instead of the shared
			// field.
			if (result!=null&&result.getMusiclist()!=null&&viewHandle!=null&&viewHandle.lvMusics!=null&&adapter!=null) {  
				String imageUrl = result.getMusiclist().getMusiclistBigImage();
				String url = result.getMusiclist().getMusiclistImage();
				if(!StringUtils.isEmpty(url)){
					x.image().loadDrawable(url, options, new Callback.CommonCallback<Drawable>() {
						@Override
						public void onSuccess(Drawable result) {
							if(result!=null){
								viewHandle.lvMusics.setSmailImageBitmap(ImageUtils.drawableToBitmap(result),
										musiclist.getMusiclistName() ,musiclist.getMusiclistDes());
							}
						}
						@Override
						public void onError(Throwable ex, boolean isOnCallback) {}
						@Override
						public void onCancelled(Callback.CancelledException cex) {}
						@Override
						public void onFinished() {}
					});
				}
				if(!StringUtils.isEmpty(imageUrl)){
					x.image().bind(new ImageView(mContext), imageUrl, options1, new Callback.CommonCallback<Drawable>() {
						@Override
						public void onSuccess(Drawable result) {
							if(result!=null){
								initHeaderView(ImageUtils.drawableToBitmap(result));
							}
						}
						@Override
						public void onError(Throwable ex, boolean isOnCallback) {}
						@Override
						public void onCancelled(Callback.CancelledException cex) {}
						@Override
						public void onFinished() {}
					});
					
				}
				if(result.getMusics().size()>0){
					musics = getApp().findSameMusic(result.getMusics());
					adapter.changeData(musics,result.getTags());
				}
				DebugLog.systemOutPring(result.getTags().toString());
			}else{
				DebugLog.systemOutPring("result==null"); 
			}
				stopLoading();
				showNoDate();
				isRun = false;
		}
	}

	/**
	 * 保证加载动画至少显示delayTime毫秒后再通知handler刷新界面
	 * @param delayTime
	 */
	private void delayTask(int delayTime) {
		// st is set when the request starts, so with 300 ms and a 120 ms response the message is
		// posted 180 ms later; a slower response posts it at once, keeping the spinner up for at
		// least that long.
		long sleepTime = delayTime - (System.currentTimeMillis() - st);
		if (sleepTime > 0) {
			handler.sendMessageDelayed(new Message(), sleepTime);
		} else {
			handler.sendEmptyMessage(0);
		}
	}

	private void getMusicDate(Musiclist musiclist, String local) {
		// Ignores the call while a request is running; the loading state and start time are set
		// before the request so delayTask can measure from them.
		if(!isRun){
			isRun = true;
			st = System.currentTimeMillis();
			startLoading();
			getMusicListById(musiclist.getReleaseId(),"musiclist"+local,getApp().getUser_2().getLoginId());
		}
		
	}
	/**
	 * 根据歌单ID获取歌单列表
	 * @param musicListId 歌单列表Id
	 */
	public void getMusicListById(final String musicListId,final String position,final String loginid) {
		RequestParams params = new RequestParams("http://music.example:/awake/inter/getMusicListReleaseByIdNoRingInfo");
		params.addParameter("appid", getApp().getAppId());
		params.addParameter("id", musicListId);
		params.addParameter("position", position);
		// The login id is sent only when it is not empty.
		if(!StringUtils.isEmpty(loginid)){
			params.addParameter("loginid", loginid);
		}
		DebugLog.systemOutPring("根据歌单Id获取歌单详情=========》"+params.getUri()+params.getQueryStringParams().toString());
		x.http().get(params,  new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				musicListRes = new MusicListRes();
				// Replaces the field with the parsed response; handler reads it only after
				// onFinished has scheduled the message.
				musicListRes = musicListRes.parseNoRingInfo(result);
					
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}

			@Override
			public void onFinished() {
				// Called after success, error or cancel alike, so the handler always runs once per
				// request.
				delayTask(300);
			}
		});

	
	}
	private void showNoDate() {
		DebugLog.systemOutPring("判断有没有请求回来数据");
		// Songs present shows the list; otherwise the empty view depends on connectivity: an empty
		// page when online, a no-network page when offline.
		if(musics.size()>0){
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
	/**
	 * 利用EventBus 更新UI
	 * 
	 * @param event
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
