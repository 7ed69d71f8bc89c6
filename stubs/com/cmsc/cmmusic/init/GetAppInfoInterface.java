// Stand-in for the carrier music SDK (com.cmsc.cmmusic): facts about the app and the SIM; the IMSI is carrier.json's imsi, there is no carrier token.
package com.cmsc.cmmusic.init;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.cmsc.cmmusic.common.CarrierData;

public class GetAppInfoInterface {

	public static boolean isImsiExist(Context context) {
		return !TextUtils.isEmpty(getIMSI(context));
	}

	public static String getIMSI(Context context) {
		return CarrierData.setting("imsi", "");
	}

	public static boolean isTokenExist(Context context) {
		return !TextUtils.isEmpty(PreferenceUtil.getToken(context));
	}

	/** The app is registered with no carrier app id, key or channel. */
	public static String getAppid(Context context) {
		return "";
	}

	public static String getSign(Context context) {
		return "";
	}

	public static String getChannelCode(Context context) {
		return "";
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/** The type name of the active network ("WIFI", "MOBILE"), or "" with none. */
	public static String getNetMode(Context context) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network == null ? "" : network.getTypeName();
	}
}
