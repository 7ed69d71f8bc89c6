/*
 * Wraps network failures in one checked exception whose message names the kind: a bad HTTP status
 * code, an HTTP protocol error, or a read/write failure with its cause kept.
 */
package com.altavia.niuniumusic;

import org.apache.commons.httpclient.HttpException;

/**
 * 网络请求异常：HTTP 状态码错误、HTTP 协议错误或网络读写错误
 */
public class AppException extends Exception {

	private static final long serialVersionUID = -4916298155962539463L;

	/**
	 * Private, so instances come only from the three factories below.
	 */
	private AppException(String message, Throwable cause) {
		super(message, cause);
	}

	public static AppException http(int statusCode) {
		return new AppException("HTTP status " + statusCode, null);
	}

	public static AppException http(HttpException e) {
		return new AppException("HTTP error", e);
	}

	public static AppException network(Exception e) {
		return new AppException("network error", e);
	}
}
