/*
 * Reads and writes string and boolean values in one private preferences file named config, which
 * is shared by every caller.
 */
package com.telsanix.gitartune.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    private static final String FILE_NAME = "config";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringData(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static void saveStringData(Context context, String key, String value) {
        // apply writes to disk in the background but updates the in-memory values at once. A read
        // made right after the save already sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanData(Context context, String key, boolean defValue) {
        // Reading a key that was stored as a string with this method throws ClassCastException.
        // Each key must keep one type.
        return preferences(context).getBoolean(key, defValue);
    }

    public static void saveBooleanData(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
