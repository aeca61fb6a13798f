/*
 * Follows a photo request from Unity through the chooser dialog to the camera or gallery activity
 * and back, checking which path reaches Unity as onLoadPhoto or which text arrives as
 * onPhotoError. choose launches a fresh activity into field a, which the other helpers rely on, so
 * it must run first in each test. The picture is a real 4 by 4 PNG written to the cache directory.
 * The gallery's answer is a content URI whose cursor returns a given path.
 */
package com.games.apps.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

	/**
	 * Set by choose, and null until it runs.
	 */
	private MainPanelActivity a;

	// Unity asks for a photo and the player picks choice (0 camera, 1 gallery).
	private IntentForResult choose(int choice) throws Exception {
		a = AppRun.launch();
		a.fetchImagePath("Your photo");
		AppRun.idle();
		// The chooser dialog takes its title from the text Unity passed.
		assertEquals("Your photo", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		return shadowOf(a).getNextStartedActivityForResult();
	}

	private File image() throws Exception {
		File file = new File(a.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	private void galleryReturns(IntentForResult pick, final String path) {
		Uri uri = Uri.parse("content://gallery/images/7");
		// Every query on this URI returns this cursor: moveToFirst succeeds and any column reads
		// back the given path.
		shadowOf(a.getContentResolver()).setCursor(uri, new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public int getColumnIndex(String column) { return 0; }
			public String getString(int column) { return path; }
			public void close() {}
		});
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		AppRun.idle();
	}

	@Test
	public void galleryPickReachesUnity() throws Exception {
		IntentForResult pick = choose(1);
		// The gallery path uses request code 1002 with ACTION_PICK.
		assertEquals(1002, pick.requestCode);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		String path = image().getAbsolutePath();
		galleryReturns(pick, path);
		assertTrue(AppRun.unityGot("onLoadPhoto", path));
	}

	@Test
	public void cameraPhotoReachesUnity() throws Exception {
		IntentForResult take = choose(0);
		// The camera uses request code 1001 with ACTION_IMAGE_CAPTURE.
		assertEquals(1001, take.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
		Uri output = take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", output.getScheme());
		// The camera's output URI is given the PNG's bytes as its content, and the result carries
		// no data intent, so the activity has to read the output URI.
		shadowOf(a.getContentResolver()).registerInputStream(output, new FileInputStream(image()));
		shadowOf(a).receiveResult(take.intent, Activity.RESULT_OK, null);
		AppRun.idle();
		// The photo is copied to photo.jpg in the files directory, and that path is what Unity
		// receives.
		assertTrue(AppRun.unityGot("onLoadPhoto", new File(a.getFilesDir(), "photo.jpg").getAbsolutePath()));
	}

	@Test
	public void aMissingFileIsAnError() throws Exception {
		IntentForResult pick = choose(1);
		// gone.png is never written, so the cursor points at a file that does not exist, and the
		// error names that path.
		String path = new File(a.getCacheDir(), "gone.png").getAbsolutePath();
		galleryReturns(pick, path);
		assertTrue(AppRun.unityGot("onPhotoError", "No image to read at " + path));
	}
}
