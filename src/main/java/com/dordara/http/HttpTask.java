/*
 * Runs RequestApi calls off the caller's thread. execServerApi checks connectivity, then submits a
 * new Runnable to one shared pool of 50 threads. That Runnable posts through Form and passes the
 * outcome to the request's onHttpReturn or onNetworkError. The pool belongs to a lazily created
 * singleton, reached through getInstance or getExecutorService, so the callbacks run on a pool
 * thread.
 */
package com.dordara.http;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dordara.R;

import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.NetworkUtils;

/**
 * 任务类
 */
public class HttpTask {
    private static HttpTask httpRequestTask = null;
    private ExecutorService executorService;

    private HttpTask() {
        executorService = Executors.newFixedThreadPool(50);
    }

    public static HttpTask getInstance() {
        if (httpRequestTask == null) {
            httpRequestTask = new HttpTask();
        }
        return httpRequestTask;
    }

    public static ExecutorService getExecutorService() {
        return getInstance().executorService;
    }

    /**
     * 调用服务器接口
     */
    public void execServerApi(Context context, RequestApi request) {
        if (NetworkUtils.isNetworkAvailable(context)) {// 判断网络可用性
            Runnable run = newRunnable(context, request);
            executorService.submit(run);
        } else {
            // Without a network nothing is queued, and the error callback runs at once on the
            // calling thread.
            request.onNetworkError(context.getString(R.string.error_network_available));//网络不可用
        }
    }

    /**
     * Http请求线程
     */
    private Runnable newRunnable(final Context context, final RequestApi api) {
        Runnable run = new Runnable() {
            // Starts empty so that any failure before a reply, including a timeout, falls through
            // to the error branch below.
            private String result = "";
            private boolean reTry = true;

            @Override
            public void run() {
                try {
                        // Only POST is sent; for any other type, result stays empty and the
                        // request ends in onNetworkError.
                        if (api.getRequestType() == RequestApi.HTTP_REQUEST_TYPE_POST) {//POST请求
                          	if (api.getFiles()!=null){
                              	result = Form.PostFile(api);//文件上传
                              }
                              else
                              {
                              	result = Form.Post(api);//数据提交
                              }
                        }
                } catch (SocketTimeoutException ex) { //  连接服务器超时
                	ex.printStackTrace();
					Log.e("timeout", "inside catch");
					// The timeout is announced with a "socketTimeOut" broadcast, and afterwards
					// the empty result still triggers onNetworkError.
					Intent in = new Intent();
					in.setAction("socketTimeOut");
					context.sendBroadcast(in);
                } catch (Exception ex) {
                	ex.printStackTrace();
                }
                
        			if (result.equals("")) {// 数据读取失败
        				api.onNetworkError(result);// 网络错误回调
	                }
        			else
        			{
        				api.onHttpReturn(result);// 请求返回回调
        			}
                
            }
        };
        return run;
    }

}
