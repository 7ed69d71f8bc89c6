/*
 * Builds a download manager screen with two pages in a SwipeChildViewPager: downloaded songs at
 * index 0 and active downloads at index 1. Two custom tab views above the pager switch pages when
 * clicked. changeTabState restyles both tabs for the selected index; it runs at setup, on every
 * page selection, and from initTitle on each resume, so the skin color tint is re-read each time.
 * Optional arguments supply playlistId and playlistName, and a non-empty playlistId hides the
 * title's search view. An AddMusicToSonglist given through the setter before the view is created
 * is passed on to the downloaded page.
 */
package com.altavia.niuniumusic.fragment.local;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.AddMusicToSonglist;
import com.altavia.niuniumusic.activity.SkinUtil;
import com.altavia.niuniumusic.adapter.MyFragmentPagerAdapter;
import com.altavia.niuniumusic.fragment.download.DownLoadedFragment;
import com.altavia.niuniumusic.fragment.download.DownLoadingFragment;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.view.SwipeChildViewPager;

import java.util.ArrayList;

public class DownlodaPaperFragment extends SwipeBackFragment {
    private ViewHandle viewHandle;
    private ArrayList<Fragment> list;
    private DownLoadingFragment downLoadingFragment ;
    private MyFragmentPagerAdapter adapter;
    private View mRootView;
    private DownLoadedFragment downLoadedFragment;
    private int colors[];
    private AddMusicToSonglist addMusicToSonglist;
    public String playlistId;//该ID主要是用于判断进入下载界面有没有播放列表ID，用于判断某些控件的可见性
    /**
     * Read from the arguments together with playlistId; it stays null when no arguments are
     * supplied.
     */
    public String playlistName;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.fragment_download_paper_layout, container, false);
        colors = getApp().getSkinColor();
        setupView();
        // addListener runs after setupView because it dereferences the viewHandle views that
        // setupView fills.
        addListener();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initTitle();
    }

    @Override
    public void addListener() {
        // The downloading tab maps to page 1 and the downloaded tab to page 0, matching the list
        // order in setupView.
        viewHandle.downloadingTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click only moves the pager; restyling the tabs is left to onPageSelected
                // below.
                viewHandle.viewPager.setCurrentItem(1, true);
            }
        });
        viewHandle.downloadedTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewHandle.viewPager.setCurrentItem(0, true);
            }
        });
        viewHandle.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // arg0 is the newly selected page index, 0 or 1, the only values changeTabState
                // handles.
                changeTabState(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    public AddMusicToSonglist getAddMusicToSonglist() {
        return addMusicToSonglist;
    }

    /**
     * Must be called before onCreateView: setupView copies this value into the downloaded page
     * once, so a later call does not reach it.
     */
    public void setAddMusicToSonglist(AddMusicToSonglist addMusicToSonglist) {
        this.addMusicToSonglist = addMusicToSonglist;

    }

    @Override
    public void setupView() {
        // Arguments are optional; without them both fields stay null, TextUtils.isEmpty(null) is
        // true, and the search view stays visible.
        if (getArguments() != null) {
            playlistId = getArguments().getString("playlistId");
            playlistName = getArguments().getString("playlistName");
        }
        viewHandle = new ViewHandle();
        viewHandle.viewPager = (SwipeChildViewPager) mRootView
                .findViewById(R.id.fragment_download_paper_viewpager);
        viewHandle.downloadingTab = mRootView
                .findViewById(R.id.fragment_download_paper_tab_downloading);
        viewHandle.downloadedTab = mRootView
                .findViewById(R.id.fragment_download_paper_tab_download_history);
        viewHandle.downloadingText = (TextView) mRootView.findViewById(R.id.fragment_download_paper_tab_downloading_tv);
        viewHandle.downloadedText = (TextView) mRootView.findViewById(R.id.fragment_download_paper_tab_download_history_tv);

        downLoadingFragment = new DownLoadingFragment();
        downLoadedFragment = new DownLoadedFragment();
        downLoadedFragment.setDownlodaPaperFragment(this);
        downLoadedFragment.setAddMusicToSonglist(addMusicToSonglist);

        list = new ArrayList<Fragment>();
        // This order fixes the page indices: 0 is downloaded and 1 is downloading. The click
        // handlers and changeTabState rely on it.
        list.add(downLoadedFragment);
        list.add(downLoadingFragment);

        // initTitle reads viewHandle.viewPager, so it must come after the view lookups above.
        initTitle();

        adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), list);
        viewHandle.viewPager.setAdapter(adapter);
        viewHandle.viewPager.setCurrentItem(0);
        // Called directly because the page-change listener is only added in addListener, after
        // setupView returns, so selecting page 0 here fires no callback.
        changeTabState(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Caches the views looked up once in setupView, so listeners and changeTabState don't repeat
     * findViewById.
     */
    private class ViewHandle {
        private SwipeChildViewPager viewPager;
        private View downloadingTab;
        private View downloadedTab;
        private TextView downloadingText;
        private TextView downloadedText;
    }

    /**
     * For example, index 1 gives the downloading tab its selected background tinted with skin
     * color [1] and white text, while the downloaded tab gets its unselected background and grey
     * text. Any index other than 0 or 1 leaves both tabs unchanged.
     */
    private void changeTabState(int index) {
        switch (index) {
            case 0:
                viewHandle.downloadingTab
                        .setBackgroundResource(R.drawable.unselect_downloading);
                viewHandle.downloadedTab
                        .setBackgroundResource(R.drawable.select_downloaded);
                // SRC_IN keeps the drawable's shape (its alpha) and paints it in the skin color.
                // Only the selected tab is tinted.
                viewHandle.downloadedTab.getBackground().setColorFilter(getApp().getSkinColor()[1],PorterDuff.Mode.SRC_IN);
                viewHandle.downloadingText.setTextColor(Color.parseColor("#989292"));
                viewHandle.downloadedText.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 1:
                viewHandle.downloadingTab
                        .setBackgroundResource(R.drawable.select_downloading);
                viewHandle.downloadingTab.getBackground().setColorFilter(getApp().getSkinColor()[1],PorterDuff.Mode.SRC_IN);
                viewHandle.downloadedTab
                        .setBackgroundResource(R.drawable.unselect_downloaded);
                viewHandle.downloadingText.setTextColor(Color.parseColor("#ffffff"));
                viewHandle.downloadedText.setTextColor(Color.parseColor("#989292"));
                break;
        }

    }

    @Override
    public void setButtonColor() {

    }

    @Override
    public void initTitle() {
        // Runs from setupView and from every onResume, so a skin color changed while this screen
        // was paused is applied again to both the title and the selected tab.
        setImmerseLayout(mRootView.findViewById(R.id.title_layout));
        colors = getApp().getSkinColor();
        SkinUtil.initTitle(this,mRootView, getResources().getString(R.string.download_manager), getApp().getSkinColor()[1]);
        // INVISIBLE rather than GONE keeps the search view's space, so the title layout does not
        // shift.
        if(!TextUtils.isEmpty(playlistId)){
            mRootView.findViewById(R.id.title_module_search).setVisibility(View.INVISIBLE);
        }
        // Uses the pager's current item rather than 0, so resuming keeps the styling of whichever
        // tab was selected.
        changeTabState(viewHandle.viewPager.getCurrentItem());
    }

    @Override
    public int selecteType() {
        return 0;
    }

}
