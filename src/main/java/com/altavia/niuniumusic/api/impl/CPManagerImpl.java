/*
 * Implements CPManagerInterface1 by forwarding monthly-subscription and download-URL requests to
 * the SDK's CPManagerInterface. Most of these methods show a non-null result as a long Toast on
 * the caller's Context. The static open, cancel and getCode methods instead build an XML request
 * with EnablerInterface and POST it through MiguSdkUtil.httpConnection to a path under
 * CARRIER_URL. They return EnablerInterface.getResults on the response stream, and IOException
 * reaches the caller.
 */
package com.altavia.niuniumusic.api.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.CPManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.QueryResult;
import com.altavia.niuniumusic.api.CPManagerInterface1;
import com.altavia.niuniumusic.api.EnablerInterface;
import com.altavia.niuniumusic.api.MiguSdkUtil;

import java.io.IOException;
import java.io.InputStream;

public class CPManagerImpl implements CPManagerInterface1 {
	/**
	 * The base URL comes from the carrier.base.url system property, with a built-in host as
	 * fallback. The endpoint paths below are appended to it.
	 */
	private static final String CARRIER_URL = System.getProperty("carrier.base.url", "http://218.200.227.123:90");
	
	public void openCpMonth(final Context mContext,
			String serviceId, String definedseq) {

		CPManagerInterface.openCPMonth(mContext, serviceId,
				"", new CMMusicCallback<OrderResult>() {
					public void operationResult(OrderResult res) {
						// Shows the result's toString; a Toast duration of 1 equals
						// Toast.LENGTH_LONG. A null result shows nothing.
						if (res != null)
							Toast.makeText(mContext, res + "", 1).show();
					}
				});
	}

	public void cancelCPMonth(Context mContext,
			String serviceId, CMMusicCallback back) {
		// The caller's callback receives the result directly, unlike the Toast-based methods.
		CPManagerInterface.cancelCPMonth(mContext, serviceId, "600", back);
	}

	public QueryResult queryCPMonth(Context mContext, String serviceId) {

		// Returns the SDK's query result unchanged, with no Toast.
		QueryResult result = CPManagerInterface.queryCPMonth(mContext,
				serviceId);

		return result;
	}

	public void queryCPVibrateRingDownloadUrl(final Context mContext,
			String serviceId, String musicId, String codeRate) {

		CPManagerInterface.queryCPVibrateRingDownloadUrl(mContext, serviceId,
				musicId, codeRate, new CMMusicCallback<OrderResult>() {
					public void operationResult(OrderResult downloadResult) {
						if (downloadResult != null)
							Toast.makeText(mContext, downloadResult + "", 1)
									.show();
					}
				});
	}

	/**
	 * 完整歌曲下载
	 * 
	 * @param mContext
	 * @param serviceId
	 * @param musicId
	 * @param codeRate
	 */
	public void queryCPFullSongDownloadUrl(final Context mContext,
			String serviceId, String musicId, String codeRate) {
		CPManagerInterface.queryCPFullSongDownloadUrl(mContext, serviceId, musicId,
				codeRate, new CMMusicCallback<OrderResult>() {
					public void operationResult(OrderResult downloadResult) {
						if (downloadResult != null)
							Toast.makeText(mContext, downloadResult + "", 1)
									.show();
					}
				});
	}

	public void queryCPVibrateRingTimeDownloadUrl(final Context mContext,
			String musicId) {
		CPManagerInterface.queryCPVibrateRingTimeDownloadUrl(mContext, musicId,
				new CMMusicCallback<OrderResult>() {
					public void operationResult(OrderResult downloadResult) {
						if (downloadResult != null)
							Toast.makeText(mContext, downloadResult + "", 1)
									.show();
					}
				});
	}

	public void getCPFullSongTimeDownloadUrl(final Context mContext,
			String musicId) {
		CPManagerInterface.getCPFullSongTimeDownloadUrl(mContext, musicId, new CMMusicCallback<OrderResult>() {
            public void operationResult(OrderResult downloadResult) {

                // Shows only the download URL, not the whole result, and shows "null" if the URL
                // is absent.
                if (downloadResult != null)
                    Toast.makeText(mContext, downloadResult.getDownUrl() + "", Toast.LENGTH_LONG).show();

            }
        });
	}

	// 开通包月接口
	public static boolean open(String moblie, String code) throws IOException {
		// validCode joins the mobile number and the code as "mobile@code", so "m" and "1234" give
		// "m@1234".
		String requsetXml = EnablerInterface.buildRequsetXml(
				"<serviceId>SERVICE_ID_PLACEHOLDER</serviceId><validCode>" + moblie
						+ "@" + code + "</validCode>");
		
		String target = CARRIER_URL + "/wapServer/1.0/cp/open";
		// A non-200 status makes httpConnection return null, and that null goes to getResults.
		InputStream inputStream = MiguSdkUtil.httpConnection(target, requsetXml);
		boolean results = EnablerInterface.getResults(inputStream);
		return results;
	}

	// 取消包月接口
	public static boolean cancel(String moblie, String code) throws IOException {
		// Builds the same request body as open; only the endpoint path differs.
		String requsetXml = EnablerInterface.buildRequsetXml(
				"<serviceId>SERVICE_ID_PLACEHOLDER</serviceId><validCode>" + moblie
						+ "@" + code + "</validCode>");
		
		String target = CARRIER_URL + "/wapServer/1.0/cp/cancel";
		InputStream inputStream = MiguSdkUtil.httpConnection(target, requsetXml);
		boolean results = EnablerInterface.getResults(inputStream);
		return results;
	}

	@SuppressLint("NewApi")
	public static boolean getCode(String moblie) throws IOException {
		// Sends only the mobile number in an MSISDN element, with no service id or validCode.
		String requsetXml = EnablerInterface.buildRequsetXml("<MSISDN>"
				+ moblie + "</MSISDN>");
		
		String target = CARRIER_URL + "/wapServer/1.0/crbt/getValidateCode";
		InputStream inputStream = MiguSdkUtil.httpConnection(target, requsetXml);
		// How success is decided is left to EnablerInterface.getResults.
		boolean results = EnablerInterface.getResults(inputStream);
		return results;
	}
}
