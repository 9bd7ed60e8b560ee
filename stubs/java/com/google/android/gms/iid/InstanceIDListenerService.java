// Stand-in for Google's instance id listener service (play-services-gcm is not served): a start
// intent (action com.google.android.gms.iid.InstanceID) means the token must be refreshed.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class InstanceIDListenerService extends Service
{
  public abstract void onTokenRefresh();

  public int onStartCommand(Intent intent, int flags, int startId)
  {
    onTokenRefresh();
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  public IBinder onBind(Intent intent)
  {
    return null;
  }
}
