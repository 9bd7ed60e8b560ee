// Stand-in for the Fyber ad SDK's request error (see ../Fyber.java).
package com.fyber.requesters;

public enum RequestError
{
  SDK_NOT_STARTED("Fyber has not been started");

  private final String m_description;

  RequestError(String description)
  {
    m_description = description;
  }

  public String getDescription()
  {
    return m_description;
  }
}
