/*
 * Holds product details and purchases, each in a map keyed by product ID. Only code in this
 * package can create an instance or add entries.
 */
package jp.co.dalrenex.atm.InAppPurchase.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 商品情報と購入情報を保持する。
 */
public class Inventory {
    /**
     * These are raw maps, so the getters cast on read. Adding a second entry with the same product
     * ID replaces the first.
     */
    Map skuDetails = new HashMap();
    Map purchases = new HashMap();

    Inventory() {}

    /** 指定した商品IDの商品情報を返却する。情報が得られない場合はnullを返却
     */
    public SkuDetails getSkuDetails(String sku) {
        return (SkuDetails) skuDetails.get(sku);
    }

    /** 指定した商品IDの購入情報を返却する。情報が得られない場合はnullを返却
     */
    public Purchase getPurchase(String sku) {
        return (Purchase) purchases.get(sku);
    }

    /** 指定した商品の購入情報を保持しているかを返却する。
     * @param sku : 対象の商品ID
     */
    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    /**
     * 指定した種類の購入済み商品IDのリストを返却する。該当がない場合は空のリストを返却する。
     */
    List getSkusByType(String itemType) {
        List result = new ArrayList();
        // Scans every purchase and keeps those whose item type equals itemType. For example,
        // purchases of types A and B queried with A yield only the first one's product ID.
        Iterator i = purchases.values().iterator();
        while (i.hasNext()) {
            Purchase p = (Purchase) i.next();
            if (p.getItemType().equals(itemType)) result.add(p.getSku());
        }
        return result;
    }

    void addSkuDetails(SkuDetails d) {
        skuDetails.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        purchases.put(p.getSku(), p);
    }
}
