/*
 * Shows a video page with a looping banner carousel above a grid that switches between two paged
 * video lists, small videos and MVs. Loading is lazy: getAdDate starts the banner request and both
 * page-1 list requests only while the fragment is visible, whether reached from
 * setUserVisibleHint, onCreateView or a pull-to-refresh. Each list callback stores its result in a
 * field, falls back to a copy read through app.readObject on failure, and in onFinished saves the
 * list and hands it to the one shared grid adapter only if that list's tab is selected. isSelect,
 * with 1 for small videos and any other value for MVs, routes tab clicks, load-more and adapter
 * updates, while mvPage and samllPage hold the last page requested at 20 rows each. Banner
 * auto-advance runs on a Timer that posts to mHandler; initAudoPoint starts it and onDestroyView
 * stops it.
 */
package com.altavia.niuniumusic.fragment.viewpager.nns;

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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.BannerAdapter;
import com.altavia.niuniumusic.adapter.gridview.VideoAdapter;
import com.altavia.niuniumusic.bean.Banner;
import com.altavia.niuniumusic.bean.BannerRes;
import com.altavia.niuniumusic.bean.Video;
import com.altavia.niuniumusic.bean.VideoRes;
import com.altavia.niuniumusic.fragment.modle.VideoDetailsFragment;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.view.BannerViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NNSVideoFragment extends Fragment {
    MusicApplication app;

    private TextView MV;

    private TextView smallVideo;

    private BannerViewPager mViewPager;

    private PopupWindow popupWindow;

    /**
     * Container for the indicator dots; initAudoPoint empties and refills it every time a banner
     * list arrives.
     */
    private ViewGroup mPointsViewGroup = null;

    /**
     * One dot per real banner, so its length is banners.size() - 2, since the list carries a
     * padding entry at each end.
     */
    private ImageView[] mPointViews = null;

    /**
     * Repeating auto-advance timer; initAudoPoint cancels the old one before creating another, so
     * only the newest keeps posting ticks.
     */
    private Timer mTimer = null;

    private ViewPager.OnPageChangeListener mPageChangeListener;

    /**
     * Set while a finger is on the banner; the next timer tick skips its advance and clears the
     * flag, so a swipe is not overridden by an automatic page change.
     */
    private boolean mIsSwitched = false;

    private BannerAdapter bannerAdapter;

    private GridView videoGridView;

    private ArrayList<Video> mvs;

    private ArrayList<Video> smallvideos;

    private ArrayList<Banner> banners;

    private VideoAdapter videoAdapter;

    /**
     * Message code the timer posts and mHandler switches on.
     */
    private final int TOAST_MSG_TIMER = 0;

    private SwipeRefreshLayout swip;

    private LinearLayout popwindow_layout;

    private RelativeLayout pull_down_layout;

    Context mContext;

    /**
     * Mirrors the latest setUserVisibleHint value; getAdDate does nothing while it is false.
     */
    private boolean isShow;

    /**
     * Becomes true on the first getAdDate that passes its visibility check, so setUserVisibleHint
     * triggers the initial load only once.
     */
    private boolean isData;

    private ScrollView sv;

    /**
     * Last MV page requested; load-more expects mvPage * 20 items before asking for the next page.
     */
    private int mvPage = 1;

    private int samllPage = 1;

    private RelativeLayout video_layout;

    private View load_more;

    private View split;

    private View mRootView;

    /**
     * Selected tab: 1 shows small videos and is the default matching the adapter's starting list;
     * the MV click sets 2.
     */
    private int isSelect = 1;

    /**
     * Setup order matters: initView finds the views that initData, setSkin and addListener use,
     * and initData creates the adapters onResume and the callbacks later refresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        app = (MusicApplication) getActivity().getApplication();
        mRootView = inflater.inflate(R.layout.nns_video_fragment, null);
        initView();
        initData();
        setSkin(app);
        initFont();
        addListener();
        // Sticky registration also delivers the most recent posted sticky event at once, so a skin
        // change posted before this view existed still reaches onEventMainThread.
        EventBus.getDefault().registerSticky(this);
        // Set only after the views and adapters exist, so setUserVisibleHint cannot start a load
        // that would touch null views.
        isInit = true;
        return mRootView;
    }

    private boolean isInit;

    /**
     * Wires the banner touch handling, the scroll-to-bottom paging, and the two tab buttons.
     */
    private void addListener() {
        mViewPager.setSwipListner(new BannerViewPager.onSwipListner() {

            @Override
            public void onKeydown(MotionEvent event) {
                switch (event.getAction()) {

                    // Touching the banner marks it as switched so the next timer tick does not
                    // move the page under the finger.
                    case MotionEvent.ACTION_DOWN:
                        swip.setEnabled(true);
                        mIsSwitched = true;
                        DebugLog.systemOutPring("ACTION_DOWN");
                        break;
                    // On release the refresh gesture is re-enabled and the parent may intercept
                    // touches again; clearing the flag lets auto-advance resume.
                    case MotionEvent.ACTION_UP:
                        swip.setEnabled(true);
                        mViewPager.getParent().requestDisallowInterceptTouchEvent(
                                false);
                        mIsSwitched = false;
                        DebugLog.systemOutPring("ACTION_UP");
                        break;
                    // While dragging the banner, pull-to-refresh is disabled so a slightly
                    // diagonal horizontal swipe does not start a refresh.
                    case MotionEvent.ACTION_MOVE:
                        swip.setEnabled(false);
                        mViewPager.getParent().requestDisallowInterceptTouchEvent(
                                false);
                        mIsSwitched = true;
                        DebugLog.systemOutPring("ACTION_MOVE");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        swip.setEnabled(true);
                        mViewPager.getParent().requestDisallowInterceptTouchEvent(
                                false);
                        mIsSwitched = false;
                        DebugLog.systemOutPring("ACTION_CANCEL");
                        break;

                    // Any other action, such as a second pointer, asks the parent not to intercept
                    // so the pager keeps the gesture.
                    default:
                        mViewPager.getParent().requestDisallowInterceptTouchEvent(
                                true);
                        break;
                }
                DebugLog.systemOutPring("" + event.getAction());
            }

        });

        // Paging on scroll: MOVE at the bottom only shows the footer, and UP at the bottom
        // actually requests the next page.
        sv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        break;
                    // The bottom is reached when the content height equals scrollY plus the
                    // visible height; scrollY > 0 keeps content shorter than the screen from
                    // counting as the bottom.
                    case MotionEvent.ACTION_UP:
                        View view = ((ScrollView) v).getChildAt(0);

                        if (view.getMeasuredHeight() == v.getScrollY() + v.getHeight()
                                && v.getScrollY() > 0) {
                            if (isSelect != 1) {
                                // A page smaller than 20 rows signals the end: with mvPage 2 the
                                // grid must hold at least 40 items, so 35 items shows the end
                                // toast and stops.
                                if (videoAdapter.getCount() < mvPage * 20) {
                                    DebugLog.systemOutPring("MVCount=======>"
                                            + videoAdapter.getCount());
                                    CustomToast.showToast(getActivity(), "客官就这么多了", 3000);
                                    swip.setEnabled(true);
                                    load_more.setVisibility(View.GONE);
                                    return false;
                                }
                                // The page counter is advanced before the request; the error
                                // callback steps it back if that page fails.
                                mvPage++;
                                getAllMVsVideoByX(20, mvPage, 1);

                            } else {
                                if (videoAdapter.getCount() < samllPage * 20) {
                                    DebugLog.systemOutPring("SamllVideo=======>"
                                            + videoAdapter.getCount() + samllPage * 10);
                                    CustomToast.showToast(getActivity(), "客官就这么多了", 3000);
                                    swip.setEnabled(true);

                                    load_more.setVisibility(View.GONE);
                                    return false;
                                }
                                samllPage++;
                                getAllSmallVideoByX(20, samllPage, 2);

                            }

                        }
                        break;
                    // Same bottom and end tests as UP, but it only toggles the footer and never
                    // starts a request.
                    case MotionEvent.ACTION_MOVE:
                        View view1 = ((ScrollView) v).getChildAt(0);

                        if (view1.getMeasuredHeight() == v.getScrollY() + v.getHeight()
                                && v.getScrollY() > 0) {
                            if (isSelect != 1) {
                                if (videoAdapter.getCount() < mvPage * 20) {
                                    swip.setEnabled(true);

                                    load_more.setVisibility(View.GONE);
                                    return false;
                                }
                                load_more.setVisibility(View.VISIBLE);

                            } else {
                                if (videoAdapter.getCount() < samllPage * 20) {
                                    swip.setEnabled(true);

                                    load_more.setVisibility(View.GONE);
                                    return false;
                                }
                                load_more.setVisibility(View.VISIBLE);

                            }

                        }
                        break;
                    // A cancelled gesture restores pull-to-refresh, which banner dragging may have
                    // disabled.
                    case MotionEvent.ACTION_CANCEL:
                        swip.setEnabled(true);
                        DebugLog.systemOutPring("=================>ACTION_CANCEL");
                        break;
                    default:
                        break;
                }

                // Always false so the ScrollView still handles its own scrolling.
                return false;
            }
        });
        // Switching tabs only recolors the labels and hands the already-loaded list to the
        // adapter; no request is made.
        MV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MV.setTextColor(app.getSkinColor()[1]);
                if (app.getBackgroundImageStyle() == 0) {
                    smallVideo.setTextColor(Color.parseColor("#333333"));
                } else {
                    smallVideo.setTextColor(Color.parseColor("#ffffff"));
                }
                // Any value other than 1 selects MVs for load-more and for the list callbacks'
                // onFinished.
                isSelect = 2;
                videoAdapter.changData(mvs);
            }
        });
        smallVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                smallVideo.setTextColor(app.getSkinColor()[1]);
                if (app.getBackgroundImageStyle() == 0) {
                    MV.setTextColor(Color.parseColor("#333333"));
                } else {
                    MV.setTextColor(Color.parseColor("#ffffff"));
                }
                isSelect = 1;
                videoAdapter.changData(smallvideos);
            }
        });
    }

    private void initFont() {

    }

    /**
     * Applies the current theme: style 0 uses a white background with dark text, any other style
     * uses transparent backgrounds with white text. Either way the selected tab and the refresh
     * spinner take skin color index 1.
     */
    private void setSkin(MusicApplication app) {
        int style = app.getBackgroundImageStyle();
        if (style == 0) {
            video_layout.setBackgroundColor(Color.parseColor("#ffffff"));
            popwindow_layout.setBackgroundColor(Color.parseColor("#ffffff"));
            if (isSelect == 1) {
                smallVideo.setTextColor(app.getSkinColor()[1]);
                MV.setTextColor(Color.parseColor("#333333"));
            } else {
                MV.setTextColor(app.getSkinColor()[1]);
                smallVideo.setTextColor(Color.parseColor("#333333"));
            }
            split.setBackgroundColor(Color.parseColor("#333333"));
            popwindow_layout.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            video_layout.setBackgroundColor(Color.parseColor("#00000000"));
            popwindow_layout.setBackgroundColor(Color.parseColor("#2E000000"));
            if (isSelect == 1) {
                smallVideo.setTextColor(app.getSkinColor()[1]);
                MV.setTextColor(Color.parseColor("#ffffff"));
            } else {
                MV.setTextColor(app.getSkinColor()[1]);
                smallVideo.setTextColor(Color.parseColor("#ffffff"));
            }
            split.setBackgroundColor(Color.parseColor("#ffffff"));
            popwindow_layout.setBackgroundColor(Color.parseColor("#00000000"));
        }
        swip.setColorSchemeColors(app.getSkinColor()[1]);
    }

    private void initData() {
        // Keeps up to 10 banner pages on each side alive so looping jumps do not rebuild pages.
        mViewPager.setOffscreenPageLimit(10);

        mvs = new ArrayList<Video>();
        smallvideos = new ArrayList<Video>();
        banners = new ArrayList<Banner>();
        // Runs before the adapters exist; this only works because the requests complete
        // asynchronously, after the adapters below have been created.
        getAdDate();
        bannerAdapter = new BannerAdapter(mContext, banners, app);
        // The grid starts on the small-video list, matching isSelect = 1.
        videoAdapter = new VideoAdapter(app, mContext, smallvideos);
        mViewPager.setAdapter(bannerAdapter);
        videoGridView.setAdapter(videoAdapter);
    }

    private void initView() {
        sv = (ScrollView) mRootView.findViewById(R.id.sv);
        load_more = mRootView.findViewById(R.id.load_more);
        video_layout = (RelativeLayout) mRootView.findViewById(R.id.video_layout);
        mContext = getActivity();

        mViewPager = (BannerViewPager) mRootView.findViewById(R.id.advert_pager);

        mPointsViewGroup = (ViewGroup) mRootView
                .findViewById(R.id.just_use_for_widget_view3pagers_PointsLayout);
        videoGridView = (GridView) mRootView.findViewById(R.id.video_gridview);
        videoGridView.setFocusable(false);
        popwindow_layout = (LinearLayout) mRootView.findViewById(R.id.popwindow_layout);
        swip = (SwipeRefreshLayout) mRootView.findViewById(R.id.swip);
        MV = (TextView) mRootView.findViewById(R.id.video);
        smallVideo = (TextView) mRootView.findViewById(R.id.small_video);
        smallVideo.setTextColor(app.getSkinColor()[1]);
        split = mRootView.findViewById(R.id.split);
        pull_down_layout = (RelativeLayout) mRootView.findViewById(R.id.pull_down_layout);
        swip.setColorSchemeColors(app.getSkinColor()[1]);
        swip.setRefreshing(false);
        pull_down_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        // After a fixed 3000 ms delay the page counters are reset to 1 and everything is reloaded,
        // then the spinner is hidden without waiting for the responses.
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        samllPage = 1;
                        mvPage = 1;
                        // Reloads only while the fragment is visible, because getAdDate checks
                        // isShow.
                        getAdDate();
                        swip.setRefreshing(false);
                    }
                }, 3000);

            }
        });
        // Opens the details screen for the tapped item, passing the Video as a Serializable under
        // the key "video".
        videoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Video video = videoAdapter.getItem(position);

                Bundle bundle = new Bundle();
                bundle.putSerializable("video", video);
                VideoDetailsFragment videoDetailsFragment = new VideoDetailsFragment();
                videoDetailsFragment.setArguments(bundle);
                // Shown in the activity's internet_main_framelayout container through the app's
                // showFragment helper.
                app.showFragment(getActivity(), videoDetailsFragment, R.id.internet_main_framelayout);

            }
        });
    }

    /**
     * Loads the banners and page 1 of both lists, small videos with type 2 and MVs with type 1,
     * each in rows of 20.
     */
    private void getAdDate() {
        if (isShow) {
            isData = true;
            getVideoBannerByX();
            getAllSmallVideoByX(20, 1, 2);
            getAllMVsVideoByX(20, 1, 1);
        }
    }

    /**
     * Records visibility and starts the first load only when the views exist, nothing has loaded
     * yet, and the page just became visible; otherwise getAdDate runs later from onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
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
    public void onPause() {
        super.onPause();
    }

    /**
     * Stops banner auto-advance and unregisters, pairing with the timer start in initAudoPoint and
     * the sticky registration in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopTimer();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Re-applies the skin and redraws both adapters, so a theme chosen while this page was away is
     * shown on return.
     */
    @Override
    public void onResume() {
        setSkin(app);
        videoAdapter.notifyDataSetChanged();
        bannerAdapter.notifyDataSetChanged();
        super.onResume();

    }

    /**
     * Runs each timer tick on the handler's thread, where the pager may be touched.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TOAST_MSG_TIMER:
                    if (mIsSwitched) {
                        mIsSwitched = false;
                        break;
                    }

                    int cur = mViewPager.getCurrentItem();
                    // The banner list must contain at least 2 entries; real lists are padded, so
                    // one real banner gives a size of 3.
                    if (banners == null || banners.size() < 2) {
                        return;
                    }
                    // Number of real banners. With server banners A, B, C the list is C, A, B, C,
                    // A (size 5) and count is 3, so positions 1 and 2 animate forward and position
                    // 3 jumps back to 1 without animation.
                    int count = banners.size() - 2;
                    if (cur < count) {
                        mViewPager.setCurrentItem(++cur, true);
                    } else {
                        mViewPager.setCurrentItem(1, false);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * First tick after 4000 ms, then every 4000 ms; the daemon timer thread only posts a message
     * and leaves page changes to mHandler.
     */
    private void startTimer() {
        mTimer = new Timer(true);
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                mHandler.sendEmptyMessage(TOAST_MSG_TIMER);
            }
        }, 4000, 4000);
    }

    private void stopTimer() {
        if (null != mTimer) {
            mTimer.cancel();
        }
    }

    /**
     * Rebuilds the dots and the looping page listener for the current banner list; it needs the
     * padded form, where size - 2 is the real count.
     */
    private void initAudoPoint() {
        // Cancels the previous timer so repeated banner loads do not leave several timers running.
        stopTimer();
        mPointsViewGroup.removeAllViews();
        int size = banners.size();
        mPointViews = new ImageView[size - 2];
        for (int i = 0; i < size - 2; i++) {
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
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

        // Position 1 is the first real banner; position 0 is the padding copy of the last one.
        mViewPager.setCurrentItem(1);
        // Removes the listener from an earlier call so only one listener maps positions to dots.
        if (mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager.addOnPageChangeListener(mPageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                if (mPointViews == null || mPointViews.length == 0) {
                    return;
                }
                // Padding positions map to the dot of the banner they copy: position 0 lights the
                // last dot, and position size - 1 lights the first dot.
                if (arg0 == 0) {
                    for (int i = 0; i < mPointViews.length; i++) {

                        mPointViews[mPointViews.length - 1]
                                .setBackgroundResource(R.drawable.page_sel);

                        if (mPointViews.length - 1 != i) {
                            mPointViews[i].setBackgroundResource(R.drawable.page_nosel);
                        }

                    }
                } else if (arg0 == banners.size() - 1) {
                    for (int i = 0; i < mPointViews.length; i++) {
                        mPointViews[0].setBackgroundResource(R.drawable.page_sel);
                        if (i != 0) {
                            mPointViews[i].setBackgroundResource(R.drawable.page_nosel);
                        }

                    }
                } else {
                    // Real positions map to dot position - 1; with five entries, position 2 lights
                    // dot 1.
                    for (int i = 0; i < mPointViews.length; i++) {
                        mPointViews[arg0 - 1].setBackgroundResource(R.drawable.page_sel);
                        if (arg0 - 1 != i) {
                            mPointViews[i].setBackgroundResource(R.drawable.page_nosel);
                        }

                    }
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Once a scroll settles on a padding page, it jumps without animation to the real
                // copy: position 0 goes to size - 2, and size - 1 goes to 1, which keeps the
                // carousel looping.
                if (arg1 == 0) {
                    if (mViewPager.getCurrentItem() == 0) {
                        mViewPager.setCurrentItem(banners.size() - 2, false);
                    } else if (mViewPager.getCurrentItem() == banners.size() - 1) {
                        mViewPager.setCurrentItem(1, false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        startTimer();
    }

    /**
     * Fetches the banner list with the app id. Success pads it, error or cancel restore the saved
     * copy, and onFinished applies any list with at least 3 entries.
     */
    public void getVideoBannerByX() {
        RequestParams params = new RequestParams(
                "http://api.music-service.example:/awake/inter/getBannerByVideoAction");
        params.addParameter("appid", app.getAppId());

        DebugLog.systemOutPring("获取视频Banner========》" + params.getUri()
                + params.getQueryStringParams().toString());
        x.http().get(params, new CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                BannerRes bannerRes = new BannerRes();

                ArrayList<Banner> groups = bannerRes.parse(result).getBanners();
                if (groups != null && groups.size() > 0) {
                    // Pad with the last and first banners so the pager can loop
                    ArrayList<Banner> newAd = new ArrayList<Banner>();
                    // With server list A, B, C the padded list is C, A, B, C, A, so a swipe past
                    // either end lands on a copy of the opposite end.
                    newAd.add(groups.get(groups.size() - 1));
                    for (Banner ad : groups) {
                        newAd.add(ad);
                    }
                    newAd.add(groups.get(0));
                    banners = new ArrayList<Banner>(newAd);

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Falls back to the list stored under "getVideoBanners"; because onFinished saves
                // the padded form, this copy is already padded.
                banners = (ArrayList<Banner>) app.readObject("getVideoBanners");
                if (banners == null) {
                    banners = new ArrayList<>();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                banners = (ArrayList<Banner>) app.readObject("getVideoBanners");
                if (banners == null) {
                    banners = new ArrayList<>();
                }
            }

            @Override
            public void onFinished() {
                DebugLog.systemOutPring("Banner=========================>onFinshed");

                // At least 3 entries means at least one real banner plus both padding copies;
                // smaller lists leave the carousel and dots unchanged.
                if (banners != null && banners.size() >= 3) {
                    app.saveObject(banners, "getVideoBanners");
                    bannerAdapter.changDate(banners);
                    initAudoPoint();
                }

            }
        });
    }

    /**
     * Requests one page of small videos; page 1 replaces the list, later pages append, and
     * onFinished publishes the list only while the small-video tab is selected.
     */
    public void getAllSmallVideoByX(int row, final int page, int type) {
        RequestParams params = new RequestParams(
                "http://api.music-service.example:/awake/inter/getVideosForMobAction");
        params.addParameter("appid", app.getAppId());
        params.addParameter("rows", row);
        params.addParameter("page", page);
        params.addParameter("type", type);

        DebugLog.systemOutPring("获取视频微电影========》" + params.getUri()
                + params.getQueryStringParams().toString());
        x.http().get(params, new CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                DebugLog.systemOutPring("samllVideos=========>" + result);
                VideoRes videoRes = new VideoRes();
                // Later pages append to the existing list; page 1 replaces the field with a new
                // list, which is why onFinished must pass it to the adapter again.
                if (page > 1) {
                    ArrayList<Video> videos = videoRes.parse(result).getVideoList();

                    smallvideos.addAll(videos);
                } else {
                    smallvideos = videoRes.parse(result).getVideoList();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed later page keeps the list in memory and steps the page number back.
                if (page > 1) {
                    // Steps back only if no other request has moved samllPage since; a failed page
                    // 3 sets it to 2, so the next bottom scroll retries page 3.
                    if (samllPage == page) {
                        samllPage = page - 1;
                    }
                    return;
                }
                smallvideos = (ArrayList<Video>) app.readObject("getAllSmallVideos");
                if (smallvideos == null) {
                    smallvideos = new ArrayList<>();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // Unlike onError, this path does not check page, so a cancelled later page also
                // replaces the list with the saved copy.
                smallvideos = (ArrayList<Video>) app.readObject("getAllSmallVideos");
                if (smallvideos == null) {
                    smallvideos = new ArrayList<>();
                }
            }

            @Override
            public void onFinished() {
                // When the MV tab is active the fetched list stays in the field and is shown only
                // when its tab is clicked; the save also happens only here.
                if (smallvideos != null) {
                    if (isSelect == 1) {
                        app.saveObject(smallvideos, "getAllSmallVideos");
                        videoAdapter.changData(smallvideos);
                    }
                }
                // Every outcome re-enables pull-to-refresh and hides the footer that the MOVE
                // branch may have shown.
                swip.setEnabled(true);
                load_more.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same paging flow as getAllSmallVideoByX but for the MV list, tracked by mvPage and published
     * only when isSelect is not 1.
     */
    public void getAllMVsVideoByX(int row, final int page, int type) {
        RequestParams params = new RequestParams(
                "http://api.music-service.example:/awake/inter/getVideosForMobAction");
        params.addParameter("appid", app.getAppId());
        params.addParameter("rows", row);
        params.addParameter("page", page);
        params.addParameter("type", type);

        DebugLog.systemOutPring("获取视频MV========》" + params.getUri()
                + params.getQueryStringParams().toString());
        x.http().get(params, new CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                DebugLog.systemOutPring("mvs=========>" + result);
                VideoRes videoRes = new VideoRes();
                if (page > 1) {
                    ArrayList<Video> videos = videoRes.parse(result).getVideoList();

                    mvs.addAll(videos);
                } else {
                    mvs = videoRes.parse(result).getVideoList();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed later page keeps the list in memory and steps the page number back.
                if (page > 1) {
                    // Steps back only if mvPage still equals the failed page, so a newer request's
                    // counter is not undone.
                    if (mvPage == page) {
                        mvPage = page - 1;
                    }
                    return;
                }
                mvs = (ArrayList<Video>) app.readObject("getAllMVsVideos");
                if (mvs == null) {
                    mvs = new ArrayList<>();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // Restores the copy saved under "getAllMVsVideos" regardless of which page was
                // cancelled.
                mvs = (ArrayList<Video>) app.readObject("getAllMVsVideos");
                if (mvs == null) {
                    mvs = new ArrayList<>();
                }
            }

            @Override
            public void onFinished() {
                if (mvs != null) {
                    // MVs are saved and shown only while the MV tab is active; otherwise the field
                    // is updated quietly.
                    if (isSelect != 1) {
                        app.saveObject(mvs, "getAllMVsVideos");
                        videoAdapter.changData(mvs);
                    }
                }
                swip.setEnabled(true);
                load_more.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Receives Message events on the main thread; what == 1 re-applies the skin, and other codes
     * are ignored.
     */
    public void onEventMainThread(Message event) {
        if (event instanceof Message) {
            switch (event.what) {
                case 1:
                    setSkin(app);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Loads banners and page 1 of both lists through the app's synchronous getters off the main
     * thread, then updates the views in onPostExecute. Banner padding matches the network path.
     */
    class VideoAsyncTask extends AsyncTask<Boolean, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Boolean... params) {
            try {
                ArrayList<Banner> groups = app.getBannerByVideo(true);

                if (groups != null && groups.size() > 0) {
                    ArrayList<Banner> newAd = new ArrayList<Banner>();
                    newAd.add(groups.get(groups.size() - 1));
                    for (Banner ad : groups) {
                        newAd.add(ad);
                    }
                    newAd.add(groups.get(0));
                    banners = new ArrayList<Banner>(newAd);

                }

                // MVs are fetched with type 1 and small videos with type 2, each 20 rows from page
                // 1, the same arguments as the network requests.
                mvs = app.getAllVideo(true, 20, 1, 1);

                smallvideos = app.getAllVideo(true, 20, 1, 2);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception is only printed, and the result is always null; onPostExecute relies
            // on the fields, not on the return value.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Same threshold as the network path: at least one real banner plus two padding copies
            // before the carousel is rebuilt.
            if (banners != null && banners.size() >= 3) {
                bannerAdapter.changDate(banners);
                initAudoPoint();
            }
            if (mvs != null) {
                videoAdapter.changData(smallvideos);
            }
        }

    }
}
