/*
 * Fetches a JSON object over HTTP on a background thread. The request URL is the base stored under
 * key seleccion in the locacion preferences, then the first parameter, a question mark, and the
 * remaining parameters. The reply is stripped of a JSONP-style wrapper by formatJSON before
 * parsing, and any failure yields a null result.
 */
package com.galdavex.citelum.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class JSONBackgroundLoader extends AsyncTask<String, Integer, JSONObject> {
	protected ProgressDialog pDialog;
	protected Context context;
	String S_URL = "http://service-host.example/api/";
	protected String pDialogMessage;
	protected String pDialogTitle;

	public JSONBackgroundLoader(Context context, String title, String pDialogMessage) {
		super();
		this.context = context;
		this.pDialogMessage = pDialogMessage;
		this.pDialogTitle = title;
	}

	/**
	 * Removes a leading '(' and then a trailing ';' and ')'. Example: '({"a":1});' becomes
	 * '{"a":1}'; the semicolon goes first because it comes after the parenthesis.
	 */
	protected String formatJSON(String JSON_String) {
		JSON_String = JSON_String.trim().replaceFirst("^\\(", "");
		JSON_String = JSON_String.replaceFirst(";$", "");
		JSON_String = JSON_String.replaceFirst("\\)$", "");
		return JSON_String;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		JSONObject json = null;
		SharedPreferences sharedPreferences = context.getSharedPreferences("locacion", Context.MODE_PRIVATE);
        S_URL = sharedPreferences.getString("seleccion", "http://service-host.example/api/");
		StringBuilder sBuilder = new StringBuilder(S_URL);
		sBuilder.append(params[0]);
		sBuilder.append("?");
		// Remaining parameters are appended as given, so callers supply their own '&': 'x.php',
		// 'a=1', '&b=2' gives base + 'x.php?a=1&b=2'.
		for (int i = 1; i < params.length; i++) {
			sBuilder.append(params[i]);
		}
		Log.d(this.getClass().getName(), sBuilder.toString());
		try {
			URL linkURL = new URL(sBuilder.toString());
			URLConnection connection = linkURL.openConnection();
			InputStream stream = connection.getInputStream();
			String encoding = connection.getContentEncoding();
			// Falls back to UTF-8 when the response has no content-encoding header.
			encoding = encoding == null ? "UTF-8" : encoding;

			String body = IOUtils.toString(stream, encoding);
			stream.close();
			json = new JSONObject(formatJSON(body));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
	}
}
