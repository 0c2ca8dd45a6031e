/*
 * Sends one bitmap, wrapped as JSON by ImageJsonPayload, to the URL held in the app's strings. The
 * request runs on the AsyncTask background thread and the result is reported on the main thread.
 * doInBackground packs its outcome into a two-slot array, which onPostExecute turns into onSuccess
 * or onFailure. A cancelled task calls onCancel instead.
 */
package com.st.calc.main.photo.encoding;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import cam.photo.math.calculator.free.R;

import com.st.calc.MainApp;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a cropped photo to the recognition server and hands back the recognised TeX.
 */
public class PhotoUploadTask extends AsyncTask<PhotoUploadTask.UploadParams, Void, String[]> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final UploadCallback callback;

    public static class UploadParams {
        final Bitmap bitmap;

        public UploadParams(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    public interface UploadCallback {
        void onSuccess(String latex);

        void onFailure(String msg);

        void onCancel();
    }

    public PhotoUploadTask(UploadCallback callback) {
        this.callback = callback;
    }

    /** Gives {latex, null} on success and {null, message} on failure. */
    @Override
    protected String[] doInBackground(UploadParams... params) {
        String url = MainApp.getAppContext().getString(R.string.photo_upload_url);
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(JSON, new ImageJsonPayload(params[0].bitmap).toJson())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            JSONObject answer;
            try {
                answer = new JSONObject(body);
            } catch (Exception e) {
                // A body that is not JSON is reported by its status code alone.
                return new String[]{null, "HTTP " + response.code()};
            }
            String error = answer.optString("error", "");
            // A non-empty error field takes priority, even over a success status.
            if (!error.isEmpty()) {
                return new String[]{null, error};
            }
            if (!response.isSuccessful()) {
                // A JSON body with no error but a non-2xx status still fails; for example, status
                // 500 gives "HTTP 500".
                return new String[]{null, "HTTP " + response.code()};
            }
            // A success with no latex field gives an empty string, which still counts as success.
            return new String[]{answer.optString("latex", ""), null};
        } catch (Exception e) {
            // Network and other failures become the exception message, and a null message becomes
            // the text "null".
            return new String[]{null, String.valueOf(e.getMessage())};
        }
    }

    @Override
    protected void onPostExecute(String[] result) {
        if (result[0] != null) {
            callback.onSuccess(result[0]);
        } else {
            callback.onFailure(result[1]);
        }
    }

    @Override
    protected void onCancelled(String[] result) {
        callback.onCancel();
    }
}
