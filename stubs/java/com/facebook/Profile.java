// Stand-in for the Facebook SDK's Profile (Facebook sign-in service).
package com.facebook;

public final class Profile {

    /** The stand-in has no profile service behind it, so there is nothing to fetch. */
    public static void fetchProfileForCurrentAccessToken() {
    }
}
