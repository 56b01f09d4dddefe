/*
 * An immutable pair: the matched note and the measured offset from it.
 */
package com.telsanix.gitartune.tuningmodel;

public class PitchDifference {
    public final Note closest;
    //测得频率减去 closest 的标准频率，单位Hz
    public final double deviation;

    public PitchDifference(Note closest, double deviation) {
        this.closest = closest;
        this.deviation = deviation;
    }
}
