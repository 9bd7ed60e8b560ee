package sts.game;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * A refreshed token is fetched and handed on by running the registration service again.
 */
public abstract class PushNotificationTokenRefreshService extends InstanceIDListenerService
{
  public void onTokenRefresh()
  {
    startService(new Intent(this, PushNotificationRegistrationService.ms_pushNotificationRegistrationClass));
  }
}
