/*
 * Fetches a URL with a plain HttpURLConnection GET and returns the response body as one string.
 * Every failure, including a non-200 status, becomes null.
 */
package com.weather.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 访问网络，取得网页内容
 */
public class WebAccessTools {
	/**
	 * 15 seconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	/** GET 请求，返回内容连成一行（FileUtil 只读第一行），任何失败返回 null */
	public String getWebContent(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any status other than 200, such as a redirect or 404, returns null without reading
			// the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder content = new StringBuilder();
			String line;
			// readLine drops line breaks, so a multi-line body is joined with no separator.
			while ((line = br.readLine()) != null) {
				content.append(line);
			}
			br.close();
			return content.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The connection is disconnected in finally, so it is released on every path,
			// including the early null return.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
