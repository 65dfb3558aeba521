/*
 * Fetches one URL in the background and passes the body, or null on any failure, to the callback
 * on the main thread, together with the code set earlier.
 */
package com.telvilin.cstc.net;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs the URL it is executed with and hands the body to the callback on the main thread.
 */
public class JSONGet extends AsyncTask<String, Void, String> {
	private InterfaceJSONGet callback;
	/**
	 * Stays 0 unless setResultCode is called before execute.
	 */
	private int resultCode;

	public JSONGet(Context context, InterfaceJSONGet callback) {
		this.callback = callback;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			// Only params[0] is used.
			conn = (HttpURLConnection) new URL(encode(params[0])).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200 gives null, the same as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Percent-encodes what a URL can't carry as it is (Chinese text, spaces), as Android's own
	 * client does.
	 */
	private static String encode(String url) throws java.io.UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (char c : url.toCharArray()) {
			// Each character is encoded on its own, while ASCII such as '?', '&' and '=' passes
			// through so the query keeps its shape. A space yields "+" from URLEncoder, which is
			// turned into "%20", and 'é' yields "%C3%A9".
			if (c > 127 || c == ' ') {
				sb.append(java.net.URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20"));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	protected void onPostExecute(String result) {
		callback.getCallback(resultCode, result);
	}
}
