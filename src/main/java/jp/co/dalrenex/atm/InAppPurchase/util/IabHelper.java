/*
 * Binds the Play billing service, checks that billing API version 3 supports in-app items, and
 * then lets callers read owned items and their details into an Inventory. startSetup must come
 * first, because queryInventory uses the service field that onServiceConnected fills; dispose
 * unbinds it again. The set-up result reaches the listener synchronously when no service resolves
 * or binding fails, and otherwise later from the connection callback. A service response code that
 * is not OK becomes an IabException carrying that code, while remote and JSON failures map to the
 * negative helper codes.
 */
package jp.co.dalrenex.atm.InAppPurchase.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Play の課金サービスに接続し、購入済み商品とその商品情報を Inventory に取得する。
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * Negative codes belong to this helper and stay apart from the non-negative response codes the
     * service returns.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final String ITEM_TYPE_INAPP = "inapp";

    /** Told once set-up has ended, with whether billing can be used. */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    Context context;
    IInAppBillingService service;
    ServiceConnection serviceConnection;

    public IabHelper(Context context) {
        // The application context is kept, so the binding is tied to the application rather than
        // to the calling activity.
        this.context = context.getApplicationContext();
    }

    /** Binds the billing service; where no service answers, ends with BILLING_UNAVAILABLE. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                int response;
                try {
                    // The first argument is the billing API version, 3, and every call below
                    // passes the same version.
                    response = service.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    // A remote failure is reported to the listener as a failed result instead of
                    // being thrown.
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                listener.onIabSetupFinished(new IabResult(response,
                        response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Error checking for billing v3 support."));
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // When no service answers the intent, set-up fails straight away without trying to bind. A
        // false return from bindService leads to the same result.
        if (context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                || !context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            // Cleared so that dispose does not unbind a connection that was never bound.
            serviceConnection = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /** 購入済み商品と、その商品情報を取得する。 */
    public Inventory queryInventory() throws IabException {
        Inventory inventory = new Inventory();
        String packageName = context.getPackageName();
        try {
            Bundle owned = checked(service.getPurchases(3, packageName, ITEM_TYPE_INAPP, null),
                    "Error refreshing inventory (querying owned items).");
            // Each owned-item JSON string becomes a Purchase. A single malformed entry aborts the
            // whole query with IABHELPER_BAD_RESPONSE.
            for (String json : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, json));
            }

            // Details are requested only for owned SKUs. With nothing owned, the second call is
            // skipped and the inventory stays empty.
            ArrayList<String> skus = new ArrayList<String>(inventory.getSkusByType(ITEM_TYPE_INAPP));
            if (!skus.isEmpty()) {
                Bundle query = new Bundle();
                query.putStringArrayList("ITEM_ID_LIST", skus);
                Bundle details = checked(service.getSkuDetails(3, packageName, ITEM_TYPE_INAPP, query),
                        "Error refreshing inventory (querying prices of items).");
                for (String json : details.getStringArrayList("DETAILS_LIST")) {
                    inventory.addSkuDetails(new SkuDetails(json));
                }
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
        return inventory;
    }

    private static Bundle checked(Bundle response, String message) throws IabException {
        // Bundle.getInt returns 0 when the key is missing, which counts as OK. A code of 6, for
        // example, throws an IabException whose result holds 6.
        int code = response.getInt("RESPONSE_CODE");
        if (code != BILLING_RESPONSE_RESULT_OK) {
            throw new IabException(code, message);
        }
        return response;
    }

    /** Lets the billing service go. */
    public void dispose() {
        // Skips unbinding when set-up never bound a connection.
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
        }
        serviceConnection = null;
        service = null;
    }
}
