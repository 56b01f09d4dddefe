/*
 * Writes debug messages to logcat under one shared tag.
 */
package com.telsanix.gitartune.utils;

import android.util.Log;

public class SystemUtil {
    private static final String TAG = "gitartune";

    public static void print(String message) {
        Log.d(TAG, message);
    }
}
