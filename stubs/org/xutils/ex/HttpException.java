// Stand-in for xUtils 3 org.xutils.ex.HttpException: a reply with a status code outside 2xx.
package org.xutils.ex;

import java.io.IOException;

public class HttpException extends IOException {
	private final int code;

	public HttpException(int code, String detailMessage) {
		super(detailMessage);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return "errorCode: " + code + ", msg: " + getMessage();
	}
}
