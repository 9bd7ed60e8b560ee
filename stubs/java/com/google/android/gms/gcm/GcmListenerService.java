// Stand-in for Google Cloud Messaging's listener service (play-services-gcm is not served): a message
// arrives as the service's start intent (action com.google.android.c2dm.intent.RECEIVE), its extras
// being the message's data.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service
{
  public abstract void onMessageReceived(String from, Bundle data);

  public int onStartCommand(Intent intent, int flags, int startId)
  {
    onMessageReceived(intent.getStringExtra("from"), intent.getExtras());
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  public IBinder onBind(Intent intent)
  {
    return null;
  }
}
