/*
 * Downloads a file over HttpURLConnection into a directory on external storage, then opens the
 * package installer on it. download runs the steps in order: connect opens the connection and
 * input stream, isDownloadable reads the length and resolves a file name, and prepareOutput builds
 * filePath and opens the output stream. A copy loop then moves 1 KB chunks and reports percentages
 * to the ProgressListener. Connection, streams, file and counters are instance state shared by
 * these steps, so one instance serves one download; every error path goes through onError, which
 * tears everything down via closeStreams.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileDownloader {
	
	private static final String TAG				= "DownLoad";
	private int             timeout             = 5 * 1000;
	public String           rootDir = "";
	public String           dirName = "";
	public String           filePath = "";
	public File             file = null;
	private String          fileName = "";
	private long            totalLength = 0;
	private int             downloadedLength = 0;
	/**
	 * Set only by closeStreams; once true the copy loop exits, and it is never reset, so a later
	 * download on this instance copies nothing.
	 */
	private boolean         cancelled = false;
	private HttpURLConnection connection = null;
	private InputStream    	inputStream = null;
	private FileOutputStream outputStream = null;
	private Context         context;
	ProgressListener        listener;


	public FileDownloader(Context context, ProgressListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	/**
	 * 打开连接并检查响应码
	 * @param url
	 * @throws IOException
	 */
	public boolean connect(URL url) throws IOException {

		connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(timeout);
		inputStream = connection.getInputStream();

		connection.connect();
		if ( (connection.getResponseCode() >= 1000)) {
			return false;
		}
		
		return true;
	
	}
	
	public boolean isDownloadable() {
		
		boolean isDownloadable = true;
		
		// getContentLength gives -1 when the server sends no length. That case is rejected here
		// because both the percentage and the final completeness check divide by or compare
		// against this length.
		totalLength = connection.getContentLength();
		Log.d(TAG, "下载文件长度-" + totalLength);

		if (totalLength <= 0) {
			isDownloadable = false;
			return isDownloadable;
		}
		else {
			//获取下载文件名
			fileName = resolveFileName(connection);
			Log.d(TAG, "下载文件名-" +fileName);
			if( fileName!=null && !fileName.equals("") ){
				isDownloadable = true;
			}else {
				String ext = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
				if(!ext.equals("apk")){
					isDownloadable = false;
				}
			}
			
		}
		return isDownloadable;
		
	}

	/**
	 * 获取SD卡根目录路径
	 */
	public static String getSdcardPath() {
		boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (sdCardExist && Environment.getExternalStorageDirectory().canWrite()) {   
            return Environment.getExternalStorageDirectory().getPath();
        }else{
            return null;
        }
	}
	
	public static long getAvailableSize(String path) {  
        StatFs stat = new StatFs(path);  
        long blockSize = stat.getBlockSize();  
        long availableBlocks = stat.getAvailableBlocks();  
        return availableBlocks * blockSize;  
    }
	
	/**
	 * 准备输出一个可写的文件流
	 */
	public boolean prepareOutput() {

		boolean created = false;

		// getSdcardPath returns null when storage is unmounted or not writable; filePath then
		// keeps its previous value.
		rootDir = getSdcardPath();
		if(rootDir != null && !rootDir.equals("")){
			filePath = rootDir + "/" + dirName+"/" + fileName;
		}

		File dir = new File(rootDir + "/" + dirName);

		// mkdirs also creates missing parent directories; if the directory neither exists nor can
		// be made, no stream is opened and false is returned.
		if (dir.exists() || dir.mkdirs()) {
			file = new File(filePath);
			if (file != null) {
				try {
					outputStream = new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return created;
				}
			}
			if (file != null) {
				created = true;
			}
		}

		return created;
	}

	/**
	 * 下载文件
	 * 
	 * @param urlStr
	 * @param path
	 */
	public boolean download(String urlStr, String path) {

		try {
			// The path argument becomes dirName, a directory under the storage root, and the file
			// name is appended later from the server response.
			if ( urlStr==null || path==null ||
					urlStr.equals("") || path.equals("") ) {
				onError(0);
				return false;
			}
			URL url = new URL(urlStr);
			this.dirName = path;
			if(!connect(url)){
				onError(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			onError(1);
			return false;
		}

		if (!isDownloadable()) {
			onError(2);
			return false;
		}

		if (!prepareOutput()) {
			onError(4);
			return false;
		}
			
		byte[] buffer;
		while (!cancelled) {

			if (inputStream == null || outputStream == null) { break; }

			int numread = 0;
			
			try {
				buffer = new byte[1024];
				numread = inputStream.read(buffer);
				if (numread <= 0) { break; }
				outputStream.write(buffer, 0, numread);
			} catch (IOException e) {
				onError(5);
			}

			//进度
			if(totalLength != 0) {
				// The percentage uses the count before this chunk is added, so it trails by one
				// chunk. With totalLength 2048, the first 1024-byte read reports 0 and the second
				// reports 50; the next read returns -1 and breaks first, so 100 is not reported.
				// Multiplying by 100L keeps the product in long.
				int progress = (int) (downloadedLength * 100L / totalLength);
				downloadedLength += numread;
				if (listener != null) {
					listener.onProgress(progress, downloadedLength + "/" + totalLength);
				}
			}
		}

		closeStreams();

		// Only a byte count exactly equal to Content-Length counts as complete and launches the
		// installer on filePath.
		if (downloadedLength == totalLength) {
			installApk(filePath);
			return true;
		}
		
		return false;
		
	}
	
	public void closeStreams() {

		// This also acts as cancellation: the copy loop checks cancelled before each read.
		cancelled = true;
		
		//关闭HTTP连接
		if(connection != null){
			connection.disconnect();
		}

		try {
			if (outputStream != null) {
				outputStream.close(); 
			}
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (file != null && !file.exists()) {
				file.delete();
			}
			connection = null;
			outputStream = null;
			inputStream = null;
		}
		
	}
	
	/**
	 * Codes passed by download: 0 for bad arguments, 1 for connection, 2 for missing length, 4 for
	 * the output file, 5 for a read or write failure; download never passes 3.
	 */
	protected void onError(int type) {
		
		//关闭所有流
		closeStreams();
			
		//错误代码
		switch(type){
			case 0:
				Log.d(TAG, "下载路径配置错误！");
				break;
			case 1:
				Log.d(TAG, "创建下载链接失败！");
				break;
			case 2:
				Log.d(TAG, "获取下载信息失败！");
				break;
			case 3:
				Log.d(TAG, "SDCARD检测失败！");
				break;
			case 4:
				Log.d(TAG, "创建保存路径接失败！");
				break;
			case 5:
				Log.d(TAG, "下载数据失败！");
				break;
			default:
				Log.d(TAG, "未知错误！");
		}
		
	}
	
	/**
	 * 从URL或Content-Disposition头获取下载文件名
	 * @param conn
	 * @return 文件名
	 */
	private String resolveFileName(HttpURLConnection conn) {
		String strFileName = "";
		
		
		String fileNameUrl = conn.getURL().toString();
		// Takes the text after the last slash of the connection's URL, keeping any query string
		// after it, so .../app.apk gives app.apk.
		strFileName = fileNameUrl.substring(conn.getURL().toString().lastIndexOf('/') + 1);

		if (strFileName == null || "".equals(strFileName.trim())) {
			// Headers are scanned only when the URL ends in a slash. The scan goes by index until
			// getHeaderField returns null. A Content-Disposition value is lower-cased, and
			// everything after filename= is taken, so attachment; filename=App.APK gives app.apk.
			for (int i = 0;; i++) {
				String mine = conn.getHeaderField(i);
				if (mine == null) break;
				if ("content-disposition".equalsIgnoreCase(conn.getHeaderFieldKey(i))) {
					Matcher m = Pattern.compile(".*filename=(.*)").matcher(mine.toLowerCase());
					if (m.find()) return lastPathSegment(m.group(1));
				}
			}
		}
		return strFileName;
	}

	/**
	 * Keeps only the text after the last slash and maps . and .. to empty, so the returned name
	 * holds no slash and never names the current or parent directory.
	 */
	private static String lastPathSegment(String name) {
		String segment = name.substring(name.lastIndexOf('/') + 1).trim();
		if (".".equals(segment) || "..".equals(segment)) {
			return "";
		}
		return segment;
	}
	
	/**
	 * Called on the thread running download with a whole percentage and a downloaded/total byte
	 * string.
	 */
	public interface ProgressListener {
		public void onProgress(int progress, String progressTxt);
	}


	/**安装apk*/
	private void installApk(String _filePath) {
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK lets the installer start even when context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(new File(_filePath));
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

}
