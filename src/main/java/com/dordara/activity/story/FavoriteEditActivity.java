/*
 * Edits a favorites folder's name and public flag. onCreate reads the folder id, shared flag and
 * title from the Intent, and initView prefills the text field and the radio pair. The title bar's
 * right button calls sendUpdatefavorites, which validates the name and posts the update. mHandler
 * handles the reply with code 151, marking the folder list for refresh and leaving the screen on
 * success.
 */
package com.dordara.activity.story;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;

import app.util.StringUtils;
import com.dordara.R;
import com.dordara.activity.BaseActivity;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.view.MyEditText;
import com.dordara.view.TitleBar;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 收藏夹编辑
 * 
 */
public class FavoriteEditActivity extends BaseActivity {
	private TitleBar pageHeader;
	private MyEditText etTitle;
	private RadioButton rbNo, rbYes;

	private String favoritesid = "";// 收藏夹id
	private String title = "";// 标题
	private String shared = "";// 是否公开

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favoriteedit);
		activity = this;
		// The folder id is read under the key "favoriteid".
		favoritesid = getIntent().getStringExtra("favoriteid");
		shared = getIntent().getStringExtra("shared");
		title = getIntent().getStringExtra("title");
		initView();
		initActionBar();
	}

	/** 初始化顶部ActionBar */
	private void initActionBar() {
		pageHeader.setBarBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				backPressed();
			}
		});
		pageHeader.setBarHomeListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty title only produces a toast; no request is sent.
				sendUpdatefavorites();
			}
		});
	}

	void initView() {
		pageHeader = (TitleBar) findViewById(R.id.pageHeader);
		etTitle = (MyEditText) findViewById(R.id.etTitle);
		rbYes = (RadioButton) findViewById(R.id.rbYes);
		rbNo = (RadioButton) findViewById(R.id.rbNo);
		etTitle.setText(title);// 显示收藏夹标题
		// Any shared value other than "1", including null, preselects the no option.
		if ("1".equals(shared)) {
			rbYes.setChecked(true);
		} else {
			rbNo.setChecked(true);
		}
	}

	/**
	 * 提交收藏夹修改
	 */
	private void sendUpdatefavorites() {
		// The edited text replaces the stored title before validation, so the request always
		// carries what is currently in the field.
		title = etTitle.getText().toString();
		if (StringUtils.isNullOrEmpty(title)) {
			toast("请填写收藏夹名称");
		} else {
			// A checked yes button maps to "1" and anything else to "0", the same encoding
			// initView reads.
			if (rbYes.isChecked()) {
				shared = "1";
			} else {
				shared = "0";
			}
			showLoadingDialog();
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "updatefavorites"));
			params.add(new BasicNameValuePair("favoritesid", favoritesid));
			params.add(new BasicNameValuePair("title", title));
			params.add(new BasicNameValuePair("shared", shared));

			// 151 is the code mHandler matches on msg.what for this reply.
			RequestApi api = new RequestApi(activity, mHandler,
					151, 0, 1);
			api.setParam(params);
			HttpTask.getInstance().execServerApi(activity, api);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 151:// 保存收藏夹
				if (msg.arg2 == 1) {
					// Only a successful save sets this static flag on MyFavoriteListActivity and
					// closes the screen; a failure keeps the user here and shows the server's
					// message.
					MyFavoriteListActivity.isNeedRefresh = true;
					toast("保存成功。");
					backPressed();
				} else {
					toast((String) msg.obj);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
