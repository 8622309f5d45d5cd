/*
 * Lets the user choose to add text or an image to a story, passing the story id and title from its
 * launching intent on to AddContentWordActivity with a type extra of "1" for text or "2" for
 * image. Camera and gallery results come back through onActivityResult, where the bitmap is
 * decoded, shrunk by width, rotated by the degree read from the image file, and handed to
 * GoContentWord. GoContentWord saves it as chapter.jpg and opens the same editor with the file
 * path. A photo-source popup is inflated once and reused, and its buttons route back into onClick.
 */
package com.dordara.activity.story;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.library.utils.AppUtils;
import com.dordara.R;
import com.dordara.activity.BaseActivity;
import com.dordara.application.MyApplication;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.view.FetchImageUtils1;
import com.dordara.view.ImageTools;
import com.dordara.view.MyTextView;
import com.dordara.view.TitleBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 添加文字或者图片内容
 */
public class AddContentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code given to RequestApi, so server replies reach mHandler tagged with it.
	 */
	private final static int SEARCH = 0; // 获取故事列表
	/**
	 * Public static handle to the live screen, set in onCreate; within this class only backPressed
	 * clears it.
	 */
	public static AddContentActivity addContentActivity;
	/**
	 * Reset to zero each time onCreate runs; nothing in this class increments it.
	 */
	public static int addCount=0;
	/**
	 * 传递过来的故事的ID
	 */
	private String storyid = ""; 
	/**
	 * 传递过来的故事的标题
	 */
	private String storytitle;
	/**
	 * Set only when the SD card check in onCreate passes; otherwise it stays null.
	 */
	private String filePath = null; // 获取到的图片保存的地址
	private MyApplication application;
	private ImageView ivImg, ivWord; // 内容的截图,添加文字
	private String title; // 添加并发布的标题
	private TitleBar pageHeader; // 发布

	private PopupWindow mPopupWindowPhoto;
	private MyTextView takePhoto; // 拍照
	private MyTextView chooseFromAlbum; // 相册选择
	private MyTextView dialogBack; // 返回
	/**
	 * Recorded once in onCreate; the popup click handlers call AppUtils.checkSDCard() again
	 * instead of reading this.
	 */
	private boolean haveSD;

	private File tempFile;
	private File tempCropFile;

	private android.net.Uri imageUri;
	private android.net.Uri imageUriCrop;

	private FetchImageUtils1 fetchImageUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcontent);
		// Created before any click handler can call showPicturePicker or cropImage on it.
		fetchImageUtils = new FetchImageUtils1(this);
		addContentActivity = this;   
		addCount=0;
		initView(); 
		application = MyApplication.getInstance();
		initActionBar(); 
		// getStringExtra returns null when the extra is absent, which replaces the "" default.
		storyid = getIntent().getStringExtra("storyid");
		title = getIntent().getStringExtra("title");
		storytitle = getIntent().getStringExtra("storytitle"); 
 
		haveSD = AppUtils.checkSDCard();
		if (haveSD) {
			filePath = AppUtils.directory();
		} 
	}

	/**
	 * 初始化系统控件
	 */
	void initView() {
		ivWord = (ImageView) findViewById(R.id.ivWord);
		ivImg = (ImageView) findViewById(R.id.ivImg);
		ivWord.setOnClickListener(this);
		ivImg.setOnClickListener(this);
		pageHeader = (TitleBar) findViewById(R.id.pageHeader);

	}

	/**
	 * 获取故事列表
	 */
	private void sendQuery() {
		// Asks the server for the story list with action=storylist and limit=20, and HttpTask
		// posts the reply to mHandler with code SEARCH.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "storylist"));
		params.add(new BasicNameValuePair("limit", "20"));
		RequestApi requestApi = new RequestApi(activity, mHandler, SEARCH, 0,
				1);
		requestApi.setParam(params);
		HttpTask.getInstance().execServerApi(activity, requestApi);
	}

	private void initActionBar() {
		// The title bar's back arrow goes through backPressed, so the static instance is cleared
		// on that path too.
		pageHeader.setBarBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				backPressed();
			}
		});
	}

	@Override
	protected void backPressed() {
		// Cleared before finish so the static field does not keep a finished activity reachable.
		addContentActivity = null;
		finish();
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Text and image both open AddContentWordActivity with the same story extras; only the
		// type extra differs.
		case R.id.ivWord: // 添加文字
			Intent i = new Intent(activity, AddContentWordActivity.class);
			i.putExtra("storyid", storyid);
			i.putExtra("type", "1");
			i.putExtra("storytitle", storytitle);
			startActivity(i);
			break;

		case R.id.ivImg: // 添加图片
			Intent intent = new Intent(activity, AddContentWordActivity.class);
			intent.putExtra("storyid", storyid);
			intent.putExtra("storytitle", storytitle);
			intent.putExtra("type", "2");
			startActivity(intent);
			break;
		// Popup buttons always dismiss the popup first; request codes 0 (camera) and 1 (album)
		// match the cases in onActivityResult.
		case R.id.head_portrait_dialog_back:
			mPopupWindowPhoto.dismiss();
			break;
		case R.id.head_portrait_dialog_take_photo:// 拍摄
			mPopupWindowPhoto.dismiss();
			if (AppUtils.checkSDCard()) {

				fetchImageUtils.showPicturePicker(AddContentActivity.this,
						0, false);
			} else {
				Toast.makeText(activity,R.string.sd_not_exist,Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.head_portrait_dialog_choose_from_album:// 从系统相册选择
			mPopupWindowPhoto.dismiss();
			if (AppUtils.checkSDCard()) {
				fetchImageUtils.showPicturePicker(this,
						1, false);
			} else {
				Toast.makeText(activity,R.string.sd_not_exist,Toast.LENGTH_LONG).show();
			}
			break;
		}

	}

	/**
	 * 图片选取菜单, 包含:拍摄和相册选择
	 */
	private void doPickPhotoAction() {

		// Inflated and wired only on first use, and the same popup is shown again on later calls.
		if (mPopupWindowPhoto == null) {
			View view = getLayoutInflater().inflate(
					R.layout.dialog_head_portrait, null);

			takePhoto = (MyTextView) view
					.findViewById(R.id.head_portrait_dialog_take_photo);
			chooseFromAlbum = (MyTextView) view
					.findViewById(R.id.head_portrait_dialog_choose_from_album);
			dialogBack = (MyTextView) view
					.findViewById(R.id.head_portrait_dialog_back);
			takePhoto.setOnClickListener(this);
			chooseFromAlbum.setOnClickListener(this);
			dialogBack.setOnClickListener(this);
			// Focusable and full-screen; the background drawable lets touches outside the content
			// dismiss it.
			mPopupWindowPhoto = new PopupWindow(view,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, true);

			mPopupWindowPhoto.setAnimationStyle(R.style.Dialog_Anim);
			mPopupWindowPhoto.setOutsideTouchable(true);
			mPopupWindowPhoto.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindowPhoto.update();
			mPopupWindowPhoto.showAtLocation(this.getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
			mPopupWindowPhoto
					.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							mPopupWindowPhoto.dismiss();

						}
					});
		} else {
			mPopupWindowPhoto.showAtLocation(this.getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * 图片旋转角度
	 */
	private int degree = 0;


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bitmap;
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:// 拍照
				// The camera result is read from image.jpg at the root of external storage, and
				// its rotation is taken from that file before decoding.
				String imageUrl = Environment.getExternalStorageDirectory()
						+ "/image.jpg";
				degree = AppUtils.readPictureDegree(imageUrl);
				// Running out of memory while decoding is treated like a missing image, so the
				// case ends without opening the editor.
				try {
					bitmap = BitmapFactory.decodeFile(imageUrl);
				} catch (OutOfMemoryError e) {
					bitmap = null;
				}
				if (bitmap == null) {
					break;
				}
				// Widths over 3000 are cut to a quarter, for example 4000x3000 becomes 1000x750.
				// Widths over 600 are halved, for example 1200x900 becomes 600x450. Smaller images
				// keep their size. Rotation is done after scaling, on the smaller bitmap.
				if(bitmap.getWidth() > 3000){
					Bitmap smallBitmap = ImageTools.zoomBitmap(bitmap,
							bitmap.getWidth() / 4, bitmap.getHeight() / 4);
					bitmap.recycle();
					System.gc();
					bitmap = AppUtils.rotaingImageView(degree, smallBitmap);
					smallBitmap.recycle();
					System.gc();
					GoContentWord(bitmap);
				}else if (bitmap.getWidth() > 600) {
					Bitmap smallBitmap = ImageTools.zoomBitmap(bitmap,
							bitmap.getWidth() / 2, bitmap.getHeight() / 2);
					bitmap.recycle();
					System.gc();
					bitmap = AppUtils.rotaingImageView(degree, smallBitmap);
					smallBitmap.recycle();
					System.gc();
					GoContentWord(bitmap);
				} else {
					Bitmap rotatedBitmap = AppUtils.rotaingImageView(degree, bitmap);
					bitmap.recycle();
					System.gc();
					GoContentWord(rotatedBitmap);
				}

				break;
			case 1:// 相册
				// Album case: the DATA column gives a file path used only to read the rotation,
				// and the bitmap itself is loaded through the content URI.
				ContentResolver resolver = getContentResolver();
				// 照片的原始资源地址
				Uri originalUri = data.getData();
				try {

					String[] filePathColumns = { MediaStore.Images.Media.DATA };
					Cursor c = getContentResolver().query(originalUri,
							filePathColumns, null, null, null);
					// Reads the first row, which is expected to hold the selected image.
					c.moveToFirst();
					int columnIndex = c
							.getColumnIndex(filePathColumns[0]);

					String picturePath = c.getString(columnIndex);
					degree = AppUtils.readPictureDegree(picturePath);
					c.close();
					Bitmap photo = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);

					if (photo != null) {
						// Same width thresholds and divisors as the camera case.
						if(photo.getWidth() > 3000){
							Bitmap smallBitmap = ImageTools.zoomBitmap(photo,
									photo.getWidth() / 4, photo.getHeight() / 4);
							photo.recycle();
							System.gc();
							bitmap = AppUtils.rotaingImageView(degree, smallBitmap);
							smallBitmap.recycle();
							System.gc();
							GoContentWord(bitmap);
						}else if (photo.getWidth() > 600) {
							Bitmap smallBitmap = ImageTools.zoomBitmap(photo,
									photo.getWidth() / 2, photo.getHeight() / 2);
							photo.recycle();
							System.gc();
							bitmap = AppUtils.rotaingImageView(degree, smallBitmap);
							smallBitmap.recycle();
							System.gc();
							GoContentWord(bitmap);
						} else {
							bitmap = AppUtils.rotaingImageView(degree, photo);
							photo.recycle();
							System.gc();
							GoContentWord(bitmap);
						}
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			case 2:// 系统裁剪图片

				// The crop source comes from the returned intent, or else from the file name saved
				// under "tempName" in the "temp" preferences, resolved against external storage.
				// The crop is requested at 500x500 and returns with code 3.
				Uri uri = null;
				if (data != null) {
					uri = data.getData();
				} else {
					SharedPreferences preferences = getSharedPreferences(
							"temp", MODE_PRIVATE);
					String fileName = preferences.getString("tempName", "");
					uri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), fileName));
				}

				fetchImageUtils.cropImage(uri, 500, 500, 3);
				break;

			case 3:// 系统裁剪完成
				// Decodes the cropped image from the utility's tempPhotoUri.
				try {
					BitmapFactory
							.decodeStream(getContentResolver().openInputStream(
									fetchImageUtils.tempPhotoUri));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
			}
		}

	}

	/**
	 * 压缩保存图片并跳转到添加内容页面
	 * */

	private void GoContentWord(Bitmap picBmp) {
		// Writes the bitmap to chapter.jpg in AppUtils.directory(), deleting any previous file so
		// each call starts fresh. It then recycles the bitmap and opens the editor with the path
		// and type "2".
		String filepath;
		try {
			filepath = AppUtils.directory() + "chapter.jpg";
			File f = new File(filepath);
			if (f.exists()) {
				f.delete();
			}
			FileOutputStream fos = new FileOutputStream(f);
			// Quality 100 JPEG; the stream is flushed and closed only when compress reports
			// success.
			if (picBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The bitmap is recycled here, so callers must not use it after this call.
			if (!picBmp.isRecycled()) {
				picBmp.recycle();
				System.gc();

			}
			Intent i = new Intent(activity, AddContentWordActivity.class);
			i.putExtra("storyid", storyid);
			i.putExtra("filepath", f.getPath());
			i.putExtra("storytitle", storytitle);
			i.putExtra("type", "2");
			startActivity(i);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * handleMessage only defers to the base Handler, so replies tagged SEARCH get no handling in
	 * this class.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
}
