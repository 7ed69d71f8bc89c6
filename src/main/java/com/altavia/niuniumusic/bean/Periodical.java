/*
 * Serializable holder for one periodical: cover image URL, title, second-title text, release time
 * and a sub id, all kept as strings that are stored and returned unchanged.
 */
package com.altavia.niuniumusic.bean;

import java.io.Serializable;

/** * @Description : 杂志期刊
*/
public class Periodical implements Serializable {
	private static final long serialVersionUID = 7855770277314747482L;
	/**
	 * All fields start as null, unlike the empty-string defaults in Musiclist and Radio, so
	 * callers must allow for null from any getter.
	 */
	private String periodicalSamllImageUrl;//封面图片URL
	private String periodicalTitle;//title
	private String periodicalTwoTitle;//description
	/**
	 * Held as text only; no date format is parsed or checked here.
	 */
	private String releaseTime;//日期
	private String periodicalSubId;
	/** * 封面图片URL */
	public String getPeriodicalSamllImageUrl() {
		return periodicalSamllImageUrl;
	}
	/** * 封面图片URL */
	public void setPeriodicalSamllImageUrl(String periodicalSamllImageUrl) {
		this.periodicalSamllImageUrl = periodicalSamllImageUrl;
	}
	/** * title */
	public String getPeriodicalTitle() {
		return periodicalTitle;
	}
	/** * title */
	public void setPeriodicalTitle(String periodicalTitle) {
		this.periodicalTitle = periodicalTitle;
	}
	/** * description */
	public String getPeriodicalTwoTitle() {
		return periodicalTwoTitle;
	}
	/** * description */
	public void setPeriodicalTwoTitle(String periodicalTwoTitle) {
		this.periodicalTwoTitle = periodicalTwoTitle;
	}
	/** * 日期 */
	public String getReleaseTime() {
		return releaseTime;
	}
	/** * 日期 */
	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}
	public String getPeriodicalSubId() {
		return periodicalSubId;
	}
	public void setPeriodicalSubId(String periodicalSubId) {
		this.periodicalSubId = periodicalSubId;
	}
	/**
	 * Prints every field separated by commas with no spaces, and unset fields appear as null.
	 */
	@Override
	public String toString() {
		return "Periodical [periodicalSamllImageUrl=" + periodicalSamllImageUrl
				+ ",periodicalTitle=" + periodicalTitle
				+ ",periodicalTwoTitle=" + periodicalTwoTitle
				+ ",releaseTime=" + releaseTime
				+ ",periodicalSubId=" + periodicalSubId
					+ "]";
	}
}
