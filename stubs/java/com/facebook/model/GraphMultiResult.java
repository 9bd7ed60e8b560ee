// Stand-in for the Facebook SDK 3.x Graph list result (see ../Request.java).
package com.facebook.model;

public interface GraphMultiResult extends GraphObject
{
  GraphObjectList<GraphObject> getData();
}
