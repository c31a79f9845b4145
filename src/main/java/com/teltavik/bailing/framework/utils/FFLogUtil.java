package com.teltavik.bailing.framework.utils;

import android.util.Log;

/**
 * Log output of the framework: d, i and e go to android.util.Log under the given tag.
 */
public class FFLogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}
