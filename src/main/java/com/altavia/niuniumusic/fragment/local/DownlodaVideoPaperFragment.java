/*
 * Builds a video download manager screen with two pages in a SwipeChildViewPager: downloaded
 * videos at index 0 and active downloads at index 1. Two custom tab views above the pager switch
 * pages when clicked. changeTabState restyles both tabs for the selected index; it runs at setup,
 * on each page selection, and from initTitle on every resume, re-reading the skin color each time.
 * Unlike the song download screen, this one reads no arguments and passes no songlist helper to
 * its pages.
 */
package com.altavia.niuniumusic.fragment.local;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.SkinUtil;
import com.altavia.niuniumusic.adapter.MyFragmentPagerAdapter;
import com.altavia.niuniumusic.fragment.download.DownLoadedVideoFragment;
import com.altavia.niuniumusic.fragment.download.DownLoadingVideoFragment;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.view.SwipeChildViewPager;

import java.util.ArrayList;

public class DownlodaVideoPaperFragment extends SwipeBackFragment {
    private ViewHandle viewHandle;
    private ArrayList<Fragment> list;
    private DownLoadingVideoFragment downLoadingFragment ;
    private MyFragmentPagerAdapter adapter;
    private View mRootView;
    private DownLoadedVideoFragment downLoadedFragment;
    private int colors[];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.fragment_download_video_paper_layout, container, false);
        colors = getApp().getSkinColor();
        setupView();
        // addListener must follow setupView because it dereferences the viewHandle views that
        // setupView assigns.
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
        // Clicking the downloading tab shows page 1 and clicking the downloaded tab shows page 0,
        // matching the list order in setupView.
        viewHandle.downloadingTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click only changes the page; the tab restyle comes from onPageSelected.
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
                // arg0 is the page just selected, either 0 or 1.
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

    @Override
    public void setupView() {
        viewHandle = new ViewHandle();
        viewHandle.viewPager = (SwipeChildViewPager) mRootView
                .findViewById(R.id.fragment_download_paper_viewpager);
        viewHandle.downloadingTab = mRootView
                .findViewById(R.id.fragment_download_paper_tab_downloading);
        viewHandle.downloadedTab = mRootView
                .findViewById(R.id.fragment_download_paper_tab_download_history);
        viewHandle.downloadingText = (TextView) mRootView.findViewById(R.id.fragment_download_paper_tab_downloading_tv);
        viewHandle.downloadedText = (TextView) mRootView.findViewById(R.id.fragment_download_paper_tab_download_history_tv);

        downLoadingFragment = new DownLoadingVideoFragment();
        downLoadedFragment = new DownLoadedVideoFragment();

        list = new ArrayList<Fragment>();
        // The add order fixes the indices: 0 is downloaded and 1 is downloading. The tab handlers
        // and changeTabState depend on it.
        list.add(downLoadedFragment);
        list.add(downLoadingFragment);

        // initTitle calls changeTabState through viewHandle.viewPager, so the lookups above must
        // already be done.
        initTitle();

        adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), list);
        viewHandle.viewPager.setAdapter(adapter);
        viewHandle.viewPager.setCurrentItem(0);
        // Applied by hand because no page-change listener exists yet; addListener only runs after
        // setupView returns.
        changeTabState(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Holds the views found once in setupView for reuse by the listeners and changeTabState.
     */
    private class ViewHandle {
        private SwipeChildViewPager viewPager;
        private View downloadingTab;
        private View downloadedTab;
        private TextView downloadingText;
        private TextView downloadedText;
    }

    /**
     * For example, index 0 gives the downloaded tab its selected background tinted with skin color
     * [1] and white text, and the downloading tab grey text. Other indices change nothing.
     */
    private void changeTabState(int index) {
        switch (index) {
            case 0:
                viewHandle.downloadingTab
                        .setBackgroundResource(R.drawable.unselect_downloading);
                viewHandle.downloadedTab
                        .setBackgroundResource(R.drawable.select_downloaded);
                // SRC_IN keeps the drawable's alpha shape but replaces its color with the skin
                // color. Only the selected tab gets this tint.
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
        // Called from setupView and from each onResume, so the title and the selected tab pick up
        // the skin color current at that moment.
        setImmerseLayout(mRootView.findViewById(R.id.title_layout));
        colors = getApp().getSkinColor();
        SkinUtil.initTitle(this,mRootView, getResources().getString(R.string.download_video_manager), getApp().getSkinColor()[1]);
        // The current item, not a fixed 0, keeps the active tab's style after a resume.
        changeTabState(viewHandle.viewPager.getCurrentItem());
    }

    @Override
    public int selecteType() {
        return 0;
    }

}
