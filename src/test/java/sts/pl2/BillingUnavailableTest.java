/*
 * With no billing service bound at launch, billing reports itself unavailable, and price and
 * purchase calls bring no onInAppPurchase line to the engine.
 */
package sts.pl2;

import static org.junit.Assert.assertFalse;

import java.util.Set;

import org.junit.Test;

import sts.game.iap.googleplay.GoogleplayPurchaseService;

public class BillingUnavailableTest extends Launched
{
  @Test
  public void withoutAStoreNothingRuns() throws InterruptedException
  {
    assertFalse(GoogleplayPurchaseService.isAvailable());
    GoogleplayPurchaseService.retrieveProductPrices(Set.of("gems"));
    GoogleplayPurchaseService.initiatePurchase("tid-1", "gems");
    settle();
    assertFalse(engine().toString().contains("onInAppPurchase"));
  }
}
