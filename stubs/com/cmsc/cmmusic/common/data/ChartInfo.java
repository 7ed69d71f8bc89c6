// Stand-in for the carrier music SDK (com.cmsc.cmmusic): one chart.
package com.cmsc.cmmusic.common.data;

public class ChartInfo {
	private String chartCode;
	private String chartName;

	public String getChartCode() {
		return chartCode;
	}

	public String getChartName() {
		return chartName;
	}
}
