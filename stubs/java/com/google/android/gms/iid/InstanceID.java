// Stand-in for Google's instance id (play-services-gcm is not served): the token is computed from the
// application, the sender and the scope, so the same app and sender always get the same token.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.zip.CRC32;

public class InstanceID
{
  private final Context m_context;

  private InstanceID(Context context)
  {
    m_context = context;
  }

  public static InstanceID getInstance(Context context)
  {
    return new InstanceID(context);
  }

  public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException
  {
    if (authorizedEntity == null || authorizedEntity.isEmpty())
    {
      throw new IOException("INVALID_SENDER");
    }
    CRC32 crc = new CRC32();
    crc.update((m_context.getPackageName() + "|" + authorizedEntity + "|" + scope).getBytes());
    return m_context.getPackageName() + ":" + Long.toHexString(crc.getValue());
  }
}
