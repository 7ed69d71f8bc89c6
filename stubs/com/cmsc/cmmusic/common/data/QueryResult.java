// Stand-in for the carrier music SDK (com.cmsc.cmmusic): the reply of a subscription query.
package com.cmsc.cmmusic.common.data;

public class QueryResult extends Result {
	private String mobile;
	private String name;

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}
}
