/*
 * Posts one push registration to the given address on a background thread. The registration id,
 * phone and device go URL-encoded in the query string, a short fixed line is written as the body,
 * and the first response line is logged. Any failure is caught and logged, and nothing is returned
 * to the caller.
 */
package com.lorlelor.hsfical;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends a push registration (GCMIntentService.setGCMRegisterIdSendToServer) to the server's
 * saveGcmRegId.asp. As in the app's other save tasks, the values travel URL-encoded in the query
 * string of a POST.
 */
public class GCMRegisterSaveTask extends AsyncTask<Void, String, Void> {

	private static final String TAG = "GCMRegisterSaveTask";
	private String urlString;
	private String reg_id;
	private String user_tel;
	private String user_device;

	public GCMRegisterSaveTask(String api_url, String reg_id, String user_tel, String user_device) {
		this.urlString = api_url;
		this.reg_id = reg_id;
		this.user_tel = user_tel;
		this.user_device = user_device;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// URLEncoder escapes spaces and reserved characters, e.g. a device name "SM G900" is
			// sent as "SM+G900".
			urlString = urlString + "?reg_id=" + URLEncoder.encode(reg_id, "UTF-8");
			urlString = urlString + "&user_tel=" + URLEncoder.encode(user_tel, "UTF-8") + "&user_device=" + URLEncoder.encode(user_device, "UTF-8");

			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");

			OutputStream os = conn.getOutputStream();
			PrintWriter out = new PrintWriter(os);
			out.println("qt=love");
			out.close();

			// Reading the response is what completes the request; only its first line is kept, for
			// the log.
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			Log.d(TAG, "saveGcmRegId : " + reader.readLine());
			reader.close();
		} catch (Exception e) {
			Log.d(TAG, "exception " + e.getMessage());
		}

		return null;
	}
}
