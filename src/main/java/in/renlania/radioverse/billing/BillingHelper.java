/*
 * Wraps the Play Store billing service's AIDL interface in a callback API. startSetup binds the
 * service and stores its interface in a field that the query and purchase calls then use, so setup
 * must have connected before either runs. One asyncOperation string keeps calls from overlapping;
 * a purchase holds it from launchPurchaseFlow until handleActivityResult takes the matching
 * result. Store replies arrive as bundles with response codes, which become BillingResult values;
 * codes from 1001 upward mark failures found on the device side. dispose unbinds the service and
 * silences callbacks that are still queued.
 */
package in.renlania.radioverse.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import in.renlania.radioverse.f.RadioLog;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * Talks to the Play Store's in-app billing service: setup, the query of the items the user owns,
 * and the purchase flow, whose outcome comes back through the activity result. One asynchronous
 * operation runs at a time. Purchases count only when their signature verifies against the public
 * key given to the constructor.
 */
public class BillingHelper {
    private static final String TAG = RadioLog.tagFor(BillingHelper.class);
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Codes 0 and 3 come from the store; the 100x codes are made here for failures the store never
     * reports.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int REMOTE_EXCEPTION = 1001;
    public static final int VERIFICATION_FAILED = 1003;
    public static final int SEND_INTENT_FAILED = 1004;
    public static final int USER_CANCELLED = 1005;
    public static final int UNKNOWN_PURCHASE_RESPONSE = 1006;

    private final Context context;
    private final String base64PublicKey;
    /**
     * Queues work on the main thread, so the inventory query and its listener both run there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    private boolean disposed;
    /**
     * Name of the running operation, or null when none; startAsync and endAsync are the only
     * methods that write it.
     */
    private String asyncOperation;
    private IInAppBillingService service;
    private ServiceConnection connection;
    /**
     * Request code and listener of the purchase awaiting its activity result; a null listener
     * means no purchase is waiting.
     */
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public BillingHelper(Context context, String base64PublicKey) {
        // The application context is kept, so neither the binding nor the helper holds on to the
        // caller's activity.
        this.context = context.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    private void logDebug(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }

    /**
     * Binds the store's billing service; the listener hears on the main thread whether in-app
     * billing is supported.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // After dispose, a late connection is ignored and the listener never hears.
                if (disposed) {
                    return;
                }
                service = IInAppBillingService.Stub.asInterface(binder);
                // Stays 3 when asInterface yields null, so setup then reports billing as
                // unavailable.
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    if (service != null) {
                        response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    }
                } catch (RemoteException e) {
                    response = REMOTE_EXCEPTION;
                }
                logDebug("Billing setup response " + response);
                listener.onIabSetupFinished(new BillingResult(response,
                        response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "In-app billing is unavailable."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        // Setting the package makes the intent explicit, which bindService requires on current
        // Android versions.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            // Cleared so that dispose does not unbind a connection that was never bound; the
            // listener hears at once, on the calling thread.
            connection = null;
            listener.onIabSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "The billing service is unavailable on this device."));
        }
    }

    private void startAsync(String operation) throws BillingAsyncException {
        // Only one operation at a time. For example, calling queryInventoryAsync while a purchase
        // waits for its result throws, naming launchPurchaseFlow as in progress.
        if (asyncOperation != null) {
            throw new BillingAsyncException("Cannot start " + operation + ": " + asyncOperation + " is in progress.");
        }
        asyncOperation = operation;
    }

    private void endAsync() {
        asyncOperation = null;
    }

    /**
     * Asks the store for the items the user owns; the listener hears on the main thread.
     */
    public void queryInventoryAsync(final OnQueryInventoryListener listener) throws BillingAsyncException {
        startAsync("queryInventory");
        // The query runs later on the main thread, so the caller returns before the listener
        // fires.
        handler.post(() -> {
            BillingInventory inventory = new BillingInventory();
            BillingResult result = queryPurchases(inventory);
            // The slot is freed before the listener runs, so the listener may start the next
            // operation.
            endAsync();
            // If dispose ran between posting and running, the callback is dropped.
            if (!disposed) {
                listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    private BillingResult queryPurchases(BillingInventory inventory) {
        try {
            // The null fourth argument is the continuation token, which asks for the first page of
            // owned items.
            Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
            int response = owned.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new BillingResult(response, "Error querying owned items.");
            }
            List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            boolean verificationFailed = false;
            // The data and signature lists are paired by index. An item whose signature fails is
            // left out while the others still go in, and the result then reports 1003. With three
            // items and one bad signature, the inventory holds two.
            for (int i = 0; i < data.size(); i++) {
                if (verifyPurchase(data.get(i), signatures.get(i))) {
                    inventory.addPurchase(new Purchase(data.get(i)));
                } else {
                    verificationFailed = true;
                }
            }
            return verificationFailed ? new BillingResult(VERIFICATION_FAILED, "A purchase failed its signature check.")
                    : new BillingResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed.");
        } catch (RemoteException | RuntimeException | JSONException e) {
            return new BillingResult(REMOTE_EXCEPTION, "Error querying owned items: " + e);
        }
    }

    /**
     * Starts the store's purchase screen for an in-app item. Its outcome reaches the listener from
     * handleActivityResult, or at once when the store refuses (7 when the item is already owned).
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) throws BillingAsyncException {
        // The slot stays held while the store's purchase screen is shown.
        startAsync("launchPurchaseFlow");
        try {
            Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, "");
            int response = buy.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                // A store refusal frees the slot and answers at once on the calling thread.
                endAsync();
                listener.onIabPurchaseFinished(new BillingResult(response, "Unable to buy " + sku + "."), null);
                return;
            }
            PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
            // Stored before the screen starts, so handleActivityResult can match the result to
            // this purchase.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            endAsync();
            // The listener was stored just above, so it is cleared again; otherwise a later result
            // with this request code would be delivered to it.
            purchaseListener = null;
            listener.onIabPurchaseFinished(new BillingResult(SEND_INTENT_FAILED, "Failed to send the purchase intent."), null);
        } catch (RemoteException e) {
            endAsync();
            listener.onIabPurchaseFinished(new BillingResult(REMOTE_EXCEPTION, "Remote exception starting the purchase."), null);
        }
    }

    /**
     * Takes the result of the purchase screen. Returns false when the request is not the pending
     * purchase's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // purchaseRequestCode keeps its last value, so the listener check is what shows a purchase
        // is pending. With no purchase pending, every result returns false.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // The listener is cleared and the slot freed before any callback, so each purchase is
        // reported once and the listener may start another operation.
        purchaseListener = null;
        endAsync();
        // A null intent or a missing RESPONSE_CODE counts as 0. For example, RESULT_OK with null
        // data fails the first test, is not a cancel, and ends in the last branch, which reports
        // 1006.
        int response = data == null ? BILLING_RESPONSE_RESULT_OK : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && data != null) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            try {
                // Only data whose signature verifies becomes a Purchase; a missing signature or
                // unparseable data falls through to 1003.
                if (purchaseData != null && verifyPurchase(purchaseData, signature)) {
                    listener.onIabPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                            new Purchase(purchaseData));
                    return true;
                }
            } catch (JSONException e) {
                Log.e(TAG, "Bad purchase data", e);
            }
            listener.onIabPurchaseFinished(new BillingResult(VERIFICATION_FAILED, "Signature verification failed."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new BillingResult(USER_CANCELLED, "User cancelled."), null);
        } else {
            // A store error code is passed through. A result that is neither OK nor cancelled, but
            // carries response 0, becomes 1006.
            listener.onIabPurchaseFinished(new BillingResult(response != BILLING_RESPONSE_RESULT_OK
                    ? response : UNKNOWN_PURCHASE_RESPONSE, "Problem purchasing the item."), null);
        }
        return true;
    }

    /**
     * Checks the store's signature of the purchase data (SHA1withRSA) against the public key.
     */
    private boolean verifyPurchase(String purchaseData, String signature) {
        if (signature == null) {
            return false;
        }
        try {
            // The key is decoded and parsed on every call. Any failure here, in decoding the
            // signature's Base64, or in verifying, is logged and returns false.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the UTF-8 bytes of the purchase data exactly as the store sent
            // them.
            verifier.update(purchaseData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Purchase signature not verified: " + e);
            return false;
        }
    }

    public void dispose() {
        // Set first, so a setup connection or a queued query that arrives later is dropped.
        disposed = true;
        purchaseListener = null;
        // Only a connection that bindService accepted is still held here to unbind.
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
        service = null;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(BillingResult result);
    }

    public interface OnQueryInventoryListener {
        void onQueryInventoryFinished(BillingResult result, BillingInventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(BillingResult result, Purchase purchase);
    }

    /**
     * Thrown by the public async calls when another operation already holds the slot.
     */
    public static class BillingAsyncException extends Exception {
        public BillingAsyncException(String message) {
            super(message);
        }
    }
}
