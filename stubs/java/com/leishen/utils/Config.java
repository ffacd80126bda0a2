// Stand-in for the accelerator SDK's user config (com.leishen.utils): the logged-in user's ids.
package com.leishen.utils;

public class Config {
    public static String uid;
    public static String appId;
    public static String token;
}
