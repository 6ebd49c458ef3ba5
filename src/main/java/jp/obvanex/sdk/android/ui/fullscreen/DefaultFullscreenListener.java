/*
 * Accepts every visibility change and does nothing with it, so callers can notify a listener
 * without first checking for null.
 */
package jp.obvanex.sdk.android.ui.fullscreen;

/**
 * Listener used while none is set; it ignores every change.
 */
class DefaultFullscreenListener implements FullscreenListener {

	@Override
	public void onVisibilityChanged(boolean visible) {
	}
}
