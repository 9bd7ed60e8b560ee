// Stand-in for the Facebook SDK 3.x request error (see Request.java).
package com.facebook;

public class FacebookRequestError
{
  private final String m_message;

  public FacebookRequestError(String message)
  {
    m_message = message;
  }

  public String toString()
  {
    return "FacebookRequestError: " + m_message;
  }
}
