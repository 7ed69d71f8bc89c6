/*
 * Shows a screen with three rows for the phone ring, notification and alarm sounds, keeping their
 * layouts and labels in a ViewHandle. onCreate calls setupView before setListner, because
 * setListner reads the layouts that setupView stores in viewHandle. The lifecycle overrides only
 * call super.
 */
package com.altavia.niuniumusic.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmsc.cmmusic.common.data.UserInfo;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.ui.SwipeBackActivity;

public class UserRingActivity extends SwipeBackActivity {
	private Context mContext ;
	private ViewHandle viewHandle;
	private UserInfo userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
		setListner();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		super.onWindowFocusChanged(hasFocus);
	}
	
	private void setListner() {
		viewHandle.phonerl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		viewHandle .notifirl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		viewHandle .alarmrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	/**
	 * mContext and viewHandle are set first; the findViewById lookups must follow setContentView
	 * or they would return null.
	 */
	private void setupView() {
		mContext = this ;
		viewHandle = new ViewHandle();
		setContentView(R.layout.activity_user_ring);
		viewHandle.phonerl = (RelativeLayout) findViewById(R.id.activity_user_ring_current_ring_rl);
		viewHandle.notifirl = (RelativeLayout) findViewById(R.id.activity_user_ring_current_notifi_rl);
		viewHandle.alarmrl = (RelativeLayout) findViewById(R.id.activity_user_ring_current_alarm_rl);
		viewHandle.phoneTv= (TextView) findViewById(R.id.activity_user_ring_current_ring);
		viewHandle.notifiTv =(TextView) findViewById(R.id.activity_user_ring_current_notifi);
		viewHandle.alarmTv =(TextView) findViewById(R.id.activity_user_ring_current_alarm);
	}
	@Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Holds each row view looked up once in setupView, so later code reads fields instead of
     * searching the layout again.
     */
    private class ViewHandle{
        RelativeLayout phonerl;
    	RelativeLayout notifirl;
    	RelativeLayout alarmrl;
        TextView  phoneTv;
        TextView  notifiTv;
        TextView  alarmTv;
    }
	@Override
	public void setButtonColor() {
		
	}
	@Override
	public void initTitle(){
		setImmerseLayout(findViewById(R.id.title_layout));
		// The title text comes from the ring string and is tinted with the second skin color, like
		// the other screens.
		SkinUtil.initTitle(this,getResources().getString(R.string.ring),getApp().getSkinColor()[1],false);
	}
}
