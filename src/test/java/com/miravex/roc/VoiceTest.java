/*
 * Records a voice clip into the cache folder and plays it back; the VoiceTool log must hold
 * exactly the start and end of recording, none of it at error level.
 */
package com.miravex.roc;

import android.util.Log;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VoiceTest extends GameHarness {
	@Test
	public void recordsAndPlaysVoice() throws Exception {
		String voice = new File(game.getCacheDir(), "voice.3gp").getPath();
		// Robolectric's media player needs info registered for the path; here 500 ms long and
		// ready at once, so the 600 ms idle outlasts playback.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(500, 0));
		game.StartToRecordVoice("GameRoot");
		game.StopRecordVoice();
		game.PlayMusic(voice);
		idle(600);
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("VoiceTool")) {
			assertTrue(i.msg, i.type < Log.ERROR);
			log.append(i.msg).append('\n');
		}
		assertEquals("recording to " + voice + "\nrecorded " + voice + "\n", log.toString());
	}
}
