package com.altavia.niuniumusic;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part, for every test and the start: Robolectric creates this class (Test + the manifest's application
 * class) in place of MusicApplication. A phone has its storage mounted, so it is presented so before the app sets
 * itself up, and the app's folders lie in Robolectric's own external storage folder.
 */
public class TestMusicApplication extends MusicApplication {

	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		super.onCreate();
	}
}
