/*
 * Binds the billing service in startSetup and keeps its binder in m_service, which the query,
 * purchase and consume calls use directly, so they need setup to have connected first.
 * queryInventoryAsync and consumeAsync run the blocking service calls on a new thread and post the
 * outcome through a handler on the main looper. launchPurchaseFlow opens the store's screen and
 * handleActivityResult finishes it. flagStartAsync records the name of the running operation and
 * flagEndAsync clears it, so a second start throws until the first has reported back;
 * disposeWhenFinished unbinds at once or defers it to flagEndAsync.
 */
package sts.game.iap.googleplay.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play Store's in-app billing service (version 3), bound through bindService. One
 * asynchronous call runs at a time; its listener is called on the main thread. Purchases are not
 * verified here: the game hands their JSON and signature on.
 */
public class IabHelper
{
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * Codes from -1001 down mark failures found by this helper rather than codes returned by the
     * service.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    /**
     * Sent as the API version in every service call, including the isBillingSupported check in
     * setup.
     */
    private static final int API_VERSION = 3;
    /**
     * Every call uses the in-app item type; no call here asks about subscriptions.
     */
    private static final String ITEM_TYPE_INAPP = "inapp";

    public interface OnIabSetupFinishedListener
    {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener
    {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener
    {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener
    {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception
    {
        public IabAsyncInProgressException(String message)
        {
            super(message);
        }
    }

    private final Context m_context;
    /**
     * Handler on the main looper: worker threads post through it so listeners run on the main
     * thread.
     */
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private boolean m_debugLog = false;
    private ServiceConnection m_serviceConnection;
    private IInAppBillingService m_service;
    /**
     * Name of the running asynchronous operation, or null when none runs; written only by the
     * synchronized flag methods.
     */
    private String m_asyncOperation = null;
    /**
     * Set when disposal is asked for mid-operation; flagEndAsync checks it when that operation
     * ends.
     */
    private boolean m_disposeAfterAsync = false;
    /**
     * Both are set by launchPurchaseFlow so handleActivityResult can recognise its own result; a
     * null listener means no purchase is pending.
     */
    private int m_purchaseRequestCode;
    private OnIabPurchaseFinishedListener m_purchaseListener;

    /**
     * With no public key (null), purchases are not verified on the device.
     */
    public IabHelper(Context context, String base64PublicKey)
    {
        // Only the application context is kept, so bindService and unbindService go through the
        // same context whatever was passed in.
        m_context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable)
    {
        m_debugLog = enable;
    }

    /**
     * Binds the billing service; the listener gets a failed result when it can't be bound or
     * doesn't support in-app billing.
     */
    public void startSetup(final OnIabSetupFinishedListener listener)
    {
        m_serviceConnection = new ServiceConnection()
        {
            public void onServiceConnected(ComponentName name, IBinder binder)
            {
                // asInterface turns the binder into the AIDL interface; the null case below is
                // reported as billing unavailable.
                m_service = IInAppBillingService.Stub.asInterface(binder);
                IabResult result;
                try
                {
                    // The result carries isBillingSupported's own code, 0 when supported, so the
                    // listener sees the store's code when billing isn't supported.
                    result = (m_service == null
                        ? new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.")
                        : new IabResult(m_service.isBillingSupported(API_VERSION, m_context.getPackageName(), ITEM_TYPE_INAPP), "In-app billing support checked."));
                }
                catch (RemoteException e)
                {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                }
                logDebug("setup: " + result.getMessage() + " (" + result.getResponse() + ")");
                // ServiceConnection callbacks arrive on the main thread, so the listener runs
                // there too; a rebind after a disconnect calls it again.
                listener.onIabSetupFinished(result);
            }

            public void onServiceDisconnected(ComponentName name)
            {
                // m_service stays null until the system reconnects and onServiceConnected sets it
                // again.
                m_service = null;
            }
        };

        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // When binding is refused the connection is dropped and the listener is told at once, on
        // the calling thread, before startSetup returns.
        if (!m_context.bindService(intent, m_serviceConnection, Context.BIND_AUTO_CREATE))
        {
            m_serviceConnection = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Unbinds now, or when the asynchronous call under way has finished.
     */
    public void disposeWhenFinished()
    {
        if (m_asyncOperation != null)
        {
            m_disposeAfterAsync = true;
        }
        else
        {
            dispose();
        }
    }

    private void dispose()
    {
        logDebug("dispose");
        if (m_serviceConnection != null)
        {
            // Unbinding only when a connection exists makes a second dispose, or one after a
            // refused bind, do nothing with the service.
            m_context.unbindService(m_serviceConnection);
            m_serviceConnection = null;
        }
        m_service = null;
        m_purchaseListener = null;
    }

    /**
     * Reads the owned purchases and, if querySkuDetails, the details of those and of moreItemSkus.
     * Runs on a worker thread; the listener gets a null inventory on failure. Subscriptions are not
     * sold, so moreSubsSkus is not read.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus, List<String> moreSubsSkus,
        final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException
    {
        // Throws before the thread is started, so a refused call leaves the running operation's
        // flag untouched.
        flagStartAsync("queryInventory");
        new Thread(new Runnable()
        {
            public void run()
            {
                Inventory inventory = new Inventory();
                IabResult result;
                try
                {
                    // Owned purchases are read first; details are asked for only when that
                    // succeeded and querySkuDetails is true.
                    int response = queryPurchases(inventory);
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails)
                    {
                        response = querySkuDetails(inventory, moreItemSkus);
                    }
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Inventory refreshed." : "Error refreshing inventory.");
                }
                catch (RemoteException e)
                {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                }
                catch (JSONException e)
                {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                // On failure the listener gets null even if some purchases were already added to
                // the inventory.
                postResult(listener, result, result.isSuccess() ? inventory : null);
            }
        }).start();
    }

    private void postResult(final QueryInventoryFinishedListener listener, final IabResult result, final Inventory inventory)
    {
        m_handler.post(new Runnable()
        {
            public void run()
            {
                // The flag is cleared on the main thread right before the listener runs, so the
                // listener may start the next operation.
                flagEndAsync();
                listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    private int queryPurchases(Inventory inventory) throws RemoteException, JSONException
    {
        Bundle owned = m_service.getPurchases(API_VERSION, m_context.getPackageName(), ITEM_TYPE_INAPP, null);
        // A bundle without RESPONSE_CODE counts as OK.
        int response = owned.getInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        if (response != BILLING_RESPONSE_RESULT_OK)
        {
            return response;
        }
        ArrayList<String> purchaseData = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        if (purchaseData == null || signatures == null)
        {
            return IABHELPER_BAD_RESPONSE;
        }
        for (int i = 0; i < purchaseData.size(); ++i)
        {
            // The i-th JSON string goes with the i-th signature; any JSONException is caught in
            // queryInventoryAsync and becomes IABHELPER_BAD_RESPONSE.
            inventory.addPurchase(new Purchase(purchaseData.get(i), signatures.get(i)));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    private int querySkuDetails(Inventory inventory, List<String> moreSkus) throws RemoteException, JSONException
    {
        // Owned SKUs come first, then moreSkus as given; for owned [a] and moreSkus [b, c] the
        // query lists a, b, c.
        ArrayList<String> skus = new ArrayList<String>(inventory.getAllOwnedSkus());
        if (moreSkus != null)
        {
            skus.addAll(moreSkus);
        }
        if (skus.isEmpty())
        {
            // Nothing to ask about: OK without a service call, and the inventory gets no details.
            return BILLING_RESPONSE_RESULT_OK;
        }
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skus);
        Bundle details = m_service.getSkuDetails(API_VERSION, m_context.getPackageName(), ITEM_TYPE_INAPP, query);
        ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
        if (detailsList == null)
        {
            int response = details.getInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            // With no DETAILS_LIST the store's error code is passed on, or IABHELPER_BAD_RESPONSE
            // when the store claimed OK but sent no list.
            return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
        }
        for (String json : detailsList)
        {
            inventory.addSkuDetails(new SkuDetails(json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Starts the store's purchase screen for result with requestCode; handleActivityResult ends the
     * flow. extraData is the developer payload that the purchase carries back.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
        throws IabAsyncInProgressException
    {
        // Marked busy before the service call; every failure path below clears the flag again,
        // while success leaves it set for handleActivityResult.
        flagStartAsync("launchPurchaseFlow");
        IabResult failure;
        try
        {
            Bundle buyIntentBundle = m_service.getBuyIntent(API_VERSION, m_context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            if (response == BILLING_RESPONSE_RESULT_OK)
            {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Stored before the screen opens so the result can be matched when it comes back.
                m_purchaseRequestCode = requestCode;
                m_purchaseListener = listener;
                // The empty fill-in intent and zero flags start the store's intent unchanged.
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            failure = new IabResult(response, "Unable to buy item.");
        }
        catch (IntentSender.SendIntentException e)
        {
            failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        }
        catch (RemoteException e)
        {
            failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
        }
        // Any failure clears the pending purchase and the flag and calls the listener at once, on
        // the calling thread.
        m_purchaseListener = null;
        flagEndAsync();
        listener.onIabPurchaseFinished(failure, null);
    }

    /**
     * Returns false for a result that is not the purchase flow's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A foreign code, or no pending purchase, leaves the busy flag alone, so another
        // activity's result cannot end the purchase.
        if (requestCode != m_purchaseRequestCode || m_purchaseListener == null)
        {
            return false;
        }
        OnIabPurchaseFinishedListener listener = m_purchaseListener;
        m_purchaseListener = null;
        // Cleared before the listener runs, so the listener can start the next operation, such as
        // consumeAsync.
        flagEndAsync();

        if (data == null)
        {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in purchase result."), null);
            return true;
        }
        int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        // RESULT_OK with response 0 is a purchase; RESULT_OK with any other response reports that
        // response; RESULT_CANCELED reports IABHELPER_USER_CANCELLED; any other resultCode reports
        // IABHELPER_UNKNOWN_PURCHASE_RESPONSE.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK)
        {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            try
            {
                Purchase purchase = new Purchase(purchaseData, dataSignature);
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success."), purchase);
            }
            catch (JSONException | NullPointerException e)
            {
                // A failure while building the Purchase, from bad JSON or a null, is reported as
                // IABHELPER_BAD_RESPONSE with no purchase.
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        }
        else if (resultCode == Activity.RESULT_OK)
        {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        }
        else if (resultCode == Activity.RESULT_CANCELED)
        {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        }
        else
        {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * Consumes the purchase in the store on a worker thread, so it can be bought again.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException
    {
        flagStartAsync("consume");
        new Thread(new Runnable()
        {
            public void run()
            {
                IabResult result;
                try
                {
                    // The purchase is consumed by its token; the store's response, 0 on success,
                    // becomes the result's code.
                    int response = m_service.consumePurchase(API_VERSION, m_context.getPackageName(), purchase.getToken());
                    result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Consumed " : "Error consuming ") + purchase.getSku());
                }
                catch (RemoteException e)
                {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku());
                }
                final IabResult consumeResult = result;
                m_handler.post(new Runnable()
                {
                    public void run()
                    {
                        flagEndAsync();
                        listener.onConsumeFinished(purchase, consumeResult);
                    }
                });
            }
        }).start();
    }

    /**
     * Synchronized with flagEndAsync; starting consume while queryInventory runs throws with the
     * message "Can't start consume because queryInventory is in progress."
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException
    {
        if (m_asyncOperation != null)
        {
            throw new IabAsyncInProgressException("Can't start " + operation + " because " + m_asyncOperation + " is in progress.");
        }
        m_asyncOperation = operation;
    }

    private synchronized void flagEndAsync()
    {
        m_asyncOperation = null;
        // A deferred disposal runs here, as the operation reports back and before its listener is
        // called.
        if (m_disposeAfterAsync)
        {
            dispose();
        }
    }

    private void logDebug(String message)
    {
        if (m_debugLog)
        {
            Log.d("IabHelper", message);
        }
    }
}
