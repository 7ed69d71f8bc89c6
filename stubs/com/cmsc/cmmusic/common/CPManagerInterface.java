// Stand-in for the carrier music SDK (com.cmsc.cmmusic): the CP monthly package; the query answers not subscribed, orders and download URLs answer unpaid.
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.QueryResult;

public class CPManagerInterface {

	/**
	 * Both arguments are ignored: every service gets the fixed unpaid code at once.
	 */
	public static QueryResult queryCPMonth(Context context, String serviceId) {
		QueryResult result = new QueryResult();
		result.setResCode(CarrierData.UNPAID);
		result.setResMsg("未订购包月");
		return result;
	}

	/**
	 * Every order and download-URL query below gets the same unpaid refusal, whatever the ids.
	 */
	public static void openCPMonth(Context context, String serviceId, String definedseq, CMMusicCallback<OrderResult> callback) {
		CarrierData.refuse(callback);
	}

	public static void cancelCPMonth(Context context, String serviceId, String definedseq, CMMusicCallback<OrderResult> callback) {
		CarrierData.refuse(callback);
	}

	public static void queryCPVibrateRingDownloadUrl(Context context, String serviceId, String musicId, String codeRate,
			CMMusicCallback<OrderResult> callback) {
		CarrierData.refuse(callback);
	}

	public static void queryCPFullSongDownloadUrl(Context context, String serviceId, String musicId, String codeRate,
			CMMusicCallback<OrderResult> callback) {
		CarrierData.refuse(callback);
	}

	public static void queryCPVibrateRingTimeDownloadUrl(Context context, String musicId, CMMusicCallback<OrderResult> callback) {
		CarrierData.refuse(callback);
	}

	public static void getCPFullSongTimeDownloadUrl(Context context, String musicId, CMMusicCallback<OrderResult> callback) {
		CarrierData.refuse(callback);
	}
}
