/*
 * Supplies a lazily created Google Analytics tracker for the application.
 */
package jp.co.dalrenex.atm;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class AnalyticsApplication extends Application {

	public enum TrackerName {
	    APP_TRACKER,
	    GLOBAL_TRACKER,
	    ECOMMERCE_TRACKER,
	}
	
	Tracker tracker;
    HashMap<TrackerName,Tracker> trackers = new HashMap<TrackerName, Tracker>();

	    @Override
	    public void onCreate() {
	        super.onCreate();
	    }

	    /**
	     * Synchronized so that concurrent first calls create only one tracker. The trackerId
	     * argument is not consulted, so every caller gets that same instance, built once from
	     * GoogleAnalytics.getInstance on first use.
	     */
	    synchronized public Tracker getTracker(TrackerName trackerId) {
	        if (tracker == null) {
	          GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
	          tracker = analytics.newTracker("UA-XXXXXXXX-X");
	          tracker.a(true);
	        }
	        return tracker;
	    }
}
