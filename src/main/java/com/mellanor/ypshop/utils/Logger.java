package com.mellanor.ypshop.utils;

import android.util.Log;

/**
 * Writes the app's log lines to android.util.Log under one tag.
 */
public class Logger {
    /**
     * Tests read the log lines back under this tag.
     */
    private static final String TAG = "flutter";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
