// Stand-in for the Fyber ad SDK's OFFER_WALL requester (see Requester.java).
package com.fyber.requesters;

import com.fyber.ads.AdFormat;

public class OfferWallRequester extends Requester
{
  private OfferWallRequester(RequestCallback callback)
  {
    super(callback, AdFormat.OFFER_WALL);
  }

  public static OfferWallRequester create(RequestCallback callback)
  {
    return new OfferWallRequester(callback);
  }
}
