/*
 * Shows local music grouped by artist as a list with a count footer, and opens a song-list page
 * for the tapped artist. scanLocalMusic stores a grouped map and posts a message, and the handler
 * then pushes that map into the adapter, updates the footer and switches between the empty and
 * loaded panels. GetListDateThread can query the database with the saved sort settings, but its
 * onPostExecute only replaces the map field, so the screen changes only when a later handler
 * message applies it. Lifecycle callbacks send time on the page to the application object.
 */
package com.altavia.niuniumusic.fragment.local.music;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.SharePreferenceUtil;
import com.altavia.niuniumusic.adapter.CustomLocalPagerAdapter;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.fragment.finterface.MyOnScrollListener;
import com.altavia.niuniumusic.utils.DebugLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LocalArtistListFragment extends Fragment {
    public static final String PAGE_NAME="本地歌手";
    private CustomLocalPagerAdapter adapter;
    private ListView lvMusics;
    private MusicApplication app;
    /**
     * Maps each artist key, which the adapter returns as the row item, to that artist's songs.
     * setupView replaces it with an empty map, so the footer first counts zero.
     */
    private Map<String, ArrayList<Music>> artists =new HashMap<String, ArrayList<Music>>();
    private View footerView;
    private TextView footerTV;
    private Context mContext;
    /**
     * startTime is taken when the view is created and resumeTime at each onResume; the timing
     * calls subtract them from the current time in milliseconds.
     */
    private long startTime;
    private long resumeTime;
    private View mRootView;
    public int screenWidth;
    public int scrrenHeight;

    private RelativeLayout local_artist_Null_tv,local_artist_Loading_tv;
    private FrameLayout local_artist_layout;


    /**
     * Passed unchanged as the third argument of each page-timing call from this fragment.
     */
    private String albumId="wozaiartistlist";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext=getActivity();
        mRootView = inflater.inflate(R.layout.local_artist_list_fragment, container, false);
        startTime=System.currentTimeMillis();
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;  // 屏幕宽度（像素）
        scrrenHeight= metric.heightPixels;
        // app must be set before setupView, because the adapter constructor receives it.
        app = (MusicApplication) getActivity().getApplication();
        setupView();
        addListener();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime=System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(!StringUtils.isEmpty(PAGE_NAME)) {
            // Sends the time since the last onResume, so a page paused 3000 ms after resuming
            // reports 3000.
            app.pageSeeTime(PAGE_NAME,PAGE_NAME,albumId,(int)(System.currentTimeMillis()-resumeTime));
        }else {
            DebugLog.systemOutPring(PAGE_NAME);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The close report covers the time since onCreateView, while the debug line computes its
        // figure from resumeTime.
        app.pageCloseTime(PAGE_NAME,PAGE_NAME,albumId,(int)(System.currentTimeMillis()-startTime));
        DebugLog.systemOutPring("成功发送"+getClass().getName()+"|"+PAGE_NAME+"|"+albumId+"time|"+(int)(System.currentTimeMillis()-resumeTime));
    }

    private void setupView() {
        artists=new HashMap<String, ArrayList<Music>>();
        lvMusics = (ListView) mRootView.findViewById(R.id.local_artist_list_fragment_artistslist);
        adapter = new CustomLocalPagerAdapter(getActivity(),artists,app);
        // The footer is added before setAdapter, the order older ListView implementations need for
        // footers, and its text is set from the current map size.
        initFotter();
        lvMusics.setAdapter(adapter);

        local_artist_Null_tv=(RelativeLayout)mRootView.findViewById(R.id.Fragment_Local_artist_Layout_Null_data);
        local_artist_Loading_tv=(RelativeLayout)mRootView.findViewById(R.id.Fragment_Local_artist_Layout_Loading_data);
        local_artist_layout=(FrameLayout)mRootView.findViewById(R.id.Fragment_Local_artist_Layout_Data);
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

                // The footer counts as the row after the last artist, so with five artists its
                // position is 5 and 5 > 5 fails; only real rows open a page.
                if(adapter.getCount()>position){
                    app.clickJump(LocalArtistListFragment.PAGE_NAME,adapter.getItem(position) + "歌手页面", adapter.getItem(position)+"单击","跳转到"+adapter.getItem(position)+"页面");
                    Bundle bundle = new Bundle();
                    // The song list for the tapped key goes under MusicList and the key under key,
                    // the arguments the song-list fragment reads for its songs and title.
                    bundle.putSerializable("MusicList", (Serializable) artists.get(adapter.getItem(position)));
                    bundle.putString("key", adapter.getItem(position));
                    LocalCustomMusicListFragment customMusicListFragment = new LocalCustomMusicListFragment();
                    customMusicListFragment.setArguments(bundle);
                    app.showFragment(getActivity(), customMusicListFragment, R.id.local_pager_fragment_cont);
                }
            }
        });
        lvMusics.setOnScrollListener(new MyOnScrollListener(app));
    }

    /**
     * Results that arrive before onCreateView are dropped because the adapter is still null.
     * Otherwise the field is replaced at once and the UI work is deferred to the handler.
     */
    public void scanLocalMusic(HashMap<String, ArrayList<Music>> allMusicAndGroupByArtist) {
        if(adapter!=null) {
            this.artists=allMusicAndGroupByArtist;
            handler.sendEmptyMessage(0);
        }
    }

    private void initFotter(){
        footerView= LayoutInflater.from(mContext).inflate(R.layout.playlist_modle_fotter,null);
        footerTV=(TextView) footerView.findViewById(R.id.playlist_modle_fotter_tv);
        footerTV.setText("共有"+artists.size()+"名"+"歌手");
        lvMusics.addFooterView(footerView);
    }
    /**
     * Bound to the looper of the thread that constructed the fragment, so the adapter, footer and
     * panels are touched on that thread however scanLocalMusic was reached. It reads artists when
     * the message is handled, so it shows the newest map.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.changeData(artists);
            footerTV.setText("共有"+artists.size()+"名"+"歌手");
            changeViewVisibility();
        }
    };
    /**
     * Picks the list panel for a non-empty map and the empty panel otherwise; the loading panel is
     * hidden in both cases.
     */
    public void changeViewVisibility(){
        if(artists.size()>0){
            local_artist_layout.setVisibility(View.VISIBLE);
            local_artist_Null_tv.setVisibility(View.GONE);
            local_artist_Loading_tv.setVisibility(View.GONE);
        }else {
            local_artist_Null_tv.setVisibility(View.VISIBLE);
            local_artist_layout.setVisibility(View.GONE);
            local_artist_Loading_tv.setVisibility(View.GONE);
        }
    }
    /**
     * 从本地数据库读取按歌手分组的音乐
     */
    class  GetListDateThread extends AsyncTask<Integer,String, Map<String, ArrayList<Music>>>{
        @Override
        protected Map<String, ArrayList<Music>> doInBackground(Integer... params) {
            // Runs in the background, reading the saved sort mode and order and handing both to
            // the artist grouping query.
            DatabaseManage musicManage = DatabaseManage.getInstance(mContext);
            SharePreferenceUtil sharePreferenceUtil = SharePreferenceUtil
                    .getAppConfig(app);
            int beforeMode = sharePreferenceUtil.readMusicOrderModle();
            String order=sharePreferenceUtil.readMusicOrder();
            return musicManage.getAllMusicAndGroupByArtist(beforeMode,order);
        }
        @Override
        protected void onPostExecute(Map<String, ArrayList<Music>> result) {
            // Runs on the UI thread but only stores the result; the list and footer change when a
            // later handler message passes this map to the adapter.
            artists = result;
        }
    }
}
