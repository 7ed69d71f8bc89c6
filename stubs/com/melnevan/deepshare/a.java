// Stand-in for the deep-link SDK (com.melnevan.deepshare.a): the SDK's record of the link data it has handed out.
package com.melnevan.deepshare;

public class a {
	private static final a INSTANCE = new a();

	private String pendingClick;
	private String lastInappData;
	private String installInappData;

	public static a a() {
		return INSTANCE;
	}

	/** Sets the click still waiting for its data ("" = none). */
	public void c(String click) {
		pendingClick = click;
	}

	/** Records the last in-app data handed to the app. */
	public void d(String inappData) {
		lastInappData = inappData;
	}

	/** 1 while no in-app data has been recorded as the install's, else 0. */
	public int e() {
		return installInappData == null ? 1 : 0;
	}

	/** Records the in-app data that came with the install. */
	public void e(String inappData) {
		installInappData = inappData;
	}
}
