/*
 * Callback that UiVisibilityListener invokes with the computed visible flag on every system UI
 * visibility change.
 */
package jp.obvanex.sdk.android.ui.fullscreen;

/**
 * Told when the system UI is shown or hidden.
 */
public interface FullscreenListener {

	void onVisibilityChanged(boolean visible);
}
