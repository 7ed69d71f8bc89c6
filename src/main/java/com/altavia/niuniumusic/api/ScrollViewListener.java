/*
 * Callback through which ObservableScrollView reports new and previous scroll offsets.
 */
package com.altavia.niuniumusic.api;

import com.altavia.niuniumusic.view.ObservableScrollView;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView,
                         int x, int y, int oldx, int oldy);

}
