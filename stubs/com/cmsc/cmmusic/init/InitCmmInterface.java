// Stand-in for the carrier music SDK (com.cmsc.cmmusic): SDK start-up; initCheck answers carrier.json's initCheck ("0" = a usable carrier SIM).
package com.cmsc.cmmusic.init;

import android.content.Context;

import com.cmsc.cmmusic.common.CarrierData;

import java.util.Hashtable;

public class InitCmmInterface {

	/** Nothing to set up: the answers come from the data folder. */
	public static void initSDK(Context context) {
	}

	/** Without a setting the SIM counts as not usable ("1"). */
	public static String initCheck(Context context) {
		return CarrierData.setting("initCheck", "1");
	}

	/** "code" holds the initCheck answer. */
	public static Hashtable<String, String> initCmmEnv(Context context) {
		Hashtable<String, String> result = new Hashtable<String, String>();
		result.put("code", initCheck(context));
		return result;
	}
}
