// Stand-in for the Facebook SDK 3.x install tracking (Facebook's servers can't be reached from here):
// each call is recorded as a line in the Android log under tag "facebook".
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger
{
  public static void activateApp(Context context)
  {
    Log.i("facebook", "activateApp " + context.getPackageName());
  }

  public static void deactivateApp(Context context)
  {
    Log.i("facebook", "deactivateApp " + context.getPackageName());
  }
}
