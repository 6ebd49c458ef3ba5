/*
 * Checks the launch wiring: the package's launcher intent names AppActivity, and starting that
 * activity leaves the tracker set and the decor view's system UI flags hidden.
 */
package jp.co.dalrenex.atm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Android starts the application, then AppActivity from the launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherIntentStartsAppActivity() {
		AnalyticsApplication app = (AnalyticsApplication) RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		AppActivity activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();

		assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
		// assertSame passes only if the application hands back this same tracker object for
		// ECOMMERCE_TRACKER.
		assertSame(activity.tracker, app.getTracker(AnalyticsApplication.TrackerName.ECOMMERCE_TRACKER));
		// These are the flags the decor view carries once the activity's set-up has hidden the
		// bars, listed here by name.
		int hidden = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
		assertEquals(hidden, activity.getWindow().getDecorView().getSystemUiVisibility());
	}
}
