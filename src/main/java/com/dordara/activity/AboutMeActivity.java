/*
 * Lets the signed-in user view and edit their profile: nickname, city, signature, birthday,
 * gender, head photo and cover image. On creation it requests the account from the server.
 * mHandler parses the reply, copies it into the MyApplication singleton, refills the form from
 * there and broadcasts "userdata". Edits stay in the form and in intSex, headphoto and fileResult
 * until the title bar's home button calls sendUpdate, and a successful save triggers another
 * account fetch. Head and cover picks share one popup and one picker, and outputXY records which
 * image the next result belongs to.
 */
package com.dordara.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.Toast;

import com.library.utils.AppUtils;
import com.library.utils.ImageTool;
import app.util.StringUtils;
import com.dordara.JsonParser.AccountParser;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.model.entity.Account;
import com.dordara.view.CircularImageView;
import app.util.ImagePicker;
import app.util.ImagePicker.PickCallback;
import com.dordara.view.ImageHelper;
import com.dordara.view.MyButton;
import com.dordara.view.MyEditText;
import com.dordara.view.MyTextView;
import com.dordara.view.TitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class AboutMeActivity extends BaseActivity implements OnClickListener {
	private MyEditText etNickName, etCity, etSignature, etBirthday, etSex;
	private CircularImageView ivHead;
	private View llCover;
	private MyButton btnPwd, btnHead, btnCover;
	private TitleBar pageHeader;

	private PopupWindow mPopupWindowPhoto;
	private MyTextView takePhoto;
	private MyTextView chooseFromAlbum;
	private MyTextView dialogBack;
	private PopupWindow mPopupWindowSex;
	private MyTextView tvMen, tvWomen, tvSecrecy, tvCancel;
	private Dialog dateDialog;

	/**
	 * Codes handed to RequestApi that come back as msg.what in mHandler: UPDATE marks the save
	 * reply and GETACCOUNT the profile fetch.
	 */
	private final static int UPDATE = 0;
	private final static int GETACCOUNT = 5;

	private ImagePicker fetchImageUtils;

	/**
	 * Sent as "gender" by sendUpdate. initData only changes it for "1", "2" or "3", so any other
	 * server value leaves the current code, which starts at 3.
	 */
	private int intSex = 3;// 1男 2女 3保密

	/**
	 * Path of the JPEG written for a cropped cover. While non-empty, sendUpdate attaches it as
	 * "uploadimg", and nothing here resets it after a save.
	 */
	private String fileResult="";

	/**
	 * Base64 text of the cropped head photo, added as "photo" only when non-empty.
	 */
	private String headphoto = "";

	/**
	 * outputXY is both the crop size for the current pick and the mode flag setImage tests.
	 * Tapping the head sets it to 200, so the result takes the Base64 branch. The cover button
	 * sets 640, which selects the file branch.
	 */
	private int outputXY=640,outputHead=200,outputCover=640;//裁剪大小

	MyApplication application;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutme);
		application = MyApplication.getInstance();
		fetchImageUtils = new ImagePicker(this);
		Calendar c = Calendar.getInstance();
		// Built once and preset to today's date; createCheckDate only shows this instance.
		if (dateDialog == null) {
			dateDialog = new DatePickerDialog(this,
					new OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// The picker's month is zero-based, hence the +1 and the zero padding:
							// month 0 and day 5 become "-01-05" after the year.
							etBirthday.setText(year + "-"
									+ String.format("%02d", month + 1) + "-"
									+ String.format("%02d", dayOfMonth));

						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
		}
		initView();
		initActionBar();
		// Runs after initView because the reply fills the views found there.
		sendGetAccount();
	}

	/**
	 * Receives HttpTask replies. Every message first dismisses the loading dialog shown by the
	 * sender.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case UPDATE:
				// Reloads the account so the singleton and the form show what the server now
				// holds.
				sendGetAccount();
				toast(getString(R.string.desc_submitsuccess));
				break;
			case GETACCOUNT:
				// msg.obj is the raw response text. When the parser returns null, the form and the
				// singleton are left unchanged.
				Account bean = AccountParser.resolveUserInfo(((String) msg.obj));
				if (bean != null) {
					// Must run before initData, which reads only from the singleton.
					setLoginInfo(bean);
					initData();
					Intent i = new Intent();
					// Broadcast with action "userdata" so any receiver registered for it can
					// refresh its copy of the profile.
					i.setAction("userdata");
					activity.sendBroadcast(i);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Fetches the account for the uid stored in the singleton. The reply arrives in mHandler as
	 * GETACCOUNT.
	 */
	private void sendGetAccount() {
		showLoadingDialog();

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "getaccount"));
		params.add(new BasicNameValuePair("uid", application.getID()));

		RequestApi api = new RequestApi(activity, mHandler, GETACCOUNT, 0, 0);
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}

	private void initData() {
		etCity.setText(application.getCity());
		etSignature.setText(application.getSignature());
		etNickName.setText(application.getNickName());
		etBirthday.setText(application.getBirthday());
		// "1" maps to men, "2" to women and "3" to secrecy. Other values leave both etSex and
		// intSex as they were.
		if ("1".equals(application.getSex())) {
			intSex = 1;
			etSex.setText(getString(R.string.men));
		} else if ("2".equals(application.getSex())) {
			intSex = 2;
			etSex.setText(getString(R.string.women));
		} else if ("3".equals(application.getSex())) {
			intSex = 3;
			etSex.setText(getString(R.string.secrecy));
		}

		String picture = application.getHeadImg();
		// Images load only for non-empty URLs; otherwise the layout's default image stays.
		if (!StringUtils.isNullOrEmpty(picture))
			ImageHelper.loadLogoImage(activity, ivHead, picture);
		if (!StringUtils.isNullOrEmpty(application.getCover_url()))
			ImageHelper.loadLogoBackground(activity, llCover, application.getCover_url());
	}

	void initView() {
		llCover = findViewById(R.id.llCover);
		btnCover=(MyButton)findViewById(R.id.btnCover);
		btnCover.setOnClickListener(this);
		etBirthday = (MyEditText) findViewById(R.id.etBirthday);
		etBirthday.setOnClickListener(this);
		etSignature = (MyEditText) findViewById(R.id.etSignature);
		pageHeader = (TitleBar) findViewById(R.id.pageHeader);
		etNickName = (MyEditText) findViewById(R.id.etNickName);
		etSex = (MyEditText) findViewById(R.id.etSex);
		etCity = (MyEditText) findViewById(R.id.etCity);
		
		btnHead=(MyButton)findViewById(R.id.btnHead);
		btnPwd = (MyButton) findViewById(R.id.btnPwd);
		btnPwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent i = new Intent(activity, ChangePwdActivity.class);
				startActivity(i);
				// Closing this screen means leaving the password screen never returns here, and
				// unsaved profile edits are dropped.
				finish();
			}
		});
		btnHead.setOnClickListener(this);
		etSex.setOnClickListener(this);
		ivHead = (CircularImageView) findViewById(R.id.ivHead);
		ivHead.setOnClickListener(this);

		// Only two hard-coded account emails, compared case-insensitively, see this label. It
		// shows the UMENG_CHANNEL meta-data read from the app's manifest.
		final MyTextView tvChannel = (MyTextView) findViewById(R.id.tvChannel);
		if (MyApplication.getInstance().getAccountEmail().toLowerCase()
				.equals("staff.one@mail.example")
				|| MyApplication.getInstance().getAccountEmail().toLowerCase()
						.equals("staff.two@mail.example")) {
			tvChannel.setVisibility(View.VISIBLE);
			ApplicationInfo info = null;
			try {
				info = getPackageManager().getApplicationInfo(getPackageName(),
						PackageManager.GET_META_DATA);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			String umengChannel = info.metaData.getString("UMENG_CHANNEL");
			tvChannel.setText("Channel值:1 Umeng Channel值:" + umengChannel);
		}
	}

	private void initActionBar() {
		// Back closes without saving; the home button submits the form.
		pageHeader.setBarBackListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backPressed();
			}
		});
		pageHeader.setBarHomeListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendUpdate();
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void createCheckDate() {
		dateDialog.show();
	}

	/**
	 * Chooses the branch by outputXY. Head: encodes the bitmap to Base64 and shows it. Cover:
	 * writes a JPEG at quality 80 to tou.jpg in AppUtils.directory(), stores its path and shows
	 * the bitmap as background. Exceptions are printed and dropped, so a failure before the path
	 * is stored leaves fileResult unchanged.
	 */
	private void setImage(Bitmap bitmap) {
		try {
			if (outputXY==outputHead){
				//将头像转换成base64
				headphoto=AppUtils.bitmapToBase64(bitmap);
				ivHead.setImageBitmap(bitmap);
			}else if (outputXY==outputCover){
				File file=new File(AppUtils.directory()+"tou.jpg");
				// The cover always reuses one file name, so a new pick replaces the previous file.
				if(file.exists()){
					file.delete();
				}
				FileOutputStream outputStream=new FileOutputStream(file);
				if(bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)){
					outputStream.flush();
					outputStream.close();
				}
				fileResult=file.getPath();

				llCover.setBackgroundDrawable(ImageTool.bitmapToDrawableByBD(bitmap));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Handles clicks from the main screen and from the items in both popups, because all of them
	 * register this activity as their listener.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivHead:
		case R.id.btnHead:
			//头像
			outputXY=outputHead;
			doPickPhotoAction();
			break;
		case R.id.btnCover://封面
			outputXY=outputCover;
			doPickPhotoAction();
			break;
		case R.id.etSex:
			doSelectSex();
			break;

		case R.id.etBirthday:
			createCheckDate();
			break;

		case R.id.tvCancel:
			mPopupWindowSex.dismiss();
			break;

		case R.id.head_portrait_dialog_back:

			mPopupWindowPhoto.dismiss();
			break;

		// 拍照
		case R.id.head_portrait_dialog_take_photo:

			mPopupWindowPhoto.dismiss();
			// Both camera and album need checkSDCard to pass; otherwise only a toast appears.
			if (AppUtils.checkSDCard()) {

				fetchImageUtils.takePhoto(
						new PickCallback() {

							@Override
							public void onResult(Bitmap bitmap, int degree) {

								// The result goes to setImage. Cancelling does nothing, so an
								// earlier pick stays in headphoto or fileResult.
								setImage(bitmap);
							}

							@Override
							public void onCancel() {
							}
						}, 1640, 1640,outputXY,outputXY);
			} else {
				Toast.makeText(activity, R.string.sd_not_exist,
						Toast.LENGTH_LONG).show();
			}
			break;

		// 从相册选择照片
		case R.id.head_portrait_dialog_choose_from_album:

			mPopupWindowPhoto.dismiss();
			if (AppUtils.checkSDCard()) {

				fetchImageUtils.pickImage(
						new PickCallback() {

							@Override
							public void onResult(Bitmap bitmap, int degree) {

								setImage(bitmap);
							}

							@Override
							public void onCancel() {

							}
						}, 100, 100,outputXY,outputXY);
			} else {
				Toast.makeText(activity, R.string.sd_not_exist,
						Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.tvMen:// 男
			// Gender picks only update intSex and the label; nothing is sent until sendUpdate.
			intSex = 1;
			etSex.setText(getString(R.string.men));
			mPopupWindowSex.dismiss();
			break;

		case R.id.tvWomen:// 女
			intSex = 2;
			etSex.setText(getString(R.string.women));
			mPopupWindowSex.dismiss();
			break;

		case R.id.tvSecrecy:// 保密
			intSex = 3;
			etSex.setText(getString(R.string.secrecy));
			mPopupWindowSex.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the soft keyboard, then shows a full-screen popup anchored at the bottom. The popup is
	 * built on first use and reused after that.
	 */
	private void doSelectSex() {

		InputMethodManager inputmanger = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		View viewSoft = activity.getWindow().peekDecorView();

		inputmanger.hideSoftInputFromWindow(viewSoft.getWindowToken(), 0);

		if (mPopupWindowSex == null) {
			View view = getLayoutInflater().inflate(R.layout.dialog_sex, null);
			tvSecrecy = (MyTextView) view.findViewById(R.id.tvSecrecy);
			tvCancel = (MyTextView) view.findViewById(R.id.tvCancel);
			tvMen = (MyTextView) view.findViewById(R.id.tvMen);
			tvWomen = (MyTextView) view.findViewById(R.id.tvWomen);
			tvCancel.setOnClickListener(this);
			tvSecrecy.setOnClickListener(this);
			tvMen.setOnClickListener(this);
			tvWomen.setOnClickListener(this);

			mPopupWindowSex = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);

			mPopupWindowSex.setAnimationStyle(R.style.Dialog_Anim);
			mPopupWindowSex.setOutsideTouchable(true);
			// A non-null background is what lets PopupWindow close on outside touches under
			// setOutsideTouchable on older Android versions.
			mPopupWindowSex.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindowSex.update();
			mPopupWindowSex.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
			mPopupWindowSex.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					mPopupWindowSex.dismiss();
				}
			});
		} else {
			mPopupWindowSex.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Same lazy build-and-reuse pattern as doSelectSex, for the camera, album and back choices.
	 */
	private void doPickPhotoAction() {

		if (mPopupWindowPhoto == null) {
			View view = getLayoutInflater().inflate(
					R.layout.dialog_head_portrait, null);
			takePhoto = (MyTextView) view.findViewById(R.id.head_portrait_dialog_take_photo);
			chooseFromAlbum = (MyTextView) view
					.findViewById(R.id.head_portrait_dialog_choose_from_album);
			dialogBack = (MyTextView) view.findViewById(R.id.head_portrait_dialog_back);
			takePhoto.setOnClickListener(this);
			chooseFromAlbum.setOnClickListener(this);
			dialogBack.setOnClickListener(this);

			mPopupWindowPhoto = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);

			mPopupWindowPhoto.setAnimationStyle(R.style.Dialog_Anim);
			mPopupWindowPhoto.setOutsideTouchable(true);
			mPopupWindowPhoto.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindowPhoto.update();
			mPopupWindowPhoto.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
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

	/**
	 * Always sends every text field and the gender code, even when unchanged. It sends the head
	 * photo only if headphoto is set and the cover file only if fileResult is set. The reply comes
	 * back as UPDATE.
	 */
	private void sendUpdate() {

		String nick = etNickName.getText().toString().trim();
		String city = etCity.getText().toString().trim();
		String birthday = etBirthday.getText().toString().trim();
		String signature = etSignature.getText().toString().trim();

		showLoadingDialog();

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "setaccount"));
		params.add(new BasicNameValuePair("birthday", birthday));
		params.add(new BasicNameValuePair("signature", signature));
		params.add(new BasicNameValuePair("nickname", nick));
		params.add(new BasicNameValuePair("gender", "" + intSex));
		params.add(new BasicNameValuePair("city", city));
		if (!StringUtils.isNullOrEmpty(headphoto)) {
			params.add(new BasicNameValuePair("photo", headphoto));
		}
		
		RequestApi api = new RequestApi(activity, mHandler, UPDATE, 0, 3);
		if (!StringUtils.isNullOrEmpty(fileResult)) {
			Map<String, File> files = new HashMap<String, File>();
			File file=new File(fileResult);
			files.put("uploadimg", file);
			// The file map and the name/value list go to separate setParam overloads on the same
			// request.
			api.setParam(files);
		}
		
		api.setParam(params);
		HttpTask.getInstance().execServerApi(activity, api);
	}

	@Override
	protected void backPressed() {
		// Closes immediately, discarding any unsaved edits.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every result to ImagePicker so camera and album results reach the PickCallback.
		fetchImageUtils.onActivityResult(requestCode, resultCode, data);
	}

	private void setLoginInfo(Account data) {
		MyApplication.getInstance().setAccountEmail(data.getEmail());
		MyApplication.getInstance().setCity(data.getCity());
		MyApplication.getInstance().setNickName(data.getNickname());
		MyApplication.getInstance().setSex(data.getGender());
		// The stored head image is the account's large image URL.
		MyApplication.getInstance().setHeadImg(data.getLarge_img_url());
		MyApplication.getInstance().setCover_url(data.getCover_url());
		MyApplication.getInstance().setBirthday(data.getBirthday());
		MyApplication.getInstance().setSignature(data.getSignature());
		MyApplication.getInstance()
				.setID(String.valueOf(data.getId()));
	}

}
