/*
 * Lists a singer's songs, fetched page by page from the music query service, in a ListView backed
 * by AdMusicAdapter. onCreateView runs setupView, and setupView's getMusiclistData reads a Singer
 * from the arguments and starts the first-page task. Scrolling to the bottom starts one further
 * page at a time, and onPostExecute merges the result into musics, refreshes the adapter and
 * switches the layouts. The flags getlock and isEnd and the counter pageIndex are shared between
 * the scroll listener and the tasks. A tapped song is either played or, when a search fragment
 * carries a playlist id, added to that playlist before the linked fragments are finished.
 */
package com.altavia.niuniumusic.fragment.internet.singer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.AddMusicToSonglist;
import com.altavia.niuniumusic.adapter.AdMusicAdapter;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.Singer;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.fragment.internet.SingerGroupFragment;
import com.altavia.niuniumusic.fragment.search.SearchNetFragment;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.Datatranslat;
import com.altavia.niuniumusic.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Collaborating fragments are handed in through setters rather than arguments; the item click
 * handler reads them to decide between playing and adding to a playlist.
 */
@SuppressLint("ValidFragment")
public class SingerMusicListFragment extends Fragment {
    private View mRootView;

    private Context mContext;
    private MusicApplication app;

    private ListView lvMusics ;
    private AdMusicAdapter adMusicAdapter;
    /**
     * Reassigned, not mutated in place, when a first page arrives, so the click handler always
     * reads the field and never a captured list.
     */
    private ArrayList<Music> musics;
    private InnerReceiver innerReceiver;

    private RelativeLayout singerMusicsLayout; //正常显示布局
    private RelativeLayout nullValueLayout;    //空值布局
    private RelativeLayout loadingLayout;

    private AddMusicToSonglist addMusicToSonglist;
    private SubSingerFragment singerFragment;
    private SearchNetFragment netFragment;
    private SingerDetailPagerFragment detailPagerFragment;
    public SingerGroupFragment singerGroupFragment;

    public AddMusicToSonglist getAddMusicToSonglist() {
        return addMusicToSonglist;
    }

    public void setAddMusicToSonglist(AddMusicToSonglist addMusicToSonglist) {
        this.addMusicToSonglist = addMusicToSonglist;
    }

    public SubSingerFragment getSingerFragment() {
        return singerFragment;
    }

    public void setSingerFragment(SubSingerFragment singerFragment) {
        this.singerFragment = singerFragment;
    }

    public SearchNetFragment getNetFragment() {
        return netFragment;
    }

    public void setNetFragment(SearchNetFragment netFragment) {
        this.netFragment = netFragment;
    }

    public SingerDetailPagerFragment getDetailPagerFragment() {
        return detailPagerFragment;
    }

    public void setDetailPagerFragment(SingerDetailPagerFragment detailPagerFragment) {
        this.detailPagerFragment = detailPagerFragment;
    }
    public SingerGroupFragment getSingerGroupFragment() {
        return singerGroupFragment;
    }

    public void setSingerGroupFragment(SingerGroupFragment singerGroupFragment) {
        this.singerGroupFragment = singerGroupFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mRootView = inflater.inflate(R.layout.fragment_mobile_singer_music_list,
                container, false);

        mContext =  getActivity();
        // Kept for click events, page timing reports and playback, which all go through the
        // application object.
        app = (MusicApplication) getActivity().getApplication();
        // Start of the whole page view, reported as the close time in onDestroyView.
        startTime=System.currentTimeMillis();
        setupView();
        addListener();



        // Unregistered in onDestroyView.
        innerReceiver = new InnerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.altavia.action.CURRENT_MUSIC_CHANGED");
        getActivity().registerReceiver(innerReceiver, filter);


        return mRootView;
    }


    @Override
    public void onStop() {
        super.onStop();
        // Dismisses any popup the adapter opened so it does not outlive the visible page.
        if(adMusicAdapter !=null)
            adMusicAdapter.popWindowDismiss();
    }
    @Override
    public void onPause() {
        super.onPause();
        if(adMusicAdapter !=null)
            adMusicAdapter.popWindowDismiss();
        // Reports the time since the last onResume as this page's view time, only when a title is
        // set.
        if (!StringUtils.isEmpty(title)){
            app.pageSeeTime(PAGE_NAME,title,albumId,(int)(System.currentTimeMillis()-resumeTime));
        }else{
            DebugLog.systemOutPring(title);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows so they reflect playback state that may have changed while the page was
        // hidden; the adapter exists because setupView runs in onCreateView first.
        adMusicAdapter.notifyDataSetChanged();
        resumeTime=System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(innerReceiver);
        // Page close duration is measured from startTime, so it covers every resume and pause
        // since the view was created.
        app.pageCloseTime(PAGE_NAME,title,albumId,(int)(System.currentTimeMillis()-startTime));
        DebugLog.systemOutPring("成功发送"+this.getClass().getName()+"|"+title+"|"+albumId+"time|"+(int)(System.currentTimeMillis()-resumeTime));

    }

    private void setupView() {
        loadingLayout = (RelativeLayout) mRootView.findViewById(R.id.custom_local_loading_layout);
        singerMusicsLayout = (RelativeLayout) mRootView.findViewById(R.id.Fragment_Singer_music_list_Layout_musics);
        nullValueLayout = (RelativeLayout) mRootView.findViewById(R.id.custom_lyaout_null_value);
        // Starts the first-page task before the adapter exists; this is safe because onPostExecute
        // runs on the UI thread only after onCreateView has returned and assigned adMusicAdapter.
        musics = getMusiclistData();
        lvMusics = (ListView) mRootView.findViewById(R.id.singer_music_list_fragment_musicslist);
        // The adapter starts with the empty list returned by getMusiclistData; rows appear only
        // once a task delivers data through changeData.
        adMusicAdapter = new AdMusicAdapter(getActivity(), getActivity(),
                musics,
                lvMusics, singerId);
        lvMusics.setAdapter(adMusicAdapter);
    }

    public static final String PAGE_NAME="歌手歌曲详情";
    private  String title;
    private String singerId = "";
    private String singerName = "";
    /**
     * Page number of the latest request; it is incremented before each follow-up request, so it
     * never counts a page that has not been asked for.
     */
    private int pageIndex = 1;
    /**
     * Set once a task comes back with null, which stops further paging until firstSearchByKey
     * resets it.
     */
    private boolean isEnd;
    /**
     * True while a request is in flight, so repeated onScroll calls at the bottom start at most
     * one task.
     */
    private boolean getlock;
    private String albumId;
    private  long startTime,resumeTime;
    private ArrayList<Music> getMusiclistData() {
        // Without arguments or a Singer whose initial id is set, no task starts, singerId stays
        // empty and the scroll listener never pages.
        if (getArguments() != null && getArguments().get("subSinger2SingerDetail") != null) {
            Singer singer = (Singer) getArguments().get("subSinger2SingerDetail");
            if (!StringUtils.isEmpty(singer.getInitialid())) {
                singerId = singer.getInitialid();
                singerName = singer.getName();
                getMusicByKey(singerId, singerName, true);
            }
        }
        return new ArrayList<Music>();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    private void addListener() {
        lvMusics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A playlist id on the search fragment puts the list in add-to-playlist mode
                // instead of play mode.
                if (netFragment != null && !TextUtils.isEmpty(netFragment.playlistId)){
                    ArrayList<Music> addmusics = new ArrayList<Music>();
                    addmusics.add(musics.get(position));
                    if (musics.get(position) != null) {
                        // A false result is reported as the song already being in the playlist.
                        if (MusicUtil.addMusic2Musiclist(mContext, addmusics,
                                netFragment.playlistId)) {
                            CustomToast
                                    .showToast(
                                            mContext,
                                            "已添加到 "
                                                    + netFragment
                                                    .playlistName,
                                            3000);
                            // After a successful add, each linked fragment that was set is
                            // finished in turn so the user returns past the whole selection flow.
                            if (addMusicToSonglist!=null){
                                addMusicToSonglist.finish(getActivity());
                            }
                            if (netFragment!=null){
                                netFragment.finish(getActivity());
                            }
                            if (singerGroupFragment!=null){
                                singerGroupFragment.finish(getActivity());
                            }
                            if (singerFragment!=null){
                                singerFragment.finish(getActivity());
                            }
                            detailPagerFragment.finish(getActivity());



                        } else {
                            CustomToast
                                    .showToast(
                                            mContext,
                                            "已存在"
                                                    + netFragment
                                                    .playlistName   , 3000);
                        }
                    }else {
                        CustomToast.showToast(getActivity(), "歌曲无法添加", 3000);
                    }

                }else{
                    // Guards against a tap on a row past the current data, for example a position
                    // left over after musics was replaced by a shorter page.
                    if (position < musics.size()) {
                        app.clickEvent(PAGE_NAME+"单击歌曲"+musics.get(position).getName(),
                                "播放/暂停");
                        // Passes the whole list and the tapped index, so playback can continue
                        // through the singer's other songs.
                        app.playMusic(singerId, musics, position,null,null);
                    }
                }
            }

        });

        lvMusics.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // True when the last row is visible; for example, with 20 rows, first visible 12
                // and 8 visible, 12 + 8 = 20 triggers the next page.
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && !StringUtils.isEmpty(singerId)) {

                    // While the first page is still loading, getlock is already true, so an empty
                    // list at the bottom cannot start a second request.
                    if (!getlock) {
                        if (!isEnd) {
                            getMusicByKey(singerId, singerName, false);
                        }
                    } else {
                        DebugLog.systemOutPring("有请求还没回来呢");
                    }
                }
            }
        });
    }

    public void changeViewVisibility() {
        // Loading is hidden in both branches; an empty list after a response shows the empty-value
        // layout instead of the song list.
        if (musics.size() > 0) {
            loadingLayout.setVisibility(View.GONE);
            nullValueLayout.setVisibility(View.GONE);
            singerMusicsLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            singerMusicsLayout.setVisibility(View.GONE);
            nullValueLayout.setVisibility(View.VISIBLE);
        }
    }


    private void getMusicByKey(String singerId, String singerName, boolean first) {
        if (first) {
            firstSearchByKey(singerId, singerName);
        } else {
            // Increments before the request, so the task receives the next page, for example 2
            // after the first page.
            pageIndex++;
            DebugLog.systemOutPring("请求第" + pageIndex + "页");
            searchMoreMusicByKey(singerId, singerName);
        }
    }

    private class SingerMusicAsyncTask extends
            AsyncTask<String, ImageView, ArrayList<Music>> {
        /**
         * Own copy of the page number, parsed from the third parameter, so onPostExecute can tell
         * a first page from a follow-up even if the field changes meanwhile.
         */
        private int pageIndex = 1;

        @Override
        protected ArrayList<Music> doInBackground(String... params) {
            pageIndex= Integer.parseInt(params[2]);
            String singerId=params[0];
            String singerName = params[1];
            // Requests 20 songs per page for the given singer id and page number.
            MusicListRsp musicListRsp = MusicQueryInterface.getMusicsBySingerId(
                    mContext, singerId, pageIndex,
                    20);
            List<MusicInfo> musicInfos=null;
            if (musicListRsp!=null){
                musicInfos=musicListRsp.getMusics();
            }

            // A null response or a null song list both yield null, which onPostExecute treats as
            // the end of the data.
            return musicInfos != null ? Datatranslat
                    .translatMusicInfoList2MusicArrayList(musicInfos) : null;
        }

        @Override
        protected void onPostExecute(ArrayList<Music> result) {
            super.onPostExecute(result);
            if (result != null) {
                // Follow-up pages are matched through findSameMusic, appended, and the whole list
                // is de-duplicated keeping order, so a song repeated across pages appears once.
                if (pageIndex > 1) {
                    ArrayList<Music> temp = app
                            .findSameMusic(result);
                    musics.addAll(temp);
                    musics = Datatranslat
                            .removeDuplicateWithOrder(musics);
                    adMusicAdapter.changeData(musics, null);
                } else {
                    // A first page replaces the list: it is de-duplicated first and then matched
                    // through findSameMusic.
                    ArrayList<Music> list = Datatranslat
                            .removeDuplicateWithOrder(result);
                    musics = app.findSameMusic(list);
                    adMusicAdapter.changeData(musics, null);
                }
            } else {
                DebugLog.systemOutPring("result==null");
                // Null marks the end, so the scroll listener stops requesting pages.
                isEnd = true;
            }
            // Released in every case, including null, so paging can resume unless isEnd was set.
            getlock = false;
            changeViewVisibility();
        }
    }

    private void searchMoreMusicByKey(String singerId, String singerName) {
        // Shows the load-more toast before the request is queued.
        CustomToast.showToast(mContext, "加载更多", 2000);
        getlock = true;
        new SingerMusicAsyncTask().execute(singerId,singerName,pageIndex+"");
    }

    private void firstSearchByKey(String singerId, String singerName) {
        // Resets paging state so a fresh search starts at page 1 with the end flag cleared.
        getlock = true;
        isEnd = false;
        pageIndex = 1;
        new SingerMusicAsyncTask().execute(singerId,singerName,pageIndex+"");
    }

    /**
     * Listens only for the current-music-changed broadcast and redraws rows so the playing song's
     * state is shown.
     */
    private class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.altavia.action.CURRENT_MUSIC_CHANGED".equals(action)) {
                adMusicAdapter.notifyDataSetChanged();
            }
        }
    }

}
