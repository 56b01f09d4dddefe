package com.telsanix.gitartune.interfaces;

import com.telsanix.gitartune.tuningmodel.PitchDifference;

import java.util.HashMap;

/**
 * With type 2 TunerView passes the screen's middle, row 0, an empty name and null.
 */
public interface TunerLisenter {
    /**
     * type 0: in tune, 1: out of tune, 2: no pitch yet.
     */
    void updatePosition(int xPos, int yPos, int type, String name, PitchDifference pitchDifference);

    void updateMap(HashMap<Float, String> map);

    void updateName(String name);
}
