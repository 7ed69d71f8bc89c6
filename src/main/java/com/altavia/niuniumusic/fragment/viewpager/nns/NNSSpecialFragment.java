/*
 * Builds a screen with a looping banner carousel above two switchable grids, specials and listener
 * books, loaded over HTTP with xUtils and cached through the MusicApplication object. onCreateView
 * finds the views, binds adapters to empty lists, applies the skin, attaches listeners and
 * registers with EventBus. Data is requested through getDate only while the fragment is visible to
 * the user, from either onCreateView or setUserVisibleHint. Each request callback replaces or
 * extends a shared list field, falls back to the cached copy on error or cancel, and then pushes
 * the list into its adapter in onFinished. A Timer posts to a main-thread Handler every 4 seconds
 * to advance the banner, whose list is padded with one copy at each end so wrap-around can jump
 * silently.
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
import com.altavia.niuniumusic.adapter.ListenerBookAdapter;
import com.altavia.niuniumusic.adapter.SpecialAdapter;
import com.altavia.niuniumusic.bean.Banner;
import com.altavia.niuniumusic.bean.BannerRes;
import com.altavia.niuniumusic.bean.ListenerBook;
import com.altavia.niuniumusic.bean.ListenerBookRes;
import com.altavia.niuniumusic.bean.Special;
import com.altavia.niuniumusic.bean.SpecialRes;
import com.altavia.niuniumusic.fragment.modle.ListenerBookDetailsFragment;
import com.altavia.niuniumusic.fragment.modle.SpecialDetailsFragment;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.view.BannerViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NNSSpecialFragment extends Fragment {

    Context mContext;
    private View mRootView;
    MusicApplication app;
    private GridView specialListview,listenerbookListview;
    private BannerViewPager mViewPager;
    private ViewGroup mPointsViewGroup = null;
    /**
     * Indicator dots, one per real banner, so there are banners.size() - 2 of them because of the
     * two padding entries.
     */
    private ImageView[] mPointViews = null;
    private Timer mTimer = null;
    private ViewPager.OnPageChangeListener mPageChangeListener = null;
    /**
     * True while a finger is on the banner; the next timer tick then skips its advance and clears
     * the flag, so auto-scroll does not fight the user.
     */
    private boolean mIsSwitched = false;
    private BannerAdapter bannerAdapter;
    private SpecialAdapter specialAdapter;
    private ArrayList<Banner> banners;
    private ArrayList<Special> specials;
    private ArrayList<ListenerBook> books;
    /**
     * Message code the timer thread sends to mHandler to advance the banner by one page.
     */
    private final int TOAST_MSG_TIMER = 0;
    private RelativeLayout special_layout,pull_down_layout;
    private LinearLayout popwindow_layout;
    private View split,load_more;
    private SwipeRefreshLayout swip;
    private ScrollView scrollview;
    private  PopupWindow popupWindow;
    /**
     * Last page requested for the specials tab. Pages are 1-based with 20 items each, and a failed
     * page load rolls the counter back.
     */
    private int specialsPage =1;
    private int listenerPage =1;
    private TextView interView,listenerBook;
    /**
     * 1 means the specials tab is selected and 2 means listener books. It decides which grid
     * paging, text colors and item data apply to.
     */
    private int isSelect = 1;
    private ListenerBookAdapter bookAdapter;
    /**
     * Set only at the end of onCreateView; setUserVisibleHint loads data only after this, because
     * the request callbacks need the views and adapters.
     */
    private boolean isInit;
    /**
     * Mirrors the last user-visible hint; getDate does nothing while it is false.
     */
    private boolean isShow;
    /**
     * Set once the first load has started, so later visibility changes do not reload;
     * pull-to-refresh calls getDate directly and is not blocked by it.
     */
    private boolean isData;
    /**
     * Set when a MOVE reaches the bottom of the scroll content; the following UP loads a page only
     * if it is set. DOWN and CANCEL reset it.
     */
    private boolean isDown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first, because initData, setSkin and addListener all use the views and
        // app it fills in.
        mRootView = inflater.inflate(R.layout.nns_special_fragment, null);
        initView();
        initData();
        setSkin(app);
        initFont();
        addListener();
        // registerSticky also delivers any sticky event already posted, so a pending skin change
        // is applied at once. onDestroyView unregisters.
        EventBus.getDefault().registerSticky(this);
        isInit = true;
        return mRootView;
    }

    private void addListener() {

        // While a finger is on the banner, pull-to-refresh is turned off so horizontal drags are
        // not taken as a refresh. It is turned back on at UP or CANCEL.
        mViewPager.setSwipListner(new BannerViewPager.onSwipListner(){
            @Override
            public void onKeydown(MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        swip.setEnabled(false);
                        mIsSwitched = true;
                        DebugLog.systemOutPring("ACTION_DOWN");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        swip.setEnabled(false);
                        mIsSwitched = true;
                        DebugLog.systemOutPring("ACTION_MOVE");
                        break;
                    case MotionEvent.ACTION_UP:
                        swip.setEnabled(true);
                        mIsSwitched = false;
                        DebugLog.systemOutPring("ACTION_UP");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        swip.setEnabled(true);
                        mIsSwitched = false;
                        DebugLog.systemOutPring("ACTION_CANCEL");
                        break;
                }
                DebugLog.systemOutPring(""+event.getAction());
            }
        });
        // Infinite scroll. The content is at the bottom when the child's measured height equals
        // scrollY plus the viewport height; for example, with 2400 px of content and a 1200 px
        // viewport, that happens at scrollY 1200. The scrollY > 0 test leaves out content that
        // fits without scrolling.
        scrollview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DebugLog.systemOutPring("scrollview====kkkkk");
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        isDown = false;
                        DebugLog.systemOutPring("scrollview========》ACTION_DOWN"+isDown);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        View view = (View) ((ScrollView) v).getChildAt(0);
                        DebugLog.systemOutPring("scrollview========》ACTION_MOVE"+isDown);
                        DebugLog.systemOutPring("scrollview====kkkkk" + view.getMeasuredHeight());
                        DebugLog.systemOutPring("scrollview====kkkkk" + view.getScrollY());
                        DebugLog.systemOutPring("scrollview====kkkkk" + view.getHeight());

                        // reached the bottom of the scroll content
                        if(view.getMeasuredHeight() == v.getScrollY() + v.getHeight() && v.getScrollY() > 0)
                        {

                            isDown = true;
                            if(isSelect==1){
                                // A page short of 20 items means the server has no more. For
                                // example, on page 2 with 35 specials loaded, 35 < 40, so the
                                // load-more footer is hidden; with 40 loaded it is shown.
                                if(specialAdapter.getCount() <specialsPage*20){
                                    swip.setEnabled(true);
                                    load_more.setVisibility(View.GONE);

                                }else {
                                    load_more.setVisibility(View.VISIBLE);
                                }
                            }else{
                                if(bookAdapter.getCount() <listenerPage*20){
                                    swip.setEnabled(true);
                                    load_more.setVisibility(View.GONE);

                                }else {
                                    load_more.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        View view1 = (View) ((ScrollView) v).getChildAt(0);
                        DebugLog.systemOutPring("scrollview====kkkkk" + view1.getMeasuredHeight());
                        DebugLog.systemOutPring("scrollview====kkkkk" + v.getScrollY());
                        DebugLog.systemOutPring("scrollview====kkkkk" + v.getHeight());
                        // On release at the bottom after a MOVE already got there, either report
                        // that the list has ended or request the next page. The counter is
                        // incremented before the request, and onError rolls it back if the request
                        // fails.
                        if(view1.getMeasuredHeight() == v.getScrollY() + v.getHeight() && v.getScrollY() > 0)
                        {
                            if(isDown){
                                DebugLog.systemOutPring("scrollview========》ACTION_UP"+isDown);
                                if(isSelect==1){
                                    if(specialAdapter.getCount() <specialsPage*20){

                                        DebugLog.systemOutPring("MVCount=======>"+specialAdapter.getCount());
                                        CustomToast.showToast(getActivity(), "客官就这么多了", 3000);
                                        swip.setEnabled(true);
                                        load_more.setVisibility(View.GONE);
                                    }else {
                                        specialsPage++;
                                        getAllSpecials(20,specialsPage);
                                    }
                                }else{
                                    if(bookAdapter.getCount() <listenerPage*20){
                                        DebugLog.systemOutPring("SamllVideo=======>"+bookAdapter.getCount()+(listenerPage*20));

                                        CustomToast.showToast(getActivity(), "客官就这么多了", 3000);
                                        swip.setEnabled(true);
                                        load_more.setVisibility(View.GONE);
                                    }else {
                                        listenerPage++;
                                        getAllListenerBook(20,listenerPage);
                                    }
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        isDown = false;
                        swip.setEnabled(true);
                        DebugLog.systemOutPring("=================>ACTION_CANCEL");
                        break;
                }
                // Returns false so the ScrollView still handles the gesture and scrolls normally.
                return false;
            }
        });
        // An empty click listener makes this layout clickable, so taps on it are consumed and do
        // not reach the views underneath.
        popwindow_layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            }

        });

        // Switches to the specials tab. The selected tab gets skin color index 1, and the other
        // gets dark gray on the light style (0) or white otherwise. The adapter is rebound here
        // because onFinished only updates the grid that is visible, so the hidden tab's adapter
        // may be stale.
        interView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                interView.setTextColor(app.getSkinColor()[1]);
                if(app.getBackgroundImageStyle() == 0)
                    listenerBook.setTextColor(Color.parseColor("#333333"));
                else
                    listenerBook.setTextColor(Color.parseColor("#ffffff"));
                isSelect =1;
                specialAdapter.changeData(specials);
                specialListview.setVisibility(View.VISIBLE);
                listenerbookListview.setVisibility(View.GONE);
            }
        });
        // Mirror of the specials tab handler. It also rebinds bookAdapter to the current books
        // list for the same staleness reason.
        listenerBook.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                listenerBook.setTextColor(app.getSkinColor()[1]);
                if(app.getBackgroundImageStyle() == 0)
                    interView.setTextColor(Color.parseColor("#333333"));
                else
                    interView.setTextColor(Color.parseColor("#ffffff"));

                isSelect =2;
                bookAdapter.changeData(books);
                specialListview.setVisibility(View.GONE);
                listenerbookListview.setVisibility(View.VISIBLE);

            }
        });
        // Waits 3 seconds on the main thread, then resets both page counters to 1 and reloads all
        // three lists. The spinner is hidden as soon as the requests are sent, not when they
        // finish. getDate ignores the refresh while the fragment is not visible.
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listenerPage = 1;
                        specialsPage = 1;
                        getDate();
                        swip.setRefreshing(false);
                    }
                }, 3000);
            }
        });

        // Position indexes the specials field directly, so it relies on the adapter showing that
        // same list. The details screen gets the item as a Serializable under "special" and is
        // shown in the main frame layout.
        specialListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Special special = specials.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("special", special);
                SpecialDetailsFragment f = new SpecialDetailsFragment();
                f.setArguments(bundle);
                app.showFragment(getActivity(), f, R.id.internet_main_framelayout);
            }
        });
        // Same as for specials, but the item is passed under the key "book".
        listenerbookListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListenerBook special = books.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("book", special);
                ListenerBookDetailsFragment f = new ListenerBookDetailsFragment();
                f.setArguments(bundle);
                app.showFragment(getActivity(), f, R.id.internet_main_framelayout);
            }
        });
    }

    private void initFont() {

    }

    /**
     * Background style 0 gets a white background with dark text and divider; any other style gets
     * a transparent background with white text. The selected tab always uses skin color index 1.
     * This runs on create, on resume and on EventBus message 1.
     */
    private void setSkin(MusicApplication app) {
        int style = app.getBackgroundImageStyle();
        if(style==0){
            special_layout.setBackgroundColor(Color.parseColor("#ffffff"));
            if(isSelect==1){
                interView.setTextColor(app.getSkinColor()[1]);
                listenerBook.setTextColor(Color.parseColor("#333333"));
            }else{
                listenerBook.setTextColor(app.getSkinColor()[1]);
                interView.setTextColor(Color.parseColor("#333333"));
            }
            split.setBackgroundColor(Color.parseColor("#333333"));
            popwindow_layout.setBackgroundColor(Color.parseColor("#ffffff"));

        }else {
            special_layout.setBackgroundColor(Color.parseColor("#00000000"));
            if(isSelect==1){
                interView.setTextColor(app.getSkinColor()[1]);
                listenerBook.setTextColor(Color.parseColor("#ffffff"));
            }else{
                listenerBook.setTextColor(app.getSkinColor()[1]);
                interView.setTextColor(Color.parseColor("#ffffff"));
            }
            split.setBackgroundColor(Color.parseColor("#ffffff"));
            popwindow_layout.setBackgroundColor(Color.parseColor("#00000000"));
        }
        swip.setColorSchemeColors(app.getSkinColor()[1]);
    }

    /**
     * The lists exist before the adapters, so every adapter starts empty. getDate only sends
     * requests, and the adapters are assigned in this same call, so they are in place when the
     * callbacks later update them.
     */
    private void initData() {
        banners = new ArrayList<>();
        specials = new ArrayList<>();
        books =new ArrayList<>();
        // Keeps up to 10 banner pages on each side of the current one alive, so the silent jumps
        // between padding and real pages do not rebuild views.
        mViewPager.setOffscreenPageLimit(10);
        getDate();
        bannerAdapter = new BannerAdapter(mContext, banners,app);
        specialAdapter = new SpecialAdapter(app,mContext,specials);
        bookAdapter = new ListenerBookAdapter(app, mContext,books);
        specialListview.setAdapter(specialAdapter);
        listenerbookListview.setAdapter(bookAdapter);
        mViewPager.setAdapter(bannerAdapter);
    }

    /**
     * The app and context come from the hosting activity, so this must run after the fragment is
     * attached.
     */
    private void initView() {
        app = (MusicApplication) getActivity().getApplication();
        mContext = getActivity();
        special_layout = (RelativeLayout)mRootView.findViewById(R.id.special_layout);
        scrollview  = (ScrollView)mRootView.findViewById(R.id.scrollview);
        load_more = mRootView.findViewById(R.id.load_more);
        mViewPager = (BannerViewPager) mRootView.findViewById(R.id.advert_pager);
        mPointsViewGroup = (ViewGroup) mRootView.findViewById(R.id.just_use_for_widget_view3pagers_PointsLayout);
        specialListview = (GridView) mRootView.findViewById(R.id.special_listview);
        listenerbookListview = (GridView) mRootView.findViewById(R.id.listenerbook_listview);
        specialListview.setVisibility(View.VISIBLE);
        listenerbookListview.setVisibility(View.GONE);
        swip = (SwipeRefreshLayout) mRootView.findViewById(R.id.swip);
        swip.setColorSchemeColors(app.getSkinColor()[1]);
        swip.setRefreshing(false);
        // Non-focusable grids keep the ScrollView from scrolling itself to a grid when it would
        // take focus.
        specialListview.setFocusable(false);
        listenerbookListview.setFocusable(false);
        popwindow_layout = (LinearLayout) mRootView.findViewById(R.id.popwindow_layout);
        // ==========下拉列表
        pull_down_layout = (RelativeLayout) mRootView.findViewById(R.id.pull_down_layout);
        interView = (TextView) mRootView.findViewById(R.id.interview);
        listenerBook = (TextView) mRootView.findViewById(R.id.listener_book);
        split = mRootView.findViewById(R.id.split);
        interView.setTextColor(app.getSkinColor()[1]);
    }

    /**
     * Loads the banner and page 1 of both lists in parallel, only while visible. It marks isData
     * so setUserVisibleHint does not start a second first load.
     */
    private  void getDate(){
        if(isShow){
            isData = true;
            getAllSpecialBanner();
            getAllSpecials(20, 1);
            getAllListenerBook(20, 1);
        }
    }

    /**
     * Handles the case where the fragment is created before it becomes visible: the first time it
     * is shown after onCreateView, data is loaded once.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        isShow = isVisibleToUser;
        if(isInit&&!isData&&isShow)
        {
            getDate();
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
     * Stops the banner timer and drops the EventBus registration made in onCreateView, so no ticks
     * or events reach a destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopTimer();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reapplies the skin and redraws the banner and specials, since the skin may have changed
     * while the screen was away.
     */
    @Override
    public void onResume() {
        super.onResume();
        setSkin(app);
        bannerAdapter.notifyDataSetChanged();
        specialAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the dots and the page listener after new banner data arrives. The timer is stopped
     * first and restarted at the end, so only one timer runs. For example, 3 real banners give a
     * 5-entry list and 3 dots. The pager starts at item 1, the first real banner.
     */
    private void initAudoPoint() {

        stopTimer();
        mPointsViewGroup.removeAllViews();
        mPointViews = new ImageView[banners.size() - 2];
        for (int i = 0; i < (banners.size() - 2); i++) {
            ImageView point = new ImageView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            lp.setMargins(10, 0, 10, 0);
            point.setLayoutParams(lp);
            mPointViews[i] = point;
            if (i == 0) {
                mPointViews[i].setBackgroundResource(R.drawable.page_sel);
            } else {
                mPointViews[i].setBackgroundResource(R.drawable.page_nosel);
            }
            mPointsViewGroup.addView(mPointViews[i]);
        }
        mViewPager.setCurrentItem(1);
        // Removes the previous listener so repeated loads do not stack several listeners on the
        // pager.
        if (mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                if (mPointViews == null || mPointViews.length == 0) return;
                // Maps pager position to dot. Page 0 is the copy of the last banner, so the last
                // dot lights; page size-1 is the copy of the first, so dot 0 lights; otherwise dot
                // position-1 lights. With 5 entries, positions 1 to 3 light dots 0 to 2.
                if (position == 0) {
                    for (int i = 0; i < mPointViews.length; i++) {
                        mPointViews[mPointViews.length - 1]
                                .setBackgroundResource(R.drawable.page_sel);
                        if ((mPointViews.length - 1) != i) {
                            mPointViews[i]
                                    .setBackgroundResource(R.drawable.page_nosel);
                        }
                    }
                } else if(position == banners.size()-1){
                    // 为小圆点设置选中和不选状态
                    for (int i = 0; i < mPointViews.length; i++) {
                        mPointViews[0].setBackgroundResource(R.drawable.page_sel);
                        if ( 0 != i) {
                            mPointViews[i]
                                    .setBackgroundResource(R.drawable.page_nosel);
                        }
                    }
                }else {
                    // 为小圆点设置选中和不选状态
                    for (int i = 0; i < mPointViews.length; i++) {
                        mPointViews[(position-1)].setBackgroundResource(R.drawable.page_sel);
                        if ((position-1) != i) {
                            mPointViews[i]
                                    .setBackgroundResource(R.drawable.page_nosel);
                        }
                    }
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // When a scroll settles on a padding page, the pager jumps without animation to
                // the real page it copies: with 5 entries, 0 becomes 3 and 4 becomes 1. This is
                // how endless swiping is achieved.
                if (positionOffset == 0) {
                    if (mViewPager.getCurrentItem() == 0) {
                        mViewPager.setCurrentItem(banners.size() - 2,
                                false);
                    } else if (mViewPager.getCurrentItem() == (banners.size() - 1)) {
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
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * handleMessage changes views, so that thread has to be the main thread; the timer thread only
     * sends messages.
     */
    private Handler mHandler =  new  Handler(){
        @Override
        public  void  handleMessage(Message msg) {
            switch (msg.what) {
                case TOAST_MSG_TIMER : {
                    if (mIsSwitched ) {
                        mIsSwitched = false;
                        break;
                    }
                    int cur = mViewPager.getCurrentItem();
                    // With fewer than 2 entries there is nothing to cycle.
                    if(banners == null || banners.size() <2) {
                        break;
                    }
                    // count is the number of real banners and also the index of the last real one.
                    // Ticks advance with animation until then, then jump to 1 without animation.
                    // With 3 real banners the order is 1, 2, 3, 1.
                    int count = banners.size() -2;
                    if ( cur < count ) {
                        cur ++;
                        mViewPager.setCurrentItem(cur, true);
                    } else {
                        cur = 1;
                        mViewPager.setCurrentItem(cur, false);
                    }
                    break;
                }
                default :
                    break;
            }
        }
    };

    private void startTimer() {
        // Timer(true) runs on a daemon thread. The first tick comes after 4 seconds and then every
        // 4 seconds.
        mTimer = new Timer( true );
        mTimer.schedule( new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(TOAST_MSG_TIMER );
            }
        }, 4000 , 4000 );
    }

    /**
     * Cancelling ends the timer thread; startTimer always makes a new Timer, so a cancelled one is
     * never reused.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private void getAllSpecialBanner(){
        RequestParams params = new RequestParams("http://www.app-server.example:/awake/inter/getBannerByColumnistAction");
        params.addParameter("appid", app.getAppId());
        DebugLog.systemOutPring("获取专栏Banner========》" + params.getUri() + params.getQueryStringParams().toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cancelledException) {
                // On cancel, the last cached banner list is restored, or an empty list if none was
                // saved.
                banners = (ArrayList<Banner>) app.readObject("getAllSpecialBanners");
                if(banners== null)
                    banners = new ArrayList<>();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                banners = (ArrayList<Banner>) app.readObject("getAllSpecialBanners");
                if(banners== null)
                    banners = new ArrayList<>();
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel. Only lists of at least 3
                // entries, one real banner plus two padding copies, are saved and shown. The saved
                // list is already padded, so a restored cache needs no padding.
                if(banners!=null&&banners.size()>=3){
                    app.saveObject(banners,"getAllSpecialBanners");
                    bannerAdapter.changDate(banners);
                    initAudoPoint();
                }
            }

            @Override
            public void onSuccess(String json) {
                BannerRes bannerRes = new BannerRes();
                // Pads for endless scrolling: [A, B, C] becomes [C, A, B, C, A]. An empty or null
                // result leaves the current banners unchanged.
                ArrayList<Banner> groups = bannerRes.parse(json).getBanners();
                if (groups != null && groups.size() > 0) {
                    // wrap with last and first items for endless scrolling
                    ArrayList<Banner> newAd = new ArrayList<Banner>();
                    newAd.add(groups.get(groups.size() - 1));
                    for (final Banner ad : groups) {
                        newAd.add(ad);
                    }
                    newAd.add(groups.get(0));
                    banners = new ArrayList<Banner>(newAd);
                }

            }
        });
    }


    /**
     * Requests one page of specials with rows as the page size. Page 1 replaces the list, and
     * later pages append to it.
     */
    private void getAllSpecials(int row,final int page){
        RequestParams params = new RequestParams("http://www.app-server.example:/awake/inter/getColuInfoByIndexAndTime");
        params.addParameter("appid",app.getAppId());
        params.addParameter("rows",row);
        params.addParameter("page",page);
        DebugLog.systemOutPring("获取首页访谈========》" + params.getUri() + params.getQueryStringParams().toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cancelledException) {
                // On cancel, the cached specials list is restored, or an empty list if none was
                // saved.
                specials = (ArrayList<Special>) app.readObject("getAllSpecials");
                if(specials== null)
                    specials = new ArrayList<>();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed later page rolls the counter back to the page before it, so the next
                // pull at the bottom retries the same page and the loaded items stay. Only a
                // failed page 1 falls back to the cache.
                if(page>1){
                    specialsPage = page - 1;
                    return;
                }
                specials = (ArrayList<Special>) app.readObject("getAllSpecials");
                if(specials== null)
                    specials = new ArrayList<>();
            }

            @Override
            public void onFinished() {
                // Updates and saves only when the specials grid is visible and the list is
                // non-empty; the tab click rebinds otherwise. The footer is hidden and refresh is
                // re-enabled in every outcome.
                if(specials!=null&&specials.size()>0&&specialListview.getVisibility()==View.VISIBLE){
                    app.saveObject(specials,"getAllSpecials");
                    specialAdapter.changeData(specials);
                }
                swip.setEnabled(true);
                load_more.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String json) {
                SpecialRes specialRes = new SpecialRes();
                // Later pages are appended to the existing list, so an item's position in the grid
                // still matches its index in specials.
                if(page>1){
                    ArrayList<Special> result = specialRes.parse(json).getSpecials();
                    specials.addAll(result);
                }else
                    specials = specialRes.parse(json).getSpecials();
            }
        });
    }
    /**
     * Same flow as getAllSpecials, for listener books, sending the page size as "row".
     */
    private void getAllListenerBook(int row,final int page){
        RequestParams params = new RequestParams("http://www.app-server.example:/awake/inter/getPageListenBooks");
        params.addParameter("appid", app.getAppId());
        params.addParameter("row", row);
        params.addParameter("page", page);
        DebugLog.systemOutPring("获取首页听书========》" + params.getUri() + params.getQueryStringParams().toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cancelledException) {
                // On cancel, the cached books list is restored, or an empty list if none was
                // saved.
                books = (ArrayList<ListenerBook>) app.readObject("getAllListenerBooks");
                if(books== null)
                    books = new ArrayList<>();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed later page rolls listenerPage back so the same page is retried on the
                // next pull, and the list stays as it was.
                if(page>1){
                    listenerPage = page - 1;
                    return;
                }
                books = (ArrayList<ListenerBook>) app.readObject("getAllListenerBooks");
                if(books== null)
                    books = new ArrayList<>();
            }

            @Override
            public void onFinished() {
                // Only the visible books grid is updated and cached; an empty result leaves the
                // adapter untouched.
                if(books!=null&&books.size()>0&&listenerbookListview.getVisibility()==View.VISIBLE){
                    app.saveObject(books,"getAllListenerBooks");
                    bookAdapter.changeData(books);
                }
                swip.setEnabled(true);
                load_more.setVisibility(View.GONE);

            }

            @Override
            public void onSuccess(String json) {
                ListenerBookRes bookRes = new ListenerBookRes();
                // Page 1 replaces books; later pages append to it.
                if(page>1){
                    ArrayList<ListenerBook> result = bookRes.parse(json).getListenerBooks();
                    books.addAll(result);
                }else
                    books = bookRes.parse(json).getListenerBooks();
            }
        });
    }

    /**
     * EventBus calls this on the main thread for each posted Message. what == 1 reapplies the skin
     * and redraws both grids.
     */
    public void onEventMainThread(Message event) {
        if (event instanceof Message) {
            switch (event.what) {
                case 1:
                    setSkin(app);
                    specialAdapter.notifyDataSetChanged();
                    bookAdapter.notifyDataSetChanged();
                    break;

            }

        }

    }


    /**
     * A second loader that gets the banners and the first page of both lists from synchronous
     * MusicApplication getters on a background thread, with the same banner padding. Its results
     * reach the adapters in onPostExecute on the main thread, and it does not write to the cache.
     */
    class GetAllSpecialDate extends AsyncTask<Boolean,Void,Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {

            try {
                ArrayList<Banner> groups = app.getBannerBySpecial(true);
                if (groups!=null&&groups.size()>0){
                    ArrayList<Banner> newAd = new ArrayList<Banner>();
                    newAd.add(groups.get(groups.size() - 1));
                    for (final Banner ad : groups) {
                        newAd.add(ad);
                    }
                    newAd.add(groups.get(0));
                    banners = new ArrayList<Banner>(newAd);
                }
                specials  = app.getAllSpecials(true,20,1);
                books = app.getAllListenerBooks(true,20,1);
            }catch (Exception e){
                e.printStackTrace();
            }
            // The result is null whether or not the loads worked; onPostExecute decides by
            // checking the list fields instead.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Uses the same at-least-3 threshold as the HTTP path, so a lone banner still has both
            // padding copies before the carousel starts. The refresh spinner is hidden at the end.
            if(banners!=null&&banners.size()>=3){
                bannerAdapter.changDate(banners);
                initAudoPoint();
            }
            if(specials!=null)
                specialAdapter.changeData(specials);
            if(books!=null)
                bookAdapter.changeData(books);
            swip.setRefreshing(false);
        }
    }

}
