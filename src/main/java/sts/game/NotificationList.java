/*
 * Notification list with lookup by key pair and persistence as flat, indexed SharedPreferences
 * entries. Entry i lives under "i:notificationKeyCrc", "i:instanceKey", "i:longMessage" and
 * "i:timestamp", and "count" holds the number of entries.
 */
package sts.game;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;

public class NotificationList extends ArrayList<NotificationData>
{
	/**
	 * Linear scan returning the first entry matching both keys, or null.
	 */
	public NotificationData find( int notificationKeyCrc, int instanceKey )
	{
		Iterator<NotificationData> it = iterator();
		while ( it.hasNext() )
		{
			NotificationData notificationData = it.next();
			if ( notificationData.m_notificationKeyCrc == notificationKeyCrc
			&&   notificationData.m_instanceKey == instanceKey )
			{
				return ( notificationData );
			}
		}
		return null;
	}
	
	/**
	 * Indices start at 0, so two entries write keys "0:..." and "1:..." and count 2. Keys past the
	 * new count are not removed here; LocalNotificationManager clears the editor first.
	 */
	public void save( SharedPreferences.Editor sharedPreferencesEditor )
	{
		int index = 0;
		for ( NotificationData notification : this )
		{
			String keyPrefix = Integer.toString( index );
			String notificationKeyCrcKey = keyPrefix + ":" + "notificationKeyCrc";
			String instanceKey = keyPrefix + ":" + "instanceKey";
			String message = keyPrefix + ":" + "longMessage";
			String timestamp = keyPrefix + ":" + "timestamp";
			sharedPreferencesEditor.putInt( notificationKeyCrcKey, notification.m_notificationKeyCrc );
			sharedPreferencesEditor.putInt( instanceKey, notification.m_instanceKey );
			sharedPreferencesEditor.putString( message, notification.m_messageText );
			sharedPreferencesEditor.putLong( timestamp, notification.m_timestamp );
			++index;
		}
		sharedPreferencesEditor.putInt( "count", index );
	}
	
	/**
	 * Reads count entries; a missing field falls back to crc 0, instance -1, empty text or
	 * timestamp 0, and a missing count gives an empty list.
	 */
	public void load( SharedPreferences sharedPreferences )
	{
		clear();
		
		int count = sharedPreferences.getInt( "count", 0 );
		for ( int i = 0; i < count; ++i )
		{
			String keyPrefix = Integer.toString( i );
			String notificationKeyCrcKey = keyPrefix + ":" + "notificationKeyCrc";
			String instanceKey = keyPrefix + ":" + "instanceKey";
			String message = keyPrefix + ":" + "longMessage";
			String timestamp = keyPrefix + ":" + "timestamp";
			int notificationKeyCrc = sharedPreferences.getInt( notificationKeyCrcKey, 0 );
			int instanceKeyValue = sharedPreferences.getInt( instanceKey, -1 );
			String messageText = sharedPreferences.getString( message, "" );
			long timestampSeconds = sharedPreferences.getLong( timestamp, 0 );
			
			NotificationData data = new NotificationData( notificationKeyCrc, instanceKeyValue, messageText, timestampSeconds );
			add( data );
		}
	}
}
