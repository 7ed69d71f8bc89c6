/*
 * Callback that receives one int value for a pull-down event.
 */
package com.altavia.niuniumusic.fragment.finterface;

public interface OnPullDownListener {
	 void onPullDonw(int v);
}
