/*
 * Hosts the five-tab pager of this music screen. onCreateView looks up the tab strip and
 * ViewPager, fills the pager with five child fragments titled from the title array, then colors
 * the header for the current background style. Skin colors come from MusicApplication. They are
 * reapplied on resume and whenever an EventBus Message with what == 1 arrives; the fragment
 * subscribes as sticky in onCreateView and unsubscribes in onDestroyView.
 */
package com.altavia.niuniumusic.fragment.viewpager;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.NNSViewPagerAdapter;
import com.altavia.niuniumusic.fragment.viewpager.nns.NNSChoiceFragment;
import com.altavia.niuniumusic.fragment.viewpager.nns.NNSRinkFragment;
import com.altavia.niuniumusic.fragment.viewpager.nns.NNSSongListFragment;
import com.altavia.niuniumusic.fragment.viewpager.nns.NNSSpecialFragment;
import com.altavia.niuniumusic.fragment.viewpager.nns.NNSVideoFragment;
import com.altavia.niuniumusic.view.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NNSFragment extends Fragment implements ViewPager.OnPageChangeListener {

    View mRootView;
    ViewHandler viewHandler;
    List<Fragment> list;
    MusicApplication app;
    View top_view;

    NNSViewPagerAdapter vpAdapter;

    TextView[] TITLE = new TextView[5];
    String[] title = {"精选", "歌单", "排行", "专栏", "视频"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        app = (MusicApplication) getActivity().getApplication();
        mRootView = inflater.inflate(R.layout.nns_fragment, null);
        // initView must run first, because initData and setSkin dereference viewHandler and
        // top_view, which it assigns.
        initView();
        initData();
        setSkin(app);
        // Sticky registration also delivers the last posted Message at once, so a skin change
        // posted before this view existed still reaches onEventMainThread.
        EventBus.getDefault().registerSticky(this);

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        setSkin(app);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Balances the registerSticky in onCreateView so a destroyed view stops receiving skin
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only what == 1 is handled, by recoloring the header; any other code is ignored.
     */
    public void onEventMainThread(Message event) {
        if (event instanceof Message) {
            switch (event.what) {
                case 1:
                    setSkin(app);
                    break;
            }
        }
    }

    /**
     * Style 0 gets a light header and any other value a translucent dark one. In both, the
     * selected tab text and the indicator use entry 1 of getSkinColor(), so that array needs at
     * least two entries.
     */
    private void setSkin(MusicApplication app) {
        int style = app.getBackgroundImageStyle();
        if (style == 0) {
            top_view.setBackgroundColor(Color.parseColor("#eeeeee"));

            viewHandler.nnsPagerTabs.setCurrentTabTextColor(app.getSkinColor()[1]);
            viewHandler.nnsPagerTabs.setTextColor(Color.parseColor("#636363"));
            viewHandler.nnsPagerTabs.setIndicatorColor(app.getSkinColor()[1]);
            viewHandler.nnsPagerTabs.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            top_view.setBackgroundColor(Color.parseColor("#5c000000"));

            viewHandler.nnsPagerTabs.setCurrentTabTextColor(app.getSkinColor()[1]);
            viewHandler.nnsPagerTabs.setTextColor(Color.parseColor("#dfdfdf"));
            viewHandler.nnsPagerTabs.setIndicatorColor(app.getSkinColor()[1]);
            viewHandler.nnsPagerTabs.setBackgroundColor(Color.parseColor("#5c000000"));
        }
    }

    private void initData() {

        // Page order here must match the title array given to the adapter: index 0 pairs with the
        // first title, and selectFragment uses the same indices.
        list = new ArrayList<>();
        list.add(new NNSChoiceFragment());
        list.add(new NNSSongListFragment());
        list.add(new NNSRinkFragment());
        list.add(new NNSSpecialFragment());
        list.add(new NNSVideoFragment());

        vpAdapter = new NNSViewPagerAdapter(getChildFragmentManager(), title);//创建ViewPager 的adpter
        vpAdapter.setList(list);
        viewHandler.nnsViewPager.setFocusable(true);
        viewHandler.nnsViewPager.setAdapter(vpAdapter);
        // A limit of 5 with five pages keeps every page in memory, so swiping never destroys a
        // page and its loaded data.
        viewHandler.nnsViewPager.setOffscreenPageLimit(5);

        // Bound after setAdapter so the strip has the adapter's pages to build its tabs from.
        viewHandler.nnsPagerTabs.setViewPager(viewHandler.nnsViewPager);
    }

    /**
     * 切换Fragment
     */
    public void selectFragment(int index) {
        // Animated switch; index follows the list order in initData, 0 to 4.
        viewHandler.nnsViewPager.setCurrentItem(index, true);
    }

    private void initView() {
        viewHandler = new ViewHandler();
        top_view = mRootView.findViewById(R.id.top_view);
        viewHandler.nnsPagerTabs = (PagerSlidingTabStrip) mRootView.findViewById(R.id.nns_pager_tabs);
        viewHandler.nnsPagerTabs.setShouldExpand(true);
        viewHandler.nnsViewPager = (ViewPager) mRootView.findViewById(R.id.nns_viewpager);

        // Initial selected-tab color only; setSkin, which runs right after initData, overwrites it
        // with the skin color.
        viewHandler.nnsPagerTabs.setCurrentTabTextColor(Color.parseColor("#ff4c4f"));
        viewHandler.nnsPagerTabs.setTabPaddingLeftRight(24);
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
    }


    class ViewHandler {
        PagerSlidingTabStrip nnsPagerTabs;
        ViewPager nnsViewPager;
    }
}
