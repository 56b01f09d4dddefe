package com.telsanix.gitartune.utils;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class PermissionUtils {
    private final Activity activity;

    public PermissionUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks the system for RECORD_AUDIO; the answer reaches the activity's onRequestPermissionsResult.
     */
    public void needPermission(int requestCode) {
        // requestCode comes back with the result, letting the activity tell this request apart.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
    }
}
