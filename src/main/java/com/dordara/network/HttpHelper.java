/*
 * Turns an ApiRequest into an HTTP POST and returns the response body as UTF-8 text. sendForm and
 * sendMultipart only take the URL, the parameters and, for multipart, the files from the request,
 * then call post or postMultipart. Both get a connection from open, stream the body, and close the
 * output. They then let read collect the answer and disconnect. Nothing is shared between calls,
 * and every call uses its own connection.
 */
package com.dordara.network;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;

/**
 * Posts a request's signed parameters, as a form or as multipart with its files, and returns the
 * answer's text.
 */
public class HttpHelper {

	/**
	 * Milliseconds: 15 s to connect and 30 s between reads; a timeout surfaces to the caller as an
	 * IOException.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	public static String sendForm(ApiRequest request) throws IOException {
		return post(request.resolveUrl(), request.getParams());
	}

	public static String sendMultipart(ApiRequest request) throws IOException {
		return postMultipart(request.resolveUrl(), request.getParams(), request.getFiles());
	}

	public static String post(String url, List<? extends NameValuePair> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (NameValuePair p : params) {
			// The separator goes only between pairs: [(a,"1"),(b,null)] gives "a=1&b=", and an
			// empty list posts an empty body.
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = open(url, "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	public static String postMultipart(String url, List<? extends NameValuePair> params, Map<String, File> files)
			throws IOException {
		// A new random boundary on every call makes a clash with text in the values or the file
		// bytes unlikely.
		String boundary = "----" + UUID.randomUUID().toString();
		HttpURLConnection conn = open(url, "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		for (NameValuePair p : params) {
			write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getName()
					+ "\"\r\n\r\n" + (p.getValue() == null ? "" : p.getValue()) + "\r\n");
		}
		// File parts always follow all text parts. Each file is streamed in 8 KB chunks rather
		// than loaded whole, and each part ends with CRLF before the next boundary.
		for (Map.Entry<String, File> file : files.entrySet()) {
			write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
					+ "\"; filename=\"" + file.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
			InputStream in = new FileInputStream(file.getValue());
			copy(in, out);
			in.close();
			write(out, "\r\n");
		}
		// The closing boundary with trailing dashes ends the body; the output must be closed
		// before read asks for the response.
		write(out, "--" + boundary + "--\r\n");
		out.close();
		return read(conn);
	}

	private static HttpURLConnection open(String url, String contentType) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", contentType);
		return conn;
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try {
			// For an error status HttpURLConnection throws here, so the caller gets an IOException
			// instead of the error body; disconnect still runs in finally.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			copy(in, bytes);
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
