/*
 * Calls the game's update service methods in turn and checks that the resource cache lies under
 * the app's files folder, that afterUpdate is false and IsUsLeBian true, and that queryUpdate and
 * getHostPackageInfo log to the Unity tag one right after the other.
 */
package com.miravex.roc;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UpdateServiceTest extends GameHarness {
	@Test
	public void updateServiceCalls() throws Exception {
		game.downloadFullRes();
		game.twiceLoad();
		File cache = new File(game.getResCachePath());
		assertTrue(cache.isDirectory());
		assertTrue(cache.getPath().startsWith(game.getFilesDir().getPath()));
		game.queryUpdate("1.0.1");
		game.getHostPackageInfo();
		assertFalse(game.afterUpdate());
		assertTrue(game.IsUsLeBian());
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("Unity")) log.append(i.msg).append('\n');
		assertTrue(log.toString(), log.toString().contains("queryUpdate result= 0\nPackageInfo = com.miravex.roc versionName "));
	}
}
