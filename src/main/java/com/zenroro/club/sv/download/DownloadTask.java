/*
 * Downloads one URL into a folder on a background thread and reports start, progress, completion
 * or error to a DownloadListener. run checks the cancel flag and the network first, then download
 * opens the connection and streams the body into a file named after the last URL segment. Setting
 * cancelled stops the copy loop, and the same flag also ends it once 100 percent is reached.
 */
package com.zenroro.club.sv.download;

import android.content.Context;

import com.zenroro.club.sv.common.utils.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask implements Runnable {
	
	private DownloadListener listener;
	private String url, savePath;
	private Context context;
	private int taskId, totalSize, lastPercent = 0;
	private boolean cancelled = false;
	
	public DownloadTask(Context context, DownloadListener listener, String url, String savePath) {
		this.context = context;
		this.listener = listener;
		this.url = url;
		this.savePath = savePath;
	}
	
	public void start2() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		// A task cancelled before it starts reports nothing. With no network, onError gets 0
		// instead of the task id.
		if (cancelled)
			return;
		if (!NetworkUtils.isNetworkAvailable(context)) {
			if (listener != null) {
				listener.onError(0);
			}
			return;
		}
		if (listener != null) {
			listener.onStart(taskId);
		}
		download();
	}
	
	public void download() {
		if (url == null) {
			listener.onError(taskId);
			return;
		}
		if (savePath == null) {
			listener.onError(taskId);
			return;
		}
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			URL dURL = new URL(url);
			conn = (HttpURLConnection)dURL.openConnection();
			conn.setReadTimeout(20000);
			// This is -1 when the server sends no length, which is why the completion check below
			// also accepts a negative size.
			totalSize = conn.getContentLength();
			inputStream = conn.getInputStream();
			if (inputStream != null) {
				File file = new File(savePath);
				// mkdir creates only the last folder, so its parent must already exist.
				if (!file.exists() && !file.isDirectory()) {
					file.mkdir();
				}
				// Takes the text after the last slash, so a path ending in /files/pack.zip saves
				// as pack.zip.
				String fileName = url.substring(url.lastIndexOf("/") + 1);
				File temFile = new File(savePath, "/" + fileName);
				// Any earlier file is removed first, so each run writes from an empty file.
				if (temFile.exists()) {
					temFile.delete();
				}
				temFile.createNewFile();
				bis = new BufferedInputStream(inputStream);
				fos = new FileOutputStream(temFile);
				bos = new BufferedOutputStream(fos);
				int index = 0;
				int count = 0;
				// Copies in 10 KB chunks.
				byte[] data = new byte[10 * 1024];
				while (true) {
					if ((index = bis.read(data)) == -1||cancelled) {
						break;
					}
					bos.write(data, 0, index);
					count += index;
					// Uses floating-point division so partial progress is not cut to 0; for
					// example, 10240 of 204800 bytes gives 5.
					int percent = (int)(((double)count / totalSize) * 100);
					// Reports only when the whole-number percent grows, so there is at most about
					// one callback per percent, with sizes in KB (200 and 10 in the example).
					if (percent - lastPercent > 0) {
						lastPercent = percent;
						listener.onProgress(taskId, totalSize / 1024, count / 1024, url);
					}
					// Completion is reported after the streams are closed. Setting cancelled makes the
					// next check leave the loop.
					if (lastPercent >= 100) {
						cancelled = true;
					}
				}
				if (bos != null) {
					bos.flush();
					bos.close();
				}
				if (fos != null) {
					fos.flush();
					fos.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (bis != null) {
					bis.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
				// Success is reported when 100 percent was reached or the length was unknown; a
				// copy stopped early by cancel reports nothing.
				if (lastPercent >= 100 || totalSize < 0) {
					listener.onComplete(url, taskId);
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(taskId);
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(taskId);
			}
		} finally {
			// Covers paths where an exception skipped the explicit closes above.
			closeQuietly(bos);
			closeQuietly(fos);
			closeQuietly(bis);
			closeQuietly(inputStream);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Ignores close failures so cleanup goes on to the next stream.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing more can be done here
			}
		}
	}
	
	
	/**
	 * The type argument carries the task id, except for the no-network error, which passes 0.
	 */
	public interface DownloadListener {
		public void onStart(int type);
		public void onProgress(int type, int max, int progress, String url);
		public void onComplete(String url, int type);
		public void onError(int type);
	}
	
}
