// Stand-in for the GrowingIO tracker (com.growingio): tracks nothing.
package com.growingio.android.sdk.collection;

import android.app.Activity;

public class GrowingIO {

	public static void startTracing(Activity activity, String appKey) {
	}

	public static void setScheme(String scheme) {
	}
}
