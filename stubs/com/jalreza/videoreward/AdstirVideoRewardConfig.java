/* Stand-in for the ad-mediation SDK's config: one ad network's class name and its spots. */
package com.jalreza.videoreward;

import java.util.ArrayList;

public class AdstirVideoRewardConfig {

    private final String className;
    private final ArrayList spots;

    public AdstirVideoRewardConfig(String className, ArrayList spots) {
        this.className = className;
        this.spots = spots;
    }

    public String getClassName() {
        return className;
    }

    public ArrayList getSpots() {
        return spots;
    }
}
