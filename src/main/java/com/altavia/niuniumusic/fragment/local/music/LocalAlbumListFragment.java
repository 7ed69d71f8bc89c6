/*
 * Shows the device's local music grouped into albums as a list with a count footer, and opens a
 * song-list page for the tapped album. Grouped data arrives in one of two ways. scanLocalMusic
 * stores the map and posts a message, and the handler then refreshes the adapter, the footer and
 * the empty or loaded panels. The GetListDateThread task instead queries the database with the
 * saved sort settings and applies its result in onPostExecute. Both paths check the adapter first
 * because they need the views built in onCreateView, and the lifecycle callbacks report time on
 * the page to the application object.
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

public class LocalAlbumListFragment extends Fragment {
    public static final String PAGE_NAME="本地专辑";
    private CustomLocalPagerAdapter adapter;
    private ListView lvMusics;
    private MusicApplication app;
    /**
     * Maps each group key, which the adapter hands back as the row item, to that group's songs.
     * The map is replaced as a whole rather than edited, and setupView swaps in a fresh empty map
     * so each new view starts with zero albums.
     */
    private Map<String, ArrayList<Music>> albums =new HashMap<String, ArrayList<Music>>();
    private View footerView;
    private TextView footerTV;
    private Context mContext;
    /**
     * startTime marks view creation and resumeTime the latest onResume; the timing calls subtract
     * them from the current time, so a page paused 4500 ms after resuming reports 4500.
     */
    private long startTime;
    private long resumeTime;
    private View mRootView;
    public int screenWidth;
    public int scrrenHeight;

    private RelativeLayout local_album_Null_tv,local_album_Loading_tv;
    private FrameLayout local_album_layout;
    /**
     * Passed unchanged as the third argument of every page-timing call made by this fragment.
     */
    private String albumId="wozaialbumlist";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext=getActivity();
        app = (MusicApplication) getActivity().getApplication();
        mRootView = inflater.inflate(R.layout.local_album_list_fragment, container, false);
        startTime=System.currentTimeMillis();

        // Screen width and height are read once per view creation into public fields; nothing in
        // this class reads them again.
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;  // 屏幕宽度（像素）
        scrrenHeight= metric.heightPixels;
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
        // Reports time on screen since the last onResume, cast from long milliseconds to int.
        if(!StringUtils.isEmpty(PAGE_NAME)) {
            app.pageSeeTime(PAGE_NAME,PAGE_NAME,albumId,(int)(System.currentTimeMillis()-resumeTime));
        }else {
            DebugLog.systemOutPring(PAGE_NAME);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // pageCloseTime measures from startTime, covering the whole life of this view, while the
        // figure in the debug line is measured from resumeTime.
        app.pageCloseTime(PAGE_NAME,PAGE_NAME,albumId,(int)(System.currentTimeMillis()-startTime));
        DebugLog.systemOutPring("成功发送"+getClass().getName()+"|"+PAGE_NAME+"|"+albumId+"time|"+(int)(System.currentTimeMillis()-resumeTime));
    }
    private void setupView() {
        albums= new HashMap<String, ArrayList<Music>>();
        lvMusics = (ListView) mRootView.findViewById(R.id.local_album_list_fragment_albumslist);
        adapter = new CustomLocalPagerAdapter(getActivity(), albums,app);
        // The footer is attached before setAdapter, the order older ListView implementations
        // require for footers. It counts the still-empty map, so it reads zero until data arrives.
        initFotter();
        lvMusics.setAdapter(adapter);

        local_album_Null_tv=(RelativeLayout)mRootView.findViewById(R.id.Fragment_Local_album_Layout_Null_data);
        local_album_Loading_tv=(RelativeLayout)mRootView.findViewById(R.id.Fragment_Local_album_Layout_Loading_data);
        local_album_layout=(FrameLayout)mRootView.findViewById(R.id.Fragment_Local_album_Layout_Data);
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

                // ListView counts the footer as a row after the items, so with three albums the
                // footer sits at position 3 and 3 > 3 fails; this keeps a footer tap from opening
                // a page.
                if(adapter.getCount()>position){
                    app.clickJump(LocalAlbumListFragment.PAGE_NAME,adapter.getItem(position) + "专辑页面", adapter.getItem(position)+"单击","跳转到"+adapter.getItem(position)+"页面");
                    Bundle bundle = new Bundle();
                    // ArrayList is Serializable, so the tapped group's songs travel in the bundle
                    // under MusicList and its key under key, the two arguments
                    // LocalCustomMusicListFragment.setupView reads.
                    bundle.putSerializable("MusicList", (Serializable) albums.get(adapter.getItem(position)));
                    bundle.putString("key", adapter.getItem(position));
                    LocalCustomMusicListFragment localCustomMusicListFragment = new LocalCustomMusicListFragment();
                    localCustomMusicListFragment.setArguments(bundle);
                    app.showFragment(getActivity(), localCustomMusicListFragment, R.id.local_pager_fragment_cont);
                }
            }
        });
        lvMusics.setOnScrollListener(new MyOnScrollListener(app));

    }

    /**
     * Takes freshly grouped music and drops it if onCreateView has not yet built the adapter. The
     * map is stored now but shown only when the message is handled, so after two quick calls both
     * messages display the later map.
     */
    public void scanLocalMusic(HashMap<String, ArrayList<Music>> allMusicAndGroupByAlbum) {
        if(adapter!=null) {
            this.albums=allMusicAndGroupByAlbum;
            handler.sendEmptyMessage(0);
        }
    }

    private void initFotter(){
        footerView= LayoutInflater.from(mContext).inflate(R.layout.playlist_modle_fotter,null);
        footerTV=(TextView) footerView.findViewById(R.id.playlist_modle_fotter_tv);
        footerTV.setText("共有"+albums.size()+"部"+"专辑");
        lvMusics.addFooterView(footerView);
    }
    /**
     * The handler is built with the no-argument constructor, so it runs on the looper of the
     * thread that constructed this fragment. Adapter and view updates from scanLocalMusic
     * therefore happen only here, whichever thread called it.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.changeData(albums);
            footerTV.setText("共有"+albums.size()+"部"+"专辑");
            changeViewVisibility();
        }
    };

    /**
     * Shows the list when at least one group exists and the empty panel otherwise. Both branches
     * hide the loading panel, so it stays hidden once any data has been applied.
     */
    public void changeViewVisibility(){
        if(albums.size()>0){
            local_album_layout.setVisibility(View.VISIBLE);
            local_album_Null_tv.setVisibility(View.GONE);
            local_album_Loading_tv.setVisibility(View.GONE);
        }else {
            local_album_Null_tv.setVisibility(View.VISIBLE);
            local_album_layout.setVisibility(View.GONE);
            local_album_Loading_tv.setVisibility(View.GONE);
        }
    }
    /**
     * 从本地数据库读取按专辑分组的音乐
     */
    class  GetListDateThread extends AsyncTask<Integer,String, Map<String, ArrayList<Music>>>{
        @Override
        protected Map<String, ArrayList<Music>> doInBackground(Integer... params) {
            // Runs off the UI thread, reading the saved sort mode and order from preferences and
            // passing both to the album grouping query.
            DatabaseManage musicManage = DatabaseManage.getInstance(mContext);
            SharePreferenceUtil sharePreferenceUtil = SharePreferenceUtil
                    .getAppConfig(app);
            int beforeMode = sharePreferenceUtil.readMusicOrderModle();
            String order=sharePreferenceUtil.readMusicOrder();
         return musicManage.getAllMusicAndGroupByAlbum(beforeMode,order);
        }
        @Override
        protected void onPostExecute(Map<String, ArrayList<Music>> result) {
            // onPostExecute runs on the UI thread. The map is always stored, but the screen is
            // refreshed only when the adapter, and with it the views, exists.
            albums = result;
            if(adapter!=null) {
                changeViewVisibility();
                footerTV.setText("共有"+albums.size()+"部"+"专辑");
                adapter.changeData(albums);
            }
            }
        }
}
