/*
 * Downloads one url into saveDir plus fileName on its own thread, resuming from the bytes already
 * on disk. run takes the resume offset from the existing file, learns the total length with a
 * small range request, and then fetches ranged chunks until the downloaded count equals the total.
 * Along the way it reports progress, completion or error to the listener, keyed by taskKey.
 * startDownload and stopDownload set the running and paused flags that the thread checks between
 * and during chunks, and they wake it when it waits while paused. Three failed attempts with no
 * successful chunk between them end the download with onError.
 */
package com.miralix.android.book.download;

import com.miralix.android.common.callback.RequestOptions2;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class FileDownloader extends DownloadTask {
	/**
	 * totalSize stays 0 until fetchContentLength reads it; downloadedSize is also the file offset
	 * where the next chunk is written.
	 */
	private long totalSize;
	private long downloadedSize;
	private RandomAccessFile outputFile;
	private DownloadListener2 listener;
	/**
	 * Failed attempts since the last chunk that was read; run gives up at 3.
	 */
	private int retryCount;
	private String taskKey;

	/**
	 * Creates the folder and an empty file if needed, and sets downloadedSize to the existing
	 * length so a restarted task resumes. On failure it clears running, so run's loop never
	 * starts, and it reports onError.
	 */
	private void createOutputFile() {
		try {
			File dir = new File(saveDir);
			if (!dir.isDirectory()) {
				dir.mkdirs();
			}
			File file = new File(dir, fileName);
			file.createNewFile();
			downloadedSize = file.length();
		} catch (Exception ex) {
			ex.printStackTrace();
			running = false;
			if (listener != null) {
				listener.onError(taskKey);
			}
		}
	}

	/**
	 * Asks for bytes 0-10 and reads the total after the slash in Content-Range: "bytes 0-10/52340"
	 * gives 52340. Any other status leaves totalSize unchanged, and run then counts the zero size
	 * as a failure.
	 */
	@SuppressWarnings("resource")
	private void fetchContentLength() throws Exception {

		Header[] headers1 = new Header[] { new BasicHeader("RANGE", "bytes="
				+ 0 + "-" + 10) };
		// BasicHttpParams是HttpParams接口的默认实现类
		HttpParams params = new BasicHttpParams();
		// 设置请求超时120秒
		HttpConnectionParams.setConnectionTimeout(params, 120 * 1000);
		// 设置等待数据超时120秒
		HttpConnectionParams.setSoTimeout(params, 120 * 1000);

		DefaultHttpClient httpClient = null;
		try {
			httpClient = new DefaultHttpClient(params);
			HttpResponse httpResponse = null;
			// 通过代理访问网络
			HttpHost proxy = null;
			HttpHost targetHost = null;
			RequestOptions2 options = AppUtils.getNetworkState();
			boolean needRetry = false;
			if (!options.getForceRefresh()) {
				HttpGet httpGet = new HttpGet(url);
				httpGet.setHeaders(headers1);
				httpResponse = httpClient.execute(httpGet);
			} else {
				proxy = new HttpHost(options.getUrl(),
						options.getRetryCount(), "http");
				httpClient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
				String urlPath = url.replace("http://", "");
				urlPath = urlPath.substring(0, urlPath.indexOf("/"));
				String host = urlPath;
				targetHost = new HttpHost(host, 80, "http");
				HttpGet req = new HttpGet(url);
				req.setHeaders(headers1);
				httpResponse = httpClient.execute(targetHost, req);

				// A reply typed text/vnd.wap.wml makes the code rebuild the client and send the
				// same request once more through the proxy; the second reply is the one used.
				needRetry = httpResponse
						.getEntity()
						.getContentType()
						.getValue()
						.startsWith("text/vnd.wap.wml");
				if (needRetry) {
					httpClient.getConnectionManager().shutdown();
					httpClient = new DefaultHttpClient(params);
				}
			}

			if (needRetry) {
				httpClient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
				HttpGet httpGet = new HttpGet(url);
				httpGet.setHeaders(headers1);
				httpResponse = httpClient.execute(targetHost, httpGet);
			}

			int responseCode = httpResponse.getStatusLine().getStatusCode();
			if (responseCode == HttpURLConnection.HTTP_OK
					|| responseCode == HttpURLConnection.HTTP_PARTIAL) {
				String contentLengthStr = httpResponse.getHeaders("Content-Range")[0]
						.getValue();
				totalSize = Long.parseLong(contentLengthStr
						.substring(contentLengthStr.indexOf("/") + 1));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	// Downloads one chunk of at most 200 KB starting at the current offset.
	@SuppressWarnings("resource")
	private void downloadChunk() {
		InputStream inStream = null;
		BufferedInputStream buffInStream = null;
		DefaultHttpClient httpClient = null;
		int chunkSize = 200 * 1024;
		int buffSize = 50 * 1024;

		try {
			// Nothing is fetched once the counts match. A local count above the total cannot be
			// resumed, so the file is deleted and the count reset before the failure is counted.
			if (totalSize != downloadedSize) {
				if (downloadedSize > totalSize) {
					downloadedSize = 0;
					FileUtil.deleteRecursive(saveDir + fileName);
					throw new Exception();
				}

				Header[] headers;
				// Example: with 500000 bytes in total and 0 done, the header is bytes=0-204800. At
				// 409600 done only 90400 bytes remain, so it asks for bytes=409600- to the end.
				if ((totalSize - downloadedSize) > chunkSize) {
					headers = new Header[] { new BasicHeader("RANGE", "bytes="
							+ downloadedSize + "-"
							+ (downloadedSize + chunkSize)) };
				} else {
					headers = new Header[] { new BasicHeader("RANGE", "bytes="
							+ downloadedSize + "-") };
				}

				HttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, 120 * 1000);
				HttpConnectionParams.setSoTimeout(params, 120 * 1000);

				httpClient = new DefaultHttpClient(params);

				HttpResponse response = null;
				HttpHost proxy = null;
				RequestOptions2 options = AppUtils.getNetworkState();
				boolean needRetry = false;
				if (!options.getForceRefresh()) {
					HttpGet httpGet = new HttpGet(url);
					httpGet.setHeaders(headers);
					response = httpClient.execute(httpGet);
				} else {
					proxy = new HttpHost(options.getUrl(),
							options.getRetryCount(), "http");
					httpClient.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, proxy);

					String urlPath = url.replace("http://", "");

					urlPath = urlPath.substring(0, urlPath.indexOf("/"));
					String host = urlPath;

					HttpHost targetHost = new HttpHost(host, 80, "http");

					HttpGet httpGet = new HttpGet(url);
					httpGet.setHeaders(headers);
					response = httpClient.execute(targetHost, httpGet);

					// The wap check and resend happen only while running and not paused; otherwise
					// the chunk returns without counting anything.
					if (running && !paused) {
						boolean type = response
								.getEntity()
								.getContentType()
								.getValue()
								.startsWith("text/vnd.wap.wml");

						if (type) {
							httpClient.getConnectionManager().shutdown();
							httpClient = new DefaultHttpClient(params);
							needRetry = true;
						} else {
							needRetry = false;
						}
						if (needRetry) {
							httpClient.getParams().setParameter(
									ConnRoutePNames.DEFAULT_PROXY, proxy);

							HttpGet httpGet2 = new HttpGet(url);
							httpGet2.setHeaders(headers);
							response = httpClient.execute(targetHost, httpGet2);
						}

					} else {
						return;
					}

				}

				// Stopping or pausing during the request drops this chunk without counting a
				// retry.
				if (!running || paused) {
					return;
				}
				int responseCode = response.getStatusLine().getStatusCode();
				if (responseCode != HttpURLConnection.HTTP_OK
						&& responseCode != HttpURLConnection.HTTP_PARTIAL) {
					// A status other than 200 or 206 counts as one failed attempt.
					retryCount++;
				} else {
					inStream = response.getEntity().getContent();
					Header contentEncoding = response.getEntity()
							.getContentEncoding();
					if (contentEncoding != null
							&& contentEncoding.getValue().toLowerCase()
									.indexOf("gzip") != -1) {
						inStream = new GZIPInputStream(inStream);
					}

					buffInStream = new BufferedInputStream(inStream);

					byte[] readBuff = new byte[buffSize];
					int readCount;
					// 获取URL的响应内容
					outputFile = new RandomAccessFile(saveDir + fileName, "rw");
					// Writing starts at downloadedSize, so each chunk lands right after the bytes
					// already on disk.
					outputFile.seek(downloadedSize);
					while ((readCount = buffInStream.read(readBuff)) != -1) {
						if (!running || paused)
							break;
						outputFile.write(readBuff, 0, readCount);
						downloadedSize += readCount;
						// Whole percent by long division: 102400 of 500000 bytes gives 20.0.
						// onProgress is skipped once running is cleared.
						float percentage = ((downloadedSize * 100L) / totalSize);
						if (listener != null) {
							if (running) {
								listener.onProgress(taskKey, percentage);
							}
						}
					}
					// Any read that reaches here clears the failure count, even one cut short by a
					// stop.
					retryCount = 0;
					if (buffInStream != null) {
						buffInStream.close();
					}
					if (inStream != null) {
						inStream.close();
					}
					if (outputFile != null) {
						outputFile.close();
						outputFile = null;
					}
					if (httpClient != null) {
						httpClient.getConnectionManager().shutdown();
						httpClient = null;
					}
					return;
				}
				if (outputFile != null) {
					outputFile.close();
					outputFile = null;
				}
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
					httpClient = null;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			retryCount++;
		} finally {
			if (buffInStream != null) {
				try {
					buffInStream.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (outputFile != null) {
				try {
					outputFile.close();
					outputFile = null;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (httpClient != null) {
				try {
					httpClient.getConnectionManager().shutdown();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Resumes a paused thread by clearing paused and notifying it; otherwise it starts the thread,
	 * which Thread allows only once per object.
	 */
	public synchronized void startDownload() {
		running = true;
		if (paused) {
			paused = false;
			notify();
		} else {
			start();
		}
	}

	/**
	 * If the thread is paused it is woken, so its wait loop sees running false and exits.
	 */
	public synchronized void stopDownload() {
		try {
			running = false;
			if (paused) {
				paused = false;
				notify();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void run() {
		// Must run before the loop, since it sets the resume offset and may clear running.
		createOutputFile();
		while (running) {
			if (paused) {
				try {
					synchronized (this) {
						// Waits on this object's lock until a notify from startDownload or
						// stopDownload ends the pause or the run.
						while (paused && running) {
							wait();
						}
					}
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
			if (!running) {
				break;
			}
			if (retryCount >= 3) {
				if (listener != null)
					listener.onError(taskKey);
				stopDownload();
				break;
			}
			try {
				// The size is fetched only while it is unknown; a size still at zero or below
				// counts as a failed attempt, and the loop tries again.
				if (0L >= totalSize) {
					fetchContentLength();
				}
				if (0L >= totalSize) {
					throw new Exception();
				}
				downloadChunk();
				if (downloadedSize == totalSize) {
					// Completion is reported only if running is still set, and then the task stops
					// itself.
					if (listener != null && running) {
						listener.onComplete(taskKey);
					}
					stopDownload();
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				retryCount++;
			}
		}
	}
}
