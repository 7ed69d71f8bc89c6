// Stand-in for xUtils 3's http manager (x.http()): real GET requests over HttpURLConnection.
package org.xutils;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class HttpManager {
	private static final Executor EXECUTOR = Executors.newFixedThreadPool(5, Task.daemonThreads("xutils-http"));

	HttpManager() {
	}

	/** onSuccess gets the body of a 2xx reply; another status gives an HttpException, a failed connection its IOException. */
	public Callback.Cancelable get(final RequestParams params, Callback.CommonCallback<String> callback) {
		Task<String> task = new Task<String>(callback) {
			@Override
			String load() throws Throwable {
				return request(params);
			}
		};
		EXECUTOR.execute(task);
		return task;
	}

	/** The same request on the caller's thread; the result type is String. */
	public <T> T getSync(RequestParams params, Class<T> resultType) throws Throwable {
		return resultType.cast(request(params));
	}

	private static String request(RequestParams params) throws IOException {
		HttpURLConnection connection = open(params.buildUrl());
		try {
			String charset = "UTF-8";
			String contentType = connection.getContentType();
			int index = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
			if (index >= 0) {
				charset = contentType.substring(index + 8).split(";")[0].trim().replace("\"", "");
			}
			return new String(Task.readAll(connection.getInputStream()), charset);
		} finally {
			connection.disconnect();
		}
	}

	/** A connection whose GET has answered with a 2xx status. */
	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		int code = connection.getResponseCode();
		if (code < 200 || code >= 300) {
			String message = connection.getResponseMessage();
			connection.disconnect();
			throw new HttpException(code, message);
		}
		return connection;
	}
}
