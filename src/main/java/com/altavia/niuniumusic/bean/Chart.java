/*
 * Serializable holder for one chart's name, description, small and big image and its songs, on top
 * of the release fields ReleaseList carries. Its own fields start as empty strings and an empty
 * list, so their getters return non-null values until a setter stores null.
 */
package com.altavia.niuniumusic.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 排行榜
 */
public class Chart extends ReleaseList implements Serializable {

	private static final long serialVersionUID = -6499978809665871182L;

	private String chartName = "";
	private String chartDes = "";
	private String chartImage = "";
	private String chartBigImage = "";

	private ArrayList<Music> musics = new ArrayList<Music>();

	public Chart() {

	}

	/**
	 * Sets only the four text fields; musics stays as the empty list from its initializer.
	 */
	public Chart(String chartName, String chartDes, String chartImage,
			String chartBigImage) {
		this.chartName = chartName;
		this.chartDes = chartDes;
		this.chartImage = chartImage;
		this.chartBigImage = chartBigImage;
	}

	public String getChartBigImage() {
		return chartBigImage;
	}

	public void setChartBigImage(String chartBigImage) {
		this.chartBigImage = chartBigImage;
	}

	public ArrayList<Music> getMusics() {
		return musics;
	}

	public void setMusics(ArrayList<Music> musics) {
		this.musics = musics;
	}

	public String getChartName() {
		return chartName;
	}

	public void setChartName(String chartName) {
		this.chartName = chartName;
	}

	public String getChartDes() {
		return chartDes;
	}

	public void setChartDes(String chartDes) {
		this.chartDes = chartDes;
	}

	public String getChartImage() {
		return chartImage;
	}

	public void setChartImage(String chartImage) {
		this.chartImage = chartImage;
	}

	@Override
	public String toString() {
		// Includes the inherited getReleaseId and getType values and lists every song in musics,
		// so the text grows with the chart size.
		return "Chart [chartName=" + chartName + ", chartDes=" + chartDes
				+ ", chartImage=" + chartImage + ", chartBigImage="
				+ chartBigImage + ", musics=" + musics + ", getReleaseId()="
				+ getReleaseId() + ", getType()=" + getType()
				+ ", toString()=" + super.toString() + ", getClass()="
				+ getClass() + ", hashCode()=" + hashCode() + "]";
	}

	
}
