package com.miralix.android.common.http;

import com.miralix.android.common.callback.HttpClient2;
import com.miralix.android.common.exception.DefaultException;
import com.miralix.android.common.exception.NetworkTimeoutException;
import com.miralix.android.common.exception.NetworkUnavailableException;
import com.miralix.android.common.exception.ResponseException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

/**
 * Blocking GET of a URL with the params (may be null) as its query; returns the reply body. Failures come as the
 * app's request exceptions: no network, timeout, an HTTP error status, or any other fault.
 */
public class HttpManager {

	public String doRequest(String url, Map<String, String> params) throws DefaultException,
			NetworkUnavailableException, NetworkTimeoutException, ResponseException {
		try {
			return new HttpClient2().request(url, params);
		} catch (SocketTimeoutException e) {
			throw new NetworkTimeoutException();
		} catch (UnknownHostException | ConnectException e) {
			throw new NetworkUnavailableException();
		} catch (IOException e) {
			if (String.valueOf(e.getMessage()).startsWith("HTTP ")) {
				throw new ResponseException();
			}
			throw new DefaultException(e.getMessage());
		}
	}
}
