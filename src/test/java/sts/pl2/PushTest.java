/*
 * Tests the push notification plumbing of an already launched activity by running its services
 * directly with Robolectric and checking what they leave behind. The first test takes the
 * registration service that the launch started, runs it and waits for the engine to get the device
 * token; it then checks that destroying the activity leaves no receiver for token updates. The
 * second test delivers a message and checks the notification and its launch intent. The third test
 * checks that a token refresh starts registration again.
 */
package sts.pl2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends Launched
{
  /**
   * The next service started with a component (a bound one has none here).
   */
  private Intent nextStartedService()
  {
    Intent intent;
    while ((intent = shadowOf(m_activity.getApplication()).getNextStartedService()).getComponent() == null)
    {
    }
    return intent;
  }

  private boolean tokenReceiverRegistered()
  {
    // True while some receiver is registered for the token update action.
    return shadowOf(m_activity.getApplication()).getReceiversForIntent(new Intent("sts.pl2.notification_token.update")).size() > 0;
  }

  @Test
  public void registrationHandsTheTokenToTheEngineWhileTheActivityLives() throws Exception
  {
    Intent registration = nextStartedService();
    assertEquals(PL2.PushNotificationRegistrationService.class.getName(), registration.getComponent().getClassName());
    // Flags 0 and start id 1 run onStartCommand directly, with the intent the launch produced.
    Robolectric.buildService(PL2.PushNotificationRegistrationService.class, registration).create().startCommand(0, 1);
    await("pl2", "onPushNotificationDeviceToken sts.pl2:");

    // Destroying the activity must unregister its token receiver.
    m_controller.pause().stop().destroy();
    assertFalse(tokenReceiverRegistered());
  }

  @Test
  public void anIncomingMessageIsShownAsAPushNotification()
  {
    // The activity is paused before the message arrives; the test then expects a status bar
    // notification.
    m_controller.pause();
    Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "1234").putExtra("message", "Your castle is ready");
    Robolectric.buildService(PL2.PushNotificationListenerService.class, message).create().startCommand(0, 1);
    // Runs work posted to the main thread so the notification exists before it is read.
    shadowOf(Looper.getMainLooper()).idle();

    Notification notification = shadowOf((NotificationManager)m_activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    assertEquals("Your castle is ready", shadowOf(notification).getContentText());
    // Tapping the notification launches with this intent, which marks how the game was opened.
    Intent launch = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals("push_notification", launch.getStringExtra("notification_launch_type"));
  }

  @Test
  public void aTokenRefreshRunsTheRegistrationAgain()
  {
    // Drains the registration started at launch, so the next lookup sees only the one the refresh
    // starts.
    nextStartedService();
    Robolectric.buildService(PL2.PushNotificationTokenRefreshService.class, new Intent("com.google.android.gms.iid.InstanceID")).create().startCommand(0, 1);
    assertEquals(PL2.PushNotificationRegistrationService.class.getName(), nextStartedService().getComponent().getClassName());
  }
}
