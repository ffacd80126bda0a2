// Stand-in for the resource-update service's settings (com.zaltatec.open update SDK).
package com.zaltatec.open;

public class GlobalSettings {
    /** Whether the game runs with the resource-update service. */
    public static boolean USE_LEBIAN = true;
}
