// Stand-in for Google Play services' API client (play-services-games is not served and the rest needs
// the Google Play services app, a sign-in service): only the members the game calls. connect()
// connects at once and reports it to the connection callbacks.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient
{
  public interface ConnectionCallbacks
  {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
  }

  public interface OnConnectionFailedListener
  {
    void onConnectionFailed(ConnectionResult result);
  }

  public static class Builder
  {
    private final GoogleApiClient m_client;

    public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
    {
      m_client = new GoogleApiClient(context, callbacks);
    }

    public Builder addApi(Api api)
    {
      m_client.m_apis.add(api);
      return this;
    }

    public Builder addScope(Scope scope)
    {
      return this;
    }

    public GoogleApiClient build()
    {
      return m_client;
    }
  }

  public final Context m_context;
  public final List<Api> m_apis = new ArrayList<Api>();
  private final ConnectionCallbacks m_callbacks;
  private boolean m_connected;

  private GoogleApiClient(Context context, ConnectionCallbacks callbacks)
  {
    m_context = context;
    m_callbacks = callbacks;
  }

  public void connect()
  {
    if (!m_connected)
    {
      m_connected = true;
      m_callbacks.onConnected(null);
    }
  }

  public void disconnect()
  {
    m_connected = false;
  }

  public boolean isConnected()
  {
    return m_connected;
  }

  public boolean isConnecting()
  {
    return false;
  }
}
