/*
 * Contract for UI classes that change their background and set a title with a background resource
 * id.
 */
package com.altavia.niuniumusic.ui.impl;

public interface UiChangeSkinImpl {

	public void changeBackgroud();
	
	public void initTitle(String title, int resBgId);
}
