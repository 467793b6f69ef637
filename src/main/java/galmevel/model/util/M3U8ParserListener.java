/*
 * Callbacks the fetcher uses to report either the parsed video or an error category with its
 * status code.
 */
package galmevel.model.util;

import galmevel.model.VideoItem;

/**
 * 用于向上级调用反馈m3u8解析工作的情况
 * 
 */
public interface M3U8ParserListener {

    enum ErrorType {
        CLIENT_ERROR, SERVER_ERROR, UNKNOWN_ERROR, TIMEOUT_ERROR
    };

    void onParseSucess(VideoItem video);

    void onParseError(ErrorType eType, int statusCode);
}
