// Stand-in for the Fyber ad SDK (not served by any registry here, and an ad service): only the members
// the game calls. start() starts it for the given app and user, recorded as a line in the Android log
// under tag "fyber"; the requesters answer from that.
package com.fyber;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Fyber
{
  private static Settings ms_started;

  public static class Settings
  {
    public final String m_appId;
    public final Context m_application;
    public String m_userId;
    private String m_securityToken;

    private Settings(String appId, Context application)
    {
      m_appId = appId;
      m_application = application;
    }

    public Settings withUserId(String userId)
    {
      m_userId = userId;
      return this;
    }

    public Settings withSecurityToken(String securityToken)
    {
      m_securityToken = securityToken;
      return this;
    }

    public void start()
    {
      Log.i("fyber", "start " + m_appId + " " + m_userId + " " + m_securityToken);
      ms_started = this;
    }
  }

  public static Settings with(String appId, Activity activity)
  {
    return new Settings(appId, activity.getApplicationContext());
  }

  /**
   * The settings of the last start in this application, or null before it.
   */
  public static Settings getStarted(Context context)
  {
    return ms_started != null && ms_started.m_application == context.getApplicationContext() ? ms_started : null;
  }
}
