// Stand-in for a Google Play services call status (see GoogleApiClient.java).
package com.google.android.gms.common.api;

public class Status
{
  private final int m_statusCode;
  private final String m_statusMessage;

  public Status(int statusCode, String statusMessage)
  {
    m_statusCode = statusCode;
    m_statusMessage = statusMessage;
  }

  public boolean isSuccess()
  {
    return m_statusCode == 0;
  }

  public int getStatusCode()
  {
    return m_statusCode;
  }

  public String getStatusMessage()
  {
    return m_statusMessage;
  }
}
