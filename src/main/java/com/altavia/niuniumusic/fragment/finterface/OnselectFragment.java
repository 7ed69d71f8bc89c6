/*
 * Callbacks for choosing an internet-music or local-music fragment, each with an int, flag and
 * Bundle.
 */
package com.altavia.niuniumusic.fragment.finterface;

import android.os.Bundle;

public interface OnselectFragment {
	void internetMusicFragmentSelected(int i, boolean isShow, Bundle bundle);

	void localMusicFragmentSelected(int i, boolean isShow, Bundle bundle);
}
