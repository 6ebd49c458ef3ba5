/* Stand-in for the ad-mediation SDK's log: hands on to android.util.Log. */
package com.jalreza.common;

public class Log {

    private static final String TAG = "VideoReward";

    public static void d(String message) {
        android.util.Log.d(TAG, message);
    }

    public static void d(Throwable t) {
        android.util.Log.d(TAG, String.valueOf(t), t);
    }

    public static void e(String message) {
        android.util.Log.e(TAG, message);
    }

    public static void e(Throwable t) {
        android.util.Log.e(TAG, String.valueOf(t), t);
    }
}
