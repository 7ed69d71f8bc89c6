/*
 * Tone record built only through its ten-argument constructor. It keeps eight tone fields of its
 * own and hands singerName and price to the inherited setters, so getSingerName and getPrice
 * return them. It sets neither musicPath nor musicId, so under the inherited equals two separate
 * tones are never equal unless a caller sets one of those later.
 */
package com.altavia.niuniumusic.bean;

import java.io.Serializable;

/**
 * 彩铃：继承歌曲，试听地址另存在 tonePreListenAddress
 */
public class MyTone extends Music implements Serializable {

	private static final long serialVersionUID = -7316015993104526723L;

	private String toneID;
	private String toneName;
	private String toneNameLetter;
	private String singerNameLetter;
	private String toneValidDay;
	private String info;
	private String tonePreListenAddress;
	private String toneType;

	public MyTone(String toneID, String toneName, String toneNameLetter,
			String singerName, String singerNameLetter, String price,
			String toneValidDay, String info, String tonePreListenAddress,
			String toneType) {
		this.toneID = toneID;
		this.toneName = toneName;
		this.toneNameLetter = toneNameLetter;
		this.singerNameLetter = singerNameLetter;
		this.toneValidDay = toneValidDay;
		this.info = info;
		this.tonePreListenAddress = tonePreListenAddress;
		this.toneType = toneType;
		// Stored in the parent rather than here; a separate field would leave the inherited
		// getters returning null.
		setSingerName(singerName);
		setPrice(price);
	}

	public String getToneID() {
		return toneID;
	}

	public String getToneName() {
		return toneName;
	}

	public String getTonePreListenAddress() {
		return tonePreListenAddress;
	}
}
