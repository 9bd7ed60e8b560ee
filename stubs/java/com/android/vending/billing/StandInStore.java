// Stand-in for the Play Store's in-app billing service (a billing service is not rebuilt). Nothing binds
// it unless a test installs it as the service that bindService hands out; without it billing is
// unavailable. The caller gives the products and prices and the purchases already owned. It answers
// unpaid: a purchase flow ends cancelled unless pay() was called for it.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class StandInStore extends IInAppBillingService.Stub
{
  private static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4, ITEM_NOT_OWNED = 8;

  private final Context m_context;
  private final Map<String, String> m_prices = new LinkedHashMap<String, String>();
  // Owned purchases by token. Calls come from other threads than the caller's, as to a bound
  // service, so the public methods are synchronized.
  private final Map<String, JSONObject> m_owned = new LinkedHashMap<String, JSONObject>();
  private int m_orders = 0;
  private String m_flowSku;
  private String m_flowPayload;
  private boolean m_paid;

  public StandInStore(Context context)
  {
    m_context = context;
  }

  public void addProduct(String sku, String price)
  {
    m_prices.put(sku, price);
  }

  /**
   * An owned, unconsumed purchase; state 0 bought, 1 cancelled, 2 refunded.
   */
  public synchronized void addPurchase(String sku, int purchaseState, String developerPayload)
  {
    own(sku, purchaseState, developerPayload);
  }

  /**
   * Pays the purchase flow under way.
   */
  public synchronized void pay()
  {
    m_paid = true;
  }

  /**
   * Ends the purchase flow as its screen would: fills the result data and returns the activity result.
   */
  public synchronized int finishPurchaseFlow(Intent data)
  {
    if (!m_paid)
    {
      data.putExtra("RESPONSE_CODE", USER_CANCELED);
      return Activity.RESULT_CANCELED;
    }
    m_paid = false;
    String json = own(m_flowSku, 0, m_flowPayload).toString();
    data.putExtra("RESPONSE_CODE", OK);
    data.putExtra("INAPP_PURCHASE_DATA", json);
    data.putExtra("INAPP_DATA_SIGNATURE", sign(json));
    return Activity.RESULT_OK;
  }

  public int isBillingSupported(int apiVersion, String packageName, String type)
  {
    return apiVersion >= 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
  }

  public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
  {
    ArrayList<String> details = new ArrayList<String>();
    for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
    {
      if (m_prices.containsKey(sku))
      {
        details.add(new JSONObject(Map.of("productId", sku, "type", type, "price", m_prices.get(sku))).toString());
      }
    }
    Bundle bundle = new Bundle();
    bundle.putInt("RESPONSE_CODE", OK);
    bundle.putStringArrayList("DETAILS_LIST", details);
    return bundle;
  }

  public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
  {
    Bundle bundle = new Bundle();
    if (!m_prices.containsKey(sku))
    {
      bundle.putInt("RESPONSE_CODE", ITEM_UNAVAILABLE);
      return bundle;
    }
    m_flowSku = sku;
    m_flowPayload = developerPayload;
    m_paid = false;
    Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
    bundle.putInt("RESPONSE_CODE", OK);
    bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(m_context, 0, purchaseScreen, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    return bundle;
  }

  public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
  {
    ArrayList<String> items = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
    for (JSONObject purchase : m_owned.values())
    {
      items.add(purchase.optString("productId"));
      data.add(purchase.toString());
      signatures.add(sign(purchase.toString()));
    }
    Bundle bundle = new Bundle();
    bundle.putInt("RESPONSE_CODE", OK);
    bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
    bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
    bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
    return bundle;
  }

  public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken)
  {
    return m_owned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
  }

  // Stores a new owned purchase under its token.
  private JSONObject own(String sku, int purchaseState, String developerPayload)
  {
    String orderId = "GPA." + (++m_orders);
    String token = orderId + "." + sku;
    Map<String, Object> purchase = new LinkedHashMap<String, Object>();
    purchase.put("orderId", orderId);
    purchase.put("packageName", m_context.getPackageName());
    purchase.put("productId", sku);
    purchase.put("purchaseTime", System.currentTimeMillis());
    purchase.put("purchaseState", purchaseState);
    purchase.put("developerPayload", developerPayload);
    purchase.put("purchaseToken", token);
    JSONObject json = new JSONObject(purchase);
    m_owned.put(token, json);
    return json;
  }

  private static String sign(String json)
  {
    try
    {
      return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8")));
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
  }
}
