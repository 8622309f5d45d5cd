/*
 * Describes one server call and turns its reply into a Handler message. A caller builds it with a
 * Handler, a message code and a business type, then fills parameters, and HttpTask posts it and
 * calls back onHttpReturn or onNetworkError on a worker thread. setParam(List) rewrites the
 * parameters into a signed envelope of id, signature, timestamp, nonce and message, where message
 * carries the caller's pairs as encrypted JSON. Every reply reaches mHandler as a Message whose
 * what is mMsg, arg1 is mArg1 and arg2 is a RESULT_ code.
 */
package com.dordara.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dordara.application.Constants;
import com.dordara.application.MyApplication;
import com.dordara.util.HashUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import util.CryptoUtils;
import app.util.StringUtils;

/**
 * Api请求，基类，增加了http请求，以及回调等
 */
public class RequestApi {
    /**
     * 定义静态常变量，
     */
    public final static int HTTP_REQUEST_TYPE_GET = 1;
    public final static int HTTP_REQUEST_TYPE_POST = 2;
    public final static int RESULT_DATA_RESOLVE_FAIL = -1;
    public final static int RESULT_SERVER_FAIL = -3;
    public final static int RESULT_SERVER_FORBIDDEN = -2;
    public final static int RESULT_SERVER_OK = 1;
    protected Handler mHandler;
    protected int mMsg;
    private Context context;
    protected int mArg1;
    private int type;                    //业务类型（如账号、故事等）
    protected int mType = HTTP_REQUEST_TYPE_GET;//get请求
    protected String mParam;    //get请求
    private ArrayList<NameValuePair> params;    //post请求
    private Map<String, File> files;//上传文件的post请求

    /**
     * Both constructors force POST and start an empty parameter list; only this one sets mArg1,
     * which otherwise stays 0 and becomes arg1 of every reply.
     */
    public RequestApi(Context context, Handler handler, int msg, int type, int arg1) {//构造函数
        mHandler = handler;
        mMsg = msg;
        this.mArg1 = arg1;
        this.type = type;
        this.context = context;
        mType = HTTP_REQUEST_TYPE_POST;
        this.params = new ArrayList<NameValuePair>();
    }

    public RequestApi(Context context, Handler handler, int msg, int type) {//构造函数
        mHandler = handler;
        mMsg = msg;
        this.type = type;
        this.context = context;
        mType = HTTP_REQUEST_TYPE_POST;
        this.params = new ArrayList<NameValuePair>();
    }
    
    /**
     * 将请求的接口的地址返回 给外部调用
     */
    protected String getUrl() {//返回http请求地址
        // A message code of 1 overrides the business type; a type other than 0, 1 or 2 yields an
        // empty string.
        if (mMsg == 1) {//该消息使用独立的服务器地址
            return "http://api3.app-server.example:8956/account.inc.php";
        } else {
            if (type == 0)//业务-账户
                return Constants.ACCOUNT_URL;
            else if (type == 1)//业务-故事
                return Constants.STORY_URL;
            else if (type == 2)//业务-消息
                return Constants.MESSAGE_URL;
        }
        return "";
    }

    /**
     * 返回请求方式
     */
    protected int getRequestType() {
        return mType;
    }
    
    public void setRequestType(int type) {
        // Any value other than the POST code, including an unknown one, selects GET.
        if (type == RequestApi.HTTP_REQUEST_TYPE_POST)
            this.mType = RequestApi.HTTP_REQUEST_TYPE_POST;
        else
            this.mType = RequestApi.HTTP_REQUEST_TYPE_GET;
    }
    
    public void addParam(String key, String value) {
        params.add(new BasicNameValuePair(key, value));
    }

    public void setParam(Map<String, File> files) {
        this.files = files;
    }

    public Map<String, File> getFiles() {
        return this.files;
    }

    /**
     * The given list replaces any pairs added earlier and is then folded into the encrypted
     * message, leaving only the five envelope pairs. Pairs added with addParam after this call are
     * sent unencrypted.
     */
    public void setParam(List<? extends NameValuePair> params) {
    	MyApplication myapp=MyApplication.getInstance();
        String DESKEY="<DES_KEY>";
        // The current user's stored key replaces the built-in default whenever it is non-empty.
        if(!StringUtils.isNullOrEmpty(MyApplication.getInstance().getCurrentUserDESKEY()))
    	{
    		DESKEY=myapp.getCurrentUserDESKEY();
    	}
    	this.params.clear();
    	this.params=new ArrayList<NameValuePair>(params);
    	
  		String TOKEN="<API_TOKEN>";//TOKEN固定值，增加安全验证
        // The timestamp is milliseconds since the epoch and the nonce is 0 to 9999; both are sent
        // in clear beside the signature.
        String timestamp=String.valueOf(new Date().getTime());
		SecureRandom rand=new SecureRandom(); 
		String nonce=String.valueOf(rand.nextInt(10000)); 
        String[] temp = new String[] { TOKEN, timestamp, nonce};
        // Sorting is by characters, not numeric value. For example, timestamp "123456" sorts
        // before nonce "98" because '1' precedes '9', which fixes the order the hash input is
        // joined in.
        Arrays.sort(temp, String.CASE_INSENSITIVE_ORDER);// 字典顺序排序
        // 以下是sha1算法
        String combination = "";
        for(int i=0;i< temp.length; i++)  {    
        	  combination += temp[i];    
        } 
		// If hashing throws, the error is only printed and an empty signature is sent.
		String sign = "";
		try {
			sign = HashUtils.hash(combination);//签名独立成参数
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	
        JSONObject json=new JSONObject();
        try {
        	// Pairs enter the JSON in list order; if a name repeats, only its last value survives,
        	// because put overwrites.
        	for (int i = 0; i < params.size(); i++) {
        		json.put(params.get(i).getName(),params.get(i).getValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	// If encryption throws, the error is only printed and message stays empty, yet the request
    	// still goes out.
    	String message="";
		try {
			message = CryptoUtils.encrypt(DESKEY, json.toString());//将除了签名串、时间、随机数外全部参数DES加密
		} catch (Exception e) {
			e.printStackTrace();
		}
        this.params.clear();
        // The id travels in clear outside the encrypted message, as "0" when no user id is stored.
        if(StringUtils.isNullOrEmpty(myapp.getCurrentUserID()))
        {
        	 addParam("id", "0");//未登录用户，默认USERID为0
        }
        else
        {
        	addParam("id", myapp.getCurrentUserID());//已登录用户，传参USERID
        }
        addParam("signature", sign);
        addParam("timestamp", timestamp);
        addParam("nonce", nonce);
        addParam("message", message);
    }

    public ArrayList<NameValuePair> getParams() {
        return params;
    }

    /**
     * Stores a raw GET string in mParam and leaves the POST pairs untouched.
     */
    public void setParam(String param) {//get请求
        mParam = param;
    }

    public void setParams(ArrayList<NameValuePair> params) {
        this.params = params;
    }

    protected void onHttpReturn(String result) {//handler消息 标准 模式
    	Message msg = null;
    	
    	try {
    	
			JSONObject jsonObject = new JSONObject(result);//解析返回的JSON
			// getInt throws if "success" is missing or not numeric, which lands in the catch and
			// is reported as a server failure.
			int success=jsonObject.getInt("success");
			if(success==1)
			{
				msg = mHandler.obtainMessage(mMsg, mArg1, RESULT_SERVER_OK, result);
			}
			else if(success==-1)
			{
				// A -1 code switches the app to guest and logs out, instead of replying to the
				// caller.
				MyApplication.getInstance().setIsGuest("1");
				MyApplication.getInstance().logout();
			}
			else if(success==-2)
			{
				// For -2 and any other non-1 code, the reply's "message" text becomes obj. If that
				// key is missing, the catch sends the generic network error instead.
				msg = mHandler.obtainMessage(mMsg, mArg1, RESULT_SERVER_FORBIDDEN, jsonObject.getString("message"));
			}
			else
			{
				msg = mHandler.obtainMessage(mMsg, mArg1, RESULT_SERVER_FAIL, jsonObject.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			msg = mHandler.obtainMessage(mMsg, mArg1, RESULT_SERVER_FAIL, "网络错误");
		}
    	
		// 账户异常登出时没有消息可发
		if (msg != null) {
			mHandler.sendMessage(msg);
		}
    }

    protected void onNetworkError(String result) {//http错误
        // This is also reached with an empty string when the worker got no reply, so the logged
        // text can be blank.
        Log.e("ReturnError", result);
        // the screen hears of the failure too, so its loading dialog closes
        mHandler.sendMessage(mHandler.obtainMessage(mMsg, mArg1, RESULT_SERVER_FAIL, "网络错误"));
    }
}
