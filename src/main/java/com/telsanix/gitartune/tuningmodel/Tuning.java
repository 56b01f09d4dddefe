/*
 * Wraps the list of notes that pitches are matched against, stored as given without a copy.
 */
package com.telsanix.gitartune.tuningmodel;

import java.util.List;

public class Tuning {
    private final List<Note> notes;

    public Tuning(List<Note> notes) {
        this.notes = notes;
    }

    public List<Note> getNotes() {
        return notes;
    }
}
