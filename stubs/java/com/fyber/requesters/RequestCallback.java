// Stand-in for the Fyber ad SDK's request callback (see ../Fyber.java).
package com.fyber.requesters;

import android.content.Intent;

import com.fyber.ads.AdFormat;

public interface RequestCallback
{
  void onRequestError(RequestError requestError);

  void onAdAvailable(Intent intent);

  void onAdNotAvailable(AdFormat adFormat);
}
