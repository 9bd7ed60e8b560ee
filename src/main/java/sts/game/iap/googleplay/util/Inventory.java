package sts.game.iap.googleplay.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The owned purchases and the product details that a query returned.
 */
public class Inventory
{
    private final Map<String, SkuDetails> m_skuDetails = new LinkedHashMap<String, SkuDetails>();
    private final Map<String, Purchase> m_purchases = new LinkedHashMap<String, Purchase>();

    /**
     * Null for a product the store gave no details of.
     */
    public SkuDetails getSkuDetails(String sku)
    {
        return m_skuDetails.get(sku);
    }

    public List<Purchase> getAllPurchases()
    {
        return new ArrayList<Purchase>(m_purchases.values());
    }

    List<String> getAllOwnedSkus()
    {
        return new ArrayList<String>(m_purchases.keySet());
    }

    void addSkuDetails(SkuDetails skuDetails)
    {
        m_skuDetails.put(skuDetails.getSku(), skuDetails);
    }

    void addPurchase(Purchase purchase)
    {
        m_purchases.put(purchase.getSku(), purchase);
    }
}
