/*
 * Switches fullscreen through window flags. attach sets the layout flags unless bit 1 of flags is
 * set. hide and show toggle FLAG_FULLSCREEN only when bit 2 is set, but they always notify the
 * listener and record visibility.
 */
package jp.obvanex.sdk.android.ui.fullscreen;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Controller for devices below API level 11.
 * 
 * This hides and shows the StatusBar through window flags.
 */
public class LegacyFullscreenController extends FullscreenController {
	private boolean visible = true;
	
	protected LegacyFullscreenController(Activity activity, View view, int flags) {
		super(activity, view, flags);
	}

	@Override
	public void attach() {
		// Example: with flags=2 bit 1 is clear, so the window is laid out in screen with no
		// limits; with flags=3 this step is skipped.
		if ((flags & 1) == 0) {
			activity.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				
		}
	}

	@Override
	public void hide() {
		if ((flags & 2) != 0) {
			activity.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		listener.onVisibilityChanged(false);
		visible = false;
	}

	@Override
	public void show() {
		if ((flags & 2) != 0) {
			// A value of 0 under the FLAG_FULLSCREEN mask clears just that flag and leaves the
			// other window flags alone.
			activity.getWindow().setFlags(
					0,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		listener.onVisibilityChanged(true);
		visible = true;
	}

}
