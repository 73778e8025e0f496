/*
 * Forwards every broadcast it receives, whatever the intent, to the listener given at
 * construction. Which broadcasts arrive depends on how the receiver is registered elsewhere.
 */
package in.renlania.radioverse.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the store's notice that the user's purchases changed.
 */
public class PurchaseReceiver extends BroadcastReceiver {
    private final OnPurchasesUpdatedListener listener;

    public PurchaseReceiver(OnPurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onPurchasesUpdated();
    }

    public interface OnPurchasesUpdatedListener {
        void onPurchasesUpdated();
    }
}
