// Stand-in for the Facebook SDK 3.x Graph object (see ../Request.java).
package com.facebook.model;

public interface GraphObject
{
}
