/*
 * Defines the contract for hiding and showing system UI and chooses an implementation by platform
 * level. create returns ApiFullscreenController from Honeycomb (API 11) up and
 * LegacyFullscreenController below it. The flags bit mask is stored for subclasses to read, and
 * the listener field is never left null.
 */
package jp.obvanex.sdk.android.ui.fullscreen;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Abstract controller for hiding and showing the system UI.
 */
public abstract class FullscreenController {

	protected Activity activity;
	protected View view;
	protected int flags;
	
	/** @see {@link #setListener(FullscreenListener)}. */
	protected FullscreenListener listener = defaultListener;
	
	protected FullscreenController(Activity activity, View view, int flags) {
		this.activity = activity;
		this.view = view;
		this.flags =  flags;
	}
	
	public static FullscreenController create(Activity activity, View view, int flags) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? new ApiFullscreenController(activity, view, flags)
				: new LegacyFullscreenController(activity, view, flags);
	}

	/** Attach the controller to the activity's window or view. */
	public abstract void attach();

	public abstract void hide();
	
	public abstract void show();
	
	/**
	 * A static field is set when the class loads, before any instance exists, so the listener
	 * field initializer above already sees this default.
	 */
	private static FullscreenListener defaultListener = new DefaultFullscreenListener();
	public void setListener(FullscreenListener listener) {
		// Null restores the shared default, so subclasses can call listener without a null check.
		this.listener = listener != null ? listener : defaultListener;
	}
	
}
