// Stand-in for Google Play services' connection result (play-services-games is not served and the rest
// needs the Google Play services app): only the members the game calls.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult
{
  public static final int SUCCESS = 0;

  private final PendingIntent m_resolution;

  public ConnectionResult(int errorCode, PendingIntent resolution)
  {
    m_resolution = resolution;
  }

  public boolean hasResolution()
  {
    return m_resolution != null;
  }

  public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException
  {
    activity.startIntentSenderForResult(m_resolution.getIntentSender(), requestCode, null, 0, 0, 0);
  }
}
