/*
 * Every loadLogo and loadLogoBackground call goes through load. load derives the cached file name
 * from the url with localPath and decodes a file that already exists at once, downsampled through
 * decodeFile and computeSampleSize. Otherwise it starts an ImageDownloadTask whose main-thread
 * Handler decodes and shows the file when its path arrives. A null return therefore means the
 * image is still coming, not that it failed. The remaining methods are standalone helpers for
 * drawable decoding, storage checks, deletion and offline prefetching.
 */
package com.dordara.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.dordara.application.Constants;

import java.io.File;

/**
 * Loads remote images through the local image folder: a file already there is shown at once,
 * any other is fetched by an ImageDownloadTask into the folder and shown when it arrives.
 */
public class ImageHelper {

	public static Bitmap loadLogoImage(Context context, ImageView imageView, String url) {
		return loadLogoImage(context, imageView, url, -1, -1);
	}

	/**
	 * maxWidth and maxHeight bound the decoded size (-1: no bound).
	 */
	public static Bitmap loadLogoImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
		return load(imageView, url, maxWidth, maxHeight, false);
	}

	/**
	 * Shows the drawable named defaultName (at most defaultWidth wide) until the image is there;
	 * an empty name shows no default.
	 */
	public static Bitmap loadLogoImage(Context context, ImageView imageView, String url, int maxWidth,
			int maxHeight, int defaultWidth, String defaultName) {
		if (defaultName != null && defaultName.length() > 0) {
			// The default is set before load runs, so a cached file replaces it at once and a
			// download replaces it later.
			imageView.setImageBitmap(readBitMap(context, defaultName, defaultWidth));
		}
		return loadLogoImage(context, imageView, url, maxWidth, maxHeight);
	}

	/** Like loadLogoImage, but the image becomes the view's background. */
	public static Bitmap loadLogoBackground(Context context, View view, String url) {
		return load(view, url, -1, -1, true);
	}

	/**
	 * Returns the bitmap when the file is already in the folder; otherwise null, and the view gets
	 * the image once it is downloaded.
	 */
	private static Bitmap load(final View view, String url, final int maxWidth, final int maxHeight,
			final boolean background) {
		File file = new File(localPath(url));
		if (file.exists()) {
			Bitmap bitmap = decodeFile(file.getPath(), maxWidth, maxHeight);
			show(view, bitmap, background);
			return bitmap;
		}
		// Bound to the main looper, so the view is touched on the UI thread whatever thread the
		// task reports from. msg.obj is read as the downloaded file's path, and a null obj leaves
		// the view unchanged.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null) {
					show(view, decodeFile((String) msg.obj, maxWidth, maxHeight), background);
				}
			}
		};
		new ImageDownloadTask(view).execute(url, handler);
		return null;
	}

	private static void show(View view, Bitmap bitmap, boolean background) {
		// A failed decode leaves the view as it was, including any default image.
		if (bitmap == null) {
			return;
		}
		if (background) {
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
		} else {
			((ImageView) view).setImageBitmap(bitmap);
		}
	}

	/** Where ImageDownloadTask stores the image of this url. */
	private static String localPath(String url) {
		// Mounted external storage picks IMGPATH, otherwise IMGPATHMEMORY, so the same url maps to
		// different folders as the card comes and goes.
		String filePath = isSDCard() ? Constants.IMGPATH : Constants.IMGPATHMEMORY;
		if (url.contains(Constants.IMGURL)) {
			// Drops the first IMGURL.length() + 1 characters and keeps the rest of the path. Other
			// urls keep only their last segment, so two such urls with the same last segment share
			// one file.
			return filePath + url.substring(Constants.IMGURL.length() + 1);
		}
		return filePath + url.substring(url.lastIndexOf("/") + 1);
	}

	private static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only pass fills outWidth and outHeight without allocating pixels, for
		// computeSampleSize to read.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// With minSideLength -1 only the pixel limit counts. If either bound is 0 or below, the
		// limit is -1 and the image decodes at full size.
		opts.inSampleSize = computeSampleSize(opts, -1,
				maxWidth > 0 && maxHeight > 0 ? maxWidth * maxHeight : -1);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * Decodes the app drawable of that name, halved until it is at most width pixels wide.
	 */
	public static Bitmap readBitMap(Context context, String name, int width) {
		int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, opts);
		opts.inSampleSize = 1;
		// Doubles the sample size while the next halving still stays at least width wide; e.g.
		// outWidth 400 and width 100 stop at 4, giving a 100-pixel-wide bitmap.
		while (opts.outWidth / (opts.inSampleSize * 2) >= width) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(context.getResources(), resId, opts);
	}

	/**
	 * The power of two (above 8: the multiple of 8) to sample an image by so that its shorter
	 * side stays at least minSideLength and it has at most maxNumOfPixels pixels (-1: no limit).
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		// E.g. 2000x1500 with a 500x500 limit: sqrt(3,000,000 / 250,000) ≈ 3.46 rounds up to 4,
		// already a power of two, so the result is 4. An initial 5 would become 8, and 11 would
		// become 16.
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// lowerBound is the smallest factor that brings the pixel count within maxNumOfPixels.
		// upperBound keeps the shorter side at least minSideLength, or is 128 when there is no
		// side limit. When the two conflict, lowerBound wins.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128
				: (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		if (upperBound < lowerBound) {
			return lowerBound;
		}
		if (minSideLength == -1) {
			return lowerBound;
		}
		return upperBound;
	}

	public static boolean isSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Deletes the file, or the folder with all it holds. */
	public static void RecursionDeleteFile(File file) {
		// Children go first because File.delete removes only empty folders. A null listing is
		// skipped.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					RecursionDeleteFile(child);
				}
			}
		}
		file.delete();
	}

	/** Fetches the image into the local image folder, for reading offline. */
	public static void download(Activity activity, String url) {
		// Passes no view and a handler without handleMessage, so the file is only stored for later
		// load calls to find.
		new ImageDownloadTask((View) null).execute(url, new Handler(activity.getMainLooper()));
	}
}
