package com.games.apps.main;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionHandler {

	/**
	 * The body of an HTTP GET of the url, or null when the request fails or is not answered
	 * with 200.
	 */
	public static String getAppDataFrmUrl(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading may each wait up to 10 seconds, so call this off the main
			// thread.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			// Trimmed, so a body of only whitespace comes back as "".
			return out.toString("UTF-8").trim();
		} catch (Exception e) {
			Utility.logRC("getAppDataFrmUrl failed: " + e);
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
