/*
 * Reacts to headset plug broadcasts. When a headset is removed and the application setting allows
 * it, it sends the app's pause broadcast so that playback stops.
 */
package com.altavia.niuniumusic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altavia.niuniumusic.MusicApplication;

/**
 * 耳机拔出时暂停播放（设置里打开了“拔出耳机暂停”时）。
 */
public class ExamineHeadsetBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
			return;
		}
		// 注册时会收到一次当前状态的粘性广播，不当作拔出
		if (isInitialStickyBroadcast()) {
			return;
		}
		// The system sets state to 0 for an unplugged headset and 1 for a plugged one. A missing
		// extra also counts as unplugged here.
		if (intent.getIntExtra("state", 0) == 0) {
			MusicApplication app = (MusicApplication) context.getApplicationContext();
			if (app.isPlugEarphone()) {
				context.sendBroadcast(new Intent("com.altavia.action.NORMAL_PAUSE"));
			}
		}
	}
}
