// Stand-in for the Fyber ad SDK's logger switch (see ../Fyber.java): it has nothing of its own to log.
package com.fyber.utils;

public class FyberLogger
{
  public static boolean enableLogging(boolean enable)
  {
    return enable;
  }
}
