/*
 * Gives each app test a common Robolectric harness. Before every test it resets the shared static
 * flags in Constant and PayServer's paid flag and price, so no test sees state left by another.
 * Tests call start() to run SecondActivity through its whole launch lifecycle, then use the
 * helpers to find fragments and views, read the latest popup and advance the main looper's clock.
 * After every test the running activity is paused, stopped and destroyed.
 */
package com.telsanix.gitartune;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telsanix.gitartune.constant.Constant;
import com.telsanix.gitartune.server.PayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts SecondActivity as the launcher does, with the app-wide statics and the pay stand-in back
 * at their defaults.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<SecondActivity> controller;
    protected SecondActivity activity;

    @Before
    public void resetState() {
        Constant.isMember = false;
        Constant.isZx = false;
        Constant.isShowQq = true;
        Constant.jtType = -1;
        Constant.AUTOTXT = "";
        PayServer.setPaid(false);
        // The tests treat the second value as the number of seconds before the first prompt. At
        // 120 the prompt stays out of tests that idle only a few seconds.
        PayServer.setPrice("2", "120");
    }

    @After
    public void closeActivity() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    protected SecondActivity start() {
        // Lets a test call start() twice: the earlier activity is torn down before the next one is
        // built.
        closeActivity();
        controller = Robolectric.buildActivity(SecondActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    protected <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // A missing fragment fails the test here instead of returning null.
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected TextView text(int id) {
        return activity.findViewById(id);
    }

    protected static PopupWindow latestPopup() {
        // This is null until some popup has been shown in the application. It can also be a popup
        // left over from an activity that start() has already destroyed.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
