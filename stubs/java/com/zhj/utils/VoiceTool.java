// Stand-in for the game's voice chat tool (com.zhj.utils voice library): records the microphone to a file with
// MediaRecorder and plays files with MediaPlayer.
package com.zhj.utils;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class VoiceTool {
    private static final String TAG = "VoiceTool";
    private File voiceFile;
    private MediaRecorder recorder;

    public boolean onCreate(Activity activity) {
        File dir = activity.getCacheDir();
        if (dir == null) {
            return false;
        }
        voiceFile = new File(dir, "voice.3gp");
        return true;
    }

    public void StartToRecordVoice() {
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            r.setOutputFile(voiceFile.getAbsolutePath());
            r.prepare();
            r.start();
            recorder = r;
            Log.i(TAG, "recording to " + voiceFile);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "StartToRecordVoice", e);
            r.release();
        }
    }

    public void stopTalk() throws IOException {
        if (recorder == null) {
            throw new IOException("not recording");
        }
        try {
            recorder.stop();
        } finally {
            recorder.release();
            recorder = null;
        }
        Log.i(TAG, "recorded " + voiceFile);
    }

    public void playMusic(String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(MediaPlayer::release);
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "playMusic " + path, e);
            player.release();
        }
    }
}
