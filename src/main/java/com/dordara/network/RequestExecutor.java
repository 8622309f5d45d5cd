/*
 * Runs ApiRequest objects on one shared pool of 50 threads. execute checks connectivity first and
 * either queues a task or reports the offline message through the request. The task sends the
 * request through HttpHelper, as multipart when files are set, and passes the body to
 * handleResponse or an empty result to reportError. A socket timeout also broadcasts a
 * "socketTimeOut" action on the given context.
 */
package com.dordara.network;

import android.content.Context;
import android.content.Intent;

import app.util.NetworkUtils;

import com.dordara.R;
import com.dordara.application.MyApplication;

import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestExecutor {
	private static RequestExecutor instance;
	private ExecutorService executor;

	private RequestExecutor() {
		executor = Executors.newFixedThreadPool(50);
    }

	/**
	 * Created on first use; every later call returns the same instance and therefore the same
	 * pool.
	 */
	public static RequestExecutor getInstance() {
		if (instance == null)
			instance = new RequestExecutor();
		return instance;
	}

	public static ExecutorService getExecutor() {
		return RequestExecutor.getInstance().executor;
	}

	public void execute(Context context, ApiRequest request) {
		if (NetworkUtils.isNetworkAvailable(context)) {
			Runnable task = createTask(context, request);
			executor.submit(task);
		} else {
			request.reportError(context.getString(R.string.error_network_available));
		}
	}

	private Runnable createTask(final Context context, final ApiRequest request) {
		return new Runnable() {
			// Starts empty, so any exception, or a mode other than MODE_JSON, ends in reportError.
			private String result = "";
			private boolean ok = true;
			
			@Override
			public void run() {

				try {
					if (request.getMode() == ApiRequest.MODE_JSON) {
						if(request.getFiles() != null){
							result = HttpHelper.sendMultipart(request);
						} else {
							result = HttpHelper.sendForm(request);
						}
					}
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					MyApplication.getInstance().logError("timeout", "inside catch");
					Intent intent = new Intent();
					intent.setAction("socketTimeOut");
					context.sendBroadcast(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// An empty body from HttpHelper is handled the same way as a thrown exception.
				if(result.equals("")){
					request.reportError(result);
				} else {
					request.handleResponse(result);
				}
			}

		};
	}

}
