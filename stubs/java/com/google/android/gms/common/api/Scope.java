// Stand-in for a Google Play services sign-in scope (see GoogleApiClient.java).
package com.google.android.gms.common.api;

public class Scope
{
  public final String m_uri;

  public Scope(String uri)
  {
    m_uri = uri;
  }
}
