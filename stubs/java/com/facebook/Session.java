// Stand-in for the Facebook SDK 3.x session (Facebook's servers can't be reached from here): only the
// members the game calls. The login UI is an activity started for result with LOGIN_ACTION; its result
// (RESULT_OK with EXTRA_USER_ID and EXTRA_ACCESS_TOKEN) opens the session, and the token is cached in
// the app's preferences so a later openActiveSession without UI reopens it. Status callbacks are posted
// to the main thread, as the SDK delivers them.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Session
{
  public interface StatusCallback
  {
    void call(Session session, SessionState state, Exception exception);
  }

  public static class NewPermissionsRequest
  {
    private final List<String> m_permissions;

    public NewPermissionsRequest(Activity activity, List<String> permissions)
    {
      m_permissions = permissions;
    }
  }

  public static final String LOGIN_ACTION = "com.facebook.LOGIN";
  public static final int LOGIN_REQUEST_CODE = 0xface;
  public static final String EXTRA_USER_ID = "user_id";
  public static final String EXTRA_ACCESS_TOKEN = "access_token";
  private static final String TOKEN_CACHE = "com.facebook.TokenCache";

  private static Session ms_activeSession;

  private final SharedPreferences m_cache;
  private final StatusCallback m_callback;
  private final Set<String> m_permissions = new HashSet<String>();
  private SessionState m_state = SessionState.CREATED;
  private String m_userId;
  private String m_accessToken;

  private Session(Context context, List<String> permissions, StatusCallback callback)
  {
    m_cache = context.getSharedPreferences(TOKEN_CACHE, Context.MODE_PRIVATE);
    m_callback = callback;
    m_permissions.addAll(permissions);
  }

  /**
   * Opens from the cached token; without one, starts the login UI if allowed, else returns null.
   */
  public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions, StatusCallback callback)
  {
    Session session = new Session(activity, permissions, callback);
    if (session.m_cache.contains(EXTRA_ACCESS_TOKEN))
    {
      ms_activeSession = session;
      session.open(session.m_cache.getString(EXTRA_USER_ID, null), session.m_cache.getString(EXTRA_ACCESS_TOKEN, null));
    }
    else if (allowLoginUI)
    {
      ms_activeSession = session;
      session.m_state = SessionState.OPENING;
      activity.startActivityForResult(new Intent(LOGIN_ACTION), LOGIN_REQUEST_CODE);
    }
    else
    {
      return null;
    }
    return session;
  }

  public static Session getActiveSession()
  {
    return ms_activeSession;
  }

  public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
  {
    if (requestCode != LOGIN_REQUEST_CODE || m_state != SessionState.OPENING)
    {
      return false;
    }
    if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_ACCESS_TOKEN))
    {
      String userId = data.getStringExtra(EXTRA_USER_ID);
      String accessToken = data.getStringExtra(EXTRA_ACCESS_TOKEN);
      m_cache.edit().putString(EXTRA_USER_ID, userId).putString(EXTRA_ACCESS_TOKEN, accessToken).apply();
      open(userId, accessToken);
    }
    else
    {
      setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("login cancelled"));
    }
    return true;
  }

  public boolean isOpened()
  {
    return m_state.isOpened();
  }

  public String getAccessToken()
  {
    return m_accessToken;
  }

  String getUserId()
  {
    return m_userId;
  }

  public boolean isPermissionGranted(String permission)
  {
    return m_permissions.contains(permission);
  }

  public void requestNewReadPermissions(NewPermissionsRequest request)
  {
    m_permissions.addAll(request.m_permissions);
  }

  public void closeAndClearTokenInformation()
  {
    m_cache.edit().clear().apply();
    m_accessToken = null;
    m_state = SessionState.CLOSED;
  }

  private void open(String userId, String accessToken)
  {
    m_userId = userId;
    m_accessToken = accessToken;
    setState(SessionState.OPENED, null);
  }

  private void setState(final SessionState state, final Exception exception)
  {
    m_state = state;
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      public void run()
      {
        m_callback.call(Session.this, state, exception);
      }
    });
  }
}
