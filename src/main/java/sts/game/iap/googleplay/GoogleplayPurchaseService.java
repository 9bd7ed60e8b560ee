package sts.game.iap.googleplay;

import android.content.Intent;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import sts.game.GameActivity;
import sts.game.iap.Product;
import sts.game.iap.ProductList;
import sts.game.iap.googleplay.util.IabHelper;
import sts.game.iap.googleplay.util.IabResult;
import sts.game.iap.googleplay.util.Inventory;
import sts.game.iap.googleplay.util.Purchase;
import sts.game.iap.googleplay.util.SkuDetails;

public class GoogleplayPurchaseService
{
    // Debug logging; disabled
    private static final String ms_packageName = "sts.game.iap.googleplay";
    private static final boolean ms_debugLog = false;
    /**
     * ms_debugLog is a constant false, so these calls never log. The same flag also controls the
     * helper's own logging.
     */
    private static void debugLog(String msg)
    {
        if (ms_debugLog)
            Log.d(ms_packageName, msg);
    }

    // Purchase service needs an activity-derived class to initialize itself and also to do some bookkeeping
    private static GameActivity ms_activity = null;

    // The In-App billing service is asynchronous; operations are queued and run one at a time,
    // and no new operation is started while the service is suspended
    private static boolean ms_ready = false;
    private static boolean ms_suspended = false;
    private static boolean ms_initializing = false;
    private static IabHelper ms_helper = null;
    private static List<Operation> ms_operationQueue = new ArrayList<Operation>();
    private static boolean ms_available = false;
    
    // Request code registered with the activity for purchase results
    private static int ms_requestCode;

    // Perform initial setup of purchasing service; setup completes asynchronously
    public synchronized static void setup(GameActivity activity)
    {
        debugLog("setup (initialized: " + (ms_helper == null ? 0 : 1) + ")");

        // Add callback to result handling from game activity
        ms_activity = activity;
        // Each setup call registers a new callback, and the stored request code is replaced with
        // the newest one.
        ms_requestCode = activity.registerRequestCallback(new RequestCallback());
        // Lets operations run again after a previous shutdown.
        ms_suspended = false;

        // Only do this the first time and wait until response
        if (ms_helper == null)
        {
            // Start setup. This is asynchronous and the specified listener will be called once setup completes.
            ms_helper = new IabHelper(ms_activity, null);
            ms_helper.enableDebugLogging(ms_debugLog);
            // Reported as available while setup is in flight; onSetupComplete replaces this with
            // the real outcome.
            ms_available = true;
            // Keeps shutdown from disposing the helper while startSetup is still pending.
            ms_initializing = true;
            ms_helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override public void onIabSetupFinished(IabResult result) {
                    onSetupComplete(result.isSuccess());
                }
            });
        }
    }

    // Shut down the service.  If it's still processing, keep the connection open until it completes then shut down.
    public synchronized static void shutdown()
    {
        // If the operation queue == 0, then IAB is not processing
        if (ms_operationQueue.size() == 0 && !ms_initializing)
        {
            debugLog("shutdown (queue empty)");
            if (ms_helper != null)
            {
                ms_helper.disposeWhenFinished();
                // Cleared so the next setup call builds a new helper and runs setup again.
                ms_helper = null;
            }
            ms_ready = false;
        }
        else
        {
            debugLog("shutdown (queue not empty)");
        }
        // Set in both branches; setup clears it again.
        ms_suspended = true;
    }

    public synchronized static boolean isAvailable()
    {
        return ms_available;
    }

    // Obtain product prices.  The results are sent back through GameActivity.Jni; unconsumed purchases,
    // cancellations and refunds are also processed here
    public synchronized static void retrieveProductPrices(Set<String> productIds)
    {
        addOperation(new RetrieveProductPricesOperation(productIds));
    }

    // Initiate the purchase of a product
    public synchronized static void initiatePurchase(String transactionId, String productId)
    {
        addOperation(new InitiatePurchaseOperation(transactionId, productId));
    }

    // Complete the purchase using the transaction id too
    public synchronized static void completePurchase(String transactionId)
    {
        addOperation(new CompletePurchaseOperation(transactionId));
    }

    // Handle activity call response
    public synchronized static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results that arrive after shutdown has cleared the helper are dropped.
        if (ms_helper != null)
            ms_helper.handleActivityResult(requestCode, resultCode, data);
    }

    // add an operation to the list; perform if appropriate
    private synchronized static void addOperation(Operation o)
    {
        ms_operationQueue.add(o);
        // A queue size of 1 means the queue was empty before this add, so no operation is running.
        // The head of the queue is the running operation and stays there until completeOperation
        // removes it; any other operation just waits its turn. Before setup succeeds, operations
        // only queue up.
        if (ms_ready && ms_operationQueue.size() == 1)
            performNextOperation();
    }

    // complete the current operation and process next if pending
    private synchronized static void completeOperation(final List<Runnable> resultActions)
    {
        debugLog("completeOperation");
        // When not ready, the finished operation is not removed and its result actions are not
        // posted to the game.
        if (ms_ready)
        {
            if (resultActions != null)
            {
                // post the result actions back to GL completing the operation
                ms_activity.getRenderView().queueEvent(new Runnable() {
                    // Runs on the GL render thread, in list order, as one event.
                    public void run() {
                        for (Runnable r : resultActions)
                            r.run();
                    }
                });
            }

            // Move op from the waiting queue
            ms_operationQueue.remove(0);

            // perform the next operation if appropriate
            performNextOperation();
        }
    }
    
    private synchronized static void performNextOperation()
    {
        // Pass off the complete operation; this gets run on the UI thread
        ms_activity.runOnUiThread(new Runnable() {
            public void run() {
                performNextOperationInternal();
            }
        });
    }
    
    // perform the next operation if appropriate
    private synchronized static void performNextOperationInternal()
    {
        // It's posted to UI thread now
        if (ms_helper != null)
        {
            // The head is run but left in the queue; completeOperation removes it. While
            // suspended, pending operations stay queued and are not started.
            if (ms_operationQueue.size() > 0 && !ms_suspended)
            {
                Operation o = ms_operationQueue.get(0);
                debugLog("performOperation");
                o.run();
            }
            else if (ms_operationQueue.size() == 0 && ms_suspended)
            {
                // Deferred shutdown: the queue has drained since shutdown was requested, so this
                // call now disposes the helper.
                shutdown();
            }
        }
    }

    // call when the service initiation has been completed or error; set up can be followed by shutdown
    private synchronized static void onSetupComplete(boolean success)
    {
        debugLog(success ? "setup success" : "setup failure");
        ms_initializing = false;
        ms_available = success;
        ms_ready = success;
        // On failure ms_ready stays false, so queued operations are never started and addOperation
        // will not start new ones.
        if (success && ms_operationQueue.size() > 0)
            performNextOperation();
    }

    // Set a callback to get the purchase request result
    private static class RequestCallback implements GameActivity.RequestCallback
    {
        public void execute(int resultCode, Intent intent)
        {
        	// Forwards ms_requestCode rather than a code of its own, so the helper treats the
        	// result as the answer to the purchase flow it launched with that same code.
        	GoogleplayPurchaseService.onActivityResult( ms_requestCode, resultCode, intent );
        }
    }

    /**
     * Base for queued work. run starts an asynchronous request on the UI thread, and the operation
     * counts as running until onOperationComplete is called.
     */
    private static abstract class Operation
    {
        /**
         * Guards against a listener completing the same operation twice. Without it, a second call
         * would remove the next operation from the queue before it ran.
         */
        private boolean m_done = false;
        public abstract void run();
        protected void onOperationComplete(List<Runnable> resultActions)
        {
            if (!m_done)
            {
                m_done = true;
                GoogleplayPurchaseService.completeOperation(resultActions);
            }
        }
    }

    // retrieve product prices, get all current purchases and cancelations, complete refunds
    private static class RetrieveProductPricesOperation extends Operation
    {
        private Set<String> m_productIds;

        public RetrieveProductPricesOperation(Set<String> productIds)
        {
            m_productIds = productIds;
        }
        
        public void run()
        {
            debugLog("RetrieveProductPrices: queryInventoryAsync begin");
            // The helper takes a List, so the set is copied; m_productIds itself is still read in
            // the callback.
            List<String> productIds = new ArrayList<String>(m_productIds);
            try
            {
                ms_helper.queryInventoryAsync(true, productIds, null, new IabHelper.QueryInventoryFinishedListener() {
                    public void onQueryInventoryFinished(IabResult result, Inventory inv)
                    {
                        debugLog("RetrieveProductPrices: queryInventoryAsync complete");
                        
                        // Collect a list of product / price pairs
                        final List<Product> prices = new ArrayList<Product>();
                        // With no inventory the game still gets an empty ProductList, and the
                        // operation still completes.
                        if (inv != null)
                        {
                            for (String productId : m_productIds)
                            {
                                SkuDetails skuDetails = inv.getSkuDetails(productId);
                                // Ids the store returns no details for are left out of the price
                                // list, not reported with an empty price.
                                if (skuDetails != null)
                                {
                                    String price = skuDetails.getPrice();
                                    prices.add(new Product(productId, price));
                                    debugLog("  pid:" + productId + " price:" + price);
                                }
                            }
                        }

                        final List<Runnable> resultActions = new ArrayList<Runnable>();

                        // Pass result back to game
                        resultActions.add(new Runnable() {
                            public void run() {
                                GameActivity.Jni.onInAppPurchaseSkusReceived(new ProductList(prices));
                            }
                        });

                        // We'll send these after the above result back
                        if (inv != null)
                        {
                            // Unconsumed purchases, cancelations and refunds
                            for (Purchase purchase : inv.getAllPurchases())
                            {
                                // Only states 0, 1 and 2 are handled; any other state is skipped.
                                switch (purchase.getPurchaseState())
                                {
                                    case 0: // bought, resume processing
                                    {
                                        // The developer payload carries the transaction id given
                                        // to launchPurchaseFlow, which is how a purchase is
                                        // matched back to the game's transaction.
                                        final String transactionId = purchase.getDeveloperPayload();
                                        final String productId = purchase.getSku();
                                        final String transactionReceipt = purchase.getOriginalJson();
                                        final String receiptSignature = purchase.getSignature();
                                        debugLog("unconsumed purchase: tid=" + transactionId +
                                            " pid=" + productId + " sig=" + receiptSignature);

                                        // resume processing
                                        resultActions.add(new Runnable() {
                                            public void run() {
                                                GameActivity.Jni.onInAppPurchaseSuccess(transactionId, productId,
                                                    transactionReceipt, receiptSignature);
                                            }
                                        });
                                        break;
                                    }
                                    case 1: // canceled
                                    {
                                        final String transactionId = purchase.getDeveloperPayload();
                                        debugLog("unconsumed purchase cancellation: " + transactionId);
                                        if (ms_helper != null)
                                        {
                                            try
                                            {
                                                // Consume the purchase (transaction) as cancelled
                                                ms_helper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                                                    public void onConsumeFinished(Purchase purchase, IabResult result) {}
                                                });
                                            }
                                            catch (IabHelper.IabAsyncInProgressException e)
                                            {
                                                // Not expected to ever happen
                                                debugLog("failure due to async operation in progress: " +
                                                    e.toString());
                                            }
                                        }
                                        break;
                                    }
                                    case 2: // refunded
                                    {
                                        // Refunds are reported with the product id prefixed by REFUND:
                                        final String transactionId = purchase.getDeveloperPayload();
                                        // The game tells a refund from a purchase only by this
                                        // prefix: a SKU "gem_pack" is reported as
                                        // "REFUND:gem_pack". The debug line below logs the bare
                                        // SKU.
                                        final String productId = "REFUND:" + purchase.getSku();
                                        final String transactionReceipt = purchase.getOriginalJson();
                                        final String receiptSignature = purchase.getSignature();
                                        debugLog("unconsumed refund: tid=" + transactionId +
                                            " pid=" + purchase.getSku());

                                        // resume processing
                                        resultActions.add(new Runnable() {
                                            public void run() {
                                                GameActivity.Jni.onInAppPurchaseSuccess(transactionId, productId,
                                                    transactionReceipt, receiptSignature);
                                            }
                                        });
                                        break;
                                    }
                                }
                            }
                        }

                        // Reached for every query result, including failures, so the queue always
                        // advances from this callback.
                        onOperationComplete(resultActions);
                    }
                });
            }
            catch (IabHelper.IabAsyncInProgressException e)
            {
                // Not expected to ever happen
                debugLog("failure due to async operation in progress: " + e.toString());
            }
        }
    }

    private static class InitiatePurchaseOperation extends Operation
    {
        private String m_transactionId;
        private String m_productId;

        public InitiatePurchaseOperation(String transactionId, String productId)
        {
            m_transactionId = transactionId;
            m_productId = productId;
        }
        
        // method called to start the purchase process (on UI thread)
        public void run()
        {
            // Start the purchase flow which generates a pop-up requesting credit card information
            debugLog("purchase begin, tid=" + m_transactionId + " pid=" + m_productId);
            try
            {
                // m_transactionId is passed as the developer payload. It returns through
                // getDeveloperPayload, where CompletePurchaseOperation and the inventory scan use
                // it for matching.
                ms_helper.launchPurchaseFlow(ms_activity, m_productId, ms_requestCode,
                    new IabHelper.OnIabPurchaseFinishedListener() {
                    public void onIabPurchaseFinished(IabResult result, Purchase purchase)
                    {
                        // Prepare to process the Iab result
                        final List<Runnable> resultActions = new ArrayList<Runnable>();
                        if (result.isSuccess())
                        {
                            // Report the purchase to the game
                            final String transactionId = purchase.getDeveloperPayload();
                            final String productId = purchase.getSku();
                            final String transactionReceipt = purchase.getOriginalJson();
                            final String receiptSignature = purchase.getSignature();
                            debugLog("purchase success, tid=" + transactionId + " pid=" + productId +
                                " receipt=" + transactionReceipt + " sig=" + receiptSignature);

                            resultActions.add(new Runnable() {
                                public void run() {
                                    GameActivity.Jni.onInAppPurchaseSuccess(transactionId, productId,
                                        transactionReceipt, receiptSignature);
                                }
                            });
                        }
                        else
                        {
                            // Log it
                            debugLog("purchase failure, tid=" + m_transactionId + " pid=" + m_productId +
                                " result=" + result.getMessage());

                            // Convert error string to UTF-8; no error string when the user cancelled (-1005)
                            byte[] utf8Text = null;
                            // For response -1005 errorString stays null, and the game receives a
                            // null error string.
                            if (result.getResponse() != IabHelper.IABHELPER_USER_CANCELLED)
                            {
                                try
                                {
                                    utf8Text = result.getMessage().getBytes("UTF-8");
                                }
                                catch (UnsupportedEncodingException exception)
                                {
                                    Log.w(ms_packageName,
                                        "Unable to convert string to utf-8 encoded bytes; falling back to default encoding: "
                                        + exception.toString());
                                    // Fallback uses the platform default charset, so the bytes may
                                    // not be UTF-8.
                                    utf8Text = result.getMessage().getBytes();
                                }
                            }
                            // Copied to a final local so the runnable below can capture it.
                            final byte[] errorString = utf8Text;
                            resultActions.add(new Runnable() {
                                public void run() {
                                    GameActivity.Jni.onInAppPurchaseFailure(m_productId, errorString);
                                }
                            });
                        }

                        // Operation done
                        onOperationComplete(resultActions);
                    }
                }, m_transactionId);
            }
            catch (IabHelper.IabAsyncInProgressException e)
            {
                // Not expected to ever happen
                debugLog("failure due to async operation in progress: " + e.toString());
            }
        }
    }

    private static class CompletePurchaseOperation extends Operation
    {
        private String m_transactionId;

        public CompletePurchaseOperation(String transactionId)
        {
            m_transactionId = transactionId;
        }

        public void run()
        {
            try
            {
                // Query to find the pending thing and consume it
                ms_helper.queryInventoryAsync(false, null, null, new IabHelper.QueryInventoryFinishedListener() {
                    public void onQueryInventoryFinished(IabResult result, Inventory inv)
                    {
                        debugLog("query inventory finished (completePurchase)");
                        if (inv != null)
                        {
                            // Find the purchase
                            for (Purchase purchase : inv.getAllPurchases())
                            {
                                // Only the first purchase whose payload equals the transaction id
                                // is consumed.
                                if (purchase.getDeveloperPayload().equals(m_transactionId))
                                {
                                    // Consume the purchase
                                    if (ms_helper != null)
                                    {
                                        try
                                        {
                                            ms_helper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener()
                                            {
                                                public void onConsumeFinished(Purchase purchase, IabResult result)
                                                {
                                                    if (result.isSuccess())
                                                    {
                                                        // Successfully consumed
                                                        debugLog("consume success, tid=" + m_transactionId);
                                                    }
                                                    else
                                                    {
                                                        debugLog("consume failure, tid=" + m_transactionId +
                                                            " err=" + result.getMessage());
                                                    }

                                                    // No work on the GL thread to process
                                                    onOperationComplete(null);
                                                }
                                            });
                                        }
                                        catch (IabHelper.IabAsyncInProgressException e1)
                                        {
                                            // Not expected to happen, unhandled
                                            debugLog("failure due to async operation in progress: " +
                                                e1.toString());
                                        }
                                    }
                                    // Completion for this path happens in the consume listener, so
                                    // returning here skips the not-found completion below.
                                    return;
                                }
                            }

                            // Purchase not found; no work on the GL thread to process
                            onOperationComplete(null);
                        }
                        else
                        {
                            // No work on the GL thread to process
                            onOperationComplete(null);
                        }
                    }
                });
            }
            catch (IabHelper.IabAsyncInProgressException e)
            {
                // Not expected to happen, unhandled
                debugLog("failure due to async operation in progress: " + e.toString());
            }
        }
    }
}
