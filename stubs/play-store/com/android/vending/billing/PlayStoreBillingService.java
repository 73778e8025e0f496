/*
 * Stand-in for the Play Store's billing service (a billing service, not rebuilt here). It answers
 * unpaid: billing is supported, nothing is owned, and the purchase screen ends without payment.
 * Only a test's own call to reportOwnedForTest makes it report an item owned.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayStoreBillingService extends IInAppBillingService.Stub {
    /** The intent that the app binds the billing service with. */
    public static final Intent BIND_INTENT =
            new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");

    private final Context context;
    private final Map<String, String[]> owned = new LinkedHashMap<>();

    public PlayStoreBillingService(Context context) {
        this.context = context;
    }

    /** For tests only: the store reports the item owned, with this purchase data and signature. */
    public void reportOwnedForTest(String sku, String purchaseData, String signature) {
        owned.put(sku, new String[] {purchaseData, signature});
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        if (owned.containsKey(sku)) {
            bundle.putInt("RESPONSE_CODE", 7);
            return bundle;
        }
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0,
                new Intent(context, PurchaseActivity.class).putExtra("sku", sku), 0));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (Map.Entry<String, String[]> item : owned.entrySet()) {
            skus.add(item.getKey());
            data.add(item.getValue()[0]);
            signatures.add(item.getValue()[1]);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }
}
