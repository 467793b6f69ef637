package com.miralix.tvgeek.business.cinema.socket.utils;

import com.google.gson.Gson;

/**
 * JSON text to bean, for the chat server's messages.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T jsonToBean(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
