/*
 * Logging entry points; all three methods have empty bodies, so calls produce no output.
 */
package com.altavia.niuniumusic.utils;

import android.content.Context;

public class DebugLog {

	public static void systemOutPring (String prringStr) {
	}
	
	public static void pringLog (String flag, String message) {
	}
	
	public static void pringLog(Context context){
	}
}
