/*
 * Holds the same C2D_MESSAGE permission string as the com.miravex.roc.resources copy, as a
 * constant.
 */
package com.quatetia.sdk;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.miravex.roc.permission.C2D_MESSAGE";
    }
}
