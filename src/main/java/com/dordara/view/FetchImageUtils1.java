/*
 * The calling activity receives every result in onActivityResult and tells the results apart by
 * the request codes below. cropImage takes any image URI and writes its square result to
 * tempPhotoUri, which the caller reads when its own request code comes back. An instance keeps
 * only the activity and that output URI, so one instance can serve a whole pick-then-crop
 * sequence.
 */
package com.dordara.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts the camera, the gallery and the system crop for a result in the calling activity.
 * Request codes: 0 photo taken (saved as image.jpg in external storage), 1 picture picked,
 * 2 photo or picture to be cropped (a photo's file name is kept under "tempName" in the "temp"
 * preferences), and the code given to cropImage for the cropped picture, saved at tempPhotoUri.
 */
public class FetchImageUtils1 {

	public static final int REQUEST_TAKE_PHOTO = 0;
	public static final int REQUEST_PICK_PHOTO = 1;
	public static final int REQUEST_CROP_SOURCE = 2;

	private final Activity activity;
	/** Where cropImage has the cropped picture written. */
	public Uri tempPhotoUri;

	public FetchImageUtils1(Activity activity) {
		this.activity = activity;
		// Fixed for the instance's lifetime, so every crop overwrites the same file in external
		// storage.
		tempPhotoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "crop_temp.jpg"));
	}

	/**
	 * @param type 0 takes a photo, 1 picks a picture from the gallery
	 * @param crop whether the result comes back as request 2, to be cropped
	 */
	public void showPicturePicker(Context context, int type, boolean crop) {
		Intent intent;
		if (type == REQUEST_TAKE_PHOTO) {
			String fileName = "image.jpg";
			if (crop) {
				// A time-stamped name gives each photo meant for cropping its own file. commit()
				// writes synchronously, so the name is stored before the camera opens and can be
				// read back when the result arrives.
				fileName = "image" + System.currentTimeMillis() + ".jpg";
				context.getSharedPreferences("temp", Context.MODE_PRIVATE).edit()
						.putString("tempName", fileName).commit();
			}
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName)));
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
		}
		// With crop set, both sources return 2. Otherwise the code is type itself, so any type
		// other than 0 is a gallery pick returned under that same value.
		activity.startActivityForResult(intent, crop ? REQUEST_CROP_SOURCE : type);
	}

	/**
	 * Crops the picture at uri to outputX x outputY into tempPhotoUri; the result comes back as
	 * requestCode.
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// A 1:1 aspect makes the selection square, and outputX and outputY set the final pixel
		// size.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// return-data false, together with EXTRA_OUTPUT, asks the crop activity to write the
		// picture to tempPhotoUri instead of putting it in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, tempPhotoUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, requestCode);
	}
}
