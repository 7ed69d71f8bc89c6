/*
 * Shows one group of local songs, such as an album or an artist picked in the list fragments,
 * under a title, and plays the tapped song. The title and song list come from the key and
 * MusicList arguments read in setupView, so the fragment must be created with those arguments set.
 * A broadcast receiver registered in onCreateView and unregistered in onDestroy refreshes the rows
 * whenever the current music changes. onDestroy also broadcasts that the bottom navigation should
 * be shown again, and the lifecycle callbacks report time on the page under the title.
 */
package com.altavia.niuniumusic.fragment.local.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.SkinUtil;
import com.altavia.niuniumusic.adapter.MusicAdapter;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.fragment.finterface.MyOnScrollListener;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.view.SwipeBackLayout;

import java.util.ArrayList;

/**
 * 本地音乐自定义歌单页面(专辑、歌手的音乐)
 */
public class LocalCustomMusicListFragment extends SwipeBackFragment {
    private ListView lvMusics;
    private MusicAdapter adapter;
    private ArrayList<Music> musics;
    private View mRootView;
    private Context mContext;
    private String title;
    private RelativeLayout local_main_page_fragment_relativelayout;
    private long startTime;
    private long resumeTime;
    /**
     * Passed as the third argument of each page-timing call made under the title.
     */
    private String albumId="wozailocalcustom";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.local_custom_music_list_fragment, container, false);
        mContext = getActivity();
        setupView();
        addListener();
        startTime=System.currentTimeMillis();
        initTitle();
        // The null check stops a recreated view from registering a second receiver; the one
        // registration lasts until onDestroy.
        if (innerReceiver == null) {
            innerReceiver = new InnerReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.altavia.action.CURRENT_MUSIC_CHANGED");
            getActivity().registerReceiver(innerReceiver, intentFilter);
        }
        return mRootView;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the rows whenever the page returns to the foreground, so they reflect the
        // current state of the list and player.
        adapter.notifyDataSetChanged();
        resumeTime=System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the adapter's popup before the page leaves the foreground, then reports the
        // time since the last onResume.
        if(adapter!=null)
            adapter.popWindowDismiss();
        if(!StringUtils.isEmpty(title)) {
            getApp().pageSeeTime(title,title,albumId,(int)(System.currentTimeMillis()-resumeTime));
        }else {
            DebugLog.systemOutPring(title);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Broadcasts navigationState true as this page is destroyed, alongside unregistering the
        // receiver added in onCreateView.
        Intent broast =new Intent("com.altavia.action.BOTTOM_NAVIGATION_STATE");
        broast.putExtra("navigationState", true);
        mContext.sendBroadcast(broast);
        getActivity().unregisterReceiver(innerReceiver);
    }
    @Override
    public void setupView() {
        // getArguments must be non-null here. A missing MusicList falls back to an empty list, and
        // title+"" turns a null title into the text null.
        title = getArguments().getString("key");
        musics = (ArrayList<Music>) getArguments().getSerializable("MusicList");
        if(musics==null)
            musics=new ArrayList<Music>();
        lvMusics = (ListView) mRootView.findViewById(R.id.local_custom_music_list_fragment_musicslist);
        adapter = new MusicAdapter(getActivity(), getActivity(),musics,lvMusics,null,title+"");
        lvMusics.setAdapter(adapter);


        // Hands the activity and this fragment to the swipe-back layout found in the inflated
        // view.
        SwipeBackLayout swipeBackLayout=(SwipeBackLayout)mRootView.findViewById(R.id.local_music_seting_fragment_swipebacklayout);
        swipeBackLayout.setActivity(getActivity(),this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void addListener() {

        lvMusics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                getApp().clickEvent(title+"单击歌曲"+musics.get(position).getName(),"播放/暂停");
                // The list is re-read from the adapter before the size check, so playMusic
                // receives the adapter's current list together with the tapped index.
                musics=adapter.getMusics();
                if(musics.size()>position){
                    getApp().playMusic(title+"",musics,position,null,null);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        lvMusics.setOnScrollListener(new MyOnScrollListener(getApp()));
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
        // Applies the immersive layout to the title bar, then draws the title with the colour at
        // index 1 of the app's skin colours.
        setImmerseLayout(mRootView.findViewById(R.id.title_layout));
        SkinUtil.initTitle(LocalCustomMusicListFragment.this,mRootView,title,getApp().getSkinColor()[1]);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the adapter's cache when the view goes away, then reports the total time since
        // onCreateView.
        adapter.clearCache();
        getApp().pageCloseTime(title,title,albumId,(int)(System.currentTimeMillis()-startTime));
        DebugLog.systemOutPring("成功发送"+getClass().getName()+"|"+title+"|"+albumId+"time|"+(int)(System.currentTimeMillis()-resumeTime));
    }
    private InnerReceiver innerReceiver;

    private class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this action is registered, and every row is rebound on it so the rows follow
            // the newly current song.
            if ("com.altavia.action.CURRENT_MUSIC_CHANGED".equals(action)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

}
