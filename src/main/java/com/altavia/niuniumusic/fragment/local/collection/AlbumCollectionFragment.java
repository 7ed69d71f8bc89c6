/*
 * Shows the stored albums in a grid and opens a details page for the album tapped. onCreateView
 * finds the views, gives the grid an adapter over an empty list, starts a background load,
 * attaches the click listener and registers with EventBus. The background task reads every album
 * through MusicUtil, takes at least half a second from its creation, then on the main thread puts
 * the list into the adapter and shows either the grid or the empty-text view. A Message whose what
 * is 1009 reloads the albums the same way, but synchronously on the main thread.
 */
package com.altavia.niuniumusic.fragment.local.collection;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.gridview.AlbumAdapter;
import com.altavia.niuniumusic.bean.Album;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.fragment.modle.AlbumDetailsFragment;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 专辑
 */
public class AlbumCollectionFragment extends Fragment {
    /**
     * Created once in initData; later loads only swap its data through changData.
     */
    private AlbumAdapter albumAdapter;
    /**
     * Latest loaded list; the click handler indexes into it, so it is replaced every time the
     * adapter's data is.
     */
    private ArrayList<Album> albums;
    MusicApplication app;
    Context mContext;
View mRootView;
GridView gridView;
TextView no_context;
    /**
     * Both showContext and noContext hide this layout, so it disappears after the first load or
     * event.
     */
    RelativeLayout mycollect_loading_tv_layout ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        app = (MusicApplication) getActivity().getApplication();
        mContext = getActivity();
        mRootView = inflater.inflate(R.layout.collection_album_fragment, null);
      setupView();
        initData();
        addListener();
        // Registered after the adapter exists because onEventMainThread uses albumAdapter;
        // onDestroyView unregisters it, so events only arrive while this view exists.
        EventBus.getDefault().register(this);
        return mRootView;
    }
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Only what == 1009 is handled. It re-queries on the main thread and picks the view by the
     * adapter's count: 0 albums shows the empty text, 3 albums shows the grid.
     */
    public void onEventMainThread(Message event) {
        if (event instanceof Message) {
            switch (event.what) {
                case 1009:
                    albums= MusicUtil.getAllAlbums(mContext);
                    albumAdapter.changData(albums);
                    if(albumAdapter.getCount()>0){
                        showContext();
                    }else{
                        noContext();
                    }
                    break;

            }
        }
    }

    private void addListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlbumDetailsFragment albumDetailsFragment=new AlbumDetailsFragment();
                Bundle bundle=new Bundle();
                // The grid position is used directly as an index into albums, which holds the same
                // list the adapter was last given.
                bundle.putSerializable("album", (Serializable) albums.get(position));
                albumDetailsFragment.setArguments(bundle);
                app.showFragment(getActivity(), albumDetailsFragment, R.id.internet_main_framelayout);
            }
        });
    }

    private void initData() {
        // Starts the load and gets an empty list back at once. The task's onPostExecute runs on
        // the main thread only after onCreateView returns, so albumAdapter is already set when it
        // uses it.
        albums=getAlbumDate();
        albumAdapter=new AlbumAdapter(app,mContext,albums);
        gridView.setAdapter(albumAdapter);
    }

    private ArrayList<Album> getAlbumDate() {
        new GetAlbumAysn().execute(true);
        return new ArrayList<>();
    }

    private void setupView(){
        gridView= (GridView) mRootView.findViewById(R.id.album_gridview);
        no_context=(TextView) mRootView.findViewById(R.id.no_context);
        mycollect_loading_tv_layout=(RelativeLayout) mRootView.findViewById(R.id.mycollect_loading_tv_layout);
    }

    private class GetAlbumAysn extends AsyncTask<Boolean, Void, ArrayList<Album>> {
        /**
         * Set when the task object is built, just before execute, so the delay counts from the
         * start of the load rather than from doInBackground.
         */
        long st = System.currentTimeMillis();

        private void delayTask(int delayTime) {
            // With delayTime 500 and a query that took 120 ms, sleepTime is 380 and the thread
            // sleeps; a 600 ms query gives -100 and no sleep.
            long sleepTime = delayTime - (System.currentTimeMillis() - st);
            if (sleepTime > 0) {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected ArrayList<Album> doInBackground(Boolean... params) {
            ArrayList<Album> result=MusicUtil.getAllAlbums(mContext);
            delayTask(500);

            if (result == null) {
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<Album> result) {
            super.onPostExecute(result);

            // On a null result the views stay as they were. An empty list shows the empty text,
            // and a non-empty one fills the adapter and shows the grid.
            if(result!=null){
                albums = result ;
                if (albums != null && albums.size() > 0) {
                    albumAdapter.changData(albums);
                    showContext();
                } else {
                    noContext();
                }
            }
        }
    }

    private void noContext() {
        gridView.setVisibility(View.GONE);
        no_context.setVisibility(View.VISIBLE);
        mycollect_loading_tv_layout.setVisibility(View.GONE);
    }
    private void showContext(){
        gridView.setVisibility(View.VISIBLE);
        no_context.setVisibility(View.GONE);
        mycollect_loading_tv_layout.setVisibility(View.GONE);
    }
}
