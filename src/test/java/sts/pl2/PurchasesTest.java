/*
 * Binds a StandInStore as the billing service before PL2 launches, then drives
 * GoogleplayPurchaseService's static calls. Purchase flows are finished by hand through the store
 * and onActivityResult; results are checked in the engine's lines and in the store's owned list.
 * Calls run one at a time, each waiting for the one before.
 */
package sts.pl2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.StandInStore;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sts.game.iap.googleplay.GoogleplayPurchaseService;

public class PurchasesTest extends Launched
{
  private StandInStore m_store;

  @Override
  protected void beforeLaunch()
  {
    // This must run before launch, since Launched calls beforeLaunch first and PL2 binds billing
    // while it starts.
    m_store = new StandInStore(RuntimeEnvironment.getApplication());
    m_store.addProduct("gems", "$0.99");
    m_store.addProduct("coins", "$1.99");
    // Any bind to this component now connects to m_store.
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
      new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), m_store);
  }

  private List<String> owned()
  {
    // Reads the owned list from the store directly, with billing API version 3, outside the app's
    // helper.
    return m_store.getPurchases(3, "sts.pl2", "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
  }

  /**
   * Plays the store's purchase screen that the flow started, to its end.
   */
  private void finishPurchaseFlow()
  {
    Intent data = new Intent();
    int resultCode = m_store.finishPurchaseFlow(data);
    // The flow was started through an IntentSender, so its result is delivered with that request's
    // code.
    shadowOf(m_activity).callOnActivityResult(shadowOf(m_activity).getLastIntentSenderRequest().requestCode, resultCode, data);
  }

  private String purchase(String transactionId, String productId, boolean paid) throws InterruptedException
  {
    // Clearing lets the await below match only this purchase's line.
    ShadowLog.clear();
    GoogleplayPurchaseService.initiatePurchase(transactionId, productId);
    settle();
    if (paid)
    {
      // Unpaid, the flow ends in a failure line.
      m_store.pay();
    }
    finishPurchaseFlow();
    return await("pl2", "onInAppPurchase");
  }

  @Test
  public void pricesComeWithUnconsumedPurchasesAndRefunds() throws InterruptedException
  {
    m_store.addPurchase("castle", 0, "tid-1");
    m_store.addPurchase("sword", 1, "tid-2");
    // States 0, 1 and 2 are bought, cancelled and refunded.
    m_store.addPurchase("shield", 2, "tid-3");
    assertTrue(GoogleplayPurchaseService.isAvailable());

    GoogleplayPurchaseService.retrieveProductPrices(new LinkedHashSet<String>(Arrays.asList("gems", "coins", "unknown")));
    await("pl2", "onInAppPurchaseSkusReceived");
    List<String> engine = engine();
    // The product with no details is left out of the prices, and exactly two lines follow them.
    engine = engine.subList(engine.indexOf("onInAppPurchaseSkusReceived gems=$0.99 coins=$1.99"), engine.size());
    assertEquals(3, engine.size());
    // The owned purchase is reported with its JSON and a signature.
    assertTrue(engine.get(1).matches("onInAppPurchaseSuccess tid-1 castle \\{.*\"purchaseState\":0.*\\} \\S+"));
    // The refunded one is reported with a REFUND: prefix; the cancelled one is not reported.
    assertTrue(engine.get(2).startsWith("onInAppPurchaseSuccess tid-3 REFUND:shield {"));
    // Settles for up to five seconds until sword leaves the owned list.
    for (long end = System.currentTimeMillis() + 5000; owned().contains("sword") && System.currentTimeMillis() < end; settle())
    {
    }
    assertEquals(Arrays.asList("castle", "shield"), owned());
  }

  @Test
  public void aPurchaseSucceedsOnlyWhenPaid() throws InterruptedException
  {
    // Without payment the failure names the product, and its message is null.
    assertEquals("onInAppPurchaseFailure gems null", purchase("tid-4", "gems", false));
    String success = purchase("tid-5", "gems", true);
    // The developer payload in the reported JSON is the transaction id.
    assertTrue(success, success.matches("onInAppPurchaseSuccess tid-5 gems \\{.*\"developerPayload\":\"tid-5\".*\\} \\S+"));

    ShadowLog.clear();
    GoogleplayPurchaseService.initiatePurchase("tid-6", "unknown");
    // An unknown product fails with this message without finishing any flow.
    assertEquals("onInAppPurchaseFailure unknown Unable to buy item.", await("pl2", "onInAppPurchase"));
  }

  @Test
  public void completingAPurchaseConsumesIt() throws InterruptedException
  {
    purchase("tid-7", "coins", true);
    assertEquals(Arrays.asList("coins"), owned());
    // Completing by transaction id consumes the purchase, which leaves the owned list.
    GoogleplayPurchaseService.completePurchase("tid-7");
    for (long end = System.currentTimeMillis() + 5000; !owned().isEmpty() && System.currentTimeMillis() < end; settle())
    {
    }
    assertTrue(owned().isEmpty());
  }

  @Test
  public void callsRunOneAtATimeAndShutdownWaitsForTheRunningOne() throws InterruptedException
  {
    GoogleplayPurchaseService.initiatePurchase("tid-8", "gems");
    GoogleplayPurchaseService.retrieveProductPrices(Set.of("coins"));
    settle();
    // The price call waits behind the open purchase flow, so the engine has nothing yet.
    assertTrue(engine().stream().noneMatch(line -> line.startsWith("onInAppPurchase")));
    m_store.pay();
    finishPurchaseFlow();
    await("pl2", "onInAppPurchaseSkusReceived coins=$1.99");
    // The success comes before the prices, in the order the calls were made.
    assertTrue(engine().indexOf(await("pl2", "onInAppPurchaseSuccess tid-8 gems")) < engine().indexOf("onInAppPurchaseSkusReceived coins=$1.99"));

    // Closed while a purchase flow runs: the flow still ends, then the helper goes, so the next
    // launch sets billing up again.
    GoogleplayPurchaseService.initiatePurchase("tid-9", "coins");
    settle();
    m_controller.pause().stop().destroy();
    // The flow is finished after the activity is destroyed.
    finishPurchaseFlow();
    relaunch();
    GoogleplayPurchaseService.retrieveProductPrices(Set.of("gems"));
    // Prices arriving after relaunch show billing was set up again.
    await("pl2", "onInAppPurchaseSkusReceived gems=$0.99");
  }
}
