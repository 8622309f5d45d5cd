/*
 * An AsyncTask that downloads one image URL into a local image directory and reports the saved
 * path through a Handler. doInBackground expects params[0] to be the URL string and params[1] to
 * be a Handler. On success that Handler gets a message whose obj is the file path, and on failure
 * obj is null. The other lifecycle callbacks only call the superclass, so the Handler message and
 * the return value are the ways a result comes out.
 */
package com.dordara.view;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.dordara.application.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloadTask extends AsyncTask<Object, Integer, String> {

	/**
	 * 构造方法,设置对应的ImageView
	 */
	public ImageDownloadTask(ImageView imageView) {
		this.imageView = imageView;
	}

	public ImageDownloadTask(View view) {
		this.view = view;
	}

	private ImageView imageView;
	private View view;

	public ImageView getImageView() {
		return imageView;
	}

	public View getView() {
		return view;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}



	@Override
	protected String doInBackground(Object... params) {
		String filePath;
		if (ImageHelper.isSDCard()) {
			filePath = Constants.IMGPATH;
		} else {
			filePath = Constants.IMGPATHMEMORY;
		}

		// A missing .nomedia marker means the directory is not set up yet. The directory is
		// deleted recursively, recreated, and the marker is created, so any images cached there
		// before are lost.
		String nomedia = filePath + "//" + ".nomedia";
		File f = new File(nomedia);
		if (!f.exists()) {
			File file = new File(filePath);
			ImageHelper.RecursionDeleteFile(file); // 图片目录中没有.nomedia文件时,
													// 清空目录后重新创建
			if (!file.exists()) {
				file.mkdir();
			}
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 下载图片,第一个参数为url,第二个参数为接收结果的Handler
		 */
		String url = (String) params[0];
		String fileName;
		// When the URL contains Constants.IMGURL, the name is the text after that prefix plus one
		// character. For example, IMGURL followed by "/a/b.jpg" gives "a/b.jpg". Otherwise the
		// name is the text after the last slash.
		if (null!=url&&url.contains(Constants.IMGURL)) {
			fileName = url.substring(Constants.IMGURL.length() + 1);
		} else {
			fileName = url.substring(url.lastIndexOf("/") + 1);
		}

		String result;
		try {
			URL mImageUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) mImageUrl
					.openConnection();
			BufferedInputStream bis = new BufferedInputStream(
					conn.getInputStream());
			FileOutputStream fis = new FileOutputStream(filePath + fileName);
			BufferedOutputStream bos = new BufferedOutputStream(fis);
			byte[] aByte = new byte[4096];
			int length;
			while ((length = bis.read(aByte)) > 0) {
				bos.write(aByte, 0, length);
			}
			bos.flush();
			bos.close();
			fis.close();
			bis.close();
			Message msg = ((Handler) params[1]).obtainMessage();
			msg.obj = filePath + fileName;
			msg.sendToTarget();
			return filePath + fileName;

		} catch (Exception e) {
			File delfile = new File(filePath + fileName);
			if (delfile.exists())
				delfile.delete();
			Message msg = ((Handler) params[1]).obtainMessage();
			msg.obj = null;
			msg.sendToTarget();
		}

		return null;

	}

	/**
	 * 异步加载时候的事件触发,由于该方法运行在主线程,所以实现和主线程交互
	 */
	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

	}

	/**
	 * 异步任务取消时候的事件触发
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

}
