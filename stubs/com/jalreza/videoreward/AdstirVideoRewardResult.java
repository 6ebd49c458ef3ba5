/* Stand-in for the ad-mediation SDK's result of a shown video. */
package com.jalreza.videoreward;

public class AdstirVideoRewardResult {

    public enum Status {
        SHOWN,
        SKIPPED
    }

    private Status status;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
