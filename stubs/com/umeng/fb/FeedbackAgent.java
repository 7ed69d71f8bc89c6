// Stand-in for the Umeng feedback SDK (com.umeng.fb): there is no feedback service to reach, so neither call does anything.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
	}

	public void openFeedbackPush() {
	}
}
