/*
 * Shows an account's profile and lets a signed-in, non-guest viewer block or unblock that account.
 * onCreate reads the target id, binds the views and sends a signed getaccount request. The static
 * handler decodes the reply into userInfo and calls populateUserInfo, which fills the views and
 * sets up the block button. Blocking first asks for confirmation in a dialog, while unblocking
 * does not. Both send signed requests whose replies, keyed by request codes 89 and 90, flip the
 * stored blacklist flag and the button label.
 */
package com.dordara.accountInfo.displayUserInfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordara.R;
import com.dordara.application.Constants;
import com.dordara.application.MyApplication;
import com.dordara.dialog.DialogActionListener;
import com.dordara.dialog2.TwoButtonDialog;
import com.dordara.entity.tag.UserDetail;
import com.dordara.main.BaseActivity;
import com.dordara.network.ApiRequest;
import com.dordara.network.RequestExecutor;
import com.dordara.util.EncryptedJsonParser;
import com.dordara.view.CircularImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoDetails extends BaseActivity implements View.OnClickListener {

    /**
     * Account id whose profile is shown. It is taken from the launching intent and sent as uid in
     * every request this screen makes.
     */
    private String userId;
    private RelativeLayout headerLayout, backLayout ;
    private CircularImageView avatarImage;
    private ImageView coverImage, genderIcon;
    private TextView nicknameText, genderText, birthdayText, cityText, signatureText;
    ImageLoader imageLoader = ImageLoader.getInstance() ;
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .build();
    /**
     * isSelf hides the block button on one's own profile, and isRestricted hides it for guest
     * sessions. Both are set once in readIntentExtras, before any reply can arrive.
     */
    private boolean isSelf = false, isRestricted = true;

    private Button blockButton;

    /**
     * Last profile decoded from the server. It is null until the getaccount reply arrives, and its
     * blacklist flag is then updated in place after each block or unblock reply.
     */
    private UserDetail userInfo;

    /**
     * Receives the replies for all three request codes this screen sends. It is built with the
     * activity, so it exists before onCreate sends anything.
     */
    private final UserInfoHandler handler = new UserInfoHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info_detail);

        // Order matters: userId must be read before loadUserInfo builds the request, and the views
        // must be bound before a reply can reach populateUserInfo.
        readIntentExtras();
        bindViews();
        loadUserInfo();
    }

    private void readIntentExtras() {
        userId = getIntent().getStringExtra("requestUserId");
        // isSelf is true only when the requested id equals the signed-in account id. Because
        // equals is called on userId, the requestUserId extra must be present.
        isSelf = userId.equals(MyApplication.getInstance().getAccountId());
        // A guest flag of "1" marks the session as restricted.
        isRestricted = MyApplication.getInstance().getIsGuest().equals("1");
    }

    private void loadUserInfo() {
        // The GET_USER_INFO request code routes the reply to the matching case in UserInfoHandler.
        ApiRequest request = new ApiRequest(this, handler, Constants.GET_USER_INFO, 0);
        final ArrayList<BasicNameValuePair> kvPairs = new ArrayList<>();
        kvPairs.add(new BasicNameValuePair("action", "getaccount"));
        kvPairs.add(new BasicNameValuePair("uid", userId));
        // Parameters are signed from the key/value list, so the list must be complete before this
        // call.
        request.buildSignedParams(kvPairs);
        RequestExecutor.getInstance().execute(this, request);
        // The loading dialog stays up until the handler hides it after a successful reply.
        showLoading();
    }

    private void bindViews() {
        backLayout = (RelativeLayout) findViewById(R.id.edit_user_profile_action_bar_back);
        backLayout.setOnClickListener(this);
        coverImage = (ImageView) findViewById(R.id.ivUserInfoCover);
        avatarImage = (CircularImageView) findViewById(R.id.ivEditUserProfileHeadImg);
        nicknameText = (TextView) findViewById(R.id.tvEditUserNickname);
        genderText = (TextView) findViewById(R.id.tvEditGender);
        genderIcon = (ImageView) findViewById(R.id.ivEditGender);
        birthdayText = (TextView) findViewById(R.id.tvUserBirthday);
        cityText = (TextView) findViewById(R.id.tvEditCity);
        signatureText = (TextView) findViewById(R.id.tvEditSignature);

        blockButton = (Button)findViewById(R.id.btnBlockUserOrNot);
    }

    @Override
    public void onClick(View v) {
        // Only two ids are handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.edit_user_profile_action_bar_back:
                onBackPressed();
                break;
            case R.id.btnBlockUserOrNot:
                // The button gets this listener only in populateUserInfo, so userInfo is already
                // loaded when this runs. A flag of 0 means the account is not blacklisted, so the
                // click asks for confirmation; any other value unblocks straight away.
                if (userInfo.getInBlacklist() == 0)
                    showBlockDialog();
                else
                    unblockUser();
        }
    }

    private void showBlockDialog() {
        // Only the positive button acts. Cancelling leaves both the server state and the button
        // unchanged.
        final TwoButtonDialog blockUserDialog = new TwoButtonDialog(this, R.style.MyDialogStyle, new DialogActionListener() {
            @Override
            public void onPositiveClick() {
                blockUser();
            }

            @Override
            public void onNegativeClick() {

            }
        });

        // Arguments are, in order: the title, a fixed body text, and the negative and positive
        // button labels.
        blockUserDialog.setTexts(
                getResources().getString(R.string.text_user_info_details_block_user),
                "屏蔽后，对方将不能：关注/评论/私信你（匿名时可被对方评论）。但仍然可以查看你的公共信息。",
                getResources().getString(R.string.general_cancel),
                getResources().getString(R.string.general_ok)
        );

        blockUserDialog.show();
    }

    private void blockUser() {
        progressDialog.setStatusText(getResources().getString(R.string.general_loading));
        showLoading();
        // Code 89 tags this request so that its reply lands in the handler's block case.
        ApiRequest request = new ApiRequest(this, handler, 89, 0);
        final ArrayList<BasicNameValuePair> kvPairs = new ArrayList<>();
        kvPairs.add(new BasicNameValuePair("action", "movetoblacklist"));
        kvPairs.add(new BasicNameValuePair("uid", userId));
        request.buildSignedParams(kvPairs);
        RequestExecutor.getInstance().execute(this, request);
        showLoading();
    }

    private void unblockUser() {
        progressDialog.setStatusText(getResources().getString(R.string.general_loading));
        // Code 90 pairs with the handler's unblock case. Unlike blocking, no confirmation dialog
        // comes before this request.
        ApiRequest request = new ApiRequest(this, handler, 90, 0);
        final ArrayList<BasicNameValuePair> kvPairs = new ArrayList<>();
        kvPairs.add(new BasicNameValuePair("action", "removefromblacklist"));
        kvPairs.add(new BasicNameValuePair("uid", userId));
        request.buildSignedParams(kvPairs);
        RequestExecutor.getInstance().execute(this, request);
        showLoading();
    }

    /**
     * Fills every view from the decoded profile and decides whether the block button appears. It
     * is called only from the handler, after a successful getaccount reply.
     */
    private void populateUserInfo(UserDetail userInfo) {
        imageLoader.displayImage(userInfo.getDesktopUrl(), coverImage, displayOptions);
        imageLoader.displayImage(userInfo.getHeadPicUrl(), avatarImage, displayOptions);
        nicknameText.setText(userInfo.getNickname());
        // Only gender 2 shows the female icon and text. Values 1, 3 and any other value all show
        // male.
        switch (userInfo.getGender()) {
            case 1:
                genderIcon.setBackgroundResource(R.drawable.icon_gender_male);
                genderText.setText(getResources().getString(R.string.general_male));
                break;
            case 2:
                genderIcon.setBackgroundResource(R.drawable.icon_gender_female);
                genderText.setText(getResources().getString(R.string.general_female));
                break;
            case 3:
                genderIcon.setBackgroundResource(R.drawable.icon_gender_male);
                genderText.setText(getResources().getString(R.string.general_male));
                break;
            default:
                genderIcon.setBackgroundResource(R.drawable.icon_gender_male);
                genderText.setText(getResources().getString(R.string.general_male));
                break;
        }
        birthdayText.setText(userInfo.getBirthday());
        cityText.setText(userInfo.getCity());
        signatureText.setText(userInfo.getSignature());

        // The button is hidden on one's own profile or in a guest session. The listener is then
        // never attached, so the block flow cannot start.
        if (isSelf || isRestricted) {
            blockButton.setVisibility(View.GONE);
        }
        else {
            blockButton.setVisibility(View.VISIBLE);
            // The label shows the available action: a flag of 0 offers Block, and any other value
            // offers Unblock.
            if (userInfo.getInBlacklist() == 0) {
                blockButton.setText(getResources().getString(R.string.text_user_info_details_block_user));
            }
            else {
                blockButton.setText(getResources().getString(R.string.text_user_info_details_unblock_user));
            }
            blockButton.setOnClickListener(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_user_info, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed without any action; every other item goes to the
        // superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the activity only through a weak reference, so queued replies do not keep a destroyed
     * activity in memory. When the reference is cleared, the message is dropped.
     */
    private static class UserInfoHandler extends Handler {
        private final WeakReference<UserInfoDetails> activityRef;

        public UserInfoHandler(UserInfoDetails userInfoDetails) {
            this.activityRef = new WeakReference<>(userInfoDetails);
        }

        @Override
        public void handleMessage(Message msg) {
            UserInfoDetails userInfoDetailsActivity = this.activityRef.get();
            if (userInfoDetailsActivity == null) {
                return;
            }
            switch (msg.what) {
                case Constants.GET_USER_INFO:
                    // An arg2 of 1 means success, with a JSON string in obj. Otherwise obj carries
                    // text that becomes the failure status.
                    if (msg.arg2 == 1) {
                        try {
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            // The raw reply goes through EncryptedJsonParser before mapping. Gson
                            // with serializeNulls then builds the UserDetail from the resulting
                            // JSON.
                            jsonObject = EncryptedJsonParser.parseJsonObject(MyApplication.getInstance(), jsonObject);
                            userInfoDetailsActivity.userInfo = new GsonBuilder().serializeNulls().create().fromJson(jsonObject.toString(), UserDetail.class);
                            userInfoDetailsActivity.populateUserInfo(userInfoDetailsActivity.userInfo);
                            // The dialog shows success only after the views are filled, and then
                            // it is hidden through this handler.
                            userInfoDetailsActivity.progressDialog.showSuccess();
                            userInfoDetailsActivity.hideLoading(this);
                        } catch ( JSONException e ) {
                            e.printStackTrace();
                        }
                    } else {
                        userInfoDetailsActivity.progressDialog.showFailure();
                        userInfoDetailsActivity.progressDialog.setStatusText(msg.obj.toString());
                    }
                    break;
                case 89:
                    if (msg.arg2 == 1) {
                        try {
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            // Both the block and unblock replies are logged under the tag "block"
                            // through the application's logError.
                            MyApplication.getInstance().logError("block", jsonObject.toString());
                            userInfoDetailsActivity.progressDialog.showSuccess();
                            // The status shows the server's own "message" field, so the reply must
                            // contain it or a JSONException is raised.
                            userInfoDetailsActivity.progressDialog.setStatusText(jsonObject.getString("message"));
                            // Updating the stored flag makes the next click in onClick take the
                            // unblock path without fetching the profile again.
                            userInfoDetailsActivity.userInfo.setInBlacklist(1);
                            userInfoDetailsActivity.blockButton.setText(
                                    userInfoDetailsActivity.getResources().getString(R.string.text_user_info_details_unblock_user)
                            );
                            userInfoDetailsActivity.hideLoading(this);
                        } catch ( JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        userInfoDetailsActivity.progressDialog.showFailure();
                        userInfoDetailsActivity.progressDialog.setStatusText(msg.obj.toString());
                    }
                    break;
                case 90:
                    if (msg.arg2 == 1) {
                        try {
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            MyApplication.getInstance().logError("block", jsonObject.toString());
                            userInfoDetailsActivity.progressDialog.showSuccess();
                            userInfoDetailsActivity.progressDialog.setStatusText(jsonObject.getString("message"));
                            // Resetting the flag to 0 sends the next click through the
                            // confirmation dialog again.
                            userInfoDetailsActivity.userInfo.setInBlacklist(0);
                            userInfoDetailsActivity.blockButton.setText(
                                    userInfoDetailsActivity.getResources().getString(R.string.text_user_info_details_block_user)
                            );
                            userInfoDetailsActivity.hideLoading(this);
                        } catch ( JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        userInfoDetailsActivity.progressDialog.showFailure();
                        userInfoDetailsActivity.progressDialog.setStatusText(msg.obj.toString());
                    }
                    break;
            }
            // The superclass is called for every message, including codes that no case above
            // matches.
            super.handleMessage(msg);
        }
    }
}
