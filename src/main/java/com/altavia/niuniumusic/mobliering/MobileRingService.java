/*
 * Declares full-song download, ringback purchase and ringback gifting, each driven by an
 * OrderPolicy that was already fetched.
 */
package com.altavia.niuniumusic.mobliering;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderPolicy;
import com.altavia.niuniumusic.MusicApplication;

public interface MobileRingService {
	
	public void getFullSongDownloadUrl(MusicApplication app,Context mContext, OrderPolicy oPolicy, String strCPID, String strUserID);
	
	public void buyRingback(Context mContext, OrderPolicy oPolicy, String strCPID);
	
	public void giveRingbackByCustom(Context mContext, OrderPolicy oPolicy, String strCPID, String strUserID);
}
