/*
 * Lists the application's play list on the player screen and plays a row when it is tapped.
 * MusicPlayListAdapter is built over app.getPlayList(). While the fragment is resumed, a receiver
 * for CURRENT_MUSIC_CHANGED scrolls to app.getCurrentIndex() and refreshes the rows. seeMe lets
 * other code do the same from outside, with guards.
 */
package com.altavia.niuniumusic.fragment.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.MusicPlayListAdapter;

/**
 * 播放页的播放列表页面 
 */
public class PlayerMusicListFragment extends Fragment {

	private View mRootView;
	private ListView lvMusics;
	private MusicPlayListAdapter adapter;

	private MusicApplication app;
	private InnerReceiver innerReceiver;

	private Context mContext;

	/** 
	 * get the standard height of the status bar
	     */  
    public static int getStatusBarHeight(Context context) {  
        // Stays 0 when the platform has no "status_bar_height" dimen, because getIdentifier
        // returns 0 for an unknown name.
        int result = 0;  
        int resourceId = context.getResources().getIdentifier(  
                "status_bar_height", "dimen", "android");  
        if (resourceId > 0) {  
            result = context.getResources().getDimensionPixelSize(resourceId);  
        }  
        return result;  
    } 
    //set title immerse layout on android kitkat and above
	protected void setImmerseLayout(View view) {

	    if (Build.VERSION.SDK_INT >= 19) {

	        int statusBarHeight = getStatusBarHeight(getActivity());

	        // On API 19 and above the top padding becomes the status bar height and the other
	        // sides are set to 0. For example, a 24dp status bar at density 3 gives 72 px.
	        view.setPadding(0, statusBarHeight, 0, 0);

	    }

	}
	//--------------------------------------life cycle method----------------------------------------------------
	@Override
	public View onCreateView(android.view.LayoutInflater inflater,android.view.ViewGroup container,
			android.os.Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		
		mContext = getActivity();
		
		mRootView = inflater.inflate(R.layout.music_playlist_fragment, container,false);
		app = (MusicApplication) getActivity().getApplication();
		innerReceiver = new InnerReceiver();
		setupView();
		setImmerseLayout(mRootView.findViewById(R.id.title_layout));
		// INVISIBLE still keeps the layout's space, including the status bar padding added just
		// above.
		mRootView.findViewById(R.id.title_layout).setVisibility(View.INVISIBLE);

		addListener();

		return mRootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Rows are refreshed on resume because song changes while paused are missed with the
		// receiver unregistered.
		updateListView();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.altavia.action.CURRENT_MUSIC_CHANGED");
		getActivity().registerReceiver(innerReceiver, intentFilter);     
	}
	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(innerReceiver);
	}
	//-----------------------------------init method--------------------------------------------------------------
	private void setupView() {
		lvMusics = (ListView) mRootView.findViewById(R.id.music_list_fragment_lv);
		// The adapter is given the list view and the application along with the play list.
		adapter = new MusicPlayListAdapter(getActivity(), app.getPlayList(),lvMusics,app);
		lvMusics.setAdapter(adapter);
		lvMusics.setSelection(app.getCurrentIndex());
	}
	public void seeMe(){
		// All three are assigned in onCreateView, so a call before the view exists does nothing.
		if (adapter!=null &&lvMusics!=null && app!=null) {
			// The selection is made only when the index is inside the adapter; with 5 rows, index
			// 5 is skipped.
			if (adapter.getCount()>app.getCurrentIndex()) {
				lvMusics.setSelection(app.getCurrentIndex());
				adapter.notifyDataSetChanged();
			}
		}
	}
	private void addListener() {
		lvMusics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions past the end of the play list are ignored. The tap plays that position
				// of the current list under the current tag.
				if(app.getPlayList().size()>position){
					app.playMusic(app.getCurrentTag(),app.getPlayList(), position, null, null);
				}
			}
		});
	}
	private void updateListView(){
		if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	}

	//-----------------------------inner class---------------------------------------------------------
	private class InnerReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if ("com.altavia.action.CURRENT_MUSIC_CHANGED".equals(action)) {
				// Scrolling happens before the refresh, so the list shows the new current song.
				lvMusics.setSelection(app.getCurrentIndex());
				updateListView();
			}			
		}	
	}
}
