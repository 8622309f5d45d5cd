/*
 * Launches the camera or gallery with startActivityForResult and turns the outcome into a Bitmap
 * plus a rotation degree for a PickCallback. takePhoto and pickImage first store the callback,
 * sizes and temp URI, then pick a request code from cropEnabled. The host Activity must forward
 * its onActivityResult here, where that code selects the handling. With cropping on, the camera
 * photo goes to the system crop activity writing back to the same URI, and the gallery picker is
 * asked to crop itself. With cropping off, the file path is decoded through AppUtils.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.library.utils.AppUtils;

/**
 * 调用相册或相机的帮助类
 */
public class ImagePicker {

	/**
	 * One shared location for camera output and crop results; each new takePhoto or pickImage
	 * reuses and overwrites it.
	 */
	private static final String TEMP_FILE_URI = "file:///sdcard/temp.jpg";
	private static int DEFAULT_SIZE = 1280;
	
	/**
	 * These codes are matched in onActivityResult, so they must not clash with other request codes
	 * the host Activity uses.
	 */
	private static final int REQUEST_CROP 		= 3021;
	private static final int REQUEST_CAPTURE 	= 3022;
	private static final int REQUEST_CROP_FILE 	= 3023;
	private static final int REQUEST_PICK 	    = 3024;

	private static final int REQUEST_CAMERA 	= 1;
	private static final int REQUEST_CROP_URI	= 3;
	private static final int REQUEST_PICK_CROP  = 5;

	private final static File CAMERA_DIR =
		new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

	private Activity activity;
	private PickCallback callback;

	/**
	 * Null until takePhoto or pickImage sets it; the crop branches treat null as a cancel.
	 */
	private Uri imageUri;
	
	private int aspectX = DEFAULT_SIZE;
	private int aspectY = DEFAULT_SIZE;
	private int outputX = DEFAULT_SIZE;
	private int outputY = DEFAULT_SIZE;

	/**
	 * Read only when a request is launched, so setCrop must come before takePhoto or pickImage to
	 * change the flow.
	 */
	private boolean cropEnabled = true;
	private File tempFile;

	/**选择照片方向*/
	private int degree = 0;

	public void setCrop(boolean enabled) {
		cropEnabled = enabled;
	}

	public ImagePicker(Activity _activity) {
		activity = _activity;
		tempFile = new File("file:///sdcard/temp.jpg");
	}

	/**
	 * Input and output share one URI, so the cropped JPEG replaces the source. With return-data
	 * false, the result is read back from that URI under REQUEST_CROP_URI rather than from the
	 * Intent.
	 */
	private void startCrop(Uri uri, int code) {
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);

		activity.startActivityForResult(intent, code);
	}

	/**
	 * Returns null when the URI cannot be opened or decoded, and callers pass that null straight
	 * to onResult.
	 */
	private Bitmap decodeUri(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(
					activity.getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// First step of the cropping camera flow: the photo is already at imageUri and is now
			// cropped in place.
			case REQUEST_CAMERA:
				if (resultCode != Activity.RESULT_OK) {
					if (callback != null) {
						callback.onCancel();
					}
					break;
				}
					/**先对拍照后的图片裁剪-默认裁剪1280-1280 存储的是sdcard/temp.jpg本地地址
					 * 详见 startCrop
					 * */
					startCrop(imageUri, REQUEST_CROP_URI);

				break;
			case REQUEST_CROP_URI:
				// The crop result is decoded from imageUri, not from data; degree is not read in
				// this flow and keeps its last stored value.
				if (imageUri != null && resultCode == Activity.RESULT_OK){
					Bitmap bitmap = decodeUri(imageUri);
					if (callback != null) {
						callback.onResult(bitmap,degree);
					}
				}else{
					if (callback != null) {
						callback.onCancel();
					}
				}
				break;
			// cropFromFile asks for return-data, so here the bitmap arrives as the data extra.
			case REQUEST_CROP:
				if (data == null) {
					if (callback != null) {
						callback.onCancel();
					}
					return;
				}
				final Bitmap cropped = (Bitmap) data.getParcelableExtra("data");
				if (callback != null) {
					callback.onResult(cropped,degree);
				}
				break;
			// Scans tempFile into the media store and launches a crop whose result comes back
			// under REQUEST_CROP.
			case REQUEST_CROP_FILE:
				cropFromFile(tempFile);
				break;

			case REQUEST_CAPTURE:     //拍照成功之后
				if (resultCode != Activity.RESULT_OK) {
					if (callback != null) {
						callback.onCancel();
					}
					break;
				}
				// Non-crop camera flow: AppUtils reads the rotation from the file at imageUri's
				// path before decoding the same file.
				degree = AppUtils.readPictureDegree(imageUri.getPath());
				Bitmap btmp = AppUtils.decodeBitmap(imageUri.getPath());
				if (callback != null) {
					callback.onResult(btmp,degree);
				}
				break;

			// The gallery app was asked to crop and write to imageUri, so the chosen image is read
			// back from there.
			case REQUEST_PICK_CROP:
				if (imageUri != null && resultCode == Activity.RESULT_OK){
					Bitmap bitmap = decodeUri(imageUri);
					if (callback != null) {
						callback.onResult(bitmap,degree);
					}
				}else{
					if (callback != null) {
						callback.onCancel();
					}
				}
				break;

			case REQUEST_PICK:
				if(data == null) {
					if (callback != null) {
						callback.onCancel();
					}
				}else{
					// Resolves the picked content URI to a file path through the MediaStore DATA
					// column, because AppUtils reads the rotation and the bitmap by path.
					Uri mUri = data.getData();
					String[] filePathColumn ={MediaStore.Images.Media.DATA};
					Cursor mCursor = activity.getContentResolver().query(mUri,filePathColumn, null, null, null);
					mCursor.moveToFirst();
					int columnIndex = mCursor.getColumnIndex(filePathColumn[0]);
					String picturePath = mCursor.getString(columnIndex);

					degree = AppUtils.readPictureDegree(picturePath);
					mCursor.close();
					Bitmap bt = AppUtils.decodeBitmap(picturePath);
					if(callback != null){
						callback.onResult(bt,degree);
					}
				}

			break;
		}
	}

	private void cropFromFile(File tmpFile) {
		try {
			// Requests a media scan of the file, then launches the crop. Any exception, such as no
			// activity handling the crop action, ends in onCancel.
			MediaScannerConnection.scanFile(activity,
					new String[]{tmpFile.getAbsolutePath()} /* paths */,
					new String[]{null} /* mimeTypes */, null);
			final Uri photoUri = Uri.fromFile(tmpFile);
			final Intent intent = buildCropIntent(photoUri);
			activity.startActivityForResult(intent, REQUEST_CROP);
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onCancel();
			}
		}
	}

	/**
	 * Unlike startCrop, this asks for return-data, so the cropped bitmap is returned inside the
	 * result Intent instead of written to a file.
	 */
	private Intent buildCropIntent(Uri uri) {
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputY);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", true);
		return intent;
	}

	public interface PickCallback {
		public void onResult(Bitmap result, int degree);
		public void onCancel();
	}

	/**
	 * 从相机获取
	 * @param callback  用于选择完毕后的回调接口
	 */
	public void takePhoto(PickCallback callback) {
		// Passes DEFAULT_SIZE for both aspect values, a 1:1 ratio, and reuses the current output
		// size.
		takePhoto(callback, DEFAULT_SIZE, DEFAULT_SIZE, outputX,
				outputY);
	}

	/**
	 * 从相机获取
	 * @param callback
	 * @param aspectX 这两个参数的必须 与下面两个参数和/或成比例 否则程序裁剪后会强行拉伸到相应比例
	 * @param aspectY
	 * @param outputX
	 * @param outputY
	 */
	public void takePhoto(PickCallback callback,
						  int aspectX, int aspectY, int outputX, int outputY) {
		// Stored before launching because onActivityResult runs later and reads the callback and
		// sizes from these fields.
		this.callback = callback;
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		this.outputY = outputY;
		this.outputX = outputX;

		try {


			//摄像头拍照保存的地址，常量，后面裁剪完还保存在这个地址里
			imageUri = Uri.parse(TEMP_FILE_URI);

			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// EXTRA_OUTPUT makes the camera write the full-size image to imageUri instead of
			// returning a thumbnail in the Intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			// The request code decides the follow-up: REQUEST_CAMERA leads to startCrop, while
			// REQUEST_CAPTURE decodes the file directly.
			if(cropEnabled) {
				activity.startActivityForResult(intent, REQUEST_CAMERA);
			}else{
				activity.startActivityForResult(intent, REQUEST_CAPTURE);
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			// No camera activity being available is reported to the caller as a cancel.
			if (callback != null) {
				callback.onCancel();
			}
		}
	}

	public void pickImage(PickCallback callback) {
		pickImage(callback, DEFAULT_SIZE, DEFAULT_SIZE, outputX,
				outputY);
	}

	/**
	 * 选择图库
	 * @param callback
	 * @param aspectX  这四个参数的必须和/或成比例 否则程序裁剪后会强行拉伸到相应比例
	 * @param aspectY
	 * @param outputX
	 * @param outputY
	 */
	public void pickImage(PickCallback callback,
							int aspectX, int aspectY, int outputX, int outputY) {
		//详见 onActivityResult
		imageUri = Uri.parse(TEMP_FILE_URI);
		this.callback = callback;
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		this.outputY = outputY;
		this.outputX = outputX;
		try {

			final Intent intent = new Intent(Intent.ACTION_GET_CONTENT,null);
			intent.setType("image/*");

			// With cropping on, the crop extras go to the picker itself, which writes its result
			// to imageUri for the REQUEST_PICK_CROP branch.
			if(cropEnabled) {
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", this.aspectX);
				intent.putExtra("aspectY", this.aspectY);
				intent.putExtra("outputX", outputX);
				intent.putExtra("outputY",outputY);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", false);
				intent.putExtra("output", imageUri);
				intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString() );
				intent.putExtra("noFaceDetection", false);
				activity.startActivityForResult(intent, REQUEST_PICK_CROP);
			}else{
				activity.startActivityForResult(intent, REQUEST_PICK);
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onCancel();
			}
		}
	}

	/**
	 * Builds a gallery intent from the stored sizes; with cropping on, it asks for the bitmap in
	 * the result Intent rather than in a file.
	 */
	private final Intent buildPickIntent() {
		final Intent intent = new Intent(Intent.ACTION_GET_CONTENT,null);
		intent.setType("image/*");
		if(cropEnabled) {
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", aspectX);
			intent.putExtra("aspectY", aspectY);
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY",outputY);
			intent.putExtra("return-data", true);
		}
		return intent;
	}

	/**
	 * Produces IMG_ followed by a yyyyMMdd_HHmmss timestamp in the default locale, then .jpg; the
	 * quotes keep IMG literal.
	 */
	private String createFileName() {
		final Date date = new Date(System.currentTimeMillis());
		final SimpleDateFormat dateFormat =
				new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * EXTRA_OUTPUT points the camera at the given file, so that file holds the result.
	 */
	private Intent buildCaptureIntent(File file) {
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}

}
