package in.renlania.radioverse.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, read from the purchase data that the store signed.
 */
public class Purchase {
    private final String sku;
    private final String json;

    /**
     * Throws JSONException when the purchase data is not a JSON object.
     */
    public Purchase(String jsonPurchaseInfo) throws JSONException {
        json = jsonPurchaseInfo;
        sku = new JSONObject(json).optString("productId");
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase:" + json;
    }
}
