// Stand-in for the Umeng share SDK (com.umeng.socialize.media): a picture to share; nothing is loaded.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, String url) {
	}
}
