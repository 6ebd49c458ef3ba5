/*
 * Hosts the game. On creation it stores itself and the saved state in static fields, hides the
 * system bars and starts billing set-up; when set-up succeeds, the callback registers for
 * purchase-change broadcasts and fills the static inventory. The static instance and indicator
 * fields let code with no Activity reference show toasts and progress dialogs. Billing objects
 * live from onCreate to onDestroy, and onDestroy unregisters the receiver before it disposes the
 * helper.
 */
package jp.co.dalrenex.atm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;

import jp.co.dalrenex.atm.InAppPurchase.util.IabBroadcastReceiver;
import jp.co.dalrenex.atm.InAppPurchase.util.IabException;
import jp.co.dalrenex.atm.InAppPurchase.util.IabHelper;
import jp.co.dalrenex.atm.InAppPurchase.util.IabResult;
import jp.co.dalrenex.atm.InAppPurchase.util.Inventory;
import jp.obvanex.sdk.android.ui.fullscreen.FullscreenController;

/**
 * The game's activity, started from the launcher.
 */
public class AppActivity extends Activity implements IabBroadcastReceiver.IabBroadcastListener {

	/** The state this activity was last created with; FacebookShare restores its session from it. */
	public static Bundle mSavedInstanceState;
	/** Set while a Facebook log-in started by a share is under way, so that it goes on to post. */
	public static boolean mShareConFirst;

	/** Owned items and their details, as last queried from the billing service; the game reads them here. */
	public static Inventory mInventory;

	/**
	 * The most recently created activity. showToast posts through it, so an activity must have
	 * been created before showToast is called.
	 */
	private static AppActivity instance;
	/**
	 * Only one progress dialog is tracked at a time. The field is static because the static
	 * onHideIndicator must reach it.
	 */
	private static ProgressDialog indicator;

	Tracker tracker;
	FullscreenController fullscreenController;
	IabHelper iabHelper;
	IabBroadcastReceiver iabBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		mSavedInstanceState = savedInstanceState;

		tracker = ((AnalyticsApplication) getApplication()).getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);

		// 2 | 4: status bar and navigation bar hidden
		fullscreenController = FullscreenController.create(this, getWindow().getDecorView(), 6);
		fullscreenController.attach();
		fullscreenController.hide();

		iabHelper = new IabHelper(this);
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				// When set-up fails, no receiver is registered and no query runs, so mInventory
				// keeps its earlier value, which is null on a first launch.
				if (!result.isSuccess()) {
					Log.w(AppActivity.class.getSimpleName(), result.getMessage());
					return;
				}
				iabBroadcastReceiver = new IabBroadcastReceiver(AppActivity.this);
				// The receiver is registered only after a successful set-up, so a broadcast never
				// starts a query before the service is bound.
				registerReceiver(iabBroadcastReceiver, new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED"));
				// Query once right away; otherwise mInventory would stay unset until the first
				// purchase change.
				receivedBroadcast();
			}
		});
	}

	/** Purchases changed (or set-up just ended): query the owned items again. */
	@Override
	public void receivedBroadcast() {
		try {
			mInventory = iabHelper.queryInventory();
		} catch (IabException e) {
			Log.w(AppActivity.class.getSimpleName(), e.getMessage());
		}
	}

	@Override
	protected void onDestroy() {
		// The field is null when set-up failed or never finished. Unregistering a receiver that
		// was never registered throws, so the check is needed.
		if (iabBroadcastReceiver != null) {
			unregisterReceiver(iabBroadcastReceiver);
			iabBroadcastReceiver = null;
		}
		// dispose skips unbinding when no connection was ever bound, so it can run after a failed
		// set-up.
		iabHelper.dispose();
		super.onDestroy();
	}

	public void onShowIndicator(String message) {
		// Any earlier dialog is dismissed first, so only the newest one is tracked. Passing
		// cancelable false means the back key does not close it.
		onHideIndicator();
		indicator = ProgressDialog.show(this, null, message, true, false);
	}

	public static void onHideIndicator() {
		if (indicator != null) {
			indicator.dismiss();
			indicator = null;
		}
	}

	/** A share went through; the game engine, which is not part of this code, would be told here. */
	public static void onShareApp() {
		Log.d(AppActivity.class.getSimpleName(), "onShareApp");
	}

	public static void showToast(final String message) {
		// Toasts must be created on the UI thread, so callers on other threads can still use this
		// method.
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(instance, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
