/*
 * Copies the resource at a URL into a file by streaming it in 1024-byte chunks. Both streams are
 * closed in nested finally blocks, even when reading or writing fails. IOExceptions are printed
 * and swallowed, so the caller gets no signal of failure, and the file may be left partly written.
 */
package com.dordara.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 文件下载
 */
public class FileDownloader {
    public static void downloadToFile(String url, File dest) {
        try {
            URL imageUrl = new URL(url);
            InputStream is = imageUrl.openStream();
            try {
                FileOutputStream fos = new FileOutputStream(dest);
                try {
                    int length = 0;
                    byte[] buffer = new byte[1024];
                    // InputStream.read returns -1 only at end of stream, so the loop stops there.
                    // Each chunk writes just the length bytes actually read, not the whole buffer.
                    while ((length = is.read(buffer, 0, buffer.length)) >= 0) {
                        fos.write(buffer, 0, length);
                    }
                } finally {
                    fos.close();
                }
            } finally {
                is.close();
            }

        } catch (IOException e) {
            // Failures such as a bad URL, a network error or an unwritable destination end here,
            // and the method returns normally.
            e.printStackTrace();
        }
    }
}
