package com.games.apps.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the player take a photo with the camera or pick one from the gallery, and hands the
 * path of a readable image file to the listener.
 */
public class PhotoSelect {

	// The request codes MainPanelActivity.onActivityResult hands back (PHOTO_URL, RESULT_LOAD).
	private static final int PHOTO_URL = 1001;
	private static final int RESULT_LOAD = 1002;

	public interface PhotoListener {
		void onPhotoSuccessfullyGet(String result);

		void onPhotoError(String result);
	}

	private PhotoListener listener;
	// Where the camera was asked to write the photo.
	private Uri cameraUri;

	public void photoSelect(final Activity activity, String title, PhotoListener listener) {
		// One listener per instance. A new photoSelect replaces the listener of one still pending.
		this.listener = listener;
		new AlertDialog.Builder(activity).setTitle(title)
				.setItems(new String[] { "Take Photo", "Choose from Gallery" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// which follows the item order: 0 is the camera, 1 the gallery.
								if (which == 0)
									takePhoto(activity);
								else
									activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI), RESULT_LOAD);
							}
						}).show();
	}

	// A file:// Uri is refused from targetSdk 24, so the camera writes into a MediaStore entry.
	private void takePhoto(Activity activity) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, "photo");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// insert can return null, and then the camera is given no output Uri.
		cameraUri = activity.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		// Lets the camera app write into the entry.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, PHOTO_URL);
	}

	/**
	 * path is the gallery's file path; for the camera it is "" and the photo is copied from
	 * cameraUri to a file of the app.
	 */
	public void grabImage(Activity activity, String path, boolean fromCamera) {
		if (fromCamera) {
			// Every camera photo overwrites the same photo.jpg in the app's files.
			File file = new File(activity.getFilesDir(), "photo.jpg");
			try {
				InputStream in = activity.getContentResolver().openInputStream(cameraUri);
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1)
					out.write(buffer, 0, n);
				in.close();
				out.close();
			} catch (Exception e) {
				// The listener hears the error and no path.
				listener.onPhotoError("No photo from the camera: " + e.getMessage());
				return;
			}
			path = file.getAbsolutePath();
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes only the size. outWidth is above 0 only for a readable image, so a missing file
		// and a non-image both fail the check below.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (!new File(path).canRead() || options.outWidth <= 0)
			listener.onPhotoError("No image to read at " + path);
		else
			listener.onPhotoSuccessfullyGet(path);
	}
}
