// Stand-in for a Google Play services result callback (see GoogleApiClient.java).
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result>
{
  void onResult(R result);
}
