// Stand-in for Google Play Games (play-services-games is not served, a sign-in service): only the
// members the game calls. The server auth code is computed from the package and the server client id;
// unlocks are recorded as lines in the Android log under tag "games".
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.zip.CRC32;

public class Games
{
  public static final Api API = new Api();

  public interface GetServerAuthCodeResult extends Result
  {
    String getCode();
  }

  public static PendingResult<GetServerAuthCodeResult> getGamesServerAuthCode(GoogleApiClient client, String serverClientId)
  {
    final Status status;
    final String code;
    if (!client.isConnected() || !client.m_apis.contains(API))
    {
      status = new Status(4, "SIGN_IN_REQUIRED");
      code = null;
    }
    else
    {
      CRC32 crc = new CRC32();
      crc.update((client.m_context.getPackageName() + "|" + serverClientId).getBytes());
      status = new Status(0, "SUCCESS");
      code = "4/" + Long.toHexString(crc.getValue());
    }
    return new PendingResult<GetServerAuthCodeResult>(new GetServerAuthCodeResult()
    {
      public Status getStatus()
      {
        return status;
      }

      public String getCode()
      {
        return code;
      }
    });
  }

  public static class Achievements
  {
    public static Intent getAchievementsIntent(GoogleApiClient client)
    {
      return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS").putExtra("package", client.m_context.getPackageName());
    }

    public static void unlock(GoogleApiClient client, String id)
    {
      Log.i("games", "unlock " + id);
    }
  }
}
