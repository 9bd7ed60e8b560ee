// Stand-in for the Facebook SDK 3.x HTTP methods (see Request.java).
package com.facebook;

public enum HttpMethod
{
  GET, POST, DELETE
}
