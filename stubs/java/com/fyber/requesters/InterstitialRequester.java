// Stand-in for the Fyber ad SDK's INTERSTITIAL requester (see Requester.java).
package com.fyber.requesters;

import com.fyber.ads.AdFormat;

public class InterstitialRequester extends Requester
{
  private InterstitialRequester(RequestCallback callback)
  {
    super(callback, AdFormat.INTERSTITIAL);
  }

  public static InterstitialRequester create(RequestCallback callback)
  {
    return new InterstitialRequester(callback);
  }
}
