/*
 * Refreshes a list adapter whenever the current-music-changed broadcast arrives, so rows showing
 * playback state redraw. Register and unregister with the same Context, in that order; with a null
 * adapter, received broadcasts do nothing.
 */
package com.altavia.niuniumusic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.BaseAdapter;

public class AdapterInnerReceiver extends BroadcastReceiver{
	private BaseAdapter adapter;
	
	public AdapterInnerReceiver(BaseAdapter adapter){
		this.adapter = adapter;
	}
	
	public void registerReceiver(Context mContext){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.altavia.action.CURRENT_MUSIC_CHANGED");
		mContext.registerReceiver(this, filter);
	}
	
	public void unregisterReceiver(Context mContext){
		mContext.unregisterReceiver(this);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.altavia.action.CURRENT_MUSIC_CHANGED".equals((action))) {
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}
	}
}
