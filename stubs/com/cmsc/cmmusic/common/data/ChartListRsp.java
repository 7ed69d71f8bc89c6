// Stand-in for the carrier music SDK (com.cmsc.cmmusic): the list of charts.
package com.cmsc.cmmusic.common.data;

public class ChartListRsp extends Result {
}
