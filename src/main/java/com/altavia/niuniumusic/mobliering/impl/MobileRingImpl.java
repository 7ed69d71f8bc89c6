/*
 * Implements MobileRing by forwarding each call to the static FullSongManagerInterface and
 * CPManagerInterface methods, passing the Context through unchanged. The full-song policy comes
 * back synchronously. Download-URL and monthly-subscription results arrive later through
 * CMMusicCallback instances: the download URL is only logged, and the monthly-open result becomes
 * empty messages on the caller's Handler.
 */
package com.altavia.niuniumusic.mobliering.impl;

import android.content.Context;
import android.os.Handler;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.CPManagerInterface;
import com.cmsc.cmmusic.common.FullSongManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.mobliering.MobileRing;
import com.altavia.niuniumusic.utils.DebugLog;

/**
 * 彩铃的相关操作
 * 
 */
public class MobileRingImpl implements MobileRing {

	@Override
	public String getFullSongPolicy(Context mContext, String musicId) {

		return FullSongManagerInterface.getFullSongPolicy(mContext, musicId);
	}

	@Override
	public void getFullSongDownloadUrl(MusicApplication app, Context mContext, String musicId, String bizCode,
			String bizType, String codeRate, String price, String memberType, String hold2) {
		FullSongManagerInterface.getFullSongDownloadUrl(mContext, musicId,
				bizCode, bizType, codeRate, price, memberType, hold2,
				new CMMusicCallback<OrderResult>() {
		
					@Override
					public void operationResult(OrderResult arg0) {
						// The URL is logged only when the result code equals "000000". Since the
						// method returns void, no value reaches the caller.
						if (arg0.getResCode().equals("000000")) {
							DebugLog.systemOutPring("========>" + arg0.getDownUrl());
						}
					}
				});
	}

	@Override
	public void openCPMonth(Context mContext, String serviceId,String definedseq, final Handler handler) {
		// The result arrives later on the callback. The handler is declared final so the anonymous
		// callback can capture it.
		CPManagerInterface.openCPMonth(mContext, serviceId, "",
				new CMMusicCallback<OrderResult>() {

					@Override
					public void operationResult(OrderResult arg0) {
						System.out.println("arg0.getResCode()" + arg0.getResCode());
						System.out.println("arg0.getResultCode()" + arg0.getResultCode());
						System.out.println("arg0.getOrderId()" + arg0.getOrderId());
						System.out.println("arg0.getResMsg()" + arg0.getResMsg());

						// Both branches map result codes the same way: 0 and 1 both send message
						// 1, 2 and 3 pass through as messages 2 and 3, and any other code sends
						// nothing. For example, resultCode 0 leads to sendEmptyMessage(1) whatever
						// resCode holds.
						if (arg0.getResCode().equals("000000")) {
							switch (arg0.getResultCode()) {
							case 0:
								handler.sendEmptyMessage(1);
								break;
							case 1:
								handler.sendEmptyMessage(1);
								break;
							case 2:
								handler.sendEmptyMessage(2);
								break;
							case 3:
								handler.sendEmptyMessage(3);
								break;
							default:
								break;
							}
						} else {
							switch (arg0.getResultCode()) {
							case 0:
								handler.sendEmptyMessage(1);
								break;
							case 1:
								handler.sendEmptyMessage(1);
								break;
							case 2:
								handler.sendEmptyMessage(2);
								break;
							case 3:
								handler.sendEmptyMessage(3);
								break;
							default:
								break;
							}
						}
					}
				});
	}


	@Override
	public void cancelCPMonth(Context mContext, String serviceId, CMMusicCallback assit) {
		// The caller's callback is passed straight through, so this class never inspects the
		// cancel result.
		CPManagerInterface.cancelCPMonth(mContext, serviceId, "600", assit);
	}

}
