/*
 * Tests the microphone permission path on the tuner tab. The permission bar's button requests
 * RECORD_AUDIO with request code 200. A grant hides the bar, starts reading audio and restarts the
 * prompt countdown. A denial shows a popup that can open the app's details page in system
 * settings, and a later tap on the bar shows an alert dialog offering the same page.
 */
package com.telsanix.gitartune;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telsanix.gitartune.server.PayServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.concurrent.atomic.AtomicBoolean;

public class PermissionTest extends AppTestBase {
    private static final String[] RECORD = {Manifest.permission.RECORD_AUDIO};

    /**
     * Robolectric shows no system prompt, so this delivers the answer directly. idleFor(0) then
     * runs whatever the activity posted in response.
     */
    private void answer(int result) {
        // The system's prompt pauses the activity while it shows.
        controller.pause();
        // The request code 200 must match the one the activity requested with, as asserted in the
        // first test.
        activity.onRequestPermissionsResult(200, RECORD, new int[]{result});
        controller.resume();
        idleFor(0);
    }

    private void assertOpensAppSettings() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The page is addressed by a package URI built from the application id.
        assertEquals("package:com.telsanix.gitartune", intent.getDataString());
    }

    @Test
    public void grantingHidesTheBarStartsListeningAndRestartsTheCountdown() {
        AtomicBoolean listening = new AtomicBoolean();
        // The provider is asked for a source on every read, so the flag proves the tuner read the
        // microphone at least once. The source returns the full size without writing data, which
        // the tuner receives as silence.
        ShadowAudioRecord.setSourceProvider(record -> {
            listening.set(true);
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                    return size;
                }
            };
        });
        // The prompt is due after 10 seconds.
        PayServer.setPrice("2", "10");
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_tuner_permission_all).getVisibility());
        activity.findViewById(R.id.fragment_tuner_permission_start).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertArrayEquals(RECORD, request.requestedPermissions);

        // At 8 seconds nothing has shown yet. The grant then restarts the countdown, so 8 more
        // seconds still show nothing and the popup appears only 10 seconds after the grant.
        idleFor(8);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD);
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_tuner_permission_all).getVisibility());
        idleFor(8);
        assertNull(latestPopup());
        idleFor(2);
        assertTrue(latestPopup().isShowing());
        // Pausing stops the reading before the source is cleared, so later tests do not inherit
        // this provider.
        controller.pause();
        ShadowAudioRecord.clearSource();
        assertTrue(listening.get());
    }

    @Test
    public void denyingOffersTheSettingsAndLaterTapsShowTheDialog() {
        start();
        activity.findViewById(R.id.fragment_tuner_permission_start).performClick();
        // Clears the intents started so far, so assertOpensAppSettings sees only the one the popup
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        answer(PackageManager.PERMISSION_DENIED);
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        TextView confirm = popup.getContentView().findViewById(R.id.pop_permission_confirm);
        assertEquals("前往设置", confirm.getText().toString());
        confirm.performClick();
        assertFalse(popup.isShowing());
        assertOpensAppSettings();

        // A second denial shows the popup again. Cancelling it closes it without starting any
        // activity.
        answer(PackageManager.PERMISSION_DENIED);
        popup = latestPopup();
        popup.getContentView().findViewById(R.id.pop_permission_cancle).performClick();
        assertFalse(popup.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After the denials, a tap on the bar no longer requests the permission and shows this
        // dialog instead. Its positive button opens the same settings page.
        activity.findViewById(R.id.fragment_tuner_permission_start).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您需要开启调音权限才能调音", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertOpensAppSettings();
    }
}
