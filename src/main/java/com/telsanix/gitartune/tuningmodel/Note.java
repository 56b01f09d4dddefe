/*
 * An immutable note made of a letter, an octave and a sharp sign. Its toString text serves Sampler
 * as a grouping key and NoteUtil as a lookup key, so notes with equal parts give equal text.
 */
package com.telsanix.gitartune.tuningmodel;

public class Note {
    private final NoteName name;
    private final int octave;
    //"#" 或 ""
    private final String sign;

    public Note(NoteName name, int octave, String sign) {
        this.name = name;
        this.octave = octave;
        this.sign = sign;
    }

    public NoteName getName() {
        return name;
    }

    public int getOctave() {
        return octave;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Scientific pitch notation, such as "A2" or "C#4".
     */
    @Override
    public String toString() {
        return name.getScientific() + sign + octave;
    }
}
