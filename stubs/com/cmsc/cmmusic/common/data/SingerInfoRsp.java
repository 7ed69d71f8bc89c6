// Stand-in for the carrier music SDK (com.cmsc.cmmusic): the reply with a singer profile.
package com.cmsc.cmmusic.common.data;

public class SingerInfoRsp extends Result {
	private SingerInfo singerInfo;

	public SingerInfo getSingerInfo() {
		return singerInfo;
	}

	public void setSingerInfo(SingerInfo singerInfo) {
		this.singerInfo = singerInfo;
	}
}
