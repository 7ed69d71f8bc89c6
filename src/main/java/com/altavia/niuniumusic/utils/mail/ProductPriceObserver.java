/*
 * Observer whose update callback ignores every notification and its data.
 */
package com.altavia.niuniumusic.utils.mail;

import java.util.Observable;
import java.util.Observer;

public class ProductPriceObserver implements Observer {

	 /**
     * 收到通知后应该要执行的方法
     */
	@Override
	public void update(Observable observable, Object data) {
	}



}
