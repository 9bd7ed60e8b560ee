// Stand-in for the Fyber ad SDK's ad kinds (see ../Fyber.java).
package com.fyber.ads;

public enum AdFormat
{
  OFFER_WALL, REWARDED_VIDEO, INTERSTITIAL
}
