package com.telsanix.gitartune.tuningmodel;

import com.telsanix.gitartune.fragment.TunerFragment;
import com.telsanix.gitartune.tuning.NoteFrequencyCalculator;

public class PitchComparator {

    /**
     * The note of the current tuning closest to pitch (by ratio, so the border between two notes
     * is their geometric mean), with the deviation in Hz at the current reference pitch.
     */
    public static PitchDifference retrieveNote(float pitch) {
        NoteFrequencyCalculator calculator = new NoteFrequencyCalculator(TunerFragment.getReferencePitch());
        Note closest = null;
        double closestFrequency = 0;
        // On a tie the earlier note in the tuning keeps the place, since only a smaller distance
        // replaces it.
        double minDistance = Double.MAX_VALUE;
        for (Note note : TunerFragment.getCurrentTuning().getNotes()) {
            double frequency = calculator.getFrequency(note);
            // Log of the ratio, so A4 440 and A#4 466.16 split at about 452.9 Hz. With pitch 0 or
            // below no distance is finite and closest stays null.
            double distance = Math.abs(Math.log(pitch / frequency));
            if (distance < minDistance) {
                minDistance = distance;
                closest = note;
                closestFrequency = frequency;
            }
        }
        return new PitchDifference(closest, pitch - closestFrequency);
    }
}
