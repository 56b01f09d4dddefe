/*
 * Turns a Note into its frequency in equal temperament. It counts semitones from A4 and scales the
 * reference pitch by 2 raised to that count over 12.
 */
package com.telsanix.gitartune.tuning;

import com.telsanix.gitartune.tuningmodel.Note;

/**
 * Equal temperament, with A4 at the reference pitch.
 */
public class NoteFrequencyCalculator {
    private final float referencePitch;

    public NoteFrequencyCalculator(float referencePitch) {
        this.referencePitch = referencePitch;
    }

    public double getFrequency(Note note) {
        // For example, E2 at reference 440 gives (2-4)*12 + 4 + 0 - 9 = -29 semitones, so 440 *
        // 2^(-29/12) ≈ 82.41 Hz.
        int semitonesFromA4 = (note.getOctave() - 4) * 12 + note.getName().getSemitone()
                + ("#".equals(note.getSign()) ? 1 : 0) - 9;
        return referencePitch * Math.pow(2, semitonesFromA4 / 12.0);
    }
}
