/*
 * Schedules local notifications through LocalNotificationManager and checks the alarms it sets,
 * what it saves in shared preferences and the notifications that firing an alarm or sending a
 * broadcast shows. Times in NotificationData are seconds, alarm trigger times milliseconds.
 * Showing is gated by the activity being paused, by the saved settings and by a flag for
 * notifications restored from the past; shown ones stack into one notification until its delete
 * intent clears them.
 */
package sts.pl2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import sts.game.LocalNotificationManager;
import sts.game.NotificationData;

public class NotificationsTest extends Launched
{
  /**
   * Seconds, to match NotificationData times.
   */
  private final long m_now = System.currentTimeMillis() / 1000;

  private ShadowAlarmManager alarms()
  {
    return shadowOf((AlarmManager)m_activity.getSystemService(Context.ALARM_SERVICE));
  }

  private NotificationManager notifications()
  {
    return (NotificationManager)m_activity.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  private List<String> alarmMessages()
  {
    List<String> messages = new ArrayList<String>();
    for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms())
    {
      // Every alarm must carry the add action aimed at PL2's NotificationReceiver.
      Intent intent = shadowOf(alarm.operation).getSavedIntent();
      assertEquals("sts.pl2.notification.add", intent.getAction());
      assertEquals(PL2.NotificationReceiver.class.getName(), intent.getComponent().getClassName());
      // Dividing by 1000 turns the millisecond trigger back into seconds, so "first@" plus m_now +
      // 60 matches.
      messages.add(intent.getStringExtra("long_message") + "@" + alarm.triggerAtTime / 1000);
    }
    return messages;
  }

  /**
   * Loads, schedules and saves as the app would, so scheduled state survives into later manager
   * instances.
   */
  private void schedule(int[] validPairs, NotificationData... notifications)
  {
    LocalNotificationManager manager = new LocalNotificationManager();
    manager.load(m_activity);
    manager.scheduleNotifications(m_activity, validPairs, notifications);
    manager.save(m_activity);
  }

  private void send(PendingIntent pendingIntent) throws Exception
  {
    pendingIntent.send();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void add(int notificationKeyCrc, String text, boolean restoredFromThePast)
  {
    Intent intent = new Intent("sts.pl2.notification.add").setPackage("sts.pl2");
    // The broadcast holds the same extras an alarm's intent does, with instance key -1.
    intent.putExtra("long_message", text).putExtra("notification_key_crc", notificationKeyCrc).putExtra("instance_key", -1);
    m_activity.sendBroadcast(intent.putExtra("restored_from_the_past", restoredFromThePast));
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void schedulingSetsAlarmsCancelsDroppedOnesAndPersists()
  {
    LocalNotificationManager manager = new LocalNotificationManager();
    manager.load(m_activity);
    // On a fresh install no preference has been saved and every setting reads as enabled.
    assertFalse(manager.getNotificationsPreferenceExists());
    assertTrue(manager.getLocalNotificationsEnabled() && manager.getPushNotificationsEnabled() && manager.getNotificationSoundEnabled() && manager.getNotificationVibrateEnabled());

    // The third entry has a null message and gets no alarm; the byte-array message yields the same
    // text as a string.
    manager.scheduleNotifications(m_activity, new int[0], new NotificationData[] {
      new NotificationData(5, 1, "first", m_now + 60),
      new NotificationData(5, 2, "second".getBytes(StandardCharsets.UTF_8), m_now + 120),
      new NotificationData(6, -1, (String)null, m_now + 60) });
    assertEquals(Arrays.asList("first@" + (m_now + 60), "second@" + (m_now + 120)), alarmMessages());

    // (5, 1) is still valid but no longer scheduled: its alarm goes.
    manager.scheduleNotifications(m_activity, new int[] { 5, 1, 5, 2 }, new NotificationData[] {
      new NotificationData(5, 2, "second again", m_now + 180),
      new NotificationData(7, -1, "due", m_now - 10) });
    // "due" is ten seconds in the past yet still gets an alarm; "second again" replaces the
    // earlier (5, 2) one.
    assertEquals(Arrays.asList("due@" + (m_now - 10), "second again@" + (m_now + 180)), alarmMessages());

    manager.setNotificationsPreferenceExists(true);
    manager.setPushNotificationsEnabled(false);
    manager.setNotificationVibrateEnabled(false);
    manager.save(m_activity);

    LocalNotificationManager loaded = new LocalNotificationManager();
    loaded.load(m_activity);
    // Only the three changed values were saved as false or true; the others keep their enabled
    // default.
    assertTrue(loaded.getNotificationsPreferenceExists() && loaded.getLocalNotificationsEnabled() && loaded.getNotificationSoundEnabled());
    assertFalse(loaded.getPushNotificationsEnabled() || loaded.getNotificationVibrateEnabled());
    SharedPreferences stored = m_activity.getSharedPreferences("sts.pl2.local_notifications", Context.MODE_PRIVATE);
    // Only one entry is stored, the future one, while "due" has an alarm but is not kept.
    assertEquals(1, stored.getInt("count", 0));
    assertEquals("second again", stored.getString("0:longMessage", null));
  }

  @Test
  public void alarmsShowOneNotificationStackedUntilCleared() throws Exception
  {
    // Pausing puts the app in the background; while it is in front nothing is shown.
    m_controller.pause();
    schedule(new int[0], new NotificationData(5, 1, "first", m_now + 60), new NotificationData(5, 2, "second", m_now + 120));

    // Sending the alarm's PendingIntent and idling the looper runs the receiver, which posts
    // notification id 0.
    send(alarms().getScheduledAlarms().get(0).operation);
    Notification notification = shadowOf(notifications()).getNotification(0);
    assertEquals("Adventures", shadowOf(notification).getContentTitle());
    assertEquals("first", shadowOf(notification).getContentText());
    assertEquals(R.drawable.notification_bw, notification.getSmallIcon().getResId());
    assertEquals("sts.pl2.notifications.channel", notification.getChannelId());
    Intent launch = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals(PL2.class.getName(), launch.getComponent().getClassName());
    assertEquals("local_notification", launch.getStringExtra("notification_launch_type"));
    // The launch intent returns the key crc 5 of the notification that was shown.
    assertEquals(5, launch.getIntExtra("notification_key_crc", 0));
    // Android 12 refuses PendingIntents that state no mutability.
    assertTrue(shadowOf(notification.contentIntent).isImmutable() && shadowOf(notification.deleteIntent).isImmutable());
    assertTrue(shadowOf(alarms().getScheduledAlarms().get(1).operation).isImmutable());

    send(alarms().getScheduledAlarms().get(1).operation);
    notification = shadowOf(notifications()).getNotification(0);
    // A second alarm stacks into the same notification id, with a count and both texts as lines.
    assertEquals("2 new messages", shadowOf(notification).getContentText());
    assertEquals(Arrays.asList("first", "second"), shadowOf(notification).getTextLines());
    // The visible list is saved, so stacking survives between broadcasts.
    assertEquals(2, m_activity.getSharedPreferences("sts.pl2.visible_notifications", Context.MODE_PRIVATE).getInt("count", 0));

    // The delete intent removes the notification and empties the stack, so "third" then shows
    // alone.
    send(notification.deleteIntent);
    assertNull(shadowOf(notifications()).getNotification(0));
    add(5, "third", false);
    assertEquals("third", shadowOf(shadowOf(notifications()).getNotification(0)).getContentText());
  }

  @Test
  public void foregroundSettingsAndThePastGateShowing()
  {
    add(5, "while playing", false);
    // The activity is still resumed, so the broadcast shows nothing.
    assertNull(shadowOf(notifications()).getNotification(0));

    m_controller.pause();
    LocalNotificationManager manager = new LocalNotificationManager();
    manager.load(m_activity);
    manager.setNotificationsPreferenceExists(true);
    manager.setLocalNotificationsEnabled(false);
    manager.save(m_activity);
    add(5, "local", false);
    // With local notifications off, key 5 shows nothing while key 1, added as "push" below, still
    // shows.
    assertNull(shadowOf(notifications()).getNotification(0));
    add(1, "push", false);
    Notification notification = shadowOf(notifications()).getNotification(0);
    assertEquals("push", shadowOf(notification).getContentText());
    // Sound and vibrate are on by default, so both default flags are set.
    assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, notification.defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));

    add(1, "push from the past", true);
    notification = shadowOf(notifications()).getNotification(0);
    assertEquals("push from the past", shadowOf(notification).getContentText());
    // Restored from the past, the same notification shows with neither sound nor vibrate.
    assertEquals(0, notification.defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
  }
}
