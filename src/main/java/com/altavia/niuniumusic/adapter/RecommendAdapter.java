/*
 * Builds the rows of a recommendation list whose header holds a looping banner carousel and a
 * horizontal strip of hot labels, and whose body shows one grid of recommended items per
 * RecommendGroup. Banner, label and per-group item data are fetched over HTTP with xUtils. Each
 * request falls back to the copy cached through app.readObject when it fails, and saves fresh
 * results with app.saveObject. The carousel pads its list with a copy of the last and of the first
 * banner so it can wrap. A Timer posts ticks to a Handler that advances the pager, and touch or
 * page changes set mIsSwitched so the next tick is skipped. Group grids load only for rows visible
 * when the list rests: onScroll records the range, and showImage maps it past the header and
 * requests each group's items, which are routed back to the grid by a tag equal to the group id.
 */
package com.altavia.niuniumusic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavia.niuniumusic.AppException;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.gridview.RecommendItemAdapter;
import com.altavia.niuniumusic.bean.Ad;
import com.altavia.niuniumusic.bean.AdListRes;
import com.altavia.niuniumusic.bean.Banner;
import com.altavia.niuniumusic.bean.BannerRes;
import com.altavia.niuniumusic.bean.Chart;
import com.altavia.niuniumusic.bean.Musiclist;
import com.altavia.niuniumusic.bean.Radio;
import com.altavia.niuniumusic.bean.RecommendGroup;
import com.altavia.niuniumusic.bean.RecommendLabel;
import com.altavia.niuniumusic.bean.RecommendLabelRes;
import com.altavia.niuniumusic.bean.Tag;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.fragment.internet.SonglistFragment;
import com.altavia.niuniumusic.fragment.modle.ChartListModleFragment;
import com.altavia.niuniumusic.fragment.modle.FMModleFragment;
import com.altavia.niuniumusic.fragment.modle.MusicListModleFragment;
import com.altavia.niuniumusic.fragment.modle.WebModleFragment;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.view.BannerViewPager;
import com.altavia.niuniumusic.view.HorizontalRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Serves as both the ListView adapter and its scroll listener, so the fields below are shared
 * between row binding, header setup, network callbacks and the timer Handler.
 */
public  class RecommendAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    GridView hot_gridView;
    LinkedList<String> mDatas;
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<RecommendGroup> recommendGroups;
    private FragmentActivity activity;
    private MusicApplication app;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Last range reported by onScroll, read by onScrollStateChanged once the list comes to rest,
     * because that callback carries no positions itself.
     */
    private int mFirstVisibleItem;
    private int mVisibleItemCount;
    private ImageOptions options = null;
    private BannerAdapter bannerAdapter;
    private ViewGroup mPointsViewGroup = null;
    /**
     * One indicator dot per real banner, that is banners.size() - 2, since the two wrap copies get
     * no dot.
     */
    private ImageView[] mPointViews = null;
    /**
     * Padded banner list: the last real banner, then every real banner, then the first real banner
     * again; initially empty and passed to bannerAdapter.
     */
    private ArrayList<Banner> banners;
    /**
     * When true, the next onScroll with visible items loads the visible groups at once instead of
     * waiting for the list to stop; changData sets it back to true.
     */
    private boolean isFirstEnter = true;
    private Timer mTimer = null;
    /**
     * Set by touches on the pager and by page selection; the Handler consumes it to skip one
     * auto-advance after a manual change.
     */
    private boolean mIsSwitched = false;
    /**
     * The only message id handled by mHandler; the timer sends it every four seconds.
     */
    private final int TOAST_MSG_TIMER = 0;
    private LinearLayout content;
    private View view_top;
    private TextView recommend;
    private ImageView item_recommend_group_fh;
    HotRecommendAdapter1 hAdapter;
    HorizontalRecyclerView mRecyclerView;
    private ArrayList<RecommendLabel> recommendLabels;
    private BannerViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageChangeListener;

    /**
     * Builds the header and the hot-label strip and registers itself as the list's scroll
     * listener; banners stay empty until changData calls getAdDate.
     */
    public RecommendAdapter(MusicApplication app, FragmentActivity activity, Context context, ArrayList<RecommendGroup> recommendGroups,
                            ListView listView, SwipeRefreshLayout refreshLayout) {
        this.app = app;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.listView = listView;
        this.listView.measure(0, 0);

        this.recommendGroups = recommendGroups;
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        // Shared image options: center-crop, a default drawable while loading and on failure,
        // RGB_565 bitmaps and a fade-in.
        options = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.custom_default_special)
                .setFailureDrawableId(R.drawable.custom_default_special)
                .setConfig(Bitmap.Config.RGB_565)
                .setFadeIn(true)
                .build();
        setAdMolde();
        this.listView.setOnScrollListener(this);
    }

    /**
     * Daemon timer firing after 4000 ms and then every 4000 ms; it only posts to mHandler, so the
     * pager is moved on the Handler's thread and not on the timer thread.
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

    /**
     * Called by the owner when its view goes away, so the timer stops posting ticks to a pager
     * that no longer exists.
     */
    public void onDestroyView() {
        stopTimer();
    }


    private void stopTimer() {
        if (mTimer != null) {
            // The field is not cleared after cancel; initAudoPoint calls stopTimer before each new
            // startTimer, so only the latest timer stays active.
            mTimer.cancel();
        }
    }

    private void getAdDate() {
        getRecommendMusicListBanners();
    }

    private ArrayList<RecommendLabel> getRecommendLabelsDate() {
        getHotRecommendLabel();
        return new ArrayList<RecommendLabel>();
    }

    /**
     * Loads the banners; the callbacks store the result in the banners field and onFinished pushes
     * it into the pager only when at least one real banner is present.
     */
    private void getRecommendMusicListBanners() {
        RequestParams params = null;
        params = new RequestParams("http://www.app-host.example:/awake/inter/getBannerBySongListAction");
        params.addParameter("appid", app.getAppId());
        DebugLog.systemOutPring("获取歌单Banner========》" + params.getUri() + params.getQueryStringParams().toString());
        x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {
                // Falls back to the cached list, which was saved after padding, so it needs no
                // second padding; a missing cache gives an empty list.
                banners = (ArrayList<Banner>) app.readObject("getRecommendMusicListBanners");
                if (banners == null) {
                    banners = new ArrayList<>();
                }
                return;
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                banners = (ArrayList<Banner>) app.readObject("getRecommendMusicListBanners");
                if (banners == null) {
                    banners = new ArrayList<>();
                }
                return;
            }

            @Override
            public void onFinished() {
                // Three entries is the smallest padded list (one real banner plus two copies), so
                // an empty or failed load leaves the current pager untouched; a list that came
                // from cache is saved again here.
                if (banners != null && banners.size() >= 3) {
                    app.saveObject(banners, "getRecommendMusicListBanners");
                    bannerAdapter.changDate(banners);
                    initAudoPoint();
                }
            }

            @Override
            public void onSuccess(String result) {
                BannerRes groupsRes = new BannerRes();
                // Example: parsed banners A, B, C become C, A, B, C, A, so pager positions 1 to 3
                // are the real ones and 0 and 4 are wrap copies.
                ArrayList<Banner> groups = groupsRes.parse(result).getBanners();
                if (groups != null && groups.size() > 0) {
                    ArrayList<Banner> newAd = new ArrayList<>();
                    newAd.add(groups.get(groups.size() - 1));
                    for (Banner ad : groups) {
                        newAd.add(ad);
                    }
                    newAd.add(groups.get(0));
                    banners = new ArrayList<>(newAd);
                } else {
                    // Empty or missing result keeps the previous banners, and onFinished then
                    // republishes them if they qualify.
                    return;
                }

            }
        });
    }

    /**
     * Rebuilds the indicator dots and the page listener for the current banners, then restarts the
     * timer; requires banners.size() >= 3, as guaranteed by the caller.
     */
    private void initAudoPoint() {
        stopTimer();
        // These views are found through listView because setAdMolde has already added the header
        // that holds them.
        mPointsViewGroup = (ViewGroup) listView.findViewById(R.id.just_use_for_widget_view3pagers_PointsLayout);
        mPointsViewGroup.removeAllViews();
        mPointViews = new ImageView[banners.size() - 2];
        ImageView imageView = null;
        LinearLayout.LayoutParams lp = null;
        for (int i = 0; i < banners.size() - 2; i++) {
            imageView = new ImageView(mContext);
            lp = new LinearLayout.LayoutParams(android.widget.RadioGroup.LayoutParams.WRAP_CONTENT,
                    android.widget.RadioGroup.LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(10, 0, 10, 0);
            imageView.setLayoutParams(lp);
            mPointViews[i] = imageView;
            if (i == 0) {
                // 默认选中第一张图片
                mPointViews[i].setBackgroundResource(R.drawable.page_sel);
            } else {
                mPointViews[i].setBackgroundResource(R.drawable.page_nosel);
            }
            mPointsViewGroup.addView(mPointViews[i]); // 把当前点加入到指示点布局中
        }
        // Position 1 is the first real banner; position 0 is the copy of the last one.
        mViewPager.setCurrentItem(1);
        // The listener is replaced rather than added again so repeated loads do not stack several
        // listeners on the pager.
        if (mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (mPointViews == null || mPointViews.length == 0) {
                    return;
                }
                mIsSwitched = true;
                // Maps pager position to dot index: position 0 (copy of the last) lights the last
                // dot, position size-1 (copy of the first) lights dot 0, and any other position p
                // lights dot p-1; with five entries, position 3 lights dot 2.
                if (position == 0) {
                    for (int i = 0; i < mPointViews.length; i++) {
                        mPointViews[mPointViews.length - 1].setBackgroundResource(R.drawable.page_sel);
                        if ((mPointViews.length - 1) != i) {
                            mPointViews[i].setBackgroundResource(R.drawable.page_nosel);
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
                        mPointViews[position - 1].setBackgroundResource(R.drawable.page_sel);
                        if ((position - 1) != i) {
                            mPointViews[i].setBackgroundResource(R.drawable.page_nosel);
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // When scrolling settles on a wrap copy the pager jumps without animation to the
                // real page it mirrors: with five entries, position 0 becomes 3 and position 4
                // becomes 1, which makes the carousel look endless.
                if (arg1 == 0) {
                    if (mViewPager.getCurrentItem() == 0) {
                        mViewPager.setCurrentItem(banners.size() - 2, false);
                    } else if (mViewPager.getCurrentItem() == banners.size() - 1) {
                        mViewPager.setCurrentItem(1, false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        };
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        startTimer();
    }

    /**
     * Inflates and adds the list header, then configures the banner pager and the hot-label strip
     * inside it; the header views are kept in fields so setSkin can recolor them.
     */
    private void setAdMolde() {
        View header = inflater.inflate(R.layout.header_recommend_list_view, null);
        content = (LinearLayout) header.findViewById(R.id.content_layout);
        view_top = header.findViewById(R.id.view_top);
        recommend = (TextView) header.findViewById(R.id.item_recommend_group_name);
        item_recommend_group_fh = (ImageView) header.findViewById(R.id.item_recommend_group_fh);
        // The header must be added before the findViewById calls below, which look the pager and
        // strip up through listView.
        listView.addHeaderView(header);
        mViewPager = (BannerViewPager) listView.findViewById(R.id.advert_pager);
        mViewPager.setFocusable(false);
        // Height keeps a 72:30 ratio to the screen width; a 1080 px wide screen gives 1080 / 72.0
        // * 30 = 450 px.
        FrameLayout.LayoutParams mViewPagerlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (app.getScreenWidth() / 72.0 * 30));
        mViewPager.setLayoutParams(mViewPagerlp);
        banners = new ArrayList<>();
        bannerAdapter = new BannerAdapter(mContext, banners, app);
        // Keeps up to ten pages on each side alive, so a short carousel does not rebuild its pages
        // while cycling.
        mViewPager.setOffscreenPageLimit(10);
        mViewPager.setAdapter(bannerAdapter);
        // While a finger is down or moving on the banner, the swipe refresh is disabled and
        // auto-advance is suppressed; both are restored on up or cancel, so a sideways drag is not
        // taken as a pull to refresh.
        mViewPager.setSwipListner(new BannerViewPager.onSwipListner() {
            @Override
            public void onKeydown(MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        refreshLayout.setEnabled(false);
                        mIsSwitched = true;
                        DebugLog.systemOutPring("ACTION_DOWN");
                        break;
                    case MotionEvent.ACTION_UP:
                        refreshLayout.setEnabled(true);
                        mIsSwitched = false;
                        DebugLog.systemOutPring("ACTION_UP");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        refreshLayout.setEnabled(false);
                        mIsSwitched = true;
                        DebugLog.systemOutPring("ACTION_MOVE");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        refreshLayout.setEnabled(true);
                        mIsSwitched = false;
                        DebugLog.systemOutPring("ACTION_CANCEL");
                        break;
                }
                DebugLog.systemOutPring(event.getAction() + "");
            }
        });

        //           热门推荐
        recommendLabels = getRecommendLabelsDate();
        mRecyclerView = (HorizontalRecyclerView) listView.findViewById(R.id.id_recyclerview_horizontal);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // recommendLabels is the empty list returned by getRecommendLabelsDate; the real labels
        // arrive later through hAdapter.changeData in getHotRecommendLabel.
        hAdapter = new HotRecommendAdapter1(mContext, recommendLabels, activity, app);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(hAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setScreen(activity);

        // Label clicks are given an empty handler here, so the strip itself triggers no navigation
        // from this class.
        hAdapter.setOnItemClickLitener(new HotRecommendAdapter1.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        // 滚动到中间位置
        if (hAdapter.getItemCount() > 0 && hAdapter.getItemCount() / 2 > 2) {
            // Needs at least six items; with ten it scrolls to 10 / 2 - 2 = 3. At construction the
            // strip is still empty, so this is skipped and the label request does its own scroll.
            mRecyclerView.scrollToPosition(hAdapter.getItemCount() / 2 - 2);
        }
        hAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the group list and restarts loading: banners are refetched, and isFirstEnter makes
     * the next onScroll load the visible groups without waiting for a scroll stop.
     */
    public void changData(ArrayList<RecommendGroup> recommendGroups) {
        this.recommendGroups = recommendGroups;
        isFirstEnter = true;
        getAdDate();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recommendGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return recommendGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one group row: reuses the ViewHolder, applies the skin, gives a group with no items
     * yet a three-cell placeholder grid, tags the grid with the group id and wires the more
     * button.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_recommend, null);
            holder.textView = (TextView) convertView.findViewById(R.id.item_recommend_group_name);
            holder.textMore = (ImageButton) convertView.findViewById(R.id.item_recommend_group_more);
            holder.gv = (GridView) convertView.findViewById(R.id.item_recommend_gv);
            holder.item_view_top = convertView.findViewById(R.id.item_view_top);
            holder.content_layout = (RelativeLayout) convertView.findViewById(R.id.content_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs on every bind and also recolors the shared header views, so a change of background
        // style shows up as rows are rebound.
        setSkin(holder);

        RecommendGroup recommendGroup = recommendGroups.get(position);
        String groupId = recommendGroup.getId();
        // Three empty Ad objects give the grid placeholder cells until the real items arrive;
        // groups that already hold ads keep whatever adapter the recycled grid carries.
        if (!StringUtils.isEmpty(groupId) && (recommendGroup.getAds() == null)) {
            // The tag is how a later response finds this grid with
            // listView.findViewWithTag(groupId); when a recycled view is rebound, the tag moves to
            // the new group.
            holder.gv.setTag(groupId);
            ArrayList<Ad> ads = new ArrayList<>();
            ads.add(new Ad());
            ads.add(new Ad());
            ads.add(new Ad());
            RecommendItemAdapter recommendItemAdapter = new RecommendItemAdapter(mContext, ads, holder.gv, app);
            holder.gv.setAdapter(recommendItemAdapter);
            recommendItemAdapter.notifyDataSetChanged();
        }
        // A group that has loaded before is requested again on each bind, so its response
        // refreshes whichever grid now carries the group's tag.
        if (!StringUtils.isEmpty(groupId) && recommendGroup.isFrash()) {
            holder.gv.setTag(groupId);
            getAdslistByGroupId(position, groupId);
        }

        holder.textView.setText(recommendGroup.getName());
        holder.textMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the group from the list at click time, so after changData the click uses
                // the group now at this position.
                Tag tag = new Tag(recommendGroups.get(position).getId(), recommendGroups.get(position).getName());
                DebugLog.systemOutPring("aaaa" + recommendGroups.get(position).getId() + recommendGroups.get(position).getName());
                startIntetActitiy(tag);
            }
        });

        return convertView;
    }

    /**
     * Logs the jump and opens SonglistFragment in the main frame, with the Tag under the key
     * "Label" and the source name under "local".
     */
    private void startIntetActitiy(Tag tag) {
        app.clickJump("热门推荐", "歌单集", tag.getName(), "跳转到歌单集");
        Bundle bundle = new Bundle();
        bundle.putSerializable("Label", tag);
        bundle.putString("local", "歌单标签");
        SonglistFragment musiclistFragment = new SonglistFragment();
        musiclistFragment.setArguments(bundle);
        app.showFragment(activity, musiclistFragment, R.id.internet_main_framelayout);
    }

    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView textView;
        private ImageButton textMore;
        private GridView gv;
        private View item_view_top;
        private RelativeLayout content_layout;
    }

    /**
     * 滑动停止时才进行异步加载
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            showImage(mFirstVisibleItem, mVisibleItemCount);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only records the range; loading waits for the idle state, except on the first call after
        // construction or changData.
        mFirstVisibleItem = firstVisibleItem;
        mVisibleItemCount = visibleItemCount;
        // 首次进入时主动加载可见项
        if (isFirstEnter && visibleItemCount > 0) {
            showImage(mFirstVisibleItem, mVisibleItemCount);
            isFirstEnter = false;
        }
    }

    /**
     * Converts list positions to group indices, since list position 0 is the header. Example:
     * first=0, count=4 gives groups 0 to 2; first=2, count=4 gives groups 1 to 4.
     */
    private void showImage(int firstVisibleItem, int visibleItemCount) {
        // 扣除列表头部占用的位置
        if (firstVisibleItem == 0) {
            visibleItemCount--;
        } else {
            firstVisibleItem--;
        }
        for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
            // Guards against indices past the end, such as a footer or a group list that shrank.
            if (i < recommendGroups.size()) {
                RecommendGroup recommendGroup = recommendGroups.get(i);
                String groupId = recommendGroup.getId();
                // Requests only groups not yet marked loaded; setFrash(true) in the response stops
                // further requests from here.
                if (!StringUtils.isEmpty(groupId) && !recommendGroup.isFrash()) {
                    getAdslistByGroupId(i, groupId);
                }
            }

        }
    }

    /**
     * Handler created when the adapter is constructed; it moves the pager one page per timer tick.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TOAST_MSG_TIMER:
                    // A manual change or touch since the last tick uses up this tick, so the
                    // user's page stays put for at least one interval.
                    if (mIsSwitched) {
                        mIsSwitched = false;
                        break;
                    }
                    int cur = mViewPager.getCurrentItem();
                    if (banners != null && banners.size() >= 2) {
                        // count is the number of real banners. With three (five entries) the pager
                        // goes 1, 2, 3 with animation and then jumps back to 1 without animation,
                        // so the timer never stops on a wrap copy.
                        int count = banners.size() - 2;
                        if (cur < count) {
                            cur++;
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

    private AdListRes adListRes;

    /**
     * Fetches the first page of six items for one group, caches them under "adslist_" plus the
     * group id and fills the grid tagged with that id if it is still attached.
     */
    private void getAdslistByGroupId(final int positon, final String groupId) {
        final String key = "adslist_" + groupId;
        // The group object is captured now, so the response updates this object even if the list
        // has been replaced since.
        final RecommendGroup group = recommendGroups.get(positon);
        RequestParams params = null;
        params = new RequestParams("http://www.app-host.example:/awake/inter/getRecommendByGroupId");
        params.addParameter("appid", app.getAppId());
        params.addParameter("groupid", groupId);
        params.addParameter("page", 1);
        params.addParameter("row", 6);
        DebugLog.systemOutPring("获取歌单推荐歌单组========》" + params.getUri() + params.getQueryStringParams().toString());
        x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {

            // Per-request result set in onSuccess and read in onFinished; it shadows the adapter
            // field of the same name, so concurrent requests do not overwrite each other.
            private AdListRes adListRes;

            @Override
            public void onCancelled(CancelledException arg0) {
                // On cancel or error the cached items, or an empty list, are stored on the group
                // without marking it loaded, so showImage will request it again.
                ArrayList<Ad> newAd = (ArrayList<Ad>) app.readObject(key);
                if (newAd == null) {
                    newAd = new ArrayList<>();
                }
                group.setAds(newAd);
                return;
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                ArrayList<Ad> newAd = (ArrayList<Ad>) app.readObject(key);
                if (newAd == null) {
                    newAd = new ArrayList<>();
                }
                group.setAds(newAd);
            }

            @Override
            public void onFinished() {
                // adListRes is the field set by onSuccess. It belongs to this request only.
                if (adListRes != null) {
                    // Persists the fresh items before display, so a later failed request for this
                    // group can fall back to them.
                    app.saveObject(adListRes.getAds(), key);
                    ArrayList<Ad> tempAd = adListRes.getAds();
                    // Null when the row has scrolled off or been rebound to another group; the
                    // items are still stored on the group for the next getView.
                    final GridView gridView = (GridView) listView.findViewWithTag(groupId);
                    if (tempAd != null) {
                        group.setAds(tempAd);
                        group.setFrash(true);
                        if (gridView != null) {
                            final RecommendItemAdapter recommendItemAdapter = (RecommendItemAdapter) ((GridView) listView.findViewWithTag(groupId))
                                    .getAdapter();
                            if (recommendItemAdapter != null) {
                                if (group.getAds() != null) {
                                    recommendItemAdapter.changDate(group.getAds());
                                    // The listener is installed only after real items arrive, so
                                    // the placeholder cells have no click action.
                                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            startSingerDetailFragment(activity, position, recommendItemAdapter);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onSuccess(String result) {
                // Only parses; onFinished, which xUtils calls after success or failure, applies
                // the result.
                adListRes = new AdListRes();
                adListRes.parse(result);
            }
        });
    }

    /**
     * 根据推荐项的类型跳转到对应页面
     */
    private void startSingerDetailFragment(FragmentActivity activity, final int position, RecommendItemAdapter recommendItemAdapter) {
        // Opens the page for the clicked item by its ad type: 4 web page, 1 network music list, 2
        // chart, 3 radio station; any other type does nothing.
        if (((Ad) recommendItemAdapter.getAds().get(position)).getAdType() == 4) {// Web页面
            app.clickJump("热门推荐", "Web页面", ((Ad) recommendItemAdapter.getAds().get(position)).getAdName(), "跳转到Web页面");
            Bundle bundle = new Bundle();
            bundle.putSerializable("ad", (Serializable) recommendItemAdapter.getAds().get(position));
            WebModleFragment webModleFragment = new WebModleFragment();
            webModleFragment.setArguments(bundle);
            app.showFragment(activity, webModleFragment, R.id.internet_main_framelayout);
        } else if (((Ad) recommendItemAdapter.getAds().get(position)).getAdType() == 1) {// 网络歌单
            app.clickJump("热门推荐", "网络歌单", ((Ad) recommendItemAdapter.getAds().get(position)).getAdName(), "跳转到网络歌单");
            Bundle bundle = new Bundle();
            Ad ad = (Ad) recommendItemAdapter.getAds().get(position);
            // Rebuilds a Musiclist from the ad's name, description, images and release id, and
            // passes "1" as its last argument.
            Musiclist musiclist = new Musiclist(ad.getAdName(), ad.getAdDes(), ad.getAdImage(), ad.getMusicListReleaseId(), ad.getAdBigImage(), "1");
            bundle.putSerializable("musiclist", musiclist);
            // Tags the source as "host_recommended" followed by the grid position, as the chart
            // and radio branches do.
            bundle.putString("local", "host_recommended" + position);
            MusicListModleFragment musicListModleFragment = new MusicListModleFragment();
            musicListModleFragment.setArguments(bundle);
            app.showFragment(activity, musicListModleFragment, R.id.internet_main_framelayout);
        } else if (((Ad) recommendItemAdapter.getAds().get(position)).getAdType() == 2) {// 网络榜单
            app.clickJump("热门推荐", "网络榜单", ((Ad) recommendItemAdapter.getAds().get(position)).getAdName(), "跳转到网络榜单");
            Bundle bundle = new Bundle();
            Ad ad = (Ad) recommendItemAdapter.getAds().get(position);
            Chart chart = new Chart(ad.getAdName(), ad.getAdDes(), ad.getAdImage(), ad.getAdBigImage());
            chart.setReleaseId(ad.getMusicListReleaseId());
            chart.setMusics(null);
            bundle.putSerializable("Chart", chart);
            bundle.putString("local", "host_recommended" + position);
            ChartListModleFragment chartListModleFragment = new ChartListModleFragment();
            chartListModleFragment.setArguments(bundle);
            app.showFragment(activity, chartListModleFragment, R.id.internet_main_framelayout);
        } else if (((Ad) recommendItemAdapter.getAds().get(position)).getAdType() == 3) {// 主播电台
            app.clickJump("热门推荐", "主播电台", ((Ad) recommendItemAdapter.getAds().get(position)).getAdName(), "跳转到主播电台");
            Ad ad = (Ad) recommendItemAdapter.getAds().get(position);
            FMModleFragment fmModleFragment = new FMModleFragment();
            Bundle bundle = new Bundle();
            Radio radio = new Radio(ad.getAdName(), ad.getAdDes(), ad.getAdImage(), ad.getAdBigImage());
            radio.setReleaseId(ad.getMusicListReleaseId());
            bundle.putSerializable("musiclist", radio);
            bundle.putString("local", "host_recommended" + position);
            fmModleFragment.setArguments(bundle);
            app.showFragment(activity, fmModleFragment, R.id.internet_main_framelayout);
        }
    }

    /**
     * Loads the hot labels into the recommendLabels field; onFinished then hands them to the strip
     * and scrolls it.
     */
    private void getHotRecommendLabel() {
        RequestParams params = null;
        params = new RequestParams("http://www.app-host.example:/awake/inter/getRecommendLabel");
        params.addParameter("appid", app.getAppId());
        DebugLog.systemOutPring("获取歌单热门推荐========》" + params.getUri() + params.getQueryStringParams().toString());
        x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {
                // Falls back to the cached labels, or an empty list, so onFinished always has a
                // list to show.
                recommendLabels = (ArrayList<RecommendLabel>) app.readObject("getHotRecommendLabel");
                if (recommendLabels == null) {
                    recommendLabels = new ArrayList<>();
                }
                return;
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                recommendLabels = (ArrayList<RecommendLabel>) app.readObject("getHotRecommendLabel");
                if (recommendLabels == null) {
                    recommendLabels = new ArrayList<>();
                }
                return;
            }

            @Override
            public void onFinished() {
                if (recommendLabels != null) {
                    // Saves on every finish, including a list that came from cache or an empty
                    // fallback.
                    app.saveObject(recommendLabels, "getHotRecommendLabel");
                    hAdapter.changeData(recommendLabels);
                    // Scrolls to a third of the way along when there are at least three labels;
                    // nine labels scroll to position 3.
                    if (hAdapter.getItemCount() > 0 && hAdapter.getItemCount() / 3 > 0) {
                        mRecyclerView.scrollToPosition(hAdapter.getItemCount() / 3);
                    }

                    hAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess(String result) {
                RecommendLabelRes recommendLabelRes = new RecommendLabelRes();
                recommendLabels = recommendLabelRes.parse(result).getRecommendLabels();
            }
        });
    }

    /**
     * Recolors the header views and the given row for the current background style and refreshes
     * the label strip so its items pick up the change.
     */
    private void setSkin(ViewHolder holder) {
        int style = app.getBackgroundImageStyle();
        // Style 0 gives white panels and dark text; any other value gives translucent dark panels
        // with white text.
        if (style == 0) {// 设置白色皮肤
            content.setBackgroundColor(Color.parseColor("#ffffff"));
            mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
            view_top.setBackgroundColor(Color.parseColor("#f6f6f7"));
            recommend.setTextColor(Color.parseColor("#333333"));
            holder.textView.setTextColor(Color.parseColor("#333333"));
            holder.item_view_top.setBackgroundColor(Color.parseColor("#f6f6f7"));
            holder.content_layout.setBackgroundColor(Color.parseColor("#ffffff"));
            item_recommend_group_fh.setColorFilter(Color.parseColor("#333333"));
            hAdapter.notifyDataSetChanged();
        } else {// 设置透明
            content.setBackgroundColor(Color.parseColor("#2E000000"));
            mRecyclerView.setBackgroundColor(Color.parseColor("#2E000000"));
            view_top.setBackgroundColor(Color.parseColor("#00000000"));
            recommend.setTextColor(Color.parseColor("#ffffff"));
            item_recommend_group_fh.setColorFilter(Color.parseColor("#ffffff"));
            holder.textView.setTextColor(Color.parseColor("#ffffff"));
            holder.item_view_top.setBackgroundColor(Color.parseColor("#00000000"));
            holder.content_layout.setBackgroundColor(Color.parseColor("#2E000000"));
            hAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Background variant of the group item load: app.getAdsList runs off the main thread and the
     * result is applied to the tagged grid on the main thread.
     */
    class ReCommendedAsyncTask extends AsyncTask<String, ImageView, AdListRes> {

        int positon = 0;
        String groupId = "";

        @Override
        protected AdListRes doInBackground(String... params) {
            // Expects three string parameters: the group position, the group id and a boolean
            // flag, in that order.
            positon = Integer.parseInt(params[0]);
            groupId = params[1];
            boolean isFrash = Boolean.parseBoolean(params[2]);
            AdListRes res = null;
            try {
                // An AppException leaves res null, which onPostExecute only logs.
                res = app.getAdsList(groupId, isFrash);
            } catch (AppException e) {
            }
            return res;
        }

        @Override
        protected void onPostExecute(AdListRes result) {
            super.onPostExecute(result);
            // Same steps as onFinished in getAdslistByGroupId, except nothing is cached and the
            // group is looked up by position when the result arrives.
            if (result != null) {
                ArrayList<Ad> tempAd = result.getAds();
                final GridView gridView = (GridView) listView.findViewWithTag(groupId);
                if (tempAd != null) {
                    (recommendGroups.get(positon)).setAds(tempAd);
                    (recommendGroups.get(positon)).setFrash(true);

                    if (gridView != null) {
                        final RecommendItemAdapter recommendItemAdapter = (RecommendItemAdapter) ((GridView) listView.findViewWithTag(groupId))
                                .getAdapter();
                        if (recommendItemAdapter != null) {
                            if ((recommendGroups.get(positon)).getAds() != null) {
                                recommendItemAdapter.changDate((recommendGroups.get(positon)).getAds());
                                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        startSingerDetailFragment(activity, position, recommendItemAdapter);
                                    }
                                });
                            }
                        }
                    }
                }
            } else {
                DebugLog.systemOutPring("result==null");
            }
        }
    }
}
