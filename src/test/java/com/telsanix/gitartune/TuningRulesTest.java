/*
 * Checks the note arithmetic the tuner relies on. PitchComparator maps a frequency to the closest
 * equal-tempered note and its deviation in hertz, using the reference pitch saved in
 * TunerFragment's preferences. Sampler reduces a batch of such results to one, and TuneYinUtils
 * builds the row of five note names centred on a note.
 */
package com.telsanix.gitartune;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.telsanix.gitartune.fragment.TunerFragment;
import com.telsanix.gitartune.tuningmodel.PitchComparator;
import com.telsanix.gitartune.tuningmodel.PitchDifference;
import com.telsanix.gitartune.tuningmodel.Sampler;
import com.telsanix.gitartune.utils.TuneYinUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class TuningRulesTest extends AppTestBase {

    @Test
    public void closestNoteAndDeviationAtTheSavedReferencePitch() {
        // commit() writes synchronously, so the reference of 440 is stored before start() builds
        // the tuner.
        RuntimeEnvironment.getApplication().getSharedPreferences(TunerFragment.PREFS_FILE, Context.MODE_PRIVATE)
                .edit().putInt(TunerFragment.REFERENCE_PITCH, 440).commit();
        start();
        PitchDifference a4 = PitchComparator.retrieveNote(445);
        assertEquals("A4", a4.closest.toString());
        // 445 minus 440 gives 5 Hz sharp.
        assertEquals(5.0, a4.deviation, 0.01);
        // The border between A4 and A#4 (466.16 Hz) lies at their geometric mean, 452.9 Hz.
        assertEquals("A4", PitchComparator.retrieveNote(452.5f).closest.toString());
        PitchDifference aSharp4 = PitchComparator.retrieveNote(453.5f);
        assertEquals("A#4", aSharp4.closest.toString());
        // Above the border the note is A#4 and the deviation is negative: 453.5 minus 466.16 is
        // about -12.66.
        assertEquals(453.5 - 466.16, aSharp4.deviation, 0.01);
        assertEquals("A1", PitchComparator.retrieveNote(55).closest.toString());
    }

    @Test
    public void batchIsTheMostFrequentNoteWithTheMeanOfItsDeviations() {
        start();
        // 111, 112 and 113 are closest to A2, while 117 is closest to A#2, about 116.8. A2 wins
        // three to one, and its deviations of 0.75, 1.75 and 2.75 average 1.75.
        PitchDifference average = Sampler.calculateAverageDifference(Arrays.asList(
                PitchComparator.retrieveNote(111), PitchComparator.retrieveNote(117),
                PitchComparator.retrieveNote(112), PitchComparator.retrieveNote(113)));
        assertEquals("A2", average.closest.toString());
        // At the default reference of 441, A2 is 110.25 Hz.
        assertEquals(112 - 110.25, average.deviation, 0.01);
    }

    @Test
    public void noteRowIsCentredAndWrapsAroundBAndC() {
        // getYin is static and needs no activity. Its rows wrap from B to C, so B is centred
        // between A and C#.
        assertArrayEquals(new String[]{"G", "G#", "A", "A#", "B"}, TuneYinUtils.getYin("A"));
        assertArrayEquals(new String[]{"A", "A#", "B", "C", "C#"}, TuneYinUtils.getYin("B"));
        assertArrayEquals(new String[]{"A#", "B", "C", "C#", "D"}, TuneYinUtils.getYin("C"));
    }
}
