/*
 * Parses one purchase's JSON into its product id, state, developer payload and token, and keeps
 * the raw JSON and its signature beside them unchanged. Each field is set once in the constructor
 * and only read afterwards.
 */
package sts.game.iap.googleplay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: its JSON and the signature of that JSON.
 */
public class Purchase
{
    private final String m_originalJson;
    private final String m_signature;
    private final String m_sku;
    private final int m_purchaseState;
    private final String m_developerPayload;
    private final String m_token;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException
    {
        // A malformed string throws JSONException here, before any field is set.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        m_originalJson = jsonPurchaseInfo;
        m_signature = signature;
        m_sku = o.optString("productId");
        // The opt getters give an empty string, or 0 for the state, when a key is absent, so a
        // purchase with no state reads as bought.
        m_purchaseState = o.optInt("purchaseState");
        m_developerPayload = o.optString("developerPayload");
        m_token = o.optString("purchaseToken");
    }

    public String getSku()
    {
        return m_sku;
    }

    /**
     * 0 bought, 1 cancelled, 2 refunded.
     */
    public int getPurchaseState()
    {
        return m_purchaseState;
    }

    public String getDeveloperPayload()
    {
        return m_developerPayload;
    }

    public String getToken()
    {
        return m_token;
    }

    public String getOriginalJson()
    {
        return m_originalJson;
    }

    public String getSignature()
    {
        return m_signature;
    }
}
