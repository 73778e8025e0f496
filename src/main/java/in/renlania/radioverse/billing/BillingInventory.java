package in.renlania.radioverse.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The items that the user owns, by sku.
 */
public class BillingInventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    /**
     * Returns null when the user does not own the item.
     */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
