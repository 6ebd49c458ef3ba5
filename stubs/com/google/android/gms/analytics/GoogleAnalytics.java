/*
 * Stand-in for Google Play services analytics, a service. It makes trackers and sends nothing.
 * The served library's Tracker has no member a, the short name the app calls, and which of its
 * switches a stands for can't be told from the call.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        // trackingId is ignored, and nothing is ever sent.
        return new Tracker();
    }
}
