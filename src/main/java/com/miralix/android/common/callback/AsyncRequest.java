/*
 * Every instance shares one cached thread pool and one main-looper handler, while url, the reply's
 * code and message, the cancel flag, the live connection and the dialog are per instance, so
 * starting another request on the same instance overwrites them. Each start goes through begin on
 * the calling thread, which resets cancellation and may create the dialog. The work then runs
 * fetch or download on the pool, and every outcome ends in finish, which posts the dialog
 * dismissal and the final callback to the main thread. cancleRequest disconnects the live
 * connection so a blocked read fails.
 */
package com.miralix.android.common.callback;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.exception.DefaultException;
import com.miralix.android.common.exception.ErrorCodeException;
import com.miralix.android.common.exception.NetworkTimeoutException;
import com.miralix.android.common.exception.NetworkUnavailableException;
import com.miralix.android.common.exception.ResponseException;
import com.miralix.android.common.exception.WrappedException;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.view.ProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the app's requests. A request runs on a worker thread and drives its RequestCallback:
 * handleCode(code, msg) with the reply's "code"/"msg" on the main thread, parserData (skipped when
 * handleCode returns true) and requestParserFinishedOnAysncTask on a worker, then requestSuccess
 * or requestFailed on the main thread. Headers come from RequestHeaders; a "sessionid" reply header is stored as
 * the user's session id. With an Activity and a dialogMessage a progress dialog is shown meanwhile.
 */
public class AsyncRequest {

	/**
	 * A cached pool starts a thread for each concurrent task and reuses idle ones; it is shared by
	 * all instances.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Both are set on the worker from the parsed reply before handleCode sees them.
	 */
	protected int responseCode;
	protected String responseMessage;
	protected String url;
	protected String dialogMessage;

	private Activity activity;
	/**
	 * Volatile because cancleRequest writes these from the caller's thread while workers and
	 * main-thread runnables read them.
	 */
	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;
	private ProgressDialog progressDialog;

	/**
	 * Null until a start method has run; afterwards the Activity passed to the most recent start.
	 */
	public Context getContext() {
		return activity;
	}

	/**
	 * Params are URL-encoded into the query string.
	 */
	public void onStartTaskGet(Activity activity, RequestCallback callback, String url, Map<String, String> params) {
		start(activity, callback, url, params, null, false);
	}

	/**
	 * Params are sent form-encoded in the request body.
	 */
	public void onStartTaskPost(Activity activity, RequestCallback callback, String url, Map<String, String> params) {
		start(activity, callback, url, params, null, true);
	}

	public void onStartTaskPostFile(Activity activity, RequestCallback callback, String url, Map<String, String> params,
			Map<String, File> files) {
		// Sends params as form fields and then each file as a part named by its map key.
		start(activity, callback, url, params, files, true);
	}

	/**
	 * Downloads url into the file at path; progress goes to uploadProgress(total, current) and the
	 * path to requestSuccess.
	 */
	public void onStartAsyncTaskGetFile(Activity activity, final RequestCallback callback, final String url,
			final String path) {
		// begin runs on the calling thread, so the dialog exists before the worker starts.
		begin(activity, url);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					download(url, path, callback, true);
					// finish gets the path even when the copy stopped early; if cancelled is set,
					// finish calls requestCancel instead of requestSuccess.
					finish(callback, path, null);
				} catch (Exception e) {
					finish(callback, null, e);
				}
			}
		});
	}

	/**
	 * Downloads on the calling thread; true when the whole file was written.
	 */
	public boolean onStartSyncTaskGetFile(String url, String path, RequestCallback callback) {
		// No begin and no dialog here; progress is reported on this same thread, and a cancel
		// during the copy makes this return false.
		this.url = url;
		try {
			return download(url, path, callback, false);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void cancleRequest() {
		// The flag is set before disconnecting, so the worker whose read then fails sees the
		// cancel and ends with requestCancel rather than an error.
		cancelled = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	private void begin(Activity activity, String url) {
		this.activity = activity;
		this.url = url;
		this.cancelled = false;
		// A dialog appears only if dialogMessage was set before the start call and the activity is
		// not finishing.
		if (activity != null && dialogMessage != null && !activity.isFinishing()) {
			progressDialog = new ProgressDialog(activity, dialogMessage, false, true);
		}
	}

	private void start(Activity activity, final RequestCallback callback, final String url,
			final Map<String, String> params, final Map<String, File> files, final boolean post) {
		begin(activity, url);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final JSONObject json;
				try {
					// Network, HTTP status and body parse failures all end here in finish; a
					// JSONException is first wrapped in WrappedException.
					String body = fetch(url, params, files, post);
					try {
						json = new JSONObject(body);
					} catch (JSONException e) {
						throw new WrappedException(e);
					}
				} catch (Exception e) {
					finish(callback, null, e);
					return;
				}
				// A reply without "code" gives 0 and one without "msg" gives an empty string.
				responseCode = json.optInt("code");
				responseMessage = json.optString("msg");
				// Without a callback, finish only dismisses the dialog.
				if (callback == null) {
					finish(null, null, null);
					return;
				}
				// handleCode runs on the main thread (handlers show toasts or open screens), the
				// parsing back on a worker.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Once cancelled, handleCode is skipped; parsing still runs, but finish
						// then reports requestCancel.
						final boolean handled = !cancelled && callback.handleCode(responseCode, responseMessage);
						executor.execute(new Runnable() {
							@Override
							public void run() {
								Object result = null;
								try {
									if (!handled) {
										// When handleCode returned true, result stays null, and
										// that null still reaches requestParserFinishedOnAysncTask
										// and requestSuccess.
										result = callback.parserData(json);
									}
									callback.requestParserFinishedOnAysncTask(result);
								} catch (Exception e) {
									// Exceptions thrown from either callback step fail the
									// request; a JSONException is wrapped here just as it is for
									// the body.
									finish(callback, null, e instanceof JSONException ? new WrappedException(e) : e);
									return;
								}
								finish(callback, result, null);
							}
						});
					}
				});
			}
		});
	}

	private void checkNetwork() throws NetworkUnavailableException {
		// Runs before any connection is opened, so with no network the request fails at once.
		if (!AppUtils.getNetworkState().getShowProgress()) {
			throw new NetworkUnavailableException();
		}
	}

	private String fetch(String url, Map<String, String> params, Map<String, File> files, boolean post)
			throws Exception {
		checkNetwork();
		HttpURLConnection conn = null;
		try {
			String query = HttpClient2.encodeParams(params);
			// Example: url "a?x=1" with {y: "2"} becomes "a?x=1&y=2"; url "a" would become
			// "a?y=2".
			if (!post && query.length() > 0) {
				url = url + (url.contains("?") ? "&" : "?") + query;
			}
			conn = HttpClient2.open(url, RequestHeaders.getHeaders());
			// Published so cancleRequest can disconnect this connection from another thread.
			connection = conn;
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				if (files == null) {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
					OutputStream out = conn.getOutputStream();
					out.write(query.getBytes("utf-8"));
					out.close();
				} else {
					writeMultipart(conn, params, files);
				}
			}
			// getResponseCode sends the request and blocks for the reply; any status but 200
			// becomes a ResponseException.
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				throw new ResponseException();
			}
			// The session header is stored before the body is read, so it is kept even if reading
			// the body then fails.
			storeSessionId(conn);
			return HttpClient2.readBody(conn);
		} catch (SocketTimeoutException e) {
			if (conn != null) {
				conn.disconnect();
			}
			throw new NetworkTimeoutException();
		} catch (IOException e) {
			if (conn != null) {
				conn.disconnect();
			}
			throw new DefaultException(e.getMessage());
		}
	}

	private void writeMultipart(HttpURLConnection conn, Map<String, String> params, Map<String, File> files)
			throws IOException {
		final String boundary = "----AsyncRequest" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// The summed size of all files is passed to copy, which only hands it on to a progress
		// callback; here that callback is null.
		long total = 0;
		for (File file : files.values()) {
			total += file.length();
		}
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		// Each field is sent as "--boundary", its headers, a blank line, then the value and CRLF;
		// the files follow, and "--boundary--" closes the body.
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
						+ "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("utf-8"));
			}
		}
		for (Map.Entry<String, File> file : files.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
					+ "\"; filename=\"" + file.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("utf-8"));
			// Each file is closed even if the copy fails partway.
			InputStream in = new FileInputStream(file.getValue());
			try {
				HttpClient2.copy(in, out, total, null);
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("utf-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("utf-8"));
		out.close();
	}

	/**
	 * The server hands out the session on login/registration in a "sessionid" header.
	 */
	private void storeSessionId(HttpURLConnection conn) {
		String sessionId = conn.getHeaderField("sessionid");
		// A missing or empty header leaves the stored session unchanged.
		if (sessionId != null && sessionId.length() > 0 && ApplicationData.globalContext != null) {
			ApplicationData.globalContext.getUserManager().setSessionId(sessionId);
		}
	}

	private boolean download(String url, String path, final RequestCallback callback, final boolean onMain)
			throws Exception {
		checkNetwork();
		HttpURLConnection conn;
		InputStream in;
		long total;
		try {
			// Only the base headers are sent, not the full set used by fetch.
			conn = HttpClient2.open(url, RequestHeaders.getBaseHeaders());
			connection = conn;
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				throw new ResponseException();
			}
			// getContentLength gives -1 when the server sends no length; the totalSize > 0 check
			// below then suppresses progress callbacks.
			total = conn.getContentLength();
			in = conn.getInputStream();
		} catch (SocketTimeoutException e) {
			throw new NetworkTimeoutException();
		} catch (IOException e) {
			throw new DefaultException(e.getMessage());
		}
		File file = new File(path);
		OutputStream out;
		try {
			// If the file cannot be opened, the stream and the connection are closed and an
			// ErrorCodeException with code 1 is thrown.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
		} catch (IOException e) {
			in.close();
			conn.disconnect();
			throw new ErrorCodeException(e.getMessage(), 1);
		}
		final long totalSize = total;
		try {
			boolean done = HttpClient2.copy(in, out, total, new HttpClient2.Progress() {
				@Override
				public boolean onProgress(final long current, long unused) {
					if (callback != null && totalSize > 0) {
						if (onMain) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									callback.uploadProgress(totalSize, current);
								}
							});
						} else {
							callback.uploadProgress(totalSize, current);
						}
					}
					// Returning false stops copy, and download then returns false.
					return !cancelled;
				}
			});
			return done;
		} catch (IOException e) {
			// The read fails because cancleRequest disconnected; this counts as a cancel, not an
			// error.
			if (cancelled) {
				return false;
			}
			throw new DefaultException(e.getMessage());
		} finally {
			// Runs on every path, including an early stop, so the file, the stream and the
			// connection are always released.
			out.close();
			in.close();
			conn.disconnect();
		}
	}

	private void finish(final RequestCallback callback, final Object result, final Exception error) {
		// Always posts, so the dialog is dismissed even when there is no callback; a cancel takes
		// priority over both the result and the error.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (callback == null) {
					return;
				}
				if (cancelled) {
					callback.requestCancel();
				} else if (error == null) {
					callback.requestSuccess(result);
				} else if (callback.requestFailed(error)) {
					AppUtils.showGlobalToast(AppUtils.getString(R.string.network_error), false);
				}
			}
		});
	}
}
