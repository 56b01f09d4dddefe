/*
 * Reduces a batch of pitch samples to one result. It groups the samples by their note's text and
 * averages the deviation of the largest group.
 */
package com.telsanix.gitartune.tuningmodel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Sampler {

    /**
     * The note met most often in the batch (the first one met on a tie), with the mean deviation of
     * its samples.
     */
    public static PitchDifference calculateAverageDifference(List<PitchDifference> samples) {
        // LinkedHashMap keeps the groups in the order they were first seen. Because the comparison
        // below is a strict greater-than, the earliest group wins a tie.
        Map<String, List<PitchDifference>> byNote = new LinkedHashMap<>();
        for (PitchDifference sample : samples) {
            List<PitchDifference> group = byNote.get(sample.closest.toString());
            if (group == null) {
                group = new ArrayList<>();
                byNote.put(sample.closest.toString(), group);
            }
            group.add(sample);
        }
        // An empty samples list leaves most null, and the loop below then throws. Callers must
        // pass at least one sample.
        List<PitchDifference> most = null;
        for (List<PitchDifference> group : byNote.values()) {
            if (most == null || group.size() > most.size()) {
                most = group;
            }
        }
        double sum = 0;
        for (PitchDifference sample : most) {
            sum += sample.deviation;
        }
        // For example, A2 +1.0, A2 +3.0 and B2 -2.0 give note A2 with deviation (1.0 + 3.0) / 2 =
        // 2.0.
        return new PitchDifference(most.get(0).closest, sum / most.size());
    }
}
