/*
 * Runs on its own thread and downloads the given URL into a file under external storage. While
 * copying, it posts percent progress to the dialog through the handler. It always ends by sending
 * message 7, which says whether the copy finished.
 */
package com.telvilin.cstc.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包: downloads the URL to NEW_VERSION_PATH + FILE_NAME, shows the progress on the
 * dialog, then sends what=7 with the boolean "downVersion".
 */
public class HttpDownloader extends Thread {
	public static String FILE_NAME = "update.apk";
	public static String NEW_VERSION_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/cstc/";

	private Handler handler;
	private ProgressDialog progressDialog;
	private String url;

	public HttpDownloader(Handler handler, Context context, ProgressDialog progressDialog, String url) {
		this.handler = handler;
		this.progressDialog = progressDialog;
		this.url = url;
	}

	@Override
	public void run() {
		boolean done = false;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any reply other than 200 skips the copy and leaves done false.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				int total = conn.getContentLength();
				// The folder is made first so that opening the file below does not fail on a
				// missing path.
				new File(NEW_VERSION_PATH).mkdirs();
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(NEW_VERSION_PATH + FILE_NAME);
				byte[] buffer = new byte[4096];
				int n, count = 0;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					count += n;
					// An unknown length (-1) or a length of zero posts no progress.
					if (total > 0) {
						// Computed in long so that count * 100 cannot overflow, since 30,000,000
						// bytes times 100 already exceeds int; e.g. 1,250,000 of 5,000,000 gives
						// 25.
						final int progress = (int) (count * 100L / total);
						handler.post(new Runnable() {
							@Override
							public void run() {
								progressDialog.setProgress(progress);
							}
						});
					}
				}
				out.close();
				in.close();
				done = true;
			}
		} catch (Exception e) {
			done = false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Sent on every path (success, a reply other than 200, or an exception), after the
		// connection is closed.
		Message msg = handler.obtainMessage(7);
		Bundle data = new Bundle();
		data.putBoolean("downVersion", done);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
