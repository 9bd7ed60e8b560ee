// Stand-in for the Facebook SDK 3.x requests dialog (Facebook's servers can't be reached from here):
// the user sends the request to the ids of the "to" parameter, so the dialog completes with them as
// "to[0]", "to[1]", ...; with no "to" ids it completes as cancelled.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog
{
  public interface OnCompleteListener
  {
    void onComplete(Bundle values, FacebookException error);
  }

  public static class RequestsDialogBuilder
  {
    private final Bundle m_parameters;
    private OnCompleteListener m_listener;

    public RequestsDialogBuilder(Context context, Session session, Bundle parameters)
    {
      m_parameters = parameters;
    }

    public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener)
    {
      m_listener = listener;
      return this;
    }

    public WebDialog build()
    {
      return new WebDialog(m_parameters, m_listener);
    }
  }

  private final Bundle m_parameters;
  private final OnCompleteListener m_listener;

  private WebDialog(Bundle parameters, OnCompleteListener listener)
  {
    m_parameters = parameters;
    m_listener = listener;
  }

  public void show()
  {
    String to = m_parameters.getString("to", "");
    if (to.isEmpty())
    {
      m_listener.onComplete(null, new FacebookException("cancelled"));
      return;
    }
    Bundle values = new Bundle();
    String[] ids = to.split(",");
    for (int i = 0; i < ids.length; ++i)
    {
      values.putString("to[" + i + "]", ids[i].trim());
    }
    m_listener.onComplete(values, null);
  }
}
