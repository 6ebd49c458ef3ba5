/*
 * Checks under Robolectric that FullscreenController.create picks a controller whose hide and show
 * set the decor view's system UI flags, that system visibility changes reach the listener until it
 * is cleared, and that LegacyFullscreenController works through window flags instead. JUnit builds
 * a new instance for each test, so activity, view and changes start fresh every time.
 */
package jp.obvanex.sdk.android.ui.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** FullscreenController hides and shows the system UI by its flags. */
@RunWith(RobolectricTestRunner.class)
public class FullscreenControllerTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final View view = activity.getWindow().getDecorView();
	private final List<Boolean> changes = new ArrayList<Boolean>();
	private final FullscreenListener listener = new FullscreenListener() {
		@Override
		public void onVisibilityChanged(boolean visible) {
			changes.add(visible);
		}
	};

	@Test
	public void systemUiFlagsFollowTheControllerFlags() {
		FullscreenController controller = FullscreenController.create(activity, view, 4);
		assertTrue(controller instanceof ApiFullscreenController);
		controller.attach();
		controller.hide();
		// With 4, hide adds LAYOUT_HIDE_NAVIGATION and HIDE_NAVIGATION to LOW_PROFILE.
		assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, view.getSystemUiVisibility());
		controller.show();
		// show clears the hiding flags but keeps the layout flag, so the layout does not jump when
		// the bars return.
		assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION, view.getSystemUiVisibility());

		// With 0, hide sets LOW_PROFILE alone, and no attach is needed first.
		FullscreenController plain = FullscreenController.create(activity, view, 0);
		plain.hide();
		assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, view.getSystemUiVisibility());
	}

	@Test
	public void systemVisibilityChangesReachTheListener() {
		FullscreenController controller = FullscreenController.create(activity, view, 2);
		controller.setListener(listener);
		controller.attach();
		controller.hide();

		// A state with FULLSCREEN reports false, and 0 reports true; after 0 the view keeps only
		// LAYOUT_FULLSCREEN.
		view.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN);
		view.dispatchSystemUiVisibilityChanged(0);
		assertEquals(List.of(false, true), changes);
		assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, view.getSystemUiVisibility());

		controller.setListener(null);
		// With the listener cleared, this change adds nothing, so the list stays at two.
		view.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		assertEquals(2, changes.size());
	}

	@Test
	public void legacyControllerUsesWindowFlags() {
		LegacyFullscreenController controller = new LegacyFullscreenController(activity, view, 2);
		controller.setListener(listener);
		controller.attach();
		int layout = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		// attach alone sets both layout flags, before any hide.
		assertEquals(layout, activity.getWindow().getAttributes().flags & layout);

		controller.hide();
		assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		controller.show();
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The legacy controller reports its own hide and show, false then true, with no system
		// dispatch.
		assertEquals(List.of(false, true), changes);
	}
}
