/*
 * Exercises billing set-up both through AppActivity and directly through IabHelper. serve
 * registers a resolve entry and a binder for the billing intent, so the helper's service lookup
 * succeeds and bindService connects to the given service. Without serve no service resolves, which
 * gives the unavailable path. mInventory is static, so it is cleared before each test to keep an
 * earlier test's inventory out.
 */
package jp.co.dalrenex.atm.InAppPurchase.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.StandInBillingService;

import jp.co.dalrenex.atm.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AppActivity sets up billing; owned items reach an Inventory. */
@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void forgetInventory() {
		AppActivity.mInventory = null;
	}

	/** Android answers the billing intent with this service. */
	private void serve(IBinder service) {
		// The action and package must match the helper's intent exactly, or Robolectric neither
		// resolves nor binds it.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = "InAppBillingService";
		// The resolve entry makes the service lookup non-empty. The binding registered next makes
		// bindService connect to the given binder.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), service);
	}

	@Test
	public void ownedItemsReachTheInventoryAndABroadcastRefreshesIt() {
		StandInBillingService store = new StandInBillingService();
		serve(store);
		Robolectric.buildActivity(AppActivity.class).setup();
		// The connection callback is delivered through the main looper, so set-up and the first
		// query run here.
		shadowOf(Looper.getMainLooper()).idle();
		// The first query finds no owned items.
		assertFalse(AppActivity.mInventory.hasPurchase("gem_100"));

		store.giveOwnedItem("gem_100");
		// The receiver AppActivity registered calls receivedBroadcast, which queries again and
		// replaces mInventory.
		app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
		shadowOf(Looper.getMainLooper()).idle();

		Inventory inventory = AppActivity.mInventory;
		assertTrue(inventory.hasPurchase("gem_100"));
		assertEquals("gem_100", inventory.getPurchase("gem_100").getSku());
		// Details exist only because the SKU is owned, since queryInventory asks for details of
		// owned SKUs only.
		assertEquals("gem_100", inventory.getSkuDetails("gem_100").getSku());
	}

	@Test
	public void noServiceIsBillingUnavailable() {
		Robolectric.buildActivity(AppActivity.class).setup();
		// Set-up failed synchronously, so no receiver was registered and no query ran, and the
		// inventory stays null.
		assertNull(AppActivity.mInventory);

		IabResult[] result = new IabResult[1];
		// The failure is reported inside startSetup, so result[0] is already set on the next line.
		new IabHelper(app).startSetup(r -> result[0] = r);
		assertEquals(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, result[0].getResponse());
	}

	@Test
	public void errorResponseCodeIsAnIabException() {
		serve(new StandInBillingService() {
			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
				Bundle bundle = new Bundle();
				// Response code 6 is passed through unchanged as the IabException's response.
				bundle.putInt("RESPONSE_CODE", 6);
				return bundle;
			}
		});
		IabHelper helper = new IabHelper(app);
		// Set-up itself succeeds; only getPurchases reports the error.
		helper.startSetup(r -> assertTrue(r.isSuccess()));
		shadowOf(Looper.getMainLooper()).idle();
		try {
			helper.queryInventory();
			fail();
		} catch (IabException e) {
			assertEquals(6, e.getResult().getResponse());
		}
	}
}
