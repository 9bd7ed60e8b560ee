package sts.game;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

//-----------------------------------------------------------------------------------------------------------------------------------
//-----------------------------------------------------------------------------------------------------------------------------------
public abstract class NotificationReceiver extends BroadcastReceiver
{
  //---------------------------------------------------------------------------------------------------------------------------------
  private static final int                        ms_notificationId = 0;
  /**
   * A notification_key_crc equal to this value marks a push notification; any other nonzero key
   * counts as local, and 0 gets no launch type in updateNotification.
   */
  public static final int                         ms_pushNotificationId = 1;
  /**
   * On Android O and later this ID both creates the channel and is set on every notification, so
   * it must be assigned before the first notification is built.
   */
  public static String                            ms_channelId;

  public static Class<?>                          ms_notificationReceiverClass = null;
  public static Class<?>                          ms_notificationLaunchClass = null;
  public static int                               ms_notificationSmallIcon = 0;
  public static int                               ms_notificationStackFormatString = 0;
  /**
   * onReceive compares intent actions against these two strings and ignores any other action.
   */
  public static String                            ms_addAction = null;
  public static String                            ms_clearAction = null;

  //---------------------------------------------------------------------------------------------------------------------------------
  // Built when used: this class initializes before PL2's static block sets ms_packageName.
  private static String                           ms_visibleNotificationDataPreferencesFile() { return GameActivity.ms_packageName + ".visible_notifications"; }
  /**
   * Reset only when the process restarts, so channel creation runs at most once per process.
   */
  private static boolean                          ms_channelSetupDone = false;

  /**
   * Reloaded from preferences at the start of every onReceive, so the preferences file is the
   * lasting record and this field only holds a working copy.
   */
  private NotificationList                        m_notifications = new NotificationList();

  //---------------------------------------------------------------------------------------------------------------------------------
  //---------------------------------------------------------------------------------------------------------------------------------
  NotificationManager getNotificationManager(Context context)
  {
    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

    // Notification channels exist only from API 26; on older versions the manager is returned
    // without channel setup.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    {
      if (!ms_channelSetupDone)
      {
        CharSequence name = context.getString(GameActivity.getResource("string", "notification_channel_name"));
        String description = context.getString(GameActivity.getResource("string", "notification_channel_description"));
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel mChannel = new NotificationChannel(ms_channelId, name, importance);
        mChannel.setDescription(description);
        mChannel.enableVibration(true);

        notificationManager.createNotificationChannel(mChannel);
        ms_channelSetupDone = true;
      }
    }

    return notificationManager;
  }

  //---------------------------------------------------------------------------------------------------------------------------------
  //---------------------------------------------------------------------------------------------------------------------------------
  public static void setup(Context context)
  {
  }

  //---------------------------------------------------------------------------------------------------------------------------------
  //---------------------------------------------------------------------------------------------------------------------------------
  public void onReceive(Context context, Intent intent)
  {
    // Load any existing saved notification data.
    load(context);

    String action = intent.getAction();

    // Clearing is handled before the extras, foreground and settings checks, so a dismissal always
    // empties the stored list.
    if (action.equals(ms_clearAction))
    {
      // Clear all current notifications.
      m_notifications.clear();
      cancelNotification(context);
      save(context);
      return;
    }

    // Other actions return without saving, leaving the stored list unchanged.
    if (!action.equals(ms_addAction))
    {
      return;
    }

    // Check if we should show notifications.
    LocalNotificationManager localNotificationManager = new LocalNotificationManager();
    localNotificationManager.load(context);
    Bundle extras = intent.getExtras();

    // Without extras nothing is stored or shown.
    if (extras == null)
    {
      return;
    }

    String messageText = extras.getString("long_message");
    // A missing key reads as 0, which counts as a local notification here but gets no launch type
    // when shown.
    int notificationKeyCrc = extras.getInt("notification_key_crc");
    int instanceKey = extras.getInt("instance_key");
    boolean restoredFromThePast = extras.getBoolean("restored_from_the_past");

    // If the application is in the foreground then we don't tell the user.  Also, if we have no valid text we don't want to show anything.
    if (GameActivity.ms_applicationInForeground || messageText == null)
    {
      // Messages dropped here are not stored, so they never appear later in the stacked list.
      return;
    }

    // Check the user's notifications settings.
    boolean notificationsAllowed = false;

    // With no saved preference the user has never chosen, so everything is shown; the push and
    // local toggles apply only once the preference exists.
    if (!localNotificationManager.getNotificationsPreferenceExists())
    {
      // No current setting so assume we're allowed.
      notificationsAllowed = true;
    }
    else if (notificationKeyCrc == ms_pushNotificationId && localNotificationManager.getPushNotificationsEnabled())
    {
      notificationsAllowed = true;
    }
    else if (notificationKeyCrc != ms_pushNotificationId && localNotificationManager.getLocalNotificationsEnabled())
    {
      notificationsAllowed = true;
    }

    if (!notificationsAllowed)
    {
      return;
    }

    // Determine if we can show notifications triggered by sound and vibrate effects.  These only apply to currently scheduled (i.e. not ones we've picked up from the past) notifications.
    boolean soundAllowed = !restoredFromThePast && localNotificationManager.getNotificationSoundEnabled();
    boolean vibrateAllowed = !restoredFromThePast && localNotificationManager.getNotificationVibrateEnabled();

    // Check for a matching notification.
    NotificationData existingNotification = m_notifications.find(notificationKeyCrc, instanceKey);

    // Entries match only on both key and instance key, so the same key with a different instance
    // adds a separate line.
    if (existingNotification != null)
    {
      // If we currently have a stored notification for this one (i.e. matching both the key and the instance key) then we remove it as we're about to change its content.
      m_notifications.remove(existingNotification);
    }

    // Add a new notification to our list.  We either have no visible notification for this slot or else it's been updated.
    m_notifications.add(new NotificationData(notificationKeyCrc, instanceKey, messageText, System.currentTimeMillis() / 1000));

    // This will update the existing notification (by ID) with content based on the full set of tracked notifications.
    updateNotification(context, soundAllowed, vibrateAllowed);
    // save rewrites the whole file from the list, so the removal and addition above are persisted
    // together.
    save(context);
  }

  //---------------------------------------------------------------------------------------------------------------------------------
  //---------------------------------------------------------------------------------------------------------------------------------
  private void updateNotification(Context context, boolean sound, boolean vibrate)
  {
    // An empty list leaves any notification already on screen as it is.
    if (context == null || m_notifications.isEmpty())
    {
      return;
    }

    // We can only show one notification (for the given ID).
    // We need to see if we can show the most recent notification or multiple ones.
    NotificationData mostRecentNotification = m_notifications.get(m_notifications.size() - 1);

    // The whole list is shown through one notification ID; the last entry is treated as the most
    // recent, and onReceive removes an updated entry before adding it again.
    Notification.Builder mBuilder = new Notification.Builder(context);
    mBuilder.setSmallIcon(ms_notificationSmallIcon);
    mBuilder.setColor(Color.rgb(0xee,0xcc,0x44));
    mBuilder.setContentTitle(GameActivity.ms_applicationName);
    mBuilder.setAutoCancel(true);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    {
      mBuilder.setChannelId(ms_channelId);
    }

    if (m_notifications.size() > 1)
    {
      // Multiple notifications so display a short summary of the individual items.
      // With 3 stored entries the stack format string gets 3 as its only argument, and the inbox
      // style below lists all 3 messages.
      mBuilder.setContentText(String.format(context.getResources().getText(ms_notificationStackFormatString).toString(), m_notifications.size()));

      Notification.InboxStyle inboxStyle = new Notification.InboxStyle();

      for (NotificationData notification : m_notifications)
      {
        inboxStyle.addLine(notification.m_messageText);
      }

      mBuilder.setStyle(inboxStyle);
    }
    else
    {
      mBuilder.setContentText(mostRecentNotification.m_messageText);
    }

    mBuilder.setTicker(mostRecentNotification.m_messageText);

    Intent notificationIntent = new Intent(context, ms_notificationLaunchClass);
    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

    // Launch type and key come only from the most recent entry, even when several are stacked.
    if (mostRecentNotification.m_notificationKeyCrc == ms_pushNotificationId)
    {
      notificationIntent.putExtra("notification_launch_type", "push_notification");
    }
    else if (mostRecentNotification.m_notificationKeyCrc != 0)
    {
      notificationIntent.putExtra("notification_launch_type", "local_notification");
    }

    notificationIntent.putExtra("notification_key_crc", mostRecentNotification.m_notificationKeyCrc);

    int pendingIntentFlags = 0;
    // FLAG_UPDATE_CURRENT makes a reused request code carry this intent's new extras instead of
    // the ones from an earlier notification.
    pendingIntentFlags |= PendingIntent.FLAG_UPDATE_CURRENT;
    // Android 12 refuses a PendingIntent that states no mutability; nothing fills this one in.
    pendingIntentFlags |= PendingIntent.FLAG_IMMUTABLE;

    // We use a notification-unique value here.
    int pendingIntentKey = mostRecentNotification.buildPendingIntentKey();
    // The request code comes from the most recent entry, so different entries get separate content
    // PendingIntents.
    PendingIntent contentIntent = PendingIntent.getActivity(context, pendingIntentKey, notificationIntent, pendingIntentFlags);
    mBuilder.setContentIntent(contentIntent);

    // Intent that will be picked up to handle when the notification is cleared.
    Intent deleteIntent = new Intent(context, ms_notificationReceiverClass);
    // Limits the clear broadcast to this package.
    deleteIntent.setPackage(GameActivity.ms_packageName);
    deleteIntent.setAction(ms_clearAction);
    // Dismissing the notification sends ms_clearAction back to this receiver, which empties the
    // stored list.
    PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_IMMUTABLE);
    mBuilder.setDeleteIntent(pendingDeleteIntent);

    Notification notification = mBuilder.build();
    // Lights are always requested; sound and vibration are added below only for freshly scheduled
    // notifications.
    notification.defaults |= Notification.DEFAULT_LIGHTS;

    // Conditionally show a noise and whether or not we vibrate are determined by whether the notification has 'just' been added.
    if (sound)
    {
      notification.defaults |= Notification.DEFAULT_SOUND;
    }
    if (vibrate)
    {
      notification.defaults |= Notification.DEFAULT_VIBRATE;
    }

    notification.flags |= Notification.FLAG_AUTO_CANCEL;

    NotificationManager notificationManager = getNotificationManager(context);
    // Reusing the same ID replaces whatever notification is already showing.
    notificationManager.notify(ms_notificationId, notification);
  }

  //---------------------------------------------------------------------------------------------------------------------------------
  //---------------------------------------------------------------------------------------------------------------------------------
  private void cancelNotification(Context context)
  {
    NotificationManager notificationManager = getNotificationManager(context);
    notificationManager.cancel(ms_notificationId);
  }

  //---------------------------------------------------------------------------------------------------------------------------------
  //---------------------------------------------------------------------------------------------------------------------------------
  private void load(Context context)
  {
    // load and save must use the same file name, or the stacked list would not survive between
    // broadcasts.
    SharedPreferences prefs = context.getSharedPreferences(ms_visibleNotificationDataPreferencesFile(), Context.MODE_PRIVATE);

    // Read the stored notifications.
    m_notifications.load(prefs);
  }

  //---------------------------------------------------------------------------------------------------------------------------------
  //---------------------------------------------------------------------------------------------------------------------------------
  private void save(Context context)
  {
    SharedPreferences prefs = context.getSharedPreferences(ms_visibleNotificationDataPreferencesFile(), Context.MODE_PRIVATE);
    // The editor is cleared before rewriting, so entries removed from the list also disappear from
    // the file.
    SharedPreferences.Editor editor = prefs.edit();

    // Start with a clean slate.
    editor.clear();

    // Rewrite all the current stored notifications.
    m_notifications.save(editor);

    // Write the changes asynchronously.
    editor.apply();
  }
}
