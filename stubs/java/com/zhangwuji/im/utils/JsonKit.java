/* Stand-in for the chat client library's com.zhangwuji.im.utils.JsonKit: an object as UTF-8 JSON bytes. */
package com.zhangwuji.im.utils;

import com.alibaba.fastjson.JSON;

public class JsonKit {
    public static byte[] toJsonBytes(Object bean) {
        return JSON.toJSONBytes(bean);
    }
}
