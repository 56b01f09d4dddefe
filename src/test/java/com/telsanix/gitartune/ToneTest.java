/*
 * Tests the tuner page's string buttons and the instrument choice made on the tools tab. Pressing
 * a guitar string plays its raw tone through the TunerFragment's SoundPool, selects only that
 * button, turns the auto switch off and sets Constant.jtType and Constant.AUTOTXT. Turning auto
 * back on clears them. The tools list decides which button groups and which picture the tuner
 * shows, and a new activity opens with the last choice.
 */
package com.telsanix.gitartune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.telsanix.gitartune.constant.Constant;
import com.telsanix.gitartune.fragment.TunerFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

public class ToneTest extends AppTestBase {
    /**
     * GUITAR, GUITAR_TONES and GUITAR_NAMES are parallel by index. The test expects jtType to be
     * index plus one, so D3 is 1 and E4 is 6.
     */
    private static final int[] GUITAR = {R.id.activity_main_left_d, R.id.activity_main_left_a, R.id.activity_main_left_e,
            R.id.activity_main_right_g, R.id.activity_main_right_b, R.id.activity_main_right_e};
    private static final int[] GUITAR_TONES = {R.raw.d3, R.raw.a2, R.raw.e2, R.raw.g3, R.raw.b3, R.raw.e4};
    private static final String[] GUITAR_NAMES = {"D3", "A2", "E2", "G3", "B3", "E4"};
    /**
     * Parallel with OTHER_TONES: four bass strings, then four ukulele strings.
     */
    private static final int[] OTHERS = {R.id.activity_main_bass_left_g, R.id.activity_main_bass_left_d, R.id.activity_main_bass_left_a,
            R.id.activity_main_bass_left_e, R.id.activity_main_ykll_left_c, R.id.activity_main_ykll_left_g,
            R.id.activity_main_ykll_right_a, R.id.activity_main_ykll_right_e};
    private static final int[] OTHER_TONES = {R.raw.bass_g, R.raw.bass_d, R.raw.bass_a, R.raw.bass_e,
            R.raw.uc5, R.raw.ug5, R.raw.ua5, R.raw.ue5};
    /**
     * Every group that assertInstrument checks. A group missing here would never have its
     * visibility tested.
     */
    private static final int[] GROUPS = {R.id.activity_main_left_all, R.id.activity_main_right_all,
            R.id.activity_main_ykll_left_all, R.id.activity_main_ykll_right_all, R.id.activity_main_bass_left_all};

    /**
     * Reads the fragment's private SoundPool by reflection, so renaming that field makes this
     * throw NoSuchFieldException. The shadow remembers which resources were played.
     */
    private ShadowSoundPool soundPool() throws ReflectiveOperationException {
        Field field = TunerFragment.class.getDeclaredField("mSoundPool");
        field.setAccessible(true);
        return shadowOf((SoundPool) field.get(fragment(TunerFragment.class)));
    }

    @Test
    public void stringButtonsPlayTheirToneAndSwitchToManual() throws ReflectiveOperationException {
        start();
        Switch auto = activity.findViewById(R.id.activity_main_auto);
        for (int i = 0; i < GUITAR.length; i++) {
            // Clears the played list, so the check after the click sees only that click's tone.
            soundPool().clearPlayed();
            activity.findViewById(GUITAR[i]).performClick();
            assertTrue(soundPool().wasResourcePlayed(GUITAR_TONES[i]));
            for (int button : GUITAR) {
                assertEquals(button == GUITAR[i], activity.findViewById(button).isSelected());
            }
            assertFalse(auto.isChecked());
            assertEquals("手动", text(R.id.activity_main_auto_txt).getText().toString());
            assertEquals(i + 1, Constant.jtType);
            assertEquals(GUITAR_NAMES[i], Constant.AUTOTXT);
        }

        // Turning the switch on, rather than clicking a button, returns to auto. This sets jtType
        // back to -1 and clears every selection.
        auto.setChecked(true);
        assertEquals("自动", text(R.id.activity_main_auto_txt).getText().toString());
        assertEquals(-1, Constant.jtType);
        for (int button : GUITAR) {
            assertFalse(activity.findViewById(button).isSelected());
        }

        // These buttons sit in hidden groups while the guitar is chosen, but performClick still
        // fires them. They play their tones without leaving auto mode or setting jtType.
        for (int i = 0; i < OTHERS.length; i++) {
            soundPool().clearPlayed();
            activity.findViewById(OTHERS[i]).performClick();
            assertTrue(soundPool().wasResourcePlayed(OTHER_TONES[i]));
        }
        assertTrue(auto.isChecked());
        assertEquals(-1, Constant.jtType);
    }

    /**
     * Goes to the tools tab, clicks the list row whose text equals the name, and returns to the
     * tuner tab. An unknown name clicks nothing and fails only at the later assertion.
     */
    private void choose(String instrument) {
        activity.findViewById(R.id.activity_second_tool_all).performClick();
        LinearLayout list = activity.findViewById(R.id.fragment_tools_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals(instrument)) {
                list.getChildAt(i).performClick();
            }
        }
        activity.findViewById(R.id.activity_second_tuner_all).performClick();
    }

    /**
     * The picture is matched by the resource id its drawable was created from. A group must be
     * VISIBLE exactly when it is listed, so an empty list means every group is GONE.
     */
    private void assertInstrument(int picture, int... shownGroups) {
        ImageView bottom = activity.findViewById(R.id.activity_main_bottom);
        assertEquals(picture, shadowOf(bottom.getDrawable()).getCreatedFromResId());
        for (int group : GROUPS) {
            boolean shown = false;
            for (int id : shownGroups) {
                shown |= id == group;
            }
            assertEquals(shown ? View.VISIBLE : View.GONE, activity.findViewById(group).getVisibility());
        }
    }

    @Test
    public void toolsChoiceSetsTheButtonsAndPictureAndIsKept() {
        start();
        assertInstrument(R.mipmap.liuxuan2, R.id.activity_main_left_all, R.id.activity_main_right_all);
        // A manual string is selected before switching instruments. The check below shows the
        // switch back on auto afterwards.
        activity.findViewById(R.id.activity_main_left_d).performClick();
        choose("尤克里里");
        assertInstrument(R.mipmap.ykll, R.id.activity_main_ykll_left_all, R.id.activity_main_ykll_right_all);
        assertTrue(((Switch) activity.findViewById(R.id.activity_main_auto)).isChecked());
        choose("贝斯");
        assertInstrument(R.mipmap.bs, R.id.activity_main_bass_left_all);
        choose("特殊调弦");
        assertInstrument(R.mipmap.tstx);
        choose("其他乐器");
        assertInstrument(R.mipmap.qtyq);

        // A new activity still shows the last choice, other instruments, until the guitar is
        // chosen again.
        start();
        assertInstrument(R.mipmap.qtyq);
        choose("吉他");
        assertInstrument(R.mipmap.liuxuan2, R.id.activity_main_left_all, R.id.activity_main_right_all);
    }
}
