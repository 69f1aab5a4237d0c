/*
 * Fetches HTTP content in several forms: straight into a given File, as one string, into a
 * directory under external storage through FileUtils, or as a decoded Bitmap. download and
 * getInputStreamFromURL both store their URL in the shared static url field.
 */
package com.alnorix.school.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Downloader {
	private static URL url = null;

	/**
	 * Returns false only when an exception is thrown and true otherwise. The target file is
	 * opened, which creates or truncates it, before connecting, so a failed request can leave an
	 * empty file behind.
	 */
	public static boolean DownloadFile(final String downFileURL,final File file) {
		try {
			SLog.e("DownloadFile-------------------url:::"+downFileURL);
			FileOutputStream fos = new FileOutputStream(file);  
			  
			URL contentURL = new URL(downFileURL);  
			HttpURLConnection conn = (HttpURLConnection) contentURL.openConnection();  
			conn.setRequestMethod("GET");  
			conn.setDoOutput(false);  
			conn.connect();  
			//http is stream, not random access.  
			InputStream is = conn.getInputStream();    
			
			byte[] b = new byte[1024];  
			int len =0;  
			// A read that returns 0 ends the loop, just as -1 does.
			while ((len=is.read(b)) > 0) {  
			    fos.write(b,0,len);  
			}  
			fos.close();  
		} catch (Exception e) {
			try {
				e.printStackTrace();  
			    return false;  
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		return true;  
	}
	/**
	 * readLine drops line terminators, so the lines are joined with nothing between them; "a\nb"
	 * becomes "ab". On an error the method returns whatever was read so far, which may be an empty
	 * string.
	 */
	public static String download(final String urlStr) {

		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {
			url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (buffer != null) {
					buffer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Returns 1 when the file already exists, -1 on failure and 0 after a new file is written. The
	 * connection is opened before the existence check, so the request is made even when the result
	 * is 1.
	 */
	public int downFile(final String urlStr, String path, String fileName) {
		InputStream inputStream = null;

		try {
			FileUtils fileUtils = new FileUtils();
			inputStream = getInputStreamFromURL(urlStr);
			// 判断目录下是否有文件存在，不存在去下载
			if (fileUtils.isFileExist(path + fileName)) {
				return 1;
			} else {
				File resultFile = fileUtils.write2SDFromInput(path, fileName, inputStream);
				if (resultFile == null) {
					return -1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Returns null for a malformed URL or an I/O error. In downFile a null stream makes
	 * write2SDFromInput fail, so the partial file is deleted and -1 is returned.
	 */
	public InputStream getInputStreamFromURL(final String url) {
		InputStream inputStream = null;
		try {
			Downloader.url = new URL(url);
			HttpURLConnection urlConn = (HttpURLConnection) Downloader.url.openConnection();
			inputStream = urlConn.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	/**
	 * Reads in 1 KB chunks until -1 and keeps the whole stream in memory.
	 */
	public static byte[] getBytes(final InputStream is) throws IOException {
		int len;
		int size = 1024;
		byte[] buf;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		buf = new byte[size];
		while ((len = is.read(buf, 0, size)) != -1)
			bos.write(buf, 0, len);
		buf = bos.toByteArray();
		return buf;
	}

	/**
	 * Returns null on any exception, and also when BitmapFactory cannot decode the bytes.
	 */
	public static Bitmap getUrlBitmap(final String url) {
		Bitmap bm = null;
		try {
			URL imageUrl = new URL(url);
			byte[] bt = Downloader.getBytes(imageUrl.openStream());
			bm = BitmapFactory.decodeByteArray(bt, 0, bt.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bm;
	}
}
