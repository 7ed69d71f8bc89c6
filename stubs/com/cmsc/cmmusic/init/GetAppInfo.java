// Stand-in for the carrier music SDK (com.cmsc.cmmusic): the app's extra code, none here.
package com.cmsc.cmmusic.init;

import android.content.Context;

public class GetAppInfo {

	public static String getexCode(Context context) {
		return "";
	}
}
