/*
 * Decides whether Apache HttpClient retries a failed request. It never retries once executionCount
 * exceeds maxRetries, nor for unknown hosts or SSL errors. It retries missing responses, socket
 * errors and InterruptedIOException, which includes timeouts, and no other IOException.
 */
package com.altavia.niuniumusic.download.http;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

/**
 * 请求失败时的重试策略：连接被重置或没有响应时重试，主机不存在或 SSL 出错时不重试。
 */
public class RetryHandler implements HttpRequestRetryHandler {

	private final int maxRetries;

	public RetryHandler(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	@Override
	public boolean retryRequest(IOException exception, int executionCount,
			HttpContext context) {
		// executionCount counts the attempts made so far, so a maxRetries of 5 allows six attempts
		// in total.
		if (executionCount > maxRetries) {
			return false;
		}
		if (exception instanceof UnknownHostException
				|| exception instanceof SSLException) {
			return false;
		}
		if (exception instanceof NoHttpResponseException
				|| exception instanceof SocketException
				|| exception instanceof InterruptedIOException) {
			return true;
		}
		return false;
	}
}
