package sts.game;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Gets a push token for GameActivity.ms_gcmSenderId and broadcasts it, limited to the package, to
 * the activity's PushNotificationDeviceTokenReceiver.
 */
public abstract class PushNotificationRegistrationService extends IntentService
{
  public static Class<?>                          ms_pushNotificationRegistrationClass = null;

  public PushNotificationRegistrationService()
  {
    super("PushNotificationRegistrationService");
  }

  protected void onHandleIntent(Intent intent)
  {
    try
    {
      // getToken blocks, which is why this runs on the service's worker thread.
      String token = InstanceID.getInstance(this).getToken(GameActivity.ms_gcmSenderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

      Intent update = new Intent(GameActivity.PushNotificationDeviceTokenReceiver.ms_updateAction);
      update.setPackage(GameActivity.ms_packageName);
      update.putExtra("token", token);
      sendBroadcast(update);
    }
    catch (IOException e)
    {
      Log.d(GameActivity.ms_packageName, "PushNotificationRegistrationService: no token: " + e.toString());
    }
  }
}
