/*
 * Sends a filled questionnaire as a multipart POST, or stores it for later when offline or when
 * sending fails. One of the setArguments methods must be called before execute, because
 * doInBackground reads the photos and questions they set. Photos are written as PNG files to the
 * cache directory. Each photo question then takes the next file in order, and every other question
 * contributes its answer, both as a body part and as a query parameter on the URL. The dialog,
 * wrapper stripping and dismissal come from JSONDocumentLoader, but the connectivity probe is
 * replaced by the network state passed in.
 */
package com.galdavex.citelum.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.util.Log;

import com.galdavex.citelum.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MultiPartEntityMessageSender  extends JSONDocumentLoader {
    protected List<Bitmap> photos;
    protected Bitmap photoFile;
    protected String cuestionarioId;
    protected String lat;
    protected String _long;
    protected String pdl;
    /**
     * Set only by the single-photo setArguments, when any of its object arguments is non-null.
     */
    protected boolean hasArguments = false;
    protected boolean noMap;
    protected String orden;
    protected List<Question> questions;
    /**
     * Network state supplied by the caller; DISCONNECTED routes the report to the local database
     * instead of the network.
     */
    protected NetworkInfo.State state;
    protected String photoDir;

    /**
     * The full request URL, kept so an offline or failed send can be stored with it.
     */
    protected String saveURL;

    public MultiPartEntityMessageSender(Context context, String title,
                                        String pDialogMessage) {
        super(context, title, pDialogMessage);
    }

    /**
     * Wraps the single photo in a new one-element list, or uses an empty list when photoFile is
     * null.
     */
    public void setArguments(Bitmap photoFile, String cuestionarioId,
                             String lat, String _long, String pdl, boolean noMap, String orden, List<Question> questions, NetworkInfo.State state) {
        if (photoFile != null || cuestionarioId != null || lat != null
                || _long != null || pdl != null || questions != null || state != null) {
            hasArguments = true;
        }
        this.photoFile = photoFile;
        this.photos = new ArrayList<>();
        if (photoFile != null) photos.add(photoFile);
        this.cuestionarioId = cuestionarioId;
        this.lat = lat;
        this._long = _long;
        this.pdl = pdl;
        this.noMap = noMap;
        this.orden = orden;
        this.questions = questions;
        this.state = state;
    }

    /**
     * Takes the caller's photo list as is; cuestionarioId, lat and _long keep their previous
     * values and hasArguments is not changed.
     */
    public void setArguments(List<Bitmap> photos, List<Question> questions, boolean noMap, String orden, String pdl, NetworkInfo.State state, String storageDir) {
        this.photos = photos;
        this.questions = questions;
        this.noMap = noMap;
        this.orden = orden;
        this.pdl = pdl;
        this.state = state;
        photoDir = storageDir;
    }

    @Deprecated
    private String formatURL(String URL) {
        return URL.replace(" ", "%20").replace("á", "a").replace("é", "e")
                .replace("í", "i").replace("ó", "o").replace("ú", "u");
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (values[0] > photos.size()) {
            pDialog.setMessage(context.getResources().getString(R.string.enviado_finalizado));
        } else {
            pDialog.setMessage(context.getResources().getString(R.string.comprimiendo_fots) + " " + values[0] + "/" + photos.size());
        }
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        if (!isCancelled()) {
            try {
                List<File> photoSender = new ArrayList<>();
                for (int i = 0; i < photos.size(); i++) {
                    // Progress is i+1 so the dialog counts from 1.
                    publishProgress(i + 1);
                    // Files are named by position in the cache directory, so each send overwrites
                    // the files of the previous one.
                    File file = new File(context.getCacheDir(), "foto_" + i);
                    file.createNewFile();
                    Bitmap bitmap = photos.get(i);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument of 100 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100 , bos);
                    byte[] bitmapdata = bos.toByteArray();
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        fos.write(bitmapdata);
                    }
                    photoSender.add(file);
                }
                DefaultHttpClient httpclient = new DefaultHttpClient();

                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                // Browser-compatible mode; text parts use text/plain in UTF-8.
                builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                ContentType contentType = ContentType.create("text/plain",
                        Consts.UTF_8);

                SharedPreferences sharedPreferences = context.getSharedPreferences("locacion", Context.MODE_PRIVATE);
                // Base URL from preferences, then the endpoint, '?', and the remaining parameters
                // with no separator, as in the parent loader.
                StringBuilder sBuilder = new StringBuilder(sharedPreferences.getString("seleccion", "http://service-host.example/api/"));
                sBuilder.append(params[0]);
                sBuilder.append("?");
                for (int i = 1; i < params.length; i++) {
                    sBuilder.append(params[i]);
                }

                // The order parameter is added only when noMap is false.
                if (!noMap) {
                    sBuilder.append("&orden=");
                    sBuilder.append(orden);
                }

                int photoPosition = 0;
                for (int i = 0; i < questions.size(); i++) {
                    // Photo questions take files in list order. For example, questions text,
                    // photo, photo with two photos give a text part plus foto_0 and foto_1 for the
                    // two photo questions. Once the files run out, later photo questions add
                    // neither a part nor a URL parameter.
                    if (questions.get(i).getqType().equals("photo")) {
                        if (photoSender.size() > photoPosition) {
                            builder.addBinaryBody("res" + questions.get(i).getqId(),
                                    photoSender.get(photoPosition),
                                    ContentType.create("image/png"),
                                    photoSender.get(photoPosition).getName());
                            sBuilder.append("&res");
                            sBuilder.append(questions.get(i).getqId());
                            sBuilder.append("=");
                            // The URL carries only a placeholder name; the image itself travels in
                            // the body part.
                            sBuilder.append("photo_" + questions.get(i).getqId());
                            Log.d(this.getClass().getName(), "PHOTO SIZE: " + photoSender.get(photoPosition).length());
                            Log.d(this.getClass().getName(), "PHOTO POSITION: " + photoPosition);
                            Log.d(this.getClass().getName(), "PHOTO NAME: photo_" + questions.get(i).getqId());
                            photoPosition++;
                        }
                        // Reported after every photo question, including ones that got no file.
                        publishProgress(photoPosition+1);

                    } else {
                        builder.addTextBody("res" + questions.get(i).getqId(), questions.get(i).getAnswer(), contentType);
                        sBuilder.append("&res");
                        sBuilder.append(questions.get(i).getqId());
                        sBuilder.append("=");
                        // The answer appears twice: raw in the text part and URL-encoded in the
                        // query string.
                        sBuilder.append(URLEncoder.encode(questions.get(i).getAnswer(), "UTF-8"));
                    }
                }

                saveURL = sBuilder.toString();
                // When offline, only pdl and the URL are passed to the database, and the method
                // falls through to return null.
                if (state == NetworkInfo.State.DISCONNECTED) {
                    SQLiteHelper database = new SQLiteHelper(context);
                    database.insertReport(pdl, saveURL);
                } else {
                    Log.d(this.getClass().getName(), sBuilder.toString());
                    HttpEntity entity = builder.build();

                    HttpPost httppost = new HttpPost(formatURL(sBuilder.toString()));


                    // A task cancelled during preparation skips the request and returns null.
                    if (!isCancelled()) {
                        httppost.setEntity(entity);
                        HttpResponse response = httpclient.execute(httppost);

                        HttpEntity resEntity = response.getEntity();
                        String responseString = EntityUtils.toString(resEntity);
                        httpclient.getConnectionManager().shutdown();
                        // The reply goes through the parent's wrapper stripping before parsing.
                        JSONObject json = new JSONObject(formatJSON(responseString));
                        return json;
                    }

                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                SQLiteHelper database = new SQLiteHelper(context);
                database.insertReport(pdl, saveURL);
            } catch (IOException e) {
                e.printStackTrace();
                SQLiteHelper database = new SQLiteHelper(context);
                database.insertReport(pdl, saveURL);
            } catch (Exception e) {
                e.printStackTrace();
                SQLiteHelper database = new SQLiteHelper(context);
                database.insertReport(pdl, saveURL);
            }
        }
        // Reached when cancelled, when offline, or after a failure; onPostExecute then receives
        // null.
        Log.e("Multipart:", "Is returning Null");
        return null;
    }

}
