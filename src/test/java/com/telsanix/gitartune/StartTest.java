package com.telsanix.gitartune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void opensOnTheTunerTab() {
        ActivityController<SecondActivity> controller = Robolectric.buildActivity(SecondActivity.class).setup();
        SecondActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.activity_second_pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.activity_second_tuner_img).isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_second_tuner_txt).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_second_tool_txt).getVisibility());
    }
}
