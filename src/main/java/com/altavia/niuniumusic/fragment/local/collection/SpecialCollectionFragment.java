/*
 * Shows the stored specials in a list and opens a details page for the one tapped. onCreateView
 * finds the views, gives the list an adapter over an empty list, starts a background load through
 * VideoUtil, attaches the click listener and registers with EventBus. After waiting at least half
 * a second from its creation, the task puts the result into the adapter on the main thread and
 * shows either the list or the empty-text view. A Message whose what is 1010 reloads the specials
 * synchronously on the main thread in the same way.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.SpecialAdapter;
import com.altavia.niuniumusic.bean.Special;
import com.altavia.niuniumusic.database.VideoUtil;
import com.altavia.niuniumusic.fragment.modle.SpecialDetailsFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SpecialCollectionFragment extends Fragment {
    private SpecialAdapter specialAdapter;
    /**
     * Latest loaded list; clicks index into it, so every load replaces it together with the
     * adapter's data.
     */
    private ArrayList<Special> specials;
    MusicApplication app;
    Context mContext;
View mRootView;
ListView listView;
TextView no_context;
    /**
     * showContext and noContext both hide this layout, so it is gone after the first load or
     * event.
     */
    RelativeLayout mycollect_loading_tv_layout ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        app = (MusicApplication) getActivity().getApplication();
        mContext = getActivity();
        mRootView = inflater.inflate(R.layout.collection_special_fragment, null);
      setupView();
        initData();
        addListener();
        // Registered after the adapter exists because onEventMainThread calls specialAdapter;
        // onDestroyView unregisters it.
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
     * Only what == 1010 is handled. It reloads on the main thread, updates specials and the
     * adapter, and picks the view by the adapter's count: 0 shows the empty text, and any higher
     * count shows the list.
     */
    public void onEventMainThread(Message event) {
        if (event instanceof Message) {
            switch (event.what) {
                case 1010:
                    ArrayList<Special> albums= VideoUtil.getAllSpecials(mContext);
                    specials = albums;
                    specialAdapter.changeData(albums);
                    if(specialAdapter.getCount()>0){
                        showContext();
                    }else{
                        noContext();
                    }
                    break;

            }
        }
    }

    private void addListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes specials directly, which holds the same list the
                // adapter was last given.
                Special special=specials.get(position);
                Bundle bundle=new Bundle();
                bundle.putSerializable("special",  special);
                SpecialDetailsFragment specialDetailsFragment=new SpecialDetailsFragment();
                specialDetailsFragment.setArguments(bundle);
                app.showFragment(getActivity(),specialDetailsFragment,
                        R.id.internet_main_framelayout);
            }
        });
    }

    private void initData() {
        // Starts the load and gets an empty list back at once. The task's result is delivered on
        // the main thread only after onCreateView returns, so specialAdapter is set by then.
        specials=getAlbumDate();
        specialAdapter=new SpecialAdapter(app,mContext,specials);
        listView.setAdapter(specialAdapter);
    }

    private ArrayList<Special> getAlbumDate() {
        new GetSpecialAysn().execute(true);
        return new ArrayList<>();
    }

    private void setupView(){
        listView=(ListView) mRootView.findViewById(R.id.special_listview);
        no_context=(TextView) mRootView.findViewById(R.id.no_context);
        mycollect_loading_tv_layout=(RelativeLayout) mRootView.findViewById(R.id.mycollect_loading_tv_layout);
    }

    private class GetSpecialAysn extends AsyncTask<Boolean, Void, ArrayList<Special>> {
        /**
         * Set when the task object is built in getAlbumDate, just before execute.
         */
        long st = System.currentTimeMillis();

        private void delayTask(int delayTime) {
            // With delayTime 500 and a 150 ms query, sleepTime is 350; a query of 500 ms or more
            // gives 0 or less and no sleep.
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
        protected ArrayList<Special> doInBackground(Boolean... params) {
            ArrayList<Special> result=VideoUtil.getAllSpecials(mContext);
            delayTask(500);

            if (result == null) {
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<Special> result) {
            super.onPostExecute(result);
            // On a null result the views stay as they were. An empty list shows the empty text,
            // and a non-empty one fills the adapter and shows the list.
            if(result!=null){
                specials = result ;
                if (specials != null && specials.size() > 0) {
                    specialAdapter.changeData(specials);
                    showContext();
                } else {
                    noContext();
                }
            }
        }
    }

    private void noContext() {
        listView.setVisibility(View.GONE);
        no_context.setVisibility(View.VISIBLE);
        mycollect_loading_tv_layout.setVisibility(View.GONE);
    }
    private void showContext(){
        listView.setVisibility(View.VISIBLE);
        no_context.setVisibility(View.GONE);
        mycollect_loading_tv_layout.setVisibility(View.GONE);
    }
}
