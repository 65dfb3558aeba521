// Replaces xUtils 2's HTTP part (com.lidroid.xutils): HttpUtils.send runs the request with
// HttpURLConnection on a background thread and calls the callback back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

public class HttpUtils {
	private static final String CHARSET = "UTF-8";

	/**
	 * Returns nothing and starts a new thread for each call, unlike xUtils 2, whose send returns
	 * an HttpHandler that can cancel the request; here a started request cannot be stopped, and
	 * the callback's result is always the body read as a UTF-8 String.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(withQuery(url, params)).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					conn.setRequestMethod(method.name());
					if (params != null && !params.getFileParams().isEmpty()) {
						writeMultipart(conn, params.getFileParams());
					}
					final int code = conn.getResponseCode();
					final String message = conn.getResponseMessage();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					final String body = in == null ? "" : readAll(in);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (code < 300) {
								callBack.onSuccess(new ResponseInfo<String>(body));
							} else {
								callBack.onFailure(new HttpException(message), message);
							}
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e), e.getMessage());
						}
					});
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	private static String withQuery(String url, RequestParams params) throws Exception {
		if (params == null || params.getQueryStringParams().isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		sb.append(url.contains("?") ? '&' : '?');
		boolean first = true;
		for (String[] p : params.getQueryStringParams()) {
			if (!first) {
				sb.append('&');
			}
			first = false;
			sb.append(URLEncoder.encode(p[0], CHARSET)).append('=')
					.append(URLEncoder.encode(p[1] == null ? "" : p[1], CHARSET));
		}
		return sb.toString();
	}

	/** Sends the files as a multipart/form-data body, one part per file. */
	private static void writeMultipart(HttpURLConnection conn, Map<String, File> files) throws Exception {
		String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
		long length = 0;
		byte[][] partHeads = new byte[files.size()][];
		int i = 0;
		for (Map.Entry<String, File> e : files.entrySet()) {
			String type = URLConnection.guessContentTypeFromName(e.getValue().getName());
			if (type == null) {
				type = "application/octet-stream";
			}
			partHeads[i] = ("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
					+ e.getValue().getName() + "\"\r\n"
					+ "Content-Type: " + type + "\r\n\r\n").getBytes(CHARSET);
			length += partHeads[i].length + e.getValue().length() + 2;
			i++;
		}
		byte[] end = ("--" + boundary + "--\r\n").getBytes(CHARSET);
		length += end.length;

		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setFixedLengthStreamingMode((int) length);
		OutputStream out = conn.getOutputStream();
		i = 0;
		byte[] buffer = new byte[8192];
		for (File file : files.values()) {
			out.write(partHeads[i++]);
			InputStream in = new FileInputStream(file);
			try {
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes(CHARSET));
		}
		out.write(end);
		out.close();
	}

	private static String readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString(CHARSET);
	}
}
