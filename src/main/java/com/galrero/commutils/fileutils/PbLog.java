/*
 * Sends info and debug messages to android.util.Log under the fixed tag PbLog, unless the caller
 * gives its own tag.
 */
package com.galrero.commutils.fileutils;

import android.util.Log;

public class PbLog {
    private static final String TAG = "PbLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
