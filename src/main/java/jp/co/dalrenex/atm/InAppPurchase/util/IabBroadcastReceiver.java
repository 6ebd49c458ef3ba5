package jp.co.dalrenex.atm.InAppPurchase.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A {@link BroadcastReceiver} implementation for IAB broadcast intents. */
public class IabBroadcastReceiver extends BroadcastReceiver {
    /**
     * A class that needs to know about IAB broadcasts should implement this interface.
     */
    public interface IabBroadcastListener {
        /** Called when the broadcast Intent is received. */
        void receivedBroadcast();
    }

    /**
     * May be null; onReceive then ignores broadcasts.
     */
    private final IabBroadcastListener listener;

    /**
     * Construct a new IabBroadcastReceiver.
     *
     * @param listener The listener to be notified of the broadcast.
     */
    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are never read; any broadcast this receiver gets triggers the
        // listener.
        if (listener != null) {
            listener.receivedBroadcast();
        }
    }

}
