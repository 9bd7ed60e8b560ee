/*
 * Immutable record of one local notification: key CRC, instance key, message text and timestamp in
 * seconds. The pending-intent key identifies its alarm; the instance and static forms compute the
 * same value, so cancelling matches scheduling.
 */
package sts.game;

import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

public class NotificationData
{
	public NotificationData( int notificationKeyCrc, int instanceKey, String messageText, long timestamp )
	{
		m_notificationKeyCrc	= notificationKeyCrc;
		m_instanceKey			= instanceKey;
		m_messageText			= messageText;
		m_timestamp				= timestamp;
	}

	/**
	 * Decodes the text as UTF-8; should that fail, the text stays null and scheduleNotification
	 * skips it.
	 */
	public NotificationData( int notificationKeyCrc, int instanceKey, byte[] messageText, long timestamp )
	{
		m_notificationKeyCrc	= notificationKeyCrc;
		m_instanceKey			= instanceKey;
		m_timestamp				= timestamp;
		
		String tmp = null;
		try
		{
			tmp = new String( messageText, "UTF-8" );
		}
		catch ( UnsupportedEncodingException e )
		{ 
		}
		m_messageText = tmp;
	}

	/**
	 * Instance key -1 uses the key CRC as is; otherwise the CRC32 of "crc:instance", e.g. "42:3",
	 * is cast to int and may be negative.
	 */
	public int buildPendingIntentKey()
	{
		int pendingIntentKey = m_notificationKeyCrc;
		if ( m_instanceKey != -1 )
		{
			String key_value = Integer.toString( m_notificationKeyCrc ) + ":" + Integer.toString( m_instanceKey );
			CRC32 crc32 = new CRC32();
			crc32.update( key_value.getBytes() );
			pendingIntentKey = (int)crc32.getValue();
		}
		return pendingIntentKey;
	}
	
	static public int buildPendingIntentKey( int notificationKeyCrc, int instanceKey )
	{
		int pendingIntentKey = notificationKeyCrc;
		if ( instanceKey != -1 )
		{
			String key_value = Integer.toString( notificationKeyCrc ) + ":" + Integer.toString( instanceKey );
			CRC32 crc32 = new CRC32();
			crc32.update( key_value.getBytes() );
			pendingIntentKey = (int)crc32.getValue();
		}
		return pendingIntentKey;
	}
	
	public final int m_notificationKeyCrc;
	public final int m_instanceKey;
	public final String m_messageText;
	public final long m_timestamp;
};
