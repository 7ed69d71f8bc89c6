// Stand-in for the carrier music SDK (com.cmsc.cmmusic): the ring-back tone order, which answers unpaid.
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;

public class RingbackManagerInterface {

	public static void buyRingBack(Context context, String contentId, CMMusicCallback<OrderResult> callback) {
		CarrierData.refuse(callback);
	}
}
