// Stand-in for Google Play services' availability check (see ConnectionResult.java): the stand-in
// services are always there.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class GoogleApiAvailability
{
  private static final GoogleApiAvailability ms_instance = new GoogleApiAvailability();

  public static GoogleApiAvailability getInstance()
  {
    return ms_instance;
  }

  public int isGooglePlayServicesAvailable(Context context)
  {
    return ConnectionResult.SUCCESS;
  }

  /**
   * Ignores requestCode, which Google Play services' dialog uses to start its fix for result.
   */
  public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode, DialogInterface.OnCancelListener cancelListener)
  {
    return new AlertDialog.Builder(activity).setMessage("Google Play services error " + errorCode).setOnCancelListener(cancelListener).create();
  }
}
