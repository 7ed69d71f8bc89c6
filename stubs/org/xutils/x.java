// Stand-in for xUtils 3 (org.xutils.x): the entry point of the http and image managers.
package org.xutils;

import android.app.ActivityThread;
import android.content.Context;

public final class x {
	private static final HttpManager HTTP = new HttpManager();
	private static final ImageManager IMAGE = new ImageManager();

	private x() {
	}

	public static HttpManager http() {
		return HTTP;
	}

	public static ImageManager image() {
		return IMAGE;
	}

	/** The running application, for loads that have no view to take a context from. */
	static Context app() {
		return ActivityThread.currentApplication();
	}
}
