/*
 * Performs a blocking HTTP POST that sends a text body encoded as UTF-8 and returns the whole
 * response body decoded as UTF-8.
 */
package com.norvalio.tasly.request;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestService {

	/**
	 * POST请求
	 * @param url 地址
	 * @param params 请求的JSON文本
	 * @return 返回的内容
	 */
	public static String GetRequestByPost(String url, String params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
		OutputStream os = conn.getOutputStream();
		os.write(params.getBytes("utf-8"));
		os.close();
		// The body must be written and closed before getInputStream, which completes the request;
		// an error status of 400 or above makes it throw, and the exception reaches the caller.
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = is.read(buf)) != -1;) {
			body.write(buf, 0, n);
		}
		is.close();
		conn.disconnect();
		return body.toString("utf-8");
	}
}
