// Stand-in for the Facebook SDK 3.x Graph request (Facebook's servers can't be reached from here):
// "me" answers the open session's user; every request is recorded as "<method> <path>" in the
// Android log under tag "facebook"; other reads answer an error. Callbacks are posted to the main
// thread, as the SDK delivers them.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.model.GraphUser;

public class Request
{
  public interface Callback
  {
    void onCompleted(Response response);
  }

  public interface GraphUserCallback
  {
    void onCompleted(GraphUser user, Response response);
  }

  private final Session m_session;
  private final String m_graphPath;
  private final HttpMethod m_method;
  private final Callback m_callback;

  public Request(Session session, String graphPath, Bundle parameters, HttpMethod method)
  {
    this(session, graphPath, parameters, method, null);
  }

  public Request(Session session, String graphPath, Bundle parameters, HttpMethod method, Callback callback)
  {
    m_session = session;
    m_graphPath = graphPath;
    m_method = method;
    m_callback = callback;
  }

  public Session getSession()
  {
    return m_session;
  }

  public static Request newMeRequest(Session session, final GraphUserCallback callback)
  {
    return new Request(session, "me", null, HttpMethod.GET, new Callback()
    {
      public void onCompleted(Response response)
      {
        callback.onCompleted(response.m_user, response);
      }
    });
  }

  public void executeAsync()
  {
    Log.i("facebook", m_method + " " + m_graphPath);

    final Response response;
    if (!m_session.isOpened())
    {
      response = new Response(this, null, new FacebookRequestError("session not open"));
    }
    else if (m_graphPath.equals("me"))
    {
      final String userId = m_session.getUserId();
      response = new Response(this, new GraphUser()
      {
        public String getId()
        {
          return userId;
        }

        public String getName()
        {
          return null;
        }
      }, null);
    }
    else if (m_method == HttpMethod.DELETE)
    {
      response = new Response(this, null, null);
    }
    else
    {
      response = new Response(this, null, new FacebookRequestError("not served: " + m_graphPath));
    }

    if (m_callback != null)
    {
      new Handler(Looper.getMainLooper()).post(new Runnable()
      {
        public void run()
        {
          m_callback.onCompleted(response);
        }
      });
    }
  }
}
