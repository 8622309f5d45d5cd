/*
 * Copies the bytes at a URL into a file through a 1 KB buffer.
 */
package com.dordara.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class Downloader {
	public static void downloadFile(String imageUrl, File dest) {
		try {
			URL url = new URL(imageUrl);
			InputStream input = url.openStream();
			try {
				OutputStream output = new FileOutputStream(dest);
				try {
					byte[] buffer = new byte[1024];
					int bytesRead = 0;
					// read returns -1 at end of stream, which ends the loop. The nested finally
					// blocks close the file before the stream, and any IOException is rethrown
					// unchecked.
					while ((bytesRead = input.read(buffer, 0, buffer.length)) >= 0) {
						output.write(buffer, 0, bytesRead);
					}
				} finally {
					output.close();
				}
			} finally {
				input.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
