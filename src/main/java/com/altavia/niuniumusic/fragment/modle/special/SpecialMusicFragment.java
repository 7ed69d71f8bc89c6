/*
 * Lists a singer's songs and plays the one that is clicked. A 1011 EventBus Message carrying
 * "id#text" sets the id field to the singer's cache key and starts an HTTP GET for the first page
 * of 20 songs. onSuccess parses the reply into the musics field, and onError and onCancelled load
 * the list last saved under that key. onFinished saves a non-empty list and passes it to the
 * adapter together with id. The click handler then plays from that same musics list, with id
 * naming the list for the player.
 */
package com.altavia.niuniumusic.fragment.modle.special;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altavia.niuniumusic.AppException;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.AlbumDetailsAdapter;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.MusicListRes;
import com.altavia.niuniumusic.utils.DebugLog;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SpecialMusicFragment extends Fragment{
    View mRootView;
    MusicApplication app;
    private ListView listView;
    Context mContext;
    private ArrayList<Music> musics;
    AlbumDetailsAdapter albumDetailsAdapter;
    /**
     * Empty until the first singer event. Afterwards it equals the current request's cache key,
     * e.g. "getMusicsBySingerId42", and is passed to both the player and the adapter.
     */
    String id = "";
    /**
     * Created in setupView so that onDestroyView can cancel it while its status is not FINISHED.
     */
    private GetMusicsBySingerId getMusicsBySingerId;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        app = (MusicApplication) getActivity().getApplication();
        mContext = getActivity();
        mRootView = inflater.inflate(R.layout.nns_special_musics_viewpager, null);
        setupView(); //初始化
        initData(); //初始化数据
        addListener();
        EventBus.getDefault().register(this);
        return mRootView;
    }

    private void addListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The guard skips playback while the list is empty. arg2 is the row position and
                // is used as the index into musics, the list the adapter was last given.
                if (musics != null && musics.size() > 0) {
                    app.playMusic(id, musics, arg2, id,null);
                }
                // 选中播放的歌曲的时候，更新UI
                albumDetailsAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        // An empty list gives the ListView an adapter before any singer event arrives.
        musics = new ArrayList<Music>();
        albumDetailsAdapter = new AlbumDetailsAdapter(app, mContext, musics,
                null);
        listView.setAdapter(albumDetailsAdapter);
    }

    private void setupView() {
        getMusicsBySingerId = new GetMusicsBySingerId();
        listView = (ListView) mRootView.findViewById(R.id.special_musics_listview);
    }

    public void onEventMainThread(Message event) {
        if (event instanceof Message) {
            switch (event.what) {
                case 1011:
                    String singerid1 = (String) event.obj;
                    // Without a limit, trailing empty parts are dropped. strings[0] is the text
                    // before the first '#', e.g. "42#Bio" gives "42".
                    String[] strings = singerid1.split("#");
                    DebugLog.systemOutPring("=============================>singerId="+strings[0]);
                    // id is set before the request starts, so onFinished and later clicks use this
                    // singer's key.
                    id = "getMusicsBySingerId"+strings[0];
                    getMusicsBySingerId(strings[0],20,1);
                    break;
            }
        }
    }

    /**
     * 通过歌手ID获取音乐的列表
     * @param singerid
     */
    private void getMusicsBySingerId(String singerid, int rows, int page) {
        // This is the same string as id for this singer, but it is final and local. Each callback
        // therefore uses the key of the request that created it, even if id changes in the
        // meantime.
        final String cacheKey = "getMusicsBySingerId" + singerid;

        RequestParams requestParams = new RequestParams(
                "http://www.music-server.example:/awake/inter/getMusicListBySingerId");
        requestParams.addParameter("appid", app.getAppId());
        requestParams.addParameter("id", singerid);
        requestParams.addParameter("rows", rows);
        requestParams.addParameter("page", page);
        DebugLog.systemOutPring("根据访谈的歌手ID获取歌手歌曲=========》" + requestParams.getUri()
                + requestParams.getQueryStringParams().toString());
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Each singer has its own cache key, so a failed request shows only the last
                // list saved for this singer.
                musics = (ArrayList<Music>) app.readObject(cacheKey);
                if (musics == null) {
                    musics = new ArrayList<Music>();
                }
            }

            @Override
            public void onError(Throwable ex, boolean arg0) {
                // onError restores the cached list exactly as onCancelled does.
                musics = (ArrayList<Music>) app.readObject(cacheKey);
                if (musics == null) {
                    musics = new ArrayList<Music>();
                }
            }

            @Override
            public void onFinished() {
                // Null or empty lists do not overwrite the cache; the adapter always shows this
                // singer's list.
                if (musics == null) {
                    musics = new ArrayList<Music>();
                }
                if (musics.size() > 0) {
                    app.saveObject(musics, cacheKey);
                }
                // onFinished runs after the other callbacks, so the list shown is the parsed one
                // on success and the cached or empty one otherwise.
                albumDetailsAdapter.changeDate(musics, id);
            }

            @Override
            public void onSuccess(String arg0) {
                MusicListRes musicListRes = new MusicListRes();
                try {
                    // If parsing throws, musics falls back to this singer's cached list.
                    musics =musicListRes.parseMusicListBySingerId(arg0).getMusics();
                } catch (IOException e) {
                    e.printStackTrace();
                    // readObject may return null here; onFinished then replaces null with an empty
                    // list.
                    musics = (ArrayList<Music>) app.readObject(cacheKey);
                } catch (AppException e) {
                    e.printStackTrace();
                    musics = (ArrayList<Music>) app.readObject(cacheKey);
                }
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (getMusicsBySingerId != null && getMusicsBySingerId.getStatus() != AsyncTask.Status.FINISHED){
            getMusicsBySingerId.cancel(true);
        }
    }


    /**
     * 根据歌手ID获取歌手歌曲
     */
    class GetMusicsBySingerId extends AsyncTask<String, Integer, ArrayList<Music>> {
        @Override
        protected ArrayList<Music> doInBackground(String... params1) {
            try
            {
                // Only a non-empty list is returned; an empty result or an AppException both yield
                // null.
                ArrayList<Music> musics = app.getMusicsBySingerId(true, params1[0],20,1);
                if(musics != null && musics.size() >0){
                    return musics;
                }
                else
                {
                    return null;
                }
            } catch (AppException e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(ArrayList<Music> result) {
            super.onPostExecute(result);
            // On null, the current list and adapter stay unchanged. Otherwise both switch to the
            // result, and id goes with it to the adapter.
            if (result != null) {
                musics = result;
                DebugLog.systemOutPring("result================>"+result.size());
                albumDetailsAdapter.changeDate(result, id);
            }
        }
    }
}
