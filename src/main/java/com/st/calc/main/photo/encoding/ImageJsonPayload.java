/*
 * Wraps a bitmap as a JPEG data URL inside a one-field JSON object. The constructor compresses at
 * quality 100 and Base64-encodes once; toJson can then be called any number of times to produce
 * the "url" object.
 */
package com.st.calc.main.photo.encoding;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageJsonPayload {
    private String dataUrl;

    public ImageJsonPayload(Bitmap bitmap) {
        dataUrl = "data:image/jpeg;base64," + toBase64Jpeg(bitmap);
    }

    private String toBase64Jpeg(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        byte[] bytes = output.toByteArray();
        // The DEFAULT flag inserts line breaks into the text, which JSONObject escapes when it
        // writes the output.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("url", dataUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
