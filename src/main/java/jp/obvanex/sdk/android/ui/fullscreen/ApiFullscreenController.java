package jp.obvanex.sdk.android.ui.fullscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Controller for devices with API level 11 and above.
 * 
 * This hides and shows the system UI through system UI visibility flags.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ApiFullscreenController extends LegacyFullscreenController {
	
	boolean visible = true;
	
	protected ApiFullscreenController(Activity activity, View view, int flags) {
		super(activity, view, flags);
		// Field initializers below run before this body, so hiddenFlags and extraFlags already
		// hold LOW_PROFILE here.
		if ((this.flags & 2) != 0)	{
			shownFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			hiddenFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		// Bit 4 controls the navigation bar. For example, flags=4 gives shownFlags
		// LAYOUT_HIDE_NAVIGATION and hiddenFlags
		// LOW_PROFILE|LAYOUT_HIDE_NAVIGATION|HIDE_NAVIGATION.
		if ((this.flags & 4) != 0) {
			shownFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			hiddenFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			extraFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
	}

	private View.OnSystemUiVisibilityChangeListener visibilityListener =
			new UiVisibilityListener(this);

	int shownFlags = 0;

	private int hiddenFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;

	int extraFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
	
	@Override
	public void attach() {
		// This replaces the window-flag attach, so bit 1 has no effect on API 11 and above.
		view.setOnSystemUiVisibilityChangeListener(visibilityListener);
	}

	@Override
	public void hide() {
		view.setSystemUiVisibility(hiddenFlags);
	}

	@Override
	public void show() {
		view.setSystemUiVisibility(shownFlags);
	}
}
