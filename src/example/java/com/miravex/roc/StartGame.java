package com.miravex.roc;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game the way its hosts do (not a test): the SDK server stand-in on 127.0.0.1, Android launching
 * MainActivity, then the game's Unity scripts' first calls. Run with: mvn -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() throws Exception {
        SdkServer server = new SdkServer(SdkServer.defaultConfig());
        System.setProperty("quatetia.api.host", server.start());
        // the crash reporting service is not here either: its uploads go to this machine
        CrashReport.setServerUrl(System.getProperty("quatetia.api.host") + "/crash");

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.miravex.roc");
        MainActivity game = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        game.setAndroidCallbackUnityObjectName("SDKCallback");
        game.login();

        // Lets the SDK's request threads, its 5 s install tracking and the main thread run for a while.
        for (int i = 0; i < 70; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Launched " + launch.getComponent().getClassName() + "; login dialog showing: "
                + (dialog != null && dialog.isShowing()));
        for (String[] m : UnityPlayer.messages) {
            System.out.println("To Unity: " + m[0] + "." + m[1] + "(" + m[2] + ")");
        }
        for (String event : server.events()) {
            System.out.println("Server got: " + event);
        }
        server.stop();
    }
}
