/*
 * Holds the connection helpers that AsyncRequest uses, plus two blocking GETs. open sets timeouts
 * and headers, encodeParams builds a UTF-8 query, readBody requires status 200 and reads the whole
 * body as text, and copy streams the data in 8 KB chunks.
 */
package com.miralix.android.common.callback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Synchronous HTTP: each call blocks the calling thread and returns the reply body as text.
 */
public class HttpClient2 {

	/**
	 * Milliseconds, used as both the connect and the read timeout.
	 */
	static final int TIMEOUT = 15000;

	/**
	 * GET with the given headers (may be null).
	 */
	public String get(String url, Map<String, String> headers) throws IOException {
		HttpURLConnection conn = open(url, headers);
		return readBody(conn);
	}

	/**
	 * GET with the params (may be null) appended as a query string.
	 */
	public String request(String url, Map<String, String> params) throws IOException {
		String query = encodeParams(params);
		if (query.length() > 0) {
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		return get(url, null);
	}

	static HttpURLConnection open(String url, Map<String, String> headers) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				// A header with a null value is skipped, not sent.
				if (header.getValue() != null) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
		}
		return conn;
	}

	static String encodeParams(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Pairs follow the map's iteration order, and a null value is sent as empty: {a:
				// null, b: "x y"} gives "a=&b=x+y".
				sb.append(URLEncoder.encode(param.getKey(), "utf-8")).append('=')
						.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "utf-8"));
			}
		}
		return sb.toString();
	}

	static String readBody(HttpURLConnection conn) throws IOException {
		int status = conn.getResponseCode();
		// A non-200 status fails before any reading, and the connection is dropped.
		if (status != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + status);
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out, -1, null);
			return out.toString("utf-8");
		} finally {
			in.close();
			conn.disconnect();
		}
	}

	interface Progress {
		boolean onProgress(long current, long total);
	}

	/**
	 * Copies until the end of input; stops early (returns false) when progress returns false.
	 */
	static boolean copy(InputStream in, OutputStream out, long total, Progress progress) throws IOException {
		byte[] buf = new byte[8192];
		long current = 0;
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
			current += n;
			// Progress is called after each chunk has been written, so an early stop still keeps
			// that chunk; total is only passed through.
			if (progress != null && !progress.onProgress(current, total)) {
				return false;
			}
		}
		return true;
	}
}
