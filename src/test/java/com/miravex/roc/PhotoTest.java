/*
 * Runs TakePhoto through camera and gallery, feeding each activity result in by hand. next checks
 * the action and request code of each started activity: 1 for the camera, 2 for the gallery, 3 for
 * the crop. The camera path crops temp.jpg on external storage, the gallery path crops the picked
 * URI, and finishCrop writes the file the crop intent names as output before reporting success, so
 * the game can scale it into the given folder and report to OnTakePhotoFinished.
 */
package com.miravex.roc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoTest extends GameHarness {
	private IntentForResult next(String action, int code) {
		IntentForResult r = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(action, r.intent.getAction());
		assertEquals(code, r.requestCode);
		return r;
	}

	/** Writes a 200x200 image where the crop puts its output, and reports the crop as done. */
	private void finishCrop(IntentForResult crop) throws Exception {
		Uri out = crop.intent.getParcelableExtra("output");
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		shadowOf(game).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void cameraPhotoIsCroppedAndSaved() throws Exception {
		shadowOf(game.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		File dir = new File(game.getExternalFilesDir(null), "shots");
		game.TakePhoto("takePhoto", dir.getPath(), "p.png", "100");
		IntentForResult camera = next("android.media.action.IMAGE_CAPTURE", 1);
		shadowOf(game).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = next(MainActivity.PHOTO_ACTION_CROP, 3);
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")), crop.intent.getData());
		finishCrop(crop);
		idle(100);
		// The 200 px crop and the size argument "100" give a scale of 0.5 in the message and a
		// saved width of 100.
		assertEquals(Collections.singletonList("1,@,success,@,0.5"), unityMessages("OnTakePhotoFinished"));
		assertEquals(100, BitmapFactory.decodeFile(new File(dir, "p.png").getPath()).getWidth());
		// gallery: the picked image is cropped; a cancelled crop tells Unity nothing
		game.TakePhoto("pick", dir.getPath(), "q.png", "100");
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(game).receiveResult(next("android.intent.action.PICK", 2).intent, Activity.RESULT_OK, new Intent().setData(picked));
		crop = next(MainActivity.PHOTO_ACTION_CROP, 3);
		assertEquals(picked, crop.intent.getData());
		shadowOf(game).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		idle(100);
		assertEquals(1, unityMessages("OnTakePhotoFinished").size());
		// a file that cannot be written is reported as a failure alone
		game.TakePhoto("pick", new File(dir, "p.png/sub").getPath(), "r.png", "100");
		shadowOf(game).receiveResult(next("android.intent.action.PICK", 2).intent, Activity.RESULT_OK, new Intent().setData(picked));
		finishCrop(next(MainActivity.PHOTO_ACTION_CROP, 3));
		idle(100);
		assertEquals(2, unityMessages("OnTakePhotoFinished").size());
		assertTrue(unityMessages("OnTakePhotoFinished").get(1).startsWith("0,@,"));
	}
}
