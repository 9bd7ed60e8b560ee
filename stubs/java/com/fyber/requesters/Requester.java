// Stand-in for the Fyber ad SDK's requesters (see ../Fyber.java): before start a request fails; after
// it the ad is available as an Intent (action com.fyber.<ad kind>) for the started app and user.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;

public abstract class Requester
{
  private final RequestCallback m_callback;
  private final AdFormat m_adFormat;

  Requester(RequestCallback callback, AdFormat adFormat)
  {
    m_callback = callback;
    m_adFormat = adFormat;
  }

  public void request(Context context)
  {
    Fyber.Settings started = Fyber.getStarted(context);
    if (started == null)
    {
      m_callback.onRequestError(RequestError.SDK_NOT_STARTED);
      return;
    }
    Intent intent = new Intent("com.fyber." + m_adFormat.name());
    intent.putExtra("app_id", started.m_appId);
    intent.putExtra("user_id", started.m_userId);
    m_callback.onAdAvailable(intent);
  }
}
