/*
 * Wraps one product's JSON text: the constructor parses it, throwing JSONException if it is not
 * valid JSON, keeps the whole text for toString, and stores only productId, which is empty when
 * absent.
 */
package in.renlania.radioverse.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String productId, json;

    public SkuDetails(String jsonSkuDetails, String jsonText) throws JSONException {
        json = jsonText;
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        o.optString("type");
        o.optString("price");
        o.optString("title");
        o.optString("description");
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
