/* Stand-in for the ad-mediation SDK's spot: its number and its network parameters. */
package com.jalreza.videoreward;

public class AdstirVideoRewardSpot {

    private final int spot;
    private final AdstirVideoRewardParam param;

    public AdstirVideoRewardSpot(int spot, AdstirVideoRewardParam param) {
        this.spot = spot;
        this.param = param;
    }

    public int getSpot() {
        return spot;
    }

    public AdstirVideoRewardParam getParam() {
        return param;
    }
}
