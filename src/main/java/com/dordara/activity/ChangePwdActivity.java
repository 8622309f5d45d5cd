/*
 * Lets the user change their password. Three fields are checked locally, MD5 hashes of the old and
 * new passwords are sent, and on success the hash of the new password is stored in the
 * MyApplication singleton and the screen closes. It also shows the user's head image.
 */
package com.dordara.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import app.util.Md5Util;
import app.util.StringUtils;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.view.CircularImageView;
import com.dordara.view.ImageHelper;
import com.dordara.view.MyEditText;
import com.dordara.view.TitleBar;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChangePwdActivity extends BaseActivity {
	private MyEditText etOldPwd, etNewPwd, etConfirmPwd;
	private TitleBar pageHeader;
	private CircularImageView ivHead;

	MyApplication application;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_changepwd);
		application = MyApplication.getInstance();
		initView();
		initActionBar();
	}

	void initView() {
		pageHeader = (TitleBar) findViewById(R.id.pageHeader);
		etOldPwd = (MyEditText) findViewById(R.id.etOldPwd);
		etNewPwd = (MyEditText) findViewById(R.id.etNewPwd);
		etConfirmPwd = (MyEditText) findViewById(R.id.etConfirmPwd);
		
		ivHead = (CircularImageView) findViewById(R.id.ivHead);
		String picture = application.getHeadImg();
		if (!StringUtils.isNullOrEmpty(picture))
			ImageHelper.loadLogoImage(activity,ivHead, picture);
	}

	private void initActionBar() {
		pageHeader.setBarBackListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backPressed();
			}
		});
		pageHeader.setBarHomeListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangePwd();
			}
		});
	}

	/**
	 * Checks run in order and only the first failure is toasted: empty old, then empty new, then
	 * new not equal to confirm. Because new is non-empty by the last check, an empty confirm fails
	 * too.
	 */
	private void sendChangePwd() {
		String oldpwd = etOldPwd.getText().toString().trim();
		String newpwd = etNewPwd.getText().toString().trim();
		String confirmpwd = etConfirmPwd.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(oldpwd))
			toast(R.string.desc_notnull_oldpwd);
		else if (StringUtils.isNullOrEmpty(newpwd))
			toast(R.string.desc_notnull_newpwd);
		else if (!newpwd.equals(confirmpwd))
			toast(R.string.desc_notmatch_pwd);
		else {
			showLoadingDialog();

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "changepasswd"));
			// Only Md5Util hashes are sent; the plain passwords never go into the request.
			params.add(new BasicNameValuePair("oldpasswd", Md5Util
					.md5(oldpwd)));
			params.add(new BasicNameValuePair("newpasswd", Md5Util
					.md5(newpwd)));
			// 127 is the code mHandler matches to recognise this reply.
			RequestApi api = new RequestApi(activity, mHandler, 127, 0, 0);
			api.setParam(params);
			HttpTask.getInstance().execServerApi(activity, api);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 127:
				dismissLoadingDialog();
				// arg2 equal to 1 counts as success. Any other value shows msg.obj as the error
				// text.
				if (msg.arg2 == 1) {
					toast(R.string.desc_changepwd_success);
					MyApplication.getInstance().setPasswd(
							Md5Util.md5(etNewPwd.getText().toString().trim()));
					backPressed();
				} else
					toast((String) msg.obj);
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void backPressed() {
		finish();
	}

}
