/*
 * Tests what SecondActivity does on launch. It opens its pager on the tuner page, and each bottom
 * tab moves the pager and marks only its own icon and label. The timed prompt shows the price
 * given to PayServer, and back must be pressed twice to leave.
 */
package com.telsanix.gitartune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telsanix.gitartune.constant.Constant;
import com.telsanix.gitartune.server.PayServer;
import com.telsanix.gitartune.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    /**
     * Pages are 0 tools, 1 tuner and 2 mine. Exactly the given icon must be selected, and only the
     * given label visible while the other two are GONE.
     */
    private void assertTab(int page, int img, int txt) {
        ViewPager pager = activity.findViewById(R.id.activity_second_pager);
        assertEquals(page, pager.getCurrentItem());
        int[] imgs = {R.id.activity_second_tool_img, R.id.activity_second_tuner_img, R.id.activity_second_mine_img};
        int[] txts = {R.id.activity_second_tool_txt, R.id.activity_second_tuner_txt, R.id.activity_second_mine_txt};
        for (int i = 0; i < 3; i++) {
            assertEquals(imgs[i] == img, activity.findViewById(imgs[i]).isSelected());
            assertEquals(txts[i] == txt ? View.VISIBLE : View.GONE, activity.findViewById(txts[i]).getVisibility());
        }
    }

    @Test
    public void opensOnTheTunerTabAndAsksThePrice() {
        PayServer.setPrice("9", "5");
        start();
        // Only prints to the test output and does not affect the checks.
        System.out.println("Opened " + activity.getClass().getSimpleName() + " on page "
                + ((ViewPager) activity.findViewById(R.id.activity_second_pager)).getCurrentItem() + " (tuner)");
        assertTab(1, R.id.activity_second_tuner_img, R.id.activity_second_tuner_txt);
        // The interval given by the pay stand-in times the first prompt, which shows its price.
        SharedPreferencesUtils.saveStringData(activity, Constant.NETTOKEN, "token");
        idleFor(5);
        assertTrue(latestPopup().isShowing());
        assertEquals("9", ((TextView) latestPopup().getContentView().findViewById(R.id.pop_price_number)).getText().toString());
    }

    @Test
    public void bottomTabsMoveThePagerAndTheSelection() {
        start();
        activity.findViewById(R.id.activity_second_tool_all).performClick();
        assertTab(0, R.id.activity_second_tool_img, R.id.activity_second_tool_txt);
        activity.findViewById(R.id.activity_second_mine_all).performClick();
        assertTab(2, R.id.activity_second_mine_img, R.id.activity_second_mine_txt);
        activity.findViewById(R.id.activity_second_tuner_all).performClick();
        assertTab(1, R.id.activity_second_tuner_img, R.id.activity_second_tuner_txt);
    }

    @Test
    public void secondBackPressWithinTwoSecondsFinishes() {
        start();
        // The first press only shows the toast and keeps the activity.
        activity.onBackPressed();
        assertEquals("再次点击返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // No clock time passes between the two presses, so the second falls inside the two-second
        // window and finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
