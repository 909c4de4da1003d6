/*
 * Fetches a URL with the default GET of HttpURLConnection and returns the whole body as text.
 */
package com.eric.common.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpService {

	/**
	 * The body of a GET, read in the given encoding. A failed request or an answer other than 200
	 * throws.
	 */
	public static String doGet(String url, String encoding) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			int code = conn.getResponseCode();
			// The status is checked before any read, so an error page is never returned as
			// content; a 404 reaches callers as an IOException.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("GET " + url + " answered " + code);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The bytes are decoded once at the end, so a multi-byte character split across two
			// reads stays whole. An unknown encoding throws UnsupportedEncodingException, which is
			// an IOException. disconnect in finally also runs when reading throws.
			return body.toString(encoding);
		} finally {
			conn.disconnect();
		}
	}
}
