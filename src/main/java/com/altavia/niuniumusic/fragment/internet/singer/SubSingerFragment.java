/*
 * Shows one singer category: for the typeId and title taken from the fragment arguments, it loads
 * a short recommended list into a horizontal header grid and the full singer list into a ListView
 * with an A–Z/# side index. onCreateView runs setupView, then setTitleText reads the arguments,
 * then setListView and setValue start both HTTP requests. Each request fills its field on success,
 * or falls back to a cached copy on error or cancel, and then calls delayTask(3000). That posts to
 * the handler, which trims and sorts the lists, rebuilds the position map and index strip, and
 * swaps the loading view for the list or the empty view. Taps on either list open
 * SingerDetailPagerFragment, which gets the same shared collaborators passed in through the
 * setters.
 */
package com.altavia.niuniumusic.fragment.internet.singer;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.AddMusicToSonglist;
import com.altavia.niuniumusic.activity.SkinUtil;
import com.altavia.niuniumusic.adapter.gridview.SingerAdapter;
import com.altavia.niuniumusic.adapter.gridview.SingerIndexListAdapter;
import com.altavia.niuniumusic.bean.Singer;
import com.altavia.niuniumusic.bean.SingerListRes;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.fragment.internet.SingerGroupFragment;
import com.altavia.niuniumusic.fragment.search.SearchNetFragment;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.utils.SingerPinyinComparator;
import com.altavia.niuniumusic.view.SwipeBackLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 歌手分组详情
 */
public class SubSingerFragment extends SwipeBackFragment implements AdapterView.OnItemClickListener {

    /**
     * Page label passed to the app's clickJump, pageSeeTime and pageCloseTime calls.
     */
    public static final String PAGE_NAME = "歌手分组详情";
    private AddMusicToSonglist addMusicToSonglist;
    private Context mContext;
    private View mRootView;
    private ViewHandle viewHandle;
    private SingerAdapter recommendSingerAdapter;
    private SingerIndexListAdapter singerIndexListAdapter;
    private String typeId = "", title = "";
    private SearchNetFragment netFragment;
    public SingerGroupFragment singerGroupFragment;
    /**
     * recommendSingers starts as six empty placeholders and singers starts empty; the request
     * callbacks replace both lists, and the handler then applies them.
     */
    private ArrayList<Singer> recommendSingers, singers;
    /**
     * Maps each index letter to the position of that letter's first singer in singers; these
     * positions do not count the ListView header.
     */
    private HashMap<String, Integer> selector;
    private LinearLayout layoutIndex;
    private RelativeLayout nullValueLayout;
    private int[] colors;
    private RelativeLayout singer_Loading_layout;
    /**
     * Only ever cleared, by the handler and the async tasks once they have applied a result.
     */
    private boolean getlock;
    /**
     * Set in onDestroyView so that pending handler runs and SingerAsyncTask stop updating the
     * singer list after the view is gone.
     */
    boolean isExit;
    /**
     * Set in setValue just before the requests start; delayTask measures elapsed time from this
     * point.
     */
    private long st;

    public AddMusicToSonglist getAddMusicToSonglist() {
        return addMusicToSonglist;
    }

    public void setAddMusicToSonglist(AddMusicToSonglist addMusicToSonglist) {
        this.addMusicToSonglist = addMusicToSonglist;
    }

    public SearchNetFragment getNetFragment() {
        return netFragment;
    }

    public void setNetFragment(SearchNetFragment netFragment) {
        this.netFragment = netFragment;
    }

    public SingerGroupFragment getSingerGroupFragment() {
        return singerGroupFragment;
    }

    public void setSingerGroupFragment(SingerGroupFragment singerGroupFragment) {
        this.singerGroupFragment = singerGroupFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the rest, and netFragment must already be set through setNetFragment,
        // because setupView reads netFragment.playlistId.
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.internet_sub_singer_paper_layout, container, false);
        mContext = getActivity();
        // Base time for the pageCloseTime interval that initTitle reports on each resume.
        startTime = System.currentTimeMillis();
        setupView();
        addListener();
        return mRootView;
    }

    @Override
    public void setupView() {
        layoutIndex = (LinearLayout) mRootView.findViewById(R.id.layout);
        nullValueLayout = (RelativeLayout) mRootView.findViewById(R.id.custom_lyaout_null_value);
        singer_Loading_layout = (RelativeLayout) mRootView.findViewById(R.id.custom_local_loading_layout);
        viewHandle = new ViewHandle();
        // Order matters: setTitleText fills typeId before setListView reaches setValue, which
        // sends typeId in both requests.
        setSwipeBackLayout();
        setTitleText();
        viewHandle.titleBack = (ImageButton) mRootView.findViewById(R.id.title_module_back);
        setListView();
        // When the parent search fragment carries a playlistId, the search button is hidden but
        // keeps its space.
        if (!TextUtils.isEmpty(netFragment.playlistId)) {
            mRootView.findViewById(R.id.title_module_search).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Index letter currently highlighted in the side strip; it starts as "A" to match the first
     * letter that getIndexView highlights.
     */
    private String index = "A";

    /**
     * Gives the first singer seen for each initial its uppercased sortIndex, re-sorts, and then
     * records where each labelled singer lands. Example: sortLetters "a", "b", "b" gives the first
     * singer "A" and the second "B", and the third gets no new label because the TreeSet already
     * holds "b"; selector becomes {A:0, B:1}. The TreeSet compares the raw first character, so
     * this relies on sortLetters having consistent case.
     */
    private void sortIndex() {
        // 互斥集合
        TreeSet<String> indexString = new TreeSet<String>();
        for (Singer tt : singers) {
            // 取出每个人名的首字母,作为分组的item
            boolean result = indexString.add(String.valueOf(tt.getSortLetters().charAt(0)));

            if (result) {
                tt.setSortIndex(String.valueOf(tt.getSortLetters().charAt(0)).toUpperCase());
            }
        }
        // 排序
        SingerPinyinComparator pinyinComparator = new SingerPinyinComparator();
        Collections.sort(singers, pinyinComparator);

        // 记录每个索引字母在列表中的位置
        selector = new HashMap<>();
        // Scans every singer for each of the 27 letters, so the cost is 27 × n. A letter that no
        // singer carries gets no entry, and touches on it do nothing.
        for (int j = 0; j < indexLetters.length; j++) {
            for (int i = 0; i < singers.size(); i++) {
                if (singers.get(i).getSortIndex().equals(indexLetters[j])) {
                    selector.put(indexLetters[j], i);
                }
            }
        }
    }

    /**
     * Fixed order of the side index; touch handling maps a strip row to a letter by its position
     * in this array.
     */
    private String[] indexLetters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * Divisor for the width of a header grid cell: each recommended singer gets a third of the
     * header text's width.
     */
    private int NUM = 3;

    /**
     * Rebuilds the side strip with one TextView per letter. All of them share one LayoutParams
     * object, so the width assigned after measuring applies to every child. The strip is cleared
     * first so that repeated handler runs do not stack up duplicate letters.
     */
    private void getIndexView() {
        layoutIndex.removeAllViews();
        // A fixed height of 30 pixels per letter, with weight 1 so the letters spread along the
        // strip.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 30);
        if (getResources() != null) {
            int dimens = (int) getResources().getDimension(R.dimen.dp5);
            params.setMargins(dimens, 0, dimens, 0);
            params.weight = 1.0f;
            int textSize = (int) getResources().getDimension(R.dimen.sp12);
            for (int i = 0; i < indexLetters.length; i++) {
                final TextView tv = new TextView(mContext);
                tv.setLayoutParams(params);
                tv.setText(indexLetters[i]);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tv.setTextColor(Color.parseColor("#8c8c8c"));

                // Highlights "A" in the skin accent colour at the start, matching the initial
                // value of the index field.
                if (i == 0) {
                    tv.setTextColor(getApp().getSkinColor()[1]);
                }

                layoutIndex.addView(tv);
                tv.measure(0, 0);
                // Width is set to the measured height, so each letter cell is roughly square.
                params.width = tv.getMeasuredHeight();
                tv.setLayoutParams(params);

                // Assigned again on every loop pass, so the listener from the last pass wins; its
                // tv is the last letter view, and that view's height serves as the row height for
                // all letters.
                layoutIndex.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        layoutIndex.requestDisallowInterceptTouchEvent(true);
                        float y = event.getY();
                        // Maps the touch y to a letter row. Example: with a 30-pixel row height, y
                        // = 95 gives index 3, which is "D". A touch above the strip gives a
                        // negative y, and the cast truncates small values toward 0.
                        int index = (int) (y / tv.getMeasuredHeight());
                        if (index > -1 && index < indexLetters.length) {// 防止越界
                            String key = indexLetters[index];
                            if (selector.containsKey(key)) {
                                int pos = selector.get(key);
                                // Adds the header count because row 0 of the ListView is the
                                // recommended grid header, while the positions in selector count
                                // singers only.
                                if (viewHandle.lvSingers.getHeaderViewsCount() > 0) {// 防止ListView有标题栏
                                    viewHandle.lvSingers.setSelectionFromTop(viewHandle.lvSingers.getHeaderViewsCount()
                                            + pos, 0);

                                } else {
                                    viewHandle.lvSingers.setSelectionFromTop(pos, 0);
                                }
                                viewHandle.tv_show.setVisibility(View.VISIBLE);
                                viewHandle.tv_show.setText(indexLetters[index]);
                            }
                        }
                        // DOWN shades the strip; UP clears the shade, hides the letter overlay and
                        // lets parent views intercept touches again. Returning true keeps the
                        // whole gesture on the strip.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                keyDown();
                                break;
                            case MotionEvent.ACTION_UP:
                                layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
                                viewHandle.tv_show.setVisibility(View.INVISIBLE);
                                layoutIndex.requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Shades the index strip translucent and shows the large letter overlay while the user is
     * touching the strip.
     */
    public void keyDown() {
        if (layoutIndex != null && viewHandle.tv_show != null) {
            layoutIndex.setBackgroundColor(Color.parseColor("#18000000"));
        }

        viewHandle.tv_show.setVisibility(View.VISIBLE);
    }

    private void setListView() {
        viewHandle.lvSingers = (ListView) mRootView.findViewById(R.id.internet_sub_singer_paper_singer_listview);
        viewHandle.tv_show = (TextView) mRootView.findViewById(R.id.tv);
        viewHandle.tv_show.setVisibility(View.INVISIBLE);
        viewHandle.lvSingers.setFocusable(false);
        // The grid and its caption live in a header view, so every ListView position is shifted by
        // one against singers; both onItemClick and onScroll subtract 1.
        viewHandle.heardBoot = LayoutInflater.from(mContext).inflate(R.layout.header_singer_list, null);
        viewHandle.lvSingers.addHeaderView(viewHandle.heardBoot);
        viewHandle.gridView = (GridView) viewHandle.heardBoot.findViewById(R.id.gridView1);
        viewHandle.headerText = (TextView) viewHandle.heardBoot.findViewById(R.id.header_singer_list_text);
        // Runs last because setValue needs lvSingers, gridView and the header views that were just
        // looked up.
        setValue();
    }

    private void setValue() {
        st = System.currentTimeMillis();
        recommendSingers = new ArrayList<Singer>();
        singers = new ArrayList<Singer>();
        // Six empty placeholders give the grid six cells to show until data arrives; tapping one
        // does nothing because its name is empty.
        recommendSingers.add(new Singer());
        recommendSingers.add(new Singer());
        recommendSingers.add(new Singer());
        recommendSingers.add(new Singer());
        recommendSingers.add(new Singer());
        recommendSingers.add(new Singer());
        recommendSingerAdapter = new SingerAdapter(mContext, recommendSingers, getApp());
        singerIndexListAdapter = new SingerIndexListAdapter(mContext, getApp(), singers,viewHandle.lvSingers);
        viewHandle.lvSingers.setAdapter(singerIndexListAdapter);
        // Both requests run at the same time and each one ends by scheduling the handler, so the
        // handler runs once per request.
        getRecommendSingersById(typeId);
        getSingersById(typeId);
        viewHandle.gridView.setAdapter(recommendSingerAdapter);
        int count = recommendSingerAdapter.getCount();
        // count % 1 is always 0, so the column count equals the item count and all recommended
        // singers sit in a single row.
        viewHandle.gridView.setNumColumns(count % 1 == 0 ? count / 1 : count / 1 + 1);
    }


    /**
     * Limits the recommended list to at most eight: with 9 or more entries, subList(0, 8) keeps
     * indices 0–7 and copies them into a new list, so 12 becomes 8. With fewer than 9 entries the
     * given list is used as it is.
     */
    private void updateRecommendedSinger(ArrayList<Singer> recommendSingers) {
        if (recommendSingers.size() >= 9) {
            List<Singer> subList = recommendSingers.subList(0, 8);
            ArrayList<Singer> singers = new ArrayList<Singer>();
            for (Singer singer : subList) {
                singers.add(singer);
            }
            this.recommendSingers = singers;
        } else {
            this.recommendSingers = recommendSingers;
        }
        recommendSingerAdapter.changDate(this.recommendSingers);
        int count = recommendSingerAdapter.getCount();
        viewHandle.gridView.setNumColumns(count % 1 == 0 ? count / 1 : count / 1 + 1);
        // Grid width equals count × (headerText width / 3). Example: a 900-pixel header and 8
        // singers give 8 × 300 = 2400 pixels. If the header has not been laid out yet, getWidth is
        // 0 and so is the grid width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(recommendSingerAdapter.getCount()
                * (viewHandle.headerText.getWidth() / NUM), LayoutParams.WRAP_CONTENT);
        viewHandle.gridView.setLayoutParams(params);
    }

    private ArrayList<Singer> getSingerData() {
        ArrayList<Singer> singers = new ArrayList<Singer>();
        return singers;
    }

    @Override
    public void addListener() {
        addTitleBackListener();
        viewHandle.lvSingers.setOnItemClickListener(this);
        viewHandle.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps past the end of the list, which can happen when the adapter and the
                // field are briefly out of step.
                if (position >= recommendSingers.size()) {
                    return;
                }
                // The tap is reported before the name check, so taps on placeholders are logged
                // but do not navigate.
                getApp().clickJump(PAGE_NAME, "歌手详情", recommendSingers.get(position).getName(), "跳转到歌手详情");
                if (!StringUtils.isEmpty(recommendSingers.get(position).getName())) {
                    SingerDetailPagerFragment singerDetailPagerFragment = new SingerDetailPagerFragment();
                    singerDetailPagerFragment.setNetFragment(netFragment);
                    singerDetailPagerFragment.setSingerFragment(SubSingerFragment.this);
                    singerDetailPagerFragment.setAddMusicToSonglist(addMusicToSonglist);
                    singerDetailPagerFragment.setSingerGroupFragment(singerGroupFragment);
                    Bundle bundle = new Bundle();
                    // The detail page reads the singer back under this key, so this key must match
                    // the one in onItemClick.
                    bundle.putSerializable("subSinger2SingerDetail", recommendSingers.get(position));
                    singerDetailPagerFragment.setArguments(bundle);
                    getApp().showFragment(getActivity(), singerDetailPagerFragment, R.id.internet_main_framelayout);
                }
            }
        });

        viewHandle.lvSingers.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                layoutIndex.getVisibility();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Subtracts 1 for the header row and clamps to 0, so while the header is on screen
                // the first singer decides the highlight.
                int i = firstVisibleItem - 1;
                if (i < 0) {
                    i = 0;
                }

                if (layoutIndex.getVisibility() == View.VISIBLE && singerIndexListAdapter.getSingers().size() > i) {
                    // The whole uppercased sortLetters is compared with each letter view's text,
                    // and the strip is recoloured only when this value changes from the one cached
                    // in index.
                    String cindex = singerIndexListAdapter.getSingers().get(i).getSortLetters().toUpperCase();
                    if (!index.equals(cindex)) {
                        index = cindex;
                        int childCount = layoutIndex.getChildCount();
                        for (int k = 0; k < childCount; k++) {
                            View childAt = layoutIndex.getChildAt(k);
                            if (childAt instanceof TextView) {
                                TextView textView = (TextView) childAt;
                                if (textView.getText().equals(index)) {
                                    textView.setTextColor(getApp().getSkinColor()[1]);
                                } else {
                                    textView.setTextColor(Color.parseColor("#8c8c8c"));
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    private void setTitleText() {
        // Caches the skin colours here as well, because setupView calls this before initTitle has
        // run.
        colors = getApp().getSkinColor();
        viewHandle.titleText = (TextView) mRootView.findViewById(R.id.title_module_text);
        // typeId and title are read only when a title argument is present; without one, typeId
        // stays "" and the requests go out with an empty typeid.
        if (getArguments() != null && getArguments().getString("title") != null) {
            typeId = getArguments().getString("typeId");
            title = getArguments().getString("title");
            viewHandle.titleText.setText(title);
        }
    }

    private void setSwipeBackLayout() {
        SwipeBackLayout swipeBackLayout = (SwipeBackLayout) mRootView.findViewById(R.id.swipebacklayout);
        swipeBackLayout.setActivity(getActivity(), this);
    }

    private void addTitleBackListener() {
        viewHandle.titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this page with the swipe-back base class's finish; the meaning of the
                // boolean is defined there.
                finish(getActivity(), true);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the grid header, so i is the index into singers and a tap on the header is
        // ignored.
        int i = position - 1;
        if (i >= 0) {
            getApp().clickJump(PAGE_NAME, "歌手详情", singers.get(i).getName(), "跳转到歌手详情");
            SingerDetailPagerFragment singerDetailPagerFragment = new SingerDetailPagerFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("subSinger2SingerDetail", singers.get(i));
            singerDetailPagerFragment.setAddMusicToSonglist(addMusicToSonglist);
            singerDetailPagerFragment.setNetFragment(netFragment);
            singerDetailPagerFragment.setArguments(bundle);
            singerDetailPagerFragment.setSingerFragment(this);
            singerDetailPagerFragment.setSingerGroupFragment(singerGroupFragment);
            getApp().showFragment(getActivity(), singerDetailPagerFragment, R.id.internet_main_framelayout);
        }
    }


    @Override
    public int selecteType() {
        return 0;
    }

    @Override
    public void setButtonColor() {

    }

    /**
     * Holds back the handler until delayTime ms have passed since st. Example: st at 0 and a
     * response at 1200 ms gives a delay of 3000 − 1200 = 1800 ms; a response at 3500 ms gives a
     * negative value, so the message is sent at once.
     */
    private void delayTask(int delayTime) {
        long sleepTime = delayTime - (System.currentTimeMillis() - st);
        if (sleepTime > 0) {
            handler.sendMessageDelayed(new Message(), sleepTime);
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds this fragment, so
     * handleMessage runs on that thread. It applies whatever the two list fields hold at that
     * moment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (recommendSingers != null) {
                if (recommendSingers != null && SubSingerFragment.this != null) {
                    updateRecommendedSinger(recommendSingers);
                }
            } else {
                DebugLog.systemOutPring("result==null");
            }

            if (singers != null) {
                // The isExit check keeps a message that arrives after onDestroyView from
                // re-sorting and rebuilding the views.
                if (singers != null && SubSingerFragment.this != null && !isExit) {
                    // Sorts by pinyin first, so sortIndex labels the first singer of each initial
                    // in sorted order; sortIndex then sorts again with the comparator.
                    singers = (ArrayList<Singer>) SingerPinyinComparator.sort(singers);
                    sortIndex();
                    singerIndexListAdapter.changeData(singers);
                    getIndexView();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(recommendSingerAdapter.getCount()
                            * (viewHandle.headerText.getWidth() / NUM), LayoutParams.WRAP_CONTENT);
                    viewHandle.gridView.setLayoutParams(params);
                }
            } else {
                DebugLog.systemOutPring("result==null");
            }
            getlock = false;
            // Runs even when both lists are empty, so the loading view is replaced by the
            // empty-state view.
            changeViewVisibility();
        }
    };

    /**
     * Fetches recommended singers through the app on a background thread and applies them in
     * onPostExecute, like the handler does.
     */
    class RecommendedSingerAsyncTask extends AsyncTask<Integer, ImageView, SingerListRes> {
        /**
         * Set when the task object is created, so the minimum duration counts from construction,
         * not from execute.
         */
        long st = System.currentTimeMillis();

        /**
         * Blocks the worker thread so that doInBackground takes at least delayTime ms from st.
         * Example: a fetch that takes 200 ms sleeps 300 ms more for delayTime 500.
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
        protected SingerListRes doInBackground(Integer... params) {
            SingerListRes singerListRes = getApp().getRecommendedSingerList(typeId);
            delayTask(500);
            return singerListRes;
        }

        @Override
        protected void onPostExecute(SingerListRes result) {
            super.onPostExecute(result);
            if (result != null) {
                result.getResCode();
                ArrayList<Singer> array = result.getSingers();
                if (array != null && SubSingerFragment.this != null) {
                    updateRecommendedSinger(array);
                }
            } else {
                DebugLog.systemOutPring("result==null");
            }
            getlock = false;
            changeViewVisibility();
        }
    }

    /**
     * Same as RecommendedSingerAsyncTask, but for the full list, and it skips both the fetch and
     * the update once isExit is set.
     */
    class SingerAsyncTask extends AsyncTask<Integer, ImageView, SingerListRes> {
        long st = System.currentTimeMillis();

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
        protected SingerListRes doInBackground(Integer... params) {
            SingerListRes singerListRes = null;
            if (!isExit) {
                singerListRes = getApp().getSingerList(typeId);
                delayTask(500);
            }
            return singerListRes;
        }

        @Override
        protected void onPostExecute(SingerListRes result) {
            super.onPostExecute(result);
            if (result != null) {
                result.getResCode();
                ArrayList<Singer> array = result.getSingers();
                if (array != null && SubSingerFragment.this != null && !isExit) {
                    singers = (ArrayList<Singer>) SingerPinyinComparator.sort(array);
                    sortIndex();
                    singerIndexListAdapter.changeData(singers);
                    getIndexView();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(recommendSingerAdapter.getCount()
                            * (viewHandle.headerText.getWidth() / NUM), LayoutParams.WRAP_CONTENT);
                    viewHandle.gridView.setLayoutParams(params);
                }
            } else {
                DebugLog.systemOutPring("result==null");
            }
            getlock = false;
            changeViewVisibility();
        }
    }

    private void getRecommendSingersById(String typeId) {
        // Cache key per category. Fresh results are saved under it, and errors or cancels read
        // back the last saved copy.
        String key = "getRecommendSingersById_"+typeId;
        RequestParams params = new RequestParams("http://www.music-api.example:/awake/inter/getRecommendSingerBySingerTypeNoRows");
        params.addParameter("appid", getApp().getAppId());
        params.addParameter("typeid", typeId);
        DebugLog.systemOutPring("根据歌手类型获取所有推荐歌手=========》" + params.getUri() + params.getQueryStringParams().toString());
        Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String json) {
                SingerListRes singerListRes = new SingerListRes();
                recommendSingers = singerListRes.parse(json).getSingers();
                // Only non-empty results are cached, so an empty response does not overwrite an
                // earlier good copy.
                if (recommendSingers != null && recommendSingers.size() > 0) {
                    getApp().saveObject(recommendSingers, key);
                }
                // Replaces null with an empty list, so the handler and changeViewVisibility can
                // call size() without a null check.
                if (recommendSingers == null) {
                    recommendSingers = new ArrayList<>();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Falls back to the last cached list for this typeId, or to an empty list if
                // nothing was saved.
                recommendSingers = (ArrayList<Singer>) getApp().readObject(key);
                if (recommendSingers == null) {
                    recommendSingers = new ArrayList<>();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                recommendSingers = (ArrayList<Singer>) getApp().readObject(key);
                if (recommendSingers == null) {
                    recommendSingers = new ArrayList<>();
                }
            }

            @Override
            public void onFinished() {
                // Both requests schedule the handler when they finish, and the handler applies
                // both lists at once.
                delayTask(3000);
            }
        };
        x.http().get(params, callback);
    }

    private void getSingersById(String typeId) {
        // Unlike the recommended key, this key has no underscore before the typeId, so the two
        // caches never collide.
        String key = "getSingersById"+typeId;
        RequestParams params = new RequestParams("http://www.music-api.example:/awake/inter/getSingerBySingerTypeNoRows");
        params.addParameter("appid", getApp().getAppId());
        params.addParameter("typeid", typeId);
        DebugLog.systemOutPring("根据歌手类型获取所有歌手=========》" + params.getUri() + params.getQueryStringParams().toString());
        Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                SingerListRes singerListRes = new SingerListRes();
                singers = singerListRes.parse(json).getSingers();
                if (singers != null && singers.size() > 0) {
                    getApp().saveObject(singers, key);
                }
                if (singers == null) {
                    singers = new ArrayList<>();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                singers = (ArrayList<Singer>) getApp().readObject(key);
                if (singers == null) {
                    singers = new ArrayList<>();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                singers = (ArrayList<Singer>) getApp().readObject(key);
                if (singers == null) {
                    singers = new ArrayList<>();
                }
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the handler is scheduled whichever way
                // the request ended.
                delayTask(3000);
            }
        };
        x.http().get(params, callback);
    }


    /**
     * 根据数据的有无影藏显示控件
     */
    public void changeViewVisibility() {
        // The loading layout is hidden in both branches. singers must not be null here, which the
        // request callbacks ensure by replacing null with an empty list.
        if (singers.size() > 0) {
            singer_Loading_layout.setVisibility(View.GONE);
            viewHandle.lvSingers.setVisibility(View.VISIBLE);
            nullValueLayout.setVisibility(View.GONE);
        } else {
            viewHandle.lvSingers.setVisibility(View.GONE);
            singer_Loading_layout.setVisibility(View.GONE);
            nullValueLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the adapter's in-memory cache with the view; isExit is then set so that late
        // callbacks skip the list update.
        singerIndexListAdapter.clearMemoryCache();
        DebugLog.systemOutPring("清除内存缓存");
        isExit = true;
    }

    private long resumeTime;

    @Override
    public void onResume() {
        super.onResume();
        // initTitle runs before resumeTime is reset, so its log line measures from the previous
        // resume.
        initTitle();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!StringUtils.isEmpty(title)) {
            // Reports how long the page was visible since the last onResume, but only when a title
            // was supplied.
            getApp().pageSeeTime(PAGE_NAME, title, typeId, (int) (System.currentTimeMillis() - resumeTime));
        } else {
            DebugLog.systemOutPring(title);
        }
    }

    private long startTime;

    @Override
    public void initTitle() {
        // Re-applies the immersive title bar and the skin colour on every resume, so a skin change
        // made elsewhere shows up when the user returns here.
        setImmerseLayout(mRootView.findViewById(R.id.title_layout));
        colors = getApp().getSkinColor();
        SkinUtil.initTitle(this, mRootView, "", colors[1]);
        setTitleText();
        // Reports time since onCreateView on each resume, so returning to the page sends a growing
        // interval each time.
        getApp().pageCloseTime(PAGE_NAME, title, typeId, (int) (System.currentTimeMillis() - startTime));
        DebugLog.systemOutPring("成功发送" + this.getClass().getName() + "|" + title + "|" + typeId + "time|" + (int) (System.currentTimeMillis() - resumeTime));
    }

    /**
     * Holds the view references looked up in setupView and setListView, so the listeners and the
     * handler can reach them without calling findViewById again.
     */
    private class ViewHandle {
        private ImageButton titleManu;
        private TextView titleText, headerText;
        private ListView lvSingers;
        private GridView gridView;
        private ImageButton titleBack;
        private RelativeLayout titleRayout;
        private TextView tv_show;
        private View heardBoot;
    }
}
