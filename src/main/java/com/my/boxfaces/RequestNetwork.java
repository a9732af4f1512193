package com.my.boxfaces;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends one HTTP request off the main thread and hands the reply to a listener on the activity's
 * UI thread. The params map is sent as form parameters. When the system property
 * "boxfaces.server" is set (e.g. "http://127.0.0.1:8080"), it replaces the scheme and host of
 * every URL; the path and query stay.
 */
public class RequestNetwork {
	
	private HashMap<String, Object> params = new HashMap<>();
	private Activity activity;
	
	public RequestNetwork(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * requestType 0 sends the map as form parameters, the only kind the app uses.
	 */
	public void setParams(HashMap<String, Object> params, int requestType) {
		this.params = params;
	}
	
	public void startRequestNetwork(final String method, final String url, final String tag, final RequestListener requestListener) {
		// The form body is built now: callers change the params map right after this call.
		final StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL target = new URL(url);
					String server = System.getProperty("boxfaces.server");
					if (server != null && server.length() > 0) {
						target = new URL(server.concat(target.getFile()));
					}
					HttpURLConnection connection = (HttpURLConnection) target.openConnection();
					connection.setRequestMethod(method);
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					if (body.length() > 0) {
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = connection.getOutputStream();
						out.write(body.toString().getBytes("UTF-8"));
						out.close();
					}
					InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
					ByteArrayOutputStream reply = new ByteArrayOutputStream();
					if (in != null) {
						byte[] buffer = new byte[8192];
						for (int read; (read = in.read(buffer)) != -1; ) {
							reply.write(buffer, 0, read);
						}
						in.close();
					}
					final String response = reply.toString("UTF-8");
					final HashMap<String, Object> headers = new HashMap<>();
					for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
						if (header.getKey() != null) {
							headers.put(header.getKey(), header.getValue().size() == 1 ? header.getValue().get(0) : header.getValue());
						}
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							requestListener.onResponse(tag, response, headers);
						}
					});
				} catch (final Exception e) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							requestListener.onErrorResponse(tag, e.getMessage() == null ? e.toString() : e.getMessage());
						}
					});
				}
			}
		}).start();
	}
	
	public interface RequestListener {
		void onResponse(String tag, String response, HashMap<String, Object> responseHeaders);
		void onErrorResponse(String tag, String message);
	}
}
