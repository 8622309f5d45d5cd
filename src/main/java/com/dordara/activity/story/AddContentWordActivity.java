/*
 * Adds a new chapter to a story or edits an existing one, either as plain text (type "1") or as an
 * image with a caption (any other type). onCreate reads the intent extras, shows one of the two
 * panels, restores a draft from the application-wide "storyid^content" string and starts
 * SaveRunner, which writes the text box back into that string every five seconds. Tapping the
 * photo opens a popup that starts the camera or album; onActivityResult downsamples, shrinks and
 * rotates the picture, and ShowPic writes it as a JPEG under filepath and shows it. The title
 * bar's home button sends a create or update request whose reply, code 101, reaches mHandler,
 * which updates AddStoryActivity's static index and refresh flag, closes the screen and deletes
 * the local image.
 */
package com.dordara.activity.story;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ScrollView;
import android.widget.Toast;

import com.library.utils.AppUtils;
import app.util.StringUtils;
import com.dordara.R;
import com.dordara.activity.BaseActivity;
import com.dordara.application.MyApplication;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.view.FetchImageUtils1;
import com.dordara.view.ImageHelper;
import com.dordara.view.ImageTools;
import com.dordara.view.MyTextView;
import com.dordara.view.TitleBar;
import com.dordara.view.UnderlineEditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class AddContentWordActivity extends BaseActivity implements
		OnClickListener {

	private TitleBar pageHeader;
	private UnderlineEditText etContent;

	private MyTextView takePhoto, chooseFromAlbum, dialogBack;
	private PopupWindow mPopupWindowPhoto;
	private FetchImageUtils1 fetchImageUtils;

	private ImageView ivPhoto;
	private UnderlineEditText etContentImg;
	private ScrollView scrollViewImg;

	private LinearLayout llWord, llImg;

	private String storyid = "";
	/**
	 * onCreate replaces this default with the "type" extra, so a missing extra gives null, and
	 * null fails the "1" checks and selects the image panel.
	 */
	private String type = "1";

	private DisplayMetrics dm;

	MyApplication application = MyApplication.getInstance();

	private String action;

	/**
	 * Rotation returned by AppUtils.readPictureDegree for the last picked picture, applied before
	 * the picture is shown and saved.
	 */
	private int degree = 0;
	/**
	 * Starts as a directory path or an incoming file path; ShowPic appends "chapter.jpg" to it,
	 * and that file is what gets uploaded.
	 */
	private String filepath;

	private boolean haveSD;

	/**
	 * Position of the chapter being edited; after a successful update AddStoryActivity.index
	 * becomes editindex + 1.
	 */
	private int editindex = 0;

	/**
	 * Cleared when a request is sent and set again when its reply arrives, so repeated taps on the
	 * home button send only one request.
	 */
	private Boolean canSend = true;

	private String img_url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcontentword);
		// Keeps the keyboard hidden on entry and resizes the window when it opens, so the text
		// fields stay visible.
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		fetchImageUtils = new FetchImageUtils1(this);

		action = getIntent().getStringExtra("action");
		storyid = getIntent().getStringExtra("storyid");
		this.editindex = getIntent().getIntExtra("editindex", 0);
		this.type = getIntent().getStringExtra("type");
		this.img_url = getIntent().getStringExtra("img_url");
		this.filepath = getIntent().getStringExtra("filepath");
		dm = getResources().getDisplayMetrics();
		initView();
		initActionBar();
		// Runs after initView, so the directory fallback applies only when neither the extra nor
		// initView supplied a path; the update branch compares filepath with this same directory
		// to tell whether a new picture was taken.
		haveSD = AppUtils.checkSDCard();
		if (haveSD) {
			if (filepath == null) {
				filepath = AppUtils.directory();
			}
		}

		// The draft is stored as storyid^content; the caret is escaped because split takes a
		// regex. Only a two-part result is used, so an empty draft or text holding another caret
		// is ignored. Because this runs after initView, a draft overrides text loaded from the
		// extras.
		String[] content = MyApplication.getInstance().getStoryContentTemp()
				.split("\\^");
		if (content.length == 2) {
			String idString = content[0];
			String storyContent = content[1];
			if ("1".equals(type)) {
				etContent.setText(storyContent);
			} else {
				etContentImg.setText(storyContent);
			}
		}

		SaveRunner saveRunner = new SaveRunner();
		// Both branches build a fresh two-thread pool; a running scheduler is shut down first so
		// two autosave loops never run side by side.
		if (scheduler != null && !scheduler.isShutdown()) {
			scheduler.shutdown();
			scheduler = Executors.newScheduledThreadPool(2);
		} else {
			scheduler = Executors.newScheduledThreadPool(2);
		}

		// First save after 3 seconds, then 5 seconds after each run ends.
		scheduler.scheduleWithFixedDelay(saveRunner, 3, 5, TimeUnit.SECONDS);
	}

	void initView() {
		pageHeader = (TitleBar) findViewById(R.id.pageHeader);
		etContent = (UnderlineEditText) findViewById(R.id.etContent);
		etContentImg = (UnderlineEditText) findViewById(R.id.etContentImg);
		// Caps the caption at 120 characters: once the text reaches 120, it warns and deletes from
		// one before the selection start to the selection end. For example, typing a 120th
		// character with the cursor at 120 deletes position 119 to 120, then the text and cursor
		// are put back.
		etContentImg.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			private boolean isEdit = true;

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = etContentImg.getSelectionStart();
				selectionEnd = etContentImg.getSelectionEnd();

				if (temp.length() >= 120) {
					Toast.makeText(AddContentWordActivity.this, "图片文字说明不能超过120个字",
							Toast.LENGTH_SHORT).show();
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = etContentImg.getSelectionEnd();
					etContentImg.setText(s);
					etContentImg.setSelection(tempSelection);
				}
			}
		});
		ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
		ivPhoto.setOnClickListener(this);
		llWord = (LinearLayout) findViewById(R.id.llWord);
		llImg = (LinearLayout) findViewById(R.id.llImg);
		scrollViewImg = (ScrollView) findViewById(R.id.scrollView_Img);
		if ("1".equals(type)) {
			scrollViewImg.setVisibility(View.GONE);
			llImg.setVisibility(View.GONE);
			llWord.setVisibility(View.VISIBLE);

			if (!StringUtils.isNullOrEmpty(action)) {
				etContent.setText(getIntent().getStringExtra("str8"));
			}
		} else {
			scrollViewImg.setVisibility(View.VISIBLE);
			llImg.setVisibility(View.VISIBLE);
			// Sets the image height to the screen width, making the picture area square.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivPhoto.getLayoutParams();
			lp.height = dm.widthPixels;
			ivPhoto.setLayoutParams(lp);
			llWord.setVisibility(View.GONE);

			filepath = getIntent().getStringExtra("filepath");
			// In edit mode the existing picture is loaded from img_url with its caption from the
			// "content" extra; for a new chapter a supplied local file is decoded and shown.
			if (!StringUtils.isNullOrEmpty(action)) {
				if (img_url != null) {
					etContentImg.setText(getIntent().getStringExtra("content"));
					ImageHelper.loadLogoImage(this, ivPhoto, img_url);
				}
			} else {
				if (filepath != null) {
					Bitmap adBmp = BitmapFactory.decodeFile(filepath);
					ivPhoto.setImageBitmap(adBmp);
				}
			}
		}

	}

	private void initActionBar() {
		pageHeader.setBarBackListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				backPressed();
			}
		});

		pageHeader.setBarHomeListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendCreateStoryDetails();
			}
		});

		// A new chapter is numbered from the chapters already listed plus those added in this
		// session; with 3 listed and addCount 0 the title reads 新章节4.
		if (StringUtils.isNullOrEmpty(action)) {
			int count = 0;
			if (AddStoryActivity.list == null) {
				count = 0;
			} else {
				count = AddStoryActivity.list.size();
			}
			pageHeader.setBarTitle("新章节" + (count + 1 + AddContentActivity.addCount));
		} else {
			pageHeader.setBarTitle(getResources().getString(
					R.string.title_editstorycontent));
		}

	}

	/**
	 * Builds a create request for a new chapter or an update request, keyed by the "id" extra, for
	 * an existing one. The caption is sent as both title and content. A new image chapter always
	 * attaches the file at filepath, while an update attaches it only when filepath is non-empty
	 * and is not the bare directory, which holds once ShowPic has saved a picture.
	 */
	private void sendCreateStoryDetails() {

		if (canSend) {

			canSend = false;

			showLoadingDialog();

			// 101 is the message code mHandler checks for the reply.
			RequestApi api = new RequestApi(activity, mHandler, 101, 0, 2);
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			if (StringUtils.isNullOrEmpty(action)) {
				params.add(new BasicNameValuePair("action",
						"createstorydetails"));
				params.add(new BasicNameValuePair("storyid", storyid));

				if ("1".equals(type)) {
					params.add(new BasicNameValuePair("str8", etContent
							.getText().toString()));

					params.add(new BasicNameValuePair("dtype", "1"));
				} else {
					params.add(new BasicNameValuePair("title", etContentImg
							.getText().toString()));

					params.add(new BasicNameValuePair("dtype", "2"));
					params.add(new BasicNameValuePair("content", etContentImg
							.getText().toString()));
					Map<String, File> files = new HashMap<String, File>();

					File file = new File(filepath);
					files.put("uploadimg", file);
					api.setParam(files);
				}
			} else {
				params.add(new BasicNameValuePair("action",
						"updatestorydetails"));
				params.add(new BasicNameValuePair("storydetailsid",
						getIntent().getStringExtra("id")));

				if ("1".equals(type)) {
					params.add(new BasicNameValuePair("str8", etContent
							.getText().toString()));

					params.add(new BasicNameValuePair("dtype", "1"));
				} else {
					params.add(new BasicNameValuePair("title", etContentImg
							.getText().toString()));

					params.add(new BasicNameValuePair("dtype", "2"));
					params.add(new BasicNameValuePair("content", etContentImg
							.getText().toString()));

					if (StringUtils.isNullOrEmpty(filepath)
							|| filepath.equals(AppUtils.directory())) {

					} else {
						Map<String, File> files = new HashMap<String, File>();

						File file = new File(filepath);
						files.put("uploadimg", file);
						api.setParam(files);
					}

				}
			}

			// Text fields are set after any file map, so image requests carry both.
			api.setParam(params);
			HttpTask.getInstance().execServerApi(activity, api);
		}

	}

	/**
	 * Every message dismisses the loading dialog; only code 101 is acted on.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 101:
				// Re-enabled on success and failure alike, so a failed send can be retried.
				canSend = true;
				if (msg.arg2 == 1) {
					// For a new chapter the session counter grows first; with 3 listed chapters
					// and addCount going from 0 to 1, index becomes 4, pointing AddStoryActivity
					// at the new chapter.
					if (StringUtils.isNullOrEmpty(action)) {
						AddContentActivity.addCount++;
						int count = 0;
						if (AddStoryActivity.list == null) {
							count = 0;
						} else {
							count = AddStoryActivity.list.size();
						}
						AddStoryActivity.index = AddContentActivity.addCount
								+ count;
					} else {
						AddStoryActivity.index = editindex + 1;
					}

					AddStoryActivity.isNeedRefresh = true;
					backPressed();
					// The screen is already finishing here; the saved JPEG is removed once the
					// server has accepted it.
					File file = new File(filepath);
					if (file.exists()) {
						file.delete();
						filepath = "";
					}
				} else {
					// On failure the message object carries the text shown to the user.
					String res = (String) msg.obj;
					toast(res);
				}
				break;
			default:
				break;

			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Clears the draft so the next chapter screen does not restore it, and also closes
	 * AddContentActivity's static instance when one is set.
	 */
	@Override
	protected void backPressed() {
		MyApplication.getInstance().setStoryContentTemp("");
		if (AddContentActivity.addContentActivity != null) {
			AddContentActivity.addContentActivity.finish();
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		// The popup's camera and album entries call showPicturePicker with 0 and 1, which
		// onActivityResult handles as a camera shot and an album pick.
		switch (v.getId()) {
		case R.id.ivPhoto:
			doPickPhotoAction();
			break;
		case R.id.head_portrait_dialog_back:
			mPopupWindowPhoto.dismiss();
			break;
		case R.id.head_portrait_dialog_take_photo:
			mPopupWindowPhoto.dismiss();
			if (AppUtils.checkSDCard()) {
				fetchImageUtils.showPicturePicker(this, 0, false);
			} else {
				Toast.makeText(activity, R.string.sd_not_exist,
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.head_portrait_dialog_choose_from_album:
			mPopupWindowPhoto.dismiss();
			if (AppUtils.checkSDCard()) {
				fetchImageUtils.showPicturePicker(this, 1, false);
			} else {
				Toast.makeText(activity, R.string.sd_not_exist,
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The popup is inflated once and reused. It is full-screen and focusable, and gets a
	 * background drawable so touches outside it can dismiss it.
	 */
	private void doPickPhotoAction() {
		if (mPopupWindowPhoto == null) {
			View view = getLayoutInflater().inflate(R.layout.dialog_head_portrait, null);
			takePhoto = (MyTextView) view.findViewById(R.id.head_portrait_dialog_take_photo);
			chooseFromAlbum = (MyTextView) view.findViewById(R.id.head_portrait_dialog_choose_from_album);
			dialogBack = (MyTextView) view.findViewById(R.id.head_portrait_dialog_back);
			takePhoto.setOnClickListener(this);
			chooseFromAlbum.setOnClickListener(this);
			dialogBack.setOnClickListener(this);

			mPopupWindowPhoto = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			mPopupWindowPhoto.setAnimationStyle(R.style.Dialog_Anim);
			mPopupWindowPhoto.setOutsideTouchable(true);
			mPopupWindowPhoto.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindowPhoto.update();
			mPopupWindowPhoto.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			mPopupWindowPhoto.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					mPopupWindowPhoto.dismiss();
				}
			});
		} else {
			mPopupWindowPhoto.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored and the current picture stays.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 拍照获取
			case 0:
			
				// The camera result is read from a fixed image.jpg in external storage.
				String imageUrl = Environment.getExternalStorageDirectory()
						+ "/image.jpg";

				degree = AppUtils.readPictureDegree(imageUrl);

				// A bounds-only decode reads the size first, and ImageHelper.computeSampleSize
				// picks a sampling factor from it and a 3072*1200 pixel budget before the real
				// decode.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imageUrl, opts);
				opts.inSampleSize = ImageHelper.computeSampleSize(opts, -1,
						3072 * 1200);
				opts.inJustDecodeBounds = false;
				opts.inPurgeable = true;
				Bitmap bitmap1 = BitmapFactory.decodeFile(imageUrl, opts);
				// A file that is missing or cannot be decoded leaves the current picture unchanged.
				if (bitmap1 == null) {
					break;
				}

				// Width tiers after sampling: over 3200 is cut to a quarter, over 1024 to half,
				// smaller is kept; e.g. a 2048-wide decode is zoomed to 1024 before rotation.
				if (bitmap1.getWidth() > 3200) {
					Bitmap newBitmap = ImageTools.zoomBitmap(bitmap1,
							bitmap1.getWidth() / 4, bitmap1.getHeight() / 4);
					bitmap1.recycle();
					System.gc();
					Bitmap bitmap11 = AppUtils.rotaingImageView(degree,
							newBitmap);
					newBitmap.recycle();
					System.gc();
					ShowPic(bitmap11);

				} else {
					if (bitmap1.getWidth() > 1024) {
						Bitmap newBitmap = ImageTools.zoomBitmap(bitmap1,
								bitmap1.getWidth() / 2, bitmap1.getHeight() / 2);
						bitmap1.recycle();
						System.gc();
						Bitmap bitmap11 = AppUtils.rotaingImageView(degree,
								newBitmap);
						newBitmap.recycle();
						System.gc();
						ShowPic(bitmap11);
					} else {
						Bitmap bitmap11 = AppUtils
								.rotaingImageView(degree, bitmap1);
						ShowPic(bitmap11);
						bitmap1.recycle();
						System.gc();
					}

				}
				break;
			// 从相册获取
			case 1:
				
				// The album result is turned into a file path through the MediaStore DATA column;
				// any exception, such as a missing row or null cursor, is printed and the current
				// picture is kept.
				ContentResolver resolver = getContentResolver();
				Uri originalUri = data.getData();

				try {

					String[] proj = { MediaStore.Images.Media.DATA };

					Cursor cursor = getContentResolver().query(originalUri,
							proj, null, null, null);
					cursor.moveToFirst();
					int column_index = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);

					String path = cursor.getString(column_index);

					degree = AppUtils.readPictureDegree(path);
					cursor.close();

					imageUrl = path;

					// 获取缩放比
					BitmapFactory.Options opts1 = new BitmapFactory.Options();
					opts1.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(imageUrl, opts1);
					opts1.inSampleSize = ImageHelper.computeSampleSize(opts1,
							-1, 3072 * 1200);
					opts1.inJustDecodeBounds = false;
					opts1.inPurgeable = true;
					// The same bounds-then-sample decode and width tiers as the camera case; a
					// null decode leaves the picture unchanged.
					Bitmap photo = BitmapFactory.decodeFile(imageUrl, opts1);

					if (photo != null) {

						if (photo.getWidth() > 3200) {
							Bitmap smallBitmap = ImageTools.zoomBitmap(photo,
									photo.getWidth() / 4, photo.getHeight() / 4);
							photo.recycle();
							System.gc();
							Bitmap bitmap2 = AppUtils.rotaingImageView(degree,
									smallBitmap);
							smallBitmap.recycle();
							System.gc();
							ShowPic(bitmap2);
						} else {
							if (photo.getWidth() > 1024) {
								Bitmap smallBitmap = ImageTools.zoomBitmap(
										photo, photo.getWidth() / 2,
										photo.getHeight() / 2);
								Bitmap bitmap2 = AppUtils.rotaingImageView(
										degree, smallBitmap);
								photo.recycle();
								smallBitmap.recycle();
								System.gc();
								ShowPic(bitmap2);
							} else {
								Bitmap bitmap2 = AppUtils.rotaingImageView(
										degree, photo);
								ShowPic(bitmap2);
								photo.recycle();
								System.gc();
							}
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// Without returned data, the URI is rebuilt from the temp file name saved under
				// "tempName" in the "temp" preferences, then sent to a 500x500 crop with request
				// code 3.
				Uri uri = null;
				if (data != null) {
					uri = data.getData();
				} else {// 没有返回uri时使用保存的临时文件
					String fileName = getSharedPreferences("temp",
							MODE_PRIVATE).getString("tempName", "");
					uri = Uri.fromFile(new File(
							Environment.getExternalStorageDirectory(),
							fileName));

				}

				fetchImageUtils.cropImage(uri, 500, 500, 3);
				break;
			// 取得裁剪后的图片
			case 3:
				try {
					// 读取uri所在的图片
					BitmapFactory
							.decodeStream(getContentResolver().openInputStream(
									fetchImageUtils.tempPhotoUri));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Appends "chapter.jpg" to filepath, replaces any existing file, writes the bitmap as JPEG at
	 * quality 100 and recycles it. It then decodes the file again with an 800*800 pixel budget for
	 * display, so the upload keeps full resolution while the view gets a smaller copy. Any
	 * exception is printed and leaves the view unchanged.
	 */
	private void ShowPic(Bitmap picBmp) {
		try {
			FileOutputStream fout = null;
			filepath += "chapter.jpg";
			File file = new File(filepath);
			if (file.exists()) {
				file.delete();
			}
			fout = new FileOutputStream(file);
			if (picBmp.compress(Bitmap.CompressFormat.JPEG, 100, fout)) {
				try {
					fout.flush();
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (!picBmp.isRecycled()) {
				picBmp.recycle();
				picBmp = null;
				System.gc();
			}
			BitmapFactory.Options opts1 = new BitmapFactory.Options();
			opts1.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filepath, opts1);
			opts1.inSampleSize = ImageHelper.computeSampleSize(opts1, -1,
					800 * 800);
			opts1.inJustDecodeBounds = false;
			opts1.inPurgeable = true;
			Bitmap adBmp = BitmapFactory.decodeFile(filepath, opts1);
			ivPhoto.setImageBitmap(adBmp);
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Created in onCreate and shut down in onDestroy.
	 */
	public ScheduledExecutorService scheduler;

	/**
	 * Runs on the scheduler's threads and reads only etContent, so image captions are not
	 * autosaved; empty text leaves the previous draft in place. Its storyid^content format is the
	 * one onCreate splits.
	 */
	public class SaveRunner implements Runnable {

		@Override
		public void run() {
			String content = etContent.getText().toString();
			if (!StringUtils.isNullOrEmpty(content)) {

				String storyContent = storyid + "^" + content;
				MyApplication.getInstance().setStoryContentTemp(storyContent);

			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the autosave loop so it does not keep writing drafts after the screen is gone.
		if (scheduler != null) {
			scheduler.shutdown();
			scheduler = null;
		}
	}

}
