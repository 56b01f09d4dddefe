/*
 * Supplies the one tuning the app matches against. The tuning is built once when the class loads
 * and is returned for every position argument, which is ignored.
 */
package com.telsanix.gitartune.tuningmodel;

import java.util.ArrayList;
import java.util.List;

public class TuningMapper {
    private static final Tuning CHROMATIC = chromatic();

    /**
     * Position 0, the only tuning, is chromatic: all twelve notes from C0 to B8.
     */
    public static Tuning getTuningFromPosition(int position) {
        return CHROMATIC;
    }

    private static Tuning chromatic() {
        List<Note> notes = new ArrayList<>();
        // Nine octaves of seven letters, with a sharp added to each letter except E and B, give 9
        // * 12 = 108 notes in ascending pitch order.
        for (int octave = 0; octave <= 8; octave++) {
            for (NoteName name : NoteName.values()) {
                notes.add(new Note(name, octave, ""));
                if (name != NoteName.E && name != NoteName.B) {
                    notes.add(new Note(name, octave, "#"));
                }
            }
        }
        return new Tuning(notes);
    }
}
