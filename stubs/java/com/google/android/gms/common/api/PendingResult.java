// Stand-in for a Google Play services pending result (see GoogleApiClient.java): the stand-in answers
// at once, so the callback gets the result as it is set.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result>
{
  private final R m_result;

  public PendingResult(R result)
  {
    m_result = result;
  }

  public void setResultCallback(ResultCallback<R> callback)
  {
    callback.onResult(m_result);
  }
}
