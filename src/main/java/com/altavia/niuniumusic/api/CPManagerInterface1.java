/*
 * Declares CP monthly-subscription and download-URL operations for full songs and vibrate rings,
 * all taking a Context. Only queryCPMonth returns a value, a QueryResult; cancelCPMonth reports
 * its String outcome through a CMMusicCallback, and the rest return nothing.
 */
package com.altavia.niuniumusic.api;

import android.content.Context;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.data.QueryResult;

public interface CPManagerInterface1 {

	void cancelCPMonth(Context context, String serviceType, CMMusicCallback<String> listener);

	QueryResult queryCPMonth(Context context, String serviceType);

	void getCPFullSongTimeDownloadUrl(Context context, String musicID);

	void openCpMonth(Context context, String serviceType, String type);

	void queryCPFullSongDownloadUrl(Context context, String musicID, String serviceType, String codeType);

	void queryCPVibrateRingTimeDownloadUrl(Context context, String musicID);

	void queryCPVibrateRingDownloadUrl(Context context, String musicID, String serviceType, String codeType);
}
