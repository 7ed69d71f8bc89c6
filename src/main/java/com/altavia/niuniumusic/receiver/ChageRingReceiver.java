/*
 * Copies the newUri string extra of the ring-change broadcast into the pref_key_ringtone entry of
 * a private preferences file, written synchronously with commit. A missing extra stores null,
 * which SharedPreferences treats as removing that key.
 */
package com.altavia.niuniumusic.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;

public class ChageRingReceiver extends BroadcastReceiver {
	private static ChageRingReceiver sInstance;
	private static final String mACTION = "com.android.mms.change.ring";
	static final Object mStartingServiceSync = new Object();
	static PowerManager.WakeLock mStartingService;

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static ChageRingReceiver getInstance() {
		if (sInstance == null) {
			sInstance = new ChageRingReceiver();
		}
		return sInstance;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(mACTION)) {
			String newUri = intent.getStringExtra("newUri");
			SharedPreferences share = context.getSharedPreferences(
					"com.android.mms_preferences", Activity.MODE_PRIVATE);
			SharedPreferences.Editor edit = share.edit();
			String oldRingUri = share.getString("pref_key_ringtone", "11112");
			edit.putString("pref_key_ringtone", newUri);
			edit.commit();
		}
	}


}
