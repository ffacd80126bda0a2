package com.miravex.roc;

import android.content.Intent;
import android.os.Looper;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import sdkserver.SdkServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launches the game as Android does, against the SDK server stand-in, once per test class (the SDK keeps
 * process-wide state, so surefire gives each class its own JVM).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
	protected SdkServer server;
	protected MainActivity game;

	/** The config the server hands out as "ipc"; tests override it to switch features. */
	protected JSONObject config() throws Exception {
		return SdkServer.defaultConfig();
	}

	@Before
	public void launch() throws Exception {
		server = new SdkServer(config());
		System.setProperty("quatetia.api.host", server.start());
		CrashReport.setServerUrl(System.getProperty("quatetia.api.host") + "/crash");
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.miravex.roc");
		game = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		game.setAndroidCallbackUnityObjectName("GameRoot");
		awaitRequest("ipc");
		idle(300);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper (and its clock) while request threads work, for about ms milliseconds. */
	protected void idle(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** Idles until the condition holds, failing after 10 s. */
	protected void await(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			if (condition.call()) return;
			idle(20);
		}
		fail("timed out waiting for " + what + "; server got " + server.events());
	}

	protected List<JSONObject> requests(String event) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject r : server.requests()) {
			if (event.equals(r.optString("event")) || event.equals(r.optString("trackingCustomerEvent"))) found.add(r);
		}
		return found;
	}

	/** Waits for a request whose event (or custom event name) is given and returns the latest. */
	protected JSONObject awaitRequest(final String event) throws Exception {
		await(event, () -> !requests(event).isEmpty());
		List<JSONObject> found = requests(event);
		return found.get(found.size() - 1);
	}

	/** Logs in as a guest through the login dialog, as a player taps it. */
	protected void guestLogin() throws Exception {
		game.login();
		idle(200);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnQuickLogin).performClick();
	}

	/** What reached the Unity object the game named, for one method. */
	protected List<String> unityMessages(String method) {
		List<String> found = new ArrayList<>();
		synchronized (UnityPlayer.messages) {
			for (String[] m : UnityPlayer.messages) {
				if (m[0].equals("GameRoot") && m[1].equals(method)) found.add(m[2]);
			}
		}
		return found;
	}
}
