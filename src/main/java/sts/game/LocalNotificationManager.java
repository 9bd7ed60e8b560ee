/*
 * Keeps notification preference flags and the list of pending local notifications, persisted
 * together in a private SharedPreferences file. scheduleNotifications cancels alarms for
 * caller-given key pairs, then sets one RTC_WAKEUP alarm per notification with text, recording
 * each alarm set. save writes the flags and the recorded notifications not yet due, replacing
 * everything stored before. Flags read false until load runs.
 */
package sts.game;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;
import java.util.Iterator;

public class LocalNotificationManager
{
	public LocalNotificationManager()
	{
	}
	
	/**
	 * Replaces the in-memory state with the file's; an absent file gives exists false and the four
	 * enabled flags true, unlike the false field initializers.
	 */
	public void load( Context context )
	{
		if ( ms_debug )
			Log.d( GameActivity.ms_packageName, "LocalNotificationManager::load" );
		
		m_localNotificationList.clear();

		SharedPreferences sharedPreferences = context.getSharedPreferences( ms_localNotificationDataPreferencesFile, Context.MODE_PRIVATE );

		m_notificationsPreferenceExists = sharedPreferences.getBoolean			( "notifications_preference_exists",	false );
		m_localNotificationsEnabled		= sharedPreferences.getBoolean			( "local_notifications_enabled",		true );
		m_pushNotificationsEnabled		= sharedPreferences.getBoolean			( "push_notifications_enabled",			true );
		m_notificationSoundEnabled		= sharedPreferences.getBoolean			( "notification_sound_enabled",			true );
		m_notificationVibrateEnabled	= sharedPreferences.getBoolean			( "notification_vibrate_enabled",		true );
		
		m_localNotificationList.load( sharedPreferences );
	}
	
	public void save( Context context )
	{
		if ( ms_debug )
			Log.d( GameActivity.ms_packageName, "LocalNotificationManager::save" );
		
		SharedPreferences sharedPreferences = context.getSharedPreferences( ms_localNotificationDataPreferencesFile, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = sharedPreferences.edit();

		// Taken once so every entry is compared against the same instant.
		long currentTimestampMilliseconds = System.currentTimeMillis();
		editor.clear(); //< Clear all stored notifications.
		editor.putBoolean	( "notifications_preference_exists",	m_notificationsPreferenceExists );
		editor.putBoolean	( "local_notifications_enabled",		m_localNotificationsEnabled );
		editor.putBoolean	( "push_notifications_enabled",			m_pushNotificationsEnabled );
		editor.putBoolean	( "notification_sound_enabled",			m_notificationSoundEnabled );
		editor.putBoolean	( "notification_vibrate_enabled",		m_notificationVibrateEnabled );
		
		//Remove the stored notification instances that are already due (timestamp <= currentTimestampMilliseconds).
		for ( Iterator<NotificationData> it = m_localNotificationList.iterator(); it.hasNext(); )
		{
			NotificationData notification = it.next();
			// Stored timestamps are seconds; 90 s becomes 90,000 ms before the comparison.
			long timestampMilliseconds = notification.m_timestamp * 1000;
			if ( timestampMilliseconds <= currentTimestampMilliseconds )
			{
				// Removal also drops the entry from the in-memory list, not only from the file.
				it.remove();
			}
		}
		
		m_localNotificationList.save( editor );
		
		// apply updates the in-memory preferences at once and writes the file in the background.
		editor.apply();
	}

	public boolean getNotificationsPreferenceExists()
	{
		return m_notificationsPreferenceExists;
	}
	
	public void setNotificationsPreferenceExists( boolean value )
	{
		m_notificationsPreferenceExists = value;
	}
	
	public boolean getLocalNotificationsEnabled()
	{
		return m_localNotificationsEnabled;
	}
	
	public void setLocalNotificationsEnabled( boolean value )
	{
		m_localNotificationsEnabled = value;
	}

	public boolean getPushNotificationsEnabled()
	{
		return m_pushNotificationsEnabled;
	}
	
	public void setPushNotificationsEnabled( boolean value )
	{
		m_pushNotificationsEnabled = value;
	}

	public boolean getNotificationSoundEnabled()
	{
		return m_notificationSoundEnabled;
	}
	
	public void setNotificationSoundEnabled( boolean value )
	{
		m_notificationSoundEnabled = value;
	}

	public boolean getNotificationVibrateEnabled()
	{
		return m_notificationVibrateEnabled;
	}
	
	public void setNotificationVibrateEnabled( boolean value )
	{
		m_notificationVibrateEnabled = value;
	}
	
	/**
	 * validNotifications is a flat array of pairs, crc then instance: {10, -1, 20, 3} cancels (10,
	 * -1) and (20, 3); an odd length throws ArrayIndexOutOfBoundsException at the last pair.
	 * Cancelling first means re-scheduled notifications replace their old alarms.
	 */
	public void scheduleNotifications( Context context, int validNotifications[], NotificationData[] notificationsToSchedule )
	{
		//Cancel any alarms already scheduled for the given (notificationKeyCrc, instanceKey) pairs.
		for ( int i = 0, n = validNotifications.length; i < n; i+=2 )
		{
			int notificationKeyCrc = validNotifications[i];
			int instanceKey = validNotifications[i+1];
			cancelNotification( context, notificationKeyCrc, instanceKey );
		}
		
		//Schedule all the possible notifications.
		if ( ms_debug )
			Log.d( GameActivity.ms_packageName, "schedule notifications begin" );
			
		// The list is rebuilt from this batch only; notifications without text or whose alarm
		// fails are left out.
		m_localNotificationList.clear();

		for ( NotificationData notificationData : notificationsToSchedule )
		{
			scheduleNotification( context, notificationData );
		}
		
		if ( ms_debug )
			Log.d( GameActivity.ms_packageName, "schedule notifications end" );
	}

	/**
	 * The request code must equal the one used when scheduling; extras and intent flags take no
	 * part in PendingIntent matching, so the bare intent is enough.
	 */
	private void cancelNotification( Context context, int notificationKeyCrc, int instanceKey )
	{
		int pendingIntentKey = NotificationData.buildPendingIntentKey( notificationKeyCrc, instanceKey );

		//If there is an already scheduled alarm for that notification, remove it.
		// Action, package and mutability as scheduleNotification sets them, so the PendingIntent matches.
		Intent intent = new Intent( context, NotificationReceiver.ms_notificationReceiverClass );
		intent.setAction( NotificationReceiver.ms_addAction );
		intent.setPackage( GameActivity.ms_packageName );
		PendingIntent pendingIntent = PendingIntent.getBroadcast( context, pendingIntentKey, intent, PendingIntent.FLAG_IMMUTABLE );
		AlarmManager alarmManager = ( AlarmManager )context.getSystemService( Context.ALARM_SERVICE );
		alarmManager.cancel( pendingIntent );
	}

	/**
	 * Notifications with null text get no alarm and are not recorded.
	 */
	private void scheduleNotification( Context context, NotificationData notification )
	{
		if ( notification.m_messageText != null )
		{
			long currentTimestampMilliseconds = System.currentTimeMillis();
			long timestampMilliseconds = notification.m_timestamp * 1000;
			// A time already passed still gets an alarm, which AlarmManager fires right away; the
			// extra tells the receiver the notification is late.
			final boolean isRestoredFromThePast = ( timestampMilliseconds < currentTimestampMilliseconds );
			
			Intent intent = new Intent( context, NotificationReceiver.ms_notificationReceiverClass );
			intent.setAction( NotificationReceiver.ms_addAction );
			
			intent.setPackage( GameActivity.ms_packageName );
			
			intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP );

			intent.putExtra( "long_message",			notification.m_messageText );		
			intent.putExtra( "notification_key_crc",	notification.m_notificationKeyCrc );		
			intent.putExtra( "instance_key",			notification.m_instanceKey );		
			intent.putExtra( "restored_from_the_past",	isRestoredFromThePast );		
			
			//Distinct request code per notification instance, so several alarms can coexist.
			int pendingIntentKey = notification.buildPendingIntentKey();

			if ( ms_debug )
				Log.d( GameActivity.ms_packageName, String.format( "  scheduling: (%d:%d:%d / %s)", notification.m_notificationKeyCrc, notification.m_instanceKey, pendingIntentKey, notification.m_messageText ) );
			
			try
			{
				// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the
				// same key, so the latest text and time win.
				PendingIntent pendingIntent = PendingIntent.getBroadcast( context, pendingIntentKey, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis( timestampMilliseconds );
				AlarmManager alarmManager = ( AlarmManager )context.getSystemService( Context.ALARM_SERVICE );
				alarmManager.set( AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent );

				//Store the notification data (persisted by save()).
				m_localNotificationList.add( notification );
			}
			catch ( SecurityException e )
			{
				// The alarm was not set, so the notification is not recorded and will not be
				// saved.
				Log.d( GameActivity.ms_packageName, "LocalNotificationManager::scheduleLocalNotification: Unable to schedule local notification because of an exception:  " + e.toString() );
				return;
			}
		}
	}

	/**
	 * Preference file name: the package name plus ".local_notifications".
	 */
	private static String ms_localNotificationDataPreferencesFile = GameActivity.ms_packageName + ".local_notifications";	
	
	private boolean				m_notificationsPreferenceExists		= false;
	private boolean				m_localNotificationsEnabled			= false;
	private boolean				m_pushNotificationsEnabled			= false;
	private boolean				m_notificationSoundEnabled			= false;
	private boolean				m_notificationVibrateEnabled		= false;
	private NotificationList	m_localNotificationList				= new NotificationList();
	public static boolean		ms_debug							= false;
}
