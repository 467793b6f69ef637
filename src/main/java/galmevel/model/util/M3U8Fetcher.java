/*
 * Resolves a video URL by following HTTP redirects by hand and, once a 200 arrives, hands the body
 * to M3U8Parser and reports through the registered M3U8ParserListener. obtainUrl starts a new
 * thread that calls M3U8Redirect, so every listener callback runs on that background thread, not
 * on the caller's. Each hop builds its own client with automatic redirects disabled and 15 second
 * timeouts, and shuts its connection manager down when it finishes. Register the listener before
 * calling obtainUrl; clearing it later suppresses any callbacks that have not yet fired.
 */
package galmevel.model.util;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.RedirectException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

import galmevel.model.VideoItem;
import galmevel.model.util.M3U8ParserListener.ErrorType;

/**
 * 对应URL内容抓取类
 */
public class M3U8Fetcher {

    private static final boolean DEBUG = false;

    
    private M3U8ParserListener mM3U8ParserListener;
    private Thread mThread;

    /**
     * 处理URL地址跳转,用于处理m3u8视频URL以及mp4视频URL <br>
     * 已处理URL跳转问题 <br>
     * 
     * @param video
     *            video视频的实体类
     * @param url
     *            请求URL
     */
    public String M3U8Redirect(VideoItem video, String url) {
        // Starts the redirect count at zero. The returned URL is the final one reached, or the one
        // whose request failed.
        return M3U8Redirect(video, url, 0);
    }

    /**
     * Fetches url with automatic redirects off. A 200 parses the body as a playlist and reports
     * success, a 301, 302, 303 or 307 follows Location recursively, and anything else reports an error. Returns the
     * last URL reached.
     */
    private String M3U8Redirect(VideoItem video, String url, int redirectCount) {
        String tempUrl = url;
        HttpGet httpGet = new HttpGet(url);
        HttpResponse response;

        // Each hop gets a new client, and the finally block shuts down its connection manager even
        // when the method recurses to follow a redirect.
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            NoRedirectHandler redirectHandler = new NoRedirectHandler();

            HttpParams httpParams = client.getParams();
            httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
            httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);

            // With NoRedirectHandler in place, 3xx replies reach the status checks below instead
            // of being followed inside execute.
            client.setRedirectHandler(redirectHandler);

            response = client.execute(httpGet);

            response.getAllHeaders();

            int statusCode = response.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == statusCode) {
                HttpEntity entity = response.getEntity();
                // Success is reported even when parsing failed, because M3U8Parse catches its own
                // errors and returns the video unchanged.
                VideoItem parsedVideo = M3U8Parser.M3U8Parse(entity, video, url);

                if (mM3U8ParserListener != null) {
                    mM3U8ParserListener.onParseSucess(parsedVideo);
                }

                return tempUrl;
            } else if (HttpStatus.SC_MOVED_TEMPORARILY == statusCode
                    || HttpStatus.SC_MOVED_PERMANENTLY == statusCode
                    || HttpStatus.SC_SEE_OTHER == statusCode
                    || HttpStatus.SC_TEMPORARY_REDIRECT == statusCode) {
                // 自动跳转已禁用,这里手动跟随跳转地址
                int maxRedirects = httpParams.getIntParameter(ClientPNames.MAX_REDIRECTS, 100);
                // Example with the default of 100: the first request has count 0, so the 101st
                // redirect response trips this check, and the exception is reported below as
                // UNKNOWN_ERROR with status 404.
                if (redirectCount >= maxRedirects) {
                    throw new RedirectException("Maximum redirects (" + maxRedirects + ") exceeded");
                }

                Header locationHeader = response.getFirstHeader("Location");
                // Location becomes the URL for the next hop exactly as given, with no resolution
                // against the current URL.
                tempUrl = locationHeader.getValue();

                // Aborting releases this connection before the recursive call opens another.
                httpGet.abort();
                return M3U8Redirect(video, tempUrl, redirectCount + 1);
            } else if (HttpStatus.SC_BAD_REQUEST <= statusCode
                    && HttpStatus.SC_INTERNAL_SERVER_ERROR > statusCode) {
                // 400–499 is CLIENT_ERROR, 500–699 is SERVER_ERROR, and every other status, such
                // as 204 or 304, is UNKNOWN_ERROR.
                ErrorType value = ErrorType.CLIENT_ERROR;
                if (mM3U8ParserListener != null) {
                    mM3U8ParserListener.onParseError(value, statusCode);
                }
            } else if (HttpStatus.SC_INTERNAL_SERVER_ERROR <= statusCode
                    && 700 > statusCode) {
                ErrorType value = ErrorType.SERVER_ERROR;
                if (mM3U8ParserListener != null) {
                    mM3U8ParserListener.onParseError(value, statusCode);
                }
            } else {
                ErrorType value = ErrorType.UNKNOWN_ERROR;
                if (mM3U8ParserListener != null) {
                    mM3U8ParserListener.onParseError(value, statusCode);
                }
            }

            httpGet.abort();
        } catch (ClientProtocolException e) {
            // Every thrown failure, including passing the redirect limit, is reported as
            // UNKNOWN_ERROR with 404 instead of a real status code.
            ErrorType value = ErrorType.UNKNOWN_ERROR;
            if (mM3U8ParserListener != null) {
                mM3U8ParserListener.onParseError(value, HttpStatus.SC_NOT_FOUND);
            }
            e.printStackTrace();
        } catch (IOException e) {
            ErrorType value = ErrorType.UNKNOWN_ERROR;
            if (mM3U8ParserListener != null) {
                mM3U8ParserListener.onParseError(value, HttpStatus.SC_NOT_FOUND);
            }
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

            ErrorType value = ErrorType.UNKNOWN_ERROR;
            if (mM3U8ParserListener != null) {
                mM3U8ParserListener.onParseError(value, HttpStatus.SC_NOT_FOUND);
            }
        } finally {
            client.getConnectionManager().shutdown();
        }

        // Reached after an error status or a caught exception; it returns the URL of the hop that
        // failed.
        return tempUrl;
    }

    /**
     * 向外部提供获取Url的方法(异步)
     * 
     * @param chan 需要获取Url的视频
     */
    public void obtainUrl(final VideoItem chan) {
        // Each call starts its own thread and overwrites mThread; nothing here waits for or stops
        // an earlier thread.
        mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                M3U8Redirect(chan, chan.getUrl());
            }
        });

        mThread.start();
    }

    public void removeM3U8ParserListener() {
        mM3U8ParserListener = null;
    }

    public void setM3U8ParserListener(M3U8ParserListener mM3U8ParserListener) {
        this.mM3U8ParserListener = mM3U8ParserListener;
    }

    /**
     * 禁止自动跳转的处理器
     */

    private static class NoRedirectHandler extends DefaultRedirectHandler {

        /**
         * The parent's answer is computed and then discarded; returning false tells the client
         * never to follow a redirect on its own.
         */
        @Override
        public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
            super.isRedirectRequested(response, context);

            return false;
        }

    }

    // 常量定义部分
    private static final String TAG = "e";
    /**
     * Both limits are in milliseconds: 15 s to connect and 15 s of silence while reading.
     */
    private static final int CONNECTION_TIMEOUT = 15 * 1000;
    private static final int SO_TIMEOUT = 15 * 1000;
}
