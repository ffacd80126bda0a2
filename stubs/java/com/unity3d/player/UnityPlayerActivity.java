// Stand-in for the Unity engine's player activity (com.unity3d.player, Unity runtime): a plain Activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
