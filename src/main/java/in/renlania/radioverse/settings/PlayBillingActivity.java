/*
 * Runs the one-product in-app purchase that removes ads, with no layout of its own. onCreate
 * checks Play services and the network, builds a BillingHelper and starts setup. The setup
 * callback registers a PurchaseReceiver and queries inventory. The inventory callback records an
 * existing purchase and launches the purchase flow, whose result returns through onActivityResult
 * to the helper and then to purchaseFinishedListener. Both write the boolean "removead" into the
 * package-named preferences file. The billingHelper field doubles as the disposed marker:
 * onDestroy nulls it, and every callback returns early once it is null.
 */
package in.renlania.radioverse.settings;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.GoogleApiAvailability;

import in.renlania.radioverse.R;
import in.renlania.radioverse.billing.BillingHelper;
import in.renlania.radioverse.billing.BillingInventory;
import in.renlania.radioverse.billing.BillingResult;
import in.renlania.radioverse.billing.Purchase;
import in.renlania.radioverse.billing.PurchaseReceiver;
import in.renlania.radioverse.f.NetworkUtils;
import in.renlania.radioverse.f.RadioLog;

public class PlayBillingActivity extends AppCompatActivity implements PurchaseReceiver.OnPurchasesUpdatedListener {
    private static final String TAG = RadioLog.tagFor(PlayBillingActivity.class);

    String base64PublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    private BillingHelper billingHelper;

    private PurchaseReceiver receiver;

    /**
     * Handed to launchPurchaseFlow; the helper reports the purchase outcome here after
     * onActivityResult passes it the result.
     */
    BillingHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new BillingHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (billingHelper == null) return;

            if (result.isFailure()) {
                // 7: item already owned, 1005: purchase cancelled by the user
                if (result.getResponse() == 7)
                    Toast.makeText(getApplicationContext(), "Ads have already been disabled.", Toast.LENGTH_SHORT).show();
                else if (result.getResponse() == 1005)
                    Toast.makeText(getApplicationContext(), "Purchase was cancelled.", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getApplicationContext(), "Error in purchasing. Try again later!", Toast.LENGTH_SHORT).show();
                return;
            }

            Log.d(TAG, "Purchase successful.");
            // Only the "removead" SKU sets the flag; a successful purchase of any other SKU is
            // logged and otherwise ignored.
            if (purchase.getSku().equals("removead")) {
                Toast.makeText(getApplicationContext(), "Thank you for making the purchase! Ads have been disabled.", Toast.LENGTH_LONG).show();

                // Same file and key as the inventory listener, so readers elsewhere see one flag
                // whichever path set it.
                SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                prefs.edit().putBoolean("removead", true).apply();
            }
        }
    };

    /**
     * Returns true only when the availability result is 0 (success). A user-resolvable problem
     * shows the system dialog and keeps the activity open; any other problem finishes it. Both
     * failure cases return false, so onCreate skips billing setup.
     */
    private boolean checkPlayServices() {
        final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != 0) {
            if (googleAPI.isUserResolvableError(result))
                googleAPI.getErrorDialog(this, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Runs after setup succeeds and again on every purchases-updated broadcast, so each run also
     * relaunches the purchase flow.
     */
    BillingHelper.OnQueryInventoryListener inventoryListener = new BillingHelper.OnQueryInventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (billingHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                Log.e(TAG, "Failed to query inventory: " + result);
                Toast.makeText(getApplicationContext(), "There was a problem connecting to Google Play Billing. Try again later.", Toast.LENGTH_SHORT).show();
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // Writes the flag only when the key is absent, so a value already stored is never
            // overwritten by the restored purchase.
            if (inventory.getPurchase("removead") != null) {
                SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                if (!prefs.contains("removead")) {
                    prefs.edit().putBoolean("removead", true).apply();
                }
            }
            SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            if (billingHelper != null) {
                try {
                    // 10001 is passed as the request code for the flow; its result comes back
                    // through onActivityResult. The helper throws BillingAsyncException when
                    // another async operation is still running, and that is only logged.
                    billingHelper.launchPurchaseFlow(PlayBillingActivity.this, "removead", 10001, purchaseFinishedListener);
                } catch (BillingHelper.BillingAsyncException e) {
                    Log.e(TAG, "Error launching purchase flow. Another async operation in progress.");
                }
            } else {
                if (prefs.getBoolean("removead", false))
                    Toast.makeText(getApplicationContext(), "Ads have already been disabled.", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onPurchasesUpdated() {
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        try {
            billingHelper.queryInventoryAsync(inventoryListener);
        } catch (BillingHelper.BillingAsyncException e) {
            Log.e(TAG, "Error querying inventory. Another async operation in progress.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (billingHelper == null) return;

        // A result the helper consumed ends the activity, since its only job is the purchase flow;
        // any other result goes to the default handling.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both checks must pass; otherwise billingHelper stays null and none of the billing
        // callbacks run.
        if (checkPlayServices() && NetworkUtils.isNetworkConnected(this)) {
            billingHelper = new BillingHelper(this, base64PublicKey);
            billingHelper.enableDebugLogging(false);
            billingHelper.startSetup(new BillingHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(BillingResult result) {
                    Log.d(TAG, "Setup finished.");

                    // Covers onDestroy running before setup completes.
                    if (billingHelper == null) return;

                    if (!result.isSuccess()) {
                        Log.d(TAG, "Proglem setting up in-app Billing: " + result);
                    }
                    // The receiver is registered even when setup failed, but inventory is queried
                    // only on success.
                    receiver = new PurchaseReceiver(PlayBillingActivity.this);
                    IntentFilter filt = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    registerReceiver(receiver, filt);
                    Log.d(TAG, "Setup successful. Querying inventory.");
                    if (result.isSuccess()) {
                        try {
                            billingHelper.queryInventoryAsync(inventoryListener);
                        } catch (BillingHelper.BillingAsyncException e) {
                            Log.e(TAG, "Error querying inventory. Another async operation in progress.");
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering before disposing ensures no broadcast reaches onPurchasesUpdated after
        // billingHelper is nulled below.
        if (receiver != null)
            unregisterReceiver(receiver);

        Log.d(TAG, "Destroying helper.");
        if (billingHelper != null) {
            billingHelper.dispose();
            // Nulling after dispose makes late callbacks take their early return.
            billingHelper = null;
        }
    }
}
