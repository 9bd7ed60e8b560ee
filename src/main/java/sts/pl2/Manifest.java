/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package sts.pl2;

public final class Manifest
{
    public static final class permission
    {
        public static final java.lang.String C2D_MESSAGE = "sts.pl2.permission.C2D_MESSAGE";
    }
}
