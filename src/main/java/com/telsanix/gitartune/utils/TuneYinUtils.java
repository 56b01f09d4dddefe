package com.telsanix.gitartune.utils;

import java.util.Arrays;
import java.util.List;

public class TuneYinUtils {
    private static final List<String> NAMES = Arrays.asList("C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B");

    /**
     * Five chromatic names centred on name, wrapping from B to C: "A" gives G, G#, A, A#, B.
     */
    public static String[] getYin(String name) {
        int index = NAMES.indexOf(name);
        String[] yins = new String[5];
        for (int i = 0; i < 5; i++) {
            // +12 keeps the index non-negative, as Java's % keeps the sign: "C" starts at A#. A
            // name not in NAMES (index -1) is treated as B.
            yins[i] = NAMES.get((index + i - 2 + 12) % 12);
        }
        return yins;
    }
}
