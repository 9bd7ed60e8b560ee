// Stand-in for the Facebook SDK 3.x Graph response (see Request.java).
package com.facebook;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

public class Response
{
  private final Request m_request;
  final GraphUser m_user;
  private final FacebookRequestError m_error;

  Response(Request request, GraphUser user, FacebookRequestError error)
  {
    m_request = request;
    m_user = user;
    m_error = error;
  }

  public Request getRequest()
  {
    return m_request;
  }

  public FacebookRequestError getError()
  {
    return m_error;
  }

  /**
   * The stand-in answers no Graph lists, so there is no body to cast.
   */
  public <T extends GraphObject> T getGraphObjectAs(Class<T> graphObjectClass)
  {
    return null;
  }
}
