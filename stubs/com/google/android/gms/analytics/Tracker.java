/*
 * Stand-in for Google Play services analytics' Tracker: keeps the switch that the app sets when it
 * makes the tracker, and sends nothing.
 */
package com.google.android.gms.analytics;

public class Tracker {

    private boolean enabled;

    /** The switch that the app turns on when it makes the tracker. */
    public void a(boolean enabled) {
        this.enabled = enabled;
    }
}
