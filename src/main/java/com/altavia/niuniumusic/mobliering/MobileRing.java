/*
 * Declares the operations the app requests from the carrier ring-tone and music billing service:
 * reading a full-song order policy by billing code, requesting a full-song download address, and
 * opening or cancelling a CP monthly subscription through a Handler or a CMMusicCallback.
 */
package com.altavia.niuniumusic.mobliering;

import android.content.Context;
import android.os.Handler;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.altavia.niuniumusic.MusicApplication;

public interface MobileRing {
	/**
	 * 获取全曲订购策略
	 * 
	 * @param mContext
	 *            应用context。
	 * @param strBillID
	 *            计费代码。
	 * 
	 */
	public String getFullSongPolicy(Context mContext, String strBillID);

	/**
	 * 获取全曲下载地址
	 */
	public void getFullSongDownloadUrl(MusicApplication app, Context mContext,
			String strCPID, String strUserID, String strAuthType,
			String strCPToken, String strCheckCode, String strRandomCode,
			String strExtra);
	
	/**
	 * 订购CP包月
	 */
	public void openCPMonth(Context mContext, String strCPID, String strUserID, Handler mHandler);
	
	/**
	 * 取消CP包月订购
	 */
	public void cancelCPMonth(Context mContext, String strCPID,CMMusicCallback<String> callback);

}
