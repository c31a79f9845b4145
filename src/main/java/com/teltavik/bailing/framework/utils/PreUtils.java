/*
 * Keeps app settings in one private SharedPreferences file named bailing_pre, behind static typed
 * getters and setters, JSON-encoded lists and maps, and per-book flags whose key is a fixed prefix
 * plus the book id. Each call looks the file up again through FFApplication.app, so that field
 * must be set before anything here runs. Writers skip an empty key, and readers return the
 * caller's default for one. clearAll wipes the file but keeps three keys across the wipe.
 */
package com.teltavik.bailing.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.teltavik.bailing.framework.base.FFApplication;

import java.util.List;
import java.util.Map;

public class PreUtils {
    /**
     * Opens the same named file on every call; it dereferences FFApplication.app, so calling this
     * before that field is assigned throws a NullPointerException.
     */
    private static SharedPreferences get() {
        return FFApplication.app.getSharedPreferences("bailing_pre", Context.MODE_PRIVATE);
    }

    /**
     * apply() updates the in-memory copy at once and writes to disk in the background, so a get
     * straight after this already sees the new value.
     */
    public static void setString(String name, String value) {
        if (FFUtils.isEmpty(name)) {
            return;
        }
        get().edit().putString(name, value).apply();
    }

    public static String getString(String name, String defaultValue) {
        if (FFUtils.isEmpty(name)) {
            return defaultValue;
        }
        return get().getString(name, defaultValue);
    }

    public static void setInt(String name, int value) {
        if (FFUtils.isEmpty(name)) {
            return;
        }
        get().edit().putInt(name, value).apply();
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException instead of
     * returning the default; the same holds for every typed getter here.
     */
    public static int getInt(String name, int defaultValue) {
        if (FFUtils.isEmpty(name)) {
            return defaultValue;
        }
        return get().getInt(name, defaultValue);
    }

    public static void setFloat(String name, float value) {
        if (FFUtils.isEmpty(name)) {
            return;
        }
        get().edit().putFloat(name, value).apply();
    }

    public static float getFloat(String name, float defaultValue) {
        if (FFUtils.isEmpty(name)) {
            return defaultValue;
        }
        return get().getFloat(name, defaultValue);
    }

    public static void setLong(String name, long value) {
        if (FFUtils.isEmpty(name)) {
            return;
        }
        get().edit().putLong(name, value).apply();
    }

    public static long getLong(String name, long defaultValue) {
        if (FFUtils.isEmpty(name)) {
            return defaultValue;
        }
        return get().getLong(name, defaultValue);
    }

    public static void setBoolean(String name, boolean value) {
        if (FFUtils.isEmpty(name)) {
            return;
        }
        get().edit().putBoolean(name, value).apply();
    }

    public static boolean getBoolean(String name, boolean defaultValue) {
        if (FFUtils.isEmpty(name)) {
            return defaultValue;
        }
        return get().getBoolean(name, defaultValue);
    }

    // 书架显示书架封面
    public static void setBookSetting_showBookImg(String bookId, boolean value) {
        if (FFUtils.isEmpty(bookId)) {
            return;
        }
        // One key per book: bookId 42 gives bookSetting_showBookImg_42, so each book keeps its own
        // flag.
        String bookIdKey = "bookSetting_showBookImg_" + bookId;
        get().edit().putBoolean(bookIdKey, value).apply();
    }
    // 书架显示书架封面
    public static boolean getBookSetting_showBookImg(String bookId, boolean defaultValue) {
        if (FFUtils.isEmpty(bookId)) {
            return defaultValue;
        }
        String bookIdKey = "bookSetting_showBookImg_" + bookId;
        return get().getBoolean(bookIdKey, defaultValue);
    }

    // 阅读器段首显示书籍封面
    public static void setBookSetting_showChapterImg(String bookId, boolean value) {
        if (FFUtils.isEmpty(bookId)) {
            return;
        }
        // Uses the same per-book scheme with its own prefix, so this flag never collides with the
        // cover flag for the same book.
        String bookIdKey = "bookSetting_showChapterImg_" + bookId;
        get().edit().putBoolean(bookIdKey, value).apply();
    }

    // 阅读器段首显示书籍封面
    public static boolean getBookSetting_showChapterImg(String bookId, boolean defaultValue) {
        if (FFUtils.isEmpty(bookId)) {
            return defaultValue;
        }
        String bookIdKey = "bookSetting_showChapterImg_" + bookId;
        return get().getBoolean(bookIdKey, defaultValue);
    }

    /**
     * Stores the list as JSON text, for example ["a","b"], under name; getList reads it back.
     */
    public static void setListString(String name, List<String> list) {
        String value = JSON.toJSONString(list);
        get().edit().putString(name, value).apply();
    }

    /**
     * A key that was never written, or that holds an empty string, yields null rather than an
     * empty list, so callers must check for null.
     */
    public static List<String> getList(String name) {
        String value = get().getString(name, "");
        if (FFUtils.isEmpty(value)) {
            return null;
        }
        return JSON.parseArray(value, String.class);
    }

    public static Map getMap(String name) {
        String value = get().getString(name, "");
        if (FFUtils.isEmpty(value)) {
            return null;
        }
        // Parsed into a raw Map, so values come back as fastjson's JSON types, not as the T
        // objects that were given to setMapString.
        return JSON.parseObject(value, Map.class);
    }

    public static <T> void setMapString(String name, Map<String, T> map) {
        String value = JSON.toJSONString(map);
        get().edit().putString(name, value).apply();
    }


    public static void clearAll() {
        // All three values must be read before the clear below, because afterwards the file is
        // empty.
        String deviceId = get().getString("deviceId","");
        String serverRoot = get().getString("server_root", null);
        String serverRootDebug = get().getString("server_root_debug", null);
        get().edit().clear().apply();
        // A missing deviceId comes back as an empty string and is stored that way. A missing
        // server root is null, and putting null removes the key, so it stays absent. The apply
        // calls take effect in call order, so these writes land after the clear.
        setString("deviceId", deviceId);
        setString("server_root", serverRoot);
        setString("server_root_debug", serverRootDebug);
    }

    public static final String PERMISSION = "permission";

    public static void romoveKey(String name) {
        if (FFUtils.isEmpty(name)) {
            return;
        }
        get().edit().remove(name).apply();
    }


}
