package sts.game;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

/**
 * Turns an incoming push message into NotificationReceiver's add action, so it is shown like a
 * local notification and the push setting gates it.
 */
public abstract class PushNotificationListenerService extends GcmListenerService
{
  public void onMessageReceived(String from, Bundle data)
  {
    Intent intent = new Intent(this, NotificationReceiver.ms_notificationReceiverClass);
    intent.setAction(NotificationReceiver.ms_addAction);
    intent.setPackage(GameActivity.ms_packageName);
    intent.putExtra("long_message", data.getString("message"));
    intent.putExtra("notification_key_crc", NotificationReceiver.ms_pushNotificationId);
    intent.putExtra("instance_key", -1);
    sendBroadcast(intent);
  }
}
