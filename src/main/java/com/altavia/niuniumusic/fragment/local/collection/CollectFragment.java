/*
 * Lists the songs stored under playlist id "0" in DatabaseManage, shows how many there are, and
 * plays the song tapped. onCreateView builds the list and MyCollectAdapter, registers an
 * AdapterInnerReceiver bound to that adapter, registers with EventBus, and calls update to start a
 * background query. The query result goes into the adapter on the main thread, and
 * changeViewVisibility then picks the list or the empty layout from the adapter's own data.
 * EventBus messages either reload from the database or only redraw rows. A separate helper opens a
 * web, playlist, chart or radio page for a recommended Ad, chosen by its type.
 */
package com.altavia.niuniumusic.fragment.local.collection;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.MyCollectAdapter;
import com.altavia.niuniumusic.adapter.gridview.RecommendFavoriateAdapter;
import com.altavia.niuniumusic.bean.Ad;
import com.altavia.niuniumusic.bean.Chart;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.Musiclist;
import com.altavia.niuniumusic.bean.Radio;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.fragment.modle.ChartListModleFragment;
import com.altavia.niuniumusic.fragment.modle.FMModleFragment;
import com.altavia.niuniumusic.fragment.modle.MusicListModleFragment;
import com.altavia.niuniumusic.fragment.modle.WebModleFragment;
import com.altavia.niuniumusic.receiver.AdapterInnerReceiver;
import com.altavia.niuniumusic.view.LoadingImage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CollectFragment extends Fragment {
    /**
     * Passed as the page argument to every app.clickJump call here.
     */
    public static final String PAGE_NAME = "收藏";
    /**
     * 主页对象
     */
    private Context mContext;
    /**
     * 主页视图
     */
    private View mRootView;
    private MusicApplication app;
    /**
     * 我的收藏歌曲列表
     * */
    private ListView lvMusics;

    /**
     * Recreated with the current adapter each time the view is built; onCreateView unregisters the
     * previous one first, and onDestroy unregisters the last one.
     */
    private AdapterInnerReceiver innerReceiver;

    private boolean isRecommand;
    /**
     * 加载视图
     */
    private View loadingLa,noContextLa;
    /**
     * 播放列表适配器
     */
    private MyCollectAdapter adapter;
    /**
     * 音乐list数据集合
     */
    private static ArrayList<Music> musics;
    /**
     * 推荐推荐集合
     */
    private ArrayList<Ad> adList;

    private String albumId = "wozaicollect";

    /**
     * 加载视图动画
     */
    private LoadingImage loadingImage;

    /** 屏幕宽度 */
    public int screenWidth;
    /** 屏幕高度 */
    public int scrrenHeight;

    private long startTime, resumeTime;

    private TextView collect_music_size;
    private RelativeLayout music_size_layout;

    /**
     * Picks the page from the Ad's adType: 4 opens a web page, 1 a music list, 2 a chart and 3 a
     * radio; any other type does nothing. Each branch first logs the jump with clickJump. The
     * list, chart and radio branches also pass a "local" string built from the position, so
     * position 2 gives "host_recommended2".
     */
    private void startSingerDetailFragment(FragmentActivity activity, int position, RecommendFavoriateAdapter recommendItemAdapter) {
        if (recommendItemAdapter.getItem(position).getAdType() == 4) {
            app.clickJump(PAGE_NAME, "Web页面", recommendItemAdapter.getItem(position).getAdName(), "跳转到Web页面");
            Bundle bundle = new Bundle();
            bundle.putSerializable("ad", recommendItemAdapter.getItem(position));
            WebModleFragment webModleFragment = new WebModleFragment();
            webModleFragment.setArguments(bundle);
            app.showFragment(activity, webModleFragment,
                    R.id.internet_main_framelayout);
        } else if (recommendItemAdapter.getItem(position).getAdType() == 1) {
            app.clickJump(PAGE_NAME, "网络歌单", recommendItemAdapter.getItem(position).getAdName(), "跳转到网络歌单");
            // 跳转到歌单详情页
            Bundle bundle = new Bundle();
            Ad ad = recommendItemAdapter.getItem(position);
            Musiclist musiclist = new Musiclist(ad.getAdName(), ad.getAdDes(), ad.getAdImage(), ad.getMusicListReleaseId(), ad.getAdBigImage(), "1");
            bundle.putSerializable("musiclist", musiclist);
            bundle.putString("local", "host_recommended" + position);
            MusicListModleFragment musicListModleFragment = new MusicListModleFragment();
            musicListModleFragment.setArguments(bundle);
            app.showFragment(
                    activity,
                    musicListModleFragment,
                    R.id.internet_main_framelayout);
        } else if (recommendItemAdapter.getItem(position).getAdType() == 2) {
            app.clickJump(PAGE_NAME, "网络榜单", recommendItemAdapter.getItem(position).getAdName(), "跳转到网络榜单");
            Bundle bundle = new Bundle();
            Ad ad = recommendItemAdapter.getItem(position);
            Chart chart = new Chart(ad.getAdName(), ad.getAdDes(), ad.getAdImage(), ad.getAdBigImage());
            chart.setReleaseId(ad.getMusicListReleaseId());
            // The chart is sent with a null song list; only its descriptive fields and release id
            // are filled from the Ad.
            chart.setMusics(null);
            bundle.putSerializable("Chart", chart);
            bundle.putString("local", "host_recommended" + position);
            ChartListModleFragment chartListModleFragment = new ChartListModleFragment();
            chartListModleFragment.setArguments(bundle);
            app.showFragment(activity, chartListModleFragment, R.id.internet_main_framelayout);
        } else if (recommendItemAdapter.getItem(position).getAdType() == 3) {
            app.clickJump(PAGE_NAME, "主播电台", recommendItemAdapter.getItem(position).getAdName(), "跳转到主播电台");
            // 跳转到电台
            Ad ad = recommendItemAdapter.getItem(position);
            FMModleFragment fmModleFragment = new FMModleFragment();
            Bundle bundle = new Bundle();
            Radio radio = new Radio(ad.getAdName(), ad.getAdDes(), ad.getAdImage(), ad.getAdBigImage());
            radio.setReleaseId(ad.getMusicListReleaseId());
            // The Radio is stored under the "musiclist" key, the same key the music-list branch
            // uses.
            bundle.putSerializable("musiclist", radio);
            bundle.putString("local", "host_recommended" + position);
            fmModleFragment.setArguments(bundle);
            app.showFragment(activity, fmModleFragment, R.id.internet_main_framelayout);
        }
    }

    /**
     * Shows only the loading layout. stopLoading hides it again but leaves the list and the empty
     * layout hidden, so the caller must then pick one of them, as changeViewVisibility does.
     */
    private void startLoading() {
        loadingLa.setVisibility(View.VISIBLE);
        loadingImage.startLoading();
        noContextLa.setVisibility(View.GONE);
        lvMusics.setVisibility(View.GONE);
    }

    private void stopLoading() {
        loadingLa.setVisibility(View.GONE);
        loadingImage.stopLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        app = (MusicApplication) getActivity().getApplication();
        // Non-null only if this fragment built a view before. The old receiver is unregistered
        // with the old mContext, which is why this check comes before mContext is replaced.
        if (innerReceiver != null) {
            innerReceiver.unregisterReceiver(mContext);
        }
        mContext = getActivity();
        mRootView = inflater.inflate(R.layout.mycollect_fragment_layout, null);
        startTime = System.currentTimeMillis();
        setupView();
        addListener();
        // Must follow setupView, because that is where the adapter this receiver is bound to is
        // created.
        innerReceiver = new AdapterInnerReceiver(adapter);
        innerReceiver.registerReceiver(mContext);
        EventBus.getDefault().register(this);
        // Called last so that the views and adapter already exist when the task's result arrives
        // on the main thread.
        update();
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void update() {
        new GetListDateThread().execute(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView always runs before onResume, so adapter is set here; this redraws every row
        // from the adapter's current data.
        adapter.notifyDataSetChanged();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            // Closes any popup the adapter has open before the screen is paused.
            adapter.popWindowDismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Broadcasts navigationState true for this action, then unregisters the receiver using the
        // context kept from onCreateView.
        Intent broast = new Intent("com.altavia.action.BOTTOM_NAVIGATION_STATE");
        broast.putExtra("navigationState", true);
        mContext.sendBroadcast(broast);
        innerReceiver.unregisterReceiver(mContext);
    }

    public void setupView() {
        // Fresh empty lists each time the view is built. Because musics is static, this also
        // resets the value every other instance of this class sees.
        musics = new ArrayList<Music>();
        adList = new ArrayList<Ad>();
        collect_music_size=(TextView) mRootView.findViewById(R.id.collect_music_size);
        lvMusics = (ListView) mRootView.findViewById(R.id.collect_music_list_fragment_musicslist);
        // The "MyCollectFragment" tag given to the adapter is the same one the click handler
        // passes to playMusic.
        adapter = new MyCollectAdapter(getActivity(), getActivity(), musics, (ListView)lvMusics, this,"MyCollectFragment");
        lvMusics.setAdapter(adapter);
        loadingImage = (LoadingImage) mRootView.findViewById(R.id.custom_loading_image);
        loadingLa = mRootView.findViewById(R.id.mycollect_loading_tv_layout);
        noContextLa =  (RelativeLayout) mRootView.findViewById(R.id.mycollect_null_tv_layout);
        music_size_layout= (RelativeLayout) mRootView.findViewById(R.id.music_size_layout);
    }

    public void addListener() {
        lvMusics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Reads the list from the adapter so that positions match the rows on screen. The
                // size check ignores a tap whose position is not inside the list, such as position
                // 5 on a 5-song list.
                musics = adapter.getMusics();
                if (musics.size() > position) {
                    app.playMusic("MyCollectFragment", musics, position,
                            null,null);
                }
            }
        });



    }


    /**
     * The count comes from the adapter, not from the loaded result. For example, 12 songs shows
     * the list and the header with the text 我的最爱(12首歌), while 0 songs shows only the empty layout.
     */
    public void changeViewVisibility() {
        stopLoading();
        musics = adapter.getMusics();
        if (musics.size() > 0) {
            lvMusics.setVisibility(View.VISIBLE);
            music_size_layout.setVisibility(View.VISIBLE);
            collect_music_size.setText("我的最爱"+"("+musics.size()+"首歌)");
            noContextLa.setVisibility(View.GONE);
        } else {
            lvMusics.setVisibility(View.GONE);
            noContextLa.setVisibility(View.VISIBLE);
            music_size_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Handles three codes on the main thread: 1003 re-queries playlist "0" synchronously and
     * refreshes visibility, while 2001 and 2002 only redraw rows from data the adapter already
     * holds. Any other code is ignored.
     */
    public void onEventMainThread(Message event) {
        if (event instanceof Message) {
            switch (event.what) {
                case 1003:
                    // This local list shadows the static field, which stays unchanged here;
                    // changeViewVisibility then sets the field from the adapter.
                    ArrayList<Music> musics = DatabaseManage.getInstance(mContext)
                            .getMusicListUPlaylistId("0");
                    adapter.changeData(musics,true);
                    changeViewVisibility();
                    break;
                case 2001:
                    adapter.notifyDataSetChanged();
                    break;
                case 2002:
                    adapter.notifyDataSetChanged();
                    break;


            }
        }
    }

    class GetListDateThread extends AsyncTask<Integer, String, ArrayList<Music>> {

        /**
         * Set when update builds the task, just before execute, so the minimum delay counts from
         * then.
         */
        long st = System.currentTimeMillis();

        private void delayTask() {
            // Makes the task take at least 500 ms: a 200 ms query sleeps 300 ms, and a 700 ms
            // query gives a negative value and does not sleep.
            long sleepTime = 500 - (System.currentTimeMillis() - st);
            if (sleepTime > 0) {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        protected ArrayList<Music> doInBackground(Integer... params) {
            ArrayList<Music> musics = DatabaseManage.getInstance(mContext)
                    .getMusicListUPlaylistId("0");
            delayTask();
            return musics;
        }

        @Override
        protected void onPostExecute(ArrayList<Music> result) {
            // The result is stored in the static field and handed to the adapter;
            // changeViewVisibility then re-reads the list from the adapter to choose the views.
            musics = result;
            adapter.changeData(musics,true);
            changeViewVisibility();
        }

    }

}
