/* Stand-in for the ad-mediation SDK's manifest check: asks the PackageManager. */
package com.jalreza.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndroidManifest {

    /** Whether the app's manifest declares every one of these activities. */
    public static boolean hasActivities(Context context, String... names) {
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            List<String> declared = new ArrayList<String>();
            for (ActivityInfo activity : activities == null ? new ActivityInfo[0] : activities) {
                declared.add(activity.name);
            }
            return declared.containsAll(Arrays.asList(names));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
