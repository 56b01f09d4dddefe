/*
 * Checks whether a named permission is granted to the app right now. The result is true only for
 * PERMISSION_GRANTED.
 */
package com.telsanix.gitartune.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class CheckAudioPermission {

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
