package sts.game.iap.googleplay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the billing service reports them.
 */
public class SkuDetails
{
    private final String m_sku;
    private final String m_price;

    public SkuDetails(String jsonSkuDetails) throws JSONException
    {
        JSONObject o = new JSONObject(jsonSkuDetails);
        m_sku = o.optString("productId");
        m_price = o.optString("price");
    }

    public String getSku()
    {
        return m_sku;
    }

    /**
     * Formatted by the store, with its currency.
     */
    public String getPrice()
    {
        return m_price;
    }
}
