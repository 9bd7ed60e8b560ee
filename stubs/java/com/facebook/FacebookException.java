// Stand-in for the Facebook SDK 3.x exception (see Session.java).
package com.facebook;

public class FacebookException extends RuntimeException
{
  public FacebookException(String message)
  {
    super(message);
  }
}
