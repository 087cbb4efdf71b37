/*
 * Lets a form screen get one picture from the album or the camera, shrink it and hand it on.
 * showSelectIcon starts one of two picker activities. onActivityResult turns the reply into a Uri,
 * and commitImage decodes it in two passes, writes a JPEG copy to the cache folder and calls the
 * subclass's imageToCommit with the bitmap and the file. The camera path depends on cameraFile,
 * which is set before the camera starts and is carried across a recreated activity through the
 * saved instance state.
 */
package com.lanrania.app.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Form screen that lets the user pick a picture from the album or take one with the camera
 * (showSelectIcon). The picture is scaled down, saved as a JPEG file and handed to imageToCommit.
 */
public abstract class OwnMultiApplyCommitImageActivity extends OwnMultiApplyActivity {

	/**
	 * The two request codes tell the album reply and the camera reply apart in onActivityResult.
	 */
	private static final int REQUEST_CODE_ALBUM = 0x5a01;
	private static final int REQUEST_CODE_CAMERA = 0x5a02;
	/**
	 * Edge in pixels that drives the sampling loop in commitImage; after sampling, each decoded
	 * side stays below twice this value.
	 */
	private static final int MAX_SIZE = 800;
	private static final String STATE_CAMERA_FILE = "camera_file";

	/**
	 * Target file for the camera picture; null until the camera item has been picked.
	 */
	private File cameraFile;

	/**
	 * The chosen picture as a bitmap, and the JPEG file that holds it.
	 */
	protected abstract void imageToCommit(Bitmap bitmap, File file);

	/**
	 * 选择头像: album or camera.
	 */
	protected void showSelectIcon() {
		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
				.setItems(new String[] { "从相册选择", "拍照" }, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == 0) {
							Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							intent.setType("image/*");
							startActivityForResult(intent, REQUEST_CODE_ALBUM);
						} else {
							// getExternalFilesDir returns null when shared storage is unavailable,
							// and then the internal cache folder is used.
							File dir = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getCacheDir();
							// The millisecond timestamp gives each capture its own file name.
							cameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
							startActivityForResult(intent, REQUEST_CODE_CAMERA);
						}
					}
				}).create().show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The path is saved because the activity may be recreated while the camera is in front,
		// and the result can only be read from this file.
		if (cameraFile != null) {
			outState.putString(STATE_CAMERA_FILE, cameraFile.getAbsolutePath());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String path = savedInstanceState.getString(STATE_CAMERA_FILE);
		if (path != null) {
			cameraFile = new File(path);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or capture changes nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		Uri uri = null;
		if (requestCode == REQUEST_CODE_ALBUM && data != null) {
			uri = data.getData();
		} else if (requestCode == REQUEST_CODE_CAMERA && cameraFile != null) {
			// The picture is read from the file passed as EXTRA_OUTPUT, not from the reply's data.
			uri = Uri.fromFile(cameraFile);
		}
		if (uri != null) {
			commitImage(uri);
		}
	}

	private void commitImage(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass fills only outWidth and outHeight and decodes no pixels.
			options.inJustDecodeBounds = true;
			decode(uri, options);
			int sample = 1;
			// Doubles the sample until both halved sides would drop below MAX_SIZE. For example,
			// with a 3000x2000 picture, 1500 >= 800 gives sample 2; then 750 and 500 are both
			// below 800, so the loop stops and the picture is decoded at 1500x1000.
			while (options.outWidth / (sample * 2) >= MAX_SIZE || options.outHeight / (sample * 2) >= MAX_SIZE) {
				sample *= 2;
			}
			// New options are needed because inJustDecodeBounds must be off for the real decode.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			Bitmap bitmap = decode(uri, options);
			// Null when the resolver gave no stream or the data could not be decoded as an image.
			if (bitmap == null) {
				Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
				return;
			}
			File file = new File(getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			try {
				// JPEG at quality 80; the finally block closes the stream even if compress throws.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} finally {
				out.close();
			}
			imageToCommit(bitmap, file);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the Uri again on each call because the first pass has already used up its stream.
	 * Returns null when the resolver gives no stream.
	 */
	private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
