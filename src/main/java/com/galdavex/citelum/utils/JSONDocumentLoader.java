/*
 * Performs the same background JSON fetch as JSONBackgroundLoader, wrapped in a progress dialog.
 * onPreExecute shows a cancelable dialog. doInBackground first probes connectivity and cancels
 * itself when offline; otherwise it builds the URL from the stored base and the parameters, makes
 * the dialog non-cancelable just before connecting, and parses the stripped reply. Afterwards
 * onPostExecute or onCancelled closes the dialog, so subclasses that override onPostExecute must
 * call super for it to be dismissed.
 */
package com.galdavex.citelum.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class JSONDocumentLoader extends AsyncTask<String, Integer, JSONObject> {
    protected ProgressDialog pDialog;
    protected Context context;
    String S_URL = "http://service-host.example/api/";
    protected String pDialogMessage;
    protected String pDialogTitle;

    /**
     * Self-reference set in onPreExecute so the dialog's cancel listener can cancel this task.
     */
    public JSONDocumentLoader task;

    public JSONDocumentLoader(Context context, String title, String pDialogMessage) {
        super();
        this.context = context;
        this.pDialogMessage = pDialogMessage;
        this.pDialogTitle = title;
    }

    /**
     * Removes a leading '(' and then a trailing ';' and ')', so '({"a":1});' parses as '{"a":1}'.
     */
    protected String formatJSON(String JSON_String) {
        JSON_String = JSON_String.trim().replaceFirst("^\\(", "");
        JSON_String = JSON_String.replaceFirst(";$", "");
        JSON_String = JSON_String.replaceFirst("\\)$", "");
        return JSON_String;
    }

    @Override
    protected void onPreExecute() {
        task = this;
        // Indeterminate and cancelable; cancelling shows a toast, cancels the task with
        // interruption and closes the dialog.
        pDialog = ProgressDialog.show(this.context, this.pDialogTitle, this.pDialogMessage, true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Toast.makeText(JSONDocumentLoader.this.context, "Se canceló la carga de la información necesaria.", Toast.LENGTH_SHORT).show();
                task.cancel(true);
                pDialog.dismiss();
            }
        });
        pDialog.setCancelable(true);
        super.onPreExecute();
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject json = null;
        // With no network within the 500 ms probe the task cancels itself, so AsyncTask delivers
        // onCancelled instead of onPostExecute and the result is null.
        if (!NetworkUtility.isOnline(500)) {
            cancel(true);
        } else {
            if (!isCancelled()) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("locacion", Context.MODE_PRIVATE);
                S_URL = sharedPreferences.getString("seleccion", "http://service-host.example/api/");
                StringBuilder sBuilder = new StringBuilder(S_URL);
                sBuilder.append(params[0]);
                sBuilder.append("?");
                // Remaining parameters are appended with no separator, so callers include their
                // own '&'.
                for (int i = 1; i < params.length; i++) {
                    sBuilder.append(params[i]);
                }
                Log.d(this.getClass().getName(), sBuilder.toString());
                try {
                    URL linkURL = new URL(sBuilder.toString());
                    // Past this check the dialog can no longer be cancelled, so the transfer runs
                    // to its end or to an exception.
                    if (!isCancelled()) {
                        pDialog.setCancelable(false);
                        URLConnection connection = linkURL.openConnection();
                        InputStream stream = connection.getInputStream();
                        String encoding = connection.getContentEncoding();
                        encoding = encoding == null ? "UTF-8" : encoding;

                        String body = IOUtils.toString(stream, encoding);
                        stream.close();
                        json = new JSONObject(formatJSON(body));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // Failures while dismissing are only logged, so they do not reach the caller.
        try {
            if (pDialog != null) {
                pDialog.dismiss();
            }
        } catch (Exception e) {
            Log.d(JSONDocumentLoader.class.getSimpleName(), "Error al quitar la pantalla de carga: " + e.toString());
        }
    }

    @Override
    protected void onCancelled() {
        try {
            if (pDialog != null) {
                pDialog.dismiss();
            }
        } catch (Exception e) {
        }
        Log.d("Citemovil", "No hay conexión a itnernet");
    }
}
