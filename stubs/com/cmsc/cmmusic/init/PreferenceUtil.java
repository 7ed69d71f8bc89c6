// Stand-in for the carrier music SDK (com.cmsc.cmmusic): the carrier sign-in token, which never exists here (no carrier sign-in).
package com.cmsc.cmmusic.init;

import android.content.Context;

public class PreferenceUtil {

	public static String getToken(Context context) {
		return null;
	}
}
