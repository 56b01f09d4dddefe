/*
 * Tests the membership flow. The timed prompt asks the user to log in when no token is stored, and
 * to pay once one is. A dismissed prompt leaves a banner that blocks the tuner until that step is
 * done, and the mine tab reports the resulting state. The login token is read and written in
 * shared preferences under Constant.NETTOKEN. PayServer's paid flag decides whether a pay
 * confirmation makes the user a member.
 */
package com.telsanix.gitartune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telsanix.gitartune.constant.Constant;
import com.telsanix.gitartune.fragment.TunerFragment;
import com.telsanix.gitartune.server.PayServer;
import com.telsanix.gitartune.tuningmodel.PitchComparator;
import com.telsanix.gitartune.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MemberTest extends AppTestBase {

    /**
     * Returns the empty default when no token is stored, for example after a logout.
     */
    private static String token() {
        return SharedPreferencesUtils.getStringData(RuntimeEnvironment.getApplication(), Constant.NETTOKEN, "");
    }

    private static void storeToken(String token) {
        SharedPreferencesUtils.saveStringData(RuntimeEnvironment.getApplication(), Constant.NETTOKEN, token);
    }

    /** The popup showing now: "login" or the pay popup's price. */
    private String shownPopup() {
        // The two popups share a layout. The login popup hides pop_price and shows a fixed
        // message, while the pay popup shows the price, which is what this returns.
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        if (content.findViewById(R.id.pop_price).getVisibility() == View.GONE) {
            assertEquals("您好，需要微信一键登录\n请前往登录", ((TextView) content.findViewById(R.id.pop_content)).getText().toString());
            return "login";
        }
        return ((TextView) content.findViewById(R.id.pop_price_number)).getText().toString();
    }

    private void click(int popupButton) {
        latestPopup().getContentView().findViewById(popupButton).performClick();
    }

    private void assertBanner(String content, String button) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_second_open_all).getVisibility());
        assertEquals(content, text(R.id.activity_second_open_content).getText().toString());
        assertEquals(button, text(R.id.activity_second_open).getText().toString());
        assertTunerDraws(false);
    }

    private void assertUnlocked() {
        assertEquals(View.GONE, activity.findViewById(R.id.activity_second_open_all).getVisibility());
        assertTunerDraws(true);
    }

    private void assertTunerDraws(boolean draws) {
        // The frequency text is cleared first, so a non-empty text afterwards can only come from
        // this call.
        text(R.id.activity_main_fb).setText("");
        // A 110 Hz pitch is fed straight to the fragment, bypassing the microphone. The text fills
        // only when the tuner is not locked.
        fragment(TunerFragment.class).showPitchDifference(PitchComparator.retrieveNote(110));
        assertEquals(draws, text(R.id.activity_main_fb).length() > 0);
    }

    private String mineState() {
        // Switches to the mine tab before reading its state line.
        activity.findViewById(R.id.activity_second_mine_all).performClick();
        return text(R.id.fragment_mine_state).getText().toString();
    }

    @Test
    public void trialPopupAsksToLogInThenToPay() {
        PayServer.setPrice("6", "3");
        start();
        // With an interval of 3 seconds, nothing shows at 2 seconds and the login popup appears at
        // the third.
        idleFor(2);
        assertNull(latestPopup());
        idleFor(1);
        assertEquals("login", shownPopup());
        click(R.id.pop_cancle);
        assertBanner("您需要登录之后才能继续使用", "点击登录");

        // While no one is logged in, the banner button logs in and stores a token. This unlocks
        // the tuner and leads straight to the pay popup priced at 6.
        text(R.id.activity_second_open).performClick();
        assertTrue(token().length() > 0);
        assertUnlocked();
        assertEquals("6", shownPopup());
        // Confirming while PayServer reports unpaid leaves the user a non-member, so the banner
        // now asks for membership.
        click(R.id.pop_confirm);
        assertBanner("您需要开通会员后继续使用", "开通会员");

        // Once paying succeeds, the banner button makes the user a member and removes the banner.
        PayServer.setPaid(true);
        text(R.id.activity_second_open).performClick();
        assertTrue(Constant.isMember);
        assertUnlocked();
        assertEquals("已登录 · 会员", mineState());
    }

    @Test
    public void statusArrivingUnderTheLoginPopupKeepsThatPopupClosable() {
        PayServer.setPrice("6", "3");
        start();
        idleFor(3);
        PopupWindow login = latestPopup();
        // The member status arrives while the login popup is open. The test then checks that
        // cancel still closes that popup and that no other popup is left showing.
        activity.updateMember(false);
        login.getContentView().findViewById(R.id.pop_cancle).performClick();
        assertFalse(login.isShowing());
        assertFalse(latestPopup().isShowing());
    }

    @Test
    public void withATokenThePromptIsThePayPopupAndMembersGetNone() {
        // A token stored before start() makes the activity treat the user as logged in from the
        // first screen.
        storeToken(PayServer.login());
        PayServer.setPrice("6", "3");
        start();
        idleFor(3);
        assertEquals("6", shownPopup());
        click(R.id.pop_cancle);
        assertBanner("您需要开通会员后继续使用", "开通会员");
        assertEquals("已登录 · 未开通会员", mineState());
        activity.findViewById(R.id.fragment_mine_open).performClick();
        assertEquals("6", shownPopup());

        // Builds an account that has paid, then sets the paid flag back to false. From then on
        // only the stored membership can make this user a member.
        String member = PayServer.login();
        PayServer.setPaid(true);
        PayServer.pay(member);
        PayServer.setPaid(false);
        storeToken(member);
        start();
        // The pay popup from the previous activity is still the latest one, so it is dismissed. A
        // popup showing at the end can then only come from the new activity.
        latestPopup().dismiss();
        idleFor(3);
        assertEquals("已登录 · 会员", mineState());
        assertFalse(latestPopup().isShowing());
    }

    @Test
    public void logoutInSettingsForgetsTheLogin() {
        storeToken(PayServer.login());
        PayServer.setPrice("2", "3");
        start();
        activity.findViewById(R.id.fragment_truner_setting).performClick();
        // Robolectric records the started activity but does not run it, so SettingActivity is
        // built by hand below.
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class).setup();
        // The main activity is paused while settings is on top and resumed after it finishes, as
        // happens when returning to it.
        controller.pause();
        setting.get().findViewById(R.id.activity_setting_zx).performClick();
        assertTrue(setting.get().isFinishing());
        controller.resume();

        assertEquals("", token());
        assertEquals("未登录", mineState());
        activity.findViewById(R.id.fragment_mine_open).performClick();
        assertEquals("login", shownPopup());

        // A fresh launch without a token prompts for login again once the 3 seconds pass.
        start();
        idleFor(3);
        assertEquals("login", shownPopup());
    }
}
