// Stand-in for the carrier music SDK (com.cmsc.cmmusic): one ring-back tone.
package com.cmsc.cmmusic.common.data;

public class ToneInfo {
	private String toneID;
	private String toneName;
	private String toneNameLetter;
	private String singerName;
	private String singerNameLetter;
	private String price;
	private String toneValidDay;
	private String info;
	private String tonePreListenAddress;
	private String toneType;

	/**
	 * No constructor or setter fills these fields, so every getter returns null.
	 */
	public String getToneID() {
		return toneID;
	}

	public String getToneName() {
		return toneName;
	}

	public String getToneNameLetter() {
		return toneNameLetter;
	}

	public String getSingerName() {
		return singerName;
	}

	public String getSingerNameLetter() {
		return singerNameLetter;
	}

	public String getPrice() {
		return price;
	}

	public String getToneValidDay() {
		return toneValidDay;
	}

	public String getInfo() {
		return info;
	}

	public String getTonePreListenAddress() {
		return tonePreListenAddress;
	}

	public String getToneType() {
		return toneType;
	}
}
