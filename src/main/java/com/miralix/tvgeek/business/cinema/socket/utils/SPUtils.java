/*
 * Reads and writes the module's values in one private SharedPreferences file. Each call looks the
 * file up again through the Context it is given, so no instance or cached state exists. Strings
 * read back as an empty string and booleans as false when the key is absent. Objects are read back
 * from a Base64 text of Java-serialized bytes, with null standing for both an absent key and an
 * unreadable value.
 */
package com.miralix.tvgeek.business.cinema.socket.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

/**
 * The module's preferences (user id and name in the chat, settings switches, read messages).
 */
public class SPUtils {

    /**
     * Every method here reads and writes this one file name, so changing it makes earlier stored
     * values unreadable through these methods.
     */
    private static final String FILE_NAME = "tvgeek_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringType(Context context, String key) {
        // An empty string is returned both for an absent key and for an empty stored value;
        // callers can't tell the two apart.
        return sp(context).getString(key, "");
    }

    public static void putStringType(Context context, String key, String value) {
        // apply() writes to disk in the background, so a crash right afterwards can lose the
        // value. An immediate read through SharedPreferences still sees it.
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanType(Context context, String key) {
        // Absent keys read as false, so a switch that should default to on must be stored
        // explicitly.
        return sp(context).getBoolean(key, false);
    }

    public static void putBooleanType(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * An object kept under key as a serialized, Base64-encoded value, or null.
     */
    public static Object getObjectType(Context context, String key) {
        // The default here is null, not empty, so an absent key is told apart from a stored value.
        String value = sp(context).getString(key, null);
        if (value == null) {
            return null;
        }
        // The value is decoded with Base64.DEFAULT, then one object is read; the stream is closed
        // by try-with-resources.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)))) {
            return in.readObject();
        } catch (Exception e) {
            // Any failure returns null, the same as an absent key. This covers bad Base64, a
            // corrupt stream or a class that can't be found.
            return null;
        }
    }
}
