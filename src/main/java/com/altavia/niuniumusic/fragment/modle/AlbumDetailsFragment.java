/*
 * Shows one album's details: its cover, name, singer, expandable description and track list, plus
 * download, favourite and play actions. onCreateView builds the views and fills them from the
 * Album passed in the arguments under "album". When that album has an id, it then fetches the full
 * album over HTTP. The response callback stores musics, album and albumListRes in shared fields,
 * and a Handler message later pushes them into the list adapter and header views. A broadcast
 * receiver registered in onCreateView and removed in onDestroyView redraws the list whenever the
 * current track changes.
 */
package com.altavia.niuniumusic.fragment.modle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.altavia.niuniumusic.AppException;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.SkinUtil;
import com.altavia.niuniumusic.adapter.AlbumDetailsAdapter;
import com.altavia.niuniumusic.bean.Album;
import com.altavia.niuniumusic.bean.AlbumListRes;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.view.ExpandableTextView;
import com.altavia.niuniumusic.view.SwipeBackLayout;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 专辑详情页面
 */
public class AlbumDetailsFragment extends SwipeBackFragment {

    View mRootView;
    AlbumDetailsAdapter albumDetailsAdapter;
    ListView albumDetailsListview;//歌曲列表
    ImageView albumImg;//专辑图片
    TextView albumName;//专辑名称
    TextView singerName;//歌手名称
    ExpandableTextView expTv;//专辑描述
    Album album;//专辑
    ArrayList<Music> musics;//音乐列表
    Context mContext;
    ImageView download_album_img;// 下载按钮
    ImageView share_album_img;// 转发按钮
    ImageView collection_album_img;// 收藏按钮
    /**
     * Last parsed server response. It stays null until a request succeeds and parses, and both the
     * handler and item clicks read the album id from it.
     */
    private AlbumListRes albumListRes;
    InnerReceiver innerReceiver;
    private org.xutils.image.ImageOptions options;
    /**
     * Background loader built in setupView, which records its own start time at construction.
     * onDestroyView cancels it if it has not finished.
     */
    private GetAblumById getAblumById;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.nns_album_details_fragment,
                null);
        mContext = getActivity();
        // setupView must run before initData and addListener, because both use the views and image
        // options it assigns.
        setupView();
        initTitle();
        initData();//初始化数据
        addListener();//添加监听事件
        innerReceiver = new InnerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.altavia.action.CURRENT_MUSIC_CHANGED");
        // Registered against the activity, so it must be unregistered in onDestroyView or the
        // receiver outlives the view.
        getActivity().registerReceiver(innerReceiver, filter);
        return mRootView;
    }

    /**
     * Set when the HTTP request starts and read by the outer delayTask to pad the UI refresh.
     */
    private long st;// 测量执行task的时间

    /**
     * 拿到所要展示的数据
     */
    private void initData() {
        musics = new ArrayList<>();
        // Without an "album" argument a blank Album is used, so the texts show the placeholder,
        // and if its id is empty no request is made.
        if (getArguments() != null && getArguments().getSerializable("album") != null) {
            album = (Album) getArguments().getSerializable("album");
        } else {
            album = new Album();
        }
        if (!StringUtils.isEmpty(album.getPicPath())) {
            // The tag remembers the bound path, so the same URL is not bound again when it is
            // already shown.
            if (albumImg.getTag() == null || !album.getPicPath().equals(albumImg.getTag())) {
                albumImg.setTag(album.getPicPath());
                x.image().bind(albumImg, album.getPicPath(), options);
            }
        } else {
            albumImg.setTag("");
            x.image().bind(albumImg, "", options);
        }
        getApp().setText(expTv, album.getAlbumDes(), "暂无信息");//专辑描述
        getApp().setText(albumName, album.getAlbumName(), "暂无信息");
        getApp().setText(singerName, album.getSingerName(), "暂无信息");
        // The request is asynchronous, so the adapter below starts with the empty list and is only
        // filled later through the handler.
        if (!StringUtils.isEmpty(album.getAlbumId())) {//有数据就拿数据
            getMusicDate();
        }
        if (musics != null) {
            albumDetailsAdapter = new AlbumDetailsAdapter(getApp(), mContext,
                    musics, "");
        } else {
            musics = new ArrayList<>();
            albumDetailsAdapter = new AlbumDetailsAdapter(getApp(), mContext,
                    musics,"");
        }
        albumDetailsListview.setAdapter(albumDetailsAdapter);
        //判断专辑是否收藏，下次进来显示为已收藏
        Album collectionAlbum = MusicUtil.getAlbumById(mContext, album.getAlbumId());
        if (collectionAlbum==null){
            collection_album_img.setImageResource(R.drawable.nns_collection);
        }else {
            collection_album_img.setImageResource(R.drawable.model_collection);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (innerReceiver != null) {
            getActivity().unregisterReceiver(innerReceiver);
            innerReceiver = null;
        }
        // cancel(true) can interrupt the Thread.sleep in the task's delayTask, and that
        // interruption is caught and printed there.
        if (getAblumById != null && getAblumById.getStatus() != AsyncTask.Status.FINISHED) {
            getAblumById.cancel(true);
        }
    }

    private void setData() {
        // Repaints the header from whatever album holds after a fetch. A null album falls back to
        // empty strings, so the placeholder text shows.
        if (album != null && !StringUtils.isEmpty(album.getPicPath())) {
            albumImg.setTag(album.getPicPath());
            x.image().bind(albumImg, album.getPicPath(), options);
        } else {
            x.image().bind(albumImg, "", options);
        }
        if (album != null) {
            getApp().setText(expTv, album.getAlbumDes(), "暂无信息");//专辑描述
            getApp().setText(albumName, album.getAlbumName(), "暂无信息");
            getApp().setText(singerName, album.getSingerName(), "暂无信息");
        } else {
            getApp().setText(expTv, "", "暂无信息");//专辑描述
            getApp().setText(albumName, "", "暂无信息");
            getApp().setText(singerName, "", "暂无信息");
        }
    }

    /**
     * 通过专辑id拿到音乐列表
     */
    private void getMusicDate() {
        // Start time for the minimum-delay calculation in delayTask.
        st = System.currentTimeMillis();
        getAlbumInfoById(album.getAlbumId());
    }

    /**
     * The Handler is created with the fragment, on the main thread, so handleMessage runs there
     * and may touch views. It is a no-op while no response has parsed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 请求失败时没有结果
            if (albumListRes == null) {
                return;
            }
            // Refreshes the rows with the fetched list, keyed by the fetched album's id.
            albumDetailsAdapter.changeDate(musics, albumListRes.getAlbum().getAlbumId());
            setData();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int selecteType() {
        return 0;
    }

    @Override
    public void setButtonColor() {

    }

    // 设置View
    @Override
    public void setupView() {
        SwipeBackLayout swipeBackLayout = (SwipeBackLayout) mRootView.findViewById(R.id.swipebacklayout);
        swipeBackLayout.setActivity(getActivity(), this);
        getAblumById = new GetAblumById();
        // RGB_565 stores two bytes per pixel instead of four, and the same default drawable serves
        // as both the loading and the failure image.
        options = new org.xutils.image.ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setConfig(Bitmap.Config.RGB_565)
                .setLoadingDrawableId(R.drawable.custom_pic_default_musiclist_dark)
                .setFailureDrawableId(R.drawable.custom_pic_default_musiclist_dark).build();
        albumImg = (ImageView) mRootView.findViewById(R.id.album_img);
        expTv = (ExpandableTextView) mRootView.findViewById(R.id.expand_text_view);
        albumDetailsListview = (ListView) mRootView.findViewById(R.id.album_details_listview);
        albumName = (TextView) mRootView.findViewById(R.id.album_name);
        singerName = (TextView) mRootView.findViewById(R.id.singer_name);
        download_album_img = (ImageView) mRootView.findViewById(R.id.download_album_img);
        share_album_img = (ImageView) mRootView.findViewById(R.id.share_album_img);
        collection_album_img = (ImageView) mRootView.findViewById(R.id.collection_album_img);
    }

    @Override
    public void initTitle() {
        setImmerseLayout(mRootView.findViewById(R.id.title_layout));
        SkinUtil.initTitle(this, mRootView, "专辑详情",
                getApp().getSkinColor()[1]);
    }

    @Override
    public void addListener() {
        download_album_img.setOnClickListener(new View.OnClickListener() {// 批量下载

            @Override
            public void onClick(View v) {
                // Batch download is skipped when the list is null or still empty, for example
                // before the fetch returns.
                if (musics!=null&&musics.size()>0){
                    getApp().startBatch(mContext, musics, false);
                }
            }
        });
        collection_album_img.setOnClickListener(new View.OnClickListener() {// 收藏按钮

            @Override
            public void onClick(View v) {
                // A positive row count is treated as the album having been removed from
                // favourites, so the icon resets and the cancel message shows. Any other result is
                // shown as favourited.
                int row = MusicUtil.insertAlbum(mContext,album);
                if (row>0){
                    collection_album_img.setImageResource(R.drawable.nns_collection);
                    Toast.makeText(getActivity(),"取消收藏",Toast.LENGTH_LONG).show();
                }else {
                    collection_album_img.setImageResource(R.drawable.model_collection);
                    Toast.makeText(getActivity(),"收藏成功",Toast.LENGTH_LONG).show();
                }
            }
        });
        albumDetailsListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 播放音乐
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the fetched album id in two argument slots, so a click relies on a
                // successful fetch having set albumListRes. The adapter then redraws the rows.
                getApp().playMusic(albumListRes.getAlbum().getAlbumId(), musics, position,
                        albumListRes.getAlbum().getAlbumId(), null);
                albumDetailsAdapter.notifyDataSetChanged();
            }
        });
    }

    private class GetAblumById extends AsyncTask<Boolean, Void, AlbumListRes> {
        /**
         * Taken when the task is constructed in setupView, not when it starts executing.
         */
        long st = System.currentTimeMillis();

        private void delayTask(int delayTime) {
            long et = System.currentTimeMillis();
            // Example: the task is built at 0 ms and the fetch returns at 200 ms, so
            // delayTask(500) sleeps for the remaining 300 ms. If 600 ms have passed, res is
            // negative and no sleep happens.
            long res = delayTime - (et - st);
            if (res > 0) {
                try {
                    Thread.sleep(res);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        protected AlbumListRes doInBackground(Boolean... params) {
            AlbumListRes result = null;
            try {
                // Blocking call on the worker thread. The true flag is passed through unchanged.
                result = getApp().getAlbumInfoById(true, album.getAlbumId());
                // 保证至少延迟
                delayTask(500);
                if (result == null) {
                    DebugLog.systemOutPring("result==null");
                    result = null;
                }
            } catch (AppException e) {
                result = null;
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }


        @Override
        protected void onPostExecute(AlbumListRes result) {
            super.onPostExecute(result);
            if (result != null) {
                musics = result.getMusics();
                album = result.getAlbum();
                // Unlike the handler path, this passes the album's release id to the adapter.
                albumDetailsAdapter.changeDate(musics, result.getAlbum().getReleaseId());
                setData();
            }
        }
    }

    /**
     * 延时
     */
    private void delayTask(int delayTime) {
        long et = System.currentTimeMillis();
        long task_time = et - st;
        // Example: the request started at st = 1000 and finished at 1120, so task_time = 120 and
        // deTime = 180. The refresh message is delayed 180 ms, which puts the UI update at least
        // 300 ms after the request began.
        long deTime = delayTime - task_time;
        if (deTime > 0)
            handler.sendMessageDelayed(new Message(), deTime);
        else
            handler.sendEmptyMessage(0);
    }

    /**
     * 根据专辑ID获取详情
     */
    private void getAlbumInfoById(String albumId) {
        // GET request carrying appid and the album id as query parameters.
        RequestParams params = new RequestParams("http://www.music-app.example:/awake/inter/getAlbumByIdAction");
        params.addParameter("appid", getApp().getAppId());
        params.addParameter("id", albumId);
        DebugLog.systemOutPring("根据专辑ID获取专辑详情======>" + params.getUri() + params.getQueryStringParams().toString());
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                albumListRes = new AlbumListRes();
                // parseById may return null. In that case musics and album keep their earlier
                // values and the handler later returns early.
                albumListRes = albumListRes.parseById(result);
                if (albumListRes != null) {
                    musics = albumListRes.getMusics();
                    album = albumListRes.getAlbum();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Scheduled from onFinished, so the handler receives a message after both
                // successful and failed requests and decides by albumListRes.
                delayTask(300);
            }
        });
    }

    private class InnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.altavia.action.CURRENT_MUSIC_CHANGED".equals(action)) {
                // The adapter reads the current track when drawing, so a full redraw updates which
                // row appears as playing.
                albumDetailsAdapter.notifyDataSetChanged();
            }
        }

    }

}
