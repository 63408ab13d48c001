/*
 * Form-encodes the pairs, then either appends them to the URL for GET or writes them as the POST
 * body. Only the text of a 200 response is kept; any other outcome leaves the stored response
 * null. The same WebClient can run again, and each call clears the previous response first.
 */
package com.dalvimex.soldespromos.utils;

import com.dalvimex.soldespromos.constants_functions.Constants;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Calls a web service with the given pairs, by GET (Constants.HTTP_METHOD_GET) or POST
 * (Constants.HTTP_METHOD_POST). The response text is null when the call failed.
 */
public class WebClient {

	private final String url;
	private final List<NameValuePair> parameters;
	private String stringResponse;

	public WebClient(String url, List<NameValuePair> parameters) {
		this.url = url;
		this.parameters = parameters;
	}

	/**
	 * Runs on the calling thread and blocks until the request ends or a timeout hits, so call it
	 * off the main thread.
	 */
	public void execute(int method) {
		// Cleared first, so a failed call never exposes an earlier call's response.
		stringResponse = null;
		HttpURLConnection connection = null;
		try {
			String query = encode();
			boolean post = method == Constants.HTTP_METHOD_POST;
			// Any method value other than POST sends a GET. With no pairs, the URL is used as is,
			// with no trailing "?".
			connection = (HttpURLConnection) new URL(post || query.length() == 0 ? url : url + "?" + query).openConnection();
			connection.setConnectTimeout(Constants.CONNECTION_TIME_OUT);
			connection.setReadTimeout(Constants.SOCKET_TIME_OUT);
			if (post) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			// Codes other than 200, even other 2xx codes, leave the response null.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
				stringResponse = read(connection.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, releasing the connection.
			if (connection != null)
				connection.disconnect();
		}
	}

	public String getStringResponse() {
		return stringResponse;
	}

	private String encode() throws Exception {
		StringBuilder query = new StringBuilder();
		if (parameters != null) {
			for (NameValuePair pair : parameters) {
				// The separator goes before every pair except the first.
				if (query.length() > 0)
					query.append('&');
				// Example: ("q", "robe rouge") and ("p", "2") give "q=robe+rouge&p=2", since
				// URLEncoder writes a space as '+'.
				query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		}
		return query.toString();
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;)
			bytes.write(buffer, 0, n);
		in.close();
		// The bytes are collected whole before decoding, so a multi-byte character split across
		// reads stays intact. The body is read as UTF-8 whatever charset the server declares.
		return bytes.toString("UTF-8");
	}
}
