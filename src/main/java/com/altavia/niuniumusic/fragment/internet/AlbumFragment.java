/*
 * Shows a looping banner carousel above a grid of albums, both fetched over HTTP with xUtils, with
 * albums paged 12 at a time. onCreateView binds views, creates the adapters over empty lists and
 * starts both requests. Each request's onFinished calls delayTask, which posts to handler no
 * sooner than 300 ms after the load began. handler then pushes the lists into the adapters and
 * rebuilds the page dots and auto-advance timer. Banner lists carry an extra copy at each end so
 * the pager can wrap by jumping silently between copies, and failed first loads fall back to lists
 * cached with saveObject under fixed keys.
 */
package com.altavia.niuniumusic.fragment.internet;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.SkinUtil;
import com.altavia.niuniumusic.adapter.BannerAdapter;
import com.altavia.niuniumusic.adapter.gridview.AlbumAdapter;
import com.altavia.niuniumusic.bean.Album;
import com.altavia.niuniumusic.bean.AlbumListRes;
import com.altavia.niuniumusic.bean.Banner;
import com.altavia.niuniumusic.bean.BannerRes;
import com.altavia.niuniumusic.fragment.modle.AlbumDetailsFragment;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.view.BannerViewPager;
import com.altavia.niuniumusic.view.SwipeBackLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class AlbumFragment extends SwipeBackFragment {

	private SwipeRefreshLayout swip;
	private BannerViewPager mViewPager;
	private ViewGroup mPointsViewGroup =null;
    private BannerAdapter bannerAdapter;
    private ScrollView album_sv;
	private ArrayList<Album> albums;
	private ArrayList<Banner> banners;
	private GridView albumGridview;
	private AlbumAdapter albumAdapter;
	View mRootView;
	Context mContext;
	View load_more;
    /**
     * One dot per real banner, banners.size() - 2, because the list also holds two wrap copies.
     */
    private ImageView[] mPointViews =null;
    private Timer mTimer =null;
    /**
     * Set while a finger is on the banner; a timer tick that finds it set is skipped and clears
     * it, so auto-advance does not move the pager under the user.
     */
    private boolean mIsSwitched =false;
	private final int TOAST_MSG_TIMER=0;
	/**
	 * Highest album page requested, 12 rows per page; rolled back by one when a later page fails.
	 */
	private int albumPage=1;
	/**
	 * Start time of the current load, used by delayTask to enforce a minimum delay before the UI
	 * update.
	 */
	private long st;
	private GetAlbumAllDate getAlbumAllDate;
	private ViewPager.OnPageChangeListener mPageListener;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.nns_album_fragment, container, false);
		mContext = getActivity();
		setupView();
		initTitle();
		initData();
		addListener();
		return mRootView;
	}

	/**
	 * Adapters are bound to the empty lists here; the requests started by getAllDate finish later
	 * and refill them through handler.
	 */
	private void initData() {
		banners = new ArrayList<Banner>();
		albums = new ArrayList<Album>();
		getAllDate();
		// Keeps up to 10 banner pages on each side of the current one alive instead of recreating
		// them.
		mViewPager.setOffscreenPageLimit(10);
		bannerAdapter = new BannerAdapter(mContext, banners, getApp());
		mViewPager.setAdapter(bannerAdapter);
		albumAdapter = new AlbumAdapter(getApp(), mContext, albums);
		albumGridview.setAdapter(albumAdapter);
	}
	private void delayTask(int delayTime) {
		// Remaining wait: with delayTime 300 and 120 ms already spent since st, the message is
		// posted after 180 ms; after 400 ms it is posted at once. Both requests call this, so
		// handler runs once per finished request.
		long reTime = delayTime - (System.currentTimeMillis() - st);
		if (reTime > 0) {
			handler.sendMessageDelayed(new Message(),
					reTime);
		} else {
			handler.sendEmptyMessage(0);
		}
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Results may arrive after the view is destroyed; the adapter update is then skipped.
			if (getView() == null) {
				return;
			}
			if (albums != null&&albums.size()>0) {
				albumAdapter.changData(albums);
			}
			// At least three entries means one real banner plus its two wrap copies.
			if (banners != null&&banners.size()>=3) {
				bannerAdapter.changDate(banners);
				initAudoPoint();
			}
		}

	};
	private void getAllDate() {
		// st is reset before the requests so the minimum delay counts from this load.
		st = System.currentTimeMillis();
		getAllAlbumBanner();
		getAllAlbums(12,1);

	}
	private void initAudoPoint() {
		// The old timer is cancelled first so rebuilding the dots leaves only one timer advancing
		// the pager.
		stopTimer();
		mPointsViewGroup.removeAllViews();
		// Example: real banners A, B, C stored as C, A, B, C, A give 5 entries and 3 dots.
		mPointViews = new ImageView[banners.size()-2]; 
        for(int i = 0;i< banners.size()-2; i++){
        	ImageView imageView = new ImageView(mContext);
        	LinearLayout.LayoutParams lp=new LinearLayout
					.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
        	lp.setMargins(10,0,10,0);
        	imageView.setLayoutParams(lp);
            mPointViews[i] = imageView;
            if(i == 0){  
                mPointViews[i].setBackgroundResource(R.drawable.page_sel);  
            }else{  
            	mPointViews[i].setBackgroundResource(R.drawable.page_nosel);
            }  
            mPointsViewGroup.addView(mPointViews[i]);  
        } 
        // Page 1 is the first real banner; page 0 is the wrap copy of the last.
        mViewPager.setCurrentItem(1);
        // The previous listener is removed so each rebuild leaves a single listener on the pager.
        if (mPageListener != null) {
        	mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mPageListener = new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if (mPointViews != null && mPointViews.length != 0) {
					if (position == 0) {
						for (int i = 0; i < mPointViews.length; i++) {
							mPointViews[mPointViews.length - 1]
									.setBackgroundResource(R.drawable.page_sel);
							if (mPointViews.length - 1 != i) {
								mPointViews[i]
										.setBackgroundResource(R.drawable.page_nosel);
							}
						}
					} else if (position == banners.size() - 1) {
						for (int i = 0; i < mPointViews.length; i++) {
							mPointViews[0]
									.setBackgroundResource(R.drawable.page_sel);

							if (i != 0) {
								mPointViews[i]
										.setBackgroundResource(R.drawable.page_nosel);
							}
						}
					} else {
						for (int i = 0; i < mPointViews.length; i++) {
							mPointViews[position - 1]
									.setBackgroundResource(R.drawable.page_sel);
							if (position - 1 != i) {
								mPointViews[i]
										.setBackgroundResource(R.drawable.page_nosel);
							}
						}
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
				// Once the pager has settled (offset 0) on a wrap copy, it jumps without animation
				// to the matching real page, 0 to size - 2 and size - 1 to 1, so swiping can
				// continue endlessly.
				if (arg1 == 0) {
					if (mViewPager.getCurrentItem() == 0) {
						mViewPager.setCurrentItem(
								banners.size() - 2, false);
					} else if (mViewPager.getCurrentItem() == banners
							.size() - 1) {
						mViewPager.setCurrentItem(1, false);
					}
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		};
        mViewPager.addOnPageChangeListener(mPageListener);
        startTimer();
	}
	private void startTimer(){
		// Daemon timer ticking every 4 s after a 4 s delay; it only posts to mHandler, which
		// changes the pager on the main thread.
		mTimer = new Timer(true);
		mTimer.schedule(new TimerTask(){
		public void run() {
			mHandler.sendEmptyMessage(0);
		}
		}, 4000, 4000);		
	}
	private void stopTimer(){  
		if(mTimer!=null){
		    // The field keeps the cancelled timer; cancelling it again has no effect.
		    mTimer.cancel();
		}
	}
	private Handler mHandler = new Handler(){
	    public void handleMessage(Message msg){
	        switch(msg.what){
	        case 0:
	        	if(mIsSwitched){
					mIsSwitched = false;
			    	return ;
			    }
				int cur = mViewPager.getCurrentItem();
	        	if (banners!=null&&banners.size()>=2) {
					// count is the number of real banners; with 3 real banners, page 1 goes to 2,
					// then 2 goes to 3, and from 3 the pager jumps back to 1 without animation.
					int count = banners.size() - 2;
					if (cur < count) {
						++cur;
						mViewPager.setCurrentItem(cur, true);
					} else {
						cur = 1;
						mViewPager.setCurrentItem(cur, false);
					}
				}
				
	            break;
	        }
	    }
	};
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the auto-advance so ticks do not reach the pager of a destroyed view.
		stopTimer();
		if (getAlbumAllDate != null
				&& getAlbumAllDate.getStatus() != AsyncTask.Status.FINISHED) {
			getAlbumAllDate.cancel(true);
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
		SkinUtil.initTitle(this,mRootView, "专辑",getApp().getSkinColor()[1]);
	}

	@Override
	public void setupView() {
		SwipeBackLayout mSwipeBackLayout = (SwipeBackLayout) mRootView
				.findViewById(R.id.swipebacklayout);
		mSwipeBackLayout.setActivity(getActivity(), this);
		album_sv = (ScrollView) mRootView.findViewById(R.id.album_sv);
		load_more = mRootView.findViewById(R.id.load_more);
		mViewPager = (BannerViewPager) mRootView.findViewById(R.id.advert_pager);
        mPointsViewGroup=(ViewGroup) mRootView.findViewById(R.id.just_use_for_widget_view3pagers_PointsLayout);
		albumGridview = (GridView) mRootView.findViewById(R.id.album_gridview);
		swip = (SwipeRefreshLayout) mRootView.findViewById(R.id.swip);
		// Keeps the grid from taking focus inside the scroll view.
		albumGridview.setFocusable(false);
		swip.setColorSchemeColors(getApp().getSkinColor()[1]);
		swip.setRefreshing(false);
	}

	@Override
	public void addListener() {
		albumGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AlbumDetailsFragment albumDetailsFragment = new AlbumDetailsFragment();
				Bundle bundle = new Bundle();
				// The tapped album is passed to AlbumDetailsFragment as a Serializable under the
				// key album.
				bundle.putSerializable("album", (Serializable) albums.get(position));
				albumDetailsFragment.setArguments(bundle);
				getApp().showFragment(getActivity(), albumDetailsFragment,
						R.id.internet_main_framelayout);
			}
			
		});
		swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh restarts paging from page 1 and reloads both lists; the spinner is
				// hidden at once rather than when the results arrive.
				albumPage = 1;
				getAllDate();
				swip.setRefreshing(false);
			}
		});
		mViewPager.setSwipListner(new BannerViewPager.onSwipListner() {
			
			@Override
			public void onKeydown(MotionEvent event) {
				// Pull-to-refresh is disabled and auto-advance suspended while a finger is down or
				// moving on the banner, then restored on up or cancel.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN://开始手指按下
					swip.setEnabled(false);
					mIsSwitched=true;
					DebugLog.systemOutPring("ACTION_DOWN");
					break;
				case MotionEvent.ACTION_UP://手指拿开
					swip.setEnabled(true);
					mIsSwitched=false;
					DebugLog.systemOutPring("ACTION_UP");
					break;
				case MotionEvent.ACTION_MOVE://手指移动
					swip.setEnabled(false);
					mIsSwitched=true;
					DebugLog.systemOutPring("ACTION_MOVE");
					break;
				case MotionEvent.ACTION_CANCEL://意外手指离开
					swip.setEnabled(true);
					mIsSwitched=false;
					DebugLog.systemOutPring("ACTION_CANCEL");
					break;
				}
				DebugLog.systemOutPring(""+event.getAction());
			}
		});
		album_sv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:

					ScrollView scrollView = (ScrollView) v;
					View view = ((ScrollView) v).getChildAt(0);
					// The child's height equals scrollY plus the visible height only at the
					// bottom; scrollY > 0 skips content too short to scroll.
					if (view.getMeasuredHeight() == scrollView.getScrollY() + scrollView.getHeight()
							&& scrollView.getScrollY() > 0) {
						// Fewer items than pages times 12 means the last page came back short, so
						// there is nothing more to load. For example, page 2 with 20 items is the
						// end, while 24 items shows the load-more view.
						if (albumAdapter.getCount() < albumPage * 12) {
							swip.setEnabled(true);
							load_more.setVisibility(View.GONE);
						} else {
							load_more.setVisibility(View.VISIBLE);
						}
					}
						break;
				case MotionEvent.ACTION_UP:
					ScrollView scrollView1 = (ScrollView) v;
					View view1 = ((ScrollView) v).getChildAt(0);
					DebugLog.systemOutPring(
							"scrollview====kkkkk" + view1.getMeasuredHeight());
					DebugLog.systemOutPring("scrollview====kkkkk" + v.getScrollY());
					DebugLog.systemOutPring("scrollview====kkkkk" + v.getHeight());
					if (view1.getMeasuredHeight() == scrollView1.getScrollY() + scrollView1.getHeight()
							&& scrollView1.getScrollY() > 0) {
						if (albumAdapter.getCount() < albumPage * 12) {
							DebugLog.systemOutPring("albumAdapter=======>" + albumAdapter.getCount());
							CustomToast.showToast(getActivity(), "客官就这么多了", 3000);
							swip.setEnabled(true);
							load_more.setVisibility(View.GONE);
						} else {
							// Lifting the finger at the bottom with only full pages requests the
							// next page; getAllAlbums rolls albumPage back if that request fails.
							albumPage++;
							 getAllAlbums(12,albumPage);
						}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					swip.setEnabled(true);
					DebugLog.systemOutPring("=================>ACTION_CANCEL");
					break;
				}

				// Returning false leaves the touch to the ScrollView so it still scrolls.
				return false;
			}
		});
	}
	//根据后台配置的专辑获取banners
	private void getAllAlbumBanner() {
		RequestParams requestParams = new RequestParams("http://www.music-host.example:/awake/inter/getBannerByAlbumAction");
		requestParams.addParameter("appid", getApp().getAppId());
		x.http().get(requestParams,new org.xutils.common.Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
				// On cancel or error the last saved banner list is used, or an empty one if
				// nothing was saved.
				banners =(ArrayList<Banner>) getApp().readObject("getAllAlbumBanners");
				if (banners==null) {
					banners=new ArrayList<>();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean arg1) {
				banners =(ArrayList<Banner>) getApp().readObject("getAllAlbumBanners");
				if (banners==null) {
					banners=new ArrayList<>();
				}
			}

			@Override
			public void onFinished() {
				// Runs after success, error or cancel, so the UI update is scheduled on every
				// outcome.
				delayTask(300);
			}

			@Override
			public void onSuccess(String arg0) {

				BannerRes bannerRes = new BannerRes();
				ArrayList<Banner> groups = bannerRes.parse(arg0).getBanners();
				// A null or empty result keeps the previous banners instead of clearing the
				// carousel.
				if (groups != null && groups.size() > 0) {
					//首尾各补一张，用于循环轮播
					ArrayList<Banner> newAd = new ArrayList<Banner>();
					// Example: A, B, C becomes C, A, B, C, A, and this padded list is what gets
					// cached.
					newAd.add(groups.get(groups.size() - 1));
					for (Banner ad : groups) {
						newAd.add(ad);
					}
					newAd.add(groups.get(0));
					banners = new ArrayList<>(newAd);
					getApp().saveObject(banners, "getAllAlbumBanners");
				}
				
				
			}
		});
	}
	//获取所有专辑
	private void getAllAlbums(int rows,int page) {
		RequestParams requestParams = new RequestParams("http://www.music-host.example:/awake/inter/getAlbumsAction");
		requestParams.addParameter("appid", getApp().getAppId());
		requestParams.addParameter("rows", rows);
		requestParams.addParameter("page", page);
		x.http().get(requestParams,new org.xutils.common.Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
				albums = (ArrayList<Album>) getApp().readObject("getAllAlbums");
				if (albums==null) {
					albums=new ArrayList<>();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean arg1) {
				// A failed later page rewinds albumPage so the next bottom scroll asks for the
				// same page again; the albums already loaded stay.
				if (page > 1) {
					albumPage = page - 1;
					return;
				}
				// Only a failed first page falls back to the cached list.
				albums = (ArrayList<Album>) getApp().readObject("getAllAlbums");
				if (albums==null) {
					albums=new ArrayList<>();
				}
			}
			@Override
			public void onFinished() {
				delayTask(300);
			}

			@Override
			public void onSuccess(String arg0) {
				AlbumListRes albumListRes = new AlbumListRes();
				// Later pages are appended; page 1 replaces the list and is the only page cached.
				if (page>1) {
					ArrayList<Album> albums1 = albumListRes.parse(arg0).getAlbums();
					albums.addAll(albums1);
				}else {
					if (albums!=null) {
						albums= albumListRes.parse(arg0).getAlbums();
						getApp().saveObject(albums, "getAllAlbums");
					}
				}
				
			}
			
		});
	}

	/**
	 * Loads both lists in the background through MusicApplication, padding banners the same way
	 * and taking 20 albums of page 1, then pushes them to the adapters in onPostExecute.
	 * Exceptions are printed and leave whatever was already assigned.
	 */
	class GetAlbumAllDate extends AsyncTask<Boolean, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@SuppressWarnings("unchecked")
		@Override
		protected Boolean doInBackground(Boolean... params) {
			try {
				ArrayList<Banner> groups = getApp().getBannerByAlbum(true);
				if (groups != null && groups.size() > 0) {
					ArrayList<Banner> newAd = new ArrayList<Banner>();
					newAd.add(groups.get(groups.size() - 1));
					for (Banner ad : groups) {
						newAd.add(ad);
					}
					newAd.add(groups.get(0));
					banners = new ArrayList<>(newAd);
				}
				albums = getApp().getAllAlbum(true,20,1);

			} catch (Exception e) {
				e.printStackTrace();

			}

			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (banners != null&&banners.size()>=3) {
				bannerAdapter.changDate(banners);
				initAudoPoint();
			}
			if (albums != null) {
				albumAdapter.changData(albums);
			}

			swip.setRefreshing(false);
		}

	}
}
