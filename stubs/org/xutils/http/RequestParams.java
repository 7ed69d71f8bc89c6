// Stand-in for xUtils 3 org.xutils.http.RequestParams: a GET address and its query parameters.
package org.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final String uri;
	private final List<String[]> params = new ArrayList<String[]>();

	public RequestParams(String uri) {
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}

	/** Values are sent in the order they were added; a null value is left out. */
	public void addParameter(String name, Object value) {
		if (value != null) {
			params.add(new String[] { name, String.valueOf(value) });
		}
	}

	/** The parameters as "name=value" entries, for the log. */
	public List<String> getQueryStringParams() {
		List<String> list = new ArrayList<String>();
		for (String[] param : params) {
			list.add(param[0] + "=" + param[1]);
		}
		return list;
	}

	/** The address with the parameters UTF-8 encoded into its query string. */
	public String buildUrl() throws UnsupportedEncodingException {
		StringBuilder url = new StringBuilder(uri);
		char separator = uri.indexOf('?') < 0 ? '?' : '&';
		for (String[] param : params) {
			url.append(separator).append(URLEncoder.encode(param[0], "UTF-8"))
					.append('=').append(URLEncoder.encode(param[1], "UTF-8"));
			separator = '&';
		}
		return url.toString();
	}
}
