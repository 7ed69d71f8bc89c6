/*
 * Builds a search screen that shows rows of tappable suggestion labels (recommended keywords and
 * up to three singer categories) and, once a search runs, a two-page pager with a music results
 * page and a singer results page. onCreateView inflates the layout, then setupView finds the
 * views, wires both child fragments into the pager, starts two HTTP label requests and fills the
 * suggestion list; addListener then hooks the input box, tabs and pager. Each request stores its
 * result in a field, and its onFinished calls delayTask, which posts to the Handler so the label
 * rows are drawn on the main thread no sooner than 500 ms after setupView began. Every search path
 * ends in getMusicByKey, which swaps the label area for the pager; clearing the box swaps back.
 */
package com.altavia.niuniumusic.fragment.search;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.altavia.niuniumusic.AppException;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.AddMusicToSonglist;
import com.altavia.niuniumusic.activity.SkinUtil;
import com.altavia.niuniumusic.adapter.MyFragmentPagerAdapter;
import com.altavia.niuniumusic.bean.KeywordRes;
import com.altavia.niuniumusic.bean.SingerGroup;
import com.altavia.niuniumusic.bean.SingerGroupRes;
import com.altavia.niuniumusic.bean.Tag;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.fragment.internet.MusiclistFragment;
import com.altavia.niuniumusic.fragment.internet.SingerGroupFragment;
import com.altavia.niuniumusic.fragment.internet.singer.SubSingerFragment;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.utils.SelectorUtil;
import com.altavia.niuniumusic.view.EditTextWithDelete;
import com.altavia.niuniumusic.view.SwipeBackLayout;
import com.altavia.niuniumusic.view.SwipeChildViewPager;
import com.altavia.niuniumusic.view.XCFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 *  搜索页面
 */
public class SearchNetFragment extends SwipeBackFragment {

    /**
     * Host activity captured in onCreateView, used for toasts and the suggestion list adapter.
     */
    private Context mContext;
    /**
     * Pager page 0. setupView also hands it a reference to the singer page.
     */
    private SearchNetMusicFragment searchNetMusicFragment;
    /**
     * Pager page 1. It gets the same parent fragment and songlist handler as the music page.
     */
    private SearchNetSingerFragment searchNetSingerFragment;
    /**
     * Skin color array read from the app. initTitle reads it again on every call and uses index 1
     * for the title bar.
     */
    private int colors[];
    /**
     * Holds every view reference found in setupView. All listeners read it, so setupView must run
     * before addListener.
     */
    private ViewHandle viewHandle;
    private View mRootView;
    /**
     * Text colors for the selected tab, rebuilt in initTitle. initTitle runs before the first
     * changeTabState(0), so this is set before any tab is colored.
     */
    private ColorStateList colorStateList1;
    /**
     * Mirror of colorStateList1 with its first two colors swapped, given to the tab that is not
     * selected.
     */
    private ColorStateList colorStateList2;
    /**
     * Taken in setupView just before both label requests start. delayTask measures elapsed time
     * from this moment.
     */
    private long st;
    /**
     * Recommended search labels, written by the getLabels callbacks and read by the handler. It
     * stays null if parsing a successful response gives null.
     */
    private ArrayList<String> keyWords;
    /**
     * Page order for the pager: index 0 is music, 1 is singer. The tab clicks and getMusicByKey
     * rely on this order.
     */
    private ArrayList<Fragment> list;

    /**
     * Songlist handler handed to child fragments. The pages get whatever value this holds when
     * setupView runs; a later setter call reaches only fragments created afterwards, such as the
     * singer-more and sub-singer screens.
     */
    private AddMusicToSonglist addMusicToSonglist;
    private MyFragmentPagerAdapter adapter;
    /**
     * Singer categories, written by the getSingerLabels callbacks and read by the handler.
     */
    private ArrayList<SingerGroup> singerGroups;

    /**
     * Read from the fragment arguments in setupView when arguments exist; otherwise it stays null.
     */
    public String playlistId;
    public String playlistName;

    /**
     * Shared margin params for singer labels, built by initWidth at the end of onCreateView. The
     * labels are drawn later from the handler, so this is set by then.
     */
    ViewGroup.MarginLayoutParams lp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The calls below must keep this order. setupView needs mRootView, addListener needs the
        // views that setupView found, and initWidth prepares the margins used when the labels
        // arrive.
        super.onCreateView(inflater, container, savedInstanceState);

        mContext = getActivity();
        mRootView =  inflater.inflate(R.layout.fragment_net_new_reseach_paper_layout, container, false);
        colors = getApp().getSkinColor();
        setupView();
        addListener();
        initWidth();

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Hides the soft keyboard if some view still holds focus, so it does not stay open once
        // this screen is gone.
        super.onDestroyView();
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && getActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the skin colors and title layout each time the page returns to the foreground.
        initTitle();
    }

    /**
     * Shows the suggestion list only when it has an adapter with at least one row. With no
     * recommended keywords the adapter is never set, so the list stays hidden.
     */
    private void showPop(){
        viewHandle.recommendedKeywordLv.setVisibility(View.VISIBLE);
        if(viewHandle.recommendedKeywordLv.getAdapter()==null || viewHandle.recommendedKeywordLv.getCount()==0){
            viewHandle.recommendedKeywordLv.setVisibility(View.GONE);
        }
    }
    private void hidePop(){
        viewHandle.recommendedKeywordLv.setVisibility(View.GONE);
    }


    @Override
    public void addListener() {
        viewHandle.search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                key=viewHandle.inputTextView.getText().toString();
                if(!StringUtils.isEmpty(key)){
                    getMusicByKey(key);
                }
                else
                {

                    CustomToast.showToast(mContext,"请输入搜索关键字",2000);

                }
            }
        });

        viewHandle.inputTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                //软键盘的动作键点击后，按文本框值（关键字）搜索
                if ((arg1 == EditorInfo.IME_ACTION_DONE)
                        || (arg1 == EditorInfo.IME_ACTION_GO)
                        || (arg1 == EditorInfo.IME_ACTION_SEARCH)
                        || (arg1 == EditorInfo.IME_ACTION_SEND)
                        ||(arg1 == EditorInfo.IME_ACTION_NEXT)) {
                    key=viewHandle.inputTextView.getText().toString();
                    if(!StringUtils.isEmpty(key)){
                        getMusicByKey(key);
                    }
                    else
                    {

                        CustomToast.showToast(mContext,"请输入搜索关键字",2000);

                    }
                    // Returning true consumes the action, so the keyboard does not also perform
                    // its default step, such as moving focus on NEXT.
                    return true;
                }
                return false;
            }
        });

        viewHandle.singer_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Opens the full singer category screen in the activity container, passing this
                // fragment and the current songlist handler.
                SingerGroupFragment singerGroupFragment=new SingerGroupFragment();
                singerGroupFragment.setNetFragment(SearchNetFragment.this);
                singerGroupFragment.setAddMusicToSonglist(addMusicToSonglist);

                getApp().showFragment(getActivity(),singerGroupFragment,R.id.internet_main_framelayout);

            }
        });

        viewHandle.inputTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // An empty box restores the label area and hides the pager and suggestions; any
                // text shows the suggestion list if it has rows. The watcher is added after
                // setupView, so the text that setupView puts in the box does not trigger it.
                if (viewHandle.inputTextView.length() == 0) {

                    viewHandle.viewPagerrl.setVisibility(View.GONE);

                    viewHandle.linearLayout.setVisibility(View.VISIBLE);

                    hidePop();
                } else {
                    showPop();
                }
            }
        });

        viewHandle.inputTextView
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                    }
                });

        viewHandle.recommendedKeywordLv
                .setOnItemClickListener(new ListView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {

                        // Rows are the HashMaps built in setupView, each with the keyword under
                        // "key".
                        Object object = viewHandle.recommendedKeywordLv
                                .getAdapter().getItem(position);
                        key = (String) ((HashMap)object).get("key");
                        // setText fires the watcher, which shows the suggestion list;
                        // getMusicByKey below hides it again.
                        viewHandle.inputTextView.setText(key);
                        viewHandle.inputTextView.clearFocus();



                        getMusicByKey(key);
                    }
                });

        viewHandle.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {

                changeTabState(arg0);


            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

                // arg1 is the page offset. It is exactly 0 only when a page has settled, so
                // setFlip(true) is passed there and setFlip(false) while the pager is between
                // pages.
                if (arg1 == 0) {
                    DebugLog.systemOutPring("归位了");
                    viewHandle.viewPager.setFlip(true);
                } else {
                    DebugLog.systemOutPring("在滑动中");
                    viewHandle.viewPager.setFlip(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        viewHandle.musicTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is the music page, matching the order of list.
                viewHandle.viewPager.setCurrentItem(0,true);
            }
        });

        viewHandle.singerTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHandle.viewPager.setCurrentItem(1,true);

            }
        });

    }


    /**
     * Last keyword searched or tapped, shared by all listeners and label clicks.
     */
    private String key;
    /**
     * 分享搜索关键字。
     * @param key 关键字
     */
    private void shareMusicByKey(String key){
        // Does the same screen switch as getMusicByKey but always passes the key to the music
        // page's shareMusicByKey, whichever page is showing. setupView calls it when the arguments
        // carry a singer name.
        hidePop();   //隐藏推荐关键字列表
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && getActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        viewHandle.viewPagerrl.setVisibility(View.VISIBLE);
        viewHandle.linearLayout.setVisibility(View.GONE);
        if(searchNetMusicFragment!=null){
            searchNetMusicFragment.shareMusicByKey(key);

        }
    }


    private void getMusicByKey(String key) {

        // Hides the suggestions and the keyboard, then shows the pager in place of the label area
        // before the results page receives the key.
        hidePop();   //隐藏推荐关键字列表

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && getActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        viewHandle.viewPagerrl.setVisibility(View.VISIBLE);
        viewHandle.linearLayout.setVisibility(View.GONE);

        // The page currently shown decides which fragment gets the key. The indexes follow the
        // order in which the pages were added to list.
        switch (viewHandle.viewPager.getCurrentItem()){
            case 0:
                if(searchNetMusicFragment!=null){
                    searchNetMusicFragment.firstSearchByKey(key);
                }
                break;
            case 1:
                if(searchNetSingerFragment!=null){
                    searchNetMusicFragment.firstSearchByKey(key);
                }
                break;

        }


    }

    public AddMusicToSonglist getAddMusicToSonglist() {
        return addMusicToSonglist;
    }

    public void setAddMusicToSonglist(AddMusicToSonglist addMusicToSonglist) {
        this.addMusicToSonglist = addMusicToSonglist;
    }

    @Override
    public void setupView() {
        viewHandle = new ViewHandle();

        // Playlist values are copied only when arguments were passed.
        if(getArguments()!=null){
            playlistId = getArguments().getString("playlistId");
            playlistName = getArguments().getString("playlistName");
        }

        SwipeBackLayout swipeBackLayout= (SwipeBackLayout) mRootView.findViewById(R.id.swipebacklayout);
        // Gives the swipe-back layout the activity and this fragment so that swiping can close the
        // page.
        swipeBackLayout.setActivity(getActivity(),this);

        viewHandle.inputTextView = (EditTextWithDelete) mRootView.findViewById(R.id.reseach_layout_research_edittext);
        viewHandle.viewPagerrl = (RelativeLayout) mRootView.findViewById(R.id.fragment_net_reseach_viewpager_rl);
        viewHandle.musicFlowLayout=(XCFlowLayout)mRootView.findViewById(R.id.fragment_net_reseach_music_flowlayout);
        viewHandle.singerFlowLayout=(XCFlowLayout)mRootView.findViewById(R.id.fragment_net_reseach_singer_flowlayout);
        viewHandle.linearLayout = (LinearLayout) mRootView.findViewById(R.id.fragment_net_reseach_musiclist_label);
        viewHandle.viewPager = (SwipeChildViewPager) mRootView.findViewById(R.id.fragment_net_reseach_viewpager);
        viewHandle.musicTab = (Button) mRootView.findViewById(R.id.reseach_layout_research_musics);
        viewHandle.singerTab = (Button) mRootView.findViewById(R.id.reseach_layout_research_singer);
        viewHandle.recommendedKeywordLv = (ListView) mRootView.findViewById(R.id.reseach_layout_research_recommended_keyword);
        viewHandle.singer_more = (TextView) mRootView.findViewById(R.id.singer_more);
        viewHandle.search = (TextView) mRootView.findViewById(R.id.search);


        // Both pages are created and linked to each other and to this fragment before they are put
        // into the adapter.
        searchNetMusicFragment=new SearchNetMusicFragment();
        searchNetSingerFragment =new SearchNetSingerFragment();
        searchNetMusicFragment.setSearchNetSingerFragment(searchNetSingerFragment);
        searchNetMusicFragment.setNetFragment(this);
        searchNetMusicFragment.setAddMusicToSonglist(addMusicToSonglist);
        searchNetSingerFragment.setNetFragment(this);
        searchNetSingerFragment.setAddMusicToSonglist(addMusicToSonglist);

        list = new ArrayList<Fragment>();
        list.add(searchNetMusicFragment);
        list.add(searchNetSingerFragment);

        // Builds the tab color lists, which changeTabState(0) below needs.
        initTitle();

        // The child fragment manager makes the two pages children of this fragment.
        adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), list);

        viewHandle.viewPager.setAdapter(adapter);
        viewHandle.viewPager.setCurrentItem(0);
        changeTabState(0);

        // Timestamp taken right before both asynchronous label requests. Their results reach the
        // screen through delayTask and the handler.
        st = System.currentTimeMillis();

        getLabels();
        getSingerLabels();


        List<Map<String, String>> dataLists = new ArrayList<Map<String, String>>();

        // The first recommended keyword is put in the box as the starting text, and every keyword
        // becomes one suggestion row.
        ArrayList<String> keywords = getApp().getRecommendedKeyword();

        if (keywords != null) {
            if(keywords.size()>0){
                key = keywords.get(0);
                viewHandle.inputTextView.setText(key);
                viewHandle.inputTextView.clearFocus();
            }
            for (String string : keywords) {
                // SimpleAdapter maps each row's "key" value onto the txt_list_1 text view of the
                // row layout.
                Map<String, String> map = new HashMap<String, String>();
                map.put("key", string);
                dataLists.add(map);
            }

            ListAdapter adapter = new SimpleAdapter(mContext, dataLists,
                    R.layout.item_recommended_keyword, new String[] { "key" },
                    new int[] { R.id.txt_list_1 });
            viewHandle.recommendedKeywordLv.setAdapter(adapter);
        }

        DebugLog.systemOutPring("cccc"+getArguments());
        // When a singer name is passed in, it replaces the box text. If it is non-empty,
        // shareMusicByKey runs at once, so the screen opens straight on the pager.
        if(getArguments()!=null){

            String singerName = getArguments().getString("singerName");
            getArguments().getString("singerId");

            viewHandle.inputTextView.setText(singerName);
            if(!StringUtils.isEmpty(singerName)){
                shareMusicByKey(singerName);
            }

        }

    }
    /**
     * Each delayTask call posts one message, and both requests call it, so this usually runs
     * twice. Each run redraws every row that has data, and the init methods clear their row first,
     * so labels are not duplicated.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the fragment is no longer added (the user left before the labels came) nothing
            // is redrawn, as its resources are gone.
            if (!isAdded()) {
                return;
            }
            if (keyWords != null && keyWords.size() > 0) {
                    initMusicFlowLayout(keyWords);
            }
            if (singerGroups != null && singerGroups.size() > 0) {
                initSingerFlowLayout(singerGroups);
            }

        }
    };

    /**
     * Rebuilds the keyword row from scratch. It builds one label per keyword with 7dp margins, and
     * tapping a label searches for that keyword.
     */
    private void initMusicFlowLayout(final ArrayList<String> keywords) {
        if(this==null){return;}
        viewHandle.musicFlowLayout.removeAllViews();
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // getDimension returns pixels as a float, which is truncated to int here.
        lp.leftMargin = (int) getResources().getDimension(R.dimen.dp7); // 左间距
        lp.rightMargin = (int) getResources().getDimension(R.dimen.dp7);// 右间距
        lp.topMargin = (int) getResources().getDimension(R.dimen.dp7); // 上间距
        lp.bottomMargin = (int) getResources().getDimension(R.dimen.dp7);
        int textSize = (int)getResources().getDimension(R.dimen.sp14);
        for (String keyword : keywords) {
            TextView tv = new TextView(getActivity());
            tv.setText(keyword);
            // The tag holds the keyword so the shared click listener can read it back.
            tv.setTag(keyword);
            tv.setTextColor(SelectorUtil.createColorStateList(Color.parseColor("#333333"), Color.parseColor("#e6e6e6"), Color.TRANSPARENT, Color.TRANSPARENT));
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_label));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding((int) getResources().getDimension(R.dimen.dp14), (int) getResources().getDimension(R.dimen.dp9), (int) getResources().getDimension(R.dimen.dp14), (int) getResources().getDimension(R.dimen.dp9));
            // The size is already in pixels from getDimension, so it is set as PX to avoid scaling
            // it a second time.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            viewHandle.musicFlowLayout.addView(tv, lp);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    key = (String) v.getTag();
                    // As with the suggestion list, setText shows the suggestions through the
                    // watcher, and getMusicByKey hides them right after.
                    viewHandle.inputTextView.setText(key);
                    viewHandle.inputTextView.clearFocus();

                    getMusicByKey(key);
                }
            });
        }
    }

    /**
     * Builds the margin params shared by all singer labels, 7dp on each side.
     */
    private void initWidth(){
        lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) getResources().getDimension(R.dimen.dp7); // 左间距
        lp.rightMargin = (int) getResources().getDimension(R.dimen.dp7);// 右间距
        lp.topMargin = (int) getResources().getDimension(R.dimen.dp7); // 上间距
        lp.bottomMargin = (int) getResources().getDimension(R.dimen.dp7);

    }

    /**
     * Clears the singer row and adds at most three labels. For example, 5 groups show the first 3
     * and 2 groups show 2, while an empty list leaves the row empty.
     */
    private void initSingerFlowLayout(final ArrayList<SingerGroup> singerGroups) {

            viewHandle.singerFlowLayout.removeAllViews();
        int textSize = (int)getResources().getDimension(R.dimen.sp14);
        // 最多显示前三个歌手分类
        for (int i = 0; i < 3 && i < singerGroups.size(); i++) {
            final SingerGroup singer = singerGroups.get(i);
            TextView tv = new TextView(getActivity());
            tv.setText(singer.getName());
            // The tag carries the group id, but the click below uses the captured group object
            // directly.
            tv.setTag(singer.getId());
            tv.setTextColor(SelectorUtil.createColorStateList(Color.parseColor("#333333"), Color.parseColor("#e6e6e6"), Color.TRANSPARENT, Color.TRANSPARENT));
            tv.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.selector_label));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding((int) getResources().getDimension(R.dimen.dp14), (int) getResources().getDimension(R.dimen.dp9), (int) getResources().getDimension(R.dimen.dp14), (int) getResources().getDimension(R.dimen.dp9));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            viewHandle.singerFlowLayout.addView(tv, lp);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSingerFragment(singer.getId(), singer.getName());
                }
            });
        }
    }

    /**
     * 开启标签列表页
     *
     * @param label
     *            标签
     */
    private void startIntetActitiy(Tag label) {
        /**
         * 将数据放进bundle中，作为参数传给歌单页
         */
        Bundle bundle = new Bundle();
        bundle.putSerializable("Label",label);
        bundle.putString("local","搜索歌单标签");
        MusiclistFragment musiclistFragment=new MusiclistFragment();
        musiclistFragment.setArguments(bundle);
        getApp().showFragment(getActivity(), musiclistFragment, R.id.internet_main_framelayout);

    }

    /**
     * Opens one singer category. The id goes under "typeId" and the name under "title", along with
     * the songlist handler and this fragment.
     */
    private void showSingerFragment(String typeId, String dicValue) {

        SubSingerFragment subSingerFragment = new SubSingerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("typeId", typeId);
        bundle.putString("title", dicValue);
        subSingerFragment.setArguments(bundle);
        subSingerFragment.setAddMusicToSonglist(addMusicToSonglist);
        subSingerFragment.setNetFragment(SearchNetFragment.this);

        getApp().showFragment(getActivity(), subSingerFragment, R.id.internet_main_framelayout);
    }

    /**
     * The selected tab gets colorStateList1 and one background color, and the other tab gets the
     * opposite pair. Indexes other than 0 and 1 change nothing.
     */
    private void changeTabState(int i){
        switch (i) {
            case 0:
                viewHandle.musicTab.setTextColor(colorStateList1);
                viewHandle.singerTab.setTextColor(colorStateList2);
                viewHandle.musicTab.setBackgroundColor(Color.parseColor("#fbfbfb"));
                viewHandle.singerTab.setBackgroundColor(Color.parseColor("#ffffff"));

                break;
            case 1:
                viewHandle.musicTab.setTextColor(colorStateList2);
                viewHandle.singerTab.setTextColor(colorStateList1);
                viewHandle.musicTab.setBackgroundColor(Color.parseColor("#ffffff"));
                viewHandle.singerTab.setBackgroundColor(Color.parseColor("#fbfbfb"));

                break;
            default:
                break;
        }
    }

    private void delayTask(int delayTime) {
        // Waits out whatever is left of delayTime since st. With delayTime 500 and a request that
        // finishes after 200 ms, the message is delayed 300 ms; if it finishes after 800 ms,
        // sleepTime is -300 and the message is sent at once.
        long time = System.currentTimeMillis() - st;
        long sleepTime = delayTime - time;
        if (sleepTime > 0) {
            handler.sendMessageDelayed(new Message(), sleepTime);
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Sends a GET with the app id. On success the parsed keywords are cached under
     * "getSearchLables". On error or cancel that cached copy is read back, or an empty list is
     * used if none exists. onFinished then schedules the redraw in every case.
     */
    private void getLabels() {

        final RequestParams params = new RequestParams("http://www.music-service.example:/awake/inter/getRecommendSearchKeyOnInter");
        params.addParameter("appid", getApp().getAppId());

        DebugLog.systemOutPring("获取搜索页面推荐关键字========》" + params.getUri() + params.getQueryStringParams().toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                KeywordRes keywordRes = new KeywordRes();
                keyWords = keywordRes.parse(result).getKeywords();
                // Only a non-null parse result is cached, so a failed parse keeps the previous
                // cached copy.
                if(keyWords!=null){
                    getApp().saveObject(keyWords, "getSearchLables");
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // With no earlier successful request, nothing is cached, so the empty list makes
                // the handler draw no keyword labels.
                keyWords = (ArrayList<String>) getApp().readObject("getSearchLables");
                if(keyWords==null){
                    keyWords = new ArrayList<>();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

                keyWords = (ArrayList<String>) getApp().readObject("getSearchLables");
                if(keyWords==null){
                    keyWords = new ArrayList<>();
                }
            }

            @Override
            public void onFinished() {
                delayTask(500);

            }
        });
    }

    /**
     * Same flow as getLabels for singer categories, with its own cache key
     * "getSearchSingerLables".
     */
    private void getSingerLabels(){
        final RequestParams params = new RequestParams("http://www.music-service.example:/awake/inter/getSingerTypesOnInter");
        params.addParameter("appid", getApp().getAppId());

        DebugLog.systemOutPring("获取搜索页面推荐歌手关键字========》" + params.getUri() + params.getQueryStringParams().toString());

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                SingerGroupRes singerGroupRes = new SingerGroupRes();
                singerGroups = singerGroupRes.parse(result).getSingerGroups();
                // Only a non-null parse result is cached.
                if(singerGroups!=null){
                    getApp().saveObject(singerGroups, "getSearchSingerLables");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Falls back to the last cached categories, or to an empty list so that the
                // handler skips the row.
                singerGroups = (ArrayList<SingerGroup>) getApp().readObject("getSearchSingerLables");
                if(singerGroups==null){
                    singerGroups = new ArrayList<SingerGroup>();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                singerGroups = (ArrayList<SingerGroup>) getApp().readObject("getSearchSingerLables");
                if(singerGroups==null){
                    singerGroups = new ArrayList<SingerGroup>();
                }
            }

            @Override
            public void onFinished() {
                delayTask(500);
            }
        });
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
        colors = getApp().getSkinColor();
        SkinUtil.initTitle(this,mRootView,"",colors[1]);

        colorStateList1 = SelectorUtil.createColorStateList(Color.parseColor("#352f2d"), Color.parseColor("#8E8E8E"), Color.TRANSPARENT, Color.TRANSPARENT);
        colorStateList2 = SelectorUtil.createColorStateList(Color.parseColor("#8E8E8E"), Color.parseColor("#352f2d"), Color.TRANSPARENT, Color.TRANSPARENT);
    }


    /**
     * Plain holder for the views found in setupView.
     */
    private class ViewHandle {
        private EditTextWithDelete inputTextView;
        private XCFlowLayout musicFlowLayout,singerFlowLayout;
        private ListView recommendedKeywordLv;
        private LinearLayout linearLayout;
        private SwipeChildViewPager viewPager;
        private Button musicTab,singerTab;
        private RelativeLayout viewPagerrl;
        private TextView singer_more,search;
    }

    /**
     * Loads recommended keywords on a worker thread, and doInBackground does not return until at
     * least 500 ms after this task object was created. It then draws the keyword row if a result
     * came back and the fragment still has an activity.
     */
    private class GetLabels extends AsyncTask<Boolean, Void, ArrayList<String>> {
        /**
         * This timestamp belongs to the task and is taken when the task object is created, not
         * when setupView runs.
         */
        long st = System.currentTimeMillis();
        private void delayTask(int delayTime) {
            long time = System.currentTimeMillis() - st;
            long sleepTime = delayTime - time;
            if (sleepTime > 0) {
                try {
                    // The sleep runs on the worker thread, so the screen stays responsive while it
                    // waits.
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        @Override
        protected ArrayList<String> doInBackground(Boolean... params) {
            ArrayList<String> result = getApp().getRecommendedKeyword("from net");

            delayTask(500);
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            super.onPostExecute(result);
            // A null activity means the fragment has been detached, so the row is not drawn.
            if (result != null&&getActivity()!=null) {

                    initMusicFlowLayout(result);

            }
        }
    }

    /**
     * Loads singer categories on a worker thread, using the same 500 ms minimum as GetLabels. If
     * getSingerGroups throws AppException, the empty list is kept and the row ends up cleared.
     */
    private class singerGetLabels extends AsyncTask<Boolean, Void, ArrayList<SingerGroup>> {
        long st = System.currentTimeMillis();
        private void delayTask(int delayTime) {
            long time = System.currentTimeMillis() - st;
            long sleepTime = delayTime - time;
            if (sleepTime > 0) {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        @Override
        protected ArrayList<SingerGroup> doInBackground(Boolean... params) {
            ArrayList<SingerGroup> result = new ArrayList<>();

            try {
                // params[0] requires execute to be called with at least one Boolean.
                result = getApp().getSingerGroups(params[0]);
            } catch (AppException e) {
                e.printStackTrace();
            }

            delayTask(500);
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<SingerGroup> result) {
            super.onPostExecute(result);

            // A null result or a detached fragment leaves the singer row as it was.
            if (result != null&&getActivity()!=null) {

                    initSingerFlowLayout(result);

            }
        }
    }


}
