/*
 * Tells whether a sample's closest note is an open guitar string by comparing its toString text. A
 * sharp or another octave never matches.
 */
package com.telsanix.gitartune.utils;

import com.telsanix.gitartune.tuningmodel.PitchDifference;

import java.util.Arrays;
import java.util.List;

public class NoteUtil {
    //吉他六根空弦
    private static final List<String> GUITAR_STRINGS = Arrays.asList("E2", "A2", "D3", "G3", "B3", "E4");

    public static boolean isContans(PitchDifference pitchDifference) {
        return GUITAR_STRINGS.contains(pitchDifference.closest.toString());
    }
}
