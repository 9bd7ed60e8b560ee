// Stand-in for the Fyber ad SDK's REWARDED_VIDEO requester (see Requester.java).
package com.fyber.requesters;

import com.fyber.ads.AdFormat;

public class RewardedVideoRequester extends Requester
{
  private RewardedVideoRequester(RequestCallback callback)
  {
    super(callback, AdFormat.REWARDED_VIDEO);
  }

  public static RewardedVideoRequester create(RequestCallback callback)
  {
    return new RewardedVideoRequester(callback);
  }
}
