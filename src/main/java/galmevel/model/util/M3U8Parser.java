/*
 * Reads an HLS playlist body line by line and files each URI under the BANDWIDTH value of the
 * EXT-X-STREAM-INF tag before it, resolving relative URIs against the request URL. The collected
 * map is wrapped in a BandWidthInfo, sorted, and set on the video only if at least one URI was
 * found. Any read or number error is printed, and the video is returned without a new bandwidth
 * set.
 */
package galmevel.model.util;

import android.support.v4.util.LongSparseArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;

import galmevel.model.BandWidthInfo;
import galmevel.model.VideoItem;

/**
 * 请求的URL返回到解析m3u8列表文件组件
 * 
 */

public class M3U8Parser {

    private static final boolean DEBUG = false;

    /**
     * 完成m3u8文件的解析工作,将PLAY_URL提取
     * 
     * @param entity HTTP响应实体
     * @param video 视频
     * @param url 请求地址
     */
    public static VideoItem M3U8Parse(HttpEntity entity, VideoItem video,
            String url) {
        // Bandwidth key for the next URI; URIs that come before any stream tag are filed under 0.
        long bandWidth = 0;
        LongSparseArray<String> bandWidths = new LongSparseArray<String>();

        InputStream inputStream = null;
        try {
            inputStream = entity.getContent();
            InputStreamReader inputStreamReader = new InputStreamReader(
                    inputStream);
            BufferedReader bufferedReader = new BufferedReader(
                    inputStreamReader);

            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                // 跳过空行
                if (line.length() == 0) {
                    continue;
                }

                if (line.charAt(0) == '#') {

                    if (line.contains(M3U8_MEDIA_SEQUENCE)) {
                        // Reading stops at the first media-sequence tag, so a media playlist
                        // yields only the URIs seen before that tag.
                        break;
                    }

                    if (line.contains(M3U8_EXT_X_STREAM_INF)) {
                        // A value that is not a number throws NumberFormatException, which ends
                        // the whole parse with nothing set on the video.
                        bandWidth = Long.valueOf(getBandWidth(line));
                        continue;
                    }
                } else {
                    // If two URIs share a bandwidth, the later one replaces the earlier, because
                    // LongSparseArray keeps one value per key.
                    bandWidths.append(bandWidth, pathCombin(url, line));
                }
            }

            if (bandWidths.size() > 0) {
                BandWidthInfo playInfo = new BandWidthInfo();

                playInfo.setBandWidths(bandWidths);
                playInfo.sortBandWidth();

                video.setBandWidth(playInfo);
            }

            bufferedReader.close();
            inputStreamReader.close();
            inputStream.close();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return video;
    }

    private static String getBandWidth(String line) {
        // Example: for a line ending BANDWIDTH=800000,RESOLUTION=640x360, the match is
        // BANDWIDTH=800000, and stripping the key leaves 800000.
        Pattern pattern = Pattern.compile("BANDWIDTH=\\d*");
        Matcher matcher = pattern.matcher(line);
        if (matcher.find()) {
            line = matcher.group();
        }

        return line.replace(KEY_BANDWIDTH + "=", "");
    }

    private static String pathCombin(String url, String line) {

        if (line.contains("://")) {
            return line;
        }
        if (line.startsWith("/")) {
            int hostEnd = url.indexOf("/", url.indexOf("://") + 3);
            // When there is no slash after the host, the whole url serves as the origin.
            return (hostEnd < 0 ? url : url.substring(0, hostEnd)) + line;
        }

        int lastSlash = url.lastIndexOf("/");
        String baseUrl = url.substring(0, lastSlash + 1);

        return baseUrl + line;
    }

    private static final String TAG = "f";

    private static final String M3U8_EXT_X_STREAM_INF = "EXT-X-STREAM-INF";

    private static final String M3U8_MEDIA_SEQUENCE = "EXT-X-MEDIA-SEQUENCE";

    private static final String KEY_BANDWIDTH = "BANDWIDTH";
}
