/*
 * Reads only productId from the item-details JSON. Bad JSON or a missing key makes the constructor
 * throw JSONException.
 */
package jp.co.dalrenex.atm.InAppPurchase.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品情報。
 */
public class SkuDetails {
    String sku;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.sku = new JSONObject(jsonSkuDetails).getString("productId");
    }

    public String getSku() { return sku; }
}
