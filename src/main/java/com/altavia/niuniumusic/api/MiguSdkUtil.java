/*
 * Builds a Base64 cpparam string that wraps an OEPAUTH header, a body and a target path, then uses
 * it to pay or order. buildCpparam chooses a token header, an IMSI header or a header with an
 * empty IMSI value, depending on what GetAppInfoInterface reports. pay and order parse the cpparam
 * as JSON back into header, body and target. pay totals the item prices and sends a positive total
 * to MiguSdk.pay; otherwise it calls order, which POSTs through httpConnection on a new thread and
 * ends with one callback. TL lets a caller mark the current thread so that the next buildCpparam
 * on it adds a noInterface flag.
 */
package com.altavia.niuniumusic.api;

import android.content.Context;
import android.util.Base64;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.init.GetAppInfo;
import com.cmsc.cmmusic.init.GetAppInfoInterface;
import com.cmsc.cmmusic.init.PreferenceUtil;
import com.cmsc.cmmusic.init.Utils;
import com.migu.sdk.api.CommonInfo;
import com.migu.sdk.api.CommonPayInfo;
import com.migu.sdk.api.MiguSdk;
import com.migu.sdk.api.PayCallBack;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class MiguSdkUtil {

	static final String BILLING = "billing";
	static final String BILLING_OTHER = "billing_other";
	static final String BILLING_RING = "billing_ring";
	
	//cpparam 对于CPManager
	
	public static String buildCpparam(Context mContext, String target,
			String body) {
		// Delegates with a null definedseq.
		return buildCpparam(mContext, target, body, null);
	}
	
	public static String buildCpparam(Context mContext, String target, String body,
			String definedseq) {
		String header;
		// A stored token takes priority over the IMSI; with neither, getAuthorization leaves the
		// IMSI field empty.
		if(GetAppInfoInterface.isTokenExist(mContext)) {
			header = getTokenAuthorization(mContext, definedseq);
		} else if(GetAppInfoInterface.isImsiExist(mContext)) {
			header = getImsiAuthorization(mContext, definedseq);
		} else {
			header = getAuthorization(mContext, definedseq);
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("header", header).put("body", body)
					.put("target", target.substring(target.indexOf("/1.0")));
			// TL.is() also clears the thread's mark, so one TL.init() affects only one build.
			if(TL.is()) {
				jsonObject.put("noInterface", true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonString = jsonObject.toString();
		// Encodes with the URL-safe alphabet and no line wrapping, the same flags that
		// decodeBase64 uses.
		String cpparam = encodeBase64(jsonString.getBytes());
		return cpparam;
	}

	public static String getTokenAuthorization(Context mContext, String definedseq) {
		// The token comes from PreferenceUtil. buildAuthorization starts with the closing quote of
		// this Token field.
		return "OEPAUTH realm=\"OEP\",Token=\""
				+ PreferenceUtil.getToken(mContext) + buildAuthorization(mContext, definedseq);
	}

	public static String getImsiAuthorization(Context mContext, String definedseq) {
		return "OEPAUTH realm=\"OEP\",IMSI=\""
				+ GetAppInfoInterface.getIMSI(mContext) + buildAuthorization(mContext, definedseq);
	}

	public static String getAuthorization(Context mContext, String definedseq) {
		return "OEPAUTH realm=\"OEP\",IMSI=\"" + buildAuthorization(mContext, definedseq);
	}

	/**
	 * Starts with \" to close the quote opened by the caller's first field. It then appends quoted
	 * appID, pubKey, netMode, packageName, a fixed version M1.3, excode and definedseq as
	 * comma-separated key="value" pairs.
	 */
	private static String buildAuthorization(Context mContext, String definedseq) {
		return "\",appID=\"" + GetAppInfoInterface.getAppid(mContext)
				+ "\",pubKey=\"" + GetAppInfoInterface.getSign(mContext)
				+ "\",netMode=\"" + GetAppInfoInterface.getNetMode(mContext)
				+ "\",packageName=\"" + GetAppInfoInterface.getPackageName(mContext)
				+ "\",version=\"M1.3\",excode=\"" + GetAppInfo.getexCode(mContext)
				+ "\",definedseq=\"" + definedseq + "\"";
	}

	static void pay(Context mContext, CommonPayInfo commonPayInfo, String memberType, 
			String policyParam, String cpparam, CMMusicCallback<OrderResult> callback) {
		// Wraps the single item in a one-element array so that both overloads share one path.
		pay(mContext, new CommonPayInfo[]{commonPayInfo}, memberType, policyParam, cpparam, callback);
	}
	
	static void pay(final Context mContext, final CommonPayInfo[] commonPayInfos, String memberType,
			String policyParam, String cpparam, final CMMusicCallback<OrderResult> callback) {
		// A null or empty item list reports a null result at once, before any SDK or network call.
		if(commonPayInfos == null || commonPayInfos.length == 0) {
			callback.operationResult(null);
			return;
		}
		final OrderResult result = new OrderResult();
		try {
			// Besides totalling the prices, this stamps every item with a cp id, an order id and a
			// channel code before the cpparam is parsed.
			Integer price = setupCommonPayInfosAndTotalPrice(mContext, commonPayInfos);
			JSONObject jsonObject = new JSONObject(cpparam);
			
			String header = jsonObject.optString("header");
			String body = jsonObject.optString("body");
			final String target = jsonObject.optString("target");
		
			// Example: items priced "100" and "200" total 300, so MiguSdk handles payment. A total
			// of 0 skips payment and goes straight to order.
			if(price > 0) {
				payAndOrder(mContext, commonPayInfos, price, memberType,
						policyParam, result, header, body, target, callback);
			} else {
				order(mContext, result, header, body, target, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setResCode("900");
			result.setResMsg("请求不合法");
			callback.operationResult(result);
		}
	}

	private static Integer setupCommonPayInfosAndTotalPrice(
			Context mContext, CommonPayInfo[] commonPayInfos) {
		int price = 0;
		for (CommonPayInfo commonPayInfo : commonPayInfos) {
			// Integer.valueOf throws NumberFormatException for a null or non-numeric price, and
			// pay catches it. The int sum wraps silently if the prices are very large.
			price += Integer.valueOf(commonPayInfo.getPrice());
			setCpId(commonPayInfo);
			commonPayInfo.setOrderId(getOrderId());
			// Each item gets its own freshly generated order id, separate from the one in
			// CommonInfo.
			commonPayInfo.setChannelId(GetAppInfoInterface.getChannelCode(mContext));
		}
		return price;
	}

	private static void payAndOrder(final Context mContext,
			final CommonPayInfo[] commonPayInfos,
			final Integer price, String memberType, String policyParam,
			final OrderResult result, final String header,
			final String body, final String target,
			final CMMusicCallback<OrderResult> callback) {
		CommonInfo commonInfo = setupCommonInfo(memberType, price);
		// The result carries the CommonInfo order id, not any of the per-item ids.
		result.setOrderId(commonInfo.getOrderId());
		MiguSdk.pay(mContext, commonInfo, commonPayInfos, policyParam,
				"", new PayCallBack.IPayCallback() {
			@Override
			public void onResult(int resultCode, String statusCode, String message) {
				// the pay result is not handled here
				if("0".equals(statusCode) || "00000".equals(statusCode)) {
				} else if("2001".equals(statusCode)) {
				} else if("2002".equals(statusCode)) {
				} else {
				}
			}
		});
	}

	private static CommonInfo setupCommonInfo(String memberType,
			final Integer price) {
		CommonInfo commonInfo = new CommonInfo();
		commonInfo.setcType("1");
		commonInfo.setPrice(price.toString());
		commonInfo.setMemberType(memberType);
		commonInfo.setOrderId(getOrderId());
		return commonInfo;
	}

	private static void setCpId(CommonPayInfo commonPayInfo) {
		String contentId = commonPayInfo.getContentId();
		if(contentId != null && contentId.length() > 0) {
			// The cp id is the first six characters of the content id, so "123456789" gives
			// "123456". A non-empty id shorter than six characters throws
			// StringIndexOutOfBoundsException.
			commonPayInfo.setCpId(contentId.substring(0, 6));
		}
	}
	
	private static String getOrderId() {
		// An order id is "01010", then the current date as yyyyMMdd, then whatever
		// Utils.getRandomInt(9) returns. Ids made on the same day differ only in that random part.
		return "01010" + new SimpleDateFormat("yyyyMMdd")
				.format(new Date(System.currentTimeMillis()))
				+ Utils.getRandomInt(9);
	}
	
	static void order(Context mContext, String cpparam, CMMusicCallback<OrderResult> callback) {
		// One result object is shared by the success path and the error paths, so the callback
		// always receives the same instance.
		final OrderResult result = new OrderResult();
		try {
			JSONObject jsonObject;
			jsonObject = new JSONObject(cpparam);
			String header = jsonObject.optString("header");
			String body = jsonObject.optString("body");
			String target = jsonObject.optString("target");
			order(mContext, result, header, body, target, callback);
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed cpparam reports a null result here, whereas pay reports code 900.
			callback.operationResult(null);
		}
	}

	private static void order(final Context mContext, final OrderResult result,
			final String header, final String body,
			final String target, final CMMusicCallback<OrderResult> callback) {
		// Runs the blocking POST off the caller's thread, so the callback fires on this worker
		// thread.
		new Thread() {
			public void run() {
				try {
					// httpConnection returns null for a non-200 status, and that null is passed
					// straight to getOrderResult.
					EnablerInterface.getOrderResult(MiguSdkUtil.httpConnection(target, body), result);
				} catch (IOException e) {
					e.printStackTrace();
					result.setResCode("901");
					result.setResMsg("网络异常");
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					result.setResCode("902");
					result.setResMsg("返回参数异常");
				} finally {
					callback.operationResult(result);
				}
			};
		}.start();
	}
	
	static String encodeBase64(byte[] content) {
		return Base64.encodeToString(content, Base64.URL_SAFE|Base64.NO_WRAP);
	}
	
	static byte[] decodeBase64(String encode) {
		// A null input is decoded as an empty string, which gives an empty byte array.
		return Base64.decode(encode == null ? "" : encode,
				Base64.URL_SAFE|Base64.NO_WRAP);
	}
	
	/**
	 * returnExt must be a Base64 String; any other type throws ClassCastException.
	 */
	static InputStream getResultStream(Object returnExt) {
		InputStream resultStream = new ByteArrayInputStream(
				decodeBase64((String) returnExt));
		return resultStream;
	}
	
	public static InputStream httpConnection(String address, String requestString)
			throws IOException {
		// 创建byte数组
		byte[] requestStringBytes = requestString.getBytes("UTF-8");
		URL url = new URL(address);
		HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
		// 设置容许输出
		httpConn.setDoOutput(true);
		httpConn.setDoInput(true);
		// 设置超时
		httpConn.setConnectTimeout(3000);
		// 设置读取超时
		httpConn.setReadTimeout(3000);
		// 设置不用缓存
		httpConn.setUseCaches(false);
		// 设置请求格式
		httpConn.setRequestMethod("POST");
		// EnablerInterface sets the authorization on the connection before the fixed headers that
		// follow.
		EnablerInterface.setAuthorization(httpConn);
		httpConn.setRequestProperty("Content-length", ""
				+ requestStringBytes.length);
		httpConn.setRequestProperty("Accept", "*/*");
		// 请求内容格式
		httpConn.setRequestProperty("Content-Type", "*/*");
		httpConn.setRequestProperty("Connection", "Keep-Alive");
		// 请求字符集
		httpConn.setRequestProperty("Charset", "UTF-8");
		// Every request sends an empty Token header and excode "0000".
		httpConn.setRequestProperty("Token", "");
		httpConn.setRequestProperty("excode", "0000");
		// 获取输出流
		OutputStream outputStream = httpConn.getOutputStream();
		// 输出参数
		outputStream.write(requestStringBytes);
		// 输出流关闭
		outputStream.flush();
		outputStream.close();

		// 返回服务状态码
		int responseCode = httpConn.getResponseCode();
		// A status other than 200 returns null instead of throwing, so every caller must handle a
		// null stream. The connection is not disconnected here.
		return (200 == responseCode) ? httpConn.getInputStream() : null;
	}

	/**
	 * Marks a thread with a shared sentinel object. Calling init() before buildCpparam on the same
	 * thread makes that build add noInterface, and is() consumes the mark.
	 */
	static final class TL {
		private static final ThreadLocal tl = new ThreadLocal();
		private static Object obj = new Object();
		static void init() {
			tl.set(obj);
		}
		
		static boolean is() {
			// Compares by identity with the single static sentinel, so a thread that never called
			// init() gets false.
			boolean z = obj == tl.get();
			tl.remove();
			return z;
		}
	}
	
}
