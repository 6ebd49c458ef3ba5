/*
 * Treats the system UI as visible when the reported visibility has none of the controller's
 * extraFlags bits set.
 */
package jp.obvanex.sdk.android.ui.fullscreen;

import android.view.View;

/**
 * Passes the system's visibility changes on to the controller's listener. When the system brings
 * the bars back, the controller's shown flags are applied again.
 */
class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

	private final ApiFullscreenController controller;

	UiVisibilityListener(ApiFullscreenController controller) {
		this.controller = controller;
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		boolean wasVisible = controller.visible;
		// For example, with extraFlags 6, a visibility of 4 gives 4 & 6 = 4, which means hidden,
		// while 0 gives visible.
		controller.visible = (visibility & controller.extraFlags) == 0;
		if (controller.visible && !wasVisible) {
			controller.view.setSystemUiVisibility(controller.shownFlags);
		}
		// The listener is told on every callback, even when the visible flag did not change.
		controller.listener.onVisibilityChanged(controller.visible);
	}
}
