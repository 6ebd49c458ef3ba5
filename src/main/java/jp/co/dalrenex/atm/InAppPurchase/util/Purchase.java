/*
 * Keeps an item type and the product id read from the productId field of the purchase JSON.
 * Malformed JSON or a missing productId makes the constructor throw JSONException.
 */
package jp.co.dalrenex.atm.InAppPurchase.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 購入情報。
 */
public class Purchase {
    String itemType;
    String sku;

    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        this.itemType = itemType;
        this.sku = new JSONObject(jsonPurchaseInfo).getString("productId");
    }

    public String getItemType() { return itemType; }
    public String getSku() { return sku; }
}
