/*
 * Exposes the package's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.miravex.roc.resources;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.miravex.roc.permission.C2D_MESSAGE";
    }
}
