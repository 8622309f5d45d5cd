/*
 * Drives a single screen that switches between three modes (login, e-mail registration and
 * password recovery) by toggling layout visibility and relabelling the shared button, title and
 * links. The button dispatches on the current mode to a request builder. Each builder validates
 * the fields and posts name/value parameters through HttpTask with mHandler and a request code.
 * mHandler then routes each reply by msg.what. Sina and QQ sign-in also report back to mHandler
 * and end in the third-party registration overload. A successful login or registration stores the
 * session in MyApplication and closes the screen.
 */
package com.dordara.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.library.utils.AppUtils;
import com.library.utils.DeviceUuidUtils;
import app.util.Md5Util;
import app.util.VersionUtils;
import app.util.StringUtils;
import com.dordara.JsonParser.AccountParser;
import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.model.entity.Account;
import com.dordara.view.ImageDownloadTask;
import com.dordara.view.MyButton;
import com.dordara.view.MyEditText;
import com.dordara.view.MyTextView;
import com.dordara.view.TitleBar;
import com.share.UmShareUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * <p/>
 * Class Name:LoginActivity
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener
{
    /*************************
     * Variable
     ***************************************/

    private static final int LOGIN = 0;

    /**
     * Request codes are passed with mHandler to RequestApi or UmShareUtils and come back as
     * msg.what, which selects the branch in handleMessage.
     */
    private static final int REG = 1;

    private static final int FORGET = 2;

    private static final int UMENG_SINA = 3;

    private static final int UMENG_TENCENT = 4;

    /**
     * Current mode: 0 login, 1 registration, 2 password recovery. Only loginView, regView and
     * forgetView set it, and onClick and backPressed read it to decide what a tap or back press
     * means.
     */
    private int type = 0;

    private MyApplication application;

    /**
     * Base64 photo for third-party registration. As a field it keeps its value across calls, and
     * it is only reassigned inside the download-success branch.
     */
    private String headphoto;

    // 手机品牌型号
    private String osversion;

    /**
     * Set together with osversion in onCreate and sent unchanged with every login and registration
     * request.
     */
    private String mobilemodel;
    
    /**
     * Read only in the REG reply. It is true after an e-mail registration attempt, so the AboutMe
     * screen follows, and false after a Sina or QQ registration, which skips that screen.
     */
    private Boolean showAboutMe = false;
    
    /*************************
     * Layout
     ****************************************/
    private TitleBar pageHeader;

    private MyEditText etEmail;
    
    private ImageView ivSina;
    
    private ImageView ivQQ;
    
    private RelativeLayout rlLogin;

    private MyTextView tvAgree;
    
    private EditText etPwd;

    private MyEditText etRegEmail;

    private EditText etRegPwd, etRePwd;

    private MyEditText etForgetEmail;

    private MyButton btnLogin;

    /*************************
     * Life Cycle
     **************************************/

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, otherwise this
        // call throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        // For a device reporting release "4.4", osversion becomes "Android 4.4".
        osversion = "Android " + android.os.Build.VERSION.RELEASE;
        mobilemodel = android.os.Build.MODEL;
        application = MyApplication.getInstance();
        
        // initView must run first because it assigns pageHeader, which initActionBar uses.
        initView();
        initActionBar();
    }

    /*************************
     * Layout
     ****************************************/
    private LinearLayout llRight, llBottom, llLogin, llReg, llForget;

    private MyTextView txtForget, txtReg;
    
    /**
     * 初始化视图
     */
    void initView()
    {
        pageHeader = (TitleBar) findViewById(R.id.pageHeader);
        
        ivSina = (ImageView)findViewById(R.id.ivSina);
        ivQQ = (ImageView)findViewById(R.id.ivQQ);
        ivSina.setOnClickListener(this);
        ivQQ.setOnClickListener(this);
        
        rlLogin = (RelativeLayout)findViewById(R.id.rlLogin);
        llRight = (LinearLayout)findViewById(R.id.llRight);
        llBottom = (LinearLayout)findViewById(R.id.llRight);
        llLogin = (LinearLayout)findViewById(R.id.llLogin);
        llReg = (LinearLayout)findViewById(R.id.llReg);
        llForget = (LinearLayout)findViewById(R.id.llForget);
        txtForget = (MyTextView)findViewById(R.id.txtForget);
        tvAgree = (MyTextView)findViewById(R.id.tvAgree);
        // The agreement link opens AgreementActivity on top of this screen and leaves the current
        // mode unchanged.
        tvAgree.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, AgreementActivity.class);
				startActivity(intent);
			}
		});
        txtReg = (MyTextView)findViewById(R.id.txtReg);
        btnLogin = (MyButton)findViewById(R.id.btnLogin);

        etEmail = (MyEditText)findViewById(R.id.etEmail);
        etPwd = (EditText)findViewById(R.id.etPwd);

        etRegEmail = (MyEditText)findViewById(R.id.etRegEmail);
        etRegPwd = (EditText)findViewById(R.id.etRegPwd);
        etRePwd = (EditText)findViewById(R.id.etRePwd);

        etForgetEmail = (MyEditText)findViewById(R.id.etForgetEmail);

        // These three views share this activity as listener, and onClick tells them apart by view
        // id and by type.
        btnLogin.setOnClickListener(this);
        txtForget.setOnClickListener(this);
        txtReg.setOnClickListener(this);

        // The screen always starts in login mode, whatever fields or mode the layout declares.
        loginView();
    }

    /**
     * loginView视图
     */
    private void loginView()
    {
        // Login mode shows the login fields and the social sign-in row and hides the registration
        // and recovery blocks. It also restores the labels that regView and forgetView change.
        type = 0;
        llLogin.setVisibility(View.VISIBLE);
        rlLogin.setVisibility(View.VISIBLE);
        llRight.setVisibility(View.VISIBLE);
        llBottom.setVisibility(View.VISIBLE);
        llReg.setVisibility(View.GONE);
        llForget.setVisibility(View.GONE);

        btnLogin.setText(getString(R.string.login));
        txtForget.setText(getString(R.string.forget));
        pageHeader.setBarTitle(getResources().getString(R.string.login));

        txtReg.setText(getString(R.string.title_reg));
    }

    /**
     * regView视图
     */
    private void regView()
    {
        // Registration mode reuses the login button and both links. txtForget is relabelled and
        // now closes the screen, while txtReg is relabelled to lead back to login.
        type = 1;
        llLogin.setVisibility(View.GONE);
        rlLogin.setVisibility(View.VISIBLE);
        llBottom.setVisibility(View.GONE);
        llRight.setVisibility(View.GONE);
        llReg.setVisibility(View.VISIBLE);
        llForget.setVisibility(View.GONE);

        txtForget.setText(getString(R.string.txt_customer));
        btnLogin.setText(getString(R.string.title_reg));
        pageHeader.setBarTitle(getResources().getString(R.string.title_reg));

        txtReg.setText(getString(R.string.login));
    }

    /**
     * ForgetView视图
     */
    private void forgetView()
    {
        // Recovery mode hides everything except the recovery block. txtForget is not relabelled
        // here, and onClick ignores it while type is 2.
        type = 2;
        llBottom.setVisibility(View.GONE);
        llLogin.setVisibility(View.GONE);
        rlLogin.setVisibility(View.GONE);
        llRight.setVisibility(View.GONE);
        llReg.setVisibility(View.GONE);
        llForget.setVisibility(View.VISIBLE);

        btnLogin.setText(getString(R.string.txt_findpwd));
        pageHeader.setBarTitle(getResources().getString(R.string.title_forget));

        txtReg.setText(getString(R.string.login));
    }

    /*************************
     * Methods
     *******************************************/
    /**
     * 初始化标题栏
     */
    private void initActionBar()
    {
        // The title bar's back arrow uses backPressed, so in registration or recovery mode it
        // returns to login instead of closing.
        pageHeader.setBarBackListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                backPressed();
            }

        });
        setLeftBarText(getString(R.string.btn_cancel));
    }

    @Override
    public void onClick(View v)
    {
        // The one button and the two links change meaning with type. For example, in mode 1
        // btnLogin registers, txtReg returns to login and txtForget finishes the activity.
        switch (v.getId())
        {
        // 登陆
            case R.id.btnLogin:
                if (type == 0)
                {
                    sendLogin();
                }
                else if (type == 1)
                {
                    sendReg();
                }
                else if (type == 2)
                {
                    sendForget();
                }
                break;

            case R.id.txtReg:
                if (type == 0)
                {
                    regView();
                }
                else if (type == 1 || type == 2)
                {
                    loginView();
                }
                break;

            case R.id.txtForget:
                // There is no branch for type 2, so tapping txtForget in recovery mode does
                // nothing.
                if (type == 0)
                {
                    forgetView();
                }
                else if (type == 1)
                {
                    this.finish();
                }
                break;
                
            case R.id.ivSina:
            	// Starts Sina authorization. The outcome comes back to mHandler as UMENG_SINA with
            	// uid, headimg and screen_name in the message bundle.
            	UmShareUtils.getInt(activity).doSinaOauth(mHandler, UMENG_SINA);
            	break;
            	
            case R.id.ivQQ:
            	UmShareUtils.getInt(activity).doTencentOauth(mHandler, UMENG_TENCENT);
            	break;
        }
    }

    /**
     * 登录
     */
    private void sendLogin()
    {
        // Both fields are trimmed, so input made only of spaces counts as empty.
        String email = etEmail.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();

        // Checks run in a fixed order and only the first failure is toasted: empty e-mail, then
        // empty password, then e-mail format. A request is sent only when all pass.
        if (StringUtils.isNullOrEmpty(email)) {
            toast(R.string.desc_notnull_email);
        } else if (StringUtils.isNullOrEmpty(pwd)) {
            toast(R.string.desc_notnull_pwd);
        } else if (!StringUtils.checkEmail(email)) {
            toast(R.string.desc_format_email);
        } else {
            showLoadingDialog();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("action", "login"));
            params.add(new BasicNameValuePair("account", email));
            // The password goes out as the result of Md5Util.md5, not as the typed text.
            params.add(new BasicNameValuePair("passwd", Md5Util.md5(pwd)));
            params.add(new BasicNameValuePair("accounttype", "1"));
            
            String longitude = "";
            String latitude = "";
            String[] locations = MyApplication.getInstance().getLocation().split("@");
            if(locations.length == 2)
            {
            	longitude = locations[0];
            	latitude = locations[1];
            }
            
            params.add(new BasicNameValuePair("longitude", longitude));
            params.add(new BasicNameValuePair("latitude", latitude));
            params.add(new BasicNameValuePair("osversion", osversion));
            params.add(new BasicNameValuePair("mobilemodel", mobilemodel));
            params.add(new BasicNameValuePair("appversion", VersionUtils.getVersion(this)));
            params.add(new BasicNameValuePair("channel", "1"));
            // 得到设备的udid
            DeviceUuidUtils uuidUtils = new DeviceUuidUtils(this);
            String uuid = uuidUtils.getDeviceUuid().toString();
            params.add(new BasicNameValuePair("udid", uuid));

            // LOGIN is the code that returns as msg.what, so the reply reaches the LOGIN branch of
            // mHandler.
            RequestApi api = new RequestApi(activity, mHandler, LOGIN, 0, 0);
            api.setParam(params);
            HttpTask.getInstance().execServerApi(activity, api);
        }
    }

    /**
     * 注册
     */
    private void sendReg()
    {
        // The flag is set before validation, so it stays true even if a check fails. This has no
        // effect because it is read only when a REG reply succeeds.
        showAboutMe = true;
        String email = etRegEmail.getText().toString().trim();
        String pwd = etRegPwd.getText().toString().trim();
        String repwd = etRePwd.getText().toString().trim();

        if (StringUtils.isNullOrEmpty(email)) {
            toast(R.string.desc_notnull_email);
        } else if (StringUtils.isNullOrEmpty(pwd)) {
            toast(R.string.desc_notnull_pwd);
        } else if (!StringUtils.checkEmail(email)) {
            toast(R.string.desc_format_email);
        } else if (!pwd.equals(repwd)) {
            toast(R.string.desc_notmatch_pwd);
        } else {
            showLoadingDialog();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("action", "register"));
            params.add(new BasicNameValuePair("email", email));
            params.add(new BasicNameValuePair("passwd", Md5Util.md5(pwd)));
            params.add(new BasicNameValuePair("accounttype", "1"));
            
            String longitude = "";
            String latitude = "";
            String[] locations = MyApplication.getInstance().getLocation().split("@");
            if(locations.length == 2)
            {
            	longitude = locations[0];
            	latitude = locations[1];
            }
            
            params.add(new BasicNameValuePair("longitude", longitude));
            params.add(new BasicNameValuePair("latitude", latitude));
            params.add(new BasicNameValuePair("osversion", osversion));
            params.add(new BasicNameValuePair("mobilemodel", mobilemodel));
            params.add(new BasicNameValuePair("appversion", VersionUtils.getVersion(activity)));
            // Only e-mail registration sends guest_on, taken from MyApplication.getFirstOpen.
            // Login and third-party registration omit it.
            params.add(new BasicNameValuePair("guest_on", application.getFirstOpen()));
            params.add(new BasicNameValuePair("channel", "1"));
            // 得到设备的udid
            DeviceUuidUtils uuidUtils = new DeviceUuidUtils(this);
            String uuid = uuidUtils.getDeviceUuid().toString();
            params.add(new BasicNameValuePair("udid", uuid));

            // This uses the same REG code as the third-party path, so both share one reply branch,
            // told apart only by showAboutMe and the returned account.
            RequestApi api = new RequestApi(activity, mHandler, REG, 0, 3);
            api.setParam(params);
            HttpTask.getInstance().execServerApi(activity, api);
        }
    }

    /**
     * Third-party registration. Sina passes its uid as userid with an empty openid, and QQ passes
     * its uid as openid with an empty userid, so the server receives only the id that is
     * non-empty. No field validation happens here.
     */
    private void sendReg(final String openid, final String userid, final String nickname, String headimg)
    {
    	showLoadingDialog();
        showAboutMe = false;
        // With an avatar URL, the request is delayed until ImageDownloadTask reports back. Without
        // one, it is sent immediately and carries no photo and no location.
        if(!StringUtils.isNullOrEmpty(headimg))
        {
        	ImageDownloadTask task;
        	task = new ImageDownloadTask(null);
        	task.execute(headimg, new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    // A non-null msg.obj is treated as a local file path to the downloaded image.
                    // A null means the download failed, and registration goes ahead without a
                    // photo.
                    if (msg.obj != null) // download success
                    {
                    	String imageUrl = (String)msg.obj;
                    	List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("action", "register"));
                        if(!StringUtils.isNullOrEmpty(openid) )  params.add(new BasicNameValuePair("openid", openid));
                        if(!StringUtils.isNullOrEmpty(userid ))  params.add(new BasicNameValuePair("userid", userid));
                        if(!StringUtils.isNullOrEmpty(openid) || !StringUtils.isNullOrEmpty(userid))
                        {
                            // The file is decoded with BitmapFactory and converted to Base64 by
                            // AppUtils. This only happens when openid or userid is present.
                            headphoto =  AppUtils.bitmapToBase64(BitmapFactory.decodeFile(imageUrl));
                        }
                        // The photo is added only when the conversion produced a non-empty string.
                        if(!StringUtils.isNullOrEmpty(headphoto))  params.add(new BasicNameValuePair("photo", headphoto));
                        params.add(new BasicNameValuePair("nickname", nickname));
                        
                        String longitude = "";
                        String latitude = "";
                        String[] locations = MyApplication.getInstance().getLocation().split("@");
                        
                        if(locations.length == 2)
                        {
                        	longitude = locations[0];
                        	latitude = locations[1];
                        }
                        
                        params.add(new BasicNameValuePair("longitude", longitude));
                        params.add(new BasicNameValuePair("latitude", latitude));
                        params.add(new BasicNameValuePair("osversion", osversion));
                        params.add(new BasicNameValuePair("mobilemodel", mobilemodel));
                        params.add(new BasicNameValuePair("appversion", VersionUtils.getVersion(activity)));
                        params.add(new BasicNameValuePair("channel", "1"));
                        // 得到设备的udid
                        DeviceUuidUtils uuidUtils = new DeviceUuidUtils(LoginActivity.this);
                        String uuid = uuidUtils.getDeviceUuid().toString();
                        params.add(new BasicNameValuePair("udid", uuid));

                        // This branch is the only one that passes 3 as the last RequestApi
                        // argument. The other third-party branches pass 0.
                        RequestApi api = new RequestApi(activity, mHandler, REG, 0, 3);
                        api.setParam(params);
                        HttpTask.getInstance().execServerApi(activity, api);
                    }
                    else
                    {
                    	// Download failed: this builds the same parameters as the success branch
                    	// but without a photo.
                    	List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("action", "register"));
                        if(!StringUtils.isNullOrEmpty(openid) )  params.add(new BasicNameValuePair("openid", openid));
                        if(!StringUtils.isNullOrEmpty(userid ))  params.add(new BasicNameValuePair("userid", userid));
                        if(StringUtils.isNullOrEmpty(openid) && StringUtils.isNullOrEmpty(userid))
                        {
                        }
                        params.add(new BasicNameValuePair("nickname", nickname));
                        
                        String longitude = "";
                        String latitude = "";
                        String[] locations = MyApplication.getInstance().getLocation().split("@");
                        
                        if(locations.length == 2)
                        {
                        	longitude = locations[0];
                        	latitude = locations[1];
                        }
                        
                        params.add(new BasicNameValuePair("longitude", longitude));
                        params.add(new BasicNameValuePair("latitude", latitude));
                        params.add(new BasicNameValuePair("osversion", osversion));
                        params.add(new BasicNameValuePair("mobilemodel", mobilemodel));
                        params.add(new BasicNameValuePair("appversion", VersionUtils.getVersion(activity)));
                        params.add(new BasicNameValuePair("channel", "1"));
                        // 得到设备的udid
                        DeviceUuidUtils uuidUtils = new DeviceUuidUtils(LoginActivity.this);
                        String uuid = uuidUtils.getDeviceUuid().toString();
                        params.add(new BasicNameValuePair("udid", uuid));

                        RequestApi api = new RequestApi(activity, mHandler, REG, 0, 0);
                        api.setParam(params);
                        HttpTask.getInstance().execServerApi(activity, api);
                    }
                }
            });
        }
        else
        {
        	// This is the only registration request that sends no longitude or latitude.
        	List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("action", "register"));
            if(!StringUtils.isNullOrEmpty(openid)) params.add(new BasicNameValuePair("openid", openid));
            if(!StringUtils.isNullOrEmpty(userid)) params.add(new BasicNameValuePair("userid", userid));
            if(StringUtils.isNullOrEmpty(openid) && StringUtils.isNullOrEmpty(userid))
            {
            }
            params.add(new BasicNameValuePair("nickname", nickname));
            params.add(new BasicNameValuePair("osversion", osversion));
            params.add(new BasicNameValuePair("mobilemodel", mobilemodel));
            params.add(new BasicNameValuePair("appversion", VersionUtils.getVersion(activity)));
            params.add(new BasicNameValuePair("channel", "1"));
            // 得到设备的udid
            DeviceUuidUtils uuidUtils = new DeviceUuidUtils(LoginActivity.this);
            String uuid = uuidUtils.getDeviceUuid().toString();
            params.add(new BasicNameValuePair("udid", uuid));

            RequestApi api = new RequestApi(activity, mHandler, REG, 0, 0);
            api.setParam(params);
            HttpTask.getInstance().execServerApi(activity, api);
        }
    }
    
    /**
     * 忘记密码
     */
    private void sendForget()
    {
        // Recovery checks only that the e-mail is non-empty and well-formed, and sends nothing but
        // the action and the address.
        String email = etForgetEmail.getText().toString().trim();

        if (StringUtils.isNullOrEmpty(email)) {
            toast(R.string.desc_notnull_email);
        } else if (!StringUtils.checkEmail(email)) {
            toast(R.string.desc_format_email);
        } else {
            showLoadingDialog();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("action", "forgotpasswd"));
            params.add(new BasicNameValuePair("email", email));

            RequestApi api = new RequestApi(activity, mHandler, FORGET, 0, 0);
            api.setParam(params);
            HttpTask.getInstance().execServerApi(activity, api);
        }
    }
    
    /**
     * Receives both HTTP replies (LOGIN, REG, FORGET) and the social authorization results
     * (UMENG_SINA, UMENG_TENCENT) on the main thread, so the UI can be changed directly. The three
     * HTTP branches close the loading dialog that the senders opened.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case LOGIN:
                    dismissLoadingDialog();
                    // arg2 equal to 1 marks success, and then msg.obj holds the response text. Any
                    // other value means msg.obj holds a message that is shown as is.
                    if (msg.arg2 == 1)
                    {
                        // The parsed account is only checked for null here. What is stored is the
                        // data part of the same response, extracted by
                        // AccountParser.resolveDataJson.
                        Account account = AccountParser.resolveUserInfo((String)msg.obj);

                        if (account == null)
                            throw new RuntimeException();
                        
                        application.keepSession(AccountParser.resolveDataJson((String)msg.obj));

                        toast(R.string.msg_loginsuccess);
                        activity.finish();
                    }
                    else
                    {
                        toast((String)msg.obj);
                    }
                    break;

                case REG:
                    dismissLoadingDialog();
                    if (msg.arg2 == 1)
                    {    
                    	Account account = AccountParser.resolveUserInfo((String)msg.obj);

                        if (account == null)
                            throw new RuntimeException();
                        
                        application.keepSession(AccountParser.resolveDataJson((String)msg.obj));
                        
                        // The success toast appears only when the account has an openid or userid.
                        // A plain e-mail registration closes without it.
                        if(!StringUtils.isNullOrEmpty(account.getOpenid()) || !StringUtils.isNullOrEmpty(account.getUserid()))
                        {
                        	toast(R.string.desc_regsuccess);
                        }
                        
                        // After e-mail registration the AboutMe screen opens with isShowSkip set
                        // to true. It is started before finish, so it is what the user sees once
                        // this screen closes.
                        if(showAboutMe)
                        {
                        	Intent i = new Intent(activity,AboutMeActivity.class);
                        	i.putExtra("isShowSkip", true);
                        	startActivity(i);
                        }
                        
                        
                        finish();
                    }
                    else
                    {
                        toast((String)msg.obj);
                    }
                    break;

                case FORGET:
                    dismissLoadingDialog();
                    if (msg.arg2 == 1)
                    {
                        toast(R.string.desc_forgetsuccess);
                        // After a successful recovery request the screen returns to login mode
                        // instead of closing, so the user can sign in with the new password.
                        loginView();
                    }
                    else
                    {
                        toast((String)msg.obj);
                    }
                    break;
                case UMENG_SINA:
                {
                	// Sina results arrive in the message bundle, not in msg.obj.
                	Bundle bundle = msg.getData();
                	String uid = bundle.getString("uid");
                	String headimg = bundle.getString("headimg");
                	String screen_name = bundle.getString("screen_name");
                	
                	// An empty uid means authorization failed. This screen is then replaced with a
                	// new LoginActivity in login mode, which discards the typed fields.
                	if(StringUtils.isNullOrEmpty(uid))
                	{
                		// 授权失败，重新打开登录页
                		finish();
                		Intent intent = new Intent();
                		intent.setClass(LoginActivity.this, LoginActivity.class);
                		startActivity(intent);
                	}
                	else
                	{
                		// Sina's uid is passed as userid.
                		sendReg("",uid,screen_name,headimg);
                	}
                	
                	break;
                }
                	
                case UMENG_TENCENT:
                {
                	Bundle b = msg.getData();
                	String openId = b.getString("uid");
                	String nickname = b.getString("screen_name");
                	String qqImg = b.getString("headimg");
                	
                	// For QQ, an empty openid only shows a toast and returns early. This skips the
                	// super.handleMessage call at the end, and the screen stays as it is.
                	if(StringUtils.isNullOrEmpty(openId))
                	{
                		toast("与服务器联系失败，请稍候重试。");
                		return;
                		
                	}
                	if(StringUtils.isNullOrEmpty(openId))
    				{
                		finish();
                		Intent intent = new Intent();
                		intent.setClass(LoginActivity.this, LoginActivity.class);
                		startActivity(intent);
                	}
                	else
                	{
                		// QQ's uid is passed as openid.
                		sendReg(openId,"",nickname, qqImg);
                	}
                	
                	break;
                }
                
                default:
                    break;
            }
            // Reached after every branch except the early QQ return.
            super.handleMessage(msg);
        }
        
    };

	/**
     * 返回键处理：注册或找回密码时回到登录视图，否则关闭页面
     */
    @Override
    protected void backPressed()
    {
        if (type == 1)
        {
            loginView();
        }
        else if (type == 2)
        {
            loginView();
        }
        else
        {
            this.finish();
        }
    }
}
