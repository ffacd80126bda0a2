// Stand-in for the Unity engine's UnityPlayer (com.unity3d.player, Unity runtime): messages to the game's scripts
// are logged and kept in memory instead of being delivered to a game object.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** Every message sent, in order: {gameObject, method, message}. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i("Unity", "UnitySendMessage " + obj + "." + method + "(" + msg + ")");
        messages.add(new String[]{obj, method, msg});
    }
}
